/*
 * Draws one notification row and turns taps on it into listener events plus a server-side
 * mark-as-read. setData must run before any tap, since every click handler reads mData. It paints
 * the unread highlight and loads the sender's avatar through the shared ImageLoader, and for
 * badges the badge image as well. It then picks an icon by the notification type string and shows
 * a country flag. Each tap first notifies the listener and then calls goRead. For an unread item,
 * goRead starts a worker thread that calls readMyNotification over JSON-RPC and, on success, sets
 * read to 1 and fires onRead.
 */
package com.Prirofen.Prirofen.Models.Adapters.Notifications;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Server.App.AppService;
import com.Prirofen.Prirofen.Models.Server.App.Notification.Notification;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Utils.Time.ConvertDate;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.URL;

public class NotificationsItemSetter extends LinearLayout
{
    public static final String TAG = "LikeUserItemSetter";

    private Context mContext;
    private Notification mData;

    // Views
    private LinearLayout mLLback;
    private ImageView mIVprofile;
    private ImageView mIVnotificationType;
    private TextView mTVnick;
    private TextView mTVdate;

    private ImageView mIVframe;
    private ImageView mIVflag;

    private ImageLoader mImageLoader;
    /**
     * Set by the adapter on every bind. Each handler checks it for null, so a row without a
     * listener still marks items read.
     */
    private onNotificationsListener mListener;

    public interface onNotificationsListener{
        void onProfile(int userPk);
        void onContents(Notification data);
        void onRead();
    }

    public void setOnNotificationsListener(onNotificationsListener listener)
    {
        mListener = listener;
    }

    public  NotificationsItemSetter(Context context)
    {
        super(context);

        mContext = context;

        mImageLoader = ImageLoader.getInstance();

        // addViews must run first, because the event listeners are attached to the views it looks
        // up.
        addViews();
        addViewsEventListener();
        setDefault();
    }

    private void addViews()
    {
        LayoutInflater.from(mContext).inflate(R.layout.item_profile_contents_noti, this);

        mLLback = (LinearLayout) findViewById(R.id.ll_back);
        mIVprofile = (ImageView) findViewById(R.id.iv_profile);
        mIVnotificationType = (ImageView) findViewById(R.id.iv_contents);
        mTVnick = (TextView) findViewById(R.id.tv_nick);
        mTVdate = (TextView) findViewById(R.id.tv_date);

        mIVframe = (ImageView) findViewById(R.id.iv_profile_frame);
        mIVflag = (ImageView) findViewById(R.id.iv_flag);
    }

    private void addViewsEventListener()
    {
        // The avatar reports the sender's userPk; the other three targets all report the whole
        // notification through onContents.
        mIVprofile.setOnClickListener(new OnOneClickListener()
        {
            @Override
            public void onOneClick(View v) {

                if (mListener != null)
                    mListener.onProfile(mData.userPk);

                goRead();
            }
        });

        mIVnotificationType.setOnClickListener(new OnOneClickListener()
        {
            @Override
            public void onOneClick(View v) {
                if (mListener != null)
                    mListener.onContents(mData);

                goRead();
            }
        });

        mTVnick.setOnClickListener(new OnOneClickListener()
        {
            @Override
            public void onOneClick(View v) {
                if (mListener != null)
                    mListener.onContents(mData);

                goRead();
            }
        });

        mTVdate.setOnClickListener(new OnOneClickListener()
        {
            @Override
            public void onOneClick(View v) {
                if (mListener != null)
                    mListener.onContents(mData);

                goRead();
            }
        });

    }

    private void setDefault(){}

    public void setData(Notification data)
    {
        mData = data;

        // Reset to white on every bind because rows are recycled, so an unread tint from a
        // previous item does not stay on a read one.
        mLLback.setBackgroundColor(Color.WHITE);

        // read == 0 marks the item unread: it gets the light yellow background and the
        // notification frame, while any other value gets the plain profile frame.
        if( mData.read == 0)
        {
            mLLback.setBackgroundColor(Color.parseColor("#fffbe1"));
            mIVframe.setBackgroundResource(R.drawable.img_noti_photo);
        }else{
            mIVframe.setBackgroundResource(R.drawable.img_profile_photo);
        }

        if(mData.userImage != null){
            // The tag holds the last requested URL, so rebinding a row to the same avatar skips a
            // new load. The tag is set right after the request is queued, not when it completes.
            if ( mIVprofile.getTag() == null || !mIVprofile.getTag().equals(ConvertImage.convertPrettyForLambda(mData.userImage))) {
                mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(mData.userImage), mIVprofile, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener()
                {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1) {
                            mImageLoader.displayImage(mData.userImage, (ImageView) view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                        }
                    }
                });
                mIVprofile.setTag(ConvertImage.convertPrettyForLambda(mData.userImage));
            }
        }

        mTVnick.setText(mData.nick);

        mTVdate.setText(ConvertDate.relativeTime(mData.datetime));

        // type must be non-null here. Types not in this chain leave the icon view as it was from
        // its previous binding.
        if(mData.type.equals("BADGE")){

            if (mData.badgeImage !=null){
                // Same tag check as the avatar, keyed on the convertPretty form of the badge URL;
                // the fallback load uses the no-loading display options.
                if ( mIVnotificationType.getTag() == null || !mIVnotificationType.getTag().equals(ConvertImage.convertPretty(mData.badgeImage))) {
                    mImageLoader.displayImage(ConvertImage.convertPretty(mData.badgeImage), mIVnotificationType,
                            ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                                {
                                    if (FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1)
                                        mImageLoader.displayImage(mData.badgeImage, (ImageView) view, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener());
                                }
                            }
                            );
                    mIVnotificationType.setTag(ConvertImage.convertPretty(mData.badgeImage));
                }
            }
        }
        else if(mData.type.equals("FOLLOW_ME")){
            mIVnotificationType.setBackgroundResource(R.drawable.img_noti_friend);
        }
        else if(mData.type.equals("FRIEND_IMAGE")){
            mIVnotificationType.setBackgroundResource(R.drawable.img_noti_drawing);
        }
        else if(mData.type.equals("FRIEND_CONTEST")){
            mIVnotificationType.setBackgroundResource(R.drawable.img_noti_contest);
        }
        else if(mData.type.equals("EMOTION")){
            mIVnotificationType.setBackgroundResource(R.drawable.img_noti_emoticon);
        }
        else if(mData.type.equals("MINI_IMAGE")){
            mIVnotificationType.setBackgroundResource(R.drawable.img_noti_reply);
        }
        else if(mData.type.equals("LIKE")){
            mIVnotificationType.setBackgroundResource(R.drawable.img_noti_like);
        }
        else if(mData.type.equals("SCRAP")){
            mIVnotificationType.setBackgroundResource(R.drawable.img_noti_clip);
        }
        else if(mData.type.equals("WEB")){
            mIVnotificationType.setBackgroundResource(R.drawable.img_noti_prirofen);
        }
        else if(mData.type.equals("PROFILE_IMAGE")){
            mIVnotificationType.setBackgroundResource(R.drawable.img_noti_profile_image);
        }
        else if(mData.type.equals("PROFILE_SOUND")){
            mIVnotificationType.setBackgroundResource(R.drawable.img_noti_profile_sound);
        }
        else if(mData.type.equals("GUEST_BOOK")){
            mIVnotificationType.setBackgroundResource(R.drawable.img_noti_message);
        }

        // The flag resource name is img_profile_flag_ followed by national, so a value of xx looks
        // up img_profile_flag_xx. An unknown name resolves to 0 and clears the flag, while a null
        // national leaves the previous row's flag in place.
        if(mData.national != null){
            int imageResId = MyApplication.getContext().getResources().getIdentifier("img_profile_flag_"+data.national, "drawable", MyApplication.getContext().getPackageName());
            mIVflag.setBackgroundResource(imageResId);
        }
    }

    private void goRead()
    {
        // Only unread items reach the server; taps on a read item just notify the listener.
        if( mData.read == 0)
        {
            read(mData.notificationPk);
        }
    }

    private void read(final int pk)
    {
        // The request runs on a new thread because Android forbids network calls on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    long current = SystemClock.elapsedRealtime();

                    // A fresh JSON-RPC client and AppService proxy are built for every call,
                    // pointed at RequestURL.APP.
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.APP));
                    AppService mAppService = (AppService) ProxyUtil.createClientProxy(getClass().getClassLoader(), AppService.class, mJsonRpcHttpClient);

                    // Sends the stored key from AppProperty with the notification pk; only a true
                    // result counts as success.
                    boolean isReadComplete = mAppService.readMyNotification(AppProperty.getInstance().getKey(), pk);

                    // On success the round trip is logged in milliseconds, measured from before
                    // the client was built.
                    if(isReadComplete){
                        // 시간 로깅
                        TimeLog.getInstance().timeLogRequest("readMyNotification", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        // read is set and onRead fires on this worker thread, so a listener that
                        // touches views must move that work to the UI thread.
                        mData.read = 1;
                        if(mListener!=null)
                            mListener.onRead();
                    }

                } catch (Exception e) {
                    // Any failure is only printed and read stays 0, so the next tap on the item
                    // tries again.
                    e.printStackTrace();
                }


            }
        }).start();
    }
}
