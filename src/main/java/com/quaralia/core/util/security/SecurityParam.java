/*
 * Holds whether strings are encrypted (0 off, any other type on) and the key and IV strings that
 * SecurityUtil reads.
 */
package com.quaralia.core.util.security;

public class SecurityParam {

	private int type = 0;//0、不加密。1、AES加密

	private String[] keys;//key和iv

	public SecurityParam() {
	}

	public String[] getSecurityParams() {
		return keys;
	}

	public int getSecurityType() {
		return this.type;
	}

	public boolean isSecurityEnable() {
		return this.type != 0;
	}

	public SecurityParam(int type) {
		this.type = type;
	}

	public SecurityParam(int type, String[] keys) {
		this.type = type;
		this.keys = keys;
	}
}
