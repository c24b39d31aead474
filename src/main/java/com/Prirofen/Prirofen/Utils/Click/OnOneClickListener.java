package com.Prirofen.Prirofen.Utils.Click;

import android.os.SystemClock;
import android.view.View;

/*
    오브젝트 중복 클릭 방지 리스너
 */

public abstract class OnOneClickListener implements View.OnClickListener {

    // 마지막으로 클릭된 시간을 저장할 변수
    private long lastClickTime = 0;
    // 중복 클릭을 방지할 시간 간격
    private static final long MIN_CLICK_INTERVAL = 900;

    /**
     * Same rule as the item listener but with a 900 ms gap; only accepted clicks move
     * lastClickTime.
     */
    @Override
    public void onClick(View v) {
        // 현재 시간 가져오기
        long currentTime = SystemClock.elapsedRealtime();

        // 이전에 클릭한 시간과의 차이를 확인
        if (currentTime - lastClickTime > MIN_CLICK_INTERVAL) {
            // 마지막 클릭 시간 갱신
            lastClickTime = currentTime;
            // 정상적인 클릭 이벤트 처리
            onOneClick(v);
        }
    }

    /**
     * Called at most once per 900 ms window per listener instance.
     */
    public abstract void onOneClick(View v);
}
