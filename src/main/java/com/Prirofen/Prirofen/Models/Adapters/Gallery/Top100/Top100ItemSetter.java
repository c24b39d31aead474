/*
 * Builds one ranking row: profile picture, nickname, friend toggle, country flag, sound icon and a
 * strip of up to three gallery thumbnails. setData binds a user, and if the user has no image list
 * yet, requestImage fetches one over JSON-RPC on a background thread. The result is stored on the
 * user object, and setImage then posts the thumbnail update to the UI thread. Each ImageView's tag
 * holds the URL last requested for it, so rebinding the same URL skips a reload. Clicks go through
 * OnOneClickListener and reach the listener, which the adapter sets on every bind.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.Top100;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Server.Friends.FriendsService;
import com.Prirofen.Prirofen.Models.Server.Friends.Images.Images;
import com.Prirofen.Prirofen.Models.Server.Friends.User.UserInformationV2;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

public class Top100ItemSetter extends LinearLayout {

    private Context mContext;
    private ImageLoader mImageLoader;
    private OnTop100Listener mListener;
    /**
     * The user currently bound by setData; the click handlers read it when the tap happens, so
     * they always act on the latest bound user.
     */
    private UserInformationV2 mData;

    //<editor-fold desc="레이아웃 선언">
    private ImageView mIVprofile;
    private TextView mTVnick;
    private ImageView mIVfriend;

    private ImageView mIVthumb1;
    private ImageView mIVthumb2;
    private ImageView mIVthumb3;

    private RelativeLayout mRLframeFirst;
    private RelativeLayout mRLframeMiddle;
    private RelativeLayout mRLframeLast;
    private RelativeLayout mRLnocotent;

    private LinearLayout mLLgallery;

    private ImageView mIVflag;
    private ImageView mIVrecord;

    private LinearLayout mLLnoContent;
    private DynamicHeightImageView mIVnoContent;

    private LinearLayout mLLnoContentPrirofen;

    private RelativeLayout mRLgalleryMore;
    //</editor-fold>

    public interface OnTop100Listener {
        public void onProfile(int pk);
        public void onFriend(int pk);
        public void onUnFriend(int pk);
        public void onSound(int pk);
        public void onDetail(Images data);
        public void onProfileGallery(int pk);
    }

    public void setOnTop100Listener (OnTop100Listener listener) {
        mListener = listener;
    }

    public Top100ItemSetter(Context context) {
        super(context);
        mContext = context;

        // 이미지 로딩 준비
        mImageLoader = ImageLoader.getInstance();

        addViews();
        addViewsEventListener();
        setDefault();
    }

    private void addViews() {
        LayoutInflater.from(mContext).inflate(R.layout.item_top100, this);
        mIVprofile = (ImageView)findViewById(R.id.iv_profile);
        mTVnick = (TextView)findViewById(R.id.tv_nick);
        mIVfriend = (ImageView)findViewById(R.id.iv_contents);

        mIVflag = (ImageView)findViewById(R.id.iv_flag);
        mIVrecord = (ImageView)findViewById(R.id.iv_record);

        mIVthumb1 = (ImageView)findViewById(R.id.iv_thumb_image1);
        mIVthumb2 = (ImageView)findViewById(R.id.iv_thumb_image2);
        mIVthumb3 = (ImageView)findViewById(R.id.iv_thumb_image3);

        mRLframeFirst = (RelativeLayout)findViewById(R.id.rl_gallery_drawing_frame_first);
        mRLframeMiddle = (RelativeLayout)findViewById(R.id.rl_gallery_drawing_frame_middle);
        mRLframeLast = (RelativeLayout)findViewById(R.id.rl_gallery_drawing_frame_last);

        mLLgallery = (LinearLayout)findViewById(R.id.ll_gallery);

        mLLnoContent = (LinearLayout)findViewById(R.id.ll_nocontent);
        mIVnoContent = (DynamicHeightImageView)findViewById(R.id.iv_nocontent);
        mRLnocotent = (RelativeLayout)findViewById(R.id.rl_nocontent);

        mLLnoContentPrirofen = (LinearLayout)findViewById(R.id.ll_nocontent_prirofen);

        //갤러리 더보기 버튼
        mRLgalleryMore = (RelativeLayout)findViewById(R.id.rl_gallery_more);
    }

    /**
     * Each handler reads mData and mListener at click time rather than capturing them, so one set
     * of handlers serves every user this recycled row is bound to.
     */
    private void addViewsEventListener() {
        mIVfriend.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // A myFriend value of 0 asks to add the friend; any other value asks to remove.
                if(mData.myFriend == 0) {
                    if(mListener != null)
                        mListener.onFriend(mData.pk);
                } else {
                    if(mListener != null)
                        mListener.onUnFriend(mData.pk);
                }
            }
        });

        mIVprofile.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null)
                    mListener.onProfile(mData.pk);
            }
        });

        mTVnick.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null)
                    mListener.onProfile(mData.pk);
            }
        });

        mIVrecord.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null)
                    mListener.onSound(mData.pk);
            }
        });

        // Index i matches the slot setImage filled from the same shuffled imageArray, so a
        // thumbnail tap opens the image that is shown in that slot.
        mIVthumb1.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) {
                    if(mData.imageArray != null && mData.imageArray.size() > 0)
                        mListener.onDetail(mData.imageArray.get(0));
                }
            }
        });

        mIVthumb2.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mData.imageArray != null && mData.imageArray.size() > 1)
                    mListener.onDetail(mData.imageArray.get(1));
            }
        });

        mIVthumb3.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mData.imageArray != null && mData.imageArray.size() > 2)
                    mListener.onDetail(mData.imageArray.get(2));
            }
        });

        mRLgalleryMore.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null)
                    mListener.onProfileGallery(mData.pk);
            }
        });
    }

    private void setDefault() {
        // Frame height is what remains of the display width after four gallery_measure_witdth
        // gaps, split by three. Example: 1080 px display, 12 px gap gives (1080 - 48) / 3 = 344
        // px.
        final int width = (int) ( (Display.getDisplayWidth()
                - mContext.getResources().getDimensionPixelSize(R.dimen.gallery_measure_witdth) * 4 ) / 3);

        LinearLayout.LayoutParams lpFirst = (LinearLayout.LayoutParams)mRLframeFirst.getLayoutParams();
        lpFirst.height = width;
        mRLframeFirst.setLayoutParams(lpFirst);

        LinearLayout.LayoutParams lpMiddle = (LinearLayout.LayoutParams)mRLframeMiddle.getLayoutParams();
        lpMiddle.height = width;
        mRLframeMiddle.setLayoutParams(lpMiddle);

        LinearLayout.LayoutParams lpLast = (LinearLayout.LayoutParams)mRLframeLast.getLayoutParams();
        lpLast.height = width;
        mRLframeLast.setLayoutParams(lpLast);

        LinearLayout.LayoutParams lpCotent = (LinearLayout.LayoutParams)mRLnocotent.getLayoutParams();
        lpCotent.height = width;
        mRLnocotent.setLayoutParams(lpCotent);

        mLLgallery.setVisibility(VISIBLE);
        mLLnoContent.setVisibility(GONE);

        // 영역은 유지한 채 숨긴다.
        mLLnoContentPrirofen.setVisibility(INVISIBLE);
        mIVnoContent.setHeightRatio(0.599);
    }

    public void setData (final UserInformationV2 data) {
        mData = data;

        // The more button stays hidden unless setImage finds a third image with a path.
        mRLgalleryMore.setVisibility(GONE);

        // A null list means images were never fetched for this user. The placeholder shows while
        // requestImage runs, and the fetched list is kept on the user object, so a later bind of
        // the same user goes straight to setImage.
        if(mData.imageArray == null) {
            mLLgallery.setVisibility(GONE);
            mLLnoContent.setVisibility(VISIBLE);
            mLLnoContentPrirofen.setVisibility(GONE);

            requestImage(mData);
        } else {
            setImage();
        }

        if (mData.profileImage != null) {
            // Skips the load when the tag already holds this converted URL, which avoids flicker
            // when a recycled row is rebound to the same user.
            if (mIVprofile.getTag() == null || !mIVprofile.getTag().equals(ConvertImage.convertPrettyForLambda(mData.profileImage))) {
                String thumbProfileImage = ConvertImage.convertPrettyForLambda(mData.profileImage);
                mImageLoader.displayImage(
                        thumbProfileImage,
                        mIVprofile,
                        ImageLoaderManager.getInstance().getDisplayImageOptions(),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // 변환된 썸네일 주소 로딩에 실패하면 원본 주소로 다시 시도한다.
                                if (FailReason.FailType.IO_ERROR == failReason.getType()) {
                                    if (imageUri.indexOf("https://t") != -1) {
                                        mImageLoader.displayImage(mData.profileImage,
                                                (ImageView) view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                                    }
                                }
                            }
                        }
                );

            }
            mIVprofile.setTag(ConvertImage.convertPrettyForLambda(mData.profileImage));
        } else {
            // Cancels any pending load so a late result from the previous user cannot land in this
            // view, then clears the tag so the next non-null URL always loads.
            mImageLoader.cancelDisplayTask(mIVprofile);
            mIVprofile.setImageBitmap(null);
            mIVprofile.setTag(null);
        }
        mTVnick.setText(mData.nick);

        mIVfriend.setVisibility(View.VISIBLE);
        // Only 0 and 1 change the icon; any other value leaves whatever background the recycled
        // view already had.
        if(mData.myFriend == 0) {
            mIVfriend.setBackgroundResource(R.drawable.img_profile_friend_off);
        } else if(mData.myFriend == 1) {
            mIVfriend.setBackgroundResource(R.drawable.img_profile_friend_on);
        }

        if(mData.flag != null) {
            // The drawable is found by name, built from the flag value. getIdentifier returns 0
            // when no drawable has that name. When flag is null, the previous flag image on a
            // recycled row stays.
            int flagRes = MyApplication.getContext().getResources().getIdentifier(
                    "img_profile_flag_" + data.flag,
                    "drawable",
                    MyApplication.getContext().getPackageName());
            mIVflag.setBackgroundResource(flagRes);
        }

        // The sound icon shows only when profileSound is longer than 25 characters. INVISIBLE
        // rather than GONE keeps the row layout fixed.
        if (mData.profileSound != null && mData.profileSound.length() > 25) {
            mIVrecord.setVisibility(VISIBLE);
        } else {
            mIVrecord.setVisibility(INVISIBLE);
        }
    }

    /**
     * Starts a new thread and a new JSON-RPC client on each call. The network call must stay off
     * the UI thread, and setImage hands the view work back to it.
     */
    private void requestImage(final UserInformationV2 data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.FRIENDS));
                    FriendsService mFriendsService = ProxyUtil.createClientProxy(getClass().getClassLoader(), FriendsService.class, mJsonRpcHttpClient);
                    ArrayList<Images> imageArray = mFriendsService.getMostPopular3Images(AppProperty.getInstance().getKey(), data.pk, 20151126);
                    // A null result leaves the placeholder visible and logs no timing; the elapsed
                    // milliseconds are logged only for a successful response.
                    if( imageArray != null) {
                        TimeLog.getInstance().timeLogRequest(
                                "getMostPopular3Images",
                                NetworkState.getInstance().getNetworkName(),
                                (int) (SystemClock.elapsedRealtime() - current));
                        // Written onto the shared user object before setImage runs, because
                        // setImage reads the image list through mData rather than from a
                        // parameter.
                        data.imageArray = imageArray;
                        setImage();
                    }
                } catch (Exception e) {
                    // Any network or parsing failure is printed and swallowed, so the row keeps
                    // showing the no-content placeholder.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void setImage() {
        if (mIVprofile != null) {
            // Posting to the view's handler runs the body on the UI thread. This is needed because
            // requestImage calls setImage from its worker thread.
            mIVprofile.post(new Runnable() {
                @Override
                public void run() {
                    final ImageView[] mIVthumbs = { mIVthumb1, mIVthumb2, mIVthumb3 };
                    final RelativeLayout[] mRLs = { mRLframeFirst, mRLframeMiddle, mRLframeLast };
                    int sum = 0;

                    if(mData.imageArray != null) {
                        mLLgallery.setVisibility(VISIBLE);
                        mLLnoContent.setVisibility(GONE);

                        // Shuffles the user's stored list in place, so each bind can show a
                        // different order. The click handlers index into this same list.
                        Collections.shuffle(mData.imageArray);
                        for (int i = 0; i < 3; i++) {
                            // Slots past the end of the list are counted in sum; sum only reaches
                            // 3 when the list is empty. Example: with two images, slots 0 and 1
                            // are filled, slot 2 is hidden, sum is 1 and the gallery strip stays
                            // visible.
                            if (mData.imageArray.size() > i) {
                                final Images image = mData.imageArray.get(i);
                                if (image != null) {
                                    if (image.imagePath != null) {
                                        mRLs[i].setVisibility(VISIBLE);
                                        // Uses the same tag check as the profile image. The first
                                        // attempt uses the no-loading display options, and the
                                        // fallback to the raw imagePath uses the regular options.
                                        if (mIVthumbs[i].getTag() == null || !mIVthumbs[i].getTag().equals(ConvertImage.convertPrettyForLambda(image.imagePath))) {
                                            mImageLoader.displayImage(
                                                    ConvertImage.convertPrettyForLambda(image.imagePath),
                                                    mIVthumbs[i],
                                                    ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(),
                                                    new SimpleImageLoadingListener() {
                                                        @Override
                                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                            if (FailReason.FailType.IO_ERROR == failReason.getType()) {
                                                                if (imageUri.indexOf("https://t") != -1) {
                                                                    mImageLoader.displayImage(image.imagePath,
                                                                            (ImageView) view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                                                                }
                                                            }
                                                        }
                                                    }
                                            );
                                            mIVthumbs[i].setTag(ConvertImage.convertPrettyForLambda(image.imagePath));
                                        }
                                        // The more button appears only when the third slot holds
                                        // an image with a path.
                                        if (i == 2) {
                                            mRLgalleryMore.setVisibility(VISIBLE);
                                        }

                                    } else {
                                        // A slot without a path is cleared and made INVISIBLE so
                                        // the other frames keep their positions. Its tag is reset
                                        // so a later URL is not mistaken for one already loaded.
                                        mIVthumbs[i].setImageBitmap(null);
                                        mIVthumbs[i].setTag(null);
                                        mRLs[i].setVisibility(INVISIBLE);
                                    }
                                } else {
                                    mIVthumbs[i].setImageBitmap(null);
                                    mIVthumbs[i].setTag(null);
                                    mRLs[i].setVisibility(INVISIBLE);

                                }
                            } else {
                                sum++;
                                mIVthumbs[i].setImageBitmap(null);
                                mIVthumbs[i].setTag(null);
                                mRLs[i].setVisibility(INVISIBLE);
                                // With all three slots empty, the gallery strip is swapped for the
                                // no-content layout, and the extra placeholder that setDefault hid
                                // is made visible.
                                if(sum == 3) {
                                    mLLgallery.setVisibility(GONE);
                                    mLLnoContent.setVisibility(VISIBLE);
                                    mLLnoContentPrirofen.setVisibility(VISIBLE);

                                }
                            }
                        }
                    } else {
                        // With no list at all, only the bitmaps and tags are cleared; the
                        // visibility set by setData is left unchanged.
                        for (int i = 0; i < 3; i++) {
                            mIVthumbs[i].setImageBitmap(null);
                            mIVthumbs[i].setTag(null);
                        }
                    }
                }
            });
        }
    }
}
