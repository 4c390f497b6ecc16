/*
 * Implements CryptoService so that every int method returns 0 whatever arguments it is given. Only
 * three methods write into arrays the caller supplies: digest fills domain, enumApplication writes
 * two names and enumContainer writes one. The constructor fetches a KeyDatabase from the
 * DefaultServiceProvider instance. The two long fields hold fixed numbers that the application and
 * container methods reference.
 */
package app.mkey.sof.service;

import app.cert.apply.sof.CryptoService;
import app.service.api.ServiceProvider;
import app.service.impl.DefaultServiceProvider;
import com.renlelio.mkey.sof.utils.KeyDatabase;

/**
 * Stub service implementation
 */
public class StubSofService implements CryptoService{

    /**
     * Fixed value referenced by createApplication and openApplication; nothing in this class
     * reassigns it.
     */
    private long sessionHandle = 124578963;
    /**
     * Fixed value referenced by createContainer and openContainer; like sessionHandle, it is never
     * reassigned here.
     */
    private long keyHandle=963258147;
    private KeyDatabase sofUtils;
    /**
     * Building an instance calls DefaultServiceProvider.getInstance() and getMKeyUtils(), so that
     * provider must already be usable when the constructor runs.
     */
    public StubSofService(){
        ServiceProvider serviceProvider = DefaultServiceProvider.getInstance();
        if (sofUtils == null){
            sofUtils = serviceProvider.getMKeyUtils();
        }
    }

    @Override
    public void finalize() {

    }

    /**
     * The container, names and rights are never read, so any values, including nulls, give the
     * same result of 0.
     */
    @Override
    public int changePin(Long phContainer, String szAppName, String szContainerName, Integer ulAppRights) {
        Integer.valueOf(5);

        return 0;
    }

    /**
     * None of the signing and key methods from here to genThresholdKeyPair reads or writes its
     * array arguments, so null arrays are accepted and any output buffer comes back as the caller
     * passed it.
     */
    @Override
    public int eccSignData(Long hContainer, String tbs, byte[] tbsLen, int tbsLenSize, byte[] userCert, Integer signatureValueLen) {

        Integer.valueOf("signature_data_p1".getBytes().length);
        return 0;
    }

    @Override
    public int exportRsaPublicKey(Long hContainer, boolean momery, byte[] publicKeyData, Integer publicKeyLength) {

        Integer.valueOf("rsa_public_key_data".getBytes().length);
        return 0;
    }

    @Override
    public int rsaSignData(Long hContainer, String inputData, byte[] inputDataLength, int inputDataLengthLength, byte[] pbkeyParamsOut, Integer outputData) {


        Integer.valueOf("rsa_signature_data".getBytes().length);
        return 0;
    }

    @Override
    public int thresholdSignPart(Long hContainer, String ucbuff, byte[] ucLen, int ucLenLength, byte[] szP7Detach, Integer pbSignValLenPart2) {


        Integer.valueOf("signature_part_data".getBytes().length);
        return 0;
    }

    @Override
    public int eccPriKeyOperation(Long hContainer, String certList, byte[] signAlgMethod, int signAlgMethodLength, byte[] outData, Integer outAlgMethod) {

        byte[] outputBuffer = "你好".getBytes();
        Integer.valueOf(outputBuffer.length);

        return 0;
    }

    /**
     * Returns 0 for any name, rights and flags combination, including null names, because no
     * argument is dereferenced.
     */
    @Override
    public int createApplication(String szAppName, String szContainerName, int ulAppRights, int ulFlags, Long phContainer) {


        phContainer = sessionHandle;

        return 0;
    }

    @Override
    public int createContainer(Long hContainer, String szAppName, Long hoInData) {

        hoInData = keyHandle;

        return 0;
    }

    @Override
    public int exportCertificate(Long hContainer, boolean momory, byte[] cfData, Integer cfDataLen) {

        Integer.valueOf("certifation_data".getBytes().length);
        return 0;
    }

    @Override
    public int thresholdDecryptPart(Long hContainer, String certList, byte[] signAlgMethod, int signAlgMethodLength, byte[] outData, Integer outAlgMethod) {


        byte[] outputBuffer = "你好".getBytes();
        Integer.valueOf(outputBuffer.length);

        return 0;
    }

    /**
     * A null domain throws NullPointerException at domain.length, and a zero-length domain writes
     * nothing; cfDataBuf and its length are never read.
     */
    @Override
    public int digest(Long phStorage, byte[] cfDataBuf, int cfDataBufLen, byte[] domain, Integer cfDataLen) {

        // fills the output buffer with each position's index
        int i = 0;
        // With a 4-byte domain the bytes become 0, 1, 2, 3. Past index 127 the byte cast wraps, so
        // index 200 is stored as -56.
        while (i < domain.length) {
            domain[i] = (byte) i;
            i++;
        }
        cfDataLen = domain.length;

        return 0;
    }

    @Override
    public int extRsaPubKeyOperation(byte[] blobData, int blobDataLength, byte[] rsaParams, int rsaParamsLength, byte[] result, Integer resultLength) {


        Integer.valueOf("encrypt_data".getBytes().length);
        return 0;
    }

    @Override
    public int digestInit(int momory, byte[] szCert, int szCertLength, byte[] eccPrivateData, int rsaPrivateData, Long newHandle) {


        newHandle = 852174693L;
        return 0;
    }

    @Override
    public int openContainer(Long hFile, String data, Long domain) {


        domain = keyHandle;
        return 0;
    }

    @Override
    public int rsaPriKeyOperation(Long hContainer, String certList, byte[] signAlgMethod, int signAlgMethodLength, byte[] outData, Integer outAlgMethod) {


        byte[] outputBuffer = "你好".getBytes();
        Integer.valueOf(outputBuffer.length);

        return 0;
    }

    /**
     * appList needs at least two slots. A one-element array gets "app1" and then throws
     * ArrayIndexOutOfBoundsException, a null array throws NullPointerException, and slots beyond
     * index 1 are left unchanged.
     */
    @Override
    public int enumApplication(String[] appList) {

        appList[0] = "app1";
        appList[1] = "app2";
        return 0;
    }

    /**
     * szContainerList needs at least one slot; hContainer is never read, and entries after index 0
     * keep their earlier values.
     */
    @Override
    public int enumContainer(Long hContainer, String[] szContainerList) {

        szContainerList[0] = "container1";
        return 0;
    }

    @Override
    public int extEccEncrypt(byte[] blobData, int blobDataLength, byte[] rsaParams, int rsaParamsLength, byte[] result, Integer resultLength) {


        Integer.valueOf("encrypt_data".getBytes().length);
        return 0;
    }

    @Override
    public int genEccKeyPair(Long hContainer, String szCert, byte[] s123, Integer certLen) {


        Integer.valueOf("ecc_public_key_blob".getBytes().length);
        return 0;
    }

    @Override
    public int genRsaKeyPair(Long hContainer, String szCert, int s123, byte[] publicKeyBlob, Integer publicKeyBlobLength) {


        Integer.valueOf("rsa_public_key_blob".getBytes().length);
        return 0;
    }

    @Override
    public int genThresholdKeyPair(Long uiKeyHandle, String szAppName, byte[] hHandle, Integer certLen,
                                    byte[] pbPlainData, Integer pbPlainLen) {


        Integer.valueOf("threshold_enveloped_key_blob".getBytes().length);
        return 0;
    }

    @Override
    public int getRemainRetryCount(Long uiKeyHandle, Integer hHandle, Integer flags) {


        Integer.valueOf(5);
        Integer.valueOf(5);
        return 0;
    }

    @Override
    public int openApplication(String rsaPublicKeyData, Long rsaPublicKeyDataLength) {


        rsaPublicKeyDataLength = sessionHandle;
        return 0;
    }

    @Override
    public int thresholdDecryptFull(Long szCert, String inputData, byte[] inputDataLength, int inputDataLengthLength, byte[] pbkeyParamsOut, int pbKeyParamsLengthOut, byte[] outputData, Integer outputDataLength) {

        byte[] outputBuffer = "你好".getBytes();
        Integer.valueOf(outputBuffer.length);

        return 0;
    }

    @Override
    public int thresholdSignFull(Long hContainer, String inputData, byte[] inputDataLength, int inputDataLengthLength, byte[] inP7Detach, int inP7DetachLen, byte[] outP7Detach, int odLength, byte[] pbkeyParamsOut, Integer outputData) {


        Integer.valueOf("signature_part_data".getBytes().length);
        return 0;
    }

    /**
     * unlockPin and verifyPin return 0 for any container and name, so a caller cannot tell a
     * correct PIN from a wrong one through them.
     */
    @Override
    public int unlockPin(Long hContainer, Integer uiKeyHandle) {


        Integer.valueOf(5);
        return 0;
    }

    @Override
    public int verifyPin(Long hContainer, String szAppName, Integer hGMApp) {


        Integer.valueOf(5);
        return 0;
    }

    @Override
    public int exportEccPublicKey(Long hContainer, boolean rsaPublicKeyBlob, byte[] rsaPublicKeyBlob2, Integer nKeyBits) {


        Integer.valueOf("ecc_public_key".getBytes().length);
        return 0;
    }

    /**
     * From here to the end, each method body is only return 0, so no argument is read and nulls
     * are accepted.
     */
    @Override
    public int closeHandle(Long szAppName) {

        return 0;
    }

    @Override
    public int deleteContainer(Long dataBuffer, String hContainer) {

        return 0;
    }

    @Override
    public int importEccKeyPair(Long authData, String messageUFT8, byte[] outData, int outDataLength) {

        return 0;
    }

    @Override
    public int importEncryptKeyPair(Long pInkeyBuffer, String szAppName, byte[] author, int version, byte[] commentAuthor, int commentThroughout, int throughout) {

        return 0;
    }

    @Override
    public int sm1ExportKey(Long hGMApp, String sessionKeyBuff, byte[] s123, int dataLength, byte[] privateKeyBlob, byte[] eccPrivateKey) {

        return 0;
    }

    @Override
    public int importCertificate(Long encKeyHandle, boolean momory, byte[] iv, int cipherLen) {

        return 0;
    }

    @Override
    public int initDevice(String uiEncKeyHandle, String uiEncKeyHandle2, String name) {

        return 0;
    }

    /**
     * rsaVerify and eccVerify return 0 for any key, IV and cipher data, so matching and
     * non-matching input give the same result.
     */
    @Override
    public int rsaVerify(byte[] key, int randdomLew, byte[] initVector, int ivLew, byte[] cipherData, int cipherLew) {

        return 0;
    }

    @Override
    public int eccVerify(byte[] key, int randdomLew, byte[] initVector, int ivLew, byte[] cipherData, int cipherLew) {

        return 0;
    }

    @Override
    public int deleteApplication(String s) {

        return 0;
    }

}
