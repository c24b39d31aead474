/*
 * Has Popup's fields plus a manufacturer string; AppService.getPopup10001 returns it.
 */
package com.Prirofen.Prirofen.Models.Server.App.Popup;

import java.io.Serializable;

public class Popup10001 implements Serializable {
    public int pk;

    public int contest;

    public String web;

    public String image;

    public String manufacturer;
}
