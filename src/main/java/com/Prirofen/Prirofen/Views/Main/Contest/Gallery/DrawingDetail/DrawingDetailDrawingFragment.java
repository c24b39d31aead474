/*
 * Shows one contest drawing full-screen and lets the viewer scrap, share or save it, or switch to
 * a grid rendering of it. newInstance stores the drawing and owner keys as arguments, onCreate
 * reads them back, and onCreateView wires the buttons and then starts two background JSON-RPC
 * calls: the drawing detail and the viewer's own profile. Each reply is applied on the UI thread
 * and calls setScrapVisible, so the scrap button's state is right whichever reply comes last. The
 * bitmap delivered by the image loader is kept in mShareBitmap, and share, save and grid mode each
 * do nothing until it exists.
 */
package com.Prirofen.Prirofen.Views.Main.Contest.Gallery.DrawingDetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestService;
import com.Prirofen.Prirofen.Models.Server.Contest.DetailImage.DetailImageInformation;
import com.Prirofen.Prirofen.Models.Server.Profile.DetailProfile.DetailProfileInformation;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Bitmap.UriFromBitmap;
import com.Prirofen.Prirofen.Utils.Bitmap.WaterMark;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingGridView.DrawingGridView;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.SlideForRightFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.CompleteDialog;
import com.Prirofen.Prirofen.Utils.File.SaveManager;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.TouchManager.TouchManagerAttacher;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.net.URL;

import uk.co.senab.photoview.PhotoView;

public class DrawingDetailDrawingFragment extends SlideForRightFragment{

	/**
	 * Argument keys; onSaveInstanceState also writes them to the saved state, but onCreate only
	 * ever reads them from getArguments().
	 */
	public static final String DRAWING_PK = "drawingPK";
	public static final String USER_PK = "userPk";
	/**
	 * Request code for the share chooser; onActivityResult uses it to make the share button
	 * clickable again.
	 */
	private static final int SHARE_REQUEST = 11;
	
	/**
	 * Called on the UI thread after the server confirms a scrap, so a host can refresh its own
	 * scrap display.
	 */
	public interface OnScrapStateChangedListener{
		public void onScrapStateChanged();
	}
	private OnScrapStateChangedListener mListener;

	public void setOnScrapStateChangedListener(OnScrapStateChangedListener listener){
		this.mListener = listener;
	}
	
	private ImageLoader mImageLoader;

	private int iDrawingPK;
	//if iMyPk == iUserPk, then scrap button invisible
	private int iUserPk;
	/**
	 * Stays 0 until the myProfile reply sets it, so before then setScrapVisible compares iUserPk
	 * against 0.
	 */
	private int iMyPk;

	private View mView;
	
	/**
	 * Set in the image loader's onLoadingComplete; it is null until the drawing has finished
	 * loading.
	 */
	private Bitmap mShareBitmap;
	
	private RelativeLayout mRLlayout;
	
	private PhotoView mPVdrawing;
	private DrawingGridView mDrawingGridView;

	private ImageButton mIBclose;
	private ImageButton mIBscrap;
	private ImageButton mIBapp;
	private ImageButton mIBshare;
	
	private ImageButton mIBgridMode;

	/**
	 * Assigned on the detail request's worker thread and read on the UI thread; myScrap is treated
	 * as 1 when already scrapped and 0 when not.
	 */
	private DetailImageInformation mDetailImageInformation;

	private ImageButton mIBsave;
	
	// Create new Fragment
	// return DrawingDetailDrawingFragment
	public static DrawingDetailDrawingFragment newInstance(int drawingPK, int userPk) {
		DrawingDetailDrawingFragment mDrawingDetailDrawingFragment = new DrawingDetailDrawingFragment();

		// Supply the drawing and user keys as arguments.
		Bundle args = new Bundle();
		// Read back in onCreate, so a fragment built without newInstance has no arguments for
		// onCreate to read.
		args.putInt(DRAWING_PK, drawingPK);
		args.putInt(USER_PK, userPk);
		mDrawingDetailDrawingFragment.setArguments(args);

		return mDrawingDetailDrawingFragment;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The result code is not checked, so the share button is re-enabled whether the user
		// shared or cancelled.
		switch(requestCode){
		case SHARE_REQUEST:
			if(mIBshare != null){
				mIBshare.setClickable(true);
			}
			
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.iDrawingPK = this.getArguments().getInt(DRAWING_PK);
		this.iUserPk = this.getArguments().getInt(USER_PK);

		mImageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putInt(DRAWING_PK, iDrawingPK);
		outState.putInt(USER_PK, iUserPk);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// addViews must run before the listener and default steps because both use the button
		// fields; setDefault hides scrap before the requests start, so only their replies can
		// reveal it.
		mView = inflater.inflate(R.layout.fragment_drawing_detail__drawing, container, false);
		this.addViews();
		this.addViewsEventListener();

		this.setDefault();
		this.requestDrawingDetail();
		this.requestMyprofile();
		
		this.setTracker();
		
		return mView;
	}
	
	private void setTracker() {
		if (mMainActivity != null) {
			((MyApplication) mMainActivity.getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_detail_zoom_screen));	
		}
	}

	private void addViews() {
		mRLlayout = (RelativeLayout) mView.findViewById(R.id.rl_layout);
		mPVdrawing = (PhotoView) mView.findViewById(R.id.iv_drawing);
		mDrawingGridView = (DrawingGridView) mView.findViewById(R.id.drawing_grid_view);
		
		mIBscrap = (ImageButton) mView.findViewById(R.id.ib_scrap);
		mIBapp = (ImageButton) mView.findViewById(R.id.ib_app);
		mIBshare = (ImageButton) mView.findViewById(R.id.ib_share);
		mIBgridMode = (ImageButton) mView.findViewById(R.id.ib_grid_mode);
		mIBclose = (ImageButton) mView.findViewById(R.id.ib_close);
		mIBsave = (ImageButton) mView.findViewById(R.id.ib_save);
	}

	private void addViewsEventListener() {

		// Setting a listener makes the layout clickable, so taps on its empty area are consumed
		// here instead of reaching views behind the fragment.
		mRLlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		mIBclose.setOnClickListener(new OnOneClickListener() {

			@Override
			public void onOneClick(View v) {

				if (mMainActivity != null) {
					mMainActivity.popBackStack();
				}
			}
		});

		// scrap
		mIBscrap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only sends a scrap when the detail has loaded and the drawing is not yet
				// scrapped; myScrap becomes 1 only once the server confirms.
				if(mDetailImageInformation != null){
					if (mDetailImageInformation.myScrap == 0) {
						requestScrap();
						Sound.getInstance().loadPlaySFX(R.raw.clip);
						
						if (mMainActivity != null) {
							((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_zoom_scrap), MyApplication.getContext().getString(R.string.log_touch), MyApplication.getContext().getString(R.string.log_engagement_contest), null);
							((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_scrap_count), MyApplication.getContext().getString(R.string.log_engagement_contest), null);
						}	
					}
				}
			}
		});

		// Empty handler; setDefault keeps this button invisible.
		mIBapp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		mIBshare.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				if(mShareBitmap != null){
					// Disabled until onActivityResult receives SHARE_REQUEST.
					mIBshare.setClickable(false);
					// The cached bitmap goes through WaterMark(...).make() and then UriFromBitmap,
					// and the resulting Uri is sent as EXTRA_STREAM with an image MIME type.
					Uri uri = UriFromBitmap.getImageUri(new WaterMark(getActivity(), mShareBitmap).make());
					Intent i = new Intent(Intent.ACTION_SEND);
					i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
					i.putExtra(Intent.EXTRA_STREAM, uri);
					i.setType("image/*");
					startActivityForResult(Intent.createChooser(i, "share"), SHARE_REQUEST);
					
					if (mMainActivity != null) {
						((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_share), MyApplication.getContext().getString(R.string.log_touch), MyApplication.getContext().getString(R.string.log_engagement_contest), null);
					}	
					
					Sound.getInstance().loadPlaySFX(R.raw.share);
				}
			}
		});

		mIBgridMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchMode();
			}
		});
		
		mIBsave.setOnClickListener(new OnOneClickListener() {			
			@Override
			public void onOneClick(View v) {
				// Needs both the loaded bitmap and a host activity; otherwise the tap is ignored
				// and the button stays enabled.
				if(mShareBitmap == null){
					return;
				}
				
				if(mMainActivity == null){
					return;
				}

				// Disabled until the save finishes; it is re-enabled by the finally block below,
				// or after one second if starting the thread throws.
				mIBsave.setClickable(false);
 
				try {
					Toast.makeText(mMainActivity, "saving...", Toast.LENGTH_LONG).show();
					new Thread(new Runnable() {
						
						@Override
						public void run() {	
							
							// The listener is set on the shared SaveManager instance on every tap,
							// replacing any earlier one; onCompleted posts the saved path as a
							// toast on the UI thread.
							SaveManager.getInstance().setOnSaveManagerListener(new SaveManager.OnSaveManagerListener() {
								
								@Override
								public void onError() {
									
								}
								
								@Override
								public void onCompleted(final String path) {
									if(mMainActivity != null){
										mMainActivity.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												Toast.makeText(mMainActivity, path + " saved", Toast.LENGTH_SHORT).show();
											}
										});
									}
								}
							});
							
							// When a save is already running this whole block is skipped, so
							// neither saveBitmapFile nor the finally that re-enables mIBsave runs.
							if(SaveManager.getInstance().getIsSaving() == false){
								try{
									// An IOException is only printed; the finally block re-enables
									// the button on the UI thread either way.
									SaveManager.getInstance().saveBitmapFile(mShareBitmap, null, true);
								}catch(IOException e){
									e.printStackTrace();
								}finally{
									if(mMainActivity != null){
										mMainActivity.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												mIBsave.setClickable(true);
											}
										});
									}
								}
							}
						}
					}).start();
				} catch (Exception e) {
					// Reached only if the toast or the thread creation or start throws; the worker
					// thread's own errors never arrive here.
					e.printStackTrace();
					mIBsave.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mIBsave.setClickable(true);
						}
					}, 1000);
				}
			}
		});
	}

	private void setDefault() {
		// Scrap starts hidden and stays that way until setScrapVisible has the data to decide.
		mIBapp.setVisibility(View.INVISIBLE);

		mIBscrap.setVisibility(View.INVISIBLE);
	}

	private void requestDrawingDetail() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					// The elapsed time is sent to TimeLog only when the reply is non-null.
					long current = SystemClock.elapsedRealtime();

					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
					
					// A new HTTP client and proxy are built for each request; the calls block,
					// which is why they run on a worker thread.
					ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);

					// Sends the stored session key from AppProperty, the drawing key, and the
					// platform string "android".
					mDetailImageInformation = mContestService.contestDetailImage(AppProperty.getInstance().getKey(), iDrawingPK, "android");

					if (mDetailImageInformation != null) {
						TimeLog.getInstance().timeLogRequest("contestDetailImage", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

						mMainActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								
								// With no imagePath nothing is displayed and mShareBitmap stays
								// null, so share, save and grid mode remain inert.
								if(mDetailImageInformation != null && mDetailImageInformation.imagePath != null){
									String prettyImage = mDetailImageInformation.imagePath;							

									mImageLoader.displayImage(prettyImage, mPVdrawing,
											ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(),
										    new SimpleImageLoadingListener() {
								                @Override
								                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								                	mShareBitmap = loadedImage;
								                }
									});
								}
								// Runs whether or not an image path came back, because the scrap
								// decision only needs myScrap.
								setScrapVisible();
							}
						});
					}
				} catch (Exception e) {
					// Network and RPC failures are printed and swallowed, leaving the screen in
					// its default state with scrap hidden.
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void requestScrap() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					long current = SystemClock.elapsedRealtime();

					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
					
					ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);

					// A false reply changes nothing, so the button stays visible and can be tapped
					// again.
					boolean isComplete = mContestService.contestScrap(AppProperty.getInstance().getKey(), iDrawingPK);

					if (isComplete) {
						TimeLog.getInstance().timeLogRequest("contestScrap", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

						mMainActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Marking the drawing as scrapped makes setScrapVisible hide the
								// button and makes the click handler ignore later taps.
								mDetailImageInformation.myScrap = 1;

								// The completion dialog is shown only while
								// mMainActivity.getActive() returns true; the rest of this block
								// runs regardless.
								if (mMainActivity.getActive()) {
									CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(2);
									if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
										mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
										mDrawingDeleteCompleteDialog.setCancelable(false);
									}
								}

								setScrapVisible();
								
								if(mListener != null){
									mListener.onScrapStateChanged();
								}
								
								// Sets the collecting flag in AppProperty after each confirmed
								// scrap.
								AppProperty.getInstance().setIsNewForCollecting(true);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void requestMyprofile() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					long current = SystemClock.elapsedRealtime();

					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
					ProfileService mProfileService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);
					// Declared final so the UI-thread runnable below can read it.
					final DetailProfileInformation mProfileInformation = mProfileService.myProfile(AppProperty.getInstance().getKey());

					if (mProfileInformation != null) {
						TimeLog.getInstance().timeLogRequest("myProfile", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

						mMainActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// Written on the UI thread, the same thread that reads it in
								// setScrapVisible.
								iMyPk = mProfileInformation.userPk;

								setScrapVisible();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Owner viewing their own drawing gives GONE; otherwise, with no detail yet nothing changes,
	 * myScrap 1 gives GONE, and anything else gives VISIBLE. Example: the profile reply comes
	 * first with iMyPk 7 and iUserPk 5, and detail is still null, so the button stays INVISIBLE;
	 * the detail then arrives with myScrap 0, giving VISIBLE.
	 */
	private void setScrapVisible() {

		if (iMyPk == iUserPk) {
			mIBscrap.setVisibility(View.GONE);
		} else {
			if(mDetailImageInformation != null){
				if (mDetailImageInformation.myScrap == 1) {
					mIBscrap.setVisibility(View.GONE);
				} else {
					mIBscrap.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * true while the PhotoView is shown, false while the grid view is shown.
	 */
	private boolean mode = true;

	//toggle
	private void switchMode(){
		// setGridMode can return early when no bitmap is loaded; mode then stays true, so the next
		// tap tries grid mode again.
		if(mode){
			setGridMode();
		}
		else {
			setGeneralMode();
		}
	
	}
		
	private void setGeneralMode() {
		mode = true;
		
		mIBgridMode.setImageResource(R.drawable.res_btn_beads);
		mDrawingGridView.setVisibility(View.GONE);
		
		// A 500 ms fade-in from transparent to opaque, matching the one used when entering grid
		// mode.
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		mPVdrawing.setVisibility(View.VISIBLE);
		mPVdrawing.startAnimation(animation);
	}
	
	private void setGridMode() {
		if(mShareBitmap == null){
			return;
		}
		
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		mDrawingGridView.setVisibility(View.VISIBLE);
		mDrawingGridView.startAnimation(animation);
		
		// Each entry into grid mode sets a cell size of 10, hides the grid line view and hands the
		// cached bitmap to the fill view.
		mDrawingGridView.setGridCellSize(10);
		(mDrawingGridView.getGridLineView()).setVisibility(View.GONE);
		
		mDrawingGridView.setBitmapImage(mShareBitmap);
		mIBgridMode.setImageResource(R.drawable.res_btn_drawing);
		mPVdrawing.setVisibility(View.GONE);
		// A new TouchManagerAttacher is created every time grid mode is entered.
		this.attachTouchManager();
		this.mode = false;
	}
	
	// attach touch manager is used for supporting move layer in gesture view
		private void attachTouchManager(){
			// The fill view is both the view the attacher is built on and its control target, so
			// gestures move the bitmap layer.
			TouchManagerAttacher touchManager = new TouchManagerAttacher(mDrawingGridView.getGridFillView());
			touchManager.addControlTarget(mDrawingGridView.getGridFillView());
			touchManager.enableGestureMode();
		}
}
