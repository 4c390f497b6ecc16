package app.cert.model;

/**
 * PKCS#7 证书操作对象（不带PIN码），由 OperationFactory.newCertOperPolicy 创建
 */
public interface CertPolicy {
}
