/*
 * Shows a full-screen splash whose root view fades from transparent to opaque over 2000 ms. When
 * the fade ends, it either opens HomeActivity or shows the agreement panel, depending on the
 * isAgree value saved through SPUtil. Accepting stores 1, so later launches skip the panel;
 * declining only finishes. The fadeCanceled flag links the lifecycle: onStop cancels the fade, the
 * cancel callback sets the flag so that the onAnimationEnd call that follows a cancel does not
 * navigate, and onRestart clears it and plays the fade again.
 */
package com.melretec.openaccount;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melretec.openaccount.util.OpenUtil;
import com.melretec.openaccount.util.SPUtil;

public class SplashActivity extends Activity {

    private static final int ANIMATOR_DURATION = 2000;
    private static final float ANIMATOR_VALUE_START = 0f;
    private static final float ANIMATOR_VALUE_END = 1f;
    private static final String ANIMATOR_STYLE = "alpha";

    private ObjectAnimator alphaAnimIn;
    private RelativeLayout agreeView;
    // set when onStop cancels the fade, which then starts again in onRestart
    private boolean fadeCanceled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉信息栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_spalash);
        LinearLayout rootView = findViewById(R.id.splash_view);
        agreeView = findViewById(R.id.agree_view);
        // Animates the view's alpha property from 0 to 1.
        alphaAnimIn = ObjectAnimator.ofFloat(rootView, ANIMATOR_STYLE, ANIMATOR_VALUE_START, ANIMATOR_VALUE_END);
        alphaAnimIn.setDuration(ANIMATOR_DURATION);
        alphaAnimIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                fadeCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 根据SP 中isAgree 判断隐私协议视图是否显示
                if (!fadeCanceled) {
                    setJumpToMain();
                }
            }
        });
        alphaAnimIn.start();
    }

    public void onClickOk(View view) {
        // Any non-zero value counts as agreed in setJumpToMain; 1 is what gets written.
        SPUtil.putInt(this, "isAgree", 1);
        // 下次进来后不需要弹同意界面
        agreeView.setVisibility(View.GONE);
        // 跳转
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    public void onClickNo(View view) {
        finish();
    }

    public void onClickAppAgree(View view) {
        OpenUtil.openNativeH5(SplashActivity.this, "https://www.broker.example/upload/useragreement.html", "0");
    }

    public void onClickPrivate(View view) {
        OpenUtil.openNativeH5(SplashActivity.this, "https://www.broker.example/upload/clause.html", "0");
    }

    private void setJumpToMain() {
        // A missing key reads as 0, so a first launch always shows the agreement panel.
        int cacheIsAgree = SPUtil.getInt(this, "isAgree", 0);
        if (cacheIsAgree == 0) {
            agreeView.setVisibility(View.VISIBLE);
        } else {
            agreeView.setVisibility(View.GONE);
            // 跳转
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (fadeCanceled) {
            fadeCanceled = false;
            // start() replays the fade from alpha 0, and its end then runs setJumpToMain again.
            alphaAnimIn.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check matters because onDestroy sets the animator to null.
        if (alphaAnimIn != null) {
            alphaAnimIn.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alphaAnimIn != null) {
            alphaAnimIn.cancel();
            // Listeners are removed after cancel, so the cancel callbacks still run but no later
            // event can reach a destroyed activity.
            alphaAnimIn.removeAllListeners();
            alphaAnimIn = null;
        }
    }
}
