// Stand-in for the Mozbii SDK's MozbiiBleCallBack (a Bluetooth crayon's SDK; not served here): what the crayon reports.
package com.ufro.android.mozbiisdk;

public interface MozbiiBleCallBack {
    void onMozbiiConnected();

    void onMozbiiDisconnected();

    void onMozbiiColorArrayChanged(int[] colors);

    void onMozbiiColorIndexChanged(int index);

    void onMozbiiBatteryStatusChanged(int battery);
}
