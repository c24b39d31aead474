package com.Prirofen.Prirofen.Views.Main.Contest.Gallery;

import static com.Prirofen.Prirofen.Views.Main.Festival.FestivalFragmentTest.festival;
import static com.Prirofen.Prirofen.Views.Main.Festival.FestivalFragmentTest.shown;

import android.view.View;
import android.widget.TextView;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Views.Main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ContestGalleryFragmentTest {

    /** Job 18: another child's entry in the contest's gallery opens its detail, where a like counts and is kept. */
    @Test
    public void likeAnEntry() throws Exception {
        final Backend backend = Run.backend();
        int star = backend.addContest("Star", null, "2999-01-01", 0);
        final int entry = backend.addEntry(star, backend.addMember("kidg2", "pw1234"), 0);
        final MainActivity main = festival("kidg1").get();
        Run.click((View) shown(main, "Star").getParent().getParent());
        Run.click(shown(main, R.id.iv_thumb_image1));
        Run.click(shown(main, R.id.ib_like));
        Run.until("the like kept", () -> backend.likes(entry).size() == 1);
        Run.until("the like counted", () -> "1".equals(((TextView) main.findViewById(R.id.tv_num_like)).getText().toString()));
    }
}
