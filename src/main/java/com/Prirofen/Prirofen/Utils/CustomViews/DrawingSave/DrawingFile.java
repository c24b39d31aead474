package com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawingFile {
    private File file;
    private Thread writeThread;
    /**
     * True only while a background run body is writing; the finally block clears it again.
     */
    private boolean isLock = false;

    public DrawingFile(File file) {
        this.file = file;
    }

    public boolean save(Bitmap bitmap) {
        // A new thread is built on every call with a non-null bitmap; a null bitmap is not saved.
        if (bitmap == null) {
            return false;
        }
        // A thread is built every time, but it is started only when no write is in progress, so a
        // locked call discards it and returns false.
        createSaveThread(bitmap);
        if (!isLock) {
            try {
                writeThread.start();
                // True means the thread was started, not that the PNG was written.
                return true;
            } catch (OutOfMemoryError error) {
                // Starting a thread can fail for lack of memory; that case is reported as a failed
                // save.
                return false;
            }
        }
        return false;
    }

    /**
     * Blocks until the PNG is written; the bitmap must be non-null because it is compressed
     * without a check.
     */
    public boolean saveSync(Bitmap bitmap) {
        //ImageLoaderの初期化とキャッシュの削除をおこなう
        if (ImageLoader.getInstance() == null || !ImageLoader.getInstance().isInited()) {
            ImageLoaderManager.getInstance().imageLoaderInit();
        }

        MemoryCacheUtils.removeFromCache("file://" + getPath(), ImageLoader.getInstance().getMemoryCache());
        DiskCacheUtils.removeFromCache("file://" + getPath(), ImageLoader.getInstance().getDiskCache());
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Replaces any existing file; PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public Bitmap load() {
        // Returns null if the file does not exist or cannot be decoded.
        return BitmapFactory.decodeFile(file.getPath());
    }

    public void delete() {
        file.delete();
    }

    public boolean isExist() {
        return file.exists();
    }

    public String getPath() {
        return file.getPath();
    }

    public String getName() {
        return file.getName();
    }

    public boolean isLock() {
        return isLock;
    }

    private void createSaveThread(final Bitmap bitmap) {
        if (bitmap != null) {
            writeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A second check inside the thread, because the lock may have been taken
                    // between start and run.
                    if (!isLock) {
                        isLock = true;
                        //ImageLoaderの初期化とキャッシュの削除をおこなう
                        if (ImageLoader.getInstance() == null || !ImageLoader.getInstance().isInited()) {
                            ImageLoaderManager.getInstance().imageLoaderInit();
                        }

                        MemoryCacheUtils.removeFromCache("file://" + getPath(), ImageLoader.getInstance().getMemoryCache());
                        DiskCacheUtils.removeFromCache("file://" + getPath(), ImageLoader.getInstance().getDiskCache());
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            fileOutputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError error) {

                        } finally {
                            // Cleared even after an exception or out-of-memory error so that later
                            // saves are not blocked for good.
                            isLock = false;
                        }
                    }
                }
            });
        }
    }

    /**
     * The constant names are used through name() as subfolder names, e.g. BACKUP becomes the
     * folder "BACKUP".
     */
    public enum DIRECTORY {
        BACKUP,
        EXIT,
        UPLOAD
    }
}
