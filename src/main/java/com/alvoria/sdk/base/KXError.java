package com.alvoria.sdk.base;

/**
 * Error handed to request observers: a message and a numeric code (the server's "ret", or 0 for
 * transport and parse failures). The domain, naming the source, is not kept.
 */
public class KXError extends Exception {
	private static final long serialVersionUID = 1L;
	private final int mCode;

	public KXError(String domain, String message, int code) {
		super(message);
		mCode = code;
	}

	public int getCode() {
		return mCode;
	}
}
