/*
 * Declares the callback that receives a found user's uid, name and module.
 */
package com.pelvodex.paymentcenter.dao.dao;

/**
 * 获取数据	回调接口
 *
 */
public interface IFindDataCallback {
	public void onFindDataFinish(String uid, String userName, String module);
}
