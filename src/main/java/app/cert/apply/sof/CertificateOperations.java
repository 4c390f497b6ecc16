package app.cert.apply.sof;

import com.renlelio.mkey.sof.entity.CertInfo;

public interface CertificateOperations {
	/**
	 * Turns raw certificate bytes into a CertInfo.
	 */
	public CertInfo parseCertInfo(byte[] certBytes);
	public String encryptData(byte[] destData, int destDataType, String userCertBase64);
	/**
	 * certNo and userId are boxed, so callers may pass null where the implementation allows it.
	 */
	public String signData(Long certNo, String app, int signDataType, byte[] indata, Integer userId, String randomId, int signingTime, int signType);

}
