/*
 * Turns a bitmap into a Uri, either by inserting it into the shared MediaStore image collection or
 * by writing a PNG under the app's external pictures "share" directory. Both methods return
 * Uri.EMPTY rather than null when nothing was stored.
 */
package com.Prirofen.Prirofen.Utils.Bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.Prirofen.Prirofen.Utils.File.FileManager;
import com.Prirofen.Prirofen.Utils.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UriFromBitmap {
    public static Uri getImageUriInMediaCamera(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);

        //해당 비트맵을 로컬 미디어에 다시 저장하기위해 MediaStore를 사용한다.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "image", null);

        if(path != null){
            return Uri.parse(path);
        }

        return Uri.EMPTY;
    }

    public static Uri getImageUri(Bitmap image) {
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, byteArray);

        FileManager.createDir("/share/", true);
        // The file name is the current epoch millisecond count plus ".png", so two calls in the
        // same millisecond share a file and the later write replaces it.
        File mFile = new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/share/" + String.valueOf(System.currentTimeMillis()) + ".png");

        FileOutputStream fos = null;
        try {
            mFile.createNewFile();
            fos = new FileOutputStream(mFile);
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }


        if(mFile.exists()){
            return Uri.fromFile(mFile);
        }

        return Uri.EMPTY;
    }
}
