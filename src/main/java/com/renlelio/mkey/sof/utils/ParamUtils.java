/*
 * Static helpers for handling request parameters: format checks for ID card numbers, mobile
 * numbers and e-mail addresses, a key-sorted query string built from a map, reflection-based
 * conversion of objects to maps, string-to-bytes and bytes-to-hex conversion, rule checks over a
 * parameter map, and in-place AES decryption of selected User and Enterprise fields. toQueryString
 * and toMap call each other to flatten nested User and Enterprise values. validateParams relies on
 * the three format checks, and decryptEntity uses the shared AesCipher instance. No state is kept
 * between calls.
 */
package com.renlelio.mkey.sof.utils;

import app.crypto.config.CipherAlgorithms;
import app.crypto.config.ResultCode;
import app.crypto.config.ServiceConstants;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Request parameter helpers
 * 
 */
public class ParamUtils {
	
	
	
	/**
	 * Each byte is masked to 0-255 and written as lowercase hex, with a leading 0 added to single
	 * digits, so {0x0A, (byte)0xFF} gives "0aff". Null or empty input returns null rather than an
	 * empty string.
	 */
	public static String bytesToHex(byte[] bytes) { 
		StringBuilder result = new StringBuilder(""); 
		if (bytes != null && bytes.length > 0) {
			for (int i = 0; i < bytes.length; i++) {
				int value = bytes[i] & 0xFF;
				String hexString = Integer.toHexString(value);
				if (hexString.length() < 2) {
					result.append(0);
				}
				result.append(hexString);
			}
			return result.toString();
		} else {
			return null;
		}
	}
	
	/**
	 * check the argument is empty
	 * 
	 * @param str
	 * @return true if empty or false
	 */
	public static boolean isEmpty(String str){
		return (str == null || str.length() == 0);
	}
	
	/**
	 * Accepts either a 15-digit form or an 18-digit form whose last character may be X or x, each
	 * starting with a non-zero digit. Only the digit ranges of the month and day positions are
	 * checked. Null or empty input gives false.
	 */
	public static boolean isIdCard(String idCard){
		boolean flag = false;
		
		if(isEmpty(idCard)){
			return flag;
		}
		
		String pattern = "^(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])$)$"; 
		flag = idCard.matches(pattern);
		
		return flag;
	}
	
	/**
	 * True only for exactly 11 digits starting with 1, such as 12345678901; null or empty input
	 * gives false.
	 */
	public static boolean isMobile(String mobile){
		boolean flag = false;
		
		if(isEmpty(mobile)){
			return flag;
		}
		
		String pattern = "^1\\d{10}$";
		flag = mobile.matches(pattern);
		
		return flag;
	}
	
	public static boolean isEmail(String email){
		boolean flag = false;
		
		if(isEmpty(email)){
			return flag;
		}
		
		String pattern = "^[a-zA-Z0-9]+([_|\\-|\\.][a-zA-Z0-9]+)*@[a-zA-Z0-9]+([_|\\-|\\.][a-zA-Z0-9]+)*(\\.[a-zA-Z]{2,3})+$";
		flag = email.matches(pattern);
		
		return flag;
	}
	
	/**
	 * 讲Map的参数按字典排序进行拼装
	 * 
	 * @param inputMap
	 * @return
	 */
	public static String toQueryString(Map<String, Object> inputMap) {
		// Keys are sorted so the output does not depend on map iteration order, e.g. {b=2, a="x"}
		// gives "a=x&b=2". Any exception, including a null map, is printed and "" is returned.
		String encodeData = "";
		try {
			Set<String> keySet = inputMap.keySet();

			List<String> keys = new ArrayList<String>(keySet);
			// 根据key进行排序
			Collections.sort(keys);

			// One formatter is used per call, so Date values become yyyyMMddHHmmss text in the
			// default time zone.
			DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

			for (int i = 0; i < keys.size(); i++) {
				String key = keys.get(i);
				Object objValue = inputMap.get(keys.get(i));

				// A null value still writes "key=", while the strings "null" and "NULL" drop the
				// pair entirely.
				if (objValue == null) {
					encodeData += key + "=";
				} else {
					if (objValue.getClass() == String.class) {
						String value = (String) objValue;

						if (value == null || value.equals("null") || value.equals("NULL")) {
							// continue also skips the separator step at the end of the loop for
							// this key.
							continue;
						}

						encodeData += key + "=" + value;
					} else if (objValue.getClass() == Integer.class
							|| objValue.getClass() == int.class) {
						int value = (Integer) objValue;

						encodeData += key + "=" + Integer.toString(value);
					} else if (objValue.getClass() == Long.class
							|| objValue.getClass() == long.class) {
						long value = (Long) objValue;

						encodeData += key + "=" + Long.toString(value);
					} else if (objValue.getClass() == Double.class
							|| objValue.getClass() == double.class) {
						double value = (Double) objValue;

						encodeData += key + "=" + Double.toString(value);
					} else if (objValue.getClass() == Date.class) {
						Date value = (Date) objValue;

						encodeData += key + "=" + df.format(value);
					}else if(objValue.getClass()==User.class){
						LogUtils.logInfo("--------进入转换user方法------->>" , "进入该方法");
						// User and Enterprise values are flattened with toMap and rendered
						// recursively. The nested pairs are not escaped, so their & separators
						// appear in the outer string as well.
						Map<String,Object> userMap=ParamUtils.toMap(objValue);
						encodeData += key + "=" +ParamUtils.toQueryString(userMap);
					}else if(objValue.getClass()==Enterprise.class){
						Map<String,Object> entMap=ParamUtils.toMap(objValue);
						encodeData += key + "=" +ParamUtils.toQueryString(entMap);
					}
				}

				// The separator is added after every position except the last, even when no value
				// branch matched the value's type and nothing was written for it.
				if (i != keys.size() - 1) {
					encodeData += "&";
				}
			}
			return encodeData;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}
	
	
	/***
	 * 将String转化为byte
	 * @return byte
	 */
	public static byte[] toBytes(String value,String charsetName ){
		
		
		// A null or empty charset name falls back to gb2312.
		if(ParamUtils.isEmpty(charsetName)){
			charsetName="gb2312";
		}
		
		
		
		
		byte[]bytes=null;
		try {
			// An unsupported charset or a null value lands in the catch and leaves the result
			// null.
			bytes=value.getBytes(charsetName);
		} catch (Exception e) {
			
		}
		
		return bytes;
		
		
	}
	
	/**
	 * 将实体类转化为Map
	 * @param obj
	 * @return Map
	 */

	public static Map<String,Object> toMap(Object obj){
		// The map is created and the call is logged before the null check, so null input is still
		// logged and then returns null.
		Map<String,Object> map=new HashMap<String,Object>();
		LogUtils.logInfo("--------进入实体类转map方法------->>", "进入该方法"+obj);
		if(obj==null){
			return null;
		}
		// getDeclaredFields covers only fields declared on the object's own class, including
		// private and static ones but not inherited ones. Each field is stored under its name.
		Field[] fields=obj.getClass().getDeclaredFields();//获取类中定义的所有属性变量;
		try {
			for(int i=0;i<fields.length;i++){//遍历全部变量;
				try {
					// Each field is looked up again by name. A failure on one field is logged and
					// skipped, so the map holds only the fields that could be read.
					Field f=obj.getClass().getDeclaredField(fields[i].getName());
					f.setAccessible(true);//使 Java 虚拟机对象的指定对象时取消 Java 语言访问检查提高效率的一个值  
					Object o=f.get(obj);//获取修饰符 为任意的
					map.put(fields[i].getName(), o);
				} catch (NoSuchFieldException e) {
					LogUtils.logInfo("--------进入实体类转map方法1------->>", "进入该方法"+e.toString());
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					LogUtils.logInfo("--------进入实体类转map方法2------->>", "进入该方法"+e.toString());
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					LogUtils.logInfo("--------进入实体类转map方法3------->>", "进入该方法"+e.toString());
					e.printStackTrace();
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			LogUtils.logInfo("--------进入实体类转map方法------->>", "进入该方法"+e.toString());
		}
		return map;
	}
	
	/**
	 * 检查请求参数的合法性
	 * 
	 * @param inputParams
	 * @return
	 */
	public static ResultVo validateParams(Map<String, Object> inputParams){
		ResultVo resultVo = null;
		
		//初始化校验结果为正确
		resultVo = new ResultVo();
		// The result starts as SAR_OK and is overwritten by the first failing rule, so an empty
		// map returns SAR_OK.
		resultVo.setResultCode(ResultCode.SAR_OK.getCode());
		resultVo.setResultDesc(ResultCode.SAR_OK.getDesc());
		
		//字典排序
		Set<String> keySet = inputParams.keySet();
		List<String> keys = new ArrayList<String>(keySet);
		// Keys are checked in sorted order and the loop breaks on the first failure, so only that
		// error is reported. With pin="123" and an over-long userCN, pin sorts first, its length 3
		// is under 6, SAR_IN_DATA_LEN_ERR is returned, and userCN is never examined.
		Collections.sort(keys);

		// Rule names are matched against the trimmed key, while the value is fetched with the
		// untrimmed one, so " pin " is checked as pin.
		for (int i = 0; i < keys.size(); i++) {
			//获取参数KEY
			String key = keys.get(i).trim();

			//获取参数VALUE
			Object objValue = inputParams.get(keys.get(i));
			
			//空检查
			if(objValue == null){
				//校验结果置为错误
				resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
				resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
				break;
			}
			else{
				// Any null value fails with SAR_IN_DATA_ERR whatever its key. String values must
				// also be non-empty before the key-specific rules apply.
				if(objValue.getClass() == String.class){
					String value = (String) objValue;

					//空检查
					if(isEmpty(value)){
						resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());	
						break;
					}
					
					//检查长度
					if("userCN".equals(key)){
						// Length limits per key: userCN at most 128, businessUserName at most 32,
						// and businessNO and certApplyNO at most 16. Exceeding a limit gives
						// SAR_IN_DATA_LEN_ERR.
						if(value.length() > 128){
							resultVo.setResultCode(ResultCode.SAR_IN_DATA_LEN_ERR.getCode());
							resultVo.setResultDesc(ResultCode.SAR_IN_DATA_LEN_ERR.getDesc());	
							break;
						}
					}
					else if("pin".equals(key)){
						// A pin equal to either service code skips the minimum length check of 6.
						if(!ServiceConstants.serviceCodeWtnc.equals(value) && !ServiceConstants.serviceCodeWtc.equals(value)){
							if(value.length() < 6){
								resultVo.setResultCode(ResultCode.SAR_IN_DATA_LEN_ERR.getCode());
								resultVo.setResultDesc(ResultCode.SAR_IN_DATA_LEN_ERR.getDesc());	
								break;
							}
						}
					}
					else if("businessUserName".equals(key)){
						if(value.length() > 32){
							resultVo.setResultCode(ResultCode.SAR_IN_DATA_LEN_ERR.getCode());
							resultVo.setResultDesc(ResultCode.SAR_IN_DATA_LEN_ERR.getDesc());	
							break;
						}
					}
					else if("businessNO".equals(key)){
						if(value.length() > 16){
							resultVo.setResultCode(ResultCode.SAR_IN_DATA_LEN_ERR.getCode());
							resultVo.setResultDesc(ResultCode.SAR_IN_DATA_LEN_ERR.getDesc());	
							break;
						}
					}
					else if("certApplyNO".equals(key)){
						if(value.length() > 16){
							resultVo.setResultCode(ResultCode.SAR_IN_DATA_LEN_ERR.getCode());
							resultVo.setResultDesc(ResultCode.SAR_IN_DATA_LEN_ERR.getDesc());	
							break;
						}
					}
					
					//检查算法
					if("asyAlg".equals(key)){
						// An algorithm name is valid when the CipherAlgorithms lookup returns
						// non-null; asyAlg and algorithm use the same lookup. A failure gives
						// SAR_ALGO_TYPE_ERR.
						if(CipherAlgorithms.toAlgorithmFamily(value) == null){
							resultVo.setResultCode(ResultCode.SAR_ALGO_TYPE_ERR.getCode());
							resultVo.setResultDesc(ResultCode.SAR_ALGO_TYPE_ERR.getDesc());	
							break;
						}
					}
					else if("symAlg".equals(key)){
						if(CipherAlgorithms.toCipherFamily(value) == null){
							resultVo.setResultCode(ResultCode.SAR_ALGO_TYPE_ERR.getCode());
							resultVo.setResultDesc(ResultCode.SAR_ALGO_TYPE_ERR.getDesc());	
							break;
						}
					}
					else if("signAlg".equals(key)){
						if(CipherAlgorithms.toHashName(value) == null){
							resultVo.setResultCode(ResultCode.SAR_ALGO_TYPE_ERR.getCode());
							resultVo.setResultDesc(ResultCode.SAR_ALGO_TYPE_ERR.getDesc());	
							break;
						}
					}
					else if("algorithm".equals(key)){
						if(CipherAlgorithms.toAlgorithmFamily(value) == null){
							resultVo.setResultCode(ResultCode.SAR_ALGO_TYPE_ERR.getCode());
							resultVo.setResultDesc(ResultCode.SAR_ALGO_TYPE_ERR.getDesc());	
							break;
						}
					}
				}
				else if(objValue.getClass() == Integer.class || objValue.getClass() == int.class){
					// Integer rules: algKeyLen must equal one of three ServiceConstants sizes,
					// month must be non-negative, userInfoType must lie in 1..19, signDataType in
					// 1..3, and p7Type must be 0 or 1. Other integer keys pass.
					int value = (Integer) objValue;
					
					//检查密钥长度
					if("algKeyLen".equals(key)){
						int[] allowed = new int[]{ServiceConstants.blockSize256, ServiceConstants.blockSize1024, ServiceConstants.blockSize2048};
						boolean flag = false;
						for(int k = 0; k < allowed.length; k++){
							if(allowed[k] == value){
								flag = true;
								break;
							}
						}
						
						if(flag == false){
							resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
							resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());	
							break;
						}
					}
					
					//检查月份
					else if("month".equals(key)){
						if(value < 0){
							resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
							resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());	
							break;
						}
					}
					
					//检查用户信息类型
					else if("userInfoType".equals(key)){
						if((value < 1) || (value > 19)){
							resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
							resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());	
							break;
						}
					}
					
					//检查签名数据类型
					else if("signDataType".equals(key)){
						int[] allowed = new int[]{1, 2, 3};
						boolean flag = false;
						for(int k = 0; k < allowed.length; k++){
							if(allowed[k] == value){
								flag = true;
								break;
							}
						}
						
						if(flag == false){
							resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
							resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());	
							break;
						}
					}
					
					//检查PKCS7类型
					else if("p7Type".equals(key)){
						int[] allowed = new int[]{0, 1};
						boolean flag = false;
						for(int k = 0; k < allowed.length; k++){
							if(allowed[k] == value){
								flag = true;
								break;
							}
						}
						
						if(flag == false){
							resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
							resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());	
							break;
						}
					}
				}
				
				else if(objValue.getClass() == Long.class || objValue.getClass() == long.class){
					// certStatus must equal one of three ServiceConstants values; other Long keys
					// pass.
					long value = (Long) objValue;
					
					//检查证书状态
					if("certStatus".equals(key)){
						long[] allowed = new long[]{ServiceConstants.timeStampA, ServiceConstants.timeStampC, ServiceConstants.timeStampB};
						boolean flag = false;
						for(int k = 0; k < allowed.length; k++){
							if(allowed[k] == value){
								flag = true;
								break;
							}
						}
						
						if(flag == false){
							resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
							resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());	
							break;
						}
					}
				}
				else if(objValue.getClass()==User.class){
					User user=(User)objValue;
					String userName=user.getUserName();    //用户名称
					int cardType=user.getCardType();       //用户证件类型
					String cardNo=user.getCardNo();        //证件号码
					String mobile=user.getMobile();        //用户手机号
					String email=user.getEmail();          //电子邮箱
					// A User needs a non-empty name of at most 128 characters.
					if(isEmpty(userName)){
						resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
						break;
					}
					if(userName.length()>128){
						resultVo.setResultCode(ResultCode.SAR_IN_DATA_LEN_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_IN_DATA_LEN_ERR.getDesc());
						break;
					}
					// When the card type equals ServiceConstants.versionFlag, only the card number
					// is checked, and it must be empty or pass isIdCard. Otherwise mobile and
					// email may each be empty but must pass their format checks when present.
					if(cardType==ServiceConstants.versionFlag){
						if(isEmpty(cardNo)  || isIdCard(cardNo)){
						}else{
							resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
							resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
							break;
						}
					}else{
						if(isEmpty(mobile) || isMobile(mobile)){
						}else{
							resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
							resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
							break;
						}
						if(isEmpty(email) || isEmail(email)){	
						}else{
							resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
							resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
							break; 
						}
					}
				}
				else if(objValue.getClass()==Enterprise.class){
					Enterprise ent=(Enterprise)objValue;
					String entName=ent.getEntName();       //单位名称
					int contactCardType=ent.getContactCardType();  //联系人证件类型
					String contactCardNo=ent.getContactCardNo();   //联系人证件号码
					String contactMoblie=ent.getContactMoblie();   //联系人手机号
					String contactEmail=ent.getContactEmail();     //联系人电子邮箱
				
					// An Enterprise follows the same rules as a User, applied to the entity name
					// and the contact fields.
					if(isEmpty(entName)){
						resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
						break;
					}
					if(entName.length()>128){
						resultVo.setResultCode(ResultCode.SAR_IN_DATA_LEN_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_IN_DATA_LEN_ERR.getDesc());
						break;
					}
					if(contactCardType==ServiceConstants.versionFlag){
						if(isEmpty(contactCardNo) || isIdCard(contactCardNo)){
						}else{
							resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
							resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
							break;
						}
					}else{
						if(isEmpty(contactMoblie) || isMobile(contactMoblie)){
						}else{
							resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
							resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
							break;
						}
						if(isEmpty(contactEmail) || isEmail(contactEmail)){		
						}else{
							resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
							resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
							break;
						}
					}
				}
				else if(objValue.getClass()==EncKeyInfo.class){
					EncKeyInfo encKeyInfo=(EncKeyInfo)objValue;
					String encKey=encKeyInfo.getEncKey();
					String encKeyType=encKeyInfo.getEncKeyType();
					// Both encKey and encKeyType must be non-empty. Values of any other type reach
					// no rule and pass.
					if(isEmpty(encKey) || isEmpty(encKeyType)){
						resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
						resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
						break;
					}
				}
			}
		}
		return resultVo;
	}
	
	/**
	 * Decrypts the listed fields of a User or Enterprise in place and returns the same object,
	 * leaving empty fields as they are. Any other type is returned unchanged, and null input
	 * throws at getClass.
	 */
	public static Object decryptEntity(Object obj){
		AesCipher aesCipher = AesCipher.getInstance();
		
		
		 
		
		if(obj.getClass() == User.class){
			User user=(User)obj;
			
			if(user!=null){
				String userName=user.getUserName();    //用户名称	
				String cardNo=user.getCardNo();        //证件号码
				String mobile=user.getMobile();        //用户手机号
	
				try {  
					if(!isEmpty(userName)){
						// AesCipher.decrypt returns null instead of throwing on bad input, so a
						// field that fails to decrypt is set to null and the remaining fields are
						// still processed. The catch that nulls the whole object only runs for
						// exceptions from other calls.
						userName = aesCipher.decrypt(userName);
						user.setUserName(userName);
					}
					
					if(!isEmpty(cardNo)){
						cardNo = aesCipher.decrypt(cardNo);
						user.setCardNo(cardNo);
					}
					
					if(!isEmpty(mobile)){
						mobile= aesCipher.decrypt(mobile);
						user.setMobile(mobile);
					}
					
					
				} catch (Exception e) {
					user = null;
				}
			}
			
				return user;
		}else if(obj.getClass()==Enterprise.class){
			Enterprise ent =(Enterprise) obj;
			if(ent!=null){
				String entCreditCode =ent.getEntCreditCode(); //社会统一信用代码
				String entRegNo =ent.getEntRegNo();           //注册号
				String entOrgCode =ent.getEntOrgCode();       //组织机构代码
				String entTINNo =ent.getEntTINNo();           //国税号

				try {  
					// The four enterprise identifiers follow the same decrypt-if-present pattern.
					if(!isEmpty(entCreditCode)){
						entCreditCode = aesCipher.decrypt(entCreditCode);
						ent.setEntCreditCode(entCreditCode);
					}
					
					if(!isEmpty(entRegNo)){
						entRegNo = aesCipher.decrypt(entRegNo);
						ent.setEntRegNo(entRegNo);
					}
					
					if(!isEmpty(entOrgCode)){
						entOrgCode= aesCipher.decrypt(entOrgCode);
						ent.setEntOrgCode(entOrgCode);
					}
					
					if(!isEmpty(entTINNo)){
						entTINNo= aesCipher.decrypt(entTINNo);
						ent.setEntTINNo(entTINNo);
					}
					
				} catch (Exception e) {
					ent = null;
				}
			}
			
				return ent;
		}
		
		return obj;
	}
}
