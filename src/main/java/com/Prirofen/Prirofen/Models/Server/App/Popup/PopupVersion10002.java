/*
 * Has Popup10001's fields plus a type string. Unlike the other two popup holders, it does not
 * implement Serializable.
 */
package com.Prirofen.Prirofen.Models.Server.App.Popup;

public class PopupVersion10002 {
    @SuppressWarnings("unused")
    public int pk;

    @SuppressWarnings("unused")
    public int contest;

    @SuppressWarnings("unused")
    public String image;

    @SuppressWarnings("unused")
    public String type;

    @SuppressWarnings("unused")
    public String web;

    @SuppressWarnings("unused")
    public String manufacturer;
}
