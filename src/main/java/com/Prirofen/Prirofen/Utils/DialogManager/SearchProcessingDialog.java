/*
 * Shows a modal, untitled, transparent dialog that plays a frame animation while a search runs. It
 * logs its creation to Crashlytics when Fabric is initialized. It blocks every key, back included,
 * and ignores touches outside, so other code must dismiss it. The animation drawable is fetched in
 * addView, started in onResume and stopped in onPause, so it runs only while the dialog is in the
 * foreground.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.Prirofen.Prirofen.R;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class SearchProcessingDialog extends DialogFragment {

    private ImageView mIVsearch;
    private View mView;
    private AnimationDrawable mAnimationDrawable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /*
         * Crashlytics
         */
        if (Fabric.isInitialized()) {
            Crashlytics.log("SearchProcessingDialog");
        }

        mView = inflater.inflate(R.layout.dialog_search_processing, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Returning true consumes every key event, including back, so the user cannot
                // close the dialog.
                return true;
            }
        });
        addView();
        return mView;
    }

    private void addView() {
        mIVsearch = (ImageView) mView.findViewById(R.id.iv_dialog__search_processing);
        mIVsearch.setBackgroundResource(R.anim.ani_dialog__search_proccessing);
        // The cast relies on the background resource being a frame animation; the field is set
        // here, before onResume calls start on it.
        mAnimationDrawable = (AnimationDrawable) mIVsearch.getBackground();
    }

    private void startAni() {
        mAnimationDrawable.start();
    }

    private void stopAni() {
        mAnimationDrawable.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAni();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAni();

    }
}
