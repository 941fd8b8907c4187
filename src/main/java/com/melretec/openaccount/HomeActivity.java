/*
 * Runs the home screen of an account-opening app. onCreate wires up the views, the banner, a
 * tap-to-call notice and mHandler. Each onStart then posts two form requests to the same JSON
 * servlet. Their callbacks touch no views: they parse the reply and pass it to mHandler as a
 * Message, and its what code picks the work: 0 toasts the server's error text, 1 fills the banner,
 * 2 fills the materials, opening-time and tips sections. The click handlers read what those
 * replies leave behind, such as mHomeAdBean for banner taps and tips1_url/tips2_url for the tip
 * images. Opening an account first asks ManagerUtil for an address and a flag, then starts one of
 * two activities.
 */
package com.melretec.openaccount;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.beldavia.app.cfmmckh.activity.BeldaviaMainActivity;
import com.beldavia.app.cfmmckh.common.HttpCallback;
import com.beldavia.app.cfmmckh.common.ManagerUtil;
import com.beldavia.app.sjkh.SjkhMainActivity;
import com.melretec.openaccount.bean.HomeAd;
import com.melretec.openaccount.bean.HomeAdBean;
import com.melretec.openaccount.bean.HomeInfo;
import com.melretec.openaccount.bean.HomeInfoBean;
import com.melretec.openaccount.bean.MaterialBean;
import com.melretec.openaccount.util.AndroidUtil;
import com.melretec.openaccount.util.GlideImageLoader;
import com.melretec.openaccount.util.HttpUtil;
import com.melretec.openaccount.util.OpenUtil;
import com.melretec.openaccount.util.PerUtil;
import com.melretec.openaccount.util.StatusBarUtils;
import com.tencent.bugly.Bugly;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class HomeActivity extends Activity {

    private TextView text_open;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text_time;
    private TextView text_desc1;
    private TextView text_desc2;

    private TextView text_spread;
    private TextView text_about_us;

    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img_tips1;
    private ImageView img_tips2;
    private Banner mBanner;
    private Handler mHandler;
    /**
     * Set only by message 1 and read by the banner click listener, which uses the banner position
     * as an index into it.
     */
    private ArrayList<HomeAdBean> mHomeAdBean;
    private TextView text_app;
    private TextView text_fz_app;

    /**
     * Copied from the first two tips in message 2 and only when there are at least two. They stay
     * null until then, and clickTips1/clickTips2 pass them on as they are.
     */
    private String tips1_url;
    private String tips2_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        mBanner = findViewById(R.id.banner);
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);
        text_time = findViewById(R.id.text_time);
        text_spread = findViewById(R.id.text_spread);
        text_desc1 = findViewById(R.id.text_desc1);
        text_desc2 = findViewById(R.id.text_desc2);
        text_app = findViewById(R.id.text_app);
        text_fz_app = findViewById(R.id.text_fz_app);
        text_about_us = findViewById(R.id.text_about_us);

        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img_tips1 = findViewById(R.id.img_tips1);
        img_tips2 = findViewById(R.id.img_tips2);


        // Sets the banner height to about 8/15 of the screen width, so a 1080-pixel-wide screen
        // gives a banner about 576 pixels high; the cast drops any fraction.
        mBanner.getLayoutParams().height = (int) (AndroidUtil.getScreenWidth(this) * 0.533333333f);
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position lines up with mHomeAdBean because message 1 builds the banner's
                // image list from that list in the same order.
                OpenUtil.openWebView(HomeActivity.this, mHomeAdBean.get(position).getAd_url());
            }
        });

        StatusBarUtils.setStatusBarColor(this, R.color.colorPrimary);
        text_open = findViewById(R.id.btn_launch);
        // Only the last 12 characters of this text, the phone number "021-55501234", become
        // clickable through the span set below.
        String content = "温馨提示：1.拍照时，照片需涵盖四个边角（不要切边）2.请携带身份证、银行卡原件 ；3.请客户随时留意回访电话 4.如有疑问，请致电示例期货：021-55501234";
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(content);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Dialing needs CALL_PHONE, so callPhone runs only from PerUtil's success
                // callback; 110 is the request code passed along.
                PerUtil.checkPermission(HomeActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 110, new PerUtil.permissionInterface() {
                    @Override
                    public void success() {
                        // The dialed number is the number shown in the text, without the dash.
                        callPhone("02155501234");
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the number in desc_blue and without the default link underline.
                ds.setColor(getResources().getColor(R.color.desc_blue));
                ds.setUnderlineText(false);
            }
        };
        // The span covers content.length() - 12 up to the end; if the text is edited, the count
        // must still match the number's length.
        spannable.setSpan(clickableSpan, content.length() - 12, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what passes taps on to the ClickableSpan; without it the number
        // would be styled but would not respond.
        text_desc2.setMovementMethod(LinkMovementMethod.getInstance());
        text_desc2.setText(spannable);

        //统计
        StatService.setAuthorizedState(this, false);
        StatService.start(this);

        // The handler is created on the main thread inside onCreate, so handleMessage runs there
        // and may update views that the network callbacks must not touch.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // an answer that arrives after the screen is gone is dropped
                if (isDestroyed()) {
                    return;
                }
                // Codes: 0 carries an error string, 1 a list of ad beans, 2 a list of home-info
                // beans; any other code is ignored.
                switch (msg.what) {
                    case 0: {
                        String obj = msg.obj.toString();
                        Toast.makeText(getApplicationContext(), obj, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 1: {
                        // Stored before the size check, so banner taps always index the latest
                        // reply.
                        mHomeAdBean = (ArrayList<HomeAdBean>) msg.obj;
                        if (mHomeAdBean != null && mHomeAdBean.size() > 0) {
                            //轮播图
                            ArrayList<String> list = new ArrayList<String>();
                            for (int i = 0; i < mHomeAdBean.size(); i++) {
                                list.add(mHomeAdBean.get(i).getPicture());
                            }
                            // Each slide stays for 3000 ms before the banner moves on.
                            mBanner.setImages(list);
                            mBanner.setDelayTime(3000);
                            mBanner.start();
                        }
                        break;
                    }
                    case 2: {
                        // Only the first info record is used.
                        List<HomeInfoBean> body = (List<HomeInfoBean>) msg.obj;
                        HomeInfoBean homeInfoBean = body.get(0);
                        // The material, time and tips fields hold JSON array text, which is parsed
                        // again into MaterialBean lists.
                        List<MaterialBean> material = JSON.parseArray(homeInfoBean.getMaterial(), MaterialBean.class);
                        List<MaterialBean> time = JSON.parseArray(homeInfoBean.getTime(), MaterialBean.class);
                        MaterialBean time_normal = time.get(0);
                        List<MaterialBean> tips = JSON.parseArray(homeInfoBean.getTips(), MaterialBean.class);
                        // Exactly the first three materials are shown, and only when at least
                        // three came back; with fewer, images and labels stay as they were.
                        if (material != null && material.size() >= 3) {
                            //需要准备的材料
                            Glide.with(HomeActivity.this)
                                    .load(material.get(0).getPic_url())
                                    .error(R.drawable.tou)
                                    .into(img1);
                            Glide.with(HomeActivity.this)
                                    .load(material.get(1).getPic_url())
                                    .error(R.drawable.tou)
                                    .into(img2);
                            Glide.with(HomeActivity.this)
                                    .load(material.get(2).getPic_url())
                                    .error(R.drawable.tou)
                                    .into(img3);
                            text1.setText(material.get(0).getName());
                            text2.setText(material.get(1).getName());
                            text3.setText(material.get(2).getName());
                        }
                        //开户时间
                        text_time.setText(time_normal.getName() + time_normal.getDescription());
                        //小窍门
                        if (tips != null && tips.size() >= 2) {
                            // Load failures show the tou drawable in place of the tip image.
                            Glide.with(HomeActivity.this)
                                    .load(tips.get(0).getPic_url())
                                    .error(R.drawable.tou)
                                    .into(img_tips1);
                            Glide.with(HomeActivity.this)
                                    .load(tips.get(1).getPic_url())
                                    .error(R.drawable.tou)
                                    .into(img_tips2);
                            tips1_url = tips.get(0).getUrl();
                            tips2_url = tips.get(1).getUrl();
                        }
                        break;
                    }
                    default:
                }
            }
        };

        // Starts Bugly with the application context; the false argument turns its debug mode off.
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both requests run on every onStart, so returning to this screen refreshes the banner and
        // the info. The replies may arrive in either order, and each one is handled on its own by
        // its message code.
        getInfo();
        // funcNo names the server function, and ad_group_id picks the ad set; the device and
        // version fields come from AndroidUtil.
        FormBody body = new FormBody.Builder()
                .add("funcNo", "1109302")
                .add("ad_group_id", "10")
                .add("deviceName", AndroidUtil.getSystemModel())
                .add("deviceId", "kaihuapp")
                .add("platform", "1")
                .add("osVersion", AndroidUtil.getSystemVersion())
                .add("appVersion", AndroidUtil.getVersionName(this))
                .build();
        Request request = new Request.Builder()
                .url("http://app.broker.example:18080/servlet/json")
                .post(body)
                .build();
        HttpUtil.enqueue(request, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Parses the reply here and hands the result to mHandler rather than updating
                // views.
                Message message = new Message();
                HomeAd homeAd = JSON.parseObject(response.body().string(), HomeAd.class);
                // "0" means success. Any other error_no, null included, sends error_info as
                // message 0 so it is shown as a toast.
                if ("0".equals(homeAd.getError_no())) {
                    message.obj = homeAd.getResults();
                    message.what = 1;
                    mHandler.sendMessage(message);
                } else {
                    message.obj = homeAd.getError_info();
                    message.what = 0;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Nothing is released here; replies that arrive later are dropped by the isDestroyed check
        // in mHandler.
        super.onDestroy();
    }

    /**
     * Fetches the materials, time and tips data; a success becomes message 2 and a failure becomes
     * message 0.
     */
    private void getInfo() {
        FormBody body = new FormBody.Builder()
                .add("funcNo", "1109960")
                .build();
        Request request = new Request.Builder()
                .url("http://app.broker.example:18080/servlet/json")
                .post(body)
                .build();
        HttpUtil.enqueue(request, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                HomeInfo homeInfo = JSON.parseObject(response.body().string(), HomeInfo.class);
                // Same success test as the ad request: "0".equals also treats a null error_no as a
                // failure.
                if ("0".equals(homeInfo.getError_no())) {
                    message.obj = homeInfo.getResults();
                    message.what = 2;
                    mHandler.sendMessage(message);
                } else {
                    message.obj = homeInfo.getError_info();
                    message.what = 0;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Swaps the short description for the full one that holds the tap-to-call number, and hides
     * the expand control.
     */
    public void clickSpreadDesc(View view) {
        text_desc1.setVisibility(View.GONE);
        text_spread.setVisibility(View.GONE);
        text_desc2.setVisibility(View.VISIBLE);
    }

    public void clickOpenAccount(View view) {
        // The address lookup is keyed by broker id "0177"; the same id is passed to the started
        // activity.
        ManagerUtil.getBeldaviaUrl("https://app5bus.beldavia.com", "0177", new HttpCallback() {
            @Override
            public void fail(String msg) {
                Log.e("tag", "========" + msg);
                showLongToast("获取访问地址失败");
            }

            @Override
            public void success(Map<String, Object> info) {
                // Without info there is neither a flag nor a url to act on, so this stops after
                // the toast.
                if (info == null) {
                    showLongToast("获取访问地址为空");
                    return;
                }
                Log.d("tag", "info=" + info.toString());
                String flag = (String) info.get("flag");
                String beldaviaUrl = (String) info.get("url");
                Intent intent;
                // The flag picks the activity: "4" starts SjkhMainActivity, "5" starts
                // BeldaviaMainActivity, and any other value, including null, shows a toast and
                // starts nothing.
                if ("4".equals(flag)) {
                    intent = new Intent(HomeActivity.this, SjkhMainActivity.class);
                } else if ("5".equals(flag)) {
                    intent = new Intent(HomeActivity.this, BeldaviaMainActivity.class);
                } else {
                    showLongToast("响应值无效");
                    return;
                }
                // The started activity gets the broker id, the url returned by the lookup and a
                // fixed channel tag as extras.
                intent.putExtra("brokerId", "0177");
                intent.putExtra("beldaviaUrl", beldaviaUrl);
                intent.putExtra("channel", "@8005$wangjin");
                startActivity(intent);
            }
        });
    }

    /** Shows text on the main thread; the address lookup calls back on its own worker thread. */
    private void showLongToast(final String text) {
        // Toasts must be shown on the UI thread, which runOnUiThread provides.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HomeActivity.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Opens the first tip's page; the url is null until message 2 has delivered at least two tips.
     */
    public void clickTips1(View view) {
        OpenUtil.openWebView(HomeActivity.this, tips1_url);
    }

    public void clickTips2(View view) {
        OpenUtil.openWebView(HomeActivity.this, tips2_url);
    }

    /**
     * Opens the store page for this package, or the web page if no store app can handle the
     * request.
     */
    public void clickApp(View view) {
        openAppMarket("com.shengwanqihuo.pbmobile", "http://www.broker.example/main/propaganda/index.html?from=singlemessage&isappinstalled=0");
    }

    /**
     * Same as clickApp, with a different package and web fallback.
     */
    public void clickFzApp(View view) {
        openAppMarket("com.shengwanqihuofz.pbmobile", "https://m.broker.example/h5/custmerService/download/appfz");
    }

    public void clickAboutUs(View view) {
        startActivity(new Intent(HomeActivity.this, AboutUsActivity.class));
    }

    /**
     * ACTION_CALL dials at once with no dialer step, which is why it needs the CALL_PHONE
     * permission that the span's click handler asks for first.
     */
    public void callPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 启动到app下载页
     */
    private void openAppMarket(String packageName, String webUrl) {
        try {
            String str = "market://details?id=" + packageName;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(str));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "打开应用商店失败", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(webUrl));
            startActivity(intent);
        }
    }
}
