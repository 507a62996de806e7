/*
 * Lets the logged-in user prove identity with an SMS code and then files an account cancellation
 * request. Tapping the countdown text hides the keyboard and opens a slider captcha. A passed
 * captcha leads to sendVerCode, which starts a 60-second countdown and asks the server for a code
 * on a worker thread. A text watcher tracks the typed code in submitClickable. Submitting a
 * six-character code posts it for checking, and a positive check chains into
 * SubmitUnsubscribeApply, whose success dialog ends the screen with RESULT_OK. Worker threads
 * reach the views only through the four handlers, which onDestroy clears along with the timer.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorEditText;
import com.solvito.newer.tiku.dialog.CancelZhuXiaoDialog;
import com.solvito.newer.tiku.login.AliyunCaptchaDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Cancel2Activity extends BaseActivity implements View.OnClickListener {

    private TextView countdown;
    private TextView info;
    private TextView submit_btn;
    private ColorEditText verify_code;

    /**
     * State 1 covers every non-empty trimmed length other than six, so both 5 and 7 characters
     * give 1. Only state 2 lets onClick start the check request.
     */
    private int submitClickable = 0; //0未输入，1不足6位，2可提交

    /**
     * Written on the worker thread by SubmitUnsubscribeApply just before it sends message 2, then
     * read on the main thread for the toast.
     */
    private String Msg = "";


    /**
     * Gets what=1 once a second from mTimer. With num=60, the first tick comes at once and shows
     * "59s". Sixty ticks bring it to "0s", and the 61st tick finds num at 0, stops the timer and
     * re-enables the button.
     */
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (num > 0) {
                    num--;
                    countdown.setTextColor(Color.parseColor("#BBBBBB"));
                    countdown.setText(num + "s重新获取");
                } else {
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    countdown.setTextColor(getColor(R.color.new_head_bg));
                    countdown.setText("重新获取");
                    countdown.setEnabled(true);
                }
            }
        }
    };

    private Timer mTimer;
    /**
     * Seconds left in the countdown; setCountdown and resetVerCodeBtn both put it back to 60.
     */
    private int num = 60;

    /**
     * Handles SubmitUnsubscribeApply results: 1 is accepted, 2 is refused with the server text in
     * Msg, and 3 is a failed request or unparsable reply.
     */
    private Handler mSubmitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The reply can come after the user has left the screen; no dialog then.
                    if (isFinishing() || isDestroyed()) {
                        break;
                    }
                    CancelZhuXiaoDialog.Listener listener = new CancelZhuXiaoDialog.Listener() {
                        @Override
                        public void back() {
                            // RESULT_OK tells the calling screen that the cancellation request
                            // went through.
                            setResult(RESULT_OK);
                            finish();
                        }
                    };
                    new CancelZhuXiaoDialog(Cancel2Activity.this,listener).show();
                    break;

                case 2:
                    ToastUtils.showToast(Cancel2Activity.this,Msg, 1000);
                    break;
                case 3:
                    ToastUtils.showToast(Cancel2Activity.this,"提交验证码失败", 1000);
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_cancel2);
        setTitle("身份验证");

        // Built before any submit can happen, since every branch of mPhoneRegistHandler calls
        // dismiss on it.
        mMyDialog = new MyDialog(Cancel2Activity.this, R.style.dialog);
        getTitleView().setTextColor(Color.parseColor("#333333"));
        getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.76f);
        getTitleView().setMaxLines(1);

        initView();
    }

    private void initView() {
        phone = findViewById(R.id.phone);
        // The account userName is shown as the phone number and also sent as Mobile in both
        // requests.
        phone.setText("您的手机号：" + ExamApplication.getAccountInfo().userName);
        verify_code = findViewById(R.id.verify_code);
        verify_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed so surrounding spaces don't count toward the six characters;
                // postRegistRunnable trims the same way before posting.
                String code = s.toString().trim();
                if (!TextUtils.isEmpty(code)) {
                    //正常校验格式是6位
                    if (code.length() == 6) {
                        submitClickable = 2;
                        // Only the background changes. The button stays clickable in every state,
                        // and onClick decides what a tap does.
                        submit_btn.setBackgroundResource(R.drawable.activity_cancel_btn_bg);
                    } else {
                        submitClickable = 1;
                        submit_btn.setBackgroundResource(R.drawable.activity_cancel_btn_bg_n);
                    }
                } else {
                    submitClickable = 0;
                    submit_btn.setBackgroundResource(R.drawable.activity_cancel_btn_bg_n);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        countdown = findViewById(R.id.countdown);
        countdown.setOnClickListener(this);
        info = findViewById(R.id.info);
        info.setText(ExamApplication.getAccountInfo().userName + "发送动态验证码，以验证身份");
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.countdown:
                // Re-enabled by captcha cancel or error, by a failed send, or when the countdown
                // runs out.
                countdown.setEnabled(false);//防重复点击

                /**先经阿里云滑块验证再发送验证码
                 * */
                hideKeyboard();
                showCaptchaDialog(ExamApplication.getAccountInfo().userName);
                break;
            case R.id.submit_btn:
                if (submitClickable == 2) {
                    mMyDialog.setTextTip("验证码提交中");
                    mMyDialog.show();
                    // The check runs off the main thread and reports back through
                    // mPhoneRegistHandler; the loading dialog stays up until that reply arrives.
                    Utils.executeTask(new postRegistRunnable());
                } else if (submitClickable == 1) {
                    ToastUtils.showToast(Cancel2Activity.this,"验证码不能小于6位", 1000);
                } else {
                    ToastUtils.showToast(Cancel2Activity.this,"请输入验证码", 1000);
                }
                break;
        }
        // Reports every click to the analytics helper, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 重新获取验证码倒计时
     */
    private void setCountdown() {
        num = 60;
        // A new Timer is made on each call; sendVerCode cancels the previous one first, so only
        // one ticks at a time.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread cannot touch views, so it only posts to mTimerHandler on the
                // main thread.
                mTimerHandler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }


    @Override
    protected void onDestroy() {
        // Pending messages are dropped and the timer stopped so no handler updates views after the
        // screen is gone. A cancellation reply posted later is skipped in mSubmitHandler.
        dismissCaptchaDialog();
        super.onDestroy();
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacksAndMessages(null);
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        if(mVerifyHandler != null){
            mVerifyHandler.removeCallbacksAndMessages(null);
        }
        if(mPhoneRegistHandler != null){
            mPhoneRegistHandler.removeCallbacksAndMessages(null);
        }
        if(mSubmitHandler != null){
            mSubmitHandler.removeCallbacksAndMessages(null);
        }

    }

    /*****************手机验证码**********************/
    private TextView phone;
    private MyDialog mMyDialog;
    /**
     * Posted by sendVerCode's worker when the request or the JSON parsing throws. A server MsgCode
     * of 17 would take the same branch.
     */
    private final int ExceptionCode = 17;
    /**
     * MsgCode 1 means the code was sent, so focus moves to the input. Any other code stops the
     * countdown early and shows a message.
     */
    private Handler mVerifyHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    verify_code.requestFocus();
                    MyToast.show(Cancel2Activity.this, "验证码发送成功，请注意查收", 1);
                    break;
                case ExceptionCode:
                    resetVerCodeBtn();
                    MyToast.show(Cancel2Activity.this, "验证码发送失败，请重新获", 1);
                    break;
                default:
                    resetVerCodeBtn();
                    // msg.obj comes from optString, which gives an empty string rather than null
                    // when Msg is missing.
                    MyToast.show(Cancel2Activity.this, msg.obj.toString(), 1);
                    break;
            }
        }
    };
    /**
     * Handles the code check. Every branch, including unknown codes, dismisses the loading dialog.
     * Only MsgCode 1 goes on to the cancellation request, and that second request runs with no
     * dialog shown.
     */
    private Handler mPhoneRegistHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mMyDialog.dismiss();
                    Utils.executeTask(new SubmitUnsubscribeApply());
                    break;

                // Codes 0 and -200 show the server's Msg text, while -1 is posted locally when the
                // check request throws.
                case 0:
                    mMyDialog.dismiss();
                    ToastUtils.showToast(Cancel2Activity.this,msg.obj.toString(), 1);
                    break;
                case -1:
                    mMyDialog.dismiss();
                    MyToast.show(Cancel2Activity.this, "提交数据异常！", 1);
                    break;
                case -200:
                    mMyDialog.dismiss();
                    ToastUtils.showToast(Cancel2Activity.this, msg.obj.toString(),1);
                    break;
                case -11001:
                    mMyDialog.dismiss();
                    ToastUtils.showToast(Cancel2Activity.this,"无有效验证码", 1000);
                    break;
                case -11002:
                    mMyDialog.dismiss();
                    ToastUtils.showToast(Cancel2Activity.this,"验证码有误", 1000);
                    break;
                case -11003:
                    mMyDialog.dismiss();
                    ToastUtils.showToast(Cancel2Activity.this,"验证码过期", 1000);
                    break;
                default:
                    mMyDialog.dismiss();
                    break;
            }
        }
    };


    class postRegistRunnable implements Runnable{

        @Override
        public void run() {
            // The body is a list of key/value maps: Mobile first, then VerCode.
            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> para = new HashMap<String, String>();
            para.put("key", "Mobile");
            para.put("value", ExamApplication.getAccountInfo().userName);
            HashMap<String, String> para1 = new HashMap<String, String>();
            para1.put("key", "VerCode");
            para1.put("value", verify_code.getText().toString().trim());
            list.add(para);
            list.add(para1);
            try {
                String reString = HttpUtil.post(getString(R.string.url_vercode_check), list);
                JSONObject json = new JSONObject(reString);
                Message msg = new Message();
                // Saved before the handler is notified, so both values are set by the time the
                // cancellation request starts.
                if (json.optInt("MsgCode") == 1) {
                    ExamApplication.setMobileContext(json.optString("MobileContext"));
                    ExamApplication.setRegMobile(json.optString("Mobile"));
                }

                msg.obj = json.optString("Msg");
                // A reply without MsgCode gives 0 through optInt and ends in case 0 of the
                // handler.
                msg.what = json.optInt("MsgCode");
                mPhoneRegistHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                mPhoneRegistHandler.sendEmptyMessage(-1);
            }
        }

    }

    class SubmitUnsubscribeApply implements Runnable {
        @Override
        public void run() {
            // The address comes straight from the string resource with nothing from this screen
            // added.
            String url = getString(R.string.url_SubmitUnsubscribeApply);
            try {
                HttpDownload hd = new HttpDownload(url);
                String result = hd.getContent();
                JSONObject json = new JSONObject(result);
                // A missing S reads as 0 and is treated as a refusal, in which case Msg may be
                // empty.
                if (json.optInt("S") == 1) {
                    mSubmitHandler.sendEmptyMessage(1);
                } else {
                    Msg = json.optString("Msg");
                    mSubmitHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                // Network errors and unparsable replies both end here as message 3.
                mSubmitHandler.sendEmptyMessage(3);
            }
        }
    }


    /**
     * Called after a failed send so the user can ask again at once instead of waiting out the 60
     * seconds.
     */
    private void resetVerCodeBtn(){
        if(mTimer != null){
            mTimer.cancel();
        }
        num = 60;
        countdown.setText("重新获取");
        countdown.setTextColor(getResources().getColor(R.color.new_head_bg));
        countdown.setEnabled(true);
    }

    private AliyunCaptchaDialog mCaptchaDialog;
    /**
     * 显示阿里云滑块验证弹窗
     */
    private void showCaptchaDialog(final String mobile) {
        // Any earlier dialog is closed first so the field only ever tracks one.
        dismissCaptchaDialog();
        mCaptchaDialog = new AliyunCaptchaDialog(this, new AliyunCaptchaDialog.OnCaptchaResultListener() {
            @Override
            public void onVerifySuccess(String captchaVerifyParam) {
                // Each callback clears the field because the dialog has finished, so a later
                // dismissCaptchaDialog won't dismiss it a second time.
                mCaptchaDialog = null;
                sendVerCode(mobile, captchaVerifyParam);
            }

            @Override
            public void onCancel() {
                mCaptchaDialog = null;
                // The send never started, so the button that onClick disabled is enabled again.
                countdown.setEnabled(true);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                mCaptchaDialog = null;
                countdown.setEnabled(true);
                MyToast.show(Cancel2Activity.this, "安全验证加载失败，请检查网络后重试", 1);
            }
        });
        mCaptchaDialog.show();
    }

    private void dismissCaptchaDialog() {
        if (mCaptchaDialog != null) {
            mCaptchaDialog.dismiss();
            mCaptchaDialog = null;
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        try {
            InputMethodManager m = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // With no focused view there is no window token to pass, and nothing is hidden.
            View v = getCurrentFocus();

            if (m != null && v != null)
                m.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached only from a passed captcha. The button is disabled and greyed before the request, so
     * it can't be tapped while the code is being sent.
     */
    private void sendVerCode(final String mobile, final String captchaVerifyParam) {
        countdown.setEnabled(false);
        countdown.setTextColor(Color.parseColor("#BBBBBB"));
        // Stops any running countdown so setCountdown's new timer is the only one ticking.
        if (mTimer != null) {
            mTimer.cancel();
        }
        setCountdown();
        Utils.executeTask(new Runnable() {

            @Override
            public void run() {
                try {
                    // The mobile number is filled into the URL resource. The captcha token is
                    // URL-encoded and appended as CaptchaVerifyParam only when it is non-empty.
                    String urlString = String.format(getString(R.string.url_phone_forget_psw_vercode_v1), mobile);
                    if (!TextUtils.isEmpty(captchaVerifyParam)) {
                        urlString += "&CaptchaVerifyParam=" + URLEncoder.encode(captchaVerifyParam, "UTF-8");
                    }
                    HttpDownload hd = new HttpDownload(urlString);
                    String res = hd.getContent();
                    JSONObject result = new JSONObject(res);
                    Message msg = new Message();
                    // A missing MsgCode gives 0, which mVerifyHandler treats like any other
                    // failure and shows the Msg text.
                    msg.what = result.optInt("MsgCode");
                    msg.obj = result.optString("Msg");
                    mVerifyHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    mVerifyHandler.sendEmptyMessage(ExceptionCode);
                }

            }
        });
    }

}
