/*
 * Profile detail payload: the UserInformation fields of the viewed user plus five int fields added
 * on top.
 */
package com.Prirofen.Prirofen.Models.Server.Profile.DetailProfile;

import com.Prirofen.Prirofen.Models.Server.Profile.Share.UserInformation;

public class DetailProfileInformation extends UserInformation {
    public int me;
    public int imageCount;
    public int badge;
    public int profileUserFriends;
    public int friendsOfProfileUser;
}
