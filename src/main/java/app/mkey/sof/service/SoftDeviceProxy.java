/*
 * Implements CryptoService by forwarding each operation to the SoftMethods singleton and returning
 * its int status code unchanged, with no checks or conversions of its own. Arguments go through in
 * the same order. The one exception is initDevice, which passes only the admin PIN. Callers
 * identify their targets by Long handles for applications, containers, keys and hashes and pass
 * those handles back on later calls, together with byte buffers and their length arguments. The
 * constructor also fetches a KeyDatabase from the DefaultServiceProvider singleton.
 */
package app.mkey.sof.service;

import app.cert.apply.sof.CryptoService;
import app.service.api.ServiceProvider;
import app.service.impl.DefaultServiceProvider;
import com.renlelio.SecureCredential.CoreComponent.SoftMethods;
import com.renlelio.mkey.sof.utils.KeyDatabase;

public class SoftDeviceProxy implements CryptoService {
    private KeyDatabase settings;
    private SoftMethods softMethods;
    public SoftDeviceProxy() {
        // Both collaborators come from getInstance() calls: the KeyDatabase through the service
        // provider, SoftMethods directly.
        ServiceProvider service = DefaultServiceProvider.getInstance();
        if (null == settings) {
            settings = service.getMKeyUtils();
        }
        softMethods = SoftMethods.getInstance();
    }

    @Override
    public int changePin(Long hApplication, String userType, String strPin, Integer phRetryCount) {
        // phRetryCount is passed to SKFChangePIN as the same Integer object the caller gave.
        return softMethods.SKFChangePIN(hApplication, userType, strPin, phRetryCount);
    }

    @Override
    public int eccSignData(Long hContainer, String keyType, byte[] dataBuf, int length, byte[] signBuf, Integer certBufLen) {
        // The last parameter is named certBufLen, but it goes to SKFECCSignData next to signBuf as
        // that buffer's length argument.
        return softMethods.SKFECCSignData(hContainer, keyType, dataBuf, length, signBuf, certBufLen);
    }

    @Override
    public int exportRsaPublicKey(Long hContainer, boolean useSignKey, byte[] blob, Integer blobLen) {
        // useSignKey is forwarded as a boolean flag. blob and blobLen are the buffer and its
        // length, as in exportEccPublicKey.
        return softMethods.SKFExportRSAPublicKey(hContainer, useSignKey, blob, blobLen);
    }

    @Override
    public int deleteApplication(String appName) {
        // Works by application name alone, with no application handle.
        return softMethods.SKFDeleteApplication(appName);
    }

    @Override
    public int thresholdSignPart(Long hContainer, String userId, byte[] dataBuf, int dataBufLen, byte[] signature, Integer dataLen) {
        // Threshold calls take a userId alongside the container handle. This one returns its piece
        // in signature, paired with dataLen.
        return softMethods.SKFThresholdSignDataPart(hContainer, userId, dataBuf, dataBufLen, signature, dataLen);
    }

    @Override
    public int thresholdDecryptPart(Long hContainer, String userId, byte[] dataBuf, int dataLen, byte[] decryptedData, Integer ulDecryptedDataLen) {
        // Decrypt counterpart of thresholdSignPart with the same argument shape.
        return softMethods.SKFThresholdDecryptPart(hContainer, userId, dataBuf, dataLen, decryptedData, ulDecryptedDataLen);
    }

    @Override
    public int closeHandle(Long hHandle) {
        // The status from SKFCloseHandle is returned, and the caller's Long is passed through
        // untouched.
        return softMethods.SKFCloseHandle(hHandle);
    }

    @Override
    public int exportCertificate(Long hContainer, boolean isSignKey, byte[] cert, Integer certLen) {
        // isSignKey is a boolean flag, and cert with certLen follows the buffer-and-length pattern
        // of the export calls.
        return softMethods.SKFExportCertificate(hContainer, isSignKey, cert, certLen);
    }

    @Override
    public int rsaPriKeyOperation(Long hContainer, String userId, byte[] inData, int inDataLen, byte[] outData, Integer outDataLen) {
        // Same shape as thresholdSignPart and eccPriKeyOperation: handle, identifier string, input
        // with int length, output with Integer length.
        return softMethods.SKFRSAPriKeyOperation(hContainer, userId, inData, inDataLen, outData, outDataLen);
    }

    @Override
    public int rsaSignData(Long hKey, String keyType, byte[] dataBuf, int dataBufLen, byte[] signBuf, Integer signBufLen) {
        // Takes hKey instead of hContainer, though both are plain Long values.
        return softMethods.SKFRSASignData(hKey, keyType, dataBuf, dataBufLen, signBuf, signBufLen);
    }

    @Override
    public int createApplication(String appName, String adminPin, int adminPinRetryCount, int userPinRetryCount, Long hApplication) {
        // Both retry counts are plain ints, while the application handle goes in as a
        // caller-supplied Long.
        return softMethods.SKFCreateApplication(appName, adminPin, adminPinRetryCount, userPinRetryCount, hApplication);
    }

    @Override
    public int extEccEncrypt(byte[] publicKey, int publicKeyLen, byte[] plainData, int plainDataLen, byte[] encryptedData, Integer ulEncryptedDataBufLen) {
        // No handle is needed because the public key arrives as bytes, so this works without an
        // open container.
        return softMethods.SKFExtECCEncrypt(publicKey, publicKeyLen, plainData, plainDataLen, encryptedData, ulEncryptedDataBufLen);
    }

    @Override
    public int createContainer(Long hApplication, String containerName, Long phContainer) {
        // createContainer and openContainer share one signature; phContainer is the Long the
        // caller passes for the container handle.
        return softMethods.SKFCreateContainer(hApplication, containerName, phContainer);
    }

    @Override
    public int openContainer(Long hApplication, String containerName, Long phContainer) {
        return softMethods.SKFOpenContainer(hApplication, containerName, phContainer);
    }

    @Override
    public int deleteContainer(Long hApplication, String containerName) {
        // Deletes by name within an application handle, with no container handle.
        return softMethods.SKFDeleteContainer(hApplication, containerName);
    }

    @Override
    public int rsaVerify(byte[] pubKey, int pubKeyLen, byte[] plainData, int plainDataLen, byte[] signature, int ulSignatureLen) {
        // Handle-free like extEccEncrypt. Every length here, including the signature length, is a
        // plain int.
        return softMethods.SKFRSAVerify(pubKey, pubKeyLen, plainData, plainDataLen, signature, ulSignatureLen);
    }

    @Override
    public int digest(Long hHash, byte[] plainData, int plainDataLen, byte[] outData, Integer outDataLen) {
        // Takes the hHash handle, matching the phHash parameter of digestInit, rather than a
        // container handle.
        return softMethods.SKFDigest(hHash, plainData, plainDataLen, outData, outDataLen);
    }

    @Override
    public int digestInit(int algorithmId, byte[] privateKey, int privateKeyLen, byte[] pubKey, int pubKeyLen, Long phHash) {
        // The algorithm ID plus both a private-key and a public-key buffer, each with its length,
        // go to SKFDigestInit.
        return softMethods.SKFDigestInit(algorithmId, privateKey, privateKeyLen, pubKey, pubKeyLen, phHash);
    }

    @Override
    public int eccPriKeyOperation(Long hContainer, String containerName, byte[] inData, int inDataLen, byte[] outData, Integer outDataLen) {
        // The second argument is named containerName here, where rsaPriKeyOperation and the
        // threshold calls pass a userId in that slot.
        return softMethods.SKFECCPriKeyOperation(hContainer, containerName, inData, inDataLen, outData, outDataLen);
    }

    @Override
    public int eccVerify(byte[] eccPublicKeyBlob, int eccPublicKeyBlobLen, byte[] hash, int hashLen, byte[] eccSignatureBlob, int eccSignatureBlobLen) {
        // Handle-free, and the key, hash and signature each carry an int length.
        return softMethods.SKFECCVerify(eccPublicKeyBlob, eccPublicKeyBlobLen, hash, hashLen, eccSignatureBlob, eccSignatureBlobLen);
    }

    @Override
    public int enumApplication(String[] szAppName) {
        // The caller allocates the String array that SKFEnumApplication receives.
        return softMethods.SKFEnumApplication(szAppName);
    }

    @Override
    public int enumContainer(Long hApplication, String[] szContainerName) {
        // Like enumApplication, but scoped by an application handle.
        return softMethods.SKFEnumContainer(hApplication, szContainerName);
    }

    @Override
    public int extRsaPubKeyOperation(byte[] bRsaDataIn, int dwInputLen, byte[] RSAPubKeyBlob, int ulRsaBitsLen, byte[] bRsaDataOut, Integer dwOutputLen) {
        // The key size goes as a bit count, ulRsaBitsLen, not as a byte length of RSAPubKeyBlob.
        return softMethods.SKFExtRSAPubKeyOperation(bRsaDataIn, dwInputLen, RSAPubKeyBlob, ulRsaBitsLen, bRsaDataOut, dwOutputLen);
    }

    @Override
    public int genEccKeyPair(Long hContainer, String keyUsage, byte[] publicKey, Integer length) {
        // keyUsage is a String here and in genRsaKeyPair; the RSA variant also takes rsaBits.
        return softMethods.SKFGenECCKeyPair(hContainer, keyUsage, publicKey, length);
    }

    @Override
    public int genRsaKeyPair(Long hContainer, String keyUsage, int rsaBits, byte[] publicKey, Integer length) {
        return softMethods.SKFGenRSAKeyPair(hContainer, keyUsage, rsaBits, publicKey, length);
    }

    @Override
    public int genThresholdKeyPair(Long hContainer, String keyUsage, byte[] publicKey, Integer length, byte[] keyExchangeEncriptData, Integer keyExchangeEncriptLength) {
        // Two output buffers, the public key and the key-exchange data, each with its own Integer
        // length.
        return softMethods.SKFGenThresholdKeyPair(hContainer, keyUsage, publicKey,
                length, keyExchangeEncriptData, keyExchangeEncriptLength);
    }

    @Override
    public int getRemainRetryCount(Long hApplication, Integer pulUserRemainRetryCount, Integer pulAdminRemainRetryCount) {
        // Separate Integer arguments for the user and admin retry counts.
        return softMethods.SKFGetRemainRetryCount(hApplication, pulUserRemainRetryCount, pulAdminRemainRetryCount);
    }

    @Override
    public int importCertificate(Long hContainer, boolean bSignFlag, byte[] cert, int certLen) {
        // Import takes certLen as a plain int, unlike the Integer in exportCertificate.
        return softMethods.SKFImportCertificate(hContainer, bSignFlag, cert, certLen);
    }

    @Override
    public int importEccKeyPair(Long hContainer, String containerName, byte[] plainKeyData, int keyDataLen) {
        // Takes containerName along with the handle, and the key data as plain bytes with an int
        // length.
        return softMethods.SKFImportECCKeyPair(hContainer, containerName, plainKeyData, keyDataLen);
    }

    @Override
    public int initDevice(String deviceName, String adminPin, String maxRetryCount) {
        // Only adminPin reaches SKFInitDevice. deviceName and maxRetryCount are accepted and not
        // used.
        return softMethods.SKFInitDevice(adminPin);
    }

    @Override
    public int openApplication(String appName, Long hApplication) {
        return softMethods.SKFOpenApplication(appName, hApplication);
    }

    @Override
    public int thresholdDecryptFull(Long hContainer, String userId, byte[] dataBuf, int dataBufLen, byte[] ciper, int ciperLen, byte[] plain, Integer plainLen) {
        // Unlike thresholdDecryptPart, this also takes a ciphertext with its length, and ends with
        // the plain and plainLen pair.
        return softMethods.SKFThresholdDecryptFull(hContainer, userId, dataBuf, dataBufLen, ciper, ciperLen, plain, plainLen);
    }

    @Override
    public int thresholdSignFull(Long hContainer, String userId, byte[] dataBuf, int dataBufLen, byte[] publicKey, int publicKeyLen, byte[] signArr, int signArrLen, byte[] signedData, Integer signedDataLen) {
        // The widest call here: data, public key and signature parts each carry an int length,
        // followed by the signedData and signedDataLen pair.
        return softMethods.SKFThresholdSignDataFull(hContainer, userId, dataBuf, dataBufLen, publicKey, publicKeyLen, signArr, signArrLen, signedData, signedDataLen);
    }

    @Override
    public int unlockPin(Long hApplication, Integer phRetryCount) {
        // No PIN string is passed, only the application handle and the retry count.
        return softMethods.SKFUnlockPIN(hApplication, phRetryCount);
    }

    @Override
    public int verifyPin(Long hApplication, String userType, Integer phRetryCount) {
        // No PIN is passed either, only the application handle, userType and the retry count.
        return softMethods.SKFVerifyPIN(hApplication, userType, phRetryCount);
    }

    @Override
    public int exportEccPublicKey(Long hContainer, boolean isExportSignKey, byte[] ppubKeyBlob, Integer pulBlobBufLen) {
        // ECC counterpart of exportRsaPublicKey, with the same flag, buffer and length shape.
        return softMethods.SKFExportECCPublicKey(hContainer, isExportSignKey, ppubKeyBlob, pulBlobBufLen);
    }

    @Override
    public int importEncryptKeyPair(Long hContainer, String type, byte[] bECCPubKeyBlob, int bECCPubKeyBlobLen, byte[] bECCPriKeyBlob, int bECCPriKeyBlobLen, int algId) {
        // The public and private key blobs each carry an int length, and algId goes last.
        return softMethods.SKFImportEncryptKeyPair(hContainer, type, bECCPubKeyBlob, bECCPubKeyBlobLen, bECCPriKeyBlob, bECCPriKeyBlobLen, algId);
    }

    @Override
    public int sm1ExportKey(Long hContainer, String containerName, byte[] keyData, int keyDataLen, byte[] unpackKeyData, byte[] randomKey) {
        // Forwards to SM1ExportKey, the only target here without the SKF prefix.
        return softMethods.SM1ExportKey(hContainer, containerName, keyData, keyDataLen, unpackKeyData, randomKey);
    }

    /**
     * Empty, so finalization releases nothing.
     */
    @Override
    public void finalize() {

    }
}
