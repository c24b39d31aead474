/*
 * Shows a contest's sponsor image, loaded from the URL in the contest's android field, and reports
 * the user's choice through a listener. The contest comes from the constructor, the arguments or
 * the saved state, and it is saved on every onSaveInstanceState so a recreated fragment still has
 * it. onCreateView removes the title and background and wires the buttons and the back key.
 * setDefault then hides the sub layout and the contest block, shows the scroll view, and keeps a
 * loading image visible until the bitmap arrives.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestList.ToonContestList;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import kr.Tasy.Fan.MiniLargeImageSupportView.MiniLargeImageSupportView;

@SuppressLint("ValidFragment")
public class ToonContestDialog extends DialogFragment {
	
	/**
	 * onOk comes from the list button; onCancel comes from either delete button or the back key.
	 */
	public interface OnToonContestListener {
		void onOk();
		void onCancel();
	}
	
	OnToonContestListener mListener;
	
	public void setOnToonContestListener(OnToonContestListener listener){
		this.mListener = listener;
	}
	
	/**
	 * Key under which the contest is stored in the arguments and in the saved state.
	 */
	public static final String TOON = "toon";
	private ToonContestList mToon;
	private View mView;
	private LinearLayout mLLsubLayout, mLLprogress;;
	private DynamicHeightImageView mIVcontest;
	private RelativeLayout mRLcontest;
	private ImageButton mIBlist, mIBdelete, mIBdeleteSponsor;
	private TextView mTVtitle, mTVdateStart, mTVdateEnd, mTVexplanation;
	private MiniLargeImageSupportView mLargImageView;
	private ScrollView mScrollView;
	private ImageView mIVloading; 

	/**
	 * The framework uses this empty constructor when it recreates the fragment; the contest is
	 * then restored in onCreate.
	 */
	public ToonContestDialog(){}

	public ToonContestDialog(ToonContestList toon){
		this.mToon = toon;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(TOON, mToon);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null){
			mToon = (ToonContestList) getArguments().getSerializable(TOON);
		}
		// Saved state is read after the arguments, so it takes precedence when both are present.
		if(savedInstanceState != null){
			mToon = (ToonContestList) savedInstanceState.getSerializable(TOON);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.dialog_contest, container, false);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back calls onCancel and dismisses only when a listener is set. Returning false
				// lets the default back handling run as well.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					if(mListener != null){
						mListener.onCancel();
						dismiss();
					}
				}
				return false;
			}
		});
		addViews();
		addViewsEventListener();
		setDefault();
		return mView;
	}
	
	private void addViews(){
		mIVcontest = (DynamicHeightImageView) mView.findViewById(R.id.iv_contest);
		mLLsubLayout = (LinearLayout) mView.findViewById(R.id.ll_sub);
		mTVtitle = (TextView) mView.findViewById(R.id.tv_title);
		mTVdateStart = (TextView) mView.findViewById(R.id.tv_date_start);
		mTVdateEnd = (TextView) mView.findViewById(R.id.tv_date_end);
		mTVexplanation = (TextView) mView.findViewById(R.id.tv_explanation);
		mIBlist = (ImageButton) mView.findViewById(R.id.ib_list);
		mIBdelete = (ImageButton) mView.findViewById(R.id.ib_delete);
		mIBdeleteSponsor = (ImageButton) mView.findViewById(R.id.ib_delete_sponsor);
		mLargImageView = (MiniLargeImageSupportView) mView.findViewById(R.id.sponsor);
		mScrollView = (ScrollView) mView.findViewById(R.id.scrv_sponsor);
		mIVloading = (ImageView) mView.findViewById(R.id.iv_loading);
		mRLcontest = (RelativeLayout) mView.findViewById(R.id.rl_contest);
		mLLprogress = (LinearLayout) mView.findViewById(R.id.ll_progress);
	}
	
	private void addViewsEventListener(){
		mIBlist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.onOk();
				}
				// The list button dismisses the dialog whether or not a listener is set.
				dismiss();
			}
		});
		mIBdelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.onCancel();
				}
				dismiss();
			}
		});
		mIBdeleteSponsor.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				if(mListener != null){
					mListener.onCancel();
				}
				dismiss();
			}
		});
	}
	
	private void setDefault(){
		ImageLoader imageLoader = ImageLoader.getInstance();
		mIVloading.setVisibility(View.VISIBLE);
		mLargImageView.setVisibility(View.GONE);
		// mToon must be non-null here; it is set by the constructor, the arguments or the saved
		// state, otherwise this line throws NullPointerException.
		String image = mToon.android;
		// A null or empty URL skips loading, so the loading image stays visible and the sponsor
		// view stays hidden.
		if(image != null && !image.equalsIgnoreCase("")){
			imageLoader.loadImage(image, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
					mIVloading.setVisibility(View.GONE);
					mLargImageView.setVisibility(View.VISIBLE);
					mLargImageView.setImageForBitmap(loadedImage);
				}
			});
		}
		// These visibility changes apply at once and do not wait for the image load to finish.
		mLLsubLayout.setVisibility(View.GONE);
		mRLcontest.setVisibility(View.GONE);
		mScrollView.setVisibility(View.VISIBLE);
	} 
	
}
