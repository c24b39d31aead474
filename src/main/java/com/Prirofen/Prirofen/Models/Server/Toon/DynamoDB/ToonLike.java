/*
 * Serializable like record keyed by toon (hash, a string) and user (range), with a numeric
 * compareDate kept beside the text datetime.
 */
package com.Prirofen.Prirofen.Models.Server.Toon.DynamoDB;

import com.Prirofen.Prirofen.Models.Server.Toon.UserInformation;

import java.io.Serializable;

public class ToonLike implements Serializable {


    public long compareDate;
    public String datetime;
    public String toon;         // Primary Hash Key
    public int user;            // Primary Range Key
    public int visible;
    public UserInformation userInformation;
}
