package app.cert.signer.impl;

import android.content.Context;

import app.cert.signer.CertSigner;

/**
 * Only keeps the Context passed to setContext; CertSigner declares no methods.
 */
public class CertSignerAltAesImpl implements CertSigner {
	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}
}
