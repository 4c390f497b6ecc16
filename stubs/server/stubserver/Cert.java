/*
 * Stand-in for the certificate SDK's server (MkeyApiImpl's calls; config.properties interface_url =
 * url() + "mkey"): the app check at initialisation, device and app registration, and a small CA that
 * signs the PKCS#10 requests it receives (SM3withSM2, its own SM2 key) and keeps what it issued, which
 * it then checks the status changes and the signatures it is sent against. Calls are POST with a JSON
 * body (NetRequestHelper); replies are Base64(JSON) with resultCode "0000" for success.
 * For a pair of certificates (certType 2) the CA also makes an encryption key pair, issues its
 * certificate and returns its private key in a PKCS#7 enveloped-data (ENC_P7, SM4_CBC) to the
 * signing key of the request. It keeps each holder (user or enterprise, encrypted as sent) by
 * certificate number, answers what it issued for an application and container (getCertData) and a
 * holder's info (regainCertInfo), and reserves a number for each holder uploaded before its CSR.
 *
 * The app check (appVerify: app token, pre-licence, licence file, app limit) is a licence check; the
 * stand-in holds no licence for any app and always refuses it. Threshold keys (the server half of the
 * vendor's two-party SM2) are not held either: key type 3 is refused.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PublicKeyFactory;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import stubserver.StandInServer.Reply;
import stubserver.StandInServer.Request;

final class Cert {

    static final ASN1ObjectIdentifier SM3_WITH_SM2 = new ASN1ObjectIdentifier("1.2.156.10197.1.501");
    static final ASN1ObjectIdentifier SM2_SIGN = new ASN1ObjectIdentifier("1.2.156.10197.1.301.1");
    static final ASN1ObjectIdentifier SM2_ENCRYPT = new ASN1ObjectIdentifier("1.2.156.10197.1.301.3");
    static final ASN1ObjectIdentifier SM4_CBC = new ASN1ObjectIdentifier("1.2.156.10197.1.104.2");
    private static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters SM2 = new ECDomainParameters(SM2_CURVE.getCurve(), SM2_CURVE.getG(), SM2_CURVE.getN());
    private static final byte[] DEFAULT_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A certificate the CA issued: to which application and container, and its status (0 valid, 2 frozen, 3 revoked). */
    static final class Issued {
        final long certNo;
        final String applicationName, containerName;
        final Certificate cert;
        int status;
        /** Of a pair: the encryption certificate and its key enveloped to the signing key (Base64). */
        Certificate encCert;
        String encKey;

        Issued(long certNo, String applicationName, String containerName, Certificate cert) {
            this.certNo = certNo;
            this.applicationName = applicationName;
            this.containerName = containerName;
            this.cert = cert;
        }
    }

    private final Store store;
    private final X500Name caName;
    private final AsymmetricCipherKeyPair caKey;
    /** Devices (mkeyNo) and applications (applicationName) registered by mkeyInit, with their states. */
    private final Map<String, Integer> devices = new HashMap<>();
    private final Map<String, Integer> appStates = new HashMap<>();
    /** applicationName -> applicationNo handed out by uploadApp. */
    private final Map<String, String> applicationNos = new HashMap<>();
    private final Map<Long, Issued> issued = new HashMap<>();
    /** certNo -> {applicationName, user or enterprise as sent}: issued certificates and uploaded holders. */
    private final Map<Long, JsonObject> holders = new HashMap<>();
    private long nextNo = 1;

    private Cert(Store store) {
        this.store = store;
        caName = new X500Name(store.mkey.get("ca").getAsString());
        ECKeyPairGenerator g = new ECKeyPairGenerator();
        g.init(new ECKeyGenerationParameters(SM2, RANDOM));
        caKey = g.generateKeyPair();
    }

    static void register(StandInServer server) {
        Cert ca = new Cert(server.store);
        // App check at initialisation: busiNo, businessUserName, appToken, uniqueValue (package name), os.
        server.route("mkey/appVerify.action", r -> fail("0090", "App验证失败"));
        // Device and app registration: busiNo, mkeyNo, applicationName, device fields -> their states.
        server.route("mkey/mkeyInit.action", ca::mkeyInit);
        // The business user's app: busiUserName, busiNo, mkeyNo, applicationName -> applicationNo.
        server.route("mkey/uploadApp.action", ca::uploadApp);
        // What the CA takes as the public key: certApplyNo, busiNo, algType (1 RSA, 2 SM2, 3 threshold), algKeyLen.
        server.route("mkey/getPubKeyType.action", ca::pubKeyType);
        // Issue from a PKCS#10: user or enterprise, containerName, mkeyNo, applicationName, busiNo, publicKey, month.
        server.route("mkey/applyUserCert.action", ca::apply);
        server.route("mkey/applyEntCert.action", ca::apply);
        // Reissue for a new key (scsn = the old serial) and renew by certNo: the old certificate is revoked.
        server.route("mkey/reissueUserCert.action", ca::apply);
        server.route("mkey/reissueEntCert.action", ca::apply);
        server.route("mkey/updateCert.action", ca::apply);
        // Holder's info changed (certNo, a PKCS#10 with the new subject): a new certificate to the old end date.
        server.route("mkey/updateCertUser.action", ca::apply);
        server.route("mkey/updateCertEnt.action", ca::apply);
        // Extend by certNo and month: the same key and subject, a new certificate running month months longer.
        server.route("mkey/extendCert.action", ca::extend);
        server.route("mkey/upadteCertStatus.action", ca::status);
        // Every online signature: busiNo, applicationNo, containerName, signData, busiUserName.
        server.route("mkey/synchroSignRecord.action", ca::signRecord);
        // The CSR flow's holder (user or enterprise, containerName, applicationName, certType) -> certNo.
        server.route("mkey/uploadUser.action", ca::uploadHolder);
        server.route("mkey/uploadEnt.action", ca::uploadHolder);
        // busiNo, applicationNo, containerName -> the valid certificate(s) issued there, none if nothing was.
        server.route("mkey/getCertData.action", ca::certData);
        // applicationName, certNo -> the holder the certificate was issued to.
        server.route("mkey/regainCertInfo.action", ca::regainCertInfo);
    }

    private static Reply ok(JsonObject reply) {
        reply.addProperty("resultCode", "0000");
        reply.addProperty("resultDesc", "操作成功");
        return Reply.encoded(reply);
    }

    private static Reply fail(String code, String desc) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultCode", code);
        reply.addProperty("resultDesc", desc);
        return Reply.encoded(reply);
    }

    private static String text(JsonObject json, String name) {
        JsonElement v = json.get(name);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private boolean business(JsonObject json) {
        return store.mkey.getAsJsonArray("businesses").contains(json.get("busiNo"));
    }

    private synchronized Reply mkeyInit(Request r) {
        JsonObject json = r.json();
        String mkeyNo = text(json, "mkeyNo"), app = text(json, "applicationName");
        if (mkeyNo.isEmpty() || app.isEmpty()) {
            return fail("0001", "参数错误");
        }
        if (!business(json)) {
            return fail("0010", "业务不存在");
        }
        devices.putIfAbsent(mkeyNo, 0);
        appStates.putIfAbsent(app, 0);
        JsonObject reply = new JsonObject();
        reply.addProperty("mkeyState", String.valueOf(devices.get(mkeyNo)));
        reply.addProperty("applicationState", String.valueOf(appStates.get(app)));
        return ok(reply);
    }

    private synchronized Reply uploadApp(Request r) {
        JsonObject json = r.json();
        String app = text(json, "applicationName");
        if (!business(json)) {
            return fail("0010", "业务不存在");
        }
        if (!devices.containsKey(text(json, "mkeyNo"))) {
            return fail("0020", "软密码设备不存在");
        }
        if (!appStates.containsKey(app)) {
            return fail("0030", "应用不存在");
        }
        if (!applicationNos.containsKey(app)) {
            applicationNos.put(app, String.format("%019d", applicationNos.size() + 1));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("applicationNo", applicationNos.get(app));
        return ok(reply);
    }

    private Reply pubKeyType(Request r) {
        JsonObject json = r.json();
        if (!business(json)) {
            return fail("0010", "业务不存在");
        }
        String alg = text(json, "algType");
        if (!alg.equals("1") && !alg.equals("2")) {
            return fail("0002", "操作失败");
        }
        // the CA signs certificate requests: the public key comes as a PKCS#10 (blob type 2)
        JsonObject reply = new JsonObject();
        reply.addProperty("pubKeyBlobType", "2");
        return ok(reply);
    }

    private synchronized Reply apply(Request r) {
        JsonObject json = r.json();
        String app = text(json, "applicationName");
        if (!business(json)) {
            return fail("0010", "业务不存在");
        }
        if (!applicationNos.containsKey(app)) {
            return fail("0030", "应用不存在");
        }
        Issued old = null;
        String certNo = text(json, "certNo"), scsn = text(json, "scsn");
        if (!certNo.isEmpty() || !scsn.isEmpty()) {
            // scsn is the old certificate's serial in hex, which is its number here
            old = issued.get(certNo.isEmpty() ? new BigInteger(scsn, 16).longValue() : Long.parseLong(certNo));
            if (old == null || !old.applicationName.equals(app)) {
                return fail("0050", "证书信息不存在");
            }
            if (old.status == 3) {
                return fail("0052", "证书已吊销");
            }
        }
        CertificationRequest csr;
        try {
            csr = CertificationRequest.getInstance(Base64.getDecoder().decode(text(json, "publicKey")));
            if (!verify(csr.getCertificationRequestInfo().getSubjectPublicKeyInfo(), csr.getSignatureAlgorithm(),
                    csr.getCertificationRequestInfo().getEncoded(ASN1Encoding.DER), csr.getSignature().getOctets())) {
                return fail("0001", "参数错误");
            }
        } catch (Exception e) {
            return fail("0001", "参数错误");
        }
        int month = json.has("month") ? json.get("month").getAsInt() : 0;
        if (month <= 0 && (old == null || json.has("month"))) {
            return fail("0001", "参数错误");
        }
        String container = old != null ? old.containerName : text(json, "containerName");
        Issued cert = issue(app, container, csr.getCertificationRequestInfo().getSubject(),
                csr.getCertificationRequestInfo().getSubjectPublicKeyInfo(),
                month > 0 ? months(month) : old.cert.getEndDate().getDate());
        if (old != null) {
            old.status = 3;
        }
        keepHolder(json, old, cert.certNo);
        if (json.has("certType") ? json.get("certType").getAsInt() == 2 : old != null && old.encCert != null) {
            pair(cert);
        }
        return ok(reply(cert));
    }

    private synchronized Reply extend(Request r) {
        JsonObject json = r.json();
        Issued old = issued.get(Long.parseLong(text(json, "certNo").isEmpty() ? "0" : text(json, "certNo")));
        int month = json.has("month") ? json.get("month").getAsInt() : 0;
        if (old == null || !old.applicationName.equals(text(json, "applicationName"))) {
            return fail("0050", "证书信息不存在");
        }
        if (old.status != 0) {
            return old.status == 2 ? fail("0051", "证书已冻结") : fail("0052", "证书已吊销");
        }
        if (month <= 0) {
            return fail("0001", "参数错误");
        }
        Calendar end = Calendar.getInstance();
        end.setTime(old.cert.getEndDate().getDate());
        end.add(Calendar.MONTH, month);
        Issued cert = issue(old.applicationName, old.containerName, old.cert.getSubject(),
                old.cert.getSubjectPublicKeyInfo(), end.getTime());
        old.status = 3;
        holders.put(cert.certNo, holders.get(old.certNo));
        if (old.encCert != null) {
            cert.encCert = sign(nextNo++, old.encCert.getSubject(), old.encCert.getSubjectPublicKeyInfo(), end.getTime());
        }
        return ok(reply(cert));
    }

    /** certStatus as the SDK sends it: 10 revoke, 20 freeze, 30 unfreeze. */
    private synchronized Reply status(Request r) {
        JsonObject json = r.json();
        String no = text(json, "certNo");
        Issued cert = no.isEmpty() ? null : issued.get(Long.parseLong(no));
        if (cert == null || !cert.applicationName.equals(text(json, "applicationName"))) {
            return fail("0050", "证书信息不存在");
        }
        if (cert.status == 3) {
            return fail("0052", "证书已吊销");
        }
        switch (text(json, "certStatus")) {
            case "10": cert.status = 3; break;
            case "20": cert.status = 2; break;
            case "30": cert.status = 0; break;
            default: return fail("0001", "参数错误");
        }
        return ok(new JsonObject());
    }

    /**
     * A signature is accepted when the application it names holds a valid certificate from this CA
     * and the signature checks against that certificate's key: a bare RSA signature must open to a
     * PKCS#1 signature block; a PKCS#7 signed-data must carry that certificate, and its signature over
     * the content it carries must verify. (A bare SM2 signature can't be checked without its data.)
     */
    private synchronized Reply signRecord(Request r) {
        JsonObject json = r.json();
        String app = null;
        for (Map.Entry<String, String> e : applicationNos.entrySet()) {
            if (e.getValue().equals(text(json, "applicationNo"))) {
                app = e.getKey();
            }
        }
        byte[] data;
        try {
            data = Base64.getDecoder().decode(text(json, "signData"));
        } catch (IllegalArgumentException e) {
            data = new byte[0];
        }
        if (app == null || data.length == 0) {
            return fail("0001", "参数错误");
        }
        SignedData p7 = null;
        try {
            ContentInfo ci = ContentInfo.getInstance(ASN1Sequence.getInstance(data));
            if (PKCSObjectIdentifiers.signedData.equals(ci.getContentType())) {
                p7 = SignedData.getInstance(ci.getContent());
            }
        } catch (RuntimeException notP7) {
            // a plain signature value
        }
        Issued signer = null;
        for (Issued c : issued.values()) {
            boolean named = p7 == null || p7.getCertificates() != null
                    && p7.getCertificates().toArray().length > 0
                    && Certificate.getInstance(p7.getCertificates().getObjectAt(0)).equals(c.cert);
            if (c.applicationName.equals(app) && c.status == 0 && named
                    && c.cert.getEndDate().getDate().after(new Date())) {
                signer = c;
            }
        }
        if (signer == null) {
            return fail("0050", "证书信息不存在");
        }
        if (p7 == null && signer.cert.getSubjectPublicKeyInfo().getAlgorithm().getAlgorithm().equals(PKCSObjectIdentifiers.rsaEncryption)) {
            // a bare RSA signature opens with the certificate's key to a PKCS#1 signature block
            try {
                PKCS1Encoding rsa = new PKCS1Encoding(new RSAEngine());
                rsa.init(false, PublicKeyFactory.createKey(signer.cert.getSubjectPublicKeyInfo()));
                rsa.processBlock(data, 0, data.length);
            } catch (Exception e) {
                return fail("0002", "操作失败");
            }
        }
        if (p7 != null && p7.getEncapContentInfo().getContent() != null) {
            SignerInfo si = SignerInfo.getInstance(p7.getSignerInfos().getObjectAt(0));
            byte[] content = ASN1OctetString.getInstance(p7.getEncapContentInfo().getContent()).getOctets();
            boolean good;
            try {
                good = verify(signer.cert.getSubjectPublicKeyInfo(), si.getDigestEncryptionAlgorithm(), content,
                        si.getEncryptedDigest().getOctets());
            } catch (Exception e) {
                good = false;
            }
            if (!good) {
                return fail("0002", "操作失败");
            }
        }
        return ok(new JsonObject());
    }

    /** Keeps the holder sent with a request (or, when none is, the old certificate's) under certNo. */
    private void keepHolder(JsonObject json, Issued old, long certNo) {
        JsonObject holder = new JsonObject();
        for (String name : new String[]{"user", "enterprise"}) {
            if (json.has(name) && json.get(name).isJsonObject()) {
                holder.add(name, json.get(name));
            }
        }
        if (holder.size() == 0 && old != null && holders.containsKey(old.certNo)) {
            holder = holders.get(old.certNo);
        }
        holder.addProperty("applicationName", text(json, "applicationName").isEmpty() && old != null
                ? old.applicationName : text(json, "applicationName"));
        holders.put(certNo, holder);
    }

    /**
     * The encryption half of a pair: a key pair of the signing key's kind and size, its certificate
     * (subject and end date of the signing one) and its private key (SM2: d; RSA: RSAPrivateKey) under
     * SM4/CBC in a PKCS#7 enveloped-data whose recipient is the signing key (SM2 cipher or RSA PKCS#1).
     */
    private void pair(Issued cert) {
        SubjectPublicKeyInfo signKey = cert.cert.getSubjectPublicKeyInfo();
        boolean rsa = PKCSObjectIdentifiers.rsaEncryption.equals(signKey.getAlgorithm().getAlgorithm());
        try {
            AsymmetricKeyParameter recipient;
            SubjectPublicKeyInfo encKey;
            byte[] priv;
            if (rsa) {
                recipient = PublicKeyFactory.createKey(signKey);
                RSAKeyPairGenerator g = new RSAKeyPairGenerator();
                g.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), RANDOM,
                        ((RSAKeyParameters) recipient).getModulus().bitLength(), 80));
                RSAPrivateCrtKeyParameters k = (RSAPrivateCrtKeyParameters) g.generateKeyPair().getPrivate();
                priv = new RSAPrivateKey(k.getModulus(), k.getPublicExponent(), k.getExponent(), k.getP(), k.getQ(),
                        k.getDP(), k.getDQ(), k.getQInv()).getEncoded(ASN1Encoding.DER);
                encKey = new SubjectPublicKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                        new RSAPublicKey(k.getModulus(), k.getPublicExponent()));
            } else {
                recipient = new ECPublicKeyParameters(SM2_CURVE.getCurve().decodePoint(signKey.getPublicKeyData().getBytes()), SM2);
                ECKeyPairGenerator g = new ECKeyPairGenerator();
                g.init(new ECKeyGenerationParameters(SM2, RANDOM));
                AsymmetricCipherKeyPair k = g.generateKeyPair();
                priv = BigIntegers.asUnsignedByteArray(32, ((ECPrivateKeyParameters) k.getPrivate()).getD());
                encKey = new SubjectPublicKeyInfo(signKey.getAlgorithm(), ((ECPublicKeyParameters) k.getPublic()).getQ().getEncoded(false));
            }
            byte[] symKey = new byte[16], iv = new byte[16];
            RANDOM.nextBytes(symKey);
            RANDOM.nextBytes(iv);
            PaddedBufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SM4Engine()));
            sm4.init(true, new ParametersWithIV(new KeyParameter(symKey), iv));
            byte[] content = new byte[sm4.getOutputSize(priv.length)];
            int n = sm4.processBytes(priv, 0, priv.length, content, 0);
            n += sm4.doFinal(content, n);
            byte[] wrapped;
            if (rsa) {
                PKCS1Encoding e = new PKCS1Encoding(new RSAEngine());
                e.init(true, new ParametersWithRandom(recipient, RANDOM));
                wrapped = e.processBlock(symKey, 0, symKey.length);
            } else {
                // SM2 cipher C1||C2||C3 as the ASN.1 SM2Cipher {x, y, hash C3, cipher C2}
                SM2Engine e = new SM2Engine();
                e.init(true, new ParametersWithRandom(recipient, RANDOM));
                byte[] c = e.processBlock(symKey, 0, symKey.length);
                wrapped = new DERSequence(new ASN1Encodable[]{new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 1, 33))),
                        new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 33, 65))),
                        new DEROctetString(Arrays.copyOfRange(c, c.length - 32, c.length)),
                        new DEROctetString(Arrays.copyOfRange(c, 65, c.length - 32))}).getEncoded(ASN1Encoding.DER);
            }
            KeyTransRecipientInfo to = new KeyTransRecipientInfo(new RecipientIdentifier(new IssuerAndSerialNumber(caName,
                    cert.cert.getSerialNumber().getValue())), new AlgorithmIdentifier(rsa ? PKCSObjectIdentifiers.rsaEncryption
                    : SM2_ENCRYPT), new DEROctetString(wrapped));
            EncryptedContentInfo body = new EncryptedContentInfo(PKCSObjectIdentifiers.data,
                    new AlgorithmIdentifier(SM4_CBC, new DEROctetString(iv)), new DEROctetString(Arrays.copyOf(content, n)));
            ContentInfo envelope = new ContentInfo(PKCSObjectIdentifiers.envelopedData,
                    new EnvelopedData(null, new DERSet(new RecipientInfo(to)), body, (ASN1Set) null));
            cert.encCert = sign(nextNo++, cert.cert.getSubject(), encKey, cert.cert.getEndDate().getDate());
            cert.encKey = Base64.getEncoder().encodeToString(envelope.getEncoded(ASN1Encoding.DER));
        } catch (java.io.IOException | org.bouncycastle.crypto.InvalidCipherTextException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A holder uploaded ahead of its CSR: kept under a certificate number reserved for it. */
    private synchronized Reply uploadHolder(Request r) {
        JsonObject json = r.json();
        if (!business(json)) {
            return fail("0010", "业务不存在");
        }
        if (!applicationNos.containsKey(text(json, "applicationName"))) {
            return fail("0030", "应用不存在");
        }
        if (!json.has("user") && !json.has("enterprise")) {
            return fail("0001", "参数错误");
        }
        long no = nextNo++;
        keepHolder(json, null, no);
        JsonObject reply = new JsonObject();
        reply.addProperty("certNo", String.valueOf(no));
        return ok(reply);
    }

    private synchronized Reply certData(Request r) {
        JsonObject json = r.json();
        if (!business(json)) {
            return fail("0010", "业务不存在");
        }
        Issued found = null;
        for (Map.Entry<String, String> e : applicationNos.entrySet()) {
            if (e.getValue().equals(text(json, "applicationNo"))) {
                for (Issued c : issued.values()) {
                    if (c.applicationName.equals(e.getKey()) && c.containerName.equals(text(json, "containerName"))
                            && c.status != 3 && (found == null || c.certNo > found.certNo)) {
                        found = c;
                    }
                }
            }
        }
        return ok(found == null ? new JsonObject() : reply(found));
    }

    private synchronized Reply regainCertInfo(Request r) {
        JsonObject json = r.json();
        JsonObject holder = holders.get(text(json, "certNo").isEmpty() ? 0L : json.get("certNo").getAsLong());
        if (holder == null || !holder.get("applicationName").getAsString().equals(text(json, "applicationName"))) {
            return fail("0050", "证书信息不存在");
        }
        JsonObject reply = holder.deepCopy();
        reply.remove("applicationName");
        return ok(reply);
    }

    private static Date months(int month) {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, month);
        return end.getTime();
    }

    private Issued issue(String app, String container, X500Name subject, SubjectPublicKeyInfo key, Date end) {
        long no = nextNo++;
        Issued c = new Issued(no, app, container, sign(no, subject, key, end));
        issued.put(no, c);
        return c;
    }

    private Certificate sign(long no, X500Name subject, SubjectPublicKeyInfo key, Date end) {
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(no));
        tbs.setSignature(new AlgorithmIdentifier(SM3_WITH_SM2));
        tbs.setIssuer(caName);
        tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 60_000L)));
        tbs.setEndDate(new Time(end));
        tbs.setSubject(subject);
        tbs.setSubjectPublicKeyInfo(key);
        try {
            byte[] body = tbs.generateTBSCertificate().getEncoded(ASN1Encoding.DER);
            SM2Signer signer = new SM2Signer();
            signer.init(true, new ParametersWithID(new ParametersWithRandom(caKey.getPrivate(), RANDOM), DEFAULT_ID));
            BigInteger[] rs = signer.generateSignature(body);
            byte[] sig = new DERSequence(new ASN1Integer[]{new ASN1Integer(rs[0]), new ASN1Integer(rs[1])})
                    .getEncoded(ASN1Encoding.DER);
            return Certificate.getInstance(new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[]{
                    tbs.generateTBSCertificate(), new AlgorithmIdentifier(SM3_WITH_SM2), new DERBitString(sig)}));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject reply(Issued c) {
        JsonObject reply = new JsonObject();
        reply.addProperty("certNo", String.valueOf(c.certNo));
        try {
            reply.addProperty("signCert", Base64.getEncoder().encodeToString(c.cert.getEncoded(ASN1Encoding.DER)));
            if (c.encCert != null) {
                reply.addProperty("encCert", Base64.getEncoder().encodeToString(c.encCert.getEncoded(ASN1Encoding.DER)));
            }
            if (c.encKey != null) {
                reply.addProperty("encKey", c.encKey);
                reply.addProperty("protectedType", "ENC_P7");
                reply.addProperty("symAlg", "SM4_CBC");
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    /** SM3withSM2 (DER r,s; default ID) or SHA256withRSA over data with the key of spki. */
    static boolean verify(SubjectPublicKeyInfo spki, AlgorithmIdentifier alg, byte[] data, byte[] sig) throws java.io.IOException {
        AsymmetricKeyParameter key;
        if (spki.getAlgorithm().getParameters() != null
                && GMNamedCurves.getOID("sm2p256v1").equals(spki.getAlgorithm().getParameters())) {
            key = new ECPublicKeyParameters(SM2_CURVE.getCurve().decodePoint(spki.getPublicKeyData().getBytes()), SM2);
        } else {
            key = PublicKeyFactory.createKey(spki);
        }
        ASN1ObjectIdentifier oid = alg.getAlgorithm();
        if ((SM3_WITH_SM2.equals(oid) || SM2_SIGN.equals(oid)) && key instanceof ECPublicKeyParameters) {
            ASN1Sequence rs = ASN1Sequence.getInstance(sig);
            SM2Signer signer = new SM2Signer();
            signer.init(false, new ParametersWithID(key, DEFAULT_ID));
            return signer.verifySignature(data, ASN1Integer.getInstance(rs.getObjectAt(0)).getValue(),
                    ASN1Integer.getInstance(rs.getObjectAt(1)).getValue());
        }
        if ((PKCSObjectIdentifiers.sha256WithRSAEncryption.equals(oid) || PKCSObjectIdentifiers.rsaEncryption.equals(oid))
                && key instanceof RSAKeyParameters) {
            RSADigestSigner signer = new RSADigestSigner(new SHA256Digest());
            signer.init(false, key);
            signer.update(data, 0, data.length);
            return signer.verifySignature(sig);
        }
        return false;
    }
}
