/*
 * One tile of the saved-drawing list: a drawing image layered between optional back and top backup
 * images, a border marking selection, and a delete button. setItem runs on every bind. It loads
 * images through displayImage, which uses each view's tag to skip reloading a path already shown.
 * It also wires the delete button to a confirmation dialog whose OK deletes the file and notifies
 * the listener. clearTag resets the tags so the next bind reloads.
 */
package com.Prirofen.Prirofen.Models.Adapters.Draw.DrawingSave;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave.DrawingSaveBackup;
import com.Prirofen.Prirofen.Utils.DialogManager.CheckDialog;
import com.Prirofen.Prirofen.Utils.File.FileManager;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class DrawingSaveItem extends LinearLayout{

	private Context mContext;
	private ImageLoader imageLoader;
	
	private RelativeLayout mRLroot;
	private ImageView mIVpaintBack;
	private ImageView mIVpaintDrawing;
	private ImageView mIVpaintTop;
	private ImageView mIVborder;
	private ImageView mIVdelete;
	
	private Animation mAnim;
	
	/**
	 * Replaced by the adapter on each bind and may be null, so every call through it is guarded.
	 */
	private ItemStateChangeListener listener;
	
	public interface ItemStateChangeListener{
		void onAnimationComplete();
		void onDeleted();
	}
	
	public DrawingSaveItem(Context context) {
		super(context);
		mContext = context;
		imageLoader = ImageLoader.getInstance();
		 
		if(!imageLoader.isInited()){
			ImageLoaderManager.getInstance().imageLoaderInit();
		}

		addViews();
	}
	
	public void setAnimationChangeListener(ItemStateChangeListener listener){
		this.listener = listener;
	}
	
	private void addViews() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		inflater.inflate(R.layout.item_drawing_save, this);
		
		mRLroot = (RelativeLayout) findViewById(R.id.rl_root);
		mIVpaintBack = (ImageView) findViewById(R.id.iv_paint_back);
		mIVpaintDrawing = (ImageView) findViewById(R.id.iv_paint_drawing);
		mIVpaintTop = (ImageView) findViewById(R.id.iv_paint_top);
		mIVborder = (ImageView) findViewById(R.id.iv_border);
		mIVdelete = (ImageView) findViewById(R.id.iv_delete);
		
		setLayout();
	}
	
	private void setLayout() {
		// Sizes the delete icon to a third of the root's declared layout-param width and height;
		// at construction the view has not been measured yet.
		mIVdelete.getLayoutParams().width = mRLroot.getLayoutParams().width/3;
		mIVdelete.getLayoutParams().height = mRLroot.getLayoutParams().height/3;
	}
	
	public void clearTag(){
		// Replacing the tags breaks displayImage's equality check, so the next bind reloads every
		// layer instead of trusting stale tags.
		mIVpaintBack.setTag(new String(""));
		mIVpaintDrawing.setTag(new String(""));
		mIVpaintTop.setTag(new String(""));
	}
	
	private void setAnim() {
		mAnim = AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.flip_theme_selected);
		mAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// Reports at start rather than end, so the adapter clears its animation position
				// before any rebind during the flip could start it again.
				if(listener !=null ){
					listener.onAnimationComplete();
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	public void setItem(final FragmentManager fragmentManager, final String imagePath, int position, int selectedPosition, int animationPosition) {
		
		// Backup layers are hidden first so a recycled view does not keep a previous row's backup
		// images.
		mIVpaintBack.setVisibility(GONE);
		mIVpaintTop.setVisibility(GONE);
		
		if(imagePath.contains("BACKUP")){
			// The timestamp is the piece after the first underscore in the whole path, with its
			// last four characters dropped. For example, "/d/BACKUP_1234.png" gives "1234" and
			// DrawingSaveBackup("_1234"). An underscore earlier in the path would shift the
			// pieces.
			String[] split = imagePath.split("_");
			String time = split[1];
			time = time.substring(0, time.length() - 4);
			DrawingSaveBackup backupObj = new DrawingSaveBackup("_"+time);
			
			if(backupObj.isBackBackupFileExist()){
				mIVpaintBack.setVisibility(VISIBLE);
				displayImage(mIVpaintBack, "file://"+backupObj.getBackBackupFilePath()); 
			} 
			
			if(backupObj.isTopBackupFileExist()){
				mIVpaintTop.setVisibility(VISIBLE);
				displayImage(mIVpaintTop, "file://"+backupObj.getTopBackupFilePath()); 
			} 
			
		}
		
		displayImage(mIVpaintDrawing, imagePath);
		
		if (position == animationPosition) {
			if (mAnim != null) mRLroot.startAnimation(mAnim);
		} else {
			if (mAnim != null) mRLroot.clearAnimation();
		}
		
		// Only the selected tile gets the highlighted border. Its delete button appears only when
		// the path contains neither "BACKUP" nor "http".
		if(position == selectedPosition) {
			mIVborder.setImageResource(R.drawable.drawing_save_image_border_select);
			if(imagePath.contains("BACKUP")){
				mIVdelete.setVisibility(GONE);
			}else if(imagePath.contains("http")){
				mIVdelete.setVisibility(GONE);
			} else {
				// A new dialog and click listener are built on each bind of the selected tile, so
				// OK deletes the path this tile currently shows.
				final CheckDialog checkDialog = CheckDialog.newInstance(0);
						checkDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
							
							@Override
							public void onOk() {
								deleteItem(imagePath);
							}
							
							@Override
							public void onCancel() {
							}
						});
						
				mIVdelete.setVisibility(VISIBLE);
				mIVdelete.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						FragmentTransaction fragmentTransaction = 
								fragmentManager.beginTransaction();
						
						fragmentTransaction.commitAllowingStateLoss();
						
						fragmentTransaction.add(checkDialog, "drawingSaveDeleteDialog");
					}
				});
			}
		}else{
			mIVdelete.setVisibility(GONE);
			mIVborder.setImageResource(R.drawable.drawing_save_image_border);
		}
	}
	
	private void displayImage(final ImageView imageView, final String imagePath){
		// The tag records the last path requested for this view. An equal tag skips the request,
		// so notifyDataSetChanged does not restart loads on rows that already show their image.
		if(imageView.getTag() == null || 	!imageView.getTag().equals(imagePath)){
			imageLoader.displayImage(imagePath, imageView, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
					// On failure it retries once half a second later, without blocking the UI thread
					// the callback runs on, and without a listener, so a retry cannot loop. A view
					// bound to another path meanwhile is left to that path.
					imageView.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (imagePath.equals(imageView.getTag())) imageLoader.displayImage(imagePath, imageView);
						}
					}, 500);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});
			// Set right after the request so the retry in onLoadingFailed can tell whether the
			// view still shows this path.
			imageView.setTag(imagePath);
		}
	}
	
	private void deleteItem(String imagePath){
		// strip the "file:///" scheme prefix
		FileManager.deleteFile(imagePath.substring(8));
		// The adapter's listener removes the entry and clears the selection; with no listener the
		// file is deleted but the row stays.
		if(listener != null){
			listener.onDeleted();
		}
	}
}
