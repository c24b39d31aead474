/*
 * A fragment that remembers MainActivity while attached and slides in and out with its own
 * animators. While detached it falls back to the default animation.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.Fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Views.Main.MainActivity;

/**
 * Screen of MainActivity, without toolbar handling, that slides in to the right and out to the
 * left.
 */
public class SlideForRightFragment extends GetActvitiyFragment {

    // Set while attached, null once detached, so late callbacks can check it.
    protected MainActivity mMainActivity;

    @Override
    public void onAttach(Activity activity) {
        // Any host other than MainActivity throws ClassCastException here. The cast is done before
        // super, so queued listeners already see the field set.
        mMainActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mMainActivity = null;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (mMainActivity != null) {
            // Entering uses slide_right_fragment and leaving uses slide_left_fragment.
            return AnimatorInflater.loadAnimator(mMainActivity, enter ? R.anim.slide_right_fragment : R.anim.slide_left_fragment);
        }

        return super.onCreateAnimator(transit, enter, nextAnim);
    }
}
