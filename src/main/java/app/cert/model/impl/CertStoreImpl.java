package app.cert.model.impl;

import android.content.Context;

import app.cert.model.CertStore;

/**
 * Only keeps the Context passed to setContext; CertStore declares no methods.
 */
public class CertStoreImpl implements CertStore {
	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}
}
