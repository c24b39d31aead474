/*
 * Builds one gallery row of three rounded thumbnails, each with a like count and a comment count,
 * from a list of up to three images. The constructor inflates the layout, then gives every
 * thumbnail the same height derived from the screen width. setDatas then binds each slot: it loads
 * the thumbnail through the shared image loader, falling back to the original path on some
 * failures, and sets the click handler and counters. A null entry hides its slot. A tap on a
 * thumbnail reports that image's imagePk to the listener.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.FriendImageList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.RoundImage.RoundedImageView;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class FriendImageListItemSetter extends LinearLayout {
    /**
     * Single event carrying the imagePk of the tapped thumbnail.
     */
    public interface onFriendImageListItemListener {
        void onFriendImageListItemSelected(int itemPK);
    }

    private Context mContext;
    private onFriendImageListItemListener mListener;

    public void setOnFriendImageListItemListener(onFriendImageListItemListener listener) {
        mListener = listener;
    }
    /**
     * Holds the list last passed to setDatas; entries at index 0 to 2 map to the first, middle and
     * last slot, and null entries mean an empty slot.
     */
    private ArrayList<ImagesVersion10002> mDatas;
    private RoundedImageView mIVprofileMyImageThumbnail1;
    private RoundedImageView mIVprofileMyImageThumbnail2;
    private RoundedImageView mIVprofileMyImageThumbnail3;

    private RelativeLayout mRLframeFirst;
    private RelativeLayout mRLframeMiddle;
    private RelativeLayout mRLframeLast;
    private TextView mTVheart1;
    private TextView mTVheart2;
    private TextView mTVheart3;
    private TextView mTVcomment1;
    private TextView mTVcomment2;
    private TextView mTVcomment3;

    /**
     * Shared singleton image loader, used for the thumbnail and for the fallback load.
     */
    private ImageLoader mImageLoader;


    public FriendImageListItemSetter(Context context) {
        super(context);

        mContext = context;
        mImageLoader = ImageLoader.getInstance();
        // addViews must run first, because setDefault reads the layout params of the views it
        // inflates.
        addViews();
        setDefault();
    }

    private void addViews() {
        // Inflates into this LinearLayout as the parent, so the findViewById calls below search
        // the inflated row.
        LayoutInflater.from(mContext).inflate(R.layout.item_main__profile__profile__my_gallery, this);

        mIVprofileMyImageThumbnail1 = (RoundedImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_item_1);
        mIVprofileMyImageThumbnail2 = (RoundedImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_item_2);
        mIVprofileMyImageThumbnail3 = (RoundedImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_item_3);

        mRLframeFirst = (RelativeLayout) findViewById(R.id.rl_gallery_drawing_frame_first);
        mRLframeMiddle = (RelativeLayout)findViewById(R.id.rl_gallery_drawing_frame_middle);
        mRLframeLast = (RelativeLayout)findViewById(R.id.rl_gallery_drawing_frame_last);

        mTVheart1 = (TextView) findViewById(R.id.tv_main__profile__heart1);
        mTVheart2 = (TextView) findViewById(R.id.tv_main__profile__heart2);
        mTVheart3 = (TextView) findViewById(R.id.tv_main__profile__heart3);
        mTVcomment1 = (TextView) findViewById(R.id.tv_main__profile__comment1);
        mTVcomment2 = (TextView) findViewById(R.id.tv_main__profile__comment2);
        mTVcomment3 = (TextView) findViewById(R.id.tv_main__profile__comment3);
    }

    private void setDefault() {
        // Subtracts four gaps (two edges and two gaps between columns) from the screen width and
        // splits the rest by three. For example, a width of 1080 with a 10-pixel gap gives (1080 -
        // 40) / 3 = 346.
        int height = (Display.getDisplayWidth() - mContext.getResources().getDimensionPixelSize(R.dimen.gallery_measure_witdth) * 4) / 3;
        RelativeLayout.LayoutParams lpimage1 = (RelativeLayout.LayoutParams) mIVprofileMyImageThumbnail1.getLayoutParams();
        lpimage1.height = height;
        mIVprofileMyImageThumbnail1.setLayoutParams(lpimage1);
        mIVprofileMyImageThumbnail1.setCornerRadius(R.dimen.gallery_round_radius, 2);

        RelativeLayout.LayoutParams lpimage2 = (RelativeLayout.LayoutParams) mIVprofileMyImageThumbnail2.getLayoutParams();
        lpimage2.height = height;
        mIVprofileMyImageThumbnail2.setLayoutParams(lpimage2);
        mIVprofileMyImageThumbnail2.setCornerRadius(R.dimen.gallery_round_radius, 2);

        RelativeLayout.LayoutParams lpimage3 = (RelativeLayout.LayoutParams) mIVprofileMyImageThumbnail3.getLayoutParams();
        lpimage3.height = height;
        mIVprofileMyImageThumbnail3.setLayoutParams(lpimage3);
        mIVprofileMyImageThumbnail3.setCornerRadius(R.dimen.gallery_round_radius, 2);
    }

    public void setDatas(ArrayList<ImagesVersion10002> datas) {
        mDatas = datas;

        // Arrays let the loop below address slot i's image, frame and counters by one index.
        final ImageView[] mIVmyImageThumbnails = {
                mIVprofileMyImageThumbnail1,
                mIVprofileMyImageThumbnail2,
                mIVprofileMyImageThumbnail3,
        };
        RelativeLayout[] mRelativeLayouts = {
                mRLframeFirst,
                mRLframeMiddle,
                mRLframeLast,
        };
        TextView[] mTvheart = {
                mTVheart1,
                mTVheart2,
                mTVheart3,
        };
        TextView[] mTvcomment = {
                mTVcomment1,
                mTVcomment2,
                mTVcomment3,
        };
        // Slots beyond the list size are left untouched; the adapter always passes exactly three
        // entries.
        for (int i = 0; i < 3; i++) {
            if (mDatas.size() > i) {
                final ImagesVersion10002 data = mDatas.get(i);
                if(data != null) {
                    // When the path is null, the slot's visibility, image and click handler are
                    // left as they were set before.
                    if (data.galleryImagePath != null) {
                        mRelativeLayouts[i].setVisibility(View.VISIBLE);
                        String thumbnailImage = ConvertImage.convertPrettyForLambda(data.galleryImagePath);
                        // Shows a white placeholder first, so a recycled row does not briefly show
                        // the previous image while loading.
                        mIVmyImageThumbnails[i].setImageResource(R.drawable.color_white);
                        mImageLoader.displayImage(thumbnailImage, mIVmyImageThumbnails[i], ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                if (FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1)
                                    mImageLoader.displayImage(data.galleryImagePath, (ImageView) view, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener());
                            }
                        });
                        // The handler captures this slot's data, so a tap reports the imagePk
                        // bound at the last setDatas call.
                        mIVmyImageThumbnails[i].setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mListener != null)
                                    mListener.onFriendImageListItemSelected(data.imagePk);
                            }
                        });
                    }
                    // Caps the shown count: a like count of 150 shows "99+", while 99 shows "99".
                    if (data.like > 99)
                        mTvheart[i].setText("99+");
                    else
                        mTvheart[i].setText(String.valueOf(data.like));

                    // The comment counter shows the emotion value, capped the same way.
                    if (data.emotion > 99)
                        mTvcomment[i].setText("99+");
                    else
                        mTvcomment[i].setText(String.valueOf(data.emotion));
                }
                else{
                    // INVISIBLE keeps the frame's space, so the other thumbnails in the row keep
                    // their columns.
                    mRelativeLayouts[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
