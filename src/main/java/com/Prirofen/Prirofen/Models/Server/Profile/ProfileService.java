/*
 * Contract for fetching profile data with the caller's KeySet: profile details, paged image,
 * scrap, picture and friend lists, plus a sound upload. Each plain and VersionNNNNN method pair
 * differs only in the model type it returns, so a caller picks the method that matches the model
 * it reads.
 */
package com.Prirofen.Prirofen.Models.Server.Profile;

import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Profile.DetailProfile.DetailProfileInformation;
import com.Prirofen.Prirofen.Models.Server.Profile.DetailProfile.DetailProfileInformationVersion10001;
import com.Prirofen.Prirofen.Models.Server.Profile.ImageList.ImageList;
import com.Prirofen.Prirofen.Models.Server.Profile.ImageList.ImageListVersion10001;
import com.Prirofen.Prirofen.Models.Server.Profile.ImageList.ImageListVersion10002;
import com.Prirofen.Prirofen.Models.Server.Profile.Share.UserInformation;

import java.util.ArrayList;

public interface ProfileService {
    /**
     * Takes the viewed user's key explicitly, while myProfile takes only the KeySet.
     */
    DetailProfileInformation whosProfile(KeySet keySet, int profileUserPk);
    DetailProfileInformation myProfile(KeySet keySet);

    DetailProfileInformationVersion10001 whosProfileVersion10001(KeySet keySet, int profileUserPk);
    DetailProfileInformationVersion10001 myProfileVersion10001(KeySet keySet);

    ImageList profileUserImageList(KeySet keySet, String galleryURLString, int imageCount, int where9);

    ImageListVersion10001 profileUserImageListVersion10001(KeySet keySet, String galleryURLString, int imageCount, int where9);
    /**
     * Scrap lists take no gallery URL string, unlike the image and picture lists next to them.
     */
    ImageListVersion10001 profileUserScrapList(KeySet keySet, int imageCount, int where9);
    ImageListVersion10001 profileUserPictureList(KeySet keySet, String galleryURLString, int imageCount, int where9);

    ImageListVersion10002 profileUserImageListVersion10002(KeySet keySet, String galleryURLString, int imageCount, int where9);
    ImageListVersion10002 profileUserScrapListVersion10002(KeySet keySet, int imageCount, int where9);
    ImageListVersion10002 profileUserPictureListVersion10002(KeySet keySet, String galleryURLString, int imageCount, int where9);

    // 친구 불러오기.
    ArrayList<UserInformation> profileUserFriends(KeySet keySet, int imageCount, int where9);
    /**
     * Takes the same parameters as profileUserFriends; both return the UserInformation type from
     * the Share package.
     */
    ArrayList<UserInformation> friendsOfProfileUser(KeySet keySet, int imageCount, int where9);

    ImageListVersion10001 profileUserFriendsImageList(KeySet keySet, int imageCount, int where9);
    ImageListVersion10002 profileUserFriendsImageListVersion10002(KeySet keySet, int imageCount, int where9);

    /**
     * Takes raw bytes rather than a File, as ProfileSoundUploadRequest does, and reports the
     * outcome as a boolean.
     */
    boolean profileSoundUpload(KeySet keySet, byte[] data);
}
