/*
 * Feeds avatar Parts to a RecyclerView, pairing a default and a tab image as the list-item row
 * does, but held in view holders. onBindViewHolder loads both images through the shared
 * ImageLoader and shows the name and selected state for the single selected position. It also
 * wires a click that reports the position to the registered onCategoryListener and then moves the
 * selection. The selection lives in iSelectedPosition, which starts at -1 for none, and
 * setSelectedPosition rebinds only the old and new rows.
 */
package com.Prirofen.Prirofen.Models.Adapters.Avatar;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.Parts;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Bitmap.BitmapTool;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class AvatarCategoryRecyclerViewAdapter extends RecyclerView.Adapter<AvatarCategoryRecyclerViewAdapter.GalleryViewHolder>{

    /**
     * This list is package-private, so same-package code can fill it before calling the
     * no-argument addItem.
     */
    ArrayList<Parts> mData;

    private ImageLoader mImageLoader;
    //selectedPosition
    private int iSelectedPosition =-1;

    //click listener
    private onCategoryListener mListener = null;

    /**
     * Fired with the clicked row's adapter position, before the adapter moves the selection to
     * that row.
     */
    public interface onCategoryListener{
        void onImageClicked(int position);
    }

    /**
     * A null listener disables both the callback and click selection, since onOneClick checks the
     * listener first.
     */
    public void setOnCategoryListener(onCategoryListener s) {
        mListener = s;
    }

    public AvatarCategoryRecyclerViewAdapter() {
        mImageLoader = ImageLoader.getInstance();
        mData = new ArrayList<>();
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_avatar_category, parent, false);

        final GalleryViewHolder MyHolder = new GalleryViewHolder(v);

        return MyHolder;
    }

    @Override
    public void onBindViewHolder(final GalleryViewHolder holder, final int position) {
        final String imageUrl = mData.get(position).image;
        final String name = mData.get(position).parts;
        final String tabUrl = mData.get(position).tabImage;

        // The tag holds the part name rather than the URL, so a holder is reloaded only when the
        // name it is bound to changes.
        if(holder.mIVimage.getTag()==null || holder.mIVimage.getTag().equals(name)==false) {
            holder.mIVimage.setTag(name);

            // The first load uses the no-loading transparent options, whereas the list-item row
            // uses the default display options.
            mImageLoader.loadImage(imageUrl,
                    ImageLoaderManager.getInstance().getDisplayNoLoadingForTransImageOptions(),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            final Drawable defaultDrawable =
                                    BitmapTool.getDrawableFromBitmap(loadedImage);
                            if(defaultDrawable!=null) {
                                // The tab image is requested only after the default image decodes,
                                // which gives both drawables for the state list.
                                mImageLoader.loadImage(tabUrl,
                                        ImageLoaderManager.getInstance().getDisplayNoLoadingForTransImageOptions(),
                                        new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                final Drawable tabDrawable =
                                                        BitmapTool.getDrawableFromBitmap(loadedImage);
                                                if(tabDrawable!=null) {
                                                    final StateListDrawable stateListDrawable = new StateListDrawable();
                                                    stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, defaultDrawable);       //unselected state
                                                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, tabDrawable);      //selected state

                                                    // Sets the drawable only if the holder still carries
                                                    // this name, so a holder rebound during loading
                                                    // keeps its newer part's images.
                                                    if (name == null ? holder.mIVimage.getTag() == null : name.equals(holder.mIVimage.getTag())) {
                                                        // Applied as the background here, whereas the
                                                        // list-item row sets it as the image drawable.
                                                        holder.mIVimage.setBackgroundDrawable(stateListDrawable);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View imageView) {
                        }
                    });
        }

        // A selected row with a null name gets no label and no selected-state change.
        if (position == iSelectedPosition) {
            if(name!=null){
                holder.mTVname.setVisibility(View.VISIBLE);

                holder.mTVname.setText(name);

                holder.mIVimage.setSelected(true);
            }
        } else {
            holder.mTVname.setVisibility(View.GONE);

            holder.mIVimage.setSelected(false);
        }

        // The click reads the holder's current adapter position, so inserts without a rebind are
        // followed.
        holder.mIVimage.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                int currentPosition = holder.getAdapterPosition();
                // NO_POSITION occurs when the holder was removed or is waiting for a layout pass,
                // and such clicks are dropped.
                if (mListener != null && currentPosition != RecyclerView.NO_POSITION) {
                    mListener.onImageClicked(currentPosition);

                    // Moves the highlight after notifying the listener, so the listener can still
                    // read the old selection through getSelectedPosition.
                    setSelectedPosition(currentPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports 0 when mData is null.
        int count = 0;

        if (mData != null) {
            count = mData.size();
        }

        return count;
    }

    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIVimage;
        private TextView mTVname;

        GalleryViewHolder(View itemView) {
            super(itemView);
            mIVimage = (ImageView)itemView.findViewById(R.id.iv_image);
            mTVname = (TextView)itemView.findViewById(R.id.tv_name);
        }

    }

    /**
     * Only announces an insertion at index 0 and doesn't change mData, so the caller must first
     * put the new Part at the front of mData.
     */
    public void addItem() {
        if(mData != null) {
            notifyItemInserted(0);
        }
    }

    /**
     * Rebinds the previous row first so it drops the highlight, then the new one. For example,
     * moving from 2 to 5 rebinds rows 2 and 5 only.
     */
    public void setSelectedPosition(int position) {
        notifyItemChanged(iSelectedPosition);
        this.iSelectedPosition = position;
        notifyItemChanged(position);
    }

    // Upload data from external source onto existing data
    public void addItem(Parts data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    // Upload data from external source onto existing data
    public void addItem(ArrayList<Parts> itemArray){
        mData.addAll(itemArray);
        notifyDataSetChanged();
    }

    /**
     * Returns null only when mData is null; otherwise an out-of-range position throws.
     */
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    public int getSelectedPosition() {
        return iSelectedPosition;
    }

    /**
     * Looks up the pk field of the part at that position, giving -1 when the list is null.
     */
    public int getItemPk(int positon){
        return mData != null ? mData.get(positon).pk : -1;
    }

}
