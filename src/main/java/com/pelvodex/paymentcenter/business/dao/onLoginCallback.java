/*
 * Callback that receives login results and logout notifications.
 */
package com.pelvodex.paymentcenter.business.dao;

public interface onLoginCallback {
	public void onLoginFinish(String name, String uid, String token, String session);
	public void onLoginOut(String isLoginOut);
}
