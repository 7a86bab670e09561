/*
 * Sets up process-wide state when the app starts and routes the app's few background server
 * requests. onCreate runs once per process: it shifts the level map coordinates, publishes the
 * instance in INSTANCE, registers with the IWXAPI, starts the shared singletons, builds one
 * HttpClient and starts OfflineService. payCheck, setGameState and setToken each register this
 * object as an observer for their category and then queue a KXDataTask. Results come back through
 * the KXRequestObserver callbacks. Only a pay check's reply changes game state, by crediting lives
 * or extra hearts.
 */
package com.alvoria.trueorfalse.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.alvoria.sdk.net.KXDataManager;
import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.net.KXRequestManager;
import com.alvoria.sdk.net.KXRequestObserver;
import com.alvoria.sdk.utils.KXJson;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.common.DataIdType;
import com.alvoria.trueorfalse.common.Initializer;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.alvoria.trueorfalse.datamodel.TBaseData;
import com.alvoria.trueorfalse.fragment.BuyHeartFragment;
import com.alvoria.trueorfalse.map.LevelCoordinate;
import com.alvoria.trueorfalse.service.OfflineService;
import com.alvoria.trueorfalse.subject.TSubjectManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.ygsuiyi.AdManager;
import com.ygsuiyi.dev.OnlineConfigCallBack;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class TApplication extends Application implements KXRequestObserver {
	
	/**
	 * Set in onCreate before any other setup, so static callers such as getOnlineYouMiConfig must
	 * run after the Application has been created.
	 */
	public static TApplication INSTANCE;
	
	/**
	 * Shared by the whole process; getHttpClient creates it lazily, and shutdownHttpClient sets it
	 * back to null.
	 */
	private HttpClient httpClient;
	private static final int SO_TIMEOUT = 60 * 1000;//读取超时
    private static final int CONNECTION_TIMEOUT = 30 * 1000;//建立开始超时
    /**
     * Pool limit across all routes of the thread-safe connection manager, so at most five requests
     * hold connections at once.
     */
    private static final int MAX_TOTAL_CONNECTION = 5;
    
    /**
     * Filled by regToWx during onCreate.
     */
    public IWXAPI api;
        /**是否连接成功(是否展示有米广告)***/
        public static Boolean showYouMiAD = false;
    	/**
    	 * Online-config key whose value getOnlineYouMiConfig turns into showYouMiAD.
    	 */
    	public static String mykey = "showYouMiAD";

    /**
     * 开放平台注册
     */
    private void regToWx(){
    	//通过WXAPIFactory工厂，获取IWXAPI的实例
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",true);

    	//将该app注册到微信
    	api.registerApp("YOUR_WX_APP_ID");
    }
    
    /**
     * Builds a client that one instance can share across threads, because
     * ThreadSafeClientConnManager pools its connections. Connecting may take up to 30 s and a read
     * up to 60 s. Plain http goes to port 80 and https to 443 by default.
     */
    private HttpClient createHttpClient()
    {
        BasicHttpParams httpParams = new BasicHttpParams();
        ConnManagerParams.setMaxTotalConnections(httpParams, MAX_TOTAL_CONNECTION);
    	// 请求超时  
    	HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
    	// 读取超时  
    	HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
    	HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
    	HttpProtocolParams.setContentCharset(httpParams, "ISO-8859-1");
    	HttpProtocolParams.setUseExpectContinue(httpParams, true);
    	// 设置connection-manager
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(httpParams, registry);
        
        return new DefaultHttpClient(manager, httpParams);
    }
    
	public HttpClient getHttpClient()
	{
		// The client is built on first use, including after shutdownHttpClient has cleared it.
		if (httpClient == null) {
			httpClient = createHttpClient();
		}
		
    	ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo info = connectivity.getActiveNetworkInfo();
    	// Only a mobile connection touches the proxy. The system default proxy is set when both
    	// host and port are known, and cleared otherwise. On any other network, or with no
    	// network, the last proxy setting stays on the client.
    	if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) 
    	{
    		String proxyHost = android.net.Proxy.getDefaultHost();
    		int proxyPort = android.net.Proxy.getDefaultPort();
    		if(proxyHost != null && proxyPort != -1)
        	{
        		HttpHost httpHost = new HttpHost(proxyHost,proxyPort);
        		httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
        	}
        	else
        	{
        		httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
        	}
    	}
    	return httpClient;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Lowers the second value of every coordinate pair by 40, so a stored 500 becomes 460.
		// Because onCreate runs once per process, the shift is applied exactly once.
		for(int i=0; i<LevelCoordinate.coordinates.length; ++i)
		{
			LevelCoordinate.coordinates[i][1] -= 40;
		}

		INSTANCE = this;
		regToWx();

        // 记录应用在线参数到本地  友盟统计
        MobclickAgent.updateOnlineConfig(this);

		Initializer.getInstance().init(this);
		TGlobalVars.getInstance();
		TSubjectManager.getInstance();
		// Assigned unconditionally here, after the singletons have been set up.
		httpClient = createHttpClient();
		
		startService(new Intent(this, OfflineService.class));
	}

    //有米广告配置方法
    public static void getOnlineYouMiConfig(){
            // The failure callback leaves showYouMiAD unchanged, so it stays false until a
            // successful lookup.
            AdManager.getInstance(INSTANCE).asyncGetOnlineConfig(mykey, new OnlineConfigCallBack() {


                @Override
                public void onGetOnlineConfigFailed(String key) {
                }

                @Override
                public void onGetOnlineConfigSuccessful(String key, String value) {
                    // Any non-zero integer turns ads on. A missing or non-numeric value keeps the
                    // old value, as a failure does.
                    try {
                        showYouMiAD = Integer.parseInt(value) != 0;
                    } catch (NumberFormatException e) {
                    }

                }

            });

    }

	@Override
	public void onTerminate() {
		shutdownHttpClient();
		TGlobalVars.getInstance().release();
		super.onTerminate();
	}
	

	@Override
	public void requestFailedForTask(KXDataTask task, Throwable ex) {
		// Only the pay-check failure unregisters the observer. Failures of the token and
		// game-state requests leave it registered for "TDataFriends".
		if(task.dataCategory.equals("TDataPayCheck") && task.dataId == DataIdType.PayCheck.getValue()){
			KXRequestManager.getInstance().unregisterRequestObserver(this, "TDataPayCheck");
		}
		else if(task.dataCategory.equals("TDataFriends") && task.dataId == DataIdType.SetToken.getValue()){
			
		}
		else if (task.dataCategory.equals("TDataFriends") && task.dataId == DataIdType.SetGameState.getValue()){
			
		}
		
	}
	@Override
	public void requestSuccessForTask(KXDataTask task) {
		
		// Reads the cached reply as an array of records, each carrying an "sid". An sid from 0 up
		// to the length of pay_got_array minus one credits that many lives. Sid 6 always takes the
		// extra-heart path, even when the array is longer than six. For example, with a 5-entry
		// array, sid 2 adds life_pay[2] lives, sid 6 adds 3 hearts, and sid 7 is ignored.
		if(task.dataCategory.equals("TDataPayCheck") && task.dataId == DataIdType.PayCheck.getValue()){
			
			TBaseData baseData = (TBaseData)KXDataManager.getInstance().getDataForCategory("TDataPayCheck");
			KXJson json = baseData.getKXJsonObjectForDataId(DataIdType.PayCheck.getValue());
            Boolean isUse = false;
			if (json.count() > 0)
			{
				int[] life_pay = getResources().getIntArray(R.array.pay_got_array);
				
				for (int i = 0; i < json.count(); i++)
				{
					KXJson subJson = json.getJsonForIndex(i);
					if (subJson != null && subJson.count() > 0){
						int sid = subJson.getIntForKey("sid");
						if ((sid >= 0 && sid < life_pay.length) || sid == 6)
						{
                            isUse = true;
							if(sid == 6){
								// Adds 3 extra hearts, closes the fragment on top of
								// BuyHeartFragment's context and goes on playing with one of them.
								TGlobalVars.getInstance().userConfig().operateExtraHeart(3);
								MobclickAgent.onEvent(this, "event_buy_extraheart_completed", String.format("%d", 3));
								// Assumes BuyHeartFragment and TPlayActivity are both live, since
								// the purchase was started from the play screen.
								BuyHeartFragment.INSTANCE.getContext().popTopFragment();
								TPlayActivity.INSTANCE.useExtraHeart();
							}
							else{
								int life = life_pay[sid];
								TGlobalVars.getInstance().userConfig().operateLife(life);
								MobclickAgent.onEvent(this, "event_buy_life_completed", String.format("%d",life));
							}
						}
					}
				}
			}
            // Logged when the reply was empty or no record had a recognised sid.
            if(!isUse){
                //购买生命或爱心失败
                MobclickAgent.onEvent(this, "event_buy_lifr_or_heart_failed");
            }
			
			// The handled result is cleared and the cleared cache is saved, so the same records
			// are not read again on a later check.
			baseData.clearCacheForDataId(DataIdType.PayCheck.getValue());
			baseData.saveCacheForDataId(DataIdType.PayCheck.getValue());
			
			// Pairs with the registration in payCheck, which registers again before every check.
			KXRequestManager.getInstance().unregisterRequestObserver(this, "TDataPayCheck");
		}
		else if(task.dataCategory.equals("TDataFriends") && task.dataId == DataIdType.SetToken.getValue()){
			
		}
		else if (task.dataCategory.equals("TDataFriends") && task.dataId == DataIdType.SetGameState.getValue()){
			
		}
	}
	@Override
	public void requestDataModifyForTask(KXDataTask task) {
	}
	@Override
	public void taskAddedToRequestManager(KXDataTask task){
	}
	
	/**
	 * The server reply arrives in requestSuccessForTask or requestFailedForTask. The observer is
	 * registered before the task is queued, so a fast reply is not missed.
	 */
	public void payCheck()
	{
		KXRequestManager.getInstance().registerRequestObserver(this, "TDataPayCheck");
		KXDataTask task = KXDataTask.createTask("TDataPayCheck", 
				0, DataIdType.PayCheck.getValue());
		task.args.put("uid", TGlobalVars.getInstance().uid());

		KXRequestManager.getInstance().addTask(task);
	}
	
	/**
	 * A null or empty level sends nothing. The level string is sent as both "level" and "stage",
	 * with the current life count and a fixed score of "0".
	 */
	public void setGameState(String level){
		if(!TextUtils.isEmpty(level)){
			KXRequestManager.getInstance().registerRequestObserver(this, "TDataFriends");
			KXDataTask task = KXDataTask.createTask("TDataFriends", 0, DataIdType.SetGameState.getValue());
			task.args.put("level", level);
			task.args.put("stage", level);
			task.args.put("life", String.valueOf(TGlobalVars.getInstance().userConfig().life()));
			task.args.put("score", "0");
			task.args.put("uid", TGlobalVars.getInstance().uid());
			
			KXRequestManager.getInstance().addTask(task);
		}
	}
	
	public void setToken(String dtoken, String appUid){
		// Sends the token only when both the token and the app uid are non-empty.
		if(!TextUtils.isEmpty(dtoken) && !TextUtils.isEmpty(appUid)){
			KXRequestManager.getInstance().registerRequestObserver(this, "TDataFriends");
			KXDataTask task = KXDataTask.createTask("TDataFriends", 0, DataIdType.SetToken.getValue());
			task.args.put("appuid", appUid);
			task.args.put("token", dtoken);
			
			KXRequestManager.getInstance().addTask(task);
		}
	}
	

	public void shutdownHttpClient() {
		// Any exception from shutdown is printed and swallowed, and the field is nulled either
		// way, so the next getHttpClient builds a fresh client.
		if(httpClient != null && httpClient.getConnectionManager() != null) {
			try{
				httpClient.getConnectionManager().shutdown();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		httpClient = null;
	} 

	public void start(){
		Initializer.getInstance().start();
	}
	
}
