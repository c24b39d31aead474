/*
 * Binds one emoticon row in a list. It inflates a layout into this LinearLayout, then fills the
 * author's thumbnail, nickname, relative date, national flag and the emoticon image from an
 * Emoticon. Handlers attached once in the constructor read mData at tap time, so a reused view
 * reports whatever setData last bound. Thumbnail, nickname and flag taps go to onProfile, the
 * delete button to onDelete with the whole item, and the emoticon image to onEmoticon with its
 * URL. Both the thumbnail and the emoticon image keep their last requested URL in the view tag to
 * avoid reloading it on rebinding.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail.Emoticon;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Toon.Comments.Emoticon;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Utils.Time.ConvertDate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ToonEmoticonItemSetter extends LinearLayout {

    private Context mContext;
    private ImageLoader mImageLoader;

    private ImageView mIVthumb;

    private TextView mTVnick;

    private ImageView mIVemoticon;

    private ImageView mIVflag;

    private TextView mTVdate;

    private ImageButton mIBdelete;

    private Emoticon mData;

    /**
     * Receives row taps; while it is null every tap is ignored.
     */
    private OnEmoticonListListener mListener;
    public void setOnEmoticonListListener(OnEmoticonListListener listener) {
        this.mListener = listener;
    }
    public interface OnEmoticonListListener {
        void onMessage(Emoticon data);
        void onProfile(int iUserPk);
        void onDelete(Emoticon data);
        void onEmoticon(String emoticonUrl);
    }

    /**
     * Views are looked up before listeners are attached to them, and setDefault runs last.
     */
    public ToonEmoticonItemSetter(Context context){
        super(context);
        mContext = context;
        mImageLoader = ImageLoader.getInstance();
        addViews();
        addViewsEventListener();
        setDefault();
    }

    private void addViews(){
        // Inflating with this as the root makes the layout's views children of this row, so the
        // lookups below find them.
        LayoutInflater.from(mContext).inflate(R.layout.item_toon_contents_emoticon, this);

        mIVthumb = findViewById(R.id.iv_profile_thumb);

        mTVnick = findViewById(R.id.tv_nick);

        mIVemoticon = findViewById(R.id.iv_emoticon);

        mIVflag = findViewById(R.id.iv_flag);

        mTVdate = findViewById(R.id.tv_date);

        mIBdelete = findViewById(R.id.ib_delete);
    }

    /**
     * 각각 뷰들의 EventListener를 추가합니다.
     */
    private void addViewsEventListener(){
        // Thumbnail, nickname and flag each report the author's userPk through onProfile.
        mIVthumb.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if(mListener != null){
                    mListener.onProfile(mData.userPk);
                }
            }
        });
        mTVnick.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if(mListener != null){
                    mListener.onProfile(mData.userPk);
                }
            }
        });
        mIVflag.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if(mListener != null){
                    mListener.onProfile(mData.userPk);
                }
            }
        });
        // Delete passes the whole bound Emoticon, which ToonEmoticonAdapter forwards unchanged to
        // its own listener.
        mIBdelete.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if(mListener != null){
                    mListener.onDelete(mData);
                }
            }
        });
        // Only the bound emoticon's image URL is sent, read from mData when tapped.
        mIVemoticon.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if(mListener != null){
                    mListener.onEmoticon(mData.emoticonImage);
                }
            }
        });
    }

    private void setDefault(){
    }

    /**
     * Binds an emoticon to this possibly reused row; a null item is stored but leaves every view
     * showing the previous row's content.
     */
    public void setData(Emoticon data){
        mData = data;

        if(mData != null){
            if(mData.imagePath != null) {
                // Rebinding a row whose imagePath converts to the URL already in the tag skips a
                // new load, so the shown thumbnail is kept.
                if (mIVthumb.getTag() == null ||
                        !mIVthumb.getTag().equals(ConvertImage.convertPrettyForLambda(mData.imagePath))) {
                    mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(mData.imagePath), mIVthumb, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if (FailReason.FailType.IO_ERROR == failReason.getType()) {
                                if (imageUri.indexOf("https://t") != -1) {
                                    mImageLoader.displayImage(mData.imagePath, (ImageView) view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                                }
                            }
                        }
                    });
                    mIVthumb.setTag(ConvertImage.convertPrettyForLambda(mData.imagePath));
                }
            } else {
                // Cancelling first keeps a load started for an earlier row from landing in this
                // view after it is cleared; clearing the tag makes the next row with a path load
                // afresh.
                mImageLoader.cancelDisplayTask(mIVthumb);
                mIVthumb.setImageDrawable(null);
                mIVthumb.setTag(null);
            }

            mTVnick.setText(mData.nick);

            mTVdate.setText(ConvertDate.relativeTime(mData.datetime));

            // A null national leaves the previous row's flag in place on a reused view.
            if(mData.national != null){
                Resources resources = MyApplication.getContext().getResources();
                final int resourceId = resources.getIdentifier("img_profile_flag_" + mData.national, "drawable",
                        MyApplication.getContext().getPackageName());
                mIVflag.setBackgroundResource(resourceId);
            }
            // Runs after mData is assigned, because it reads the emoticon URL from it.
            setEmoticonImage();
        }
    }

    private void setEmoticonImage(){
        // A null emoticonImage leaves the previous image and tag in place on a reused view; a URL
        // equal to the tag is not reloaded.
        if(mData.emoticonImage != null){
            if(mIVemoticon.getTag() == null || !mIVemoticon.getTag().equals(mData.emoticonImage)){
                mImageLoader.displayImage(mData.emoticonImage, mIVemoticon, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                mIVemoticon.setTag(mData.emoticonImage);
            }
        }
    }
}
