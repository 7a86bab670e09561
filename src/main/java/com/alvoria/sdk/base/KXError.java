package com.alvoria.sdk.base;

/**
 * Error handed to request observers: a domain naming the source, a message and a numeric code
 * (the server's "ret", or 0 for transport and parse failures).
 */
public class KXError extends Exception {
	private static final long serialVersionUID = 1L;
	private final String mDomain;
	private final int mCode;

	public KXError(String domain, String message, int code) {
		super(message);
		mDomain = domain;
		mCode = code;
	}

	public String getDomain() {
		return mDomain;
	}

	public int getCode() {
		return mCode;
	}
}
