/*
 * Describes one HTTP call: method, URL, string parameters, file or stream parts, image parts and
 * the task it serves. Only the no-argument constructor creates the three maps; the URL constructor
 * leaves them null.
 */
package com.alvoria.sdk.net;

import java.util.HashMap;

public class KXDataRequest {
	public HttpMethod httpMethod;
	public String url;
	public HashMap<String,String> requestParams;
	public HashMap<String,Object> dataParams;
	public HashMap<String,Object> imageParams;
	public KXDataTask task;
	
	public KXDataRequest(){
		requestParams = new HashMap<String, String>();
		dataParams = new HashMap<String, Object>();
		imageParams = new HashMap<String, Object>();
	}
	public KXDataRequest(String _url){
		url = _url;
	}
	/**
	 * Matches on the tasks' category, request type and id compared with ==, then on equal args, so
	 * both requests must already have a task set.
	 */
	public boolean equals(KXDataRequest o){
		if(o == this) return true;
		if(o == null) return false;
		
		boolean result =  this.task.dataCategory == o.task.dataCategory &&
				this.task.dataRequestType == o.task.dataRequestType &&
				this.task.dataId == o.task.dataId;
		if(result) result = this.task.args.equals(o.task.args);
		
		return result;
	}
}
