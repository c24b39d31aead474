/*
 * Shows the nickname entry screen and reports the chosen name or a sign-in tap to an
 * OnNicknameInputListener registered by the host. onCreateView binds the views, wires the
 * listeners, applies defaults and sends the screen name to tracking, in that order. The ok button
 * forwards the text only if it is 2 to 10 characters long and passes
 * BanishedWords.checkVerification. Touching the field moves the root layout to a translationY read
 * from a resource, and Done, the keyboard back key or a confirmed name animate it back to 0. The
 * sign-in row is shown and dropped in only when the stored key has no accessKey.
 */
package com.Prirofen.Prirofen.Views.Init;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Structure.Nick.BanishedWords;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.EditText.CustomEditText;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Softkey.SoftKey;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class NickNewFragment extends Fragment {
    /**
     * Duration in milliseconds of the sign row's drop-in animation.
     */
    private static final int ANI_TIME = 1000;

    /**
     * Set through setOnNicknameInputListener; while it is null, sign and ok taps do nothing beyond
     * validation.
     */
    OnNicknameInputListener mListener;

    private View mView;
    private LinearLayout mLLsign;
    private TranslateAnimation mSignAnimation;
    private ImageView mIVok;
    private CustomEditText mETnick;
    private ImageView mIVbgBottom;
    private RelativeLayout mRLroot;
    /**
     * Used only by the ok click to reject the nickname text.
     */
    private BanishedWords banishedWords = new BanishedWords();

    public interface OnNicknameInputListener {
        public void onOk(String nickName);

        public void onSign();
    }

    public void setOnNicknameInputListener(OnNicknameInputListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_nick_new, container, false);

        // Must run before the listener and default steps, which dereference the view fields it
        // assigns.
        addview();

        addViewsEventListener();

        setDefault();

        setTracker();

        return mView;
    }


    private void addview() {


        mLLsign = (LinearLayout) mView.findViewById(R.id.ll_nick_sign);
        mIVok = (ImageView) mView.findViewById(R.id.iv_nick_ok_new);
        mETnick = (CustomEditText) mView.findViewById(R.id.et_nickname);
        mIVbgBottom = (ImageView) mView.findViewById(R.id.iv_nick_bg_bottom);
        mRLroot = (RelativeLayout) mView.findViewById(R.id.rl_root);


    }

    private void addViewsEventListener() {
        // Sign row taps only delegate to the host through onSign.
        mLLsign.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) {
                    mListener.onSign();
                }
            }
        });


        mIVok.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Accepts lengths 2 through 10, so "ab" passes the length test and an 11-character
                // name is ignored silently.
                int length = mETnick.getText().length();
                if (length > 1 && length < 11 && banishedWords.checkVerification(mETnick.getText().toString())) {
                // this means that the name is equal or greater than 2 letters
                    if (mListener != null) {
                        mListener.onOk(mETnick.getText().toString());

                        // The root is moved back only when a listener received the name.
                        moveRoot(0);
                    }
                }
            }
        });


        mETnick.addTextChangedListener(new TextWatcher() {
            String beforeStr;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabling tracks the minimum length alone; the upper bound and the word check are
                // applied at click time.
                if (s.length() > 1) {
                    mIVok.setEnabled(true);
                } else {
                    mIVok.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot of the text before the edit, used by afterTextChanged to restore it.
                beforeStr = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reverts the text when the last newly typed character is not a letter or digit
                int size = s.length();
                if (size > 0) {

                    // Only growing edits are checked, e.g. "ab" becoming "ab!" gives i = 2, '!' is
                    // the last character, so the text reverts to "ab"; the reverting setText fires
                    // this watcher again, but that text is shorter than its snapshot "ab!", so it
                    // stops there.
                    if (size > beforeStr.length()) {
                        for (int i = beforeStr.length(); i < size; i++) {
                            if (!Character.isLetterOrDigit(s.charAt(i))) {
                                if (size == i + 1) {
                                    mETnick.setText(beforeStr);
                                    // setText moves the cursor, so it is put back at the end of
                                    // the restored text.
                                    mETnick.setSelection(mETnick.length());
                                }
                            }
                        }
                    }

                }
            }
        });
        mETnick.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:

                        int height;

                        if (SoftKey.ishasSoftKey()) {
                            // Devices reported by SoftKey.ishasSoftKey get an offset 120 less than
                            // the resource value.
                            height = MyApplication.getContext().getResources().getInteger(R.integer.keypad_translationY) - 120;
                        } else {
                            height = MyApplication.getContext().getResources().getInteger(R.integer.keypad_translationY);
                        }

                        moveRoot(height);
                        break;
                }
                // Returning false lets the field still handle the touch itself, for focus and
                // cursor placement.
                return false;
            }
        });

        mETnick.setOnBackKeyboardListener(new CustomEditText.OnBackKeyboardListener() {
            @Override
            public void onBackSoftKeyboard() {
                moveRoot(0);
            }
        });


        mETnick.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Masking keeps only the action bits of actionId, so Done is matched even when
                // option flags are set.
                switch (actionId & EditorInfo.IME_MASK_ACTION) {
                    case EditorInfo.IME_ACTION_DONE:
                        moveRoot(0);
                        break;
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
    }

    private void setDefault() {
        setImages();

        // The sign row is offered only when no accessKey is stored.
        if (AppProperty.getInstance().getKey().accessKey == null) {
            mLLsign.setVisibility(View.VISIBLE);
        } else {
            mLLsign.setVisibility(View.INVISIBLE);
        }

        // Starts disabled; the text watcher enables it once the text exceeds one character.
        mIVok.setEnabled(false);


        /** Bottom Background */

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIVbgBottom.getLayoutParams();
        int dw = Display.getDisplayWidth();
        lp.width = dw;
        // Height keeps the bitmap's aspect ratio at full display width, e.g. width 1080 with a
        // 720x240 bitmap gives 1080 * 240 / 720 = 360; multiplying first avoids integer truncation
        // of the ratio.
        lp.height = dw * Display.getBitmapHeight(R.drawable.img_nickname_bg_bottom) / Display.getBitmapWidth(R.drawable.img_nickname_bg_bottom);

        if (mLLsign.getVisibility() == View.VISIBLE) {
            showAnimation();
        }

    }

    /**
     * Set up images
     */
    private void setImages() {

        // Loads the bottom background asynchronously through Universal Image Loader; the ImageView
        // gets its background only when loading completes.
        ImageLoader.getInstance().loadImage("drawable://" + R.drawable.img_nickname_bg_bottom, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Drawable drawable = new BitmapDrawable(loadedImage);
                mIVbgBottom.setBackgroundDrawable(drawable);
            }
        });

    }

    private void setTracker() {
        // getActivity is null when the fragment is not attached, in which case no screen event is
        // sent.
        if (getActivity() != null) {
            ((MyApplication) getActivity().getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_nick));
        }
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard before the fragment pauses.
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void moveRoot(float YTranslation) {

        // Skipped when the root is already at the target, so repeated taps do not restart the
        // animation.
        if (ViewHelper.getTranslationY(mRLroot) != (float) YTranslation) {
            // Animates from the current translationY to the target over 200 ms, applying each
            // value through ViewHelper.
            ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper.getTranslationY(mRLroot), YTranslation).setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float translationY = (float) animation.getAnimatedValue();
                    ViewHelper.setTranslationY(mRLroot, translationY);
                }
            });
            animator.start();
        }

    }

    private void hideKeyboard() {
        // Uses the edit text's window token, so it hides the keyboard attached to this field's
        // window.
        InputMethodManager imm = (InputMethodManager) MyApplication.getContext().getSystemService(MyApplication.getContext().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mETnick.getWindowToken(), 0);
    }

    /**
     * Lets the host show or hide the sign row after creation; hiding also cancels a running
     * drop-in animation.
     */
    public void setVisibleForSign(int visibie) {
        mLLsign.setVisibility(visibie);

        if (visibie != View.VISIBLE && mSignAnimation != null) {
            mSignAnimation.cancel();
        }
    }

    private void showAnimation() {

        // Slides the row from one of its own heights above its place (-1.0 relative to self) down
        // to its resting position.
        mSignAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0F);

        mSignAnimation.setDuration(ANI_TIME);
        mSignAnimation.setFillAfter(false);
        mSignAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Reset clears any earlier run so the animation starts from its first frame.
        mSignAnimation.reset();
        mLLsign.setAnimation(mSignAnimation);
        mLLsign.startAnimation(mSignAnimation);
    }


}
