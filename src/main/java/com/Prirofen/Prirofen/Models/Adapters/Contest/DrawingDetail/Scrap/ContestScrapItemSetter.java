/*
 * Builds one scrap row from the item_profile_contents layout, showing a thumbnail, a friend
 * toggle, a nickname, a relative date and a country flag. The constructor inflates the layout and
 * wires the clicks once, and setData then fills the views for whichever Scrap the row currently
 * shows. Click handlers read mData when the tap happens, so they report the userPk of the entry
 * bound most recently. Taps on the thumbnail, nickname or date all mean profile, while the friend
 * image means friend or unfriend depending on myFriend.
 */
package com.Prirofen.Prirofen.Models.Adapters.Contest.DrawingDetail.Scrap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Contest.Scrap.Scrap;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Utils.Time.ConvertDate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ContestScrapItemSetter extends LinearLayout {
    public static final String TAG = "LikeUserItemSetter";

    public interface OnScrapListListener {
        void onProfile(int userPk);
        void onFriend(int userPk);
        void onUnFriend(int userPk);
    }

    private OnScrapListListener mListener;

    public void setOnScrapListener(OnScrapListListener listener) {
        mListener = listener;
    }

    private Context mContext;

    private Scrap mData;
    private ImageLoader mImageLoader;

    public ContestScrapItemSetter(Context context) {
        super(context);

        mContext = context;

        mImageLoader = ImageLoader.getInstance();

        // Order matters: addViewsEventListener attaches handlers to the views that addViews looks
        // up, so it has to run after them.
        addViews();
        addViewsEventListener();
        setDefault();
    }

    private void addViews() {
        LayoutInflater.from(mContext).inflate(R.layout.item_profile_contents, this);

        mIVthumb = findViewById(R.id.iv_profile);
        mIVfriend = findViewById(R.id.iv_contents);
        mTVnick = findViewById(R.id.tv_nick);
        mTVdate = findViewById(R.id.tv_date);
        mIVflag = findViewById(R.id.iv_flag);
    }

    private void addViewsEventListener() {
        mIVfriend.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // A myFriend of 0 sends onFriend; any other value sends onUnFriend.
                if (mData.myFriend == 0) {
                    if(mListener != null) {
                        mListener.onFriend(mData.userPk);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onUnFriend(mData.userPk);
                    }
                }
            }
        });

        mIVthumb.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mListener != null) {
                    mListener.onProfile(mData.userPk);
                }
            }
        });

        mTVnick.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mListener != null) {
                    mListener.onProfile(mData.userPk);
                }
            }
        });

        mTVdate.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mListener != null) {
                    mListener.onProfile(mData.userPk);
                }
            }
        });
    }

    private void setDefault() {

    }


    private ImageView mIVthumb;
    private ImageView mIVfriend;
    private TextView mTVnick;
    private TextView mTVdate;
    private ImageView mIVflag;

    public void setData(Scrap data) {
        mData = data;

        if(mData != null) {
            if (mData.imagePath != null) {
                // The tag holds the converted URL of the last image requested for this view; when
                // it equals the current one, the load is skipped, so rebinding a recycled row to
                // the same entry does not reload its image.
                if (mIVthumb.getTag() == null || !mIVthumb.getTag().equals(ConvertImage.convertPrettyForLambda(mData.imagePath))) {

                    mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(mData.imagePath), mIVthumb, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            // Fall back to the original image path when the converted thumbnail fails to load
                            if(FailReason.FailType.IO_ERROR == failReason.getType()){

                                if(imageUri.indexOf("https://t") != -1){
                                    mImageLoader.displayImage(mData.imagePath, (ImageView)view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                                }
                            }
                        }
                    });

                    // The tag is set right after the load starts, not when it succeeds, so a later
                    // rebind with the same URL skips loading even if this attempt failed.
                    mIVthumb.setTag(ConvertImage.convertPrettyForLambda(mData.imagePath));
                }
            } else {
                // With no path, any pending load for this view is cancelled so that a recycled row
                // does not later show an earlier entry's image, and the tag is cleared so that the
                // next entry with a path will load.
                mImageLoader.cancelDisplayTask(mIVthumb);
                mIVthumb.setImageDrawable(null);
                mIVthumb.setTag(null);
            }

            mTVnick.setText(mData.nick);
            mTVdate.setText(ConvertDate.relativeTime(mData.datetime));

            mIVfriend.setVisibility(View.VISIBLE);
            // Only values 0 and 1 choose a background; any other value leaves the background this
            // view already had.
            if(mData.myFriend == 0) {
                mIVfriend.setBackgroundResource(R.drawable.img_gallery_friend_off);
            } else if(mData.myFriend == 1) {
                mIVfriend.setBackgroundResource(R.drawable.img_gallery_friend_on);
            }

            if (mData.national != null) {
                // Looks up a drawable named img_profile_flag_ plus the national value at run time;
                // getIdentifier returns 0 when no such drawable exists, and
                // setBackgroundResource(0) then removes the background. When national is null, the
                // flag view is left as it was.
                int resID = MyApplication.getContext().getResources().getIdentifier("img_profile_flag_" + mData.national, "drawable", MyApplication.getContext().getPackageName());
                mIVflag.setBackgroundResource(resID);
            }
        }
    }
}
