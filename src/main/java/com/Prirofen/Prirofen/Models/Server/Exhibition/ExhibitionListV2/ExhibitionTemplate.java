/*
 * Serializable pair of an integer position and an image path, held in ExhibitionV2's template
 * list.
 */
package com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionListV2;

import java.io.Serializable;

public class ExhibitionTemplate implements Serializable {

    public int position;
    public String imagePath;
}
