/*
 * Serializable holder of an answer's two status strings, each with a plain getter and setter.
 * Because error_no is a string, success is tested as the text "0", not as a number.
 */
package com.melretec.openaccount.bean;

import java.io.Serializable;

/**
 * The answer's status: error_no "0" is success, else error_info tells why.
 */
public class SywgResponse implements Serializable {
    private String error_no;
    private String error_info;

    public String getError_no() {
        return error_no;
    }

    public void setError_no(String error_no) {
        this.error_no = error_no;
    }

    public String getError_info() {
        return error_info;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }
}
