/*
 * Holds the logged-in user's ID, account, nickname and avatar path. All four are set together by
 * the constructor and each can be replaced later by its setter. Nothing is validated, so any field
 * may be null or empty exactly as supplied.
 */
package com.pelvobex.android.sdk.extra;

/**
 * 此类返回用户登录信息
 */
public class PelvoBexUserInfo
{
	private String userId;
	private String account;
	private String nickName;
	private String avatarurl;
	
	/**
	 * @param userId
	 * @param account
	 * @param nickName
	 * @param avatarurl 用户登录信息
	 */
	public PelvoBexUserInfo(String userId, String account, String nickName,String avatarurl)
	{
		this.userId = userId;
		this.account = account;
		this.nickName = nickName;
		this.avatarurl = avatarurl;
	}

	/**
	 * 用户ID
	 * @return
	 */
	public String getUserId()
	{
		return userId;
	}

	/**
	 * 登录的账号
	 * @return
	 */
	public String getAccount()
	{
		return account;
	}

	/**
	 * 获取用户昵称
	 * @return
	 */
	public String getNickName()
	{
		return nickName;
	}

	/**
	 * 获取用户头像路径
	 * @return
	 */
	public String getAvatarurl() {
		return avatarurl;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
