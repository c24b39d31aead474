/*
 * Plain holder of three package-visible strings: id, email and verified_email.
 */
package com.Prirofen.Prirofen.Utils.GooglePuls;

public class UserInfo {
    String id;

    String email;

    String verified_email;
}
