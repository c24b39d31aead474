/*
 * Shows three server-loaded lists in one screen: contests, exhibitions and toon contests. A single
 * header with three tabs switches which list is visible and reloads it. onCreateView wires the
 * views, adapters and listeners. setDefault then reads an optional GalleryBanner argument to
 * choose the starting tab and an item pk to jump to. requestList fetches that tab on a worker
 * thread whose finally block unlocks the tabs and hides the progress view. Adapter callbacks open
 * detail dialogs, gallery fragments, YouTube playback or the drawing activity, checking a stored
 * access code for code-protected entries, and exhibition entries also drive a camera, crop, rotate
 * and upload pipeline whose results come back through onActivityResult.
 */
package com.Prirofen.Prirofen.Views.Main.Festival;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Prirofen.Prirofen.Datas.Contest.ContestBackgroundImageInfo;
import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Contest.ContestAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Exhibition.ExhibitionAdapter;
import com.Prirofen.Prirofen.Models.Adapters.ToonContest.ToonContestAdapter;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadInsertRequest;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV2.ContestTemplate;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV2.ContestV2;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV3.ContestV3;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestService;
import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionListV3.ExhibitionV3;
import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionService;
import com.Prirofen.Prirofen.Models.Server.Gallery.Banner.GalleryBanner;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestList.ToonContestList;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestService;
import com.Prirofen.Prirofen.Models.Structure.Event.EventInfo;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Bitmap.ExifDegree;
import com.Prirofen.Prirofen.Utils.Bitmap.RotateBitmap;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideFragment;
import com.Prirofen.Prirofen.Utils.DB.DataProcessThread;
import com.Prirofen.Prirofen.Utils.DB.DataRequest;
import com.Prirofen.Prirofen.Utils.DialogManager.ContestDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.ExhibitionCodeInputDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.ExhibitionDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.ExhibitionEventRegisterDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.DialogManager.ToonContestDialog;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.File.FileManager;
import com.Prirofen.Prirofen.Utils.Language.Language;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Random.Random;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.Time.CheckFinishedDate;
import com.Prirofen.Prirofen.Views.Main.Contest.Gallery.ContestGalleryFragment;
import com.Prirofen.Prirofen.Views.Main.Contest.Result.Gallery.ContestResultGalleryFragment;
import com.Prirofen.Prirofen.Views.Main.Exhibition.Gallery.ExhibitionGalleryFragment;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivity;
import com.Prirofen.Prirofen.Views.Main.ToonContest.Gallery.ToonContestGalleryFragment;
import com.Prirofen.Prirofen.Views.Main.ToonContest.Result.ToonContestResultGalleryFragment;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.gson.Gson;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.soundcloud.android.crop.Crop;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

public class FestivalFragment extends ToolbarHideFragment {

	
	/**
	 * Request code for MakeDrawingActivity when goDrawing starts it. Under this code
	 * onActivityResult reads a "Contest" extra from the returned intent and opens that contest's
	 * gallery.
	 */
	public static final int CONTEST_MAKE_DRAWING_REQUEST_CODE = 0;
	/**
	 * Request code used by goToonDrawing. The returned intent is expected to carry a "ToonContest"
	 * extra, which onActivityResult turns into a toon gallery fragment.
	 */
	public static final int TOON_CONTEST_MAKE_DRAWING_REQUEST_CODE = 1;
	
	/**
	 * Bundle key used both for newInstance arguments and for saved instance state, so the banner
	 * is restored on either creation path.
	 */
	public static final String GALLERYBANNER = "galleryBanner";
	/**
	 * CONTEST and EXHIBITION serve two purposes. They are matched against GalleryBanner.subType in
	 * setDefault, and they are appended to sAccessKey to form the AppProperty key for a stored
	 * access code. EXHIBITION is also the saved-state key for mExhibition.
	 */
	private static final String CONTEST = "contest";
	private static final String EXHIBITION = "exhibition";
	private static final String toon = "toon";
	
	/**
	 * Request code for the camera intent started in goCamera. Its result rebuilds the capture URI
	 * from AppProperty and passes it to beginCrop.
	 */
	private static final int PICK_FROM_CAMERA = 10;
	private static final int PICK_FROM_ALBUM = 11;
	private static final int CROP_FROM_CAMERA = 12;
	private static final int FROM_SCAN = 13;
	
	
	private View mView;
	
	/**
	 * A single header view, inflated without a parent, holds the three tab buttons. addViews adds
	 * this same view to all three lists.
	 */
	private View mHeaderView;
	
	private LinearLayout mLLcontest, mLLexhibition, mLLtoon;
	private TextView mTVcontest,mTVexhibition,mTVtoon;
	private LinearLayout mLLprogress;
	
	/**
	 * Only one of these three lists is visible at a time. setArrange chooses it from iArrangeType.
	 */
	private ObservableListView mLVcontestList;
	private ObservableListView mLVexhibitionList;
	private ObservableListView mLVtoonContestList;
	
	private ImageLoader mImageLoader;
	
	//exibition
	private ExhibitionAdapter mExhibitionAdapter;
	private ExhibitionV3 mExhibition;
	
	//from galleryBanner
	private GalleryBanner mGalleryBanner;
	/**
	 * Last scroll offset reported by any of the three scroll callbacks. All three read and write
	 * this one field, so the 10-pixel delta is measured against whichever list reported last.
	 */
	private int iScrollY;
	/**
	 * Pk of the item to jump to after a list loads, parsed from the banner's url in setDefault. A
	 * value of 0 means no jump. Every refresh* call resets it to 0, so the jump applies only to
	 * the first load.
	 */
	private int iStartPk = 0;
	/**
	 * Set when the banner subType is one of the "_List" forms. In that case the loaded list
	 * selects the item and opens its gallery. Otherwise the list only smooth-scrolls to the item.
	 */
	private boolean bIsStartList = false;
	/**
	 * Active tab: 1 is contests, 2 is exhibitions, 3 is toon contests. setArrange shows the
	 * matching list and requestList loads it. Any other value leaves all three lists hidden and
	 * loads nothing.
	 */
	private int iArrangeType = 1;

	//contest
	private int iSelectedContestPosition;
	private ContestAdapter mContestAdapter;
	/**
	 * Contest last touched in any adapter callback. goDrawing, goContestPopUp and the code dialog
	 * all read this field rather than their parameter, so it must be set before they are called.
	 */
	private ContestV3 mContest;
	/**
	 * The worker thread in requestContestList assigns this field, and a runnable posted to the UI
	 * thread reads it back.
	 */
	private ArrayList<ContestV3> mContestArray;		//모든 콘테스트 정보
	
	private ToonContestAdapter mToonContestAdapter;
	/**
	 * Toon contest last touched in an adapter callback. goToonDrawing, goToonContestPopUp and the
	 * toon code dialog all read this field.
	 */
	private ToonContestList mToon;
	private ArrayList<ToonContestList> mToonContestList;		//모든 콘테스트 정보
	
	
	/**
	 * Read from AppProperty in setDefault. It is the prefix of every key under which an entered
	 * access code is stored, so setDefault must run before any code check.
	 */
	private String sAccessKey;
	
	/**
	 * Copied from the exhibition in onPicForKey. When it equals 1, handleCrop sends the cropped
	 * photo through requestExhibitionConsentType instead of uploading it directly.
	 */
	int mNeedEmail = 0;
	
	/**
	 * Set by goCamera and rebuilt in onActivityResult from the url stored in AppProperty.
	 * handleCrop uses it afterwards to delete the temporary capture file.
	 */
	private Uri mImageCaptureUri;
	
	/**
	 * Creates the fragment with no arguments. mGalleryBanner stays null, so setDefault keeps
	 * iArrangeType at 1 and iStartPk at 0, and the contest tab loads with no jump.
	 */
	public static FestivalFragment newInstance() {
		FestivalFragment mFestivalFragment = new FestivalFragment();
		return mFestivalFragment;
	}
	
    /**
     * Passes the banner through the arguments bundle. onCreate reads it back, and setDefault uses
     * its subType and url to pick the starting tab and the item to open.
     */
    public static FestivalFragment newInstance(GalleryBanner data) {
    	FestivalFragment festivalFragment = new FestivalFragment();

        Bundle args = new Bundle();
        args.putSerializable(GALLERYBANNER, data);

        festivalFragment.setArguments(args);
        return festivalFragment;
    }
    

	/**
	 * Results are not handled inline. Once getAvailableActivity supplies the activity, they are
	 * wrapped in a listener registered on MainActivity, and the branches below run when
	 * MainActivity calls goActivityResult. The request and result codes and the intent are
	 * captured as finals for that later call.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getAvailableActivity(new GetActvitiyFragment.ActivityEnabledListener() {
			@Override
			public void onActivityEnabled(Activity activity) {
				((MainActivity) activity).setOnMainActivityListener(new MainActivity.OnMainActivityListener() {
					@Override
					public void goActivityResult() {
						if (requestCode == CONTEST_MAKE_DRAWING_REQUEST_CODE) {
							if (resultCode == Activity.RESULT_OK) {
								if(data != null) {
									// A missing extra or an OK result without data does nothing.
									// Only a non-null ContestV3 opens a gallery, with the finished
									// flag computed from the contest.
									ContestV3 item = (ContestV3) data.getSerializableExtra("Contest");
									if(item != null) {
										Fragment contestGalleryFragment = ContestGalleryFragment.newInstance(item, CheckFinishedDate.isContestFinished(item));
										mMainActivity.fragmentTransaction(contestGalleryFragment, true, "contestGalleryFragment");
									}
								}
							}
						} else if (requestCode == TOON_CONTEST_MAKE_DRAWING_REQUEST_CODE) {
							if (resultCode == Activity.RESULT_OK) {
								if(data != null) {
									ToonContestList item = (ToonContestList) data.getSerializableExtra("ToonContest");
									if(item != null) {
										Fragment toonContestGalleryFragment = ToonContestGalleryFragment.newInstance(item, CheckFinishedDate.isContestFinished(item.end));
										mMainActivity.fragmentTransaction(toonContestGalleryFragment, true, "toonContestGalleryFragment");
									}
								}
							}
						}
						else if (requestCode == Crop.REQUEST_PICK) {
				            // A cancelled album pick returns without cropping. This is the only
				            // branch that returns early.
				            if (resultCode != Activity.RESULT_OK) {
				                return;
				            }

				            // The picked image's content URI goes straight to the cropper, whose
				            // result comes back under Crop.REQUEST_CROP.
				            beginCrop(data.getData());
				        } else if (requestCode == Crop.REQUEST_CROP) {
				            handleCrop(resultCode, data);
				        }
						else if (requestCode == PICK_FROM_CAMERA) {
				            if (resultCode == Activity.RESULT_OK) {
				            	// mImageCaptureUri is not saved in onSaveInstanceState, so the
				            	// capture path is rebuilt from the relative url that goCamera
				            	// stored in AppProperty. For example, "/temp/12345.jpg" is
				            	// resolved inside the app's external Pictures directory.
				            	String url = AppProperty.getInstance().getCameraUrl();
				            	mImageCaptureUri = Uri.fromFile(new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), url));
			            		beginCrop(mImageCaptureUri);
				            } else {
				            	// The camera was cancelled or failed. Below API 16 this restores
				            	// the toolbar that takePicture hid before launching the camera.
				            	if(Build.VERSION.SDK_INT < 16)
									mMainActivity.setVisibleToolbar(true);
				            }
				        }
					}
				});
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Arguments are read first. Saved state, when present, then overrides the banner and
		// restores the exhibition chosen before recreation.
		if (getArguments() != null) {
			mGalleryBanner = (GalleryBanner) getArguments().getSerializable(GALLERYBANNER);
        }
		
		if(savedInstanceState != null) {
			mExhibition = (ExhibitionV3)savedInstanceState.getSerializable(EXHIBITION);
			mGalleryBanner = (GalleryBanner)savedInstanceState.getSerializable(GALLERYBANNER);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the exhibition and banner are saved. The lists themselves are fetched again from
		// the server in onCreateView.
		outState.putSerializable(EXHIBITION, mExhibition);
		outState.putSerializable(GALLERYBANNER, mGalleryBanner);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Forces the toolbar visible with the festival title each time the view is built.
		// onDestroy hides it again.
		if(mMainActivity != null) {
			mMainActivity.setVisibleToolbar(true);
			mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_festival_title));
		}
		
		mView = inflater.inflate(R.layout.fragment_main__contest, container, false);
		
	    // Inflated without a parent because ListView.addHeaderView attaches it later, in addViews.
	    mHeaderView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.header_contest_arrange, null);
	    
		// Order matters here. addViews must come first because every later step dereferences the
		// views. setDefault must precede requestList because it sets iArrangeType, iStartPk and
		// sAccessKey from the banner and AppProperty.
		addViews();
		addViewsEventListener();
		setAdapter();
		setExhibitionAdapter();
		setToonContestAdapter();
		setDefault();
		requestList();
		setTracker();
		
		return mView;
	}
	
	private void setTracker() {
		// Reports the contest screen by default. The tab click handlers report the exhibition and
		// toon screens themselves.
		if (mMainActivity != null) {
			((MyApplication) mMainActivity.getApplication()).sendScreen("/콘테스트");
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Stops any popup sound started by setSound, setSoundToon or setSoundExhibition when the
		// fragment leaves the foreground.
		Sound.getInstance().stopSFX();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Reverses the setVisibleToolbar(true) call made in onCreateView.
		mMainActivity.setVisibleToolbar(false);
	}
	
	private void addViews() {
		mLVcontestList = (ObservableListView)mView.findViewById(R.id.lv_contest_list);
		mLVexhibitionList = (ObservableListView)mView.findViewById(R.id.lv_exhibition_list);
		mLVtoonContestList = (ObservableListView)mView.findViewById(R.id.lv_toon_contest_list);
		
		mLLcontest = (LinearLayout)mHeaderView.findViewById(R.id.ll_arrange_contest);
		mLLexhibition = (LinearLayout)mHeaderView.findViewById(R.id.ll_arrange_exhibition);
		mLLtoon = (LinearLayout)mHeaderView.findViewById(R.id.ll_arrange_toon);
		
		mTVcontest = (TextView)mHeaderView.findViewById(R.id.tv_arrange_contest);
		mTVexhibition = (TextView)mHeaderView.findViewById(R.id.tv_arrange_exhibition);
		mTVtoon = (TextView)mHeaderView.findViewById(R.id.tv_arrange_toon);
		
		mLLprogress = (LinearLayout)mView.findViewById(R.id.ll_progress);
		
		// Each list gets the header, so the tabs scroll with the content of whichever list is
		// shown.
		mLVcontestList.addHeaderView(mHeaderView);
		mLVexhibitionList.addHeaderView(mHeaderView);
		mLVtoonContestList.addHeaderView(mHeaderView);
	}
	

	private void addViewsEventListener() {
		
		mLLcontest.setOnClickListener(new OnOneClickListener() {
			
			@Override
			public void onOneClick(View v) {
				
				// Disables all three tabs until the started request's finally block calls
				// arrangeLock(false). A second tab tap therefore cannot start an overlapping load
				// while this one runs.
				arrangeLock(true);
				
				iArrangeType = 1;
				setArrange();
				// refreshContest clears the adapter and resets iStartPk before fetching, so
				// switching tabs never repeats the banner's jump.
				refreshContest();

				if(mMainActivity != null) {
					((MyApplication) mMainActivity.getApplication()).sendEvent("콘테스트로이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
					((MyApplication) mMainActivity.getApplication()).sendScreen("/콘테스트");
				}
			}			
		});
		
		mLLexhibition.setOnClickListener(new OnOneClickListener() {
			
			@Override
			public void onOneClick(View v) {
				
				arrangeLock(true);
				
				iArrangeType = 2;
				setArrange();
				refreshExhibition();
				
				if(mMainActivity != null) {
					((MyApplication) mMainActivity.getApplication()).sendEvent("전시회로이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
					((MyApplication) mMainActivity.getApplication()).sendScreen("/전시회");
				}
			}
		});
		
		mLLtoon.setOnClickListener(new OnOneClickListener() {
			
			@Override
			public void onOneClick(View v) {
				
				arrangeLock(true);
				
				iArrangeType = 3;
				setArrange();
				refreshToon();

				if(mMainActivity != null) {
					((MyApplication) mMainActivity.getApplication()).sendEvent("주니툰콘테스트로이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
					((MyApplication) mMainActivity.getApplication()).sendScreen("/주니툰콘테스트");
				}
			}
		});
		
		mLVcontestList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {

			@Override
			public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
				
				// The toolbar reacts only once the list has scrolled past the toolbar's own
				// height, and only while the user drags. For example, with a height of 56,
				// iScrollY of 100 and scrollY of 115, the delta of 15 is more than 10, so a shown
				// toolbar hides. Moving back to 95 gives a delta of 20 the other way and shows it.
				if(scrollY > mToolbar.getMeasuredHeight()) {
					if (dragging) { 
						if(scrollY > mToolbar.getMeasuredHeight()) {
							if(scrollY - iScrollY > 10) {
								if(toolbarIsShown())
									hideToolbar();
							} else if(iScrollY - scrollY > 10) {
								if(toolbarIsHidden())
									showToolbar();
							}
						}
					}
				} else {
					// Near the top, within the toolbar's height, the toolbar is always brought
					// back, whether or not the user is dragging.
					if(toolbarIsHidden())
						showToolbar();
				}
				
				// Updated on every event, including ignored ones, so the next delta is measured
				// from the latest position.
				iScrollY = scrollY;
			}

			@Override
			public void onDownMotionEvent() {
				
			}

			@Override
			public void onUpOrCancelMotionEvent(ScrollState scrollState) {
				
			}
			
		});
		
		mLVexhibitionList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {

			@Override
			public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
				
				// Same hide and show rule as the contest list, sharing the iScrollY field.
				if(scrollY > mToolbar.getMeasuredHeight()) {
					if (dragging) { 
						if(scrollY > mToolbar.getMeasuredHeight()) {
							if(scrollY - iScrollY > 10) {
								if(toolbarIsShown())
									hideToolbar();
							} else if(iScrollY - scrollY > 10) {
								if(toolbarIsHidden())
									showToolbar();
							}
						}
					}
				} else {
					if(toolbarIsHidden())
						showToolbar();
				}
				
				iScrollY = scrollY;
			}

			@Override
			public void onDownMotionEvent() {
			
			}

			@Override
			public void onUpOrCancelMotionEvent(ScrollState scrollState) {
				
			}
			
		});
		
		mLVtoonContestList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {

			@Override
			public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
				
				// Same hide and show rule as the other two lists, sharing the iScrollY field.
				if(scrollY > mToolbar.getMeasuredHeight()) {
					if (dragging) { 
						if(scrollY > mToolbar.getMeasuredHeight()) {
							if(scrollY - iScrollY > 10) {
								if(toolbarIsShown())
									hideToolbar();
							} else if(iScrollY - scrollY > 10) {
								if(toolbarIsHidden())
									showToolbar();
							}
						}
					}
				} else {
					if(toolbarIsHidden())
						showToolbar();
				}
				
				iScrollY = scrollY;
			}

			@Override
			public void onDownMotionEvent() {
			
			}

			@Override
			public void onUpOrCancelMotionEvent(ScrollState scrollState) {
				
			}
			
		});
	}
	
	private void setAdapter() {
		mContestAdapter = new ContestAdapter(getActivity());	
		mLVcontestList.setAdapter(mContestAdapter);
		
		mContestAdapter.setOnContestListListener(new ContestAdapter.OnContestListListener() {
			
			@Override
			public void onContent(ContestV3 contest) {
				// 세부정보 보기
				mContest = contest;
				// goContestPopUp reads mContest, which was just assigned, so the assignment must
				// come first.
				goContestPopUp();
				
				if(mMainActivity != null) {
					if(mContest != null && mContest.title != null)
						((MyApplication) mMainActivity.getApplication()).sendEvent(mContest.title, "콘테스트팝업", null, null);
					((MyApplication) mMainActivity.getApplication()).sendEvent("콘테스트_Total", "콘테스트팝업", null, null);
				}
			}
			
			@Override
			public void onList(ContestV3 contest) {				
				// With more than one back-stack entry, a top entry titled "contestGalleryFragment"
				// means a gallery is already showing. Returning here keeps a repeated tap from
				// pushing a second one.
				int count = getFragmentManager().getBackStackEntryCount();
				if(count > 1) {
					CharSequence name = getFragmentManager().getBackStackEntryAt(count-1).getBreadCrumbTitle();
					if("contestGalleryFragment".equals(name)) {
						return;
					}
				}

				mContest = contest;
				
				Fragment contestGalleryFragment = ContestGalleryFragment.newInstance(mContest, CheckFinishedDate.isContestFinished(mContest));
				mMainActivity.fragmentTransaction(contestGalleryFragment, true, "contestGalleryFragment");
				
				if(mMainActivity != null) {
					if(mContest != null && mContest.title != null)
						((MyApplication) mMainActivity.getApplication()).sendEvent(mContest.title, "콘테스트이미지", null, null);
					((MyApplication) mMainActivity.getApplication()).sendEvent("콘테스트_Total", "콘테스트이미지", null, null);
				}
			}
			
			@Override
			public void onDrawing(ContestV3 contest) {
				// 그리기
				mContest = contest;				
				goDrawing(contest);
			}

			@Override
			public void onDrawingForKey(ContestV3 contest) {
				mContest = contest;
				
				// Looks up the access code last accepted for contests and compares it to this
				// contest's key, ignoring case. A match goes straight to drawing. A mismatch or no
				// stored code opens the code dialog.
				String sKey = AppProperty.getInstance().getCodeAutorhization(sAccessKey+CONTEST);
				if (sKey != null) {
					if (sKey.equalsIgnoreCase(mContest.key)) {
						
						if(mMainActivity != null) {
							((MyApplication) mMainActivity.getApplication()).sendEvent("콘테스트참여", "코드완료", null, null);
						}
						
						goDrawing(contest);
					} else {
						goContestInputDialog(contest);
					}
				} else {
					goContestInputDialog(contest);
				}
			}

			@Override
			public void onFinishedContest(ContestV3 contest) {
				// 종료된 콘테스트
				mContest = contest;
				
				// Only a server state equal to the literal "종료" opens the result gallery. A
				// contest reported here with any other state shows the detail popup instead.
				if(contest.state.equals("종료")) {
					ContestResultGalleryFragment contestResultGalleryFragment = ContestResultGalleryFragment.newInstance(contest);
					mMainActivity.fragmentTransaction(contestResultGalleryFragment, true, "contestResultGalleryFragment");
				} else {
					goContestPopUp();
					
					if(mMainActivity != null) {
						if(mContest != null && mContest.title != null)
							((MyApplication) mMainActivity.getApplication()).sendEvent(mContest.title, "콘테스트팝업", "그리기", null);
						((MyApplication) mMainActivity.getApplication()).sendEvent("콘테스트_Total", "콘테스트팝업", "그리기", null);
					}
				}
			}
			
			@Override
			public void onPlayYouTube(ContestV3 contest) {
				// 유튜브 재생
				mContest = contest;
								
				// When no app can resolve the YouTube play intent, the whole branch is skipped,
				// including the analytics events.
				if (YouTubeIntents.canResolvePlayVideoIntent(MyApplication.getContext())) {
					
					String url = contest.movieURL;
					
					// Null URLs and URLs of three characters or fewer are ignored.
					if(url == null || url.length() <= 3)
						return;
					
					// The video id is the text after the last slash. For example, "a/b/XYZ" gives
					// "XYZ". A URL with no slash gives index -1, so the whole string becomes the
					// id.
					int iIndex = url.lastIndexOf("/");
					String sVideoId = url.substring(iIndex+1, url.length());
					
				    Intent playIntent = null;

				    try {
				    	playIntent = YouTubeIntents.createPlayVideoIntentWithOptions(MyApplication.getContext(), sVideoId, true, false);
						startActivity(playIntent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(MyApplication.getContext(), "Plase install Youtube app to see this video", Toast.LENGTH_SHORT).show();
						
						if(mMainActivity != null) {
							((MyApplication) mMainActivity.getApplication()).sendException("에러_youtube_not_installed", false);
						}
					}
				    
				    if(mMainActivity != null) {
						if(mContest != null && mContest.title != null)
							((MyApplication) mMainActivity.getApplication()).sendEvent(mContest.title, "콘테스트영상", "play", null);
						((MyApplication) mMainActivity.getApplication()).sendEvent("콘테스트_Total", "콘테스트영상", "play", null);
					}
				}
			}
			
		});
	}
	
	private void setToonContestAdapter() {
		mToonContestAdapter = new ToonContestAdapter(getActivity());
		mLVtoonContestList.setAdapter(mToonContestAdapter);
		
		mToonContestAdapter.setOnToonContestListListener(new ToonContestAdapter.OnToonContestListListener() {
			
			@Override
			public void onContent(ToonContestList toon) {
				// 세부정보 보기
				mToon = toon;
				goToonContestPopUp();
				
				if(mMainActivity != null) {
					if(mToon != null && mToon.title != null)
						((MyApplication) mMainActivity.getApplication()).sendEvent(mToon.title, "주니툰콘테스트팝업", null, null);
					((MyApplication) mMainActivity.getApplication()).sendEvent("주니툰콘테스트_Total", "콘테스트팝업", null, null);
				}
			}
			
			@Override
			public void onList(ToonContestList toon) {
				int count = getFragmentManager().getBackStackEntryCount();
				if(count > 1) {
					CharSequence name = getFragmentManager().getBackStackEntryAt(count-1).getBreadCrumbTitle();
					if("toonContestGalleryFragment".equals(name)) {
						return;
					}
				}

				mToon = toon;
				
				// Toon contests pass their end value to CheckFinishedDate, where regular contests
				// pass the whole ContestV3.
				ToonContestGalleryFragment toonContestGalleryFragment = ToonContestGalleryFragment.newInstance(mToon, CheckFinishedDate.isContestFinished(mToon.end));
				mMainActivity.fragmentTransaction(toonContestGalleryFragment, true, "toonContestGalleryFragment");
				
				if(mMainActivity != null) {
					if(mToon != null && mToon.title != null)
						((MyApplication) mMainActivity.getApplication()).sendEvent(mToon.title, "주니툰콘테스트이미지", null, null);
					((MyApplication) mMainActivity.getApplication()).sendEvent("주니툰콘테스트_Total", "주니툰콘테스트이미지", null, null);
				}
			}
			
			@Override
			public void onDrawing(ToonContestList toon) {
				// 그리기
				mToon = toon;
				goToonDrawing(mToon);	
			}

			@Override
			public void onDrawingForKey(ToonContestList toon) {
				mToon = toon;
				
				// The stored code is read under the same sAccessKey+CONTEST key that contest codes
				// use, and compared to the toon contest's key ignoring case. The toon dialog also
				// writes to that key.
				String sKey = AppProperty.getInstance().getCodeAutorhization(sAccessKey+CONTEST);
				if (sKey != null) {
					if (sKey.equalsIgnoreCase(mToon.key)) {
						
						if(mMainActivity != null) {
							((MyApplication) mMainActivity.getApplication()).sendEvent("콘테스트참여", "코드완료", null, null);
						}
						
						goToonDrawing(mToon);
					} else {
						goToonContestInputDialog(mToon);
					}
				} else {
					goToonContestInputDialog(mToon);
				}
			}

			@Override
			public void onFinishedContest(ToonContestList toon) {
				// 종료된 콘테스트
				mToon = toon;
				
				// Mirrors the contest case: the literal state "종료" opens the toon result gallery,
				// and any other state shows the toon popup.
				if(mToon.state.equals("종료")) {
					ToonContestResultGalleryFragment toonContestResultGalleryFragment = ToonContestResultGalleryFragment.newInstance(mToon);
					mMainActivity.fragmentTransaction(toonContestResultGalleryFragment, true, "toonContestResultGalleryFragment");
				} else {
					goToonContestPopUp();
					
					if(mMainActivity != null) {
						if(mToon != null && mToon.title != null)
							((MyApplication) mMainActivity.getApplication()).sendEvent(mToon.title, "주니툰콘테스트팝업", "그리기", null);
						((MyApplication) mMainActivity.getApplication()).sendEvent("주니툰콘테스트_Total", "주니툰콘테스트팝업", "그리기", null);
					}
				}
			}

			@Override
			public void onPlayYouTube(ToonContestList toon) {
				// 유튜브 재생
				mToon = toon;
								
				if (YouTubeIntents.canResolvePlayVideoIntent(MyApplication.getContext())) {
					
					// Toon entries keep their video URL in the video field. The id is extracted
					// the same way as for contests, after the last slash.
					String url = mToon.video;
					
					if(url == null || url.length() <= 3)
						return;
					
					int iIndex = url.lastIndexOf("/");
					String sVideoId = url.substring(iIndex+1, url.length());
					
				    Intent playIntent = null;

				    try {
				    	playIntent = YouTubeIntents.createPlayVideoIntentWithOptions(MyApplication.getContext(), sVideoId, true, false);
						startActivity(playIntent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(MyApplication.getContext(), "Plase install Youtube app to see this video", Toast.LENGTH_SHORT).show();
						
						if(mMainActivity != null) {
							((MyApplication) mMainActivity.getApplication()).sendException("에러_youtube_not_installed", false);
						}
					}
				    
				    if(mMainActivity != null) {
						if(mToon != null && mToon.title != null)
							((MyApplication) mMainActivity.getApplication()).sendEvent(mToon.title, "콘테스트영상", "play", null);
						((MyApplication) mMainActivity.getApplication()).sendEvent("주니툰콘테스트_Total", "콘테스트영상", "play", null);
					}
				}
			}

		});
	}
	
	private void setExhibitionAdapter() {		
		
		mExhibitionAdapter = new ExhibitionAdapter(getActivity());
		mLVexhibitionList.setAdapter(mExhibitionAdapter);
		
		mExhibitionAdapter.setOnExhibitionListListener(new ExhibitionAdapter.OnExhibitionListListener() {

			@Override
			public void onList(ExhibitionV3 exhibition) {
				
				// This guard reads the top entry's short bread-crumb title, where the contest and
				// toon guards read the full title.
				int count = getFragmentManager().getBackStackEntryCount();
				if(count > 1) {
					CharSequence name = getFragmentManager().getBackStackEntryAt(count-1).getBreadCrumbShortTitle();
					if("exhibitionGalleryFragment".equals(name)) {
						return;
					}
				}
				
				mExhibition = exhibition;
				
				ExhibitionGalleryFragment exhibitionFragment = ExhibitionGalleryFragment.newInstance(mExhibition); 
				mMainActivity.fragmentTransaction(exhibitionFragment, true, "exhibitionGalleryFragment");
				
				if(mMainActivity != null) {
					if(mExhibition != null && mExhibition.title != null)
						((MyApplication) mMainActivity.getApplication()).sendEvent(mExhibition.title, "전시회이미지", null, null);
					((MyApplication) mMainActivity.getApplication()).sendEvent("전시회_Total", "전시회이미지", null, null);
				}
			}

			@Override
			public void onContent(ExhibitionV3 exhibition) {
				// 세부정보 보기
				mExhibition = exhibition;
				
				ExhibitionDialog mExhibitionDialog = new ExhibitionDialog(mExhibition); 
				
				// Sounds of 25 characters or fewer are skipped. Otherwise setSoundExhibition plays
				// the cached file or downloads it first, while the dialog is shown.
				if(mExhibition.sound != null && mExhibition.sound.length() > 25) {
					setSoundExhibition();
				}				
				if (mExhibitionDialog != null && mMainActivity != null) {
					mExhibitionDialog.show(mMainActivity.getFragmentManager(), "exhibitionDialog");
				}
				
				if(mMainActivity != null) {
					if(mExhibition != null && mExhibition.title != null)
						((MyApplication) mMainActivity.getApplication()).sendEvent(mExhibition.title, "전시회팝업", null, null);
					((MyApplication) mMainActivity.getApplication()).sendEvent("전시회_Total", "전시회팝업", null, null);
				}
			}

			@Override
			public void onPlayYouTube(ExhibitionV3 exhibition) {
				mExhibition = exhibition;
				
				if (YouTubeIntents.canResolvePlayVideoIntent(MyApplication.getContext())) {
					
					String url = exhibition.movieURL;
					
					if(url == null || url.length() <= 3)
						return;

					int iIndex = url.lastIndexOf("/");
					String sVideoId = url.substring(iIndex+1, url.length());
					
				    Intent playIntent = null;

				    try {
				    	playIntent = YouTubeIntents.createPlayVideoIntentWithOptions(MyApplication.getContext(), sVideoId, true, false);
						startActivity(playIntent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(MyApplication.getContext(), "Plase install Youtube app to see this video", Toast.LENGTH_SHORT).show();
						
						if(mMainActivity != null) {
							((MyApplication) mMainActivity.getApplication()).sendException("에러_youtube_not_installed", false);
						}
					}
				    
				    if(mMainActivity != null) {
						if(mExhibition != null && mExhibition.title != null)
							((MyApplication) mMainActivity.getApplication()).sendEvent(mExhibition.title, "전시회영상", "play", null);
						((MyApplication) mMainActivity.getApplication()).sendEvent("전시회_Total", "전시회영상", "play", null);
					}
				}
			}

			@Override
			public void onPicForKey(ExhibitionV3 exhibition) {
				// 사진찍기(코드)
				mExhibition = exhibition;
				mNeedEmail = mExhibition.needEmail;
				
				ExhibitionCodeInputDialog mCodeInputDialog = new ExhibitionCodeInputDialog();
				
				// An owner of -1 skips the code check entirely. Any other owner needs a stored or
				// entered code matching the exhibition key before the camera opens.
				if(mExhibition.owner == -1) {
					takePicture();
				} else {
					// Exhibition codes are stored under their own sAccessKey+EXHIBITION key,
					// separate from contest codes.
					String sKey = AppProperty.getInstance().getCodeAutorhization(sAccessKey+EXHIBITION);
					if (sKey != null) {
						if (sKey.equalsIgnoreCase(mExhibition.key)) {
							takePicture();
							
							if(mMainActivity != null) {
								((MyApplication) mMainActivity.getApplication()).sendEvent("전시회참여", "코드완료", null, null);
							}
							
						} else {
							goExhibitonInputDialog();
						}
					} else {
						goExhibitonInputDialog();
					}
				}
			}
			
			@Override
			public void onPicForAll(ExhibitionV3 exhibition) {
				// 사진찍기
				mExhibition = exhibition;
				// Opens the camera with no code check. mNeedEmail is not updated on this path.
				takePicture();
			}
		});
		
	}

	private void setDefault() {
		// A zero divider, a zero cache colour hint and a transparent selector remove the list's
		// default separators and press highlight.
		mLVcontestList.setDividerHeight(0);
		mLVcontestList.setCacheColorHint(0);
		mLVcontestList.setSelector(android.R.color.transparent);
		
		mLVexhibitionList.setDividerHeight(0);
		mLVexhibitionList.setCacheColorHint(0);
		mLVexhibitionList.setSelector(android.R.color.transparent);
		
		mLVtoonContestList.setDividerHeight(0);
		mLVtoonContestList.setCacheColorHint(0);
		mLVtoonContestList.setSelector(android.R.color.transparent);
		
		mImageLoader = ImageLoader.getInstance();
		
		// Must be read before any code check, because every stored-code key starts with this
		// access key.
		sAccessKey = AppProperty.getInstance().getKey().accessKey;
		
		if(mGalleryBanner != null) {
			// Subtype matching ignores case. For example, "exhibition_List" gives tab 2 and sets
			// bIsStartList, while "toon" gives tab 3 and leaves bIsStartList false. An unknown
			// subtype keeps the default tab 1.
			if (mGalleryBanner.subType != null) {
				if (CONTEST.equalsIgnoreCase(mGalleryBanner.subType) 
						|| "contest_List".equalsIgnoreCase(mGalleryBanner.subType)) {
					iArrangeType = 1;
				} else if (EXHIBITION.equalsIgnoreCase(mGalleryBanner.subType) 
						|| "exhibition_List".equalsIgnoreCase(mGalleryBanner.subType)){
					iArrangeType = 2;
				} else if (toon.equalsIgnoreCase(mGalleryBanner.subType) 
						|| "toon_List".equalsIgnoreCase(mGalleryBanner.subType)){
					iArrangeType = 3;
				}
				
				if("contest_List".equalsIgnoreCase(mGalleryBanner.subType)
						|| "toon_List".equalsIgnoreCase(mGalleryBanner.subType)
						|| "exhibition_List".equalsIgnoreCase(mGalleryBanner.subType)) {
					bIsStartList = true;
				}
			}
			try {
				// The banner url is expected to hold an item pk. A non-numeric or null url throws
				// NumberFormatException and leaves iStartPk at 0, so no jump happens.
				iStartPk = Integer.parseInt(mGalleryBanner.url);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		setArrange();
		
		// Sizes the progress view to fill the screen below the header. For example, a display
		// height of 1920 and a measured header of 200 give a height of 1720. The header is
		// measured with unspecified specs because it has not been laid out yet.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mLLprogress.getLayoutParams();
		mHeaderView.measure(0, 0);
		lp.height = Display.getDisplayHeight() - mHeaderView.getMeasuredHeight();
		mLLprogress.setVisibility(View.VISIBLE);
		
		// The Handler is created on the thread running onCreateView, the UI thread, so the
		// DataProcessThread that receives it in requestPictureUpload can post back to that thread.
		mTh = DataProcessThread.getInstance();
		mDbHandler = new Handler();		
	}


	private void setArrange() {
		// Everything is reset first, then exactly one tab, one list and one label are switched on
		// for iArrangeType 1, 2 or 3.
		mLLcontest.setSelected(false);
		mLLexhibition.setSelected(false);
		mLLtoon.setSelected(false);
		

		mLVcontestList.setVisibility(View.GONE);
		mLVexhibitionList.setVisibility(View.GONE);
		mLVtoonContestList.setVisibility(View.GONE);
		
		mTVcontest.setVisibility(View.GONE);
		mTVexhibition.setVisibility(View.GONE);
		mTVtoon.setVisibility(View.GONE);
		
		if(iArrangeType == 1) {
			mLLcontest.setSelected(true);
			mLVcontestList.setVisibility(View.VISIBLE);
			mTVcontest.setVisibility(View.VISIBLE);
		} else if(iArrangeType == 2) {
			mLLexhibition.setSelected(true);
			mLVexhibitionList.setVisibility(View.VISIBLE);
			mTVexhibition.setVisibility(View.VISIBLE);
		} else if(iArrangeType == 3) {
			mLLtoon.setSelected(true);
			mLVtoonContestList.setVisibility(View.VISIBLE);
			mTVtoon.setVisibility(View.VISIBLE);
		} 
	}

	public void refreshContest() {
		// Resetting iStartPk to 0 stops changeContestList from jumping or opening a gallery again
		// after a manual refresh. Clearing the adapter avoids duplicating rows, because
		// changeContestList appends.
		iStartPk = 0;
		mContestAdapter.clearAll();
		mLLprogress.setVisibility(View.VISIBLE);
		requestContestList();
	}
	
	public void refreshExhibition() {
		iStartPk = 0;
		mExhibitionAdapter.clearAll();
		mLLprogress.setVisibility(View.VISIBLE);
		requestExhibitionList();
	}
	
	public void refreshToon() {
		iStartPk = 0;
		mToonContestAdapter.clearAll();
		mLLprogress.setVisibility(View.VISIBLE);
		requestToonContestList();
	}

	private void arrangeLock(boolean isLock) {
		// Clickability is the only lock. The request threads release it on the UI thread in their
		// finally blocks, so it is released even when the request fails.
		mLLcontest.setClickable(!isLock);
		mLLexhibition.setClickable(!isLock);
		mLLtoon.setClickable(!isLock);
	}
	
	private void goDrawing(ContestV3 contest) {

		// Reads mContest, not the contest parameter. Callers set mContest first. The code dialog
		// path passes the same contest captured when the dialog opened.
		if(mContest != null) {
			
			Intent intent = new Intent(getActivity(), MakeDrawingActivity.class);
			// A needEmail of 0 selects DrawingMode 2, and any other value selects 3.
			if(mContest.needEmail == 0) {
				intent.putExtra("DrawingMode", 2);
			} else {
				intent.putExtra("DrawingMode", 3);
			}
			
			// A contest that uses templates either has them already, in which case one is chosen
			// and attached to the intent, or has none. In that case they are fetched in the
			// background and stored on mContest.mContestTemplateArray, and the activity starts
			// without a background extra.
			if(mContest.template) {
					
				//서버로 부터 배경이미지 가져오기
				if(!mContest.mContestTemplateArray.isEmpty()) {


					getImageUrlAndPositionFromContest(contest);
					intent.putExtra("ContestBackgroundImage", mContestBackgroundImageInfo);

				} else {
					//서버로 contestTemplate 가져오기


					requestContestTemplate(mContest.contestPk);


				}
							

			}
			intent.putExtra("Contest", mContest);
			startActivityForResult(intent, CONTEST_MAKE_DRAWING_REQUEST_CODE);
			
			if(mMainActivity != null) {
				if(mContest != null && mContest.title != null)
					((MyApplication) mMainActivity.getApplication()).sendEvent(mContest.title, "콘테스트참여", "그리기", null);
			}
		}
		
		// The total participation event is sent even when mContest is null and no activity was
		// started.
		if(mMainActivity != null) {
			((MyApplication) mMainActivity.getApplication()).sendEvent("콘테스트_Total", "콘테스트참여", "그리기", null);
		}
	}
	
	private void goContestInputDialog(final ContestV3 contest) {
		final ExhibitionCodeInputDialog mCodeInputDialog = new ExhibitionCodeInputDialog();
		if (mCodeInputDialog != null && mMainActivity != null) {
			mCodeInputDialog.setOnCodeInputListener(new ExhibitionCodeInputDialog.OnCodeInputListener() {
				@Override
				public void onOk(String text) {
					// Entered text is compared to mContest.key, ignoring case. Nothing happens
					// when the contest or its key is null.
					if (mContest != null && mContest.key != null) {
						if (text.equalsIgnoreCase(mContest.key)) {
							// Stores the accepted code, so the next onDrawingForKey finds it and
							// goes straight to drawing without the dialog.
							AppProperty.getInstance().setCodeAuthorization(sAccessKey+CONTEST, text);
							if (mCodeInputDialog != null) {
								mCodeInputDialog.dismissAllowingStateLoss();
							}
							
							if(mMainActivity != null) {
								((MyApplication) mMainActivity.getApplication()).sendEvent("콘테스트참여", "코드완료", null, null);
							}
							
							// The dialog is dismissed allowing state loss before navigating, so a
							// dismiss after the state is saved does not throw.
							goDrawing(contest);
						} else {
							Toast.makeText(mMainActivity, "Code not match", 0).show();
							
							if(mMainActivity != null && mContest != null && mContest.title != null) {
								((MyApplication) mMainActivity.getApplication()).sendEvent(mContest.title, "콘테스트참여", "not match", null);
							}
						}
					}
				}
				@Override
				public void onCancel() {			
					if(mMainActivity != null && mContest != null && mContest.title != null) {
						((MyApplication) mMainActivity.getApplication()).sendEvent(mContest.title, "콘테스트참여", "코드취소", null);
					}
				}
			});	
		}
		mCodeInputDialog.show(mMainActivity.getFragmentManager(), "exhibitionCodeInputDialog");
	}
	
	private void goExhibitonInputDialog() {
		 final ExhibitionCodeInputDialog mCodeInputDialog = new ExhibitionCodeInputDialog();
		 // Same flow as the contest dialog, but it compares against mExhibition.key, stores the
		 // code under the exhibition key, and opens the camera on success.
		 mCodeInputDialog.setOnCodeInputListener(new ExhibitionCodeInputDialog.OnCodeInputListener() {
			
			@Override
			public void onOk(String text) {
				if(mExhibition.key != null) {
					if (text.equalsIgnoreCase(mExhibition.key)) {
						AppProperty.getInstance().setCodeAuthorization(sAccessKey+EXHIBITION, text);
						if (mCodeInputDialog != null) {
							mCodeInputDialog.dismissAllowingStateLoss();
						}
						
						takePicture();
						
						if(mMainActivity != null) {
							((MyApplication) mMainActivity.getApplication()).sendEvent("전시회참여", "코드완료", null, null);
						}
						
					} else {
						Toast.makeText(mMainActivity, "Code not match", 0).show();
						
						if(mMainActivity != null && mExhibition != null && mExhibition.title != null) {
							((MyApplication) mMainActivity.getApplication()).sendEvent(mExhibition.title, "전시회참여", "not match", null);
						}
					}
				}
			}
			
			@Override
			public void onCancel() {
				if(mMainActivity != null && mExhibition != null && mExhibition.title != null) {
					((MyApplication) mMainActivity.getApplication()).sendEvent(mExhibition.title, "전시회참여", "코드취소", null);
				}
			}
		});
	     mCodeInputDialog.show(mMainActivity.getFragmentManager(), "exhibitionCodeInputDialog");
	}
	
	private void goToonDrawing(ToonContestList toon) {
		// Toon drawing always uses DrawingMode 15 and sends the toon contest as the "ToonContest"
		// extra that onActivityResult reads back.
		if(mToon != null) {
			
			Intent intent = new Intent(getActivity(), MakeDrawingActivity.class);
			intent.putExtra("DrawingMode", 15);
			intent.putExtra("ToonContest", mToon);
			startActivityForResult(intent, TOON_CONTEST_MAKE_DRAWING_REQUEST_CODE);
		}
	}

	private void goToonContestInputDialog(final ToonContestList toon) {
		final ExhibitionCodeInputDialog mCodeInputDialog = new ExhibitionCodeInputDialog();
		if (mCodeInputDialog != null && mMainActivity != null) {
			mCodeInputDialog.setOnCodeInputListener(new ExhibitionCodeInputDialog.OnCodeInputListener() {
				@Override
				public void onOk(String text) {
					if (mToon != null && mToon.key != null) {
						if (text.equalsIgnoreCase(mToon.key)) {
							// On a match the code is stored under sAccessKey+CONTEST, the same key
							// onDrawingForKey reads for both contests and toon contests.
							AppProperty.getInstance().setCodeAuthorization(sAccessKey+CONTEST, text);
							if (mCodeInputDialog != null) {
								mCodeInputDialog.dismissAllowingStateLoss();
							}
							goToonDrawing(toon);
						} else {
							Toast.makeText(mMainActivity, "Code not match", 0).show();
						}
					}
				}
				@Override
				public void onCancel() {			
					
				}
			});	
		}
		mCodeInputDialog.show(mMainActivity.getFragmentManager(), "exhibitionCodeInputDialog");
	}
	
	//리퀘스트 시작
	private void requestList() {
		// Loads only the tab chosen by setDefault. The other lists stay empty until their tab is
		// tapped.
		if(iArrangeType == 1) {
			requestContestList();
		} else if(iArrangeType == 2) {
			requestExhibitionList();
		} else if(iArrangeType == 3) {
			requestToonContestList();
		}
	}

	private void requestContestList() {
		
		// Network work runs on a plain Thread, and every view change is posted back with
		// runOnUiThread. A fresh JSON-RPC client and proxy are built on each call.
		Thread thrd = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					
					long current = SystemClock.elapsedRealtime();
					
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
					ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);

					
					// The result is kept in mContestArray so the posted runnable can read it. The
					// timing log and the list update happen only when the result is non-null.
					mContestArray = mContestService.contestListV3(AppProperty.getInstance().getKey(), Language.getLanguageCode(), 20151120);

					if(mContestArray != null) {
						
						TimeLog.getInstance().timeLogRequest("ContestListV3", NetworkState.getInstance().getNetworkName(), (int)(SystemClock.elapsedRealtime() - current));
						
						mMainActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(mContestArray != null) {
									changeContestList(mContestArray);
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Always runs, even after an exception or a null result, so the tabs are
					// unlocked and the progress view hidden in every case.
					mMainActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							arrangeLock(false);
							mLLprogress.setVisibility(View.GONE);
						}
					});
				}
				
			}
		});
		
		thrd.start();

	}

	/**
	 * Fetches the templates for one contest in the background. It attaches them to mContest only
	 * if both the result and mContest are non-null when the call returns, so a later goDrawing
	 * finds them and picks one.
	 */
	private void requestContestTemplate(final int contestPk) {
		Thread thrd = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					
					long current = SystemClock.elapsedRealtime();
					
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
					ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);
					ArrayList<ContestTemplate> templateArray = mContestService.contestTemplate(AppProperty.getInstance().getKey(), contestPk, 20151120);
					
					if(templateArray != null && mContest != null) {
						mContest.mContestTemplateArray = templateArray;
					}
					TimeLog.getInstance().timeLogRequest("contestTemplate", NetworkState.getInstance().getNetworkName(), (int)(SystemClock.elapsedRealtime() - current));
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		});
		
		thrd.start();
	}
	
	/**
	 * Filled by getImageUrlAndPositionFromContest and sent to MakeDrawingActivity as the
	 * "ContestBackgroundImage" extra.
	 */
	ContestBackgroundImageInfo mContestBackgroundImageInfo;
	/**
	 * Index of the template picked last time. It is passed to Random.getRandomValue for the next
	 * pick.
	 */
	int iRandomValue = 0;
	
	//템플릿 중 하나를 골라 배경 이미지 정보로 설정
		private void getImageUrlAndPositionFromContest(ContestV3 c) {

			// Does nothing for a null contest, a null template list or an empty one. Otherwise it
			// creates a new ContestBackgroundImageInfo and fills it from one template.
			if (c != null) {
				if (mContest.mContestTemplateArray != null) {
					int max = c.mContestTemplateArray.size();
					if(max > 0) {
						mContestBackgroundImageInfo = new ContestBackgroundImageInfo();
						// A stored index greater than the template count is reset to 0 before
						// being passed to the random picker.
						if(iRandomValue > max) {
							iRandomValue = 0;
						}
						iRandomValue = Random.getRandomValue(max, iRandomValue);
						try {
							
							int position = c.mContestTemplateArray.get(iRandomValue).position;
							String imageUrl = c.mContestTemplateArray.get(iRandomValue).imagePath;

							mContestBackgroundImageInfo.setImageURL(imageUrl);
							mContestBackgroundImageInfo.setPosition(position);
							mContestBackgroundImageInfo.setContestPk(c.contestPk);
						} catch (Exception e) {
							e.printStackTrace();
							int position = c.mContestTemplateArray.get(0).position;
							String imageUrl = c.mContestTemplateArray.get(0).imagePath;

							mContestBackgroundImageInfo.setImageURL(imageUrl);
							mContestBackgroundImageInfo.setPosition(position);
							mContestBackgroundImageInfo.setContestPk(c.contestPk);
						}
					}
				}
				
			}
		}
	
	private void requestToonContestList() {
		
		Thread thrd = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					
					long current = SystemClock.elapsedRealtime();
					
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON_CONTEST));
					ToonContestService mToonContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonContestService.class, mJsonRpcHttpClient);
					
					// Follows the contest flow. The service result is cast to ArrayList and kept
					// in mToonContestList for the posted UI runnable.
					mToonContestList = (ArrayList<ToonContestList>) mToonContestService.toonContestList(AppProperty.getInstance().getKey(), Language.getLanguageCode());

					if(mToonContestList != null) {
						
						TimeLog.getInstance().timeLogRequest("toonContestList", NetworkState.getInstance().getNetworkName(), (int)(SystemClock.elapsedRealtime() - current));
						
						mMainActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(mToonContestList != null) {
									changeToonContestList(mToonContestList);
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mMainActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							arrangeLock(false);
							mLLprogress.setVisibility(View.GONE);
						}
					});
				}
				
			}
		});
		
		thrd.start();

	}
	
	private void requestExhibitionList() {
		
		Thread thrd = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					
					long current = SystemClock.elapsedRealtime();
					
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
					ExhibitionService mExhibitionService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);
					// Held in a final local rather than a field, so the UI runnable reads this
					// exact result.
					final ArrayList<ExhibitionV3> exhibitionArray = mExhibitionService.exhibitionListV3(AppProperty.getInstance().getKey(), Language.getLanguageCode(), 20151124);
					
					if(exhibitionArray != null) {
						TimeLog.getInstance().timeLogRequest("exhibitionListV3", NetworkState.getInstance().getNetworkName(), (int)(SystemClock.elapsedRealtime() - current));
						
						mMainActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(exhibitionArray != null) {
									mExhibitionAdapter.addItem(exhibitionArray);
									
									// The banner jump works as in changeContestList. With
									// bIsStartList set, the row is selected and the exhibition
									// gallery opens unless one is already on top. Otherwise the
									// list only scrolls to the row the adapter reports for
									// iStartPk.
									if(iStartPk > 0 && mExhibitionAdapter != null && mLVexhibitionList != null) {
										if(bIsStartList) {
											mLVexhibitionList.setSelection(mExhibitionAdapter.getPosition(iStartPk));

											int count = getFragmentManager().getBackStackEntryCount();
											if(count > 1) {
												CharSequence name = getFragmentManager().getBackStackEntryAt(count-1).getBreadCrumbShortTitle();
												if("exhibitionGalleryFragment".equals(name)) {
													return;
												}
											}
											
											// The item at that row becomes mExhibition before the
											// gallery opens, so later callbacks work on the
											// jumped-to exhibition.
											mExhibition = (ExhibitionV3) mExhibitionAdapter.getItem(mExhibitionAdapter.getPosition(iStartPk));
											
											ExhibitionGalleryFragment exhibitionFragment = ExhibitionGalleryFragment.newInstance(mExhibition);
											mMainActivity.fragmentTransactionForSpeed(exhibitionFragment, true,  "exhibitionGalleryFragment");
										} else {
											mLVexhibitionList.smoothScrollToPosition(mExhibitionAdapter.getPosition(iStartPk));
										}
									}
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					
					mMainActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							arrangeLock(false);
							mLLprogress.setVisibility(View.GONE);
						}
					});
				}
				
			}
		});
		
		thrd.start();

	}
	
	/**
	 * Walks every template of every ContestV2 and asks ImageLoader to load its image with an empty
	 * SimpleImageLoadingListener. The load is triggered, and the result is ignored.
	 */
	private void getDownloadBackgroundImage(ArrayList<ContestV2> arrayList) {
		int tempTemplateArraySize;
		for(int i=0; i<arrayList.size(); i++) {
			tempTemplateArraySize = arrayList.get(i).mContestTemplateArray.size();
			if(tempTemplateArraySize > 0) {
				for(int j=0; j<tempTemplateArraySize; j++) {
					final int num = j;
					String imageURL = arrayList.get(i).mContestTemplateArray.get(num).imagePath;
					ImageLoader.getInstance().loadImage(imageURL, new SimpleImageLoadingListener());
				}
			}
		}
	}
	
	/**
	 * DataProcessThread singleton and UI-thread Handler, both set in setDefault and used by the
	 * two picture upload methods.
	 */
	private DataProcessThread mTh;
	private Handler mDbHandler;
	
	/**
	 * Local path of the sound being played or downloaded. It is shared by all three setSound*
	 * methods, so the most recent call decides which file downloadFile writes and playSound plays.
	 */
	private String mOutputPath;

	private void setSound() {
		File dir = mMainActivity.getExternalFilesDir(Environment.DIRECTORY_MUSIC);

		// Swaps the sound URL's extension for ".pop" and uses the last path segment as the local
		// name. For example, "x/y/a.mp3" downloads from "x/y/a.pop" and is saved as "a.pop" in the
		// app's Music directory.
		String filename = mContest.sound.substring(0, mContest.sound.lastIndexOf("."))+ ".pop";
		int iIndex = filename.lastIndexOf("/");
		String fileName = filename.substring(iIndex+1, filename.length());

		File file = new File(dir, fileName);

		mOutputPath = file.getAbsolutePath();
		// A file already on disk is played directly. Only a missing file triggers a download,
		// which then plays it.
		if (!file.isFile()) {
			downloadFile(filename);
		} else {
			playSound();
		}
	}

	private void setSoundToon() {
		File dir = mMainActivity.getExternalFilesDir(Environment.DIRECTORY_MUSIC);

		// Same naming rule as setSound, applied to the toon contest's sound URL.
		String filename = mToon.sound.substring(0, mToon.sound.lastIndexOf("."))+ ".pop";
		int iIndex = filename.lastIndexOf("/");
		String fileName = filename.substring(iIndex+1, filename.length());

		File file = new File(dir, fileName);

		mOutputPath = file.getAbsolutePath();
		if (!file.isFile()) {
			downloadFile(filename);
		} else {
			playSound();
		}
	}

	private void setSoundExhibition() {
		File dir = mMainActivity.getExternalFilesDir(Environment.DIRECTORY_MUSIC);

		// Same naming rule as setSound, applied to the exhibition's sound URL.
		String filename = mExhibition.sound.substring(0, mExhibition.sound.lastIndexOf("."))+ ".pop";
		int iIndex = filename.lastIndexOf("/");
		String fileName = filename.substring(iIndex+1, filename.length());

		File file = new File(dir, fileName);

		mOutputPath = file.getAbsolutePath();
		if (!file.isFile()) {
			downloadFile(filename);
		} else {
			playSound();
		}
	}


	private void downloadFile(final String Url) {

		Thread thrd = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					URL u = new URL(Url);
					DataInputStream stream = new DataInputStream(u.openStream());

					// The whole response is read into memory, then written to mOutputPath in one
					// call.
					byte[] buffer = IOUtils.toByteArray(stream);

					FileOutputStream fos = new FileOutputStream(mOutputPath);
					fos.write(buffer);
					fos.flush();
					fos.close();	

					// Playback starts from the download thread only after the file is fully
					// written. Any exception skips playback.
					playSound();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		thrd.start();
	}

	private void playSound() {
		Sound.getInstance().loadPlaySFX(mOutputPath);
	}
	
	
	private void goContestPopUp() {
		// Starts the sound, when present, before showing the dialog. The listener is attached only
		// when the activity exists and reports itself active.
		if(mContest != null) {
			
			if(mContest.sound != null && mContest.sound.length() > 25) {
				setSound();
			}	
			    
			ContestDialog mContestDialog = new ContestDialog(mContest); 
			if (mContestDialog != null && mMainActivity != null && mMainActivity.getActive()) {
				mContestDialog.show(mMainActivity.getFragmentManager(), "contestDialog");
				mContestDialog.setOnContestListener(new ContestDialog.OnContestListener() {
					
					@Override
					public void onOk() {
						// Opens the gallery for mContest without a back-stack tag, so the onList
						// duplicate guard does not recognise this entry.
						Fragment contestGalleryFragment = ContestGalleryFragment.newInstance(mContest, CheckFinishedDate.isContestFinished(mContest));
						mMainActivity.fragmentTransaction(contestGalleryFragment, true);
					}
					
					@Override
					public void onCancel() {
						// Cancelling the popup stops the sound started by setSound.
						Sound.getInstance().stopSFX();
					}
				});
			}
		}
	}
	
	private void goToonContestPopUp() {
		if(mToon != null) {
			
			if(mToon.sound != null && mToon.sound.length() > 25) {
				setSoundToon();
			}	
			    
			// Same flow as goContestPopUp for toon contests: sound first, then the dialog, whose
			// OK opens the toon gallery and whose cancel stops the sound.
			ToonContestDialog mToonContestDialog = new ToonContestDialog(mToon); 
			if (mToonContestDialog != null && mMainActivity != null && mMainActivity.getActive()) {
				mToonContestDialog.show(mMainActivity.getFragmentManager(), "toonContestDialog");
				mToonContestDialog.setOnToonContestListener(new ToonContestDialog.OnToonContestListener() {
					
					@Override
					public void onOk() {
						ToonContestGalleryFragment toonContestGalleryFragment = ToonContestGalleryFragment.newInstance(mToon, CheckFinishedDate.isContestFinished(mToon.end));
						mMainActivity.fragmentTransaction(toonContestGalleryFragment, true);
					}
					
					@Override
					public void onCancel() {
						Sound.getInstance().stopSFX();
					}
				});
			}
		}
	}
	
	
	
	//데이터 가공
	private ArrayList<ContestV3> changeContestList(ArrayList<ContestV3> contestArray) {
		// Splits the list into ongoing and finished contests, marking each with iState 1 for
		// finished and 0 otherwise. For example, A ongoing, B finished and C ongoing leaves [A, C,
		// marker] in contestArray and [B] in tempArrayList. The adapter receives the first list,
		// then the second.
		ArrayList<ContestV3> tempArrayList = new ArrayList<ContestV3>();
		
		int size = contestArray.size();
		for(int i=0; i<size; i++) {
			ContestV3 c = contestArray.get(i);
			if(CheckFinishedDate.isContestFinished(c)) {
				c.iState = 1;
				tempArrayList.add(c);
			} else {
				c.iState = 0;
			}
		}
		
		// Removal runs from the end so that removing one index does not shift the indices still to
		// be checked.
		for(int i=size-1; i>=0; i--) {
			ContestV3 c = contestArray.get(i);
			if(c.iState == 1) {
				contestArray.remove(i);
			}
		}
		
		// A blank ContestV3 with iState -1 is appended only when at least one contest has
		// finished. It sits between the ongoing and finished groups in the adapter.
		if(tempArrayList.size() > 0) {
			ContestV3 c = new ContestV3();
			c.iState = -1;
			contestArray.add(c);
		}
		
		mContestAdapter.addItem(contestArray);
		if(tempArrayList.size() > 0)
			mContestAdapter.addItem(tempArrayList); 
		
		// Runs only for a banner jump, when iStartPk is greater than 0. With bIsStartList set, it
		// selects the row and opens that contest's gallery. Otherwise it smooth-scrolls to it.
		if(iStartPk > 0 && mContestAdapter != null && mLVcontestList != null) {
			if(bIsStartList) {
				mLVcontestList.setSelection(mContestAdapter.getPosition(iStartPk));
				
				// Skips opening when a contest gallery is already on top of a back stack with more
				// than one entry.
				int count = getFragmentManager().getBackStackEntryCount();
				if(count > 1) {
					CharSequence name = getFragmentManager().getBackStackEntryAt(count-1).getBreadCrumbTitle();
					if("contestGalleryFragment".equals(name)) {

						return contestArray;

					}
				}
				
				// Finished contests, with iState 1 set above, open the result gallery. Others open
				// the normal gallery. Both use fragmentTransactionForSpeed.
				mContest = (ContestV3) mContestAdapter.getItem(mContestAdapter.getPosition(iStartPk));
				if(mContest.iState == 1) {
					ContestResultGalleryFragment contestResultGalleryFragment = ContestResultGalleryFragment.newInstance(mContest);
					mMainActivity.fragmentTransactionForSpeed(contestResultGalleryFragment, true, "contestResultGalleryFragment");
				} else {
					Fragment contestGalleryFragment = ContestGalleryFragment.newInstance(mContest, CheckFinishedDate.isContestFinished(mContest));
					mMainActivity.fragmentTransactionForSpeed(contestGalleryFragment, true, "contestGalleryFragment");
				}
			} else {
				mLVcontestList.smoothScrollToPosition(mContestAdapter.getPosition(iStartPk));
			}
		}
		return contestArray;
	}
	
	private ArrayList<ToonContestList> changeToonContestList(ArrayList<ToonContestList> toonContestArray) {
		// Same split, removal, marker and jump logic as changeContestList. Here "finished" comes
		// from CheckFinishedDate on each toon contest's end value.
		ArrayList<ToonContestList> tempArrayList = new ArrayList<ToonContestList>();
		
		int size = toonContestArray.size();
		for(int i=0; i<size; i++) {
			ToonContestList toonContest = toonContestArray.get(i);
			if(CheckFinishedDate.isContestFinished(toonContest.end)) {
				toonContest.iState = 1;
				tempArrayList.add(toonContest);
			} else {
				toonContest.iState = 0;
			}
		}
		
		for(int i=size-1; i>=0; i--) {
			ToonContestList toonContest = toonContestArray.get(i);
			if(toonContest.iState == 1) {
				toonContestArray.remove(i);
			}
		}
		
		if(tempArrayList.size() > 0) {
			ToonContestList toonContest = new ToonContestList();
			toonContest.iState = -1;
			toonContestArray.add(toonContest);
		}
		
		mToonContestAdapter.addItem(toonContestArray);
		if(tempArrayList.size() > 0)
			mToonContestAdapter.addItem(tempArrayList); 
		
		if(iStartPk > 0 && mToonContestAdapter != null && mLVtoonContestList != null) {
			if(bIsStartList) {
				mLVtoonContestList.setSelection(mToonContestAdapter.getPosition(iStartPk));
				
				int count = getFragmentManager().getBackStackEntryCount();
				if(count > 1) {
					CharSequence name = getFragmentManager().getBackStackEntryAt(count-1).getBreadCrumbTitle();
					if("toonContestGalleryFragment".equals(name)) {
						return toonContestArray;
					}
				}
				
				mToon = (ToonContestList) mToonContestAdapter.getItem(mToonContestAdapter.getPosition(iStartPk));
				if(mToon.iState == 1) {
					ToonContestResultGalleryFragment toonContestResultGalleryFragment = ToonContestResultGalleryFragment.newInstance(mToon);
					mMainActivity.fragmentTransactionForSpeed(toonContestResultGalleryFragment, true, "toonContestResultGalleryFragment");
				} else {
					ToonContestGalleryFragment toonContestGalleryFragment = ToonContestGalleryFragment.newInstance(mToon, CheckFinishedDate.isContestFinished(mToon.end));
					mMainActivity.fragmentTransactionForSpeed(toonContestGalleryFragment, true, "toonContestGalleryFragment");
				}
			} else {
				mLVtoonContestList.smoothScrollToPosition(mToonContestAdapter.getPosition(iStartPk));
			}
		}
		return toonContestArray;
	}
	
	//카메라 관련
	//사진 찍기 시작
	private void takePicture() {
		
		// Only the number of cameras is checked. With none, a toast is shown and nothing is
		// launched.
		int cameras = Camera.getNumberOfCameras();
		
		if (cameras > 0) {							
			goCamera();
			
			// Below API 16 the toolbar is hidden while the camera is open. The cancel, crop-error
			// and upload-finished paths show it again.
			if(Build.VERSION.SDK_INT < 16)
				mMainActivity.setVisibleToolbar(false);
			
			if (mMainActivity != null) {
				if (mExhibition != null && mExhibition.title != null)
					((MyApplication) mMainActivity.getApplication()).sendEvent(mExhibition.title, "전시회참여", "촬영", null);
				((MyApplication) mMainActivity.getApplication()).sendEvent("전시회_Total", "전시회참여", "촬영", null);
			}
			
		} else {
			Toast.makeText(mMainActivity, "Camera no found", 0).show();
		}
	}

	private void goCamera() {
		// Nothing happens without an activity. mImageCaptureUri and the stored url are set only
		// when the intent is started.
		if(mMainActivity != null) {
			
			FileManager.createDir("temp", true);
			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The file name comes from the current time in milliseconds, for example
			// "/temp/12345.jpg", inside the app's external Pictures directory.
			String url = "/temp/"+String.valueOf(System.currentTimeMillis())+".jpg";
			mImageCaptureUri = Uri.fromFile(new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES),url));
			// Stores the relative url in AppProperty so onActivityResult can rebuild the URI even
			// if this fragment's fields were lost while the camera was open.
			AppProperty.getInstance().setCameraUrl(url);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			startActivityForResult(intent, PICK_FROM_CAMERA);
		}
	}
	
	private void takeAlbum() {
	    // Picks an image from the gallery under Crop.REQUEST_PICK, so the result goes through the
	    // same beginCrop path as a camera shot.
	    Intent intent = new Intent(Intent.ACTION_PICK);
	    intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
	    startActivityForResult(intent, Crop.REQUEST_PICK);
	}
	
	//리퀘스트 사진 업로드
	private void requestPictureUpload(File file) {
		// Starts the shared DataProcessThread with the UI-thread handler before enqueuing the
		// request.
		mTh.startThread(MyApplication.getContext(), mDbHandler);

		ImageUploadItem item = new ImageUploadItem();
		// This path sends item type 8 with no consent or phone data. The event path sends type 11
		// with both.
		item.type = 8;
		item.exhibitionPk = mExhibition.exhibitionPk;
		item.imagePath = file.getPath();
		item.state = "start";

		ImageUploadInsertRequest request = new ImageUploadInsertRequest(item);
		request.setDataProcessedListener(new DataRequest.DataProcessedListener() {

			@Override
			public void OnDataProcessed(int result, DataRequest request) {
				// A result of 1 opens the exhibition gallery and flags new photos. Any result
				// dismisses the progress dialog on the UI thread.
				if(result == 1)	{
					ExhibitionGalleryFragment exhibitionFragment = ExhibitionGalleryFragment.newInstance(mExhibition); 
					mMainActivity.fragmentTransaction(exhibitionFragment, true, "exhibitionGalleryFragment");

					AppProperty.getInstance().setIsNewForPhotos(true);
				}

				mMainActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
						
						if(Build.VERSION.SDK_INT < 16)
							mMainActivity.setVisibleToolbar(true);
					}
				});

			}
		});

		mTh.enqueue(request);
	}
		
	private void requestPictureUploadForEvent(File file, String name, String email, String phone, String team, int checkAgree) {
		// Reads mExhibition for the pk. handleCrop must therefore run while the same exhibition is
		// still selected.
		mTh.startThread(MyApplication.getContext(), mDbHandler);

		ImageUploadItem item = new ImageUploadItem();
		item.type = 11;
		item.exhibitionPk = mExhibition.exhibitionPk;
		item.imagePath = file.getPath();
		item.state = "start";
		item.consent = checkAgree;

		EventInfo eventInfo = new EventInfo();
		
		eventInfo.phone = phone;
		eventInfo.name = name;
		eventInfo.email = email;
		
		// An empty or null team leaves the group unset in the serialized JSON.
		if(team != null && team.length() > 0)
			eventInfo.group = team;
		
		// The contact details travel as a Gson JSON string in the item's phone field, not as
		// separate columns.
		Gson gson = new Gson();
		String phone2 = gson.toJson(eventInfo);
		item.phone = phone2;
		
		ImageUploadInsertRequest request = new ImageUploadInsertRequest(item);
		request.setDataProcessedListener(new DataRequest.DataProcessedListener() {

			@Override
			public void OnDataProcessed(int result, DataRequest request) {
				if(result == 1)	{
					ExhibitionGalleryFragment exhibitionGalleryFragment = ExhibitionGalleryFragment.newInstance(mExhibition);
					mMainActivity.fragmentTransaction(exhibitionGalleryFragment, true, "exhibitionGalleryFragment");

					AppProperty.getInstance().setIsNewForPhotos(true);
				}

				mMainActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
						
						if(Build.VERSION.SDK_INT < 16)
							mMainActivity.setVisibleToolbar(true);
					}
				});

			}
		});

		mTh.enqueue(request);
	}
	
	private void beginCrop(Uri source) {
		// Every crop writes to the same "cropped" file in the cache directory, and each new crop
		// overwrites the last. asSquare forces a 1:1 crop, and the result returns under
		// Crop.REQUEST_CROP.
		Uri outputUri = Uri.fromFile(new File(mMainActivity.getCacheDir(), "cropped"));
		new Crop(source).output(outputUri).asSquare().start(mMainActivity, this);
	}
	
	private File createUploadFile(Bitmap bitmap) {
		// Writes the bitmap to a new millisecond-named PNG under "/upload/" in the external
		// Pictures directory. The quality argument does not change the output, because PNG is
		// lossless.
		FileManager.createDir("/upload/", false);
		
		File imageFile = new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/upload/" + String.valueOf(System.currentTimeMillis()) + ".png");

		FileOutputStream fo = null;

		try {
			imageFile.createNewFile();
		    fo = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(fo != null)
				try {
					fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		// The File is returned even if creating or writing it failed, so the caller may upload a
		// missing or empty file.
		return imageFile;
	}
	
	private void handleCrop(int resultCode, Intent result) {
		// Decodes the cropped file, then rotates it by its EXIF orientation. If the EXIF read
		// throws IOException, the bitmap is kept unrotated.
		if (resultCode == Activity.RESULT_OK) {
			
			Bitmap bitmap = BitmapFactory.decodeFile(Crop.getOutput(result).getPath());
			
			try {
				ExifInterface exif = new ExifInterface(Crop.getOutput(result).getPath());
	            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				int rotate = ExifDegree.exifOrientationToDegrees(exifOrientation);
	            
	            bitmap = RotateBitmap.rotate(bitmap, rotate);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// mNeedEmail, set in onPicForKey, decides the path. A value of 1 asks the server for a
			// consent type first. Anything else uploads immediately.
			if(mNeedEmail == 1) {
				requestExhibitionConsentType(bitmap);
			} else {
				requestPictureUpload(createUploadFile(bitmap));
			}
			
			// The temporary camera file is removed after the crop, and the stored url is cleared,
			// but only when the file existed. When mImageCaptureUri is null the path is rebuilt
			// from the stored url.
			if(mImageCaptureUri == null) {
				String url = AppProperty.getInstance().getCameraUrl();
				
				if(url != null) {
					mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));
					
					File f = new File(mImageCaptureUri.getPath());
					
					if(f.exists()) { 
				        f.delete(); 
				        AppProperty.getInstance().setCameraUrl(null);
					}
				}
			} else {
				File f = new File(mImageCaptureUri.getPath());
				if(f.exists()) { 
			        f.delete(); 
			        AppProperty.getInstance().setCameraUrl(null);
				}
			}
			
		} else if (resultCode == Crop.RESULT_ERROR) {
			// Crop errors show the error message. Below API 16 the toolbar hidden by takePicture
			// comes back.
			Toast.makeText(mMainActivity, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
			
			if(Build.VERSION.SDK_INT < 16)
				mMainActivity.setVisibleToolbar(true);
		}
	}
	
	private void requestExhibitionConsentType(final Bitmap bitmap) {
		// Fetches the exhibition's consent type on a worker thread. A value greater than 0 shows
		// the event registration dialog. Zero, a negative value or any failure falls back to a
		// plain upload.
		Thread thrd = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					long current = SystemClock.elapsedRealtime();
					
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
					ExhibitionService mExhibitionService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);
					final int consentType = mExhibitionService.exhibitionConsentType(AppProperty.getInstance().getKey(), mExhibition.exhibitionPk, 20151127);
					
					TimeLog.getInstance().timeLogRequest("exhibitionConsentType", NetworkState.getInstance().getNetworkName(), (int)(SystemClock.elapsedRealtime() - current));
					
					if(consentType > 0) {
						ExhibitionEventRegisterDialog e = ExhibitionEventRegisterDialog.newInstance(consentType);
						
						e.setInputInfoListener(new ExhibitionEventRegisterDialog.OnExhibitionEventRegisterDialogListener() {
							
							@Override
							public void onOk(String name, String email, String phone, String team, boolean checkAgree) {
								// Confirming always passes a consent of 1, whatever checkAgree
								// holds. Cancelling uploads without contact details.
								requestPictureUploadForEvent(createUploadFile(bitmap), name, email, phone, team, 1);
							}
							
							@Override
							public void onCancel() {
								requestPictureUpload( createUploadFile(bitmap));
							}
						});
						
						e.show(mMainActivity.getFragmentManager(), "exhibitionEventRegisterDialog");
					} else {
						requestPictureUpload(createUploadFile(bitmap));										
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					
					// Any failure, including the network call, still uploads the photo through the
					// plain path, so the user's shot is never simply dropped here.
					requestPictureUpload(createUploadFile(bitmap));	
				}
			}
		});
		
		thrd.start();
	}
	
}
