/*
 * Shows one list row of up to three square thumbnails, each with a frame, a like count, a comment
 * count and an upload overlay that holds a progress bar plus retry and close buttons. The
 * constructor inflates the layout, looks up every view and sets each thumbnail and frame height
 * from the display width. setDatas then binds a list of items by slot. An item that is still
 * uploading loads from its local file and keeps its overlay until it has a server pk. A remote
 * item loads from a converted address and can retry with its raw path. Taps on a thumbnail, retry
 * or close reach one listener as select, refresh and upload-delete.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.MyImageList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class MyImageListItemSetter extends LinearLayout {

    private Context mContext;
    private ImageLoader mImageLoader;
    private MyImageListItemSetter.onMyImageListItemListener mListener;

    private ImageView mIVprofileMyImageThumbnail1,
            mIVprofileMyImageFrame1;
    private TextView mTVheart1, mTVcomment1;
    private RelativeLayout mRLframeFirst;
    private RelativeLayout mRLframeMiddle;
    private RelativeLayout mRLframeLast;

    private RelativeLayout mRLupload1;
    private ImageView mIVclose1, mIVrefresh1;
    private ProgressBar mPBupload1;

    private ImageView mIVprofileMyImageThumbnail2,
            mIVprofileMyImageFrame2;
    private TextView mTVheart2, mTVcomment2;
    private RelativeLayout mRLupload2;
    private ImageView mIVclose2, mIVrefresh2;
    private ProgressBar mPBupload2;

    private ImageView mIVprofileMyImageThumbnail3,
            mIVprofileMyImageFrame3;
    private TextView mTVheart3, mTVcomment3;
    private RelativeLayout mRLupload3;
    private ImageView mIVclose3, mIVrefresh3;
    private ProgressBar mPBupload3;
    /**
     * The list from the last setDatas call; slots at or past its size are not touched.
     */
    private ArrayList<ImagesVersion10002> mDatas;

    public interface onMyImageListItemListener {
        void onMyImageListItemSelected(ImagesVersion10002 data);

        void onRefresh(ImagesVersion10002 imageData);

        void onUploadDelete(ImagesVersion10002 data);
    }

    public void setOnMyImageListItemListener(MyImageListItemSetter.onMyImageListItemListener listener) {
        this.mListener = listener;
    }

    /**
     * addViews must run before setDefault, because setDefault reads the layout params of the views
     * that addViews finds.
     */
    public MyImageListItemSetter(Context context) {
        super(context);
        this.mContext = context;
        mImageLoader = ImageLoader.getInstance();
        addViews();
        setDefault();
    }

    private void addViews() {

        // Inflates into this LinearLayout, so the row's children become this view's children.
        LayoutInflater.from(mContext).inflate(R.layout.item_main__profile__profile__my_gallery, this);

        mIVprofileMyImageThumbnail1 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_item_1);
        mIVprofileMyImageThumbnail2 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_item_2);
        mIVprofileMyImageThumbnail3 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_item_3);

        mRLframeFirst = (RelativeLayout) findViewById(R.id.rl_gallery_drawing_frame_first);
        mRLframeMiddle = (RelativeLayout) findViewById(R.id.rl_gallery_drawing_frame_middle);
        mRLframeLast = (RelativeLayout) findViewById(R.id.rl_gallery_drawing_frame_last);
        mTVheart1 = (TextView) findViewById(R.id.tv_main__profile__heart1);
        mTVheart2 = (TextView) findViewById(R.id.tv_main__profile__heart2);
        mTVheart3 = (TextView) findViewById(R.id.tv_main__profile__heart3);
        mTVcomment1 = (TextView) findViewById(R.id.tv_main__profile__comment1);
        mTVcomment2 = (TextView) findViewById(R.id.tv_main__profile__comment2);
        mTVcomment3 = (TextView) findViewById(R.id.tv_main__profile__comment3);
        mIVprofileMyImageFrame1 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_frame_1);
        mIVprofileMyImageFrame2 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_frame_2);
        mIVprofileMyImageFrame3 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_frame_3);
        mRLupload1 = (RelativeLayout) findViewById(R.id.rl_upload_image1);
        mRLupload2 = (RelativeLayout) findViewById(R.id.rl_upload_image2);
        mRLupload3 = (RelativeLayout) findViewById(R.id.rl_upload_image3);
        mIVclose1 = (ImageView) findViewById(R.id.iv_close1);
        mIVrefresh1 = (ImageView) findViewById(R.id.iv_refresh1);
        mPBupload1 = (ProgressBar) findViewById(R.id.pb_upload1);
        mIVclose2 = (ImageView) findViewById(R.id.iv_close2);
        mIVrefresh2 = (ImageView) findViewById(R.id.iv_refresh2);
        mPBupload2 = (ProgressBar) findViewById(R.id.pb_upload2);
        mIVclose3 = (ImageView) findViewById(R.id.iv_close3);
        mIVrefresh3 = (ImageView) findViewById(R.id.iv_refresh3);
        mPBupload3 = (ProgressBar) findViewById(R.id.pb_upload3);

    }

    private void setDefault() {
        // Row height is the display width less four times the gallery dimension, split three ways
        // with integer division: a 1080 px width with a 10 px dimension gives (1080 - 40) / 3 =
        // 346.
        int height = (Display.getDisplayWidth() - mContext.getResources().getDimensionPixelSize(R.dimen.gallery_measure_witdth) * 4) / 3;

        // The cast means each thumbnail and frame must sit directly in a RelativeLayout in the
        // inflated layout; otherwise a ClassCastException is thrown.
        RelativeLayout.LayoutParams lpimage1 = (RelativeLayout.LayoutParams) mIVprofileMyImageThumbnail1.getLayoutParams();
        lpimage1.height = height;
        mIVprofileMyImageThumbnail1.setLayoutParams(lpimage1);

        RelativeLayout.LayoutParams lpFrame1 = (RelativeLayout.LayoutParams) mIVprofileMyImageFrame1.getLayoutParams();
        lpFrame1.height = height;
        mIVprofileMyImageFrame1.setLayoutParams(lpFrame1);

        RelativeLayout.LayoutParams lpimage2 = (RelativeLayout.LayoutParams) mIVprofileMyImageThumbnail2.getLayoutParams();
        lpimage2.height = height;
        mIVprofileMyImageThumbnail2.setLayoutParams(lpimage2);

        RelativeLayout.LayoutParams lpFrame2 = (RelativeLayout.LayoutParams) mIVprofileMyImageFrame2.getLayoutParams();
        lpFrame2.height = height;
        mIVprofileMyImageFrame2.setLayoutParams(lpFrame2);

        RelativeLayout.LayoutParams lpimage3 = (RelativeLayout.LayoutParams) mIVprofileMyImageThumbnail3.getLayoutParams();
        lpimage3.height = height;
        mIVprofileMyImageThumbnail3.setLayoutParams(lpimage3);

        RelativeLayout.LayoutParams lpFrame3 = (RelativeLayout.LayoutParams) mIVprofileMyImageFrame3.getLayoutParams();
        lpFrame3.height = height;
        mIVprofileMyImageFrame3.setLayoutParams(lpFrame3);
    }

    public void setDatas(ArrayList<ImagesVersion10002> datas) {
        this.mDatas = datas;

        // Groups the views per slot so that loop index 0, 1 and 2 address the first, middle and
        // last columns.
        ImageView[] mIVmyImageThumbnails = {mIVprofileMyImageThumbnail1, mIVprofileMyImageThumbnail2, mIVprofileMyImageThumbnail3};
        ImageView[] mIVcloses = {mIVclose1, mIVclose2, mIVclose3};
        ImageView[] mIVrefreshs = {mIVrefresh1, mIVrefresh2, mIVrefresh3};
        RelativeLayout[] mRelativeLayouts = {mRLframeFirst, mRLframeMiddle, mRLframeLast};
        RelativeLayout[] mRLuploads = {mRLupload1, mRLupload2, mRLupload3};
        ProgressBar[] mPBuploads = {mPBupload1, mPBupload2, mPBupload3};
        TextView[] mTvheart = {mTVheart1, mTVheart2, mTVheart3};
        TextView[] mTvcomment = {mTVcomment1, mTVcomment2, mTVcomment3};

        // Handles a fixed three slots. A slot past the list's size keeps what it showed before, so
        // callers pad with null to hide unused slots.
        for (int i = 0; i < 3; i++) {
            int index = i;
            if (mDatas.size() > i) {
                final ImagesVersion10002 data = mDatas.get(i);
                if (data != null) {

                    // With a null gallery path the image, tag and overlay keep their previous
                    // content, but the listeners and counts below are still rebound.
                    if (data.galleryImagePath != null) {
                        if (data.isUploading) { //로칼
                            String uri = "file://" + data.galleryImagePath;

                            // The tag holds the address last loaded into this thumbnail. A
                            // recycled row that rebinds the same image skips the reload; a changed
                            // image first shows plain white so the old picture does not linger.
                            if (mIVmyImageThumbnails[index].getTag() == null || !mIVmyImageThumbnails[index].getTag().equals(uri)) {
                                mRelativeLayouts[index].setVisibility(VISIBLE);
                                mIVmyImageThumbnails[index].setImageResource(R.drawable.color_white);
                                mImageLoader.displayImage(uri, mIVmyImageThumbnails[index], ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions());
                                mIVmyImageThumbnails[index].setTag(uri);

                            }

                            // A pk of 0 or more means the server has the image, so the overlay is
                            // hidden. Otherwise the overlay stays: a "fail" state shows close and
                            // retry, and any other state, including null, shows the spinner.
                            if (data.imagePk >= 0) {
                                mRLuploads[index].setVisibility(GONE);
                            } else {

                                mRLuploads[index].setVisibility(VISIBLE);
                                if ("fail".equalsIgnoreCase(data.uploadState)) {

                                    mIVcloses[index].setVisibility(VISIBLE);
                                    mIVrefreshs[index].setVisibility(VISIBLE);
                                    mPBuploads[index].setVisibility(GONE);

                                } else {

                                    mIVcloses[index].setVisibility(GONE);
                                    mIVrefreshs[index].setVisibility(GONE);
                                    mPBuploads[index].setVisibility(VISIBLE);

                                }

                            }
                        } else {//로칼 아닐때
                            // Remote items compare the tag against the converted address, which is
                            // also what gets loaded and stored.
                            if (mIVmyImageThumbnails[index].getTag() == null || !mIVmyImageThumbnails[index].getTag().equals(ConvertImage.convertPrettyForLambda(data.galleryImagePath))) {
                                mRelativeLayouts[i].setVisibility(VISIBLE);
                                mIVmyImageThumbnails[i].setImageResource(R.drawable.color_white);
                                mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(data.galleryImagePath), mIVmyImageThumbnails[i], ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        if (FailReason.FailType.IO_ERROR == failReason.getType()) {
                                            if (imageUri.indexOf("https://t") != -1) {
                                                mImageLoader.displayImage(data.galleryImagePath, (ImageView) view, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener());
                                            }
                                        }
                                    }
                                });
                                mIVmyImageThumbnails[index].setTag(ConvertImage.convertPrettyForLambda(data.galleryImagePath));
                            }
                            // Remote items never show the upload overlay.
                            mRLuploads[index].setVisibility(GONE);


                        }
                    }


                    // Listeners are rebound on every bind and capture this slot's data, so a
                    // recycled row reports its current item. Retry and close use
                    // OnOneClickListener, while the thumbnail uses a plain click listener.
                    mIVmyImageThumbnails[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mListener != null) {
                                mListener.onMyImageListItemSelected(data);
                            }
                        }
                    });
                    mIVrefreshs[index].setOnClickListener(new OnOneClickListener() {
                        @Override
                        public void onOneClick(View view) {
                            if (mListener != null) {
                                mListener.onRefresh(data);
                            }
                        }
                    });

                    mIVcloses[index].setOnClickListener(new OnOneClickListener() {
                        @Override
                        public void onOneClick(View view) {
                            if (mListener != null) {
                                mListener.onUploadDelete(data);
                            }
                        }
                    });


                    // Counts above 99 are capped in the text: 150 shows "99+", and 99 shows "99".
                    if (data.like > 99) mTvheart[i].setText("99+");
                    else mTvheart[i].setText(String.valueOf(data.like));
                    if (data.emotion > 99) mTvcomment[i].setText("99+");
                    else mTvcomment[i].setText(String.valueOf(data.emotion));


                } else {
                    // INVISIBLE keeps the slot's space so the other thumbnails stay in their
                    // columns; clearing the tag makes a later real image in this slot load again.
                    mRelativeLayouts[i].setVisibility(INVISIBLE);
                    mIVmyImageThumbnails[index].setTag(null);
                }
            }
        }


    }


}
