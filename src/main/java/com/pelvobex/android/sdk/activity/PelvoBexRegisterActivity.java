/*
 * Registers a new email account. Input is checked field by field in attemptRegister, and the first
 * invalid field shows a hint. registerAccount then posts message 102 to progressController and
 * sends an ApiRequest handled by RegisterCallback. The result then reaches RegisterResultHandler
 * through the dispatcher created with the activity. The flag, orientation and manual-login values
 * passed in by the login screen reach this activity through its base class.
 */
package com.pelvobex.android.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvobex.android.sdk.config.ApiUrls;
import com.pelvobex.android.sdk.net.ApiRequest;
import com.pelvobex.android.sdk.net.MessageDispatcher;
import com.pelvobex.android.sdk.util.PelvoBexEncoder;
import com.pelvobex.android.sdk.util.PelvoBexKeyboard;
import com.pelvobex.android.sdk.util.PelvoBexLoader;
import com.pelvobex.android.sdk.util.PelvoBexMd5;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.util.CommonUtil;
import com.pelvobex.android.sdk.util.HttpHelper;
import com.pelvobex.android.sdk.util.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PelvoBexRegisterActivity extends PelvoBexBaseActivity {

    public static final String TAG = PelvoBexRegisterActivity.class.getSimpleName();

    EditText emailView;
    EditText passwordView;
    EditText nickNameView;
    Button commitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PelvoBexUtils.getLayoutId("pelvobex_act_register_menu"));
        initViews();
    }

    @Override
    protected final void initViews() {
        super.initViews();
        setTitleRes(PelvoBexUtils.getStringId("pelvobex_title_signup"));
        setLeftButton(true, PelvoBexUtils.getStringId("pelvobex_btn_back"));
        setRightButton(false, 0);
        emailView = (EditText) findViewById(PelvoBexUtils.getViewId("mEmailView_pelvobex_act_register_menu"));
        passwordView = (EditText) findViewById(PelvoBexUtils.getViewId("mPasswordView_pelvobex_act_register_menu"));
        nickNameView = (EditText) findViewById(PelvoBexUtils.getViewId("mNickNameView_pelvobex_act_register_menu"));
        commitView = (Button) findViewById(PelvoBexUtils.getViewId("mCommitView_pelvobex_act_register_menu"));

        // Only the commit button is registered here. onClick also handles the title bar's left
        // button, which finishes the screen.
        PelvoBexUtils.setOnClickListeners(this, this, 
                new int[]{PelvoBexUtils.getViewId("mCommitView_pelvobex_act_register_menu")});
        // The keyboard action on the last field, the nickname, is handled by
        // RegisterEditorListener.
        nickNameView.setOnEditorActionListener(new RegisterEditorListener(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == PelvoBexUtils.getViewId("mLeftView_pelvobex_view_titlebar")) {
            finish();
        }else if(v.getId()==PelvoBexUtils.getViewId("mCommitView_pelvobex_act_register_menu")){
            attemptRegister();
        }
    }

    /**
     * 尝试使用邮箱注册
     */
    final void attemptRegister() {
        PelvoBexKeyboard.hideKeyboard(this);
        if (!HttpHelper.isNetworkAvailable(this)) {
            PelvoBexUtils.showShort(PelvoBexUtils.getStringId("pelvobex_hint_has_not_network"));
            return;
        }
        String email = emailView.getText().toString();
        String password = passwordView.getText().toString();
        String nickName = nickNameView.getText().toString();
        // Each failed check shows a short hint and stops, so at most one message appears per
        // attempt. No request is sent until every check passes.
        if (CommonUtil.isEmpty(email)) {
            PelvoBexUtils.showShort(PelvoBexUtils.getStringId("pelvobex_hint_email_empty"));
            return;
        } else if (!CommonUtil.isEmail(email)) {
            PelvoBexUtils.showShort(PelvoBexUtils.getStringId("pelvobex_hint_email_right_format"));
            return;
        }
        if (CommonUtil.isEmpty(password)) {
            PelvoBexUtils.showShort(PelvoBexUtils.getStringId("pelvobex_hint_password_empty"));
            return;
        }
        // Passwords follow the login screen's 6–12 character rule, so an account created here can
        // always pass that screen's length check.
        if(password.length()<6||password.length()>12){
            PelvoBexUtils.showShort(PelvoBexUtils.getStringId("pelvobex_hint_password_length"));
            return;
        }
        // Passwords that CommonUtil.containsChinese flags are rejected even when their length is
        // valid.
        if(CommonUtil.containsChinese(password)){
            PelvoBexUtils.showShort(PelvoBexUtils.getStringId("pelvobex_hint_password_unchinese"));
            return;
        }
        if(CommonUtil.isEmpty(nickName)){
            PelvoBexUtils.showShort(PelvoBexUtils.getStringId("pelvobex_hint_nickname_empty"));
            return;
        }
        // The nickname must be 2 to 20 characters. For example, "A" is rejected and "Ann" is
        // accepted.
        if(nickName.length()<2||nickName.length()>20){
            PelvoBexUtils.showShort(PelvoBexUtils.getStringId("pelvobex_hint_nickname_length"));
            return;
        }
        registerAccount(email, password, nickName);
    }

    private void registerAccount(String account, String password, String nickName) {
        // Message 102 goes to progressController before the request is built. The password is
        // hashed with PelvoBexMd5.md5, lower-cased and encoded, just as it is for login.
        PelvoBexLoader.sendEmptyMessage(progressController, 102);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("v", "3"));
        params.add(new BasicNameValuePair("account", PelvoBexEncoder.encode(account)));
        params.add(new BasicNameValuePair("password", PelvoBexEncoder.encode(PelvoBexMd5.md5(password).toLowerCase())));
        // The nickname is the one field that login does not send, and it passes through
        // PelvoBexEncoder like the others.
        params.add(new BasicNameValuePair("nickname", PelvoBexEncoder.encode(nickName)));
        new ApiRequest(ApiUrls.REGISTER_URL,params,RequestParams.buildQueryString(), new RegisterCallback(this));
    }

    /**
     * 注册请求
     */
    MessageDispatcher progressController = new MessageDispatcher(this, new RegisterResultHandler(this));
}
