/*
 * Serializable variant of the friends UserInformation that adds an imageArray of Images.
 */
package com.Prirofen.Prirofen.Models.Server.Friends.User;

import com.Prirofen.Prirofen.Models.Server.Friends.Images.Images;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInformationV2 implements Serializable {

    public int pk;

    public String nick;
    public String profileImage;
    public String profileSound;

    public String flag;
    public int myFriend;

    // 해당 유저가 가장 좋아요를 받은 이미지 정보 입니다.
    public ArrayList<Images> imageArray;

}
