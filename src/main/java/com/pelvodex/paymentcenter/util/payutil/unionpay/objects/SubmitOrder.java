/*
 * Holds the UnionPay order from the pay server. It has no setters, so its fields are filled by
 * reflection in XmlTool.xmlToObject. It is Serializable so that MMYPayHome can pass it as an
 * Intent extra.
 */
package com.pelvodex.paymentcenter.util.payutil.unionpay.objects;

import java.io.Serializable;

/**
 * 支付服务器生成的银联订单（由 XmlTool 从订单报文读入）
 */
public class SubmitOrder implements Serializable {
	/**
	 * Static and not a String, so XmlTool neither reads nor writes it.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Field names must equal the element names in pay_channel_info; an element without a matching
	 * field is skipped.
	 */
	private String merchantName;
	private String merchantId;
	private String merchantOrderTime;
	private String merchantOrderId;
	private String merchantOrderAmt;
	private String merchantOrderDesc;
	private String transTimeout;
	private String backEndUrl;
	private String sign;
	private String merchantPublicCert;

	public String getMerchantName() {
		return merchantName;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getMerchantOrderTime() {
		return merchantOrderTime;
	}

	public String getMerchantOrderId() {
		return merchantOrderId;
	}

	public String getMerchantOrderAmt() {
		return merchantOrderAmt;
	}

	public String getMerchantOrderDesc() {
		return merchantOrderDesc;
	}

	public String getTransTimeout() {
		return transTimeout;
	}

	public String getBackEndUrl() {
		return backEndUrl;
	}

	public String getSign() {
		return sign;
	}

	public String getMerchantPublicCert() {
		return merchantPublicCert;
	}
}
