/*
 * Renders one recommended-user row with a profile picture, nickname, friend toggle, country flag,
 * voice-record button and three gallery thumbnail slots. Taps on these become OnRecommendListener
 * calls that carry the user's pk or the chosen Images entry. The constructor inflates the layout,
 * wires the click handlers and sizes the thumbnail frames once. setData then rebinds every element
 * for whichever user the recycled row now shows. When a user has no imageArray yet, requestImage
 * fetches it over JSON-RPC on a background thread and then calls setImage, which posts its view
 * changes to the UI thread.
 */
package com.Prirofen.Prirofen.Models.Adapters.Search;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Server.Friends.FriendsService;
import com.Prirofen.Prirofen.Models.Server.Friends.Images.Images;
import com.Prirofen.Prirofen.Models.Server.Friends.User.UserInformationV2;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.URL;
import java.util.ArrayList;

public class RecommendItemSetter extends LinearLayout {
    private Context mContext;
    private UserInformationV2 mData;

    private ImageView mIVprofile;
    private ImageView mIVfriend;
    private ImageView mIVflag;
    private ImageView mIVrecord;
    private ImageView mIVthumb1;
    private ImageView mIVthumb2;
    private ImageView mIVthumb3;
    private RelativeLayout mRLframeFirst;
    private RelativeLayout mRLframeMiddle;
    private RelativeLayout mRLframeLast;
    private RelativeLayout mRLnocotent;
    private TextView mTVnick;
    private LinearLayout mLLgallery;
    private LinearLayout mLLnoContent;
    private LinearLayout mLLnoContentPrirofen;
    private DynamicHeightImageView mIVnoContent;

    /**
     * Receiver of this row's events. RecommendAdapter sets itself here on every getView.
     */
    private OnRecommendListener mListener;

    public void setOnRecommendListener(OnRecommendListener listener){
        mListener = listener;
    }

    private ImageLoader mImageLoader;

    /**
     * Matches RecommendAdapter.OnRecommendListener method for method, so the adapter can implement
     * this and forward each call unchanged.
     */
    public interface OnRecommendListener {
        public void onProfile(int pk);
        public void onFriend(int pk);
        public void onUnFriend(int pk);
        public void onSound(int pk);
        public void onDetail(Images data);
    }

    /**
     * addViews must run first, because the listener wiring and setDefault both use the views it
     * looks up.
     */
    public RecommendItemSetter(Context context) {
        super(context);
        mContext = context;
        mImageLoader = ImageLoader.getInstance();
        addViews();
        addViewsEventListener();
        setDefault();
    }

    private void addViews() {
        // Inflating with this as the root makes the layout's views children of this LinearLayout,
        // so the findViewById calls below find them.
        LayoutInflater.from(mContext).inflate(R.layout.item_search_recommend,this);

        // profile
        mIVprofile = (ImageView)findViewById(R.id.iv_profile);

        // nick
        mTVnick = (TextView)findViewById(R.id.tv_nick);

        // friend
        mIVfriend = (ImageView)findViewById(R.id.iv_contents);

        // flag
        mIVflag = (ImageView)findViewById(R.id.iv_flag);

        // record
        mIVrecord = (ImageView)findViewById(R.id.iv_record);

        // thumb
        mIVthumb1 = (ImageView)findViewById(R.id.iv_thumb_image1);
        mIVthumb2 = (ImageView)findViewById(R.id.iv_thumb_image2);
        mIVthumb3 = (ImageView)findViewById(R.id.iv_thumb_image3);
        mRLframeFirst = (RelativeLayout) findViewById(R.id.rl_gallery_drawing_frame_first);
        mRLframeMiddle = (RelativeLayout) findViewById(R.id.rl_gallery_drawing_frame_middle);
        mRLframeLast = (RelativeLayout) findViewById(R.id.rl_gallery_drawing_frame_last);

        // gallery
        mLLgallery = (LinearLayout)findViewById(R.id.ll_gallery);

        // no content
        mLLnoContent = (LinearLayout)findViewById(R.id.ll_nocontent);
        mIVnoContent = (DynamicHeightImageView)findViewById(R.id.iv_nocontent);
        mRLnocotent = (RelativeLayout) findViewById(R.id.rl_nocontent);
        mLLnoContentPrirofen = (LinearLayout)findViewById(R.id.ll_nocontent_prirofen);
    }


    /**
     * The handlers read mData at click time instead of capturing it, so they act on whichever user
     * setData bound last.
     */
    private void addViewsEventListener() {

        // friend
        mIVfriend.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // A myFriend value of 0 makes the tap ask to add the friend. Any other value asks
                // to remove.
                if (mData.myFriend == 0) {
                    if(mListener != null){
                        mListener.onFriend(mData.pk);
                    }

                } else {
                    if(mListener != null){
                        mListener.onUnFriend(mData.pk);
                    }

                }
            }
        });

        // profile
        mIVprofile.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mListener != null){
                    mListener.onProfile(mData.pk);
                }
            }
        });

        // nick
        mTVnick.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mListener != null){
                    mListener.onProfile(mData.pk);
                }
            }
        });

        // record
        mIVrecord.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mListener != null){
                    mListener.onSound(mData.pk);
                }
            }
        });

        // thumb
        mIVthumb1.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Each thumbnail responds only when its slot has an entry. For example, with two
                // images only the first two thumbnails react.
                if(mListener != null && mData.imageArray != null && mData.imageArray.size() > 0){
                    mListener.onDetail(mData.imageArray.get(0));
                }
            }
        });
        mIVthumb2.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mData.imageArray != null && mData.imageArray.size() > 1) {
                    mListener.onDetail(mData.imageArray.get(1));
                }
            }
        });
        mIVthumb3.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mData.imageArray != null && mData.imageArray.size() > 2) {
                    mListener.onDetail(mData.imageArray.get(2));
                }
            }
        });
    }

    private void setDefault(){
        // Gives each of the three tiles the width left after removing four times the
        // gallery_measure_witdth dimension. For example, a width of 1080 and a dimension of 12
        // give (1080 - 48) / 3 = 344 px, and integer division drops any remainder.
        int height = (Display.getDisplayWidth() -(mContext.getResources().getDimensionPixelSize(R.dimen.gallery_measure_witdth) * 4)) / 3;
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mRLframeFirst.getLayoutParams();
        lp1.height = height;
        mRLframeFirst.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mRLframeMiddle.getLayoutParams();
        lp2.height = height;
        mRLframeMiddle.setLayoutParams(lp2);
        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) mRLframeLast.getLayoutParams();
        lp3.height = height;
        mRLframeLast.setLayoutParams(lp3);

        // The no-content frame gets the same height, so the row keeps its size whether it shows
        // thumbnails or the placeholder.
        LinearLayout.LayoutParams lpCotent = (LinearLayout.LayoutParams) mRLnocotent.getLayoutParams();
        lpCotent.height = height;
        mRLnocotent.setLayoutParams(lpCotent);

        // 갤러리 설정
        mLLgallery.setVisibility(View.VISIBLE);
        mLLnoContent.setVisibility(View.GONE);
        mLLnoContentPrirofen.setVisibility(View.INVISIBLE);
        mIVnoContent.setHeightRatio(0.599);

    }

    /**
     * Every element is set or cleared here, because the row may be recycled from another user and
     * must not keep that user's state.
     */
    public void setData(UserInformationV2 data) {
        mData = data;

        // set gallery
        if(mData.imageArray == null){
            mLLgallery.setVisibility(View.GONE);
            mLLnoContent.setVisibility(View.VISIBLE);
            mLLnoContentPrirofen.setVisibility(View.GONE);
            requestImage(mData);
        }else{
            setImage();
        }

        // profile
        if(mData.profileImage != null){
            // The tag holds the converted URL requested last. A matching tag skips a second load
            // of the same image when the same user is bound again.
            if(mIVprofile.getTag() == null || !mIVprofile.getTag().equals(ConvertImage.convertPrettyForLambda(mData.profileImage))){
                String thumbProfileImage = ConvertImage.convertPrettyForLambda(mData.profileImage);
                mImageLoader.displayImage(thumbProfileImage, mIVprofile, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1) {
                            mImageLoader.displayImage(mData.profileImage, (ImageView) view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                        }
                    }
                });
            }
            // The tag is written even when the load was skipped, so it always records the current
            // user's converted URL.
            mIVprofile.setTag(ConvertImage.convertPrettyForLambda(mData.profileImage));
        } else {
            // Cancelling the pending load keeps a slow download for the previous user from landing
            // in this recycled view.
            mImageLoader.cancelDisplayTask(mIVprofile);
            mIVprofile.setImageBitmap(null);
            mIVprofile.setTag(null);
        }

        // nick
        mTVnick.setText(mData.nick);

        // friend
        mIVfriend.setVisibility(View.VISIBLE);
        // myFriend values other than 0 and 1 keep whatever background the view already had.
        if(mData.myFriend == 0){
            mIVfriend.setBackgroundResource(R.drawable.img_profile_friend_off);
        }else if(mData.myFriend == 1){
            mIVfriend.setBackgroundResource(R.drawable.img_profile_friend_on);
        }

        // flag
        if (mData.flag != null) {
            // The drawable is looked up by the name img_profile_flag_ plus the flag value.
            // getIdentifier returns 0 when no such drawable exists, and a resource of 0 removes
            // the background.
            int resID = MyApplication.getContext().getResources().getIdentifier("img_profile_flag_" + data.flag, "drawable", MyApplication.getContext().getPackageName());
            mIVflag.setBackgroundResource(resID);
        }

        // record
        if(mData.profileSound != null && mData.profileSound.length() > 25){
            mIVrecord.setVisibility(View.VISIBLE);
        }else{
            mIVrecord.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The request runs on a new thread because Android forbids network calls on the main thread.
     * Each call builds a fresh jsonrpc4j client and a FriendsService proxy for RequestURL.FRIENDS.
     * Any exception is printed and leaves imageArray null, so the next setData for this user
     * fetches again.
     */
    private void requestImage(final UserInformationV2 data) {
        Thread net = new Thread(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {

                try {
                    long bt = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.FRIENDS));
                    FriendsService mFriendsService = ProxyUtil.createClientProxy(getClass().getClassLoader(), FriendsService.class, mJsonRpcHttpClient);

                    final ArrayList<Images> imageArray = mFriendsService.get3Images(AppProperty.getInstance().getKey(), data.pk, 20150729);
                    if (imageArray != null) {
                        // The call's duration in milliseconds is logged together with the network
                        // name, and only when a result came back.
                        TimeLog.getInstance().timeLogRequest("get3Images", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - bt));
                        // Storing the result on the shared user object means later binds of this
                        // user go straight to setImage without fetching again.
                        data.imageArray = imageArray;

                        setImage();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        net.start();
    }


    /**
     * setImage returns early if the views were never looked up. It reads mData when the posted
     * runnable runs, so it draws whichever user is bound at that moment.
     */
    private void setImage(){
        if (mIVprofile != null) {
            final ImageView[] mIVthumbs = {mIVthumb1, mIVthumb2, mIVthumb3};
            final RelativeLayout[] mRLs = { mRLframeFirst, mRLframeMiddle, mRLframeLast };
            // runs on the UI thread, also when called from the request thread
            mIVprofile.post(new Runnable() {
                @Override
                public void run() {
                    if (mData.imageArray != null) {
                        int nocount = 0;

                        // 갤러리 설정
                        mLLgallery.setVisibility(View.VISIBLE);
                        mLLnoContent.setVisibility(View.GONE);
                        // Each slot is handled one of three ways. An entry with a path shows its
                        // frame and loads when the tag differs. A null entry or null path clears
                        // the slot and hides its frame. An index past the list end clears the slot
                        // and counts it. Example: one image loads slot 0, hides slots 1 and 2, and
                        // gives nocount 2, so the gallery stays. An empty list reaches 3 and shows
                        // the placeholder with its inner layout visible.
                        for (int i = 0; i < 3; i++) {
                            if(mData.imageArray.size() > i){
                                final Images image = mData.imageArray.get(i);
                                if (image != null) {
                                    if (image.imagePath != null) {
                                        mRLs[i].setVisibility(View.VISIBLE);
                                        if (mIVthumbs[i].getTag() == null || !mIVthumbs[i].getTag().equals(ConvertImage.convertPrettyForLambda(image.imagePath))) {
                                            mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(image.imagePath), mIVthumbs[i], ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener() {
                                                @Override
                                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                    if (FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1) {
                                                        // The retry uses the unconverted imagePath and the
                                                        // loading-image options, while the first attempt
                                                        // used the no-loading options.
                                                        mImageLoader.displayImage(image.imagePath, (ImageView) view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                                                    }
                                                }
                                            });
                                            // The tag is set only when a load was started, so a
                                            // rebind with the same path is skipped.
                                            mIVthumbs[i].setTag(ConvertImage.convertPrettyForLambda(image.imagePath));
                                        }
                                    } else {
                                        mIVthumbs[i].setImageBitmap(null);
                                        mIVthumbs[i].setTag(null);
                                        mRLs[i].setVisibility(View.INVISIBLE);
                                    }
                                }else {
                                    mIVthumbs[i].setImageBitmap(null);
                                    mIVthumbs[i].setTag(null);
                                    mRLs[i].setVisibility(View.INVISIBLE);
                                }
                            }else{
                                nocount++;
                                mIVthumbs[i].setImageBitmap(null);
                                mIVthumbs[i].setTag(null);
                                mRLs[i].setVisibility(View.INVISIBLE);
                                if(nocount == 3){
                                    mLLgallery.setVisibility(View.GONE);
                                    mLLnoContent.setVisibility(View.VISIBLE);
                                    mLLnoContentPrirofen.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        // With no images, only the thumbnails are cleared, and visibility stays as
                        // setData left it.
                        for (int i = 0; i < 3; i++) {
                            mIVthumbs[i].setImageBitmap(null);
                            mIVthumbs[i].setTag(null);
                        }
                    }
                }
            });
        }
    }

}
