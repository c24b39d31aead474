/*
 * Runs the toon banner screen against the test backend and checks three things. It first waits for
 * the popular list to fill its second slot. It then switches to the newest order and reads the
 * numbers shown in the first two slots. Finally it taps the first thumbnail and waits for the
 * detail screen.
 */
package com.Prirofen.Prirofen.Views.Main.Gallery;

import static com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.ToonDetailFragmentTest.main;
import static com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.ToonDetailFragmentTest.tap;
import static com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.ToonDetailFragmentTest.text;
import static org.junit.Assert.assertEquals;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Views.Main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToonBannerFragmentTest {

    /** Job 15: the popular list shows the toons (each with its last page's number), the newest puts the last first, a tap opens it. */
    @Test
    public void listsShowToonsAndOpenOne() throws Exception {
        Run.backend().addMember("artist1", "xyz789");
        // The member must exist before toons are added for it. Both toons belong to that one
        // member.
        Run.backend().addToon("artist1", 2);
        Run.backend().addToon("artist1", 3);
        MainActivity main = main("kid10a");
        main.fragmentTransaction(ToonBannerFragment.newInstance(""), true, "toonBannerFragment");
        // This waits on the second slot, not the first, so both toons are already listed before
        // the order is switched.
        Run.until("the popular list", () -> text(main, R.id.tv_toon2) != null && text(main, R.id.tv_toon2).length() > 0);
        tap(main, R.id.ll_gallery_arrange_new);
        // The switch counts as done once the first slot reads "2", because that changes only when
        // the newest order has been applied.
        Run.until("the newest list", () -> "2".equals(text(main, R.id.tv_toon1)));
        // Once the first slot shows "2", the second slot must show "1" in the newest order.
        assertEquals("1", text(main, R.id.tv_toon2));
        tap(main, R.id.iv_thumb_image1);
        // The test passes once a fragment tagged toonDetailFragment has been pushed.
        Run.until("the toon", () -> main.getFragmentManager().findFragmentByTag("toonDetailFragment") != null);
    }
}
