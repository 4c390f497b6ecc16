/*
 * Signs with a caller-supplied PIN on top of SignatureBase and returns each outcome directly.
 * signData and signDataWithByte pass the service's SignResultVo through, while the P7 variants
 * return only getSignData of the service result. The five data verify overrides mirror
 * SignatureBase's delegations exactly. service is null until SignatureBase.init has run through
 * init, bindContext or setContext, so binding must come first.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;

import com.renlelio.mkey.sof.entity.SignDataResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.signature.SignatureWithPin;

/**
 * 使用签名密码进行签名的实现
 */
public class PinSignature extends SignatureBase implements SignatureWithPin {
	
	/**
	 * Set to this in the constructor; bindContext returns it so that the result is typed as
	 * PinSignature.
	 */
	private PinSignature self;
	
	public PinSignature(){
	    this.self = this;
	}
	
    @Override
    public SignatureBase init(Context context) {
        return bindContext(context);
    }
	
	/**
	 * Uses super.init, because the overridden init forwards here and calling it would recurse
	 * forever.
	 */
	public PinSignature bindContext(Context context){
	    super.init(context);
	    return self;
	}
	
	@Override
	public void finalize() {
		super.finalize();
	}

	@Override
	public SignatureWithPin setContext(Context context){
	    return bindContext(context);
	}
	
    /* (non-Javadoc)
	 * @see com.renlelio.mkey.sof.signature.SignatureWithPin#signData(java.lang.String, java.lang.String)
	 */
    @Override
	public SignResultVo signData(String strUniqueCode, String strSignPin) {
	    return service.signText(strUniqueCode, strSignPin);
	}
    
	@Override
	public String signDataByP7(String strUniqueCode, String strSignPin) {
	    // Unwraps the service result to its signed-data string; a null result from the service
	    // would throw NullPointerException here.
	    return service.signTextWithKey(strUniqueCode, strSignPin).getSignData();
	}

	@Override
	public String signDataByP7De(String strUniqueCode, String strSignPin) {
	    return service.signDigest(strUniqueCode, strSignPin).getSignData();
	}

	@Override
	public String signDataByP7DeWithByte(byte[] strUniqueCode,
			String strSignPin) {
	    // The detached byte variant calls signBytesWithKey, while the attached variant below calls
	    // signBytes; keep this pairing if the mapping is changed.
	    return service.signBytesWithKey(strUniqueCode, strSignPin).getSignData();
	}

	@Override
	public String signDataByP7WithByte(byte[] strUniqueCode, String strSignPin) {
	    return service.signBytes(strUniqueCode, strSignPin).getSignData();
	}

	@Override
	public SignResultVo signDataWithByte(byte[] uniquecode, String strSignPin) {
	    // Returns the full SignResultVo, unlike the P7 variants, which keep only the signed-data
	    // string.
	    return service.signHash(uniquecode, strSignPin);
	}

	@Override
	public SignDataResultVo signFile(String filePath, String strSignPin) {
	    return null;
	}

	@Override
	public String signFileByP7(String filePath, String strSignPin) {
	    return "";
	}

	@Override
	public String signFileByP7De(String filePath, String strSignPin) {
	    return "";
	}

    /**
     * Identical to SignatureBase.verifySignedData; any call before binding throws
     * NullPointerException, because service is still null.
     */
    @Override
    public boolean verifySignedData(String strUniqueCode, String strSignValue, String strSignCertB64) {
        return service.verifyText(strUniqueCode, strSignValue, strSignCertB64);
    }

    @Override
    public boolean verifySignedDataByP7(String strUniqueCode) {
        return service.isSigned(strUniqueCode);
    }

    @Override
    public boolean verifySignedDataByP7De(String strSignCertB64, String strSignData) {
        return service.verifyTextWithKey(strSignCertB64, strSignData);
    }

    @Override
    public boolean verifySignedDataByP7DeWithByte(String strSignCertB64, byte[] data) {
        return service.verifyBytes(strSignCertB64, data);
    }

    @Override
    public boolean verifySignedDataWithByte(String strSignCertB64, byte[] data, String uniquecode) {
        return service.verifyBytesWithAlg(strSignCertB64, data, uniquecode);
    }

}
