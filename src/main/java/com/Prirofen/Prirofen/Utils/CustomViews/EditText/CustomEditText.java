/*
 * A single listener receives a callback when back is released while the view has focus.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.EditText;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that tells its listener when the soft keyboard is closed with the back key.
 */
public class CustomEditText extends EditText {

    public interface OnBackKeyboardListener {
        void onBackSoftKeyboard();
    }

    /**
     * Only one listener is kept. Setting another replaces it, and null turns the callback off.
     */
    private OnBackKeyboardListener mListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnBackKeyboardListener(OnBackKeyboardListener listener) {
        mListener = listener;
    }

    /**
     * Back reaches this view before the input method closes the keyboard; the key still goes on
     * to close it.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Reacting only on ACTION_UP means one press of back gives one call, not one on down and
        // another on up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mListener != null) {
            mListener.onBackSoftKeyboard();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
