package com.Prirofen.Prirofen.Views.Main.Contest.Result.Gallery;

import static com.Prirofen.Prirofen.Views.Main.Festival.FestivalFragmentTest.festival;
import static com.Prirofen.Prirofen.Views.Main.Festival.FestivalFragmentTest.shown;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Views.Main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ContestResultGalleryFragmentTest {

    /** Job 19: a finished contest opens its results, the winner first with the winners' badge. */
    @Test
    public void winnersComeFirstWithTheirBadge() throws Exception {
        Backend backend = Run.backend();
        int old = backend.addContest("Old", null, "2000-01-01", 0);
        backend.addEntry(old, backend.addMember("kidr2", "pw1234"), 0);
        backend.addEntry(old, backend.addMember("kidr3", "pw1234"), 1);
        MainActivity main = festival("kidr1").get();
        Run.click((View) shown(main, "Old").getParent().getParent());
        shown(main, R.id.iv_winner_first);
        assertEquals(View.GONE, main.findViewById(R.id.iv_winner_middle).getVisibility());
    }
}
