package com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Prirofen.Prirofen.Datas.Contest.ContestBackgroundImageInfo;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Country.CountryAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.DrawingSave.DrawingSaveAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.SketchSelectorAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Sub.SketchSubAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Trace.Sub.TraceSubAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Trace.TraceSelectorAdapter;
import com.Prirofen.Prirofen.Models.Server.Card.Card;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV3.ContestV3;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestList.ToonContestList;
import com.Prirofen.Prirofen.Models.Structure.Trace.TraceImage;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CrayonSelector.CrayonFavorit;
import com.Prirofen.Prirofen.Utils.CrayonSelector.CrayonSelector;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave.DrawingSaveBackup;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave.DrawingSaveManager;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave.DrawingSaveUpload;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.DrawingView;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.ProgressIndicator;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.StrokeWidthView;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.VerticalSeekBar;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.DB.DataProcessThread;
import com.Prirofen.Prirofen.Utils.DialogManager.CardCompletedDialog;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.TouchManager.TouchManagerAttacher;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.ufro.android.mozbiisdk.MozbiiBleCallBack;
import com.ufro.android.mozbiisdk.MozbiiBleWrapper;
import java.io.File;
import java.util.ArrayList;

public class MakeDrawingFragment extends GetActvitiyFragment
		implements MozbiiBleCallBack
{
	/**
	 * These labels are compared with equals() against sRequestTheme to tell which theme is active.
	 * Each value must stay distinct from the others.
	 */
	private static final String REQUEST_THEME = "\ub313\uadf8\ub9bc \ubc11\uadf8\ub9bc";
	private static final String REQUEST_IMAGINE = "\uc0c1\uc0c1 \ud14c\ub9c8";
	private static final String REQUEST_COLORING = "\uc0c9\uce60 \ud14c\ub9c8";
	private static final String REQUEST_TRACE = "\ub530\ub77c\uadf8\ub9ac\uae30 \ud14c\ub9c8";
	private static final String REQUEST_CARD = "\uce74\ub4dc \ud14c\ub9c8";
	private static final String REQUEST_HOWTO = "\ub313\uadf8\ub9bc \uac10\uc815\ub2e8\uc5b4";
	private static final String REQUEST_DRAWING_SAVE = "\uc800\uc7a5\ud55c \uadf8\ub9bc";

	/**
	 * These request codes must differ from one another, because onActivityResult branches only on
	 * these values.
	 */
	private static final int SHARE_REQUEST = 11;
	private static final int CARD_REQUEST = 12;
	private static final int PICK_FROM_CAMERA = 10;

	private static final int HANDLER_TIME = 100;
	private static final int HANDLER_COLOR_PICKER_TIME = 400;
	private static final int STROKE_VIEW_DELAY_TIME = 1000;
	private static final int ANI_TIME = 1000;
	private static final int TOOL_STATE_ANI_TIME = 1000;

	private static final int RAINBOW_TYPE_DEFAULT = 0;
	private static final int RAINBOW_TYPE_TAB = 1;
	private static final int RAINBOW_TYPE_COLOR = 2;
	private static final int RAINBOW_TYPE_COLOR_BOTTOM = 3;

	// Colors reported by the Mozbi device
	private static int[] mColorArrays = null;

	private Handler mDbHandler;
	private DataProcessThread mTh;
	private String sSelectedSub;
	private String sSelectedTrace;
	private String sSelectedTraceSub;
	private String sSelectedTheme;
	/**
	 * The imagine theme is active until another theme is chosen.
	 */
	private String sRequestTheme = REQUEST_IMAGINE;
	private Animation mPickerAnimation;
	private int mToolState = 1;
	private int iSelectedColorPicker = -1;
	private boolean bIsFirst = true;
	private boolean bIsFirstEraser = true;
	private ContestV3 mContest;
	private ToonContestList mToon;
	private int iDrawingMode;
	private int iUserPk;
	private int iContestPK;
	private int iToonPk;
	private int iToonPosition;
	private String sToonModifyImage;
	private int iNeedEmail;
	private File mSoundFile;
	private MakeDrawingActivity mMakeDrawingActivity;
	private int iProgress;
	private int iProgressEraser;
	private int iSelectColor;
	private byte[] mByteArray;
	private boolean isCompleteUpload = false;
	private boolean isUploadVisible = false;
	private int iType= 0;
	private float fCircle = 0;
	private int iTracePosition = 1;
	private int iTraceTotal = 0;
	private int iFailedCount = 0;
	private boolean bIsSelectedCard = false;

	// Card
	private String sSelectedCardSub;

	// Setting
	private boolean bIsDefaultPenSound = false;

	// background
	private int backgroundImagePositionDefault = 1;
	private ContestBackgroundImageInfo mContestBackgroundImageInfo;

	private OnMakeDrawingFragmentListener mListener = null;

	private int iPosition = 1;

	// user status
	private String sName = null;
	private String sPhone = null;
	private String sEmail = null;
	private String sGroup = null;

	private int iToonType = 0;

	// mozbi
	private int iMozbiIndex = 0;
	private MozbiiBleWrapper mMozbiiBleWrapper;
	private int iArrayChangeCount = 0;
	private boolean bIsMozbiColor = false;

	// drawing save upload
	private int drawingSaveUploadIndex = 0;
	private boolean isDrawingSaveUploadSelected = false;
	private boolean isDrawingSaveUploadLoading = false;
	private boolean isDrawingSaveUploadLoadMore = true;

	/**
	 * MemberVariables.
	 */
	private View mView;
	private DrawingSaveManager mDrawingSaveManager;
	private DrawingSaveBackup drawingSaveBackup;
	private DrawingSaveAdapter mDrawingSaveAdapter;
	private DrawingSaveUpload drawingSaveUpload = new DrawingSaveUpload();
	private Card mCard;

	private CrayonSelector mCrayonSelector;
	private CrayonFavorit mCrayonFavorit;
	private DrawingView mDrawingView;
	private ArrayList<TraceImage> mTraceList;
	private SketchSubAdapter mSketchSubAdapter;
	private SketchSelectorAdapter mSketchSelectorAdapter;
	private TraceSubAdapter mTraceSubAdapter;
	private TraceSelectorAdapter mTraceSelectorAdapter;
	private VerticalSeekBar mVSBstrokeWidth;
	private VerticalSeekBar mVSBstrokeWidthEraser;
	private StrokeWidthView mStrokeWidthView;
	private CountryAdapter mCountryAdapter;
	private TranslateAnimation mToolAnimation;
	private TranslateAnimation mBackAnimation;
	private TranslateAnimation mToolStateAnimation;
	private TranslateAnimation mUploadAnitmaion;
	private String mOutputPath;
	private TouchManagerAttacher touchManager;

	private View mColorFavoritView;
	private View mColorSelectorView;
	private View mLastSelectedColor;
	private ColorPicker mColorWheelPicker;
	private OpacityBar mOpacityBar;
	private SVBar mSVbar;
	private ProgressIndicator mPIcircle;

	private View mGVloading;
	private GridView mGVselector;
	private GridView mGVselectorDrawingSave;
	private View mGVselectorDrawingSaveFooter;
	private GridView mGVselectorTrace;
	private HorizontalListView mHLVcountry;
	private HorizontalListView mHLVsub;
	private LinearLayout mHLVsubLayout;
	private HorizontalListView mHLVsubTrace;

	private ImageButton mIBback;
	private ImageButton mIBbackground;
	private ImageButton mIBcolorRainbow;
	private ImageButton mIBcoloring;
	private ImageButton mIBcountry;
	private ImageButton mIBdrawingSave;
	private ImageView mIBdrawingSaved;
	private ImageView mIBdrawingSavedTab;
	private ImageView mIBdrawingUploaded;
	private ImageView mIBdrawingUploadedTab;
	private ImageButton mIBeraseAll;
	private ImageButton mIBeraser;
	private ImageButton mIBeraserStroke;
	private ImageButton mIBhowto;
	private ImageButton mIBimagine;
	private ImageButton mIBpen;
	private ImageButton mIBpinchzoomErase;
	private ImageButton mIBpinchzoomTool;
	private ImageButton mIBredo;
	private ImageButton mIBsketchDelete;
	private ImageButton mIBsketchOk;
	private ImageButton mIBstrokeWidth;
	private ImageButton mIBtheme;
	private ImageButton mIBtrace;
	private ImageButton mIBundo;
	private ImageButton mIbCamera;
	private ImageButton mIbZoomIn;
	private ImageButton mIbZoomOut;

	private ImageView mIVdrawBack;
	private ImageView mIVdrawTop;
	private ImageView mIVpickerOk;
	private ImageView mIVselectColoring;
	private ImageView mIVselectDrawingSave;
	private ImageView mIVselectImagine;
	private ImageView mIVselectTrace;
	private ImageView mIVsketchOpen;
	private ImageView mIVstrokeIndicator;
	private ImageView mIVtoolStateChange;

	private LinearLayout mLLbackDark;
	private LinearLayout mLLbackLock;
	private LinearLayout mLLbottom;
	private LinearLayout mLLcolorPicker;
	private LinearLayout mLLcolorRainbow;
	private LinearLayout mLLcoloring;
	private LinearLayout mLLdrawingSave;
	private LinearLayout mLLdrawingSaveLayout;
	private LinearLayout mLLimagine;
	private LinearLayout mLLnoContent;
	private LinearLayout mLLsketcOpen;
	private LinearLayout mLLsketch;
	private LinearLayout mLLsketchBackDark;
	private LinearLayout mLLstateChange;
	private LinearLayout mLLsubCountry;
	private LinearLayout mLLsubCrayon;
	private LinearLayout mLLsubEraser;
	private LinearLayout mLLsubMessage;
	private LinearLayout mLLsubPen;
	private LinearLayout mLLsubSketch;
	private LinearLayout mLLsubTrace;
	private LinearLayout mLLtool;
	private LinearLayout mLlZoom;

	private RelativeLayout mRLdraw;
	private RelativeLayout mRLdrawTop;
	private RelativeLayout mRLsketch;
	private RelativeLayout mRLsketchBottom;
	private RelativeLayout mRLstroke;
	private RelativeLayout mRLtrace;

	// Shows the tool bars again and starts their animations
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			mIBback.setVisibility(View.VISIBLE);
			mIVtoolStateChange.setVisibility(View.VISIBLE);
			mLLbottom.setVisibility(View.VISIBLE);
			showToolAnimation();
			showToolStateAnimation();
		}
	};

	// Hides the color picker and applies the selected color to the tabs
	Handler mColorPickerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			setVisibleColorPicker(false);
			setTabRainColor(RAINBOW_TYPE_COLOR, iSelectColor);
		}
	};

	/**
	 * The keys written here must match the keys used when the arguments are read back. This
	 * variant also carries the contest background image.
	 */
	public static MakeDrawingFragment getInstance(int drawingMode, ContestV3 contest, int userPk, ContestBackgroundImageInfo contestBackgroundImageInfo)
	{
		MakeDrawingFragment makeDrawingFragment = new MakeDrawingFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("DrawingMode", drawingMode);
		bundle.putSerializable("Contest", contest);
		bundle.putInt("userPk", userPk);
		bundle.putSerializable("ContestBackgroundImage", contestBackgroundImageInfo);
		makeDrawingFragment.setArguments(bundle);
		return makeDrawingFragment;
	}

	/**
	 * This is the same as the contest variant above, but no background image entry is added.
	 */
	public static MakeDrawingFragment getInstance(int drawingMode, ContestV3 contest, int userPk)
	{
		MakeDrawingFragment makeDrawingFragment = new MakeDrawingFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("DrawingMode", drawingMode);
		bundle.putSerializable("Contest", contest);
		bundle.putInt("userPk", userPk);
		makeDrawingFragment.setArguments(bundle);
		return makeDrawingFragment;
	}

	/**
	 * This is the toon variant. It carries no contest or user key.
	 */
	public static MakeDrawingFragment getInstance(int drawingMode, int toonPk, int toonPositon, String modifyImage)
	{
		MakeDrawingFragment makeDrawingFragment = new MakeDrawingFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("DrawingMode", drawingMode);
		bundle.putInt("ToonPk", toonPk);
		bundle.putInt("ToonPosition", toonPositon);
		bundle.putString("ToonModifyImagePath", modifyImage);
		makeDrawingFragment.setArguments(bundle);
		return makeDrawingFragment;
	}

	/**
	 * This is the toon variant that also carries the toon contest and its key.
	 */
	public static MakeDrawingFragment getInstance(int drawingMode, int toonPk, int toonPositon, String modifyImage, ToonContestList toon, int contestPk)
	{
		MakeDrawingFragment makeDrawingFragment = new MakeDrawingFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("DrawingMode", drawingMode);
		bundle.putInt("ToonPk", toonPk);
		bundle.putInt("ToonPosition", toonPositon);
		bundle.putString("ToonModifyImagePath", modifyImage);
		bundle.putSerializable("ToonContest", toon);
		bundle.putInt("ContestPK", contestPk);
		makeDrawingFragment.setArguments(bundle);
		return makeDrawingFragment;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SHARE_REQUEST)
		{
			// The share result goes to the trace adapter when the current theme is trace, and to
			// the sketch adapter for every other theme.
			if (sRequestTheme.equals(REQUEST_TRACE))
				mTraceSubAdapter.setShareForSelected();
			else
				mSketchSubAdapter.setShareForSelected();
			
			setShareDatas();
			changeOpen();
		}
		else if (requestCode == CARD_REQUEST)
		{
			// The card is sent before the dialog is shown. The activity finishes only when the
			// dialog is dismissed.
			requestSendCard();

			// show Card Completed Dialog
			CardCompletedDialog cardCompletedDialog = new CardCompletedDialog();
			cardCompletedDialog.show(mMakeDrawingActivity.getFragmentManager(), "cardCompletedDialog");

			cardCompletedDialog.setOnCardCompletedistener(new CardCompletedDialog.OnCardCompletedistener() {

				@Override
				public void onDisMiss()
				{
					Intent data = new Intent();
					// Only drawing modes 6 and 7 report CARD_REQUEST back as the result code.
					// Every other mode finishes without setting a result here.
					if (iDrawingMode == 6 || iDrawingMode == 7)
						mMakeDrawingActivity.setResult(CARD_REQUEST, data);
					mMakeDrawingActivity.finish();
				}
			});
		}
		else if (requestCode == PICK_FROM_CAMERA)
		{
			// The result is read only on RESULT_OK. Cancelled or failed captures return with no
			// change. On success the extras are read directly, so the returned Intent must carry
			// them.
			if (resultCode != Activity.RESULT_OK) return;

			String filePath = data.getExtras().getString("RESULT_DATA_FILE");
			// A missing file path is ignored, and no picture is shown.
			if (filePath != null)
			{
				File file = new File(filePath);
				showPictureFromCamera(file);
			}
		}
	}

	@Override
	public void onMozbiiConnected()
	{
		// The activity reference can be null when a callback arrives, and in that case no toast is
		// shown.
		if (mMakeDrawingActivity != null)
		{
			mMakeDrawingActivity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					Toast.makeText(mMakeDrawingActivity, "Mozbi connected", Toast.LENGTH_SHORT).show();
				}
			});

		}
	}

	@Override
	public void onMozbiiDisconnected()
	{
		if (mMakeDrawingActivity != null)
		{
			mMakeDrawingActivity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					Toast.makeText(mMakeDrawingActivity, "Mozbi disconnected", Toast.LENGTH_SHORT).show();
				}
			});

		}
		if (mMozbiiBleWrapper != null)
		{
			// After a disconnect, scanning starts again so the device can reconnect without any
			// action from the user. This runs even when the activity reference is null.
			mMozbiiBleWrapper.startScanning();
		}
	}

	@Override
	public void onMozbiiColorArrayChanged(final int[] colors)
	{
		iArrayChangeCount++;
		// The device reports color arrays repeatedly, so only every fourth report is applied. The
		// counter goes 1, 2, 3 with nothing happening, then 4 passes the check and resets it to 0,
		// so reports 4, 8, 12 and so on take effect.
		if (iArrayChangeCount > 3)
		{
			iArrayChangeCount = 0;

			getAvailableActivity(new GetActvitiyFragment.ActivityEnabledListener() {
				@Override
				public void onActivityEnabled(final Activity activity)
				{
					// This cast assumes the host activity is a MakeDrawingActivity. When
					// getActive() is false, the update is dropped rather than queued.
					if (((MakeDrawingActivity) activity).getActive())
					{
						// The work touches views, so it is posted to the activity's UI thread
						// instead of running on the calling thread.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								// This array is static, so it is shared by every instance of this
								// fragment. It stays in place after the fragment goes away, and
								// the index-change callback reads it later.
								mColorArrays = colors;
								// This check skips the update if no array has arrived yet or if
								// the device's current index is past the end of the array. The
								// selected color keeps its old value in that case.
								if (mColorArrays != null && iMozbiIndex < mColorArrays.length)
								{
									iSelectColor = mColorArrays[iMozbiIndex];

								/* Sound Effector. */
									Sound.getInstance().loadPlaySFX(R.raw.navigatecolor);

									setDrawingColor(iSelectColor);
									setTabRainColor(RAINBOW_TYPE_COLOR, iSelectColor);

									// A color from the device replaces any crayon choice. Passing
									// null clears the crayon selection, and false is passed here
									// and to goPen to mirror the index-change path.
									onCrayonSelected(null, false);
									goPen(false);
									// The crayon selector is created elsewhere and can still be
									// null, so the scroll back to the first position is skipped
									// until it exists.
									if (mCrayonSelector != null) mCrayonSelector.goPosition(0);
									// This marks the current color as coming from the device
									// rather than from the on-screen pickers.
									bIsMozbiColor = true;
								}
							}
						});
					}
				}
			});
		}
	}

	@Override
	public void onMozbiiColorIndexChanged(final int index)
	{
		// Repeated reports of the same index are ignored, so the sound and the tab update run only
		// when the device's index really changes. The new index is stored before the UI thread
		// runs, so the Runnable reads the latest value.
		if (iMozbiIndex != index)
		{
			iMozbiIndex = index;

			getAvailableActivity(new GetActvitiyFragment.ActivityEnabledListener() {
				@Override
				public void onActivityEnabled(final Activity activity)
				{
					if (((MakeDrawingActivity) activity).getActive())
					{
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								// Nothing happens until a color array has been received and the
								// new index falls inside it.
								if (mColorArrays != null && index < mColorArrays.length)
								{
									iSelectColor = mColorArrays[iMozbiIndex];

								/* Sound Effector. */
									Sound.getInstance().loadPlaySFX(R.raw.navigatecolor);

									setDrawingColor(iSelectColor);
									setTabRainColor(RAINBOW_TYPE_COLOR, iSelectColor);

									onCrayonSelected(null, false);
									goPen(false);
									if (mCrayonSelector != null) mCrayonSelector.goPosition(0);
									bIsMozbiColor = true;
								}
							}
						});
					}
				}
			});
		}
	}

	@Override
	public void onMozbiiBatteryStatusChanged(int battery)
	{
	}

	/**
	 * The listener is told whether a network result was received. It stays null until it is set.
	 */
	public interface OnMakeDrawingFragmentListener
	{
		public void onNetworkReceiver(boolean isReceive);
	}

	public void setOnMakeDrawingFragmentListener(OnMakeDrawingFragmentListener l)
	{
		mListener = l;
	}
}
