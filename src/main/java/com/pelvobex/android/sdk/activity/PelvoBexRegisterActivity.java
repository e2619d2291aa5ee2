package com.pelvobex.android.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvobex.android.sdk.api.ApiUrls;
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
        setContentView(PelvoBexUtils.getLayoutResId("pelvobex_act_register_menu"));
        initViews();
    }

    @Override
    protected final void initViews() {
        super.initViews();
        setTitleRes(PelvoBexUtils.getStringResId("pelvobex_title_signup"));
        setLeftButton(true, PelvoBexUtils.getStringResId("pelvobex_btn_back"));
        setRightButton(false, 0);
        emailView = (EditText) findViewById(PelvoBexUtils.getIdResId("mEmailView_pelvobex_act_register_menu"));
        passwordView = (EditText) findViewById(PelvoBexUtils.getIdResId("mPasswordView_pelvobex_act_register_menu"));
        nickNameView = (EditText) findViewById(PelvoBexUtils.getIdResId("mNickNameView_pelvobex_act_register_menu"));
        commitView = (Button) findViewById(PelvoBexUtils.getIdResId("mCommitView_pelvobex_act_register_menu"));

        PelvoBexUtils.setClickListeners(this, this, 
                new int[]{PelvoBexUtils.getIdResId("mCommitView_pelvobex_act_register_menu")});
        nickNameView.setOnEditorActionListener(new RegisterEditorListener(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == PelvoBexUtils.getIdResId("mLeftView_pelvobex_view_titlebar")) {
            finish();
        }else if(v.getId()==PelvoBexUtils.getIdResId("mCommitView_pelvobex_act_register_menu")){
            attemptRegister();
        }
    }

    /**
     * 尝试使用邮箱注册
     */
    final void attemptRegister() {
        PelvoBexKeyboard.hide(this);
        if (!HttpHelper.isNetworkAvailable(this)) {
            PelvoBexUtils.showToast(PelvoBexUtils.getStringResId("pelvobex_hint_has_not_network"));
            return;
        }
        String email = emailView.getText().toString();
        String password = passwordView.getText().toString();
        String nickName = nickNameView.getText().toString();
        if (CommonUtil.isEmpty(email)) {
            PelvoBexUtils.showErrorToast(PelvoBexUtils.getStringResId("pelvobex_hint_email_empty"));
            return;
        } else if (!CommonUtil.isEmail(email)) {
            PelvoBexUtils.showToast(PelvoBexUtils.getStringResId("pelvobex_hint_email_right_format"));
            return;
        }
        if (CommonUtil.isEmpty(password)) {
            PelvoBexUtils.showErrorToast(PelvoBexUtils.getStringResId("pelvobex_hint_password_empty"));
            return;
        }
        if(password.length()<6||password.length()>12){
            PelvoBexUtils.showErrorToast(PelvoBexUtils.getStringResId("pelvobex_hint_password_length"));
            return;
        }
        if(CommonUtil.containsChinese(password)){
            PelvoBexUtils.showErrorToast(PelvoBexUtils.getStringResId("pelvobex_hint_password_unchinese"));
            return;
        }
        if(CommonUtil.isEmpty(nickName)){
            PelvoBexUtils.showErrorToast(PelvoBexUtils.getStringResId("pelvobex_hint_nickname_empty"));
            return;
        }
        if(nickName.length()<2||nickName.length()>20){
            PelvoBexUtils.showErrorToast(PelvoBexUtils.getStringResId("pelvobex_hint_nickname_length"));
            return;
        }
        registerAccount(email, password, nickName);
    }

    private void registerAccount(String account, String password, String nickName) {
        PelvoBexLoader.showLoading(progressController, 102);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("v", "3"));
        params.add(new BasicNameValuePair("account", PelvoBexEncoder.encode(account)));
        params.add(new BasicNameValuePair("password", PelvoBexEncoder.encode(PelvoBexMd5.md5(password).toLowerCase())));
        params.add(new BasicNameValuePair("nickname", PelvoBexEncoder.encode(nickName)));
        String key = RequestParams.buildQueryString();
        new ApiRequest(ApiUrls.registerUrl,params,key, new RegisterCallback(this));
    }

    /**
     * 注册请求
     */
    MessageDispatcher progressController = new MessageDispatcher(this, new RegisterResultHandler(this));
}
