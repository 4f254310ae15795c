/*
 * Describes one hospital photo: width, a photo reference read from photo_reference, an API key and
 * a local imagePath. toString turns width, reference and key into a query string for a photo
 * request.
 */
package com.app.firstaidfastrrr.Beans;

import com.google.gson.annotations.SerializedName;

public class HospitalImageBean
{
    /**
     * No setter exists, so width is 0 unless Gson fills it from a "width" key, which gives
     * "maxwidth=0".
     */
    private int width;

    /**
     * Query key names. IMAGE_HOSPITAL is not used by toString.
     */
    public static String MAX_WIDTH="maxwidth";
    public static String PHOTO_REFRENCE="photo_reference";
    public static String KEY="key";
    public static String IMAGE_HOSPITAL="imagePath";

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }


    private String imagePath;

    @SerializedName("photo_reference")
    private String photoRefrenceNumber;

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPhotoRefrenceNumber() {
        return photoRefrenceNumber;
    }

    public void setPhotoRefrenceNumber(String photoRefrenceNumber) {
        this.photoRefrenceNumber = photoRefrenceNumber;
    }

    /**
     * Example: width 400, reference "abc" and key "k" give
     * "maxwidth=400&photo_reference=abc&key=k". Values are not URL-encoded, and a null prints as
     * "null".
     */
    @Override
    public String toString() {
        StringBuffer queryBuffer=new StringBuffer();
        queryBuffer.append(MAX_WIDTH+"="+width).append("&");
        queryBuffer.append(PHOTO_REFRENCE+"="+photoRefrenceNumber).append("&");
        queryBuffer.append(KEY+"="+key);
        return queryBuffer.toString();
    }
}
