package app.cert.apply.sof;

import android.content.Context;

import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

/**
 * Network operations for certificate and key processing. Most methods are asynchronous and report
 * through NetResultCallBack. Those returning NetResultVo give their result directly.
 */
public interface NetworkService {
	public void setContext(Context context);
	public void requestAsyncUpdateWithType(String busiUserName, String busiNo, String mkeyNo, String applicationName, NetResultCallBack resultCallBack);
	public void requestAsyncCancel(String busiNo, String mkeyNo, String applicationName, NetResultCallBack resultCallBack);
	public void requestAsyncDelete(String busiNo, String businessUserName, String appToken, NetResultCallBack resultCallBack);
	public void applyUserCert(User user, String containerName, int algType, String mkeyNo, String applicationName, String busiNo, String certApplyNo, int certType, NetResultCallBack resultCallBack);
	public void sendSmsCode(String busiNo, String mobile, NetResultCallBack resultCallBack);
	public NetResultVo changePin(String containerName, String applicationName, String mkeyNo, String newPin, String oldPin, String serialNumber);
	public void applyEnterpriseCert(Enterprise enterprise, String containerName, int algType, String mkeyNo, String applicationName, String busiNo, String certApplyNo, int certType, NetResultCallBack resultCallBack);
	public void requestAsyncUpdate(String busiNo, String mobile, String smsVeriCode, NetResultCallBack resultCallBack);
	public void renewUserCert(User user, String containerName, int algType, int certType, String mkeyNo, String applicationName, String certApplyNo, String publicKey, String busiNo, int month, String parameter, NetResultCallBack resultCallBack);
	public void renewCertByNo(long certNo, String publicKey, int month, String certApplyNo, String busiNo, String parameter, String mkeyNo, String applicationName, NetResultCallBack resultCallBack);
	public void freezeCert(long certNo, int month, String certApplyNo, String busiNo, String parameter, String mkeyNo, String applicationName, NetResultCallBack resultCallBack);
	public void downloadUserCert(String scsn, String publicKey, String certApplyNo, String busiNo, User user, String mkeyNo, String applicationName, String containerName, String parameter, NetResultCallBack resultCallBack);
	public void downloadCertByNo(long certNo, String publicKey, String certApplyNo, String busiNo, User user, String parameter, String mkeyNo, String applicationName, NetResultCallBack resultCallBack);
	public void renewEnterpriseCert(Enterprise enterprise, String publicKey, String containerName, String algType, int certType, String mkeyNo, String applicationName, String certApplyNo, String busiNo, int month, String parameter, NetResultCallBack resultCallBack);
	public void downloadEnterpriseCert(String scsn, String publicKey, String certApplyNo, String busiNo, Enterprise enterprise, String mkeyNo, String applicationName, String containerName, String parameter, NetResultCallBack resultCallBack);
	public void downloadEnterpriseCertByNo(long certNo, String publicKey, String certApplyNo, String busiNo, Enterprise enterprise, String parameter, String mkeyNo, String applicationName, NetResultCallBack resultCallBack);
	public void updateCertStatus(String containerName, String applicationName, String mkeyNo, long certNo, String certApplyNo, String busiNo, int certStatus, NetResultCallBack resultCallBack);
	public void cancelCert(String applicationName, String mkeyNo, String containerName, String certApplyNo, String busiNo, long certNo, NetResultCallBack resultCallBack);
	public void reportOperationLog(String busiUserName, int operation, int result, String code, String failReason, String operationTime, String parameter, NetResultCallBack resultCallBack);
	public void sendSymmetricKey(String symKey, String algModel, String publicKey, String sm1DigitalEnvelope, NetResultCallBack resultCallBack);
	public void generateKeyPair(String certApplyNo, String busiNo, int algType, int keyLength, NetResultCallBack resultCallBack);
	public void verifyPin(String containerName, String applicationName, String mkeyNo, String pin, String serialNumber, NetResultCallBack resultCallBack);
	public NetResultVo signAbstract(String containerName, String applicationName, String mkeyNo, String partSignValue, String abstractValue, String pin, String serialNumber);
	public NetResultVo decryptWithPin(String containerName, String applicationName, String mkeyNo, String t1, String pin, String serialNumber);
	public NetResultVo requestSync(String busiNo, String applicationNo, String containerName, String signData, String busiUserName);
	public void queryCertApplication(String busiNo, String applicationNo, String containerName, NetResultCallBack resultCallBack);
}
