/*
 * Builds one list row for a Scrap: it inflates the row layout, then setData fills in the avatar,
 * nickname, relative date, country flag and message icon from the record. The four click handlers
 * read mData at click time, so they act on whichever record was bound last, not the one present
 * when the handlers were attached. Taps on the message icon pass the whole record to onMessage.
 * Taps on the avatar, nickname or flag pass its userPk to onProfile. Nothing is reported when no
 * listener is set.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail.Scrap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Toon.Comments.Scrap;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Utils.Time.ConvertDate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ToonScrapItemSetter extends LinearLayout{

    private ImageView mIVthumb;
    private TextView mTVnick;

    private ImageView mIVmessage;
    private ImageView mIVflag;

    private Context mContext;

    private TextView mTVdate;

    private ImageLoader mImageLoader;
    /**
     * Record currently shown; each setData call replaces it when the row is recycled.
     */
    private Scrap mData;

    private OnScrapListListener mListener;
    public void setOnScrapListListener(OnScrapListListener listener){
        mListener = listener;
    }

    public interface OnScrapListListener{
        public void onProfile(int pk);
        public void onMessage(Scrap param);
    }

    public ToonScrapItemSetter(Context context) {
        super(context);

        mContext = context;
        mImageLoader = ImageLoader.getInstance();

        addViews();
        // Runs after addViews, because the handlers are attached to the views that addViews looks
        // up.
        addViewsEventListener();
    }

    private void addViews(){
        LayoutInflater.from(mContext).inflate(R.layout.item_toon_contents_friends, this);

        mIVthumb = (ImageView)findViewById(R.id.iv_profile);
        mTVnick = (TextView)findViewById(R.id.tv_nick);
        mIVmessage = (ImageView) findViewById(R.id.iv_contents);
        mIVflag = (ImageView)findViewById(R.id.iv_main__profile__flag);
        mTVdate = (TextView)findViewById(R.id.tv_date);
    }

    private void addViewsEventListener(){
        mIVmessage.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if(mListener!=null){
                    mListener.onMessage(mData);
                }
            }
        });

        mIVthumb.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if(mListener!=null){
                    mListener.onProfile(mData.userPk);
                }
            }
        });

        mTVnick.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if(mListener!=null){
                    mListener.onProfile(mData.userPk);
                }
            }
        });

        mIVflag.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if(mListener!=null){
                    mListener.onProfile(mData.userPk);
                }
            }
        });
    }

    //커스텀 아이템의 데이터를 받아서 각 UI 에 적용시킨다.
    public void setData(Scrap data){
        mData = data;

        if(mData !=null) {

            if(mData.imagePath!=null) {
                // The tag holds the last converted URL, so a recycled row that already shows this
                // picture skips a new load.
                if(mIVthumb.getTag()==null || !mIVthumb.getTag().equals(ConvertImage.convertPrettyForLambda(mData.imagePath))) {
                    mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(mData.imagePath), mIVthumb, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if(FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t")!=-1){
                                mImageLoader.displayImage(mData.imagePath, ((ImageView) view), ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                            }
                        }
                    });
                    // Set right after the load starts, so the tag records the request, not whether
                    // the load succeeded.
                    mIVthumb.setTag(ConvertImage.convertPrettyForLambda(mData.imagePath));
                }
            }else{
                // Cancelling the pending load and clearing the tag stops an earlier record's image
                // from landing in this row, and it makes the next non-null path load again.
                mImageLoader.cancelDisplayTask(mIVthumb);
                mIVthumb.setImageDrawable(null);
                mIVthumb.setTag(null);
            }



            mTVnick.setText(mData.nick);
            mTVdate.setText(ConvertDate.relativeTime(mData.datetime));

            if(mData.national!=null){
                // Looks up a drawable named from the national code, so national kr gives
                // img_profile_flag_kr; an unknown name yields 0, and setBackgroundResource(0)
                // removes the background.
                int resource = MyApplication.getContext().getResources().getIdentifier( "img_profile_flag_" + mData.national, "drawable" , MyApplication.getContext().getPackageName());
                mIVflag.setBackgroundResource(resource);
            }

            // The message icon is hidden on the signed-in user's own rows and shown on every other
            // row.
            if(mData.userPk== AppProperty.getInstance().getUserPk()){
                mIVmessage.setVisibility(View.GONE);
            }else{
                mIVmessage.setVisibility(View.VISIBLE);
            }
        }
    }
}
