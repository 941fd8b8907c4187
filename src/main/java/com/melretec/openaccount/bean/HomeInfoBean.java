/*
 * Serializable holder of three strings with plain getters and setters. Values are stored as
 * received and nothing here parses the JSON, so each text must be turned into MaterialBean items
 * by whoever reads it.
 */
package com.melretec.openaccount.bean;

import java.io.Serializable;

/**
 * material, time and tips are JSON texts, each a list of MaterialBean.
 */
public class HomeInfoBean implements Serializable {
    private String material;
    private String time;
    private String tips;

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
