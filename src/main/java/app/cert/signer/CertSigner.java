package app.cert.signer;

/**
 * 对称算法操作对象（不带PIN码），由 OperationFactory.newCertSigner 创建
 */
public interface CertSigner {
}
