/*
 * Binds one comment row in a list. It inflates a row layout into this LinearLayout, then fills a
 * profile thumbnail, nickname, relative date and national flag from a DrawComment, and hides the
 * message icon on the signed-in user's own comments. Click handlers are attached once in the
 * constructor and read mData only when tapped, so after setData rebinds a reused view they report
 * the row now on screen. Taps on the thumbnail, nickname or flag go to onProfile with the author's
 * pk, and a tap on the message icon goes to onMessage with the whole comment. Nothing is reported
 * until a listener is set.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail.CommentList;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Toon.DrawComment.DrawComment;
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

public class ToonCommentHistoryItemSetter extends LinearLayout {

    private Context mContext;
    private ImageLoader mImageLoader;

    private ImageView mIVthumb;

    private TextView mTVnick;

    private ImageView mIVmessage;

    private ImageView mIVflag;

    private TextView mTVdate;

    private DrawComment mData;

    /**
     * Receives row taps; while it is null every tap is ignored.
     */
    private OnCommentHistoryListListener mListener;
    public void setOnCommentHistoryListListener(OnCommentHistoryListListener listener) {
        this.mListener = listener;
    }
    public interface OnCommentHistoryListListener {
        void onMessage(DrawComment message);
        void onProfile(int iUserPk);
    }

    /**
     * addViews must run before addViewsEventListener, since the listeners are attached to the
     * views it looks up.
     */
    public ToonCommentHistoryItemSetter(Context context){
        super(context);
        mContext = context;
        mImageLoader = ImageLoader.getInstance();
        addViews();
        addViewsEventListener();
    }

    private void addViews(){
        // Inflating with this as the root attaches the layout's views to this row, so the
        // findViewById calls below search them.
        LayoutInflater.from(mContext).inflate(R.layout.item_toon_contents_friends, this);

        mIVthumb = findViewById(R.id.iv_profile);

        mTVnick = findViewById(R.id.tv_nick);

        mIVmessage = findViewById(R.id.iv_contents);

        mIVflag = findViewById(R.id.iv_main__profile__flag);

        mTVdate = findViewById(R.id.tv_date);
    }

    /**
     * 각각 뷰들의 EventListener를 추가합니다.
     */
    private void addViewsEventListener(){
        mIVmessage.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if(mListener != null){
                    mListener.onMessage(mData);
                }
            }
        });

        // Thumbnail, nickname and flag all lead to the same profile callback with the comment
        // author's pk.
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
    }

    /**
     * Binds a comment to this possibly reused row; a null comment is stored but leaves every view
     * showing the previous row's content.
     */
    public void setData(DrawComment data){
        mData = data;

        if(mData != null){
            if(mData.imagePath != null){
                // The tag holds the converted URL last requested, so rebinding a row whose
                // imagePath converts to the same URL skips a new load and keeps the picture
                // already shown.
                if(mIVthumb.getTag() == null ||
                        !mIVthumb.getTag().equals(ConvertImage.convertPrettyForLambda(mData.imagePath))){
                    mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(mData.imagePath), mIVthumb, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if(FailReason.FailType.IO_ERROR == failReason.getType()){
                                if(imageUri.indexOf("https://t")!=-1){
                                    mImageLoader.displayImage(mData.imagePath, (ImageView)view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                                }
                            }
                        }
                    });
                    mIVthumb.setTag(ConvertImage.convertPrettyForLambda(mData.imagePath));
                }

            }
            else{
                // A null URI is handed to the loader and the tag is cleared, so the next row that
                // has a path always starts a fresh load.
                mImageLoader.displayImage(null, mIVthumb, ImageLoaderManager.getInstance().getDisplayImageOptions());
                mIVthumb.setTag(null);
            }

            mTVnick.setText(mData.nick);

            mTVdate.setText(ConvertDate.relativeTime(mData.datetime));

            // A null national leaves the previous row's flag on a reused view; getIdentifier
            // returns 0 when no drawable matches the built name, and resource 0 clears the
            // background.
            if(mData.national != null){
                Resources resources = MyApplication.getContext().getResources();
                final int resourceId = resources.getIdentifier("img_profile_flag_" + mData.national, "drawable",
                        MyApplication.getContext().getPackageName());
                mIVflag.setBackgroundResource(resourceId);
            }

            // The else branch is needed because views are reused: a row that hid the icon for the
            // user's own comment must show it again for someone else's.
            if(mData.userPk == AppProperty.getInstance().getUserPk()){
                mIVmessage.setVisibility(GONE);
            }
            else{
                mIVmessage.setVisibility(VISIBLE);
            }

        }
    }
}
