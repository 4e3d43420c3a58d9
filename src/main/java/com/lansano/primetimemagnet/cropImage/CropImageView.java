package com.lansano.primetimemagnet.cropImage;

/**
 * Settings of the crop screen; only the guideline choice is asked for.
 */
public class CropImageView {

    public enum Guidelines {
        ON
    }
}
