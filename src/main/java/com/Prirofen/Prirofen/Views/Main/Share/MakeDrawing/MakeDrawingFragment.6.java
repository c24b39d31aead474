package com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.Prirofen.Prirofen.Models.Adapters.Draw.SketchSelectorAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Sub.SketchSubAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Trace.Sub.TraceSubAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Trace.TraceSelectorAdapter;
import com.Prirofen.Prirofen.Models.Server.Resource.Group.ResourceGroup;
import com.Prirofen.Prirofen.Models.Server.Trace.Group.TraceGroup;
import com.Prirofen.Prirofen.Models.Structure.Trace.TraceImage;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CrayonSelector.CrayonSelector;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave.DrawingSaveBackup;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.DrawingView;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.ProgressIndicator;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.VerticalSeekBar;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.DrawingCheckDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.SketchShareDialog;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.Resource.ResourceShareManager;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.TouchManager.TouchManagerAttacher;
import com.Prirofen.Prirofen.Utils.Trace.TraceShareManager;
import com.ufro.android.mozbiisdk.MozbiiBleCallBack;
import java.util.ArrayList;

public class MakeDrawingFragment extends GetActvitiyFragment implements MozbiiBleCallBack {

    private RelativeLayout mRLstroke, mRLtrace;
    private LinearLayout mLLsubPen, mLLsubEraser, mLLsubSketch, mLLsubMessage, mLLsubCrayon, mLLcolorPicker, mLLsketch, mLLsketcOpen;
    private LinearLayout mLLsubCountry;
    private ImageView mIVdrawBack, mIVdrawTop, mIVsketchOpen;
    private ImageButton mIBpen, mIBeraser, mIBbackground;
    private ImageButton mIBundo, mIBredo;
    private SketchSelectorAdapter mSketchSelectorAdapter;
    private TraceSelectorAdapter mTraceSelectorAdapter;
    private SketchSubAdapter mSketchSubAdapter;
    private TraceSubAdapter mTraceSubAdapter;
    private View mLastSelectedColor;
    private CrayonSelector mCrayonSelector;
    private DrawingSaveBackup drawingSaveBackup;
    private MakeDrawingActivity mMakeDrawingActivity;
    private DrawingView mDrawingView;

    private ArrayList<TraceImage> mTraceList;

    private int iDrawingMode;

    private int iSelectedColorPicker = -1;
    private boolean isUploadVisible = false;
    //trace

    private ProgressIndicator mPIcircle;
    private float fCircle = 0f;
    private int iTracePosition = 1;
    private int iTraceTotal = 0;

    private String sRequestTheme = "상상 테마";
    private VerticalSeekBar mVSBstrokeWidth, mVSBstrokeWidthEraser;

    private TouchManagerAttacher touchManager;

    /**
     * Resets trace progress to the first step; with no steps loaded the layout is shown but no
     * image is applied.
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
        // Progress is position over total, e.g. position 3 of 4 gives 0.75. iTraceTotal must be
        // above zero here, otherwise the float division yields Infinity or NaN instead of failing.
        fCircle = iTracePosition * (1f/iTraceTotal);
        mPIcircle.setValue(fCircle);
    }

    /**
     * Always drops the top-layer backup, even when the top image itself stays visible.
     */
    private void goneTrace(boolean isGoneTop) {
        mRLtrace.setVisibility(View.GONE);
        if (isGoneTop) {
            mIVdrawTop.setVisibility(View.GONE);
        }
        // Dropping the backup keeps the finished trace image from being restored as the top layer
        // later.
        drawingSaveBackup.deleteTopBackup();
    }

    private void changeTrace() {
        if (iTraceTotal > 0) {
            if (iTracePosition <= iTraceTotal) {
                mRLtrace.setVisibility(View.GONE);
                mDrawingView.setIsDrawing(false);
                if (mTraceList != null && mTraceList.size() > 0) {
                    for (int i = 0; i < mTraceList.size(); i ++) {
                        // TraceImage numbers are zero-based while iTracePosition starts at 1,
                        // hence the minus one. If no number matches, the previous images stay in
                        // place.
                        if (iTracePosition - 1 == mTraceList.get(i).number) {
                            changeLayout(mTraceList.get(i).bitmap);
                            setmIvdrawTopImageForTrace(mTraceList.get(i).bitmap);
                            break;
                        }
                    }
                }
                // The overlay stays hidden and drawing stays disabled for 200 ms while the new
                // step image is laid out, so a touch in that gap cannot draw onto the old step.
                mRLtrace.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRLtrace.setVisibility(View.VISIBLE);
                        mDrawingView.setIsDrawing(true);
                    }
                }, 200);
            }
            updateCircle();
            // Position has passed the last step, so the trace is finished; the delay lets the full
            // circle show before the overlay is torn down.
            if (iTraceTotal < iTracePosition) {
                mPIcircle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goneTrace(true);
                        // The end sound and the upload flag only apply once goneTrace has hidden
                        // the circle, and upload is allowed only when something was drawn (undo
                        // enabled).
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
        // Every step change leaves gesture mode so the next touch draws on the canvas.
        if (touchManager.isGestureMode()) {
            setGestureMode(false);
        }
    }

    private void drawingViewEventListener() {
        mDrawingView.setOnDrawingViewListener(new DrawingView.OnDrawingViewListener() {

            @Override
            public void onTouchUp() {
                // Each finished stroke is passed to the backup with the current canvas bitmap, so
                // a backup reflects only completed strokes.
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
     * Back first closes the open panel, colour picker before sketch list. Only a canvas with no
     * undo history and no backup file exits without asking.
     */
    public void checkBeforeBack() {
        if (mLLcolorPicker.isShown()) {
            hideColorPicker();
            goPen(false);
        } else if (mLLsketch.isShown()) {
            setVisibleSketch(false);
            setShareDatas();
        } else if (!mDrawingView.isPossibleUndo() && !this.drawingSaveBackup.isDrawingBackupFileExist()) {
            // The backup files are deleted right after finish is requested, since there is no
            // drawing worth keeping.
            getActivity().finish();
            this.drawingSaveBackup.deleteAll();
        } else {
            final DrawingCheckDialog mCheckDialog = new DrawingCheckDialog();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(mCheckDialog, "drawingCheckDialog");
            // Allowing state loss lets the dialog be added even after the activity has saved its
            // state, at the cost of the dialog not being restored.
            ft.commitAllowingStateLoss();

            mCheckDialog.setOnDrawingCheckListener(new DrawingCheckDialog.OnDrawingCheckListener() {
                @Override
                public void onOk() {
                    goUpload();
                }

                @Override
                public void onExit() {
                    // The drawing is saved before finishing so the next visit can offer the
                    // backup.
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
     * Returns every tool button and sub-panel to its unselected look before one tool is shown
     * again.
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
        // Modes 6 and 7 use the card icon and mode 10 the message icon; any other mode gets the
        // theme background icon.
        if (iDrawingMode == 6 || iDrawingMode == 7) {
            mIBbackground.setImageResource(R.drawable.md_btn_drawing_tool_card);
        } else if (iDrawingMode == 10) {
            mIBbackground.setImageResource(R.drawable.md_btn_drawing_tool_message);
        } else {
            mIBbackground.setImageResource(R.drawable.md_btn_drawing_tool_theme_bg);
        }
    }

    /**
     * On closing the picker the last crayon is re-applied; the rainbow crayon is restored through
     * the picker's stored index instead.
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

    private void showSketchShareDialog() {
        // The dialog is only shown while the activity reports itself active, so no fragment
        // transaction is started on an inactive host.
        if (mMakeDrawingActivity != null && mMakeDrawingActivity.getActive()) {
            SketchShareDialog sketchShareDialog = new SketchShareDialog();
            sketchShareDialog.show(getFragmentManager(), "sketchShareDialog");
            sketchShareDialog.setOnSketchShareListener(new SketchShareDialog.OnSketchShareListener() {
                @Override
                public void onShare() {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, MyApplication.getContext().getResources().getString(R.string.app_name));
                    String url = MyApplication.getContext().getResources().getString(R.string.sketch_share_dialog_url);
                    // Prompted by a requested 11 so onActivityResult can recognise the return from
                    // the share chooser; changing it means changing the matching check there.
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, MyApplication.getContext().getResources().getString(R.string.sketch_share_dialog_text) + url);
                    intent.setType("text/plain");
                    startActivityForResult(Intent.createChooser(intent, "share"), 11);

                    // The sketch log needs the selected position inside mData; here position 0 is
                    // also excluded, while the cancel path below accepts it.
                    if (mSketchSubAdapter != null && mSketchSelectorAdapter != null && mSketchSubAdapter.getSelectedPosition() < mSketchSubAdapter.mData.size() && mSketchSubAdapter.getSelectedPosition() > 0) {
                        // The theme comparisons use == on strings, so they only match when
                        // sRequestTheme holds the same interned literal it was initialised or
                        // assigned from, not an equal string built at runtime.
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
                    // Unlike the sketch branch, position 0 is accepted here, so the first trace
                    // item is logged too.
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
     * Share state is only loaded when the share file already exists.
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
     * The open prompt shows only when the selected sketch or trace is not shared yet. The
     * background lookup is unused, but the cast still throws if the background is not a
     * GradientDrawable.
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
     * The image is scaled to the display width while keeping its aspect ratio, e.g. an 800x600
     * bitmap on a 1080-pixel screen gives 1080x810. Integer division truncates, and a zero-width
     * bitmap would throw.
     */
    private void changeLayout(Bitmap image) {
        int resize = Display.getDisplayWidth();
        RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawBack.getLayoutParams();
        int width = image.getWidth();
        int height = image.getHeight();
        lpImage.width = resize;
        lpImage.height = (resize * height) / width;
        // Only the imagination theme sizes the back layer; every other theme sizes the top layer.
        if (sRequestTheme == "상상 테마") {
            mIVdrawBack.setLayoutParams(lpImage);
        } else {
            mIVdrawTop.setLayoutParams(lpImage);
        }
    }

    /**
     * rand values below 3 align the farm image with 2, all others with 8.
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
}
