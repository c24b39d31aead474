/*
 * Shows the action bar of a toon detail view: like, emoticon, comment, scrap, more and share. The
 * constructor inflates item_toon_count_more, finds its views and attaches click handlers. Each
 * handler forwards to the OnCountMoreListener, checking it at click time, so the listener may be
 * set after construction. setData fills the counts and chooses the icon of the more button. The
 * more click uses the data stored by setData to choose between delete and report.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Structure.Toon.ToonCountMore;
import com.Prirofen.Prirofen.Models.Structure.Toon.ToonTotalDetail;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;

public class ToonCountMoreSetter extends LinearLayout {

    private Context mContext;

    /**
     * countMore from the latest setData call; it is null until then, or when that call carried
     * none.
     */
    private ToonCountMore mData;

    private LinearLayout     mLLlike;
    private LinearLayout     mLLemoticon;
    private LinearLayout     mLLcomment;
    private LinearLayout     mLLscrap;
    private LinearLayout     mLLmore;
    private ImageView mIVmore;
    private LinearLayout     mLLshare;
    private TextView  mTVlike;
    private TextView  mTVemoticon;
    private TextView  mTVcomment;
    private TextView  mTVscrap;

    /**
     * Clicks are ignored while it is null.
     */
    private OnCountMoreListener mListener;

    public interface OnCountMoreListener {
        void onLike();
        void onEmoticon();
        void onComment();
        void onScrap();
        void onToonDelete();
        void onToonReport();
        void onShare();
    }

    public void setOnCountMoreListener(OnCountMoreListener listener) {
        mListener = listener;
    }

    public ToonCountMoreSetter(Context context) {
        super(context);

        mContext = context;

        // addViews must precede addViewsEventListener, because the handlers attach to the views it
        // finds.
        addViews();
        addViewsEventListener();
        setDefault();
    }

    private void addViews() {

        LayoutInflater.from(mContext).inflate(R.layout.item_toon_count_more, this);

        mLLlike = (LinearLayout) findViewById(R.id.ll_list_like);
        mLLemoticon = (LinearLayout) findViewById(R.id.ll_list_emoticon);
        mLLcomment = (LinearLayout) findViewById(R.id.ll_list_comment);
        mLLscrap = (LinearLayout) findViewById(R.id.ll_list_scrap);
        mLLmore = (LinearLayout) findViewById(R.id.ll_more);
        mIVmore = (ImageView) findViewById(R.id.iv_more);
        mTVlike = (TextView) findViewById(R.id.tv_num_like);
        mTVemoticon = (TextView) findViewById(R.id.tv_num_emoticon);
        mTVcomment = (TextView) findViewById(R.id.tv_num_comment);
        mTVscrap = (TextView) findViewById(R.id.tv_num_scrap);
        mLLshare = (LinearLayout) findViewById(R.id.ll_share);
    }

    private void addViewsEventListener() {

        mLLlike.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) {
                    mListener.onLike();
                }
            }
        });

        mLLemoticon.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) {
                    mListener.onEmoticon();
                }
            }
        });

        mLLcomment.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) {
                    mListener.onComment();
                }
            }
        });

        mLLscrap.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) {
                    mListener.onScrap();
                }
            }
        });

        // Uses the same myFriend rule as setData, so the callback always matches the icon shown.
        mLLmore.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Ignored until setData has stored non-null countMore.
                if (mListener != null && mData != null) {
                    // myFriend == -1 marks the user's own toon
                    if (mData.myFriend == -1) {
                        mListener.onToonDelete();
                    } else {
                        mListener.onToonReport();
                    }
                }
            }
        });

        mLLshare.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) {
                    mListener.onShare();
                }
            }
        });
    }

    /**
     * Intentionally empty; no defaults are applied beyond the inflated layout.
     */
    private void setDefault() {
    }

    /**
     * data must be non-null. A null countMore still overwrites mData, which disables the more
     * button, while the texts and icon keep their earlier values.
     */
    public void setData(ToonTotalDetail data) {
        mData = data.countMore;

        if (mData != null) {
            // Counts above 9999 are capped in the text: 10000 shows "9999+", while 9999 shows
            // "9999".
            if (mData.like > 9999) {
                mTVlike.setText("9999+");
            } else {
                mTVlike.setText(mData.like + "");
            }

            if (mData.emoticon > 9999) {
                mTVemoticon.setText("9999+");
            } else {
                mTVemoticon.setText(mData.emoticon + "");
            }

            if (mData.drawingComment > 9999) {
                mTVcomment.setText("9999+");
            } else {
                mTVcomment.setText(mData.drawingComment + "");
            }

            if (mData.scrap > 9999) {
                mTVscrap.setText("9999+");
            } else {
                mTVscrap.setText(mData.scrap + "");
            }

            // -1 gets the delete icon and any other value the report icon, matching which callback
            // the more click invokes.
            if (mData.myFriend == -1) {
                mIVmore.setBackgroundResource(R.drawable.img_detail_delete);
            } else {
                mIVmore.setBackgroundResource(R.drawable.img_detail_report);
            }

        }
    }

}
