package com.Prirofen.Prirofen.Utils.Click;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/*
    아이템 중복 클릭 방지 리스너
 */

public abstract class OnItemOneClickListener implements AdapterView.OnItemClickListener {

    // 마지막으로 클릭된 시간을 저장할 변수
    private long lastClickTime = 0;
    // 중복 클릭을 방지할 시간 간격
    private static final long MIN_CLICK_INTERVAL = 800;

    /**
     * Fires only when more than 800 ms have passed since the last accepted click; a rejected click
     * does not reset the timer, so steady tapping still gets through every 800 ms or so.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // 현재 시간 가져오기
        long currentTime = SystemClock.elapsedRealtime();

        // 이전에 클릭한 시간과의 차이를 확인
        if (currentTime - lastClickTime > MIN_CLICK_INTERVAL) {
            // 마지막 클릭 시간 갱신
            lastClickTime = currentTime;
            // 정상적인 클릭 이벤트 처리
            onItemOneClick(parent, v, position, id);
        }
    }

    /**
     * Receives only the clicks that pass the interval check in onItemClick.
     */
    public abstract void onItemOneClick(AdapterView<?> parent, View v, int position, long id);
}
