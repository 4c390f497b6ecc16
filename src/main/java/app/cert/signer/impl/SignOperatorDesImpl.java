package app.cert.signer.impl;

import android.content.Context;

import app.cert.signer.SignOperator;

/**
 * Only keeps the Context passed to setContext; SignOperator declares no methods.
 */
public class SignOperatorDesImpl implements SignOperator {
	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}
}
