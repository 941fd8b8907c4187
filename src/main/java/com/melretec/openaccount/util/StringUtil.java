/*
 * Six constants whose values are their own names in lower case; a key must stay unchanged for
 * stored data to be found again.
 */
package com.melretec.openaccount.util;

/**
 * Keys of the signed-in user's data in SPUtil.
 */
public class StringUtil {
    public static final String LOGIN_TOKEN = "login_token";
    public static final String LOGIN_NAME = "login_name";
    public static final String LOGIN_ID = "login_id";
    public static final String LOGIN_PB_TOKEN = "login_pb_token";
    public static final String LOGIN_PB_ID = "login_pb_id";
    public static final String LOGIN_IMG_ICON = "login_img_icon";
}
