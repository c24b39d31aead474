/*
 * Registers itself as its own holder's callback, so the surface lifecycle drives the preview.
 * Creation starts it, and a size or format change stops and restarts it. Destruction leaves the
 * camera alone. The camera passed to the constructor is used for the view's whole life.
 */
package com.Prirofen.Prirofen.Utils.StickerCamera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface that shows a camera's preview. The caller opens and releases the camera; this view only
 * starts the preview on its surface, and restarts it when the surface changes.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public SurfaceHolder mSurfaceHolder;
    private Camera mCamera;

    public CameraSurfaceView(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Without a surface there is nothing to attach the preview to.
        if (holder.getSurface() == null) {
            return;
        }

        try {
            // The preview is stopped before the display is set again; stopping one that is not
            // running may throw, and that is ignored.
            mCamera.stopPreview();
        } catch (Exception e) {
            // the preview was not running
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void startPreview(SurfaceHolder holder) {
        // The camera may already be released by the activity; then there is nothing to show.
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
