/*
 * Serializable holder for one home-page ad entry, with every field kept as the string it arrives
 * as, dates and flags included. Only setPicture alters its input: a non-empty picture path gets
 * the image server's base address put in front, so getPicture yields a full URL while
 * small_picture and the other fields stay exactly as set.
 */
package com.melretec.openaccount.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class HomeAdBean implements Serializable {
    private String ad_url;
    private String id;
    private String picture;
    private String small_picture;
    private String url_open_type;
    private String url;
    private String is_direct_native;
    private String name;
    private String begin_show_date;
    private String end_show_date;
    private String ad_type;
    private String description;

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicture() {
        return picture;
    }

    /**
     * A null or empty picture is stored unchanged; anything else is treated as a path, e.g.
     * "/ad/1.png" becomes the base address followed by "/ad/1.png". Pass only the relative path:
     * the prefix is added on each call with no check for one already present.
     */
    public void setPicture(String picture) {
        // non-empty paths are relative to the image server
        if (!TextUtils.isEmpty(picture)) {
            picture = "http://app.broker.example:18080" + picture;
        }
        this.picture = picture;
    }

    public String getSmall_picture() {
        return small_picture;
    }

    /**
     * Unlike picture, small_picture gets no prefix and is kept as given.
     */
    public void setSmall_picture(String small_picture) {
        this.small_picture = small_picture;
    }

    public String getUrl_open_type() {
        return url_open_type;
    }

    public void setUrl_open_type(String url_open_type) {
        this.url_open_type = url_open_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIs_direct_native() {
        return is_direct_native;
    }

    public void setIs_direct_native(String is_direct_native) {
        this.is_direct_native = is_direct_native;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBegin_show_date() {
        return begin_show_date;
    }

    public void setBegin_show_date(String begin_show_date) {
        this.begin_show_date = begin_show_date;
    }

    public String getEnd_show_date() {
        return end_show_date;
    }

    public void setEnd_show_date(String end_show_date) {
        this.end_show_date = end_show_date;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
