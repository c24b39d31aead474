package com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Country.CountryAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.DrawingSave.DrawingSaveAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.SketchSelectorAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Sub.SketchSubAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Trace.Sub.TraceSubAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Trace.TraceSelectorAdapter;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CrayonSelector.CrayonFavorit;
import com.Prirofen.Prirofen.Utils.CrayonSelector.CrayonSelector;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.DrawingView;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.VerticalSeekBar;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.TouchManager.TouchManagerAttacher;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.ufro.android.mozbiisdk.MozbiiBleCallBack;

/**
 * Fragment of the drawing screen: colour selection, the tool and sketch panels,
 * and the pen, crayon and pinch-zoom controls.
 */
public class MakeDrawingFragment extends GetActvitiyFragment implements MozbiiBleCallBack {

    /** View - 전체 컨테이너 레이아웃  */
    private LinearLayout  mLLbottom, mLLtool, mLLstateChange, mLLsketchBackDark, mLLsketch;
    /** View - 상단 백 버튼 */
    private ImageButton mIBback;

    /** View - 크레용 하단 버튼 */
    private LinearLayout mLLsubCrayon;

    /** View - 그리기 영역 */
    private DrawingView mDrawingView;

    /** View - 스케치 ui 영역  */
    private RelativeLayout mRLsketch;

    /** View - 자유그리기 */
    private ImageButton  mIBeraser, mIBcountry, mIBbackground, mIBundo, mIBredo, mIBeraseAll;

    private ImageView mIVtoolStateChange;

    /** View - 크레용 그리드뷰 어답터  */
    private GridView mGVselector;

    /** View - 트레이스 그리드 뷰 어답터 */
    private GridView mGVselectorTrace;

    /** View - 드로잉 저장 그리드 뷰 */
    private GridView mGVselectorDrawingSave;

    /** View - 크레용 하단 가로 리스트 뷰 어답터 (전체 선탣 가능한 스티커, 동물, 탈것... 뷰 ) */
    private HorizontalListView mHLVsub;

    /** View - 트레이스 하단 가로 리스트 뷰 어답터 */
    private HorizontalListView mHLVsubTrace;

    /** View - 크레용 하단 가로 리스트 서브 뷰 (현재 아답터에 어떤 타입이 들어가 있는지 뷰, 모두/제목...) */
    private LinearLayout mHLVsubLayout;

    /** View - 국가별 선택 가로 리스트 뷰 */
    private HorizontalListView mHLVcountry;

    /** Manager - 크레용 선택 관리자 */
    private CrayonSelector mCrayonSelector;

    private CrayonFavorit mCrayonFavorit;

    private VerticalSeekBar mVSBstrokeWidth,mVSBstrokeWidthEraser;

    private ImageButton mIBpen,  mIBstrokeWidth;

    /** View - 레인보우 (컬러피커) 버튼 */
    private ImageButton mIBcolorRainbow;

    /**
     * Tool drawer state: 1 is open and 2 is closed. changeToolState switches between these two
     * values and ignores any other value.
     */
    private int mToolState = 1;

    // adapter
    private SketchSelectorAdapter mSketchSelectorAdapter;
    private SketchSubAdapter mSketchSubAdapter;
    private CountryAdapter mCountryAdapter;
    private TraceSelectorAdapter mTraceSelectorAdapter;
    private TraceSubAdapter mTraceSubAdapter;
    private DrawingSaveAdapter mDrawingSaveAdapter;

    /** Manager - 터치를 이용한 Pinch 및 Move 적용을 위해 사용 */
    private TouchManagerAttacher touchManager;

    /** 색선 및 관련 변수 */
    private ColorPicker mColorWheelPicker;

    /**
     * Holds the last colour taken from the wheel or a favourite crayon, or -1 while none has been
     * picked. Later taps use it to restore the wheel colour and to tint the rainbow tab.
     */
    private int iSelectedColorPicker = -1;

    private View mLastSelectedColor;

    /**
     * Current pen colour. Pen mode goes back to this value after the sub eraser has set the
     * drawing colour to white.
     */
    private int iSelectColor;

    private LinearLayout mLLcolorPicker, mLLbackDark, mLLbackLock, mLLcolorRainbow;

    // 드로잉 뷰 컬러 피커 핸들러
    Handler mColorPickerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setVisibleColorPicker(false);
            setTabRainColor(2, iSelectColor);
        }
    };

    private boolean bIsDefaultPenSound =  false;

    private boolean bIsMozbiColor = false;

    private boolean isDrawingSaveUploadSelected = false;

    private ImageButton mIBpinchzoomTool, mIBpinchzoomErase;
    private ImageButton mIbZoomIn,mIbZoomOut;
    private LinearLayout mLlZoom;

    private MakeDrawingActivity mMakeDrawingActivity;

    /**
     * Listeners & Handlers
     * */
    private void addColorSelectorLayoutViewsEventListener() {

        // 콘텐츠 부분 - 레인보우 (콜러피커)
        mIBcolorRainbow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideAllSubControll();

                // -1 means no colour has been picked from the wheel yet; in that case the rainbow
                // tab is shown in its selected, uncoloured state instead of restoring an old wheel
                // colour.
                if (iSelectedColorPicker != -1) {
                    mColorWheelPicker.setOldColor(iSelectedColorPicker);
                } else {
                    setTabRainColor(1, -1);
                }

                // Passing null only clears the crayon highlight in the selector; it skips the
                // colour, sound and logging work done for a real crayon view.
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
                goStrokeWidth();
                hideColorPicker();
            }
        });

        View.OnClickListener pinchZoomClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same listener on both pinch buttons toggles gesture mode; tapping the zoom
                // overlay always turns it off.
                setGestureMode(!touchManager.isGestureMode());
                hideColorPicker();
            }
        };


        mIBpinchzoomTool.setOnClickListener(pinchZoomClickListener);
        mIBpinchzoomErase.setOnClickListener(pinchZoomClickListener);

        mLlZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * The pen uses the stored iSelectColor. Redo/undo mode is turned off first so the next stroke
     * draws instead of stepping history.
     */
    private void setPanMode() {
        mDrawingView.setRedoUndoMode(false);
        setDrawingColor(iSelectColor);
        mDrawingView.setIsSubEraserMode(false);

    }

    /**
     * The sub eraser paints in white, so the "erased" area is white rather than transparent.
     */
    private void setSubEraserMode() {
        mDrawingView.setRedoUndoMode(false);
        setDrawingColor(Color.WHITE);
        mDrawingView.setIsSubEraserMode(true);
    }

    private void setVisibleColorPicker(boolean isColorPicker) {
        if (isColorPicker) {
            mLLbackDark.setVisibility(View.VISIBLE);
            mLLcolorPicker.setVisibility(View.VISIBLE);
            mLLbackLock.setVisibility(View.GONE);
        } else {
            mLLbackDark.setVisibility(View.GONE);
            mLLcolorPicker.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the lock layer's space in the layout while the
            // picker is closed; only the open picker hides it fully.
            mLLbackLock.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * type selects the rainbow tab look. 0 is plain and unselected. 1 is selected with no colour,
     * and it also clears the crayon highlight. 2 is selected and tinted with iColor. 3 is
     * unselected and tinted with iColor. Any other value changes nothing. Types 1 and 2 turn on
     * the default pen sound; 0 and 3 turn it off.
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

    private void setVisibleSketch(boolean isSketch) {
        if (isSketch) {
            mLLsketchBackDark.setVisibility(View.VISIBLE);
            mLLsketch.setVisibility(View.VISIBLE);
            mRLsketch.setVisibility(View.VISIBLE);

        } else {
            // Closing the sketch panel always clears the save/upload selection, so it does not
            // carry over to the next time the panel opens.
            isDrawingSaveUploadSelected = false;
            mLLsketchBackDark.setVisibility(View.GONE);
            mLLsketch.setVisibility(View.GONE);
            mRLsketch.setVisibility(View.GONE);

        }
    }

    /**
     * Everything is hidden first, then only one pair is shown, so the crayon and trace selectors
     * are never visible together.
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
        // A locked drawing view is made non-clickable; isControl true means locked.
        mDrawingView.setClickable(!isControl);
    }

    /**
     * Every tool control gets the same flag, so they lock and unlock together.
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
     * isSound controls only the open and close effect; the analytics event is sent either way when
     * the activity is known.
     */
    private void changeToolState(boolean isSound) {
        if (mToolState == 1) {
            mLLtool.setVisibility(View.GONE);
            mVSBstrokeWidth.setVisibility(View.GONE);
            mVSBstrokeWidthEraser.setVisibility(View.GONE);
            mToolState = 2;
            // Closing hides both stroke-width bars. Opening does not show them again, and only
            // shows the back button and the tool bar.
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
                // -1 means no country is selected, so the sound for key 0 plays; otherwise the
                // sound uses the pk of the selected country entry.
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

        // Any crayon selection, including the null clear, leaves pinch-zoom gesture mode so the
        // next touch draws.
        if ((touchManager != null) && (touchManager.isGestureMode()))
            setGestureMode(false);
    }

    public void onFavoritCrayonSelected(View v) {
        // A favourite crayon goes through the same path as a wheel pick, so it is stored as the
        // picker colour and shown on the rainbow tab.
        iSelectColor = mCrayonFavorit.onFavoritCrayonSelected(v);
        selectPickerColor();
    }

    private void selectPickerColor() {
        iSelectedColorPicker = iSelectColor;
        Sound.getInstance().loadPlaySFX(R.raw.navigatecolor);
        setDrawingColor(iSelectColor);
        // The rainbow crayon button becomes the last selected view, because a picked colour
        // belongs to that button and not to a crayon in the grid.
        mLastSelectedColor = mCrayonSelector.mIBcrayonRainbow;
        mColorPickerHandler.sendEmptyMessageDelayed(0, 400);
        // goPen(false) switches back to the pen without a sound; the navigatecolor effect above
        // has already played.
        goPen(false);
        // A manual pick replaces any Mozbii pen colour, so later crayon taps restore the picker
        // colour on the rainbow tab again.
        bIsMozbiColor = false;
    }

}
