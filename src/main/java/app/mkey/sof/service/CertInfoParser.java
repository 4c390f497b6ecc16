/*
 * Extracts data from certificate bytes and builds public key packages, all through the ASN1Methods
 * instance fetched in the constructor. parseCertInfo asks the helper for each item code in turn,
 * trims trailing zero bytes from a fixed buffer, and routes each result by array position into a
 * CertInfo and two CertDN objects. encryptData does the same trimming for one extension and
 * Base64-encodes it. signData picks a packaging path from its ulBitsLen mode and Base64-encodes
 * the resulting blob, returning null on failure. Calls share no state beyond the two fields set
 * once at construction.
 */
package app.mkey.sof.service;

import app.cert.apply.sof.CertificateOperations;
import app.crypto.config.ResultCodeEnum;
import app.service.api.ServiceProvider;
import app.service.impl.DefaultServiceProvider;
import com.renlelio.SecureCredential.CoreComponent.ASN1Methods;
import com.renlelio.mkey.sof.entity.CertDN;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.utils.Base64Utils;
import com.renlelio.mkey.sof.utils.DateUtils;
import com.renlelio.mkey.sof.utils.KeyDatabase;
import com.renlelio.mkey.sof.utils.LogUtils;
import com.renlelio.mkey.sof.utils.ParamUtils;

import java.util.Arrays;

public class CertInfoParser implements CertificateOperations {

	private KeyDatabase service;
	
	/**
	 * Shared ASN1Methods instance; every parse and packaging call in this class goes through it.
	 */
	private ASN1Methods asn1;
	
	/**
	 * Takes the database and ASN1Methods from singletons; service has no initializer, so the null
	 * check always assigns it here.
	 */
	public CertInfoParser() {
	
		ServiceProvider context=DefaultServiceProvider.getInstance();
		context.getCryptoService();
		context.getKeyManager();
		if(service == null){
			service=context.getMKeyUtils();
		}
		asn1=ASN1Methods.getInstance();
	
	}
	

	/**
	 * Fetches one certificate extension into a 400-byte buffer and returns it Base64-encoded, or
	 * null when the helper returns nonzero or the buffer holds no nonzero byte.
	 */
	@Override
	public String encryptData(byte[] bArray, int ulExtDataType, String szExtDataOID) {
		// 转换成需要使用证书数据的存储结构  
        byte[] pExtData = new byte[400];  
    	// An Integer argument cannot be reassigned by the callee, so this stays 231 in this
    	// method; the length actually encoded comes from the trailing-zero scan below.
    	Integer pulExtDataLen=231;
        //解析证书  
        int nCode=asn1.SKFGetCertExtInfo(bArray,ulExtDataType,szExtDataOID, pExtData, pulExtDataLen);  
        LogUtils.logInfo("----证书扩展项--->>>","---result--->>>"+nCode+"---"+Arrays.toString(pExtData));
        // Scans from the end for the last nonzero byte, and l is its index plus one. Example:
        // bytes 0..17 set and the rest zero gives l = 18, so 18 bytes are encoded. Extension data
        // that really ends in zero bytes loses them.
        int l=0;
        int len=pExtData.length-1;
		for(int i=len;i>=0; i--){
			if(pExtData[i]!=0){  //去掉后面的0
				l=i+1;
				break;
			}
		}
		if(nCode !=0 || l <= 0) {
			return null;
		}
		String extData=Base64Utils.encodeBase64(pExtData,l);
		return extData; 
	}


	/**
	 * Builds a CertInfo by requesting each item code in certInfoType in order; items the helper
	 * rejects, or that come back all zero, are skipped, so their fields keep whatever CertInfo and
	 * CertDN start with.
	 */
	@Override
	public CertInfo parseCertInfo(byte[] bArray) {

		//转换成需要使用证书数据的存储结构
		CertInfo info=new CertInfo();
		// issuer and subject are filled field by field across iterations and attached to info
		// again after each hit, so setIssuer or setSubject is never called when no item for that
		// side is found.
		CertDN issuer=new CertDN();
		CertDN subject=new CertDN();
		// Stays 300 for the whole method, since the callee cannot reassign an Integer argument; it
		// is also the length used for the public key in case 4.
		Integer pulCertInfoLen=300;
		
		// 依次解析的证书信息项类型，下标与下面的 case 对应
		int certInfoType[] = {501, 502, 505, 506, 508, 507, 503, 509, 512,
				510, 513, 511, 514, 517, 520, 518, 521, 519, 515};
		for(int i=0; i<certInfoType.length; i++){  
		// pos is the array index, so the switch follows array order, not the item code: swapping
		// two codes in certInfoType without swapping their cases sends the data to the wrong
		// setter.
		int pos=i;
		// A fresh zeroed buffer per item keeps bytes from the previous item out of the trim scan.
		byte[] certInfo=new byte[300];
		int InfoType=certInfoType[i];
		//解析证书
		int ulReturn =asn1.SKFGetCertItem(bArray, bArray.length, InfoType, certInfo, pulCertInfoLen);
		if(ulReturn != ResultCodeEnum.SAR_OK.getCode()){
			continue;
		}
		// Example: an item whose last nonzero byte sits at index 12 gives l = 13 and a 13-byte
		// temp; an all-zero buffer leaves l = 0, and the item is skipped below.
		int l=0;
		int len=certInfo.length-1;
		for(int j=len;j>=0; j--){
			if(certInfo[j]!=0){  //去掉后面的0
				l=j+1;
				break;
			}
		}
		byte[] temp=new byte[l];
		System.arraycopy(certInfo, 0, temp, 0, l);//数组对应元素的拷贝，去掉后面的0
		//去掉0后没有数据则跳过
		if(temp.length <= 0) {
			continue;
		}
		switch(pos){
		/**解析证书版本*/
		case 0:
			certInfo=temp;
			// Version and serial are stored as hex of the raw item bytes.
			info.setVersion(String.valueOf(ParamUtils.bytesToHex(certInfo)));
			LogUtils.logInfo("---解析证书信息项----->>","---版本号--->>>"+ParamUtils.bytesToHex(certInfo));
			break;
		/**解析证书序列号*/
		case 1:
			certInfo=temp;
			info.setSerial(ParamUtils.bytesToHex(certInfo));
			LogUtils.logInfo("---解析证书信息项----->>","---序列号--->>>"+ParamUtils.bytesToHex(certInfo));
			break;
		/**解析证书开始时间*/
		case 2:
			certInfo=temp;
			// 时间转换
			String startTime = DateUtils.toLocalTime(new String(certInfo), null);
			info.setStartDate(startTime);
			LogUtils.logInfo("---解析证书信息项----->>","---起始日期--->>>"+startTime);
			break;
		/**解析证书结束时间*/
		case 3:
			certInfo=temp;
			// 时间转换
			String endTime = DateUtils.toLocalTime(new String(certInfo), null);
			info.setEndDate(endTime);
			LogUtils.logInfo("---解析证书信息项----->>","---结束日期--->>>"+endTime);
			break;
		/**解析证书公钥*/
		case 4:
			// 公钥使用未截断的原始缓冲区
			String theCertBase64 = null;
			// Encodes all 300 bytes of the buffer, trailing zeros included; if encoding throws,
			// the public key is left unset.
			try {
				theCertBase64 = Base64Utils.encodeBase64(certInfo, pulCertInfoLen);
			} catch (Exception e) {
				break;
			}
			LogUtils.logInfo("---解析证书信息项----->>","---公钥--->>>"+theCertBase64);
			info.setPublicKey(theCertBase64);
			break;
		/**解析证书公用名*/
		case 5:
			certInfo=temp;
			// Names and emails are decoded with the platform default charset, so how non-ASCII
			// bytes come out depends on that setting.
			String commonname = new String(certInfo);
			LogUtils.logInfo("---解析证书信息项----->>","---commonname--->>>"+commonname);
			info.setSubjectCN(commonname);
			break;
		/***解析证书发放者通用名*/
		case 6:
			certInfo=temp;
			String tname = new String(certInfo);
			LogUtils.logInfo("---解析证书信息项----->>","---证书颁发者通用名--->>>"+tname);
			issuer.setCommonName(tname);
			info.setIssuer(issuer);
			break;
		/**解析证书颁发者国家名*/
		case 7:
			certInfo=temp;
			String tcountry = new String(certInfo);
			LogUtils.logInfo("---解析证书信息项----->>","---证书颁发者国家名--->>>"+tcountry);
			issuer.setCN(tcountry);
			info.setIssuer(issuer);
			break;
		/**解析证书持有者国家名*/
		case 8:
			certInfo=temp;
			String scountry = new String(certInfo);
			LogUtils.logInfo("---解析证书信息项----->>","---用户国家名--->>>"+scountry);
			subject.setCN(scountry);
			info.setSubject(subject);
			break;
		/**解析证书发放者组织名*/
		case 9:
			certInfo=temp;
			String torganization = new String(certInfo);
			LogUtils.logInfo("---解析证书信息项----->>","---证书发放者组织名--->>>"+torganization);
			issuer.setOrg(torganization);
			info.setIssuer(issuer);
			break;
		/**解析证书持有者组织名*/
		case 10:
			certInfo=temp;
			String sorganization = new String(certInfo);
			LogUtils.logInfo("---解析证书信息项----->>","---用户组织名--->>>"+sorganization);
			subject.setOrg(sorganization);
			info.setSubject(subject);
			break;
		/**解析证书发放者部门名*/
		case 11:
			certInfo=temp;
			String torganizationalunit = new String(certInfo);
			LogUtils.logInfo("---解析证书信息项----->>","---证书发放者部门名--->>>"+torganizationalunit);
			issuer.setOU(torganizationalunit);
			info.setIssuer(issuer);
			break;
		/**解析证书持有者部门名*/
		case 12:
			certInfo=temp;
			String sorganizationalunit = new String(certInfo);
			LogUtils.logInfo("---解析证书信息项----->>","---用户部门名--->>>"+sorganizationalunit);
			subject.setOU(sorganizationalunit);
			info.setSubject(subject);
			break;
		/**解析证书发放者城市名*/
		case 13:
			certInfo=temp;
			String tcity = new String(certInfo);
			LogUtils.logInfo("---解析证书信息项----->>","---证书发放者城市名--->>>"+tcity);
			issuer.setL(tcity);
			info.setIssuer(issuer);
			break;
		/**解析证书持有者城市名*/
		case 14:
			certInfo=temp;
			String scity = new String(certInfo);
			LogUtils.logInfo("---解析证书信息项----->>","---用户城市名--->>>"+scity);
			subject.setL(scity);
			info.setSubject(subject);
			break;
		/**解析证书发放者省份名*/
		case 15:
			certInfo=temp;
			String tprovince = new String(certInfo);
			LogUtils.logInfo("---解析证书信息项----->>","---证书发放者省州名--->>>"+tprovince);
			issuer.setS(tprovince);
			info.setIssuer(issuer);
			break;
		/**解析证书持有者省份名*/
		case 16:
			certInfo=temp;
			String sprovince = new String(certInfo);
			LogUtils.logInfo("---解析证书信息项----->>","---用户省州名--->>>"+sprovince);
			subject.setS(sprovince);
			info.setSubject(subject);
			break;
		/**解析证书发放者电子邮件*/
		case 17:
			certInfo=temp;
			String temail = new String(certInfo);
			LogUtils.logInfo("---解析证书信息项----->>","---证书发放者EMAIL--->>>"+temail);
			issuer.setEmail(temail);
			info.setIssuer(issuer);
			break;
		/**解析证书持有者电子邮件*/
		case 18:
			certInfo=temp;
			String semail = new String(certInfo);
			LogUtils.logInfo("---解析证书信息项----->>","---用户EMAIL--->>>"+semail);
			subject.setEmail(semail);
			info.setSubject(subject);
			break;
		default: 
			break;
		}
		}  

		return info;
	}

	/**
	 * Returns a Base64 public key package chosen by ulBitsLen: 1 wraps inData with
	 * SKFCreateSM2PublicKeyPkgByGm or passes it through, 2 builds a P10 package, 3 passes inData
	 * through, and any other value returns null.
	 */
	@Override
	public String signData(Long signedByAppId, String containerName,
			int ulBitsLen, byte[] inData, Integer pulOutLen, String pin,
			int alg, int iKeyUsageType) {
		//根据签名算法的不同来组成不同的数据结构  
        byte[] pubKeyBlob = new byte[1024];
		// When no branch replaces it, 201 is the length encoded at the end, because the callee
		// cannot reassign an Integer argument.
		Integer pubKeyBlobLen = new Integer(201);
		LogUtils.logInfo("--------algorithm-------->",alg+"....");
		int encapResult = 0;
		
		if(ulBitsLen == 1) {
			// The SM2 algorithm code, or key usage 1 (the SM2 and threshold signers), selects SM2 wrapping.
			if(alg == 131328 || iKeyUsageType == 1) {
				// sm2
				LogUtils.logInfo("--------pubKeyBlobLen-------->",pulOutLen.intValue()+"....");
    				
				encapResult = asn1.SKFCreateSM2PublicKeyPkgByGm(inData,pulOutLen,pubKeyBlob,pubKeyBlobLen);
			} else {
				// Pass-through: the caller's array and length are encoded directly.
				pubKeyBlob = inData;
				pubKeyBlobLen = pulOutLen;
			}
		} else if(ulBitsLen == 2){
			// A null pin becomes an empty string before it reaches SKFCreateP10PublicKeyPkg.
			String   createPkPkg = pin == null ? "" : pin;
			Integer keyLen = new Integer(321);
			byte[] encAlgMag = new byte[1024];

			// Unlike mode 1, both the algorithm and the usage must match here. sm2Result is only
			// logged, so the P10 step runs even if wrapping fails, using encAlgMag and length 321.
			if(alg == 131328 && iKeyUsageType == 1) {
				int sm2Result = asn1.SKFCreateSM2PublicKeyPkgByGm(inData,pulOutLen,encAlgMag,keyLen);
				LogUtils.logInfo("--------encapResult-------->",sm2Result+"....");
			} else {
				keyLen = pulOutLen;
				encAlgMag = inData;
			}		
			LogUtils.logInfo("--------keyLen-------->",keyLen+"....");
			LogUtils.logInfo("--------pubKeyBlobLen-------->",pulOutLen+"....");

			LogUtils.logInfo("--------pubkey-------->",Arrays.toString(inData)+"....");
			// Only this call's result decides success in mode 2; its output goes into pubKeyBlob
			// and is encoded with length 201.
			encapResult = asn1.SKFCreateP10PublicKeyPkg(signedByAppId, containerName, alg,encAlgMag, keyLen, createPkPkg, pubKeyBlob, pubKeyBlobLen);
			LogUtils.logInfo("--------encapResult1-------->",encapResult+"....");
		} else if(ulBitsLen == 3) {
			pubKeyBlob = inData;
			pubKeyBlobLen = pulOutLen;
		} else {
			// Any ulBitsLen outside 1 to 3 yields null.
			encapResult = -1; 

		} 
		// Example: mode 3 with a 65-byte inData and pulOutLen 65 encodes those 65 bytes, while
		// mode 1 with wrapping encodes the first 201 bytes of the 1024-byte buffer.
		return encapResult == 0 ? Base64Utils.encodeBase64(pubKeyBlob,pubKeyBlobLen) : null;
	}


	@Override
	public void finalize() {


	}

}
