package com.Prirofen.Prirofen.Views.Main.PushSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.DialogFragment;
import android.view.View;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Utils.PropertyManager.PushProperty;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.Main.Notifications.NotificationsFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushSettingFragmentTest {

    /** Job 32: the parent popup's settings register the device, show its settings and save a change; sound stays on the device. */
    @Test
    public void settingsAreFetchedAndSaved() throws Exception {
        final MainActivity main = NotificationsFragmentTest.main("kidp1");
        Run.until("the main screen", () -> main.findViewById(R.id.iv_main_parent) != null);
        Run.click(main.findViewById(R.id.iv_main_parent));
        Run.until("the parent popup", () -> main.getFragmentManager().findFragmentByTag("parentPopupDialog") != null);
        final DialogFragment popup = (DialogFragment) main.getFragmentManager().findFragmentByTag("parentPopupDialog");
        Run.click(popup.getView().findViewById(R.id.ll_parent_setting));
        Run.until("the settings from the server", () -> main.findViewById(R.id.cb_push_setting_like) != null
                && main.findViewById(R.id.cb_push_setting_like).isClickable());
        Run.click(main.findViewById(R.id.cb_push_setting_like));
        Run.click(main.findViewById(R.id.cb_push_setting_sound));
        Run.click(main.findViewById(R.id.btn_main_push_save));
        final String device = PushProperty.getInstance().getGcmRegId();
        Run.until("the change saved", () -> Run.backend().pushSettings("kidp1", device).like == 0);
        assertEquals(1, Run.backend().pushSettings("kidp1", device).scrap);
        assertFalse(PushProperty.getInstance().getSound());
    }
}
