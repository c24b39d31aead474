/*
 * Asks MainActivity to update its back-stack toolbar when this screen resumes and again when it is
 * destroyed.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.Fragment;

/**
 * ToolbarHideRemoveCheckBackToolbarFragment that also has MainActivity set the toolbar for the
 * back stack whenever this screen comes up or goes away.
 */
public class ToolbarHideFragment extends ToolbarHideRemoveCheckBackToolbarFragment {

    @Override
    public void onResume() {
        super.onResume();

        if (mMainActivity != null) {
            mMainActivity.checkBackStackToolbar();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // onDestroy runs before onDetach, so mMainActivity is normally still set at this point.
        if (mMainActivity != null) {
            mMainActivity.checkBackStackToolbar();
        }
    }
}
