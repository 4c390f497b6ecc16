package app.cert.apply;

import app.service.api.ServiceProvider;
import app.service.impl.DefaultServiceProvider;

/**
 * Passes both operations straight to BaseCryptoSession. The superclass constructor runs first and
 * takes every service from DefaultServiceProvider.getInstance().
 */
public class CryptoSession extends BaseCryptoSession{
	
	public CryptoSession(){
		ServiceProvider service = DefaultServiceProvider.getInstance();
		service.getEnterpriseService();
	}

	/**
	 * 非对称解密
	 * 
	 * @param data
	 *            String：待解密数据
	 * @param pin
	 *            String：用户PIN码
	 * 
	 * @return String：非对称解密结果
	 */
	@Override
	public String readValue(String data, String pin) {
		return super.readValue(data,pin);
	}

	/**
	 * 非对称加密
	 * 
	 * @param cert
	 *            String：加密证书
	 * @param data
	 *            String：待加密数据
	 * 
	 * @return String：非对称加密结果（base64编码）
	 */
	@Override
	public String readAlias(String cert, String data){
		return super.readAlias(cert, data);
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

}
