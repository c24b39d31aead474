/*
 * Shows a row of up to three image cells for a profile grid, each with a like count, a position
 * badge, upload controls, a report overlay and an optional delete button. The constructor inflates
 * the layout, caches every child view and sets each cell's height from the display width; after
 * that, setDatas binds the first three entries of a list to the cells. Each thumbnail's tag holds
 * the URI last sent to the image loader, so binding the same entry again skips the reload. Clicks
 * are passed to an onToonListItemListener, which is read from the field at click time, so it may
 * be set before or after binding.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.ToonList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Toon.ProfileToonImageList;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * Holds three fixed cells, with one view field per cell (suffix 1, 2, 3 or first/middle/last);
 * setDatas groups these into arrays so that array index i is list entry i.
 */
public class ToonListItemSetter extends LinearLayout {
    /**
     * Replaces any earlier listener; the click handlers fetch mListener when they fire, so a
     * change here also reaches cells that were bound before it.
     */
    public void setOnToonListItemListener(onToonListItemListener listener) {
        this.mListener = listener;
    }

    /**
     * Can be null; every handler checks it and does nothing when no listener is set.
     */
    private onToonListItemListener mListener;

    private Context mContext;
    private ImageLoader mImageLoader;


    /**
     * Holds the list from the last setDatas call; only its first three entries are ever read.
     */
    private ArrayList<ProfileToonImageList> mDatas;

    private ImageView mIVprofileMyImageThumbnail1;
    private ImageView mIVprofileMyImageThumbnail2;
    private ImageView mIVprofileMyImageThumbnail3;

    /**
     * Per-cell containers, shown when a new image starts loading and set INVISIBLE when the entry
     * in their slot is null.
     */
    private RelativeLayout mRLframeFirst;
    private RelativeLayout mRLframeMiddle;
    private RelativeLayout mRLframeLast;

    private TextView mTVheart1;
    private TextView mTVheart2;
    private TextView mTVheart3;

    private TextView mTVtoon1;
    private TextView mTVtoon2;
    private TextView mTVtoon3;

    private ImageView mIVprofileMyImageFrame1;
    private ImageView mIVprofileMyImageFrame2;
    private ImageView mIVprofileMyImageFrame3;

    /**
     * Upload overlays per cell: a close and refresh pair shown after a failed upload, or a
     * progress bar while the upload is still pending.
     */
    private RelativeLayout mRLupload1;
    private RelativeLayout mRLupload2;
    private RelativeLayout mRLupload3;
    private ImageView mIVclose1;
    private ImageView mIVrefresh1;
    private ProgressBar mPBupload1;
    private ImageView mIVclose2;
    private ImageView mIVrefresh2;
    private ProgressBar mPBupload2;
    private ImageView mIVclose3;
    private ImageView mIVrefresh3;
    private ProgressBar mPBupload3;
    private LinearLayout mLLtoon1;
    private LinearLayout mLLtoon2;
    private LinearLayout mLLtoon3;

    /**
     * Report overlays per cell, each holding a reason icon and text plus a reported or blocked
     * badge; the close button is shown only in the blocked case.
     */
    private RelativeLayout mRLreport1;
    private ImageView mIVreportClose1;
    private ImageView mIVadmin1;
    private ImageView mIVreason1;
    private TextView mTVreason1;
    private RelativeLayout mRLreport2;
    private ImageView mIVreportClose2;
    private ImageView mIVadmin2;
    private ImageView mIVreason2;
    private TextView mTVreason2;
    private RelativeLayout mRLreport3;
    private ImageView mIVreportClose3;
    private ImageView mIVadmin3;
    private ImageView mIVreason3;
    private TextView mTVreason3;

    /**
     * Per-cell delete buttons, shown only when setDatas is called with isShowDelete true.
     */
    private ImageView mIVscrapDelete1;
    private ImageView mIVscrapDelete2;
    private ImageView mIVscrapDelete3;


    /**
     * Inflation and view lookup in addViews must run before setDefault, because setDefault changes
     * the layout params of the views it cached.
     */
    public ToonListItemSetter(Context context) {
        super(context);
        mContext = context;
        mImageLoader = ImageLoader.getInstance();

        addViews();
        setDefault();
    }

    /**
     * Inflates into this layout itself as the parent, so the findViewById calls below search the
     * inflated children.
     */
    private void addViews() {
        LayoutInflater.from(mContext).inflate(R.layout.item_main__profile__profile__toon, this);

        mIVprofileMyImageThumbnail1 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_item_1);
        mIVprofileMyImageThumbnail2 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_item_2);
        mIVprofileMyImageThumbnail3 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_item_3);

        mRLframeFirst = (RelativeLayout) findViewById(R.id.rl_gallery_drawing_frame_first);
        mRLframeMiddle = (RelativeLayout) findViewById(R.id.rl_gallery_drawing_frame_middle);
        mRLframeLast = (RelativeLayout) findViewById(R.id.rl_gallery_drawing_frame_last);

        mTVheart1 = (TextView) findViewById(R.id.tv_main__profile__heart1);
        mTVheart2 = (TextView) findViewById(R.id.tv_main__profile__heart2);
        mTVheart3 = (TextView) findViewById(R.id.tv_main__profile__heart3);

        mTVtoon1 = (TextView) findViewById(R.id.tv_toon1);
        mTVtoon2 = (TextView) findViewById(R.id.tv_toon2);
        mTVtoon3 = (TextView) findViewById(R.id.tv_toon3);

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

        mLLtoon1 = (LinearLayout) findViewById(R.id.ll_toon1);
        mLLtoon2 = (LinearLayout) findViewById(R.id.ll_toon2);
        mLLtoon3 = (LinearLayout) findViewById(R.id.ll_toon3);

        mRLreport1 = (RelativeLayout) findViewById(R.id.rl_report_image1);
        mRLreport2 = (RelativeLayout) findViewById(R.id.rl_report_image2);
        mRLreport3 = (RelativeLayout) findViewById(R.id.rl_report_image3);

        mIVreportClose1 = (ImageView) findViewById(R.id.iv_report_close1);
        mIVreportClose2 = (ImageView) findViewById(R.id.iv_report_close2);
        mIVreportClose3 = (ImageView) findViewById(R.id.iv_report_close3);

        mIVadmin1 = (ImageView) findViewById(R.id.iv_report_admin1);
        mIVadmin2 = (ImageView) findViewById(R.id.iv_report_admin2);
        mIVadmin3 = (ImageView) findViewById(R.id.iv_report_admin3);

        mIVreason1 = (ImageView) findViewById(R.id.iv_report_reason1);
        mIVreason2 = (ImageView) findViewById(R.id.iv_report_reason2);
        mIVreason3 = (ImageView) findViewById(R.id.iv_report_reason3);

        mTVreason1 = (TextView) findViewById(R.id.tv_report_reason1);
        mTVreason2 = (TextView) findViewById(R.id.tv_report_reason2);
        mTVreason3 = (TextView) findViewById(R.id.tv_report_reason3);

        mIVscrapDelete1 = (ImageView) findViewById(R.id.iv_scrap_delete1);
        mIVscrapDelete2 = (ImageView) findViewById(R.id.iv_scrap_delete2);
        mIVscrapDelete3 = (ImageView) findViewById(R.id.iv_scrap_delete3);
    }

    /**
     * Three cells share what is left of the display width after four times the gallery dimension
     * is taken away; for example, a 1080 px display with a 12 px dimension gives (1080 - 48) / 3 =
     * 344 px.
     */
    private void setDefault() {
        int height = (Display.getDisplayWidth() - mContext.getResources().getDimensionPixelSize(R.dimen.gallery_measure_witdth) * 4) / 3;

        // The casts assume these views sit inside RelativeLayout parents in the inflated layout;
        // they would throw if that layout changed.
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

        // Report overlays get the same height so they cover the thumbnail exactly.
        RelativeLayout.LayoutParams lpReport1 = (RelativeLayout.LayoutParams) mRLreport1.getLayoutParams();
        lpReport1.height = height;
        mRLreport1.setLayoutParams(lpReport1);

        RelativeLayout.LayoutParams lpReport2 = (RelativeLayout.LayoutParams) mRLreport2.getLayoutParams();
        lpReport2.height = height;
        mRLreport2.setLayoutParams(lpReport2);

        RelativeLayout.LayoutParams lpReport3 = (RelativeLayout.LayoutParams) mRLreport3.getLayoutParams();
        lpReport3.height = height;
        mRLreport3.setLayoutParams(lpReport3);
    }

    /**
     * Binds entry i of datas to cell i for i from 0 to 2. Entries past three are ignored, and with
     * fewer entries the loop leaves the remaining cells untouched. isShowDelete applies to all
     * bound cells.
     */
    public void setDatas(ArrayList<ProfileToonImageList> datas, boolean isShowDelete) {
        mDatas = datas;

        // Local arrays let the loop address the three sets of fields by index instead of repeating
        // the binding code three times.
        final ImageView[] mIVmyImageThumbnails = {mIVprofileMyImageThumbnail1, mIVprofileMyImageThumbnail2, mIVprofileMyImageThumbnail3};
        final ImageView[] mIVcloses = {mIVclose1, mIVclose2, mIVclose3};
        final ImageView[] mIVrefreshs = {mIVrefresh1, mIVrefresh2, mIVrefresh3};
        final RelativeLayout[] mRelativeLayouts = {mRLframeFirst, mRLframeMiddle, mRLframeLast};
        final RelativeLayout[] mRLuploads = {mRLupload1, mRLupload2, mRLupload3};
        final ProgressBar[] mPBuploads = {mPBupload1, mPBupload2, mPBupload3};
        final TextView[] mTvheart = {mTVheart1, mTVheart2, mTVheart3};
        final TextView[] mTVtoons = {mTVtoon1, mTVtoon2, mTVtoon3};
        final LinearLayout[] mLLtoons = {mLLtoon1, mLLtoon2, mLLtoon3};
        final RelativeLayout[] mRLreports = {mRLreport1, mRLreport2, mRLreport3};
        final ImageView[] mIVreportCloses = {mIVreportClose1, mIVreportClose2, mIVreportClose3};
        final ImageView[] mIVreportAdmins = {mIVadmin1, mIVadmin2, mIVadmin3};
        final ImageView[] mIVreportReasons = {mIVreason1, mIVreason2, mIVreason3};
        final TextView[] mTVreasons = {mTVreason1, mTVreason2, mTVreason3};

        final ImageView[] mIVscrapDeletes = {mIVscrapDelete1, mIVscrapDelete2, mIVscrapDelete3};

        for (int i = 0; i < 3; i++) {
            if (mDatas.size() > i) {
                // Copied into final locals so the anonymous click listeners below can capture this
                // cell's index and entry.
                final int index = i;
                final ProfileToonImageList data = mDatas.get(i);
                if (data != null) {
                    if (data.imagePath != null) {

                        // Items still being uploaded are loaded from the local file, and their
                        // state comes from toonPk and uploadState; other items load from the
                        // converted remote URL and show report state.
                        if (data.isUploading) {
                            String path = "file://" + data.imagePath;

                            // Reloads only when the tag differs from the path, so repeated binds
                            // of the same item don't restart the load or blank the image.
                            if (mIVmyImageThumbnails[index].getTag() == null || !mIVmyImageThumbnails[index].getTag().equals(path)) {
                                mRelativeLayouts[index].setVisibility(VISIBLE);
                                // Clears the image left from the previous item before the new one
                                // arrives, so stale content never shows while loading.
                                mIVmyImageThumbnails[index].setImageResource(R.drawable.color_white);
                                mImageLoader.displayImage(path, mIVmyImageThumbnails[index], ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions());
                                mIVmyImageThumbnails[index].setTag(path);
                            }

                            // A non-negative toonPk hides the upload overlay and shows the
                            // position badge only when position is above 0; a position of 0 hides
                            // it.
                            if (data.toonPk >= 0) {
                                mRLuploads[index].setVisibility(GONE);

                                if (data.position > 0) {
                                    mLLtoons[index].setVisibility(VISIBLE);
                                    mTVtoons[index].setText(String.valueOf(data.position));
                                } else {
                                    mLLtoons[index].setVisibility(GONE);
                                }
                            } else {
                                mRLuploads[index].setVisibility(VISIBLE);
                                mLLtoons[index].setVisibility(GONE);

                                // Compared without regard to case, so "FAIL" also shows close and
                                // refresh; any other uploadState, null included, shows the
                                // progress bar.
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

                            // An item that is uploading never shows the report overlay.
                            mRLreports[index].setVisibility(GONE);
                        } else {
                            // The cache key here is the converted URL, so the same imagePath
                            // yields the same tag and skips the reload.
                            if (mIVmyImageThumbnails[index].getTag() == null || !mIVmyImageThumbnails[index].getTag().equals(ConvertImage.convertPrettyForLambda(data.imagePath))) {
                                mRelativeLayouts[i].setVisibility(VISIBLE);
                                mIVmyImageThumbnails[i].setImageResource(R.drawable.color_white);
                                mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(data.imagePath), mIVmyImageThumbnails[i], ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        // fall back to the original path when the converted URL can't be fetched
                                        if (FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1) {
                                            // Retries once with the raw imagePath, only on an IO
                                            // error and only when the failed URI contains the
                                            // given substring; the retry uses a plain
                                            // SimpleImageLoadingListener, whose failure handler
                                            // does nothing, so it can't start another retry.
                                            mImageLoader.displayImage(data.imagePath, (ImageView) view, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener());
                                        }
                                    }
                                });
                                // The tag is set at once, before loading ends, so a failed load
                                // keeps this tag and later binds of the same item won't reload it.
                                mIVmyImageThumbnails[index].setTag(ConvertImage.convertPrettyForLambda(data.imagePath));
                            }

                            mRLuploads[index].setVisibility(GONE);

                            if (data.position > 0) {
                                mLLtoons[index].setVisibility(VISIBLE);
                                mTVtoons[index].setText(String.valueOf(data.position));
                            } else {
                                mLLtoons[index].setVisibility(GONE);
                            }


                            // States 5 to 11 each choose a reason icon and text; for example,
                            // state 7 shows the drug image and text. States above 11 show the
                            // overlay but keep whatever reason views were there before.
                            if (data.state < 5) {
                                mRLreports[index].setVisibility(GONE);
                            } else {
                                mRLreports[index].setVisibility(VISIBLE);
                                if (data.state == 5) {
                                    mIVreportReasons[index].setBackgroundResource(R.drawable.img_report_pornography);
                                    mTVreasons[index].setText(MyApplication.getContext().getString(R.string.report_porno));
                                } else if (data.state == 6) {
                                    mIVreportReasons[index].setBackgroundResource(R.drawable.img_report_violence);
                                    mTVreasons[index].setText(MyApplication.getContext().getString(R.string.report_violence));
                                } else if (data.state == 7) {
                                    mIVreportReasons[index].setBackgroundResource(R.drawable.img_report_drug);
                                    mTVreasons[index].setText(MyApplication.getContext().getString(R.string.report_drug));
                                } else if (data.state == 8) {
                                    mIVreportReasons[index].setBackgroundResource(R.drawable.img_report_alcohol);
                                    mTVreasons[index].setText(MyApplication.getContext().getString(R.string.report_alcohol));
                                } else if (data.state == 9) {
                                    mIVreportReasons[index].setBackgroundResource(R.drawable.img_report_tobacco);
                                    mTVreasons[index].setText(MyApplication.getContext().getString(R.string.report_tobacco));
                                } else if (data.state == 10) {
                                    mIVreportReasons[index].setBackgroundResource(R.drawable.img_report_cursewords);
                                    mTVreasons[index].setText(MyApplication.getContext().getString(R.string.report_curse));
                                } else if (data.state == 11) {
                                    mIVreportReasons[index].setBackgroundResource(R.drawable.img_report_etc);
                                    mTVreasons[index].setText(MyApplication.getContext().getString(R.string.report_etc));
                                }

                                // An admin value of 0 shows the reported badge with no close
                                // button; any other value shows the blocked badge and lets the
                                // user dismiss it through onReportDelete.
                                if (data.admin == 0) {
                                    mIVreportAdmins[index].setBackgroundResource(R.drawable.img_reported);
                                    mIVreportCloses[index].setVisibility(GONE);
                                } else {
                                    mIVreportAdmins[index].setBackgroundResource(R.drawable.img_blocked);
                                    mIVreportCloses[index].setVisibility(VISIBLE);
                                }
                            }
                        }
                    }
                    // Listeners are attached even when imagePath is null, so a cell with no image
                    // still reports clicks, refresh and close with its entry.
                    mIVmyImageThumbnails[i].setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onListItemSelected(data);
                            }
                        }
                    });
                    // Refresh and close only appear in the failed-upload state, but their handlers
                    // are set on every bind so that they always carry the current entry.
                    mIVrefreshs[index].setOnClickListener(new OnOneClickListener() {
                        @Override
                        public void onOneClick(View v) {
                            if (mListener != null) {
                                mListener.onRefresh(data);
                            }
                        }
                    });

                    mIVcloses[index].setOnClickListener(new OnOneClickListener() {
                        @Override
                        public void onOneClick(View v) {
                            if (mListener != null) {
                                mListener.onUploadDelete(data);
                            }
                        }
                    });


                    // Counts above 9999 are capped for display; 12000 shows "9999+", while 9999
                    // shows "9999".
                    if (data.like > 9999) {
                        mTvheart[i].setText("9999+");
                    } else {
                        mTvheart[i].setText(String.valueOf(data.like));
                    }
                    // Sets the badge text on every bind, so it matches position even when the
                    // badge itself is hidden.
                    mTVtoons[i].setText(String.valueOf(data.position));

                    // Rebound on every call so that a reused cell sends the current entry and not
                    // an older captured one.
                    mIVreportCloses[index].setOnClickListener(new OnOneClickListener() {

                        @Override
                        public void onOneClick(View v) {
                            if (mListener != null) {
                                mListener.onReportDelete(data);
                            }
                        }
                    });

                    // When isShowDelete is false, the button is hidden but its last listener stays
                    // attached; it can't be clicked while GONE.
                    if (isShowDelete) {
                        mIVscrapDeletes[i].setVisibility(VISIBLE);
                        mIVscrapDeletes[i].setOnClickListener(new OnOneClickListener() {

                            @Override
                            public void onOneClick(View v) {
                                if (mListener != null) {
                                    mListener.onScrapDelete(data);
                                }
                            }
                        });
                    } else {
                        mIVscrapDeletes[i].setVisibility(GONE);
                    }

                } else {
                    // INVISIBLE keeps the cell's space in the row so the other cells stay in their
                    // columns; clearing the tag makes the next non-null entry in this slot reload
                    // its image.
                    mRelativeLayouts[i].setVisibility(INVISIBLE);
                    mIVmyImageThumbnails[index].setTag(null);
                    mIVscrapDeletes[i].setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Callbacks for the five user actions, each given the entry bound to the cell where it
     * happened.
     */
    public interface onToonListItemListener {
        void onListItemSelected(ProfileToonImageList data);

        void onRefresh(ProfileToonImageList data);

        void onUploadDelete(ProfileToonImageList data);

        void onReportDelete(ProfileToonImageList data);

        void onScrapDelete(ProfileToonImageList data);
    }
}
