/*
 * Builds one row of a profile image list: it inflates a shared item layout and fills it from an
 * ImagesVersion10002 record. The row shows the author's thumbnail, nickname, flag and friend
 * state, the date, the drawing, and like, comment and scrap counts. The constructor finds the
 * child views, wires their click handlers and applies the default top layout, in that order.
 * setDatas binds a record and uses view tags to avoid reloading an image that is already shown.
 * Each tap is passed on to an optional onScrapImageOneListItemListener, using the record from the
 * latest setDatas call.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.ScrapImageList;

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
 * A LinearLayout that holds the inflated item layout directly, so the row can be reused by calling
 * setDatas again with another record.
 */
public class ScrapImageOneListItemSetter extends LinearLayout {
    /**
     * May stay null; every handler that uses it checks it first, so with no listener most taps do
     * nothing, though a friend tap still plays its sound.
     */
    private onScrapImageOneListItemListener mListener;
    /**
     * Can be set or replaced at any time, because each handler reads this field when the tap
     * happens, not when it was wired.
     */
    public void setOnFriendImageOneListItemListener(onScrapImageOneListItemListener a_listener) {
        mListener = a_listener;
    }

    private View mView;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private ImageLoader mImageLoader;

    private LinearLayout mLLtopLine;
    private LinearLayout mLLtop;
    private LinearLayout mLLmyTop;
    private RelativeLayout mRLcontent;
    private LinearLayout mLLbottomLine;

    private RoundedImageView mIVprofileThumb;
    private TextView mTVprofileNick;
    private ImageView mIVprofileNationalFlag;
    private ImageView mIVprofileFriendState;
    private TextView mTVdrawingDate;
    private TextView mTVdrawingMyDate;
    private ImageView mIVdrawing;

    private LinearLayout mLLlike;
    private LinearLayout mLLcomment;
    private LinearLayout mLLscrap;
    private LinearLayout mLLmore;
    private ImageButton mIBlistLike;
    private ImageButton mIBlistComment;
    private ImageButton mIBlistScrap;
    private TextView mTVnumLike;
    private TextView mTVnumComment;
    private TextView mTVnumScrap;
    private ImageButton mIBmore;

    private ImageButton mIBlike;
    private ImageButton mIBcommentEmoticon;
    private ImageButton mIBcommentDrawing;
    private ImageButton mIBshare;



    /**
     * The record from the latest setDatas call. Handlers read it at tap time, so a reused row
     * reports the record it now shows; taps that read it need setDatas to have run.
     */
    private ImagesVersion10002 mDatas;

    /**
     * addViews must run first because the listener wiring and setDefault both use the view fields
     * it assigns.
     */
    public ScrapImageOneListItemSetter(Context context, FragmentManager fragmentManager) {
        super(context);

        mContext = context;
        mFragmentManager = fragmentManager;
        mImageLoader = ImageLoader.getInstance();

        addViews();
        addViewsEventLisener();

        setDefault();
    }

    private void addViews(){

        // Inflating with this as the root attaches the layout's children to this LinearLayout and
        // returns the root, so mView is this view itself.
        mView = LayoutInflater.from(mContext).inflate(R.layout.item_profile_one,this);

        mIVprofileThumb = (RoundedImageView) mView.findViewById(R.id.iv_profile_thumb);
        mTVprofileNick = (TextView) mView.findViewById(R.id.tv_profile_nick);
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

        mRLcontent = (RelativeLayout) mView.findViewById(R.id.rl_content);
        mLLtopLine = (LinearLayout) mView.findViewById(R.id.ll_top_line);
        mLLbottomLine = (LinearLayout) mView.findViewById(R.id.ll_bottom_line);

    }

    /**
     * Each tappable view calls a listener method with the record's image or user key; the list
     * buttons and their surrounding layouts share the same calls so a tap on either area works.
     */
    private void addViewsEventLisener(){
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



        mIBlistLike.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The list of likers opens only when the like count is nonzero; comment uses
                // emotion and scrap uses scrap in the same way.
                if(mListener!=null && mDatas.like!=0){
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

        mIBmore.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Delete or report is chosen inside goMore from myFriend, so the more button and
                // its layout behave the same.
                goMore();
            }
        });


        // Repeats the button handlers for the enclosing layouts, with the same zero-count guards.
        mLLlike.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mListener!=null && mDatas.like!=0){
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


        mIVprofileFriendState.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // myFriend 0 sends onFriend and plays the friend sound; any other value sends
                // onUnFriend. setDatas hides this icon when myFriend is -1, so in practice a tap
                // arrives only for the other values.
                if(mDatas.myFriend==0){
                    if(mListener!=null){
                        mListener.onFriend(mDatas.userPk);
                    }
                    Sound.getInstance().loadPlaySFX(R.raw.friend);
                }else{
                    if(mListener!=null){
                        mListener.onUnFriend(mDatas.userPk);
                    }
                }
            }
        });

        // Uses a plain OnClickListener, unlike the other handlers, which use OnOneClickListener.
        mIVprofileThumb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    mListener.onProfile(mDatas.userPk);
                }
            }
        });

    }

    /**
     * Rows start in the non-own layout: normal top bar shown, divider lines hidden.
     */
    private void setDefault(){
        //profile
        setProfileTop(false);
        mIVprofileThumb.setCornerRadius(R.dimen.profile_radius);


    }

    /**
     * With true, the own-item top replaces the normal top, the content's top margin is set to zero
     * and both divider lines are shown; with false, the normal top is shown, the lines are hidden
     * and the margin is left as it is.
     */
    private void setProfileTop(boolean isMy){
        if(isMy){
            mLLtop.setVisibility(View.GONE);
            mLLmyTop.setVisibility(View.VISIBLE);
            //나와의 약속 불러올때 변경되는 내용
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRLcontent.getLayoutParams();
            lp.topMargin=0;
            mLLbottomLine.setVisibility(View.VISIBLE);
            mLLtopLine.setVisibility(View.VISIBLE);
        }else{
            mLLtop.setVisibility(View.VISIBLE);
            mLLmyTop.setVisibility(View.GONE);
            //친구의 약속 불러올때 변경되는 내용

            mLLbottomLine.setVisibility(View.GONE);
            mLLtopLine.setVisibility(View.GONE);
        }

    }

    /**
     * Binds one record to every child view; it can be called again on the same row, and images
     * reload only when their path changes.
     */
    public void setDatas(ImagesVersion10002 datas) {

        mDatas =datas;

        //profile
        if(mDatas.userImagePath!=null && (mIVprofileThumb.getTag()==null || !mIVprofileThumb.getTag().equals(ConvertImage.convertPrettyForLambda(mDatas.userImagePath)))) {
            mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(mDatas.userImagePath), mIVprofileThumb, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // After an IO error on a converted URL containing that prefix, the raw path is
                    // tried once; the retry's listener is empty, so it never falls back again.
                    if (FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t")!=-1) {
                        mImageLoader.displayImage(mDatas.userImagePath, (ImageView) view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                    }
                }
            });
            // The tag is set when the load starts, not when it succeeds, so rebinding the same
            // path after a failure does not start another load.
            mIVprofileThumb.setTag(ConvertImage.convertPrettyForLambda(mDatas.userImagePath));
        } else if(mDatas.userImagePath == null) {
            mImageLoader.displayImage(null, mIVprofileThumb, ImageLoaderManager.getInstance().getDisplayImageOptions());
            mIVprofileThumb.setTag(null);
        }

        mTVprofileNick.setText(mDatas.nick);

        // The drawable name joins a prefix with national; national 3 looks up
        // "img_profile_flag_3". A missing drawable gives 0, and setBackgroundResource(0) removes
        // the background.
        int picID = MyApplication.getContext().getResources().
                getIdentifier("img_profile_flag_"+mDatas.national, "drawable",  MyApplication.getContext().getPackageName());
        mIVprofileNationalFlag.setBackgroundResource(picID);

        //1:쌍방친구  0:친구아님 -1:자기자신
        if(mDatas.myFriend == -1){
            mIVprofileFriendState.setVisibility(View.GONE);
        }else if (mDatas.myFriend == 0) {
            mIVprofileFriendState.setVisibility(View.VISIBLE);
            mIVprofileFriendState.setImageResource(R.drawable.img_gallery_friend_off);
        }else{
            mIVprofileFriendState.setVisibility(View.VISIBLE);
            mIVprofileFriendState.setImageResource(R.drawable.img_gallery_friend_on);
        }

        mTVdrawingDate.setText(ConvertDate.relativeTime(mDatas.datetime));


        // The gallery path is used as given, without the conversion applied to the thumbnail path.
        String prettyImage = datas.galleryImagePath;
        // Same tag check as the thumbnail, but a null path leaves the previous drawing and tag in
        // place.
        if(prettyImage!=null && (mIVdrawing.getTag()==null || !mIVdrawing.getTag().equals(prettyImage))) {
            mImageLoader.displayImage(prettyImage, mIVdrawing, ImageLoaderManager.getInstance().getDisplayImageOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {


                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // Runs only after a successful load: it sizes the drawing square, then tints
                    // the top bar from the image's colours.
                    changeLayout(loadedImage);

                    Palette palette = Palette.generate(loadedImage);
                    mLLtop.setVisibility(View.VISIBLE);
                    // The top bar is always made visible here, but its colour changes only when
                    // Palette finds a dark vibrant swatch; otherwise it keeps its current
                    // background.
                    if(palette.getDarkVibrantSwatch()!=null)mLLtop.setBackgroundColor(ColorTools.toRGB(palette.getDarkVibrantSwatch().getRgb()));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            mIVdrawing.setTag(prettyImage);
        }

        // Counts above 999 show as "999+"; 1000 shows "999+" and 999 shows "999". Comments and
        // scraps use the same rule below.
        if(mDatas.like>999){
            mTVnumLike.setText("999+");
        }else{
            mTVnumLike.setText(""+datas.like);
        }

        if(mDatas.emotion>999){
            mTVnumComment.setText("999+");
        }else{
            mTVnumComment.setText(""+datas.emotion);
        }

        if(mDatas.scrap>999){
            mTVnumScrap.setText("999+");
        }else{
            mTVnumScrap.setText(""+datas.scrap);
        }
        // The more icon follows the same myFriend test that goMore uses, so the icon matches the
        // action a tap performs.
        if(mDatas.myFriend==-1) {
            mIBmore.setBackgroundResource(R.drawable.img_detail_delete);
        }else{
            mIBmore.setBackgroundResource(R.drawable.img_detail_report);
        }
    }


    /**
     * The size comes from the display width alone, so on a display 1080 wide the drawing is laid
     * out at 1080 by 1080.
     */
    private void changeLayout(Bitmap a_bitmap){

        int resize = Display.getDisplayWidth();
        RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawing.getLayoutParams();
        lpImage.width = resize;
        lpImage.height = resize;
        mIVdrawing.setLayoutParams(lpImage);
    }


    /**
     * On your own item (myFriend -1) the listener gets a delete request; on anyone else's it gets
     * a report request. Both receive the whole record.
     */
    private void goMore(){
        if (mListener != null) {

            if(mDatas.myFriend==-1) {
                mListener.onDelete(mDatas);
            }else{
                mListener.onReport(mDatas);
            }
        }
    }


    /**
     * Callbacks for a row's taps. User keys go to the friend and profile methods, image keys go to
     * the action and list methods, and report, delete and selection get the whole record.
     */
    public interface onScrapImageOneListItemListener{
        public void onMyImageOneListItemSelected(ImagesVersion10002 a_datas);
        public void onFriend(int a_userPk);
        public void onUnFriend(int a_userPk);
        public void onProfile(int a_userPk);
        public void onLike(int a_imagePk);
        public void onCommentDrawing(int a_imagePk);
        public void onCommentEmoction(int a_imagePk);
        public void onShare(int a_imagePk);


        public void onListLike(int a_imagePk);
        public void onListCommnet(int a_imagePk);
        public void onListScrap(int a_imagePk);

        public void onReport(ImagesVersion10002 a_datas);
        public void onDelete(ImagesVersion10002 a_datas);
    }


}
