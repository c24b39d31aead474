/*
 * Shows a borderless dialog that loads the detail image for one exhibition banner into a
 * large-image view, with a loading image until it arrives. The banner data comes from the
 * constructor or the EXHIBITION argument, and it is written to the saved state so it survives
 * fragment re-creation. onCreateView styles the window, then finds views, wires the close button
 * and starts the image load, in that order. Without banner data, or with an image path that has no
 * dot, the loading image stays and nothing is loaded.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionListV3.ExhibitionV3;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import kr.Tasy.Fan.MiniLargeImageSupportView.MiniLargeImageSupportView;

/**
 * @brief 전시회 두들콘테스트 배너 슬라이드 클릭시 나오는 대화 창
 */
@SuppressLint("ValidFragment")
public class ExhibitionDialog extends DialogFragment {
	private View mView;
	
	private ImageView mIVloading;
	private ImageButton mIBdelete;
	private MiniLargeImageSupportView mLargImageView;

	public interface OnContestListener{
		void onOk();
		void onMakeDrawing(String drawing);
	}

	OnContestListener mListener;
	public void setOnContestListener(OnContestListener listener){
		mListener = listener;
	}
	
	/**
	 * @brief 베너 데이터
	 */
	public static final String EXHIBITION = "exhibition";
	private ExhibitionV3 mExhibition;
	
	/**
	 * No-argument constructor the platform uses when it re-creates the fragment; onCreate then
	 * restores the banner from the arguments or the saved state.
	 */
	public ExhibitionDialog(){}

	/**
	 * Data passed here lives only in the field, so after re-creation it returns only through
	 * onSaveInstanceState; the ValidFragment lint check on the class is suppressed for this
	 * constructor.
	 */
	public ExhibitionDialog(ExhibitionV3 exhibition) {
		mExhibition = exhibition;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// ExhibitionV3 is stored as a Serializable, so the banner object must stay serializable
		// for this to work.
		outState.putSerializable(EXHIBITION, mExhibition);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state is read after the arguments, so when both hold a banner the saved one wins.
		if (getArguments() != null) {
			mExhibition		= (ExhibitionV3) getArguments().getSerializable(EXHIBITION);
		}

		if (savedInstanceState != null) {
			mExhibition		= (ExhibitionV3) savedInstanceState.getSerializable(EXHIBITION);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.dialog_exhibition, container, false);	// 레이아웃
		
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);				// 다이얼로그 타이틀 보여주지 않음
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));	// 다이얼로그창 투명하게 하기 위함
		getDialog().setCanceledOnTouchOutside(false);							// 다이얼로그 바깥 터치로 닫히지 않게 하기
		
		addViews();						// 뷰 초기화 작업
		addViewsEventListener();		// 각 뷰 이벤트 담기
		setDefault();					// 디폴트 초기 값 설정하기

		return mView;
	}

	private void addViews() {
		mIBdelete = (ImageButton) mView.findViewById(R.id.ib_delete);
		mLargImageView = (MiniLargeImageSupportView) mView.findViewById(R.id.sponsor);
		mIVloading = (ImageView) mView.findViewById(R.id.iv_loading);
	}

	private void addViewsEventListener() {
		mIBdelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close button only dismisses; no listener method is called from it.
				dismiss();
			}
		});
	}

	private void setDefault() {		
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Starts in the loading state: the indicator shows and the image view stays hidden until
		// the load callback swaps them.
		mIVloading.setVisibility(View.VISIBLE);
		mLargImageView.setVisibility(View.GONE);

		// 배너
		if(mExhibition != null){
			// The image path's extension is swapped for ".detail", e.g. "a/b.png" becomes
			// "a/b.detail". A missing path or one with no dot is not loaded.
			if (mExhibition.image != null && mExhibition.image.lastIndexOf(".") >= 0) {
			String image = mExhibition.image.substring(0, mExhibition.image.lastIndexOf(".")) + ".detail";
			// The load runs asynchronously and only onLoadingComplete is overridden, so if the
			// load fails or is cancelled the loading image stays visible and the large view stays
			// hidden.
			imageLoader.loadImage(image, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					mIVloading.setVisibility(View.GONE);
					mLargImageView.setVisibility(View.VISIBLE);
					mLargImageView.setImageForBitmap(loadedImage);
				}
			});
			}
		}
	}
}
