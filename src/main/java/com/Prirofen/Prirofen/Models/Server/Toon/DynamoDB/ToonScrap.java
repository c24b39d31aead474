/*
 * Serializable scrap record with the same shape as ToonLike: toon hash key, user range key,
 * compareDate, datetime, visibility and user information.
 */
package com.Prirofen.Prirofen.Models.Server.Toon.DynamoDB;

import com.Prirofen.Prirofen.Models.Server.Toon.UserInformation;

import java.io.Serializable;

public class ToonScrap implements Serializable {


    public long compareDate;
    public String datetime;
    public String toon;         // Primary Hash Key
    public int user;            // Primary Range Key
    public int visible;
    public UserInformation userInformation;
}
