/*
 * Keeps three backup PNGs in the BACKUP folder, named drawing, back and top, each optionally
 * followed by an id. The drawing backup is written only on every fifth addDrawingCount call, while
 * back and top are written on every call. All writes use the background save, so a write is
 * skipped when backups are disabled or when a write to that same file is still running. The class
 * also offers existence checks, loading, paths and deletion per slot.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave;

import android.graphics.Bitmap;

@SuppressWarnings("All")
public class DrawingSaveBackup extends DrawingSave {
    public OnFinishBackupListener onFinishBackupListener;
    protected final String BACKUP_DRAWING = "drawing";
    protected final String BACKUP_BACK = "back";
    protected final String BACKUP_TOP = "top";
    private final int FILE_INDEX_DRAWING = 0;
    private final int FILE_INDEX_BACK = 1;
    private final int FILE_INDEX_TOP = 2;
    /**
     * addCount returns true once currentCycle passes 4, so the drawing is saved on calls 5, 10, 15
     * and so on.
     */
    private final int backupCycle = 4;
    /**
     * Calls counted since the last drawing backup; reset to 0 when a backup is due.
     */
    private int currentCycle = 0;
    /**
     * Gates only the three save methods; existence checks, loading and deletion ignore it.
     */
    private boolean enable = true;

    public DrawingSaveBackup() {
        super();
        setup();
    }

    public DrawingSaveBackup(String id) {
        super();
        // The id is appended directly, so "1" gives files drawing1.png, back1.png and top1.png.
        setup(id);
    }

    public void enable() {
        this.enable = true;
    }

    public void disable() {
        this.enable = false;
    }

    public boolean isEnable() {
        return enable;
    }

    @Override
    protected void setup() {
        createDirectoryIfNotExist(DrawingFile.DIRECTORY.BACKUP);
        // The slot order must match the FILE_INDEX constants used by every accessor.
        files = new DrawingFile[3];
        files[FILE_INDEX_DRAWING] = new DrawingFile(createFile(DrawingFile.DIRECTORY.BACKUP, BACKUP_DRAWING));
        files[FILE_INDEX_BACK] = new DrawingFile(createFile(DrawingFile.DIRECTORY.BACKUP, BACKUP_BACK));
        files[FILE_INDEX_TOP] = new DrawingFile(createFile(DrawingFile.DIRECTORY.BACKUP, BACKUP_TOP));
    }

    @Override
    protected void setup(String id) {
        createDirectoryIfNotExist(DrawingFile.DIRECTORY.BACKUP);
        files = new DrawingFile[3];
        files[FILE_INDEX_DRAWING] = new DrawingFile(createFile(DrawingFile.DIRECTORY.BACKUP, BACKUP_DRAWING + id));
        files[FILE_INDEX_BACK] = new DrawingFile(createFile(DrawingFile.DIRECTORY.BACKUP, BACKUP_BACK + id));
        files[FILE_INDEX_TOP] = new DrawingFile(createFile(DrawingFile.DIRECTORY.BACKUP, BACKUP_TOP + id));
    }

    public void setOnFinishBackupListener(OnFinishBackupListener onFinishBackupListener) {
        this.onFinishBackupListener = onFinishBackupListener;
    }

    /**
     * Trace from 0: calls set the counter to 1, 2, 3 and 4 and return false; the fifth reaches 5 >
     * 4, resets it to 0 and returns true.
     */
    private boolean addCount() {
        currentCycle++;
        if (currentCycle > backupCycle) {
            currentCycle = 0;
            return true;
        }
        return false;
    }

    public void addDrawingCount(Bitmap bitmap) {
        // A null bitmap does not advance the counter, because of short-circuit evaluation; while
        // disabled the counter still advances, but nothing is written.
        if (bitmap != null && addCount()) {
            if (isEnable()) {
                save(bitmap, FILE_INDEX_DRAWING);
            }
        }
    }

    public void saveIvBackBitmap(Bitmap bitmap) {
        if (isEnable()) {
            // Unlike addDrawingCount, no null check here; the save itself skips a null bitmap.
            save(bitmap, FILE_INDEX_BACK);
        }
    }

    public void saveIvTopImage(Bitmap bitmap) {
        if (isEnable()) {
            save(bitmap, FILE_INDEX_TOP);
        }
    }

    public boolean isBackupFileExist() {
        // True if any one of the three files exists.
        if (files[FILE_INDEX_DRAWING].isExist() || files[FILE_INDEX_BACK].isExist() || files[FILE_INDEX_TOP].isExist()) {
            return true;
        }
        return false;
    }

    public boolean isDrawingBackupFileExist() {
        return files[FILE_INDEX_DRAWING].isExist();
    }

    public boolean isBackBackupFileExist() {
        return files[FILE_INDEX_BACK].isExist();
    }

    public boolean isTopBackupFileExist() {
        return files[FILE_INDEX_TOP].isExist();
    }

    public Bitmap getDrawingBackupBitmap() {
        // Returns null when the backup file is absent or unreadable.
        return load(FILE_INDEX_DRAWING);
    }

    public Bitmap getBackBackupBitmap() {
        return load(FILE_INDEX_BACK);
    }

    public Bitmap getTopBackupBitmap() {
        return load(FILE_INDEX_TOP);
    }

    public String getDrawingBackupFilePath() {
        return files[FILE_INDEX_DRAWING].getPath();
    }

    public String getBackBackupFilePath() {
        return files[FILE_INDEX_BACK].getPath();
    }

    public String getTopBackupFilePath() {
        return files[FILE_INDEX_TOP].getPath();
    }

    public void deleteAll() {
        // Each delete checks existence first, so absent files are simply skipped.
        deleteDrawingBackup();
        deleteBackBackup();
        deleteTopBackup();
    }

    public void deleteDrawingBackup() {
        if (isDrawingBackupFileExist()) {
            delete(FILE_INDEX_DRAWING);
        }
    }

    public void deleteBackBackup() {
        if (isBackBackupFileExist()) {
            delete(FILE_INDEX_BACK);
        }
    }

    public void deleteTopBackup() {
        if (isTopBackupFileExist()) {
            delete(FILE_INDEX_TOP);
        }
    }

    /**
     * Separate callbacks for the three backup files.
     */
    public interface OnFinishBackupListener {
        void onDrawingBackupFinished();

        void onBackBackupFinished();

        void onTopBackupFinished();
    }
}
