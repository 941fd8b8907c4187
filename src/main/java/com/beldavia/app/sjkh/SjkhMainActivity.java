package com.beldavia.app.sjkh;

import com.beldavia.app.cfmmckh.activity.BeldaviaMainActivity;

/**
 * The address service's flag 4 entry; it opens the page as BeldaviaMainActivity does.
 */
public class SjkhMainActivity extends BeldaviaMainActivity {
}
