/*
 * Lets a user who is signed in through a third-party account bind an email account with a password
 * and nickname, or switch accounts, using a form that onCreate lays out and initViews wires up.
 * Clicks go through onClick. The commit button runs the checks in submitBind and sends the bind
 * request, whose reply comes back through BindAccountCallback and netHandler. The two blog buttons
 * open PelvoBexBindBlogActivity for a result with request code 2. onActivityResult then makes the
 * returned third-party user current, broadcasts the bind, opens the account center and closes this
 * screen. The inherited screenOrientation and flag are passed on to every screen started from
 * here.
 */
package com.pelvobex.android.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvobex.android.sdk.PelvoBex;
import com.pelvobex.android.sdk.config.ApiUrls;
import com.pelvobex.android.sdk.core.ThirdPartyUser;
import com.pelvobex.android.sdk.core.UserAccount;
import com.pelvobex.android.sdk.core.UserManager;
import com.pelvobex.android.sdk.net.ApiRequest;
import com.pelvobex.android.sdk.net.MessageDispatcher;
import com.pelvobex.android.sdk.util.AdStats;
import com.pelvobex.android.sdk.util.PelvoBexEncoder;
import com.pelvobex.android.sdk.util.PelvoBexKeyboard;
import com.pelvobex.android.sdk.util.PelvoBexLoader;
import com.pelvobex.android.sdk.util.PelvoBexMd5;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.util.CommonUtil;
import com.pelvobex.android.sdk.util.HttpHelper;
import com.pelvobex.android.sdk.util.RequestParams;
import com.pelvobex.android.sdk.widget.PelvoBexListView;
import com.pelvobex.android.sdk.extra.PelvoBexCode;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PelvoBexBindAcountActivity extends PelvoBexBaseActivity {
	/**
	 * TAG is also the from_activity value handed to the login screen.
	 */
	static final String TAG = PelvoBexBindAcountActivity.class.getSimpleName();
	TextView tipView;
	PelvoBexListView changeAccountView;
	EditText accountView;
	EditText passwordView;
	EditText nickNameView;
	Button commitView;

	// 网络请求
	MessageDispatcher netHandler = new MessageDispatcher(this,
			new BindAccountResultHandler(this));

	// 启动绑定的微博Activity
	// int weibo_type：1表示新浪微博，2表示QQ用户
	private void startBindBlog(int weibo_type) {
		// 以Activity的形式展示绑定微博页面
		Intent i = new Intent(this, PelvoBexBindBlogActivity.class);
		// weibo_type and bind_type are the extra keys PelvoBexBindBlogActivity reads; bind_type 0
		// gives the bind wording there and bindtype=0 in its URL.
		i.putExtra("weibo_type", weibo_type);
		i.putExtra("APPAAME_SCREEN_ORIENTATION", screenOrientation);
		i.putExtra("flag", flag);
		i.putExtra("bind_type", 0);
		// Request code 2 must match the case in onActivityResult, otherwise the returned user is
		// ignored.
		startActivityForResult(i, 2);
	}

	// 启动登录Activity，用于切换账户
	static void startLoginActivity(PelvoBexBindAcountActivity activity) {
		// The method is static and takes the activity explicitly, so it reads that instance's
		// screenOrientation and flag; the bundle has the same keys as the account center's plus
		// from_activity.
		Bundle bundle = new Bundle();
		bundle.putInt("APPAAME_SCREEN_ORIENTATION", activity.screenOrientation);
		bundle.putString("flag", activity.flag);
		bundle.putString("from_activity", TAG);
		PelvoBexUtils.startActivity(activity, PelvoBexLoginActivity.class, bundle);
	}

	// 用邮箱绑定帐号
	final void submitBind() {
		// The checks run in order and each failure shows one toast and returns, so only the first
		// problem is reported and nothing is sent.
		PelvoBexKeyboard.hideKeyboard(this);
		if (!HttpHelper.isNetworkAvailable(this)) {
			PelvoBexUtils.showShort(PelvoBexUtils
					.getStringId("pelvobex_hint_has_not_network"));
			return;
		}

		String mAccount = accountView.getText().toString();
		String mPassword = passwordView.getText().toString();
		String mNickname = nickNameView.getText().toString();

		if (CommonUtil.isEmpty(mAccount)) {
			PelvoBexUtils.showLong(PelvoBexUtils
					.getStringId("pelvobex_hint_usefulemail_empty"));
			return;
		}
		if (!CommonUtil.isEmail(mAccount)) {
			PelvoBexUtils
					.showShort(PelvoBexUtils
							.getStringId("pelvobex_hint_email_right_format"));
			return;
		}

		if (CommonUtil.isEmpty(mPassword)) {
			PelvoBexUtils.showLong(PelvoBexUtils
					.getStringId("pelvobex_hint_password_empty"));
			return;
		}
		// The length bounds are inclusive: "abc12" (5 characters) is rejected and "abc123" (6)
		// passes.
		if (mPassword.length() < 6 || mPassword.length() > 12) {
			PelvoBexUtils
					.showLong(PelvoBexUtils
							.getStringId("pelvobex_hint_password_length"));
			return;
		}
		if (CommonUtil.containsChinese(mPassword)) {
			PelvoBexUtils
					.showLong(PelvoBexUtils
							.getStringId("pelvobex_hint_password_unchinese"));
			return;
		}

		if (CommonUtil.isEmpty(mNickname)) {
			PelvoBexUtils.showLong(PelvoBexUtils
					.getStringId("pelvobex_hint_nickname_empty"));
			return;
		}
		// The nickname must be 2 to 20 characters inclusive, so a single character fails here.
		if (mNickname.length() < 2 || mNickname.length() > 20) {
			PelvoBexUtils
					.showLong(PelvoBexUtils
							.getStringId("pelvobex_hint_nickname_length"));
			return;
		}

		// Message 102 is posted to netHandler only after every check has passed, just before the
		// request is built.
		PelvoBexLoader.sendEmptyMessage(netHandler, 102);

		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("v", "3"));
		list.add(new BasicNameValuePair("account",
				PelvoBexEncoder.encode(mAccount)));

		// The password is never sent as typed: it goes through PelvoBexMd5.md5, is lowercased,
		// then passes through PelvoBexEncoder.encode like the other fields.
		list.add(new BasicNameValuePair("password",
				PelvoBexEncoder.encode(PelvoBexMd5.md5(mPassword).toLowerCase())));

		list.add(new BasicNameValuePair("nickname",
				PelvoBexEncoder.encode(mNickname)));

		// The ApiRequest is not kept; the reply reaches this activity only through
		// BindAccountCallback.
		new ApiRequest(ApiUrls.BIND_ACCOUNT_URL, list,
				RequestParams.buildQueryString(), new BindAccountCallback(this));
	}

	// 启动账户中心Activity
	final void startAccountCenter() {
		Bundle bundle = new Bundle();
		bundle.putInt("APPAAME_SCREEN_ORIENTATION", screenOrientation);
		bundle.putString("flag", flag);
		PelvoBexUtils
				.startActivity(this, PelvoBexAcountCenterActivity.class, bundle);
	}

	@Override
	protected final void initViews() {
		super.initViews();
		setTitleRes(PelvoBexUtils.getStringId("pelvobex_title_bindaccount"));
		tipView = (TextView) findViewById((PelvoBexUtils
				.getViewId("mTipView_pelvobex_act_bindaccount_menu")));
		changeAccountView = (PelvoBexListView) findViewById((PelvoBexUtils
				.getViewId("mChangeAccountView_pelvobex_act_bindaccount_menu")));
		accountView = (EditText) findViewById((PelvoBexUtils
				.getViewId("mAccountView_pelvobex_act_bindaccount_menu")));
		passwordView = (EditText) findViewById((PelvoBexUtils
				.getViewId("mPasswordView_pelvobex_act_bindaccount_menu")));
		nickNameView = (EditText) findViewById((PelvoBexUtils
				.getViewId("mNickNameView_pelvobex_act_bindaccount_menu")));
		commitView = (Button) findViewById((PelvoBexUtils
				.getViewId("mCommitView_pelvobex_act_bindaccount_menu")));

		// UserManager must already hold a current user, because its nickname is read directly and
		// placed between the prefix and postfix strings.
		tipView.setText(getString(
				PelvoBexUtils
						.getStringId("pelvobex_hint_bindaccount_prefix"))
				+ UserManager.getInstance()
						.getCurrentUser().nickname
				+ getString(PelvoBexUtils
						.getStringId("pelvobex_hint_bindaccount_postfix")));

		// The list offers a single entry; what tapping it does is decided by
		// BindAccountItemProvider.
		ArrayList<String> cata = new ArrayList<String>();
		cata.add(getString(PelvoBexUtils
				.getStringId("pelvobex_menu_text_changeaccount")));
		changeAccountView.init(cata, new BindAccountItemProvider(this));

		// These three ids must stay in step with the comparisons in onClick; a registered view
		// with no matching branch gets only super.onClick.
		PelvoBexUtils.setOnClickListeners(this,
				this,
				new int[] {
						(PelvoBexUtils
								.getViewId("mCommitView_pelvobex_act_bindaccount_menu")),
						(PelvoBexUtils
								.getViewId("mWeiboLoginView_pelvobex_act_bindaccount_menu")),
						(PelvoBexUtils
								.getViewId("mQQLoginView_pelvobex_act_bindaccount_menu")) });

		// 注册编辑框的按键事件
		nickNameView
				.setOnEditorActionListener(new BindAccountEditorListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK is ignored. The blog screen's back button returns RESULT_OK
		// with no Intent, so data is null and the notNull check skips everything.
		if (resultCode == RESULT_OK) {// 结果码成功
			switch (requestCode) {
			case 2:// 绑定微博返回
				if (CommonUtil.notNull(data)) {
					String json = data.getStringExtra("json");
					if (CommonUtil.isNotEmpty(json)) {
						// The returned JSON becomes the current user and replaces whoever was
						// signed in, so later screens see the third-party account.
						ThirdPartyUser mUser = new ThirdPartyUser(json);
						UserAccount account = new UserAccount(mUser);
						UserManager.getInstance().setCurrentUser(account);

						// loginType "1" and "2" each log a different stats event; any other value
						// logs nothing, and the steps below still run.
						if ("1".equals(account.loginType)) {
							// context,eventID, eventLable
							 AdStats.onEvent(this,"10005", "SINA登录");
						} else if ("2".equals(account.loginType)) {
							 AdStats.onEvent(this, "10004", "QQ登录");
						}

						// 发送action
						if ("flag_menu".equals(flag)) {
							// Only a flag equal to "flag_menu" picks the message action; any other
							// flag, null included, picks the account-center action. Both carry
							// BINDACCOUNT_THIRDPARTY.
							PelvoBexUtils.sendBroadcast(
									PelvoBex.getPackageName()
											.concat("_APPAAME_ACTION_MESSAGE_POSTFIX"),
									PelvoBexCode.BINDACCOUNT_THIRDPARTY,
									this);
						} else {
							PelvoBexUtils.sendBroadcast(
									PelvoBex.getPackageName()
											.concat("_APPAAME_ACTION_ACCOUNTCENTER"),

									PelvoBexCode.BINDACCOUNT_THIRDPARTY,
									this);
						}
						// The account center is started with the same orientation and flag, and
						// then this screen is finished.
						startAccountCenter();
						finish();
					}
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// super.onClick runs first for every click. The id then decides: commit submits, the Weibo
		// view opens blog type 1 and the QQ view opens type 2.
		super.onClick(view);
		if ((PelvoBexUtils
				.getViewId("mCommitView_pelvobex_act_bindaccount_menu")) == view
				.getId()) {
			submitBind();
		} else if ((PelvoBexUtils
				.getViewId("mWeiboLoginView_pelvobex_act_bindaccount_menu")) == view
				.getId()) {
			startBindBlog(1);
		} else if ((PelvoBexUtils
				.getViewId("mQQLoginView_pelvobex_act_bindaccount_menu")) == view
				.getId()) {
			startBindBlog(2);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, which looks up every view by id.
		setContentView(PelvoBexUtils
				.getLayoutId("pelvobex_act_bindaccount_menu"));
		initViews();
	}

}
