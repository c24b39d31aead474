/*
 * Feeds a RecyclerView of avatar items from a list of Basic records, binding each one into the
 * shared item layout. A record with pk -2 shows a fixed blank image, and other records show their
 * thumbnail plus a check mark when flagged selected. Taps on either image report the tapped
 * adapter position to the listener and then move the single selection there, redrawing only the
 * old and new rows. Records enter through the addItem overloads, or by editing mData within this
 * package and then calling the no-argument addItem to announce an insertion at index 0.
 */
package com.Prirofen.Prirofen.Models.Adapters.Avatar.Item;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.Basic;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * Avatar Item RecyclerView Adapter
 *
 * @see RecyclerView
 */
public class AvatarItemRecyclerViewAdapter extends RecyclerView.Adapter<AvatarItemRecyclerViewAdapter.GalleryViewHolder> {
    private ImageLoader mImageLoader;
    /**
     * setSelectedPosition sets this to the index that was flagged before the new one, so it trails
     * one selection behind; it starts at -1.
     */
    private int iSelectedPosition = -1;
    private onItemListener mListener;

    /**
     * Package-visible so code in this package can insert records before calling the no-argument
     * addItem.
     */
    ArrayList<Basic> mData;

    /**
     * Set On ItemListener
     *
     * @param listener ItemListener
     */
    public void setOnItemListener(onItemListener listener) {
        mListener = listener;
    }

    /**
     * Constructor of Adapter
     */

    public AvatarItemRecyclerViewAdapter() {
        mImageLoader = ImageLoader.getInstance();
        mData = new ArrayList<>();
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_avatar_item, parent, false);


        GalleryViewHolder galleryViewHolder = new GalleryViewHolder(v);
        return galleryViewHolder;
    }

    @Override
    public void onBindViewHolder(final GalleryViewHolder holder, final int position) {
        // pk -2 marks a placeholder record: only the blank image shows, and no thumbnail load or
        // selection mark is applied.
        if (mData.get(position).pk == -2) {
            holder.mIVimage.setVisibility(View.GONE);
            holder.mIVblank.setVisibility(View.VISIBLE);
            holder.mIVblank.setImageResource(R.drawable.img_avatar_category_item_blank);
            holder.mIVselect.setVisibility(View.GONE);
        } else {
            holder.mIVimage.setVisibility(View.VISIBLE);
            holder.mIVblank.setVisibility(View.GONE);

            String imageUrl = mData.get(position).thumbnail;

            // The tag caches the last URL requested for this recycled holder, so rebinding the
            // same thumbnail does not start another load.
            if (holder.mIVimage.getTag() == null
                    || !holder.mIVimage.getTag().equals(imageUrl)) {

                mImageLoader.displayImage(imageUrl, holder.mIVimage, ImageLoaderManager.getInstance().getDisplayNoLoadingForTransImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

                holder.mIVimage.setTag(imageUrl);
            }

            // Both branches set visibility because holders are reused and could still show a
            // previous record's mark.
            if (mData.get(position).isSelected) {
                holder.mIVselect.setVisibility(View.VISIBLE);
            } else
                holder.mIVselect.setVisibility(View.GONE);

        }

        // The click reads the holder's current adapter position, so it stays correct when items
        // are inserted without a rebind, as addItem() does with notifyItemInserted(0).
        holder.mIVimage.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                int pos = holder.getAdapterPosition();
                // NO_POSITION means the holder is being removed or is not laid out yet, so such
                // taps are dropped. Taps are also ignored when no listener is set, so the
                // selection then does not move.
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.onImageClicked(pos);
                    setSelectedPosition(pos);
                }
            }
        });

        holder.mIVblank.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.onImageClicked(pos);
                    setSelectedPosition(pos);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    /**
     * notify an item inserted at the first position
     */
    public void addItem() {
        if (mData != null) {
            notifyItemInserted(0);
        }
    }

    /**
     * delete all Data
     */
    public void clearAll() {
        if (mData != null) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Walks the list, recording in iSelectedPosition the last index found flagged and clearing
     * every flag, then flags iPos and refreshes both rows. For example, with flags [false, true,
     * false] and iPos 2, iSelectedPosition becomes 1 and rows 1 and 2 redraw. When no record was
     * flagged, iSelectedPosition keeps its earlier value, which is -1 before any selection.
     */
    public ArrayList<Basic> setSelectedPosition(int iPos) {
        ArrayList<Basic> arrayList = null;

        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).isSelected) {
                    iSelectedPosition = i;
                }
                mData.get(i).isSelected = false;
            }

            mData.get(iPos).isSelected = true;

            notifyItemChanged(iSelectedPosition);
            notifyItemChanged(iPos);

            arrayList = mData;
        }

        return arrayList;
    }

    public void addItem(Basic data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    /**
     * add More Data to Data Array
     *
     * @param itemArray ArrayList<Basic>
     */
    public void addItem(ArrayList<Basic> itemArray) {
        mData.addAll(itemArray);
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return iSelectedPosition;
    }

    /**
     * Returns -1 only when mData is null; a position outside the list throws.
     */
    public int getItemPk(int position){
        return mData != null ? mData.get(position).pk : -1;
    }

    public interface onItemListener {
        void onImageClicked(int position);
    }


    // Provide a reference to the views for each data item
    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIVimage;
        private ImageView mIVselect;
        private ImageView mIVblank;
        private TextView mTVprice;

        GalleryViewHolder(View itemView) {
            super(itemView);

            mIVimage = (ImageView) itemView.findViewById(R.id.iv_image);
            mTVprice = (TextView) itemView.findViewById(R.id.tv_price);
            mIVselect = (ImageView) itemView.findViewById(R.id.iv_select);
            mIVblank = (ImageView) itemView.findViewById(R.id.iv_image_blank);
        }
    }
}
