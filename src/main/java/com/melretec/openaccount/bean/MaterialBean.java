/*
 * Serializable holder of one item's name, description, picture address and link address, each a
 * string with a plain getter and setter. The accessor names keep the field's underscore, as in
 * getPic_url and setPic_url.
 */
package com.melretec.openaccount.bean;

import java.io.Serializable;

public class MaterialBean implements Serializable {
    private String name;
    private String description;
    private String pic_url;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
