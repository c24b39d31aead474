/*
 * The same enter and exit animators as SlideForRightFragment, combined with ToolbarHideFragment's
 * toolbar handling.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.Fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;

import com.Prirofen.Prirofen.R;

/**
 * ToolbarHideFragment that slides in to the right and out to the left. The animator is never null
 * while the fragment is attached to MainActivity, so subclasses may add listeners to it.
 */
public class ToolbarHideSlideForRightFragment extends ToolbarHideFragment {

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (mMainActivity != null) {
            return AnimatorInflater.loadAnimator(mMainActivity, enter ? R.anim.slide_right_fragment : R.anim.slide_left_fragment);
        }

        // While detached there is no context to load from, so the default animation is used.
        return super.onCreateAnimator(transit, enter, nextAnim);
    }
}
