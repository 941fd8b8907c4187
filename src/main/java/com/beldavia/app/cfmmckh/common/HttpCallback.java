package com.beldavia.app.cfmmckh.common;

import java.util.Map;

/**
 * Answers of ManagerUtil, called on its own worker thread.
 */
public interface HttpCallback {
    void fail(String msg);

    void success(Map<String, Object> info);
}
