/*
 * A singleton that writes bitmaps as PNG files named by the current millisecond time, keeps the
 * last target file in mFile, and can ask the media scanner to index it. The scanner connection is
 * built once in the constructor. Calling connect triggers onMediaScannerConnected, which scans
 * whatever mFile holds at that moment, and finishing the scan disconnects. The first overload
 * reports to the listener, while the second uses the bitmap stored by setBitmap and reports
 * nothing. bIsSaving is true only while a save call is running.
 */
package com.Prirofen.Prirofen.Utils.File;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.Prirofen.Prirofen.Utils.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveManager {
    public interface OnSaveManagerListener {
        void onCompleted(String filePath);
        void onError();
    }
    private Bitmap mBitmap;
    private final static String SAVE_PATH = "Prirofen/";
    private static SaveManager instance = null;
    OnSaveManagerListener mListener;

    private Context mContext;
    private File mFile;
    private boolean bIsSaving;

    /**
     * Its callbacks read mFile when the connection arrives, not when the save ran. If a second
     * save happens before then, only the newer file gets scanned.
     */
    MediaScannerConnection mMediaScanner;

    private SaveManager() {
        this.mContext = MyApplication.getContext();
        this.bIsSaving = false;
        mMediaScanner = new MediaScannerConnection(
                this.mContext,new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                mMediaScanner.disconnect();
            }
            @Override
            public void onMediaScannerConnected() {
                // A null MIME type lets the scanner infer the type from the .png extension.
                mMediaScanner.scanFile(mFile.getPath(), null);
            }
        });
    }

    public void setOnSaveManagerListener(OnSaveManagerListener listener) {
        this.mListener = listener;
    }

    public static SaveManager getInstance() {
        if (instance == null)
            instance = new SaveManager();
        return instance;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return this.mBitmap;
    }

    /**
     * A null file means the Prirofen folder on external storage; the output is named with the
     * current millisecond time.
     */
    public void saveBitmapFile(Bitmap bitmap, File file, boolean bScan)
            throws IOException {
        this.bIsSaving = true;
        if (file == null) {
            file = new File(Environment.getExternalStorageDirectory(),
                    SAVE_PATH);
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        // A time of 1700000000000 ms gives <folder>/1700000000000.png.
        this.mFile = new File(file + "/"
                + String.valueOf(System.currentTimeMillis()) + ".png");

        FileOutputStream out = null;
        try {
            this.mFile.createNewFile();
            out = new FileOutputStream(this.mFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // onCompleted receives the folder path, not the PNG file path. Use getFilePath for the
            // file itself.
            if (this.mListener != null) {
                this.mListener.onCompleted(file.getPath());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (this.mListener != null) {
                this.mListener.onError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.mListener != null) {
                this.mListener.onError();
            }
        } finally {
            // bIsSaving is reset whether or not the file could be created and opened.
            this.bIsSaving = false;
            if (out != null) {
                out.close();
            }
        }
        // The scan starts only after the stream has closed. connect is skipped when already
        // connected, because the connected callback is what starts the scan.
        if (bScan) {
            if (!this.mMediaScanner.isConnected())
                this.mMediaScanner.connect();
        }
    }

    /**
     * Requires setBitmap first. Only FileNotFoundException is caught here, so other failures, such
     * as a null mBitmap, propagate after finally resets bIsSaving.
     */
    public void saveBitmapFile(File file, boolean bScan)
            throws IOException {
        this.bIsSaving = true;
        if (!file.exists()) {
            file.mkdirs();
        }
        this.mFile = new File(file + "/"
                + String.valueOf(System.currentTimeMillis()) + ".png");

        FileOutputStream out = null;
        try {
            this.mFile.createNewFile();
            out = new FileOutputStream(this.mFile);
            this.mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            this.bIsSaving = false;
            if (out != null) {
                out.close();
            }
        }
        if (bScan) {
            if (!this.mMediaScanner.isConnected())
                this.mMediaScanner.connect();
        }
    }

    /**
     * mFile stays null until a save has run, so calling this earlier throws.
     */
    public String getFilePath() {
        return this.mFile.getPath();
    }

    public File getFile() {
        return this.mFile;
    }

    public boolean getIsSaving() {
        return this.bIsSaving;
    }
}
