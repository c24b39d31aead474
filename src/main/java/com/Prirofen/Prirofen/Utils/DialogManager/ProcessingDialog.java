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

/**
 * Blocking progress dialog that plays the processing animation; it takes every key, Back
 * included, so only code can close it.
 */
public class ProcessingDialog extends DialogFragment {

    private View mView;
    private ImageView mIVprocessing;
    private AnimationDrawable mAnimationDrawable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_network_processing, container, false);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });

        addView();
        return mView;
    }

    private void addView() {
        mIVprocessing = (ImageView) mView.findViewById(R.id.iv_dialog__network_processing);
        // An animation-list background makes getBackground return the AnimationDrawable.
        mIVprocessing.setBackgroundResource(R.anim.ani_dialog__network_proccessing);
        mAnimationDrawable = (AnimationDrawable) mIVprocessing.getBackground();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAnimationDrawable.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mAnimationDrawable.stop();
    }
}
