package app.cert.apply;

import android.os.AsyncTask;
import app.cert.api.CertManager;
import app.cert.apply.sof.CryptoService;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.utils.LogUtils;

public class CertApplier implements CertManager {

    private CryptoService containerOps;
    private Long containerHandle2;
    private int algKeyLen;
    private int algorithmType;
    private String containerName;



    /**
     * Runs key generation on a background thread, then hands the result and the filled buffer to
     * the operation-specific handler on the UI thread.
     */
    private class CertTask extends AsyncTask<Void, Void, Integer> {

        private String operation;
        private String algorithm;
        private String keyHandleInput;
        private String certInfo;
        private String subjectInfo;

        /**
         * The same buffer and length are passed to key generation and then to the result handler,
         * so the handler sees whatever generation wrote into them.
         */
        byte[] buffer = new byte[300];
        Integer bufferLength = 300; // size of buffer

        private ApplyEnterpriseCertCallBack applyEnterpriseCallBack;
        private ApplyUserCertCallBack applyUserCallBack;

        private GenEnterpriseCSRCallBack genEnterpriseCsrCallBack;
        private GenUserCSRCallBack genUserCsrCallBack;

        private UpdateCertCallBack updateCertCallBack;

        public CertTask(String operation, String algorithm, String keyHandleInput, String certInfo, String subjectInfo) {
            this.operation = operation;
            this.algorithm = algorithm;
            this.keyHandleInput = keyHandleInput;
            this.certInfo = certInfo;
            this.subjectInfo = subjectInfo;
        }

        public void setApplyCallBacks(ApplyEnterpriseCertCallBack enterpriseCallBack, ApplyUserCertCallBack userCallBack) {
            this.applyEnterpriseCallBack = enterpriseCallBack;
            this.applyUserCallBack = userCallBack;
        }

        public void setGenCsrCallBacks(GenEnterpriseCSRCallBack enterpriseCallBack, GenUserCSRCallBack userCallBack) {
            this.genEnterpriseCsrCallBack = enterpriseCallBack;
            this.genUserCsrCallBack = userCallBack;
        }

        public void setUpdateCallBack(UpdateCertCallBack callBack) {
            this.updateCertCallBack = callBack;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            return generateKey(voids);
        }

        /**
         * Returns -1 when the algorithm is neither "RSA" nor "SM2"; the result is still dispatched
         * in that case.
         */
        protected Integer generateKey(Void ... params) {
                int returnValue = -1;
                if ("RSA".equals(algorithm)) {
                    // Sets the outer algorithmType from the background thread: 1 for RSA, 2 for
                    // SM2. It is left unchanged for other algorithms.
                    algorithmType = 1;
                    // Only the RSA branch passes algKeyLen; the SM2 call takes no key length.
                    returnValue = containerOps.a(containerHandle2, keyHandleInput, algKeyLen, buffer, bufferLength);
                } else if ("SM2".equals(algorithm)) {
                    algorithmType = 2;
                    returnValue = containerOps.a(containerHandle2, keyHandleInput, buffer, bufferLength);
                    LogUtils.logInfo("---genKeyPair0-->>" ,"密钥对：" + returnValue);
                    LogUtils.logInfo("---genKeyPair1-->>" ,"密钥对：" + containerHandle2);
                    LogUtils.logInfo("---genKeyPair2-->>" ,"密钥对：" + keyHandleInput);
                    LogUtils.logInfo("---genKeyPair3-->>" ,"密钥对：" + buffer);
                    LogUtils.logInfo("---genKeyPair4-->>" ,"密钥对：" + bufferLength);
                }
                return returnValue;
            }

        @Override
        protected void onPostExecute(Integer returnValue) {
            dispatchResult(returnValue);
        }

        /**
         * Matches the operation string exactly, so an unknown operation calls no callback at all.
         * The result cannot be null here, because generateKey always returns an int.
         */
        protected void dispatchResult(Integer result) {
            if ("APPLY_CERT".equals(operation)) {
                submitCertRequest(result.intValue(), keyHandleInput, certInfo, buffer, bufferLength, applyEnterpriseCallBack, applyUserCallBack);
            } else if ("GEN_CSR".equals(operation)) {
                // The fifth argument is always an empty string for this operation.
                genKeyPairAndCsr(result.intValue(), subjectInfo, keyHandleInput, certInfo, "", buffer, bufferLength, genUserCsrCallBack, genEnterpriseCsrCallBack);
            } else if ("UPDATE_CERT".equals(operation)) {
                // This handler takes the buffer length as a primitive int rather than an Integer.
                handleGenerateResult(result.intValue(), keyHandleInput, certInfo, buffer, bufferLength.intValue(), updateCertCallBack);
            }
        }
    }
}
