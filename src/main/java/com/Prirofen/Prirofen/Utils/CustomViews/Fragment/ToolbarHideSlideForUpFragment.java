/*
 * Enter and exit animators loaded from MainActivity, combined with ToolbarHideFragment's toolbar
 * handling.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.Fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;

import com.Prirofen.Prirofen.R;

/**
 * ToolbarHideFragment that slides up into place and leaves with slide_down_fragment. The animator
 * is never null while the fragment is attached to MainActivity, so subclasses may add listeners
 * to it.
 */
public class ToolbarHideSlideForUpFragment extends ToolbarHideFragment {

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (mMainActivity != null) {
            return AnimatorInflater.loadAnimator(mMainActivity, enter ? R.anim.slide_up_fragment : R.anim.slide_down_fragment);
        }

        // While detached there is no context to load from, so the default animation is used.
        return super.onCreateAnimator(transit, enter, nextAnim);
    }
}
