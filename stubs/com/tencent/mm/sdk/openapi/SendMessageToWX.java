// Stand-in for the WeChat open SDK's "send a message" request (com.tencent.mm.sdk.openapi.SendMessageToWX).
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {

		/** 0: a chat, 1: the friends' timeline. */
		public int scene;

		public WXMediaMessage message;
	}
}
