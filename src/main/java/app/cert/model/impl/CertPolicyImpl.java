package app.cert.model.impl;

import android.content.Context;

import app.cert.model.CertPolicy;

/**
 * Only keeps the Context passed to setContext; CertPolicy declares no methods.
 */
public class CertPolicyImpl implements CertPolicy {
	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}
}
