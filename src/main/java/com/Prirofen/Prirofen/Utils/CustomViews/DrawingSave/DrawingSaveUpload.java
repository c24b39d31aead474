/*
 * Saves one drawing synchronously into the UPLOAD folder as a PNG named after the current time in
 * milliseconds when the object is built. It returns true on success, and on an I/O failure it
 * shows the error_saving string as a toast and returns false.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.Prirofen.Prirofen.R;

@SuppressWarnings("All")
public class DrawingSaveUpload extends DrawingSave {
    public DrawingSaveUpload() {
        super();
        setup();
    }

    @Override
    protected void setup() {
        createDirectoryIfNotExist(DrawingFile.DIRECTORY.UPLOAD);
        files = new DrawingFile[1];
        String timeString = String.valueOf(System.currentTimeMillis());
        files[0] = new DrawingFile(createFile(DrawingFile.DIRECTORY.UPLOAD, timeString));
    }

    @Override
    protected void setup(String id) {
        // The id is ignored; the name is always the timestamp.
        setup();
    }

    public boolean save(Context context, Bitmap bitmap) {
        // Runs on the caller's thread and returns only after the PNG is written or the write has
        // failed with an IOException.
        if (!saveSync(bitmap, 0)) {
            Toast.makeText(context, context.getText(R.string.error_saving), Toast.LENGTH_LONG).show();
        } else {
            return true;
        }
        return false;
    }

    public String getPath() {
        return files[0].getPath();
    }
}
