/*
 * Lists the account calls, from automatic registration to logout; findUser alone reduces the reply
 * to a boolean.
 */
package com.pelvodex.paymentcenter.dao.dao;

/**
 * 帐号服务器接口，各方法返回服务器的原始数据，出错时为null
 */
public interface IUserAccountDao {
	public String autoRegist();

	public String checkUserName(String name);

	public String completeUserInfo(String uid, String name,
			String oldPassword, String password, String phone);

	public boolean findUser(String name, String pass);

	public String login(String name, String pass);

	public String loginOut(String session);

	public String regist(String name, String pass, String phone);
}
