/*
 * Builds one row of a profile picture list: the constructor inflates item_profile_one into this
 * layout, looks up its views, attaches click handlers once and shows the own-image header, and
 * setDatas later binds an ImagesVersion10002 record to the row. Every click handler reads the
 * record held in mDatas and forwards either the record or its imagePk to the single registered
 * onPicOneListItemListener, so setDatas must run before the row is clicked. Image loads go through
 * the shared ImageLoader, and view tags remember the last requested URL so that rebinding the same
 * record skips a reload.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.PicList;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Utils.Time.ConvertDate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class PicOneListItemSetter extends LinearLayout {

    /**
     * Single receiver for all row actions; every handler checks it for null, so a row without a
     * listener ignores clicks.
     */
    private onPicOneListItemListener mListener;

    public void setOnPicOneListItemListener(onPicOneListItemListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks raised by the row; the picture tap, delete and report pass the whole record, and
     * the rest pass only its imagePk.
     */
    public interface onPicOneListItemListener {
        void onProfile(int imagePk);

        void onMyImageOneListItemSelected(ImagesVersion10002 data);

        void onLike(int imagePk);

        void onCommentDrawing(int imagePk);

        void onCommentEmoction(int imagePk);

        void onDelete(ImagesVersion10002 data);

        void onReport(ImagesVersion10002 data);

        void onShare(int imagePk);

        void onListLike(int imagePk);

        void onListCommnet(int imagePk);

        void onListScrap(int imagePk);
    }

    /**
     * Because inflate is given this layout as its root and attaches to it, the returned view is
     * this layout itself, and all lookups go through it.
     */
    private View mView;
    private ImageView mIVprofileThumb, mIVprofileNationalFlag, mIVdrawing, mIVprofileFriendState;
    private TextView mTVprofileNick, mTVdrawingDate, mTVdrawingMyDate, mTVnumLike, mTVnumComment, mTVnumScrap;
    private LinearLayout mLLtop, mLLmyTop, mLLlike, mLLcomment, mLLscrap, mLLmore, mLLtopLine, mLLbottomLine;
    private ImageButton mIBlike, mIBcommentEmoticon, mIBcommentDrawing, mIBshare, mIBlistLike, mIBlistComment, mIBlistScrap, mIBmore;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private RelativeLayout mRLcontent;
    /**
     * Record bound by the latest setDatas call; null until then, and read by each click handler at
     * click time.
     */
    private ImagesVersion10002 mDatas;
    private ImageLoader mImageLoader;

    /**
     * Order matters: addViews fills the view fields that addViewsEventLisener and setDefault then
     * use.
     */
    public PicOneListItemSetter(Context context, FragmentManager fragmentManager) {
        super(context);
        mContext = context;
        mFragmentManager = fragmentManager;
        mImageLoader = ImageLoader.getInstance();
        addViews();
        addViewsEventLisener();
        setDefault();
    }

    private void addViews() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.item_profile_one, this);
        mIVprofileThumb = (ImageView) mView.findViewById(R.id.iv_profile_thumb);
        mTVprofileNick = (TextView) mView.findViewById(R.id.tv_profile_nick);
        mIVprofileNationalFlag = (ImageView) mView.findViewById(R.id.iv_profile_national_flag);
        mIVprofileFriendState = (ImageView) mView.findViewById(R.id.iv_profile_friend_state);
        mTVdrawingDate = (TextView) mView.findViewById(R.id.tv_drawing_date);
        mTVdrawingMyDate = (TextView) mView.findViewById(R.id.tv_drawing_my_date);
        mIVdrawing = (ImageView) mView.findViewById(R.id.iv_drawing);
        mLLtop = (LinearLayout) mView.findViewById(R.id.ll_profile_top);
        mLLmyTop = (LinearLayout) mView.findViewById(R.id.ll_profile_my_top);
        mLLlike = (LinearLayout) mView.findViewById(R.id.ll_list_like);
        mLLcomment = (LinearLayout) mView.findViewById(R.id.ll_list_comment);
        mLLscrap = (LinearLayout) mView.findViewById(R.id.ll_list_scrap);
        mLLmore = (LinearLayout) mView.findViewById(R.id.ll_more);
        mIBlistLike = (ImageButton) mView.findViewById(R.id.ib_list_like);
        mIBlistComment = (ImageButton) mView.findViewById(R.id.ib_list_comment);
        mIBlistScrap = (ImageButton) mView.findViewById(R.id.ib_list_scrap);
        mTVnumLike = (TextView) mView.findViewById(R.id.tv_num_like);
        mTVnumComment = (TextView) mView.findViewById(R.id.tv_num_comment);
        mTVnumScrap = (TextView) mView.findViewById(R.id.tv_num_scrap);
        mIBmore = (ImageButton) mView.findViewById(R.id.ib_more);
        mIBlike = (ImageButton) mView.findViewById(R.id.ib_like);
        mIBcommentEmoticon = (ImageButton) mView.findViewById(R.id.ib_comment_emoticon);
        mIBcommentDrawing = (ImageButton) mView.findViewById(R.id.ib_comment_drawing);
        mIBshare = (ImageButton) mView.findViewById(R.id.ib_share);
        mRLcontent = (RelativeLayout) mView.findViewById(R.id.rl_content);
        mLLtopLine = (LinearLayout) mView.findViewById(R.id.ll_top_line);
        mLLbottomLine = (LinearLayout) mView.findViewById(R.id.ll_bottom_line);
    }

    /**
     * Handlers are attached once per row, but they read mDatas when clicked, so a recycled row
     * reports the item bound last, not the one bound when the handler was made.
     */
    private void addViewsEventLisener() {
        mIVdrawing.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null)
                    mListener.onMyImageOneListItemSelected(mDatas);
            }
        });

        mIBlike.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if (mListener != null) {
                    mListener.onLike(mDatas.imagePk);
                }
            }
        });
        mIBcommentDrawing.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if (mListener != null) {
                    mListener.onCommentDrawing(mDatas.imagePk);
                }
            }
        });
        mIBcommentEmoticon.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if (mListener != null) {
                    mListener.onCommentEmoction(mDatas.imagePk);
                }
            }
        });
        mIBshare.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if (mListener != null) {
                    mListener.onShare(mDatas.imagePk);
                }
            }
        });
        // The like, comment and scrap counters each have a button and a surrounding container
        // wired to the same callback, and each stays silent while its count is zero, so an empty
        // list is not opened.
        mIBlistLike.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if (mListener != null && mDatas.like != 0) {
                    mListener.onListLike(mDatas.imagePk);
                }
            }
        });
        mIBlistComment.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if (mListener != null && mDatas.emotion != 0) {
                    mListener.onListCommnet(mDatas.imagePk);
                }
            }
        });
        mIBlistScrap.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if (mListener != null && mDatas.scrap != 0) {
                    mListener.onListScrap(mDatas.imagePk);
                }
            }
        });
        // The more button and its container both defer to goMore, which picks delete or report.
        mIBmore.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                goMore();
            }
        });
        mLLlike.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if (mListener != null && mDatas.like != 0) {
                    mListener.onListLike(mDatas.imagePk);
                }
            }
        });
        mLLcomment.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if (mListener != null && mDatas.emotion != 0) {
                    mListener.onListCommnet(mDatas.imagePk);
                }
            }
        });
        mLLscrap.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if (mListener != null && mDatas.scrap != 0) {
                    mListener.onListScrap(mDatas.imagePk);
                }
            }
        });
        mLLmore.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                goMore();
            }
        });
    }

    private void setDefault() {
        setProfileTop(true);
    }

    /**
     * Switches between the own-image header (mLLmyTop plus both separator lines) and the
     * other-user header (mLLtop without lines).
     */
    private void setProfileTop(boolean isMy) {
        if (isMy) {
            mLLtop.setVisibility(View.GONE);
            mLLmyTop.setVisibility(View.VISIBLE);
            // The cast needs rl_content to sit inside a LinearLayout; the top margin is cleared on
            // the params object the view already holds.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRLcontent.getLayoutParams();
            layoutParams.topMargin = 0;
            mLLbottomLine.setVisibility(View.VISIBLE);
            mLLtopLine.setVisibility(View.VISIBLE);
        } else {
            mLLtop.setVisibility(View.VISIBLE);
            mLLmyTop.setVisibility(View.GONE);
            mLLbottomLine.setVisibility(View.GONE);
            mLLtopLine.setVisibility(View.GONE);
        }
    }

    /**
     * Binds one record; every text, badge and icon below is overwritten on each call, while the
     * two image loads are skipped when the view's tag already matches the URL.
     */
    public void setDatas(ImagesVersion10002 datas) {
        mDatas = datas;

        // The thumbnail loads only when a path exists and its converted URL differs from the tag;
        // rebinding a record whose converted path equals the tag makes no request. The tag is set
        // right after displayImage, so it holds the last URL requested, not one confirmed loaded.
        if (datas.userImagePath != null && (mIVprofileThumb.getTag() == null || !mIVprofileThumb.getTag().equals(ConvertImage.convertPrettyForLambda(datas.userImagePath)))) {
            mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(mDatas.userImagePath), mIVprofileThumb, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (FailReason.FailType.IO_ERROR == failReason.getType()) {
                        if (imageUri.indexOf("https://t") != -1) {
                            mImageLoader.displayImage(mDatas.userImagePath, (ImageView) view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                        }
                    }
                }
            });
            mIVprofileThumb.setTag(ConvertImage.convertPrettyForLambda(datas.userImagePath));
        }

        mTVprofileNick.setText(datas.nick);

        // myFriend -1 hides the friend badge, the same value that marks an own image for the more
        // button below; 0 shows the off badge and any other value shows the on badge.
        if (datas.myFriend == -1) {
            mIVprofileFriendState.setVisibility(GONE);
        } else if (datas.myFriend == 0) {
            mIVprofileFriendState.setVisibility(VISIBLE);
            mIVprofileFriendState.setImageResource(R.drawable.img_profile_friend_off);
        } else {
            mIVprofileFriendState.setVisibility(VISIBLE);
            mIVprofileFriendState.setImageResource(R.drawable.img_profile_friend_on);
        }

        // Both header variants show the same relative time, so the own-image date copies the text
        // just set instead of converting again.
        mTVdrawingDate.setText(ConvertDate.relativeTime(datas.datetime));
        mTVdrawingMyDate.setText(mTVdrawingDate.getText());

        // The drawing uses the same tag check as the thumbnail but with the raw gallery path, and
        // a completed load resizes the image view.
        String prettyImage = datas.galleryImagePath;
        if (prettyImage != null && (mIVdrawing.getTag() == null || !mIVdrawing.getTag().equals(prettyImage))) {
            mImageLoader.displayImage(prettyImage, mIVdrawing, ImageLoaderManager.getInstance().getDisplayImageOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    changeLayout(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            mIVdrawing.setTag(prettyImage);
        }

        // Counters are capped for display: 1500 likes shows "999+", 999 shows "999", and 0 shows
        // "0".
        if (datas.like > 999) mTVnumLike.setText("999+");
        else mTVnumLike.setText("" + datas.like);
        if (datas.emotion > 999) mTVnumComment.setText("999+");
        else mTVnumComment.setText("" + datas.emotion);
        if (datas.scrap > 999) mTVnumScrap.setText("999+");
        else mTVnumScrap.setText("" + datas.scrap);

        // profile image mode
        if (datas.myFriend == -1) {// my image
            mIBmore.setBackgroundResource(R.drawable.img_detail_delete);
        } else {// other image
            mIBmore.setBackgroundResource(R.drawable.img_detail_report);
        }
    }

    /**
     * Makes the drawing view a square as wide as the display, e.g. a 1080-pixel-wide screen gives
     * 1080 by 1080; the params cast needs the view to sit inside a RelativeLayout.
     */
    private void changeLayout(Bitmap image) {
        int resize = Display.getDisplayWidth();
        RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawing.getLayoutParams();
        lpImage.width = resize;
        lpImage.height = resize;
        mIVdrawing.setLayoutParams(lpImage);
    }
    /**
     * Uses the same myFriend == -1 test as the more icon in setDatas, so the action fired matches
     * the icon shown: delete for own images, report otherwise.
     */
    private void goMore(){
        if(mListener == null) return;
        if (mDatas.myFriend == -1) {// my image
            mListener.onDelete(mDatas);
        } else {// other image
            mListener.onReport(mDatas);
        }

    }
}
