package app.cert.apply.sof;

/**
 * Low-level device and key API. Every method returns an int status code. Outputs come back through
 * array arguments, and no result is returned through the boxed Long or Integer parameters, because
 * Java passes those references by value and cannot rebind them.
 */
public interface CryptoService {
	/**
	 * Length parameters accompany each array and are expected to match the bytes actually used.
	 */
	public int digestInit(int nAlgId,byte[] pbPublicKey,int lPublicKeyLen,byte[] pbID,int lIdLen,Long pDeviceOperator);
    /**
     * dwSignedDataLen gives the length of pbDataBeSigned that is used, so it must not exceed the
     * array length.
     */
    public int eccSignData(Long pDevHandle, String sContainerHandle, byte[] pbDataBeSigned, int dwSignedDataLen,byte[] pbCertChain, Integer dwCertChainLen);
    public int eccVerify(byte[] pbPlainText, int dwPlainTextLen, byte[] pbSignData, int dwSignDataLen, byte[] pbPublicKey, int dwPublicKeyLen);
    public int importCertificate(Long pDevHandle, boolean blSignFlag, byte[] pbCertificate, int dwCertificateLen);
    public int exportCertificate(Long pDevHandle, boolean blSignFlag, byte[] pbCertificate, Integer dwCertificateLen);
    public int eccPriKeyOperation(Long pDevHandle, String sContainerHandle, byte[] pbDataIn, int dwDataInLen,byte[] pbDataOut, Integer pdwDataOutLen);
    public int rsaSignData(Long pDevHandle, String sContainerHandle, byte[] pbDataBeSigned,int dwSignedDataLen, byte[] pbCertChain, Integer dwCertChainLen);
    public int rsaVerify(byte[] pbPlainText, int dwPlainTextLen, byte[] pbSignData,int dwSignDataLen, byte[] pbPublicKey, int dwPublicKeyLen);
    /**
     * The names are written into the caller's array, so size it before the call.
     */
    public int enumApplication(String[] dpszAppName);
    public int rsaPriKeyOperation(Long pDevHandle, String sContainerHandle, byte[] pbDataIn, int dwDataInLen, byte[] pbDataOut, Integer pdwDataOutLen);
    public int exportRsaPublicKey(Long pDevHandle, boolean blSignFlag,byte[] pbBlob, Integer pdwBlobLen);
    /**
     * phApplication is a boxed Long, so a handle cannot be returned through it.
     */
    public int createApplication(String sApplicationName, String sAdminPin,int dwAdminRetryCount, int dwCreateFileRight, Long phApplication);
    public int extRsaPubKeyOperation(byte[] pubKey, int pubKeyLen,byte[] data, int dataLen, byte[] encryptedData, Integer encryptedDataLen);
    /**
     * pdwRetryCount is an Integer, so a changed retry count cannot reach the caller through it.
     */
    public int verifyPin(Long pDevHandle, String sPIN, Integer pdwRetryCount);
    public int closeHandle(Long phHandle);
    public int deleteApplication(String sApplicationName);
    public int openApplication(String sApplicationName, Long phApplication);
    public int unlockPin(Long pDevHandle, Integer pdwRetryCount);
    /**
     * nBlockCipherFlag selects the block cipher mode, and pbIV is supplied with it.
     */
    public int sm1ExportKey(Long phSessionKey,String sExportKeyName, byte[] pbWrappedKey,int nBlockCipherFlag,byte[] pbIV,byte[] pbEncData);
    /**
     * blAdmin is an Integer, not a boolean, unlike the blSignFlag parameters elsewhere.
     */
    public int getRemainRetryCount(Long pDevHandle, Integer blAdmin, Integer pdwRetryCount);
    public int digest(Long pDevHandle, byte[] pbData, int dwDataLen,byte[] pbDigest, Integer pdwDigestLen);
    public int importEccKeyPair(Long pDevHandle, String sContainerHandle, byte[] pbBlob, int dwBlobLen);
    public int extEccEncrypt(byte[] pbPublicKey, int dwPublicKeyLen,byte[] pPlain, int dwPlainLen, byte[] pEncode, Integer dwEncodeLen);
    public int exportEccPublicKey(Long pDevHandle, boolean blSignFlag,byte[] pbBlob, Integer pdwBlobLen);
    public int deleteContainer(Long phApplication, String sAdminPin);
    public int changePin(Long pDevHandle,String sContainerHandle,String sOldPIN, Integer newPinRetryCount);
    public int openContainer(Long phDevHandle,String sContainerHandle, Long phContainerHandle);
    /**
     * Takes string inputs for the init type, master key and random data.
     */
    public int initDevice(String iniType, String masterKeyData, String randomData);
    public int importEncryptKeyPair(Long pDevHandle, String sContainerHandle, byte[] pbBlob,int dwBlobLen, byte[] pbKeyParam, int dwKeyParamLen, int dwAsymmAlgorithm);
    public int createContainer(Long pDevHandle, String sContainerHandle,Long phContainerHandle);
    public int enumContainer(Long pDevHandle,String[] dpszContainerType);
    /**
     * pbBlob receives the generated public key blob, and nBufferSzie is named as its size.
     */
    public int genEccKeyPair(Long pContainerHandle, String sKeyType,byte[] pbBlob, Integer nBufferSzie);
    public int genRsaKeyPair(Long pContainerHandle, String sKeyType,int nKeyBits, byte[] pbBlob, Integer nBufferSzie);
    /**
     * The threshold calls form a sequence. genThresholdKeyPair yields the public key and
     * parameters, Part yields a partial result, and Full combines partial and parameter data into
     * the final signature or plaintext.
     */
    public int genThresholdKeyPair(Long pContainerHandle, String sKeyType, byte[] pbPublicKey, Integer pdwPublicLen, byte[] pbParam, Integer pdwParamLen);
    public int thresholdSignPart(Long pContainerHandle, String sKeyType, byte[] pbParam,int dwParam, byte[] pbSignPart, Integer pdwSignPart);
    /**
     * pbParam and pbParam1 are separate inputs, each with its own length.
     */
    public int thresholdSignFull(Long pContainerHandle, String sKeyType, byte[] pbParam,int dwParam, byte[] pbSignPart, int dwSignPart,byte[] pbParam1, int dwParam1,byte[] pbSignData, Integer pdwSignData);
    public int thresholdDecryptPart(Long pContainerHandle, String sKeyType,byte[] pbEncryptedData, int dwEncryptedData,byte[] pbDecryptPart, Integer pdwDecryptPart);
    public int thresholdDecryptFull(Long pContainerHandle, String sKeyType,byte[] pbEncryptedData, int dwEncryptedData,byte[] pbDecryptPart, int dwDecryptPart,byte[] pbDecryptedData, Integer pdwDecryptedData);
}
