/*
 * Serializable emoticon record for a toon: group is the hash key and item the range key, alongside
 * user and toon numbers, image path, visibility and embedded user information.
 */
package com.Prirofen.Prirofen.Models.Server.Toon.DynamoDB;

import com.Prirofen.Prirofen.Models.Server.Toon.UserInformation;

import java.io.Serializable;

public class ToonEmoticon implements Serializable {


    public String datetime;
    public String group;            // Primary Hash Key
    public String item;             // Primary Range Key
    public int user;
    public int toon;
    public String imagePath;
    public int visible;
    public UserInformation userInformation;
}
