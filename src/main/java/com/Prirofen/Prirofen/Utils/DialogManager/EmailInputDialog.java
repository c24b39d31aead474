/*
 * Collects an email address, checks it, stores it in AppProperty and reports the outcome to an
 * optional listener. When bIsSamsung is true, a different layout adds a consent radio group and a
 * link to a policy page, and OK also requires the consent choice. The input field is prefilled
 * with the stored email. Back and the cancel button both report onCacel and close the dialog,
 * while outside taps are ignored.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.InAppBrowser.InAppBrowser;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Validation.Validation;

public class EmailInputDialog extends DialogFragment {
    private View mView;

    private EditText mETemail;
    private ImageButton mIBcancel;
    private ImageButton mIBok;
    private RadioGroup mRadioGroup;
    private TextView mTVinappbrowser;

    /**
     * Optional. The stored email is updated only when a listener is set, because the store call
     * sits inside the null check.
     */
    OnEmailInputListener mListener;

    public interface OnEmailInputListener {
        void onOk();
        void onCacel();
    }

    public void setOnEmailInputListener(OnEmailInputListener listener) {
        this.mListener = listener;
    }

    /**
     * Tracks whether the radio_ok option is checked; it is read only when bIsSamsung is true.
     */
    private boolean bIsRadioOk = false;
    /**
     * Chooses the layout and which extra views exist. The radio group and policy link are looked
     * up and wired only when this is true, so otherwise they stay null.
     */
    private boolean bIsSamsung = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // bIsSamsung must be settled before inflation, since addViews and addViewsEventListener
        // assume the matching layout.
        if(bIsSamsung) {
            mView = inflater.inflate(R.layout.dialog_input_email_samsung, container, false);
        } else {
            mView = inflater.inflate(R.layout.dialog_input_email, container, false);
        }

        getDialog().requestWindowFeature(getDialog().getWindow().FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // After the listener and dismiss have run, returning false still lets the default
                // back handling run.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    if(mListener != null) {
                        mListener.onCacel();
                    }
                    dismiss();
                }
                return false;
            }
        });

        addViews();
        addViewsEventListener();
        setDefault();

        return mView;
    }

    private void addViews() {
        if(bIsSamsung) {
            mRadioGroup = (RadioGroup)mView.findViewById(R.id.radiogroup);
            mTVinappbrowser = (TextView)mView.findViewById(R.id.tv_inappbrowser);
        }

        mETemail = (EditText)mView.findViewById(R.id.et_email);
        mIBok = (ImageButton)mView.findViewById(R.id.btn_ok);
        mIBcancel = (ImageButton)mView.findViewById(R.id.btn_cancel);
    }

    private void addViewsEventListener() {
        if(bIsSamsung) {
            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any other checked id counts as no consent.
                    if(checkedId == R.id.radio_ok) {
                        bIsRadioOk = true;
                    } else {
                        bIsRadioOk = false;
                    }
                }
            });

            mTVinappbrowser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), InAppBrowser.class);
                    // Opens the policy page in the app's own browser activity, passing its address
                    // as the url extra.
                    intent.putExtra("url", "https://app.example/samsungPrivacyPolicy.jsp");
                    startActivity(intent);
                }
            });
        }

        mIBok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mETemail.getText().length() > 7 && Validation.isValidEmail(mETemail.getText().toString())) {
                    if(bIsSamsung) {
                        if(bIsRadioOk) {
                            if(mListener != null) {
                                // onOk runs before the email is stored, so a listener reading
                                // AppProperty inside onOk still sees the previous value.
                                mListener.onOk();
                                AppProperty.getInstance().setEmail(mETemail.getText().toString());
                            }
                            dismiss();
                        } else {
                            // When consent is missing, the dialog stays open so the user can
                            // choose an option and press OK again.
                            Toast.makeText(getActivity(), getResources().getString(R.string.email_input_radio_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if(mListener != null) {
                            mListener.onOk();
                            AppProperty.getInstance().setEmail(mETemail.getText().toString());
                        }
                        dismiss();

                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.email_input_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        mIBcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onCacel();
                }
                dismiss();
            }
        });
    }

    private void setDefault() {

        // Prefills the field from the stored email; a null value leaves the layout's text
        // unchanged.
        String str = AppProperty.getInstance().getEmail();
        if(str != null) {
            mETemail.setText(str);
        }

        if(bIsSamsung) {
            // Consent resets each time the view is built, so the user must choose it again
            // whenever the dialog is recreated.
            bIsRadioOk = false;
        }
    }
}
