/*
 * Renders one comment row from an EmotionsVersion10001 and turns taps on it into OnCommentListener
 * calls. The constructor inflates the layout, finds the child views and attaches click handlers
 * once; setData then binds an entry on each display and stores it in mData, which the handlers
 * read at tap time. Each image view's tag holds the URL last requested for it, so rebinding a
 * recycled row with the same URL skips a reload. A drawing image resizes its view to the screen
 * width once loaded, and the delete button also serves as a report button depending on
 * mData.myFriend.
 */
package com.Prirofen.Prirofen.Models.Adapters.Exhibition.DrawingDetail;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Exhibition.Emotion.EmotionsVersion10001;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Utils.Time.ConvertDate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ExhibitionCommentItemSetter extends LinearLayout {

    public static final String TAG = "DrawingDetailCommentItemSetter";

    private Context mContext;
    private FragmentManager mFragmentManager;
    private ImageLoader mImageLoader;
    private ImageView mIVthumb;
    private TextView mTVnick;
    private TextView mTVdate;
    private ImageView mIVemoticon;
    private ImageButton mIBdelete;
    private ImageView mIVdrawing;
    private ImageView mIVflag;

    /**
     * Entry from the latest setData call; every click handler reads this field at tap time, so a
     * tap acts on whatever entry the row shows now.
     */
    private EmotionsVersion10001 mData;

    public interface OnCommentListener {
        void onDelete(EmotionsVersion10001 data);
        void onReport(EmotionsVersion10001 data);
        void onProfile(int userPk);
        void onEmoticon(String url);
        void onCommentDrawingDetail(String url);
    }
    private OnCommentListener mListener;

    public void setOnCommentListener(OnCommentListener listener) {
        mListener = listener;
    }

    public ExhibitionCommentItemSetter(Context context, FragmentManager fm) {
        super(context);

        mContext = context;
        mFragmentManager = fm;
        mImageLoader = ImageLoader.getInstance();
        addViews();
        addViewsEventListener();
        setDefault();
    }

    private void addViews() {
        LayoutInflater.from(mContext).inflate(R.layout.item_drawing_detail__comment, this);

        mIVthumb = (ImageView) findViewById(R.id.iv_profile_thumb);
        mTVnick = (TextView) findViewById(R.id.tv_nick);
        mTVdate = (TextView) findViewById(R.id.tv_date);
        mIVemoticon = (ImageView) findViewById(R.id.iv_emoticon);
        mIBdelete = (ImageButton) findViewById(R.id.ib_delete);
        mIVdrawing = (ImageView) findViewById(R.id.iv_drawing);
        mIVflag = (ImageView) findViewById(R.id.iv_flag);
    }

    private void addViewsEventListener() {
        // With myFriend equal to -1 a tap deletes; otherwise it reports, but only when state is 0
        // to 4 and myReport is 0, so any other state or an earlier report makes the tap do
        // nothing.
        mIBdelete.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {

                // 삭제
                if (mData.myFriend == -1) {
                    if (mListener != null) mListener.onDelete(mData);
                    return;
                }

                if (mData.state >= 0 && mData.state < 5) {
                    if (mData.myReport == 0 && mListener != null) mListener.onReport(mData);
                }
            }
        });

        // These handlers pass single fields of mData rather than the entry, so receivers get only
        // the image address or user key.
        mIVemoticon.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) mListener.onEmoticon(mData.emoticonImage);
            }
        });

        mIVdrawing.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) mListener.onCommentDrawingDetail(mData.miniGalleryImagePath);
            }
        });

        // Thumbnail, nickname and date all lead to the same profile callback with the author's
        // userPk.
        mIVthumb.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) mListener.onProfile(mData.userPk);
            }
        });

        mTVnick.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) mListener.onProfile(mData.userPk);
            }
        });

        mTVdate.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) mListener.onProfile(mData.userPk);
            }
        });
    }

    private void setDefault() {
    }

    /**
     * Scales the drawing view to full screen width and keeps the bitmap's aspect ratio, except
     * that portrait images are cut to a square. Example on a 1080-pixel-wide screen: an 800x600
     * bitmap gives height 1080*600/800 = 810, while a 600x900 bitmap first gives 1620 and is then
     * set to 1080.
     */
    private void changeLayout(Bitmap bitmap) {

        int width = Display.getDisplayWidth();

        LayoutParams lpImage = (LayoutParams) mIVdrawing.getLayoutParams();
        int oldWidth  = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();

        lpImage.width = width;
        // Integer arithmetic: the product is formed before dividing, so the result is truncated
        // only once.
        lpImage.height = width * oldHeight / oldWidth;

        if (oldHeight > oldWidth) {
            lpImage.height= width;
        }

        mIVdrawing.setLayoutParams(lpImage);
    }

    public void setData(EmotionsVersion10001 data) {
        mData = data;

        if (mData.imagePath != null) {
            // The tag stores the converted URL, so it is compared against the same conversion; a
            // matching tag means this view already requested that image.
            if (mIVthumb.getTag() == null ||
                !mIVthumb.getTag().equals(ConvertImage.convertPrettyForLambda(mData.imagePath))) {
                mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(mData.imagePath), mIVthumb,
                    ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if (FailReason.FailType.IO_ERROR == failReason.getType() &&
                                    imageUri.indexOf("https://t") != -1) {
                                // 원본 경로로 다시 시도
                                mImageLoader.displayImage(mData.imagePath, (ImageView) view,
                                    ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener());
                            }
                        }
                    });
                // Set right after the request starts, not on completion, so a rebind before the
                // image arrives still counts as a match and does not request it again.
                mIVthumb.setTag(ConvertImage.convertPrettyForLambda(mData.imagePath));
            }
        } else {
            // A null path clears both the image and the tag, so the next non-null path always
            // loads.
            mImageLoader.displayImage(null, mIVthumb, ImageLoaderManager.getInstance().getDisplayImageOptions());
            mIVthumb.setTag(null);
        }

        // When miniGalleryImagePath is null none of the visibility or button settings below run,
        // so a recycled row keeps those from its previous binding.
        if (mData.miniGalleryImagePath != null) {
            // Takes everything from the last dot to the end, e.g. "a/b.jpg" gives ".jpg"; the
            // check below is case-sensitive, so ".JPG" falls to the emoticon branch.
            String ext = mData.miniGalleryImagePath.substring(mData.miniGalleryImagePath.lastIndexOf("."),
                    mData.miniGalleryImagePath.length());
            if (ext.equals(".jpg") || ext.equals(".png")) {
                mIVdrawing.setVisibility(VISIBLE);
                mIVemoticon.setVisibility(GONE);

                // The completion callback resizes the view through changeLayout; when the tag
                // matches, no request is made and the size from the earlier load stays.
                if (mIVdrawing.getTag() == null || !mIVdrawing.getTag().equals(mData.miniGalleryImagePath)) {
                    mImageLoader.displayImage(mData.miniGalleryImagePath, mIVdrawing,
                            ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    changeLayout(loadedImage);
                                }
                            });
                    mIVdrawing.setTag(mData.miniGalleryImagePath);
                }

                // In this branch the button is always visible and only its drawable changes,
                // delete for myFriend -1 and report otherwise; the click handler still decides
                // which action runs.
                if (mData.myFriend == -1) {
                    mIBdelete.setBackgroundResource(R.drawable.res_btn_delete);
                    mIBdelete.setVisibility(VISIBLE);
                } else {
                    mIBdelete.setVisibility(VISIBLE);
                    mIBdelete.setBackgroundResource(R.drawable.img_detail_report);
                }
            } else {
                mIVdrawing.setVisibility(GONE);
                mIVemoticon.setVisibility(VISIBLE);

                if (mData.emoticonImage != null) {
                    if (mIVemoticon.getTag() == null || !mIVemoticon.getTag().equals(mData.emoticonImage)) {
                        mImageLoader.displayImage(mData.emoticonImage, mIVemoticon,
                                ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                        mIVemoticon.setTag(mData.emoticonImage);
                    }
                }

                if (mData.myFriend == -1) {
                    mIBdelete.setBackgroundResource(R.drawable.res_btn_delete);
                    mIBdelete.setVisibility(VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the button's space in the layout, so the
                    // row's other views do not shift.
                    mIBdelete.setVisibility(INVISIBLE);
                }
            }
        }

        mTVnick.setText(mData.nick);
        mTVdate.setText(ConvertDate.relativeTime(mData.datetime));

        // getIdentifier returns 0 when no drawable named img_profile_flag_ plus the code exists,
        // and setBackgroundResource(0) clears the background; a null national leaves the flag from
        // the previous binding.
        if (data.national != null) {
            int nationalResId = MyApplication.getContext().getResources().getIdentifier(
                    "img_profile_flag_" + data.national,
                    "drawable",
                    MyApplication.getContext().getPackageName()
            );
            mIVflag.setBackgroundResource(nationalResId);
        }
    }
}
