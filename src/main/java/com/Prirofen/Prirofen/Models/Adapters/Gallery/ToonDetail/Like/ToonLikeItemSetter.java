/*
 * Renders one row of a like list as a LinearLayout inflated from item_toon_contents_friends. The
 * row shows the liker's profile image, nickname, relative time and flag, plus a message button.
 * Views are looked up and click handlers attached once in the constructor; setData can then rebind
 * the same instance to any Like an adapter supplies. Profile image, nickname and flag clicks
 * report the bound user's pk, and the message button hands over the whole Like, both through a
 * single OnLikeListListener read at click time.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail.Like;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Toon.Comments.Like;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Utils.Time.ConvertDate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ToonLikeItemSetter extends LinearLayout {

    private Context mContext;
    /**
     * Like shown by this row; replaced by each setData call and read by the click handlers when
     * they fire.
     */
    private Like mData;
    private ImageView mIVmessage;
    private ImageView mIVthumb, mIVflag;
    private TextView mTVdate, mTVnick;
    private ImageLoader mImageLoader;

    /**
     * Click receiver; clicks are ignored until one is set.
     */
    private OnLikeListListener mListener;

    /**
     * onProfile carries the clicked user's pk, onMessage the bound Like.
     */
    public interface OnLikeListListener {
        void onProfile(int pk);
        void onMessage(Like data);
    }

    public void setOnLikeListListener(OnLikeListListener listener) {
        this.mListener = listener;
    }

    public ToonLikeItemSetter(Context context) {
        super(context);

        mContext = context;
        mImageLoader = ImageLoader.getInstance();

        // Must run before addViewsEventListener, which attaches handlers to the views found here.
        addViews();

        addViewsEventListener();
    }

    private void addViews() {
        // This view is the inflation root, so the layout's children hang directly under this
        // LinearLayout.
        LayoutInflater.from(mContext).inflate(R.layout.item_toon_contents_friends, this);

        mIVthumb = (ImageView) findViewById(R.id.iv_profile);
        mTVnick = (TextView) findViewById(R.id.tv_nick);
        mIVmessage = (ImageView) findViewById(R.id.iv_contents);
        mIVflag = (ImageView) findViewById(R.id.iv_main__profile__flag);
        mTVdate = (TextView) findViewById(R.id.tv_date);
    }

    private void addViewsEventListener() {
        mIVmessage.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) {
                    mListener.onMessage(mData);
                }
            }
        });

        // Three separate views route to onProfile with the same userPk, giving the row several tap
        // targets for one profile.
        mIVthumb.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mListener != null) {
                    mListener.onProfile(mData.userPk);
                }
            }
        });

        mTVnick.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mListener != null) {
                    mListener.onProfile(mData.userPk);
                }
            }
        });

        mIVflag.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mListener != null) {
                    mListener.onProfile(mData.userPk);
                }
            }
        });
    }

    /**
     * Fills the row for data; passing null stores it but changes no view.
     */
    public void setData(Like data) {
        mData = data;

        if(mData != null) {
            // Profile
            if(mData.imagePath != null) {

                // A load starts only when the tag differs from the converted URL, so rebinding a
                // reused row to the same picture avoids reloading it. The tag is written as soon
                // as the request is made.
                if (mIVthumb.getTag() == null ||
                        !mIVthumb.getTag().equals(ConvertImage.convertPrettyForLambda(mData.imagePath))) {

                    mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(mData.imagePath),
                            mIVthumb, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    if (FailReason.FailType.IO_ERROR == failReason.getType()) {
                                        if (imageUri.indexOf("https://t") != -1) {
                                            // 썸네일을 못읽을 경우 원본으로
                                            mImageLoader.displayImage(mData.imagePath, (ImageView)view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                                        }
                                    }
                                }
                            });

                    mIVthumb.setTag(ConvertImage.convertPrettyForLambda(mData.imagePath));
                }
            } else {
                // A null URI clears the image through the loader, and the cleared tag guarantees
                // the next real path triggers a load.
                mImageLoader.displayImage(null, mIVthumb, ImageLoaderManager.getInstance().getDisplayImageOptions());
                mIVthumb.setTag(null);
            }

            mTVnick.setText(mData.nick);
            mTVdate.setText(ConvertDate.relativeTime(mData.datetime));

            if(mData.national != null) {
                // The resource name joins "img_profile_flag_" with the national code, e.g. "ab"
                // gives img_profile_flag_ab; an unknown name yields id 0, and
                // setBackgroundResource(0) clears the background.
                int id = MyApplication.getContext().getResources().getIdentifier("img_profile_flag_" + mData.national, "drawable", MyApplication.getContext().getPackageName());
                mIVflag.setBackgroundResource(id);
            }

            // Message
            if(mData.userPk == AppProperty.getInstance().getUserPk()) {
                // The message button is hidden only on the signed-in user's own row (userPk equal
                // to AppProperty's pk); setting both states resets reused rows.
                mIVmessage.setVisibility(View.GONE);
            } else {
                mIVmessage.setVisibility(View.VISIBLE);
            }

        }
    }
}
