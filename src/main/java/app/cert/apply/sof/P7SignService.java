package app.cert.apply.sof;

import com.renlelio.mkey.sof.entity.P7SignDataInfo;

/**
 * PKCS#7 signed-data parsing, verification and creation.
 */
public interface P7SignService {
	public P7SignDataInfo parseP7Info(final byte[] pbP7Data);
	public P7SignDataInfo verifyP7Info(final byte[] pbP7Data);
	/**
	 * destDataType is boxed and may therefore be null.
	 */
	public String signP7(final byte[] destData, Integer destDataType,byte[] pbCert,
			String randomId, int signingTime);
	/**
	 * Detached form: the output signature does not embed destData.
	 */
	public String signP7Detached(final byte[] destData, byte[] pbCert, String randomId,
			int signingTime);

}
