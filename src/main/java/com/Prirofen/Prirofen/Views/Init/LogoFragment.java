/*
 * Inflates the fragment_logo layout and nothing else; the view has no behaviour of its own.
 */
package com.Prirofen.Prirofen.Views.Init;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Prirofen.Prirofen.R;

/**
 * Splash screen content: only the app's logo, shown while SplashActivity checks the version and the
 * account.
 */
public class LogoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false leaves adding the view to the container to the fragment manager.
        return inflater.inflate(R.layout.fragment_logo, container, false);
    }
}
