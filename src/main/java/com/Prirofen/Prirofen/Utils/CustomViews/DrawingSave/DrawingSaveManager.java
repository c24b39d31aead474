/*
 * Lists and counts the drawings stored in the BACKUP, EXIT and UPLOAD folders. For SAVE browsing
 * it returns backup files followed by exit files, each group sorted newest first, and on each such
 * call it deletes exit files beyond the 20 newest. For UPLOAD browsing it returns the upload
 * folder's files, newest first. Counts and lists both go through getFileList, whose filters decide
 * which files are seen.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave;

import android.os.Environment;

import com.Prirofen.Prirofen.Utils.MyApplication;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class DrawingSaveManager {

    public DrawingSaveManager() {
    }

    public int getBackupFileCount() {
        File[] files = getFileList(DrawingFile.DIRECTORY.BACKUP);
        int count = 0;
        // listFiles returns null when the folder does not exist or cannot be read, which counts as
        // 0.
        if (files != null) {
            count = files.length;
        }
        return count;
    }

    public int getSavedFileCount() {
        File[] files = getFileList(DrawingFile.DIRECTORY.EXIT);
        int count = 0;
        if (files != null) {
            count = files.length;
        }
        return count;
    }

    public List<DrawingFile> browseDrawingSave(BROWSE whichType) {
        List<DrawingFile> drawings = new ArrayList<>();
        if (whichType == BROWSE.SAVE) {
            // The two groups are sorted separately and then joined, so the combined list is not
            // sorted as a whole.
            for (File file : sortFiles(getFileList(DrawingFile.DIRECTORY.BACKUP))) {
                drawings.add(new DrawingFile(file));
            }
            // Browsing has a side effect: exit files beyond the newest 20 are deleted here.
            for (File file : sortFilesAndDeleteOld(getFileList(DrawingFile.DIRECTORY.EXIT))) {
                drawings.add(new DrawingFile(file));
            }
        } else if (whichType == BROWSE.UPLOAD) {
            for (File file : sortFiles(getFileList(DrawingFile.DIRECTORY.UPLOAD))) {
                drawings.add(new DrawingFile(file));
            }
        }
        return drawings;
    }

    private File[] getFileList(DrawingFile.DIRECTORY whichDirectory) {
        File[] fileList;
        if (whichDirectory == DrawingFile.DIRECTORY.BACKUP) {
            fileList = new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/" + whichDirectory.name()).listFiles(
                    new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            // Only names starting with "drawing_" pass, so of DrawingSaveBackup's
                            // files only ids that begin with an underscore match, and back and top
                            // files never do.
                            return filename.startsWith("drawing_");
                        }
                    }
            );
        } else {
            fileList = new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/" + whichDirectory.name()).listFiles(
                    new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            // Only .png names pass, so files made with createJPEGFile are not
                            // listed.
                            return filename.endsWith(".png");
                        }
                    }
            );
        }
        return fileList;
    }

    private File[] sortFiles(File[] fileList) {
        if (fileList == null) {
            // A null listing becomes an empty array so that callers can loop over it without a
            // null check.
            fileList = new File[]{};
        } else {
            Arrays.sort(fileList, new Comparator<File>() {
                public int compare(File lhs, File rhs) {
                    // Returns -1, 1 or 0 explicitly instead of subtracting, since a difference of
                    // two long times does not fit in the int result.
                    if (lhs.lastModified() > rhs.lastModified()) {
                        return -1;
                    } else if (lhs.lastModified() < rhs.lastModified()) {
                        return 1;
                    } else {
                        // Arrays.sort on objects is stable, so files with equal modification times
                        // keep their listing order.
                        return 0;
                    }
                }
            });
        }

        return fileList;
    }

    private File[] sortFilesAndDeleteOld(File[] fileList) {
        fileList = sortFiles(fileList);

        //新しい20枚に制限
        File[] sortedList = fileList;
        if (sortedList.length > 20) {
            //残りを削除
            for (int i = 20; i < fileList.length; i++) {
                // E.g. with 23 files, indices 20 to 22, the three oldest, are deleted and the
                // first 20 are copied into the result; delete results are ignored.
                sortedList[i].delete();
            }
            File[] deletedList = new File[20];
            System.arraycopy(sortedList, 0, deletedList, 0, 20);
            sortedList = deletedList;
        }
        return sortedList;
    }

    /**
     * Chooses which folders browseDrawingSave reads.
     */
    public enum BROWSE {
        SAVE,
        UPLOAD
    }
}
