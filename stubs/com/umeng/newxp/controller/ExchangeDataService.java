// Stand-in for the Umeng exchange (app-recommendation ad) SDK's data service
// (com.umeng.newxp.controller.ExchangeDataService): holds the ad slot and the autofill setting.
package com.umeng.newxp.controller;

public class ExchangeDataService {

	public int autofill = 1;

	public final String slotId;

	public ExchangeDataService(String slotId) {
		this.slotId = slotId;
	}
}
