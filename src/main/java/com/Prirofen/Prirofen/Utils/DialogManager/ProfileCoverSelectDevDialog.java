/*
 * Lets the user choose a profile cover image in a dialog, either by tapping one of their own
 * images or by using a new picture. On creation it resets paging, fetches the first page of the
 * user's images from the profile JSON-RPC service on a background thread, and launches the camera
 * activity at once. A camera or picked-picture result is cropped to a square with the Crop
 * library, rotated by its EXIF orientation, and scaled to 640x640. The result is written back as
 * PNG and passed to the listener through onOkPic, while a grid tap passes the image's gallery path
 * through onOk. Paging results from the request thread reach the fields through runOnUiThread.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Profile.Cover.CoverMyImageAdapter;
import com.Prirofen.Prirofen.Models.Server.Profile.ImageList.ImageListVersion10002;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Bitmap.ExifDegree;
import com.Prirofen.Prirofen.Utils.Bitmap.RotateBitmap;
import com.Prirofen.Prirofen.Utils.Click.OnItemOneClickListener;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Views.Main.Camera.StickerCameraActivity;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;

@SuppressLint("ValidFragment")
public class ProfileCoverSelectDevDialog extends DialogFragment {

	private static final int SELECT_PICTURE = 9162;
	private static final int CAMERA_TAKE_PICTURE = 10;

	private View mView;
	private MainActivity mMainActivity;
	private GridView mGVmyImageList;
	private CoverMyImageAdapter mCoverMyImageListAdapter;

	private ImageButton mIBdelete;

	/**
	 * Cleared when a page comes back empty, which stops any further page requests.
	 */
	private boolean isMore = true;
	private int iLastPosition = -1;
	/**
	 * Despite the name, this is the item offset sent to the server: the number of images loaded so
	 * far, not a page index.
	 */
	private int iMyImageListPageNumber = 0;
	/**
	 * Prevents overlapping requests; it is set before the thread starts and cleared after the
	 * request ends, whether it succeeded or failed.
	 */
	private boolean isLoading = false;

	private LinearLayout mLLnoContent;

	private RelativeLayout mRLbottom;

	/**
	 * Receives either a gallery path from the grid (onOk) or the file URI of the saved crop
	 * (onOkPic).
	 */
	OnProfileCoverSelectListener mListener;

	public interface OnProfileCoverSelectListener {
		public void onOk(String filePath);
		public void onOkPic(Uri selectPicturePath);
	}

	public void setOnProfileCoverSelectListener(OnProfileCoverSelectListener listener) {
		mListener = listener;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);	

		// Picked and captured pictures both go through beginCrop; the crop result then comes back
		// under Crop.REQUEST_CROP, and handleCrop deals with it, errors included.
		if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {
			beginCrop(data.getData());
		} else if (requestCode == CAMERA_TAKE_PICTURE) {

			if(resultCode == Activity.RESULT_OK){

				// The camera activity returns the captured file's path in the RESULT_DATA_FILE
				// extra; without a path nothing is cropped.
				String path = data.getExtras().getString("RESULT_DATA_FILE");

				if(path !=null){
					File picture = new File(path);
					beginCrop(Uri.fromFile(picture));
				}
			} 
		}  else if (requestCode == Crop.REQUEST_CROP) {
			handleCrop(resultCode, data);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.dialog_profile_cover_select_new, container, false);

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		getDialog().setCanceledOnTouchOutside(false);

		if (getActivity() != null)
			mMainActivity = (MainActivity) getActivity();

		// The order matters: views must be found before listeners and the adapter are attached,
		// and the adapter must exist before setDefault starts the first request that adds items to
		// it.
		addViews();
		addViewsEventListener();
		setAdapters();

		setDefault();

		return mView;
	}

	private void addViews(){
		mGVmyImageList = (GridView) mView.findViewById(R.id.lv_main__profile__profile_my_image_list);
		mIBdelete = (ImageButton) mView.findViewById(R.id.ib_delete);
		mLLnoContent = (LinearLayout) mView.findViewById(R.id.ll_no_content);
		mRLbottom = (RelativeLayout) mView.findViewById(R.id.rl_sketch_bottom);
	}

	private void addViewsEventListener(){

		mGVmyImageList.setOnItemClickListener(new OnItemOneClickListener() {

			@Override
			public void onItemOneClick(AdapterView<?> parent, View v,
					int position, long id) {

				if(mCoverMyImageListAdapter != null){

					// A null galleryImagePath is ignored, so the listener receives only actual
					// paths.
					ImagesVersion10002 imagesVersion10002 = (ImagesVersion10002)mCoverMyImageListAdapter.getItem(position);

					String image = imagesVersion10002.galleryImagePath;

					if(mListener != null && image != null){
						mListener.onOk(image);
					}
				}				
			}
		});
		
		mIBdelete.setOnClickListener(new OnOneClickListener() {
			
			@Override
			public void onOneClick(View v) {
				ProfileCoverSelectDevDialog.this.dismiss();
			}
		});

	}

	private void setDefault(){
		mGVmyImageList.setCacheColorHint(0);
		mGVmyImageList.setSelector(android.R.color.transparent);

		isMore = true;

		iMyImageListPageNumber = 0;
		iLastPosition = -1;
		
		setNoContent(false);

		// Loads the first page and starts the camera activity as soon as the dialog opens.
		myIamgeListRequest();
		
		takePicture();
	}

	private void setAdapters(){

		mCoverMyImageListAdapter = new CoverMyImageAdapter(mMainActivity);
		mCoverMyImageListAdapter.setOnCoverMyImageListener(new CoverMyImageAdapter.OnCoverMyImageListener() {

			@Override
			public void onLastItemShow() {

				// Reaching the last item asks for the next page while more remain;
				// myIamgeListRequest itself drops the call if a request is already running.
				if(isMore){
					myIamgeListRequest();
				}

			}
		});

		mGVmyImageList.setAdapter(mCoverMyImageListAdapter);

	}

	private void takePicture(){

		Intent intent = new Intent(getActivity(), StickerCameraActivity.class);
		// Started from the fragment so that this fragment's onActivityResult receives
		// CAMERA_TAKE_PICTURE.
		startActivityForResult(intent, CAMERA_TAKE_PICTURE);
		
		if(mMainActivity != null){
			((MyApplication) mMainActivity.getApplication()).sendEvent(
					MyApplication.getContext().getString(R.string.log_camera_take_picture),
					MyApplication.getContext().getString(R.string.log_touch), 
					null,
					null);
		}

	}

	private void beginCrop(Uri source) {
		// Every crop writes to the same "cropped" file in the cache directory, replacing the
		// previous one.
		Uri outputUri = Uri.fromFile(new File(mMainActivity.getCacheDir(), "cropped"));

		// asSquare keeps a 1:1 ratio, so the fixed 640x640 scaling in handleCrop does not distort
		// the image.
		new Crop(source).output(outputUri).asSquare().start(mMainActivity, this);
	}

	private void handleCrop(int resultCode, Intent result) {

		MainActivity mMainActivity = this.mMainActivity;
		if (resultCode == Activity.RESULT_OK) {
			Bitmap bitmap = BitmapFactory.decodeFile(Crop.getOutput(result).getPath());
			
			try {
				ExifInterface exif = new ExifInterface(Crop.getOutput(result).getPath());
				// A missing orientation tag reads as ORIENTATION_NORMAL; if reading EXIF fails,
				// the unrotated bitmap is kept.
				int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

				int exifDegree = ExifDegree.exifOrientationToDegrees(exifOrientation);
				bitmap = RotateBitmap.rotate(bitmap, exifDegree);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// For example, a 1200x1200 crop shrinks evenly by a factor of 1.875; no filtering is
			// applied.
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 640, 640, false);

			// Overwrites the crop output with the rotated, scaled PNG; the listener receives the
			// URI of that same file.
			SaveBitmapToFileCache(resizedBitmap, Crop.getOutput(result).getPath());

			NetworkProcessingDialog networkProcessingDialog = new NetworkProcessingDialog();

			// The processing dialog is shown only while MainActivity reports itself as active.
			if(networkProcessingDialog != null && mMainActivity != null && mMainActivity.getActive())
				networkProcessingDialog.show(mMainActivity.getFragmentManager(), "networkProceesingDialog");

		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(mMainActivity, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		} 
	}

	private void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath) {

		File fileCacheItem = new File(strFilePath);
		OutputStream out = null;

		try {
			// createNewFile does nothing when the file already exists; FileOutputStream then
			// truncates it, so the old crop data is replaced.
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);

			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

			if(mListener != null){
				mListener.onOkPic(Uri.fromFile(fileCacheItem));
			}


		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(out != null){
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
	
	//마이포토
	private void myIamgeListRequest(){

		// The offset is copied into a final local, so the thread uses the value that held when the
		// request started.
		if(isMore && !isLoading){

			isLoading = true;
			final int offset = iMyImageListPageNumber;

			new Thread(new Runnable(){

				@Override
				public void run() {
					try{

						String requestType = "최신순";
						long current = SystemClock.elapsedRealtime();

						JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
						ProfileService mProfileService=ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);

						// The call sends the stored key, the ordering type, the user's pk and the
						// item offset; a null result skips the UI update, and isLoading is still
						// reset in finally.
						final ImageListVersion10002 imageList = mProfileService.profileUserImageListVersion10002(AppProperty.getInstance().getKey(), requestType, AppProperty.getInstance().getUserPk(), offset);

						if(imageList !=null){						

							// Logs the round trip in milliseconds, measured with elapsedRealtime
							// so that wall-clock changes do not affect it.
							TimeLog.getInstance().timeLogRequest("profileUserImageListVersion10002", 
									NetworkState.getInstance().getNetworkName(),
									(int) (SystemClock.elapsedRealtime() - current));

							mMainActivity.runOnUiThread(new Runnable(){

								@Override
								public void run() {

									if(imageList != null){

										int size = imageList.mImages.size();

										if(size > 0){

											// The offset grows by the number of items received: a
											// first page of 20 makes the next request start at 20,
											// and another 20 items move it to 40.
											iMyImageListPageNumber += size;
											mCoverMyImageListAdapter.addItem(imageList.mImages);

											if(iLastPosition != -1){
												mGVmyImageList.setSelection(iLastPosition);
											}

										}else{
											// An empty page ends paging; the no-content view
											// appears only if nothing was ever loaded.
											isMore = false;
											if(mCoverMyImageListAdapter.getCount() == 0){
												setNoContent(true);
											}
										}
									}

									mMainActivity.setProgressBarIndeterminateVisibility(false);

								}

							});
						}

					}catch(UndeclaredThrowableException e){
						// Proxy failures, including checked exceptions wrapped in
						// UndeclaredThrowableException, are only printed; isMore stays true, so
						// the next last-item callback retries the same offset.
						e.printStackTrace();
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						// Reset on the UI thread, the same thread where the flag is checked and
						// set.
						mMainActivity.runOnUiThread(new Runnable(){

							@Override
							public void run() {
								isLoading = false;
							}

						});
					}
				}

			}).start();		
			
		}
	}
	
	private void setNoContent(boolean isNoContent){
		
		if(isNoContent){
			mLLnoContent.setVisibility(View.VISIBLE);
			mGVmyImageList.setVisibility(View.GONE);
		}else{
			mLLnoContent.setVisibility(View.GONE);
			mGVmyImageList.setVisibility(View.VISIBLE);
		}
		
	}
}
