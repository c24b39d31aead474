/*
 * Runs a drawing screen whose canvas is three stacked layers inside one RelativeLayout: a
 * background image view (mIVdrawBack), a top overlay image view (mIVdrawTop) and a DrawingView for
 * strokes. The layout is flattened to a bitmap whenever the picture is saved, backed up or
 * uploaded. The getInstance factories fix iDrawingMode, and that integer decides which template
 * pickers appear, how back and upload behave, and which server call receives the finished image.
 * Templates come from JSON-RPC services on worker threads and are applied back on the UI thread
 * through runOnUiThread, while a DrawingSaveBackup keyed by mode or contest keeps an unfinished
 * picture restorable. Colour comes from crayons, favourites, a colour wheel or a Mozbii device
 * through the MozbiiBleCallBack methods. Uploading runs goUpload, checkNetworkState, checkEmail
 * and uploadImage, which rejects a blank canvas before it dispatches by mode.
 */
package com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.Prirofen.Prirofen.Datas.Contest.ContestBackgroundImageInfo;
import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Country.CountryAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.DrawingSave.DrawingSaveAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.SketchSelectorAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Sub.SketchSubAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Trace.Sub.TraceSubAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Trace.TraceSelectorAdapter;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadInsertRequest;
import com.Prirofen.Prirofen.Models.Server.Card.Card;
import com.Prirofen.Prirofen.Models.Server.Card.CardService;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV2.ContestTemplate;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV3.ContestV3;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestService;
import com.Prirofen.Prirofen.Models.Server.GuestBook.GuestBookService;
import com.Prirofen.Prirofen.Models.Server.Profile.ImageList.ImageListVersion10002;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;
import com.Prirofen.Prirofen.Models.Server.Resource.Detail.ResourceDetailVersion10002;
import com.Prirofen.Prirofen.Models.Server.Resource.Group.ResourceGroup;
import com.Prirofen.Prirofen.Models.Server.Resource.ResourceService;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestList.ToonContestList;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestService;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestTemplate.ToonContestTemplate;
import com.Prirofen.Prirofen.Models.Server.Trace.Detail.TraceDetail;
import com.Prirofen.Prirofen.Models.Server.Trace.Group.TraceGroup;
import com.Prirofen.Prirofen.Models.Server.Trace.TraceService;
import com.Prirofen.Prirofen.Models.Structure.Country.Country;
import com.Prirofen.Prirofen.Models.Structure.Crayon.Crayon;
import com.Prirofen.Prirofen.Models.Structure.Event.EventInfo;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.Models.Structure.Trace.TraceImage;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Bitmap.BitmapOverlayMark;
import com.Prirofen.Prirofen.Utils.Bitmap.BitmapResize;
import com.Prirofen.Prirofen.Utils.Click.OnItemOneClickListener;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CrayonSelector.CrayonFavorit;
import com.Prirofen.Prirofen.Utils.CrayonSelector.CrayonSelector;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave.DrawingFile;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave.DrawingSaveBackup;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave.DrawingSaveExit;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave.DrawingSaveManager;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave.DrawingSaveUpload;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.DrawingView;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.ProgressIndicator;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.StrokeWidthView;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.VerticalSeekBar;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.DB.DataProcessThread;
import com.Prirofen.Prirofen.Utils.DB.DataRequest;
import com.Prirofen.Prirofen.Utils.DialogManager.CardCompletedDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.CardRecordDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.CheckDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.DrawingCheckDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.ExhibitionEventRegisterDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkStateDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.SketchShareDialog;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.File.FileManager;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Random.Random;
import com.Prirofen.Prirofen.Utils.Resource.ResourceShareManager;
import com.Prirofen.Prirofen.Utils.Sketch.SketchTools;
import com.Prirofen.Prirofen.Utils.Sound.Music.Music;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.TouchManager.TouchManagerAttacher;
import com.Prirofen.Prirofen.Utils.Trace.TraceShareManager;
import com.Prirofen.Prirofen.Views.Main.Camera.StickerCameraActivity;
import com.Prirofen.Prirofen.Views.Main.Emoticon.EmoticonFragment;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.ufro.android.mozbiisdk.MozbiiBleCallBack;
import com.ufro.android.mozbiisdk.MozbiiBleWrapper;
import io.fabric.sdk.android.Fabric;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.apache.commons.io.IOUtils;

/**
 * Drawing screen fragment. It wires the tool bar, stroke bars, color picker and the sketch, trace
 * and saved-drawing pickers. It also receives callbacks as a MozbiiBleCallBack.
 *
 * Fragment of the drawing screen: colour selection, the tool and sketch panels,
 * and the pen, crayon and pinch-zoom controls.
 *
 * Drawing screen fragment: picks a sketch or trace template, hosts the canvas layers and uploads
 * the finished drawing in a path chosen by iDrawingMode.
 */
public class MakeDrawingFragment extends GetActvitiyFragment
		implements MozbiiBleCallBack
{
	/**
	 * Theme keys for the picker. sRequestTheme starts as REQUEST_IMAGINE and is passed by
	 * requestSketch to resourceGroupList as the group filter. The theme buttons, setDefault and
	 * goThemeBg later assign Korean string literals to it directly, and most comparisons use those
	 * literals, so a theme name changed here must also change at those literals. onActivityResult
	 * compares sRequestTheme with REQUEST_TRACE through equals.
	 */
	private static final String REQUEST_THEME = "\ub313\uadf8\ub9bc \ubc11\uadf8\ub9bc";
	private static final String REQUEST_IMAGINE = "\uc0c1\uc0c1 \ud14c\ub9c8";
	private static final String REQUEST_COLORING = "\uc0c9\uce60 \ud14c\ub9c8";
	private static final String REQUEST_TRACE = "\ub530\ub77c\uadf8\ub9ac\uae30 \ud14c\ub9c8";
	private static final String REQUEST_CARD = "\uce74\ub4dc \ud14c\ub9c8";
	private static final String REQUEST_HOWTO = "\ub313\uadf8\ub9bc \uac10\uc815\ub2e8\uc5b4";
	private static final String REQUEST_DRAWING_SAVE = "\uc800\uc7a5\ud55c \uadf8\ub9bc";

	/**
	 * Request codes for startActivityForResult. takePicture, showSketchShareDialog and
	 * sendIntentCard pass the literals 10, 11 and 12, while onActivityResult dispatches on these
	 * constants, so each literal must stay equal to its constant or the result branch stops
	 * running.
	 */
	private static final int SHARE_REQUEST = 11;
	private static final int CARD_REQUEST = 12;
	private static final int PICK_FROM_CAMERA = 10;

	/**
	 * Delays and durations in milliseconds. startHandler, selectPickerColor, goneStrokeWidthView
	 * and the slide animations pass the same values as literals (100, 400, 1000) instead of
	 * reading these names, so changing a constant alone changes no timing.
	 */
	private static final int HANDLER_TIME = 100;
	private static final int HANDLER_COLOR_PICKER_TIME = 400;
	private static final int STROKE_VIEW_DELAY_TIME = 1000;
	private static final int ANI_TIME = 1000;
	private static final int TOOL_STATE_ANI_TIME = 1000;

	/**
	 * States for setTabRainColor. 0 shows the plain rainbow background; 1 shows the rainbow _tab
	 * background and sets bIsDefaultPenSound; 2 shows the chosen colour with the _none_tab image;
	 * 3 shows the chosen colour with the _none image and clears the flag. Apart from the
	 * colour-picker handler and the Mozbii callbacks, call sites pass the raw numbers.
	 */
	private static final int RAINBOW_TYPE_DEFAULT = 0;
	private static final int RAINBOW_TYPE_TAB = 1;
	private static final int RAINBOW_TYPE_COLOR = 2;
	private static final int RAINBOW_TYPE_COLOR_BOTTOM = 3;

	// Colors reported by the Mozbi device
	private static int[] mColorArrays = null;

	/**
	 * Both are created in setDefault. requestUploadDrawing starts mTh with mDbHandler before it
	 * enqueues the upload request, so an upload can start only after setDefault has run.
	 */
	private Handler mDbHandler;
	private DataProcessThread mTh;
	/**
	 * Names from the last sub-list and item picks. requestSketch, requestSketchList, requestTrace
	 * and requestTraceList look these names up in freshly loaded lists to restore the selection
	 * after a reload; with no match they fall back to index 0.
	 */
	private String sSelectedSub;
	private String sSelectedTrace;
	/**
	 * 트레이스 서브갤러리
	 */
	private String sSelectedTraceSub;
	/* theme sound setting */
	/**
	 * 선택된 테마
	 */
	private String sSelectedTheme;
	/**
	 * The imagine theme is active until another theme is chosen.
	 */
	// 저장한 스케치 커스텀 변수
	private String sRequestTheme = REQUEST_IMAGINE;
	/**
	 * mToolState is 1 while the tool panel is open and 2 while it is closed; changeToolState flips
	 * it. Any other value would make changeToolState do nothing.
	 */
	private Animation mPickerAnimation;
	private int mToolState = 1;
	/**
	 * Last colour confirmed from the wheel or from a favourite, or -1 when none has been chosen
	 * yet. onCrayonSelected, hideColorPicker and the rainbow button test for -1 to decide whether
	 * the rainbow tab can show a custom colour.
	 */
	private int iSelectedColorPicker = -1;
	/**
	 * While true, the next change on the matching seek bar plays no seek sound and clears the
	 * flag. setDefault sets both flags back to true after its own setProgress calls, so the user's
	 * first adjustment is also silent.
	 */
	private boolean bIsFirst = true;
	private boolean bIsFirstEraser = true;
	// 그리기 모드 : 그림 그리기
	// For contest setting
	private ContestV3 mContest;
	private ToonContestList mToon;
	// 그리기 모드 ( 그림 그리기, 그림 edit, ...)
	private int iDrawingMode;
	/**
	 * Friend key used by message mode 10. requestMessageUpload sends it with the image and returns
	 * it to the caller as friendPk. onSaveInstanceState stores it only when positive, so 0 or a
	 * negative value restores as 0.
	 */
	private int iUserPk;
	/**
	 * Read from the arguments, then overwritten in onCreate by mContest.contestPk or, when a toon
	 * contest is present, by mToon.toonPk. Upload modes 2, 3, 14 and 15 send it as contestPk.
	 */
	private int iContestPK;
	private int iToonPk;
	private int iToonPosition;
	private String sToonModifyImage;
	/**
	 * Copied from the contest in onCreate and 0 otherwise. checkEmail uploads directly on 0, asks
	 * the contest service for a consent type on 1, and does nothing for any other value.
	 */
	private int iNeedEmail;
	/**
	 * Voice recording delivered by CardRecordDialog.onOkForFile. When it is non-null and exists
	 * after a card image upload, requestCardSoundAdd attaches it before the card is shared.
	 */
	private File mSoundFile;
	private MakeDrawingActivity mMakeDrawingActivity;
	/* stroke width */
	private int iProgress;
	/**
	 * Seek positions 0 to 100 for pen and eraser. goPen, goStrokeWidth and the eraser button turn
	 * them into a width with progress / 100 * (stroke_width_max - 2) + 2 for the preview view.
	 */
	private int iProgressEraser;
	/* color */
	private int iSelectColor;
	/**
	 * PNG bytes of the flattened canvas. uploadImage fills it for modes 6, 7 and 10,
	 * savedImageForError also fills it, and requestCardImageUpload and requestMessageUpload send
	 * it.
	 */
	private byte[] mByteArray;
	private boolean isCompleteUpload = false;
	/**
	 * Set true when a trace finishes while undo is enabled, and set false when DrawingView reports
	 * that undo has become impossible.
	 */
	private boolean isUploadVisible = false;
	/**
	 * Sent as consentType in mode 3 uploads.
	 */
	private int iType= 0;
	private float fCircle = 0;
	/**
	 * 1-based step of the running trace. changeTrace shows the TraceImage whose number is
	 * iTracePosition - 1, and a value above iTraceTotal ends the trace; initTrace resets it to 1.
	 */
	private int iTracePosition = 1;
	private int iTraceTotal = 0;
	/**
	 * Download attempt counter shared by every traceImagesDownload thread of one trace pick. The
	 * trace grid click resets it to 0 before it starts the threads.
	 */
	private int iFailedCount = 0;
	/**
	 * True when the current template came from the adapter in card mode. goUpload and uploadImage
	 * then take the card route even outside modes 6 and 7; confirming erase-all clears it.
	 */
	private boolean bIsSelectedCard = false;

	// Card
	//서브갤러리
	private String sSelectedCardSub;

	// Setting
	private boolean bIsDefaultPenSound = false;

	// background
	private int backgroundImagePositionDefault = 1;
	// For contest setting
	private ContestBackgroundImageInfo mContestBackgroundImageInfo;

	private OnMakeDrawingFragmentListener mListener = null;

	/**
	 * Alignment position of the current contest or toon background. setContestTemplate and
	 * setToonContestTemplate set it before drawing through setmIVdrawBackImageForContest.
	 */
	private int iPosition = 1;

	// user status
	private String sName = null;
	/**
	 * Event-entry details from ExhibitionEventRegisterDialog. Modes 3 and 15 serialise them with
	 * Gson into the upload item's phone field, and group is included only when non-empty.
	 */
	private String sPhone = null;
	private String sEmail = null;
	private String sGroup = null;

	// For company event
	private int iToonType = 0;

	// mozbi
	private int iMozbiIndex = 0;
	// Mozbi
	private MozbiiBleWrapper mMozbiiBleWrapper;
	/**
	 * Counts Mozbii colour-array callbacks so that only every fourth one is applied. bIsMozbiColor
	 * marks that the current colour came from the device, which makes the next crayon pick show
	 * the plain rainbow tab.
	 */
	private int iArrayChangeCount = 0;
	private boolean bIsMozbiColor = false;

	// drawing save upload
	private int drawingSaveUploadIndex = 0;
	/**
	 * isDrawingSaveUploadSelected lets onScroll page while the uploaded-images list is open.
	 * isDrawingSaveUploadLoading stops overlapping page requests. isDrawingSaveUploadLoadMore
	 * turns false once a page comes back empty.
	 */
	private boolean isDrawingSaveUploadSelected = false;
	private boolean isDrawingSaveUploadLoading = false;
	private boolean isDrawingSaveUploadLoadMore = true;

	/**
	 * MemberVariables.
	 */
	private View mView;
	private DrawingSaveManager mDrawingSaveManager;
	// 드로잉 백업
	private DrawingSaveBackup drawingSaveBackup;
	private DrawingSaveAdapter mDrawingSaveAdapter;
	/**
	 * Writes the final canvas to a local file in uploadImage. Its getPath() is the image path that
	 * requestUploadDrawing puts into the queued upload item.
	 */
	private DrawingSaveUpload drawingSaveUpload = new DrawingSaveUpload();
	private Card mCard;

	/* crayon selector*/
	/** Manager - 크레용 선택 관리자 */
	private CrayonSelector mCrayonSelector;
	private CrayonFavorit mCrayonFavorit;
	/**
	 * 그리기 그림판 변수
	 **/
	/** View - 그리기 영역 */
	private DrawingView mDrawingView;
	/* for trace mode */
	private ArrayList<TraceImage> mTraceList;
	/* sub adapter */
	private SketchSubAdapter mSketchSubAdapter;
	/* selector adapter */
	// adapter
	private SketchSelectorAdapter mSketchSelectorAdapter;
	private TraceSubAdapter mTraceSubAdapter;
	private TraceSelectorAdapter mTraceSelectorAdapter;
	private VerticalSeekBar mVSBstrokeWidth;
	// 지우개 굵기
	private VerticalSeekBar mVSBstrokeWidthEraser;
	// stroke Width
	private StrokeWidthView mStrokeWidthView;
	/* adapters for country menu */
	private CountryAdapter mCountryAdapter;
	private TranslateAnimation mToolAnimation;
	private TranslateAnimation mBackAnimation;
	private TranslateAnimation mToolStateAnimation;
	private TranslateAnimation mUploadAnitmaion;
	/**
	 * Local path of the sound being fetched or played. setBGM and setSound overwrite it before
	 * downloadFile writes there, and playSound and playBGM read it, so whichever setter ran last
	 * decides where a finishing download lands.
	 */
	private String mOutputPath;
	/** Manager - 터치를 이용한 Pinch 및 Move 적용을 위해 사용 */
	private TouchManagerAttacher touchManager;

	// 크레용 즐겨찾기
	private View mColorFavoritView;
	private View mColorSelectorView;
	/**
	 * Crayon view whose colour is current, or the selector's rainbow button after a picker or
	 * favourite colour. goPen and hideColorPicker use it to re-select that crayon or to keep the
	 * rainbow tab.
	 */
	private View mLastSelectedColor;
	/** 색선 및 관련 변수 */
	private ColorPicker mColorWheelPicker;
	private OpacityBar mOpacityBar;
	private SVBar mSVbar;
	// progressCircle
	private ProgressIndicator mPIcircle;

	// View
	private View mGVloading;
	// tab 선택
	/* selector */
	/** View - 크레용 그리드뷰 어답터  */
	private GridView mGVselector;
	/** View - 드로잉 저장 그리드 뷰 */
	private GridView mGVselectorDrawingSave;
	/**
	 * Footer shown under the saved-drawing grid while a second or later page of uploaded images
	 * loads.
	 */
	private View mGVselectorDrawingSaveFooter;
	/** View - 트레이스 그리드 뷰 어답터 */
	private GridView mGVselectorTrace;
	// sub Contry
	/** View - 국가별 선택 가로 리스트 뷰 */
	private HorizontalListView mHLVcountry;
	// drawingTabLayout
	/* horizontal list view for sub menu */
	/** View - 크레용 하단 가로 리스트 뷰 어답터 (전체 선탣 가능한 스티커, 동물, 탈것... 뷰 ) */
	private HorizontalListView mHLVsub;
	/** View - 크레용 하단 가로 리스트 서브 뷰 (현재 아답터에 어떤 타입이 들어가 있는지 뷰, 모두/제목...) */
	private LinearLayout mHLVsubLayout;
	/** View - 트레이스 하단 가로 리스트 뷰 어답터 */
	private HorizontalListView mHLVsubTrace;

	/**
	 * 뒤로 가기 변수
	 **/
	/* main menu controller */
	/** View - 상단 백 버튼 */
	private ImageButton mIBback;
	private ImageButton mIBbackground;
	// 펜
	/** View - 레인보우 (컬러피커) 버튼 */
	private ImageButton mIBcolorRainbow;
	private ImageButton mIBcoloring;
	private ImageButton mIBcountry;
	private ImageButton mIBdrawingSave;
	// drawingUploadTab
	private ImageView mIBdrawingSaved;
	// View
	private ImageView mIBdrawingSavedTab;
	private ImageView mIBdrawingUploaded;
	private ImageView mIBdrawingUploadedTab;
	private ImageButton mIBeraseAll;
	/** View - 자유그리기 */
	private ImageButton mIBeraser;
	// 지우개
	/* sub menu controller */
	private ImageButton mIBeraserStroke;
	private ImageButton mIBhowto;
	// sub button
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
	//  카메라, 줌 레이아웃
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
	// sketch open
	private ImageView mIVsketchOpen;
	private ImageView mIVstrokeIndicator;
	private ImageView mIVtoolStateChange;

	// 컬러판
	private LinearLayout mLLbackDark;
	private LinearLayout mLLbackLock;
	/** View - 전체 컨테이너 레이아웃  */
	private LinearLayout mLLbottom;
	private LinearLayout mLLcolorPicker;
	private LinearLayout mLLcolorRainbow;
	private LinearLayout mLLcoloring;
	private LinearLayout mLLdrawingSave;
	private LinearLayout mLLdrawingSaveLayout;
	private LinearLayout mLLimagine;
	// noContent
	private LinearLayout mLLnoContent;
	private LinearLayout mLLsketcOpen;
	private LinearLayout mLLsketch;
	/* commons layout */
	private LinearLayout mLLsketchBackDark;
	private LinearLayout mLLstateChange;
	private LinearLayout mLLsubCountry;
	/** View - 크레용 하단 버튼 */
	private LinearLayout mLLsubCrayon;
	private LinearLayout mLLsubEraser;
	private LinearLayout mLLsubMessage;
	private LinearLayout mLLsubPen;
	private LinearLayout mLLsubSketch;
	private LinearLayout mLLsubTrace;
	private LinearLayout mLLtool;
	private LinearLayout mLlZoom;

	/* ui */
	private RelativeLayout mRLdraw;
	private RelativeLayout mRLdrawTop;
	/** View - 스케치 ui 영역  */
	private RelativeLayout mRLsketch;
	private RelativeLayout mRLsketchBottom;
	private RelativeLayout mRLstroke;
	// example Tab
	private RelativeLayout mRLtrace;

	// Shows the tool bars again and starts their animations
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			// Runs when startHandler's delayed message arrives. The back button, tool handle and
			// bottom bar become visible and then slide in, and each slide locks the tools through
			// toolLock until it ends.
			mIBback.setVisibility(View.VISIBLE);
			mIVtoolStateChange.setVisibility(View.VISIBLE);
			mLLbottom.setVisibility(View.VISIBLE);
			showToolAnimation();
			showToolStateAnimation();
		}
	};

	// Hides the color picker and applies the selected color to the tabs
	// 드로잉 뷰 컬러 피커 핸들러
	Handler mColorPickerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			// Runs when the message from selectPickerColor arrives 400 ms later. It closes the
			// picker and paints the rainbow tab in state 2 with iSelectColor, so the tab shows the
			// picked colour as selected.
			setVisibleColorPicker(false);
			setTabRainColor(RAINBOW_TYPE_COLOR, iSelectColor);
		}
	};

	/**
	 * Factory for contest drawing with a chosen background. onCreate reads these keys, and a
	 * non-null ContestBackgroundImage makes setDefault draw that image instead of asking the
	 * contest service for templates.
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
	 * Contest factory without a background. setDefault then calls requestContestTemplate when the
	 * contest is non-null, and a null contest keys the backup by mode instead of by contest.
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
	 * Toon factory. ToonPk and ToonPosition go into the mode 12 and 13 upload items, and
	 * ToonModifyImagePath is the panel that mode 13 preloads. No contest keys are written, so
	 * iContestPK reads as 0.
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
	 * Toon-contest factory. When toon is non-null, onCreate replaces iContestPK with toon.toonPk,
	 * so the contestPk given here is kept only when toon is null.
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
		// Back from the chooser opened by showSketchShareDialog. The selected sub-list of the
		// trace or sketch adapter is marked shared, which lets its items be picked, and changeOpen
		// refreshes the open-sketch indicators.
		if (requestCode == SHARE_REQUEST)
		{
			if (sRequestTheme.equals(REQUEST_TRACE))
				mTraceSubAdapter.setShareForSelected();
			else
				mSketchSubAdapter.setShareForSelected();
			
			setShareDatas();
			changeOpen();
		}
		else if (requestCode == CARD_REQUEST)
		{
			// Back from the chooser opened by sendIntentCard. resultCode is not checked, so the
			// card is sent to the server whenever the chooser closes. The completion dialog then
			// finishes the activity on dismiss.
			requestSendCard();

			// show Card Completed Dialog
			CardCompletedDialog cardCompletedDialog = new CardCompletedDialog();
			cardCompletedDialog.show(mMakeDrawingActivity.getFragmentManager(), "cardCompletedDialog");

			cardCompletedDialog.setOnCardCompletedistener(new CardCompletedDialog.OnCardCompletedistener() {

				@Override
				public void onDisMiss()
				{
					Intent data = new Intent();
					// Only card modes 6 and 7 report CARD_REQUEST to the caller; every mode
					// finishes the activity when the dialog is dismissed.
					if (iDrawingMode == 6 || iDrawingMode == 7)
						mMakeDrawingActivity.setResult(CARD_REQUEST, data);
					mMakeDrawingActivity.finish();
				}
			});
		}
		else if (requestCode == PICK_FROM_CAMERA)
		{
			// A cancelled camera activity leaves the canvas as it was. The extras are read only
			// after RESULT_OK, and a missing path does nothing.
			if (resultCode != Activity.RESULT_OK) return;

			String filePath = data.getExtras().getString("RESULT_DATA_FILE");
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
		// The toast is posted through runOnUiThread so it is shown on the UI thread whatever
		// thread delivers the callback. With no activity it is skipped.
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
		// Scanning restarts after a disconnect so the device can reconnect while the fragment
		// still holds a wrapper; after destroyMozbi the wrapper is null and nothing restarts.
		if (mMozbiiBleWrapper != null)
		{
			mMozbiiBleWrapper.startScanning();
		}
	}

	@Override
	public void onMozbiiColorArrayChanged(final int[] colors)
	{
		// Trace: the first three calls only raise the counter; the fourth pushes it to 4, resets
		// it to 0 and applies the array. Three of every four array reports are therefore dropped.
		iArrayChangeCount++;
		if (iArrayChangeCount > 3)
		{
			iArrayChangeCount = 0;

			getAvailableActivity(new GetActvitiyFragment.ActivityEnabledListener() {
				@Override
				public void onActivityEnabled(final Activity activity)
				{
					// Colour changes are applied only while the activity reports itself active;
					// the UI work runs through runOnUiThread.
					if (((MakeDrawingActivity) activity).getActive())
					{
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								// The array is kept in a static field so that
								// onMozbiiColorIndexChanged can look colours up later. An index
								// outside the array leaves the colour as it was.
								mColorArrays = colors;
								if (mColorArrays != null && iMozbiIndex < mColorArrays.length)
								{
									iSelectColor = mColorArrays[iMozbiIndex];

								/* Sound Effector. */
									Sound.getInstance().loadPlaySFX(R.raw.navigatecolor);

									setDrawingColor(iSelectColor);
									setTabRainColor(RAINBOW_TYPE_COLOR, iSelectColor);

									// The selector is told with a null view and the pen opens
									// without a crayon sound. The selector scrolls to its start,
									// and bIsMozbiColor makes the next crayon pick reset the
									// rainbow tab to plain.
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
	public void onMozbiiColorIndexChanged(final int index)
	{
		// A repeated index is ignored. A new one is stored before the UI work is posted, so the
		// runnable reads the newest index when it runs.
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
								// Nothing is applied until an array has arrived through
								// onMozbiiColorArrayChanged, or when the reported index is beyond
								// that array.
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
	 * Callback interface for the host, registered through setOnMakeDrawingFragmentListener and
	 * held in mListener.
	 */
	public interface OnMakeDrawingFragmentListener
	{
		public void onNetworkReceiver(boolean isReceive);
	}

	public void setOnMakeDrawingFragmentListener(OnMakeDrawingFragmentListener l)
	{
		mListener = l;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first and then overwritten from savedInstanceState on recreation. A
        // key that is missing reads as 0 or null, so factories that omit contest keys leave
        // mContest null and iContestPK 0 at this point.
        if (getArguments() != null) {
            iDrawingMode = getArguments().getInt("DrawingMode");
            mContest = (ContestV3) getArguments().getSerializable("Contest");
            iUserPk = getArguments().getInt("userPk");
            mContestBackgroundImageInfo = (ContestBackgroundImageInfo) getArguments().getSerializable("ContestBackgroundImage");
            iToonPk = getArguments().getInt("ToonPk");
            iToonPosition = getArguments().getInt("ToonPosition");
            sToonModifyImage = getArguments().getString("ToonModifyImagePath");
            iContestPK = getArguments().getInt("ContestPK");
            mToon = (ToonContestList)getArguments().getSerializable("ToonContest");

        }

        // 다시 생성된 경우 저장된 값을 복원한다
        if (savedInstanceState != null) {
            iDrawingMode = savedInstanceState.getInt("DrawingMode");
            mContest = (ContestV3) savedInstanceState
                    .getSerializable("Contest");
            iUserPk = savedInstanceState
                    .getInt("userPk");
            mContestBackgroundImageInfo = (ContestBackgroundImageInfo) savedInstanceState
                    .getSerializable("ContestBackgroundImage");
            iToonPk = savedInstanceState.getInt("ToonPk");
            iToonPosition = savedInstanceState.getInt("ToonPosition");
            sToonModifyImage = savedInstanceState.getString("ToonModifyImagePath");
            iContestPK = savedInstanceState.getInt("ContestPK");
            mToon = (ToonContestList)savedInstanceState.getSerializable("ToonContest");
        }

        // Derived values are set after both sources have been read. A contest supplies its key and
        // its email rule; a toon contest, checked second, overrides iContestPK with its toonPk and
        // sets the sponsor type that checkEmail tests.
        if(mContest != null) {
            iContestPK = mContest.contestPk;
            iNeedEmail = mContest.needEmail;
        }
        if(mToon != null) {
            iToonType = mToon.sponsor.type;
            iContestPK = mToon.toonPk;
        }

        // The host must be a MakeDrawingActivity; the cast throws for any other activity, and the
        // many null checks on this field only cover the case where there is no activity.
        mMakeDrawingActivity = (MakeDrawingActivity) getActivity();

        // The image loader is initialised on demand because the sketch, contest and saved-drawing
        // paths all load through ImageLoader.getInstance().
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderManager.getInstance().imageLoaderInit();
        }

        mDrawingSaveManager = new DrawingSaveManager();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores what onCreate restores. ContestPK and ContestBackgroundImage are not written, so
        // after recreation the background info is null, iContestPK comes from mContest or mToon,
        // and setDefault takes the template-request path.
        super.onSaveInstanceState(outState);
        outState.putInt("DrawingMode", iDrawingMode);
        if(iUserPk > 0) {
            outState.putInt("userPk", iUserPk);
        }
        outState.putSerializable("Contest", mContest);
        outState.putSerializable("ToonContest", mToon);
        outState.putInt("ToonPk", iToonPk);
        outState.putInt("ToonPosition", iToonPosition);
        outState.putString("ToonModifyImagePath", sToonModifyImage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_make_drawing, container, false);

        // Order matters: views are found before the backup loads into them, listeners are attached
        // before setDefault calls setProgress and onCrayonSelected, adapters exist before
        // setDefault fills them, and the touch manager is attached last, which is why code reached
        // from setDefault checks touchManager for null.
        addViews();

        enableDrawingCache();

        setDrawingSaveBackup(mContest);

        loadDrawingBackup(drawingSaveBackup);

        addViewsEventListener();

        setAdapters();
        setDefault();

        drawingViewEventListener();

        setTracker();

        attachTouchManager();

        return mView;
    }

    private void setTracker() {
        // Sends a screen event only while the fragment is attached to its activity.
        if (mMakeDrawingActivity != null) {
            ((MyApplication)mMakeDrawingActivity.getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_make_drawing));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels the delayed disconnect posted by onPause, so returning within five minutes keeps
        // the Mozbii link. setMozbi is limited to JELLY_BEAN_MR2 and later, the same guard used by
        // onPause and destroyMozbi.
        if (mIBback != null) {
            mIBback.removeCallbacks(mDestroyMozbiRunnable);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setMozbi();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Held in a field so that onResume can remove exactly the instance that onPause posted.
     */
    private final Runnable mDestroyMozbiRunnable = new Runnable() {
        @Override
        public void run() {
            destroyMozbi();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Posts the disconnect on a view 300000 ms (five minutes) ahead; onResume removes it,
            // so only a pause longer than that drops the device.
            if (mIBback != null) {
                // 일정 시간 후 Mozbii 연결 해제
                mIBback.postDelayed(mDestroyMozbiRunnable, 300000L);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnects at once, whether or not a delayed disconnect is still pending.
        destroyMozbi();

    }

    /**
     * Disconnects when connected, stops scanning and drops the wrapper, so the next setMozbi
     * builds and initialises a fresh one. Below JELLY_BEAN_MR2 nothing happens.
     */
    private void destroyMozbi() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if(mMozbiiBleWrapper != null) {
                if(mMozbiiBleWrapper.isConnected()) {
                    mMozbiiBleWrapper.disconnect();
                }
                mMozbiiBleWrapper.stopScanning();
                mMozbiiBleWrapper = null;
            }
        }
    }

    /**
     * Binds the view fields from the inflated layout and must run before anything touches them.
     * The two helper calls inflate the crayon selector and favourite layouts into mLLsubPen and
     * mLLsubCrayon, so those two panels must be found first.
     */
    private void addViews() {
        // 그림판 -----------------------------------------------------------------------

        mDrawingView = (DrawingView) mView.findViewById(R.id.drawing_view);
        mRLdraw = (RelativeLayout) mView.findViewById(R.id.rl_draw);
        mRLdrawTop = (RelativeLayout) mView.findViewById(R.id.rl_draw_top);
        mIVdrawBack = (ImageView) mView.findViewById(R.id.iv_draw_back);
        mIVdrawTop = (ImageView) mView.findViewById(R.id.iv_draw_top);

        // 그리기 판 -----------------------------------------------
        mIBback = (ImageButton) mView.findViewById(R.id.ib_back);

        // 하단 부분 -----------------------------------------------
        mLLbottom = (LinearLayout) mView.findViewById(R.id.ll_bottom);
        mIVtoolStateChange = (ImageView) mView.findViewById(R.id.iv_tool_state_change);

        // 하단 좌 -----------------------------------------------
        mLLtool = (LinearLayout) mView.findViewById(R.id.ll_tool);
        mLLstateChange = (LinearLayout) mView.findViewById(R.id.ll_tool_state_left);

        // 펜, 지우기, 배경색
        mIBpen = (ImageButton) mView.findViewById(R.id.ib_pen);
        mIBeraser = (ImageButton) mView.findViewById(R.id.ib_eraser);
        mIBcountry = (ImageButton) mView.findViewById(R.id.ib_stroke_width);
        mIBbackground = (ImageButton) mView.findViewById(R.id.ib_background);

        // tool 별 동적 변화 부분 -----------------------------------------------
        mLLsubPen = (LinearLayout) mView.findViewById(R.id.ll_sub_pen);
        mLLsubEraser = (LinearLayout) mView.findViewById(R.id.ll_sub_eraser);
        mLLsubCountry = (LinearLayout) mView.findViewById(R.id.ll_sub_country);
        mLLsubSketch = (LinearLayout) mView.findViewById(R.id.ll_sub_sketch);
        mLLsubMessage = (LinearLayout) mView.findViewById(R.id.ll_sub_sketch_message);
        mLLsubCrayon = (LinearLayout) mView.findViewById(R.id.ll_sub_crayon);

        // 크레용 선택 부분
        addColorSelectorLayoutViews();

        // 즐겨 찾기 크레용 부분
        addColorFavoritLayoutViews();

        // 지우개 부분 표시 부분 -----------------------------------------------
        mIBeraserStroke = (ImageButton) mView.findViewById(R.id.ib_eraser_stroke);
        mIBundo = (ImageButton) mView.findViewById(R.id.ib_undo);
        mIBredo = (ImageButton) mView.findViewById(R.id.ib_redo);
        mIBeraseAll = (ImageButton) mView.findViewById(R.id.ib_erase_all);
        mIBpinchzoomErase = (ImageButton) mView.findViewById(R.id.ib_pinchzoom);

        // 펜 선 길이 설정
        mVSBstrokeWidth = (VerticalSeekBar) mView.findViewById(R.id.vsb_stroke_pen);
        mVSBstrokeWidthEraser = (VerticalSeekBar) mView.findViewById(R.id.vsb_stroke_eraser);

        // 펜 판 ------------------------------------------------------------------------
        mLLbackDark = (LinearLayout) mView.findViewById(R.id.ll_back_dark);
        mLLcolorPicker = (LinearLayout) mView.findViewById(R.id.ll_color_picker);

        // 잠그기 화면
        mLLbackLock = (LinearLayout) mView.findViewById(R.id.ll_back_lock);

        // 스케치 올리기
        mLLsketch = (LinearLayout) mView.findViewById(R.id.ll_sketch);
        mRLsketch = (RelativeLayout) mView.findViewById(R.id.rl_sketch);
        mLLsketchBackDark = (LinearLayout) mView.findViewById(R.id.ll_sketch_back_dark);
        mIBsketchDelete = (ImageButton) mView.findViewById(R.id.ib_delete);
        mIBsketchOk = (ImageButton) mView.findViewById(R.id.ib_ok);

        // color picker
        mColorWheelPicker = (ColorPicker) mView.findViewById(R.id.colorpicker);
        mSVbar = (SVBar) mView.findViewById(R.id.svbar);
        mOpacityBar = (OpacityBar) mView.findViewById(R.id.opacitybar);

        mIVpickerOk = (ImageView) mView.findViewById(R.id.iv_picker_ok);

        // 그레용 상자 선택
        mLLnoContent = (LinearLayout) mView.findViewById(R.id.gv_selector_no_content);
        mGVselector = (GridView) mView.findViewById(R.id.gv_selector);
        mGVselectorTrace = (GridView) mView.findViewById(R.id.gv_selector_trace);
        mGVselectorDrawingSave = (GridView) mView.findViewById(R.id.gv_selector_drawing_save);
        mGVselectorDrawingSaveFooter = mView.findViewById(R.id.gv_selector_drawing_save_footer);
        mGVloading = mView.findViewById(R.id.gv_loading);

        // 펜 굵기 조절
        mStrokeWidthView = (StrokeWidthView) mView.findViewById(R.id.stroke_width_view);
        mRLstroke = (RelativeLayout) mView.findViewById(R.id.rl_storke);
        mIVstrokeIndicator = (ImageView) mView.findViewById(R.id.iv_stroke_indicator);

        // sub Tab
        mHLVsub = (HorizontalListView) mView.findViewById(R.id.hlv);
        mHLVsubLayout = (LinearLayout) mView.findViewById(R.id.hlv_layout);
        mLLdrawingSaveLayout = (LinearLayout) mView.findViewById(R.id.drawing_save_layout);
        mHLVsubTrace = (HorizontalListView) mView.findViewById(R.id.hlv_trace);

        // sub Drawing Uploaded Tab
        mIBdrawingSaved = (ImageView) mView.findViewById(R.id.ib_saved);
        mIBdrawingSavedTab = (ImageView) mView.findViewById(R.id.ib_saved_tab);
        mIBdrawingUploaded = (ImageView) mView.findViewById(R.id.ib_uploaded);
        mIBdrawingUploadedTab = (ImageView) mView.findViewById(R.id.ib_uploaded_tab);

        // sketch 열려 있는 버튼
        mIVsketchOpen = (ImageView) mView.findViewById(R.id.iv_sketch_open);
        mLLsketcOpen = (LinearLayout) mView.findViewById(R.id.ll_sketch_open);

        // progressBar
        mPIcircle = (ProgressIndicator) mView.findViewById(R.id.pi_circle);

        // trace Example
        mRLtrace = (RelativeLayout) mView.findViewById(R.id.rl_trace);

        // sub Button
        mIBimagine = (ImageButton) mView.findViewById(R.id.ib_sub_imagine);
        mIBtrace = (ImageButton) mView.findViewById(R.id.ib_sub_trace);
        mIBcoloring = (ImageButton) mView.findViewById(R.id.ib_sub_coloring);
        mIBhowto = (ImageButton) mView.findViewById(R.id.ib_sub_howto_reply);
        mIBtheme = (ImageButton) mView.findViewById(R.id.ib_sub_theme_reply);
        mIBdrawingSave = (ImageButton) mView.findViewById(R.id.ib_sub_drawingsave);
        mLLimagine = (LinearLayout) mView.findViewById(R.id.ll_sub_imagine);
        mLLsubTrace = (LinearLayout) mView.findViewById(R.id.ll_sub_trace);
        mLLcoloring = (LinearLayout) mView.findViewById(R.id.ll_sub_coloring);
        mLLdrawingSave = (LinearLayout) mView.findViewById(R.id.ll_sub_drawingsave);
        mIVselectImagine = (ImageView) mView.findViewById(R.id.iv_select_imagine);
        mIVselectColoring = (ImageView) mView.findViewById(R.id.iv_select_coloring);
        mIVselectTrace = (ImageView) mView.findViewById(R.id.iv_select_trace);
        mIVselectDrawingSave = (ImageView) mView.findViewById(R.id.iv_select_drawingsave);

        // sub Contry 클릭
        mHLVcountry = (HorizontalListView) mView.findViewById(R.id.hlv_country);

        // sketch 하단 레이아웃
        mRLsketchBottom = (RelativeLayout) mView.findViewById(R.id.rl_sketch_bottom);

        // 카메라 레이아웃 - 카메라 버튼 , zoom In / Out 버튼
        mIbCamera = (ImageButton) mView.findViewById(R.id.ib_camera);
        mLlZoom = (LinearLayout) mView.findViewById(R.id.zoom_layout);
        mIbZoomOut = (ImageButton) mView.findViewById(R.id.ib_zoom_out);
        mIbZoomIn = (ImageButton) mView.findViewById(R.id.ib_zoom_in);

    }

    /**
     * Creates, initialises and starts scanning once; an existing wrapper is reused untouched. A
     * scan failure is sent to Crashlytics when Fabric is initialised and leaves the wrapper in
     * place without scanning.
     */
    private void setMozbi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if(mMakeDrawingActivity != null) {
                if (mMozbiiBleWrapper == null) {
                    mMozbiiBleWrapper = new MozbiiBleWrapper(mMakeDrawingActivity, this);
                    if (mMozbiiBleWrapper != null) {
                        mMozbiiBleWrapper.initialize();
                        try {
                            mMozbiiBleWrapper.startScanning();
                        } catch (Exception e) {
                            if(Fabric.isInitialized()) {
                                Crashlytics.logException(e);
                            }
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Enables high-quality drawing caches on the draw area, top container and both image layers,
     * the four views that getDrawingCache flattens for saving, uploading and backups.
     */
    private void enableDrawingCache() {
        mRLdraw.setDrawingCacheEnabled(true);
        mRLdrawTop.setDrawingCacheEnabled(true);
        mIVdrawBack.setDrawingCacheEnabled(true);
        mIVdrawTop.setDrawingCacheEnabled(true);

        mRLdraw.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mRLdrawTop.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mIVdrawBack.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mIVdrawTop.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }

    // 캐시를 얻지 못하면 백업 비트맵, 그마저 없으면 빈 비트맵을 돌려준다
    private Bitmap getDrawingCache(View view) {
        Bitmap bitmap;
        try {
            // Destroying the cache first forces getDrawingCache to render again, so the bitmap
            // shows the current content rather than an older cached frame.
            view.destroyDrawingCache();
            bitmap = view.getDrawingCache();
            if(bitmap == null)
                throw new NullPointerException("DrawingCache is null");

        } catch(Exception e) {
            // A null cache is thrown so that null and other failures share one fallback: the back
            // and top layers use their backup bitmaps, and anything still missing gets the 1x1
            // bitmap from createBitmapViewSize, so this method does not return null.
            bitmap = null;
            if(view == mIVdrawBack) {
                bitmap = drawingSaveBackup.getBackBackupBitmap();
            } else if(view == mIVdrawTop) {
                bitmap = drawingSaveBackup.getTopBackupBitmap();
            }

            if(bitmap == null)
                bitmap = createBitmapViewSize(view);
        }

        return bitmap;
    }

    /**
     * Ignores the view and returns a new 1x1 ARGB_8888 bitmap as the last fallback for a failed
     * capture.
     */
    private Bitmap createBitmapViewSize(View view) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    /**
     * Inflates the crayon selector, wraps it in a CrayonSelector and adds it to the pen panel. The
     * rainbow, stroke and pinch-zoom buttons are looked up inside this inflated layout, not in the
     * fragment view.
     */
    private void addColorSelectorLayoutViews() {
        mColorSelectorView = LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_color_selector, null);
        mCrayonSelector = new CrayonSelector(mColorSelectorView);
        mLLsubPen.addView(mColorSelectorView, mLLsubPen.getLayoutParams());

        mLLcolorRainbow = (LinearLayout) mColorSelectorView.findViewById(R.id.ll_crayon_rainbow);
        mIBcolorRainbow = (ImageButton) mColorSelectorView.findViewById(R.id.ib_crayon_00_rainbow);
        mIBstrokeWidth = (ImageButton) mColorSelectorView.findViewById(R.id.ib_crayon_stroke);
        mIBpinchzoomTool = (ImageButton) mColorSelectorView.findViewById(R.id.ib_pinchzoom_mode);
    }

    /**
     * Inflates the favourite-crayon strip and adds it to mLLsubCrayon, which the rainbow button
     * shows next to the colour picker.
     */
    private void addColorFavoritLayoutViews() {
        mColorFavoritView = LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_color_favorit, null);
        mCrayonFavorit = new CrayonFavorit(mColorFavoritView, false);
        mLLsubCrayon.addView(mColorFavoritView, mLLsubCrayon.getLayoutParams());
    }


    /**
     * 이벤트 연결
     */
    private void addViewsEventListener() {
        mIBback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBeforeBack();
            }
        });

        // The handle and the left strip both toggle the tool panel with its open or close sound.
        mIVtoolStateChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeToolState(true);
            }
        });

        mLLstateChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeToolState(true);
            }
        });

        /** 메인 메뉴 연결 **/
        mIBpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true plays the pen sound, or re-selects the last crayon with its sound when the
                // rainbow tab is not in a default-pen state.
                goPen(true);

                if(mMakeDrawingActivity != null)
                {
                    ((MyApplication)mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_pen_tool),
                            MyApplication.getContext().getString(R.string.log_pen_crayon),
                            null, null);
                }
            }
        });

        mIBeraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every sub-panel is hidden first so the eraser panel is the only one left open,
                // and the eraser icon switches to its _tab state.
                hideAllSubControll();

                mIBeraser.setImageResource(R.drawable.md_btn_drawing_tool_eraser_tab);

                mLLsubEraser.setVisibility(View.VISIBLE);
                // Eraser mode paints white with DrawingView's sub-eraser flag set and undo/redo
                // mode off.
                setSubEraserMode();

                // stroke 컨트롤
                float f = (iProgressEraser / 100.0f) * (MyApplication.getContext().getResources().getInteger(R.integer.stroke_width_max) - 2) + 2;
                mStrokeWidthView.setStrokeWidth((int) f);
                mRLstroke.setVisibility(View.VISIBLE);

                // setSubEraserMode has just set the flag, so the eraser icon is chosen here; the
                // crayon branch is kept for symmetry with goPen.
                if(mDrawingView.getIsSubEraserMode()) {
                    mIVstrokeIndicator.setBackgroundResource(R.drawable.md_btn_drawing_tool_eraser);
                } else {
                    mIVstrokeIndicator.setBackgroundResource(R.drawable.md_btn_drawing_tool_crayon);
                }

                mIVstrokeIndicator.setVisibility(View.VISIBLE);
                // The width preview hides 700 ms later through a posted runnable.
                goneStrokeWidthView(700);

                Sound.getInstance().loadPlaySFX(R.raw.eraser);

                if(mMakeDrawingActivity != null)
                {
                    ((MyApplication)mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_eraser_tool),
                            MyApplication.getContext().getString(R.string.log_touch),
                            null, null);
                }
            }
        });


        mIBcountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the language strip with the current flag in its _tab image. The adapter is
                // re-sorted around the selected key and the strip scrolls back to its start.
                hideAllSubControll();
                changeCountryImage(true);
                mLLsubCountry.setVisibility(View.VISIBLE);

                mCountryAdapter.sortForSelectedPK();

                mHLVcountry.scrollTo(0);

                if(mMakeDrawingActivity != null)
                {
                    ((MyApplication)mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_country),
                            MyApplication.getContext().getString(R.string.log_touch),
                            null, null);
                }
            }
        });

        mIBbackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Sound.getInstance().loadPlaySFX(R.raw.theme);

                // Card modes 6 and 7 open the card template picker at once and hide the pen width
                // bar; mode 10 shows the message panel; other modes show the theme panel with
                // imagine, trace, colouring and saved-drawing buttons.
                if(iDrawingMode == 6 || iDrawingMode == 7) {
                    mVSBstrokeWidth.setVisibility(View.GONE);
                    mIBbackground.setImageResource(R.drawable.md_btn_drawing_tool_card);

                    if(mSketchSelectorAdapter != null) {
                        mSketchSelectorAdapter.setSelectedPosition(-1);
                    }

                    goThemeBg();
                }
                else if(iDrawingMode == 10) {
                    hideAllSubControll();

                    mIBbackground.setImageResource(R.drawable.md_btn_drawing_tool_message_tab);
                    mLLsubSketch.setVisibility(View.GONE);
                    mLLsubMessage.setVisibility(View.VISIBLE);
                } else {
                    hideAllSubControll();
                    mIBbackground.setImageResource(R.drawable.md_btn_drawing_tool_theme_bg_tab);
                    mLLsubSketch.setVisibility(View.VISIBLE);
                    mLLsubMessage.setVisibility(View.GONE);
                }

                if(mMakeDrawingActivity != null)
                {
                    ((MyApplication)mMakeDrawingActivity.getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_drawing_background));
                }
            }
        });

        /** 지우개 서브 메뉴 연결 **/
        mIBeraserStroke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goStrokeWidth();
            }
        });

        mIBundo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undo and redo need redo/undo mode switched on first; setPanMode and
                // setSubEraserMode switch it off when drawing resumes.
                mDrawingView.setRedoUndoMode(true);
                mDrawingView.undo();
                mVSBstrokeWidthEraser.setVisibility(View.GONE);

                if(mMakeDrawingActivity != null)
                {
                    ((MyApplication)mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_eraser_tool),
                            MyApplication.getContext().getString(R.string.log_make_drawing_eraser_tool_undo),
                            null, null);
                }
            }
        });

        mIBredo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawingView.setRedoUndoMode(true);
                mDrawingView.redo();
                mVSBstrokeWidthEraser.setVisibility(View.GONE);
                if(mMakeDrawingActivity != null)
                {
                    ((MyApplication)mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_eraser_tool),
                            MyApplication.getContext().getString(R.string.log_make_drawing_eraser_tool_rendo),
                            null, null);
                }
            }
        });

        mIBeraseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mVSBstrokeWidthEraser.setVisibility(View.GONE);

                getAvailableActivity(new ActivityEnabledListener() {
                    @Override
                    public void onActivityEnabled(Activity activity) {
                        // The confirm dialog is added with commitAllowingStateLoss, so the
                        // transaction does not throw if the activity state has already been saved.
                        final CheckDialog dialog = CheckDialog.newInstance(0);

                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.add(dialog, "checkDialog");
                        ft.commitAllowingStateLoss();

                        dialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                            @Override
                            public void onOk() {
                                // Confirming clears strokes, both image layers and the trace, then
                                // reopens the pen panel with the current colour. bIsSelectedCard
                                // is cleared because the card template has been erased.
                                eraseAll();
                                hideAllSubControll();
                                mIBpen.setImageResource(R.drawable.md_btn_drawing_tool_crayon_tab);
                                mLLsubPen.setVisibility(View.VISIBLE);
                                setDrawingColor(iSelectColor);
                                mDrawingView.setIsSubEraserMode(false);
                                bIsSelectedCard = false;

                                Sound.getInstance().loadPlaySFX(R.raw.pageflip);

                                if(mMakeDrawingActivity != null)
                                {
                                    ((MyApplication)mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_eraser_tool),
                                            MyApplication.getContext().getString(R.string.log_make_drawing_eraser_tool_all),
                                            MyApplication.getContext().getString(R.string.log_make_drawing_eraser_tool_all_ok),
                                            null);
                                }
                            }

                            @Override
                            public void onCancel() {
                                if(mMakeDrawingActivity != null)
                                {
                                    ((MyApplication)mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_eraser_tool),
                                            MyApplication.getContext().getString(R.string.log_make_drawing_eraser_tool_all),
                                            MyApplication.getContext().getString(R.string.log_make_drawing_eraser_tool_all_cancel),
                                            null);
                                }
                            }
                        });
                    }
                });
            }
        });

        mVSBstrokeWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Maps progress 0 to 100 linearly onto 2 to stroke_width_max; with a max of 42,
                // progress 25 gives 0.25 * 40 + 2 = 12. The preview box is shown while the bar
                // moves.
                float f = (i / 100.0f) * (MyApplication.getContext().getResources().getInteger(R.integer.stroke_width_max) - 2) + 2;
                mDrawingView.setStrokeWidth(f);

                if(!mRLstroke.isShown()) {
                    mRLstroke.setVisibility(View.VISIBLE);
                }

                mStrokeWidthView.setStrokeWidth((int) f);

                // The first change after bIsFirst is set is silent; later ones compare with the
                // previous position and play the up or down seek sound.
                if(bIsFirst)
                {
                    bIsFirst = false;
                }
                else
                {
                    if (iProgress < i)
                    {
                        Music.getInstance().playBGM(Music.SEEKBAR_UP);
                    }
                    else
                    {
                        Music.getInstance().playBGM(Music.SEEKBAR_DOWN);
                    }
                }
                iProgress = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the bar stops the seek sound and hides the width preview a second
                // later.
                Music.getInstance().pauseMusic();
                goneStrokeWidthView();

                if(mMakeDrawingActivity != null)
                {
                    ((MyApplication)mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_stroke),
                            MyApplication.getContext().getString(R.string.log_make_drawing_strokeWidth),
                            MyApplication.getContext().getString(R.string.log_eraser),
                            null);
                }
            }
        });

        mVSBstrokeWidthEraser.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Same mapping as the pen bar, but it sets the eraser width and tracks
                // iProgressEraser and bIsFirstEraser.
                float f = (i / 100.0f) * (MyApplication.getContext().getResources().getInteger(R.integer.stroke_width_max) - 2) + 2;
                mDrawingView.setEraserStrokeWidth(f);

                if(!mRLstroke.isShown()) {
                    mRLstroke.setVisibility(View.VISIBLE);
                }

                mStrokeWidthView.setStrokeWidth((int)f);

                if(bIsFirstEraser)
                {
                    bIsFirstEraser = false;
                }
                else
                {
                    if (iProgressEraser < i)
                    {
                        Music.getInstance().playBGM(Music.SEEKBAR_UP);
                    }
                    else
                    {
                        Music.getInstance().playBGM(Music.SEEKBAR_DOWN);
                    }
                }
                iProgressEraser = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Music.getInstance().pauseMusic();
                goneStrokeWidthView();

                if(mMakeDrawingActivity != null)
                {
                    ((MyApplication)mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_stroke),
                            MyApplication.getContext().getString(R.string.log_make_drawing_strokeWidth),
                            MyApplication.getContext().getString(R.string.log_pen_crayon),
                            null);
                }
            }
        });

        addColorSelectorLayoutViewsEventListener();

        // color picker callbacks start
        mColorWheelPicker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // rgb changed.
                // hide after check box after touch picker
                if(mIVpickerOk != null) {
                    mIVpickerOk.setVisibility(View.GONE);
                }
            }
        });

        mColorWheelPicker.setOnColorSelectedListener (new ColorPicker.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                showPickerAni();
            }
        });
        // color picker callbacks end

        mIVpickerOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reacts only while the check is visible. The picked colour becomes current, is
                // added to the favourites, the favourite strip scrolls to slot 0, and
                // selectPickerColor finishes the change.
                if(mIVpickerOk.isShown()) {
                    iSelectColor = mColorWheelPicker.getColor();

                    if(mCrayonFavorit != null) {
                        Crayon crayon = new Crayon();
                        crayon.color = mColorWheelPicker.getColor();
                        mCrayonFavorit.addItem(crayon);
                    }

                    if(mCrayonFavorit != null) {
                        mCrayonFavorit.goPosition(0);
                    }

                    selectPickerColor();
                }
            }
        });

        // 도안 그리드 뷰
        mGVselector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Items in a sub-list that is not marked shared open the share dialog instead of
                // being selected; a shared sub-list selects the item and plays its sound.
                if(mSketchSubAdapter.getShareForSelected())
                {
                    sSelectedTheme = mSketchSelectorAdapter.mData.get(i).name;

                    // The selection is made only when both lists are loaded and the index is
                    // inside the item list.
                    if (mSketchSubAdapter.mData.size() > 0 &&
                            mSketchSelectorAdapter.mData.size() > 0 &&
                            i < mSketchSelectorAdapter.mData.size()){

                        mSketchSelectorAdapter.setSelectedPosition(i);

                        String path = mSketchSelectorAdapter.mData.get(i).sound;

                        // A sound path longer than 27 characters is treated as a remote file and
                        // fetched through setSound; shorter or null paths fall back to built-in
                        // sounds chosen by the selected sub-list's name.
                        if(path != null && path.length() > 27)
                        {
                            setSound(path);
                        }
                        else
                        {
                            if(mSketchSubAdapter.mData.get(mSketchSubAdapter.getSelectedPosition()).name.equalsIgnoreCase("색종이"))
                            {
                                // In the '색종이' sub-list the crayon sound for this item index plays
                                // in the selected language, or the default sketch sound when the
                                // index has none; with no language selected nothing plays.
                                int sound = mCrayonSelector.getSound(i);

                                if(mCountryAdapter.getSelectedPosition() != -1)
                                {
                                    if(sound > 0)
                                    {
                                        mCrayonSelector.playCrayonSound(mCountryAdapter.mData.get(mCountryAdapter.getSelectedPosition()).pk, sound);
                                    }
                                    else
                                    {
                                        Sound.getInstance().loadPlaySFX(R.raw.sketch_default);
                                    }
                                }
                            }
                            else if(mSketchSubAdapter.mData.get(mSketchSubAdapter.getSelectedPosition()).name.equalsIgnoreCase("크리스마스"))
                            {
                                Sound.getInstance().loadPlaySFX(R.raw.sketch_christmas);
                            }
                            else
                            {
                                Sound.getInstance().loadPlaySFX(R.raw.sketch_default);
                            }
                        }
                    }

                    setShareDatas();
                }
                else
                {
                    showSketchShareDialog();
                }

                if(mSketchSelectorAdapter != null) {
                    // Follows the adapter's card flag, which goThemeBg sets for modes 6 and 7, so
                    // a card template makes the later upload use the card service.
                    bIsSelectedCard = mSketchSelectorAdapter.getIsCard();
                }

                // All four theme markers are hidden and then the one matching sRequestTheme is
                // shown again.
                mIVselectImagine.setVisibility(View.INVISIBLE);
                mIVselectColoring.setVisibility(View.INVISIBLE);
                mIVselectTrace.setVisibility(View.INVISIBLE);
                mIVselectDrawingSave.setVisibility(View.INVISIBLE);

                if(sRequestTheme.equalsIgnoreCase("상상 테마")) {
                    mIVselectImagine.setVisibility(View.VISIBLE);
                } else if(sRequestTheme.equalsIgnoreCase("색칠 테마")) {
                    mIVselectColoring.setVisibility(View.VISIBLE);
                } else if(sRequestTheme.equalsIgnoreCase("따라그리기 테마")) {
                    mIVselectTrace.setVisibility(View.VISIBLE);
                } else if(sRequestTheme.equalsIgnoreCase("저장한 그림")) {
                    mIVselectDrawingSave.setVisibility(View.VISIBLE);
                }
            }
        });

        // 따라 그리기 그리드 뷰
        mGVselectorTrace.setOnItemClickListener(new OnItemOneClickListener() {
            @Override
            public void onItemOneClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(mTraceSubAdapter.getShareForSelected())
                {
                    sSelectedTrace = mTraceSelectorAdapter.mData.get(i).name;

                    if (mTraceSubAdapter.mData.size() > 0 &&
                            mTraceSelectorAdapter.mData.size() > 0 &&
                            i < mTraceSelectorAdapter.mData.size()){

                        mTraceSelectorAdapter.setSelectedPosition(i);
                    }

                    // Each trace item has imageCount frames that share its image name with a
                    // numeric extension: for 'cat.png' and 3 frames the URLs end in 'cat.0',
                    // 'cat.1' and 'cat.2'.
                    iTraceTotal = mTraceSelectorAdapter.mData.get(i).imageCount;
                    String fileName = mTraceSelectorAdapter.mData.get(i).image;

                    // A fresh frame list and failure counter for each pick. The download threads
                    // fill mTraceList in completion order, and the thread that completes the set
                    // dismisses the progress dialog.
                    mTraceList = new ArrayList<TraceImage>();
                    iFailedCount = 0;


                    final NetworkProcessingDialog networkProcessingDialog = NetworkProcessingDialog.newInstance(true);
                    networkProcessingDialog.show(getFragmentManager(), "networkProceesingDialog");

                    // 이미지 다운로드~
                    for(int j = 0; j < iTraceTotal; j++) {
                        String s = j + "";
                        traceImagesDownload(fileName.substring(0, fileName.lastIndexOf(".")) + "." + s, i);
                    }

                    setShareDatas();
                }
                else
                {
                    showSketchShareDialog();
                }

                mIVselectImagine.setVisibility(View.INVISIBLE);
                mIVselectColoring.setVisibility(View.INVISIBLE);
                mIVselectTrace.setVisibility(View.INVISIBLE);
                mIVselectDrawingSave.setVisibility(View.INVISIBLE);

                if(sRequestTheme.equalsIgnoreCase("상상 테마")) {
                    mIVselectImagine.setVisibility(View.VISIBLE);
                } else if(sRequestTheme.equalsIgnoreCase("색칠 테마")) {
                    mIVselectColoring.setVisibility(View.VISIBLE);
                } else if(sRequestTheme.equalsIgnoreCase("따라그리기 테마")) {
                    mIVselectTrace.setVisibility(View.VISIBLE);
                } else if(sRequestTheme.equalsIgnoreCase("저장한 그림")) {
                    mIVselectDrawingSave.setVisibility(View.VISIBLE);
                }
            }
        });

        // 저장된 그림 그리드 뷰
        mGVselectorDrawingSave.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Marks the tapped saved drawing only when the index is within the adapter's
                // count.
                if(mDrawingSaveAdapter.getCount() > i)
                {
                    mDrawingSaveAdapter.setSelectedPosition(i);
                    Sound.getInstance().loadPlaySFX(R.raw.sketch_default);
                }
            }
        });

        mGVselectorDrawingSave.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pages only while the uploaded list is open and the saved-tab marker is hidden,
                // and only at the end of the grid: first 6 plus visible 6 equals total 12, so the
                // next page loads unless one is loading or the last page was empty.
                if(!isDrawingSaveUploadSelected)
                {
                    return;
                }

                if(!mIBdrawingSavedTab.isShown())
                {
                    int lastInScreen = firstVisibleItem + visibleItemCount;

                    if(lastInScreen == totalItemCount) {
                        if (!isDrawingSaveUploadLoading) {
                            if(isDrawingSaveUploadLoadMore) {
                                loadDrawingUploadedLoadMore();
                            }
                        }
                    }
                }
            }
        });


        // 레이어 클릭 start
        mLLsketchBackDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the dimmed background closes both the colour picker and the sketch
                // panel.
                setVisibleColorPicker(false);
                setVisibleSketch(false);
                setShareDatas();
            }
        });

        mIBsketchDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibleSketch(false);
                setShareDatas();
            }
        });

        mIBsketchOk.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // A trace starts only with a selected item. The panel closes, initTrace shows the
                // first frame on the top layer, the pen opens, and strokes and the back layer are
                // cleared to white while the top layer keeps the frame.
                if(sRequestTheme.equals("따라그리기 테마"))
                {

                    if(mTraceSelectorAdapter != null)
                    {
                        int position = mTraceSelectorAdapter.getSelectedPosition();

                        if(position != -1) {
                            setVisibleSketch(false);
                            initTrace();
                            goPen(false);

                            mDrawingView.setRedoUndoMode(true);
                            mDrawingView.eraseAll();
                            mDrawingView.setIsSubEraserMode(false);
                            mIVdrawBack.setBackgroundColor(Color.WHITE);
                            mRLdraw.setBackgroundColor(Color.WHITE);
                            mIVdrawBack.setImageBitmap(null);

                            if(mTraceSubAdapter != null && mTraceSelectorAdapter != null && mTraceSubAdapter.getSelectedPosition() < mTraceSubAdapter.mData.size() && sRequestTheme == "따라그리기 테마") {

                                if(mMakeDrawingActivity != null)
                                {
                                    ((MyApplication)mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_trace_drawing),
                                            mTraceSubAdapter.mData.get(mTraceSubAdapter.getSelectedPosition()).name,
                                            mTraceSelectorAdapter.mData.get(position).name,
                                            null);
                                }
                            }
                        }
                    }
                }
                else if(sRequestTheme.equals("저장한 그림"))
                {
                    // Choosing a saved drawing stops upload paging. Backups reload through a
                    // DrawingSaveBackup; other entries, local or uploaded, load through
                    // ImageLoader.
                    isDrawingSaveUploadSelected = false;

                    if(mDrawingSaveAdapter != null) {
                        int position = mDrawingSaveAdapter.getSelectedPosition();

                        if(position >= 0 && position < mDrawingSaveAdapter.getCount()) {
                            setVisibleSketch(false);
                            goPen(false);
                            eraseAllNotDrawingBackupSafe();

                            String url = (String) mDrawingSaveAdapter.getItem(position);

                            if(url.contains("BACKUP"))
                            {
                                // For a backup the key is the text after the first underscore
                                // minus its last four characters: a path ending 'BACKUP_42.png'
                                // with no earlier underscore gives '42' and the backup '_42'.
                                String temp = url.split("_")[1];
                                temp = temp.substring(0, temp.length() - 4);

                                DrawingSaveBackup drawingSaveBackup = new DrawingSaveBackup("_" + temp);
                                loadDrawingBackup(drawingSaveBackup);
                            }
                            else
                            {
                                // loadImageSync blocks the calling thread, here the UI thread,
                                // until the image has been fetched and decoded.
                                setmIVdrawBackImage(ImageLoader.getInstance().loadImageSync(url));
                            }
                        }
                    }
                }
                else
                {
                    // Imagine, colouring, card and reply themes apply the chosen sketch through
                    // goSketchselectedOk.
                    goSketchselectedOk();
                }
            }
        });

        mHLVsub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mSketchSubAdapter != null && mSketchSelectorAdapter != null)
                {
                    // Picking a sub-list clears the item grid and requests that pack's items. The
                    // name is stored separately for the card theme and the other themes so that
                    // requestSketch can reselect it after a reload.
                    mSketchSubAdapter.setSelectedPosition(position);
                    mSketchSelectorAdapter.clearAll();
                    mSketchSelectorAdapter.setSelectedPosition(-1);

                    if(sRequestTheme == "카드 테마")
                    {
                        sSelectedCardSub = mSketchSubAdapter.mData.get(position).name;
                    }
                    else
                    {
                        sSelectedSub = mSketchSubAdapter.mData.get(position).name;
                    }

                    requestSketchList(mSketchSubAdapter.mData.get(position).resourcePackNumber);

                    if(sRequestTheme == "상상 테마")
                    {
                        if(mMakeDrawingActivity != null)
                        {
                            ((MyApplication)mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_sketch),
                                    sSelectedSub,
                                    MyApplication.getContext().getString(R.string.log_selected),
                                    null);
                        }
                    }
                    else if(sRequestTheme == "색칠 테마")
                    {
                        if(mMakeDrawingActivity != null)
                        {
                            ((MyApplication)mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_coloring),
                                    sSelectedSub,
                                    MyApplication.getContext().getString(R.string.log_selected),
                                    null);
                        }
                    }
                }
            }
        });

        mHLVsubTrace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mTraceSubAdapter != null && mTraceSelectorAdapter != null)
                {
                    // Same flow for trace sub-lists: the item grid is cleared, the name remembered
                    // for requestTrace, and the pack's trace items requested.
                    mTraceSubAdapter.setSelectedPosition(position);
                    mTraceSelectorAdapter.clearAll();
                    mTraceSelectorAdapter.setSelectedPosition(-1);

                    sSelectedTraceSub = mTraceSubAdapter.mData.get(position).name;

                    requestTraceList(mTraceSubAdapter.mData.get(position).tracePackNumber);

                    if(mMakeDrawingActivity != null)
                    {
                        ((MyApplication)mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_trace_drawing),
                                sSelectedSub,
                                MyApplication.getContext().getString(R.string.log_selected),
                                null);
                    }
                }
            }
        });

        // 하단 서브 메뉴 클릭 start
        mIBdrawingSaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while an uploaded-images request is running, so the two tabs never fill
                // the shared adapter at the same time.
                if(!isDrawingSaveUploadLoading) {
                    loadDrawingSaved();

                    if(mMakeDrawingActivity != null)
                    {
                        ((MyApplication)mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_save),
                                MyApplication.getContext().getString(R.string.log_make_drawing_save_tab),
                                null,
                                null);
                    }
                }
            }
        });

        mIBdrawingUploaded.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // Starts paging uploaded images from the first page; loadDrawingUploadedFirst
                // itself ignores the tap while a request is running.
                loadDrawingUploadedFirst();

                if(mMakeDrawingActivity != null)
                {
                    ((MyApplication)mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_save),
                            MyApplication.getContext().getString(R.string.log_profile_drawing_menu_my_image),
                            null,
                            null);
                }
            }
        });

        mIVsketchOpen.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                showSketchShareDialog();
            }
        });

        mPIcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the progress circle advances to the next trace frame; changeTrace ends
                // the trace once the position passes iTraceTotal.
                Sound.getInstance().loadPlaySFX(R.raw.trace_click);
                iTracePosition++;

                changeTrace();
            }
        });

        mIBimagine.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // Each theme button clears the item selection, tints the sub-list strip, sets
                // sRequestTheme and reloads through goThemeBg, which chooses between the trace and
                // sketch requests from that value.
                mSketchSelectorAdapter.setSelectedPosition(-1);
                setmHLVsubColor(Color.parseColor("#fff0ab"));
                sRequestTheme = "상상 테마";

                goThemeBg();

                if(mMakeDrawingActivity != null)
                {
                    ((MyApplication)mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_background),
                            MyApplication.getContext().getString(R.string.log_make_drawing_sketch),
                            null,
                            null);
                }
            }
        });

        mIBtrace.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                mTraceSelectorAdapter.setSelectedPosition(-1);
                setmHLVsubColor(Color.parseColor("#fff0ab"));
                sRequestTheme = "따라그리기 테마";

                goThemeBg();

                if(mMakeDrawingActivity != null)
                {
                    ((MyApplication)mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_background),
                            MyApplication.getContext().getString(R.string.log_trace_drawing),
                            null,
                            null);
                }
            }
        });

        mIBcoloring.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                mSketchSelectorAdapter.setSelectedPosition(-1);
                setmHLVsubColor(Color.parseColor("#fff0ab"));
                sRequestTheme = "색칠 테마";

                goThemeBg();

                if(mMakeDrawingActivity != null)
                {
                    ((MyApplication)mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_background),
                            MyApplication.getContext().getString(R.string.log_make_drawing_coloring),
                            null,
                            null);
                }
            }
        });

        mIBdrawingSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the picker to saved drawings instead of requesting server themes.
                openDrawingSaveListPopup();

                if(mMakeDrawingActivity != null)
                {
                    ((MyApplication)mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_background),
                            MyApplication.getContext().getString(R.string.log_make_drawing_save),
                            null,
                            null);
                }
            }
        });

        // 국가 선택
        mHLVcountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen language key is stored in AppProperty, which changeCountryImage and
                // the crayon sounds read. The pen panel then opens with a crayon sound.
                mCountryAdapter.setSelectedPosition(position);
                AppProperty.getInstance().setDrawingCountry(mCountryAdapter.mData.get(position).pk);

                goPen(true);

                if(mMakeDrawingActivity != null)
                {
                    ((MyApplication)mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_country),
                            mCountryAdapter.mData.get(position).name,
                            null,
                            null);
                }
            }
        });

        mIBhowto.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                setmHLVsubColor(Color.parseColor("#fff0ab"));
                mSketchSelectorAdapter.setSelectedPosition(-1);
                sRequestTheme = "댓그림 감정단어";

                goThemeBg();
            }
        });

        mIBtheme.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                setmHLVsubColor(Color.parseColor("#fff0ab"));
                mSketchSelectorAdapter.setSelectedPosition(-1);
                sRequestTheme = "댓그림 밑그림";

                goThemeBg();
            }
        });

        mIbCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reacts only in card modes 6 and 7, the modes in which setDefault makes the
                // button visible.
                if(iDrawingMode == 6 || iDrawingMode == 7) {
                    takePicture();
                }
            }
        });

    }

    /**
     * Listeners & Handlers
     * */
    private void addColorSelectorLayoutViewsEventListener() {

        // 콘텐츠 부분 - 레인보우 (콜러피커)
        mIBcolorRainbow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideAllSubControll();

                // With an earlier picker colour the wheel's old-centre colour is set to it;
                // otherwise the tab switches to its selected rainbow state. The picker then opens
                // with the favourites strip.
                if (iSelectedColorPicker != -1) {
                    mColorWheelPicker.setOldCenterColor(iSelectedColorPicker);
                } else {
                    setTabRainColor(1, -1);
                }

                onCrayonSelected(null, false);
                bIsDefaultPenSound = true;
                setVisibleColorPicker(true);
                mVSBstrokeWidth.setVisibility(View.GONE);
                Sound.getInstance().loadPlaySFX(R.raw.navigate);
                mLLsubCrayon.setVisibility(View.VISIBLE);
                if(mMakeDrawingActivity != null){
                    ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_pen_crayon),MyApplication.getContext().getString(R.string.log_make_drawing_pen_tool_crayon),MyApplication.getContext().getString(R.string.log_make_drawing_pen_tool_crayon_rainbow),null);

                }
            }
        });

        /** drawing view stroke button */
        mIBstrokeWidth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the width bar for the active tool and closes the picker, restoring the tab
                // through hideColorPicker.
                goStrokeWidth();
                hideColorPicker();
            }
        });

        View.OnClickListener pinchZoomClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both pinch-zoom buttons and toggles gesture mode from the
                // touch manager's current state.
                setGestureMode(!touchManager.isGestureMode());
                hideColorPicker();
            }
        };


        mIBpinchzoomTool.setOnClickListener(pinchZoomClickListener);
        mIBpinchzoomErase.setOnClickListener(pinchZoomClickListener);

        mLlZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the zoom bar itself leaves gesture mode.
                setGestureMode(false);
            }
        });

        mIbZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchManager != null) {
                    touchManager.zoomIn();
                }
            }
        });

        mIbZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchManager != null) {
                    touchManager.zoomOut();
                }
            }
        });
    }




    /** Set adapter */
    private void setAdapters(){
        // bottom main
        mSketchSelectorAdapter = new SketchSelectorAdapter(getActivity());
        // Adapters are created after the listeners and before setDefault, which fills the country
        // adapter and may call goThemeBg, which clears the four theme adapters.
        mGVselector.setAdapter(mSketchSelectorAdapter);

        // bottom sub
        mSketchSubAdapter = new SketchSubAdapter(getActivity());
        mHLVsub.setAdapter(mSketchSubAdapter);

        //country sub
        mCountryAdapter = new CountryAdapter(getActivity());
        mHLVcountry.setAdapter(mCountryAdapter);

        //interest thema main
        mTraceSelectorAdapter = new TraceSelectorAdapter(getActivity());
        mGVselectorTrace.setAdapter(mTraceSelectorAdapter);

        //drawing save and upload.

        mDrawingSaveAdapter = new DrawingSaveAdapter(getActivity(), getFragmentManager());
        mGVselectorDrawingSave.setAdapter(mDrawingSaveAdapter);

        //interest thema sub
        mTraceSubAdapter = new TraceSubAdapter(getActivity());
        mHLVsubTrace.setAdapter(mTraceSubAdapter);
    }

    /**
     * Returns DrawingView to drawing with iSelectColor, turning off redo/undo mode and the
     * sub-eraser flag.
     */
    private void setPanMode() {
        mDrawingView.setRedoUndoMode(false);
        setDrawingColor(iSelectColor);
        mDrawingView.setIsSubEraserMode(false);

    }

    /**
     * Erases by painting white with the sub-eraser flag set; redo/undo mode is switched off so
     * undo does not run in its place.
     */
    private void setSubEraserMode() {
        mDrawingView.setRedoUndoMode(false);
        setDrawingColor(Color.WHITE);
        mDrawingView.setIsSubEraserMode(true);
    }

    /**
     * Shows or hides the dim layer and the picker together. The lock layer is GONE while the
     * picker shows and INVISIBLE otherwise, so it keeps its space in the layout.
     */
    private void setVisibleColorPicker(boolean isColorPicker) {
        if (isColorPicker) {
            mLLbackDark.setVisibility(View.VISIBLE);
            mLLcolorPicker.setVisibility(View.VISIBLE);
            mLLbackLock.setVisibility(View.GONE);
        } else {
            mLLbackDark.setVisibility(View.GONE);
            mLLcolorPicker.setVisibility(View.GONE);
            mLLbackLock.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Paints the rainbow tab for states 0 to 3 and sets bIsDefaultPenSound, which goPen reads to
     * choose between the plain pen sound and replaying the last crayon. iColor is read only in
     * states 2 and 3; state 1 also notifies the selector with a null view.
     */
    private void setTabRainColor(int type, int iColor) {
        if (type == 0) {
            mIBcolorRainbow.setImageResource(0);
            mIBcolorRainbow.setBackgroundResource(R.drawable.btn_crayon_00_rainbow);
            mLLcolorRainbow.setBackgroundColor(0);
            bIsDefaultPenSound = false;
        } else if (type == 1) {
            mIBcolorRainbow.setImageResource(0);
            mIBcolorRainbow.setBackgroundResource(R.drawable.btn_crayon_00_rainbow_tab);
            mLLcolorRainbow.setBackgroundColor(0);
            onCrayonSelected(null, false);
            bIsDefaultPenSound = true;
        } else if (type == 2) {
            mIBcolorRainbow.setImageResource(R.drawable.btn_crayon_00_rainbow_none_tab);
            mIBcolorRainbow.setBackgroundColor(iColor);
            mLLcolorRainbow.setBackgroundColor(Color.WHITE);
            bIsDefaultPenSound = true;
        } else if (type == 3) {
            mIBcolorRainbow.setImageResource(R.drawable.btn_crayon_00_rainbow_none);
            mIBcolorRainbow.setBackgroundColor(iColor);
            mLLcolorRainbow.setBackgroundColor(Color.WHITE);
            bIsDefaultPenSound = false;
        }
    }

    /**
     * Shows or hides the sketch panel and its dim layer. Hiding also clears
     * isDrawingSaveUploadSelected, so scrolling the saved grid stops paging.
     */
    private void setVisibleSketch(boolean isSketch) {
        if (isSketch) {
            mLLsketchBackDark.setVisibility(View.VISIBLE);
            mLLsketch.setVisibility(View.VISIBLE);
            mRLsketch.setVisibility(View.VISIBLE);

        } else {
            isDrawingSaveUploadSelected = false;
            mLLsketchBackDark.setVisibility(View.GONE);
            mLLsketch.setVisibility(View.GONE);
            mRLsketch.setVisibility(View.GONE);

        }
    }

    /**
     * Hides both theme grids and both sub-lists, then shows the trace pair when isTrace is true
     * and the sketch pair otherwise.
     */
    private void setVisibleThema(boolean isTrace) {
        mGVselector.setVisibility(View.GONE);
        mGVselectorTrace.setVisibility(View.GONE);
        mHLVsubLayout.setVisibility(View.GONE);
        mHLVsubTrace.setVisibility(View.GONE);

        if (isTrace) {
            mGVselectorTrace.setVisibility(View.VISIBLE);
            mHLVsubTrace.setVisibility(View.VISIBLE);
        } else {
            mGVselector.setVisibility(View.VISIBLE);
            mHLVsubLayout.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Self methods
     */

    public void uiLock(boolean isControl) {
        // true makes the canvas unclickable, as uploadImage does once an upload starts; false
        // makes it clickable again.
        mDrawingView.setClickable(!isControl);
    }

    /**
     * true makes the back button, bars, tool buttons and width bars unclickable; the slide-in
     * animations lock at their start and unlock at their end.
     */
    private void toolLock(boolean isControl) {
        mIBback.setClickable(!isControl);
        mLLbottom.setClickable(!isControl);
        mIVtoolStateChange.setClickable(!isControl);
        mLLstateChange.setClickable(!isControl);

        mIBpen.setClickable(!isControl);
        mIBeraser.setClickable(!isControl);
        mIBcountry.setClickable(!isControl);
        mIBbackground.setClickable(!isControl);
        mIBundo.setClickable(!isControl);
        mIBredo.setClickable(!isControl);
        mIBeraseAll.setClickable(!isControl);

        mVSBstrokeWidth.setClickable(!isControl);
        mVSBstrokeWidthEraser.setClickable(!isControl);


    }

    /**
     * Toggles mToolState between 1, panel open, and 2, panel closed with both width bars hidden.
     * The flag decides whether the open or close sound plays; the event is logged either way.
     */
    private void changeToolState(boolean isSound) {
        if (mToolState == 1) {
            mLLtool.setVisibility(View.GONE);
            mVSBstrokeWidth.setVisibility(View.GONE);
            mVSBstrokeWidthEraser.setVisibility(View.GONE);
            mToolState = 2;
            mIVtoolStateChange.setBackgroundResource(R.drawable.md_btn_drawing_handle);

            if (isSound)
                Sound.getInstance().loadPlaySFX(R.raw.close);

            if(mMakeDrawingActivity != null){
                ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_drawer),MyApplication.getContext().getString(R.string.log_make_drawing_drawer_close),null,null);
            }
        } else if (mToolState == 2) {
            mIBback.setVisibility(View.VISIBLE);
            mLLtool.setVisibility(View.VISIBLE);
            mToolState = 1;
            mIVtoolStateChange.setBackgroundResource(R.drawable.md_btn_drawing_handle_tab);

            if (isSound)
                Sound.getInstance().loadPlaySFX(R.raw.open);

            if(mMakeDrawingActivity != null){
                ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_drawer),MyApplication.getContext().getString(R.string.log_make_drawing_drawer_open),null,null);
            }
        }
    }

    /**
     * set draw color
     * @param color
     */
    public void setDrawingColor(int color) {
        mDrawingView.setColor(color);
    }

    /**
     * Select Color Layout on crayon clicked
     * @param v A view that is sending clicking listener.
     */
    public void onCrayonSelected(View v, boolean bIsSound) {
        // A real crayon view becomes the current colour and closes the picker. A null view only
        // notifies the selector and leaves iSelectColor, the tab and the sound unchanged.
        if (v != null) {
            setVisibleColorPicker(false);
            /** Select Color Layout */
            iSelectColor = mCrayonSelector.onCrayonSelected(v);
            setDrawingColor(iSelectColor);
            mLastSelectedColor = v;
            /** Update the rainbow tab */
            if (bIsMozbiColor) {
                setTabRainColor(0, Color.WHITE);
            } else {
                if (iSelectedColorPicker != -1) {
                    setTabRainColor(3, iSelectedColorPicker);
                } else {
                    setTabRainColor(0, Color.WHITE);
                }

            }

            /** Play crayon sound */
            if (bIsSound) {
                // The crayon sound uses the selected language key, or key 0 when no language is
                // selected.
                if (mCountryAdapter.getSelectedPosition() != -1) {
                    mCrayonSelector.playCrayonSound(mCountryAdapter.mData.get(mCountryAdapter.getSelectedPosition()).pk);
                } else {
                    mCrayonSelector.playCrayonSound(0);
                }

            }
            mVSBstrokeWidth.setVisibility(View.GONE);

            if(mMakeDrawingActivity != null){
                ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_pen_crayon),(String)v.getTag(),null,null);
            }

        } else {
            mCrayonSelector.onCrayonSelected(v);
        }

        // Any crayon pick, including the null-view case, leaves pinch-zoom mode.
        if ((touchManager != null) && (touchManager.isGestureMode()))
            setGestureMode(false);
    }

    public void onFavoritCrayonSelected(View v) {
        // A favourite is handled like a picker colour, so the rainbow tab takes it and the picker
        // closes through selectPickerColor.
        iSelectColor = mCrayonFavorit.onFavoritCrayonSelected(v);
        selectPickerColor();
    }

    /**
     * Makes iSelectColor the picker colour: it is stored in iSelectedColorPicker, the rainbow
     * button becomes the last selection, the pen opens, bIsMozbiColor clears, and
     * mColorPickerHandler closes the picker 400 ms later.
     */
    private void selectPickerColor() {
        iSelectedColorPicker = iSelectColor;
        Sound.getInstance().loadPlaySFX(R.raw.navigatecolor);
        setDrawingColor(iSelectColor);
        mLastSelectedColor = mCrayonSelector.mIBcrayonRainbow;
        mColorPickerHandler.sendEmptyMessageDelayed(0, 400);
        goPen(false);
        bIsMozbiColor = false;
    }

    /**
     * Sets the starting state once views, listeners and adapters exist: mode-specific panels,
     * default widths and colour, contest or toon backgrounds, the language list, grid paddings,
     * the upload thread, and a restore of a picture saved after an error.
     */
    private void setDefault() {
        if (iDrawingMode == 6
                || iDrawingMode == 7) {
            // Card modes show the camera button and disable the drawing backup.
            mIbCamera.setVisibility(View.VISIBLE);
            drawingSaveBackup.disable();
        }

        // Picks the position whose width is about 25: with a max of 50, 23 / 48 * 100 = 47.9
        // truncates to 47, which maps back to 0.47 * 48 + 2 = 24.56. Pen and eraser start the
        // same.
        int tmpProgress = (int) (((23.0F / (MyApplication.getContext().getResources().getInteger(R.integer.stroke_width_max) - 2)) * 100.0F));
        mVSBstrokeWidth.setProgress(tmpProgress);
        mVSBstrokeWidthEraser.setProgress(tmpProgress);
        float tmpWidth = (tmpProgress / 100.0f) * (MyApplication.getContext().getResources().getInteger(R.integer.stroke_width_max) - 2) + 2;
        mDrawingView.setStrokeWidth(tmpWidth);
        mDrawingView.setEraserStrokeWidth(tmpWidth);

        iProgress = tmpProgress;
        iProgressEraser = tmpProgress;

        // Reset after the setProgress calls above, which already consumed the flags, so the user's
        // first adjustment is silent too.
        bIsFirst = true;
        bIsFirstEraser = true;

        mIBundo.setEnabled(false);

        // The black crayon is preselected without sound, which also sets iSelectColor and
        // mLastSelectedColor.
        onCrayonSelected(mCrayonSelector.mIBcrayonBlack, false);

        setVisibleColorPicker(false);

        setTabRainColor(0, -1);
        setVisibleSketch(false);

        mGVselector.setCacheColorHint(0);
        mGVselector.setSelector(android.R.color.transparent);

        mGVselectorTrace.setCacheColorHint(0);
        mGVselectorTrace.setSelector(android.R.color.transparent);

        mGVselectorDrawingSave.setCacheColorHint(0);
        mGVselectorDrawingSave.setSelector(android.R.color.transparent);


        uiLock(false);
        // measure(0, 0) gives the indicator's unconstrained size, and the stroke box is enlarged
        // by its measured height in both dimensions.
        mIVstrokeIndicator.measure(0, 0);
        mIVstrokeIndicator.getMeasuredWidth();

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRLstroke.getLayoutParams();
        lp.height = MyApplication.getContext().getResources().getDimensionPixelSize(R.dimen.make_drawing__stroke_background_height) + mIVstrokeIndicator.getMeasuredHeight();
        lp.width = MyApplication.getContext().getResources().getDimensionPixelSize(R.dimen.make_drawing__stroke_background_width) + mIVstrokeIndicator.getMeasuredHeight();
        mRLstroke.setVisibility(View.GONE);

        startHandler();

        // A supplied background comes first; otherwise a contest requests its templates and one is
        // chosen at random when they arrive.
        if(mContestBackgroundImageInfo != null) {
            setContestTemplate();
        } else if(mContest != null) {
            //없을경우 requestContestTemplate 로 배경을 획득
            requestContestTemplate(mContest.contestPk);
        }

        // A contest sound longer than 27 characters is treated as a remote file and played as
        // background music.
        if(mContest != null && mContest.sound != null && mContest.sound.length() > 27){
            setBGM();
        }

        mRLtrace.setVisibility(View.GONE);
        // Card modes tint the sub-list pink, open the card picker unless a backup exists, and hide
        // the other theme buttons. Mode 5 opens the trace picker, mode 10 shows the message icon,
        // and other modes show every theme button.
        if(iDrawingMode == 6
                || iDrawingMode == 7) {
            setmHLVsubColor(Color.parseColor("#ffe0e0"));

            if (!drawingSaveBackup.isDrawingBackupFileExist()) {
                goThemeBg();
            }

            mIBbackground.setImageResource(R.drawable.ib_drawing_tool_theme_card);

            mLLsubTrace.setVisibility(View.GONE);
            mLLimagine.setVisibility(View.GONE);
            mLLcoloring.setVisibility(View.GONE);

            mLLdrawingSave.setVisibility(View.GONE);
        } else if(iDrawingMode == 5){
            sRequestTheme = "따라그리기 테마";
            goThemeBg();
        } else if(iDrawingMode == 10) {
            mIBbackground.setImageResource(R.drawable.ib_drawing_tool_theme_message);
        } else {
            mLLsubTrace.setVisibility(View.VISIBLE);

            mLLimagine.setVisibility(View.VISIBLE);
            mLLcoloring.setVisibility(View.VISIBLE);
            mLLdrawingSave.setVisibility(View.VISIBLE);
            mIBbackground.setImageResource(R.drawable.res_btn_drawing_tool_theme_bg);
        }

        setCountry();

        mLLsubSketch.measure(0, 0);
        // The country strip's height is the sketch panel's measured height minus the
        // country_height dimension.
        mHLVcountry.getLayoutParams().height = mLLsubSketch.getMeasuredHeight()
                - MyApplication.getContext().getResources().getDimensionPixelSize(R.dimen.make_drawing__country_height);

        changeCountryImage(false);

        if(mCountryAdapter!=null) {
            mCountryAdapter.sortForSelectedPK();
        }

        mRLsketchBottom.measure(0, 0);
        // Each grid's bottom padding equals the measured height of the sketch bottom bar.
        mGVselector.setPadding(mGVselector.getPaddingLeft(), mGVselector.getPaddingTop(),  mGVselector.getPaddingRight(), mRLsketchBottom.getMeasuredHeight());
        mGVselectorTrace.setPadding(mGVselectorTrace.getPaddingLeft(), mGVselectorTrace.getPaddingTop(),  mGVselectorTrace.getPaddingRight(), mRLsketchBottom.getMeasuredHeight());
        mGVselectorDrawingSave.setPadding(mGVselectorDrawingSave.getPaddingLeft(), mGVselectorDrawingSave.getPaddingTop(),  mGVselectorDrawingSave.getPaddingRight(), mRLsketchBottom.getMeasuredHeight());

        mTh = DataProcessThread.getInstance();
        mDbHandler = new Handler();

        // restore the most recently saved drawing left over from a failed save
        if(AppProperty.getInstance().getIsErrorSaveDraw()){
            AppProperty.getInstance().setIsErrorSaveDrawing(false);

            FileManager.createDir("/save/", false);
            File noMediaDir = new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/save/");
            File childFile = null;
            if(noMediaDir.exists() && noMediaDir.isDirectory()){
                for (File file : noMediaDir.listFiles())
                {
                    if(!".nomedia".equalsIgnoreCase(file.getName())) {
                        if (childFile == null) {
                            childFile = file;
                        } else if (childFile.lastModified() < file.lastModified()) {
                            childFile = file;
                        }
                    }
                }
            }

            if(childFile != null) {
                Bitmap backupBitmap = BitmapFactory.decodeFile(childFile.getAbsolutePath());
                if (backupBitmap != null) {
                    changeLayout(backupBitmap);
                    FileManager.deleteDir(noMediaDir);
                }
            }
        }

        // Mode 13 preloads the panel being edited; modes 14 and 15 with a toon contest request its
        // templates for a random background.
        if(iDrawingMode == 13) {
            setToonModifyPreImage();
        } else if((iDrawingMode == 14
                || iDrawingMode == 15)
                && mToon != null) {
            requestToonContestTemplate(mToon.toonPk);
        }

        // The SV and opacity bars are attached to the wheel so that they adjust the colour it
        // reports.
        mColorWheelPicker.addSVBar(mSVbar);

        mColorWheelPicker.addOpacityBar(mOpacityBar);
        mColorWheelPicker.setShowOldCenterColor(false);
    }

    private void setToonModifyPreImage() {
        if(sToonModifyImage != null && sToonModifyImage.length() > 7){
            if(!sToonModifyImage.contains("http")) {
                sToonModifyImage = "file://" + sToonModifyImage;
            }

            File file = DiskCacheUtils.findInCache(sToonModifyImage, ImageLoader.getInstance().getDiskCache());
            if (file != null && file.exists()) {
                Bitmap backgrounamdImageThumnail = BitmapFactory.decodeFile(file.getAbsolutePath());
                setmIVdrawBackImage(backgrounamdImageThumnail);
            } else {
                ImageLoader.getInstance().loadImage(sToonModifyImage,  new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {}

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {}

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setmIVdrawBackImage(bitmap);
                    }
                    @Override
                    public void onLoadingCancelled(String s, View view) {}
                });
            }
        }
    }


    /**
     * Draws the contest background described by mContestBackgroundImageInfo from the disk cache
     * when present, else asynchronously. iPosition and backgroundImagePositionDefault both get the
     * alignment, and the async path reads the latter.
     */
    private void setContestTemplate() {
        if(mContestBackgroundImageInfo == null){
            return;
        }

        iPosition = mContestBackgroundImageInfo.getPosition();
        String url = mContestBackgroundImageInfo.getImageURL();

        backgroundImagePositionDefault = mContestBackgroundImageInfo.getPosition();

        File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
        if (file != null && file.exists()) {
            Bitmap backgrounamdImageThumnail = BitmapFactory.decodeFile(file.getAbsolutePath());
            setmIVdrawBackImageForContest(backgrounamdImageThumnail, iPosition);
        } else {
            ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    setmIVdrawBackImageForContest(bitmap, backgroundImagePositionDefault);
                }
                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }

    }


    /**
     * Picks a random template: Math.random() * count truncated gives 0 to count - 1, so 3
     * templates give index 0, 1 or 2. An empty list leaves the background unchanged.
     */
    private void setToonContestTemplate(ToonContestList mToon) {
        if (mToon == null)
            return;

        ArrayList<ToonContestTemplate> mToonContestTemplateArray = mToon.mContestTemplateArray;
        int count = mToonContestTemplateArray.size();
        if(count > 0) {
            int rondomPosition = (int) (Math.random() * count);
            iPosition = mToonContestTemplateArray.get(rondomPosition).position;
            String url = mToonContestTemplateArray.get(rondomPosition).imagePath;

            File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
            if (file != null && file.exists()) {
                Bitmap backgroundImageThumnail = BitmapFactory.decodeFile(file.getAbsolutePath());
                setmIVdrawBackImageForContest(backgroundImageThumnail, iPosition);
            } else {
                ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setmIVdrawBackImageForContest(bitmap, iPosition);
                    }
                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            }
        }
    }

    /**
     * Clears strokes and both image layers to white, hides the trace panel while leaving the top
     * view visible, deletes the top backup through goneTrace, and resets zoom and gesture mode.
     */
    private void eraseAll(){
        mDrawingView.setRedoUndoMode(true);

        mDrawingView.eraseAll();

        mDrawingView.setIsSubEraserMode(false);

        mIVdrawBack.setBackgroundColor(Color.WHITE);
        mIVdrawBack.setImageBitmap(null);
        mIVdrawTop.setImageBitmap(null);
        mRLdraw.setBackgroundColor(Color.WHITE);
        goneTrace(false);

        if(touchManager != null){
            touchManager.resetZoom();
            if(touchManager.isGestureMode()){
                setGestureMode(false);
            }
        }
    }

    /**
     * Same reset as eraseAll, except the trace panel is hidden directly instead of through
     * goneTrace, so the top backup on disk is kept.
     */
    private void eraseAllNotDrawingBackupSafe(){
        mDrawingView.setRedoUndoMode(true);

        mDrawingView.eraseAll();

        mDrawingView.setIsSubEraserMode(false);

        mIVdrawBack.setBackgroundColor(Color.WHITE);
        mIVdrawBack.setImageBitmap(null);
        mIVdrawTop.setImageBitmap(null);
        mRLdraw.setBackgroundColor(Color.WHITE);
        mRLtrace.setVisibility(View.GONE);
        if(touchManager != null) {
            touchManager.resetZoom();
            if(touchManager.isGestureMode()) {
                setGestureMode(false);
            }
        }
    }

    /**
     * Caches the contest sound under its file name in the app's music folder. An existing file
     * plays at once; otherwise downloadFile fetches it to mOutputPath and then plays it through
     * playSound.
     */
    private void setBGM() {
        File externalFile = mMakeDrawingActivity.getExternalFilesDir(Environment.DIRECTORY_MUSIC);

        String requestMusic = mContest.sound;

        String musicName = requestMusic.substring(requestMusic.lastIndexOf("/") + 1, requestMusic.length());

        File localMusic = new File(externalFile, musicName);

        mOutputPath = localMusic.getAbsolutePath();

        if (!localMusic.isFile()) {
            downloadFile(requestMusic);
        } else {
            playBGM();
        }
    }

    /**
     * Shows the pen panel in pen mode and previews the pen width for 700 ms. With isCBPen true, a
     * default-pen state plays the drawing sound, otherwise the last crayon is re-selected with its
     * sound.
     */
    private void goPen(boolean isCBPen) {
        hideAllSubControll();
        mIBpen.setImageResource(R.drawable.md_btn_drawing_tool_crayon_tab);
        mLLsubPen.setVisibility(View.VISIBLE);

        setPanMode();

        // The preview uses the same mapping as the seek bars: iProgress / 100 * (stroke_width_max
        // - 2) + 2.
        float printProgress = (float) iProgress / 100;
        float printDrawWidth;
        printDrawWidth = (printProgress * (MyApplication.getContext().getResources().getInteger(R.integer.stroke_width_max) - 2)) + 2;
        mStrokeWidthView.setStrokeWidth((int)printDrawWidth);

        mRLstroke.setVisibility(View.VISIBLE);
        if (mDrawingView.getIsSubEraserMode()) {
            mIVstrokeIndicator.setBackgroundResource(R.drawable.md_btn_drawing_tool_eraser);
        } else {
            mIVstrokeIndicator.setBackgroundResource(R.drawable.md_btn_drawing_tool_crayon);
        }
        mIVstrokeIndicator.setVisibility(View.VISIBLE);

        goneStrokeWidthView(700);

        if(isCBPen) {
            if(bIsDefaultPenSound) {
                Sound.getInstance().loadPlaySFX(R.raw.drawing);
            } else {
                onCrayonSelected(mLastSelectedColor, true);
            }
        }
    }

    /**
     * Shows the width bar of the active tool, eraser or pen, hides the other one, previews its
     * width, and hides the preview a second later.
     */
    private void goStrokeWidth(){
        if(mDrawingView.getIsSubEraserMode()){
            mIVstrokeIndicator.setBackgroundResource(R.drawable.md_btn_drawing_tool_eraser);
            mVSBstrokeWidthEraser.setVisibility(View.VISIBLE);
            mVSBstrokeWidth.setVisibility(View.GONE);

            float printProgress = (float) iProgressEraser / 100;
            float printDrawWidth;
            printDrawWidth = (printProgress * (MyApplication.getContext().getResources().getInteger(R.integer.stroke_width_max) - 2)) + 2;
            mStrokeWidthView.setStrokeWidth((int)printDrawWidth);
            if (mMakeDrawingActivity != null) {
                ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_stroke),
                        MyApplication.getContext().getString(R.string.log_touch),
                        MyApplication.getContext().getString(R.string.log_eraser),
                        null);
            }
        } else {
            mIVstrokeIndicator.setBackgroundResource(R.drawable.md_btn_drawing_tool_crayon);
            mVSBstrokeWidth.setVisibility(View.VISIBLE);
            mVSBstrokeWidthEraser.setVisibility(View.GONE);

            float printProgress = (float) iProgress / 100;
            float printDrawWidth;
            printDrawWidth = (printProgress * (MyApplication.getContext().getResources().getInteger(R.integer.stroke_width_max) - 2)) + 2;
            mStrokeWidthView.setStrokeWidth((int)printDrawWidth);
            if (mMakeDrawingActivity != null) {
                ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_stroke),
                        MyApplication.getContext().getString(R.string.log_touch),
                        MyApplication.getContext().getString(R.string.log_pen_crayon),
                        null);
            }
        }

        mRLstroke.setVisibility(View.VISIBLE);
        mIVstrokeIndicator.setVisibility(View.VISIBLE);

        goneStrokeWidthView();

        Sound.getInstance().loadPlaySFX(R.raw.thickness);
    }

    /**
     * Downloads on a new thread into mOutputPath, then plays the file. IOUtils reads the whole
     * body into memory before the file is opened, so a failure while reading leaves no file and
     * the next call downloads again; errors are only printed.
     */
    private void downloadFile(final String musicUrl) {
        Thread downloadFileThread = new Thread((new Runnable() {
            public void run() {

                try {
                    URL u = new URL(musicUrl);

                    URLConnection connection = u.openConnection();

                    // The two-second limit applies to opening the connection.
                    int timeoutMillis = 2000; // 2 seconds timeOut
                    connection.setConnectTimeout(timeoutMillis);

                    InputStream is = connection.getInputStream();
                    DataInputStream dis = new DataInputStream(is);

                    byte[] buffer = IOUtils.toByteArray(dis);

                    FileOutputStream fos = new FileOutputStream(mOutputPath);

                    fos.write(buffer);
                    fos.flush();
                    fos.close();

                    playSound();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        downloadFileThread.start();
    }

    private void playBGM() {
        Music.getInstance().playBGMForDrawing(mOutputPath);
    }

    /**
     * Card modes, and a card template in other modes, first ask for a voice recording; every path
     * then continues into checkNetworkState.
     */
    private void goUpload() {
        if (iDrawingMode == 6
                || iDrawingMode == 7) {
            goCardUpload();
        } else {
            if(bIsSelectedCard) {
                //카드 팝업창 띄우기.
                goCardUpload();
            } else {
                checkNetworkState();
            }
        }
    }

    /**
     * Cancel continues without a recording, onOkForFile stores the recording in mSoundFile for
     * requestCardImageUpload, and onOk continues nothing.
     */
    private void goCardUpload() {
        Sound.getInstance().loadPlaySFX(R.raw.card_up);

        CardRecordDialog cardRecordDialog = CardRecordDialog.newInstance(null, CardRecordDialog.TYPE_CARD);
        cardRecordDialog.show(getFragmentManager(), "cardRecordDialog");
        cardRecordDialog.setOnRecordListener(new CardRecordDialog.OnRecordListener() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {
                checkNetworkState();
            }

            @Override
            public void onOkForFile(File recordSoundFile) {
                //녹음파일
                mSoundFile = recordSoundFile;
                checkNetworkState();
            }
        });
    }

    /**
     * Starts a trace at frame 1 with progress 0 and shows the first frame when frames exist; the
     * circle colours and style are applied on every start.
     */
    private void initTrace() {
        mRLtrace.setVisibility(View.VISIBLE);
        mIVdrawTop.setVisibility(View.VISIBLE);
        fCircle = 0f;
        iTracePosition = 1;
        if (iTraceTotal > 0) {
            changeTrace();
        }
        mPIcircle.setForegroundColor(Color.parseColor("#ff6666"));
        mPIcircle.setBackgroundColor(Color.parseColor("#b4e6ff"));
        mPIcircle.setPieStyle(false);
    }

    //trace
    private void updateCircle() {
        // Fraction of frames done: position 2 of 4 gives 0.5. After the last tap the position is
        // total + 1, so the value passes 1.
        fCircle = iTracePosition * (1f/iTraceTotal);
        mPIcircle.setValue(fCircle);
    }

    /**
     * Hides the trace panel, optionally the top layer, and deletes the top backup so a restored
     * picture does not bring the frame back.
     */
    private void goneTrace(boolean isGoneTop) {
        mRLtrace.setVisibility(View.GONE);
        if (isGoneTop) {
            mIVdrawTop.setVisibility(View.GONE);
        }
        drawingSaveBackup.deleteTopBackup();
    }

    /**
     * Shows frame iTracePosition - 1 on the top layer, suspends drawing for 200 ms while it swaps,
     * and advances the circle. Once the position passes iTraceTotal, the trace is removed 300 ms
     * later.
     */
    private void changeTrace() {
        if (iTraceTotal > 0) {
            if (iTracePosition <= iTraceTotal) {
                mRLtrace.setVisibility(View.GONE);
                // Drawing stays off until the 200 ms runnable turns it back on and shows the trace
                // panel again.
                mDrawingView.setIsDrawing(false);
                if (mTraceList != null && mTraceList.size() > 0) {
                    for (int i = 0; i < mTraceList.size(); i ++) {
                        // Frames arrive in download order, so the list is searched by frame number
                        // instead of indexed.
                        if (iTracePosition - 1 == mTraceList.get(i).number) {
                            changeLayout(mTraceList.get(i).bitmap);
                            setmIvdrawTopImageForTrace(mTraceList.get(i).bitmap);
                            break;
                        }
                    }
                }
                mRLtrace.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRLtrace.setVisibility(View.VISIBLE);
                        mDrawingView.setIsDrawing(true);
                    }
                }, 200);
            }
            updateCircle();
            if (iTraceTotal < iTracePosition) {
                mPIcircle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goneTrace(true);
                        // The end sound plays once the circle is no longer shown; isUploadVisible
                        // records that there are strokes to undo at that point.
                        if (!mPIcircle.isShown()) {
                            Sound.getInstance().loadPlaySFX(R.raw.trace_end);
                            if (mIBundo.isEnabled()) {
                                isUploadVisible = true;
                            }
                        }
                    }
                }, 300);

            }
        }
        // A trace step also leaves pinch-zoom mode; touchManager is used without a null check, so
        // this runs only after attachTouchManager.
        if (touchManager.isGestureMode()) {
            setGestureMode(false);
        }
    }

    /**
     * Keeps the toolbar in step with DrawingView: undo and redo buttons follow its possible and
     * impossible callbacks, a touch hides the width controls, each finished stroke updates the
     * drawing backup, and onPanMode returns the UI to the pen.
     */
    private void drawingViewEventListener() {
        mDrawingView.setOnDrawingViewListener(new DrawingView.OnDrawingViewListener() {

            @Override
            public void onTouchUp() {
                // Every completed stroke hands the current DrawingView bitmap to the backup.
                drawingSaveBackup.addDrawingCount(mDrawingView.getmBitmap());
            }

            @Override
            public void onTouchStart() {
                mVSBstrokeWidth.setVisibility(View.GONE);
                mVSBstrokeWidthEraser.setVisibility(View.GONE);
                mRLstroke.setVisibility(View.GONE);
            }

            @Override
            public void onFirstDrawing() {

            }

            @Override
            public void onPossibleUndo() {
                mIBundo.setEnabled(true);
            }

            @Override
            public void onImpossibleUndo(Boolean isEraserAll) {
                mIBundo.setEnabled(false);
                isUploadVisible = false;
            }

            @Override
            public void onPossibleRedo() {
                mIBredo.setEnabled(true);
            }

            @Override
            public void onImpossibleRedo() {
                mIBredo.setEnabled(false);
            }

            @Override
            public void onPanMode() {
                hideAllSubControll();
                mIBpen.setImageResource(R.drawable.md_btn_drawing_tool_crayon_tab);
                mLLsubPen.setVisibility(View.VISIBLE);
                setPanMode();
            }

            @Override
            public void onMemoryError() {

            }
        });
    }

    /**
     * Back closes the topmost overlay first, picker then sketch panel. With nothing to undo and no
     * backup it finishes and deletes the backups; otherwise DrawingCheckDialog offers upload, exit
     * with save, or cancel.
     */
    public void checkBeforeBack() {
        if (mLLcolorPicker.isShown()) {
            hideColorPicker();
            goPen(false);
        } else if (mLLsketch.isShown()) {
            setVisibleSketch(false);
            setShareDatas();
        } else if (!mDrawingView.isPossibleUndo() && !this.drawingSaveBackup.isDrawingBackupFileExist()) {
            getActivity().finish();
            this.drawingSaveBackup.deleteAll();
        } else {
            final DrawingCheckDialog mCheckDialog = new DrawingCheckDialog();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(mCheckDialog, "drawingCheckDialog");
            ft.commitAllowingStateLoss();

            mCheckDialog.setOnDrawingCheckListener(new DrawingCheckDialog.OnDrawingCheckListener() {
                @Override
                public void onOk() {
                    goUpload();
                }

                @Override
                public void onExit() {
                    // Exit saves the picture for later through saveDrawingExit before finishing.
                    saveDrawingExit();
                    getActivity().finish();
                    if (mMakeDrawingActivity != null) {
                        (((MyApplication) mMakeDrawingActivity.getApplication())).sendEvent(MyApplication.getContext().getString(
                                R.string.log_drawing_upload_cancel), MyApplication.getContext().getString(R.string.log_comment_drawing_exit), null, null);
                    }
                }

                @Override
                public void onCacel() {
                    if (mMakeDrawingActivity != null) {
                        (((MyApplication) mMakeDrawingActivity.getApplication())).sendEvent(MyApplication.getContext().getString(
                                R.string.log_drawing_upload_cancel), MyApplication.getContext().getString(R.string.log_comment_drawing_cancel), null, null);
                    }
                }
            });
        }

    }

    /**
     * Closes the picker, every sub-panel and both width bars, and resets the tool icons to their
     * unselected images. The background icon depends on the mode: card, message or theme.
     */
    private void hideAllSubControll() {
        hideColorPicker();
        mRLstroke.setVisibility(View.GONE);
        mLLsubPen.setVisibility(View.GONE);
        mLLsubEraser.setVisibility(View.GONE);
        mLLsubCountry.setVisibility(View.GONE);
        mLLsubSketch.setVisibility(View.GONE);
        mLLsubMessage.setVisibility(View.GONE);
        mLLsubCrayon.setVisibility(View.GONE);
        mVSBstrokeWidth.setVisibility(View.GONE);
        mVSBstrokeWidthEraser.setVisibility(View.GONE);
        mIBpen.setImageResource(R.drawable.md_btn_drawing_tool_crayon);
        mIBeraser.setImageResource(R.drawable.md_btn_drawing_tool_eraser);
        changeCountryImage(false);
        if (iDrawingMode == 6 || iDrawingMode == 7) {
            mIBbackground.setImageResource(R.drawable.md_btn_drawing_tool_card);
        } else if (iDrawingMode == 10) {
            mIBbackground.setImageResource(R.drawable.md_btn_drawing_tool_message);
        } else {
            mIBbackground.setImageResource(R.drawable.md_btn_drawing_tool_theme_bg);
        }
    }

    /**
     * Does nothing unless the picker is showing. Closing it restores the tab: after a picker
     * colour the rainbow shows it selected, otherwise the last crayon is re-selected silently.
     */
    private void hideColorPicker() {
        if (mLLcolorPicker.isShown()) {
            setVisibleColorPicker(false);
            if (mLastSelectedColor == mCrayonSelector.mIBcrayonRainbow) {
                setTabRainColor(2, iSelectedColorPicker);
            } else {
                onCrayonSelected(mLastSelectedColor, false);
            }
        }
    }

    /**
     * Runs only while the activity is active. Sharing opens a text chooser with request code 11,
     * and onActivityResult then unlocks the selected sub-list; both buttons log the theme and
     * sub-list names.
     */
    private void showSketchShareDialog() {
        if (mMakeDrawingActivity != null && mMakeDrawingActivity.getActive()) {
            SketchShareDialog sketchShareDialog = new SketchShareDialog();
            sketchShareDialog.show(getFragmentManager(), "sketchShareDialog");
            sketchShareDialog.setOnSketchShareListener(new SketchShareDialog.OnSketchShareListener() {
                @Override
                public void onShare() {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, MyApplication.getContext().getResources().getString(R.string.app_name));
                    String url = MyApplication.getContext().getResources().getString(R.string.sketch_share_dialog_url);
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, MyApplication.getContext().getResources().getString(R.string.sketch_share_dialog_text) + url);
                    intent.setType("text/plain");
                    startActivityForResult(Intent.createChooser(intent, "share"), 11);

                    // Sketch sharing is logged only for sub-list positions above 0 and inside the
                    // list.
                    if (mSketchSubAdapter != null && mSketchSelectorAdapter != null && mSketchSubAdapter.getSelectedPosition() < mSketchSubAdapter.mData.size() && mSketchSubAdapter.getSelectedPosition() > 0) {
                        if (sRequestTheme == "상상 테마") {
                            if (mMakeDrawingActivity != null) {
                                (((MyApplication) mMakeDrawingActivity.getApplication())).sendEvent(MyApplication.getContext().getString(
                                        R.string.log_make_drawing_sketch), mSketchSubAdapter.mData.get(mSketchSubAdapter.getSelectedPosition()).name + "_" + MyApplication.getContext().getString(
                                        R.string.log_drawing_background_open), MyApplication.getContext().getString(R.string.log_make_drawing_sketch_share_ok), null);
                            }
                        } else if (sRequestTheme == "색칠 테마") {
                            if (mMakeDrawingActivity != null) {
                                (((MyApplication) mMakeDrawingActivity.getApplication())).sendEvent(MyApplication.getContext().getString(
                                        R.string.log_make_drawing_coloring), mSketchSubAdapter.mData.get(mSketchSubAdapter.getSelectedPosition()).name + "_" + MyApplication.getContext().getString(
                                        R.string.log_drawing_background_open), MyApplication.getContext().getString(R.string.log_make_drawing_sketch_share_ok), null);
                            }
                        }
                    }
                    if (mTraceSubAdapter != null && mTraceSelectorAdapter != null && mTraceSubAdapter.getSelectedPosition() < mTraceSubAdapter.mData.size()) {
                        if (sRequestTheme == "따라그리기 테마") {
                            if (mMakeDrawingActivity != null) {
                                (((MyApplication) mMakeDrawingActivity.getApplication())).sendEvent(MyApplication.getContext().getString(
                                        R.string.log_trace_drawing), mTraceSubAdapter.mData.get(mTraceSubAdapter.getSelectedPosition()).name + "_" + MyApplication.getContext().getString(
                                        R.string.log_drawing_background_open), MyApplication.getContext().getString(R.string.log_make_drawing_sketch_share_ok), null);
                            }
                        }
                    }
                }

                @Override
                public void onCancel() {
                    if (mSketchSubAdapter != null && mSketchSelectorAdapter != null && mSketchSubAdapter.getSelectedPosition() < mSketchSubAdapter.mData.size()) {
                        if (sRequestTheme == "상상 테마") {
                            if (mMakeDrawingActivity != null) {
                                (((MyApplication) mMakeDrawingActivity.getApplication())).sendEvent(MyApplication.getContext().getString(
                                        R.string.log_make_drawing_sketch), mSketchSubAdapter.mData.get(mSketchSubAdapter.getSelectedPosition()).name + "_" + MyApplication.getContext().getString(
                                        R.string.log_drawing_background_open), MyApplication.getContext().getString(R.string.log_make_drawing_sketch_share_cancel), null);
                            }
                        } else if (sRequestTheme == "색칠 테마") {
                            if (mMakeDrawingActivity != null) {
                                (((MyApplication) mMakeDrawingActivity.getApplication())).sendEvent(MyApplication.getContext().getString(
                                        R.string.log_make_drawing_coloring), mSketchSubAdapter.mData.get(mSketchSubAdapter.getSelectedPosition()).name + "_" + MyApplication.getContext().getString(
                                        R.string.log_drawing_background_open), MyApplication.getContext().getString(R.string.log_make_drawing_sketch_share_cancel), null);
                            }
                        }
                    }
                    if (mTraceSubAdapter != null && mTraceSelectorAdapter != null && mTraceSubAdapter.getSelectedPosition() < mTraceSubAdapter.mData.size()) {
                        if (sRequestTheme == "따라그리기 테마") {
                            if (mMakeDrawingActivity != null) {
                                (((MyApplication) mMakeDrawingActivity.getApplication())).sendEvent(MyApplication.getContext().getString(
                                        R.string.log_trace_drawing), mTraceSubAdapter.mData.get(mTraceSubAdapter.getSelectedPosition()).name + "_" + MyApplication.getContext().getString(
                                        R.string.log_drawing_background_open), MyApplication.getContext().getString(R.string.log_make_drawing_sketch_share_cancel), null);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Applies saved share flags to the given groups when the share file exists.
     */
    private void checkShare(ArrayList<ResourceGroup> datats) {
        if (ResourceShareManager.getInstance().file.exists()) {
            ResourceShareManager.getInstance().getShare(datats);
        }
    }

    private void checkShareForTrace(ArrayList<TraceGroup> datats) {
        if (TraceShareManager.getInstance().file.exists()) {
            TraceShareManager.getInstance().getShare(datats);
        }
    }

    private void setShareDatas() {
    }

    /**
     * Shows the open-sketch button and its strip when the selected sub-list is not shared. The
     * imagine, colouring and trace themes consult their adapter, and every other theme hides both
     * views.
     */
    private void changeOpen() {
        if (sRequestTheme == "상상 테마" || sRequestTheme == "색칠 테마") {
            if (mSketchSubAdapter.getShareForSelected()) {
                GradientDrawable background = (GradientDrawable) mLLsketch.getBackground();
                setDrawingColor(Color.WHITE);
                mIVsketchOpen.setVisibility(View.GONE);
                mLLsketcOpen.setVisibility(View.GONE);
            } else {
                GradientDrawable background = (GradientDrawable) mLLsketch.getBackground();
                setDrawingColor(Color.WHITE);
                mIVsketchOpen.setVisibility(View.VISIBLE);
                mLLsketcOpen.setVisibility(View.VISIBLE);
            }
        } else if (sRequestTheme == "따라그리기 테마") {
            if (mTraceSubAdapter.getShareForSelected()) {
                GradientDrawable background = (GradientDrawable) mLLsketch.getBackground();
                setDrawingColor(Color.WHITE);
                mIVsketchOpen.setVisibility(View.GONE);
                mLLsketcOpen.setVisibility(View.GONE);
            } else {
                GradientDrawable background = (GradientDrawable) mLLsketch.getBackground();
                setDrawingColor(Color.WHITE);
                mIVsketchOpen.setVisibility(View.VISIBLE);
                mLLsketcOpen.setVisibility(View.VISIBLE);
            }
        } else {
            GradientDrawable background = (GradientDrawable) mLLsketch.getBackground();
            setDrawingColor(Color.WHITE);
            mIVsketchOpen.setVisibility(View.GONE);
            mLLsketcOpen.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the back view in the imagine theme, or the top view otherwise, to the display width
     * with the image's aspect ratio: a 500x750 image on a 1080-wide display gets 1080x1620.
     */
    private void changeLayout(Bitmap image) {
        int resize = Display.getDisplayWidth();
        RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawBack.getLayoutParams();
        int width = image.getWidth();
        int height = image.getHeight();
        lpImage.width = resize;
        lpImage.height = (resize * height) / width;
        if (sRequestTheme == "상상 테마") {
            mIVdrawBack.setLayoutParams(lpImage);
        } else {
            mIVdrawTop.setLayoutParams(lpImage);
        }
    }

    /**
     * A rand below 3 aligns with 2, anything else with 8, and the image is then drawn on the back
     * layer with that alignment.
     */
    private void changeLayoutForFarm(Bitmap image, int rand) {
        int align;
        if (rand < 3) {
            align = 2;
        } else {
            align = 8;
        }
        setmIVdrawBackImage(image, align);
    }


    /**
     * 배경화면 캡쳐
     */
    private Bitmap captureIvdrawBack() {
        // DrawingView is hidden during the capture so strokes are left out and only the background
        // layers are flattened.
        mDrawingView.setVisibility(View.GONE);

        Bitmap capBitmap = getDrawingCache(mRLdraw);  // 뷰 > Bitmap
        if (capBitmap == null) {
            capBitmap = createBitmapViewSize(mRLdraw);
        }
        mDrawingView.setVisibility(View.VISIBLE);
        return capBitmap;
    }

    /**
     * 윗배경화면 캡쳐
     */
    private Bitmap captureIvdrawTop() {
        // The top view's fresh cache is set back as its image before the top container is
        // captured.
        mIVdrawTop.setImageBitmap(getDrawingCache(mIVdrawTop));
        Bitmap capBitmap = getDrawingCache(mRLdrawTop);  // 뷰 > Bitmap
        return capBitmap;
    }

    /**
     * 국가 설정
     */
    private void setCountry() {
        // List order is display order and differs from key order. The pk is what AppProperty
        // stores and changeCountryImage switches on, so a new entry also needs a case there.
        ArrayList<Country> countryArrayList = new ArrayList<>();

        Country country0 = new Country();
        country0.pk = 0;
        country0.name = "ib_drawing_flag_us";
        countryArrayList.add(country0);

        Country country = new Country();
        country.pk = 1;
        country.name = "ib_drawing_flag_kr";
        countryArrayList.add(country);

        Country country2 = new Country();
        country2.pk = 10;
        country2.name = "ib_drawing_flag_ch_cn";
        countryArrayList.add(country2);

        Country country10 = new Country();
        country10.pk = 8;
        country10.name = "ib_drawing_flag_es";
        countryArrayList.add(country10);

        Country country12 = new Country();
        country12.pk = 7;
        country12.name = "ib_drawing_flag_tr";
        countryArrayList.add(country12);

        Country country11 = new Country();
        country11.pk = 6;
        country11.name = "ib_drawing_flag_pt";
        countryArrayList.add(country11);

        Country country3 = new Country();
        country3.pk = 3;
        country3.name = "ib_drawing_flag_fr";
        countryArrayList.add(country3);

        Country country4 = new Country();
        country4.pk = 4;
        country4.name = "ib_drawing_flag_nl";
        countryArrayList.add(country4);

        Country country5 = new Country();
        country5.pk = 5;
        country5.name = "ib_drawing_flag_it";
        countryArrayList.add(country5);

        Country country1 = new Country();
        country1.pk = 2;
        country1.name = "ib_drawing_flag_jp";
        countryArrayList.add(country1);

        Country country9 = new Country();
        country9.pk = 9;
        country9.name = "ib_drawing_flag_sa";
        countryArrayList.add(country9);

        Country country8 = new Country();
        country8.pk = 11;
        country8.name = "ib_drawing_flag_de";
        countryArrayList.add(country8);

        Country country7 = new Country();
        country7.pk = 12;
        country7.name = "ib_drawing_flag_ru";
        countryArrayList.add(country7);

        Country country6 = new Country();
        country6.pk = 13;
        country6.name = "ib_drawing_flag_id";
        countryArrayList.add(country6);

        mCountryAdapter.addItem(countryArrayList);
    }

    /**
     * 국기 이미지 변경
     *
     * @param isTab 탭
     */
    private void changeCountryImage(boolean isTab) {
        // Unknown keys fall to the default case and show key 0's images; isTab chooses the
        // selected _tab variant.
        switch (AppProperty.getInstance().getDrawingCountry()) {
            case 0:
            default:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_us);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_us);
                }
                break;

            case 1:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_ko);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_ko);
                }
                break;

            case 2:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_jp);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_jp);
                }
                break;

            case 3:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_fr);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_fr);
                }
                break;

            case 4:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_nl);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_nl);
                }
                break;

            case 5:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_it);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_it);
                }
                break;

            case 6:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_pt);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_pt);
                }
                break;

            case 7:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_tr);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tr);
                }
                break;

            case 8:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_es);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_es);
                }
                break;

            case 9:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_sa);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_sa);
                }
                break;

            case 10:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_cn);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_cn);
                }
                break;
            case 11:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_de);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_de);
                }
                break;
            case 12:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_ru);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_ru);
                }
                break;

            case 13:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_id);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_id);
                }
                break;
        }
    }


    /**
     * 사운드 세팅
     */
    private void setSound(String url) {
        try {

            File file1 = MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
            String tempUrl = URLEncoder.encode(url.substring(url.lastIndexOf("/") + 1, url.length()), "UTF-8");
            String tempUrl2 = url.substring(0, url.lastIndexOf("/") + 1) + tempUrl;
            // The substring keeps its leading slash, and File joins it under the music folder. A
            // URL without '/' makes this substring throw, which the catch below absorbs, so
            // nothing plays.
            File file = new File(file1, url.substring(url.lastIndexOf("/"), url.length()));
            mOutputPath = file.getAbsolutePath();
            if (!file.isFile()) {
                downloadFile(tempUrl2);
            } else {
                playSound();
            }
        } catch (UnsupportedEncodingException | StringIndexOutOfBoundsException e) {
        }
    }


    private void playSound() {
        Sound.getInstance().loadPlaySFX(mOutputPath);
    }


    /**
     * 스케치 종류 서버에서 로드
     */
    private void requestSketch() {
        // Runs the group-list request on a worker thread. Results are reversed and marked shared,
        // added to the sub adapter, and the remembered sub-list is selected and its items
        // requested.
        Thread buildThread = new Thread(new Runnable() {
            public void run() {
                try {
                    long lastTime = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(
                            new URL(RequestURL.RESOURCE));
                    ResourceService mResourceService = ProxyUtil.createClientProxy(
                            this.getClass().getClassLoader(), ResourceService.class,
                            mJsonRpcHttpClient);
                    final ArrayList<ResourceGroup> resoureArray = mResourceService.resourceGroupList(AppProperty.getInstance().getKey(), sRequestTheme);

                    if (resoureArray != null && resoureArray.size() > 0) {
                        // Reversed before display, so the server's last group comes first and is
                        // the default selection.
                        Collections.reverse(resoureArray);
                        String method = "resourceGroupList";
                        String netName = NetworkState.getInstance().getNetworkName();
                        // Elapsed milliseconds are logged only for a non-empty result.
                        int et = (int) (SystemClock.elapsedRealtime() - lastTime);
                        TimeLog.getInstance().timeLogRequest(method, netName, et);

                        // Results are posted to the UI thread through mMakeDrawingActivity,
                        // assigned in onCreate.
                        mMakeDrawingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(resoureArray != null && resoureArray.size() > 0){
                                    //갯수 무조건 한개이상 -> 노출
                                    if (!sRequestTheme.equalsIgnoreCase("카드 테마")) {
                                        for (int i = 0; i < resoureArray.size(); i++) {
                                            resoureArray.get(i).share = true;
                                        }
                                    } else {
                                        for (int i = 0; i < resoureArray.size(); i++) {
                                            resoureArray.get(i).share = true;
                                        }
                                    }

                                    mSketchSubAdapter.addItem(resoureArray);
                                    int selectPosition = 0;
                                    String selectName;
                                    if (sRequestTheme == "카드 테마") {
                                        selectName = sSelectedCardSub;
                                    } else {
                                        selectName = sSelectedSub;
                                    }

                                    // The last name match wins; with no match or no remembered
                                    // name, position 0 stays selected.
                                    if ((selectName != null)) {
                                        for (int i = 0; i < mSketchSubAdapter.mData.size(); i++) {
                                            if (selectName.equalsIgnoreCase(mSketchSubAdapter.mData.get(i).name)) {
                                                selectPosition = i;
                                            }
                                        }
                                    }
                                    mSketchSubAdapter.setSelectedPosition(selectPosition);
                                    if(!sRequestTheme.equalsIgnoreCase("카드 테마")){
                                        if(selectPosition == 0){
                                            resoureArray.get(selectPosition).share = true;
                                        }
                                    }
                                    if (resoureArray != null) {
                                        if (selectPosition < resoureArray.size()) {
                                            requestSketchList(resoureArray.get(selectPosition).resourcePackNumber);
                                        }
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure, network or parsing, is only printed, and the sub-list stays
                    // empty.
                    e.printStackTrace();
                }
            }
        });
        buildThread.start();

    }


    /**
     * 스케치 서버에서 로드
     */
    private void requestSketchList(final int resourcePk) {
        // Fetches a pack's items on a worker thread and scrolls the grid to the remembered item,
        // or to 0 when it is not found. The finally block dismisses the network dialog whether or
        // not the request succeeded.
        Thread buildThread = new Thread(new Runnable() {
            public void run() {
                try {
                    long lastTime = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(
                            new URL(RequestURL.RESOURCE));
                    ResourceService mResourceService = ProxyUtil.createClientProxy(
                            this.getClass().getClassLoader(), ResourceService.class,
                            mJsonRpcHttpClient);
                    final ArrayList<ResourceDetailVersion10002> resoureArray = mResourceService.resourceDetailListVersion10002(AppProperty.getInstance().getKey(), resourcePk);

                    if (resoureArray != null && resoureArray.size() > 0) {
                        String method = "resourceDetailListVersion10002";
                        String netName = NetworkState.getInstance().getNetworkName();
                        int et = (int) (SystemClock.elapsedRealtime() - lastTime);
                        TimeLog.getInstance().timeLogRequest(method, netName, et);

                        mMakeDrawingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(resoureArray != null && resoureArray.size() > 0){
                                    mSketchSelectorAdapter.addItem(resoureArray);
                                    if (sSelectedTheme != null) {
                                        int selectedInex = 0;
                                        for (int i = 0; i < mSketchSelectorAdapter.mData.size(); i++) {
                                            if (sSelectedTheme.equalsIgnoreCase(mSketchSelectorAdapter.mData.get(i).name)) {
                                                selectedInex = i;
                                            }
                                        }

                                        mGVselector.setSelection(selectedInex);
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 네트워크 체크 창 종료
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });
                }
            }
        });
        buildThread.start();

    }


    /**
     *  트레이스 종류 초기 리스트 서버에서 로드
     */
    private void requestTrace() {
        // Mirrors requestSketch for trace groups without reversing; the remembered trace sub-list
        // is reselected and its items requested, and an index error is reported as an exception
        // event.
        Thread buildThread = new Thread(new Runnable() {
            public void run() {
                try {
                    long lastTime = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(
                            new URL(RequestURL.TRACE));
                    TraceService mTraceService = ProxyUtil.createClientProxy(
                            this.getClass().getClassLoader(), TraceService.class,
                            mJsonRpcHttpClient);
                    final ArrayList<TraceGroup> traceArray = mTraceService.traceGroupList(AppProperty.getInstance().getKey());

                    if (traceArray != null && traceArray.size() > 0) {
                        String method = "traceGroupList";
                        String netName = NetworkState.getInstance().getNetworkName();
                        int et = (int) (SystemClock.elapsedRealtime() - lastTime);
                        TimeLog.getInstance().timeLogRequest(method, netName, et);
                        mMakeDrawingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if( traceArray != null && traceArray.size() > 0){
                                    for (int i = 0; i < traceArray.size(); i++) {
                                        traceArray.get(i).share = true;
                                    }
                                    mTraceSubAdapter.addItem(traceArray);
                                    int pk = 0;
                                    if (sSelectedTraceSub != null) {
                                        for (int i = 0; i < mTraceSubAdapter.mData.size(); i++) {
                                            if (sSelectedTraceSub.equalsIgnoreCase(mTraceSubAdapter.mData.get(i).name)) {
                                                pk = i;
                                            }
                                        }
                                    }
                                    mTraceSubAdapter.setSelectedPosition(pk);
                                    if(pk == 0){
                                        traceArray.get(pk).share = true;
                                    }
                                    try {
                                        if(pk < traceArray.size()){
                                            requestTraceList(traceArray.get(pk).tracePackNumber);
                                        }
                                    }catch (IndexOutOfBoundsException e){
                                        if(mMakeDrawingActivity  != null){
                                            ((MyApplication) mMakeDrawingActivity.getApplication()).sendException("에러_tracelist_indexbound", false);
                                        }
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        buildThread.start();

    }


    /**
     * 트레이스 본갤러리 서버에서 로드
     */
    private void requestTraceList(final int tracePk) {
        // Fetches a trace pack's items and scrolls to the remembered trace; the network dialog is
        // dismissed in the finally block.
        Thread buildThread = new Thread(new Runnable() {
            public void run() {
                try {
                    long lastTime = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(
                            new URL(RequestURL.TRACE));
                    TraceService mTraceService = ProxyUtil.createClientProxy(
                            this.getClass().getClassLoader(), TraceService.class,
                            mJsonRpcHttpClient);
                    final ArrayList<TraceDetail> traceArray = mTraceService.traceDetailList(AppProperty.getInstance().getKey(), tracePk);

                    if (traceArray != null && traceArray.size() > 0) {
                        String method = "traceDetailList";
                        String netName = NetworkState.getInstance().getNetworkName();
                        int et = (int) (SystemClock.elapsedRealtime() - lastTime);
                        TimeLog.getInstance().timeLogRequest(method, netName, et);

                        mMakeDrawingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (traceArray != null && traceArray.size() > 0) {
                                    mTraceSelectorAdapter.addItem(traceArray);

                                    if (sSelectedTrace != null) {
                                        int pk = 0;
                                        for (int i = 0; i < mTraceSelectorAdapter.mData.size(); i++) {
                                            if (sSelectedTrace.equalsIgnoreCase(mTraceSelectorAdapter.mData.get(i).name)) {
                                                pk = i;
                                            }
                                        }
                                        mGVselectorTrace.setSelection(pk);
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 네트워크 체크 창 종료
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });
                }
            }
        });
        buildThread.start();

    }

    /**
     * Uploads mByteArray as a card and stores the returned Card in mCard. On success it attaches
     * the voice recording when one exists, otherwise shares the card URL, and it logs engagement;
     * the network dialog is dismissed in every case.
     */
    private void requestCardImageUpload()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CARD));
                    CardService mCardService = ProxyUtil.createClientProxy(getClass().getClassLoader(), CardService.class, mJsonRpcHttpClient);
                    mCard = mCardService.cardImageUploadVersion10001(AppProperty.getInstance().getKey(), mByteArray);

                    if(mCard!=null){
                        TimeLog.getInstance().timeLogRequest("cardImageUploadVersion10001", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        // 액티비티가 사용 가능할 때 UI 스레드에서 카드 공유를 진행한다
                        getAvailableActivity(new ActivityEnabledListener() {
                            @Override
                            public void onActivityEnabled(Activity activity) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(mCard!=null) {
                                            if(mSoundFile != null && mSoundFile.exists()) {//sound에 파일이 있다면
                                                requestCardSoundAdd();
                                            } else {
                                                sendIntentCard();
                                            }

                                            if(mMakeDrawingActivity != null) {
                                                ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_drawing_count), MyApplication.getContext().getString(R.string.log_engagement_card), null);
                                            }

                                            // Mode 7 logs the card count under the profile label;
                                            // other card uploads use the main label.
                                            if(iDrawingMode == 7){
                                                if(mMakeDrawingActivity != null) {
                                                    ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_card_count), MyApplication.getContext().getString(R.string.log_engagement_profile), null);
                                                }
                                            } else {
                                                if(mMakeDrawingActivity != null) {
                                                    ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_card_count), MyApplication.getContext().getString(R.string.log_engagement_main), null);
                                                }
                                            }

                                            if(mMakeDrawingActivity != null) {
                                                ((MyApplication) mMakeDrawingActivity.getApplication()).sendTiming(MyApplication.getContext().getString(R.string.log_upload), SystemClock.elapsedRealtime() - current, "그림카드", NetworkState.getInstance().getNetworkName());
                                            }

                                            // Marks that a new drawing card exists.
                                            AppProperty.getInstance().setIsNewForDrawingCard(true);                                 }

                                    }
                                });
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Reads the recording into memory in 1024-byte chunks and attaches it to mCard. Only a true
     * result leads to the share chooser, so a failed attach shows no chooser.
     */
    private void requestCardSoundAdd()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CARD));
                    CardService mCardService = ProxyUtil.createClientProxy(getClass().getClassLoader(), CardService.class, mJsonRpcHttpClient);

                    FileInputStream inputStream = new FileInputStream(mSoundFile);
                    ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();

                    int len = 0;
                    byte[] buf = new byte[1024];

                    while ((len = inputStream.read(buf)) != -1) {
                        byteOutStream.write(buf, 0, len);
                    }

                    byte[] recordArray = byteOutStream.toByteArray();

                    Boolean result = mCardService.cardSoundAddVersion10001(AppProperty.getInstance().getKey(), mCard.pk, recordArray);
                    if(result){
                        getAvailableActivity(new ActivityEnabledListener() {
                            @Override
                            public void onActivityEnabled(Activity activity) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendIntentCard();
                                    }
                                });
                            }
                        });

                        //음성추가 성공
                        if(mMakeDrawingActivity != null) {
                            ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_card), MyApplication.getContext().getString(R.string.log_make_card_voice_add), null, null);
                        }

                        TimeLog.getInstance().timeLogRequest("cardSoundAddVersion10001", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Attaches a fixed text to mCard and logs the time when the service returns true; failures are
     * only printed.
     */
    private void requestCardTextAdd()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CARD));
                    CardService mCardService = ProxyUtil.createClientProxy(getClass().getClassLoader(), CardService.class, mJsonRpcHttpClient);

                    Boolean result = mCardService.cardTextAdd(AppProperty.getInstance().getKey(), mCard.pk, "gggsdf");
                    if(result){
                        TimeLog.getInstance().timeLogRequest("cardTextAdd", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends mCard through the card service after the share chooser closes. It needs mCard from a
     * successful upload; a null card throws inside the try and is only printed.
     */
    private void requestSendCard()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CARD));
                    CardService cardService = ProxyUtil.createClientProxy(getClass().getClassLoader(), CardService.class, mJsonRpcHttpClient);

                    boolean result = cardService.sendCard(AppProperty.getInstance().getKey(), mCard.pk);

                    if(result){
                        TimeLog.getInstance().timeLogRequest("sendCard", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                    }

                } catch (UndeclaredThrowableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * @함수명         sendIntentCard
     * @설명          카드 URL을 공유 intent로 보낸다.
     **/
    private void sendIntentCard(){
        // Request code 12 equals CARD_REQUEST, so closing this chooser leads to requestSendCard
        // and the completion dialog in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, MyApplication.getContext().getResources().getString(R.string.app_name));
        //텍스트 + URL을 보낸다.
        intent.putExtra(Intent.EXTRA_TEXT, MyApplication.getContext().getResources().getString(R.string.card_send_text) + mCard.url + " \n");
        intent.setType("text/plain");
        startActivityForResult(Intent.createChooser(intent, "share"), 12);

        if(mMakeDrawingActivity != null) {
            ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_card), MyApplication.getContext().getString(R.string.log_make_card_sketch_share), null, null);
        }
    }

    /**
     * Loads one trace frame synchronously on its own thread and records its frame number from the
     * extension after the last dot.
     */
    private void traceImagesDownload(final String url, final int position)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // Retries until a bitmap arrives. iFailedCount is shared by every frame thread and
                // counts every attempt, so once it passes 3 each thread dismisses the dialog and
                // stops after its current attempt.
                while (bitmap == null){
                    bitmap = ImageLoader.getInstance().loadImageSync(url, ImageLoaderManager.getInstance().getDisplayImageOptions());
                    iFailedCount++;

                    if(iFailedCount > 3) {
                        mMakeDrawingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mMakeDrawingActivity!=null) NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                            }
                        });
                        break;
                    }
                }

                boolean bIsLastImage;
                // Adding and counting are synchronized on the fragment because several frame
                // threads finish together; the thread that completes the set does the UI work.
                synchronized (MakeDrawingFragment.this) {
                if(bitmap!=null){
                    TraceImage data = new TraceImage();

                    int len = url.length();
                    int iIndex = url.lastIndexOf(".");
                    // An extension of '2' gives frame 2; a non-numeric extension would throw
                    // NumberFormatException on this worker thread.
                    data.number = Integer.parseInt(url.substring(iIndex+1, len));
                    data.bitmap = bitmap;

                    mTraceList.add(data);
                }
                // A failed frame leaves the list short, so no thread sees the count reach
                // iTraceTotal and the completion block is skipped.
                bIsLastImage = mTraceList.size() == iTraceTotal;
                }

                if(bIsLastImage){
                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mMakeDrawingActivity!=null) NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                                /* 사운드 변경 */
                            if(position < mTraceSelectorAdapter.mData.size()) {
                                String soundPath = mTraceSelectorAdapter.mData.get(position).sound;
                                if(soundPath != null && soundPath.length() > 27) {
                                    setSound(soundPath);
                                } else {
                                    Sound.getInstance().loadPlaySFX(R.raw.sketch_default);
                                }

                                // On completion the item's sound plays, the back view is aligned
                                // by where9, and an EmoticonFragment for the trace image opens
                                // while the activity is active.
                                mIVdrawBack.setLayoutParams(SketchTools.getAlignLp(mTraceSelectorAdapter.mData.get(position).where9));
                                if(mMakeDrawingActivity != null && mMakeDrawingActivity.getActive()) {
                                    EmoticonFragment mEmoticonFragment = EmoticonFragment.newInstance(mTraceSelectorAdapter.mData.get(position).image);
                                    mMakeDrawingActivity.fragmentTransaction(mEmoticonFragment, true, "emoticonFragment");
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Uploads mByteArray to the friend's guest book. A non-zero result returns friendPk with
     * result code 11, finishes the activity and deletes the backups; the dialog is dismissed
     * either way.
     */
    private void requestMessageUpload()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GUESTBOOK));
                    GuestBookService mGuestBookService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GuestBookService.class, mJsonRpcHttpClient);

                    int result = mGuestBookService.guestBookImageUpload(AppProperty.getInstance().getKey(), iUserPk, mByteArray, 20150722);
                    if(result!=0){
                        TimeLog.getInstance().timeLogRequest("guestBookImageUpload", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMakeDrawingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 사용자 pk 전달
                                Intent intent = new Intent();
                                intent.putExtra("friendPk", iUserPk);
                                mMakeDrawingActivity.setResult(11, intent);
                                mMakeDrawingActivity.finish();
                                drawingSaveBackup.deleteAll();
                                if(mMakeDrawingActivity != null) {
                                    ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_message_count), null, null);
                                    ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_message_count), MyApplication.getContext().getString(R.string.log_engagement_message), null);
                                    ((MyApplication) mMakeDrawingActivity.getApplication()).sendTiming(MyApplication.getContext().getString(R.string.log_upload), SystemClock.elapsedRealtime() - current, "그림_Message", NetworkState.getInstance().getNetworkName());
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Fetches contest templates, stores them on mContest, and on the UI thread picks one and draws
     * it. The request time is logged even when no templates return.
     */
    private void requestContestTemplate(int iPk)//컨테스트 템플릿 정보를 받는부분
    {
        final int pk = iPk;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
                    ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);
                    ArrayList<ContestTemplate> result = mContestService.contestTemplate(AppProperty.getInstance().getKey(), pk,20151120);

                    if(result !=null && mContest!=null){
                        mContest.mContestTemplateArray = result;
                        mMakeDrawingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getImageUrlAndPositionFromContest(mContest);
                                setContestTemplate();
                            }
                        });
                    }
                    TimeLog.getInstance().timeLogRequest("contestTemplate", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Fetches toon-contest templates, stores them on mToon, and draws a random one on the UI
     * thread.
     */
    private void requestToonContestTemplate(int iPk)//컨테스트 템플릿 정보를 받는부분
    {
        final int pk = iPk;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON_CONTEST));
                    ToonContestService toonContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonContestService.class, mJsonRpcHttpClient);
                    ArrayList<ToonContestTemplate> result = (ArrayList<ToonContestTemplate>) toonContestService.toonContestTemplate(AppProperty.getInstance().getKey(), pk);

                    if(result !=null && mToon!=null){
                        mToon.mContestTemplateArray = result;
                        mMakeDrawingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setToonContestTemplate(mToon);
                            }
                        });
                    }
                    TimeLog.getInstance().timeLogRequest("toonContestTemplate", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Fills a new mContestBackgroundImageInfo from the template at the index returned by
     * Random.getRandomValue; if reading that index throws, the first template is used. A missing
     * or empty list leaves the info untouched.
     */
    private void getImageUrlAndPositionFromContest(ContestV3 contest){
        // 콘테스트 데이터 중에서 이미지 정보만 가져오는 메서드

        if(contest != null){
            if(mContest.mContestTemplateArray != null){
                int iSize = contest.mContestTemplateArray.size();
                if(iSize > 0){
                    mContestBackgroundImageInfo = new ContestBackgroundImageInfo();
                    final int iRandomValue = Random.getRandomValue(iSize, 0);
                    try{
                        int iPosition = contest.mContestTemplateArray.get(iRandomValue).position;
                        String sUrl = contest.mContestTemplateArray.get(iRandomValue).imagePath;
                        mContestBackgroundImageInfo.setImageURL(sUrl);
                        mContestBackgroundImageInfo.setPosition(iPosition);
                        mContestBackgroundImageInfo.setContestPk(contest.contestPk);

                    }catch (Exception e){
                        e.printStackTrace();

                        int iPosition = contest.mContestTemplateArray.get(0).position;
                        String sUrl = contest.mContestTemplateArray.get(0).imagePath;
                        mContestBackgroundImageInfo.setImageURL(sUrl);
                        mContestBackgroundImageInfo.setPosition(iPosition);
                        mContestBackgroundImageInfo.setContestPk(contest.contestPk);

                    }
                }
            }
        }
    }

    /**
     * Starts the data thread and queues one ImageUploadItem for the current mode. On result 1 the
     * activity finishes with a mode-specific result, and the network dialog is dismissed either
     * way. A mode without a branch queues nothing.
     */
    private void requestUploadDrawing(String sImagePath){
        mTh.startThread(MyApplication.getContext(), mDbHandler);


        if(iDrawingMode == 1){
            ImageUploadItem mBase64Item = new ImageUploadItem();
            // Modes 1, 4 and 5 finish with result code 11 and an empty intent, and flag a new
            // drawing.
            mBase64Item.type = iDrawingMode;
            mBase64Item.imagePath = sImagePath;
            mBase64Item.state = "start";
            ImageUploadInsertRequest request = new ImageUploadInsertRequest(mBase64Item);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {


                    if(result == 1){


                        // 그림 업로드가 성공하였을 경우

                        Intent it1 = new Intent();

                        mMakeDrawingActivity.setResult(11, it1);
                        mMakeDrawingActivity.finish();
                        AppProperty.getInstance().setIsNewForDrawing(true);
                    }


                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });


                }
            });
            mTh.enqueue(request);
        }
        else if(iDrawingMode == 4){
            ImageUploadItem mBase64Item = new ImageUploadItem();
            mBase64Item.type = iDrawingMode;
            mBase64Item.imagePath = sImagePath;
            mBase64Item.state = "start";
            ImageUploadInsertRequest request = new ImageUploadInsertRequest(mBase64Item);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {

                    if(result == 1){
                        // 그림 업로드가 성공하였을 경우

                        Intent it1 = new Intent();

                        mMakeDrawingActivity.setResult(11, it1);
                        mMakeDrawingActivity.finish();
                        AppProperty.getInstance().setIsNewForDrawing(true);

                    }

                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });


                }
            });
            mTh.enqueue(request);
        }
        else if(iDrawingMode == 2){
            // 그림 업로드 요청

            ImageUploadItem mBase64Item = new ImageUploadItem();
            mBase64Item.type = iDrawingMode;
            // Mode 2 adds the contest key and returns the contest with -1, the value of
            // Activity.RESULT_OK.
            mBase64Item.contestPk = iContestPK;
            mBase64Item.imagePath = sImagePath;
            mBase64Item.state = "start";

            ImageUploadInsertRequest request = new ImageUploadInsertRequest(mBase64Item);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {

                    if(result == 1){
                        // 그림 업로드가 성공하였을 경우

                        Intent it = new Intent();
                        it.putExtra("Contest", mContest);
                        mMakeDrawingActivity.setResult(-1, it);
                        mMakeDrawingActivity.finish();
                        AppProperty.getInstance().setIsNewForDrawing(true);
                    }

                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });
                }
            });
            mTh.enqueue(request);

        }
        else if(iDrawingMode == 3){



            ImageUploadItem mBase64Item = new ImageUploadItem();
            mBase64Item.type = iDrawingMode;
            mBase64Item.contestPk = iContestPK;
            // Mode 3 adds consentType and the event details as Gson JSON in the phone field; the
            // group is included only when non-empty.
            mBase64Item.consentType = iType;
            mBase64Item.imagePath = sImagePath;
            mBase64Item.state = "start";

            EventInfo mEventInfo = new EventInfo();
            mEventInfo.phone = sPhone;
            mEventInfo.name = sName;
            mEventInfo.email = sEmail;
            if(sGroup != null && sGroup.length() > 0){
                mEventInfo.group = sGroup;
            }
            Gson gson = new Gson();

            String sJson = gson.toJson(mEventInfo);
            mBase64Item.phone = sJson;

            ImageUploadInsertRequest request = new ImageUploadInsertRequest(mBase64Item);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {


                    if(result == 1){
                        // 그림 업로드가 성공하였을 경우

                        Intent it = new Intent();
                        it.putExtra("Contest", mContest);
                        mMakeDrawingActivity.setResult(-1, it);
                        mMakeDrawingActivity.finish();
                        AppProperty.getInstance().setIsNewForDrawing(true);
                    }


                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });


                }
            });
            mTh.enqueue(request);


        }
        else if(iDrawingMode == 5){
            ImageUploadItem mBase64Item = new ImageUploadItem();
            mBase64Item.type = iDrawingMode;
            mBase64Item.imagePath = sImagePath;
            mBase64Item.state = "start";
            ImageUploadInsertRequest request = new ImageUploadInsertRequest(mBase64Item);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {


                    if(result == 1){


                        // 그림 업로드가 성공하였을 경우

                        Intent it1 = new Intent();

                        mMakeDrawingActivity.setResult(11, it1);
                        mMakeDrawingActivity.finish();
                        AppProperty.getInstance().setIsNewForDrawing(true);
                    }


                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });


                }
            });
            mTh.enqueue(request);
        }
        else if(iDrawingMode == 5){
            ImageUploadItem mBase64Item = new ImageUploadItem();
            mBase64Item.type = iDrawingMode;
            mBase64Item.imagePath = sImagePath;
            mBase64Item.state = "start";
            ImageUploadInsertRequest request = new ImageUploadInsertRequest(mBase64Item);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {


                    if(result == 1){


                        // 그림 업로드가 성공하였을 경우

                        Intent it1 = new Intent();

                        mMakeDrawingActivity.setResult(11, it1);
                        mMakeDrawingActivity.finish();
                        AppProperty.getInstance().setIsNewForDrawing(true);
                    }


                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });


                }
            });
            mTh.enqueue(request);
        }
        else if(iDrawingMode == 13){

            ImageUploadItem mBase64Item = new ImageUploadItem();
            mBase64Item.type = iDrawingMode;
            mBase64Item.imagePath = sImagePath;
            // Mode 13 sends the toon key and panel position and finishes with -1 without setting
            // the new-drawing flag.
            mBase64Item.toonPk = iToonPk;
            mBase64Item.toonPosition = iToonPosition;
            mBase64Item.state = "start";

            ImageUploadInsertRequest request = new ImageUploadInsertRequest(mBase64Item);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {

                    if(result == 1){
                        // 그림 업로드가 성공하였을 경우

                        Intent it = new Intent();
                        mMakeDrawingActivity.setResult(-1, it);
                        mMakeDrawingActivity.finish();
                    }

                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });

                }
            });
            mTh.enqueue(request);
        }
        else if(iDrawingMode == 12){

            ImageUploadItem mBase64Item = new ImageUploadItem();
            mBase64Item.type = iDrawingMode;
            mBase64Item.imagePath = sImagePath;
            mBase64Item.toonPk = iToonPk;
            // Mode 12 sends the toon key with a fixed position of -1 and finishes with -1.
            mBase64Item.toonPosition = -1;
            mBase64Item.state = "start";

            ImageUploadInsertRequest request = new ImageUploadInsertRequest(mBase64Item);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {

                    if(result == 1){
                        // 그림 업로드가 성공하였을 경우

                        Intent it1 = new Intent();

                        mMakeDrawingActivity.setResult(-1, it1);
                        mMakeDrawingActivity.finish();
                        AppProperty.getInstance().setIsNewForDrawing(true);
                    }

                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });

                }
            });
            mTh.enqueue(request);
        }
        else if(iDrawingMode == 14){

            ImageUploadItem mBase64Item = new ImageUploadItem();
            mBase64Item.type = iDrawingMode;
            mBase64Item.imagePath = sImagePath;
            mBase64Item.toonPk = iToonPk;
            // Mode 14 carries toon key, contest key and position, and finishes with -1.
            mBase64Item.contestPk = iContestPK;
            mBase64Item.toonPosition = iToonPosition;
            mBase64Item.state = "start";

            ImageUploadInsertRequest request = new ImageUploadInsertRequest(mBase64Item);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {

                    if(result == 1){
                        // 그림 업로드가 성공하였을 경우

                        Intent it1 = new Intent();

                        mMakeDrawingActivity.setResult(-1, it1);
                        mMakeDrawingActivity.finish();
                        AppProperty.getInstance().setIsNewForDrawing(true);
                    }

                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });

                }
            });
            mTh.enqueue(request);
        }
        else if(iDrawingMode == 15){

            ImageUploadItem mBase64Item = new ImageUploadItem();
            mBase64Item.type = iDrawingMode;
            mBase64Item.imagePath = sImagePath;
            // Mode 15 sends the event details like mode 3 and returns the toon contest with -1.
            mBase64Item.contestPk = iContestPK;
            mBase64Item.state = "start";

            EventInfo mEventInfo = new EventInfo();
            mEventInfo.phone = sPhone;
            mEventInfo.name = sName;
            mEventInfo.email = sEmail;

            if(sGroup != null && sGroup.length() > 0){
                mEventInfo.group = sGroup;
            }

            Gson gson = new Gson();
            String sJson = gson.toJson(mEventInfo);
            mBase64Item.phone = sJson;

            ImageUploadInsertRequest request = new ImageUploadInsertRequest(mBase64Item);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {

                    if(result == 1){
                        // 그림 업로드가 성공하였을 경우

                        Intent it = new Intent();
                        it.putExtra("ToonContest", mToon);
                        mMakeDrawingActivity.setResult(-1, it);
                        mMakeDrawingActivity.finish();
                        AppProperty.getInstance().setIsNewForDrawing(true);
                    }


                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });


                }
            });
            mTh.enqueue(request);


        }
    }

    public boolean isCompleteUpload(){

        return isCompleteUpload;
    }

    /**
     * When offline, NetworkStateDialog's retry restarts at goUpload, so a recording is asked for
     * again in card modes; when online it continues to checkEmail.
     */
    private void checkNetworkState(){
        NetworkState mNetworkState = NetworkState.getInstance();
        if (!mNetworkState.checkNetworkState()){
            NetworkStateDialog mNetworkStateDialog = new NetworkStateDialog();
            mNetworkStateDialog.show(getActivity().getFragmentManager(), "networkStateDialog");
            mNetworkStateDialog.setOnNetworkStateListener(new NetworkStateDialog.OnNetworkStateListener() {
                @Override
                public void onNetworkRetrial() {
                    // 다시 시도
                    goUpload();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        else {
            // 온라인 상태
            checkEmail();
        }
    }

    /**
     * iNeedEmail 0 uploads directly, except mode 15 with a sponsor type above 0, which first
     * collects entry details; both dialog buttons upload and only OK stores the details.
     * iNeedEmail 1 asks for the consent type.
     */
    private void checkEmail(){

        if(iNeedEmail == 0){

            if(iDrawingMode == 15){


                if(iToonType > 0){
                    // 이벤트 참가 정보를 입력받는 경우


                    ExhibitionEventRegisterDialog mExhibitionEventRegisterDialog = ExhibitionEventRegisterDialog.newInstance(
                            iToonType
                    );
                    mExhibitionEventRegisterDialog.setInputInfoListener(new ExhibitionEventRegisterDialog.OnExhibitionEventRegisterDialogListener() {
                        @Override
                        public void onOk(String name, String email, String phone, String team, boolean bAgree) {

                            sName = name;
                            sEmail = email;
                            sPhone = phone;
                            sGroup = team;

                            mMakeDrawingActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadImage();
                                }

                            });


                        }

                        @Override
                        public void onCancel() {

                            mMakeDrawingActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadImage();
                                }
                            });

                        }
                    });
                    mExhibitionEventRegisterDialog.show(mMakeDrawingActivity.getFragmentManager(), "exhibitionEventRegisterDialog");
                }
                else {
                    // 업로드
                    uploadImage();
                }



            }
            else{
                // 업로드
                uploadImage();
            }
        }
        else if(iNeedEmail == 1){
            // 업로드 타입을 물어봐야 한다.
            requestContestConsentType();
        }
    }

    /**
     * Flattens the canvas, refuses a blank one with a toast, saves it locally and dispatches by
     * mode: cards and card templates to the card service, mode 10 to the guest book, and the rest
     * to the upload queue.
     */
    private void uploadImage() {

        boolean isProcess = false;

        // Zoom is reset first so the capture is taken at normal scale.
        if (touchManager != null) {
            touchManager.resetZoom();
            mRLdraw.invalidate();
        }

        // Each layer's fresh cache is set as its own image before the whole draw area is captured.
        mIVdrawBack.setImageBitmap(getDrawingCache(mIVdrawBack));
        mIVdrawTop.setImageBitmap(getDrawingCache(mIVdrawTop));

        Bitmap bitmap = getDrawingCache(mRLdraw);

        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // A canvas holding only white or near-white pixels counts as empty
            loop:
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    int target = bitmap.getPixel(i, j);
                    if (-65794 != target && -1 != target) {
                        isProcess = true;
                        break loop;
                    }
                }
            }

            if (isProcess) {
                // The backups are deleted only when the local save succeeds.
                if (drawingSaveUpload.save(mMakeDrawingActivity, bitmap)) {
                    drawingSaveBackup.deleteAll();
                }

                // The canvas stays unclickable from here on.
                uiLock(true);

                // PNG bytes are produced only for the modes that send bytes; the queued modes send
                // the path of the saved file.
                if (iDrawingMode == 6 || iDrawingMode == 7 || iDrawingMode == 10) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    mByteArray = stream.toByteArray();
                }


                if (iDrawingMode == 6 || iDrawingMode == 7) {
                    NetworkProcessingDialog networkProcessingDialog = NetworkProcessingDialog.newInstance(true);
                    networkProcessingDialog.show(getFragmentManager(), "networkProceesingDialog");
                    requestCardImageUpload();
                    Sound.getInstance().loadPlaySFX(R.raw.share);
                } else if (bIsSelectedCard) {
                    NetworkProcessingDialog networkProcessingDialog = NetworkProcessingDialog.newInstance(true);
                    networkProcessingDialog.show(getFragmentManager(), "networkProceesingDialog");
                    requestCardImageUpload();
                    Sound.getInstance().loadPlaySFX(R.raw.share);
                } else if (iDrawingMode == 10) {
                    NetworkProcessingDialog networkProcessingDialog = NetworkProcessingDialog.newInstance(true);
                    networkProcessingDialog.show(getFragmentManager(), "networkProceesingDialog");
                    requestMessageUpload();
                } else {
                    requestUploadDrawing(drawingSaveUpload.getPath());
                }

            } else {
                getAvailableActivity(new ActivityEnabledListener() {
                    @Override
                    public void onActivityEnabled(Activity activity) {
                        Toast.makeText(activity, "그림을 그려주세요!", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Hides the width preview 1000 ms later. Each call posts a new runnable and none is removed,
     * so the earliest pending one hides the preview.
     */
    private void goneStrokeWidthView() {
        mRLstroke.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRLstroke.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * Same as the one-second version with a caller-chosen delay; goPen and the eraser button pass
     * 700.
     */
    private void goneStrokeWidthView(int time) {
        mRLstroke.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRLstroke.setVisibility(View.GONE);
            }
        }, time);
    }

    /**
     * Reopens the template picker for the current theme: an open colour picker is closed through
     * the pen button, the saved-drawing views are hidden, all four adapters are cleared, and the
     * trace or sketch groups are requested. Card modes force the card theme first.
     */
    private void goThemeBg(){
        if (mLLcolorPicker.isShown()) {
            mIBpen.callOnClick();
        }

        mRLstroke.setVisibility(View.GONE);

        mLLdrawingSaveLayout.setVisibility(View.GONE);
        mGVselectorDrawingSave.setVisibility(View.GONE);
        mLLnoContent.setVisibility(View.GONE);

        setVisibleSketch(true);
        mSketchSelectorAdapter.clearAll();
        mSketchSubAdapter.clearAll();
        mTraceSelectorAdapter.clearAll();
        mTraceSubAdapter.clearAll();

        if(iDrawingMode == 6
                || iDrawingMode == 7){
            mSketchSelectorAdapter.setIsCard(true);
            sRequestTheme = "카드 테마";
        } else {
            mSketchSelectorAdapter.setIsCard(false);
        }

        // == compares references; it matches because the trace button and setDefault assign the
        // same interned literal.
        if (sRequestTheme == "따라그리기 테마") {
            setVisibleThema(true);
            requestTrace();
        } else {
            setVisibleThema(false);
            requestSketch();
        }
    }

    /**
     * Loads the selected sketch asynchronously while the panel closes and the pen opens at once;
     * when the image arrives the canvas is erased and the image placed. A failed load leaves the
     * canvas untouched.
     */
    private void goSketchselectedOk() {

        if (mSketchSelectorAdapter != null) {
            final int position = mSketchSelectorAdapter.getSelectedPosition();

            if (position != -1) {
                ImageLoader.getInstance().loadImage(mSketchSelectorAdapter.mData.get(position).image, ImageLoaderManager.getInstance().getDisplayImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        eraseAll();

                        if (mSketchSubAdapter.mData.size() > 0 && mSketchSelectorAdapter.mData.size() > 0) {

                            if (position < mSketchSelectorAdapter.mData.size()) {

                                // The stored color has no leading '#'; a null color, or an empty
                                // one that gives "#", fails the check below.
                                String color = "#" + mSketchSelectorAdapter.mData.get(position).color;

                                // With a colour, the themes '상상 테마', '카드 테마' and '댓그림 밑그림' place
                                // the image on the back layer and the others on the top layer, and
                                // the colour fills the background; an unparsable colour is logged
                                // and ignored.
                                if (mSketchSelectorAdapter.mData.get(position).color != null && color.length() > 3) {
                                    if (sRequestTheme.equals("상상 테마") || sRequestTheme.equals("카드 테마")
                                            || sRequestTheme.equals("댓그림 밑그림")) {
                                        setmIVdrawBackImage(bitmap, mSketchSelectorAdapter.mData.get(position).where9);
                                    } else {
                                        setmIVdrawTopImage(bitmap, mSketchSelectorAdapter.mData.get(position).where9);
                                    }
                                    try {
                                        mIVdrawBack.setBackgroundColor(Color.parseColor(color));
                                        mRLdraw.setBackgroundColor(Color.parseColor(color));
                                    } catch (IllegalArgumentException e) {
                                        Log.e("test", "color error");
                                    }
                                } else {
                                    // Without a colour, an image name containing 'full ' becomes
                                    // the back view's background drawable with both image layers
                                    // cleared; otherwise placement follows the same theme rule.
                                    if (mSketchSelectorAdapter.mData.get(position).image.contains("full ")) {
                                        mIVdrawBack.setLayoutParams(SketchTools.getAlignLp());

                                        @SuppressWarnings("deprecation")
                                        Drawable bitmapDrawable = new BitmapDrawable(MyApplication.getContext().getResources(), bitmap);
                                        mIVdrawBack.setBackgroundDrawable(bitmapDrawable);
                                        mIVdrawBack.setImageBitmap(null);
                                        mIVdrawTop.setImageBitmap(null);
                                    } else {
                                        if (sRequestTheme.equals("상상 테마") || sRequestTheme.equals("카드 테마")
                                                || sRequestTheme.equals("댓그림 밑그림")) {
                                            setmIVdrawBackImage(bitmap, mSketchSelectorAdapter.mData.get(position).where9);
                                        } else {
                                            setmIVdrawTopImage(bitmap, mSketchSelectorAdapter.mData.get(position).where9);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

                setVisibleSketch(false);
                goPen(false);

                if (mSketchSubAdapter != null && mSketchSelectorAdapter != null) {

                    if (mSketchSubAdapter.getSelectedPosition() < mSketchSubAdapter.mData.size()) {

                        if (sRequestTheme == "상상 테마") {
                            if (mMakeDrawingActivity != null) {
                                ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_coloring),
                                        mSketchSubAdapter.mData.get(mSketchSubAdapter.getSelectedPosition()).name, mSketchSelectorAdapter.mData.get(position).name, null);
                            }
                        } else if (sRequestTheme == "색칠 테마") {
                            if (mMakeDrawingActivity != null) {
                                ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_background_word),
                                        mSketchSubAdapter.mData.get(mSketchSubAdapter.getSelectedPosition()).name, mSketchSelectorAdapter.mData.get(position).name, null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Slides the bottom bar up from one own height below over 1000 ms, with the tools locked for
     * the duration and the bar left visible at the end.
     */
    private void showToolAnimation() {
        mToolAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mToolAnimation.setDuration(1000);

        mToolAnimation.setFillAfter(false);
        mToolAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                toolLock(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toolLock(false);
                mLLbottom.setVisibility(View.VISIBLE);
            }
        });
        mToolAnimation.reset();
        mLLbottom.setAnimation(mToolAnimation);
        mLLbottom.startAnimation(mToolAnimation);
    }

    /**
     * Slides the handle up from 5.5 own heights below. Its end also unlocks the tools, so
     * whichever of the two animations ends first unlocks them.
     */
    private void showToolStateAnimation() {
        mToolStateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 5.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        mToolStateAnimation.setDuration(1000);

        mToolStateAnimation.setFillAfter(false);
        mToolStateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                toolLock(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toolLock(false);
                mIVtoolStateChange.setVisibility(View.VISIBLE);
            }
        });
        mToolStateAnimation.reset();
        mIVtoolStateChange.setAnimation(mToolStateAnimation);
        mIVtoolStateChange.startAnimation(mToolStateAnimation);
    }


    /**
     * Removes a pending show message. The animations are cancelled and the tools hidden and locked
     * only when the back, tool and upload animations all exist.
     */
    private void stopHandler() {
        if (mHandler != null && mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }

        if (mBackAnimation != null && mToolAnimation != null && mUploadAnitmaion != null) {
            mToolAnimation.cancel();
            mToolStateAnimation.cancel();
            mBackAnimation.cancel();
            mUploadAnitmaion.cancel();
            mLLbottom.setVisibility(View.GONE);
            mIVtoolStateChange.setVisibility(View.GONE);
            toolLock(true);
        }

    }


    /**
     * Replaces any pending show message with one due 100 ms later.
     */
    private void startHandler() {
        if (mHandler != null) {
            if (mHandler.hasMessages(0)) {
                mHandler.removeMessages(0);
            }

            mHandler.sendEmptyMessageDelayed(0, 100);
        }
    }

    private void setmHLVsubColor(int color) {
        mView.findViewById(R.id.hlv_layout).setBackgroundColor(color);
    }


    /**
     * The result comes back to onActivityResult under PICK_FROM_CAMERA, with the file path in
     * RESULT_DATA_FILE.
     */
    private void takePicture() {
        Intent intent = new Intent(getActivity(), StickerCameraActivity.class);
        startActivityForResult(intent, 10);

        if (mMakeDrawingActivity != null) {
            ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_camera_take_picture),
                    MyApplication.getContext().getString(R.string.log_touch), null, null);
        }
    }

    /**
     * Clears the canvas, draws the photo on the back layer when the file decodes, and closes the
     * sketch panel either way.
     */
    private void showPictureFromCamera(File file) {
        eraseAll();

        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());

        if (bitmap != null) {
            setmIVdrawBackImage(bitmap);
        }

        setVisibleSketch(false);
    }

    /**
     * A positive consent type opens the entry dialog, whose OK uploads with the details. Cancel, a
     * non-positive type or any failure switch iDrawingMode to 2, so the upload goes through the
     * plain contest branch.
     */
    private void requestContestConsentType() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
                    ContestService mContestService = ProxyUtil.createClientProxy(this.getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);
                    int result = mContestService.contestConsentType(AppProperty.getInstance().getKey(), mContest.contestPk, 20151127);

                    TimeLog.getInstance().timeLogRequest("contestConsentType", NetworkState.getInstance().getNetworkName(), (int)(SystemClock.elapsedRealtime() - current));

                    if (result > 0) {
                        ExhibitionEventRegisterDialog exhibitionEventRegisterDialog = ExhibitionEventRegisterDialog.newInstance(result);
                        exhibitionEventRegisterDialog.setInputInfoListener(new ExhibitionEventRegisterDialog.OnExhibitionEventRegisterDialogListener() {
                            @Override
                            public void onOk(String name, String email, String phone, String group, boolean isAgree) {
                                sName = name;
                                sEmail = email;
                                sPhone = phone;
                                sGroup = group;

                                mMakeDrawingActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadImage();
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                                iDrawingMode = 2;

                                mMakeDrawingActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadImage();
                                    }
                                });
                            }
                        });
                        exhibitionEventRegisterDialog.show(mMakeDrawingActivity.getFragmentManager(), "exhibitionEventRegisterDialog");
                    } else {
                        iDrawingMode = 2;

                        mMakeDrawingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadImage();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    iDrawingMode = 2;

                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadImage();
                        }
                    });
                }
            }
        }).start();
    }

	/**
	 * Sets the error flag so setDefault restores the picture next time, then writes the canvas as
	 * a timestamped PNG in the save folder and finishes the activity once the stream has closed.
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
			// check works out to the int -65794 and whiteCheck to -1, the same two values
			// uploadImage treats as blank.
			int check = (0xff << 24) + (0xfe << 16) + (0xfe << 8) + 0xfe;
			int whiteCheck = (0xff << 24) + (0xff << 16) + (0xff << 8) + 0xff;
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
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
						// The activity finishes only when the stream was opened and then closed.
						getActivity().finish();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Throwable thrown) {
			// rethrow$ rethrows whatever was caught unchanged, with no wrapping exception.
			throw rethrow$(thrown);
		}
	}

	/**
	 * Fits the image to the display by its limiting side: on a 1080x1920 screen (ratio 0.5625) a
	 * 1000x1000 image (ratio 1) is resized to width 1080, and a 500x1000 image (ratio 0.5) to
	 * height 1920.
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

	/**
	 * Shows the scaled image, then 100 ms later replaces it with a capture of the whole draw area
	 * and stretches the view, and 500 ms later saves the layer as the back backup and drops the
	 * top and drawing backups.
	 */
	private void setmIVdrawBackImage(Bitmap image) {
		if (image != null) {
			final Bitmap image2 = scaleBitmapOnDisplay(image);

			mIVdrawBack.setImageBitmap(image2);
			mIVdrawBack.setBackgroundDrawable(null);
			mIVdrawTop.setImageBitmap(null);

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
	 * Like the one-argument version, but first sizes the back view through changeLayout and aligns
	 * it by where before scaling; zoom is reset before the delayed capture.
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
	 * Contest backgrounds are skipped when any backup exists, so a restored picture keeps its own
	 * background.
	 */
	private void setmIVdrawBackImageForContest(Bitmap image, int where) {
		if (drawingSaveBackup.isBackupFileExist() == false) {
			setmIVdrawBackImage(image, where);
		}
	}

	/**
	 * Fits the image to display width, combines it with a display-sized transparent bitmap through
	 * BitmapOverlayMark, and uses danrak as a colour string for the background; an invalid colour
	 * is logged. The back backup is refreshed 500 ms later.
	 */
	private void setmIVdrawBackImage(Bitmap image, String danrak) {
		Bitmap image2 = BitmapResize.resizeWantedWidth(image, Display.getDisplayWidth());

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

	/**
	 * Fits the image to display width on a display-sized bitmap, shows it full-screen on the top
	 * layer, clears the back image, and saves the top backup 500 ms later while dropping the back
	 * and drawing backups.
	 */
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
	 * Places the top image aligned by where, then 100 ms later replaces it with a capture of the
	 * top container shown at 30% opacity; 500 ms later the capture is saved as the top backup.
	 */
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
	 * Shows a trace frame full-screen on the top layer and deletes the top backup so trace frames
	 * are never restored as a template.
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
	 * The three canvas layers are registered both as pass-through targets and as control targets
	 * of the touch manager, which is built on its own image view.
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

	/**
	 * Entering gesture mode selects both pinch buttons, slides the zoom bar down into view and
	 * fades the trace panel out; leaving reverses this and hides the bar when its slide ends. The
	 * trace fades back only if it was INVISIBLE.
	 */
	private void setGestureMode(boolean set) {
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
	 * Keys the backup by mode without a contest and by contest key otherwise: mode 1 gives
	 * '_mode1' and contest 42 gives '_42'. The finish callbacks do nothing.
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
	 * Restores the strokes onto the back layer, merged over a saved background when there is one,
	 * saves the merged image as the new back backup, then restores the top layer. Any error is
	 * printed and leaves the layers as they were.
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
					mIVdrawTop.setImageBitmap(drawingSaveBackup.getTopBackupBitmap());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Skipped in card modes. Otherwise zoom is reset, the layers refreshed, the canvas saved
	 * through DrawingSaveExit when the activity is available, and the backups deleted.
	 */
	private void saveDrawingExit() {
		if (iDrawingMode != 6 && iDrawingMode != 7) {
			if (touchManager != null) {
				touchManager.resetZoom();
				mRLdraw.invalidate();
			}
			mIVdrawBack.setImageBitmap(getDrawingCache(mIVdrawBack));
			mIVdrawTop.setImageBitmap(getDrawingCache(mIVdrawTop));

			getAvailableActivity(new ActivityEnabledListener() {
				@Override
				public void onActivityEnabled(Activity activity) {
					DrawingSaveExit saveExit = new DrawingSaveExit();
					saveExit.save(activity, getDrawingCache(mRLdraw));
				}
			});
			drawingSaveBackup.deleteAll();
		}
	}

    /**
     * Switches the picker to saved drawings. Local saves and backups are shown first when any
     * exist; otherwise the uploaded images load.
     */
    private void openDrawingSaveListPopup(){
        mHLVsubLayout.setVisibility(View.GONE);
        mHLVsubTrace.setVisibility(View.GONE);
        mGVselectorTrace.setVisibility(View.GONE);
        mGVselector.setVisibility(View.GONE);

        mGVselectorTrace.setVisibility(View.GONE);
        mLLdrawingSaveLayout.setVisibility(View.VISIBLE);
        mGVselectorDrawingSave.setVisibility(View.VISIBLE);

        mIVselectImagine.setVisibility(View.INVISIBLE);
        mIVselectColoring.setVisibility(View.INVISIBLE);
        mIVselectTrace.setVisibility(View.INVISIBLE);
        mIVselectDrawingSave.setVisibility(View.VISIBLE);

        sRequestTheme = "저장한 그림";

        mDrawingSaveAdapter.setSelectedPosition(-1);
        setVisibleSketch(true);
        if (mDrawingSaveManager.getBackupFileCount() + mDrawingSaveManager.getSavedFileCount() > 0){
            loadDrawingSaved();
        }
        else{
            loadDrawingUploadedFirst();
        }
    }

    // 미리 저장해 놓은 그림 그리드 뷰에 보여주는 메서드
    private void loadDrawingSaved() {
        mDrawingSaveAdapter.clearAll();
        mDrawingSaveAdapter.setSelectedPosition(-1); // 스케치북의 저장한 그림을 선택하려면
        mIBdrawingSavedTab.setVisibility(View.VISIBLE);
        mIBdrawingUploadedTab.setVisibility(View.GONE);



        List<DrawingFile> drawingFiles = mDrawingSaveManager.browseDrawingSave(DrawingSaveManager.BROWSE.SAVE);
        if (drawingFiles.size() == 0) {
            mLLnoContent.setVisibility(View.VISIBLE);
            mGVselectorDrawingSave.setVisibility(View.GONE);
        }

        else {

            mLLnoContent.setVisibility(View.GONE);
            mGVselectorDrawingSave.setVisibility(View.VISIBLE);

            for (DrawingFile aFile : drawingFiles) {
                mDrawingSaveAdapter.addItem("file://" + aFile.getPath());
            }
        }

    }

    // 서버에서 업로드해 놓은 갤러리에 저장한 그림(갸러리 이미지) 를 가져오는 메서드
    private void loadDrawingUploadedFirst(){
        // Starts paging from offset 0 unless a request is running. The saved-tab marker is hidden
        // so that onScroll may load further pages.
        if (!isDrawingSaveUploadLoading) {
            isDrawingSaveUploadLoading = true;
            drawingSaveUploadIndex = 0;
            isDrawingSaveUploadLoadMore = true;
            isDrawingSaveUploadSelected = true;
            mDrawingSaveAdapter.clearAll();
            mDrawingSaveAdapter.setSelectedPosition(-1); // 스케치북의 저장한 그림을 선택하려면
            mIBdrawingSavedTab.setVisibility(View.GONE);

            mLLnoContent.setVisibility(View.GONE);
            mGVloading.setVisibility(View.VISIBLE);

            mIBdrawingUploadedTab.setVisibility(View.VISIBLE);
            loadDrawingUploadedLoadMore();
        }
    }

    /**
     * Requests the page at offset drawingSaveUploadIndex, newest first; with pages of 20 the
     * offset is 40 after two pages. An empty page stops paging, and the finally block hides the
     * footer and clears the loading flag.
     */
    private void loadDrawingUploadedLoadMore() {
        isDrawingSaveUploadLoading = true;

        if (drawingSaveUploadIndex != 0) {
            mGVselectorDrawingSaveFooter.setVisibility(View.VISIBLE);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String requestType = "최신순";

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
                    final ProfileService mProfileService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);

                    final ImageListVersion10002 imageList = mProfileService.profileUserImageListVersion10002(AppProperty.getInstance().getKey(),
                            requestType, AppProperty.getInstance().getUserPk(), drawingSaveUploadIndex);

                    if (imageList != null) {

                        drawingSaveUploadIndex += imageList.mImages.size();

                        if (imageList.mImages.size() == 0) {
                            isDrawingSaveUploadLoadMore = false;
                        }

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mGVloading.getVisibility() == View.VISIBLE) {
                                    mGVloading.setVisibility(View.GONE);
                                }

                                // The index has already been advanced by this page's size, so this
                                // is true only when the first page is empty; a later empty page
                                // adds nothing and leaves the grid shown.
                                if (drawingSaveUploadIndex == 0 && imageList.mImages.size() == 0){
                                    mLLnoContent.setVisibility(View.VISIBLE);
                                    mGVselectorDrawingSave.setVisibility(View.GONE);
                                }

                                else {
                                    mLLnoContent.setVisibility(View.GONE);
                                    mGVselectorDrawingSave.setVisibility(View.VISIBLE);

                                    for (ImagesVersion10002 aUrl : imageList.mImages) {
                                        mDrawingSaveAdapter.addItem(aUrl.galleryImagePath);
                                    }

                                    mGVselectorDrawingSaveFooter.setVisibility(View.GONE);
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    getAvailableActivity(new ActivityEnabledListener() {
                        @Override
                        public void onActivityEnabled(Activity activity) {
                            activity.runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     mGVselectorDrawingSaveFooter.setVisibility(View.GONE);
                                 }
                             });
                        }
                    });



                    isDrawingSaveUploadLoading = false;
                }

            }
        }).start();
    }






    /**
     * Fades the OK check in, making it visible as the fade starts.
     */
    private void showPickerAni(){
        mPickerAnimation = AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.fade_in);
        mPickerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if(mIVpickerOk!=null)
                    mIVpickerOk.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mIVpickerOk.setAnimation(mPickerAnimation);
        mIVpickerOk.startAnimation(mPickerAnimation);

    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable escapes
        // unchanged while callers infer an unchecked T; callers write throw before the call only
        // to satisfy the compiler.
        throw (T) thrown;
    }
}
