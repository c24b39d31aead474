/*
 * Shows a banner image in a borderless dialog that closes on its delete button or the back key.
 * newInstance stores the banner type in the arguments, and onCreate restores it, with saved state
 * taking priority. onCreateView inflates the layout and sets up the dialog window, then finds the
 * views, attaches listeners and picks the image in that order, since each later step uses the
 * views found first.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.Prirofen.Prirofen.R;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import kr.Tasy.Fan.MiniLargeImageSupportView.MiniLargeImageSupportView;

@SuppressLint("ValidFragment")
public class BannerPopupDialog extends DialogFragment {

	private static final String		DIALOG_TYPE		= "dialogType";
	public static final int			DIALOG_FAN		= 0;
	public static final int			DIALOG_TOON		= 1;

	private View					mView;
	private MiniLargeImageSupportView			mIVcontent;
	private ImageButton				mIBdelete;
	/**
	 * Stays 0, the fan banner, when neither the arguments nor the saved state carry a type.
	 */
	private int iType = 0; // 0 : DIALOG_FAN

	public static BannerPopupDialog newInstance(int type) {
		BannerPopupDialog mBannerPopupDialog= new BannerPopupDialog();

		Bundle args = new Bundle();
		args.putInt(DIALOG_TYPE, type);
		mBannerPopupDialog.setArguments(args);

		return mBannerPopupDialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving iType lets a recreated dialog keep its banner type.
		outState.putInt(DIALOG_TYPE, iType);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			iType = getArguments().getInt(DIALOG_TYPE);
		}

		// Checked after the arguments so that a restored value overrides them.
		if (savedInstanceState != null) {
			iType = savedInstanceState.getInt(DIALOG_TYPE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (Fabric.isInitialized()) {
			Crashlytics.log("BannerPopupDialog");
		}

		mView = inflater.inflate(R.layout.dialog_banner_popup, container, false);

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Taps outside the dialog do not close it; the delete button and the back key do.
		getDialog().setCanceledOnTouchOutside(false);

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
				}
				// Returning false leaves the key event unconsumed, so default handling still runs
				// after dismiss.
				return false;
			}
		});

		addViews();
		addViewsEventListener();
		setDefault();

		return mView;
	}

	private void addViews() {
		mIVcontent = (MiniLargeImageSupportView) mView.findViewById(R.id.iv_content);
		mIBdelete = (ImageButton) mView.findViewById(R.id.ib_delete);
	}

	private void addViewsEventListener() {

		mIBdelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	private void setDefault() {

		// Only the toon type swaps the image; any other type leaves the view as the layout set it.
		if (iType == DIALOG_TOON) { // 0 : DIALOG_FAN // 1 : DIALOG_TOON
			mIVcontent.setImageForDrawableResource(R.drawable.img_new_popup_junitoon);
		}
	}
}
