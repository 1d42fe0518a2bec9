/*
 * Drives the settings screen and the pages it opens. It checks the rows and their values, and the
 * choice dialogs whose picks are saved through AppHelper and survive reopening. It also covers the
 * version row's one-time hint, the web pages with their error and retry view, the feedback form
 * sent to AppServer, and the ICP page. Each test reopens the screen through open, which replaces
 * the settings field and lays the list out so the rows exist. Started pages are read from a queue
 * of started intents, and each read takes the next one.
 */
package com.ralvinia.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvinia.commonlib.FeedBackActivity;
import com.ralvinia.commonlib.FeedBackSuccessActivity;
import com.ralvinia.commonlib.ICPActivity;
import com.ralvinia.commonlib.WebPageActivity;
import com.ralvinia.recorder.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppHelper;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open, so open must run before any test uses this field.
     */
    private SettingActivity settings;

    private ListView open() {
        // A fresh activity is built each time, so a reopened list shows what was saved rather than
        // the old rows.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.setting_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String value(View row) {
        return ((TextView) row.findViewById(R.id.setting_row_value)).getText().toString();
    }

    private static String startedUrl() {
        // The intent comes from the application's queue of started intents. Reading it removes it,
        // so two calls check two separate starts. If nothing was started, the intent is null and
        // the next line throws.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("url");
    }

    @Test
    public void rowsShowTitlesValuesAndIcons() {
        ListView list = open();
        assertEquals(7, list.getChildCount());
        String[] values = {"1280x720", "3分钟", "不休眠", "版本 1.0.0"};
        for (int i = 0; i < values.length; i++) {
            assertEquals(values[i], value(list.getChildAt(i)));
        }
        View feedback = list.getChildAt(6);
        assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.remote_menu_item_premium_icon).getVisibility());
        assertEquals(View.GONE, feedback.findViewById(R.id.setting_row_value).getVisibility());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) feedback.getBackground()).getColor());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.remote_menu_item_premium_icon).getVisibility());
        // Passing row 0 as the view to reuse for position 6 still returns the existing feedback
        // row. So the adapter returns its own view for the position rather than rebinding the one
        // it was given.
        assertSame("a recycled row is not handed on", feedback, list.getAdapter().getView(6, list.getChildAt(0), list));
        settings.findViewById(R.id.back_button).performClick();
        assertTrue(settings.isFinishing());
    }

    /**
     * Opens a row's dialog and clicks the option tagged id. The dialog is returned so the caller
     * can check that the pick closed it.
     */
    private Dialog choose(View row, String id) {
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().getDecorView().findViewWithTag(id).performClick();
        return dialog;
    }

    @Test
    public void choicesAreSavedAndShown() {
        ListView list = open();
        list.getChildAt(0).performClick();
        // Before any choice the option tagged "2" is checked, and the option tagged "3" carries
        // the 1920x1080 label that is picked next.
        RadioButton current = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("2");
        assertTrue("the saved choice is checked", current.isChecked());
        assertEquals("1920x1080", ((RadioButton) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("3")).getText().toString());
        assertFalse(choose(list.getChildAt(0), "3").isShowing());
        assertEquals("1920x1080", value(list.getChildAt(0)));
        // Each pick is checked on the row and again in the saved settings. Resolution tag "3"
        // saves w = 1920, length tag "4" saves 10 minutes and sleep tag "3" saves 30 seconds.
        assertEquals(1920, AppHelper.getCurrentResolution().getInt("w"));
        choose(list.getChildAt(1), "4");
        assertEquals("10分钟", value(list.getChildAt(1)));
        assertEquals(10, AppHelper.getJson(AppHelper.pairsToJson(), "setting_length").getInt("minutes"));
        choose(list.getChildAt(2), "3");
        assertEquals("30秒", value(list.getChildAt(2)));
        assertEquals(30, AppHelper.getJson(AppHelper.pairsToJson(), "setting_sleep").getInt("seconds"));
        // A brand-new activity still shows the sleep choice, so the value was read back from
        // storage and not kept in the old list.
        assertEquals("30秒", value(open().getChildAt(2)));
    }

    @Test
    public void versionRowShowsANewerVersionOnce() {
        ListView list = open();
        list.getChildAt(3).performClick();
        // With no online version stored, a click only brings the already-latest toast.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // Stores a newer online version and its download address. The screen is then reopened so
        // its rows read them.
        AppHelper.putKv(Integer.MAX_VALUE, "online_maxversion", "2");
        AppHelper.putKv(Integer.MAX_VALUE, "online_maxurl", "http://127.0.0.1:18765/download");
        list = open();
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.top_hint_red).getVisibility());
        list.getChildAt(3).performClick();
        assertEquals("http://127.0.0.1:18765/download", startedUrl());
        list = open();
        // Once the download page has been opened, the red hint stays hidden on later openings,
        // while a click still opens the same page.
        assertEquals("cancelled: no hint", View.GONE, list.getChildAt(3).findViewById(R.id.top_hint_red).getVisibility());
        list.getChildAt(3).performClick();
        assertEquals("http://127.0.0.1:18765/download", startedUrl());
    }

    @Test
    public void agreementAndPrivacyPagesLoadAfterBlankAndRetryOnError() throws Exception {
        ListView list = open();
        list.getChildAt(4).performClick();
        assertTrue(startedUrl().startsWith("http://127.0.0.1:18765/agreement?developerid=0&appname="));
        list.getChildAt(5).performClick();
        Intent privacy = new Intent(app, WebPageActivity.class).putExtra("url", startedUrl());
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, privacy).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        // The page first loads about:blank and only later the real address, so the looper runs
        // until the loaded URL changes.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        Phone.waitFor(() -> !"about:blank".equals(shadowOf(web).getLastLoadedUrl()));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.contains("/privacy?"));
        // An error is reported by calling the client directly. The page must then hide the web
        // view and show its error layout.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net", url);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_error).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        page.findViewById(R.id.tv_retry).performClick();
        // Retry starts over from about:blank. The web view only comes back once the client reports
        // that the page started and finished.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_error).getVisibility());
    }

    private FeedBackActivity submit(String text) {
        FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_content)).setText(text);
        form.findViewById(R.id.btn_submit).performClick();
        // The button stays disabled while the form is sending, so callers learn the request has
        // ended by waiting for it to be enabled again.
        assertFalse(form.findViewById(R.id.btn_submit).isEnabled());
        return form;
    }

    @Test
    public void feedbackIsSentThenTheSuccessPageClosesItself() throws Exception {
        open().getChildAt(6).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The server is started before submitting so the request has somewhere to go. Its feedback
        // field records what arrived.
        AppServer server = AppServer.start();
        FeedBackActivity form = submit("画面太暗");
        Phone.waitFor(() -> form.findViewById(R.id.btn_submit).isEnabled());
        assertEquals(FeedBackSuccessActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.feedback.contains("画面太暗"));
        // On success the form is cleared as well as the success page being started.
        assertEquals("", ((EditText) form.findViewById(R.id.et_content)).getText().toString());
        Activity success = Robolectric.buildActivity(FeedBackSuccessActivity.class).setup().get();
        // Waits three seconds of real time, then runs the looper until the success page has
        // finished itself.
        Thread.sleep(3000);
        Phone.waitFor(success::isFinishing);
        assertTrue(success.isFinishing());
    }

    @Test
    public void failedFeedbackKeepsTheFormAndSaysSo() throws Exception {
        AppServer server = AppServer.start();
        // Even with the server up, empty text fails and shows the failure toast.
        FeedBackActivity empty = submit("");
        Phone.waitFor(() -> empty.findViewById(R.id.btn_submit).isEnabled());
        assertEquals("提交失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // The flag is reset in finally so it is cleared even when an assertion fails.
        server.failing = true;
        try {
            FeedBackActivity form = submit("声音小");
            Phone.waitFor(() -> form.findViewById(R.id.btn_submit).isEnabled());
            // On failure the typed text stays in the form and no success page is started.
            assertEquals("声音小", ((EditText) form.findViewById(R.id.et_content)).getText().toString());
            assertTrue(shadowOf(form).getNextStartedActivity() == null);
        } finally {
            server.failing = false;
        }
    }

    @Test
    public void icpAreaOpensTheIcpPage() {
        open();
        settings.findViewById(R.id.icp_layout).performClick();
        // The ICP page is built from the very intent the settings screen started, so it gets
        // whatever extras that intent carries.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ICPActivity icp = Robolectric.buildActivity(ICPActivity.class, intent).setup().get();
        assertEquals("ICP备案号：京ICP备00000000号-1A", ((TextView) icp.findViewById(R.id.tv_icp)).getText().toString());
    }
}
