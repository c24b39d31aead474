/*
 * Draws one emoticon cell. It inflates a layout holding the emoticon image and a tab marker, then
 * setData loads the image URL through the shared Universal Image Loader singleton with the
 * app-wide display options. It shows the marker only when the cell's index equals the selected
 * index. The last bound item is kept in mData.
 */
package com.Prirofen.Prirofen.Models.Adapters.Exhibition.DrawingDetail.Comment.Emoticon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Server.Emoticon.Detail.EmoticonDetailVersion10001;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ExhibitionCommentEmoticonItemSetter extends LinearLayout {

    private Context mContext;
    private ImageLoader mImageLoader;
    private EmoticonDetailVersion10001 mData;

    private ImageView mIVemoticon;
    private ImageView mIVtab;

    public ExhibitionCommentEmoticonItemSetter(Context context) {
        super(context);

        mContext = context;
        mImageLoader = ImageLoader.getInstance();
        addViews();
        addViewsEventListener();
    }

    private void addViews() {

        LayoutInflater.from(mContext).inflate(R.layout.item_comment__emoticon, this);
        mIVemoticon = (ImageView)findViewById(R.id.iv_emoticon);
        mIVtab = (ImageView)findViewById(R.id.iv_tab);

    }

    private void addViewsEventListener() {

    }

    /**
     * tabId is the adapter's selected position: index 3 with tabId 3 shows the marker, and tabId
     * -1 hides it in every cell.
     */
    public void setData(EmoticonDetailVersion10001 data, int index, int tabId){

        mData = data;
        // A null image URL skips the load call entirely.
        if(mData.image != null) {

            mImageLoader.displayImage(mData.image, mIVemoticon, ImageLoaderManager.getInstance().getDisplayImageOptions());

        }

        if(index == tabId){
            mIVtab.setVisibility(View.VISIBLE);
        }
        else{
            // INVISIBLE rather than GONE keeps the marker's space, so the cell's size does not
            // change with the selection.
            mIVtab.setVisibility(View.INVISIBLE);
        }

    }

}
