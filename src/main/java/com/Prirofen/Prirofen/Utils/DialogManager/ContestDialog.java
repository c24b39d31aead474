/*
 * A popup that shows one ContestV3. Without a sponsor it shows a detail card with image, title,
 * dates and explanation; with a sponsor it shows a large scrolling sponsor image. The contest
 * comes from the constructor or a "contest" argument and is saved as a Serializable, so a
 * recreated fragment built with the no-argument constructor still has it. onCreateView inflates
 * the layout and sets up the window and back key, then calls addViews, addViewsEventListener and
 * setDefault in order. Every button reports to OnContestListener and closes the popup.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV3.ContestV3;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import kr.Tasy.Fan.MiniLargeImageSupportView.MiniLargeImageSupportView;

/**
 * Silences the lint warning about the extra constructor; recreation goes through the no-argument
 * constructor and the saved-state path.
 */
@SuppressLint("ValidFragment")
public class ContestDialog extends DialogFragment
{

	public static final String CONTEST = "contest";

	public interface OnContestListener
	{
		void onOk();

		void onCancel();
	}

	OnContestListener mListener;

	public void setOnContestListener(OnContestListener listener)
	{
		this.mListener = listener;
	}

	private RelativeLayout mRLcontest;
	private DynamicHeightImageView mIVcontest;
	private LinearLayout mLLsubLayout;
	private ImageView mIVloading;
	private TextView mTVdateStart;
	private TextView mTVdateEnd;
	private TextView mTVtitle;
	private TextView mTVexplanation;
	private ImageButton mIBlist;
	private ImageButton mIBdelete;
	private ImageButton mIBdeleteSponsor;
	private LinearLayout mLLprogress;
	private MiniLargeImageSupportView mLargImageView;
	private ScrollView mScrollView;
    /**
     * setDefault dereferences this field, so it must be set by the constructor, the arguments or
     * saved state before onCreateView runs.
     */
    private ContestV3 mContest;
	
	private View mView;

	/**
	 * Used when the system recreates the fragment; mContest then comes only from the bundles read
	 * in onCreate.
	 */
	public ContestDialog(){};

	/**
	 * Holds the contest only in the field and not in the arguments; onSaveInstanceState is what
	 * carries it across recreation.
	 */
	public ContestDialog (ContestV3 contest){ 
		mContest = contest;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(CONTEST, mContest);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mContest = (ContestV3)getArguments().getSerializable(CONTEST);
		}
		// Saved state overrides the arguments.
		if (savedInstanceState != null) {
			mContest = (ContestV3)savedInstanceState.getSerializable(CONTEST);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.dialog_contest, container, false);

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setOnKeyListener(new Dialog.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					// Without a listener the back key neither notifies nor dismisses here.
					// Returning false leaves the key to the dialog's own handling.
					if (mListener != null)
					{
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

	private void addViews()
	{
		mIVcontest = (DynamicHeightImageView) mView.findViewById(R.id.iv_contest);
		mLLsubLayout = (LinearLayout) mView.findViewById(R.id.ll_sub);
		mTVtitle = (TextView) mView.findViewById(R.id.tv_title);
		mTVdateStart = (TextView) mView.findViewById(R.id.tv_date_start);
		mTVdateEnd = (TextView) mView.findViewById(R.id.tv_date_end);
		mTVexplanation = (TextView) mView.findViewById(R.id.tv_explanation);
		mIBlist = (ImageButton) mView.findViewById(R.id.ib_list);
		mIBdelete = (ImageButton) mView.findViewById(R.id.ib_delete);
		mIBdeleteSponsor = (ImageButton) mView.findViewById(R.id.ib_delete_sponsor);
		mLargImageView =(MiniLargeImageSupportView) mView.findViewById(R.id.sponsor);
		mScrollView = (ScrollView) mView.findViewById(R.id.scrv_sponsor);
		mIVloading = (ImageView) mView.findViewById(R.id.iv_loading);
		mRLcontest=(RelativeLayout) mView.findViewById(R.id.rl_contest);
		mLLprogress=(LinearLayout) mView.findViewById(R.id.ll_progress);
	}

	private void addViewsEventListener()
	{
		// The list button maps to onOk, and both close buttons map to onCancel. All three dismiss
		// even when no listener is set.
		mIBlist.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mListener != null) {
					mListener.onOk();
				}
                dismiss();
			}
		});

		mIBdelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mListener != null) {
					mListener.onCancel();
				}
                dismiss();
			}
		});
		mIBdeleteSponsor.setOnClickListener(new OnOneClickListener()
		{
			@Override
			public void onOneClick(View v)
			{
				if (mListener != null) {
					mListener.onCancel();
				}
                dismiss();

			}
		});

	}

	/**
	 * The branch depends on mContest.mSponsor.sponsor, so mSponsor itself must be non-null.
	 */
	private void setDefault() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// 스폰서가 없을때
		if(mContest.mSponsor.sponsor == null){
			// The part of the image name after the last dot is replaced with "detail", so
			// "a/b.png" becomes "a/b.detail". A missing name or a name with no dot is not
			// loaded.
			if (mContest.image != null && mContest.image.lastIndexOf(".") >= 0) {
			String image = mContest.image.substring(0, mContest.image.lastIndexOf("."))+".detail";
			imageLoader.loadImage(image, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					// The ratio is height over width, so a 600-wide, 900-high image gives 1.5. The
					// view uses this ratio to size itself.
					double ratio = (float) loadedImage.getHeight()/loadedImage.getWidth();
					mIVcontest.setHeightRatio(ratio);
					Drawable drawable = new BitmapDrawable(loadedImage);
					mIVcontest.setBackgroundDrawable(drawable);
				}
			});
			}
			// Visibility switches right away while the image is still loading in the background.
			mLLsubLayout.setVisibility(View.VISIBLE);
			mRLcontest.setVisibility(View.VISIBLE);
			mLargImageView.setVisibility(View.GONE);
			mScrollView.setVisibility(View.GONE);

            mTVtitle.setText(mContest.title);
            mTVdateStart.setText(mContest.start);
            // The end label shows drawingEnd, not a separate end field.
            mTVdateEnd.setText(mContest.drawingEnd);
            mTVexplanation.setText(mContest.explain);
		}
		//스폰서가 있을때
		else{
			// The loading image stays visible and the sponsor view stays hidden until the load
			// completes.
			mIVloading.setVisibility(View.VISIBLE);
			mLargImageView.setVisibility(View.GONE);			
			// A missing or empty image, or one with no dot, is not loaded.
			if(mContest.image!=null&&!mContest.image.equalsIgnoreCase("")&&mContest.image.lastIndexOf(".")>=0){
				// Uses the same ".detail" rewrite as the no-sponsor branch, so "a/b.png" becomes
				// "a/b.detail".
				String image = mContest.image.substring(0, mContest.image.lastIndexOf("."))+".detail";
				imageLoader.loadImage(image, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						mIVloading.setVisibility(View.GONE);
						mLargImageView.setVisibility(View.VISIBLE);
						mLargImageView.setImageForBitmap(loadedImage);
					}
				});
			}
			// The detail card is hidden and the scroll view holding the sponsor image is shown.
			mLLsubLayout.setVisibility(View.GONE);
			mRLcontest.setVisibility(View.GONE);
			mScrollView.setVisibility(View.VISIBLE);

		}


	}
}
