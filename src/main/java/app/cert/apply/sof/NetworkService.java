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


	/**
	 * The provider calls this on every later lookup so the cached instance always holds the latest
	 * Context.
	 */
	public  void setContext(Context context);

	/**
	 * abstract1 is the digest or summary to sign, and abstractAlgId names its algorithm.
	 */
	public NetResultVo signAbstract(String appName,String userId,String userPin,
			String signatureName,String abstract1,String abstractAlgId);

	public NetResultVo decryptWithPin(String appName,String userId,String userPin,
			String signatureName,String dataEncrypted,String symAlgName);

	/**
	 * User and enterprise application, issuance and download take long parameter lists. Argument
	 * order must match the declaration exactly, because many adjacent parameters are Strings and a
	 * swap still compiles.
	 */
	public void applyUserCert(final User user,final String appName,final int userCaType,
							  final String phoneNumber,final String keyIndex,final String verificationCode,final String userPin,final  int validateWay,
							  final NetResultCallBack callBack);

	public void issueEnterpriseCert(final Enterprise enterprise,final String appName,final String phoneNumber,
									final String keyIndex,final int certCaName,final String verificationCode,final String userPin,
									final String RaId,final String authCode,
									final int validateWay,final String businessNo,
									final NetResultCallBack callBack);
	/**
	 * Mirrors applyUserCert but takes an Enterprise instead of a User.
	 */
	public void applyEnterpriseCert(final Enterprise entiterprise,final String appName,final int userCaType,
									final String phoneNumber,final String keyIndex,final String verificationCode,final String userPin,final  int validateWay,
									final NetResultCallBack callBack);

	/**
	 * Note that deviceId sits in a different position here than in downloadEnterpriseCert.
	 */
	public void downloadUserCert(final String appId,final String requestNumber, final String deviceId, final String appName,
								 final User user, final String signData, final String token,
								 final String businessType, final String dbId, final NetResultCallBack callBack);

	public void downloadEnterpriseCert(final String appId, final String requestNumber, final String appName, final String userID,
									   final Enterprise e, final String pinData, final String token,
									   final String businessType, final String deviceId, final NetResultCallBack callBack);

	/**
	 * The async update, cancel and delete calls share the same leading arguments, and only the
	 * type variant adds one.
	 */
	public void requestAsyncUpdate(String appName,
			String deviceId, String password, NetResultCallBack callBack);

	public void requestAsyncUpdateWithType(String appName,
			String deviceId,String password, String type,NetResultCallBack callBack);

	public void requestAsyncCancel(String appName,
			String deviceId,String password, NetResultCallBack callBack);

	public void requestAsyncDelete(String appName,
			String deviceId,String password, NetResultCallBack callBack);

	/**
	 * This is the synchronous counterpart of update and returns the response directly. Avoid
	 * calling it on the main thread if the implementation performs network I/O inline.
	 */
	public NetResultVo requestSyncUpdate(String appName,
			String deviceId,String password,String type,String signature,String cTime,String accountId) ;

	public NetResultVo requestSync(String deviceId,String appId,String containerId, String businessType, String password);


	/**
	 * Sends a symmetric key for the given container and account.
	 */
	public void sendSymmetricKey(final String appName,final String deviceId,final String containerId,final String accountId,final NetResultCallBack callBack);

	public void cancelCert(String appName,String deviceId,final String phoneNumber,final String verificationCode,
			String userPin, NetResultCallBack callBack);

	public void generateKeyPair(final String deviceId, final String userId, final int keyType,
								final int keyValidTime, final  NetResultCallBack callBack);

	/**
	 * There are two overloads named reportOperationLog. This one takes key identifiers and a
	 * certificate number, and the other takes token file data.
	 */
	public void reportOperationLog(final String appName,
								   final String deviceId,
								 final String keyIndex,final String keySymbol,
								 final String operationManner, final long certNumber, NetResultCallBack callBack);

	/**
	 * The ByNo variants identify the key by lKeyIndex and take certificate and key file paths.
	 */
	public void downloadCertByNo(final long lKeyIndex,final String keyFlag,final String certfilepath,final String keyfilepath,final User user,final String deviceID
								 ,final String strPwd,final String sRequestNumber
								 , final NetResultCallBack callBack);
	public void downloadEnterpriseCertByNo(final long lKeyIndex,final String keyFlag,final String certfilepath,final String keyfilepath,final Enterprise enterprise,final String deviceID
										   ,final String strPwd,final String sRequestNumber
										   , final NetResultCallBack callBack);
	public void renewCertByNo(final long oldBlockIndex, final String deviceId, final int validateWay,
							  final String userId, final String verificationCode,
							  final String userPwd, final String certFilePath,
							  final String keyFilePath, final NetResultCallBack callBack);
	public void renewUserCert(final User user, final String deviceId, final int validateWay, final int userCaType,
							  final String userId, final String userPwd, final String verificationCode, final String phoneNumber,
							  final String containerName, final int maxValidTime, final String businessNo,
							  final NetResultCallBack callBack);
	/**
	 * operattime is a long, and its unit is not fixed by this interface.
	 */
	public void reportOperationLog(final String tokenFileContent, final String tokenFileName, final String logId,
								   long operattime, String recid,
								   final String deviceID, final int businessType, final NetResultCallBack callBack);
	public void sendSmsCode(final String deviceId,final String phoneNumber,final NetResultCallBack callBack);

	/**
	 * devId and deviceID are separate parameters, so pass each one explicitly.
	 */
	public void updateCertStatus(final String logId, final int status, final int businessType,
								   final String tokenFileContent, final String tokenFileName,
								   final String devId, final String deviceID, final NetResultCallBack callBack);
	/**
	 * certType is an int code interpreted by the implementation.
	 */
	public void freezeCert(final long lKeyIndex,final int certType,final String certfilepath,final String keyfilepath,final String deviceID
								 ,final String strPwd,final String sRequestNumber
								 , final NetResultCallBack callBack);

	/**
	 * Queries an application using token file content and name.
	 */
	public void queryCertApplication(final String tokenFileContent, final String tokenFileName,
							   final String deviceID, final NetResultCallBack callBack);
}
