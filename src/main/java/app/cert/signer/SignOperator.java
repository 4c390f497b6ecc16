package app.cert.signer;

/**
 * 对称算法操作对象（带PIN码），由 OperationFactory.newSignOperator 创建
 */
public interface SignOperator {
}
