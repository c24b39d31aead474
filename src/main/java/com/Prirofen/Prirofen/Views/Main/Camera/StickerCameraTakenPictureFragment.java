/*
 * Shows the captured bitmap for review, letting the user turn it in 90-degree steps before
 * confirming or closing. The bitmap is read from the host StickerCameraActivity in onCreate.
 * Decisions are reported through two listeners that the activity sets.
 */
package com.Prirofen.Prirofen.Views.Main.Camera;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Bitmap.RotateBitmap;

public class StickerCameraTakenPictureFragment extends Fragment {

	private ImageButton ibClose;
	private ImageButton ibRotate;
	private ImageButton ibConfirm;
	private ImageView ivPicture;
	private Bitmap bmPicture;
	/**
	 * Always 0, 90, 180 or 270, and always applied to the original bmPicture, so rotations do not
	 * pile up.
	 */
	private int iCurrnetRotation = 0;

	private OnFragmentFinishListener mFinishListener;
	private OnConfirmListener mConfirmListener;
	
	public interface OnFragmentFinishListener {
		public void onFragmentFinish();
	}
	
	public interface OnConfirmListener {
		public void onConfirm(int angle);
	}

	public static StickerCameraTakenPictureFragment newInstance() {
		return new StickerCameraTakenPictureFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a StickerCameraActivity, or this cast throws; the activity must also
		// have set its captured image before adding the fragment.
		bmPicture = ((StickerCameraActivity)getActivity()).getTakenPictureImage();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflatedView = inflater.inflate(R.layout.fragment_sticker_camera_taken_picture, container, false);
		ivPicture = (ImageView) inflatedView.findViewById(R.id.image);
		ibClose = (ImageButton) inflatedView.findViewById(R.id.btn_close);
		ibRotate = (ImageButton) inflatedView.findViewById(R.id.btn_rotate);
		ibConfirm = (ImageButton) inflatedView.findViewById(R.id.btn_confirm);

		addViewsEventListener();
		
		ivPicture.setImageBitmap(bmPicture);
		return inflatedView;
	}

	private void addViewsEventListener() {
		ibClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onFinished();
			}
		});

		ibRotate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Wraps around, so 270 + 90 gives 0.
				iCurrnetRotation = (iCurrnetRotation + 90) % 360;
				ivPicture.setImageBitmap(RotateBitmap.rotate(bmPicture, iCurrnetRotation));
			}
		});
		
		ibConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a confirm listener, the button does nothing, not even close the
				// fragment.
				if (mConfirmListener != null) {
					mConfirmListener.onConfirm(iCurrnetRotation);
					onFinished();
				}
			}
		});
	}

	public void onFinished() {
		if (mFinishListener != null) mFinishListener.onFragmentFinish();	
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// After detach, onFinished is a no-op; the confirm listener is kept.
		mFinishListener = null;
	}

	public void setOnFragmentFinishListener(OnFragmentFinishListener listener) {
		mFinishListener = listener;

	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		mConfirmListener = listener;
	}
}
