/*
 * Shows a titleless, transparent dialog with camera, album, character and cancel buttons for
 * choosing how to set a profile image. Each choice button calls the matching listener method, if
 * one is set, and then dismisses the dialog. Camera and album also send an analytics event through
 * MyApplication while an activity is attached. Cancel and the back key only dismiss, without
 * notifying the listener. The dialog itself does no capturing or picking; it only reports which
 * option was chosen.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.MyApplication;

public class ProfileImageSelectDialog extends DialogFragment {

    //=================================================================
    //
    //      Initial value
    //
    //=================================================================

    OnProfileImageSelectListener mListener;

    public ProfileImageSelectDialog() {
    }

    /**
     * The caller does the actual capture, album pick or character choice; this dialog only reports
     * which button was pressed.
     */
    public interface OnProfileImageSelectListener{
        void onCamera();
        void onAlbum();
        void onCharacter();
    }

    /**
     * Replaces any earlier listener; with null, the choice buttons just dismiss.
     */
    public void setOnProfileImageSelectListener(OnProfileImageSelectListener listener){
        this.mListener = listener;
    }

    private View mView;
    private ImageView mIVcheck;
    private ImageButton mIBcamera;
    private ImageButton mIBalbum;
    private ImageButton mIBcharacter;
    private ImageButton mIBcancel;

    //=================================================================
    //
    //      OnCreate
    //
    //=================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_profile_image_select_plus, container, false);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches do not close the dialog, so the buttons and the back key are the ways
        // out.
        getDialog().setCanceledOnTouchOutside(false);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses explicitly; returning false leaves the key event unconsumed, so
                // the dialog's default handling also runs.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });

        // Views must be bound before the listeners in addViewsEventListener are attached to them.
        addView();
        addViewsEventListener();
        setDafult();

        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //=================================================================
    //
    //      addView
    //
    //=================================================================

    private void addView(){
        mIVcheck = (ImageView) mView.findViewById(R.id.iv_check);
        mIBcamera = (ImageButton) mView.findViewById(R.id.btn_camera);
        mIBalbum = (ImageButton) mView.findViewById(R.id.btn_album);
        mIBcharacter = (ImageButton) mView.findViewById(R.id.btn_character);
        mIBcancel = (ImageButton) mView.findViewById(R.id.btn_cancel);
    }

    //=================================================================
    //
    //      addViewsEventListener
    //
    //=================================================================

    private void addViewsEventListener(){
       mIBcamera.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Order is listener, then dismiss, then analytics.
               if(mListener != null) {
                   mListener.onCamera();
               }
               dismiss();
               // getActivity can return null once the fragment is detached, and then the event is
               // skipped. Category and action text come from string resources through the
               // application context, and the last two arguments are passed as null.
               Activity activity = getActivity();
               if (activity != null) {
                   ((MyApplication) activity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_camera_take_picture),
                           MyApplication.getContext().getString(R.string.log_touch),null,null);
               }
           }
       });
        mIBalbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onAlbum();
                }
                dismiss();
                Activity activity = getActivity();
                if (activity != null) {
                    ((MyApplication) activity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_camera_album),
                            MyApplication.getContext().getString(R.string.log_touch),null,null);
                }
            }
        });
        // Unlike camera and album, the character choice dismisses without sending an analytics
        // event.
        mIBcharacter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onCharacter();
                }
                dismiss();
            }
        });
        // Dismisses without calling any listener method, so the caller is not told the dialog was
        // cancelled.
        mIBcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    //=================================================================
    //
    //      setDafult
    //
    //=================================================================

    private void setDafult(){

    }
}
