/*
 * Declares the contest calls, each taking the caller's KeySet: list contests for a language, fetch
 * a contest's template images, page its popular, newest or closed-contest images up to an end
 * number, and upload contest images.
 */
package com.Prirofen.Prirofen.Models.Server.ToonContest;

import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Toon.ToonImageList;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ClosedToonContestImageList.ClosedToonContestImageList;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestList.ToonContestList;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestTemplate.ToonContestTemplate;

import java.util.List;

public interface ToonContestService {

    List<ToonContestList> toonContestList(KeySet mKeySet, String lang);

    List<ToonContestTemplate> toonContestTemplate(KeySet mKeySet, int toonContestPk);

    List<ToonImageList> toonContestPopularImageList(KeySet mKeySet, int toonContestPk, int iEndNumber);

    List<ToonImageList> toonContestNewestImageList(KeySet mKeySet, int toonContestPk, int iEndNumber);

    List<ClosedToonContestImageList> closedToonContestImageList(KeySet mKeySet, int toonContestPk, int iEndNumber);

    int toonContestImageUploadFirst(KeySet mKeySet, int toonContestPk, byte[] upload, String sImageName);

    /**
     * Unlike the first upload, which takes the contest, bytes and an image name, this one also
     * needs the toonPk and a running image count.
     */
    int toonContestImageUploadUpdate(KeySet mKeySet, int toonContestPk, int toonPk, int iCurrentCount, byte[] upload);
}
