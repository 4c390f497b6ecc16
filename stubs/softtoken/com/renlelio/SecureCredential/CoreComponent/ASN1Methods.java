/*
 * Stand-in for the vendor's native com.renlelio.SecureCredential.CoreComponent.ASN1Methods (not served
 * by any registry): certificate items and extensions, SM2 public key packages, PKCS#10 requests signed
 * by a container key of the SoftMethods stand-in, and PKCS#7 SignedData (attached or detached, no
 * signed attributes) built from and taken apart into signature blobs, on BouncyCastle's ASN.1 classes.
 * Out-parameters are the caller's Integer boxes, overwritten as the native library does.
 */
package com.renlelio.SecureCredential.CoreComponent;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ASN1Methods {
    static final ASN1ObjectIdentifier SM2_CURVE = new ASN1ObjectIdentifier("1.2.156.10197.1.301"),
            SM2_SIGN = new ASN1ObjectIdentifier("1.2.156.10197.1.301.1"),
            SM3 = new ASN1ObjectIdentifier("1.2.156.10197.1.401"),
            SM3_WITH_SM2 = new ASN1ObjectIdentifier("1.2.156.10197.1.501"),
            SHA256 = new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.1");
    static final int RSA = 65536;

    private static ASN1Methods instance;

    public static synchronized ASN1Methods getInstance() {
        if (instance == null) {
            instance = new ASN1Methods();
        }
        return instance;
    }

    // ---- certificate items: 501 version, 502 serial, 505/506 validity (yyyyMMddHHmmssZ, UTC),
    // 508 public key (SM2: 04||X||Y, RSA: RSAPublicKey); issuer 503 CN, 509 C, 510 O, 511 OU, 517 L,
    // 518 ST, 519 E; subject 507 CN, 512 C, 513 O, 514 OU, 520 L, 521 ST, 515 E ----

    public int SKFGetCertItem(byte[] cert, int certLen, int type, byte[] out, Integer outLen) {
        Certificate c;
        try {
            c = Certificate.getInstance(Arrays.copyOf(cert, certLen));
        } catch (RuntimeException e) {
            return SoftMethods.SAR_INVALIDPARAMERR;
        }
        byte[] item;
        switch (type) {
            case 501: item = new byte[]{(byte) c.getVersionNumber()}; break;
            case 502: item = unsigned(c.getSerialNumber().getPositiveValue()); break;
            case 505: item = time(c.getStartDate().getDate()); break;
            case 506: item = time(c.getEndDate().getDate()); break;
            case 508: item = c.getSubjectPublicKeyInfo().getPublicKeyData().getBytes(); break;
            case 503: item = rdn(c.getIssuer(), BCStyle.CN); break;
            case 509: item = rdn(c.getIssuer(), BCStyle.C); break;
            case 510: item = rdn(c.getIssuer(), BCStyle.O); break;
            case 511: item = rdn(c.getIssuer(), BCStyle.OU); break;
            case 517: item = rdn(c.getIssuer(), BCStyle.L); break;
            case 518: item = rdn(c.getIssuer(), BCStyle.ST); break;
            case 519: item = rdn(c.getIssuer(), BCStyle.E); break;
            case 507: item = rdn(c.getSubject(), BCStyle.CN); break;
            case 512: item = rdn(c.getSubject(), BCStyle.C); break;
            case 513: item = rdn(c.getSubject(), BCStyle.O); break;
            case 514: item = rdn(c.getSubject(), BCStyle.OU); break;
            case 520: item = rdn(c.getSubject(), BCStyle.L); break;
            case 521: item = rdn(c.getSubject(), BCStyle.ST); break;
            case 515: item = rdn(c.getSubject(), BCStyle.E); break;
            default: return SoftMethods.SAR_NOTSUPPORTYETERR;
        }
        return item == null ? SoftMethods.SAR_FAIL : SoftMethods.out(item, out, outLen);
    }

    private static byte[] unsigned(BigInteger v) {
        byte[] b = v.toByteArray();
        return b.length > 1 && b[0] == 0 ? Arrays.copyOfRange(b, 1, b.length) : b;
    }

    private static byte[] time(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d).getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] rdn(X500Name name, ASN1ObjectIdentifier oid) {
        RDN[] rdns = name.getRDNs(oid);
        return rdns.length == 0 ? null
                : ((ASN1String) rdns[0].getFirst().getValue()).getString().getBytes(StandardCharsets.UTF_8);
    }

    /** The value of the extension oid: its text when it is a string, else its DER octets. */
    public int SKFGetCertExtInfo(byte[] cert, int extDataType, String oid, byte[] out, Integer outLen) {
        try {
            Certificate c = Certificate.getInstance(cert);
            Extension ext = c.getTBSCertificate().getExtensions() == null ? null
                    : c.getTBSCertificate().getExtensions().getExtension(new ASN1ObjectIdentifier(oid));
            if (ext == null) {
                return SoftMethods.SAR_FAIL;
            }
            byte[] value = ext.getExtnValue().getOctets();
            ASN1Primitive p = ASN1Primitive.fromByteArray(value);
            return SoftMethods.out(p instanceof ASN1String ? ((ASN1String) p).getString().getBytes(StandardCharsets.UTF_8) : value,
                    out, outLen);
        } catch (Exception e) {
            return SoftMethods.SAR_INVALIDPARAMERR;
        }
    }

    /** An SM2 public key (04||X||Y, X||Y or already a blob) as the GM/T 0016 ECC public key blob. */
    public int SKFCreateSM2PublicKeyPkgByGm(byte[] publicKey, Integer publicKeyLen, byte[] blob, Integer blobLen) {
        ECPoint q = SoftMethods.ecPoint(publicKey, publicKeyLen == null ? 0 : publicKeyLen);
        return q == null ? SoftMethods.SAR_INVALIDPARAMERR : SoftMethods.out(SoftMethods.eccBlob(q), blob, blobLen);
    }

    // ---- PKCS#10: subject "commonName,A;countryName,CN;", key from the blob, signed by the container ----

    public int SKFCreateP10PublicKeyPkg(Long hContainer, String pin, int alg, byte[] publicKey, Integer publicKeyLen,
                                        String subject, byte[] out, Integer outLen) {
        SoftMethods.Container c = SoftMethods.getInstance().container(hContainer);
        if (c == null) {
            return SoftMethods.SAR_INVALIDHANDLEERR;
        }
        if (c.signKey == null) {
            return SoftMethods.SAR_KEYNOTFOUNDERR;
        }
        int len = publicKeyLen == null ? 0 : publicKeyLen;
        try {
            SubjectPublicKeyInfo spki;
            boolean sm2 = c.signKey.getPrivate() instanceof ECPrivateKeyParameters;
            if (sm2) {
                ECPoint q = SoftMethods.ecPoint(publicKey, len);
                if (q == null || !q.equals(((ECPublicKeyParameters) c.signKey.getPublic()).getQ())) {
                    return SoftMethods.SAR_INVALIDPARAMERR;
                }
                spki = new SubjectPublicKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, SM2_CURVE),
                        q.getEncoded(false));
            } else {
                RSAKeyParameters k = SoftMethods.rsaPublic(publicKey, len);
                if (k == null || !k.getModulus().equals(((RSAKeyParameters) c.signKey.getPublic()).getModulus())) {
                    return SoftMethods.SAR_INVALIDPARAMERR;
                }
                spki = new SubjectPublicKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                        new org.bouncycastle.asn1.pkcs.RSAPublicKey(k.getModulus(), k.getExponent()));
            }
            CertificationRequestInfo info = new CertificationRequestInfo(name(subject), spki, new DERSet());
            byte[] tbs = info.getEncoded(ASN1Encoding.DER);
            AlgorithmIdentifier sigAlg;
            byte[] sig;
            if (sm2) {
                sigAlg = new AlgorithmIdentifier(SM3_WITH_SM2);
                sig = sm2Der(c, tbs);
            } else {
                sigAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
                RSADigestSigner signer = new RSADigestSigner(new SHA256Digest());
                signer.init(true, c.signKey.getPrivate());
                signer.update(tbs, 0, tbs.length);
                sig = signer.generateSignature();
            }
            return SoftMethods.out(new CertificationRequest(info, sigAlg, new DERBitString(sig)).getEncoded(ASN1Encoding.DER),
                    out, outLen);
        } catch (Exception e) {
            return SoftMethods.SAR_FAIL;
        }
    }

    private static byte[] sm2Der(SoftMethods.Container c, byte[] data) throws java.io.IOException {
        SM3Digest d = new SM3Digest();
        byte[] z = SoftMethods.z(((ECPublicKeyParameters) c.signKey.getPublic()).getQ(), SoftMethods.DEFAULT_ID);
        d.update(z, 0, z.length);
        d.update(data, 0, data.length);
        byte[] e = new byte[32];
        d.doFinal(e, 0);
        BigInteger[] rs = SoftMethods.sm2Sign(((ECPrivateKeyParameters) c.signKey.getPrivate()).getD(), e);
        return new DERSequence(new ASN1Integer[]{new ASN1Integer(rs[0]), new ASN1Integer(rs[1])}).getEncoded(ASN1Encoding.DER);
    }

    private static X500Name name(String subject) {
        X500NameBuilder b = new X500NameBuilder(BCStyle.INSTANCE);
        if (subject != null) {
            for (String part : subject.split(";")) {
                int i = part.indexOf(',');
                if (i > 0) {
                    String attr = part.substring(0, i).trim().toLowerCase();
                    ASN1ObjectIdentifier oid = "commonname".equals(attr) ? BCStyle.CN
                            : "organizationname".equals(attr) ? BCStyle.O
                            : "organizationalunitname".equals(attr) ? BCStyle.OU
                            : "localityname".equals(attr) ? BCStyle.L
                            : "stateorprovincename".equals(attr) ? BCStyle.ST
                            : "countryname".equals(attr) ? BCStyle.C
                            : BCStyle.INSTANCE.attrNameToOID(attr);
                    b.addRDN(oid, part.substring(i + 1));
                }
            }
        }
        return b.build();
    }

    // ---- PKCS#7 SignedData: SM2 (signature blob r[64]||s[64] <-> DER) or RSA (signature as is) ----

    public int SKFCreateP7AttachedSignPkg(byte[] signature, Integer signatureLen, String plainData, byte[] cert, int certLen,
                                          int alg, byte[] out, Integer outLen) {
        return p7(signature, signatureLen == null ? 0 : signatureLen, plainData, true, cert, certLen, alg, out, outLen);
    }

    public int SKFCreateP7DetachedSignPkg(byte[] signature, int signatureLen, String plainData, byte[] cert, int certLen,
                                          int alg, byte[] out, Integer outLen) {
        return p7(signature, signatureLen, plainData, false, cert, certLen, alg, out, outLen);
    }

    private static int p7(byte[] signature, int signatureLen, String plainData, boolean attached, byte[] cert, int certLen,
                          int alg, byte[] out, Integer outLen) {
        try {
            Certificate c = Certificate.getInstance(Arrays.copyOf(cert, certLen));
            boolean rsa = alg == RSA;
            byte[] sig;
            if (rsa) {
                sig = Arrays.copyOf(signature, signatureLen);
            } else {
                if (signatureLen < 128) {
                    return SoftMethods.SAR_INVALIDPARAMERR;
                }
                sig = new DERSequence(new ASN1Integer[]{new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(signature, 0, 64))),
                        new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(signature, 64, 128)))}).getEncoded(ASN1Encoding.DER);
            }
            AlgorithmIdentifier digestAlg = new AlgorithmIdentifier(rsa ? SHA256 : SM3, DERNull.INSTANCE);
            SignerInfo si = new SignerInfo(new SignerIdentifier(new IssuerAndSerialNumber(c.getIssuer(), c.getSerialNumber().getValue())),
                    digestAlg, (ASN1Set) null,
                    new AlgorithmIdentifier(rsa ? PKCSObjectIdentifiers.rsaEncryption : SM2_SIGN, DERNull.INSTANCE),
                    new DEROctetString(sig), null);
            ContentInfo content = new ContentInfo(PKCSObjectIdentifiers.data,
                    attached ? new DEROctetString(plainData.getBytes(StandardCharsets.UTF_8)) : null);
            SignedData sd = new SignedData(new DERSet(digestAlg), content, new DERSet(c), null, new DERSet(si));
            return SoftMethods.out(new ContentInfo(PKCSObjectIdentifiers.signedData, sd).getEncoded(ASN1Encoding.DER), out, outLen);
        } catch (Exception e) {
            return SoftMethods.SAR_INVALIDPARAMERR;
        }
    }

    public int SKFAnalysisP7AttachedSignPkg(byte[] signedData, int signedDataLen, byte[] signature, Integer signatureLen,
                                            byte[] plain, Integer plainLen, byte[] cert, Integer certLen) {
        return analyse(signedData, signedDataLen, signature, signatureLen, plain, plainLen, cert, certLen);
    }

    public int SKFAnalysisP7DetachedSignPkg(byte[] signedData, int signedDataLen, byte[] signature, Integer signatureLen,
                                            byte[] cert, Integer certLen) {
        return analyse(signedData, signedDataLen, signature, signatureLen, null, null, cert, certLen);
    }

    private static int analyse(byte[] signedData, int signedDataLen, byte[] signature, Integer signatureLen,
                               byte[] plain, Integer plainLen, byte[] cert, Integer certLen) {
        try {
            SignedData sd = SignedData.getInstance(ContentInfo.getInstance(Arrays.copyOf(signedData, signedDataLen)).getContent());
            SignerInfo si = SignerInfo.getInstance(sd.getSignerInfos().getObjectAt(0));
            byte[] sig = si.getEncryptedDigest().getOctets();
            if (!PKCSObjectIdentifiers.rsaEncryption.equals(si.getDigestEncryptionAlgorithm().getAlgorithm())) {
                ASN1Sequence rs = ASN1Sequence.getInstance(sig);
                sig = SoftMethods.sigBlob(ASN1Integer.getInstance(rs.getObjectAt(0)).getPositiveValue(),
                        ASN1Integer.getInstance(rs.getObjectAt(1)).getPositiveValue());
            }
            int rv = SoftMethods.out(sig, signature, signatureLen);
            if (rv == SoftMethods.SAR_OK && plain != null) {
                if (sd.getEncapContentInfo().getContent() == null) {
                    return SoftMethods.SAR_INVALIDPARAMERR;
                }
                rv = SoftMethods.out(ASN1OctetString.getInstance(sd.getEncapContentInfo().getContent()).getOctets(), plain, plainLen);
            }
            if (rv == SoftMethods.SAR_OK) {
                rv = SoftMethods.out(sd.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded(ASN1Encoding.DER), cert, certLen);
            }
            return rv;
        } catch (Exception e) {
            return SoftMethods.SAR_INVALIDPARAMERR;
        }
    }
}
