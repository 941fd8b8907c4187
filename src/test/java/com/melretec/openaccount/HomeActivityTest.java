/*
 * Exercises the home screen under Robolectric against stubbed answers, following each load or
 * click to the views, intent, permission request or toast it produces. Answers arrive on
 * HttpUtil's OkHttp threads, so tests poll with waitFor before asserting. The banner's timing is
 * driven by idling the main looper.
 */
package com.melretec.openaccount;

import static com.melretec.openaccount.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melretec.openaccount.util.HttpUtil;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Runs the activity through creation and resume, which sends its requests.
     */
    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static boolean loaded(ImageView view) {
        return view.getDrawable() != null;
    }

    @Test
    public void bannerShowsTheAdsTurnsAndOpensATappedAd() throws Exception {
        HomeActivity home = home();
        Banner banner = home.findViewById(R.id.banner);
        // The stub answer holds two ads, and their pictures load asynchronously, so both waits
        // poll.
        waitFor("the ads", () -> banner.getChildCount() == 2);
        waitFor("the ads' pictures", () -> loaded((ImageView) banner.getChildAt(0)) && loaded((ImageView) banner.getChildAt(1)));
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
        // Three seconds of main-looper time are enough for the banner to turn to the second ad.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, banner.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, banner.getChildAt(0).getVisibility());

        // Tapping an ad opens FileOpenActivity with the ad's link as the "url" extra.
        banner.getChildAt(1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FileOpenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://app.broker.example:18080/docs/guide.pdf", intent.getStringExtra("url"));
    }

    @Test
    public void anErrorAnswerShowsItsErrorInfo() throws Exception {
        // An empty stub for ads-10.json leads to an error answer, whose error_info the screen
        // shows as a toast.
        Host.setStubData("ads-10.json", "");
        try {
            home();
            waitFor("the toast", () -> "广告组不存在：10".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Host.setStubData("ads-10.json", null);
        }
    }

    @Test
    public void infoShowsMaterialsTimeAndTips() throws Exception {
        HomeActivity home = home();
        TextView text3 = home.findViewById(R.id.text3);
        // Waits for the info answer, then checks material names, the opening-time text and two
        // pictures.
        waitFor("the home info", () -> text3.getText().length() > 0);
        assertEquals("身份证", ((TextView) home.findViewById(R.id.text1)).getText().toString());
        assertEquals("手机", text3.getText().toString());
        assertEquals("开户时间：交易日 8:30-16:00", ((TextView) home.findViewById(R.id.text_time)).getText().toString());
        ImageView tips2 = home.findViewById(R.id.img_tips2);
        waitFor("the pictures", () -> loaded(home.findViewById(R.id.img1)) && loaded(tips2));

        // A tip picture opens WebViewActivity with the tip's link as "url" and its name as
        // "title".
        home.findViewById(R.id.img_tips1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://app.broker.example:18080/h5/index.html?tip=1", intent.getStringExtra("url"));
        assertEquals("拍照小窍门", intent.getStringExtra("title"));
    }

    @Test
    public void answersArrivingAfterTheScreenIsGoneAreDropped() throws Exception {
        // The screen is destroyed straight after start, while its requests are still in flight.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().start().stop().destroy().get();
        // Reads HttpUtil's private shared client by reflection, so the test can wait until its
        // dispatcher has no running calls, that is, until every answer has arrived.
        Field client = HttpUtil.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        waitFor("the answers", () -> dispatcher.runningCallsCount() == 0);
        // Runs any results posted to the main thread; the text must still be empty because answers
        // after destroy are dropped.
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((TextView) home.findViewById(R.id.text3)).getText().length());
    }

    @Test
    public void warmTipsPhoneNumberAsksForThePermissionThenDials() {
        HomeActivity home = home();
        // Expanding the warm tips hides the short text and shows the long one, whose phone number
        // is a ClickableSpan.
        home.findViewById(R.id.text_spread).performClick();
        TextView desc2 = home.findViewById(R.id.text_desc2);
        assertEquals(View.VISIBLE, desc2.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.text_desc1).getVisibility());
        Spanned text = (Spanned) desc2.getText();
        ClickableSpan phone = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("021-55501234", text.subSequence(text.getSpanStart(phone), text.getSpanEnd(phone)).toString());

        // Without the permission the tap only requests it, which Robolectric records as a started
        // REQUEST_PERMISSIONS intent.
        phone.onClick(desc2);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());

        // Once the permission is granted, the same tap dials the number with its dash removed.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        phone.onClick(desc2);
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02155501234", call.getDataString());
    }

    @Test
    public void downloadFallsBackToTheWebWithoutAnAppMarket() {
        HomeActivity home = home();
        // With checkActivities on, starting an intent that no activity matches fails, so the
        // app-market intent fails while only a browser for https is registered.
        shadowOf(home.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(browser, filter);

        // The market failure shows a toast, then the page opens in the browser instead.
        home.findViewById(R.id.text_fz_app).performClick();
        assertEquals("打开应用商店失败", ShadowToast.getTextOfLatestToast());
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals("https://m.broker.example/h5/custmerService/download/appfz", web.getDataString());

        home.findViewById(R.id.text_about_us).performClick();
        assertNotNull(shadowOf(home).getNextStartedActivity());
    }
}
