/*
 * Shows one contest winner: the drawing, the winner's profile picture and nickname. setData loads
 * a small image first, then loads the full drawing into a second view. That view is resized to the
 * screen width and the drawing's aspect ratio, and only then shown along with the nickname bar.
 * Profile picture and drawing each retry with the unconverted address when the converted one fails
 * with an I/O error. Taps on the full drawing send the bound Winner's imagePk to the registered
 * listener.
 */
package com.Prirofen.Prirofen.Models.Adapters.Contest.Result;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Contest.Winner.Winner;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Adapter item MVC
 */
public class ContestResultItemSetter extends LinearLayout {
    public static final String TAG = "ContestItemSetter";

    private Context mContext;

    private ImageLoader mImageLoader;

    /**
     * Winner last bound; the click handler and the image callbacks read this field when they run,
     * not when they were created.
     */
    private Winner mData;

    private ProgressBar mProgressBar;
    private ImageView mIVdrawingThumb;
    private ImageView mIVdrawingPretty;
    private ImageView mIVthumb;
    private LinearLayout mLLnick;
    private TextView mTVnick;

    /**
     * OnContestResultItemListener 인터페이스
     */
    public void setOnContestResultItemListener(OnContestResultItemListener listener) {
        mListener = listener;
    }

    /**
     * Single listener; a null value makes taps do nothing.
     */
    OnContestResultItemListener mListener;

    /**
     * Listener Interface
     */
    public interface OnContestResultItemListener {
        public void onContestResultItemSelected(int imagePk);
    }

    /**
     * Constructor
     * 레이아웃 추가, 이미지 라이브러리 인스턴스 생성, 이벤트 설정 및 뷰 초기화 함수 호출
     * @param context
     */
    public ContestResultItemSetter(Context context) {
        // addViews must come first, since the listener and default-visibility steps use the views
        // it looks up.
        super(context);
        mContext = context;
        mImageLoader = ImageLoader.getInstance();
        addViews();
        addViewsEventListener();
        setDefault();
    }

    /**
     * 뷰 추가 함수
     */
    private void addViews() {
        // Inflate layout
        LayoutInflater.from(mContext).inflate(R.layout.item_contest__result___winner, this);

        mIVdrawingThumb = (ImageView) findViewById(R.id.iv_drawing_thumb);
        mIVdrawingPretty = (ImageView) findViewById(R.id.iv_drawing_pretty);
        mIVthumb = (ImageView) findViewById(R.id.iv_thumb);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mTVnick = (TextView) findViewById(R.id.tv_nick);
        mLLnick = (LinearLayout) findViewById(R.id.ll_contest_result_nick);
    }

    /**
     * 이벤트 설정 함수
     */
    private void addViewsEventListener() {
        // Contest Draw Gallery Item Click Event
        mIVdrawingPretty.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (null != mListener) {
                    // Reads mData at tap time, so it reports whichever Winner is bound now.
                    mListener.onContestResultItemSelected(mData.imagePk) ;
                }
            }
        });
    }

    /**
     * 이미지 뷰 기본 표시 상태 설정
     */
    private void setDefault() {
        // Both drawing views and the nickname bar start hidden; changeLayout is what later reveals
        // the nickname bar.
        mIVdrawingThumb.setVisibility(View.GONE);
        mIVdrawingPretty.setVisibility(View.GONE);
        mLLnick.setVisibility(View.GONE);
    }

    /**
     * 이미지 리소스 설정
     * @param data
     */
    public void setData(Winner data) {
        mData = data;

        // A null Winner leaves the row's views as they were.
        if(mData != null) {
            final String thumbImage = ConvertImage.convertPrettyForLambda(mData.imagePath);

            // Hiding both views and cancelling the pending load on the full-image view keep a
            // reused row from showing its previous drawing before the new one arrives.
            mIVdrawingPretty.setVisibility(View.GONE);
            mIVdrawingThumb.setVisibility(View.GONE);
            mImageLoader.cancelDisplayTask(mIVdrawingPretty);

            // Thumb Image Loader
            mImageLoader.displayImage(thumbImage,
                    mIVdrawingThumb, ImageLoaderManager.getInstance().getDisplayImageOptions(),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // A started load resets progress to 0 and hides the bar; progress
                            // updates still set its value.
                            mProgressBar.setProgress(0);
                            mProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            mProgressBar.setVisibility(View.GONE);
                            if (FailReason.FailType.IO_ERROR == failReason.getType()) {
                                // 변환된 주소 로딩 실패 시 원본 주소로 다시 로딩
                                if(imageUri.indexOf("https://t") != -1){
                                    mImageLoader.displayImage(
                                            mData.imagePath,
                                            mIVdrawingPretty, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(),
                                            new SimpleImageLoadingListener(){
                                                @Override
                                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                    changeLayout(loadedImage);
                                                    mIVdrawingPretty.setVisibility(View.VISIBLE);
                                                }
                                            });
                                }
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            mProgressBar.setVisibility(View.GONE);

                            // The full drawing is requested only after the thumbnail finishes; its
                            // completion resizes the view, hides the thumbnail and shows the full
                            // image.
                            String prettyImage = mData.imagePath;
                            mImageLoader.displayImage(prettyImage,
                                    mIVdrawingPretty, ImageLoaderManager.getInstance().getDisplayImageOptions(),
                                    new SimpleImageLoadingListener(){
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            changeLayout(loadedImage);
                                            mIVdrawingThumb.setVisibility(View.GONE);
                                            mIVdrawingPretty.setVisibility(View.VISIBLE);
                                        }
                                    });
                        }
                    },
                    new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String s, View view, int down, int total) {
                            // Percent = round(down / total * 100); for example, 512 of 2048 bytes
                            // gives 25. A total of 0 yields NaN or infinity, which Math.round
                            // turns into 0 or Integer.MAX_VALUE.
                            float count = (float) down;
                            float file = (float) total;
                            int download = Math.round(count/file*100);
                            mProgressBar.setProgress(download);
                        }
                    });

            // userImage -> clientProfileImage
            String thumbProfileImage = ConvertImage.convertPrettyForLambda(mData.userImage);

            // mIVthumb
            mImageLoader.displayImage(
                    thumbProfileImage,
                    mIVthumb,
                    ImageLoaderManager.getInstance().getDisplayImageOptions(),
                    new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // The profile picture uses the same converted-then-raw fallback,
                            // retrying with userImage in the same view.
                            if (FailReason.FailType.IO_ERROR == failReason.getType()) {
                                // 변환된 주소 로딩 실패 시 원본 주소로 다시 로딩
                                if(imageUri.indexOf("https://t") != -1){
                                    mImageLoader.displayImage(
                                            mData.userImage,
                                            (ImageView)view, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(),
                                            new SimpleImageLoadingListener());
                                }
                            }
                        }
                    });

            // The nickname text is set here, but its bar is made visible only by changeLayout.
            mTVnick.setText(mData.nick);
        }
    }

    /**
     * 이미지 사이즈를 맞추기 위한 레이아웃 리프래쉬
     * @param loadedImage
     */
    private void changeLayout(Bitmap loadedImage) {
        // getDimension is truncated to whole pixels by the cast.
        int pref_drawing_image_margin = (int) mContext.getResources().getDimension(R.dimen.contest_result__image_margin);
        // Target width is the screen width minus the margin, and the height keeps the bitmap's
        // aspect ratio. Example: a 1080 px screen, a 40 px margin and an 800x600 bitmap give 1040
        // wide and 1040 * 600 / 800 = 780 high, with integer division rounding down.
        int resizeWidth = Display.getDisplayWidth() - pref_drawing_image_margin;

        // Casting to RelativeLayout.LayoutParams requires the nickname bar and the full-image view
        // to sit in a RelativeLayout parent.
        RelativeLayout.LayoutParams paramsNick = (RelativeLayout.LayoutParams) mLLnick.getLayoutParams();
        paramsNick.width = resizeWidth;
        paramsNick.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mLLnick.setLayoutParams(paramsNick);
        mLLnick.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIVdrawingPretty.getLayoutParams();
        params.width = resizeWidth;
        params.height = (resizeWidth * loadedImage.getHeight()) / loadedImage.getWidth();

        // Setting the params again requests a new layout pass, so the resized view takes effect.
        mIVdrawingPretty.setLayoutParams(params);
    }
}
