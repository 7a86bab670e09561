/*
 * Listener that receives trade results as an Intent or as a string.
 */
package com.pelvodex.paymentcenter.business.dao;

import android.content.Intent;

public interface onTradeListener {
	public void onTradeListener(int resultCode, Intent resultStr) ;
	public void onBrinetecTradeListener(String resultStr);
}
