/*
 * Renders one comment row: profile thumbnail, nickname, relative time, country flag, and either a
 * drawn picture or an emoticon chosen by the extension of miniGalleryImagePath. The constructor
 * inflates and wires the views once; setData may then be called repeatedly on the same row, and
 * each ImageView's tag holds the URL last requested for it so an unchanged URL is not loaded
 * again. Taps on the thumbnail, nickname or date report the user's pk through onProfile, and the
 * corner button sends delete or report depending on myFriend and the comment's state.
 */
package com.Prirofen.Prirofen.Models.Adapters.Contest.DrawingDetail;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Contest.Emotion.EmotionsVersion10001;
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

/**
 * 설  명 : 그림그리기 >> 최근 댓글 리스트 Adapter Item
 */

public class ContestCommentItemSetter extends LinearLayout {
    public static final String TAG = "DrawingDetailCommentItemSetter";

    private Context mContext;
    private FragmentManager mFragmentManager;

    private EmotionsVersion10001 mData;
    OnCommentListener mListener;

    public void setOnCommentListener(OnCommentListener listener) {
        mListener = listener;
    }

    public interface OnCommentListener {
        void onProfile(int pk);
        void onEmoticon(String path);
        void onCommentDrawingDetail(String path);
        void onDelete(EmotionsVersion10001 pk);
        void onReport(EmotionsVersion10001 pk);
    }

    private ImageView mIVthumb, mIVemoticon, mIVflag;
    private ImageView mIVdrawing;
    private ImageButton mIBdelete;
    private TextView mTVnick, mTVdate;

    private ImageLoader mImageLoader;

    public ContestCommentItemSetter(Context context, FragmentManager fragmentManager) {
        super(context);
        mContext = context;
        mFragmentManager = fragmentManager;

        mImageLoader = ImageLoader.getInstance();
        addViews();
        addViewsEventListener();
        setDefault();
    }

    /**
     * [뷰 세팅] 1. addViews 뷰 추가
     */
    private void addViews() {
        LayoutInflater.from(mContext).inflate(R.layout.item_drawing_detail__comment, this);
        mIVthumb = (ImageView) findViewById(R.id.iv_profile_thumb);
        mIVemoticon = (ImageView) findViewById(R.id.iv_emoticon);
        mIVdrawing = (ImageView) findViewById(R.id.iv_drawing);
        mIVflag = (ImageView) findViewById(R.id.iv_flag);
        mTVnick = (TextView) findViewById(R.id.tv_nick);
        mTVdate = (TextView) findViewById(R.id.tv_date);
        mIBdelete = (ImageButton) findViewById(R.id.ib_delete);
    }

    /**
     * [뷰 세팅] 2. addViewsEventListener 발생
     */
    private void addViewsEventListener() {
        mIBdelete.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // myFriend == -1 is the case whose button shows the delete image and sends
                // onDelete; otherwise a report is sent only when state is 0 to 4 and myReport is
                // 0, and any other tap does nothing.
                if (mData.myFriend == -1) {
                    if (mListener != null) {
                        mListener.onDelete(mData);
                    }
                } else {
                    if (mData.state >= 0 && mData.state < 5 && mData.myReport == 0) {
                        if (mListener != null) {
                            mListener.onReport(mData);
                        }
                    }
                }
            }
        });

        mIVemoticon.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) {
                    mListener.onEmoticon(mData.emoticonImage);
                }
            }
        });

        mIVdrawing.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) {
                    mListener.onCommentDrawingDetail(mData.miniGalleryImagePath);
                }
            }
        });

        mIVthumb.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) {
                    mListener.onProfile(mData.userPk);
                }
            }
        });
        mTVnick.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) {
                    mListener.onProfile(mData.userPk);
                }
            }
        });
        mTVdate.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) {
                    mListener.onProfile(mData.userPk);
                }
            }
        });
    }


    /**
     * [뷰 세팅] 3. setDefault 디폴트 세팅
     */
    private void setDefault() {
    }


    /**
     * [리스타일링] 1. 불러온 그림의 비율에 맞춰 ImageView 크기를 변경
     */
    private void changeLayout(Bitmap image) {
        // Sizes the drawing view to full display width with the bitmap's aspect ratio: a 400x300
        // bitmap on a 1080-wide display gives 1080x810.
        int resize = Display.getDisplayWidth();
        LinearLayout.LayoutParams lpImage = (LinearLayout.LayoutParams)mIVdrawing.getLayoutParams();

        int width = image.getWidth();
        int height = image.getHeight();

        lpImage.width = resize;
        lpImage.height = (resize*height)/width;

        //세로로 긴 이미지는 높이를 화면 너비로 제한
        if(height > width) {
            // A 300x600 bitmap would give 2160, so the height is capped at 1080 and the view
            // becomes square.
            lpImage.height = resize;
        }
        mIVdrawing.setLayoutParams(lpImage);
    }

    public void setData(EmotionsVersion10001 data) {
        mData = data;

        // Reloads only when the tag differs from the converted URL, so rebinding the same comment
        // leaves the thumbnail alone; a null tag always triggers a load.
        if(mData.imagePath != null && (mIVthumb.getTag() == null || !mIVthumb.getTag().equals(ConvertImage.convertPrettyForLambda(mData.imagePath)))) {
            mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(mData.imagePath), mIVthumb, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    //변환된 썸네일 주소를 불러오지 못하면 원본 주소로 다시 시도
                    if(FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1) {
                        mImageLoader.displayImage(mData.imagePath, (ImageView)view,  ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                    }
                }
            });
            // The tag is set as soon as the load is requested, not when it finishes, so a later
            // setData with the same path does not request it again even if this load failed.
            mIVthumb.setTag(ConvertImage.convertPrettyForLambda(mData.imagePath));
        } else if(mData.imagePath == null) {
            // A null path resets the view through the loader with a null URI and clears the tag so
            // a later non-null path reloads.
            mImageLoader.displayImage(null, mIVthumb, ImageLoaderManager.getInstance().getDisplayImageOptions());
            mIVthumb.setTag(null);
        }

        if(mData.miniGalleryImagePath != null) {
            // Extension includes the dot, e.g. "x/y.png" gives ".png"; the path must contain a
            // '.', since lastIndexOf returning -1 makes substring throw. When miniGalleryImagePath
            // is null this block is skipped, so the drawing, emoticon and button views keep their
            // previous state.
            String imageExtention = mData.miniGalleryImagePath.substring(mData.miniGalleryImagePath.lastIndexOf("."), mData.miniGalleryImagePath.length());

            //그림그림
            if(imageExtention.equals(".jpg") || imageExtention.equals(".png")) {
                // Only the exact lowercase ".jpg" and ".png" count as drawings; any other
                // extension, including ".JPG", takes the emoticon branch.
                mIVdrawing.setVisibility(View.VISIBLE);
                mIVemoticon.setVisibility(View.GONE);

                // Same tag check as the thumbnail; changeLayout runs only when a newly requested
                // drawing finishes loading.
                if(mIVdrawing.getTag() == null || !mIVdrawing.getTag().equals(mData.miniGalleryImagePath)) {
                    mImageLoader.displayImage(mData.miniGalleryImagePath, mIVdrawing, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            changeLayout(loadedImage);
                        }
                    });
                    mIVdrawing.setTag(mData.miniGalleryImagePath);
                }

                if (mData.myFriend == -1) {
                    mIBdelete.setBackgroundResource(R.drawable.res_btn_delete);
                    mIBdelete.setVisibility(View.VISIBLE);
                } else {
                    // For drawings the button is visible in both cases; only its image switches
                    // between delete and report.
                    mIBdelete.setVisibility(View.VISIBLE);
                    mIBdelete.setBackgroundResource(R.drawable.img_detail_report);
                }

            //이모티콘
            } else {
                mIVdrawing.setVisibility(View.GONE);
                mIVemoticon.setVisibility(View.VISIBLE);

                if(mData.emoticonImage != null && (mIVemoticon.getTag() == null || !mIVemoticon.getTag().equals(mData.emoticonImage))) {
                    mImageLoader.displayImage(mData.emoticonImage, mIVemoticon, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                    mIVemoticon.setTag(mData.emoticonImage);
                }

                if (mData.myFriend == -1) {
                    mIBdelete.setBackgroundResource(R.drawable.res_btn_delete);
                    mIBdelete.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE, so the button's space stays in the layout.
                    mIBdelete.setVisibility(View.INVISIBLE);
                }
            }
        }

        mTVnick.setText(mData.nick);
        mTVdate.setText(ConvertDate.relativeTime(mData.datetime));

        // With a null national the flag keeps whatever background it had from earlier binds.
        if(data.national != null) {
            // Looks up a drawable named img_profile_flag_ plus the national value, e.g. "kr" gives
            // img_profile_flag_kr; an unknown value yields 0, and setBackgroundResource(0) removes
            // the background.
            int countryId = MyApplication.getContext().getResources().
                    getIdentifier("img_profile_flag_" + data.national, "drawable",
                            MyApplication.getContext().getPackageName());
            mIVflag.setBackgroundResource(countryId);
        }
    }
}
