/*
 * Runs the screen where a user draws a picture reply and uploads it as a comment image.
 * onCreateView finds the views, wires every listener, creates the sketch, sub-theme and country
 * adapters, applies default pen and layout values and attaches the pinch-zoom helper, in that
 * order. Each tool button first hides every sub panel through hideAllSubControll and then shows
 * its own, while fields such as iSelectColor, iProgress, iProgressEraser, mLastSelectedColor and
 * sRequestTheme carry pen, eraser and theme state between handlers. Sketch backgrounds come from
 * JSON-RPC calls made on worker threads, and their results are applied on the UI thread. Uploading
 * renders the drawing layout into PNG bytes held in mByteArray, then a worker thread sends them to
 * the gallery or toon service and finishes the host activity on success.
 */
package com.Prirofen.Prirofen.Views.Main.Comment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Country.CountryAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.SketchSelectorAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Sub.SketchSubAdapter;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestList.ContestVersion10001;
import com.Prirofen.Prirofen.Models.Server.Gallery.GalleryService;
import com.Prirofen.Prirofen.Models.Server.Resource.Detail.ResourceDetailVersion10002;
import com.Prirofen.Prirofen.Models.Server.Resource.Group.ResourceGroup;
import com.Prirofen.Prirofen.Models.Server.Resource.ResourceService;
import com.Prirofen.Prirofen.Models.Server.Toon.ToonService;
import com.Prirofen.Prirofen.Models.Structure.Country.Country;
import com.Prirofen.Prirofen.Models.Structure.Crayon.Crayon;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Bitmap.BitmapOverlayMark;
import com.Prirofen.Prirofen.Utils.Bitmap.BitmapResize;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CrayonSelector.CrayonFavorit;
import com.Prirofen.Prirofen.Utils.CrayonSelector.CrayonSelector;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.DrawingView;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.StrokeWidthView;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.VerticalSeekBar;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.CheckDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.DrawingCheckDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.DialogManager.SketchShareDialog;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Resource.ResourceShareManager;
import com.Prirofen.Prirofen.Utils.Sketch.SketchTools;
import com.Prirofen.Prirofen.Utils.Sound.Music.Music;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.TouchManager.TouchManagerAttacher;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

/**
 * Must be hosted by CommentDrawingActivity, because onCreate casts the host to that type, and must
 * be built through getInstance so its arguments bundle exists. Most handlers call
 * hideAllSubControll before showing their own panel, so only one tool panel is visible at a time.
 * Background work runs on plain threads and posts back through the activity's runOnUiThread, or
 * through getAvailableActivity from the base fragment.
 */
public class CommentDrawingFragment extends GetActvitiyFragment {
    /* Request Waring */
    private static final int SHARE_REQUEST = 11;
    private static final int CARD_REQUEST = 12;
    /* Drawing Theme */
    private static final String REQUEST_IMAGINE = "댓그림 밑그림";
    /**
     * Second theme key. Under it, sketches without a color field and without the full marker go on
     * the top image layer, and the coloring marker is shown.
     */
    private static final String REQUEST_COLORING = "댓그림 감정단어";
    /* Delay Handler Randerring */
    private static final int STROKE_VIEW_DELAY_TIME = 1000;
    /**
     * Milliseconds before mColorPickerHandler closes the picker again and repaints the rainbow
     * swatch with the chosen color.
     */
    private static final int HANDLER_COLOR_PICKER_TIME = 400;
    /* Rainbow Type Return */
    private static final int RAINBOW_TYPE_DEFAULT = 0; /* 기본 */
    private static final int RAINBOW_TYPE_TAB = 1;     /* 눌려진 상태 */
    private static final int RAINBOW_TYPE_COLOR = 2;   /* 색상 지정 */
    private static final int RAINBOW_TYPE_COLOR_BOTTOM = 3;   /* 색상 지정 , 아랫부분 */
    /* Drawing From Define */
    public static final int COMMENT_GENERAL = 1;
    public static final int COMMENT_CONTEST = 2;
    public static final int COMMENT_EXHIBITION = 3;
    public static final int COMMENT_TOON = 4;
    /* Bundle Key */
    public static final String DRAWING_PK = "drawingPK";
    public static final String CONTEST_PK = "contestPK";
    /* DrawingView */
    private DrawingView mDrawingView;
    private RelativeLayout mRLdraw;
    private RelativeLayout mRLdrawTop;
    private ImageView mIVdrawBack;
    private ImageView mIVdrawTop;
    private ImageButton mIBback;
    private LinearLayout mLLbottom;
    /* Tool */
    private ImageView mIVtoolStateChange;
    private LinearLayout mLLtool;
    private LinearLayout mLLstateChange;
    private ImageButton mIBpen; /* 펜 */
    private ImageButton mIBeraser; /* 지우개 */
    private ImageButton mIBcountry; /* 국가 */
    private ImageButton mIBbackground; /* 백그라운드 */
    /* Pen + Eraser Sub */
    private LinearLayout mLLsubPen;
    private LinearLayout mLLsubEraser;
    private LinearLayout mLLsubSketch;
    private LinearLayout mLLsubCrayon;
    /* Country  */
    private LinearLayout mLLsubCountry;
    private CountryAdapter mCountryAdapter;
    private HorizontalListView mHLVcountry;
    /* Rainbow + StorkeWidth */
    private LinearLayout mLLcolorRainbow;
    private ImageButton mIBcolorRainbow; /* 레인보우 */
    private ImageButton mIBstrokeWidth; /* 획굵기 */
    private ImageButton mIBpinchzoomTool;
    /* Layout Attach */
    private View mColorSelectorView;
    private View mColorFavoritView;
    /* Crayon Select */
    private CrayonSelector mCrayonSelector;
    private CrayonFavorit mCrayonFavorit;
    /* Eraser Sub */
    private ImageButton mIBeraserStroke;
    private ImageButton mIBundo;
    private ImageButton mIBredo;
    private ImageButton mIBeraseAll;
    private ImageButton mIBpinchzoomErase;
    private VerticalSeekBar mVSBstrokeWidth;
    private VerticalSeekBar mVSBstrokeWidthEraser;
    /* Dark */
    private LinearLayout mLLbackDark; /* 색입힌 뒷면 */
    private LinearLayout mLLcolorPicker;
    private LinearLayout mLLbackLock; /* 컨트롤 잠금 */
    private LinearLayout mLLsketch; /* 배경 */
    private RelativeLayout mRLsketch; /* 배경 */
    private LinearLayout mLLsketchBackDark; /* 배경 */
    /* Sketch Close + Ok */
    private ImageButton mIBsketchDelete;
    private ImageButton mIBsketchOk;
    private TextView mTVsketch;
    /* ColorWheelPicker */
    private ColorPicker mColorWheelPicker;
    private ImageView mIVpickerOk;
    private SVBar mSVbar;
    private OpacityBar mOpacityBar;
    /* Sketch List */
    private GridView mGVselector;
    private RelativeLayout mRLsketchBottom;
    /**
     * 1 while the left tool column is open and 2 while it is collapsed; changeToolState flips
     * between the two and ignores any other value.
     */
    private int mToolState = 1;
    private LinearLayout mLLmainControll;
    private View mView;
    /* Drawing Data */
    private int iDrawingMode;
    private int iDrawingPK;
    private int iContestPK;
    private ContestVersion10001 mContest;
    /* Stroke Width */
    private StrokeWidthView mStrokeWidthView;
    private LinearLayout mLLstrokeWidthView;
    private RelativeLayout mRLstroke;
    private ImageView mIVstrokeIndicator;
    /* ColorPicker */
    private int iSelectColor;
    /**
     * Last crayon button, or the rainbow button once a picker or favorite color is applied.
     * hideColorPicker and goPen use it to put the pen back on the right color.
     */
    private View mLastSelectedColor;
    /**
     * Last color confirmed from the picker or the favorites row. It stays -1 until one is chosen,
     * and the rainbow click only seeds the wheel with it when it differs from -1.
     */
    private int iSelectedColorPicker = -1; /* 지정된 색상 */
    private SketchSelectorAdapter mSketchSelectorAdapter; /* Theme Adapter */
    private SketchSubAdapter mSketchSubAdapter; /* SubAdapter */

    /**
     * Last progress of the pen slider, on the 0 to 100 scale of the width mapping. It is compared
     * with each new progress to pick the rising or falling slider sound and is used to rebuild the
     * preview width.
     */
    private int iProgress;
    /**
     * Same as iProgress, for the eraser slider.
     */
    private int iProgressEraser;

    /* Sub */
    private HorizontalListView mHLVsub;
    private ImageView mIVsketchOpen;
    private LinearLayout mLLsketcOpen;
    private ImageButton mIBimagine;
    private ImageButton mIBcoloring;
    private LinearLayout mLLimagine;
    private LinearLayout mLLcoloring;
    private ImageView mIVselectImagine; /* 선택시 On */
    private ImageView mIVselectColoring; /* 선택시 On */

    /**
     * True right after setDefault, so the first progress change on each slider makes no slider
     * sound.
     */
    private boolean bIsFirst = true;
    private boolean bIsFirstEraser = true;

    /**
     * True while the pen is on a picker or rainbow color; goPen then plays the generic drawing
     * sound instead of replaying a crayon's own sound.
     */
    private boolean bIsDefaultPenSound = false;

    private boolean isCompleteUpload = false;

    /* Zoom */
    private TouchManagerAttacher touchManager;
    private LinearLayout mLlZoom;
    private ImageButton mIbZoomOut;
    private ImageButton mIbZoomIn;
    private boolean isUploadVisible = false;

    private Animation mPickerAnimation;

    private int iType = 0;
    /* Parent Activity */
    private CommentDrawingActivity mCommentDrawingActivity;

    private int iLogTitle = R.string.log_detail_comment_drawing_drawing;

    /* SubTheme Define */
    private String sRequestTheme = "기본";
    /**
     * Name of the last sketch tapped while its sub-theme was shared; requestSketchList scrolls the
     * grid back to the matching item.
     */
    private String sSelectedTheme; /* Request Return */
    /**
     * Name of the last sub-theme tapped; requestSketch reopens that sub when a new group list
     * arrives.
     */
    private String sSelectedSub;

    /*
     * 리스너 연결 진행 -> onDrawlingCommentUpload()
     */
    public interface OnDrawingCommentListener {
        /* Interface */
        void onDrawingCommentUpload();
    }

    private OnDrawingCommentListener mListener;

    public void setOnDrawingCommentLisetener(OnDrawingCommentListener listener) {
        this.mListener = listener;
    }

    /**
     * Packs the mode and both keys into the arguments bundle that onCreate reads back. A fragment
     * created without this factory has no arguments bundle, and onCreate would fail on it.
     */
    public static CommentDrawingFragment getInstance(final int _iDrawingMode, final int _iDrawingPK, final int _iContestPK) {
        CommentDrawingFragment mMakeDrawingFragment = new CommentDrawingFragment();
        Bundle args = new Bundle();
        args.putInt("DrawingMode", _iDrawingMode);
        args.putInt("drawingPK", _iDrawingPK);
        args.putInt("contestPK", _iContestPK);
        mMakeDrawingFragment.setArguments(args);
        return mMakeDrawingFragment;
    }

    /* 공유 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SHARE_REQUEST) {
            /* ImageView 히든 설정 */
            mSketchSubAdapter.setShareForSelected();
            changeOpen();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode and keys are read from the arguments bundle; a key that is missing reads as 0.
        iDrawingMode = getArguments().getInt("DrawingMode");
        iDrawingPK = getArguments().getInt("drawingPK");
        iContestPK = getArguments().getInt("contestPK");
        // Throws ClassCastException when the host is any other activity. The many analytics calls
        // guard against a null value here, while the upload and network callbacks use it directly.
        mCommentDrawingActivity = (CommentDrawingActivity) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the same three values under the same keys the arguments bundle uses.
        outState.putInt("DrawingMode", iDrawingMode);
        outState.putInt("drawingPK", iDrawingPK);
        outState.putInt("contestPK", iContestPK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the calls below matters: views must be found before listeners are set, and
        // adapters must exist before setDefault fills the country list.
        mView = inflater.inflate(R.layout.fragment_comment_drawing, container, false);
        addViews();
        addViewsEventListener();
        setAdaters(); /* Sketch */
        setDefault();
        drawingViewEventListener();
        setTracker();
        // Attached last, so the zoom checks reached from setDefault, such as the one in
        // onCrayonSelected, see touchManager as null and skip.
        attachTouchManager();
        return mView;
    }

    /**
     * Sends the screen-view event; it is skipped when the host cast in onCreate gave null.
     */
    private void setTracker() {
        /* GA */
        if (mCommentDrawingActivity != null)
            ((MyApplication) mCommentDrawingActivity.getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_detail_comment_drawing_screen));
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (iDrawingMode == COMMENT_CONTEST) {
        } else if (iDrawingMode == COMMENT_EXHIBITION) {

        } else {
        }
    }


    /**
     * Looks up every view once into fields; all later methods read these fields, so this must run
     * before any listener or default is set.
     */
    private void addViews() {
        /*
         * 레이어밑에 깔려있는 Layout
         * 캡처는 여기서만 함
         */
        mDrawingView = (DrawingView) mView.findViewById(R.id.drawing_view);
        mRLdraw = (RelativeLayout) mView.findViewById(R.id.rl_draw);
        mRLdrawTop = (RelativeLayout) mView.findViewById(R.id.rl_draw_top);
        /* Back */
        mIVdrawBack = (ImageView) mView.findViewById(R.id.iv_draw_back);
        /* Top */
        mIVdrawTop = (ImageView) mView.findViewById(R.id.iv_draw_top);

        /* MainTool */
        mIBback = (ImageButton) mView.findViewById(R.id.ib_back); /* 뒤로 가기 */
        mLLbottom = (LinearLayout) mView.findViewById(R.id.ll_bottom); /* 바텀 */
        mIVtoolStateChange = (ImageView) mView.findViewById(R.id.iv_tool_state_change); /* 다트화살표 */
        mLLtool = (LinearLayout) mView.findViewById(R.id.ll_tool); /* 메인 */
        mLLstateChange = (LinearLayout) mView.findViewById(R.id.ll_tool_state_left); /* 다트화살표 레이아웃 */
        mIBpen = (ImageButton) mView.findViewById(R.id.ib_pen); /* 펜 */
        mIBeraser = (ImageButton) mView.findViewById(R.id.ib_eraser); /* 지우개 */
        // The country button is the view with id ib_stroke_width in this layout.
        mIBcountry = (ImageButton) mView.findViewById(R.id.ib_stroke_width); /* 국가 */
        mIBbackground = (ImageButton) mView.findViewById(R.id.ib_background); /* 배경 */
        mLLsubPen = (LinearLayout) mView.findViewById(R.id.ll_sub_pen); /* 펜 + Rainbow */
        mLLsubEraser = (LinearLayout) mView.findViewById(R.id.ll_sub_eraser); /* 지우기 */
        mLLsubCountry = (LinearLayout) mView.findViewById(R.id.ll_sub_country); /* 국가 */
        mLLsubSketch = (LinearLayout) mView.findViewById(R.id.ll_sub_sketch); /* 스케치북 */
        mLLmainControll = (LinearLayout) mView.findViewById(R.id.ll_main_controll); /* 메인 컨트롤러 */
        /* Color Controller */
        mLLsubCrayon = (LinearLayout) mView.findViewById(R.id.ll_sub_crayon);
        // Must run after mLLsubPen and mLLsubCrayon are found, because the rows inflated here are
        // added into those two panels.
        addColorSelectorLayoutViews();
        addColorFavoritLayoutViews();

        /* Eraser Controller */
        mIBeraserStroke = (ImageButton) mView.findViewById(R.id.ib_eraser_stroke);
        mIBundo = (ImageButton) mView.findViewById(R.id.ib_undo);
        mIBredo = (ImageButton) mView.findViewById(R.id.ib_redo);
        mIBeraseAll = (ImageButton) mView.findViewById(R.id.ib_erase_all);
        mIBpinchzoomErase = (ImageButton) mView.findViewById(R.id.ib_pinchzoom);
        mVSBstrokeWidth = (VerticalSeekBar) mView.findViewById(R.id.vsb_stroke_pen); /* 펜 획굵기 */
        mVSBstrokeWidthEraser = (VerticalSeekBar) mView.findViewById(R.id.vsb_stroke_eraser); /* 지우게 획굵기 */
        /* Dark */
        /* 메인 */
        mLLbackDark = (LinearLayout) mView.findViewById(R.id.ll_back_dark); /* 메인 뒷면 */
        /* Color Picker */
        mLLcolorPicker = (LinearLayout) mView.findViewById(R.id.ll_color_picker);
        mLLbackLock = (LinearLayout) mView.findViewById(R.id.ll_back_lock);
        mLLsketch = (LinearLayout) mView.findViewById(R.id.ll_sketch);
        mRLsketch = (RelativeLayout) mView.findViewById(R.id.rl_sketch);
        mLLsketchBackDark = (LinearLayout) mView.findViewById(R.id.ll_sketch_back_dark);
        mIBsketchDelete = (ImageButton) mView.findViewById(R.id.ib_delete);
        mIBsketchOk = (ImageButton) mView.findViewById(R.id.ib_ok);

        /* Color Wheel */
        mColorWheelPicker = (ColorPicker) mView.findViewById(R.id.colorpicker);
        mSVbar = (SVBar) mView.findViewById(R.id.svbar);
        mOpacityBar = (OpacityBar) mView.findViewById(R.id.opacitybar);
        mIVpickerOk = (ImageView) mView.findViewById(R.id.iv_picker_ok);
        /*
         * 스케치북 셀렉트 Select GridView
         * 스케치북 Main Grid View
         */
        mGVselector = (GridView) mView.findViewById(R.id.gv_selector);
        /* 획굵기 */
        mStrokeWidthView = (StrokeWidthView) mView.findViewById(R.id.stroke_width_view);
        mLLstrokeWidthView = (LinearLayout) mView.findViewById(R.id.ll_stroke_width_view);
        mRLstroke = (RelativeLayout) mView.findViewById(R.id.rl_storke); /* 획굵기 루트 */
        mIVstrokeIndicator = (ImageView) mView.findViewById(R.id.iv_stroke_indicator); /* 배경 */
        /*
         * 펜 스케치북 Sub
         * Sketch Sub
         */
        mHLVsub = (HorizontalListView) mView.findViewById(R.id.hlv); /* 서브 그리드 */
        mIVsketchOpen = (ImageView) mView.findViewById(R.id.iv_sketch_open); /* 공유 설득 란 */
        mLLsketcOpen = (LinearLayout) mView.findViewById(R.id.ll_sketch_open); /* 공유 설득 란 */

        mIBimagine = (ImageButton) mView.findViewById(R.id.ib_sub_imagine);
        mIBcoloring = (ImageButton) mView.findViewById(R.id.ib_sub_coloring);
        mLLimagine = (LinearLayout) mView.findViewById(R.id.ll_sub_imagine);
        mLLcoloring = (LinearLayout) mView.findViewById(R.id.ll_sub_coloring);
        mIVselectImagine = (ImageView) mView.findViewById(R.id.iv_select_imagine); /* THeme Select 표시 */
        mIVselectColoring = (ImageView) mView.findViewById(R.id.iv_select_coloring); /* THeme Select 표시 */
        mHLVcountry = (HorizontalListView) mView.findViewById(R.id.hlv_country);

        /* Mini Button */
        mRLsketchBottom = (RelativeLayout) mView.findViewById(R.id.rl_sketch_bottom); /* 하단 버튼 길이 */
        mLlZoom = (LinearLayout) mView.findViewById(R.id.zoom_layout);
        mIbZoomOut = (ImageButton) mView.findViewById(R.id.ib_zoom_out);
        mIbZoomIn = (ImageButton) mView.findViewById(R.id.ib_zoom_in);
    }

    /**
     * Inflates the crayon row, hands it to CrayonSelector and adds it under the pen panel with
     * that panel's layout params. The rainbow, stroke and pinch-zoom buttons are then looked up
     * inside the inflated row, not in mView.
     */
    private void addColorSelectorLayoutViews() {
        /* 크레용 ㄱㄱ */
        mColorSelectorView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_color_selector, null);
        mCrayonSelector = new CrayonSelector(mColorSelectorView);
        /* Add Linear Layout */
        mLLsubPen.addView(mColorSelectorView, mLLsubPen.getLayoutParams());

        mLLcolorRainbow = (LinearLayout) mColorSelectorView.findViewById(R.id.ll_crayon_rainbow); /* 레인보우 BG */
        mIBcolorRainbow = (ImageButton) mColorSelectorView.findViewById(R.id.ib_crayon_00_rainbow); /* 레인보우 */
        mIBstrokeWidth = (ImageButton) mColorSelectorView.findViewById(R.id.ib_crayon_stroke); /* 획굵기 */
        mIBpinchzoomTool = (ImageButton) mColorSelectorView.findViewById(R.id.ib_pinchzoom_mode);
    }

    /**
     * Inflates the favorites row, wraps it in CrayonFavorit and adds it to the crayon sub panel,
     * which the rainbow click shows.
     */
    private void addColorFavoritLayoutViews() {
        /* 크레용 ㄱㄱ */
        mColorFavoritView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_color_favorit, null);
        mCrayonFavorit = new CrayonFavorit(mColorFavoritView, true);
        /* Add Linear Layout */
        mLLsubCrayon.addView(mColorFavoritView, mLLsubCrayon.getLayoutParams());
    }

    /**
     * Attaches every click, slider and selection handler. It needs addViews to have run and reads
     * adapters that setAdaters creates, so its handlers only work after onCreateView completes.
     */
    private void addViewsEventListener() {
        mIBback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBeforeBack();
            }
        });
        /* 말아서 접기 */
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

        /* 펜 */
        mIBpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pen mode with sound; when the pen is on a crayon color, goPen reselects that
                // crayon to play its sound.
                goPen(true);
                /* GA */
                if (mCommentDrawingActivity != null)
                    ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_pen_tool), MyApplication.getContext().getString(R.string.log_pen_crayon), null, null);
            }
        });
        /* 지우개 */
        mIBeraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides every panel and shows the eraser panel, then shows a width preview built
                // from iProgressEraser that hides again after 700 ms.
                hideAllSubControll();
                mIBeraser.setImageResource(R.drawable.md_btn_drawing_tool_eraser_tab);
                mLLsubEraser.setVisibility(View.VISIBLE);
                /* Set Value */
                setSubEraserMode();
                // Same mapping as the slider: with a stroke_width_max of 52, an iProgressEraser of
                // 40 gives 40 / 100 * 50 + 2 = 22.
                float width = (float) iProgressEraser / 100 * (MyApplication.getContext().getResources().getInteger(R.integer.stroke_width_max) - 2) + 2;
                mStrokeWidthView.setStrokeWidth((int) width);
                mRLstroke.setVisibility(View.VISIBLE);
                if (mDrawingView.getIsSubEraserMode()) {
                    mIVstrokeIndicator.setBackgroundResource(R.drawable.md_btn_drawing_tool_eraser);
                } else {
                    mIVstrokeIndicator.setBackgroundResource(R.drawable.md_btn_drawing_tool_crayon);
                }
                mIVstrokeIndicator.setVisibility(View.VISIBLE);
                goneStrokeWidthView(700);
                /* Sound */
                Sound.getInstance().loadPlaySFX(R.raw.eraser);
                /* GA */
                if (mCommentDrawingActivity != null)
                    ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_eraser_tool), MyApplication.getContext().getString(R.string.log_touch), null, null);
            }
        });
        /* 국가 */
        mIBcountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAllSubControll();
                // The tabbed flag icon for the stored country is shown while the country panel is
                // open.
                changeCountryImage(true);
                mLLsubCountry.setVisibility(View.VISIBLE);
                /* 현재 Country 포지션 앞으로 나오게 */
                mCountryAdapter.sortForSelectedPK();
                /* 스크롤 초기화 */
                mHLVcountry.scrollTo(0);
                /* GA */
                if (mCommentDrawingActivity != null)
                    ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_country), MyApplication.getContext().getString(R.string.log_touch), null, null);
            }
        });
        /* 백그라운드 스케치북 */
        mIBbackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* Sound Effect */
                Sound.getInstance().loadPlaySFX(R.raw.theme);
                // Opens the background sub panel, which holds the two theme buttons that start a
                // sketch request.
                hideAllSubControll();
                mIBbackground.setImageResource(R.drawable.md_btn_drawing_tool_theme_bg_tab_reply);
                mLLsubSketch.setVisibility(View.VISIBLE);
                /* GA */
                if (mCommentDrawingActivity != null)
                    ((MyApplication) mCommentDrawingActivity.getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_drawing_background));
            }
        });
        /* Stroke Controller */
        mIBeraserStroke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the slider for whichever mode the drawing view is in, not only the eraser
                // slider.
                goStrokeWidth();
            }
        });
        /* Eraser Controller */
        /* undo */
        mIBundo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setRedoUndoMode(true) precedes every undo and redo here, while setPanMode and
                // setSubEraserMode turn it off again when a tool is chosen.
                mDrawingView.setRedoUndoMode(true);
                mDrawingView.undo();
                // The eraser slider is hidden so it does not stay open over the canvas after a
                // history step.
                mVSBstrokeWidthEraser.setVisibility(View.GONE);
                /* GA */
                if (mCommentDrawingActivity != null)
                    ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_eraser_tool), MyApplication.getContext().getString(R.string.log_make_drawing_eraser_tool_undo), null, null);
            }
        });
        /* rendo */
        mIBredo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawingView.setRedoUndoMode(true);
                mDrawingView.redo();
                mVSBstrokeWidthEraser.setVisibility(View.GONE);
                /* GA */
                if (mCommentDrawingActivity != null)
                    ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_eraser_tool), MyApplication.getContext().getString(R.string.log_make_drawing_eraser_tool_rendo), null, null);
            }
        });
        /* eraser All */
        mIBeraseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The eraser slider is closed before the confirmation dialog appears; nothing is
                // erased unless the dialog reports onOk.
                mVSBstrokeWidthEraser.setVisibility(View.GONE);
                CheckDialog checkDialog = CheckDialog.newInstance(0);
                // The dialog is only shown when both it and the host exist, so a null host makes
                // this tap do nothing.
                if (checkDialog != null && mCommentDrawingActivity != null) {
                    checkDialog.show(mCommentDrawingActivity.getFragmentManager(), "checkDialog");
                    checkDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {

                        @Override
                        public void onOk() {
                            // Clears strokes, resets both image layers and backgrounds to white
                            // and leaves gesture mode.
                            eraseAll();
                            /* Default Theme Change */
                            sRequestTheme = "기본";
                            hideAllSubControll();
                            mIBpen.setImageResource(R.drawable.md_btn_drawing_tool_crayon_tab);
                            mLLsubPen.setVisibility(View.VISIBLE);
                            /* Pen Set */
                            mDrawingView.setColor(iSelectColor);
                            mDrawingView.setIsSubEraserMode(false);
                            Sound.getInstance().loadPlaySFX(R.raw.pageflip);
                            /* GA */
                            if (mCommentDrawingActivity != null)
                                ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_eraser_tool), MyApplication.getContext().getString(R.string.log_make_drawing_eraser_tool_all), MyApplication.getContext().getString(R.string.log_make_drawing_eraser_tool_all_ok), null);
                        }

                        @Override
                        public void onCancel() {
                            /* GA */
                            if (mCommentDrawingActivity != null)
                                ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_eraser_tool), MyApplication.getContext().getString(R.string.log_make_drawing_eraser_tool_all), MyApplication.getContext().getString(R.string.log_make_drawing_eraser_tool_all_cancel), null);
                        }
                    });
                }
            }
        });

        /* stroke */
        mVSBstrokeWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Pauses the seek sound started during dragging, as the drawing screen does, then
                // hides the width preview after the default delay.
                Music.getInstance().pauseMusic();
                goneStrokeWidthView();
                /* GA */
                if (mCommentDrawingActivity != null)
                    ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_stroke), MyApplication.getContext().getString(R.string.log_make_drawing_strokeWidth), MyApplication.getContext().getString(R.string.log_pen_crayon), null);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                int absolute = MyApplication.getContext().getResources().getInteger(R.integer.stroke_width_max) - 2;
                float width = (float) progress / 100 * absolute + 2;
                mDrawingView.setStrokeWidth(width);
                // Shows the preview while dragging; onStopTrackingTouch hides it 1000 ms after
                // release.
                if (!mRLstroke.isShown()) {
                    mRLstroke.setVisibility(View.VISIBLE);
                }
                mStrokeWidthView.setStrokeWidth((int) width);
                /* 사운드 처리 */
                if (bIsFirst) {
                    bIsFirst = false;
                } else {
                    if (iProgress < progress) { /* 올라가고 */
                        Music.getInstance().playBGM(Music.SEEKBAR_UP);
                    } else { /* 내려갈때 */
                        Music.getInstance().playBGM(Music.SEEKBAR_DOWN);
                    }
                }
                // Stored after the comparison so the next call compares against this value.
                iProgress = progress;

            }
        });
        /* eraser stroke */
        mVSBstrokeWidthEraser.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Music.getInstance().pauseMusic();
                goneStrokeWidthView();
                /* GA */
                if (mCommentDrawingActivity != null)
                    ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_stroke), MyApplication.getContext().getString(R.string.log_make_drawing_strokeWidth), MyApplication.getContext().getString(R.string.log_eraser), null);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Same 2 to stroke_width_max mapping as the pen slider, applied to the eraser
                // width.
                int absolute = MyApplication.getContext().getResources().getInteger(R.integer.stroke_width_max) - 2;
                float width = (float) progress / 100 * absolute + 2;
                mDrawingView.setEraserStrokeWidth(width);
                if (!mRLstroke.isShown()) {
                    mRLstroke.setVisibility(View.VISIBLE);
                }
                mStrokeWidthView.setStrokeWidth((int) width);
                /* 사운드 처리 */
                if (bIsFirstEraser) {
                    bIsFirstEraser = false;
                } else {
                    if (iProgressEraser < progress) { /* 올라가고 */
                        Music.getInstance().playBGM(Music.SEEKBAR_UP);
                    } else { /* 내려갈때 */
                        Music.getInstance().playBGM(Music.SEEKBAR_DOWN);
                    }
                }
                iProgressEraser = progress;
            }
        });
        /* ColorSelector Event Attach */
        addColorSelectorLayoutViewsEventListener();
        /*
         * One Click Color Change
         */
        mColorWheelPicker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {

            @Override
            public void onColorChanged(int color) {
                /*
                 * Color Change Control
                 */
                if (mIVpickerOk != null) {
                    mIVpickerOk.setVisibility(View.GONE);
                }
            }
        });
        mColorWheelPicker.setOnColorSelectedListener(new ColorPicker.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                /*
                 * Color Change Control
                 */
                showPickerAni();
            }
        });
        /* 선택 */
        mIVpickerOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while OK is visible, so a tap during a drag, when the button is
                // hidden, does nothing.
                if (mIVpickerOk.isShown()) {
                    // The wheel color becomes the pen color and is added to the favorites row,
                    // which is then moved to position 0; selectPickerColor then applies the color
                    // and closes the picker.
                    iSelectColor = mColorWheelPicker.getColor();
                    if (mCrayonFavorit != null) {
                        Crayon crayon = new Crayon();
                        crayon.color = mColorWheelPicker.getColor();
                        mCrayonFavorit.addItem(crayon);
                    }
                    if (mCrayonFavorit != null)
                        mCrayonFavorit.goPosition(0);
                    selectPickerColor();
                }
            }
        });
        /*
         * Sketch Selecter Main Theme
         * Sketch 선택
         * CallBack 요청 후 세팅
         */
        mGVselector.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                /* 공유 했을 경우 */
                if (mSketchSubAdapter.getShareForSelected()) {
                    sSelectedTheme = mSketchSelectorAdapter.mData.get(position).name;
                    // Both lists must be non-empty and the position in range before the selection
                    // is marked.
                    if (mSketchSubAdapter.mData.size() > 0
                            && mSketchSelectorAdapter.mData.size() > 0
                            && position < mSketchSelectorAdapter.mData.size()
                            ) {
                        mSketchSelectorAdapter.setSelectedPosition(position);
                        /* 소리 셋팅 */
                        String soundPath = mSketchSelectorAdapter.mData.get(position).sound; /* 경로 */
                        // A sound path longer than 27 characters is fetched or replayed through
                        // setSound. Shorter or null paths fall back to built-in effects chosen by
                        // the name of the selected sub-theme.
                        if (soundPath != null && soundPath.length() > 27) {
                            setSound(soundPath);
                        } else {
                            // For the sub whose name matches this literal, CrayonSelector.getSound
                            // picks a sound by grid position. It plays with the selected country's
                            // pk when that value is above zero, falls back to the default sketch
                            // sound otherwise, and plays nothing when no country is selected.
                            if (mSketchSubAdapter.mData.get(mSketchSubAdapter.getSelectedPosition()).name.equalsIgnoreCase("색종이")) {
                                int sound = mCrayonSelector.getSound(position);
                                if (mCountryAdapter.getSelectedPosition() != -1) {
                                    /* 해당 Sound */
                                    if (sound > 0) {
                                        mCrayonSelector.playCrayonSound(mCountryAdapter.mData.get(mCountryAdapter.getSelectedPosition()).pk, sound);
                                    } else {
                                        Sound.getInstance().loadPlaySFX(R.raw.sketch_default);
                                    }
                                }
                            } else if (mSketchSubAdapter.mData.get(mSketchSubAdapter.getSelectedPosition()).name.equalsIgnoreCase("크리스마스")) {
                                Sound.getInstance().loadPlaySFX(R.raw.sketch_christmas);
                            } else {
                                Sound.getInstance().loadPlaySFX(R.raw.sketch_default);
                            }
                        }
                    }
                } else {
                    showSketchShareDialog();
                }
                // Both markers are cleared first so at most one shows, matching the current
                // sRequestTheme.
                mIVselectImagine.setVisibility(View.INVISIBLE);
                mIVselectColoring.setVisibility(View.INVISIBLE);
                if (sRequestTheme.equalsIgnoreCase(REQUEST_IMAGINE)) {
                    mIVselectImagine.setVisibility(View.VISIBLE);
                } else if (sRequestTheme.equalsIgnoreCase(REQUEST_COLORING)) {
                    mIVselectColoring.setVisibility(View.VISIBLE);
                }
            }
        });
        /* Sketch Close */
        mLLsketchBackDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibleColorPicker(false);
                setVisibleSketch(false);
            }
        });
        /* Sketch Cancel */
        mIBsketchDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibleSketch(false);
            }
        });
        /* Sketch OK */
        mIBsketchOk.setOnClickListener(new OnOneClickListener() {
            // Applies the selected sketch. OnOneClickListener is used instead of a plain listener,
            // and a selection of -1 makes the tap do nothing.
            @Override
            public void onOneClick(View v) {
                if (mSketchSelectorAdapter != null) {
                    final int position = mSketchSelectorAdapter.getSelectedPosition();
                    if (position != -1) {
                        /* Load Success */
                        ImageLoader.getInstance().loadImage(mSketchSelectorAdapter.mData.get(position).image, ImageLoaderManager.getInstance().getDisplayImageOptions(), new ImageLoadingListener() {

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                                // Clears strokes and resets both layers and backgrounds to white
                                // before the new sketch is laid out, so nothing from the previous
                                // sketch stays behind.
                                eraseAll();
                                if (mSketchSubAdapter.mData.size() > 0
                                        && mSketchSelectorAdapter.mData.size() > 0
                                        && position < mSketchSelectorAdapter.mData.size()
                                        ) {
                                    // The "#" prefix means color is never null. A null field is
                                    // checked directly, and the length check fails when the field
                                    // is empty and gives "#".
                                    String color = "#" + mSketchSelectorAdapter.mData.get(position).color;
                                    // Sketches with a color field go on the top layer over that
                                    // solid color, which is applied to both the back image view
                                    // and the draw layout. A color that cannot be parsed is only
                                    // printed, and the backgrounds stay white.
                                    if (mSketchSelectorAdapter.mData.get(position).color != null && color.length() > 3) {
                                        setmIVdrawTopImage(loadedImage, mSketchSelectorAdapter.mData.get(position).where9);
                                        try {
                                            mIVdrawBack.setBackgroundColor(Color.parseColor(color));
                                            mRLdraw.setBackgroundColor(Color.parseColor(color));
                                        } catch (IllegalArgumentException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        /*
                                         * image 에 "full " 이 있으면 꽉차게
                                         * 없으면 비율 맞춰서
                                         */
                                        if (mSketchSelectorAdapter.mData.get(position).image.indexOf("full ") != -1) {
                                            mIVdrawBack.setLayoutParams(SketchTools.getAlignLp());
                                            Drawable background = new BitmapDrawable(MyApplication.getContext().getResources(), loadedImage);
                                            mIVdrawBack.setBackgroundDrawable(background);
                                            /* 밑이미지는 제거 */
                                            mIVdrawBack.setImageBitmap(null);
                                            mIVdrawTop.setImageBitmap(null);
                                        } else {
                                            /* 테마별로 나눈다 */
                                            if (sRequestTheme.equals(REQUEST_IMAGINE)) {
                                                setmIVdrawBackImage(loadedImage, mSketchSelectorAdapter.mData.get(position).where9);
                                            } else {
                                                setmIVdrawTopImage(loadedImage, mSketchSelectorAdapter.mData.get(position).where9);
                                            }
                                        }
                                    }

                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                            }

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }
                        });
                        /* 제거  */
                        setVisibleSketch(false);
                        /* 셋팅 */

                        goPen(false);
                        /* GA */
                        if (mSketchSubAdapter != null && mSketchSelectorAdapter != null && mSketchSubAdapter.getSelectedPosition() < mSketchSubAdapter.mData.size()) {
                            if (sRequestTheme == REQUEST_IMAGINE) {
                                if (mCommentDrawingActivity != null)
                                    ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_background_feel), mSketchSubAdapter.mData.get(mSketchSubAdapter.getSelectedPosition()).name, mSketchSelectorAdapter.mData.get(position).name, null);
                            } else if (sRequestTheme == REQUEST_COLORING) {
                                if (mCommentDrawingActivity != null)
                                    ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_background_word), mSketchSubAdapter.mData.get(mSketchSubAdapter.getSelectedPosition()).name, mSketchSelectorAdapter.mData.get(position).name, null);
                            }
                        }
                    }
                }
            }

        });
        /*
         * SketchSub Selector
         * 서브 항목 클릭
         */
        mHLVsub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Selecting a sub-theme clears the sketch grid and its selection, stores the sub's
            // name in sSelectedSub and fetches that sub's sketches by its resourcePackNumber.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSketchSubAdapter != null && mSketchSelectorAdapter != null) {
                    /* 셋팅 */
                    mSketchSubAdapter.setSelectedPosition(position);
                    mSketchSelectorAdapter.clearAll();
                    mSketchSelectorAdapter.setSelectedPosition(-1);


                    sSelectedSub = mSketchSubAdapter.mData.get(position).name;
                    /* 아이템 받기 */
                    requestSketchList(mSketchSubAdapter.mData.get(position).resourcePackNumber);
                    /* GA */
                    if (sRequestTheme == REQUEST_IMAGINE) {
                        if (mCommentDrawingActivity != null)
                            ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_background_feel), sSelectedSub, MyApplication.getContext().getString(R.string.log_selected), null);
                    } else if (sRequestTheme == REQUEST_COLORING) {
                        if (mCommentDrawingActivity != null)
                            ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_background_word), sSelectedSub, MyApplication.getContext().getString(R.string.log_selected), null);
                    }
                }
            }
        });
        /* 공유 리스너 */
        mIVsketchOpen.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                showSketchShareDialog();
            }
        });
        /* Theme Selected -> 상상 */
        mIBimagine.setOnClickListener(new OnOneClickListener() {
            // Chooses the imagine theme and asks the server for its sub-themes.
            @Override
            public void onOneClick(View v) {
                /* 포지션 설정 */
                mSketchSelectorAdapter.setSelectedPosition(-1);
                mHLVsub.setBackgroundColor(Color.parseColor("#fff0ab"));
                sRequestTheme = REQUEST_IMAGINE;
                // goThemeBg reads sRequestTheme through requestSketch, so the key must be set
                // before this call.
                goThemeBg();
                /* GA */
                if (mCommentDrawingActivity != null)
                    ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_background), MyApplication.getContext().getString(R.string.log_comment_drawing_background_feel), null, null);
            }
        });
        /* Theme Selected -> 감정단어 */
        mIBcoloring.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Same as the imagine button, with the coloring key sent to the server.
                mSketchSelectorAdapter.setSelectedPosition(-1);
                mHLVsub.setBackgroundColor(Color.parseColor("#fff0ab"));
                sRequestTheme = REQUEST_COLORING;
                goThemeBg();

                /* GA */
                if (mCommentDrawingActivity != null)
                    ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_background), MyApplication.getContext().getString(R.string.log_comment_drawing_background_word), null, null);
            }
        });
        mHLVcountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The new country is marked in the adapter and stored in AppProperty, where
                // changeCountryImage and later runs read it.
                if (mCountryAdapter != null) {
                    mCountryAdapter.setSelectedPosition(position);
                    AppProperty.getInstance().setDrawingCountry(mCountryAdapter.mData.get(position).pk);
                    // Closes the country panel and returns to the pen; a crayon pen then plays its
                    // sound with the new country's pk.
                    goPen(true);
                    /* GA */
                    if (mCommentDrawingActivity != null)
                        ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_country), mCountryAdapter.mData.get(position).name, null, null);
                }
            }
        });
    }

    /* InputEvent */
    private void addColorSelectorLayoutViewsEventListener() {
        /* 레인보우 */
        mIBcolorRainbow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllSubControll();
                // With a color already chosen from the picker, the wheel's old-center color is
                // seeded with it; otherwise the rainbow button is shown in its pressed style.
                if (iSelectedColorPicker != -1) {
                    mColorWheelPicker.setOldCenterColor(iSelectedColorPicker);
                } else {
                    setTabRainColor(RAINBOW_TYPE_TAB, -1);
                }
                // Clears the crayon selection without changing the pen color, and
                // bIsDefaultPenSound makes the next goPen play the generic drawing sound.
                onCrayonSelected(null, false);
                bIsDefaultPenSound = true;
                // Opens the picker and hides the pen slider; the favorites row under the crayon
                // panel is shown as well.
                setVisibleColorPicker(true);
                mVSBstrokeWidth.setVisibility(View.GONE);
                Sound.getInstance().loadPlaySFX(R.raw.navigate);
                mLLsubCrayon.setVisibility(View.VISIBLE);
                /* GA */
                if (mCommentDrawingActivity != null)
                    ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_pen_tool), MyApplication.getContext().getString(R.string.log_rainbow), null, null);
            }
        });
        /* Stroke Controller */
        mIBstrokeWidth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the width slider, then closes an open picker so the pen color is restored.
                goStrokeWidth();
                hideColorPicker();
            }
        });
        // Shared by the pen and eraser panels: it flips gesture mode and closes an open picker. It
        // reads touchManager without a null check, which is safe only because onCreateView
        // attaches it before returning.
        View.OnClickListener pinchZoomClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGestureMode(!touchManager.isGestureMode());
                hideColorPicker();
            }
        };
        mIBpinchzoomTool.setOnClickListener(pinchZoomClickListener);
        mIBpinchzoomErase.setOnClickListener(pinchZoomClickListener);
        // Tapping the zoom bar itself leaves gesture mode; the two buttons inside it zoom without
        // leaving it.
        mLlZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGestureMode(false);
            }
        });
        mIbZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zoom steps are ignored until attachTouchManager has run.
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

    /* Sketch Selector */
    private void setAdaters() {
        mSketchSelectorAdapter = new SketchSelectorAdapter(getActivity());
        mGVselector.setAdapter(mSketchSelectorAdapter);
        mSketchSubAdapter = new SketchSubAdapter(getActivity());
        mHLVsub.setAdapter(mSketchSubAdapter);
        mCountryAdapter = new CountryAdapter(getActivity());
        mHLVcountry.setAdapter(mCountryAdapter);
    }

    /* 일반 모드로 */
    private void setPanMode() {
        mDrawingView.setRedoUndoMode(false); /* undo */
        mDrawingView.setColor(iSelectColor);
        mDrawingView.setIsSubEraserMode(false);
    }

    /* Eraser로 */
    private void setSubEraserMode() {
        mDrawingView.setRedoUndoMode(false);
        mDrawingView.setColor(-1);
        mDrawingView.setIsSubEraserMode(true);
    }


    /*
     * 칼라 픽커 보여주기
     */
    private void setVisibleColorPicker(boolean _isColorPicker) {
        if (_isColorPicker) {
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
     * Restyles the rainbow button for one of four states and sets bIsDefaultPenSound to match. A
     * type outside 0 to 3 changes nothing.
     */
    private void setTabRainColor(int _iType, int _iColor) {
        /* 기본 */
        if (_iType == RAINBOW_TYPE_DEFAULT) {
            mIBcolorRainbow.setImageResource(0);
            mIBcolorRainbow.setBackgroundResource(R.drawable.btn_crayon_00_rainbow);
            mLLcolorRainbow.setBackgroundColor(Color.TRANSPARENT);
            bIsDefaultPenSound = false;
        }
        /* 눌려진 상태 */
        else if (_iType == 1) {
            mIBcolorRainbow.setImageResource(0);
            mIBcolorRainbow.setBackgroundResource(R.drawable.btn_crayon_00_rainbow_tab);
            mLLcolorRainbow.setBackgroundColor(Color.TRANSPARENT);
            onCrayonSelected(null, false);
            bIsDefaultPenSound = true;
        }
        /* 색상 지정 -> 윗부분 */
        else if (_iType == 2) {
            mIBcolorRainbow.setImageResource(R.drawable.btn_crayon_comment_rainbow_none_tab);
            mIBcolorRainbow.setBackgroundColor(_iColor);
            mLLcolorRainbow.setBackgroundColor(0xffffffff);
            bIsDefaultPenSound = true;

        }
        /* 지정된 색상 */
        else if (_iType == RAINBOW_TYPE_COLOR_BOTTOM) {
            mIBcolorRainbow.setImageResource(R.drawable.btn_crayon_comment_rainbow_none);
            mIBcolorRainbow.setBackgroundColor(_iColor);
            mLLcolorRainbow.setBackgroundColor(0xffffffff);
            bIsDefaultPenSound = false;
        }
    }

    /*
     * Sketch View
     */
    private void setVisibleSketch(boolean _isSketch) {
        if (_isSketch) {
            mLLsketchBackDark.setVisibility(View.VISIBLE);
            mLLsketch.setVisibility(View.VISIBLE);
            mRLsketch.setVisibility(View.VISIBLE);
        } else {
            mLLsketchBackDark.setVisibility(View.GONE);
            mLLsketch.setVisibility(View.GONE);
            mRLsketch.setVisibility(View.GONE);
        }
    }

    /*
     * Ui Lock
     */
    public void uiLock(boolean _isLock) {
        mDrawingView.setClickable(!_isLock); /* Drawing Lock */
    }

    /*
     * Tool Lock (Left Right)
     */
    private void toolLock(boolean _isLock) {
        mIBback.setClickable(!_isLock); /* Back */
        mLLbottom.setClickable(!_isLock); /* Left */
        mIVtoolStateChange.setClickable(!_isLock); /* LeftDart */
        mLLstateChange.setClickable(!_isLock); /* LeftDart */
        mIBpen.setClickable(!_isLock); /* 펜 */
        mIBeraser.setClickable(!_isLock); /* 지우개 */
        mIBcountry.setClickable(!_isLock); /* 국가 */
        mIBbackground.setClickable(!_isLock); /* 백그라운드 */

        mIBundo.setClickable(!_isLock); /* 이전 */
        mIBredo.setClickable(!_isLock); /* rendo */
        mIBeraseAll.setClickable(!_isLock); /* Eraser Reset */

        mVSBstrokeWidth.setClickable(!_isLock); /* 획강 펜 */
        mVSBstrokeWidthEraser.setClickable(!_isLock); /* 확강 지우개 */
    }

    /*
     * 왼쪽 껌
     */
    private void changeToolState(boolean isPlaySound) {
        if (mToolState == 1) {
            mLLtool.setVisibility(View.GONE);
            /* 다 숨겨준다. */
            mVSBstrokeWidth.setVisibility(View.GONE);
            mVSBstrokeWidthEraser.setVisibility(View.GONE);
            mToolState = 2;
            mIVtoolStateChange.setBackgroundResource(R.drawable.md_btn_drawing_handle);
            if (isPlaySound) {
                Sound.getInstance().loadPlaySFX(R.raw.close);
            }
        } else if (mToolState == 2) {
            mIBback.setVisibility(View.VISIBLE);
            mLLtool.setVisibility(View.VISIBLE);
            mToolState = 1;
            mIVtoolStateChange.setBackgroundResource(R.drawable.md_btn_drawing_handle_tab);
            if (isPlaySound) {
                Sound.getInstance().loadPlaySFX(R.raw.open);
            }
        }
    }

    /* Crayon 선택 했을때 */
    public void onCrayonSelected(View v, boolean isPlaySound) {
        if (v != null) {
            setVisibleColorPicker(false);
            iSelectColor = mCrayonSelector.onCrayonSelected(v);
            mDrawingView.setColor(iSelectColor);
            mLastSelectedColor = v;
            setTabRainColor(RAINBOW_TYPE_DEFAULT, -1);
            if (isPlaySound) {
                // The crayon sound uses the selected country's pk, or 0 when no country is
                // selected.
                if (mCountryAdapter.getSelectedPosition() != -1) {
                    mCrayonSelector.playCrayonSound(mCountryAdapter.mData.get(mCountryAdapter.getSelectedPosition()).pk);
                } else {
                    mCrayonSelector.playCrayonSound(0);
                }
            }
            mVSBstrokeWidth.setVisibility(View.GONE);
            /* GA */
            if (mCommentDrawingActivity != null)
                ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_crayon), (String) v.getTag(), null, null);
        }
        /* 지정안함으로 하여 Default */
        else {
            // With null, only the selector is updated; the pen color, mLastSelectedColor and the
            // rainbow style are left as they are.
            mCrayonSelector.onCrayonSelected(v);
        }
        // Any crayon choice, and each rainbow path that passes null, leaves pinch-zoom gesture
        // mode.
        if (touchManager != null && touchManager.isGestureMode()) {
            setGestureMode(false);
        }
    }

    /* Favorit */
    public void onFavoritCrayonSelected(View _v) {
        iSelectColor = mCrayonFavorit.onFavoritCrayonSelected(_v);
        selectPickerColor();
    }

    /**
     * Records the color as the picker choice, plays the color sound, sets the drawing color and
     * returns to pen mode without a crayon sound.
     */
    private void selectPickerColor() {
        iSelectedColorPicker = iSelectColor;
        /* 소리 */
        Sound.getInstance().loadPlaySFX(R.raw.navigatecolor);
        /* 색상 설정 */
        mDrawingView.setColor(iSelectColor);
        // Marks the rainbow button as the last selection, so hideColorPicker and goPen treat the
        // pen as being on a picker color instead of reselecting a crayon.
        mLastSelectedColor = mCrayonSelector.mIBcrayonRainbow;
        // goPen below already closes an open picker through hideAllSubControll; the delayed
        // message closes it again and repaints the rainbow swatch with iSelectColor 400 ms later.
        mColorPickerHandler.sendEmptyMessageDelayed(0, HANDLER_COLOR_PICKER_TIME);
        goPen(false);
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. Every message, whatever its what, closes the picker and paints the swatch.
     */
    Handler mColorPickerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setVisibleColorPicker(false);
            setTabRainColor(RAINBOW_TYPE_COLOR, iSelectColor);
        }
    };

    /*
     * Default 값 셋
     * Pen , Eraser Stroke 초기값 설정
     */
    private void setDefault() {
        /* Progress 초기화 */
        int width = (int) ((float) 23 / (MyApplication.getContext().getResources().getInteger(R.integer.stroke_width_max) - 2) * 100);
        mVSBstrokeWidth.setProgress(width);
        mVSBstrokeWidthEraser.setProgress(width);
        mDrawingView.setStrokeWidth(width);
        mDrawingView.setEraserStrokeWidth(width);
        iProgress = width;
        iProgressEraser = width;
        // Set after the progress changes so the next slider change by the user makes no slider
        // sound.
        bIsFirst = true;
        bIsFirstEraser = true;
        // Undo starts disabled; onPossibleUndo enables it once the drawing view reports history.
        mIBundo.setEnabled(false);
        /* Default Color 검정 */
        onCrayonSelected(mCrayonSelector.mIBcrayonBlack, false);
        /* 색상 픽커 Closed */
        setVisibleColorPicker(false);
        /* Tab Rain Color 삭제*/
        setTabRainColor(RAINBOW_TYPE_DEFAULT, -1);
        setVisibleSketch(false);

        mGVselector.setCacheColorHint(0);
        mGVselector.setSelector(android.R.color.transparent);

        uiLock(false);

        /* 획굵기 */
        mIVstrokeIndicator.measure(0, 0);

        int indicatorWidth = mIVstrokeIndicator.getMeasuredWidth();

        ViewGroup.LayoutParams layoutParams = mRLstroke.getLayoutParams();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
        lp.height = MyApplication.getContext().getResources().getDimensionPixelSize(R.dimen.make_drawing__stroke_background_height) + mIVstrokeIndicator.getMeasuredHeight();
        lp.width = MyApplication.getContext().getResources().getDimensionPixelSize(R.dimen.make_drawing__stroke_background_width) + mIVstrokeIndicator.getMeasuredHeight();

        mRLstroke.setVisibility(View.GONE);

        iLogTitle = R.string.log_make_drawing;
        /* 이미지 셋 */
        mIBbackground.setImageResource(R.drawable.md_btn_drawing_tool_theme_bg_reply);
        mLLimagine.setVisibility(View.VISIBLE);
        mLLcoloring.setVisibility(View.VISIBLE);
        // The country list must be filled before sortForSelectedPK below reorders it.
        setCountry();
        /* Country Padding Set */
        mLLsubSketch.measure(0, 0);
        // The country strip's height is the sketch panel's measured height minus the country
        // dimen.
        mHLVcountry.getLayoutParams().height = mLLsubSketch.getMeasuredHeight() - MyApplication.getContext().getResources().getDimensionPixelSize(R.dimen.make_drawing__country_height);

        changeCountryImage(false);
        if (mCountryAdapter != null) {
            mCountryAdapter.sortForSelectedPK();
        }
        mLLbottom.measure(0, 0);
        // Both drawing areas get the display height minus the measured height of the bottom tool
        // bar.
        mRLdraw.getLayoutParams().height = Display.getDisplayHeight() - mLLbottom.getMeasuredHeight();
        mRLdrawTop.getLayoutParams().height = Display.getDisplayHeight() - mLLbottom.getMeasuredHeight();
        mRLsketchBottom.measure(0, 0);
        // The grid's bottom padding equals the measured height of the sketch bottom bar.
        mGVselector.setPadding(mGVselector.getPaddingLeft(), mGVselector.getPaddingTop(), mGVselector.getPaddingRight(), mRLsketchBottom.getMeasuredHeight());

        // Links the saturation/value and opacity bars to the wheel and hides the wheel's
        // old-center color.
        mColorWheelPicker.addSVBar(mSVbar);
        mColorWheelPicker.addOpacityBar(mOpacityBar);
        mColorWheelPicker.setShowOldCenterColor(false);
    }

    /**
     * Clears strokes with history mode on, leaves eraser mode, resets both image layers and both
     * backgrounds to white, then resets zoom and leaves gesture mode when a zoom helper exists.
     */
    private void eraseAll() {
        mDrawingView.setRedoUndoMode(true);
        mDrawingView.eraseAll();
        mDrawingView.setIsSubEraserMode(false);
        mIVdrawBack.setBackgroundColor(0xffffffff);
        mIVdrawBack.setImageBitmap(null);
        mIVdrawTop.setImageBitmap(null);
        mRLdraw.setBackgroundColor(0xffffffff);
        if (touchManager != null) {
            touchManager.resetZoom();
            if (touchManager.isGestureMode()) {
                setGestureMode(false);
            }
        }
    }

    /* 펜모드 */
    private void goPen(boolean _bSound) {
        hideAllSubControll();
        mIBpen.setImageResource(R.drawable.md_btn_drawing_tool_crayon_tab);
        mLLsubPen.setVisibility(View.VISIBLE);
        /* Set Value */
        setPanMode();
        // Same width mapping as the slider: with a stroke_width_max of 52, an iProgress of 46
        // gives 46 / 100 * 50 + 2 = 25.
        float width = (float) iProgress / 100 * (MyApplication.getContext().getResources().getInteger(R.integer.stroke_width_max) - 2) + 2;
        mStrokeWidthView.setStrokeWidth((int) width);
        mRLstroke.setVisibility(View.VISIBLE);
        if (mDrawingView.getIsSubEraserMode()) {
            mIVstrokeIndicator.setBackgroundResource(R.drawable.md_btn_drawing_tool_eraser);
        } else {
            mIVstrokeIndicator.setBackgroundResource(R.drawable.md_btn_drawing_tool_crayon);
        }
        mIVstrokeIndicator.setVisibility(View.VISIBLE);
        goneStrokeWidthView(700);
        /* Crayon Sound */
        if (_bSound) {
            if (bIsDefaultPenSound)
                Sound.getInstance().loadPlaySFX(R.raw.drawing);
            else {
                // Replaying the last crayon also sets its color again, resets the rainbow style
                // and leaves gesture mode.
                onCrayonSelected(mLastSelectedColor, true);
            }
        }
    }

    /*
     * 획굵기 모드드
     */
    private void goStrokeWidth() {
        if (mDrawingView.getIsSubEraserMode()) {
            mIVstrokeIndicator.setBackgroundResource(R.drawable.md_btn_drawing_tool_eraser);
            mVSBstrokeWidthEraser.setVisibility(View.VISIBLE);
            mVSBstrokeWidth.setVisibility(View.GONE);
            float width = (float) iProgressEraser / 100 * (MyApplication.getContext().getResources().getInteger(R.integer.stroke_width_max) - 2) + 2;
            mStrokeWidthView.setStrokeWidth((int) width);
            /* GA */
            if (mCommentDrawingActivity != null)
                ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_stroke), MyApplication.getContext().getString(R.string.log_touch), MyApplication.getContext().getString(R.string.log_eraser), null);
        } else {
            mIVstrokeIndicator.setBackgroundResource(R.drawable.md_btn_drawing_tool_crayon);
            mVSBstrokeWidth.setVisibility(View.VISIBLE);
            mVSBstrokeWidthEraser.setVisibility(View.GONE);
            float width = (float) iProgress / 100 * (MyApplication.getContext().getResources().getInteger(R.integer.stroke_width_max) - 2) + 2;
            mStrokeWidthView.setStrokeWidth((int) width);
            /* GA */
            if (mCommentDrawingActivity != null)
                ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_stroke), MyApplication.getContext().getString(R.string.log_touch), MyApplication.getContext().getString(R.string.log_pen_crayon), null);
        }
        mRLstroke.setVisibility(View.VISIBLE);
        mIVstrokeIndicator.setVisibility(View.VISIBLE);
        goneStrokeWidthView();
        /* 사운드 */
        Sound.getInstance().loadPlaySFX(R.raw.thickness);
    }

    /** sound download */
    private String mOutputPath;

    /**
     * Reads the whole file into memory on a new thread, writes it to mOutputPath and then plays it
     * from that same thread. Any failure is only printed, and then no sound plays.
     */
    private void downloadFile(final String url) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    URL u = new URL(url);
                    DataInputStream stream = new DataInputStream(u.openStream());
                    byte[] buffer = IOUtils.toByteArray(stream);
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
        }).start();
    }

    /**
     * The upload path runs goUpload, then checkNetworkState, then upLoadImage, which does the
     * capture and starts the request.
     */
    private void goUpload() {
        checkNetworkState();
    }

    /*
     * 드로잉 뷰 이벤트
     */
    private void drawingViewEventListener() {
        mDrawingView.setOnDrawingViewListener(new DrawingView.OnDrawingViewListener() {

            @Override
            public void onTouchUp() {
            }

            @Override
            public void onTouchStart() {
                // A new stroke closes both sliders and the width preview, so they never cover the
                // canvas while drawing.
                mVSBstrokeWidth.setVisibility(View.GONE); /* 획 굵기 조절 */
                mVSBstrokeWidthEraser.setVisibility(View.GONE); /* 지우개 획 굵기 조절 */
                mRLstroke.setVisibility(View.GONE);
            }

            @Override
            public void onFirstDrawing() {
            }

            @Override
            public void onPossibleUndo() {
                // The undo and redo buttons are enabled or disabled only by these callbacks and
                // setDefault.
                mIBundo.setEnabled(true);
            }

            @Override
            public void onImpossibleUndo(Boolean _isEraserAll) {
                mIBundo.setEnabled(false);
                // With no undo history left, the upload flag is also cleared.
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

            // Switches the panels to the pen the same way the pen button does, but with no width
            // preview and no sound.
            @Override
            public void onPanMode() {
                hideAllSubControll();
                mIBpen.setImageResource(R.drawable.md_btn_drawing_tool_crayon_tab);
                mLLsubPen.setVisibility(View.VISIBLE);
                /* Set Value */
                setPanMode();
            }

            @Override
            public void onMemoryError() {

            }
        });
    }

    /**
     * Back handling in priority order: an open picker closes and the pen returns; an open sketch
     * panel closes; a drawing with undo history asks through a dialog whether to upload, exit or
     * stay; otherwise the activity finishes.
     */
    public void checkBeforeBack() {
        if (mLLcolorPicker.isShown()) {
            hideColorPicker();
            goPen(false);
        } else if (mLLsketch.isShown()) {
            setVisibleSketch(false);
        } else if (mDrawingView.isPossibleUndo()) {
            /* Exit Dialog Show & Upload Click */
            DrawingCheckDialog mCheckDialog = new DrawingCheckDialog();
            if (mCheckDialog != null) {
                mCheckDialog.setOnDrawingCheckListener(new DrawingCheckDialog.OnDrawingCheckListener() {
                    @Override
                    public void onOk() {
                        goUpload();
                    }

                    @Override
                    public void onExit() {
                        if (mCommentDrawingActivity != null) {
                            mCommentDrawingActivity.finish();
                            /* GA */
                            ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_upload_cancel), MyApplication.getContext().getString(R.string.log_comment_drawing_exit), null, null);
                        }
                    }

                    @Override
                    public void onCacel() {
                        /* GA */
                        if (mCommentDrawingActivity != null)
                            ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_upload_cancel), MyApplication.getContext().getString(R.string.log_comment_drawing_cancel), null, null);
                    }
                });
                mCheckDialog.show(getFragmentManager(), "makeDrawingBackDialog");
            }
        } else {
            /* 나간다 */
            mCommentDrawingActivity.finish();
        }
    }

    /**
     * Sub Hide
     */
    private void hideAllSubControll() {
        hideColorPicker();
        mRLstroke.setVisibility(View.GONE); /* All */
        mLLsubPen.setVisibility(View.GONE);
        mLLsubEraser.setVisibility(View.GONE);
        mLLsubCountry.setVisibility(View.GONE);
        mLLsubSketch.setVisibility(View.GONE);

        mLLsubCrayon.setVisibility(View.GONE);

        mVSBstrokeWidth.setVisibility(View.GONE);
        mVSBstrokeWidthEraser.setVisibility(View.GONE);
        mIBpen.setImageResource(R.drawable.md_btn_drawing_tool_crayon);
        mIBeraser.setImageResource(R.drawable.md_btn_drawing_tool_eraser);
        changeCountryImage(false);
        mIBbackground.setImageResource(R.drawable.md_btn_drawing_tool_theme_bg_reply);
    }

    /**
     * Does nothing when the picker is already hidden. Otherwise it closes it and restores the
     * previous pen: the rainbow swatch with iSelectColor when the rainbow was last, or a silent
     * reselect of the last crayon.
     */
    private void hideColorPicker() {
        /* 이전 선택이 같을때 , 다를때 처리 */
        if (mLLcolorPicker.isShown()) {
            setVisibleColorPicker(false);
            if (mLastSelectedColor == mCrayonSelector.mIBcrayonRainbow) {
                setTabRainColor(RAINBOW_TYPE_COLOR, iSelectColor);
            } else {
                onCrayonSelected(mLastSelectedColor, false);
            }
        }
    }

    /* 공유 팝업 */
    private void showSketchShareDialog() {
        SketchShareDialog sketchShareDialog = new SketchShareDialog();
        if (sketchShareDialog != null && mCommentDrawingActivity != null && mCommentDrawingActivity.getActive()) {
            sketchShareDialog.show(mCommentDrawingActivity.getFragmentManager(), "sketchShareDialog");
            sketchShareDialog.setOnSketchShareListener(new SketchShareDialog.OnSketchShareListener() {
                /* Share Ok Click */
                @Override
                public void onShare() {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT, MyApplication.getContext().getResources().getString(R.string.app_name));
                    String url = MyApplication.getContext().getResources().getString(R.string.sketch_share_dialog_url);
                    intent.putExtra(Intent.EXTRA_TEXT, MyApplication.getContext().getResources().getString(R.string.sketch_share_dialog_text) + url);
                    intent.setType("text/plain");
                    // The chooser is started for a result; onActivityResult with SHARE_REQUEST
                    // then marks the selected sub as shared.
                    startActivityForResult(Intent.createChooser(intent, "share"), SHARE_REQUEST);
                    /* GA */
                    if (mSketchSubAdapter != null && mSketchSelectorAdapter != null && mSketchSubAdapter.getSelectedPosition() < mSketchSubAdapter.mData.size()) {
                        if (sRequestTheme == REQUEST_IMAGINE) {
                            if (mCommentDrawingActivity != null)
                                ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_background_feel), mSketchSubAdapter.mData.get(mSketchSubAdapter.getSelectedPosition()).name + "_" + MyApplication.getContext().getString(R.string.log_drawing_background_open), MyApplication.getContext().getString(R.string.log_make_drawing_sketch_share_ok), null);
                        } else if (sRequestTheme == REQUEST_COLORING) {
                            if (mCommentDrawingActivity != null)
                                ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_background_word), mSketchSubAdapter.mData.get(mSketchSubAdapter.getSelectedPosition()).name + "_" + MyApplication.getContext().getString(R.string.log_drawing_background_open), MyApplication.getContext().getString(R.string.log_make_drawing_sketch_share_ok), null);
                        }
                    }
                }

                /* Share Cencel Click */
                @Override
                public void onCancel() {
                    // A cancelled share refreshes the cover, which stays shown because the sub has
                    // not been marked as shared.
                    changeOpen();
                    /* GA */
                    if (mSketchSubAdapter != null && mSketchSelectorAdapter != null && mSketchSubAdapter.getSelectedPosition() < mSketchSubAdapter.mData.size()) {
                        if (sRequestTheme == REQUEST_IMAGINE) {
                            if (mCommentDrawingActivity != null)
                                ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_background_feel), mSketchSubAdapter.mData.get(mSketchSubAdapter.getSelectedPosition()).name + "_" + MyApplication.getContext().getString(R.string.log_drawing_background_open), MyApplication.getContext().getString(R.string.log_make_drawing_sketch_share_cancel), null);
                        } else if (sRequestTheme == REQUEST_COLORING) {
                            if (mCommentDrawingActivity != null)
                                ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_background_word), mSketchSubAdapter.mData.get(mSketchSubAdapter.getSelectedPosition()).name + "_" + MyApplication.getContext().getString(R.string.log_drawing_background_open), MyApplication.getContext().getString(R.string.log_make_drawing_sketch_share_cancel), null);
                        }
                    }
                }

            });
        }
    }

    /**
     * Share 체크
     */
    private void checkShare(ArrayList<ResourceGroup> datats) {
        if (ResourceShareManager.getInstance().file.exists()) {
            ResourceShareManager.getInstance().getShare(datats);
        }
    }

    /**
     * ListService Data -> Store
     */
    private void setShareDatas() {
        if (mSketchSubAdapter.mData != null) {
            ResourceShareManager.getInstance().setShare(mSketchSubAdapter.mData);
        }
    }

    /**
     * 공유 뚜껑 제거
     */
    private void changeOpen() {
        if (sRequestTheme == REQUEST_IMAGINE || sRequestTheme == REQUEST_COLORING) {
            /* Share -> Selected Version */
            if (mSketchSubAdapter.getShareForSelected()) {
                // mLLsketch's background must be a GradientDrawable or the cast throws; every
                // branch sets it to white.
                GradientDrawable background = (GradientDrawable) mLLsketch.getBackground();
                background.setColor(0xffffffff);
                mIVsketchOpen.setVisibility(View.GONE);
                mLLsketcOpen.setVisibility(View.GONE);
            } else {
                GradientDrawable background = (GradientDrawable) mLLsketch.getBackground();
                background.setColor(0xffffffff);
                mIVsketchOpen.setVisibility(View.VISIBLE);
                mLLsketcOpen.setVisibility(View.VISIBLE);
            }
        } else {
            GradientDrawable background = (GradientDrawable) mLLsketch.getBackground();
            background.setColor(0xffffffff);
            mIVsketchOpen.setVisibility(View.GONE);
            mLLsketcOpen.setVisibility(View.GONE);
        }
    }

    /**
     * Image 기준
     */
    private void changeLayout(Bitmap bitmap) {
        int resize = Display.getDisplayWidth();
        RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawBack.getLayoutParams();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        lpImage.width = resize;
        lpImage.height = (resize * h) / w;
        // The imagine theme sizes the back layer; every other theme sizes the top layer.
        if (sRequestTheme == REQUEST_IMAGINE) {
            mIVdrawBack.setLayoutParams(lpImage);
        } else {
            mIVdrawTop.setLayoutParams(lpImage);
        }
    }

    /**
     * 캡처
     */
    private Bitmap captureIvdrawBack() {
        mRLdraw.setDrawingCacheEnabled(true);
        mRLdraw.setDrawingCacheQuality(1024 * 1024);
        mDrawingView.setVisibility(View.GONE);
        // Copied because the cached bitmap belongs to the view and is released when caching is
        // switched off on the next line.
        Bitmap charBmp = mRLdraw.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
        mDrawingView.setVisibility(View.VISIBLE);
        mRLdraw.setDrawingCacheEnabled(false);
        return charBmp;
    }

    /**
     * 캡처
     */
    private Bitmap captureIvdrawTop() {
        mRLdrawTop.setDrawingCacheEnabled(true);
        mRLdrawTop.setDrawingCacheQuality(1024 * 1024);
        Bitmap charBmp = mRLdrawTop.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
        mRLdrawTop.setDrawingCacheEnabled(false);
        return charBmp;
    }

    /**
     * CountryAdapter
     * 나라 선택
     */
    private void setCountry() {
        Country country = new Country();
        ArrayList<Country> countryArrayList = new ArrayList<>();
        country.pk = 0;
        country.name = "ib_drawing_flag_us";
        countryArrayList.add(country);

        country = new Country();
        country.pk = 1;
        country.name = "ib_drawing_flag_kr";
        countryArrayList.add(country);

        country = new Country();
        country.pk = 10;
        country.name = "ib_drawing_flag_ch_cn";
        countryArrayList.add(country);

        country = new Country();
        country.pk = 8;
        country.name = "ib_drawing_flag_es";
        countryArrayList.add(country);

        country = new Country();
        country.pk = 7;
        country.name = "ib_drawing_flag_tr";
        countryArrayList.add(country);

        country = new Country();
        country.pk = 6;
        country.name = "ib_drawing_flag_pt";
        countryArrayList.add(country);

        country = new Country();
        country.pk = 3;
        country.name = "ib_drawing_flag_fr";
        countryArrayList.add(country);

        country = new Country();
        country.pk = 4;
        country.name = "ib_drawing_flag_nl";
        countryArrayList.add(country);

        country = new Country();
        country.pk = 5;
        country.name = "ib_drawing_flag_it";
        countryArrayList.add(country);

        country = new Country();
        country.pk = 2;
        country.name = "ib_drawing_flag_jp";
        countryArrayList.add(country);

        country = new Country();
        country.pk = 9;
        country.name = "ib_drawing_flag_sa";
        countryArrayList.add(country);

        country = new Country();
        country.pk = 11;
        country.name = "ib_drawing_flag_de";
        countryArrayList.add(country);

        country = new Country();
        country.pk = 12;
        country.name = "ib_drawing_flag_ru";
        countryArrayList.add(country);

        country = new Country();
        country.pk = 13;
        country.name = "ib_drawing_flag_id";
        countryArrayList.add(country);

        mCountryAdapter.addItem(countryArrayList);
    }

    /**
     * Picks the country button's icon from the stored country pk: isTab chooses the tabbed
     * variant, and any pk without its own case, including 0, gets the default pair.
     */
    private void changeCountryImage(boolean isTab) {
        switch (AppProperty.getInstance().getDrawingCountry()) {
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
     * Example: for "x/y/b c.mp3", fileName is "/b c.mp3", fileUrl is "b+c.mp3" because URLEncoder
     * turns a space into "+", newUrl is "x/y/b+c.mp3", and the local file is "b c.mp3" inside the
     * app's external music directory.
     */
    private void setSound(String url) {
        try {
            File dir = MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC);/* 사운드 위치 */
            // fileName keeps its leading "/", and only the part after the last slash is encoded.
            // The "/" itself stays unencoded in newUrl. A url with no "/" throws
            // StringIndexOutOfBoundsException, which is caught and ignored.
            String fileName = url.substring(url.lastIndexOf("/"), url.length());/* 파일 명 */
            String fileUrl = URLEncoder.encode(fileName.substring(1), "UTF-8");
            String newUrl = url.substring(0, url.lastIndexOf("/") + 1) + fileUrl;

            /* 파일 */
            File file = new File(dir, fileName);
            /* 전역으로 반환 */
            mOutputPath = file.getAbsolutePath();
            // Files already cached are played at once; others are downloaded first and played when
            // the download finishes.
            if (!file.isFile()) { /* 파일이 없으면 서버에서 받아온다 */
                downloadFile(newUrl);
            } else {
                /* 플레이 */
                playSound();
            }
        } catch (UnsupportedEncodingException e) {

        } catch (StringIndexOutOfBoundsException e) {

        }
    }

    /**
     * Play Sound
     */
    private void playSound() {
        Sound.getInstance().loadPlaySFX(mOutputPath);
    }

    /**
     * Request List
     */
    private void requestSketch() {
        /* Network Request */
        new Thread(new Runnable() {
            public void run() {
                try {
                    /* Time Request */
                    final long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.RESOURCE));
                    ResourceService mResourceService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ResourceService.class, mJsonRpcHttpClient);
                    // The request is timed so the elapsed milliseconds are logged with the network
                    // name when data comes back.
                    final ArrayList<ResourceGroup> resoureArray = mResourceService.resourceGroupList(AppProperty.getInstance().getKey(), sRequestTheme);
                    if (resoureArray != null && resoureArray.size() > 0) {
                        /* TimeLog */
                        TimeLog.getInstance().timeLogRequest("resourceGroupList", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        mCommentDrawingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (resoureArray != null && resoureArray.size() > 0) {
                                    // Every returned group is marked as shared before it reaches
                                    // the adapter.
                                    for (int i = 0; i < resoureArray.size(); i++) {
                                        /* 공유 */
                                        resoureArray.get(i).share = true;
                                    }
                                    mSketchSubAdapter.addItem(resoureArray);
                                    int selectedPosition = 0;
                                    /* Last Theme Set */
                                    String selected = sSelectedSub;
                                    // Reopens the last sub by name, ignoring case. If several
                                    // names match, the last one wins because the loop does not
                                    // stop; with no match, position 0 is used.
                                    if (selected != null) {
                                        /* GetPk */
                                        for (int i = 0; i < mSketchSubAdapter.mData.size(); i++) {
                                            if (selected.equalsIgnoreCase(mSketchSubAdapter.mData.get(i).name)) {
                                                selectedPosition = i;
                                            }
                                        }
                                    }
                                    mSketchSubAdapter.setSelectedPosition(selectedPosition);
                                    // The first position is forced open even without a name match.
                                    if (selectedPosition == 0) { /* 첫번째 강제로 열어버림 */
                                        resoureArray.get(selectedPosition).share = true;
                                    }
                                    /* Set By SubList */
                                    if (selectedPosition < resoureArray.size()) {
                                        requestSketchList(resoureArray.get(selectedPosition).resourcePackNumber);
                                    }
                                }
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
     * 그리기 리스트
     */
    private void requestSketchList(final int resourcePk) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    /* Time Request */
                    final long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.RESOURCE));
                    ResourceService mResourceService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ResourceService.class, mJsonRpcHttpClient);
                    final ArrayList<ResourceDetailVersion10002> resoureArray = mResourceService.resourceDetailListVersion10002(AppProperty.getInstance().getKey(), resourcePk);
                    if (resoureArray != null && resoureArray.size() > 0) {
                        /* TimeLog */
                        TimeLog.getInstance().timeLogRequest("resourceDetailListVersion10002", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        mCommentDrawingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (resoureArray != null && resoureArray.size() > 0) {
                                    /* Request 받아온 List 붙임 */
                                    mSketchSelectorAdapter.addItem(resoureArray);
                                    /* Last Theme Set */
                                    if (sSelectedTheme != null) {
                                        /* GetPk */
                                        int selectedPosition = 0;
                                        for (int i = 0; i < mSketchSelectorAdapter.mData.size(); i++) {
                                            if (sSelectedTheme.equalsIgnoreCase(mSketchSelectorAdapter.mData.get(i).name)) {
                                                selectedPosition = i;
                                            }
                                        }
                                        /* GridView Setpostion */
                                        mGVselector.setSelection(selectedPosition);
                                    }
                                    /* Share Tab */
                                    changeOpen();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    getAvailableActivity(new ActivityEnabledListener() {

                        @Override
                        public void onActivityEnabled(final Activity activity) {
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    NetworkProcessingDismiss.dismissNetworkProcessing(activity.getFragmentManager());
                                }
                            });
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 업로드
     */
    private void requestUploadDrawingComment() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    /* Time Request */
                    final long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                    GalleryService mGalleryService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, mJsonRpcHttpClient);
                    // mByteArray must already hold the capture from upLoadImage; the service
                    // answers with a boolean.
                    final boolean isComplete = mGalleryService.galleryMiniGallery(AppProperty.getInstance().getKey(), iDrawingPK, mByteArray);
                    if (isComplete) {
                        /* TimeLog */
                        TimeLog.getInstance().timeLogRequest("galleryMiniGallery", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        mCommentDrawingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                /* 업로드 완료 이벤트 */
                                if (mCommentDrawingActivity != null) {
                                    Intent intent = new Intent();
                                    mCommentDrawingActivity.setResult(Activity.RESULT_OK, intent);
                                    mCommentDrawingActivity.finish();
                                }
                                /* Ui UnLock */
                                uiLock(false);
                            }
                        });
                        // The label follows the mode; any mode other than the three gallery modes
                        // leaves it empty.
                        String log = "";
                        if (iDrawingMode == COMMENT_GENERAL) {
                            log = MyApplication.getContext().getString(R.string.log_engagement_gallery);
                        } else if (iDrawingMode == COMMENT_CONTEST) {
                            log = MyApplication.getContext().getString(R.string.log_engagement_contest);
                        } else if (iDrawingMode == COMMENT_EXHIBITION) {
                            log = MyApplication.getContext().getString(R.string.log_engagement_exhibition);
                        }
                        /* GA Upload */
                        if (mCommentDrawingActivity != null)
                            ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_upload_cancel), MyApplication.getContext().getString(R.string.log_detail_comment_drawing_upload), log, null);
                        /* GA Engagement */
                        if (mCommentDrawingActivity != null)
                            ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_comment_drawing_count), log, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception in the request or in the steps after it unlocks the drawing and
                    // shows the failure toast.
                    uploadFailed();
                } finally {
                    getAvailableActivity(new ActivityEnabledListener() {

                        @Override
                        public void onActivityEnabled(final Activity activity) {
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    NetworkProcessingDismiss.dismissNetworkProcessing(activity.getFragmentManager());
                                }
                            });

                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 업로드
     */
    private void requestUploadDrawingCommentForToon() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    /* Time Request */
                    final long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                    ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
                    // Any count from 0 up counts as success and is put in the result intent as
                    // resultCount; a lower value skips everything except the dialog dismissal in
                    // finally.
                    final int count = mToonService.toonDrawCommentUpload(AppProperty.getInstance().getKey(), iDrawingPK, mByteArray);
                    if (count > -1) {
                        /* TimeLog */
                        TimeLog.getInstance().timeLogRequest("toonDrawCommentUpload", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        mCommentDrawingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                /* 업로드 완료 이벤트 */
                                if (mCommentDrawingActivity != null) {
                                    Intent intent = new Intent();
                                    intent.putExtra("resultCount", count);
                                    mCommentDrawingActivity.setResult(Activity.RESULT_OK, intent);
                                    mCommentDrawingActivity.finish();
                                }
                                /* Ui UnLock */
                                uiLock(false);
                            }
                        });
                        String log = MyApplication.getContext().getString(R.string.log_engagement_toon);
                        /* GA Upload */
                        if (mCommentDrawingActivity != null)
                            ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_upload_cancel), MyApplication.getContext().getString(R.string.log_detail_comment_drawing_upload), log, null);
                        /* GA Engagement */
                        if (mCommentDrawingActivity != null)
                            ((MyApplication) mCommentDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_comment_drawing_count), log, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadFailed();
                } finally {
                    getAvailableActivity(new ActivityEnabledListener() {

                        @Override
                        public void onActivityEnabled(final Activity activity) {
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    NetworkProcessingDismiss.dismissNetworkProcessing(activity.getFragmentManager());
                                }
                            });
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * A failed comment upload unlocks the drawing and says so.
     */
    private void uploadFailed() {
        // Posts to the UI thread of an available activity, because it is called from the upload
        // worker threads.
        getAvailableActivity(new ActivityEnabledListener() {

            @Override
            public void onActivityEnabled(final Activity activity) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        /* Ui UnLock */
                        uiLock(false);
                        Toast.makeText(activity, "업로드에 실패했습니다.", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    public boolean isCompleteUpload() {
        return isCompleteUpload;
    }

    /*
     * 네트워크 상태
     */
    private void checkNetworkState() {
        upLoadImage();
    }

    /**
     * PNG bytes of the last capture; written by upLoadImage on the UI thread and read by the
     * upload threads.
     */
    private byte[] mByteArray;

    /**
     * Tempary Upload
     */
    private void upLoadImage() {
        /* 모션 하는 경우 */
        if (touchManager != null) {
            // Zoom is reset first so the capture is taken at normal scale, and invalidate requests
            // a redraw of the layout.
            touchManager.resetZoom();
            mRLdraw.invalidate();
        }
        mRLdraw.setDrawingCacheEnabled(true);
        boolean isProcess = false;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap bitmap = mRLdraw.getDrawingCache();
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int target;
            /* 흰 배경 외의 픽셀이 있는지 확인 */
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    target = bitmap.getPixel(i, j);
                    if (-65794 == target || -1 == target) {
                    } else {
                        isProcess = true;
                        break;
                    }
                }
                if (isProcess) {
                    break;
                }
            }
        }
        if (isProcess) {
            // PNG quality 100 is lossless. mByteArray must be set before the request thread
            // starts, because that thread reads the field.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            mByteArray = stream.toByteArray();
            mRLdraw.setDrawingCacheEnabled(false);
            NetworkProcessingDialog networkProcessingDialog = new NetworkProcessingDialog();
            // The progress dialog only appears while the host is active, but the lock and the
            // request below go ahead either way.
            if (networkProcessingDialog != null && mCommentDrawingActivity != null && mCommentDrawingActivity.getActive()) {
                networkProcessingDialog.show(getFragmentManager(), "networkProceesingDialog");
            }
            // Drawing stays locked until an upload succeeds. When the comment upload request
            // throws, the lock is released and a message is shown.
            uiLock(true);
            /* Request Updload Image */
            if (iDrawingMode == COMMENT_TOON) {
                requestUploadDrawingCommentForToon();
            } else {
                requestUploadDrawingComment();
            }
        } else {
            Toast.makeText(getActivity(), "그림을 그려주세요!", Toast.LENGTH_LONG).show();
        }
    }

    /* 1초후 */
    private void goneStrokeWidthView() {
        mRLstroke.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRLstroke.setVisibility(View.GONE);
            }
        }, STROKE_VIEW_DELAY_TIME);
    }

    /**
     * Hides the width preview after the given delay in milliseconds; the tool switches pass 700.
     */
    private void goneStrokeWidthView(int time) {
        mRLstroke.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRLstroke.setVisibility(View.GONE);
            }
        }, time);
    }

    /*
     * 테마 선택
     */
    private void goThemeBg() {
        /* 색상 픽커창 닫고 펜으로 */
        if (mLLcolorPicker.isShown())
            mIBpen.callOnClick();
        mRLstroke.setVisibility(View.GONE);
        setVisibleSketch(true);
        mSketchSelectorAdapter.clearAll();
        mSketchSubAdapter.clearAll();
        /* 아이템 받기 */
        requestSketch();
    }

    /* Image */
    private void setmIVdrawBackImage(final Bitmap _bitmap) {
        Bitmap bitmap = scaleBitmapOnDisplay(_bitmap);
        mIVdrawBack.setImageBitmap(bitmap);
        mIVdrawBack.setBackgroundDrawable(null);
        mIVdrawTop.setImageBitmap(null);
        final Bitmap finalImageBitmap = bitmap;
        /* Handler */
        Handler mCaptureHandler = new Handler();
        mCaptureHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = captureIvdrawBack();
                if (bitmap != null) {
                    mIVdrawBack.setImageBitmap(bitmap);
                    mIVdrawBack.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    mIVdrawBack.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
                } else {
                    setmIVdrawBackImage(finalImageBitmap);
                }
            }
        }, 100);

        if (touchManager != null) {
            touchManager.resetZoom();
        }
    }

    /**
     * Scales to fill the display along the bitmap's wider side: on a 1080x1920 display the ratio
     * is 0.5625, so a 1000x1000 bitmap (ratio 1) is resized to width 1080, while a 500x1000 bitmap
     * (ratio 0.5) is resized to height 1920.
     */
    private Bitmap scaleBitmapOnDisplay(Bitmap bitmap) {
        float displayRatio = (float) Display.getDisplayWidth() / Display.getDisplayHeight();
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();

        return ratio > displayRatio ?
                BitmapResize.resizeWantedWidth(bitmap, Display.getDisplayWidth()) :
                BitmapResize.resizeWantedHeight(bitmap, Display.getDisplayHeight());
    }

    /* Image */
    private void setmIVdrawBackImage(final Bitmap _bitmap, final int where9) {
        changeLayout(_bitmap);
        // The placement set here comes from SketchTools.getAlignLp with the sketch's where9 value.
        mIVdrawBack.setLayoutParams(SketchTools.getAlignLp(where9));
        Bitmap bitmap = scaleBitmapOnDisplay(_bitmap);
        mIVdrawBack.setImageBitmap(bitmap);
        mIVdrawBack.setBackgroundDrawable(null);
        mIVdrawTop.setImageBitmap(null);
        if (touchManager != null) {
            touchManager.resetZoom();
        }
        final Bitmap finalImageBitmap = bitmap;
        /* Handler */
        Handler mCaptureHandler = new Handler();
        // After 100 ms, giving the layout time to draw the new image, the back layers are captured
        // without strokes and the capture replaces the image at match_parent size; a null capture
        // runs this method again with the scaled bitmap.
        mCaptureHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = captureIvdrawBack();
                if (bitmap != null) {
                    mIVdrawBack.setImageBitmap(bitmap);
                    mIVdrawBack.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    mIVdrawBack.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
                } else {
                    setmIVdrawBackImage(finalImageBitmap, where9);
                }
            }
        }, 100);
    }

    /* Image */
    private void setmIVdrawTopImage(final Bitmap bitmap) {
        Bitmap imageBitmap = BitmapResize.resizeWantedWidth(bitmap, Display.getDisplayWidth());
        Bitmap mark = BitmapOverlayMark.overlayMark(Bitmap.createBitmap(Display.getDisplayWidth(), Display.getDisplayHeight(), Bitmap.Config.ARGB_8888), imageBitmap);
        mIVdrawTop.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mIVdrawTop.setMinimumHeight(Display.getDisplayHeight());
        mIVdrawTop.setImageBitmap(mark);
        mIVdrawTop.setBackgroundDrawable(null);
        mIVdrawBack.setImageBitmap(null);
        if (touchManager != null) {
            touchManager.resetZoom();
        }
    }

    /* Image */
    private void setmIVdrawTopImage(final Bitmap _bitmap, final int where9) {
        changeLayout(_bitmap);
        mIVdrawTop.setLayoutParams(SketchTools.getAlignLp(where9));
        Bitmap bitmap = BitmapResize.resizeWantedWidth(_bitmap, Display.getDisplayWidth());
        mIVdrawTop.setImageBitmap(bitmap);
        mIVdrawTop.setBackgroundDrawable(null);
        mIVdrawBack.setImageBitmap(null);
        if (touchManager != null) {
            touchManager.resetZoom();
        }
        final Bitmap finalImageBitmap = bitmap;
        /* Handler */
        Handler mCaptureHandler = new Handler();
        mCaptureHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Full opacity during the capture keeps the captured pixels at their real
                // strength; the capture is then shown at 0.3 alpha over the drawing.
                mIVdrawTop.setAlpha(1.0f);
                Bitmap bitmap = captureIvdrawTop();
                if (bitmap != null) {
                    mIVdrawTop.setImageBitmap(bitmap);
                    mIVdrawTop.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    mIVdrawTop.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    mIVdrawTop.setAlpha(0.3f);
                } else {
                    setmIVdrawTopImage(finalImageBitmap, where9);
                }
            }
        }, 100);
    }

    /**
     * Zoom 제스처 대상 연결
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
     * Slides the zoom bar in or out over 1000 ms and switches the helper's gesture mode. Both
     * pinch buttons show the selected state while the mode is on, and the bar is set to GONE only
     * when the exit animation ends.
     */
    private void setGestureMode(boolean isGestureMode) {
        // Slides the bar in from one bar height above its place to its place.
        TranslateAnimation gestureMode = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        // Slides the bar from its place to one bar height above it.
        final TranslateAnimation mPenMode = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f);
        mPenMode.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLlZoom.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        gestureMode.setDuration(1000);
        mPenMode.setDuration(1000);

        if (isGestureMode) {
            mIBpinchzoomTool.setSelected(true);
            mIBpinchzoomErase.setSelected(true);

            mLlZoom.setVisibility(View.VISIBLE);
            touchManager.enableGestureMode();
            mLlZoom.startAnimation(gestureMode);

        } else {
            mIBpinchzoomTool.setSelected(false);
            mIBpinchzoomErase.setSelected(false);

            touchManager.disableGestureMode();
            mLlZoom.startAnimation(mPenMode);
        }
    }

    /**
     * Fades in the picker's OK button, making it visible as the animation starts, so it can
     * confirm the wheel color.
     */
    private void showPickerAni() {
        mPickerAnimation = AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.fade_in);
        mPickerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (mIVpickerOk != null)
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
}
