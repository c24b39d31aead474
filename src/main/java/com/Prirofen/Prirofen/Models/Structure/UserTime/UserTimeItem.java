/*
 * Serializable record of a key, a time group and a date string.
 */
package com.Prirofen.Prirofen.Models.Structure.UserTime;

import java.io.Serializable;

public class UserTimeItem implements Serializable {

    public int pk;
    public int timeGroup;
    public String date;
}
