/*
 * Stand-in for the vendor's native soft token com.renlelio.SecureCredential.CoreComponent.SoftMethods
 * (a GM/T 0016 "SKF"-style library, not served by any registry). A small Java soft token on
 * BouncyCastle: applications, containers and hash objects live in memory and are addressed by
 * handles; PINs with retry counts; SM2 and RSA key pairs, SM3/SHA digests (SM3 with the SM2 Z value
 * when a public key is given), signatures, encryption, certificates and enveloped key import.
 * Out-parameters are the caller's Integer/Long boxes, overwritten as the native library does.
 * Blobs follow GM/T 0016: ECC public key {BitLen, X[64], Y[64]}, ECC signature {r[64], s[64]},
 * RSA public key {AlgID, BitLen, Modulus[256], PublicExponent[4]}; SM2 ciphertext is C1||C2||C3.
 * The vendor's threshold (two-party SM2 with the server) and SM1 calls are not supported.
 */
package com.renlelio.SecureCredential.CoreComponent;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SoftMethods {
    static final int SAR_OK = 0, SAR_FAIL = 0x0A000001, SAR_NOTSUPPORTYETERR = 0x0A000003,
            SAR_INVALIDHANDLEERR = 0x0A000005, SAR_INVALIDPARAMERR = 0x0A000006, SAR_KEYNOTFOUNDERR = 0x0A00001B,
            SAR_CERTNOTFOUNDERR = 0x0A00001C, SAR_BUFFER_TOO_SMALL = 0x0A000020, SAR_PIN_INCORRECT = 0x0A000024,
            SAR_PIN_LOCKED = 0x0A000025, SAR_PIN_INVALID = 0x0A000026, SAR_APPLICATION_EXISTS = 0x0A00002C,
            SAR_APPLICATION_NOT_EXISTS = 0x0A00002E, SAR_FILE_NOT_EXIST = 0x0A000031;
    static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");
    static final ECDomainParameters SM2 = new ECDomainParameters(SM2_CURVE.getCurve(), SM2_CURVE.getG(), SM2_CURVE.getN());
    static final byte[] DEFAULT_ID = "1234567812345678".getBytes();
    static final SecureRandom RANDOM = new SecureRandom();

    static class App {
        String name, adminPin, userPin;
        int maxRetry, userRemain, adminRemain;
        final Map<String, Container> containers = new LinkedHashMap<>();
    }

    static class Container {
        App app;
        String name;
        AsymmetricCipherKeyPair signKey, encKey;
        byte[] signCert, encCert;

        AsymmetricCipherKeyPair key(boolean sign) {
            return sign || encKey == null ? signKey : encKey;
        }
    }

    private static SoftMethods instance;
    private final Map<String, App> apps = new LinkedHashMap<>();
    private final Map<Long, Object> handles = new HashMap<>();
    private long nextHandle = 1;

    public static synchronized SoftMethods getInstance() {
        if (instance == null) {
            instance = new SoftMethods();
        }
        return instance;
    }

    // ---- boxed out-parameters: the caller's box gets the value (never a shared cached box) ----

    static void set(Integer box, int value) {
        if (box != null && box != Integer.valueOf(box.intValue())) {
            poke(box, value);
        }
    }

    static void set(Long box, long value) {
        if (box != null && box != Long.valueOf(box.longValue())) {
            poke(box, value);
        }
    }

    private static void poke(Object box, Object value) {
        try {
            Field f = box.getClass().getDeclaredField("value");
            f.setAccessible(true);
            f.set(box, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies data into buf and its length into len, or tells the length needed. */
    static int out(byte[] data, byte[] buf, Integer len) {
        if (data == null) {
            return SAR_FAIL;
        }
        set(len, data.length);
        if (buf == null || buf.length < data.length) {
            return SAR_BUFFER_TOO_SMALL;
        }
        System.arraycopy(data, 0, buf, 0, data.length);
        return SAR_OK;
    }

    private synchronized long handle(Object o) {
        long h = nextHandle++;
        handles.put(h, o);
        return h;
    }

    synchronized Container container(Long h) {
        Object o = h == null ? null : handles.get(h);
        return o instanceof Container ? (Container) o : null;
    }

    private synchronized App app(Long h) {
        Object o = h == null ? null : handles.get(h);
        return o instanceof Container ? ((Container) o).app : o instanceof App ? (App) o : null;
    }

    // ---- device and applications ----

    public int SKFInitDevice(String dataDir) {
        return SAR_OK;
    }

    public synchronized int SKFCreateApplication(String appName, String adminPin, int adminPinRetryCount,
                                                 int createFileRights, Long hApplication) {
        if (appName == null || adminPin == null) {
            return SAR_INVALIDPARAMERR;
        }
        if (apps.containsKey(appName)) {
            return SAR_APPLICATION_EXISTS;
        }
        App app = new App();
        app.name = appName;
        app.adminPin = adminPin;
        app.userPin = adminPin;
        app.maxRetry = app.userRemain = app.adminRemain = adminPinRetryCount;
        apps.put(appName, app);
        set(hApplication, handle(app));
        return SAR_OK;
    }

    public synchronized int SKFOpenApplication(String appName, Long hApplication) {
        App app = apps.get(appName);
        if (app == null) {
            return SAR_APPLICATION_NOT_EXISTS;
        }
        set(hApplication, handle(app));
        return SAR_OK;
    }

    public synchronized int SKFDeleteApplication(String appName) {
        App app = apps.remove(appName);
        if (app == null) {
            return SAR_APPLICATION_NOT_EXISTS;
        }
        handles.values().removeIf(o -> o == app || o instanceof Container && ((Container) o).app == app);
        return SAR_OK;
    }

    /** Fills names with the application names, as many as fit. */
    public synchronized int SKFEnumApplication(String[] names) {
        return fill(apps.keySet().toArray(new String[0]), names);
    }

    private static int fill(String[] from, String[] names) {
        if (names == null) {
            return SAR_INVALIDPARAMERR;
        }
        for (int i = 0; i < names.length; i++) {
            names[i] = i < from.length ? from[i] : null;
        }
        return SAR_OK;
    }

    // ---- containers ----

    public synchronized int SKFCreateContainer(Long hApplication, String containerName, Long phContainer) {
        App app = app(hApplication);
        if (app == null) {
            return SAR_INVALIDHANDLEERR;
        }
        if (containerName == null || app.containers.containsKey(containerName)) {
            return SAR_INVALIDPARAMERR;
        }
        Container c = new Container();
        c.app = app;
        c.name = containerName;
        app.containers.put(containerName, c);
        set(phContainer, handle(c));
        return SAR_OK;
    }

    public synchronized int SKFOpenContainer(Long hApplication, String containerName, Long phContainer) {
        App app = app(hApplication);
        if (app == null) {
            return SAR_INVALIDHANDLEERR;
        }
        Container c = app.containers.get(containerName);
        if (c == null) {
            return SAR_FILE_NOT_EXIST;
        }
        set(phContainer, handle(c));
        return SAR_OK;
    }

    public synchronized int SKFDeleteContainer(Long hApplication, String containerName) {
        App app = app(hApplication);
        if (app == null) {
            return SAR_INVALIDHANDLEERR;
        }
        Container c = app.containers.remove(containerName);
        if (c == null) {
            return SAR_FILE_NOT_EXIST;
        }
        handles.values().removeIf(o -> o == c);
        return SAR_OK;
    }

    public synchronized int SKFEnumContainer(Long hApplication, String[] names) {
        App app = app(hApplication);
        return app == null ? SAR_INVALIDHANDLEERR : fill(app.containers.keySet().toArray(new String[0]), names);
    }

    public synchronized int SKFCloseHandle(Long hHandle) {
        return hHandle != null && handles.remove(hHandle) != null ? SAR_OK : SAR_INVALIDHANDLEERR;
    }

    // ---- PIN: a wrong PIN costs one try, the last wrong try locks, a right one restores the tries ----

    public synchronized int SKFVerifyPIN(Long hApplication, String pin, Integer retryCount) {
        App app = app(hApplication);
        if (app == null) {
            return SAR_INVALIDHANDLEERR;
        }
        int rv = check(app, pin);
        set(retryCount, app.userRemain);
        return rv;
    }

    private static int check(App app, String pin) {
        if (pin == null || pin.isEmpty()) {
            return SAR_PIN_INVALID;
        }
        if (app.userRemain <= 0) {
            return SAR_PIN_LOCKED;
        }
        if (pin.equals(app.userPin)) {
            app.userRemain = app.maxRetry;
            return SAR_OK;
        }
        return --app.userRemain == 0 ? SAR_PIN_LOCKED : SAR_PIN_INCORRECT;
    }

    public synchronized int SKFChangePIN(Long hApplication, String oldPin, String newPin, Integer retryCount) {
        App app = app(hApplication);
        if (app == null) {
            return SAR_INVALIDHANDLEERR;
        }
        if (newPin == null || newPin.isEmpty()) {
            return SAR_PIN_INVALID;
        }
        int rv = check(app, oldPin);
        if (rv == SAR_OK) {
            app.userPin = newPin;
        }
        set(retryCount, app.userRemain);
        return rv;
    }

    /** Lifts the lock on the user PIN (its lock time has passed) and gives back all the tries. */
    public synchronized int SKFUnlockPIN(Long hApplication, Integer retryCount) {
        App app = app(hApplication);
        if (app == null) {
            return SAR_INVALIDHANDLEERR;
        }
        app.userRemain = app.maxRetry;
        set(retryCount, app.userRemain);
        return SAR_OK;
    }

    /** maxRetryCount gets the user PIN's maximum tries, remainRetryCount the tries left. */
    public synchronized int SKFGetRemainRetryCount(Long hApplication, Integer maxRetryCount, Integer remainRetryCount) {
        App app = app(hApplication);
        if (app == null) {
            return SAR_INVALIDHANDLEERR;
        }
        set(maxRetryCount, app.maxRetry);
        set(remainRetryCount, app.userRemain);
        return SAR_OK;
    }

    private int pinned(Container c, String pin) {
        if (c == null) {
            return SAR_INVALIDHANDLEERR;
        }
        if (c.app.userRemain <= 0) {
            return SAR_PIN_LOCKED;
        }
        return pin != null && pin.equals(c.app.userPin) ? SAR_OK : SAR_PIN_INCORRECT;
    }

    // ---- key pairs and public keys ----

    public int SKFGenECCKeyPair(Long hContainer, String pin, byte[] publicKey, Integer length) {
        Container c = container(hContainer);
        if (c == null) {
            return SAR_INVALIDHANDLEERR;
        }
        ECKeyPairGenerator gen = new ECKeyPairGenerator();
        gen.init(new ECKeyGenerationParameters(SM2, RANDOM));
        c.signKey = gen.generateKeyPair();
        c.signCert = null;
        return out(eccBlob(((ECPublicKeyParameters) c.signKey.getPublic()).getQ()), publicKey, length);
    }

    public int SKFGenRSAKeyPair(Long hContainer, String pin, int bits, byte[] publicKey, Integer length) {
        Container c = container(hContainer);
        if (c == null) {
            return SAR_INVALIDHANDLEERR;
        }
        if (bits != 1024 && bits != 2048) {
            return SAR_INVALIDPARAMERR;
        }
        RSAKeyPairGenerator gen = new RSAKeyPairGenerator();
        gen.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), RANDOM, bits, 80));
        c.signKey = gen.generateKeyPair();
        c.signCert = null;
        return out(rsaBlob((RSAKeyParameters) c.signKey.getPublic()), publicKey, length);
    }

    public int SKFExportECCPublicKey(Long hContainer, boolean signKey, byte[] blob, Integer blobLen) {
        Container c = container(hContainer);
        if (c == null) {
            return SAR_INVALIDHANDLEERR;
        }
        AsymmetricCipherKeyPair k = c.key(signKey);
        if (k == null || !(k.getPublic() instanceof ECPublicKeyParameters)) {
            return SAR_KEYNOTFOUNDERR;
        }
        return out(eccBlob(((ECPublicKeyParameters) k.getPublic()).getQ()), blob, blobLen);
    }

    public int SKFExportRSAPublicKey(Long hContainer, boolean signKey, byte[] blob, Integer blobLen) {
        Container c = container(hContainer);
        if (c == null) {
            return SAR_INVALIDHANDLEERR;
        }
        AsymmetricCipherKeyPair k = c.key(signKey);
        if (k == null || !(k.getPublic() instanceof RSAKeyParameters)) {
            return SAR_KEYNOTFOUNDERR;
        }
        return out(rsaBlob((RSAKeyParameters) k.getPublic()), blob, blobLen);
    }

    static byte[] eccBlob(ECPoint q) {
        q = q.normalize();
        byte[] b = new byte[132];
        b[1] = 1; // BitLen 256, little-endian
        put(q.getAffineXCoord().toBigInteger(), b, 4, 64);
        put(q.getAffineYCoord().toBigInteger(), b, 68, 64);
        return b;
    }

    static byte[] rsaBlob(RSAKeyParameters k) {
        byte[] b = new byte[268];
        b[2] = 1; // AlgID 0x00010000, little-endian
        int bits = k.getModulus().bitLength();
        b[4] = (byte) bits;
        b[5] = (byte) (bits >> 8);
        put(k.getModulus(), b, 8, 256);
        put(k.getExponent(), b, 264, 4);
        return b;
    }

    /** Writes v big-endian, right-aligned, into b[off, off+len). */
    static void put(BigInteger v, byte[] b, int off, int len) {
        byte[] m = v.toByteArray();
        int n = Math.min(m.length, len);
        System.arraycopy(m, m.length - n, b, off + len - n, n);
    }

    static boolean isRsaBlob(byte[] b, int len) {
        return b != null && len >= 268 && b[0] == 0 && b[1] == 0 && b[2] == 1 && b[3] == 0;
    }

    /** An SM2 public key from an ECC blob, 04||X||Y or X||Y; null when it is none of these. */
    static ECPoint ecPoint(byte[] b, int len) {
        try {
            if (b == null || len <= 0) {
                return null;
            }
            if (len >= 132 && (b[0] & 0xff) == 0 && b[1] == 1 && b[2] == 0 && b[3] == 0) {
                return point(Arrays.copyOfRange(b, 36, 68), Arrays.copyOfRange(b, 100, 132));
            }
            if (len == 65 && b[0] == 4) {
                return point(Arrays.copyOfRange(b, 1, 33), Arrays.copyOfRange(b, 33, 65));
            }
            if (len == 64) {
                return point(Arrays.copyOfRange(b, 0, 32), Arrays.copyOfRange(b, 32, 64));
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return null;
    }

    private static ECPoint point(byte[] x, byte[] y) {
        ECPoint p = SM2.getCurve().createPoint(new BigInteger(1, x), new BigInteger(1, y));
        if (!p.isValid()) {
            throw new IllegalArgumentException("not on the curve");
        }
        return p;
    }

    /** An RSA public key from an RSA blob or a PKCS#1 RSAPublicKey. */
    static RSAKeyParameters rsaPublic(byte[] b, int len) {
        try {
            if (isRsaBlob(b, len)) {
                return new RSAKeyParameters(false, new BigInteger(1, Arrays.copyOfRange(b, 8, 264)),
                        new BigInteger(1, Arrays.copyOfRange(b, 264, 268)));
            }
            org.bouncycastle.asn1.pkcs.RSAPublicKey k =
                    org.bouncycastle.asn1.pkcs.RSAPublicKey.getInstance(Arrays.copyOf(b, len));
            return new RSAKeyParameters(false, k.getModulus(), k.getPublicExponent());
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- digests ----

    static class Hash {
        Digest digest;
    }

    /** alg 1 SM3, 2 SHA-1, 4 SHA-256; for SM3 with an SM2 public key the Z value of (key, id) goes first. */
    public int SKFDigestInit(int alg, byte[] publicKey, int publicKeyLen, byte[] id, int idLen, Long phHash) {
        Hash h = new Hash();
        if (alg == 1) {
            h.digest = new SM3Digest();
            ECPoint q = ecPoint(publicKey, publicKeyLen);
            if (q != null) {
                byte[] z = z(q, idLen > 0 ? Arrays.copyOf(id, idLen) : DEFAULT_ID);
                h.digest.update(z, 0, z.length);
            }
        } else if (alg == 2) {
            h.digest = new SHA1Digest();
        } else if (alg == 4) {
            h.digest = new SHA256Digest();
        } else {
            return SAR_NOTSUPPORTYETERR;
        }
        set(phHash, handle(h));
        return SAR_OK;
    }

    public int SKFDigest(Long hHash, byte[] data, int dataLen, byte[] outData, Integer outDataLen) {
        Object o;
        synchronized (this) {
            o = hHash == null ? null : handles.get(hHash);
        }
        if (!(o instanceof Hash)) {
            return SAR_INVALIDHANDLEERR;
        }
        Digest d = ((Hash) o).digest;
        byte[] r = new byte[d.getDigestSize()];
        if (outData == null || outData.length < r.length) {
            set(outDataLen, r.length);
            return SAR_BUFFER_TOO_SMALL;
        }
        d.update(data, 0, dataLen);
        d.doFinal(r, 0);
        return out(r, outData, outDataLen);
    }

    /** Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA), GM/T 0003.2. */
    static byte[] z(ECPoint q, byte[] id) {
        SM3Digest d = new SM3Digest();
        int bits = id.length * 8;
        d.update((byte) (bits >> 8));
        d.update((byte) bits);
        d.update(id, 0, id.length);
        q = q.normalize();
        for (BigInteger v : new BigInteger[]{SM2.getCurve().getA().toBigInteger(), SM2.getCurve().getB().toBigInteger(),
                SM2.getG().getAffineXCoord().toBigInteger(), SM2.getG().getAffineYCoord().toBigInteger(),
                q.getAffineXCoord().toBigInteger(), q.getAffineYCoord().toBigInteger()}) {
            byte[] b = new byte[32];
            put(v, b, 0, 32);
            d.update(b, 0, 32);
        }
        byte[] z = new byte[32];
        d.doFinal(z, 0);
        return z;
    }

    // ---- signatures: SM2 over the given hash e, RSA PKCS#1 v1.5 over the given data ----

    static BigInteger[] sm2Sign(BigInteger d, byte[] hash) {
        BigInteger n = SM2.getN(), e = new BigInteger(1, hash);
        while (true) {
            BigInteger k = new BigInteger(n.bitLength(), RANDOM);
            if (k.signum() == 0 || k.compareTo(n) >= 0) {
                continue;
            }
            BigInteger r = e.add(SM2.getG().multiply(k).normalize().getAffineXCoord().toBigInteger()).mod(n);
            if (r.signum() == 0 || r.add(k).equals(n)) {
                continue;
            }
            BigInteger s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
            if (s.signum() != 0) {
                return new BigInteger[]{r, s};
            }
        }
    }

    static boolean sm2Verify(ECPoint q, byte[] hash, BigInteger r, BigInteger s) {
        BigInteger n = SM2.getN();
        if (r.signum() <= 0 || r.compareTo(n) >= 0 || s.signum() <= 0 || s.compareTo(n) >= 0) {
            return false;
        }
        BigInteger t = r.add(s).mod(n);
        if (t.signum() == 0) {
            return false;
        }
        ECPoint p = SM2.getG().multiply(s).add(q.multiply(t)).normalize();
        return new BigInteger(1, hash).add(p.getAffineXCoord().toBigInteger()).mod(n).equals(r);
    }

    static byte[] sigBlob(BigInteger r, BigInteger s) {
        byte[] b = new byte[128];
        put(r, b, 0, 64);
        put(s, b, 64, 64);
        return b;
    }

    public int SKFECCSignData(Long hContainer, String pin, byte[] hash, int hashLen, byte[] signature, Integer signatureLen) {
        Container c = container(hContainer);
        int rv = pinned(c, pin);
        if (rv != SAR_OK) {
            return rv;
        }
        if (c.signKey == null || !(c.signKey.getPrivate() instanceof ECPrivateKeyParameters)) {
            return SAR_KEYNOTFOUNDERR;
        }
        BigInteger[] rs = sm2Sign(((ECPrivateKeyParameters) c.signKey.getPrivate()).getD(), Arrays.copyOf(hash, hashLen));
        return out(sigBlob(rs[0], rs[1]), signature, signatureLen);
    }

    public int SKFECCVerify(byte[] publicKey, int publicKeyLen, byte[] hash, int hashLen, byte[] signature, int signatureLen) {
        ECPoint q = ecPoint(publicKey, publicKeyLen);
        if (q == null || signature == null || signatureLen < 128) {
            return SAR_INVALIDPARAMERR;
        }
        boolean ok = sm2Verify(q, Arrays.copyOf(hash, hashLen), new BigInteger(1, Arrays.copyOfRange(signature, 0, 64)),
                new BigInteger(1, Arrays.copyOfRange(signature, 64, 128)));
        return ok ? SAR_OK : SAR_FAIL;
    }

    public int SKFRSASignData(Long hContainer, String pin, byte[] data, int dataLen, byte[] signature, Integer signatureLen) {
        Container c = container(hContainer);
        int rv = pinned(c, pin);
        if (rv != SAR_OK) {
            return rv;
        }
        if (c.signKey == null || !(c.signKey.getPrivate() instanceof RSAKeyParameters)) {
            return SAR_KEYNOTFOUNDERR;
        }
        return out(rsa(true, c.signKey.getPrivate(), data, dataLen), signature, signatureLen);
    }

    public int SKFRSAVerify(byte[] publicKey, int publicKeyLen, byte[] data, int dataLen, byte[] signature, int signatureLen) {
        RSAKeyParameters k = rsaPublic(publicKey, publicKeyLen);
        if (k == null) {
            return SAR_INVALIDPARAMERR;
        }
        byte[] m = rsa(false, k, signature, signatureLen);
        return m != null && Arrays.constantTimeAreEqual(m, Arrays.copyOf(data, dataLen)) ? SAR_OK : SAR_FAIL;
    }

    /** PKCS#1 v1.5: with a private key, signs (type 1) or decrypts (type 2); with a public key, the reverse. */
    static byte[] rsa(boolean forEncryption, AsymmetricKeyParameter key, byte[] in, int len) {
        try {
            AsymmetricBlockCipher c = new PKCS1Encoding(new RSAEngine());
            c.init(forEncryption, key.isPrivate() || !forEncryption ? key : new ParametersWithRandom(key, RANDOM));
            return c.processBlock(in, 0, len);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- encryption with outside public keys, decryption with the container's key ----

    public int SKFExtECCEncrypt(byte[] publicKey, int publicKeyLen, byte[] plain, int plainLen, byte[] cipher, Integer cipherLen) {
        ECPoint q = ecPoint(publicKey, publicKeyLen);
        if (q == null) {
            return SAR_INVALIDPARAMERR;
        }
        try {
            SM2Engine e = new SM2Engine();
            e.init(true, new ParametersWithRandom(new ECPublicKeyParameters(q, SM2), RANDOM));
            return out(e.processBlock(plain, 0, plainLen), cipher, cipherLen);
        } catch (Exception ex) {
            return SAR_FAIL;
        }
    }

    static byte[] sm2Decrypt(AsymmetricCipherKeyPair k, byte[] in, int len) {
        try {
            SM2Engine e = new SM2Engine();
            e.init(false, k.getPrivate());
            return e.processBlock(in, 0, len);
        } catch (Exception ex) {
            return null;
        }
    }

    /** publicKey is what the caller hands first (an RSA blob or RSAPublicKey), data third. */
    public int SKFExtRSAPubKeyOperation(byte[] publicKey, int publicKeyLen, byte[] data, int dataLen, byte[] out, Integer outLen) {
        RSAKeyParameters k = rsaPublic(publicKey, publicKeyLen);
        return k == null ? SAR_INVALIDPARAMERR : out(rsa(true, k, data, dataLen), out, outLen);
    }

    public int SKFECCPriKeyOperation(Long hContainer, String pin, byte[] in, int inLen, byte[] out, Integer outLen) {
        Container c = container(hContainer);
        int rv = pinned(c, pin);
        if (rv != SAR_OK) {
            return rv;
        }
        AsymmetricCipherKeyPair k = c.key(false);
        if (k == null || !(k.getPrivate() instanceof ECPrivateKeyParameters)) {
            return SAR_KEYNOTFOUNDERR;
        }
        return out(sm2Decrypt(k, in, inLen), out, outLen);
    }

    public int SKFRSAPriKeyOperation(Long hContainer, String pin, byte[] in, int inLen, byte[] out, Integer outLen) {
        Container c = container(hContainer);
        int rv = pinned(c, pin);
        if (rv != SAR_OK) {
            return rv;
        }
        AsymmetricCipherKeyPair k = c.key(false);
        if (k == null || !(k.getPrivate() instanceof RSAKeyParameters)) {
            return SAR_KEYNOTFOUNDERR;
        }
        return out(rsa(false, k.getPrivate(), in, inLen), out, outLen);
    }

    // ---- certificates ----

    public int SKFImportCertificate(Long hContainer, boolean signCert, byte[] cert, int certLen) {
        Container c = container(hContainer);
        if (c == null) {
            return SAR_INVALIDHANDLEERR;
        }
        try {
            org.bouncycastle.asn1.x509.Certificate.getInstance(Arrays.copyOf(cert, certLen));
        } catch (RuntimeException e) {
            return SAR_INVALIDPARAMERR;
        }
        if (signCert) {
            c.signCert = Arrays.copyOf(cert, certLen);
        } else {
            c.encCert = Arrays.copyOf(cert, certLen);
        }
        return SAR_OK;
    }

    public int SKFExportCertificate(Long hContainer, boolean signCert, byte[] cert, Integer certLen) {
        Container c = container(hContainer);
        if (c == null) {
            return SAR_INVALIDHANDLEERR;
        }
        byte[] der = signCert ? c.signCert : c.encCert;
        return der == null ? SAR_CERTNOTFOUNDERR : out(der, cert, certLen);
    }

    // ---- encryption key pairs sent by the CA, protected for the container's signing key ----

    /**
     * ENVELOPEDKEYBLOB (GM/T 0016): Version, SymmAlgID, Bits, EncryptedPriKey[64] (SM4-ECB),
     * PubKey (ECC blob), ECCCIPHERBLOB {X[64], Y[64], HASH[32], CipherLen, Cipher} holding the SM4 key.
     */
    public int SKFImportECCKeyPair(Long hContainer, String pin, byte[] blob, int blobLen) {
        Container c = container(hContainer);
        if (c == null) {
            return SAR_INVALIDHANDLEERR;
        }
        if (c.signKey == null || !(c.signKey.getPrivate() instanceof ECPrivateKeyParameters)) {
            return SAR_KEYNOTFOUNDERR;
        }
        if (blob == null || blobLen < 372) {
            return SAR_INVALIDPARAMERR;
        }
        int n = (blob[368] & 0xff) | (blob[369] & 0xff) << 8 | (blob[370] & 0xff) << 16 | (blob[371] & 0xff) << 24;
        if (n <= 0 || 372 + n > blobLen) {
            return SAR_INVALIDPARAMERR;
        }
        byte[] c1c2c3 = Arrays.concatenate(new byte[]{4}, Arrays.copyOfRange(blob, 240, 272), Arrays.copyOfRange(blob, 304, 336));
        c1c2c3 = Arrays.concatenate(c1c2c3, Arrays.copyOfRange(blob, 372, 372 + n), Arrays.copyOfRange(blob, 336, 368));
        byte[] key = sm2Decrypt(c.signKey, c1c2c3, c1c2c3.length);
        byte[] pri = key == null ? null : sm4(key, null, Arrays.copyOfRange(blob, 12, 76), false);
        if (pri == null) {
            return SAR_FAIL;
        }
        return setEncKey(c, new BigInteger(1, Arrays.copyOfRange(pri, pri.length - 32, pri.length)));
    }

    /**
     * encCert is the encryption certificate (DER), envelope a PKCS#7 EnvelopedData whose recipient is
     * the container's signing key (SM2Cipher or RSA PKCS#1) and whose content, under SM4, is the
     * encryption private key (SM2: d; RSA: RSAPrivateKey).
     */
    public int SKFImportEncryptKeyPair(Long hContainer, String pin, byte[] encCert, int encCertLen,
                                       byte[] envelope, int envelopeLen, int symAlg) {
        Container c = container(hContainer);
        if (c == null) {
            return SAR_INVALIDHANDLEERR;
        }
        if (c.signKey == null) {
            return SAR_KEYNOTFOUNDERR;
        }
        if (symAlg != 1025 && symAlg != 1026) {
            return SAR_NOTSUPPORTYETERR;
        }
        try {
            EnvelopedData env = EnvelopedData.getInstance(ContentInfo.getInstance(Arrays.copyOf(envelope, envelopeLen)).getContent());
            KeyTransRecipientInfo ri = KeyTransRecipientInfo.getInstance(
                    RecipientInfo.getInstance(env.getRecipientInfos().getObjectAt(0)).getInfo());
            byte[] ek = ri.getEncryptedKey().getOctets();
            byte[] key;
            if (c.signKey.getPrivate() instanceof ECPrivateKeyParameters) {
                ASN1Sequence s = ASN1Sequence.getInstance(ek);
                byte[] c1 = new byte[65];
                c1[0] = 4;
                put(ASN1Integer.getInstance(s.getObjectAt(0)).getPositiveValue(), c1, 1, 32);
                put(ASN1Integer.getInstance(s.getObjectAt(1)).getPositiveValue(), c1, 33, 32);
                byte[] in = Arrays.concatenate(c1, ASN1OctetString.getInstance(s.getObjectAt(3)).getOctets(),
                        ASN1OctetString.getInstance(s.getObjectAt(2)).getOctets());
                key = sm2Decrypt(c.signKey, in, in.length);
            } else {
                key = rsa(false, c.signKey.getPrivate(), ek, ek.length);
            }
            EncryptedContentInfo eci = env.getEncryptedContentInfo();
            byte[] iv = symAlg == 1026 ? ASN1OctetString.getInstance(eci.getContentEncryptionAlgorithm().getParameters()).getOctets() : null;
            byte[] pri = key == null ? null : sm4(key, iv, eci.getEncryptedContent().getOctets(), true);
            if (pri == null) {
                return SAR_FAIL;
            }
            if (c.signKey.getPrivate() instanceof ECPrivateKeyParameters) {
                return setEncKey(c, new BigInteger(1, pri.length > 32 ? Arrays.copyOfRange(pri, pri.length - 32, pri.length) : pri));
            }
            RSAPrivateKey k = RSAPrivateKey.getInstance(pri);
            c.encKey = new AsymmetricCipherKeyPair(new RSAKeyParameters(false, k.getModulus(), k.getPublicExponent()),
                    new RSAPrivateCrtKeyParameters(k.getModulus(), k.getPublicExponent(), k.getPrivateExponent(), k.getPrime1(),
                            k.getPrime2(), k.getExponent1(), k.getExponent2(), k.getCoefficient()));
        } catch (RuntimeException e) {
            return SAR_INVALIDPARAMERR;
        }
        return SKFImportCertificate(hContainer, false, encCert, encCertLen);
    }

    private static int setEncKey(Container c, BigInteger d) {
        if (d.signum() <= 0 || d.compareTo(SM2.getN()) >= 0) {
            return SAR_FAIL;
        }
        c.encKey = new AsymmetricCipherKeyPair(new ECPublicKeyParameters(SM2.getG().multiply(d).normalize(), SM2),
                new ECPrivateKeyParameters(d, SM2));
        return SAR_OK;
    }

    /** SM4 decryption: CBC with PKCS#7 padding when an iv is given, else ECB (padded or not). */
    static byte[] sm4(byte[] key, byte[] iv, byte[] in, boolean padded) {
        try {
            BufferedBlockCipher c = iv != null ? new PaddedBufferedBlockCipher(new CBCBlockCipher(new SM4Engine()))
                    : padded ? new PaddedBufferedBlockCipher(new SM4Engine()) : new BufferedBlockCipher(new SM4Engine());
            c.init(false, iv != null ? new ParametersWithIV(new KeyParameter(key, 0, 16), iv) : new KeyParameter(key, 0, 16));
            byte[] out = new byte[c.getOutputSize(in.length)];
            int n = c.processBytes(in, 0, in.length, out, 0);
            n += c.doFinal(out, n);
            return Arrays.copyOf(out, n);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- the vendor's threshold SM2 (needs its server half) and SM1: not available here ----

    public int SKFGenThresholdKeyPair(Long hContainer, String keyUsage, byte[] publicKey, Integer length,
                                      byte[] keyExchangeData, Integer keyExchangeLength) {
        // This call, the other threshold calls below and SM1ExportKey return SAR_NOTSUPPORTYETERR
        // whatever they are given, and they write nothing into the out-buffers or length boxes. In
        // the vendor library the threshold calls do their work together with its server half.
        // Callers get an error code here, not an exception.
        return SAR_NOTSUPPORTYETERR;
    }

    public int SKFThresholdSignDataPart(Long hContainer, String pin, byte[] data, int dataLen, byte[] signPart, Integer signPartLen) {
        return SAR_NOTSUPPORTYETERR;
    }

    public int SKFThresholdSignDataFull(Long hContainer, String pin, byte[] data, int dataLen, byte[] publicKey, int publicKeyLen,
                                        byte[] serverPart, int serverPartLen, byte[] signature, Integer signatureLen) {
        return SAR_NOTSUPPORTYETERR;
    }

    public int SKFThresholdDecryptPart(Long hContainer, String pin, byte[] data, int dataLen, byte[] part, Integer partLen) {
        return SAR_NOTSUPPORTYETERR;
    }

    public int SKFThresholdDecryptFull(Long hContainer, String pin, byte[] data, int dataLen, byte[] serverPart, int serverPartLen,
                                       byte[] plain, Integer plainLen) {
        return SAR_NOTSUPPORTYETERR;
    }

    public int SM1ExportKey(Long hContainer, String containerName, byte[] keyData, int keyDataLen, byte[] unpackKeyData, byte[] randomKey) {
        return SAR_NOTSUPPORTYETERR;
    }
}
