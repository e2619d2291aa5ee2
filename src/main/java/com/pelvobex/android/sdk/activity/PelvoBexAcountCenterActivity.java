/*
 * Account centre screen: it shows the current user's nickname and a description line, and builds a
 * menu with a change-account entry plus, for login type "4", a change-password entry. The static
 * helpers pass the activity's orientation and flag on to the next screen. Change account opens the
 * login screen tagged with this class's simple name under "from_activity", while change password
 * is started for a result with request code 1. Menu clicks go to an AccountCenterMenuListener
 * built with this activity.
 */
package com.pelvobex.android.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelvobex.android.sdk.core.UserManager;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.util.CommonUtil;
import com.pelvobex.android.sdk.widget.PelvoBexListView;

import java.util.ArrayList;

public class PelvoBexAcountCenterActivity extends PelvoBexBaseActivity {
	public static final String TAG = PelvoBexAcountCenterActivity.class.getSimpleName();

	TextView accountInfoView;
	TextView bindInfoView;
	PelvoBexListView menuList;
	
	// 打开登录页面以切换账号
	static void openChangeAccount(PelvoBexAcountCenterActivity activity) {
		Bundle bundle = new Bundle();
		bundle.putInt("APPAAME_SCREEN_ORIENTATION", activity.screenOrientation);
		bundle.putString("flag", activity.flag);
		bundle.putString("from_activity", TAG);
		PelvoBexUtils.startActivity(activity, PelvoBexLoginActivity.class, bundle);
	}
	
	// 打开修改密码页面
	static void openChangePassword(PelvoBexAcountCenterActivity activity) {
		Intent intent = new Intent(activity, PelvoBexChangePasswordActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("APPAAME_SCREEN_ORIENTATION", activity.screenOrientation);
		bundle.putString("flag", activity.flag);
		intent.putExtras(bundle);
		// Request code 1; onActivityResult here only calls the superclass, so this class does
		// nothing with the result.
		activity.startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because both the title bar setup in the base
		// class and the lookups below search it by view id.
		setContentView(PelvoBexUtils.getLayoutId("pelvobex_act_accountcenter_menu"));
		initViews();
	}
	
	@Override
	protected final void initViews() {
		// super.initViews wires the title bar buttons using the flag that the base onCreate has
		// already read.
		super.initViews();
		setTitleRes(PelvoBexUtils.getStringId("pelvobex_title_accountenter"));

		accountInfoView = (TextView) findViewById(PelvoBexUtils.getViewId("mAccountInfoView_pelvobex_act_accountcenter_menu"));
		bindInfoView = (TextView) findViewById(PelvoBexUtils.getViewId("mBindInfoView_pelvobex_act_accountcenter_menu"));
		menuList = (PelvoBexListView) findViewById(PelvoBexUtils.getViewId("mMenuView_pelvobex_act_accountcenter_menu"));
		
		accountInfoView.setText(UserManager.getInstance().getNickname());
		String text = UserManager.getInstance().getUserDesc();
		// With no user description, the login type picks a fallback string: "1", "2" and "4" map
		// to the login-mode strings named in the resource keys, and any other type keeps the empty
		// value.
		if(CommonUtil.isEmpty(text)){
			String loginType = UserManager.getInstance().getLoginType(); 
			if("1".equals(loginType)){
				text = getString(PelvoBexUtils.getStringId("pelvobex_text_login_mode_weibo_sina"));
			}else if("2".equals(loginType)){
				text = getString(PelvoBexUtils.getStringId("pelvobex_text_login_mode_qq"));
			}else if("4".equals(loginType)){
				text = getString(PelvoBexUtils.getStringId("pelvobex_text_login_mode_email"));
			}
		}
		bindInfoView.setText(text);
		
		// Items are added in a fixed order: change account first, then change password only for
		// login type "4".
		ArrayList<String> items = new ArrayList<String>();
		items.add(getString(PelvoBexUtils.getStringId("pelvobex_menu_text_changeaccount")));
		// 邮箱登录时可以修改密码
		if ("4".equals(UserManager.getInstance().getLoginType())) {
			items.add(getString(PelvoBexUtils.getStringId("pelvobex_menu_text_change_password")));
		}
		menuList.init(items, new AccountCenterMenuListener(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
