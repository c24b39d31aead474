/*
 * Scrap entry: the inherited UserInformation fields plus its own scrapPk and a datetime kept as a
 * String.
 */
package com.Prirofen.Prirofen.Models.Server.Exhibition.Scrap;

import com.Prirofen.Prirofen.Models.Server.Exhibition.Share.UserInformation;

/**
 * 스크랩
 * */
public class Scrap extends UserInformation {

    public int scrapPk;
    public String datetime;
}
