/*
 * Shows an about screen with the app version and links to a version page, the user agreement and
 * the privacy terms. It also has a button that dials a fixed service number. Dialling needs
 * CALL_PHONE permission, which PerUtil checks under request code 110. The call can start either
 * from PerUtil's success callback or from onRequestPermissionsResult, so both paths pass the same
 * number.
 */
package com.melretec.openaccount;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.melretec.openaccount.util.AndroidUtil;
import com.melretec.openaccount.util.OpenUtil;
import com.melretec.openaccount.util.PerUtil;
import com.melretec.openaccount.util.StatusBarUtils;

public class AboutUsActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_activity);
        StatusBarUtils.setStatusBarColor(this, R.color.colorPrimary);
        findId();
    }

    private void findId() {
        findViewById(R.id.ver).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.call).setOnClickListener(this);
        findViewById(R.id.text_app_agree).setOnClickListener(this);
        findViewById(R.id.text_privacy_agree).setOnClickListener(this);
        ((TextView) findViewById(R.id.v)).setText("示例出品方版权所有V" + AndroidUtil.getVersionName(this));
        ((TextView) findViewById(R.id.bar_title)).setText("关于我们");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ver) {
            startActivity(new Intent(this, VerActivity.class));
        } else if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.call) {
            // Request code 110 must match the code checked in onRequestPermissionsResult, or a
            // granted request will not dial.
            PerUtil.checkPermission(this, new String[]{Manifest.permission.CALL_PHONE}, 110, new PerUtil.permissionInterface() {
                @Override
                public void success() {
                    callPhone("400-000-0000");
                }
            });
        } else if (v.getId() == R.id.text_app_agree) {
            // The "0" argument goes to openNativeH5 unchanged, and both agreement links pass the
            // same value.
            OpenUtil.openNativeH5(this, "https://www.futures-app.example/upload/useragreement.html", "0");
        } else if (v.getId() == R.id.text_privacy_agree) {
            OpenUtil.openNativeH5(this, "https://www.futures-app.example/upload/clause.html", "0");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 110) {
            if (PerUtil.verifyPermissions(grantResults)) {
                callPhone("400-000-0000");
            } else {
                // If the permission is refused, only a toast is shown and no call is placed.
                AndroidUtil.sendToast(AboutUsActivity.this, "打电话权限未开，请去设置页面打开!");
            }
        }
    }

    /**
     * ACTION_CALL dials at once without the dialer's confirmation step, which is why CALL_PHONE
     * must be granted before this runs.
     */
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }
}
