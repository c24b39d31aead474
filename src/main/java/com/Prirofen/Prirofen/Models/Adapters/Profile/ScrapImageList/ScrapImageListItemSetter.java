/*
 * A LinearLayout row that shows up to three image thumbnails, each with a like count and a comment
 * count. The constructor inflates the row layout, looks up its views and then gives every
 * thumbnail and frame the same computed height, so it must run addViews before setDefault.
 * setDatas binds each slot from a list: a non-null record loads its image, sets a click handler
 * and fills the counts, and a null record hides the cell. Each thumbnail's tag holds the converted
 * URL last requested for it, so rebinding a reused row to the same image skips a new load; clicks
 * go to the single listener set on the row.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.ScrapImageList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 프로필 스크랩 이미지 리스트 항목 설정
 */
public class ScrapImageListItemSetter extends LinearLayout {
    /**
     * 프로필 스크랩 이미지 리스트 항목 설정 클릭 리스너
     */
    public interface onScrapImageListItemListener {
        /**
         * 프로필 스크랩 이미지 리스트 항목 선택
         * @param myImage
         */
        void onScrapImageListItemSelected(ImagesVersion10002 myImage);
    }

    /**
     * 프로필 스크랩 이미지 리스트 항목 설정 클릭 리스너
     */
    private onScrapImageListItemListener mListener;

    /**
     * 프로필 스크랩 이미지 리스트 항목 설정 클릭 리스너 설정
     * @param listener
     */
    public void setOnScrapImageListItemListener(onScrapImageListItemListener listener) {
        // Stays null until set; clicks that arrive before it is set are ignored.
        mListener = listener;
    }

    /**
     * 컨텍스
     */
    private Context mContext;

    /**
     * 이미지 로더
     */
    private ImageLoader mImageLoader;

    /**
     * 프로필 화면 이미지 썸네임
     */
    private ImageView mIVprofileMyImageThumbnail1;
    private ImageView mIVprofileMyImageThumbnail2;
    private ImageView mIVprofileMyImageThumbnail3;
    /**
     * Containers of the three cells; setDatas hides a container when its slot has no record.
     */
    private RelativeLayout mRLframeFirst,mRLframeMiddle,mRLframeLast;

    /**
     * Like counts and comment counts of the three cells, in slot order.
     */
    private TextView mTVheart1,mTVheart2,mTVheart3;
    private TextView mTVcomment1,mTVcomment2,mTVcomment3;

    /**
     * 프로필 화면 이미지 프레임
     */
    private ImageView mIVprofileMyImageFrame1;
    private ImageView mIVprofileMyImageFrame2;
    private ImageView mIVprofileMyImageFrame3;

    /**
     * 프로필 화면 내 그림 리스트 객체
     */
    private ArrayList<ImagesVersion10002> mDatas;

    /**
     * 컨스트럭
     *
     * @param context
     */
    public ScrapImageListItemSetter(Context context) {
        super(context);
        mContext = context;
        mImageLoader = ImageLoader.getInstance();
        // addViews must come first, because setDefault reads the layout params of views that
        // addViews looks up.
        addViews();
        setDefault();
    }

    /**
     * 뷰생성
     */
    private void addViews() {
        // The layout is inflated into this row itself, so the findViewById calls below find its
        // views among this row's children.
        LayoutInflater.from(mContext).inflate(R.layout.item_main__profile__profile__my_gallery, this);


        mIVprofileMyImageThumbnail1 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_item_1);
        mIVprofileMyImageThumbnail2 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_item_2);
        mIVprofileMyImageThumbnail3 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_item_3);

        mRLframeFirst = (RelativeLayout)findViewById(R.id.rl_gallery_drawing_frame_first);
        mRLframeMiddle = (RelativeLayout)findViewById(R.id.rl_gallery_drawing_frame_middle);
        mRLframeLast = (RelativeLayout)findViewById(R.id.rl_gallery_drawing_frame_last);

        mTVheart1 = (TextView)findViewById(R.id.tv_main__profile__heart1);
        mTVheart2 = (TextView)findViewById(R.id.tv_main__profile__heart2);
        mTVheart3 = (TextView)findViewById(R.id.tv_main__profile__heart3);
        mTVcomment1 = (TextView)findViewById(R.id.tv_main__profile__comment1);
        mTVcomment2 = (TextView)findViewById(R.id.tv_main__profile__comment2);
        mTVcomment3 = (TextView)findViewById(R.id.tv_main__profile__comment3);


        mIVprofileMyImageFrame1 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_frame_1);
        mIVprofileMyImageFrame2 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_frame_2);
        mIVprofileMyImageFrame3 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_frame_3);
    }


    /**
     * 기본 설정
     */
    private void setDefault() {
        // The cell height is the display width minus four times the gallery_measure_witdth
        // dimension, split over three cells with integer division; for a width of 1080 and a
        // dimension of 12 px it is (1080 - 48) / 3 = 344.
        int sizeW = (Display.getDisplayWidth() - mContext.getResources().getDimensionPixelSize(R.dimen.gallery_measure_witdth)*4)/3;
        // The cast requires each thumbnail and frame to sit inside a RelativeLayout in the
        // inflated layout, or it throws ClassCastException.
        RelativeLayout.LayoutParams lpimage1 = (RelativeLayout.LayoutParams) mIVprofileMyImageThumbnail1.getLayoutParams();
        lpimage1.height = sizeW;
        mIVprofileMyImageThumbnail1.setLayoutParams(lpimage1);
        RelativeLayout.LayoutParams lpFrame1 = (RelativeLayout.LayoutParams) mIVprofileMyImageFrame1.getLayoutParams();
        lpFrame1.height = sizeW;
        mIVprofileMyImageFrame1.setLayoutParams(lpFrame1);

        RelativeLayout.LayoutParams lpimage2 = (RelativeLayout.LayoutParams) mIVprofileMyImageThumbnail2.getLayoutParams();
        lpimage2.height = sizeW;
        mIVprofileMyImageThumbnail2.setLayoutParams(lpimage2);
        RelativeLayout.LayoutParams lpFrame2 = (RelativeLayout.LayoutParams) mIVprofileMyImageFrame2.getLayoutParams();
        lpFrame2.height = sizeW;
        mIVprofileMyImageFrame2.setLayoutParams(lpFrame2);

        RelativeLayout.LayoutParams lpimage3 = (RelativeLayout.LayoutParams) mIVprofileMyImageThumbnail3.getLayoutParams();
        lpimage3.height = sizeW;
        mIVprofileMyImageThumbnail3.setLayoutParams(lpimage3);
        RelativeLayout.LayoutParams lpFrame3 = (RelativeLayout.LayoutParams) mIVprofileMyImageFrame3.getLayoutParams();
        lpFrame3.height = sizeW;
        mIVprofileMyImageFrame3.setLayoutParams(lpFrame3);
    }

    /**
     * 데이터 설정
     *
     * @param datas
     */
    public void setDatas(ArrayList<ImagesVersion10002> datas) {
        // The list is stored by reference; at most three entries are read, and slots past its end
        // keep whatever the previous binding showed.
        mDatas = datas;
        ImageView[] mIVmyImageThumbnails = {mIVprofileMyImageThumbnail1,
                                            mIVprofileMyImageThumbnail2,
                                            mIVprofileMyImageThumbnail3};
        RelativeLayout[] mRelativeLayouts = {mRLframeFirst, mRLframeMiddle, mRLframeLast};


        TextView[] mTvheart = {mTVheart1, mTVheart2, mTVheart3};
        TextView[] mTvcomment = {mTVcomment1, mTVcomment2, mTVcomment3};

        for(int i = 0; i < 3; i++) {
            if(mDatas.size()>i) {
                final ImagesVersion10002 data = mDatas.get(i);
                // A null entry marks an empty slot, which the adapter uses to pad the last row.
                if (data != null) {
                    // 갤러리 이미지
                    if (data.galleryImagePath != null &&
                            (mIVmyImageThumbnails[i].getTag() == null || !mIVmyImageThumbnails[i].getTag().equals(ConvertImage.convertPrettyForLambda(data.galleryImagePath)))) {
                        // Reached only for a new image on this view, meaning the path is non-null
                        // and the tag is absent or differs; otherwise the slot keeps its current
                        // picture and visibility.
                        mRelativeLayouts[i].setVisibility(VISIBLE);
                        // The white placeholder hides the old image of a reused view while the new
                        // one loads.
                        mIVmyImageThumbnails[i].setImageResource(R.drawable.color_white);

                        final int index = i;
                        // The load is asynchronous, so the tag below is set before it completes,
                        // whether it succeeds or fails.
                        mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(data.galleryImagePath), mIVmyImageThumbnails[i],
                                ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        if (FailReason.FailType.IO_ERROR == failReason.getType()) {
                                            if (imageUri.indexOf("https://t") != -1) {
                                                mImageLoader.displayImage(data.galleryImagePath, (ImageView) view, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener());
                                            }
                                        }
                                    }
                                });

                        // Recording the requested URL as the tag is what lets a later bind with
                        // the same path skip the reload above.
                        mIVmyImageThumbnails[index].setTag(ConvertImage.convertPrettyForLambda(data.galleryImagePath));
                    }
                    // Reset on every bind, and it captures this slot's final record, so a click
                    // reports the record shown now rather than one from an earlier bind.
                    mIVmyImageThumbnails[i].setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mListener != null) {
                                mListener.onScrapImageListItemSelected(data);
                            }
                        }
                    });


                    // Counts above 99 show as "99+", so 100 shows "99+" and 99 shows "99"; the
                    // comment label uses the emotion field.
                    if(data.like>99) {
                        mTvheart[i].setText("99+");
                    } else {
                        mTvheart[i].setText(String.valueOf(data.like));
                    }

                    if(data.emotion>99) {
                        mTvcomment[i].setText("99+");
                    } else {
                        mTvcomment[i].setText(String.valueOf(data.emotion));
                    }
                } else {
                    // INVISIBLE keeps the cell's space, so the other cells keep their positions.
                    // Clearing the tag makes any later non-null path load again in this slot.
                    mRelativeLayouts[i].setVisibility(INVISIBLE);
                    mIVmyImageThumbnails[i].setTag(null);
                }
            }
        }
    }
}
