/*
 * Asks for a nickname, pre-filled with the one stored in AppProperty, and reports the result
 * through OnNicknameInputListener. While the user types, an input filter blocks backtick,
 * apostrophe and hyphen. OK accepts the text only if it is 2 to 10 characters long and
 * BanishedWords.checkVerification approves it; otherwise the dialog stays open and shows no
 * message. Cancel and the back key both report onCancel and then close the dialog.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import com.Prirofen.Prirofen.Models.Structure.Nick.BanishedWords;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;

import java.util.regex.Pattern;

public class NicknameInputDialog extends DialogFragment {
    private View mView;
    private EditText mETnick;
    private ImageButton mIBok;
    private ImageButton mIBcancel;

    public void setOnNicknameInputListener(OnNicknameInputListener listener) {
        mListener = listener;
    }

    OnNicknameInputListener mListener;
    /**
     * Each dialog creates its own instance, whose checkVerification decides whether a typed
     * nickname is accepted.
     */
    private BanishedWords banishedWords = new BanishedWords();

    public interface OnNicknameInputListener {
        void onOk(String sNick);

        void onCancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_input_nick, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key reports a cancel the same way the cancel button does, so the
                // listener hears about both ways of closing.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                    dismiss();
                }
                // Returning false lets the back key event continue past this listener.
                return false;
            }
        });
        addViews();
        addViewsEventListener();
        setDefault();
        return mView;
    }

    private void addViews() {
        mETnick = (EditText) mView.findViewById(R.id.et_nickname);
        mIBok = (ImageButton) mView.findViewById(R.id.btn_ok);
        mIBcancel = (ImageButton) mView.findViewById(R.id.btn_cancel);
    }

    private void addViewsEventListener() {
        mIBok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String nick = mETnick.getText().toString();
                if (nick != null) {
                    int length = nick.length();
                    // The accepted range is 2 to 10 characters: "ab" passes, while "a" or an
                    // 11-character name is rejected.
                    if (length > 1 && length < 11) {
                        // A rejected name leaves the dialog open without calling the listener.
                        if (banishedWords.checkVerification(nick)) {
                            if (mListener != null) {
                                mListener.onOk(nick);
                            }
                            dismiss();
                        }
                    }
                }
            }
        });
        mIBcancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                }
                dismiss();
            }
        });
    }

    private void setDefault() {
        // The filter runs on every edit. Returning "" drops the whole inserted text, and returning
        // null keeps it unchanged.
        mETnick.setFilters(new InputFilter[]{new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    // Each inserted character is tested on its own. If any one is a backtick,
                    // apostrophe or hyphen, the whole insertion is rejected, so pasting "ab-c"
                    // adds nothing.
                    Pattern ps = Pattern.compile("^[`'-]+$");
                    if (ps.matcher(String.valueOf(source.charAt(i))).matches()) {
                        return "";
                    }
                }
                return null;
            }
        }});

        // A stored nickname goes through the filter above when it is set, and the user then edits
        // it instead of starting empty.
        if (AppProperty.getInstance().getUserNickname() != null) {
            mETnick.setText(AppProperty.getInstance().getUserNickname());
        }
    }
}
