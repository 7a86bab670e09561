/*
 * Properties subclass whose get returns an empty string instead of null when a key has no entry.
 */
package com.pelvodex.paymentcenter.dao.util;

import java.util.Properties;

class DefaultEmptyProperties extends Properties {

	final UserFileStore owner;
	DefaultEmptyProperties(UserFileStore owner) {
		super();
		this.owner = owner;
	}
	@Override
	public synchronized Object get(Object key) {
		Object o = super.get(key);
		return o == null ? "" : o;
	}
}
