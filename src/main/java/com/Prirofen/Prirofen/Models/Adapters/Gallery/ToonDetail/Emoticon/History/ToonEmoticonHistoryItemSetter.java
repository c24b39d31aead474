/*
 * Renders one row of an emoticon history list as a LinearLayout inflated from
 * item_toon_contents_friends. The row shows the sender's profile image, nickname, relative time
 * and country flag, plus a message button. The constructor builds the views and wires their clicks
 * once, and setData fills them for whichever Emoticon the row currently holds, so an adapter can
 * rebind one instance many times. Click handlers read the mData field at click time and report to
 * a single OnEmoticonListListener: image, nickname and flag report a user pk, while the message
 * button passes the whole Emoticon.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail.Emoticon.History;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Toon.Comments.Emoticon;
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

public class ToonEmoticonHistoryItemSetter extends LinearLayout {

    private Context mContext;
    /**
     * Entry currently bound by setData; the click handlers read this field when a click happens,
     * not when they are attached.
     */
    private Emoticon mData;
    private ImageView mIVmessage;
    private ImageView mIVthumb, mIVflag;
    private TextView mTVdate, mTVnick;
    private ImageLoader mImageLoader;

    /**
     * Receiver for row clicks; while it is null every click is dropped.
     */
    private OnEmoticonListListener mListener;

    /**
     * Row callbacks: onProfile receives the clicked user's pk and onMessage the bound Emoticon
     * itself.
     */
    public interface OnEmoticonListListener {
        void onProfile(int pk);
        void onMessage(Emoticon data);
    }

    public void setOnEmoticonListListener(OnEmoticonListListener listener) {
        this.mListener = listener;
    }

    public ToonEmoticonHistoryItemSetter(Context context) {
        super(context);

        mContext = context;
        mImageLoader = ImageLoader.getInstance();

        // Views must be looked up before listeners are attached, because addViewsEventListener
        // dereferences the fields that addViews fills.
        addViews();

        addViewsEventListener();
    }

    private void addViews() {
        // Inflating with this as root makes the layout's views children of this LinearLayout,
        // which is why findViewById below can find them.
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

        // The profile image, nickname and flag all send the same user pk to onProfile, so any of
        // the three opens the same profile.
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
     * Rebinds the row; a null argument is stored, but every view keeps showing what it showed
     * before.
     */
    public void setData(Emoticon data) {
        mData = data;

        if(mData != null) {
            // Profile
            if(mData.imagePath != null) {
                // The tag remembers the converted URL last requested, so a reused row bound to the
                // same image again skips a new load. It is set right after the request is issued,
                // not when loading finishes.
                if (mIVthumb.getTag() == null ||
                    !mIVthumb.getTag().equals(ConvertImage.convertPrettyForLambda(mData.imagePath)) ) {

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
                // With no image path a null URI goes to the loader with the same options, and the
                // tag is cleared so the next non-null path is always loaded instead of compared
                // with a stale URL.
                mImageLoader.displayImage(null, mIVthumb, ImageLoaderManager.getInstance().getDisplayImageOptions());
                mIVthumb.setTag(null);
            }

            mTVnick.setText(mData.nick);
            mTVdate.setText(ConvertDate.relativeTime(mData.datetime));

            if(mData.national != null) {
                // The drawable name is built from the national code, e.g. "ab" looks up
                // img_profile_flag_ab; when no such drawable exists getIdentifier returns 0 and
                // setBackgroundResource(0) removes the background.
                int id = MyApplication.getContext().getResources().getIdentifier("img_profile_flag_" + mData.national, "drawable", MyApplication.getContext().getPackageName());
                mIVflag.setBackgroundResource(id);
            }

            // Message
            if(mData.userPk == AppProperty.getInstance().getUserPk()) {
                // Hidden when the row's user pk equals the signed-in user's pk from AppProperty;
                // both branches set visibility because a reused row may still carry the other
                // state.
                mIVmessage.setVisibility(View.GONE);
            } else {
                mIVmessage.setVisibility(View.VISIBLE);
            }
        }
    }

}
