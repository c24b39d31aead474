/*
 * Groups a list of Basic items under a pk and a name.
 */
package com.Prirofen.Prirofen.Models.Server.Avatar.Structure;

import java.io.Serializable;
import java.util.ArrayList;

public class AvatarItems implements Serializable {
    public int pk;

    public String name;

    public ArrayList<Basic> itemList;
}
