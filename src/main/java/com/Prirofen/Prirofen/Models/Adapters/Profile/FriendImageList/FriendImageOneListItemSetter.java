/*
 * Renders one friend's gallery image as a list row and turns taps on it into callbacks. The row
 * inflates item_profile_one into itself, finds its child views once, attaches click handlers, and
 * fills them from an ImagesVersion10002 record in setDatas. Every handler reads mDatas, so
 * setDatas must run before the row can be tapped. Loading the drawing image resizes its view to
 * the screen width and tints the header from the image's palette. The more button opens a dialog
 * chain through the FragmentManager that ends in a delete or report callback, chosen by myFriend.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.FriendImageList;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;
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
import com.Prirofen.Prirofen.Utils.Color.ColorTools;
import com.Prirofen.Prirofen.Utils.CustomViews.RoundImage.RoundedImageView;
import com.Prirofen.Prirofen.Utils.DialogManager.CheckDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.DeleteReportDialog;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Utils.Time.ConvertDate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The class is itself the row's root LinearLayout; the inflated layout becomes its child, so
 * callers add this object straight into a list.
 */
public class FriendImageOneListItemSetter extends LinearLayout {
	
	private Context mContext;
	private View mView;
	private RoundedImageView mIVprofileThumb;
	private TextView mTVprofileNick;
	private ImageView mIVprofileNationalFlag;
	private ImageView mIVprofileFriendState;
	private TextView mTVdrawingDate;
	private TextView mTVdrawingMyDate;
	private ImageView mIVdrawing;
	
	private LinearLayout mLLtop;
	private LinearLayout mLLmyTop;
	
	private LinearLayout mLLlike;
	private LinearLayout mLLcomment;
	private LinearLayout mLLscrap;
	private LinearLayout mLLmore;
	private ImageButton mIBlistLike;
	private ImageButton mIBlistComment;
	private ImageButton mIBlistScrap;
	private ImageButton mIBmore;
	
	private TextView mTVnumLike;
	private TextView mTVnumComment;
	private TextView mTVnumScrap;
	
	private ImageButton mIBlike;
	private ImageButton mIBcommentEmoticon;
	private ImageButton mIBcommentDrawing;
	private ImageButton mIBshare;

	/**
	 * Record currently shown; it is null until setDatas runs, and every click handler dereferences
	 * it.
	 */
	private ImagesVersion10002 mDatas;
	private FragmentManager mFragmentManager;
	private ImageLoader mImageLoader;
	/**
	 * Set to the drawing bitmap each time the drawing finishes loading, so it follows the latest
	 * completed load.
	 */
	private Bitmap mShareBitmap;
	
	private onFriendImageOneListItemListener mListener;
	/**
	 * Image-level callbacks receive imagePk and user-level ones (onFriend, onUnFriend, onProfile)
	 * receive userPk, both taken from mDatas at tap time.
	 */
	public interface onFriendImageOneListItemListener{
		
		public void onMyImageOneListItemSelected(int imagePk);
		
		public void onLike(int imagePk);
		public void onListLike(int imagePk);
		public void onListCommnet(int imagePk);
		public void onListScrap(int imagePk);
		public void onFriend(int userPk);
		public void onUnFriend(int userPk);
		public void onProfile(int userPk);
		public void onCommentDrawing(int imagePk);
		public void onCommentEmoction(int imagePk);
		public void onShare(int imagePk);
		
		public void onReport(int imagePk);
		public void onDelete(int imagePk);
		
	}
	
	public void setOnFriendImageOneListItemListener(onFriendImageOneListItemListener listener){
		mListener = listener;
	}

	/**
	 * The order matters: addViews fills the view fields that addViewsEventLisener and setDefault
	 * then use, so swapping them would throw a NullPointerException.
	 */
	public FriendImageOneListItemSetter(Context context, FragmentManager fragmentManager) {
		super(context);

		mContext = context;
		mFragmentManager = fragmentManager;
		mImageLoader = ImageLoader.getInstance();
		
		addViews();
		addViewsEventLisener();
		setDefault();
		
	}

	private void addViews(){
		// With a non-null root, inflate attaches the layout to this view and returns that root, so
		// mView refers to this row rather than to a separate child.
		mView = LayoutInflater.from(mContext).inflate(R.layout.item_profile_one, this);
		
		mIVprofileThumb = (RoundedImageView) mView.findViewById(R.id.iv_profile_thumb);
		mTVprofileNick = (TextView)mView.findViewById(R.id.tv_profile_nick);
		mIVprofileNationalFlag = (ImageView) mView.findViewById(R.id.iv_profile_national_flag);
		mIVprofileFriendState = (ImageView) mView.findViewById(R.id.iv_profile_friend_state);
		mTVdrawingDate = (TextView) mView.findViewById(R.id.tv_drawing_date);
		mTVdrawingMyDate = (TextView) mView.findViewById(R.id.tv_drawing_my_date);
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
		
	}

	private void addViewsEventLisener(){
		
		mIVdrawing.setOnClickListener(new OnOneClickListener() {
			
			@Override
			public void onOneClick(View v) {
			
				if(mListener != null){
					mListener.onMyImageOneListItemSelected(mDatas.imagePk);
				}

			}
		});
		
		mIBlike.setOnClickListener(new OnOneClickListener() {
			
			@Override
			public void onOneClick(View v) {
				if(mListener != null){
					mListener.onLike(mDatas.imagePk);
				}
			}
		});

		mIBcommentDrawing.setOnClickListener(new OnOneClickListener() {
			
			@Override
			public void onOneClick(View v) {
				
				if(mListener != null){
					mListener.onCommentDrawing(mDatas.imagePk);
				}
			}
		});
		
		mIBcommentEmoticon.setOnClickListener(new OnOneClickListener() {
			
			@Override
			public void onOneClick(View v) {

				if(mListener != null){
					mListener.onCommentEmoction(mDatas.imagePk);
				}
			}
		});
		
		mIBshare.setOnClickListener(new OnOneClickListener() {
			
			@Override
			public void onOneClick(View v) {
				
				if(mListener != null){
					mListener.onShare(mDatas.imagePk);
				}
			}
		});
		
		mIBlistLike.setOnClickListener(new OnOneClickListener() {
			
			@Override
			public void onOneClick(View v) {
				// The like list opens only when the like count is nonzero; with like == 0 the tap
				// does nothing, and the same guard applies to the comment (emotion) and scrap
				// buttons.
				if(mListener != null && mDatas.like != 0){
					mListener.onListLike(mDatas.imagePk);
				}
			}
		});
		
		mIBlistComment.setOnClickListener(new OnOneClickListener() {
			
			@Override
			public void onOneClick(View v) {
				if(mListener != null && mDatas.emotion != 0){
					mListener.onListCommnet(mDatas.imagePk);
				}
			}
		});
		
		mIBlistScrap.setOnClickListener(new OnOneClickListener() {
			
			@Override
			public void onOneClick(View v) {
				if(mListener != null && mDatas.scrap != 0){
					mListener.onListScrap(mDatas.imagePk);
				}
			}
		});
		
		mIBmore.setOnClickListener(new OnOneClickListener() {
			
			@Override
			public void onOneClick(View v) {

				goMore();
			}
		});
		
		// The surrounding containers repeat the guards of their buttons, so a tap on the count
		// area behaves the same as a tap on the icon.
		mLLlike.setOnClickListener(new OnOneClickListener() {
			
			@Override
			public void onOneClick(View v) {
				
				if(mListener != null && mDatas.like != 0){
					mListener.onListLike(mDatas.imagePk);
				}
			}
		});
		
		mLLcomment.setOnClickListener(new OnOneClickListener() {
			
			@Override
			public void onOneClick(View v) {
				
				if(mListener != null && mDatas.emotion != 0){
					mListener.onListCommnet(mDatas.imagePk);
				}
			}
		});
		
		mLLscrap.setOnClickListener(new OnOneClickListener() {
			
			@Override
			public void onOneClick(View v) {
			
				if(mListener != null && mDatas.scrap != 0){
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
		
		mIVprofileFriendState.setOnClickListener(new OnOneClickListener() {
			
			@Override
			public void onOneClick(View v) {

				// myFriend == 0 sends a friend request and plays the friend sound even when no
				// listener is set; any other value sends an unfriend. setDatas hides this icon
				// when myFriend is -1, so that value cannot reach here through a visible tap.
				if(mDatas.myFriend == 0){
					if(mListener != null){
						mListener.onFriend(mDatas.userPk);
					}
					Sound.getInstance().loadPlaySFX(R.raw.friend);
					
				}else{
					if(mListener != null){
						mListener.onUnFriend(mDatas.userPk);
					}
				}
			}
		});
		
		// The thumbnail, nickname and flag all route to onProfile with the same userPk.
		mIVprofileThumb.setOnClickListener(new OnOneClickListener() {
			
			@Override
			public void onOneClick(View v) {

				if(mListener != null){
					mListener.onProfile(mDatas.userPk);
				}
			}
		});
		
		mTVprofileNick.setOnClickListener(new OnOneClickListener() {
			
			@Override
			public void onOneClick(View v) {

				if(mListener != null){
					mListener.onProfile(mDatas.userPk);
				}
			}
		});
		
		mIVprofileNationalFlag.setOnClickListener(new OnOneClickListener() {
			
			@Override
			public void onOneClick(View v) {

				if(mListener != null){
					mListener.onProfile(mDatas.userPk);
				}
			}
		});
		
	}
	
	/**
	 * Starts with the standard header shown and the my-header hidden, before any data arrives.
	 */
	private void setDefault(){

		setProfileTop(false);
		mIVprofileThumb.setCornerRadius(R.dimen.profile_radius);
		
	}
	
	/**
	 * Keeps exactly one of the two header layouts visible.
	 */
	private void setProfileTop(boolean isMy){
		
		if(isMy){
			mLLtop.setVisibility(View.GONE);
			mLLmyTop.setVisibility(View.VISIBLE);
		}else{
			mLLtop.setVisibility(View.VISIBLE);
			mLLmyTop.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Replaces the record for this row. Every view it touches is set on each call, so a reused row
	 * loses the previous record's state, apart from the header color noted below.
	 */
	public void setDatas(ImagesVersion10002 datas){
		
		mDatas = datas;

		if(datas.userImagePath != null){
			// The thumbnail first loads from the converted path. The fallback retry uses a plain
			// listener, so a second failure does not trigger another retry.
			String thumbProfileImage = ConvertImage.convertPrettyForLambda(datas.userImagePath);
			mImageLoader.displayImage(thumbProfileImage, mIVprofileThumb, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener(){
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					// fall back to the original image when the converted thumbnail cannot be loaded
					if(FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1){
						// The retry reads mDatas at failure time, not the datas passed to this
						// call.
						mImageLoader.displayImage(mDatas.userImagePath, (ImageView)view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
					}
				}
			});
		}else{
			// A null URI lets the image loader apply its empty-image handling to the thumbnail
			// instead of keeping the previous record's picture.
			mImageLoader.displayImage(null, mIVprofileThumb, ImageLoaderManager.getInstance().getDisplayImageOptions());
		}
		mTVprofileNick.setText(datas.nick);
		// The drawable name is built from the national code, for example national "kr" gives
		// img_profile_flag_kr. getIdentifier returns 0 when no such drawable exists, and
		// setBackgroundResource(0) then clears the flag.
		int flagRes = MyApplication.getContext().getResources().getIdentifier( "img_profile_flag_" + datas.national, "drawable", MyApplication.getContext().getPackageName() );
		mIVprofileNationalFlag.setBackgroundResource(flagRes);
		
		// myFriend has three cases: -1 hides the friend icon, 0 shows the off icon, and any other
		// value shows the on icon. The same -1 test chooses the more icon below and the dialog
		// branch in goMore.
		if(datas.myFriend == -1){
			mIVprofileFriendState.setVisibility(View.GONE);
		}else if(datas.myFriend == 0){
			mIVprofileFriendState.setVisibility(View.VISIBLE);
			mIVprofileFriendState.setImageResource(R.drawable.img_gallery_friend_off);
		}else{
			mIVprofileFriendState.setVisibility(View.VISIBLE);
			mIVprofileFriendState.setImageResource(R.drawable.img_gallery_friend_on);
		}
		// The date is shown relative to now, so it is computed once per bind and is not refreshed
		// while the row stays on screen.
		mTVdrawingDate.setText(ConvertDate.relativeTime(datas.datetime));

		String prettyImage = datas.galleryImagePath;
		
		// Unlike the thumbnail, the gallery path is passed to the loader unconverted, and load
		// failures are ignored.
		mImageLoader.displayImage(prettyImage, mIVdrawing, ImageLoaderManager.getInstance().getDisplayImageOptions(), new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) { }
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				
				// Once the bitmap arrives, its size drives the view's layout and its palette
				// drives the header color.
				mShareBitmap = loadedImage;
				changeLayout(loadedImage);
				// The palette is generated synchronously in this callback. When no dark vibrant
				// swatch is found, the header keeps whatever background color it already had,
				// which on a reused row can be the previous image's color.
				Palette palette = Palette.generate(loadedImage);
				mLLtop.setVisibility(View.VISIBLE);
				if (palette.getDarkVibrantSwatch() != null) {
					mLLtop.setBackgroundColor(ColorTools.toRGB(palette
							.getDarkVibrantSwatch().getRgb()));
				}

			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) { }
		});
		
		// Concatenating with "" and String.valueOf give the same text; a count of 0 is shown as
		// "0".
		mTVnumLike.setText("" + datas.like);
		mTVnumComment.setText(String.valueOf(datas.emotion));
		mTVnumScrap.setText("" + datas.scrap);
		
		// The icon mirrors the branch goMore takes: delete for myFriend == -1 and report
		// otherwise.
		if(datas.myFriend == -1){
			mIBmore.setBackgroundResource(R.drawable.img_detail_delete);
		}else{
			mIBmore.setBackgroundResource(R.drawable.img_detail_report);
		}
	}
	
	/**
	 * Scales the image view to the full display width while keeping the bitmap's aspect ratio. For
	 * example, a 1080-pixel display and a 600x400 bitmap give a height of 1080 * 400 / 600 = 720.
	 * Multiplying before dividing keeps integer precision. The layout parameters are cast to
	 * RelativeLayout's type, so the drawing's parent in the layout must be a RelativeLayout.
	 */
	private void changeLayout(Bitmap image) {
		
		int resize = Display.getDisplayWidth();
		
		RelativeLayout.LayoutParams lpImage = (android.widget.RelativeLayout.LayoutParams) mIVdrawing.getLayoutParams();
		
		int width = image.getWidth();
		int height = image.getHeight();
		
		lpImage.width = resize;
		lpImage.height = resize * height / width;

		mIVdrawing.setLayoutParams(lpImage);
	}
	
	/**
	 * Does nothing when no listener is set. Otherwise it opens DeleteReportDialog; choosing its
	 * action opens a CheckDialog, and OK sends onDelete (myFriend == -1) or onReport (other
	 * values). The numeric arguments are passed to the dialogs as they are.
	 */
	private void goMore(){
		if(mListener != null){
		if(mDatas.myFriend == -1){
			final DeleteReportDialog mDeleteReportDialog = DeleteReportDialog.newInstance(0);
			// The listener is attached after show(); the fragment transaction runs later, so it is
			// in place before the user can tap.
			mDeleteReportDialog.show(mFragmentManager, "deleteReportDialog");
			mDeleteReportDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
				
				@Override
				public void onDeleteReport() {
					final CheckDialog mCheckDialog = CheckDialog.newInstance(0);
					mCheckDialog.show(mFragmentManager, "CommentDeleteDialog");
					mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
						
						@Override
						public void onOk() {
							
							// The null check on mListener happened when goMore ran; OK reads the
							// field again at that later moment.
							mListener.onDelete(mDatas.imagePk);
						}
						
						@Override
						public void onCancel() { }
					});
				}
			});
		}else{
			final DeleteReportDialog mDeleteReportDialog = DeleteReportDialog.newInstance(1);
			mDeleteReportDialog.show(mFragmentManager, "deleteReportDialog");
			mDeleteReportDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
				
				@Override
				public void onDeleteReport() {

					// The report confirmation also receives the record's myReport and state
					// values, read from mDatas when the first dialog's action is chosen.
					final CheckDialog mCheckDialog = CheckDialog.newInstance(2, mDatas.myReport, mDatas.state);
					mCheckDialog.show(mFragmentManager, "checkDialog");
					mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
						
						@Override
						public void onOk() {
							
							mListener.onReport(mDatas.imagePk);
						}
						
						@Override
						public void onCancel() { }
					});
				}
			});
		}
		}
	}
	
}
