package app.cert.model;

/**
 * PKCS#7 证书操作对象（带PIN码），由 OperationFactory.newCertStore 创建
 */
public interface CertStore {
}
