/*
 * Robolectric tests of Cancel2Activity, an identity check by captcha and SMS code that ends in an
 * account cancellation. Each test first calls start, which signs a mobile in, opens the screen and
 * starts AccountServer on the port of the activity's code-check URL, with the server's SMS output
 * captured in a buffer. A test then presses the send button, answers the captcha dialog by calling
 * its JavaScript bridge, reads the code from the buffer, submits it and watches toasts and
 * dialogs. The server answers on its own threads, so waits poll while running the main looper.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.CancelZhuXiaoDialog;
import com.solvito.newer.tiku.login.AliyunCaptchaDialog;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import accountserver.AccountServer;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class Cancel2ActivityTest {

    private static final String MOBILE = "13800000000";

    /**
     * Receives every line the server prints as an SMS; sendCode reads the newest code from the end
     * of this buffer.
     */
    private final ByteArrayOutputStream sms = new ByteArrayOutputStream();
    private AccountServer server;
    private ActivityController<Cancel2Activity> controller;
    private Cancel2Activity activity;
    /**
     * The send-code button, which also shows the countdown and stays disabled while a send is
     * under way.
     */
    private TextView countdown;

    /** Signs in as mobile, opens the screen and starts the account server on its port. */
    private void start(String mobile, long codeValidMillis) throws Exception {
        // Committed before the activity is built, because the screen's setup shows this mobile and
        // the requests are sent for it.
        RuntimeEnvironment.getApplication().getSharedPreferences(ExamApplication.PREFS_ACCOUNT, 0).edit()
                .putString(ExamApplication.KEY_USER_NAME, mobile).commit();
        controller = Robolectric.buildActivity(Cancel2Activity.class).setup();
        activity = controller.get();
        countdown = activity.findViewById(R.id.countdown);
        // The port comes from the activity's own URL string, so requests reach the server without
        // changing the app. The server starts after setup because no request goes out before a
        // click.
        int port = URI.create(activity.getString(R.string.url_vercode_check)).getPort();
        server = new AccountServer(port, codeValidMillis, new PrintStream(sms, true, "UTF-8"));
    }

    @After
    public void tearDown() {
        // Null when a test has already torn the activity down itself.
        if (controller != null) {
            controller.destroy();
        }
        // Null when a test has stopped and replaced the server.
        if (server != null) {
            server.stop();
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of 20 ms, about ten seconds. Each round runs pending main-looper
        // work, which is where replies from network threads land, and the final assertion fails
        // the test on timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so that a later wait for the same text can't match this toast.
        ShadowToast.reset();
    }

    private AliyunCaptchaDialog openCaptcha() {
        // The click disables the button at once and shows the captcha dialog, which is then the
        // latest dialog.
        countdown.performClick();
        assertFalse(countdown.isEnabled());
        AliyunCaptchaDialog dialog = (AliyunCaptchaDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Calls the bridge that the dialog registered for the captcha page, as the page would. */
    private static void page(AliyunCaptchaDialog dialog, String method, Object... args) throws Exception {
        WebView web = dialog.findViewById(R.id.captcha_webview);
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidCaptcha");
        // Every public method with that name is invoked with the given arguments. setAccessible
        // lets the call through even when the bridge's class itself is not public, and the idle
        // then runs whatever the bridge posted to the main thread.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Passes the captcha and returns the code that the server sent by SMS. */
    private String sendCode() throws Exception {
        // The captcha parameter only has to be non-empty, because the server refuses a send
        // without one.
        page(openCaptcha(), "onVerifySuccess", "captcha-param");
        waitForToast("验证码发送成功，请注意查收");
        // Without MULTILINE, $ matches only at the end of the buffer, just before the trailing
        // line break. So the six digits come from the last SMS line printed, for example "SMS to
        // 13800000000: 验证码 042917" gives 042917.
        Matcher m = Pattern.compile("(\\d{6})\\s*$").matcher(sms.toString(StandardCharsets.UTF_8));
        assertTrue(m.find());
        return m.group(1);
    }

    private void submit(String code) {
        ((TextView) activity.findViewById(R.id.verify_code)).setText(code);
        activity.findViewById(R.id.submit_btn).performClick();
    }

    @Test
    public void showsSignedInMobile() throws Exception {
        start(MOBILE, AccountServer.CODE_VALID_MILLIS);
        assertEquals("身份验证", activity.getTitleView().getText().toString());
        assertEquals("您的手机号：" + MOBILE, ((TextView) activity.findViewById(R.id.phone)).getText().toString());
        assertEquals(MOBILE + "发送动态验证码，以验证身份", ((TextView) activity.findViewById(R.id.info)).getText().toString());
    }

    @Test
    public void cancelsAccountAfterCaptchaAndCode() throws Exception {
        start(MOBILE, AccountServer.CODE_VALID_MILLIS);
        String code = sendCode();
        // After a successful send the button stays disabled, and its text counts down, ending in
        // "s重新获取".
        assertFalse(countdown.isEnabled());
        assertTrue(countdown.getText().toString().endsWith("s重新获取"));

        submit(code);
        // The progress dialog appears at once, before any reply arrives.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof MyDialog && progress.isShowing());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CancelZhuXiaoDialog);
        // The server records a cancellation only for the mobile of a session whose SID cookie it
        // set on a passed check. So this assertion also shows that the activity sent that cookie
        // back on the later request.
        assertTrue(server.cancellations.contains(MOBILE));

        // The dialog's back button ends the screen with RESULT_OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.zhuxiao_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lateCancellationReplyAfterLeavingShowsNoDialog() throws Exception {
        start(MOBILE, AccountServer.CODE_VALID_MILLIS);
        // Uses the cancellation URL's port, so the slow server can take the account server's place
        // there.
        int port = URI.create(activity.getString(R.string.url_SubmitUnsubscribeApply)).getPort();
        // Stopped to free the port, and nulled so tearDown does not stop it again.
        server.stop();
        server = null;
        CountDownLatch arrived = new CountDownLatch(1);
        CountDownLatch reply = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Answers every path with success, so the code check passes for any code. Only the
        // cancellation request is held: it signals arrival, then waits until reply is counted
        // down.
        slow.createContext("/", ex -> {
            String json = "{\"MsgCode\":1,\"S\":1}";
            if (ex.getRequestURI().getPath().endsWith("/SubmitUnsubscribeApply")) {
                arrived.countDown();
                try {
                    reply.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        slow.start();
        try {
            submit("123456");
            // The request is now held, so the activity can be destroyed while its answer is still
            // outstanding.
            waitFor(() -> arrived.getCount() == 0);
            controller.pause().stop().destroy();
            // Nulled so tearDown does not destroy the activity a second time.
            controller = null;
            reply.countDown();
            Handler submitHandler = ReflectionHelpers.getField(activity, "mSubmitHandler");
            // Polled without idling the looper, so the message posted for the reply stays queued
            // where hasMessages can see it.
            for (int i = 0; i < 500 && !submitHandler.hasMessages(1); i++) {
                Thread.sleep(20);
            }
            assertTrue(submitHandler.hasMessages(1));
            // Only now is the late reply handled, against the already destroyed activity.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ShadowDialog.getLatestDialog() instanceof CancelZhuXiaoDialog);
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void submitRulesAndServerRefusals() throws Exception {
        start(MOBILE, AccountServer.CODE_VALID_MILLIS);
        // Empty and short codes are refused with their own messages. "123456", sent before any
        // code was issued, reaches the server, which holds no code for this mobile.
        submit("");
        waitForToast("请输入验证码");
        submit("123");
        waitForToast("验证码不能小于6位");
        submit("123456");
        waitForToast("无有效验证码");

        String code = sendCode();
        // This code is sure to differ from the one sent. The server keeps the stored code after a
        // wrong attempt, since only a passed check removes it.
        submit(code.equals("000000") ? "111111" : "000000");
        waitForToast("验证码有误");

        // With the server stopped, submitting the right code cannot connect, and the activity
        // reports a submit error.
        server.stop();
        submit(code);
        waitForToast("提交数据异常！");
    }

    @Test
    public void expiredCodeIsRefused() throws Exception {
        // A validity of 0 makes the expiry equal to the send time. The server refuses when now >=
        // expiry, so any check of this code, however quick, finds it expired.
        start(MOBILE, 0);
        submit(sendCode());
        waitForToast("验证码过期");
    }

    @Test
    public void refusedSendShowsServerMessageAndReenables() throws Exception {
        // An empty signed-in mobile makes the server refuse the send with MsgCode 0. The activity
        // shows the server's message and enables the button again.
        start("", AccountServer.CODE_VALID_MILLIS);
        page(openCaptcha(), "onVerifySuccess", "captcha-param");
        waitForToast("手机号或安全验证参数为空");
        assertTrue(countdown.isEnabled());
    }

    @Test
    public void captchaGivesExactlyOneOutcome() throws Exception {
        start(MOBILE, AccountServer.CODE_VALID_MILLIS);
        AliyunCaptchaDialog dialog = openCaptcha();
        // A back press dismisses the dialog with no outcome and enables the button again.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(countdown.isEnabled());

        dialog = openCaptcha();
        // An error from the page gives the failure toast and enables the button again.
        page(dialog, "onError", "E1", "boom");
        waitForToast("安全验证加载失败，请检查网络后重试");
        assertTrue(countdown.isEnabled());

        dialog = openCaptcha();
        // A page that never reports within 15 s is closed with the same failure toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertFalse(dialog.isShowing());
        waitForToast("安全验证加载失败，请检查网络后重试");

        dialog = openCaptcha();
        // onReady stops that timeout, so the dialog is still showing 15 s later.
        page(dialog, "onReady");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(dialog.isShowing());
        page(dialog, "onClose");
        assertFalse(dialog.isShowing());
        assertTrue(countdown.isEnabled());

        dialog = openCaptcha();
        // After a success, a close from the page does not enable the button again, because the
        // send has already started. Each captcha gives exactly one outcome.
        page(dialog, "onVerifySuccess", "captcha-param");
        page(dialog, "onClose");
        assertFalse(countdown.isEnabled());
    }

    @Test
    public void captchaBlocksNavigationOutsideItsPagesAndHosts() throws Exception {
        start(MOBILE, AccountServer.CODE_VALID_MILLIS);
        WebView web = openCaptcha().findViewById(R.id.captcha_webview);
        // The dialog loads its page from the app's assets, with JavaScript turned on.
        assertEquals("file:///android_asset/captcha/aliyun_captcha.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Allowed: that exact asset page, the alicdn script and aliyun.com. Refused: a host that
        // only ends in the same letters, such as fakealicdn.com, any other asset page, and other
        // hosts.
        assertFalse(client.shouldOverrideUrlLoading(web, "file:///android_asset/captcha/aliyun_captcha.html"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://o.alicdn.com/captcha-frontend/aliyunCaptcha/AliyunCaptcha.js"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://aliyun.com/"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://fakealicdn.com/"));
        assertTrue(client.shouldOverrideUrlLoading(web, "file:///android_asset/other.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/"));
    }
}
