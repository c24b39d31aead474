package com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Country.CountryAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.DrawingSave.DrawingSaveAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.SketchSelectorAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Sub.SketchSubAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Trace.Sub.TraceSubAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Trace.TraceSelectorAdapter;
import com.Prirofen.Prirofen.Models.Structure.Crayon.Crayon;
import com.Prirofen.Prirofen.Models.Structure.Trace.TraceImage;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnItemOneClickListener;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CrayonSelector.CrayonFavorit;
import com.Prirofen.Prirofen.Utils.CrayonSelector.CrayonSelector;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave.DrawingSaveBackup;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.DrawingView;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.ProgressIndicator;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.StrokeWidthView;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.VerticalSeekBar;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.CheckDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDialog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.Music.Music;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ufro.android.mozbiisdk.MozbiiBleCallBack;
import java.util.ArrayList;

/**
 * Drawing screen fragment. It wires the tool bar, stroke bars, color picker and the sketch, trace
 * and saved-drawing pickers. It also receives callbacks as a MozbiiBleCallBack.
 */
public class MakeDrawingFragment extends GetActvitiyFragment implements MozbiiBleCallBack {

    private MakeDrawingActivity mMakeDrawingActivity;

    /* ui */
    private RelativeLayout mRLdraw, mRLstroke;

    private DrawingView mDrawingView;
    private StrokeWidthView mStrokeWidthView;
    private ImageView mIBdrawingSaved, mIBdrawingUploaded, mIVdrawBack, mIVstrokeIndicator, mIVpickerOk, mIVsketchOpen;
    private ImageView mIVselectImagine, mIVselectColoring, mIVselectTrace, mIVselectDrawingSave, mIBdrawingSavedTab;
    private LinearLayout mLLsubEraser, mLLsubPen, mLLsubCountry, mLLsubMessage, mLLsubSketch;
    private VerticalSeekBar mVSBstrokeWidth, mVSBstrokeWidthEraser;

    /* stroke width */
    private int iProgress, iProgressEraser;
    private boolean bIsFirst = true;
    private boolean bIsFirstEraser = true;

    /* color */
    private int iSelectColor;
    private ColorPicker mColorWheelPicker;
    private CrayonFavorit mCrayonFavorit;

    /* main menu controller */
    private ImageButton mIBback, mIBpen, mIBeraser, mIBcountry, mIBbackground, mIbCamera;

    private ImageView mIVtoolStateChange;
    private LinearLayout mLLstateChange;
    private ImageButton mIBdrawingSave;
    private boolean isDrawingSaveUploadSelected = false;

    /* sub menu controller */
    private ImageButton mIBeraserStroke, mIBundo, mIBredo, mIBeraseAll;
    private ImageButton mIBimagine, mIBcoloring, mIBtrace, mIBhowto, mIBtheme;
    private ImageButton mIBsketchDelete, mIBsketchOk;

    private int iDrawingMode;

    /* selector */
    private GridView mGVselector, mGVselectorTrace, mGVselectorDrawingSave;


    /* sub adapter */
    private SketchSubAdapter mSketchSubAdapter;
    private TraceSubAdapter mTraceSubAdapter;
    private DrawingSaveAdapter mDrawingSaveAdapter;

    /* selector adapter */
    private SketchSelectorAdapter mSketchSelectorAdapter;
    private TraceSelectorAdapter mTraceSelectorAdapter;

    /* crayon selector*/
    private CrayonSelector mCrayonSelector;

    /* theme sound setting */
    private String sSelectedTheme, sSelectedSub, sSelectedTrace, sSelectedTraceSub, sSelectedCardSub;
    private boolean bIsSelectedCard = false;
    private String sRequestTheme = "상상 테마";


    /* horizontal list view for sub menu */
    private HorizontalListView mHLVsub, mHLVsubTrace;
    private HorizontalListView mHLVcountry;


    /* adapters for country menu */
    private CountryAdapter mCountryAdapter;

    /* commons layout */
    private LinearLayout mLLsketchBackDark;
    private ProgressIndicator mPIcircle;

    /* for trace mode */
    private ArrayList<TraceImage> mTraceList;
    /**
     * The trace image index starts at 1. It is advanced by taps on the progress circle.
     */
    private int iTracePosition = 1;
    private int iTraceTotal = 0;
    private int iFailedCount = 0;

    private DrawingSaveBackup drawingSaveBackup;

    private boolean isDrawingSaveUploadLoading = false;
    private boolean isDrawingSaveUploadLoadMore = true;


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
                hideAllSubControll();

                mIBeraser.setImageResource(R.drawable.md_btn_drawing_tool_eraser_tab);

                mLLsubEraser.setVisibility(View.VISIBLE);
                setSubEraserMode();

                // stroke 컨트롤
                float f = (iProgressEraser / 100.0f) * (MyApplication.getContext().getResources().getInteger(R.integer.stroke_width_max) - 2) + 2;
                mStrokeWidthView.setStrokeWidth((int) f);
                mRLstroke.setVisibility(View.VISIBLE);

                // The indicator icon follows the drawing view's sub-eraser state, not the button
                // just pressed. setSubEraserMode above decides which icon shows.
                if(mDrawingView.getIsSubEraserMode()) {
                    mIVstrokeIndicator.setBackgroundResource(R.drawable.md_btn_drawing_tool_eraser);
                } else {
                    mIVstrokeIndicator.setBackgroundResource(R.drawable.md_btn_drawing_tool_crayon);
                }

                mIVstrokeIndicator.setVisibility(View.VISIBLE);
                // Hides the width preview after 700 ms, so it shows briefly each time the eraser
                // is chosen.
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
                hideAllSubControll();
                changeCountryImage(true);
                mLLsubCountry.setVisibility(View.VISIBLE);

                // Re-sorts the country list around the selected pk and scrolls to the start, so
                // the current country shows first.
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

                // In modes 6 and 7, the background button opens the card theme picker. Mode 10
                // shows the message sub-menu. Every other mode shows the sketch sub-menu.
                if(iDrawingMode == 6 || iDrawingMode == 7) {
                    mVSBstrokeWidth.setVisibility(View.GONE);
                    mIBbackground.setImageResource(R.drawable.md_btn_drawing_tool_card);

                    if(mSketchSelectorAdapter != null) {
                        // Clears any earlier card selection before the theme picker opens.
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
                // Switches the view into undo/redo handling before changing history, and hides the
                // eraser width bar.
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

                // The dialog is added only once an activity is available. The commit allows state
                // loss, so it still works after onSaveInstanceState.
                getAvailableActivity(new ActivityEnabledListener() {
                    @Override
                    public void onActivityEnabled(Activity activity) {
                        final CheckDialog dialog = CheckDialog.newInstance(0);

                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.add(dialog, "checkDialog");
                        ft.commitAllowingStateLoss();

                        dialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                            @Override
                            public void onOk() {
                                // On confirm, the canvas is cleared and the pen is restored with
                                // the last chosen color. The sub-eraser mode is turned off and the
                                // card state is reset.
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
                // Same mapping as the eraser button: progress 0 gives 2 and 100 gives
                // stroke_width_max. With a maximum of 50, progress 25 gives 0.25 * 48 + 2 = 14.
                // The float goes to the drawing view, but the preview gets the truncated int.
                float f = (i / 100.0f) * (MyApplication.getContext().getResources().getInteger(R.integer.stroke_width_max) - 2) + 2;
                mDrawingView.setStrokeWidth(f);

                if(!mRLstroke.isShown()) {
                    mRLstroke.setVisibility(View.VISIBLE);
                }

                mStrokeWidthView.setStrokeWidth((int) f);

                // The first progress callback plays no sound. It only records the starting value,
                // so there is something to compare the next change against.
                if(bIsFirst)
                {
                    bIsFirst = false;
                }
                else
                {
                    // Compares against the last recorded progress to pick the rising or falling
                    // sound. An equal value counts as falling.
                    if (iProgress < i)
                    {
                        Music.getInstance().playBGM(Music.SEEKBAR_UP);
                    }
                    else
                    {
                        Music.getInstance().playBGM(Music.SEEKBAR_DOWN);
                    }
                }
                // The previous progress must be stored after the comparison above. Storing it
                // first would make every change look like "no change".
                iProgress = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The rising and falling sounds loop as background music, so they are stopped when
                // the finger lifts. The preview is then hidden.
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
                // Same 2-to-max mapping as the pen bar, but the result goes to the eraser width.
                // Keep the three copies of this formula in step, or the preview will not match the
                // stroke.
                float f = (i / 100.0f) * (MyApplication.getContext().getResources().getInteger(R.integer.stroke_width_max) - 2) + 2;
                mDrawingView.setEraserStrokeWidth(f);

                if(!mRLstroke.isShown()) {
                    mRLstroke.setVisibility(View.VISIBLE);
                }

                mStrokeWidthView.setStrokeWidth((int)f);

                // Separate first-call flag and last value for the eraser bar, so moving one bar
                // does not affect the sound direction of the other.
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
                // Also read by the eraser button, which rebuilds its preview width from this
                // value.
                iProgressEraser = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stops the seek sound started in onProgressChanged and hides the width preview.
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
                    // Any wheel movement hides the check mark, so a color must be released before
                    // it can be confirmed.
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
                // OK only acts while its check mark is visible. Moving the wheel hides it, and
                // finishing a selection shows it again.
                if(mIVpickerOk.isShown()) {
                    iSelectColor = mColorWheelPicker.getColor();

                    // The picked color becomes a new favorite crayon, and the favorites list
                    // scrolls to its first position.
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
                if(mSketchSubAdapter.getShareForSelected())
                {
                    sSelectedTheme = mSketchSelectorAdapter.mData.get(i).name;

                    // Guards the selection and sound lookup. A position past the end of the
                    // selector data, or empty sub or selector lists, skips both. The theme name
                    // above is read from index i before this check.
                    if (mSketchSubAdapter.mData.size() > 0 &&
                            mSketchSelectorAdapter.mData.size() > 0 &&
                            i < mSketchSelectorAdapter.mData.size()){

                        mSketchSelectorAdapter.setSelectedPosition(i);

                        String path = mSketchSelectorAdapter.mData.get(i).sound;

                        // Only paths longer than 27 characters are passed to setSound. Shorter or
                        // null paths fall back to sounds chosen by the selected sub-category name.
                        if(path != null && path.length() > 27)
                        {
                            setSound(path);
                        }
                        else
                        {
                            // Sub-categories are matched by their display name, ignoring case.
                            // Renaming the category in the data changes which sound branch runs.
                            if(mSketchSubAdapter.mData.get(mSketchSubAdapter.getSelectedPosition()).name.equalsIgnoreCase("색종이"))
                            {
                                int sound = mCrayonSelector.getSound(i);

                                // A crayon sound needs a selected country, because it is played
                                // for that country's pk. With no country selected (-1), nothing
                                // plays. A sound id of 0 or below falls back to the default sketch
                                // sound.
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

                    // Shared state is pushed whether or not a valid item was hit. It only depends
                    // on sharing being allowed.
                    setShareDatas();
                }
                else
                {
                    // When sharing is not allowed for the selected sub-category, a click opens the
                    // share dialog instead of selecting.
                    showSketchShareDialog();
                }

                if(mSketchSelectorAdapter != null) {
                    // Card state is copied from the selector adapter after every click, including
                    // clicks that only opened the share dialog.
                    bIsSelectedCard = mSketchSelectorAdapter.getIsCard();
                }

                // All four theme markers are hidden first, so exactly one shows at most. A theme
                // name not in this list leaves all four hidden.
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

                    // The number of images to fetch comes from the clicked item. A count of 0
                    // starts no downloads, but the progress dialog is still shown.
                    iTraceTotal = mTraceSelectorAdapter.mData.get(i).imageCount;
                    String fileName = mTraceSelectorAdapter.mData.get(i).image;

                    // The list and failure count are reset before the downloads start, so results
                    // from an earlier selection are not mixed in.
                    mTraceList = new ArrayList<TraceImage>();
                    iFailedCount = 0;


                    // The dialog is created here but not kept in a field. Closing it depends on
                    // code reached through traceImagesDownload.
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

                // Ignores positions at or past the adapter's count, so a stale click cannot select
                // a missing item.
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
                // Loading more only applies while the uploaded list is the one shown.
                if(!isDrawingSaveUploadSelected)
                {
                    return;
                }

                // Only pages while the saved-tab marker is hidden, which is the uploaded view.
                if(!mIBdrawingSavedTab.isShown())
                {
                    // Index one past the last visible item. With items 10 to 14 visible, this is
                    // 15.
                    int lastInScreen = firstVisibleItem + visibleItemCount;

                    // Triggers when the last visible item is the last item in the list. The
                    // loading flag prevents overlapping requests, and the load-more flag stops
                    // paging once the end is reached.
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
                if(sRequestTheme.equals("따라그리기 테마"))
                {

                    if(mTraceSelectorAdapter != null)
                    {
                        int position = mTraceSelectorAdapter.getSelectedPosition();

                        // -1 means no trace item is chosen, so OK does nothing in that case.
                        if(position != -1) {
                            setVisibleSketch(false);
                            initTrace();
                            goPen(false);

                            // Resets the canvas to a plain white page with no background bitmap
                            // before tracing starts.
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
                    // Leaving the uploaded list here stops the scroll listener from paging while a
                    // saved drawing is opened.
                    isDrawingSaveUploadSelected = false;

                    if(mDrawingSaveAdapter != null) {
                        int position = mDrawingSaveAdapter.getSelectedPosition();

                        // Both bounds are checked, because the selected position may be -1 or may
                        // refer to an item from an earlier, longer list.
                        if(position >= 0 && position < mDrawingSaveAdapter.getCount()) {
                            setVisibleSketch(false);
                            goPen(false);
                            // Clears the canvas without touching the backup, so the backup
                            // selected below can still be loaded.
                            eraseAllNotDrawingBackupSafe();

                            String url = (String) mDrawingSaveAdapter.getItem(position);

                            // Backup entries are recognised by "BACKUP" in the URL. The part after
                            // the first '_' loses its last four characters, which drops a
                            // four-character suffix such as ".png". It is then passed on with a
                            // '_' prefix. For "x_BACKUP12.png", the result is "_BACKUP12".
                            if(url.contains("BACKUP"))
                            {
                                String temp = url.split("_")[1];
                                temp = temp.substring(0, temp.length() - 4);

                                DrawingSaveBackup drawingSaveBackup = new DrawingSaveBackup("_" + temp);
                                loadDrawingBackup(drawingSaveBackup);
                            }
                            else
                            {
                                // Loads synchronously on the calling thread before setting the
                                // background.
                                setmIVdrawBackImage(ImageLoader.getInstance().loadImageSync(url));
                            }
                        }
                    }
                }
                else
                {
                    goSketchselectedOk();
                }
            }
        });

        mHLVsub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mSketchSubAdapter != null && mSketchSelectorAdapter != null)
                {
                    // A new sub-category clears the old list and selection before requesting the
                    // new pack, so stale items cannot be picked meanwhile.
                    mSketchSubAdapter.setSelectedPosition(position);
                    mSketchSelectorAdapter.clearAll();
                    mSketchSelectorAdapter.setSelectedPosition(-1);

                    // Card themes store their sub-category separately, so choosing a card
                    // sub-category does not overwrite the sketch one.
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
                    // Clears the trace list and selection before requesting the chosen trace pack.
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
                // Ignored while an upload page is still loading, so the two lists do not overwrite
                // each other.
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
                Sound.getInstance().loadPlaySFX(R.raw.trace_click);
                // Each tap moves to the next trace image. Position starts at 1, and changeTrace
                // decides what happens past the total.
                iTracePosition++;

                changeTrace();
            }
        });

        mIBimagine.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // Each theme button clears the previous selection, resets the sub-list color and
                // sets the theme name before goThemeBg loads that theme.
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
                mCountryAdapter.setSelectedPosition(position);
                // The chosen country's pk is saved as a property, so the selection persists beyond
                // this screen.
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
                // The camera only works in modes 6 and 7. In other modes a click does nothing.
                if(iDrawingMode == 6 || iDrawingMode == 7) {
                    takePicture();
                }
            }
        });

    }
}
