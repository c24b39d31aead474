/*
 * Shows one contest's gallery: a header with the contest banner, an optional video button and two
 * sort tabs, followed by a paged list of drawings loaded from the JSON-RPC contest service. The
 * contest arrives through the fragment arguments, and the first page is requested only when the
 * enter animation ends. Sort type 1 (newest) first reads local upload records through
 * DataProcessThread, then pages by the last image pk and shows pending uploads as placeholders at
 * the top. Sort type 2 (popular) pages by an item offset. The paging counters, isMore, the footer
 * view (which doubles as a loading marker) and the sort-tab lock are shared by every request path,
 * and scroll position drives the toolbar's fade and its hide/show behaviour.
 */
package com.Prirofen.Prirofen.Views.Main.Contest.Gallery;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Prirofen.Prirofen.Datas.Contest.ContestBackgroundImageInfo;
import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Contest.DrawingList.ContestImageListAdapter;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadSelectRequest;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadUpdateRequest;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV2.ContestTemplate;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV3.ContestV3;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestService;
import com.Prirofen.Prirofen.Models.Server.Contest.SimpleImage.ContestImageListVersion10001;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideFragment;
import com.Prirofen.Prirofen.Utils.DB.DataProcessThread;
import com.Prirofen.Prirofen.Utils.DB.DataRequest;
import com.Prirofen.Prirofen.Utils.DialogManager.CheckDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.ExhibitionCodeInputDialog;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.ImageUpload.ImageUploadService;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Random.Random;
import com.Prirofen.Prirofen.Utils.Sound.Music.Music;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Views.Main.Contest.Gallery.DrawingDetail.ContestGalleryDetailFragment;
import com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivity;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.google.android.youtube.player.YouTubeIntents;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

/**
 * A fragment whose toolbar fades in over the header image as the list scrolls. It also reports
 * screen, touch and play events to the application's tracker.
 */
public class ContestGalleryFragment extends ToolbarHideFragment
{
	private View mView;
	private View mHeaderView;
	private View mFooterView;

	private ObservableListView mGVdrawingList;
	private ContestImageListAdapter mContestDrawingAdapter;
	private ImageView mIVmakeDrawing;
	private LinearLayout mLLbottom;
	private LinearLayout mLLgalleryArrangeHeart;
	private LinearLayout mLLgalleryArrangeNew;
	private LinearLayout mLLprogress;
	private ImageView mIVplay;
	private RelativeLayout mRLheader;

	private DynamicHeightImageView mIVimage;

	/**
	 * Shared background queue for local upload-record reads and writes. Each enqueue is preceded
	 * by startThread.
	 */
	private DataProcessThread mTh;
	private final int AUTO_DRAWING_TIME = 7800;
	/**
	 * Offset for popular paging. Each page received adds its item count, and refreshGridGallery
	 * resets it to 0.
	 */
	private int iViewDrawingStartNumber = 0;
	/**
	 * Cursor for newest paging: the imagePk of the last adapter item after a page is added. 0
	 * means start from the beginning.
	 */
	private int iLastPk = 0;
	/**
	 * Prefix of the key under which an entered contest code is stored, so the stored code is tied
	 * to this access key.
	 */
	private String sAccessKey;
	/**
	 * Scroll position from the previous callback. It gives the scroll delta for hiding or showing
	 * the toolbar, and setToolbarAlphaForBack reuses it.
	 */
	private int iScrollY = 0;
	/**
	 * Header height in pixels used for the toolbar fade. It stays 0 until the banner bitmap
	 * finishes loading.
	 */
	private int mParallaxImageHeight;
	/**
	 * True while the last page returned a full 15 items, so reaching the list end may request
	 * another page.
	 */
	private boolean isMore = true;
	/**
	 * Suffix appended to sAccessKey to form the stored code-authorization key.
	 */
	private static final String CONTEST = "contest";
	public static final String CONTEST_PK = "ContestPK";
	public static final String CONTEST_FINISH = "ContestFinish";

	private ContestV3 mContest;
	private int iContestPK;
	private boolean isContestFinished;
	
	/**
	 * 1 sorts by newest and 2 by popularity. setArrange and each load path branch on this value.
	 */
	private int iGalleryArrangeType = 1;
	/**
	 * Index of the template picked last time. It is fed back into Random.getRandomValue when the
	 * next one is picked.
	 */
	int iRandomValue;
	ContestBackgroundImageInfo mContestBackgroundImageInfo;
	
	/**
	 * Local file path of the background music. setBGM sets it before a download or playback uses
	 * it.
	 */
	private String mOutputPath;
	
	private Handler mHandler;
	
	/**
	 * Position class written on each scroll: 1 when the first row is visible, 3 when the last row
	 * is visible, 2 otherwise.
	 */
	private int iScrollState;
	
	public final static int CONTEST_GALLERY_MAKE_DRAWING_REQUEST_CODE = 0;
	
	public ContestGalleryFragment()
	{
		// Starts template selection with no previous index.
		iRandomValue = 0;
	}
	
	/**
	 * Packs the contest under the "Contest" key and the finished flag under CONTEST_FINISH.
	 * onCreate reads both keys back, so the fragment needs arguments built here.
	 */
	public static ContestGalleryFragment newInstance(ContestV3 contest, boolean isContestFinished)
	{
		ContestGalleryFragment fragment = new ContestGalleryFragment();
		Bundle args = new Bundle();
		args.putSerializable("Contest", contest);
		args.putBoolean(CONTEST_FINISH, isContestFinished);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * When a drawing launched from goDrawing returns RESULT_OK, the list switches to newest and
	 * reloads, so the new upload shows up as a placeholder at the top.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == CONTEST_GALLERY_MAKE_DRAWING_REQUEST_CODE)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				iGalleryArrangeType = 1;
				
				setArrange();
				
				refreshGridGallery();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Reads the arguments written by newInstance. The contest pk is copied only when a contest
		// is present, otherwise it stays 0.
		mContest = (ContestV3) getArguments().getSerializable("Contest");

		if(mContest != null)
		{
			iContestPK = mContest.contestPk;
		}
		
		isContestFinished = getArguments().getBoolean(CONTEST_FINISH, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Writes the contest, its pk and the finished flag into the saved state under the same
		// keys as the arguments.
		outState.putSerializable("Contest", mContest);
		outState.putInt("ContestPK", iContestPK);
		outState.putBoolean(CONTEST_FINISH, isContestFinished);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		if(mMainActivity != null)
		{
			mMainActivity.setVisibleToolbar(true);
			mMainActivity.setToolbarTitle("");
			mMainActivity.setBackImage(true);
		}
		
		// The header and footer are inflated separately because they are attached to the list as
		// header and footer views, not to this layout.
		mView = inflater.inflate(R.layout.fragment_contest__gallery, container, false);
		
		mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_contest_gallery, null);
		mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_gallery, null);

		// Order matters: addViews finds the views that the listeners, the adapter setup and
		// setDefault all use. setDefault also reads the contest set in onCreate.
		addViews();
		addViewsEventListener();
		setAdapter();
		setDefault();
		setTracker();

		return mView;
	}
	
	@Override
	public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) 
	{
		// The initial page load starts here, when the enter animation ends, not in onCreateView.
		// If mMainActivity is null the default animator is returned and nothing is loaded from
		// here.
		Animator animator = null;

		if(mMainActivity != null)
		{
			//애니메이션 효과
			int animRes = enter ? R.anim.slide_right_fragment : R.anim.slide_left_fragment;
			animator = AnimatorInflater.loadAnimator(mMainActivity, animRes);
			animator.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationStart(Animator animation) 
				{
					super.onAnimationStart(animation);
					
					if(enter == false)
					{
						//종료
					}
				}
				
				@Override
				public void onAnimationEnd(Animator animation) 
				{
					super.onAnimationEnd(animation);
					
					if(enter == true)
					{
						//시작
						if(iGalleryArrangeType == 1)
						{
							checkImageUploadItem(true);
						}
						else
						{
							//request first list
							arrangeLock(true);

							requestGridGalleryItemForPopular();
						}
					}
				}
			});

			if(animator != null)
			{
				return animator;
			}
		}
		
		animator = super.onCreateAnimator(transit, enter, nextAnim);
		
		return animator;
	}
	
	private void setTracker()
	{
		if(mMainActivity != null)
		{
			((MyApplication)mMainActivity.getApplication()).sendScreen("/콘테스트리스트");
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		if(mContest != null)
		{
			// Music resumes only when the contest has a sound string longer than 27 characters and
			// no gallery detail fragment is present, because opening a detail pauses the music.
			if(mContest.sound != null && mContest.sound.length() > 27)
			{
				if(checkIsAddDetail() == false)
					Music.getInstance().startMusic();
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Music.getInstance().pauseMusic();
	}

	@Override
	public void onDestroy()
	{
		// Restores the festival title, the navigation toolbar background and the back image that
		// this fragment changed, then stops the music.
		super.onDestroy();

		if(mMainActivity != null)
		{
			mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_festival_title));
		}
		
		if (mToolbar != null)
		{
			mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
		}
		
		mMainActivity.setBackImage(false);

		Music.getInstance().stopMusic();
	}

	private void addViews()
	{
		mGVdrawingList = (ObservableListView) mView.findViewById(R.id.gv_gallery_drawing);
		
		// The header is added before setAdapter, because older ListView versions accept header
		// views only before an adapter is set.
		mGVdrawingList.addHeaderView(mHeaderView);
		
		mIVmakeDrawing = (ImageView) mView.findViewById(R.id.iv_make_drawing);
		mLLbottom = (LinearLayout) mView.findViewById(R.id.ll_bottom);
		mLLgalleryArrangeNew = (LinearLayout) mHeaderView.findViewById(R.id.ll_gallery_arrange_new);
		mLLgalleryArrangeHeart = (LinearLayout) mHeaderView.findViewById(R.id.ll_gallery_arrange_heart);
		mIVimage = (DynamicHeightImageView) mHeaderView.findViewById(R.id.iv_contest_header_image);
		mLLprogress = (LinearLayout) mView.findViewById(R.id.ll_progress);
		mRLheader = (RelativeLayout) mHeaderView.findViewById(R.id.rl_header);
		mIVplay = (ImageView) mHeaderView.findViewById(R.id.iv_play);
	}

	private void addViewsEventListener()
	{
		mIVmakeDrawing.setOnClickListener(new OnOneClickListener()
		{
			@Override
			public void onOneClick(View v)
			{
				if(mContest != null)
				{
					// An empty key or "any" lets anyone draw. Otherwise the code stored under
					// sAccessKey + "contest" must equal the contest key, ignoring case, or the
					// code dialog opens.
					String key = mContest.key;

					if (key != null && key.length() > 0 && !("any".equalsIgnoreCase(key)))
					{
						String code = AppProperty.getInstance().getCodeAutorhization(sAccessKey + CONTEST);

						if (code != null)
						{
							if (code.equalsIgnoreCase(mContest.key))
							{
								goDrawing();
							}
							else
							{
								goContestInputDialog();
							}
						}
						else
						{
							goContestInputDialog();
						}
					}
					else
					{
						goDrawing();
					}
				}
				
				if(mMainActivity != null)
					((MyApplication)mMainActivity.getApplication()).sendEvent("리스트그리기", MyApplication.getContext().getString(R.string.log_touch), null, null);
			}
		});

		mLLgalleryArrangeNew.setOnClickListener(new OnOneClickListener()
		{
			@Override
			public void onOneClick(View v)
			{
				arrangeLock(true);

				iGalleryArrangeType = 1;
				setArrange();

				refreshGridGallery();
				
				Sound.getInstance().loadPlaySFX(R.raw.time_list);
				
				if(mMainActivity != null)
					((MyApplication)mMainActivity.getApplication()).sendEvent("콘테스트_정렬", "시간순", null, null);
			}
		});

		mLLgalleryArrangeHeart.setOnClickListener(new OnOneClickListener()
		{
			@Override
			public void onOneClick(View v)
			{
				arrangeLock(true);

				iGalleryArrangeType = 2;
				setArrange();
				
				refreshGridGallery();
				
				Sound.getInstance().loadPlaySFX(R.raw.like_list);
				
				if(mMainActivity != null)
					((MyApplication)mMainActivity.getApplication()).sendEvent("전시회_정렬", "인기순", null, null);
			}
		});

		mGVdrawingList.setScrollViewCallbacks(new ObservableScrollViewCallbacks()
		{
			@Override
			public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging)
			{
				mMainActivity.setBackImage(true);
				int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);
				// Fade amount from 0 to 1 across the header. For example, with
				// mParallaxImageHeight 600 and scrollY 150, max(0, 450) / 600 = 0.75, so alpha =
				// 0.25: the toolbar is a quarter white and the back image keeps alpha 0.75.
				float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - scrollY) / mParallaxImageHeight;
				mMainActivity.setBackImageAlpha(1 - alpha);
				mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
				
				// Past the header, the toolbar switches to its solid image and the contest title.
				// While dragging, a move of more than 10 px down hides it and more than 10 px up
				// shows it.
				if(scrollY > mParallaxImageHeight)
				{
					mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
					mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_contest_title));
					
					if (dragging && (scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight()))
					{
						if (scrollY - iScrollY > 10)
						{
							if(toolbarIsShown())
							{
								hideToolbar();
							}
						}
						else if (iScrollY - scrollY > 10)
						{
							if(toolbarIsHidden())
							{
								showToolbar();
							}
						}
					}
				}
				else
				{
					// Inside the header the title stays empty. In the last toolbar-height of the
					// header the same 10 px rule applies even without dragging; above that band
					// the toolbar is always shown.
					mMainActivity.setToolbarTitle("");
					
					if (scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight())
					{
						if (scrollY - iScrollY > 10)
						{
							if(toolbarIsShown())
							{
								hideToolbar();
							}
						}
						else if (iScrollY - scrollY > 10)
						{
							if(toolbarIsHidden())
							{
								showToolbar();
							}
						}
					}
					else
					{
						if(toolbarIsHidden())
						{
							showToolbar();
						}
					}
				}

				// Stored after the comparisons above, so the next callback measures its delta from
				// this position.
				iScrollY = scrollY;
			}

			@Override
			public void onDownMotionEvent()
			{
			}

			@Override
			public void onUpOrCancelMotionEvent(ScrollState scrollState)
			{
			}
		});
		
		mGVdrawingList.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Classifies the list position. At the very end, if the last child's bottom fits
				// within the list height, the make-drawing button is hidden; otherwise
				// checkVisibleDrawing decides.
				if(view.getFirstVisiblePosition() == 0)
				{
					iScrollState = 1;
				}
				else if(view.getLastVisiblePosition() == totalItemCount -1)
				{
					iScrollState = 3;
					int lastItemVisibleY = mGVdrawingList.getChildAt(mGVdrawingList.getChildCount() - 1).getBottom();
					
					if (lastItemVisibleY <= mGVdrawingList.getHeight())
					{
						mIVmakeDrawing.setVisibility(View.GONE);
					}
					else
					{
						checkVisibleDrawing();
					}
				}
				else
				{
					iScrollState = 2;
					
					checkVisibleDrawing();
				}
			}
		});

		mIVimage.setOnClickListener(new OnOneClickListener()
		{
			@Override
			public void onOneClick(View v)
			{
				goPlay();
				
				if(mMainActivity != null)
					((MyApplication)mMainActivity.getApplication()).sendEvent("전시회_상단이미지", 
									MyApplication.getContext().getResources().getString(R.string.log_touch), null, null);
			}
		});

		mIVplay.setOnClickListener(new OnOneClickListener()
		{
			@Override
			public void onOneClick(View v)
			{
				goPlay();
			}
		});
	}

	private void setAdapter()
	{
		// Adding a footer before setAdapter and removing it right after lets the list take footers
		// later. onLastItemShow then adds it as a loading marker.
		mGVdrawingList.addFooterView(mFooterView);
		
		mContestDrawingAdapter = new ContestImageListAdapter(getActivity());
		mGVdrawingList.setAdapter(mContestDrawingAdapter);
		
		mGVdrawingList.removeFooterView(mFooterView);
		
		mContestDrawingAdapter.setOnContestDrawingListener(new ContestImageListAdapter.OnContestDrawingListener()
		{
			@Override
			public void onLastItemShow()
			{
				if(isMore)
				{
					// The footer count doubles as an in-flight flag. While a page request runs the
					// footer is attached, so repeated last-item callbacks start no second request.
					// Each request's finally block removes it.
					if (mGVdrawingList.getFooterViewsCount() < 1)
					{
						mGVdrawingList.addFooterView(mFooterView);
						arrangeLock(true);
						
						if (iGalleryArrangeType == 1)
						{
							checkImageUploadItem(false);
						}
						else
						{
							requestGridGalleryItemForPopular();
						}
					}
				}
			}

			@Override
			public void onGalleryImageListItemSelected(ContestImageListVersion10001 data)
			{
				if(mMainActivity != null && data != null)
				{
					// Server images have a positive imagePk. Local upload placeholders are built
					// with imagePk -1, so they open no detail page.
					if(data.imagePk > 0)
					{
						//detail
						int size = mMainActivity.getFragmentManager().getBackStackEntryCount();

						// If a gallery detail is already on top of the back stack, the method
						// returns early. This also skips the view-count update and the event
						// below.
						if (size > 1)
						{
							if ("contestGalleryDetailFragment".equals(mMainActivity.getFragmentManager().getBackStackEntryAt(size - 1).getBreadCrumbTitle()))
							{
								return;
							}
						}
						
						ContestGalleryDetailFragment mContestGalleryDetailFragment
									= ContestGalleryDetailFragment.newInstance(data.imagePk, iContestPK, 
														MyApplication.getContext().getResources().getString(R.string.actionbar_contest_title),
														ConvertImage.convertPrettyForLambda(data.imagePath));
						
						mContestGalleryDetailFragment.setOnContestDrawingDetailListener(new ContestGalleryDetailFragment.OnContestDrawingDetailListener()
						{
							@Override
							public void onReportOrDeleteComplete()
							{
								// A report or delete in the detail page reloads the whole list
								// from the first page.
								refreshGridGallery();
							}
						});
						
						mMainActivity.fragmentTransaction(mContestGalleryDetailFragment, true, "contestGalleryDetailFragment");
						Music.getInstance().pauseMusic();
					}

					requestContestImageViewCountUpdate(data.imagePk);
				}
				
				if(mMainActivity != null)
					((MyApplication)mMainActivity.getApplication()).sendEvent("콘테스트_상세화면이동", 
									MyApplication.getContext().getResources().getString(R.string.log_touch), null, null);
			}
			
			// Shows the item as uploading again and resets its upload record to "start". The
			// record's write callback then starts the upload service.
			public void onRefresh(ContestImageListVersion10001 data)
			{
				if(mContestDrawingAdapter != null)
				{
					mContestDrawingAdapter.changeState(data, "ing");
					
					restartImageUploadItem(data.uploadItem);
				}
			}
			
			@Override
			public void onDelete(final ContestImageListVersion10001 data)
			{
				CheckDialog mCheckDialog = CheckDialog.newInstance(0);
				
				if(mCheckDialog != null && mMainActivity != null)
				{
					mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener()
					{
						@Override
						public void onOk()
						{
							// After the user confirms, the item leaves the adapter and its upload
							// record is marked "deleted" in the local store.
							if(mContestDrawingAdapter != null)
							{
								/*
								 * delete local image and remove adapter item
								 */
								mContestDrawingAdapter.clearItem(data);
								deleteUploadItem(data.uploadItem);
							}
						}

						@Override
						public void onCancel()
						{
						}
					});

					mCheckDialog.show(getFragmentManager(), "CommentDeleteDialog");
				}
			}
		});
	}
	
	/**
	 * Fills mContestBackgroundImageInfo from one of the contest's templates. The index comes from
	 * Random.getRandomValue with the template count and the previous index. If reading that index
	 * throws, the first template is used. When the template list is null the info object is left
	 * unset.
	 */
	private void getImageUrlAndPositionFromContest(ContestV3 contestInfo)
	{
		mContestBackgroundImageInfo = new ContestBackgroundImageInfo();
		
		if(contestInfo.mContestTemplateArray != null)
		{
			int iRandomMax = contestInfo.mContestTemplateArray.size();
			
			// A previous index above the template count is reset to 0 before being passed on.
			if(iRandomValue > iRandomMax)
			{
				iRandomValue = 0;
			}
			
			iRandomValue = Random.getRandomValue(iRandomMax, iRandomValue);
			
			int iBackgroundPosition;
			String sBackgroundImageUrl;
			int iContestPk;
			
			try
			{
				iBackgroundPosition = contestInfo.mContestTemplateArray.get(iRandomValue).position;
				sBackgroundImageUrl = contestInfo.mContestTemplateArray.get(iRandomValue).imagePath;
				iContestPk = contestInfo.contestPk;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				
				iBackgroundPosition = contestInfo.mContestTemplateArray.get(0).position;
				sBackgroundImageUrl = contestInfo.mContestTemplateArray.get(0).imagePath;
				iContestPk = contestInfo.contestPk;
			}
			
			mContestBackgroundImageInfo.setImageURL(sBackgroundImageUrl);
			mContestBackgroundImageInfo.setPosition(iBackgroundPosition);
			mContestBackgroundImageInfo.setContestPk(iContestPk);
		}
	}

	private void setDefault()
	{
		// Sets the make-drawing button's visibility from the sponsor's manufacturer rules and the
		// finished flag before any scrolling happens.
		checkVisibleDrawing();

		mGVdrawingList.setDividerHeight(0);
		mGVdrawingList.setCacheColorHint(0);
		mGVdrawingList.setSelector(android.R.color.transparent);

		// Must be set before the make-drawing click handler or the code dialog build the
		// stored-code key.
		sAccessKey = AppProperty.getInstance().getKey().accessKey;

		setArrange();

		mLLbottom.setVisibility(View.GONE);

		if (mContest != null)
		{
			// Sets a placeholder height ratio until the real banner size is known.
			mIVimage.setHeightRatio(0.5740740895271301);
			// Swaps the extension for ".banner". For example, "cover.png" becomes "cover.banner".
			String image = mContest.image.substring(0, mContest.image.lastIndexOf(".")) + ".banner";
			ImageLoader.getInstance().displayImage(image, mIVimage, ImageLoaderManager.getInstance().getDisplayNoCacheImageOptions(), new SimpleImageLoadingListener()
			{
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					// For example, a 1080×540 bitmap gives ratio 0.5, and on a 1080 px wide
					// display mParallaxImageHeight becomes 540, which the toolbar fade then uses.
					double ratio = (float) loadedImage.getHeight() / loadedImage.getWidth();
					mIVimage.setHeightRatio(ratio);
					mParallaxImageHeight = (int) (Display.getDisplayWidth() * ratio);
				}
			});
		}

		if(mContest != null)
		{
			if(mContest.sound != null && mContest.sound.length() > 27)
			{
				setBGM();
			}
		}

		//rl_header
		mRLheader.measure(0,0);

		mRLheader.post(new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLLprogress.getLayoutParams();
				lp.height = Display.getDisplayHeight() - mRLheader.getMeasuredHeight();

				mLLprogress.setVisibility(View.VISIBLE);
			}
		});

		mTh = DataProcessThread.getInstance();
		// Created on the calling UI thread, so the handler is bound to the main looper. It is then
		// handed to each startThread call.
		mHandler = new Handler();
		
		setMoviePlayerBtn();
	}

	private void setMoviePlayerBtn()
	{
		if(mContest != null)
		{
			String movieUrl = mContest.movieURL;

			// The play button appears only for a movie URL longer than 3 characters, the same test
			// goPlay uses.
			if(movieUrl != null && movieUrl.length() > 3)
			{
				mIVplay.setVisibility(View.VISIBLE);
			}
			else
			{
				mIVplay.setVisibility(View.GONE);
			}
		}
		else
		{
			mIVplay.setVisibility(View.GONE);
		}
	}
	
	private void goDrawing() 
	{
		if(mContest != null) 
		{
			Intent intent = new Intent(getActivity(), MakeDrawingActivity.class);
			
			// DrawingMode is 2 when the contest needs no email, otherwise 3.
			if (mContest.needEmail == 0)
			{
				intent.putExtra("DrawingMode", 2);
			}
			else
			{
				intent.putExtra("DrawingMode", 3);
			}
			
			// For template contests with loaded templates, one is picked and passed as the
			// background. When the list is empty, a fetch is started and its result is stored on
			// mContest, so this launch carries no background and a later tap uses the fetched
			// templates.
			if(mContest.template == true)
			{
				if(mContest.mContestTemplateArray.isEmpty() == false)
				{
					getImageUrlAndPositionFromContest(mContest);
					
					intent.putExtra("ContestBackgroundImage", mContestBackgroundImageInfo);
				}
				else
				{
					requestContestTemplate(iContestPK);
				}
			}
			
			intent.putExtra("Contest", mContest);

			startActivityForResult(intent, CONTEST_GALLERY_MAKE_DRAWING_REQUEST_CODE);
			
			Sound.getInstance().loadPlaySFX(R.raw.start);

			if(mMainActivity != null && mContest.title != null)
			{
				((MyApplication)mMainActivity.getApplication()).sendEvent(mContest.title, "콘테스트참여", "그리기", null);
			}
		}
	}

	/**
	 * Asks for the contest code. A match, ignoring case, is stored under sAccessKey + "contest" so
	 * later taps skip the dialog, then the dialog closes and drawing starts. A mismatch shows a
	 * toast and keeps the dialog open.
	 */
	private void goContestInputDialog()
	{
		final ExhibitionCodeInputDialog mCodeInputDialog = new ExhibitionCodeInputDialog();

		if(mCodeInputDialog != null && mMainActivity != null)
		{
			mCodeInputDialog.setOnCodeInputListener(new ExhibitionCodeInputDialog.OnCodeInputListener()
			{
				@Override
				public void onOk(String code)
				{
					if(mContest != null)
					{
						String key = mContest.key;

						if(key != null)
						{
							if (code.equalsIgnoreCase(key))
							{
								AppProperty.getInstance().setCodeAuthorization(sAccessKey + CONTEST, code);

								if (mCodeInputDialog != null)
									mCodeInputDialog.dismissAllowingStateLoss();

								if(mMainActivity != null)
									((MyApplication)mMainActivity.getApplication()).sendEvent("콘테스트참여", "코드완료", null, null);

								goDrawing();
							}
							else
							{
								Toast.makeText(mMainActivity, "Code not match", Toast.LENGTH_SHORT).show();
								
								if(mMainActivity != null && mContest.title != null)
								{
									((MyApplication) mMainActivity.getApplication()).sendEvent(mContest.title, "콘테스트참여", "not match", null);
								}
							}
						}
					}
				}

				@Override
				public void onCancel()
				{
					if(mMainActivity != null && mContest != null)
					{
						if(mContest.title != null)
							((MyApplication)mMainActivity.getApplication()).sendEvent(mContest.title, "콘테스트참여", "코드취소", null);
					}
				}
			});
		}

		mCodeInputDialog.show(mMainActivity.getFragmentManager(), "exhibitionCodeInputDialog");
	}

	/**
	 * Uses the sound URL's last path segment as the local file name in the app's external music
	 * directory. For example, ".../tune.mp3" becomes "tune.mp3". The file is downloaded only when
	 * it is missing, otherwise it plays at once.
	 */
	private void setBGM()
	{
		File appDataDir = MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC);

		String sFileDownloadUrl = mContest.sound;

		String downloadFileNameTemp =
				sFileDownloadUrl.substring(sFileDownloadUrl.lastIndexOf("/") + 1, sFileDownloadUrl.length());

		File mp3file = new File(appDataDir, downloadFileNameTemp);

		mOutputPath = mp3file.getAbsolutePath();

		if (mp3file.isFile() == false)
		{
			downloadFile(sFileDownloadUrl);
		}
		else
		{
			playBGM();
		}
	}

	private void goPlay()
	{
		if(mContest != null)
		{
			String movieUrl = mContest.movieURL;

			if(movieUrl != null && movieUrl.length() > 3)
			{
				//play
				String videoId = movieUrl.substring(movieUrl.lastIndexOf("/") + 1, movieUrl.length());
				try
				{
					Intent intent = YouTubeIntents.createPlayVideoIntentWithOptions(MyApplication.getContext(), videoId, true, false);
					startActivity(intent);
				}
				catch(ActivityNotFoundException e)
				{
					Toast.makeText(MyApplication.getContext(), "Plase install Youtube app to see this video", Toast.LENGTH_SHORT).show();
					
					if(mMainActivity != null)
						((MyApplication)mMainActivity.getApplication()).sendException("에러_youtube_not_installed", false);
				}
				
				if(mMainActivity != null)
				{
					((MyApplication)mMainActivity.getApplication()).sendEvent(mContest.title, "콘테스트영상", "play", null);
					((MyApplication)mMainActivity.getApplication()).sendEvent("콘테스트_Total", "콘테스트영상", "play", null);
				}
			}
		}
	}

	/**
	 * Downloads on a new thread: the whole response is read into memory, written to mOutputPath,
	 * and playback starts from that same worker thread. Any failure is only printed, so there is
	 * no music and no retry.
	 */
	private void downloadFile(final String sourceUrl)
	{
		new Thread(new Runnable() 
		{
			public void run()
			{
				FileOutputStream fos;

				try
				{
					URL url = new URL(sourceUrl);

					DataInputStream in = new DataInputStream(url.openStream());

					byte[] buffer = IOUtils.toByteArray(in);

					fos = new FileOutputStream(mOutputPath);

					fos.write(buffer);

					fos.flush();
					fos.close();
					
					playBGM();
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void playBGM()
	{
		Music.getInstance().playBGMForDrawing(mOutputPath);
	}

	/**
	 * Sponsor manufacturer rules: containing "any" or "android" shows the button. A
	 * comma-separated list such as "a,b" shows it only when Build.MANUFACTURER equals one entry,
	 * ignoring case. A single name must match exactly, ignoring case. A finished contest always
	 * hides it, whatever the rules say.
	 */
	private void checkVisibleDrawing()
	{
		if (mContest.mSponsor.manufacturer != null)
		{
			if (mContest.mSponsor.manufacturer.indexOf("any") != -1 || mContest.mSponsor.manufacturer.indexOf("android") != -1)
			{
				mIVmakeDrawing.setVisibility(View.VISIBLE);
			}
			else if (mContest.mSponsor.manufacturer.indexOf(",") != -1)
			{
				mIVmakeDrawing.setVisibility(View.GONE);
				String manufacturer[] = mContest.mSponsor.manufacturer.split(",");
				int length = manufacturer.length;
				for (int i = 0; i < length; i++)
				{
					if (Build.MANUFACTURER.equalsIgnoreCase(manufacturer[i]))
					{
						mIVmakeDrawing.setVisibility(View.VISIBLE);
						return;
					}
				}
			}
			else if (Build.MANUFACTURER.equalsIgnoreCase(mContest.mSponsor.manufacturer))
			{
				mIVmakeDrawing.setVisibility(View.VISIBLE);
			}
			else
			{
				mIVmakeDrawing.setVisibility(View.GONE);
			}
		}
		
		if(isContestFinished == true)
		{
			mIVmakeDrawing.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches one popular page starting at iViewDrawingStartNumber. The result is applied on the
	 * UI thread, where the offset grows by the number of items received.
	 */
	private void requestGridGalleryItemForPopular()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					final long current = SystemClock.elapsedRealtime();
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
					ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);

					final ArrayList<ContestImageListVersion10001> mContestImageListArray
							= mContestService.contestPopularImageList(AppProperty.getInstance().getKey(), iContestPK, iViewDrawingStartNumber);

					if (mContestImageListArray != null)
					{
						TimeLog.getInstance().timeLogRequest("contestPopularImageList",
								NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

						mMainActivity.runOnUiThread(new Runnable()
						{
							@Override

							public void run()
							{
								if (mContestImageListArray != null)
								{
									int iItemSize = mContestImageListArray.size();
									
									if(iItemSize > 0)
									{
										mContestDrawingAdapter.addItem(mContestImageListArray);

										iViewDrawingStartNumber += iItemSize;
									}
									
									// A page shorter than 15 ends paging. For example, 15 items
									// advance the offset to 15 and allow another request, while 9
									// items stop further loads.
									if(iItemSize < 15)
									{
										isMore = false;
									}
									else
									{
										isMore = true;
									}
								}
							}
						});
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Runs whether the call succeeded, returned null or threw: it unlocks the sort
					// tabs, removes the loading footer and hides the progress area.
					mMainActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							arrangeLock(false);
							
							if (mGVdrawingList.getFooterViewsCount() > 0)
							{
								mGVdrawingList.removeFooterView(mFooterView);
							}
							
							mLLprogress.setVisibility(View.GONE);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Fetches one newest page after iLastPk. On the first page it also merges this contest's
	 * pending local uploads into the result as placeholder items.
	 */
	private void requestGridGalleryItemForNew(final ArrayList<ImageUploadItem> uploadItems, final boolean isFirst)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					final long current = SystemClock.elapsedRealtime();
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
					ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);

					final ArrayList<ContestImageListVersion10001> mContestImageListArray
							= mContestService.contestNewestImageList(AppProperty.getInstance().getKey(), iContestPK, iLastPk);

					if (mContestImageListArray != null)
					{
						TimeLog.getInstance().timeLogRequest("contestNewestImageList",
								NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

						mMainActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if (mContestImageListArray != null)
								{
									// The server count is captured before placeholders are
									// inserted, so isMore and the cursor update depend only on
									// server items.
									int iItemSize = mContestImageListArray.size();
									
									if(isFirst == true && uploadItems.size() > 0)
									{
										boolean isStartService = false;
										
										for(int i=0; i<uploadItems.size(); i++)
										{
											int index = i;
											// A record counts as pending when its state is "ing",
											// "fail" or "start", its type is 2 or 3, and it
											// belongs to this contest.
											if(("ing".equalsIgnoreCase(uploadItems.get(index).state)
												|| "fail".equalsIgnoreCase(uploadItems.get(index).state)
												|| "start".equalsIgnoreCase(uploadItems.get(index).state))
												&& (uploadItems.get(index).type == 2 || uploadItems.get(index).type == 3)
												&& uploadItems.get(index).contestPk == iContestPK)
											{
												// An "ing" record whose startTime is more than 63000
												// ms old is switched to "fail" in the store. It is
												// not shown as a placeholder.
												if(System.currentTimeMillis() - uploadItems.get(index).startTime > 63000
														&& "ing".equalsIgnoreCase(uploadItems.get(index).state))
												{
													retryImageUploadItemForError(uploadItems.get(index));
												}
												else
												{
													boolean isUploadFinished = false;
													
													// A record is skipped if the adapter already reports
													// an upload with the same imagePath (compared
													// ignoring case) as finished.
													ArrayList<ImageUploadItem> uploadFinshedDatas = mContestDrawingAdapter.getUploadFinishedDatas();
													
													if(uploadFinshedDatas != null)
													{
														int iFinishedSize = uploadFinshedDatas.size();
														
														for(int j=0; j<iFinishedSize; j++)
														{
															if(uploadItems.get(i).imagePath.equalsIgnoreCase(uploadFinshedDatas.get(j).imagePath))
															{
																isUploadFinished = true;
															}
														}
													}
													
													if(isUploadFinished == false)
													{
														ContestImageListVersion10001 data = new ContestImageListVersion10001();
														data.imagePk = -1;
														data.imagePath = uploadItems.get(i).imagePath;
														data.isUploading = true;
														data.state = uploadItems.get(i).state;
														data.uploadItem = uploadItems.get(i);
														
														// Each placeholder is inserted at index 0, so later
														// records end up above earlier ones. For example,
														// pending A then B gives a list that starts B, A.
														mContestImageListArray.add(0, data);
														
														if("start".equalsIgnoreCase(uploadItems.get(i).state))
														{
															isStartService = true;
														}
													}
												}
											}
										}
										
										// The upload service starts only if at least one shown
										// placeholder is still in "start" state.
										if(isStartService == true)
										{
											Intent service = new Intent(mMainActivity, ImageUploadService.class);
											mMainActivity.startService(service);
										}
									}

									if(iItemSize > 0)
									{
										mContestDrawingAdapter.addItem(mContestImageListArray);

										if(mContestDrawingAdapter != null)
										{
											int iTotalCount = mContestDrawingAdapter.getTotalCount();
											
											if(iTotalCount > 0)
											{
												// The cursor becomes the imagePk of the last adapter
												// item, which the next newest request passes on.
												iLastPk = ((ContestImageListVersion10001)mContestDrawingAdapter.getItem(iTotalCount - 1)).imagePk;
											}
										}
									}
									else
									{
										// Still added when the server returned nothing, so
										// placeholders inserted above appear even on an empty
										// page.
										mContestDrawingAdapter.addItem(mContestImageListArray);
										//add upload item for current contest
									}
									
									if(iItemSize < 15)
									{
										isMore = false;
									}
									else
									{
										isMore = true;
									}
								}
							}
						});
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					mMainActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							arrangeLock(false);
							
							if (mGVdrawingList.getFooterViewsCount() > 0)
							{
								mGVdrawingList.removeFooterView(mFooterView);
							}
							
							mLLprogress.setVisibility(View.GONE);
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Sends a view-count update for the tapped image on its own thread. The result only affects
	 * the time log, and failures are printed.
	 */
	private void requestContestImageViewCountUpdate(final int imagePk)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					final long current = SystemClock.elapsedRealtime();
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
					ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);
					
					boolean result = mContestService.contestImageViewCountUpdate(AppProperty.getInstance().getKey(), imagePk);
					
					if(result == true)
					{
						TimeLog.getInstance().timeLogRequest("contestImageViewCountUpdate",
				NetworkState.getInstance().getNetworkName(), (int)(SystemClock.elapsedRealtime() - current));
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Called from goDrawing with iContestPK. On success the returned templates replace mContest's
	 * template list, and the timing is logged whether the list was null or not.
	 */
	private void requestContestTemplate(final int imagePk)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					final long current = SystemClock.elapsedRealtime();
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
					ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);
					
					ArrayList<ContestTemplate> mContestTemplateArray = mContestService.contestTemplate(AppProperty.getInstance().getKey(), imagePk, 20151120);
					
					if(mContestTemplateArray != null)
					{
						if(mContest != null)
						{
							mContest.mContestTemplateArray = mContestTemplateArray;
						}
					}
					
					TimeLog.getInstance().timeLogRequest("contestTemplate",
							 NetworkState.getInstance().getNetworkName(), (int)(SystemClock.elapsedRealtime() - current));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Queues a read of the local upload records. Its callback locks the sort tabs and requests the
	 * newest page with those records, passing on whether this is the first page.
	 */
	private void checkImageUploadItem(final boolean isFirst)
	{
		mTh.startThread(MyApplication.getContext(), mHandler);

		ImageUploadSelectRequest request = new ImageUploadSelectRequest();
		request.setDataProcessedListener(new DataRequest.DataProcessedListener() 
		{
			@Override
			public void OnDataProcessed(int status, DataRequest dataRequest) 
			{
				final ArrayList<ImageUploadItem> items = (ArrayList<ImageUploadItem>)dataRequest.getResult();

				arrangeLock(true);

				requestGridGalleryItemForNew(items, isFirst);
			}
		});
		mTh.enqueue(request);
	}

	private void retryImageUploadItemForError(final ImageUploadItem data)
	{
		mTh.startThread(MyApplication.getContext(), mHandler);

		// Marking the record "fail" with a try count of 0 is written back to the local store.
		// Nothing else happens when the write completes.
		data.state = "fail";
		data.tryCount = 0;
		
        ImageUploadUpdateRequest request = new ImageUploadUpdateRequest(data);
        request.setDataProcessedListener(new DataRequest.DataProcessedListener() 
        {
			@Override
			public void OnDataProcessed(int result, DataRequest dataRequest)
			{
			}
        });
        mTh.enqueue(request);
	}
	
	private void deleteUploadItem(final ImageUploadItem data)
	{
		if(data != null)
		{
			mTh.startThread(MyApplication.getContext(), mHandler);

			// Only the record's state changes to "deleted". The adapter item was already removed
			// by the caller.
			data.state = "deleted";
			
	        ImageUploadUpdateRequest request = new ImageUploadUpdateRequest(data);
	        request.setDataProcessedListener(new DataRequest.DataProcessedListener() 
	        {
				@Override
				public void OnDataProcessed(int result, DataRequest dataRequest)
				{
				}
	        });
	        mTh.enqueue(request);
		}
	}
	
	private void restartImageUploadItem(final ImageUploadItem data)
	{
		if(data != null)
		{
			mTh.startThread(MyApplication.getContext(), mHandler);

			// Resets the record to "start" with a try count of 0. Only after the write completes
			// is the upload service started, so the service sees the updated record.
			data.state = "start";
			data.tryCount = 0;
			
	        ImageUploadUpdateRequest request = new ImageUploadUpdateRequest(data);
	        request.setDataProcessedListener(new DataRequest.DataProcessedListener() 
	        {
				@Override
				public void OnDataProcessed(int result, DataRequest dataRequest)
				{
					Intent service = new Intent(mMainActivity, ImageUploadService.class);
					mMainActivity.startService(service);
				}
	        });
	        mTh.enqueue(request);
		}
	}

	private void setArrange()
	{
		/*
		 * select off
		 */
		mLLgalleryArrangeHeart.setSelected(false);
		// Both tabs are cleared first, so exactly one ends up selected for types 1 and 2, and none
		// for any other value.
		mLLgalleryArrangeNew.setSelected(false);

		/*
		 * on
		 */
		if (iGalleryArrangeType == 1)
		{
			mLLgalleryArrangeNew.setSelected(true);
		}
		else if (iGalleryArrangeType == 2)
		{
			mLLgalleryArrangeHeart.setSelected(true);
		}
	}

	public void refreshGridGallery()
	{
		// Resets both cursors and clears the adapter before reloading, so the next page is treated
		// as the first. For newest, this means pending uploads are merged again.
		iViewDrawingStartNumber = 0;
		
		iLastPk = 0;
		
		mContestDrawingAdapter.clearAllItem();
		
		mLLprogress.setVisibility(View.VISIBLE);

		if (iGalleryArrangeType == 1)
		{
			checkImageUploadItem(true);
		}
		else
		{
			requestGridGalleryItemForPopular();
		}
	}

	private void arrangeLock(boolean isLock)
	{
		// Locking makes both sort tabs unclickable. Each request path unlocks them in its finally
		// block.
		mLLgalleryArrangeHeart.setClickable(!isLock);
		mLLgalleryArrangeNew.setClickable(!isLock);
	}
	
	public void setToolbarAlphaForBack()
	{
		// Re-applies the same fade as onScrollChanged, using the last stored iScrollY without
		// waiting for a new scroll event. The title is cleared first and set again only past the
		// header.
		mMainActivity.setBackImage(true);
		int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);
		float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - iScrollY) / mParallaxImageHeight;
		mMainActivity.setBackImageAlpha(1 - alpha);
		mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
		
		mMainActivity.setToolbarTitle("");
		
		if(iScrollY > mParallaxImageHeight)
		{
			mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
			mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_contest_title));
		}
	}
	
	public void addDetailPk(ImageUploadItem data)
	{
		// Both methods delegate to the adapter and do nothing if it has not been created yet.
		if(mContestDrawingAdapter != null)
		{
			mContestDrawingAdapter.addDetailPk(data);
		}
	}
	
	public void changeState(ImageUploadItem data)
	{
		if(mContestDrawingAdapter != null)
		{
			mContestDrawingAdapter.changeState(data, data.state);
		}
	}
	
	private boolean checkIsAddDetail()
	{
		// Looks for the tag that onGalleryImageListItemSelected uses when it pushes the detail
		// fragment. True means a detail page is present.
		boolean isAddDetail = false;
		
		if(mMainActivity != null)
		{
			ContestGalleryDetailFragment f
					= (ContestGalleryDetailFragment) mMainActivity.getFragmentManager().findFragmentByTag("contestGalleryDetailFragment");

			if(f != null)
			{
				isAddDetail = true;
			}
		}
		
		return isAddDetail;
	}
}
