/*
 * Collects an account and asks the server to reset its password. attemptRetrieve checks the
 * network and that the field is not empty. retrievePassword then posts message 102 to
 * progressController and sends an ApiRequest answered by RetrievePasswordCallback. The outcome is
 * handled by RetrievePasswordResultHandler through the dispatcher.
 */
package com.pelvobex.android.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelvobex.android.sdk.config.ApiUrls;
import com.pelvobex.android.sdk.net.ApiRequest;
import com.pelvobex.android.sdk.net.MessageDispatcher;
import com.pelvobex.android.sdk.util.PelvoBexKeyboard;
import com.pelvobex.android.sdk.util.PelvoBexLoader;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.util.CommonUtil;
import com.pelvobex.android.sdk.util.HttpHelper;
import com.pelvobex.android.sdk.util.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 密码重置界面
 *
 */
public class PelvoBexRetrievePasswordActivity extends PelvoBexBaseActivity implements View.OnClickListener{

	public static final String TAG = PelvoBexRetrievePasswordActivity.class.getSimpleName();
	
	private EditText accountView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PelvoBexUtils.getLayoutId("pelvobex_act_retrieve_password"));
		initViews();
	}
	
	@Override
	protected final void initViews() {
		super.initViews();
		// The field is looked up by resource name through findViewByName, not through
		// PelvoBexUtils.getViewId.
		accountView = (EditText)findViewByName("mAccountView_pelvobex_act_retrieve_password");
		//标题
        setTitleRes(PelvoBexUtils.getStringId("pelvobex_title_retrieve_password"));
		setLeftButton(true, PelvoBexUtils.getStringId("pelvobex_btn_back"));
		setRightButton(false, 0);
		
		PelvoBexUtils.setOnClickListeners(this, this, 
                new int[]{PelvoBexUtils.getViewId("mSubmitView_pelvobex_act_retrieve_password")});
		
		// The keyboard action on the account field goes to RetrievePasswordEditorListener, so the
		// request can be sent without tapping submit.
		accountView.setOnEditorActionListener(new RetrievePasswordEditorListener(this));
	}
	
	@Override
    public void onClick(View v) {
        if (v.getId() == PelvoBexUtils.getViewId("mSubmitView_pelvobex_act_retrieve_password")) {
            attemptRetrieve();
        }else if(v.getId()==PelvoBexUtils.getViewId("mLeftView_pelvobex_view_titlebar")){
        	finish();
        }
    }
	
	/**
	 * 尝试重置密码
	 */
	final void attemptRetrieve(){
		PelvoBexKeyboard.hideKeyboard(this);
		if (!HttpHelper.isNetworkAvailable(this)) {
            PelvoBexUtils.showShort(PelvoBexUtils.getStringId("pelvobex_hint_has_not_network"));
            return;
        }
		// Only emptiness is checked here. Unlike login and sign-up, there is no email-format
		// check, so any non-empty text is sent.
		String account = accountView.getText().toString();
		//验证用户名
		if(CommonUtil.isEmpty(account)){
			PelvoBexUtils.showShort(PelvoBexUtils.getStringId("pelvobex_hint_email_empty"));
			return;
		}
		retrievePassword(account);
	}
	/**
	 * 发起申请
	 * @param account
	 */
	private void retrievePassword(String account){
		// Message 102 is posted before the request is built, in the same order the login and
		// register screens use.
		PelvoBexLoader.sendEmptyMessage(progressController, 102);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("v", "3"));
        // The account is sent as typed, without PelvoBexEncoder. "v"=3 is the only other
        // parameter.
        params.add(new BasicNameValuePair("account", account));
        new ApiRequest(ApiUrls.RETRIEVE_PASSWORD_URL,params,RequestParams.buildQueryString(), new RetrievePasswordCallback(this));
	}
	/**
	 *密码重置结果 处理
	 */
	MessageDispatcher progressController = new MessageDispatcher(this, new RetrievePasswordResultHandler(this)); 

}
