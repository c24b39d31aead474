/*
 * Shows one followed user as a list row: a LinearLayout that inflates the friend item layout into
 * itself and displays the picture, nickname, message button and country flag. Views and tap
 * handlers are set up once in the constructor, and setData, called on each bind, swaps in a new
 * mData. The handlers read mData when tapped, so on a recycled row they always report the user
 * shown now. Picture, nickname and flag taps send the userPk as a profile request, and the message
 * button sends the whole UserInformation.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.FollowingList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Profile.Share.UserInformation;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FollowingItemSetter extends LinearLayout {
    private Context mContext;
    private ImageLoader mImageLoader;
    private ImageView mIVthumb;
    private ImageView mIVmessage;
    private TextView mTVnick;
    private ImageView mIVflag;

    /**
     * Replaced on every bind and read at tap time, so taps need setData to have run first.
     */
    private UserInformation mData;

    public interface OnFollowingListListener {
        void onProfile(int userPk);
        void onMessage(UserInformation data);
    }
    private OnFollowingListListener mListener;
    public void setOnFollowingListListener(OnFollowingListListener listener) {
        this.mListener = listener;
    }

    public FollowingItemSetter(Context context) {
        super(context);
        this.mContext = context;
        // Shared Universal Image Loader instance, which must have been initialized before
        // displayImage is called.
        this.mImageLoader = ImageLoader.getInstance();
        addViews();
        addViewsEventListener();
        setDefault();
    }

    private void addViews() {
        // Inflating into this row makes the layout's views its children, which the lookups below
        // rely on.
        LayoutInflater.from(mContext).inflate(R.layout.item_profile_contents_friends,this);
        mIVthumb = (ImageView) findViewById(R.id.iv_profile);
        mTVnick = (TextView) findViewById(R.id.tv_nick);
        mIVmessage = (ImageView) findViewById(R.id.iv_contents);
        mIVflag = (ImageView) findViewById(R.id.iv_main__profile__flag);
    }

    private void addViewsEventListener() {
        // The message handler passes the full record; the other three pass only the key.
        this.mIVmessage.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mListener != null) {
                    mListener.onMessage(mData);
                }
            }
        });
        // Picture, nickname and flag taps all make the same profile request.
        this.mIVthumb.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mListener != null) {
                    mListener.onProfile(mData.userPk);
                }
            }
        });
        this.mTVnick.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mListener != null) {
                    mListener.onProfile(mData.userPk);
                }
            }
        });
        this.mIVflag.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mListener != null) {
                    mListener.onProfile(mData.userPk);
                }
            }
        });
    }

    private void setDefault() {
    }

    public void setData(UserInformation data) {
        this.mData = data;
        // The tag keeps the last requested address, so a recycled row showing the same image skips
        // reloading; a null image path clears the old picture and tag.
        if(mData.userImagePath != null && (mIVthumb.getTag() == null || !mIVthumb.getTag().equals(ConvertImage.convertPrettyForLambda(mData.userImagePath)))) {
            // The converted address is loaded first, and the tag below is set as soon as the
            // request starts, whatever its outcome.
            mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(mData.userImagePath), mIVthumb, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener(){
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // 변환된 주소로 불러오지 못하면 원본 주소로 다시 시도한다.
                    if( (FailReason.FailType.IO_ERROR == failReason.getType()) && (imageUri.indexOf("https://t") != -1) ) {
                        // This retry has a plain listener, so a second failure stops here; the tag
                        // keeps the converted address.
                        FollowingItemSetter.this.mImageLoader.displayImage(mData.userImagePath, (ImageView) view,
                                ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                    }
                }
            });
            mIVthumb.setTag(ConvertImage.convertPrettyForLambda(mData.userImagePath));
        } else if(mData.userImagePath == null) {
            // Loading null uses the empty-address behaviour of the display options, so a recycled
            // row does not keep the previous user's picture.
            mImageLoader.displayImage(null, mIVthumb, ImageLoaderManager.getInstance().getDisplayImageOptions());
            mIVthumb.setTag(null);
        }
        mTVnick.setText(this.mData.nick);
        // The check runs on every bind because a recycled row may carry the visibility left by
        // another user.
        if(this.mData.myFriend == -1) {
            // 내 자신인 경우 메시지 버튼을 숨긴다.
            mIVmessage.setVisibility(View.GONE);
        } else {
            mIVmessage.setVisibility(View.VISIBLE);
        }
        /* 국가 별 깃발 이미지 설정 */
        int resourceidColor = MyApplication.getContext().getResources().getIdentifier("img_profile_flag_" + data.national, "drawable",MyApplication.getContext().getPackageName());
        mIVflag.setBackgroundResource(resourceidColor);
    }
}
