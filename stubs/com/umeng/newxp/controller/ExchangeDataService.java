// Stand-in for the Umeng exchange (app-recommendation ad) SDK's data service
// (com.umeng.newxp.controller.ExchangeDataService): holds the autofill setting.
package com.umeng.newxp.controller;

public class ExchangeDataService {

	public int autofill = 1;

	public ExchangeDataService(String slotId) {
	}
}
