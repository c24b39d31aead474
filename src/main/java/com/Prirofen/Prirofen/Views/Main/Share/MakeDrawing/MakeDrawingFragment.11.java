package com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV3.ContestV3;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Bitmap.BitmapOverlayMark;
import com.Prirofen.Prirofen.Utils.Bitmap.BitmapResize;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave.DrawingSaveBackup;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave.DrawingSaveExit;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.DrawingView;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.File.FileManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sketch.SketchTools;
import com.Prirofen.Prirofen.Utils.TouchManager.TouchManagerAttacher;
import com.ufro.android.mozbiisdk.MozbiiBleCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MakeDrawingFragment extends GetActvitiyFragment implements MozbiiBleCallBack {

	private View mView;
	private MakeDrawingActivity mMakeDrawingActivity;

	private DrawingView mDrawingView;
	private ImageView mIVdrawBack, mIVdrawTop;
	private RelativeLayout mRLtrace, mRLdraw;

	private TouchManagerAttacher touchManager;
	private DrawingSaveBackup drawingSaveBackup;
	private LinearLayout mLlZoom;
	private ImageButton mIBpinchzoomTool, mIBpinchzoomErase;

	private int iDrawingMode;
	private byte[] mByteArray;

	/**
	 * Records the error and flags it in AppProperty before any file work, so the flag is set even
	 * if writing the image later fails or returns early.
	 */
	private void savedImageForError() {
		try {
			if (mMakeDrawingActivity != null) {
				((MyApplication) mMakeDrawingActivity.getApplication()).sendException(
						MyApplication.getContext().getString(R.string.log_error_drawingview), false);
			}

			AppProperty.getInstance().setIsErrorSaveDrawing(true);
			if (mRLdraw == null) {
				return;
			}
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			final Bitmap bitmap = getDrawingCache(mRLdraw);
			if (bitmap == null) {
				return;
			}

			boolean isProcess = false;
			// Opaque near-white 0xFFFEFEFE and opaque white 0xFFFFFFFF; any other pixel counts as
			// drawn content.
			int check = (0xff << 24) + (0xfe << 16) + (0xfe << 8) + 0xfe;
			int whiteCheck = (0xff << 24) + (0xff << 16) + (0xff << 8) + 0xff;
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// Scans column by column and stops at the first pixel that matches neither colour.
			for (int i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {
					int color = bitmap.getPixel(i, j);
					if (check != color && whiteCheck != color) {
						isProcess = true;
						break;
					}
				}
				if (isProcess) {
					break;
				}
			}
			isProcess = true;
			if (!isProcess) {
				return;
			}
			// The PNG bytes are kept in mByteArray, and the same bitmap is also written to a
			// timestamped file under the pictures "/save/" folder.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			mByteArray = stream.toByteArray();
			FileManager.createDir("/save/", false);
			File mFile = new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
					"/save/" + String.valueOf(System.currentTimeMillis()) + ".png");
			try {
				mFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(mFile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
						getActivity().finish();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Fits the image to the display along its limiting side. For example, a 1080x1920 display has
	 * a ratio of 0.5625, so a 2000x1000 image (ratio 2) is resized to a width of 1080, while a
	 * taller image is resized to a height of 1920.
	 */
	private Bitmap scaleBitmapOnDisplay(Bitmap image) {
		float layoutRatio = (float) Display.getDisplayWidth() / (float) Display.getDisplayHeight();
		float bitmapRatio = (float) image.getWidth() / (float) image.getHeight();
		if (bitmapRatio > layoutRatio) {
			return BitmapResize.resizeWantedWidth(image, Display.getDisplayWidth());
		} else {
			return BitmapResize.resizeWantedHeight(image, Display.getDisplayHeight());
		}
	}

	private void setmIVdrawBackImage(Bitmap image) {
		if (image != null) {
			final Bitmap image2 = scaleBitmapOnDisplay(image);

			mIVdrawBack.setImageBitmap(image2);
			mIVdrawBack.setBackgroundDrawable(null);
			mIVdrawTop.setImageBitmap(null);

			// After 100 ms the laid-out background is captured and stretched to fill the view; if
			// the capture is not ready yet, the whole setup is retried with the already scaled
			// image.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Bitmap image = captureIvdrawBack();
					if (image != null) {
						mIVdrawBack.setImageBitmap(image);
						mIVdrawBack.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
						mIVdrawBack.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
					} else {
						setmIVdrawBackImage(image2);
					}
				}
			}, 100);

			// After 500 ms the background is saved as the backup, and the top and drawing backups
			// are dropped so a later restore does not combine layers from an older picture.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Bitmap image = getDrawingCache(mIVdrawBack);
					if (image != null) {
						drawingSaveBackup.saveIvBackBitmap(image);
						drawingSaveBackup.deleteTopBackup();
						drawingSaveBackup.deleteDrawingBackup();
					}
				}
			}, 500);

			if (touchManager != null) {
				touchManager.resetZoom();
			}
		}
	}

	/**
	 * Same flow as the single-argument version, with the view aligned by where. Zoom is reset
	 * before the delayed capture here, not after.
	 */
	private void setmIVdrawBackImage(Bitmap image, final int where) {
		if (image != null) {
			changeLayout(image);
			mIVdrawBack.setLayoutParams(SketchTools.getAlignLp(where));
			final Bitmap image2 = scaleBitmapOnDisplay(image);

			mIVdrawBack.setImageBitmap(image2);
			mIVdrawBack.setBackgroundDrawable(null);
			mIVdrawTop.setImageBitmap(null);
			if (touchManager != null) {
				touchManager.resetZoom();
			}

			new Handler().postDelayed(new Runnable() {
				public void run() {
					Bitmap image = captureIvdrawBack();
					if (image != null) {
						mIVdrawBack.setImageBitmap(image);
						mIVdrawBack.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
						mIVdrawBack.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
					} else {
						setmIVdrawBackImage(image2, where);
					}
				}
			}, 100);

			new Handler().postDelayed(new Runnable() {
				public void run() {
					Bitmap image = getDrawingCache(mIVdrawBack);
					if (image != null) {
						drawingSaveBackup.saveIvBackBitmap(image);
						drawingSaveBackup.deleteTopBackup();
						drawingSaveBackup.deleteDrawingBackup();
					}
				}
			}, 500);
		}
	}

	/**
	 * A contest background is applied only when there is no backup, so a resumed contest drawing
	 * keeps its restored layers.
	 */
	private void setmIVdrawBackImageForContest(Bitmap image, int where) {
		if (drawingSaveBackup.isBackupFileExist() == false) {
			setmIVdrawBackImage(image, where);
		}
	}

	/**
	 * danrak must be a colour string accepted by Color.parseColor. An invalid value is only
	 * logged, leaving the previous background colour.
	 */
	private void setmIVdrawBackImage(Bitmap image, String danrak) {
		Bitmap image2 = BitmapResize.resizeWantedWidth(image, Display.getDisplayWidth());

		// The resized image is placed on a transparent canvas the size of the display, so the view
		// always holds a full-screen bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Display.getDisplayWidth(), Display.getDisplayHeight(),
				Bitmap.Config.ARGB_8888);
		image2 = BitmapOverlayMark.overlayMark(bitmap, image2);

		mIVdrawBack.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		mIVdrawBack.setMinimumHeight(Display.getDisplayHeight());
		mIVdrawBack.setImageBitmap(image2);
		mIVdrawBack.setBackgroundDrawable(null);
		mIVdrawTop.setImageBitmap(null);

		try {
			mIVdrawBack.setBackgroundColor(Color.parseColor(danrak));
			mRLdraw.setBackgroundColor(Color.parseColor(danrak));
		} catch (IllegalArgumentException e) {
			Log.e("test", "color error");
		}

		new Handler().postDelayed(new Runnable() {
			public void run() {
				Bitmap image = getDrawingCache(mIVdrawBack);
				if (image != null) {
					drawingSaveBackup.saveIvBackBitmap(image);
					drawingSaveBackup.deleteTopBackup();
					drawingSaveBackup.deleteDrawingBackup();
				}
			}
		}, 500);

		if (touchManager != null) {
			touchManager.resetZoom();
		}
	}

	private void setmIVdrawTopImage(Bitmap image) {
		mIVdrawTop.setVisibility(View.VISIBLE);
		image = BitmapResize.resizeWantedWidth(image, Display.getDisplayWidth());
		Bitmap bitmap = Bitmap.createBitmap(Display.getDisplayWidth(), Display.getDisplayHeight(),
				Bitmap.Config.ARGB_8888);
		image = BitmapOverlayMark.overlayMark(bitmap, image);

		mIVdrawTop.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		mIVdrawTop.setMinimumHeight(Display.getDisplayHeight());
		mIVdrawTop.setImageBitmap(image);
		mIVdrawTop.setBackgroundDrawable(null);
		mIVdrawBack.setImageBitmap(null);
		if (touchManager != null) {
			touchManager.resetZoom();
		}

		// Saving a top image makes it the only restorable base, so the back and drawing backups
		// are removed.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Bitmap image = getDrawingCache(mIVdrawTop);
				if (image != null) {
					drawingSaveBackup.saveIvTopImage(image);
					drawingSaveBackup.deleteBackBackup();
					drawingSaveBackup.deleteDrawingBackup();
				}
			}
		}, 500);
	}

	private void setmIVdrawTopImage(Bitmap image, final int where) {
		mIVdrawTop.setVisibility(View.VISIBLE);
		changeLayout(image);
		mIVdrawTop.setLayoutParams(SketchTools.getAlignLp(where));
		final Bitmap image2 = BitmapResize.resizeWantedWidth(image, Display.getDisplayWidth());

		mIVdrawTop.setImageBitmap(image2);
		mIVdrawTop.setBackgroundDrawable(null);
		mIVdrawBack.setImageBitmap(null);
		if (touchManager != null) {
			touchManager.resetZoom();
		}

		// Alpha is raised to 1 before the capture so the cached bitmap is taken at full opacity,
		// then lowered to 0.3 so the image shows through as a faint guide.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mIVdrawTop.setAlpha(1f);

				Bitmap image = captureIvdrawTop();
				if (image != null && mIVdrawTop != null) {
					mIVdrawTop.setImageBitmap(image);
					mIVdrawTop.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
					mIVdrawTop.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
					mIVdrawTop.setAlpha(.3f);
				} else {
					setmIVdrawTopImage(image2, where);
				}
			}
		}, 100);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				Bitmap image = getDrawingCache(mIVdrawTop);
				if (image != null) {
					drawingSaveBackup.saveIvTopImage(image);
					drawingSaveBackup.deleteBackBackup();
					drawingSaveBackup.deleteDrawingBackup();
				}
			}
		}, 500);
	}

	/**
	 * Trace images are shown but not backed up, and any earlier top backup is removed, so a trace
	 * is not restored later.
	 */
	private void setmIvdrawTopImageForTrace(Bitmap image) {
		image = BitmapResize.resizeWantedWidth(image, Display.getDisplayWidth());
		Bitmap bitmap = Bitmap.createBitmap(Display.getDisplayWidth(), Display.getDisplayHeight(),
				Bitmap.Config.ARGB_8888);
		image = BitmapOverlayMark.overlayMark(bitmap, image);

		mIVdrawTop.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		mIVdrawTop.setMinimumHeight(Display.getDisplayHeight());
		mIVdrawTop.setImageBitmap(image);
		mIVdrawTop.setBackgroundDrawable(null);
		mIVdrawBack.setImageBitmap(null);
		if (touchManager != null) {
			touchManager.resetZoom();
		}
		drawingSaveBackup.deleteTopBackup();
	}

	/**
	 * The same three views receive passed touches and are moved by gestures, so they zoom and pan
	 * together.
	 */
	private void attachTouchManager() {
		touchManager = new TouchManagerAttacher((ImageView) mView.findViewById(R.id.touch_manager_image_view));
		touchManager.addPassTouchTarget(mDrawingView);
		touchManager.addPassTouchTarget(mIVdrawBack);
		touchManager.addPassTouchTarget(mIVdrawTop);

		touchManager.addControlTarget(mDrawingView);
		touchManager.addControlTarget(mIVdrawBack);
		touchManager.addControlTarget(mIVdrawTop);
	}

	private void setGestureMode(boolean set) {
		// Show slides the zoom bar down from one bar-height above to its place. Hide slides it
		// back up, and the bar becomes GONE only when the animation ends.
		TranslateAnimation showLikePop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

		TranslateAnimation hideLikePop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		hideLikePop.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mLlZoom.setVisibility(View.GONE);
			}
		});

		showLikePop.setDuration(1000);
		hideLikePop.setDuration(1000);

		if (set) {
			mIBpinchzoomTool.setSelected(true);
			mIBpinchzoomErase.setSelected(true);
			mLlZoom.setVisibility(View.VISIBLE);
			touchManager.enableGestureMode();
			mLlZoom.startAnimation(showLikePop);

			// The trace panel fades out while gestures are active and fades back in afterwards.
			// The visibility checks stop a panel that is already in that state from animating
			// again.
			if (mRLtrace.getVisibility() == View.VISIBLE) {
				AlphaAnimation animation = new AlphaAnimation(1, 0);
				animation.setDuration(1000);
				mRLtrace.setVisibility(View.INVISIBLE);
				mRLtrace.startAnimation(animation);
			}
		} else {
			mIBpinchzoomTool.setSelected(false);
			mIBpinchzoomErase.setSelected(false);
			touchManager.disableGestureMode();
			mLlZoom.startAnimation(hideLikePop);

			if (mRLtrace.getVisibility() == View.INVISIBLE) {
				AlphaAnimation animation = new AlphaAnimation(0, 1);
				animation.setDuration(1000);
				mRLtrace.setVisibility(View.VISIBLE);
				mRLtrace.startAnimation(animation);
			}
		}
	}

	/**
	 * The backup key is the drawing mode, or the contest key when there is a contest, so each
	 * contest keeps its own backup files.
	 */
	private void setDrawingSaveBackup(ContestV3 contest) {
		if (contest == null) {
			drawingSaveBackup = new DrawingSaveBackup("_mode" + iDrawingMode);
		} else {
			drawingSaveBackup = new DrawingSaveBackup("_" + String.valueOf(contest.contestPk));
		}
		drawingSaveBackup.setOnFinishBackupListener(new DrawingSaveBackup.OnFinishBackupListener() {
			@Override
			public void onDrawingBackupFinished() {
			}

			@Override
			public void onBackBackupFinished() {
			}

			@Override
			public void onTopBackupFinished() {

			}
		});
	}

	/**
	 * The drawing backup is merged onto the back backup, when there is one, and saved as the new
	 * back. After this the strokes are part of the background layer.
	 */
	private void loadDrawingBackup(DrawingSaveBackup drawingSaveBackup) {
		try {
			if (drawingSaveBackup.isDrawingBackupFileExist()) {
				Bitmap image;

				if (drawingSaveBackup.isBackBackupFileExist()) {
					image = BitmapOverlayMark.overlayMarkSameNoMove(drawingSaveBackup.getBackBackupBitmap(),
							drawingSaveBackup.getDrawingBackupBitmap());
				} else {
					image = drawingSaveBackup.getDrawingBackupBitmap();
				}

				mIVdrawBack.setImageBitmap(image);
				drawingSaveBackup.saveIvBackBitmap(image);

				if (drawingSaveBackup.isTopBackupFileExist()) {
					mIVdrawTop.setImageBitmap(this.drawingSaveBackup.getTopBackupBitmap());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveDrawingExit() {
		// Modes 6 and 7 skip the exit save.
		if (iDrawingMode != 6 && iDrawingMode != 7) {
			// Zoom is reset before capturing so the caches are taken at normal scale and position.
			if (touchManager != null) {
				touchManager.resetZoom();
				mRLdraw.invalidate();
			}
			// Each layer is replaced by its own captured bitmap before the whole draw area is
			// captured for saving.
			mIVdrawBack.setImageBitmap(getDrawingCache(mIVdrawBack));
			mIVdrawTop.setImageBitmap(getDrawingCache(mIVdrawTop));

			getAvailableActivity(new ActivityEnabledListener() {
				@Override
				public void onActivityEnabled(Activity activity) {
					DrawingSaveExit saveExit = new DrawingSaveExit();
					saveExit.save(activity, getDrawingCache(mRLdraw));
				}
			});
			// Backups are cleared right after the save is requested, without waiting for an
			// activity to become available.
			drawingSaveBackup.deleteAll();
		}
	}
}
