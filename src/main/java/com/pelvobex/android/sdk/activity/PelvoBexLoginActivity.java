/*
 * Shows the account login screen and runs three ways to sign in: email and password, a saved
 * account picked from a list, or a Weibo/QQ binding screen. Email and saved-account logins go
 * through login(), which posts message 102 to progressController and sends an ApiRequest whose
 * LoginCallback receives the auth type. Third-party logins start PelvoBexBindBlogActivity with
 * request code 2. onActivityResult reads its JSON reply, sets the current user and broadcasts
 * success. The inherited flag, manualLogin and screenOrientation values are passed on to every
 * screen this one opens, and they decide how the menus close after a login.
 */
package com.pelvobex.android.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pelvobex.android.sdk.PelvoBex;
import com.pelvobex.android.sdk.PelvoBexNavigator;
import com.pelvobex.android.sdk.config.ApiUrls;
import com.pelvobex.android.sdk.net.ApiRequest;
import com.pelvobex.android.sdk.net.MessageDispatcher;
import com.pelvobex.android.sdk.core.ThirdPartyUser;
import com.pelvobex.android.sdk.core.UserAccount;
import com.pelvobex.android.sdk.core.UserManager;
import com.pelvobex.android.sdk.util.AdStats;
import com.pelvobex.android.sdk.util.PelvoBexEncoder;
import com.pelvobex.android.sdk.util.PelvoBexKeyboard;
import com.pelvobex.android.sdk.util.PelvoBexLoader;
import com.pelvobex.android.sdk.util.PelvoBexMd5;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.util.CommonUtil;
import com.pelvobex.android.sdk.util.HttpHelper;
import com.pelvobex.android.sdk.util.RequestParams;
import com.pelvobex.android.sdk.widget.PelvoBexUserListView;
import com.pelvobex.android.sdk.extra.PelvoBexCode;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PelvoBexLoginActivity extends PelvoBexBaseActivity implements View.OnClickListener {

    public static final String TAG = PelvoBexLoginActivity.class.getSimpleName();

    //接收activity传递过来的参数
    String fromActivity = "";

    /**
     * View fields are bound in initViews and are null before onCreate has called it.
     */
    EditText accountView;
    EditText passwordView;
    Button forgetPasswordView;
    ImageButton weiboLoginView;
    ImageButton qqLoginView;
    PelvoBexUserListView userListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // fromActivity has to be read before initViews runs, because initViews uses it to decide
        // whether the back button is shown.
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (null != intent) {
            if (intent.hasExtra("from_activity")) {
                fromActivity = intent.getStringExtra("from_activity");
            }
            if (CommonUtil.isEmpty(fromActivity) && intent.getExtras() != null) {
                fromActivity = intent.getStringExtra("from_activity");
            }
        }
        setContentView(PelvoBexUtils.getLayoutId("pelvobex_act_login_menu"));
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    if (CommonUtil.notNull(data)) {
                        String json = data.getStringExtra("json");
                        if (CommonUtil.isNotEmpty(json)) {
                            // The JSON from the binding screen is parsed into a ThirdPartyUser and
                            // wrapped in a UserAccount. That account becomes the current user
                            // before any broadcast goes out, so receivers already see the new
                            // user.
                            ThirdPartyUser profile = new ThirdPartyUser(json);
                            UserAccount currentUser = new UserAccount(profile);
                            UserManager.getInstance().setCurrentUser(currentUser);
                            // loginType "1" and "2" match the values this class passes to bindBlog
                            // for the Weibo and QQ buttons. Each one logs its own stats event, and
                            // any other type logs nothing.
                            if ("1".equals(currentUser.loginType)) {
                                AdStats.onEvent(PelvoBexLoginActivity.this, "10005", "SINA登录");
                            } else if ("2".equals(currentUser.loginType)) {
                                AdStats.onEvent(PelvoBexLoginActivity.this, "10004", "QQ登录");
                            }
                            // The three branches differ in which broadcasts they send. A manual
                            // login notifies both the message action and the account-center action
                            // and then closes all menus. The "flag_menu" case sends only the
                            // message action and closes all menus. Any other case sends only the
                            // account-center action and closes just this activity's menu.
                            if (manualLogin) {//手动调用的登录
                                // 发送消息
                                PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName().concat("_APPAAME_ACTION_MESSAGE_POSTFIX"), PelvoBexCode.LOGINSUCCESS_THIRDPARTY, this);
                                PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName().concat("_APPAAME_ACTION_ACCOUNTCENTER"), PelvoBexCode.LOGINSUCCESS_THIRDPARTY, this);
                                PelvoBexNavigator.closeAllMenus(this);
                            } else if ("flag_menu".equals(flag)) {//第三方主动调用菜单
                                // 发送消息
                                PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName().concat("_APPAAME_ACTION_MESSAGE_POSTFIX"), PelvoBexCode.LOGINSUCCESS_THIRDPARTY, this);
                                PelvoBexNavigator.closeAllMenus(this);
                            } else {
                                PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName().concat("_APPAAME_ACTION_ACCOUNTCENTER"), PelvoBexCode.LOGINSUCCESS_THIRDPARTY, this);
                                PelvoBexNavigator.closeActivityMenu(this);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored entirely when the screen was opened as a menu ("flag_menu") or without a
        // from_activity extra, so the user cannot leave without logging in.
        if (!"flag_menu".equals(flag) &&
                !CommonUtil.isEmpty(fromActivity)) {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected final void initViews() {
        super.initViews();
        //标题
        setTitleRes(PelvoBexUtils.getStringId("pelvobex_title_login"));
        //返回按钮
        if (CommonUtil.isNotEmpty(fromActivity)) {
            setLeftButton(true, PelvoBexUtils.getStringId("pelvobex_btn_back"));
        } else {
            setLeftButton(false, 0);
        }
        //注册 按钮
        setRightButton(true, PelvoBexUtils.getStringId("pelvobex_btn_signup"));

        accountView = (EditText) findViewById(PelvoBexUtils.getViewId("mAccountView_pelvobex_act_login_menu"));
        userListView = (PelvoBexUserListView) findViewById(PelvoBexUtils.getViewId("mUserListView_pelvobex_act_login_menu"));
        passwordView = (EditText) findViewById(PelvoBexUtils.getViewId("mPasswordView_pelvobex_act_login_menu"));
        forgetPasswordView = (Button) findViewById(PelvoBexUtils.getViewId("mForegetPasswordView_pelvobex_act_login_menu"));
        weiboLoginView = (ImageButton) findViewById(PelvoBexUtils.getViewId("mWeiboLoginView_pelvobex_act_login_menu"));
        qqLoginView = (ImageButton) findViewById(PelvoBexUtils.getViewId("mQQLoginView_pelvobex_act_login_menu"));

        // The password field's keyboard action is handled by LoginEditorListener, so the form can
        // be submitted from the keyboard as well as from the login button.
        passwordView.setOnEditorActionListener(new LoginEditorListener(this));

        PelvoBexUtils.setOnClickListeners(this, this, new int[]{
                PelvoBexUtils.getViewId("mRightView_pelvobex_view_titlebar"),
                PelvoBexUtils.getViewId("mForegetPasswordView_pelvobex_act_login_menu"),
                PelvoBexUtils.getViewId("mLoginView_pelvobex_act_login_menu"),
                PelvoBexUtils.getViewId("mQQLoginView_pelvobex_act_login_menu"),
                PelvoBexUtils.getViewId("mWeiboLoginView_pelvobex_act_login_menu")});

        // Saved accounts are loaded already sorted by UserManager. Item events from the list go to
        // LoginItemListener.
        ArrayList<UserAccount> users = UserManager.getInstance().getSortedUserList();
        userListView.init(users, new LoginItemListener(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == PelvoBexUtils.getViewId("mLeftView_pelvobex_view_titlebar")) {
            if (CommonUtil.isNotEmpty(fromActivity)) finish();
        } else if (v.getId() == PelvoBexUtils.getViewId("mLoginView_pelvobex_act_login_menu")) {
            attemptEmailLogin();
        }else if(v.getId()==PelvoBexUtils.getViewId("mRightView_pelvobex_view_titlebar")){//signup
            // The sign-up screen receives orientation, flag and the manual-login state, so it can
            // finish a login in the same way this screen would.
            Bundle bundle = new Bundle();
            bundle.putInt("APPAAME_SCREEN_ORIENTATION", screenOrientation);
            bundle.putString("flag", flag);
            bundle.putBoolean("APPAAME_MANUAL_LOGIN", manualLogin);
            PelvoBexUtils.startActivity(PelvoBexLoginActivity.this, PelvoBexRegisterActivity.class, bundle);
        }else if(v.getId()==PelvoBexUtils.getViewId("mForegetPasswordView_pelvobex_act_login_menu")){//forgot password
            // Unlike sign-up, the forgot-password screen is not given APPAAME_MANUAL_LOGIN.
            Bundle bundle = new Bundle();
            bundle.putInt("APPAAME_SCREEN_ORIENTATION", screenOrientation);
            bundle.putString("flag", flag);
            PelvoBexUtils.startActivity(PelvoBexLoginActivity.this, PelvoBexRetrievePasswordActivity.class, bundle);
        }else if(v.getId()==PelvoBexUtils.getViewId("mWeiboLoginView_pelvobex_act_login_menu")){
            bindBlog(1);
        }else if(v.getId()==PelvoBexUtils.getViewId("mQQLoginView_pelvobex_act_login_menu")){
            bindBlog(2);
        }
    }

    /**
     * 尝试使用邮箱登录
     */
    final void attemptEmailLogin() {
        // Checks run in a fixed order, and the first failure shows a hint and returns: network,
        // empty email, email format, empty password, then length. The keyboard is hidden first so
        // the hint is not covered.
        PelvoBexKeyboard.hideKeyboard(this);
        if (!HttpHelper.isNetworkAvailable(this)) {
            PelvoBexUtils.showShort(PelvoBexUtils.getStringId("pelvobex_hint_has_not_network"));
            return;
        }
        String email = accountView.getText().toString();
        String password = passwordView.getText().toString();
        if (CommonUtil.isEmpty(email)) {
            Toast.makeText(this, PelvoBexUtils.getStringId("pelvobex_hint_email_empty"), Toast.LENGTH_LONG).show();
            return;
        } else if (!CommonUtil.isEmail(email)) {
            PelvoBexUtils.showShort(PelvoBexUtils.getStringId("pelvobex_hint_email_right_format"));
            return;
        }
        if (CommonUtil.isEmpty(password)) {
            Toast.makeText(this, PelvoBexUtils.getStringId("pelvobex_hint_password_empty"), Toast.LENGTH_LONG).show();
            return;
        }
        // The length must be 6 to 12 characters inclusive. For example, "abc12" (5 characters) is
        // rejected, while a 12-character password is sent.
        if(password.length()<6||password.length()>12){
            PelvoBexUtils.showShort(PelvoBexUtils.getStringId("pelvobex_hint_password_length"));
            return;
        }
        login(email, password, "EMAIL");
    }

    /**
     * 从用户列表选择账号登录
     */
    void loginWithUser(UserAccount user) {
        String currentLoginKey = UserManager.getInstance().getLoginKey();
        String currentUserId = UserManager.getInstance().getUserId();
        // The account counts as already logged in only when both its loginKey and userId match the
        // current ones. In that case no request is made.
        if (user.loginKey.equals(currentLoginKey) && user.userId.equals(currentUserId)) {
            PelvoBexUtils.showShort(PelvoBexUtils.getStringId("pelvobex_hint_logined"));
        } else if ("1".equals(user.clearPasswordFlag)) {
            if ("4".equals(user.loginType)) {
                accountView.setText(user.userCode);
                passwordView.setText("");
            } else if ("1".equals(user.loginType)) {
                bindBlog(1);
            } else if ("2".equals(user.loginType)) {
                bindBlog(2);
            }
        } else if (HttpHelper.isNetworkAvailable(this)) {
            // A saved account logs in with auth type "EXCHANGE", passing its stored loginKey as
            // both the account and the password. It shares the request format that email login
            // uses.
            login(user.loginKey, user.loginKey, "EXCHANGE");
        } else {
            PelvoBexUtils.showShort(PelvoBexUtils.getStringId("pelvobex_hint_has_not_network"));
        }
    }

    private void login(String account, String password,String authType) {
        PelvoBexLoader.sendEmptyMessage(progressController, 102);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The request sends "v"=3 and the encoded account. The password is hashed with
        // PelvoBexMd5.md5, lower-cased, and then encoded, so the plain password is never placed in
        // params. authType goes only to LoginCallback, not to the server parameters.
        params.add(new BasicNameValuePair("v", "3"));
        params.add(new BasicNameValuePair("account", PelvoBexEncoder.encode(account)));
        params.add(new BasicNameValuePair("password", PelvoBexEncoder.encode(PelvoBexMd5.md5(password).toLowerCase())));
        new ApiRequest(ApiUrls.LOGIN_URL, params, RequestParams.buildQueryString(), new LoginCallback(this, authType));
    }

    /**
     * 跳转到第三方博客绑定窗口
     */
    private void bindBlog(int blog) {
        Intent intent = new Intent(this, PelvoBexBindBlogActivity.class);
        intent.putExtra("weibo_type", blog);
        intent.putExtra("APPAAME_SCREEN_ORIENTATION", screenOrientation);
        intent.putExtra("flag", flag);
        intent.putExtra("APPAAME_MANUAL_LOGIN", manualLogin);
        intent.putExtra("bind_type", 1);
        // Request code 2 is the only one that onActivityResult handles, so the two must stay in
        // step.
        startActivityForResult(intent, 2);
    }

    /**
     * 登录请求结果处理
     */
    MessageDispatcher progressController = new MessageDispatcher(this, new LoginResultHandler(this));

}
