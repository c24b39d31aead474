/*
 * Builds one comment row for a toon detail screen: it inflates the row layout, binds a DrawComment
 * taken from a ToonTotalDetail, and forwards taps to an OnCommentListener. setData must run before
 * any tap, because every click handler reads mData. The profile thumbnail, the nickname and the
 * date all lead to onProfile. The drawing leads to onCommentDrawingDetail. One corner button
 * deletes the signed-in user's own comment and reports anyone else's. View tags hold the last
 * loaded image URL, so binding the same data again skips a reload.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Toon.DrawComment.DrawComment;
import com.Prirofen.Prirofen.Models.Structure.Toon.ToonTotalDetail;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Utils.Time.ConvertDate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ToonDetailCommentItemSetter extends LinearLayout {
    /**
     * Callbacks raised by the row; the listener may be left null, since each call site checks it
     * first.
     */
    public interface OnCommentListener {
        void onProfile(int userPk);

        void onReport(DrawComment comment);

        void onDelete(DrawComment comment);

        void onCommentDrawingDetail(String imagePath);

        void onEmoticon(String emoticon);
    }

    private Context mContext;

    private ImageLoader mImageLoader;

    private ImageView mIVthumb;
    private TextView mTVnick;
    private TextView mTVdate;

    private ImageButton mIBdelete;

    private ImageView mIVdrawing;
    private ImageView mIVflag;

    /**
     * Comment bound by the latest setData call; it is null until then and is read by every click
     * handler.
     */
    private DrawComment mData;

    private OnCommentListener mListener;

    public void setOnCommentListener(OnCommentListener listener) {
        mListener = listener;
    }

    /**
     * Inflates the layout and wires listeners at construction; the row shows no comment until
     * setData is called.
     */
    public ToonDetailCommentItemSetter(Context context) {
        super(context);
        mContext = context;

        mImageLoader = ImageLoader.getInstance();

        addViews();
        addViewsEventListener();
        setDefault();
    }

    private void addViews() {
        LayoutInflater.from(mContext).inflate(R.layout.item_toon_detail__comment, this);

        mIVthumb = findViewById(R.id.iv_profile_thumb);
        mTVnick = findViewById(R.id.tv_nick);
        mTVdate = findViewById(R.id.tv_date);

        mIBdelete = findViewById(R.id.ib_delete);

        mIVdrawing = findViewById(R.id.iv_drawing);
        mIVflag = findViewById(R.id.iv_flag);
    }

    private void addViewsEventListener() {
        mIBdelete.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Ownership is decided by comparing the comment's user key with the signed-in
                // user's key from AppProperty, the same test setData uses to pick the button icon.
                if (mData.userPk == AppProperty.getInstance().getUserPk()) {
                    if (mListener != null)
                        mListener.onDelete(mData);

                } else {
                    // Reports go out only for a state from 0 to 4 inclusive; for example, with
                    // state 5 or -1 a tap on another user's button does nothing.
                    if (mData.state >= 0 && mData.state < 5) {
                        if (mListener != null)
                            mListener.onReport(mData);
                    }
                }
            }
        });

        mIVdrawing.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null)
                    mListener.onCommentDrawingDetail(mData.commentImage);
            }
        });

        mIVthumb.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null)
                    mListener.onProfile(mData.userPk);
            }
        });

        mTVnick.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null)
                    mListener.onProfile(mData.userPk);
            }
        });

        mTVdate.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null)
                    mListener.onProfile(mData.userPk);
            }
        });
    }

    private void setDefault() {
    }

    /**
     * Sizes the drawing to the full display width and keeps the bitmap's aspect ratio, but caps
     * portrait images at a square. With a display width of 1080, an 800x600 bitmap gets height
     * 1080*600/800 = 810; a 600x800 one would get 1440 and is cut to 1080.
     */
    private void changeLayout(Bitmap image) {
        int resize = Display.getDisplayWidth();
        LinearLayout.LayoutParams lpImage = (LinearLayout.LayoutParams) mIVdrawing.getLayoutParams();
        int width = image.getWidth();
        int height = image.getHeight();

        lpImage.width = resize;
        lpImage.height = resize * height / width;

        if (height > width) {
            lpImage.height = resize;
        }
        mIVdrawing.setLayoutParams(lpImage);
    }

    /**
     * Rows are reused, so the drawing and the button are first set to GONE and then shown again
     * only for image comments.
     */
    public void setData(ToonTotalDetail data) {
        mData = data.drawComment;

        if (mData.imagePath != null) {
            // The tag holds the converted thumbnail URL; when it already matches, the image is
            // left as it is and no new load starts.
            if (mIVthumb.getTag() == null || !mIVthumb.getTag().equals(ConvertImage.convertPrettyForLambda(mData.imagePath))) {
                mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(mData.imagePath), mIVthumb, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Fall back to the original path when the converted thumbnail can't be loaded
                        FailReason.FailType failType = failReason.getType();
                        // The fallback load runs only for an IO error on a URI containing that
                        // prefix, and it passes a plain listener, so a second failure does not
                        // retry again.
                        if (FailReason.FailType.IO_ERROR == failType && imageUri.indexOf("https://t") != -1) {
                            mImageLoader.displayImage(mData.imagePath, (ImageView) view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                        }
                    }

                });
                // The tag is set right after the load is queued, not on completion, so a rebind
                // during the load also skips it.
                mIVthumb.setTag(ConvertImage.convertPrettyForLambda(mData.imagePath));
            }
        } else {
            // With no image path the loader gets a null URI and shows the empty-URI image its
            // options define; clearing the tag lets the next real path load.
            mImageLoader.displayImage(null, mIVthumb, ImageLoaderManager.getInstance().getDisplayImageOptions());
            mIVthumb.setTag(null);
        }

        mIVdrawing.setVisibility(View.GONE);
        mIBdelete.setVisibility(View.GONE);
        if (mData.commentImage != null) {
            // The extension runs from the last dot to the end, so a URL like a/b.c/d.png yields
            // .png.
            String imageExtention = mData.commentImage.substring(mData.commentImage.lastIndexOf("."), mData.commentImage.length());
            // Only .jpg and .png comments show the drawing and the delete/report button; other
            // extensions leave both views hidden.
            if (imageExtention.equals(".jpg") || imageExtention.equals(".png")) {
                mIVdrawing.setVisibility(View.VISIBLE);
                // This is the same tag check as for the thumbnail: the drawing reloads, and
                // changeLayout resizes it, only when the URL has changed.
                if (mIVdrawing.getTag() == null || !mIVdrawing.getTag().equals(mData.commentImage)) {
                    mImageLoader.displayImage(mData.commentImage, mIVdrawing, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            changeLayout(loadedImage);
                        }
                    });


                    mIVdrawing.setTag(mData.commentImage);
                }

                // The button is made visible in both cases; only its icon differs, a delete icon
                // for the user's own comment and a report icon otherwise.
                if (mData.userPk == AppProperty.getInstance().getUserPk()) {
                    mIBdelete.setBackgroundResource(R.drawable.res_btn_delete);
                    mIBdelete.setVisibility(View.VISIBLE);
                } else {
                    mIBdelete.setVisibility(View.VISIBLE);
                    mIBdelete.setBackgroundResource(R.drawable.img_detail_report);
                }
            }
        }

        mTVnick.setText(mData.nick);
        // The date text is relative to the current time, as produced by ConvertDate.
        mTVdate.setText(ConvertDate.relativeTime(mData.datetime));

        // The flag drawable is looked up by a name built from the nationality code; getIdentifier
        // returns 0 when no such drawable exists, and that clears the background. When national is
        // null the flag background is left untouched.
        if (mData.national != null) {
            int flagRes = MyApplication.getContext().getResources().getIdentifier("img_profile_flag_" + mData.national, "drawable",
                    MyApplication.getContext().getPackageName());
            mIVflag.setBackgroundResource(flagRes);
        }
    }

}
