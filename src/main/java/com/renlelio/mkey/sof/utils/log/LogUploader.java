/*
 * Static helpers for user operation logs: addUserLog saves a record with a GMT+08 timestamp and
 * the certificate number looked up for the user, and uploadLogs reports each saved record and then
 * deletes it. The network service and the database helper are fetched lazily from
 * DefaultServiceProvider and cached in static fields, shared by both paths.
 */
package com.renlelio.mkey.sof.utils.log;

import app.service.impl.DefaultServiceProvider;
import app.cert.apply.sof.NetworkService;

import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.UserLogInfo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.utils.KeyDatabase;
import com.renlelio.mkey.sof.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LogUploader {





    private static NetworkService logApi;
    private static KeyDatabase logDao;

    public static void uploadLogs(List<UserLogInfo> userLogInfos)
    {
        // Fetched on first use and kept for later calls.
        if(logApi == null)
            logApi = DefaultServiceProvider.getInstance().getEnterpriseService();

        if (userLogInfos.size()>0){
            for (int i = 0; i < userLogInfos.size(); i++)
            {
                UserLogInfo userLogInfo = userLogInfos.get(i);
                if (userLogInfo!=null){
                    // id is captured final so the asynchronous callback can delete the matching
                    // record.
                    final int id = userLogInfo.getId();
                    String businessUserName = userLogInfo.getBusinessUserName();
                    int operation = userLogInfo.getOperation();
                    final int result = userLogInfo.getResult();
                    String code = userLogInfo.getCode();
                    String failReason = userLogInfo.getFailReason();
                    long certNo = userLogInfo.getCertNo();
                    String operationTime =userLogInfo.getOperationTime();
                    // Each report is asynchronous; the record is deleted from the callback, not in
                    // this loop.
                    logApi.reportOperationLog(businessUserName, operation, result, code, failReason, operationTime, String.valueOf(certNo),new NetResultCallBack() {
                        @Override
                        public void getFailureResult(NetResultVo resultVo) {
                            // A failed report also deletes the record, so it is not sent again on
                            // a later poll.
                            deleteLog(id);
                        }

                        @Override
                        public void getSuccessResult(NetResultVo resultVo) {
                            deleteLog(id);
                        }
                    });
                }
            }
        }
    }

        private static void deleteLog(int logId)
        {
            if(logDao == null)
                logDao = DefaultServiceProvider.getInstance().getMKeyUtils();
            logDao.deleteUserLogInfo(logId);
        }




        /**
         * userName and certificateSN are used only to look up the container; returns 0 when the
         * insert gives a positive row id and -1 otherwise.
         */
        public static int addUserLog(String userName, String certificateSN, String businessUserName, int operation, int result, String errorCode, String failureReason ) {
            LogUtils.logInfo("----addUserLog-->>","参数：appName:"+userName + "----containerName:"+certificateSN +
                    "-----businessUserName:"+businessUserName +"------operation:"+operation+
                    "-----result:"+result+"------code:"+errorCode+"-----failReason"+failureReason);
            int errCode = -1;
            if(logDao == null)
                logDao = DefaultServiceProvider.getInstance().getMKeyUtils();

            ContainerInfo containerInfo = null;
            // Stays 0 when no container matches.
            long certNo = 0;

            UserLogInfo userLogInfo = new UserLogInfo();


            userLogInfo.setBusinessUserName(businessUserName);
            userLogInfo.setCode(errorCode);

            userLogInfo.setFailReason(failureReason);
            userLogInfo.setOperation(operation);
            userLogInfo.setResult(result);

            // The time is formatted as "yyyy-MM-dd HH:mm:ss" in GMT+08, whatever the device time
            // zone is.
            SimpleDateFormat mFormatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
//                设置时区为GMT+8
            mFormatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            String operationTime = mFormatter.format(new Date());
            userLogInfo.setOperationTime(operationTime);
            LogUtils.logInfo("----addUserLog---->>>","---操作时间-->>>"+operationTime);


            List<ContainerInfo> containerInfos = logDao.queryContainerInfo(userName,certificateSN);
            // Only the first matching container supplies the certificate number.
            if (containerInfos != null && containerInfos.size() > 0) {
                containerInfo = containerInfos.get(0);
                if (containerInfo != null) {
                    certNo = containerInfo.getCertNo();
                }
            }
            userLogInfo.setCertNo(certNo);

            long id = logDao.addUserLogInfo(userLogInfo);

            // A row id of 0 or below counts as a failed insert.
            if(id <= 0) {
                errCode = -1;
            } else {
                errCode = 0;
            }

            return errCode;
        }
}
