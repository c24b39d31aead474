/*
 * onAttach keeps MainActivity and its toolbar. Scrolling subclasses then call hideToolbar and
 * showToolbar, which animate the toolbar's translationY between 0 and minus its height.
 * onDestroyView puts the toolbar back at 0, so the next screen starts with it showing.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.Fragment;

import android.app.Activity;
import android.view.View;

import com.Prirofen.Prirofen.Views.Main.MainActivity;

/**
 * Screen of MainActivity that slides the activity's toolbar out of sight and back while its list
 * scrolls. Unlike ToolbarHideFragment it leaves the toolbar's back state alone; its subclasses set
 * it themselves around their own animations.
 */
public class ToolbarHideRemoveCheckBackToolbarFragment extends GetActvitiyFragment {

    /**
     * Length of the toolbar slide, in milliseconds.
     */
    private static final int TOOLBAR_MOVE_TIME = 200;

    // Set while attached, null once detached, so late callbacks can check it.
    protected MainActivity mMainActivity;
    /**
     * The toolbar is read once per attach, and it is kept after detach for onDestroyView.
     */
    protected View mToolbar;

    @Override
    public void onAttach(Activity activity) {
        // Set before super, so listeners waiting in getAvailableActivity already see it.
        mMainActivity = (MainActivity) activity;
        mToolbar = mMainActivity.getToolbar();

        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The toolbar hidden by this screen's scrolling comes back for the next screen.
        if (mToolbar != null) {
            // The running animation is cancelled first, so it cannot move the toolbar again after
            // the reset.
            mToolbar.animate().cancel();
            mToolbar.setTranslationY(0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mMainActivity = null;
    }

    protected boolean toolbarIsShown() {
        // This compares exact values, so while the toolbar is moving, neither toolbarIsShown nor
        // toolbarIsHidden is true.
        return mToolbar.getTranslationY() == 0;
    }

    protected boolean toolbarIsHidden() {
        // For example, a toolbar 56 pixels high is hidden at a translationY of -56.
        return mToolbar.getTranslationY() == -mToolbar.getHeight();
    }

    protected void showToolbar() {
        moveToolbar(0);
    }

    protected void hideToolbar() {
        // The height is read at call time. Before layout it is 0, so hiding then does nothing.
        moveToolbar(-mToolbar.getHeight());
    }

    private void moveToolbar(float toTranslationY) {
        // Nothing starts when the toolbar is already at the target. A call made mid-slide starts a
        // new animation of the same property, with the full 200 ms.
        if (mToolbar.getTranslationY() != toTranslationY) {
            mToolbar.animate().translationY(toTranslationY).setDuration(TOOLBAR_MOVE_TIME);
        }
    }
}
