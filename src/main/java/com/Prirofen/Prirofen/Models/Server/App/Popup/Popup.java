/*
 * Serializable holder of a popup's pk, web and image strings and a contest int;
 * AppService.getPopup returns it.
 */
package com.Prirofen.Prirofen.Models.Server.App.Popup;

import java.io.Serializable;

public class Popup implements Serializable {
    @SuppressWarnings("unused")
    public int pk;

    @SuppressWarnings("unused")
    public String web;

    @SuppressWarnings("unused")
    public String image;

    @SuppressWarnings("unused")
    public int contest;
}
