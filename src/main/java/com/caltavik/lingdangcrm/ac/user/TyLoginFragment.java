/*
 * Runs a two-step SMS verification-code login. In step one the user enters a mobile number and
 * getYzm posts the code request. On success mCallback hides the step-one view, shows step two, and
 * calls uptView, which restarts the countdown driven by mHandler. In step two doSubmit checks that
 * a code was typed, then calls doLogin or doTYLogin depending on mType. Both share
 * mTyLoginCallback, which on success saves user info, the module list and the app name to Store,
 * sets UrlConstant.Experienc_bol, opens mainActivity and finishes the host activity.
 */
package com.caltavik.lingdangcrm.ac.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.framework.task.http.callback.JsonCallback;
import com.caltavik.lingdangcrm.MyBaseFragment;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.mainActivity;
import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.model.user.UserInfoBean;
import com.caltavik.lingdangcrm.model.user.UserInfoModel;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.MessageUtil;
import com.caltavik.lingdangcrm.util.Store;
import com.caltavik.lingdangcrm.util.UrlConstant;
import com.caltavik.lingdangcrm.util.Utils;

import java.io.IOException;

public class TyLoginFragment extends MyBaseFragment implements View.OnClickListener {


    private static final String ERROR_MSG = "体验登录失败";
    private View mStep1View, mStep2View;
    private EditText mMobileView;

    private EditText mYzmView;
    private TextView mRegetView;
    private TextView mYzmfsView;

    /**
     * Read from arg_type: 1 selects the account login, and any other value, including the default
     * 0, selects the trial login.
     */
    private int mType = 0;
    private String mMobile;
    private int mUserId;
    private String mUserName;
    private String mPassw;

    public static TyLoginFragment newInstance(Bundle args) {
        TyLoginFragment fr = new TyLoginFragment();
        fr.setArguments(args);
        return fr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ty_login, container, false);

        // These arguments are the host activity's intent extras. Missing keys leave mType and
        // mUserId at 0 and the strings null.
        if (getArguments() != null) {
            mType = getArguments().getInt("arg_type", 0);
            mMobile = getArguments().getString("arg_mobile");
            mUserId = getArguments().getInt("arg_id");
            mUserName = getArguments().getString("arg_user_name");
            mPassw = getArguments().getString("arg_passw");
        }

        findViews(rootView);

        // Saves base_url as TY_BASE_URL with every "/mobileindex.php?" removed. This runs on each
        // view creation, before any request is sent from this screen.
        Store.saveVal(getActivity(), "base_url", UrlConstant.TY_BASE_URL.replace("/mobileindex.php?", ""));

        return rootView;
    }

    private void findViews(View rootView) {

        mStep1View = rootView.findViewById(R.id.ty_step_1_view);
        mStep2View = rootView.findViewById(R.id.ty_step_2_view);

        mMobileView = (EditText) rootView.findViewById(R.id.mobileView);
        rootView.findViewById(R.id.getYzmView).setOnClickListener(this);
        rootView.findViewById(R.id.submitView).setOnClickListener(this);

        mYzmfsView = (TextView) rootView.findViewById(R.id.yzmfsView);

        mYzmView = (EditText) rootView.findViewById(R.id.yzmView);

        mRegetView = (TextView) rootView.findViewById(R.id.regetView);
        mRegetView.setOnClickListener(this);

        // For account login the trial mark is hidden. A non-empty mobile passed in is filled in
        // and disabled, so the code is requested for and submitted with that number.
        if (mType == 1) {
            rootView.findViewById(R.id.tymarkView).setVisibility(View.GONE);
            if (!Utils.isEmpty(mMobile)) {
                mMobileView.setText(mMobile);
                mMobileView.setEnabled(false);
            }
        }


    }

    @Override
    public void onClick(View v) {
        // Both buttons request a code. The reget button stays clickable during the countdown, and
        // each successful request restarts the countdown through uptView.
        if (v.getId() == R.id.getYzmView || v.getId() == R.id.regetView) {
            getYzm();
        } else if (v.getId() == R.id.submitView) {

            doSubmit();
        }
    }

    private void doSubmit() {

        // Only the code field is checked here. The mobile field is sent as it currently reads,
        // without a second check.
        if (Utils.isEmpty(mYzmView.getText().toString())) {
            MessageUtil.showShortToast(getActivity(), "验证码不能够为空");
            return;
        }

        if (mType == 1) {
            doLogin();
        } else {

            doTYLogin();
        }

    }

    private void doTYLogin() {
        show("体验登录", "体验登录提交中...");
        // setBackType names the model the JSON reply is parsed into. Both login paths share this
        // callback, so each one sets the type before its request.
        mTyLoginCallback.setBackType(UserInfoModel.class);
        HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
        builder.addPostParam("module", "Experience");
        builder.addPostParam("action", "MobileSMS");
        // The trial login sends the number as checkphone, while the account login sends it as
        // smsphone along with userid.
        builder.addPostParam("checkphone", mMobileView.getText().toString());
        builder.addPostParam("codes", mYzmView.getText().toString());
        builder.setCallback(mTyLoginCallback).
                setType(HttpTaskBuilder.TYPE_FORM_POST)
                .executeOnExecutor(
                        getActivity().getApplicationContext(),
                        ApplicationUtil.getExecutor(getActivity())
                );
    }

    private void doLogin() {
        show("登录", "登录提交中...");
        mTyLoginCallback.setBackType(UserInfoModel.class);
        HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
        builder.addPostParam("module", "User");
        builder.addPostParam("action", "UserSMSLogin");
        builder.addPostParam("userid", mUserId);
        builder.addPostParam("smsphone", mMobileView.getText().toString());
        builder.addPostParam("codes", mYzmView.getText().toString());
        builder.setCallback(mTyLoginCallback).
                setType(HttpTaskBuilder.TYPE_FORM_POST)
                .executeOnExecutor(
                        getActivity().getApplicationContext(),
                        ApplicationUtil.getExecutor(getActivity())
                );
    }

    /**
     * Result handler for both login paths. hidden() runs first on every outcome, so the progress
     * shown by show() is closed before any toast.
     */
    private JsonCallback mTyLoginCallback = new JsonCallback() {
        @Override
        public void callback(Object entity) {

            hidden();

            // Any entity that is not a UserInfoModel gets the generic ERROR_MSG toast.
            if (entity instanceof UserInfoModel) {
                UserInfoModel model = (UserInfoModel) entity;

                if (model.code == 1) {

                    if (model.result != null && model.result.userinfo != null) {
                        UserInfoBean userinfo = model.result.userinfo;

                        try {
                            // A save failure is only logged, and the flow still goes on to the
                            // main screen.
                            Store.saveObject(getActivity(), "user_info", userinfo);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Credentials and login_flg are saved only for the account login. A trial
                        // login leaves any earlier stored values unchanged.
                        if (mType == 1) {
                            Store.saveVal(getActivity(), "user_name", mUserName);
                            Store.saveVal(getActivity(), "passw", mPassw);
                            Store.saveVal(getActivity(), "login_flg", "true");
                        }

                    }

                    if (model.result != null && model.result.list != null) {
                        try {
                            Store.saveObject(getActivity(), "index_module", model.result.list);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (model.result != null && !Utils.isEmpty(model.result.appname)) {

                        Store.saveVal(getActivity(), "appname", model.result.appname);

                    }


                    if (mType == 1) {
                        MessageUtil.showShortToast(getActivity(), "登录成功");
                    } else {
                        MessageUtil.showShortToast(getActivity(), "体验登录成功");
                    }
                    // This flag is set to true after both kinds of login succeed, not only after
                    // the trial login.
                    UrlConstant.Experienc_bol = true;
                    mainActivity.startAc(getActivity());
                    // The host activity is finished after mainActivity is started, so the login
                    // screen is not left behind it.
                    getActivity().finish();

                } else {
                    // The server's message is shown when present. An empty message falls back to
                    // ERROR_MSG.
                    String msg = model.msg;
                    if (Utils.isEmpty(msg)) {
                        msg = ERROR_MSG;
                    }
                    MessageUtil.showShortToast(getActivity(), msg);
                }

            } else {
                MessageUtil.showShortToast(getActivity(),
                        ERROR_MSG);
            }
        }

        @Override
        public void onHasAnyException(Throwable e) {

            hidden();

            MessageUtil.showShortToast(getActivity(),
                    ERROR_MSG);
        }
    };

    private int mCnt = 0;
    // Counts down once per second on the "get again" button, for up to 600 seconds
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {

                // The label shows 600 - mCnt. The first tick (mCnt 0) shows 600. The tick with
                // mCnt 599 shows 1, after which mCnt reaches 600 and the text is at once replaced
                // by the reget label, so there are 600 ticks in all.
                String str = "<font color='#929294'>" + (600 - mCnt) + "</font>"
                        + "<font color='#929294'>秒后重新获取</font>";

                mRegetView.setText(Html.fromHtml(str));

                mCnt = mCnt + 1;

                if (mCnt < 600) {
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    mRegetView.setText("重新获取");
                }

            }
        }
    };

    /**
     * Handles the code request. A reply counts as success only when it is a BasicDataModel with
     * code 1.
     */
    private JsonCallback mCallback = new JsonCallback() {
        @Override
        public void callback(Object entity) {

            hidden();

            if (entity instanceof BasicDataModel) {
                BasicDataModel model = (BasicDataModel) entity;

                if (model.code == 1) {

                    // uptView runs before the views switch. It writes the sent-to message with the
                    // current mobile number and restarts the countdown.
                    uptView();

                    mStep1View.setVisibility(View.GONE);
                    mStep2View.setVisibility(View.VISIBLE);

                    MessageUtil.showShortToast(getActivity(), "获取验证码成功,请查看您的手机短信!");
                    return;
                }
            }
            // Reached when the entity is not a BasicDataModel or its code is not 1.
            MessageUtil.showShortToast(getActivity(), "获取验证码失败!");
        }

        @Override
        public void onHasAnyException(Throwable e) {
            hidden();
            MessageUtil.showShortToast(getActivity(), "获取验证码失败!");
        }
    };

    private void getYzm() {
        // Only emptiness is checked, so any non-empty text is sent as the phone number.
        if (Utils.isEmpty(mMobileView.getText().toString())) {
            MessageUtil.showShortToast(getActivity(), "请输入手机号!");
            return;
        }

        show("获取验证码", "获取验证码提交中...");
        // A code request parses into BasicDataModel, unlike the logins, which use UserInfoModel.
        mCallback.setBackType(BasicDataModel.class);
        HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
        builder.addPostParam("module", "Experience");
        builder.addPostParam("action", "MobileSMS");
        builder.addPostParam("smsphone", mMobileView.getText().toString());
        builder.setCallback(mCallback).
                setType(HttpTaskBuilder.TYPE_FORM_POST)
                .executeOnExecutor(
                        getActivity().getApplicationContext(),
                        ApplicationUtil.getExecutor(getActivity())
                );

    }

    private void uptView() {
        String str = "<font color='#929294'>验证码已发送到</font>"
                + "<font color='#709bd0'>" + mMobileView.getText().toString() + "</font>"
                + "<font color= '#929294'>请查收</font>";
        mYzmfsView.setText(Html.fromHtml(str));

        mCnt = 0;
        // Pending ticks are removed before the restart. Otherwise a second message chain would run
        // alongside the first and the count would drop twice per second.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending tick, so the handler stops updating mRegetView once the fragment is
        // destroyed.
        mHandler.removeMessages(1);
    }

}
