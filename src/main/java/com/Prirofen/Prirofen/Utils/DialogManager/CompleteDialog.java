/*
 * A short-lived result popup that shows an icon and message for a finished action chosen by an
 * integer type. It closes itself after a delay and then tells OnCompleteDialogListener. The
 * constructor builds a Handler, onResume posts a delayed message to it, and onPause removes that
 * message, so each resume restarts the full countdown. Tapping the view closes the popup at once
 * without calling the listener. The type survives recreation through the saved-state bundle.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.app.DialogFragment;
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
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class CompleteDialog extends DialogFragment
{

	/**
	 * Bundle key used both for the arguments and for saved state.
	 */
	private static final String DIALOG_TYPE = "dialogType";
	public static final int DIALOG_COMPLETE_DELETE = 0;
	public static final int DIALOG_COMPLETE_REPORT = 1;
	public static final int DIALOG_COMPLETE_CLIP = 2;
	public static final int DIALOG_COMPLETE_FRIEND = 3;
	public static final int DIALOG_COMPLETE_FRIEND_CANCLE = 4;
	public static final int DIALOG_COMPLETE_LIKE = 5;
	public static final int DIALOG_COMPLETE_UNLIKE= 6;
	public static final int DIALOG_COMPLETE_OK= 7;

	private int iType = DIALOG_COMPLETE_DELETE;

	public interface OnCompleteDialogListener
	{
		void onComplete();
	}

	OnCompleteDialogListener mListener;

	public void setOnCompleteDialogListener(OnCompleteDialogListener listener)
	{
		this.mListener = listener;
	}

	private ImageView mIVcomplete;
	private TextView mTVcomplete;
	private View mView;

	/**
	 * Delay in milliseconds before the automatic close; 1500 means 1.5 seconds.
	 */
	private final int SHOW_DIALOG_TIME = 1500;
	private Handler mHandler;

	public CompleteDialog()
	{
		// The no-argument Handler callback constructor binds the Handler to the Looper of the
		// thread that constructs the fragment. The callback closes the popup and then notifies the
		// listener.
		mHandler = new Handler(new Handler.Callback()
		{
			@Override
			public boolean handleMessage(Message msg)
			{

				// Allowing state loss avoids the exception dismiss() throws if the delayed message
				// arrives after the activity has saved its state.
				dismissAllowingStateLoss();

				if (mListener != null)
				{
					mListener.onComplete();
				}

				return false;
			}
		});
	}

	public static CompleteDialog newInstance(int iType)
	{
		CompleteDialog mDeleteCompleteDialog = new CompleteDialog();
		Bundle args = new Bundle();
		args.putInt(DIALOG_TYPE, iType);
		mDeleteCompleteDialog.setArguments(args);
		return mDeleteCompleteDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		if (getArguments() != null)
		{
			iType = getArguments().getInt(DIALOG_TYPE);
		}

		// Saved state overrides the arguments so a recreated popup keeps its type.
		if (savedInstanceState != null)
		{
			iType = savedInstanceState.getInt(DIALOG_TYPE);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt(DIALOG_TYPE, iType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		if (Fabric.isInitialized()) {
			Crashlytics.log("CompleteDialog"); // 크래쉬리틱스 로그
		}

		mView = inflater.inflate(R.layout.dialog_complete, container, false);

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().setCanceledOnTouchOutside(false);

		addView();
		addViewsEventListener();
		setDafult();
		return mView;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Removes the pending message so no dismiss or onComplete fires while the popup is paused.
		stopHandler();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reposts the message with the full 1500 ms, not the time left before the pause.
		startHandler();
	}

	private void addView()
	{

		mIVcomplete = (ImageView) mView.findViewById(R.id.iv_complete);
		mTVcomplete = (TextView) mView.findViewById(R.id.tv_complete);
	}

	private void addViewsEventListener()
	{

		// The tap dismisses directly and skips onComplete, which only the timed path calls.
		mView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dismissAllowingStateLoss();
			}
		});

	}

	private void setDafult()
	{

		// Types 5 to 7 show only an icon and hide the text. A type outside 0–7 leaves the layout's
		// own image and text.
		if (iType == DIALOG_COMPLETE_DELETE)
		{
			mIVcomplete.setBackgroundResource(R.drawable.img_popup_icon_delete);
			mTVcomplete.setText(R.string.delete_complete_delete);
		} else if (iType == DIALOG_COMPLETE_REPORT)
		{
			mIVcomplete.setBackgroundResource(R.drawable.img_popup_icon_flag);
			mTVcomplete.setText(R.string.delete_complete_flag);
		} else if (iType == DIALOG_COMPLETE_CLIP)
		{
			mIVcomplete.setBackgroundResource(R.drawable.img_popup_icon_clip);
			mTVcomplete.setText(R.string.delete_complete_clip);
		} else if (iType == DIALOG_COMPLETE_FRIEND)
		{
			mIVcomplete.setBackgroundResource(R.drawable.img_popup_icon_friend);
			mTVcomplete.setText(R.string.delete_complete_friend);
		} else if (iType == DIALOG_COMPLETE_FRIEND_CANCLE)
		{
			mIVcomplete.setBackgroundResource(R.drawable.img_popup_icon_brokenfriend);
			mTVcomplete.setText(R.string.delete_complete_friend_cancle);
		} else if (iType == DIALOG_COMPLETE_LIKE)
		{
			mIVcomplete.setBackgroundResource(R.drawable.img_popup_icon_like);
			mTVcomplete.setText("");
			mTVcomplete.setVisibility(View.GONE);
		} else if (iType == DIALOG_COMPLETE_UNLIKE)
		{
			mIVcomplete.setBackgroundResource(R.drawable.img_popup_icon_broken);
			mTVcomplete.setText("");
			mTVcomplete.setVisibility(View.GONE);
		} else if (iType == DIALOG_COMPLETE_OK)
		{
			mIVcomplete.setBackgroundResource(R.drawable.img_popup_ok);
			mTVcomplete.setText("");
			mTVcomplete.setVisibility(View.GONE);
		}
		
		
	}

	/**
	 * Message what 0 matches the what posted in startHandler.
	 */
	private void stopHandler()
	{
		if (mHandler != null)
		{
			mHandler.removeMessages(0);
		}
	}

	private void startHandler()
	{
		// mView is set because onCreateView runs before onResume. The message is posted only when
		// the view is shown, so a resume with a hidden view starts no countdown.
		if (mHandler != null && mView.isShown())
		{
			mHandler.sendEmptyMessageDelayed(0, SHOW_DIALOG_TIME);
		}
	}
}
