/*
 * Builds one row of a profile image list by inflating a layout into this LinearLayout, filling it
 * from an ImagesVersion10002 record and passing taps on to a registered listener. The constructor
 * inflates and caches the child views, attaches click handlers, then shows the own-post header.
 * setDatas stores the record in mDatas, and the handlers read it at tap time, so a row can be
 * rebound to another record without re-registering handlers. Most handlers read fields of mDatas,
 * so setDatas has to run before taps arrive. A myFriend value of -1 hides the friend badge and
 * turns the more action into delete instead of report.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.MyImageList;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Utils.Time.ConvertDate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class MyImageOneListItemSetter extends LinearLayout{
	private Context mContext;
	private FragmentManager mFragmentManager;
	private View mView;
	private LinearLayout mLLmyTop;
	private LinearLayout mLLtop;
	private ImageView mIVprofileThumb;
	private ImageView mIVprofileNationalFlag;
	private TextView mTVprofileNick;
	private ImageView mIVprofileFriendState;

	private TextView mTVdrawingDate;
	private TextView mTVdrawingMyDate;
	private ImageView mIVdrawing;

	private LinearLayout mLLlike;
	private ImageButton mIBlistLike;
	private TextView mTVnumLike;
	
	private LinearLayout mLLcomment;
	private ImageButton mIBlistComment;
	private TextView mTVnumComment;
	
	private LinearLayout mLLscrap;
	private ImageButton mIBlistScrap;
	private TextView mTVnumScrap;
	
	private LinearLayout mLLmore;
	private ImageButton mIBmore;
	
	private ImageButton mIBlike;
	private ImageButton mIBcommentEmoticon;
	private ImageButton mIBcommentDrawing;
	private ImageButton mIBshare;
	
	private RelativeLayout mRLcontent;
	
	private LinearLayout mLLtopLine;
	private LinearLayout mLLbottomLine;

    /**
     * Stays null until setOnMyImageOneListItemListener is called, and every handler checks for
     * null, so taps are dropped while no listener is set.
     */
    private onMyImageOneListItemListener mListener;
    private ImageLoader mImageLoader;
    /**
     * Holds the record from the most recent setDatas call, so a tap after rebinding reports the
     * current record, not the one present when the handlers were attached.
     */
    private ImagesVersion10002 mDatas;

    /**
     * Callbacks get either the whole record (select, delete, report) or only its imagePk (all the
     * others), so the receiver has to look up anything else itself.
     */
    public interface onMyImageOneListItemListener {
    	abstract public void onMyImageOneListItemSelected(ImagesVersion10002 datas);
    	abstract public void onProfile(int member_pk);
    	abstract public void onDelete(ImagesVersion10002 datas);
    	abstract public void onReport(ImagesVersion10002 datas);
    	
    	abstract public void onLike(int image_pk);
    	abstract public void onCommentEmoction(int image_pk);
    	abstract public void onCommentDrawing(int image_pk);
    	abstract public void onShare(int image_pk);

    	abstract public void onListLike(int image_pk);
    	abstract public void onListCommnet(int image_pk);
    	abstract public void onListScrap(int image_pk);
        
    }
    public void setOnMyImageOneListItemListener(onMyImageOneListItemListener listener) {
    	this.mListener = listener;
    }
    
	/**
	 * The order matters: addViews assigns the view fields that addViewsEventLisener and setDefault
	 * then use, and mImageLoader is the shared Universal Image Loader instance.
	 */
	public MyImageOneListItemSetter(Context context, FragmentManager fragment) {
		super(context);
		mContext = context;
		mFragmentManager = fragment;
		mImageLoader = ImageLoader.getInstance();
		addViews();
		addViewsEventLisener();
		
       	setDefault();
	}
	private void addViews() {
		// With a root given, inflate attaches the layout as a child of this view and returns that
		// root, so every lookup below searches the children of this row.
		mView = LayoutInflater.from(mContext).inflate(R.layout.item_profile_one, this);
		mIVprofileThumb = (ImageView) mView.findViewById(R.id.iv_profile_thumb);
		mTVprofileNick= (TextView) mView.findViewById(R.id.tv_profile_nick);
		mIVprofileNationalFlag= (ImageView) mView.findViewById(R.id.iv_profile_national_flag);
		mIVprofileFriendState= (ImageView) mView.findViewById(R.id.iv_profile_friend_state);
		
		mTVdrawingDate= (TextView) mView.findViewById(R.id.tv_drawing_date);
		mTVdrawingMyDate= (TextView) mView.findViewById(R.id.tv_drawing_my_date);
		mIVdrawing = (ImageView) mView.findViewById(R.id.iv_drawing);
		
		mLLtop = (LinearLayout) mView.findViewById(R.id.ll_profile_top);
		mLLmyTop = (LinearLayout) mView.findViewById(R.id.ll_profile_my_top);
		
		mLLlike = (LinearLayout) mView.findViewById(R.id.ll_list_like);
		mLLcomment = (LinearLayout) mView.findViewById(R.id.ll_list_comment);
		mLLscrap = (LinearLayout) mView.findViewById(R.id.ll_list_scrap);
		mLLmore = (LinearLayout) mView.findViewById(R.id.ll_more);
		
		mIBlistLike = (ImageButton) mView.findViewById(R.id.ib_list_like);
		mIBlistComment = (ImageButton) mView.findViewById(R.id.ib_list_comment);
		mIBlistScrap = (ImageButton) mView.findViewById(R.id.ib_list_scrap);

		mTVnumLike = (TextView) mView.findViewById(R.id.tv_num_like);
		mTVnumComment = (TextView) mView.findViewById(R.id.tv_num_comment);
		mTVnumScrap = (TextView) mView.findViewById(R.id.tv_num_scrap);

		mIBmore = (ImageButton) mView.findViewById(R.id.ib_more);

		mIBlike = (ImageButton) mView.findViewById(R.id.ib_like);
		mIBcommentEmoticon = (ImageButton) mView.findViewById(R.id.ib_comment_emoticon);
		mIBcommentDrawing = (ImageButton) mView.findViewById(R.id.ib_comment_drawing);
		mIBshare = (ImageButton) mView.findViewById(R.id.ib_share);
		
		mRLcontent = (RelativeLayout) mView.findViewById(R.id.rl_content);
		mLLtopLine = (LinearLayout) mView.findViewById(R.id.ll_top_line);
		mLLbottomLine = (LinearLayout) mView.findViewById(R.id.ll_bottom_line);
	}
	private void addViewsEventLisener() {
    	//클릭이벤트 넣자
    	mIVdrawing.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				if(mListener!=null){
					mListener.onMyImageOneListItemSelected(mDatas);
				}
			}
        });
    	mIBlike.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				if(mListener!=null){
					mListener.onLike(mDatas.imagePk);
				}
			}
        });
    	mIBcommentDrawing.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				if(mListener!=null){
					mListener.onCommentDrawing(mDatas.imagePk);
				}
			}
        });
    	mIBcommentEmoticon.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				if(mListener!=null){
					mListener.onCommentEmoction(mDatas.imagePk);
				}
			}
        });
    	mIBshare.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				if(mListener!=null){
					mListener.onShare(mDatas.imagePk);
				}
			}
        });
    	// The list buttons fire only when the matching count is non-zero, so tapping a zero count
    	// does nothing; comments are gated on the emotion count.
    	mIBlistLike.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				if(mListener!=null && mDatas.like !=0){
					mListener.onListLike(mDatas.imagePk);
				}
			}
        });
    	mIBlistComment.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				if(mListener!=null && mDatas.emotion!=0){
					mListener.onListCommnet(mDatas.imagePk);
				}
			}
        });
    	mIBlistScrap.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				if(mListener!=null && mDatas.scrap!=0){
					mListener.onListScrap(mDatas.imagePk);
				}
			}
        });
    	// The more button and its surrounding container both route to goMore, so either one gives
    	// the same delete-or-report choice.
    	mIBmore.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				goMore();
			}
        });
    	// The container layouts repeat the guards of their buttons, giving a larger tap area with
    	// the same zero-count rule.
    	mLLlike.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				if(mListener!=null && mDatas.like !=0){
					mListener.onListLike(mDatas.imagePk);
				}
			}
        });
    	mLLcomment.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				if(mListener!=null && mDatas.emotion!=0){
					mListener.onListCommnet(mDatas.imagePk);
				}
			}
        });
    	mLLscrap.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				if(mListener!=null && mDatas.scrap!=0){
					mListener.onListScrap(mDatas.imagePk);
				}
			}
        });
    	mLLmore.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				goMore();
			}
        });
	}

	/**
	 * The row starts with the own-post header, the divider lines visible and the content block's
	 * top margin at zero.
	 */
	private void setDefault(){
		setProfileTop(true);
	}

	private void setProfileTop(boolean isMy){
		if(isMy){
			mLLtop.setVisibility(View.GONE);
			mLLmyTop.setVisibility(View.VISIBLE);
			// The cast assumes the content block's parent is a LinearLayout; the margin is changed
			// on the existing params object.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRLcontent.getLayoutParams();
			layoutParams.topMargin=0;
			mLLbottomLine.setVisibility(View.VISIBLE);
			mLLtopLine.setVisibility(View.VISIBLE);
		}else{
			mLLtop.setVisibility(View.VISIBLE);
			mLLmyTop.setVisibility(View.GONE);
			mLLbottomLine.setVisibility(View.GONE);
			mLLtopLine.setVisibility(View.GONE);
		}
	}
	
	public void setDatas(ImagesVersion10002 datas){
		mDatas = datas;
		
		// The tag holds the converted URL of the last requested thumbnail, so binding the same
		// user path twice skips the second request; a null path leaves the previous thumbnail in
		// place.
		if(mDatas.userImagePath!=null &&(mIVprofileThumb.getTag()== null || !mIVprofileThumb.getTag().equals(ConvertImage.convertPrettyForLambda(mDatas.userImagePath)))){
	        mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(mDatas.userImagePath), mIVprofileThumb, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener(){
	               @Override
	                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	                        // If the converted URL fails with an I/O error and contains the given
	                        // prefix, the load is retried once with the raw userImagePath; other
	                        // failure types are not retried.
	                        if (FailReason.FailType.IO_ERROR == failReason.getType() && ( imageUri.indexOf("https://t")!=-1 )) {
	                        	mImageLoader.displayImage(mDatas.userImagePath ,(ImageView)view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
	                    }
	                }
	        }); 
			// The tag is set as soon as the request is issued, not when it finishes, so a later
			// bind with the same path skips the load even if this one failed.
			mIVprofileThumb.setTag(ConvertImage.convertPrettyForLambda(mDatas.userImagePath));
		}
		
		mTVprofileNick.setText(datas.nick);
		// -1 hides the badge, 0 shows the off icon, and any other value, including other
		// negatives, shows the on icon.
		if(datas.myFriend== -1){
			mIVprofileFriendState.setVisibility(View.GONE);
		}else if(datas.myFriend == 0){
			mIVprofileFriendState.setVisibility(View.VISIBLE);
			mIVprofileFriendState.setImageResource(R.drawable.img_profile_friend_off);
		}else{
			mIVprofileFriendState.setVisibility(View.VISIBLE);
			mIVprofileFriendState.setImageResource(R.drawable.img_profile_friend_on);
		}
		
		mTVdrawingDate.setText(ConvertDate.relativeTime(datas.datetime));
		// Both header variants show the same relative time, so whichever header is visible stays
		// correct.
		mTVdrawingMyDate.setText(mTVdrawingDate.getText());
		String prettyImage = datas.galleryImagePath;
		// Unlike the thumbnail, this tag is set only in onLoadingComplete, so a failed or
		// cancelled load keeps the old tag and the next bind with the same path tries again.
		if(prettyImage != null && (mIVdrawing.getTag()== null || !mIVdrawing.getTag().equals(prettyImage))){
	        mImageLoader.displayImage(prettyImage, mIVdrawing, ImageLoaderManager.getInstance().getDisplayImageOptions(), new ImageLoadingListener(){
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					changeLayout(loadedImage);
					mIVdrawing.setTag(imageUri); 
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		
		// Each count is capped for display: 1000 shows as "999+" and 999 shows as "999".
		if(datas.like >999){
			mTVnumLike.setText("999+");
		}else{
			mTVnumLike.setText(""+datas.like);
		}
		if(datas.emotion >999){
			mTVnumComment.setText("999+");
		}else{
			mTVnumComment.setText(""+datas.emotion);
		}
		if(datas.scrap >999){
			mTVnumScrap.setText("999+");
		}else{
			mTVnumScrap.setText(""+datas.scrap);
		}
		// The icon follows the same myFriend test as goMore, so the picture matches the action a
		// tap will take.
		if(datas.myFriend== -1){
			mIBmore.setBackgroundResource(R.drawable.img_detail_delete);
		}else{
			mIBmore.setBackgroundResource(R.drawable.img_detail_report);
		}
	}
	
    /**
     * The bitmap's own size is ignored; the image is made a square as wide as the display, so a
     * width of 1080 gives 1080 by 1080. The cast assumes the parent is a RelativeLayout.
     */
    private void changeLayout(Bitmap image){
    	int resize = Display.getDisplayWidth();
    	
		RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawing.getLayoutParams();
		lpImage.width = resize;
		lpImage.height = resize;
		mIVdrawing.setLayoutParams(lpImage);
    }
    /**
     * -1 marks the viewer's own post, so the record goes to onDelete; any other value sends it to
     * onReport.
     */
    private void goMore(){
		if(mListener!=null){
			if(mDatas.myFriend== -1){
				//자신의 글 삭제
				mListener.onDelete(mDatas);
			}else{
				//신고
				mListener.onReport(mDatas);
			}
		}
    }
}
