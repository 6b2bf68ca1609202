/*
 * Runs a two-step sign-in by SMS code. In step 1 the user enters a mobile number and getYzm
 * requests a code; on success step 2 is shown and a once-a-second countdown starts. In step 2
 * doSubmit sends the typed code through doLogin when mType is 1, or through doTYLogin otherwise.
 * Both requests report to the same callback, which on success stores the user info, module list
 * and appname, plus the credentials in the type 1 flow. It then finishes with RESULT_OK for the
 * activity that launched it.
 */
package com.caltavik.lingdangcrm.ac.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.framework.task.http.callback.JsonCallback;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.model.user.UserInfoBean;
import com.caltavik.lingdangcrm.model.user.UserInfoModel;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.MessageUtil;
import com.caltavik.lingdangcrm.util.Store;
import com.caltavik.lingdangcrm.util.UrlConstant;
import com.caltavik.lingdangcrm.util.Utils;

import java.io.IOException;

public class CopyOfTyLoginActivity extends Activity implements OnClickListener {
    private static final String FRAGMENT_TAG = "ty_login_fragment";
    /**
     * Fallback toast text, used when the reply is not a UserInfoModel, carries no message, or the
     * request throws.
     */
    private static final String ERROR_MSG = "体验登录失败";
    private View mStep1View;
    private View mStep2View;
    private EditText mMobileView;
    private EditText mYzmView;
    private TextView mRegetView;
    private TextView mYzmfsView;
    private String mMobile;
    /**
     * Defaults to 0 when the launcher passed no arg_id; only doLogin sends it, as userid.
     */
    private int mUserId;
    private String mUserName;
    private String mPassw;
    /**
     * A value of 1 selects the account flow: doLogin, saved credentials and a locked, pre-filled
     * mobile. Any other value, including the default 0, selects the experience flow.
     */
    private int mType = 0;

    /**
     * Passes no arg_type, so onCreate falls back to 0 and the experience flow. The caller gets the
     * outcome under LoginActivity.REQ_CODE.
     */
    public static void startAc(Activity ac) {
        Intent intent = new Intent(ac, CopyOfTyLoginActivity.class);
        intent.putExtra("arg_home_menu", true);
        ac.startActivityForResult(intent, LoginActivity.REQ_CODE);
    }

    /**
     * userName and passw are written to Store only when type is 1 and the server accepts the code.
     */
    public static void startAc(Activity ac, int type, String mobile, int userId,
                               String userName, String passw) {
        Intent intent = new Intent(ac, CopyOfTyLoginActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_type", type);
        intent.putExtra("arg_mobile", mobile);
        intent.putExtra("arg_id", userId);
        intent.putExtra("arg_user_name", userName);
        intent.putExtra("arg_passw", passw);
        ac.startActivityForResult(intent, LoginActivity.REQ_CODE);
    }

    /**
     * Shared by doLogin and doTYLogin, each of which sets UserInfoModel as the back type first so
     * the reply is parsed into that model. Only code 1 counts as success.
     */
    private JsonCallback mTyLoginCallback = new JsonCallback() {

        @Override
        public void callback(Object entity) {
            if (entity instanceof UserInfoModel) {
                UserInfoModel result = (UserInfoModel) entity;
                if (result.code == 1) {
                    if (result.result != null && result.result.userinfo != null) {
                        UserInfoBean userInfoBean = result.result.userinfo;
                        // A failed save is only logged; the flow still continues and finishes with
                        // RESULT_OK.
                        try {
                            Store.saveObject(CopyOfTyLoginActivity.this, "user_info",
                                    userInfoBean);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Credentials and login_flg are stored only in the account flow, and only
                        // when userinfo came back.
                        if (mType == 1) {
                            Store.saveVal(CopyOfTyLoginActivity.this, "user_name", mUserName);
                            Store.saveVal(CopyOfTyLoginActivity.this, "passw", mPassw);
                            Store.saveVal(CopyOfTyLoginActivity.this, "login_flg", "true");
                        }

                    }
                    // Each part of result is saved on its own, so a missing list or an empty
                    // appname simply leaves that key unwritten.
                    if (result.result != null && result.result.list != null) {
                        try {
                            Store.saveObject(CopyOfTyLoginActivity.this, "index_module", result.result.list);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (result.result != null && !Utils.isEmpty(result.result.appname)) {
                        Store.saveVal(CopyOfTyLoginActivity.this, "appname", result.result.appname);
                    }
                    if (mType == 1) {
                        MessageUtil.showShortToast(CopyOfTyLoginActivity.this, "登录成功");
                    } else {
                        MessageUtil.showShortToast(CopyOfTyLoginActivity.this, "体验登录成功");
                    }
                    // Finishing here returns control to the activity that called startAc, with the
                    // stored user data already in place.
                    CopyOfTyLoginActivity.this.setResult(Activity.RESULT_OK);
                    CopyOfTyLoginActivity.this.finish();
                } else {
                    // The server's message is shown if present, otherwise ERROR_MSG. The activity
                    // stays open so the code can be entered again.
                    String msg = result.msg;
                    if (Utils.isEmpty(msg)) {
                        msg = ERROR_MSG;
                    }
                    MessageUtil.showShortToast(CopyOfTyLoginActivity.this, msg);
                }
            } else {
                MessageUtil.showShortToast(CopyOfTyLoginActivity.this, ERROR_MSG);
            }
        }

        @Override
        public void onHasAnyException(Throwable thr) {
            MessageUtil.showShortToast(CopyOfTyLoginActivity.this, ERROR_MSG);
        }
    };
    /**
     * Seconds elapsed in the current countdown. uptView resets it to 0 and the handler counts it
     * up to 600.
     */
    private int mCnt = 0;
    // Ticks once a second, showing how long until the code can be requested again
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The label shows 600 - mCnt before the increment, so the first tick shows 600.
                // The tick at mCnt 599 shows 1 and then at once replaces it with the re-request
                // text, so the label switches after about 599 seconds.
                String sb = "<font color='#929294'>" + (600 - mCnt)
                        + "</font><font color='#929294'>秒后重新获取</font>";
                mRegetView.setText(Html.fromHtml(sb));
                mCnt++;
                if (mCnt < 600) {
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    mRegetView.setText("重新获取");
                }
            }
        }
    };
    /**
     * Handles the reply to getYzm. Only code 1 in a BasicDataModel moves the screen from step 1 to
     * step 2 and starts the countdown through uptView.
     */
    private JsonCallback mCallback = new JsonCallback() {

        @Override
        public void callback(Object entity) {
            if (entity instanceof BasicDataModel) {
                BasicDataModel result = (BasicDataModel) entity;
                if (result.code == 1) {
                    uptView();
                    mStep1View.setVisibility(View.GONE);
                    mStep2View.setVisibility(View.VISIBLE);
                    MessageUtil.showShortToast(CopyOfTyLoginActivity.this, "获取验证码成功,请查看您的手机短信!");
                } else {
                    MessageUtil.showShortToast(CopyOfTyLoginActivity.this, "获取验证码失败!");
                }
            } else {
                MessageUtil.showShortToast(CopyOfTyLoginActivity.this, "获取验证码失败!");
            }
        }

        @Override
        public void onHasAnyException(Throwable thr) {
            MessageUtil.showShortToast(CopyOfTyLoginActivity.this, "获取验证码失败!");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ty_login);
        // Read before findViews, which depends on mType to hide tymarkView and lock the mobile
        // field.
        mType = getIntent().getIntExtra("arg_type", 0);
        mMobile = getIntent().getStringExtra("arg_mobile");
        mUserId = getIntent().getIntExtra("arg_id", 0);
        mUserName = getIntent().getStringExtra("arg_user_name");
        mPassw = getIntent().getStringExtra("arg_passw");
        findViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued tick messages stops the countdown from touching mRegetView after the
        // activity is gone.
        mHandler.removeMessages(1);
    }

    private void findViews() {
        mStep1View = this.findViewById(R.id.ty_step_1_view);
        mStep2View = this.findViewById(R.id.ty_step_2_view);
        mMobileView = (EditText) this.findViewById(R.id.mobileView);
        this.findViewById(R.id.getYzmView).setOnClickListener(this);
        this.findViewById(R.id.submitView).setOnClickListener(this);
        mYzmfsView = (TextView) this.findViewById(R.id.yzmfsView);
        mYzmView = (EditText) this.findViewById(R.id.yzmView);
        mRegetView = (TextView) this.findViewById(R.id.regetView);
        mRegetView.setOnClickListener(this);
        if (mType == 1) {
            this.findViewById(R.id.tymarkView).setVisibility(View.GONE);
            // The mobile is pre-filled and locked only in the account flow, and only if a
            // non-empty number was passed; otherwise the user types it.
            if (!Utils.isEmpty(mMobile)) {
                mMobileView.setText(mMobile);
                mMobileView.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // getYzmView and regetView share getYzm, so a re-request goes through the same empty check
        // and request.
        if (view.getId() == R.id.getYzmView || view.getId() == R.id.regetView) {
            getYzm();
        } else if (view.getId() == R.id.submitView) {
            doSubmit();
        }
    }

    private void doSubmit() {
        // Only emptiness is checked here; whether the code is valid is decided by the server.
        if (Utils.isEmpty(mYzmView.getText().toString())) {
            MessageUtil.showShortToast(this, "验证码不能够为空");
        } else {
            if (mType == 1) {
                doLogin();
            } else {
                doTYLogin();
            }
        }
    }

    /**
     * Experience-flow submit: posts module Experience with the typed mobile as checkphone and the
     * code as codes. The reply goes to mTyLoginCallback.
     */
    private void doTYLogin() {
        mTyLoginCallback.setBackType(UserInfoModel.class);
        HttpTaskBuilder task = new HttpTaskBuilder(
                UrlConstant.getInstance().getCommUrl(this));
        task.addPostParam("module", "Experience");
        task.addPostParam("action", "MobileSMS");
        task.addPostParam("checkphone", mMobileView.getText().toString());
        task.addPostParam("codes", mYzmView.getText().toString());
        task.setCallback(mTyLoginCallback).setType(HttpTaskBuilder.TYPE_FORM_POST)
                .executeOnExecutor(getApplicationContext(), ApplicationUtil.getExecutor(this));
    }

    /**
     * Account-flow submit: unlike doTYLogin it also sends mUserId and names the phone parameter
     * smsphone.
     */
    private void doLogin() {
        mTyLoginCallback.setBackType(UserInfoModel.class);
        HttpTaskBuilder task = new HttpTaskBuilder(
                UrlConstant.getInstance().getCommUrl(this));
        task.addPostParam("module", "User");
        task.addPostParam("action", "UserSMSLogin");
        task.addPostParam("userid", mUserId);
        task.addPostParam("smsphone", mMobileView.getText().toString());
        task.addPostParam("codes", mYzmView.getText().toString());
        task.setCallback(mTyLoginCallback).setType(HttpTaskBuilder.TYPE_FORM_POST)
                .executeOnExecutor(getApplicationContext(), ApplicationUtil.getExecutor(this));
    }

    /**
     * Requests an SMS code for the typed mobile. An empty field stops here with a toast, and no
     * request is sent.
     */
    private void getYzm() {
        if (Utils.isEmpty(mMobileView.getText().toString())) {
            MessageUtil.showShortToast(this, "请输入手机号!");
        } else {
            mCallback.setBackType(BasicDataModel.class);
            HttpTaskBuilder task = new HttpTaskBuilder(
                    UrlConstant.getInstance().getCommUrl(this));
            task.addPostParam("module", "Experience");
            task.addPostParam("action", "MobileSMS");
            task.addPostParam("smsphone", mMobileView.getText().toString());
            task.setCallback(mCallback).setType(HttpTaskBuilder.TYPE_FORM_POST)
                    .executeOnExecutor(getApplicationContext(), ApplicationUtil.getExecutor(this));
        }
    }

    /**
     * Shows which number the code went to, then restarts the countdown from 0. Removing any queued
     * tick before sending a new one keeps a second code request from starting a second tick chain
     * alongside the first.
     */
    private void uptView() {
        String sb = "<font color='#929294'>验证码已发送到</font><font color='#709bd0'>"
                + mMobileView.getText().toString()
                + "</font><font color= '#929294'>请查收</font>";
        mYzmfsView.setText(Html.fromHtml(sb));
        mCnt = 0;
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessage(1);
    }

}
