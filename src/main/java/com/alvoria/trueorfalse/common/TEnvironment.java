/*
 * Holds the API address prefix. init replaces {ENV} in it, and once that placeholder is gone,
 * later init calls change nothing.
 */
package com.alvoria.trueorfalse.common;

public class TEnvironment {

	/**
	 * API接口地址前缀
	 */
	public static String API_PREFIX = "http://api{ENV}.service.example";
	
	/**
	 * 初始化环境变量
	 * 
	 * @param env 替换地址中{ENV}的环境标志字符串
	 */
	public static void init(String env) {
		API_PREFIX = API_PREFIX.replace("{ENV}", env);
	}	
}
