/*
 * Base screen for the SDK's activities: it reads orientation, flag and manual-login extras from
 * the launching intent and applies orientation and full screen before the content is set. Its
 * initViews wires the shared title bar. The flag value "flag_menu" selects menu mode, in which
 * Back is ignored and the title buttons reopen or collapse the floating menu and post a message
 * code before finishing. Each instance registers a close receiver in onCreate and unregisters it
 * in onDestroy. Subclasses such as the account centre set their layout first and then call
 * initViews.
 */
package com.pelvobex.android.sdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelvobex.android.sdk.PelvoBex;
import com.pelvobex.android.sdk.PelvoBexNavigator;
import com.pelvobex.android.sdk.core.UserManager;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.util.CommonUtil;
import com.pelvobex.android.sdk.extra.PelvoBexCode;
import com.umeng.analytics.MobclickAgent;

public abstract class PelvoBexBaseActivity extends Activity implements View.OnClickListener {
	private static final String TAG = PelvoBexBaseActivity.class.getSimpleName();
	/**
	 * Resolved in onCreate; -1 from the extras means unset and falls back to the SDK-wide
	 * orientation.
	 */
	protected int screenOrientation = 0;
	/**
	 * Stays empty unless the launching intent carries a "flag" extra; "flag_menu" selects menu
	 * mode for the buttons, Back and the broadcasts.
	 */
	protected String flag = "";

	protected Button leftButton;
	protected Button rightButton;
	
	protected boolean manualLogin = false;//是否是用户手动登录

	protected final View findViewByName(String name) {
		int id = PelvoBexUtils.getViewId(name);
		return findViewById(id);
	}

	/**
	 * 子类应该重载此方法，并进行视图初始化
	 */
	protected void initViews() {
		// The layout must contain both title bar buttons, otherwise these lookups return null and
		// the calls below throw NullPointerException.
		leftButton = (Button) findViewById(PelvoBexUtils.getViewId("mLeftView_pelvobex_view_titlebar"));
		rightButton = (Button) findViewById(PelvoBexUtils.getViewId("mRightView_pelvobex_view_titlebar"));

		if ("flag_menu".equals(flag)) {
			leftButton.setText(PelvoBexUtils.getStringId("pelvobex_menu_btn_menu"));
			rightButton.setText(PelvoBexUtils.getStringId("pelvobex_menu_btn_backgame"));
		} else {
			//非菜单模式下, 左边按钮为返回
			leftButton.setText(PelvoBexUtils.getStringId("pelvobex_btn_back"));
			
			//非菜单模式下, 不显示右边按钮
			rightButton.setVisibility(View.GONE);
		}
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	/**
	 * Does nothing when the layout has no title text view.
	 */
	protected final void setTitleRes(int textId){
	    TextView tv = (TextView) findViewById(PelvoBexUtils.getViewId("mTextView_pelvobex_view_titlebar"));
	    if(CommonUtil.notNull(tv)){
	        tv.setText(textId);
	    }
	}
	
	protected final void setTitleText(String text){
        TextView tv = (TextView) findViewById(PelvoBexUtils.getViewId("mTextView_pelvobex_view_titlebar"));
        if(CommonUtil.notNull(tv)){
            tv.setText(text);
        }
	}
	
	/**
	 * A hidden button uses INVISIBLE and keeps its space, unlike initViews, which hides the right
	 * button with GONE; the text is updated only when the button is visible.
	 */
	protected final void setLeftButton(boolean visible, int textId) {
		leftButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		if (visible) {
			leftButton.setText(textId);
		}
	}
	
    protected final void setRightButton(boolean visible, int textId) {
        rightButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            rightButton.setText(textId);
        }
    }
    
	protected final void setViewsVisibility(int... ids) {
		PelvoBexUtils.setVisibility(this, View.VISIBLE, ids);
	}
	
	/**
	 * Set in onCreate and unregistered in onDestroy; null only before onCreate runs.
	 */
	BroadcastReceiver closeReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The orientation is read as an int extra and then again from the extras bundle, so the
		// bundle value wins. A missing key gives -1 on either path, e.g. an intent without it ends
		// up with PelvoBex's screen orientation.
		Intent intentScreenOrientation = getIntent();
		if (CommonUtil.notNull(intentScreenOrientation)) {
			screenOrientation = intentScreenOrientation.getIntExtra(
					"APPAAME_SCREEN_ORIENTATION", -1);
		}
		Bundle bundle = intentScreenOrientation.getExtras();
		if (CommonUtil.notNull(bundle)) {
			screenOrientation = bundle.getInt("APPAAME_SCREEN_ORIENTATION", -1);
		}
		if (-1 == screenOrientation) {
			screenOrientation = PelvoBex.getInstance().getScreen_orientation();
		}

		// Orientation and window features are set before super.onCreate and before any
		// setContentView, since requestWindowFeature must be called before content is added.
		setRequestedOrientation(screenOrientation);

		// 全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The string extra is read first, and the extras bundle is consulted only if flag is still
		// empty.
		Intent intent = getIntent();
		if (CommonUtil.notNull(intent) && intent.hasExtra("flag")) {
			flag = intent.getStringExtra("flag");
		}
		if (CommonUtil.isEmpty(flag)) {
			Bundle extra = intent.getExtras();
			if (CommonUtil.notNull(extra) && extra.containsKey("flag")) {
				flag = extra.getString("flag");
			}
		}
		
		// manualLogin defaults to false and is rechecked from the bundle only when the first read
		// set it to true.
		if (CommonUtil.notNull(intent) && intent.hasExtra("APPAAME_MANUAL_LOGIN")) {
			manualLogin = intent.getBooleanExtra("APPAAME_MANUAL_LOGIN", false);
		}
		if (manualLogin) {
			Bundle extra = intent.getExtras();
			if(CommonUtil.notNull(extra) && extra.containsKey("APPAAME_MANUAL_LOGIN")){
				manualLogin = extra.getBoolean("APPAAME_MANUAL_LOGIN", false);
			}
		}
				
		super.onCreate(savedInstanceState);
		
		// Stores the application context in PelvoBexUtils only when it has none yet; an existing
		// context is kept.
		if(PelvoBexUtils.getContext() == null){
			PelvoBexUtils.setContext(getApplicationContext());
		}

		// 关闭Activity menu Receiver
		closeReceiver = new ActivityCloseReceiver(this);
		IntentFilter filter = new IntentFilter(PelvoBex.getPackageName()
				.concat("_APPAAME_ACTION_CLOSEACTIVITY_MENU"));
		registerReceiver(closeReceiver, filter);
		
		// 用户手动登录时停止显示扩展菜单
		if(manualLogin){
			PelvoBexNavigator.stopMenuExten(this);
		}
	}
	
	@Override 
    protected void onPause() { 
        super.onPause(); 
        
        // Analytics pause and resume are reported only when the game has an Umeng app key.
        if(CommonUtil.isNotEmpty(UserManager.getInstance().getUmengAppKey())){
            MobclickAgent.onPause(this);
        }
    }
	
    @Override 
    protected void onResume() {
        super.onResume();
        if(CommonUtil.isNotEmpty(UserManager.getInstance().getUmengAppKey())){
            MobclickAgent.onResume(this);
        }
    } 

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregisters only the receiver this instance registered.
		if (CommonUtil.notNull(closeReceiver)) {
			unregisterReceiver(closeReceiver);
		}
	}

	@Override
	public void onBackPressed() {
		// In menu mode Back does nothing; otherwise the default back handling runs and finish is
		// also called.
		if (!"flag_menu".equals(flag)) {
			super.onBackPressed();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Left button: in menu mode, show the menu and post MENUCLICK_BACKMENU before finishing. Otherwise
		// it just goes back.
		if (v.getId() == PelvoBexUtils.getViewId("mLeftView_pelvobex_view_titlebar")) {//左
			if ("flag_menu".equals(flag)) {
				//重建menu
				PelvoBexNavigator.showMenu(this);
				//发送消息
				PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName().concat("_APPAAME_ACTION_MESSAGE_POSTFIX"),
						PelvoBexCode.MENUCLICK_BACKMENU, this);
			}

			finish();
		} else if (v.getId() == PelvoBexUtils.getViewId("mRightView_pelvobex_view_titlebar")) {//右
			// Right button: collapse the menu to its start state and post MENUCLICK_BACKGAME. It is visible only
			// in menu mode.
			if ("flag_menu".equals(flag)) {
				//最小化menu
				PelvoBexNavigator.showMenuStart(this);
				//发送消息
                PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName().concat("_APPAAME_ACTION_MESSAGE_POSTFIX"),
		                PelvoBexCode.MENUCLICK_BACKGAME, this);
			}

			finish();
		}
	}
}
