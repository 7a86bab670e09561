package com.pelvodex.paymentcenter.business.dao;

public interface IAccountDao {
	public String login(String name, String pass);
	public String regist( String pass, String mail, String number);
	public String loginOut();
	public String checkUserName(String uname);
	boolean findUser(String name, String pass);
	public String completeInfo(String sessionId, String uname, String name, String sex, String tel);
	public String autoRegist();
	
}
