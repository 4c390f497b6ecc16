/*
 * Holds process-wide session data in one lazily created instance. The constructor loads the
 * persisted token, user info and login flag from preferences, reads the app key and platform URL
 * from string resources, and then loads the request config. The setters for login state, user info
 * and password write through to preferences, so the next process start restores them. The token
 * and the business REST URL change only in memory here. buildUrl turns relative paths into
 * absolute ones against the business REST URL, and feature flags and other lookups read string
 * resources by name.
 */
package com.quaralia.core.support;

import android.text.TextUtils;
import android.util.Base64;

import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.data.CacheManager;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.core.util.security.SecurityParam;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在应用的运行期间存放内存级的公共数据
 * 
 */
public class AppSession {

	/**
	 * The single instance, created on the first getInstance call and kept for the life of the
	 * process.
	 */
	private static AppSession instance;
	/**
	 * getHeaders returns this mutable map itself, and putHeader replaces the value of an existing
	 * key.
	 */
	private Map<String, String> headers = new HashMap<>();

	private String platformUrl;
	// 业务应用的 rest 接入地址
	private String businessRestUrl;
	private SecurityParam securityParam;
	private boolean isLogin;
	private String appKey;

	private boolean enabled = true;

	private JSONObject userToken;
	private JSONObject userInfo;

	private AppSession() {
		initUserToken();
		initPlatformUrl();
		initPlatformVersion();
		initAppKey();
		initLoginState();
		initUserInfo();
		initUserPassword();
		// initRequestConfig runs last and is public, so the business URL and security settings can
		// be reloaded later without rebuilding the session.
		initRequestConfig();
	}

	public static AppSession getInstance() {
		// The whole check-and-create runs under the class lock, so concurrent first callers all
		// get the same instance.
		synchronized (AppSession.class) {
			if (instance == null) {
				synchronized (AppSession.class) {
					if (instance == null) {
						instance = new AppSession();
					}
				}
			}
			return instance;
		}
	}

	public void putHeader(String apiKey, String key) {
		this.headers.put(apiKey, key);
	}

	/**
	 * 退出登录
	 */
	public void logout() {

		// Only the token and login state are dropped here; userInfo and the stored password stay
		// in place.
		isLogin = false;
		userToken = null;

		PreferenceUtil.remove("key_userToken");
		PreferenceUtil.remove("key_userGetTokenTime");
		PreferenceUtil.remove("key_isLogin");

		// 清除 cookie
		IntentUtils.clearCookies(AppContextHolder.getContext());
	}

	/**
	 * Returns restName unchanged when it is empty, when businessRestUrl is empty, or when restName
	 * already starts with an http or https scheme. Otherwise it joins restName to a base taken
	 * from businessRestUrl.
	 */
	public String buildUrl(String restName) {
		String url = restName;
		if (!TextUtils.isEmpty(restName) && !TextUtils.isEmpty(businessRestUrl)
				&& !restName.startsWith("http://") && !restName.startsWith("https://")) {
			String baseWebUrl;
			if (businessRestUrl.contains("/rest/")) {
				// Cuts everything after the first "/rest/" but keeps its leading slash, so
				// "base/rest/v1" gives "base/".
				baseWebUrl = businessRestUrl.substring(0, businessRestUrl.indexOf("/rest/") + 1);
			} else {
				baseWebUrl = businessRestUrl;
			}
			// Adds a slash only when neither side has one: "base" plus "img/a.png" gives
			// "base/img/a.png", while "base/" plus "img/a.png" is joined directly.
			if (!baseWebUrl.endsWith("/") && !restName.startsWith("/")) {
				url = baseWebUrl + "/" + restName;
			} else {
				url = baseWebUrl + restName;
			}
		}
		return url;
	}

	private void initAppKey() {
		int resId = ResManager.getStringInt("app_key");
		// A resource id of 0 is treated as no such string resource, which gives an empty app key.
		appKey = (resId != 0) ? AppContextHolder.getContext().getString(resId) : "";
	}

	private void initBusinessRestUrl() {
		businessRestUrl = PreferenceUtil.getString("business-rest-url");
	}

	private void initLoginState() {
		// Only the stored string "1" counts as logged in; an absent value or "0" gives false.
		isLogin = "1".equals(PreferenceUtil.getString("key_isLogin"));
	}

	public String getBusinessRestUrl() {
		return businessRestUrl;
	}

	public void setBusinessRestUrl(String businessRestUrl) {
		this.businessRestUrl = businessRestUrl;
	}

	private void initPlatformUrl() {
		int resId = ResManager.getStringInt("platform_url");
		platformUrl = (resId != 0) ? AppContextHolder.getContext().getString(resId) : "";
	}

	private void initPlatformVersion() {
		PreferenceUtil.getString("key_PlatformVersion");
	}

	private void initSecurityParam() {
		int resId = ResManager.getStringInt("security_type");
		// The security_type resource is parsed as an int; a missing or non-numeric value gives 0,
		// which leaves securityKeys null.
		int isSecurity = (resId != 0)
				? ValueUtils.toIntOrDefault(AppContextHolder.getContext().getString(resId), 0) : 0;
		String[] securityKeys = null;
		if (isSecurity != 0) {
			securityKeys = new String[2];
			// Both keys are read from preferences as Base64. The first is decoded and reversed;
			// the second is decoded, parsed as a long and shifted by a fixed offset.
			try {
				String v = PreferenceUtil.getString("key1");
				securityKeys[0] = new StringBuilder(new String(Base64.decode(v, Base64.DEFAULT))).reverse()
						.toString();
				v = PreferenceUtil.getString("key2");
				long orginalV = Long.parseLong(new String(Base64.decode(v, Base64.DEFAULT)));
				securityKeys[1] = String.valueOf(orginalV - 2018);
			} catch (Exception e) {
				e.printStackTrace();
				securityKeys[0] = "";
				securityKeys[1] = "";
			}
		}
		securityParam = new SecurityParam(isSecurity, securityKeys);
	}

	/**
	 * token信息使用sharedpreferences持久化
	 */
	private void initUserToken() {
		String userTokenStr = PreferenceUtil.getString("key_userToken");
		if (!TextUtils.isEmpty(userTokenStr)) {
			try {
				// A malformed stored token is only logged and leaves userToken null; getUserToken
				// later substitutes an empty object.
				userToken = new JSONObject(userTokenStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 用户基本信息使用sharedpreferences持久化
	 */
	private void initUserInfo() {
		String userInfoStr = PreferenceUtil.getString("key_userInfo");
		try {
			// A malformed stored value leaves userInfo null until getUserInfo replaces it lazily.
			this.userInfo = TextUtils.isEmpty(userInfoStr) ? new JSONObject()
					: new JSONObject(userInfoStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户密码使用sharedpreferences持久化
	 */
	private void initUserPassword() {
		PreferenceUtil.getString("key_userPwd");
	}

	public void setUserInfo(String userInfoStr) {
		// The raw string is persisted before parsing, so malformed JSON is still stored while the
		// in-memory userInfo becomes an empty object.
		PreferenceUtil.putString("key_userInfo", (userInfoStr == null) ? "" : userInfoStr);

		JSONObject json;
		if (TextUtils.isEmpty(userInfoStr)) {
			json = new JSONObject();
		} else {
			try {
				json = new JSONObject(userInfoStr);
			} catch (JSONException e) {
				e.printStackTrace();
				json = new JSONObject();
			}
		}
		this.userInfo = json;
	}

	public void setUserPassword(String userPassword) {
		PreferenceUtil.putString("key_userPwd", userPassword);

	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public String getPlatformUrl() {
		return platformUrl;
	}

	public SecurityParam getSecurityParam() {
		return securityParam;
	}

	public JSONObject getUserToken() {
		// Lazily stores an empty object so callers can read and write fields without null checks;
		// the returned object is the session's own, so edits to it change the session.
		if (userToken == null) {
			userToken = new JSONObject();
		}
		return userToken;
	}

	public JSONObject getUserInfo() {
		if (userInfo == null) {
			userInfo = new JSONObject();
		}
		return userInfo;
	}

	public void initRequestConfig() {
		initBusinessRestUrl();
		initSecurityParam();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
		// Persisted as "1" or "0", matching what initLoginState reads back.
		PreferenceUtil.putString("key_isLogin", isLogin ? "1" : "0");
	}

	/**
	 * 判断功能是否开启，多个资源名用 | 分隔，任一开启即为开启
	 */
	public boolean isFeatureEnabled(String resName) {
		boolean enable = false;
		// For example, "scan|pay" checks resource "scan_enable", then "pay_enable", and returns
		// true at the first one whose value is "1"; a null resName throws.
		if (resName.contains("|")) {
			String[] resNames = resName.split("\\|");
			for (String res : resNames) {
				enable = isFeatureEnabled(res);
				if (enable) {
					break;
				}
			}
		} else {
			String key = resName + "_enable";
			enable = "1".equals(getResourceString(key));
		}
		return enable;
	}

	/**
	 * 获取授权请求的域名白名单
	 * 
	 * @return String[] 授权的域名列表
	 */
	public String[] getAuthorizeDomains() {
		String domains = PreferenceUtil.getString("ejs-authorize-domains");
		if (TextUtils.isEmpty(domains)) {
			// Returns null, not an empty array, when nothing is configured; "a;b" yields two
			// entries.
			return null;
		}
		return domains.split(";");
	}

	/**
	 * 获取app端授权模式
	 * 
	 * @return String 授权模式，未配置时为cookie
	 */
	public String getOauthMobileMode() {
		String mobileAuthorize = PreferenceUtil.getString("oauth-mobile-authorize");

		return TextUtils.isEmpty(mobileAuthorize) ? "cookie" : mobileAuthorize;
	}

	/**
	 * 清空缓存
	 */
	public void clearCache() {
		CacheManager.getInstance().clear();

		// An empty business URL makes buildUrl return its argument unchanged until
		// setBusinessRestUrl or initRequestConfig sets it again.
		setBusinessRestUrl("");
	}

	/**
	 * @param userToken
	 *            the userToken to set
	 */
	public void setUserToken(JSONObject userToken) {
		// Sets the token in memory only; the key_userToken preference is not written here.
		this.userToken = userToken;
	}

	/**
	 * 根据资源名获取字符串资源，不存在时返回空串
	 */
	public String getResourceString(String key) {
		int resId = ResManager.getStringInt(key);
		return (resId != 0) ? AppContextHolder.getContext().getString(resId) : "";
	}

	public String getFileDownloadUrl(String file) {
		// Drops the last seven characters of platformUrl before appending the file path, so
		// platformUrl must be at least seven characters long.
		return platformUrl.substring(0, platformUrl.length() - 7) + "file/getFile?fileName=" + file
				+ "&outname=";
	}

	/**
	 * @return the appKey
	 */
	public String getAppKey() {
		return appKey;
	}

	// 获取用户头像地址
	public String getUserPhotoUrl() {
		// A missing photourl gives an empty string, which buildUrl returns unchanged.
		return buildUrl(getUserInfo().optString("photourl"));
	}
}
