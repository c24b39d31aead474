/*
 * Shows a live camera preview with a sticker overlay that can be pinched and moved, and turns
 * either a preview frame or a gallery image into a single picture. The shutter button only raises
 * a flag. The next preview frame is converted to a bitmap and shown in ivPicture, and the capture
 * layout's drawing cache is then snapshotted into bmCapturedImage. A
 * StickerCameraTakenPictureFragment then reads that snapshot for review. Confirming saves it,
 * rotated, as a JPEG in the app's external Pictures directory and finishes with RESULT_OK and the
 * file path. Closing the review restarts the preview.
 */
package com.Prirofen.Prirofen.Views.Main.Camera;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Bitmap.BitmapResize;
import com.Prirofen.Prirofen.Utils.Bitmap.ReverseBitmap;
import com.Prirofen.Prirofen.Utils.Bitmap.RotateBitmap;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.StickerCamera.CameraSurfaceView;
import com.Prirofen.Prirofen.Utils.StickerCamera.Sticker;
import com.Prirofen.Prirofen.Utils.StickerCamera.StickerCameraPinchAttacher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class StickerCameraActivity extends Activity implements Camera.PreviewCallback {

	/**
	 * Intent extra key under which the absolute path of the saved JPEG is returned.
	 */
	public static final String RESULT_DATA_FILE = "RESULT_DATA_FILE";
	
	private FrameLayout flCaptureLayout;
	
	private Camera mCamera;
	private StickerCameraPinchAttacher pinchAttacher;
	private SoundPool spCameraShutter;
	private CameraSurfaceView mCameraSurfaceView;
	
	private ImageButton ibClose;
	private ImageButton ibCamera;
	private ImageButton ibAlbum;
	private ImageButton ibRotate;
	private ImageView ivPicture;
	private FrameLayout flTakenPicture;
	
	private Bitmap bmCapturedImage;
	
	/**
	 * Stays -1 until the first camera is opened, then holds 0 or 1; getCameraInstance flips it
	 * between the two.
	 */
	private int iCurrentCamera = -1;
	/**
	 * Index into mStickerIvList of the activated thumbnail, or -1 when none is selected.
	 */
	private int iCurrentSelectedSticker = -1;
	private int iCameraDisplayOrientation;
	private int iCameraShutterSoundBeep;
	
	/**
	 * Set by setCamera and cleared by the first preview frame; while it is true, isCanAccessCamera
	 * is false, so the shutter and rotate buttons are ignored.
	 */
	private boolean bIsNowCreatingCamera = false;
	
	private ImageView ivSticker;
	private List<ImageView> mStickerIvList;
	private LinearLayout llStickerLayout;
	
	private final int REQUEST_CODE_PICK_ALBUM = 0;
	
    private boolean bIsActive = false;
    /**
     * bPreviewCapture is a shutter request waiting for the next frame; bNowPreviewCapturing blocks
     * new captures until the review fragment finishes.
     */
    private boolean bPreviewCapture = false;
    private boolean bNowPreviewCapturing = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker_camera);
		initialize();
		addViewsEventListener();
	}
	
	private void setTracker() {
		MyApplication application = (MyApplication) getApplication();
		application.sendScreen(MyApplication.getContext().getString(R.string.log_main));
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		bIsActive = true;
		
		// Reattaches the surface and callback after onPause stopped the preview; if this fails,
		// the activity finishes instead of showing a dead preview.
		if (mCamera != null) {
			try{
				mCamera.setPreviewDisplay(mCameraSurfaceView.mSurfaceHolder);
				mCamera.startPreview();
				
				mCamera.setPreviewCallback(this);
			}
			catch(Exception e){
				e.printStackTrace();
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		bIsActive = false;
		
		if (mCamera != null) {
			try {
				// A RuntimeException from stopPreview is ignored, so pausing always completes.
				mCamera.stopPreview();
			} catch (RuntimeException e) {
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (mCamera != null) {
			destroyCamera();
			destroySurfaceView();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		//앨범버튼
		ViewGroup.LayoutParams layoutParams = ibAlbum.getLayoutParams();
		// Pins the album button's layout size to its current measured size, so the thumbnail set
		// by showRecentPhoto cannot resize it.
		layoutParams.width = ibAlbum.getWidth();
		layoutParams.height = ibAlbum.getHeight();
		ibAlbum.setLayoutParams(layoutParams);
		showRecentPhoto();
		
		//스티커 윈도우 크기
		ViewGroup.LayoutParams stickerLayoutParams = ivSticker.getLayoutParams();
		// Stretches the sticker view to the full height of the R.id.layout view.
		stickerLayoutParams.height = findViewById(R.id.layout).getHeight();
		ivSticker.setLayoutParams(stickerLayoutParams);
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The first frame after setCamera marks the new camera as ready for capture.
		if (bIsNowCreatingCamera) {
			bIsNowCreatingCamera = false;
		}
		
		// The flags are flipped before capturing so later frames do not capture again, and the
		// preview is stopped to freeze it behind the review fragment.
		if (bPreviewCapture && !bNowPreviewCapturing) {
			bNowPreviewCapturing = true;
			bPreviewCapture = false;
			takePicture(data, camera);
			mCamera.stopPreview();
		}
	}

	/**
	 * Order matters: the frame must be in ivPicture before the snapshot, and bmCapturedImage must
	 * be set before the fragment is added, because the fragment's onCreate reads it through
	 * getTakenPictureImage.
	 */
	private void takePicture(byte[] data, Camera camera) {
		playCameraShutterSound();
		displayPictureForCaptureByCamera(previewToBitmap(data, camera));
		bmCapturedImage = captureImage();
		setTakenPictureFragment();
	}
	
	private void displayPictureForCaptureByCamera(Bitmap bitmap) {
		ivPicture.setScaleType(ImageView.ScaleType.FIT_XY);
		ivPicture.setVisibility(View.VISIBLE);
		ivPicture.setImageBitmap(bitmap);
	}
	
	private void displayPictureForCaptureByGallery(Bitmap bitmap) {	// use bitmap of gallery image
		ivPicture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		ivPicture.setVisibility(View.VISIBLE);
		ivPicture.setImageBitmap(bitmap);
	}
	
	/**
	 * Returns the cache enabled in addView; this can be null if the layout could not be drawn into
	 * the cache.
	 */
	private Bitmap captureImage() {
		return flCaptureLayout.getDrawingCache();
	}
	
	/**
	 * Treats the frame as NV21 at the preview size, falling back to the display size if the size
	 * can't be read. It goes through a quality-100 JPEG, decodes it, then rotates and possibly
	 * reverses it. For example, a 1280x720 frame rotated by 90 becomes a 720x1280 bitmap. It
	 * returns null if decoding fails.
	 */
	private Bitmap previewToBitmap(byte[] data, Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		int width;
		int height;
		try {
			width = parameters.getPreviewSize().width;
			height = parameters.getPreviewSize().height;
		} catch (Exception e) {
			width = Display.getDisplayWidth();
			height = Display.getDisplayHeight();
		}
		YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Rect area = new Rect(0, 0, width, height);
		image.compressToJpeg(area, 100, out);
		Bitmap bm = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
		if (bm == null) {
			return null;
		}
		
		Matrix matrix = new Matrix();
		matrix.setRotate(getCurrentRotateValue());
		bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return ReverseBitmap.reverse(bm, isHaveChangePicture(), false);
	}
	
	/**
	 * Clears and shows the review container, then slides the fragment in. Its finish listener
	 * undoes the capture state, and its confirm listener saves the picture and ends the activity.
	 */
	private void setTakenPictureFragment() {
		final Fragment fragment = StickerCameraTakenPictureFragment.newInstance();
		
        flTakenPicture.removeAllViews();
        flTakenPicture.setVisibility(View.VISIBLE);
        showFragmentAnimation(fragment);
        
        ((StickerCameraTakenPictureFragment) fragment).setOnFragmentFinishListener(new StickerCameraTakenPictureFragment.OnFragmentFinishListener() {
        	
			@Override
			public void onFragmentFinish() {
				removeFragmentAnimation(fragment);
				// Clearing this flag re-enables the shutter; startPreview resumes frames, which
				// were stopped in onPreviewFrame.
				bNowPreviewCapturing = false;
				if (mCamera != null) {
					try {
						mCamera.startPreview();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				ivPicture.setVisibility(View.GONE);
				showRecentPhoto();
			}
			
		});
        
        ((StickerCameraTakenPictureFragment) fragment).setOnConfirmListener(new StickerCameraTakenPictureFragment.OnConfirmListener() {
        	
			@Override
			public void onConfirm(int angle) {
				if (bmCapturedImage == null) {
					Toast.makeText(StickerCameraActivity.this, "Failed to take picture", Toast.LENGTH_SHORT).show();
				} else {
					// The returned File is used even if writing it failed, since saveBitmapToFile
					// only logs IOExceptions.
					File outputFile = saveBitmapToFile(bmCapturedImage, angle);
					Intent intent = new Intent();
					intent.putExtra(RESULT_DATA_FILE, outputFile.getAbsolutePath());
					StickerCameraActivity.this.setResult(RESULT_OK, intent);
					StickerCameraActivity.this.finish();
				}
			}
		});
	}
	
	private void showFragmentAnimation(Fragment fragment) {
		getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_up_fragment, R.anim.slide_down_fragment).add(R.id.frame_taken_picture, fragment).commit();
	}
	private void removeFragmentAnimation(Fragment fragment) {
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_up_fragment, R.anim.slide_down_fragment).remove(fragment).commit();
	}
	
	public Bitmap getTakenPictureImage() {
		// Gives the fragment null whenever the camera is unopened or still starting, even when the
		// picture came from the gallery.
		return !isCanAccessCamera() ? null : bmCapturedImage;
	}

	private void playCameraShutterSound() {
		// The SoundPool is created and the sound loaded only once, on the first capture, with room
		// for one stream.
		if (spCameraShutter == null) {
			spCameraShutter = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
			iCameraShutterSoundBeep = spCameraShutter.load(getApplicationContext(), R.raw.camera_shutter, 1);
		}
		spCameraShutter.play(iCameraShutterSoundBeep, 1.0f, 1.0f, 0, 0, 1.0f);
	}
	
	/**
	 * With display orientation 270, the result is true for camera 0 (or when no camera is
	 * reported) and false otherwise; with any other orientation, it is the reverse. For example,
	 * the default 90 with camera 1 gives true.
	 */
	private boolean isHaveChangePicture() {
		boolean bValue;
		
		if (iCameraDisplayOrientation == 270) {
			bValue = Camera.getNumberOfCameras() == 0 || iCurrentCamera == 0 ? true : false;
		} else {
			bValue = Camera.getNumberOfCameras() == 0 || iCurrentCamera == 0 ? false : true;
		}
		
		return bValue;
	}

	/**
	 * Gives 90 degrees for camera 0 (or when no camera is reported) and -90 for the other camera.
	 */
	private int getCurrentRotateValue() {
		return Camera.getNumberOfCameras() == 0 || iCurrentCamera == 0 ? 90 : -90;
	}
	
	/**
	 * Applies the review angle, names the file after the current milliseconds plus ".jpg", writes
	 * a quality-100 JPEG, and asks the media scanner to index it. IOExceptions are only logged.
	 */
	private File saveBitmapToFile(Bitmap bitmap, int angle) {
		// rotate bitmap
        bitmap = RotateBitmap.rotate(bitmap, angle);

		// set bitmap file name
		String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";

        // create bitmap file
        File outputImageFile = new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        try {
            // create file
			outputImageFile.createNewFile();
            // create bitmap compress
            OutputStream out = new FileOutputStream(outputImageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // refresh gallery
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.fromFile(outputImageFile)));

            out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        return outputImageFile;
	}
	
	/**
	 * addView must run first, because setCamera can hide ibRotate and addStickerList uses
	 * llStickerLayout and pinchAttacher.
	 */
	private void initialize() {
		addView();
		setCamera();
		addStickerList();
		flCaptureLayout.setDrawingCacheBackgroundColor(Color.WHITE);	
	}
	
	/**
	 * Marks the camera as starting, removes the old surface and releases the old camera, then
	 * opens the next one. Because getCameraInstance toggles cameras, each call after the first
	 * switches between front and back. If opening fails, mCamera stays null and no surface is
	 * added.
	 */
	private void setCamera() { 
		bIsNowCreatingCamera = true;
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.camera_surface);
		frameLayout.removeAllViews();
		destroyCamera();
		mCamera = getCameraInstance();

		if (mCamera != null) {
			setCameraDisplayOrientation();
			mCamera.setPreviewCallback(this);
			mCameraSurfaceView = new CameraSurfaceView(this, mCamera);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mCameraSurfaceView.setLayoutParams(params);
			frameLayout.addView(mCameraSurfaceView);
		}
	}
	
	private void setCameraDisplayOrientation() {
		// Only the listed device gets 270 and every other device gets 90; this value also decides
		// mirroring in isHaveChangePicture.
		switch (Build.DEVICE) {
		case "D01E":
			iCameraDisplayOrientation = 270;
			break;
		default:
			iCameraDisplayOrientation = 90;
			break;
		}
		mCamera.setDisplayOrientation(iCameraDisplayOrientation);
	}
	
	private void destroyCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			// The callback is cleared before release, so no frame reaches this activity from a
			// released camera.
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}
	
	private void destroySurfaceView() {
		mCameraSurfaceView = null;
	}
	
	/**
	 * Adds one thumbnail per stickerThumbList entry, spaced by 8dp margins, and tags each with its
	 * index into stickerImgList. Tapping the active thumbnail clears the overlay. Tapping another
	 * one deactivates the previous one, loads the scaled sticker and resets the pinch zoom.
	 */
	private void addStickerList() {
		final Sticker sticker = Sticker.getInstance();
		
		mStickerIvList = new ArrayList<ImageView>();
		for (int i = 0;i < sticker.stickerThumbList.length;i++) {
			ImageView stickerImageView = new ImageView(this);
			int iViewMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = iViewMargin;
			layoutParams.rightMargin = iViewMargin;
			stickerImageView.setTag(i);
			stickerImageView.setLayoutParams(layoutParams);
			stickerImageView.setImageResource(R.drawable.ib_camera_item_sticker);
			stickerImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			stickerImageView.setBackgroundResource(sticker.stickerThumbList[i]);
			final int stickerIndex = i;
			stickerImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (v.isActivated()) {
						iCurrentSelectedSticker = -1;
						v.setActivated(false);
						ivSticker.setImageDrawable(null);
					} else {
						if (iCurrentSelectedSticker != -1) {
							mStickerIvList.get(iCurrentSelectedSticker).setActivated(false);
						}
						ivSticker.setImageBitmap(getScaledStickerBitmap(sticker.stickerImgList[(Integer) v.getTag()]));
						pinchAttacher.resetZoom();
						iCurrentSelectedSticker = stickerIndex;
						v.setActivated(true);
					}
				}
			});
			mStickerIvList.add(stickerImageView);
			llStickerLayout.addView(stickerImageView);
		}
	}
	
	/**
	 * Shows the newest saved JPEG on the album button, or a placeholder when there is none; an
	 * OutOfMemoryError while loading it is swallowed, leaving the previous image.
	 */
	private void showRecentPhoto() {
		File photo = getRecentPhoto();
		
		if(photo == null) {
			ibAlbum.setImageResource(R.drawable.ib_camera_none);
		} else {
			try {
				ibAlbum.setImageURI(Uri.fromFile(photo));
			} catch (OutOfMemoryError e) {	// when occure out of memory error

			}
		}
	}
	
	/**
	 * Picks the file with the largest lastModified; ties keep the earlier file, files reporting 0
	 * are never chosen, and an empty list gives null.
	 */
	private File getRecentPhoto() {
		File[] photos = getPhotoList();
		long currentItemTime = 0;
		File recentPhoto = null;
		
		for(File aFile : photos) {
			if(aFile.lastModified() > currentItemTime) {	// newer than the current pick
				currentItemTime = aFile.lastModified();
				recentPhoto = aFile;
			}
		}
		
		return recentPhoto;
	}
	
	private File[] getPhotoList() {
		FilenameFilter fileFilter = new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				// The suffix test is case-sensitive and does not require a dot before "jpg".
				if(filename.endsWith("jpg")) {
					return true;
				}
				return false;
			}
		};
		
		File extenalMyAppDirectory = MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// When external storage is unavailable, an empty list is returned, so the placeholder is
		// shown.
		if(extenalMyAppDirectory == null) {
			return new File[] {};
		}
		
		return extenalMyAppDirectory.listFiles(fileFilter);
	}
	
	/**
	 * With two or more cameras, the first call opens camera 1 and later calls alternate between 0
	 * and 1; for example, iCurrentCamera 1 leads to opening 0 and then storing 0. iCurrentCamera
	 * is updated only after open succeeds. Failures are logged and null is returned.
	 */
	private Camera getCameraInstance() {
		Camera c = null;

        try {
            if (Camera.getNumberOfCameras() >= 2) {
                if (iCurrentCamera == -1) {
                    iCurrentCamera = 1;
                    c = Camera.open(1);
                } else {
                    c = Camera.open(iCurrentCamera == 0 ? 1 : 0);
                    iCurrentCamera = iCurrentCamera == 0 ? 1 : 0;
                }
            }
            else {
                // Also reached with zero cameras, where opening camera 0 throws and null is
                // returned.
                iCurrentCamera = 0;
                ibRotate.setVisibility(View.GONE);
                c = Camera.open(0);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return c;
    }
	
	private void addView() {
		ibClose = (ImageButton) findViewById(R.id.btn_close);
		ibCamera = (ImageButton) findViewById(R.id.btn_camera);
		ibAlbum = (ImageButton) findViewById(R.id.btn_album);
		ibRotate = (ImageButton) findViewById(R.id.btn_rotate);
		flCaptureLayout = (FrameLayout) findViewById(R.id.capture_layout);
		ivPicture = (ImageView) findViewById(R.id.picture);
		ivSticker = (ImageView) findViewById(R.id.sticker);
		llStickerLayout = (LinearLayout) findViewById(R.id.sticker_layout);
		flTakenPicture = (FrameLayout) findViewById(R.id.frame_taken_picture);
		flCaptureLayout.setDrawingCacheQuality(FrameLayout.DRAWING_CACHE_QUALITY_HIGH);
		// Enables the cache that captureImage reads.
		flCaptureLayout.setDrawingCacheEnabled(true);
		pinchAttacher = new StickerCameraPinchAttacher(ivSticker);
		pinchAttacher.addControlTarget(ivSticker);
		pinchAttacher.enableGestureMode();
		pinchAttacher.resetZoom();	// resize sticker size
	}
	
	private void addViewsEventListener() {
		ibClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StickerCameraActivity.this.finish();
			}
		});

		ibCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCanAccessCamera()) {
					// Only requests a capture; the actual capture happens in onPreviewFrame on the
					// next frame.
					if (!bNowPreviewCapturing) bPreviewCapture = true;
				}
			}
		});
		
		ibAlbum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
					intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// If no app can handle the pick intent, the click is silently ignored.
					startActivityForResult(intent, REQUEST_CODE_PICK_ALBUM);
				} catch(ActivityNotFoundException e) {

				}
			}
		});
		
		ibRotate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCanAccessCamera()) {
					// Reopens with the other camera, because getCameraInstance toggles the index.
					setCamera();
				}
			}
		});
	}
	
	private boolean isCanAccessCamera() {
		return mCamera != null && !bIsNowCreatingCamera;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful album pick is handled; load failures, including OutOfMemoryError, are
		// swallowed and nothing is shown.
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
				case REQUEST_CODE_PICK_ALBUM:
					try {
						Bitmap imageData = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
						takePictureByGalleryImage(imageData);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
					}
					break;
			}
		}
	}

	/**
	 * Like takePicture, but with no shutter sound, a centered image and no change to the preview
	 * or bNowPreviewCapturing.
	 */
	private void takePictureByGalleryImage(Bitmap galleryImage) {
		displayPictureForCaptureByGallery(galleryImage);
		bmCapturedImage = captureImage();
		setTakenPictureFragment();
	}

	@Override
	public void finish() {
		// Uses the slide-down animation for every way the activity closes.
		overridePendingTransition(R.anim.slide_down_fragment, R.anim.slide_down_fragment);
		super.finish();
	}
	
	private Bitmap getScaledStickerBitmap(int drawableId) {
		Bitmap resizeStickerBitmap = BitmapFactory.decodeResource(getResources(), drawableId);
		// Integer math: a 1080-pixel display gives 1080/3*2 = 720.
		int wantedWidth = Display.getDisplayWidth() / 3 * 2;
		resizeStickerBitmap = BitmapResize.resizeWantedWidth(resizeStickerBitmap, wantedWidth);
		return resizeStickerBitmap;
	}
}
