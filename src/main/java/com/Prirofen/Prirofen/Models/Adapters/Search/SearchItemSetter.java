/*
 * Builds one search-result row for a user. It inflates item_search into itself, wires the clicks
 * once in the constructor, and fills the views each time setData is called. Every click handler
 * reads the UserInformation stored by the last setData and passes only its pk to the
 * OnSearchListener, so setData must run before any click; the listener itself is optional. The
 * profile image is loaded through the shared ImageLoader with one retry on I/O failure, and the
 * friend, flag and sound icons are chosen from myFriend, flag and profileSound.
 */
package com.Prirofen.Prirofen.Models.Adapters.Search;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Friends.User.UserInformation;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class SearchItemSetter extends LinearLayout {
    private Context mContext;

    // main view
    private ImageLoader mImageLoader;
    private ImageView mIVthumb;
    private TextView mTVnick;
    private ImageView mIVfriend;
    private ImageView mIVflag;
    private ImageView mIVrecord;

    /**
     * User shown now. It is replaced on each setData, so a reused row reports the new user's pk.
     */
    private UserInformation mData;

    ///////////////////////////////////////////
    // interface
    ///////////////////////////////////////////
    public interface OnSearchListener {
        /**
         * Callbacks get only the user's pk. The thumbnail and the nickname both lead to onProfile.
         */
        void onFriend(final int pk);
        void onUnFriend(final int pk);
        void onProfile(final int pk);
        void onSound(final int pk);
    };

    private OnSearchListener mListener;
    public void setOnSearchListener(OnSearchListener listener) { mListener = listener; }

    ///////////////////////////////////////////
    // initialize
    ///////////////////////////////////////////
    public SearchItemSetter(Context context) {
        super(context);

        mContext = context;
        mImageLoader = ImageLoader.getInstance();

        addViews();
        addViewsEventListener();

        setDefault();
    }

    private void addViews() {
        LayoutInflater.from(mContext).inflate(R.layout.item_search, this);

        mIVthumb = (ImageView) findViewById(R.id.iv_profile);
        mTVnick = (TextView) findViewById(R.id.tv_nick);
        mIVfriend = (ImageView) findViewById(R.id.iv_contents);
        mIVflag = (ImageView) findViewById(R.id.iv_flag);
        mIVrecord = (ImageView) findViewById(R.id.iv_record);
    }

    private void addViewsEventListener() {
        // friend
        mIVfriend.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // A myFriend of 0 asks to add the friend. Any other value, not only 1, asks to
                // remove.
                if (mData.myFriend == 0) {
                    if (mListener != null) { mListener.onFriend(mData.pk); }
                } else {
                    if (mListener != null) { mListener.onUnFriend(mData.pk); }
                }
            }
        });

        // main contents
        mIVthumb.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) { mListener.onProfile(mData.pk); }
            }
        });

        mTVnick.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) { mListener.onProfile(mData.pk); }
            }
        });

        // sound
        mIVrecord.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) { mListener.onSound(mData.pk); }
            }
        });
    }

    private void setDefault() {
    }


    ///////////////////////////////////////////
    // set data
    ///////////////////////////////////////////
    public void setData(UserInformation data) {
        mData = data;

        // thumbnail
        String thumbProfileImage = mData.profileImage;
        // The first load uses the converted URL. The raw profileImage is kept for the retry below.
        thumbProfileImage = ConvertImage.convertPrettyForLambda(thumbProfileImage);

        mImageLoader.displayImage(thumbProfileImage, mIVthumb, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (FailReason.FailType.IO_ERROR == failReason.getType()) {
                    if (imageUri.indexOf("https://t") != -1) {
                        mImageLoader.displayImage(mData.profileImage, (ImageView) view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                        });
                    }
                }

            }
        });

        // nick
        mTVnick.setText(mData.nick);
        mIVfriend.setVisibility(VISIBLE);
        // Only 0 and 1 set a background. Any other value leaves whatever the reused row showed
        // before.
        if (mData.myFriend == 0) {
            mIVfriend.setBackgroundResource(R.drawable.img_profile_friend_off);
        } else if (mData.myFriend == 1) {
            mIVfriend.setBackgroundResource(R.drawable.img_profile_friend_on);
        }

        // flag
        if (mData.flag != null) {
            Resources res = MyApplication.getContext().getResources();
            // Builds a drawable name from flag, so flag "kr" looks up img_profile_flag_kr.
            // getIdentifier returns 0 when no such drawable exists, and setting resource 0 clears
            // the background. A null flag skips this step, so the previous flag stays.
            final int resId = res.getIdentifier("img_profile_flag_" + data.flag, "drawable", MyApplication.getContext().getPackageName());

            mIVflag.setBackgroundResource(resId);
        }

        // The sound button shows only when profileSound is longer than 25 characters. INVISIBLE,
        // not GONE, keeps its space, so the row layout does not shift between users.
        if (mData.profileSound != null && mData.profileSound.length() > 25) {
            mIVrecord.setVisibility(VISIBLE);
        } else {
            mIVrecord.setVisibility(INVISIBLE);
        }
    }
}
