/*
 * Maps an integer flag to one of three data manager singletons: 0 is memory, 1 is SD card and 2 is
 * broadcast.
 */
package com.pelvodex.paymentcenter.dao.factory;

import android.content.Context;

import com.pelvodex.paymentcenter.dao.dao.IDataManageDao;
import com.pelvodex.paymentcenter.dao.storage.BroadcastDataManager;
import com.pelvodex.paymentcenter.dao.storage.MemoryDataManager;
import com.pelvodex.paymentcenter.dao.storage.SdCardDataManager;
import com.pelvodex.paymentcenter.util.PaymentLog;

public class DataManageFactory {
	// flag 0: memory, 1: SD card, 2: broadcast
	public static IDataManageDao getManager(int flag , Context context){
		IDataManageDao manager = null ;
		PaymentLog.getInstance().d("获取哪个数据管理器 >>"+flag);
		// Any other flag leaves the manager null, and the null is returned to the caller.
		switch (flag) {
		case 2:
			manager = BroadcastDataManager.getInstance(context) ;
			break;
		case 0:
			manager = MemoryDataManager.getInstance(context) ;
			break;
		case 1:
			manager = SdCardDataManager.getInstance(context) ;
			break;
		}
		
		return manager ;
	}
}
