package com.Prirofen.Prirofen.Views.Main.Gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Views.Init.CreateAccountFragmentTest;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToonBannerFragmentTest {

    /** A signed-up user on the main screen. */
    public static MainActivity main(String id) throws Exception {
        final SplashActivity splash = CreateAccountFragmentTest.signUp(id, "abc123");
        Run.until("MainActivity to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Run.until("the main fragment", () -> main.getFragmentManager().findFragmentByTag("mainFragment") != null);
        return main;
    }

    private static String pages(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Job 15: the popular list shows the toons, the newest list puts the last one first, a tap opens it. */
    @Test
    public void listsShowToonsAndOpenOne() throws Exception {
        Run.backend().addMember("artist1", "xyz789");
        Run.backend().addToon("artist1", 2);
        Run.backend().addToon("artist1", 3);
        final MainActivity main = main("kid10a");
        main.fragmentTransaction(ToonBannerFragment.newInstance(""), true, "toonBannerFragment");
        Run.until("the popular list", () -> main.findViewById(R.id.lv_list) != null
                && ((ListView) main.findViewById(R.id.lv_list)).getChildCount() > 1
                && pages(((ListView) main.findViewById(R.id.lv_list)).getChildAt(1), R.id.tv_toon2).length() > 0);
        final ListView list = (ListView) main.findViewById(R.id.lv_list);

        Run.click(main.findViewById(R.id.ll_gallery_arrange_new));
        Run.until("the newest list", () -> "2".equals(pages(list.getChildAt(1), R.id.tv_toon1)));
        assertEquals("1", pages(list.getChildAt(1), R.id.tv_toon2));

        Run.click(list.getChildAt(1).findViewById(R.id.iv_thumb_image1));
        Run.until("the toon", () -> main.getFragmentManager().findFragmentByTag("toonDetailFragment") != null);
    }
}
