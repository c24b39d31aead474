package com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Prirofen.Prirofen.Datas.Contest.ContestBackgroundImageInfo;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV3.ContestV3;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestList.ToonContestList;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CrayonSelector.CrayonFavorit;
import com.Prirofen.Prirofen.Utils.CrayonSelector.CrayonSelector;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave.DrawingSaveBackup;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave.DrawingSaveManager;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.DrawingView;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.ProgressIndicator;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.StrokeWidthView;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.VerticalSeekBar;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.crashlytics.android.Crashlytics;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ufro.android.mozbiisdk.MozbiiBleCallBack;
import com.ufro.android.mozbiisdk.MozbiiBleWrapper;

import io.fabric.sdk.android.Fabric;

public class MakeDrawingFragment extends GetActvitiyFragment implements
        MozbiiBleCallBack {

    private View mView;
    private MakeDrawingActivity mMakeDrawingActivity;

    // 그리기 모드 ( 그림 그리기, 그림 edit, ...)
    private int iDrawingMode;
    // 그리기 모드 : 그림 그리기
    private ContestV3 mContest;
    private ToonContestList mToon;
    private int iContestPK;
    private int iNeedEmail;
    private int iToonType = 0;
    private ContestBackgroundImageInfo mContestBackgroundImageInfo;
    private String sToonModifyImage;
    private int iToonPk;
    private int iToonPosition;
    private int iUserPk;

    // Mozbi
    private MozbiiBleWrapper mMozbiiBleWrapper;
    /**
     * 뒤로 가기 변수
     **/
    private ImageButton mIBback;
    /**
     * 그리기 그림판 변수
     **/
    private DrawingView mDrawingView;
    private RelativeLayout mRLdraw;
    private RelativeLayout mRLdrawTop;
    private ImageView mIVdrawBack;
    private ImageView mIVdrawTop;
    private LinearLayout mLLbottom;
    private ImageView mIVtoolStateChange;
    private LinearLayout mLLtool;
    private LinearLayout mLLstateChange;
    private RelativeLayout mRLsketchBottom;

    private ImageButton mIBpen;
    private ImageButton mIBeraser;
    private ImageButton mIBcountry;
    private ImageButton mIBbackground;

    private LinearLayout mLLsubPen;
    private LinearLayout mLLsubEraser;
    private LinearLayout mLLsubCountry;
    private LinearLayout mLLsubCrayon;
    private LinearLayout mLLsubTrace;

    // 펜
    private ImageButton mIBcolorRainbow;
    private ImageButton mIBstrokeWidth;
    private LinearLayout mLLcolorRainbow;
    private ImageButton mIBpinchzoomTool;
    private ImageButton mIBpinchzoomErase;
    private View mColorSelectorView;
    private CrayonSelector mCrayonSelector;

    // 지우개
    private ImageButton mIBeraserStroke;
    private ImageButton mIBundo;
    private ImageButton mIBredo;
    private ImageButton mIBeraseAll;
    private VerticalSeekBar mVSBstrokeWidth;

    // 컬러판
    private LinearLayout mLLbackDark;
    private LinearLayout mLLcolorPicker;
    private ColorPicker mColorWheelPicker;
    private SVBar mSVbar;
    private OpacityBar mOpacityBar;

    private ImageView mIVpickerOk;

    // 잠그기 화면
    private LinearLayout mLLbackLock;

    // 크레용 즐겨찾기
    private View mColorFavoritView;
    private CrayonFavorit mCrayonFavorit;

    // noContent
    private LinearLayout mLLnoContent;

    // 스케치 올리기
    private LinearLayout mLLsubSketch;
    private LinearLayout mLLsketch;
    private RelativeLayout mRLsketch;
    private LinearLayout mLLsketchBackDark;
    private ImageButton mIBsketchDelete;
    private ImageButton mIBsketchOk;
    private LinearLayout mLLsubMessage;

    // tab 선택
    private GridView mGVselector;
    private GridView mGVselectorTrace;
    private GridView mGVselectorDrawingSave;
    private View mGVselectorDrawingSaveFooter;
    private View mGVloading;

    // stroke Width
    private StrokeWidthView mStrokeWidthView;
    private RelativeLayout mRLstroke;
    private ImageView mIVstrokeIndicator;

    // sub Contry
    private HorizontalListView mHLVcountry;

    // drawingTabLayout
    private HorizontalListView mHLVsub;
    private LinearLayout mHLVsubLayout;
    private LinearLayout mLLdrawingSaveLayout;
    private HorizontalListView mHLVsubTrace;

    // drawingUploadTab
    private ImageView mIBdrawingSaved;
    private ImageView mIBdrawingSavedTab;
    private ImageView mIBdrawingUploaded;
    private ImageView mIBdrawingUploadedTab;

    // sketch open
    private ImageView mIVsketchOpen;
    private LinearLayout mLLsketcOpen;

    // progressCircle
    private ProgressIndicator mPIcircle;

    // 지우개 굵기
    private VerticalSeekBar mVSBstrokeWidthEraser;

    // example Tab
    private RelativeLayout mRLtrace;

    // sub button
    private ImageButton mIBimagine;
    private ImageButton mIBtrace;
    private ImageButton mIBcoloring;
    private ImageButton mIBhowto;
    private ImageButton mIBtheme;
    private ImageButton mIBdrawingSave;

    private LinearLayout mLLimagine;
    private LinearLayout mLLcoloring;
    private LinearLayout mLLdrawingSave;

    private ImageView mIVselectImagine;
    private ImageView mIVselectColoring;
    private ImageView mIVselectTrace;
    private ImageView mIVselectDrawingSave;

    //  카메라, 줌 레이아웃
    private ImageButton mIbCamera;
    private LinearLayout mLlZoom;
    private ImageButton mIbZoomOut;
    private ImageButton mIbZoomIn;

    // 드로잉 백업
    private DrawingSaveBackup drawingSaveBackup;
    private DrawingSaveManager mDrawingSaveManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

        // Contest and toon values are applied after both bundles are read, so a non-null contest
        // or toon always overrides the "ContestPK" argument; when both are present the toon's
        // toonPk wins because it is assigned last.
        if(mContest != null) {
            iContestPK = mContest.contestPk;
            iNeedEmail = mContest.needEmail;
        }
        // Only a non-null toon sets iToonType, so without one it keeps its default of 0.
        if(mToon != null) {
            iToonType = mToon.sponsor.type;
            iContestPK = mToon.toonPk;
        }

        // The activity is cast to MakeDrawingActivity here, so this fragment can only be attached
        // to that activity; later uses check it for null.
        mMakeDrawingActivity = (MakeDrawingActivity) getActivity();

        // The shared image loader is initialized only once, when it has not been already.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderManager.getInstance().imageLoaderInit();
        }

        mDrawingSaveManager = new DrawingSaveManager();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("DrawingMode", iDrawingMode);
        // userPk is written only when positive; otherwise the key is absent on restore and getInt
        // yields 0.
        if(iUserPk > 0) {
            outState.putInt("userPk", iUserPk);
        }
        outState.putSerializable("Contest", mContest);
        outState.putSerializable("ToonContest", mToon);
        outState.putInt("ToonPk", iToonPk);
        outState.putInt("ToonPosition", iToonPosition);
        outState.putString("ToonModifyImagePath", sToonModifyImage);
    }

    /**
     * The steps run in order: views must be found before the drawing cache is enabled, the backup
     * must be built from the contest before it is loaded, and listeners and adapters are attached
     * after the views exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_make_drawing, container, false);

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
        if (mMakeDrawingActivity != null) {
            ((MyApplication)mMakeDrawingActivity.getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_make_drawing));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Mozbii wrapper is used only from Android 4.3 (JELLY_BEAN_MR2) on, the first level
        // with the Bluetooth LE API; every Mozbii entry point repeats this check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setMozbi();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (mIBback != null) {
                // 일정 시간 후 Mozbii 연결 해제
                mIBback.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        destroyMozbi();
                    }
                }, 300000L);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyMozbi();

    }

    /**
     * Disconnects only if connected, always stops scanning, then clears the field so a later
     * setMozbi creates a fresh wrapper; calling it again when the field is null does nothing.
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
     * addColorSelectorLayoutViews and addColorFavoritLayoutViews need mLLsubPen and mLLsubCrayon,
     * so those panels are looked up before the calls.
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
        // The field named for country is bound to the stroke width button id.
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
     * Creates, initializes and starts scanning with a wrapper only when none exists and the
     * activity is present, so repeated onResume calls do not start a second scan.
     */
    private void setMozbi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if(mMakeDrawingActivity != null) {
                if (mMozbiiBleWrapper == null) {
                    mMozbiiBleWrapper = new MozbiiBleWrapper(mMakeDrawingActivity, this);
                    if (mMozbiiBleWrapper != null) {
                        mMozbiiBleWrapper.initialize();
                        // A scanning failure is logged, to Crashlytics only when Fabric is
                        // initialized, and swallowed so the drawing screen still opens without the
                        // pen.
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
     * The drawing cache is enabled at high quality on the drawing layers so getDrawingCache can
     * capture them as bitmaps.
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
            view.destroyDrawingCache();
            bitmap = view.getDrawingCache();
            if(bitmap == null)
                throw new NullPointerException("DrawingCache is null");

        } catch(Exception e) {
            bitmap = null;
            // The backup bitmap is tried only for the two image layers; any other view goes
            // straight to the 1x1 fallback.
            if(view == mIVdrawBack) {
                bitmap = drawingSaveBackup.getBackBackupBitmap();
            } else if(view == mIVdrawTop) {
                bitmap = drawingSaveBackup.getBackBackupBitmap();
            }

            // The result is never null: when no backup exists a fallback bitmap is returned.
            if(bitmap == null)
                bitmap = createBitmapViewSize(view);
        }

        return bitmap;
    }

    /**
     * Despite the name, this always returns a 1x1 ARGB_8888 bitmap and does not use the view's
     * size.
     */
    private Bitmap createBitmapViewSize(View view) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    /**
     * The crayon selector layout is inflated without a parent and added to the pen panel using the
     * panel's own layout params; its buttons can only be found after inflation, so they are looked
     * up afterwards.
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
     * The favourite crayon layout is inflated and added to the crayon panel the same way;
     * CrayonFavorit is built with false as its second argument.
     */
    private void addColorFavoritLayoutViews() {
        mColorFavoritView = LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_color_favorit, null);
        mCrayonFavorit = new CrayonFavorit(mColorFavoritView, false);
        mLLsubCrayon.addView(mColorFavoritView, mLLsubCrayon.getLayoutParams());
    }

}
