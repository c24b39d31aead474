/*
 * Saves one drawing into the EXIT folder under a name taken from the current time in milliseconds
 * when the object is built. Each new instance therefore targets a new file, and repeated saves on
 * one instance overwrite the same file.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

@SuppressWarnings("All")
public class DrawingSaveExit extends DrawingSave {
    public DrawingSaveExit() {
        super();
        setup();
    }

    @Override
    protected void setup() {
        createDirectoryIfNotExist(DrawingFile.DIRECTORY.EXIT);
        files = new DrawingFile[1];
        String timeString = String.valueOf(System.currentTimeMillis());
        files[0] = new DrawingFile(createFile(DrawingFile.DIRECTORY.EXIT, timeString));
    }

    @Override
    protected void setup(String id) {
        // The id is ignored; the name is always the timestamp.
        setup();
    }

    public void save(Context context, Bitmap bitmap) {
        // The toast appears when the background save was not started: a null bitmap, a failed
        // thread start or a write still in progress.
        if (!save(bitmap, 0)) {
            Toast.makeText(context, "finish", Toast.LENGTH_LONG).show();
        }
    }

    public String getPath() {
        return files[0].getPath();
    }
}
