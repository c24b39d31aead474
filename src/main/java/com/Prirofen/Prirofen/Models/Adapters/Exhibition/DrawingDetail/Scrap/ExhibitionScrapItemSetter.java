/*
 * Builds one scrap row from the item_profile_contents layout and binds a Scrap to it: avatar
 * image, nick, relative date, friend icon and country flag. The constructor inflates the views
 * before attaching click handlers, because the handlers need those view references. Each handler
 * reads mData at tap time, so once setData rebinds a recycled row, taps act on the new Scrap.
 * Avatar, nick and date taps all report onProfile, while the friend icon reports onFriend or
 * onUnFriend depending on myFriend.
 */
package com.Prirofen.Prirofen.Models.Adapters.Exhibition.DrawingDetail.Scrap;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Exhibition.Scrap.Scrap;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Utils.Time.ConvertDate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ExhibitionScrapItemSetter extends LinearLayout{
    public static final String TAG = "LikeUserItemSetter";
    private Scrap mData;
    private Context mContext;
    private ImageLoader mImageLoader;

    private ImageView mIVthumb;
    private ImageView mIVflag;
    private ImageView mIVfriend;
    private TextView mTVnick;
    private TextView mTVdate;

    /**
     * Set by the owning adapter; while it is null, taps are ignored.
     */
    private OnScrapListListener mListener;

    public void setOnScrapListener(OnScrapListListener listener){
        mListener = listener;
    }

    public interface OnScrapListListener{
        public void onProfile(int userPk);
        public void onFriend(int userPk);
        public void onUnFriend(int userPk);
    }

    public ExhibitionScrapItemSetter(Context context) {
        super(context);

        mContext = context;
        mImageLoader = ImageLoader.getInstance();

        addViews();
        addViewsEventListener();
        setDefault();
    }

    private void addViews() {
        LayoutInflater.from(mContext).inflate(R.layout.item_profile_contents, this);

        mIVthumb = (ImageView) findViewById(R.id.iv_profile);
        mTVnick = (TextView) findViewById(R.id.tv_nick);
        mTVdate = (TextView) findViewById(R.id.tv_date);
        mIVfriend = (ImageView) findViewById(R.id.iv_contents);
        mIVflag = (ImageView) findViewById(R.id.iv_flag);
    }

    private void addViewsEventListener() {
        mIVfriend.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Only 0 asks for onFriend; any other value, not just 1, asks for onUnFriend.
                if (mData.myFriend == 0){
                    if (mListener != null) {
                        mListener.onFriend(mData.userPk);
                    }
                }else{
                    if (mListener != null) {
                        mListener.onUnFriend(mData.userPk);
                    }
                }
            }
        });

        mIVthumb.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null){
                    mListener.onProfile(mData.userPk);
                }
            }
        });

        mTVnick.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null){
                    mListener.onProfile(mData.userPk);
                }
            }
        });

        mTVdate.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null){
                    mListener.onProfile(mData.userPk);
                }
            }
        });
    }

    private void setDefault() {

    }

    /**
     * A null Scrap is stored and the method returns without touching the views.
     */
    public void setData(Scrap data) {
        mData = data;

        if (mData == null){
            return;
        }

        if (mData.imagePath != null){
            // The tag holds the URL last requested for this ImageView, so a recycled row given the
            // same URL skips the reload and avoids a repeat request.
            if (mIVthumb.getTag() == null || !mIVthumb.getTag().equals(ConvertImage.convertPrettyForLambda(mData.imagePath))){
                mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(mData.imagePath), mIVthumb, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1){
                            mImageLoader.displayImage(mData.imagePath, (ImageView)view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                        }
                    }
                });
                // The tag is set as soon as the load starts, before the outcome is known.
                mIVthumb.setTag(ConvertImage.convertPrettyForLambda(mData.imagePath));
            }
        } else {
            // With no image path, cancel any load still bound to this recycled view and clear both
            // image and tag, so a previous row's avatar can neither stay nor arrive late.
            mImageLoader.cancelDisplayTask(mIVthumb);
            mIVthumb.setImageDrawable(null);
            mIVthumb.setTag(null);
        }

        mTVnick.setText(mData.nick);
        mTVdate.setText(ConvertDate.relativeTime(mData.datetime));
        mIVfriend.setVisibility(View.VISIBLE);

        // Only 0 and 1 choose a drawable; other values keep whatever background the recycled view
        // already had.
        if (mData.myFriend == 0){
            mIVfriend.setBackgroundResource(R.drawable.img_gallery_friend_off);
        }else if (mData.myFriend == 1){
            mIVfriend.setBackgroundResource(R.drawable.img_gallery_friend_on);
        }

        // A null national code leaves the flag the view showed before.
        if (mData.national != null){
            // Builds a drawable name from the code, e.g. national "kr" looks up
            // img_profile_flag_kr; getIdentifier returns 0 when no such drawable exists, and
            // setBackgroundResource(0) then clears the flag.
            String flag_name = "img_profile_flag_" + mData.national;
            Resources res = MyApplication.getContext().getResources();
            int resID = res.getIdentifier(flag_name , "drawable", MyApplication.getContext().getPackageName() );
            mIVflag.setBackgroundResource(resID);
        }


    }
}
