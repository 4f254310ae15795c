/*
 * Holds one review as Gson reads it, with every value a String, including time and rating, and
 * with author_name mapped to authorName.
 */
package com.app.firstaidfastrrr.Beans;

import com.google.gson.annotations.SerializedName;

/**
 * One item of a place's "reviews" (time in epoch seconds); the constants are the review table
 * columns.
 */
public class HospitalReviewsBean {

    /**
     * The column names equal the JSON keys, so one string names a value in both places.
     */
    public static String TIME = "time";
    public static String AUTHOR_NAME = "author_name";
    public static String RATING = "rating";
    public static String TEXT = "text";

    /**
     * Epoch seconds kept as text; turning them into a date is up to the code that reads this bean.
     */
    private String time;
    @SerializedName("author_name")
    private String authorName;
    private String rating;
    private String text;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
