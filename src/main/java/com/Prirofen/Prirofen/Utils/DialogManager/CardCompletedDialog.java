package com.Prirofen.Prirofen.Utils.DialogManager;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.Prirofen.Prirofen.R;

/**
 * Short notice that a card was sent, in CompleteDialog's layout with the card icon. It closes
 * itself SHOW_DIALOG_TIME milliseconds after resume, or on a tap or Back; each way the listener
 * hears onDisMiss.
 */
public class CardCompletedDialog extends DialogFragment {

    public interface OnCardCompletedistener {
        void onDisMiss();
    }

    private OnCardCompletedistener mListener;

    public void setOnCardCompletedistener(OnCardCompletedistener listener) {
        mListener = listener;
    }

    private final int SHOW_DIALOG_TIME = 1500;

    private View mView;
    private ImageView mIVcomplete;
    private TextView mTVcomplete;
    private boolean bIsClosed = false;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            close();
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_complete, container, false);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);

        addView();
        addViewsEventListener();
        setDefault();
        return mView;
    }

    private void addView() {
        mIVcomplete = (ImageView) mView.findViewById(R.id.iv_complete);
        mTVcomplete = (TextView) mView.findViewById(R.id.tv_complete);
    }

    private void addViewsEventListener() {
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void setDefault() {
        // The icon alone tells it, as for CompleteDialog's ok type.
        mIVcomplete.setBackgroundResource(R.drawable.img_popup_card);
        mTVcomplete.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandler.sendEmptyMessageDelayed(0, SHOW_DIALOG_TIME);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeMessages(0);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        close();
    }

    private void close() {
        // A tap, Back and the timer may all come; only the first closes and reports.
        if (!bIsClosed) {
            bIsClosed = true;
            dismissAllowingStateLoss();
            if (mListener != null) {
                mListener.onDisMiss();
            }
        }
    }
}
