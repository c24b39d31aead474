/*
 * Base class for savers that hold a fixed array of DrawingFile slots addressed by index.
 * Subclasses fill the array in setup, and the index helpers forward to the matching slot. Files
 * live under the app's external Pictures directory, in a subfolder named after a
 * DrawingFile.DIRECTORY constant.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave;

import android.graphics.Bitmap;
import android.os.Environment;

import com.Prirofen.Prirofen.Utils.MyApplication;

import java.io.File;

public abstract class DrawingSave {
    /**
     * Null until a subclass's setup fills it; every index passed to the helpers must lie within
     * the array.
     */
    protected DrawingFile[] files;

    protected abstract void setup();

    protected abstract void setup(String id);

    protected void createDirectoryIfNotExist(DrawingFile.DIRECTORY directory) {
        File file = new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/" + directory.name());
        if (!file.exists()) {
            // mkdir creates only the last folder level, and its result is ignored.
            file.mkdir();
        }
    }

    protected boolean save(Bitmap bitmap, int index) {
        return files[index].save(bitmap);
    }

    protected boolean saveSync(Bitmap bitmap, int index) {
        return files[index].saveSync(bitmap);
    }

    protected Bitmap load(int index) {
        return files[index].load();
    }

    protected void delete(int index) {
        files[index].delete();
    }

    protected File createFile(DrawingFile.DIRECTORY directory, String name) {
        // E.g. BACKUP and "drawing" give Pictures/BACKUP/drawing.png under the app's external
        // files directory.
        return new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/" + directory.name() + "/" + name + ".png");
    }

    protected File createJPEGFile(DrawingFile.DIRECTORY directory, String name) {
        return new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/" + directory.name() + "/" + name + ".jpeg");
    }
}
