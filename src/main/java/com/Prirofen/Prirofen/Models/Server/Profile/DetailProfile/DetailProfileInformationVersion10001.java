/*
 * Holds the same five int fields as DetailProfileInformation but is built on
 * UserInformationVersion10001, so it also carries the profileSound string.
 */
package com.Prirofen.Prirofen.Models.Server.Profile.DetailProfile;

import com.Prirofen.Prirofen.Models.Server.Profile.Share.UserInformationVersion10001;

public class DetailProfileInformationVersion10001 extends UserInformationVersion10001 {
    public int me;
    public int imageCount;
    public int badge;
    public int profileUserFriends;
    public int friendsOfProfileUser;
}
