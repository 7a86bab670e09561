/*
 * Declares the account operations a backend must provide: login, registration, logout, user-name
 * check, user lookup, profile update and automatic registration.
 */
package com.pelvodex.paymentcenter.business.dao;

public interface IAccountDao {
	public String login(String name, String pass);
	public String regist( String name, String pass, String phone);
	public String loginOut();
	public String checkUserName(String uname);
	/**
	 * Unlike the other methods, this returns a boolean rather than a String.
	 */
	boolean findUser(String name, String pass);
	public String completeInfo(String uName, String pass, String newPass, String oldPhone, String newPhone);
	public String autoRegist();
	
}
