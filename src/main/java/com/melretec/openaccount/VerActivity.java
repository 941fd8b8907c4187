/*
 * Shows the version screen. It sets the title, puts the installed version name from AndroidUtil
 * into both the current and last-version labels, shows a date from a string resource, hides the
 * update button, and lets the back view finish the activity.
 */
package com.melretec.openaccount;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.melretec.openaccount.util.AndroidUtil;
import com.melretec.openaccount.util.StatusBarUtils;

public class VerActivity extends Activity {



  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ver_activity);
    StatusBarUtils.setStatusBarColor(this,R.color.colorPrimary);
    TextView title = findViewById(R.id.bar_title);
    title.setText("版本说明");

    TextView verTxt = findViewById(R.id.ver);
    TextView lastText = findViewById(R.id.last_ver_text);
    TextView upBtn = findViewById(R.id.up_btn);
    TextView date = findViewById(R.id.date);

    verTxt.setText(AndroidUtil.getVersionName(this));
    // The date comes from the IDS_APP_VERSION_DATE resource, not from the package info.
    date.setText(R.string.IDS_APP_VERSION_DATE);

    lastText.setText(AndroidUtil.getVersionName(this));
    // The update button is hidden every time this screen opens.
    upBtn.setVisibility(View.GONE);


    findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

  }

  static final int COUNTS = 10;
  static final long DURATION = 2000;
  long[] mHits = new long[COUNTS];
}
