/*
 * Returns fixed sample values for each CertificateOperations call without parsing any input:
 * encryptData echoes the OID, parseCertInfo builds a constant CertInfo, and signData encodes a
 * constant byte string.
 */
package app.mkey.sof.service;

import app.cert.apply.sof.CertificateOperations;
import app.service.api.ServiceProvider;
import app.service.impl.DefaultServiceProvider;
import com.renlelio.mkey.sof.entity.CertDN;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.utils.Base64Utils;
import com.renlelio.mkey.sof.utils.KeyDatabase;

public class StubCertProvider implements CertificateOperations {

	private KeyDatabase service;
	
	public StubCertProvider() {
	
		ServiceProvider context=DefaultServiceProvider.getInstance();

		if(service == null){
			service=context.getMKeyUtils();
		}
	
	}
	

	@Override
	public String encryptData(byte[] bArray, int ulExtDataType, String szExtDataOID) {
		return szExtDataOID; 
	}


	@Override
	public CertInfo parseCertInfo(byte[] bArray) {
		
		// One CertDN object is passed to both setIssuer and setSubject; the setters after
		// setIssuer overwrite its common name and email on that same object and add org and unit.
		CertDN entCertDN = new CertDN();

		//以下为证书的公共名称字段
		entCertDN.setCN("CN");
		entCertDN.setCommonName("EXAMPLE CA");
		entCertDN.setEmail("ca@mail.example");
		entCertDN.setL("北京");
		entCertDN.setS("北京");
		CertInfo entCertInfo = new CertInfo();
		
		entCertInfo.setVersion("V1.0");
		entCertInfo.setEndDate("2018-07-01");
		entCertInfo.setIssuer(entCertDN);//颁发者
		entCertDN.setCommonName("测试用户");
		entCertDN.setEmail("user@mail.example");
		entCertDN.setOrg("示例科技");
		entCertDN.setOU("开发部");
		entCertInfo.setSubject(entCertDN);
		entCertInfo.setSerial("110245212");
		entCertInfo.setSignAlg("RSA");
		entCertInfo.setStartDate("2017-07-01");
		entCertInfo.setSubjectCN("commonName:测试用户");
		entCertInfo.setPublicKey("123");

		return entCertInfo;
	}

	@Override
	public String signData(Long signedByAppId, String containerName,
			int ulBitsLen, byte[] inData, Integer pulOutLen, String pin,
			int alg, int iKeyUsageType) {
		
		// Ignores every argument; the result is the Base64 of this literal's bytes in the platform
		// default charset.
		byte[] pubKeyBlob = "encap_public_key".getBytes(); 
		return Base64Utils.encodeBase64(pubKeyBlob);
	}

	@Override
	public void finalize() {


	}

}
