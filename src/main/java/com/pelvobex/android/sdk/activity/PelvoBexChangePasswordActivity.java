/*
 * Lets the user change their password. initViews sets up a form with old, new and confirmation
 * fields. The submit button leads through onClick to submitChangePassword, which checks the fields
 * in a fixed order and then sends both passwords with ApiRequest. The reply goes to
 * ChangePasswordCallback, and progress messages go to the netHandler dispatcher built with
 * ChangePasswordResultHandler; both are given this activity.
 */
package com.pelvobex.android.sdk.activity;

import android.os.Bundle;
import android.view.View;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PelvoBexChangePasswordActivity extends PelvoBexBaseActivity
		implements View.OnClickListener {

	public static final String TAG = PelvoBexChangePasswordActivity.class
			.getSimpleName();

	private EditText oldPasswordView;
	private EditText newPasswordView;
	private EditText affirmPasswordView;

	// 网络请求
	MessageDispatcher netHandler = new MessageDispatcher(this,
			new ChangePasswordResultHandler(this));

	// 提交修改密码
	final void submitChangePassword() {
		// The checks stop at the first failure, each with its own toast; nothing is sent unless
		// all of them pass.
		PelvoBexKeyboard.hideKeyboard(this);
		if (!HttpHelper.isNetworkAvailable(this)) {
			PelvoBexUtils.showShort(PelvoBexUtils.getStringId("pelvobex_hint_has_not_network"));
			return;
		}

		String oldPassword = oldPasswordView.getText().toString();
		String newPassword = newPasswordView.getText().toString();
		String affirmPassword = affirmPasswordView.getText().toString();

		// The old password is only checked for being empty; the length and character rules apply
		// to the new one alone.
		if (CommonUtil.isEmpty(oldPassword)) {
			PelvoBexUtils.showShort(PelvoBexUtils.getStringId("pelvobex_hint_password_empty"));
			return;
		}

		if (CommonUtil.isEmpty(newPassword)) {
			PelvoBexUtils.showShort(PelvoBexUtils.getStringId("pelvobex_hint_password_new_empty"));
			return;
		}

		// The bounds are inclusive: a new password of 12 characters passes and one of 13 fails.
		if (newPassword.length() < 6 || newPassword.length() > 12) {
			PelvoBexUtils.showLong(PelvoBexUtils
					.getStringId("pelvobex_hint_password_new_length"));
			return;
		}
		if (CommonUtil.containsChinese(newPassword)) {
			PelvoBexUtils.showLong(PelvoBexUtils
					.getStringId("pelvobex_hint_password_new_unchinese"));
			return;
		}

		if (CommonUtil.isEmpty(affirmPassword)) {
			PelvoBexUtils
					.showShort(PelvoBexUtils
							.getStringId("pelvobex_hint_password_affirm_empty"));
			return;
		}

		// The comparison is exact and case-sensitive, so "abcdef" and "abcdeF" count as different
		// and block the request.
		if (!newPassword.equals(affirmPassword)) {
			PelvoBexUtils
					.showShort(PelvoBexUtils
							.getStringId("pelvobex_hint_password_new_no_equals_affirm"));
			return;
		}

		// Message 102 goes to netHandler only after validation passes.
		PelvoBexLoader.sendEmptyMessage(netHandler, 102);

		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("v", "3"));

		// Both passwords go through PelvoBexMd5.md5, lowercasing and PelvoBexEncoder.encode, the
		// same steps the bind-account form applies to its password.
		list.add(new BasicNameValuePair("password_new",
				PelvoBexEncoder.encode(
						PelvoBexMd5.md5(newPassword).toLowerCase())));

		list.add(new BasicNameValuePair("password_old",
				PelvoBexEncoder.encode(PelvoBexMd5
						.md5(oldPassword).toLowerCase())));

		new ApiRequest(ApiUrls.CHANGE_PASSWORD_URL, list,
				RequestParams.buildQueryString(),
				new ChangePasswordCallback(this));
	}

	@Override
	protected final void initViews() {
		super.initViews();
		oldPasswordView = (EditText) findViewByName("pelvobex_edt_old_password");
		newPasswordView = (EditText) findViewByName("pelvobex_edt_new_password");
		affirmPasswordView = (EditText) findViewByName("pelvobex_edt_affirm_password");
		setTitleRes(PelvoBexUtils.getStringId("pelvobex_title_change_password"));
		setLeftButton(true,
				PelvoBexUtils.getStringId("pelvobex_btn_back"));
		setRightButton(false, 0);
		// Only the submit button is registered here; onClick also handles the title bar's left
		// button, which closes the screen without setting a result.
		PelvoBexUtils.setOnClickListeners(this, this,
				new int[] { (PelvoBexUtils.getViewId("pelvobex_btn_submit")), });

		// 注册编辑框的按键事件
		affirmPasswordView
				.setOnEditorActionListener(new ChangePasswordEditorListener(
						this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == (PelvoBexUtils.getViewId("pelvobex_btn_submit"))) {
			submitChangePassword();
		} else if (v.getId() == (PelvoBexUtils
				.getViewId("mLeftView_pelvobex_view_titlebar"))) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes first because initViews finds the fields by name in it.
		setContentView(PelvoBexUtils
				.getLayoutId("pelvobex_act_change_password"));
		this.initViews();
	}

}
