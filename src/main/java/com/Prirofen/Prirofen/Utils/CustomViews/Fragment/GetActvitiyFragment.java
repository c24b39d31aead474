/*
 * The fragment keeps a queue of listeners that asked for the activity while none was attached.
 * onAttach hands its activity to each of them in turn and then empties the queue. Each listener is
 * called exactly once, either at once or on the next attach.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.Fragment;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;

import java.util.ArrayList;

/**
 * Fragment that hands its activity to code that may run while it is detached: a listener gets the
 * activity at once when the fragment is attached, otherwise as soon as it attaches.
 */
public class GetActvitiyFragment extends Fragment {

    public interface ActivityEnabledListener {
        void onActivityEnabled(Activity activity);
    }

    /**
     * What the sign-in's screens use of the activity they are shown on, the start or the main screen.
     */
    public interface Host {
        boolean getActive();

        void popBackStack();

        Application getApplication();
    }

    // Listeners that asked while no activity was attached, in the order they asked.
    private ArrayList<ActivityEnabledListener> mWaitingListeners = new ArrayList<ActivityEnabledListener>();

    public void getAvailableActivity(ActivityEnabledListener listener) {
        if (getActivity() != null) {
            // The listener runs at once, on the caller's thread, before getAvailableActivity
            // returns.
            listener.onActivityEnabled(getActivity());
        } else {
            // A waiting listener stays referenced until the next attach, even if that attach never
            // comes.
            mWaitingListeners.add(listener);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        for (ActivityEnabledListener listener : mWaitingListeners) {
            // Each waiting listener gets the activity passed to onAttach, in the order the
            // listeners were queued.
            listener.onActivityEnabled(activity);
        }
        // Clearing the queue stops a later attach from calling the same listeners a second time.
        mWaitingListeners.clear();
    }
}
