/*
 * Model of one injury entry, parsed from JSON by Gson and also holding local state. Server data
 * includes id, title, description, image, video URL, order, colour, continent names and a delete
 * flag. Local state includes the downloaded video path, thumbnail, HTML path and folder
 * availability. The static strings are key names for the same data, and Gson skips static fields
 * when parsing. Some getters turn null or empty into "" so callers always get a string, while the
 * rest return the raw value.
 */
package com.app.firstaidfastrrr.Beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class InjuryBean {

    @SerializedName("video_url")
    private String video_path;// this is the actual path that will be downloaded for the folder
    private String localeVideoPath;// this is the local path of the video that will be downloaded.
    private String folder_name;
    /**
     * False until set, so a freshly parsed entry reports its folder as unavailable.
     */
    private boolean isFolderAvaliable = false;
    private String time_stamp;
    /**
     * An int that is 0 when the JSON has no addUpdateFlag key.
     */
    private int addUpdateFlag;
    private String videoname;
    private String injury_order;
    private String comma_separate_continent_names;
    private String color_code;
    private String isDeleted;
    private String thumbPath;
    private String htmlPath;

    private String injury_id;
    public static String INJURYID = "injury_id";
    public static String INJURYTITLE = "injury_title";
    public static String IMAGEPATH = "image_path";
    public static String CREATIONDATE = "creation_date";
    public static String VIDEO_PATH = "video_url";
    public static String VIDEO_NAME = "videoname";
    public static String INJURY_ORDER = "injury_order";
    public static String UPDATEADD_FLAG = "updation_addition_flag";
    public static String INJURY_FOLDER = "folder_name";
    public static String INJURY_DESCRIPTION = "injury_description";

    public static String COMMA_SEPTRATE_CONTINENT = "comma_separate_continent_names";
    public static String COLOR_CODE = "color_code";
    public static String IS_DELETED = "isDeleted";
    public static String ICON_NAME = "iconname";


    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getComma_separate_continent_names() {
        return comma_separate_continent_names;
    }

    public void setComma_separate_continent_names(String comma_separate_continent_names) {
        this.comma_separate_continent_names = comma_separate_continent_names;
    }

    public String getColor_code() {
        return color_code;
    }

    public void setColor_code(String color_code) {
        this.color_code = color_code;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    private String injury_description;

    /**
     * Returns the stored order as is, which is null if it was never set or parsed.
     */
    public String getInjury_order() {
        try {
            return injury_order;
        } catch (Exception exception) {
            return "0";
        }
    }

    public String getLocaleVideoPath() {
        return localeVideoPath;
    }

    public void setLocaleVideoPath(String localeVideoPath) {
        this.localeVideoPath = localeVideoPath;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public boolean isFolderAvaliable() {
        return isFolderAvaliable;
    }

    public void setIsFolderAvaliable(boolean isFolderAvaliable) {
        this.isFolderAvaliable = isFolderAvaliable;
    }

    public int getAddUpdateFlag() {
        return addUpdateFlag;
    }

    public void setAddUpdateFlag(int addUpdateFlag) {
        this.addUpdateFlag = addUpdateFlag;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }


    public String getInjury_description() {
        return injury_description;
    }

    public void setInjury_description(String injury_description) {
        this.injury_description = injury_description;
    }

    public String getHtmlPath() {
        return htmlPath;
    }

    public void setHtmlPath(String htmlPath) {
        this.htmlPath = htmlPath;
    }

    /**
     * TextUtils.isEmpty covers both null and "", so this getter never returns null. An unset id
     * comes back as "".
     */
    public String getInjury_id() {
        return TextUtils.isEmpty(injury_id) ? "" : injury_id;
    }

    public String getInjury_title() {
        return TextUtils.isEmpty(injury_title) ? "" : injury_title;
    }

    public String getImage_path() {
        return TextUtils.isEmpty(image_path) ? "" : image_path;
    }

    public String getCreation_date() {
        return TextUtils.isEmpty(creation_date) ? "" : creation_date;
    }

    public void setInjury_id(String injury_id) {
        this.injury_id = injury_id;
    }

    public void setInjury_title(String injury_title) {
        this.injury_title = injury_title;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    /**
     * This is the value Gson read from the video_url key; it reads "" when missing.
     */
    public String getVideo_path() {
        return TextUtils.isEmpty(video_path) ? "" : video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public String getVideoname() {
        return TextUtils.isEmpty(videoname) ? "" : videoname;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    /**
     * Declared here but used by the getters above, which Java allows. Gson fills them from keys
     * named exactly injury_title, image_path and creation_date.
     */
    private String injury_title;
    private String image_path;
    private String creation_date;

    public void setInjury_order(String injury_order) {
        this.injury_order = injury_order;
    }
}
