// Stand-in for Kakao's LoginButton (Kakao SDK; not served here): a view whose tap signs the stand-in account in.
package com.kakao.usermgmt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.kakao.auth.Session;

public class LoginButton extends FrameLayout {

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at once; no Kakao app or web login is shown.
                Session.getCurrentSession().open();
            }
        });
    }
}
