/*
 * Serializable carrier for one image upload: target keys, consent values, a file path, a retry
 * count and contact details, all public fields that callers fill and read.
 */
package com.Prirofen.Prirofen.Models.Structure.ImageUpload;

import java.io.Serializable;

public class ImageUploadItem implements Serializable {

    public int type;

    public int exhibitionPk;
    public int contestPk;

    public int consent;
    public int consentType;
    public int pk;
    public long startTime;
    public int toonPk;
    public int detailPk;
    public int toonPosition;

    public String state;

    public String imagePath;

    public int tryCount;
    public String name;

    public String email;
    public String phone;
}
