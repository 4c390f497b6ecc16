/*
 * Runs the login screen. start may run a quiet update check and then shows the last login id.
 * login chains token, profile, IM registration and IM login requests through nested callbacks, and
 * each failure clears requesting and shows a message. Failures with errCode 200 are stored in
 * preferences as "time+count" under a per-user lock key; more than four within a 60 s run stores
 * count 0, which isNotLocked treats as a lock lasting 600 s. Only isNotLocked binds the key to a
 * user, so failures are recorded under whichever user it last checked.
 */
package com.quaralia.app.presenter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.c.AccountApi;
import com.quaralia.app.c.FormView;
import com.quaralia.app.c.ProfileView;
import com.quaralia.app.home.LoginManager;
import com.quaralia.app.util.UpdateChecker;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.support.ValueUtils;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.Map;

public class LoginPresenter implements FormView {
	ProfileView loginView;
	PageControl baseControl;
	AccountApi loginModel;
	private String lockKey = "lock_";
	private long lastCheckTime = 0;
	boolean requesting = false;

	public LoginPresenter(PageControl baseControl, ProfileView loginView) {
		this.baseControl = baseControl;
		this.loginView = loginView;
		loginModel = new LoginManager();
	}

	/**
	 * A positive stored count means failures are still being counted, so login is allowed. Any
	 * other count blocks login for 600 s after the stored time, and each blocked check rewrites
	 * that time to now, so the lock runs from the latest attempt. Example: with "1000000+0" stored
	 * and now 1300000, 300 s have passed, so "1300000+0" is stored and false is returned; at
	 * 1900000, 600 s have passed, so the record is removed and true is returned.
	 */
	@Override
	public boolean isNotLocked(String loginId) {
		// Rebinds the lock key to this user when nothing is stored under the current key or the
		// key is another user's.
		if (TextUtils.isEmpty(PreferenceUtil.getString(lockKey)) || !lockKey.equals("lock_" + loginId)) {
			lockKey = "lock_" + loginId;
		}
		String value = PreferenceUtil.getString(lockKey);
		if (TextUtils.isEmpty(value)) {
			return true;
		}
		int count = ValueUtils.toIntOrDefault(value.split("\\+")[1], -1);
		long last = Long.parseLong(value.split("\\+")[0]);
		lastCheckTime = System.currentTimeMillis();
		if (count > 0) {
			return true;
		}
		if ((lastCheckTime - last) / 1000 < 600) {
			PreferenceUtil.putString(lockKey, lastCheckTime + "+" + count);
			return false;
		} else {
			PreferenceUtil.remove(lockKey);
		}
		return true;
	}

	/**
	 * The update check runs only when the launching intent carries needCheckUpdate true, is set
	 * silent with toasts off, and the last login id is shown either way.
	 */
	@Override
	public void start() {
		// 检查更新
		if (baseControl.getActivity().getIntent().getBooleanExtra("needCheckUpdate", false)) {
			UpdateChecker updateChecker = new UpdateChecker(baseControl);
			updateChecker.setSilent(true);
			updateChecker.setShowToast(false);
			updateChecker.check();
		}
		loginView.showLastLoginId(loginModel.getLastLoginId());
	}

	@Override
	public boolean isRequesting() {
		return requesting;
	}

	@Override
	public void clearAccount() {
		loginModel.clearAccount();
	}

	@Override
	public void login(final String username, final String password, Map<String, String> map) {
		// Stays true until one of the callbacks in the chain reports an end, and isRequesting exposes
		// it as the in-progress flag.
		requesting = true;
		loginModel.logout();
		loginModel.requestToken(baseControl.getContext(), username, password, map, new LoginCallback(username, password));
	}

	/**
	 * 记录登录失败，达到次数后锁定
	 *
	 * @return 是否锁定
	 */
	final boolean recordFailedAttempt() {
		boolean islock = false;
		int failCount = -1;
		long failTime;
		String value = PreferenceUtil.getString(lockKey);
		lastCheckTime = System.currentTimeMillis();
		if (TextUtils.isEmpty(value)) {//缓存都为空，重新记录
			failCount = 1;
			failTime = lastCheckTime;
		} else {
			failTime = Long.parseLong(value.split("\\+")[0]);//缓存的时间
			failCount = ValueUtils.toIntOrDefault(value.split("\\+")[1], -1);//累计失败次数
			// The window is measured from the first failure of a run, because failTime is left
			// unchanged while the count grows; a failure 60 s or more after it restarts the run at
			// count 1.
			if ((lastCheckTime - failTime) / 1000 < 60) {
				failCount = failCount + 1; //距记录的失败时间不足60秒，累计登录失败次数加1
			} else { //超过60秒，重新记录登录失败时间
				failTime = lastCheckTime;
				failCount = 1;
			}
		}
		// Example: failures at 0, 10, 20, 30 and 40 s give counts 1 to 5; the fifth exceeds 4, so
		// the stored time becomes now and true is returned.
		if (failCount > 4) {
			failTime = lastCheckTime;
			// A count of 0 is the lock marker that isNotLocked reads as locked.
			failCount = 0; //下次进入loginView时，直接锁loginView。
			islock = true;
		}
		PreferenceUtil.putString(lockKey, failTime + "+" + failCount);
		return islock;
	}

	/**
	 * 登陆成功获取用户信息回调
	 */
	class LoginCallback implements ResponseCallback<JsonObject> {
		/**
		 * Kept because the final IM login step, several callbacks down the chain, logs in with the
		 * same credentials.
		 */
		final String username;
		final String password;

		LoginCallback(String username, String password) {
			this.username = username;
			this.password = password;
		}

		/**
		 * A token success moves on to the profile request while requesting stays true.
		 */
		@Override
		public void onResponse(JsonObject dataInfo) {
			loginModel.requestUserInfo(baseControl.getContext(), new ProfileCallback());
		}

		@Override
		public void onFailure(int errCode, @Nullable String errMsg, @Nullable JsonObject dataInfo) {
			requesting = false;
			if (errCode == 200) {//登录失败锁loginView
				if (recordFailedAttempt()) {//锁定，60秒内连续失败5次
					loginView.showLockedOut();
				} else {
					loginView.showMessage(errMsg);
				}
			} else {
				loginView.showMessage(errMsg);
			}
		}

		/**
		 * 登陆成功获取用户配置信息回调
		 */
		class ProfileCallback implements ResponseCallback<JsonObject> {
			/**
			 * With the qim|fastmsg feature on, a profile lacking a non-empty sequenceid ends the
			 * chain. The profile is stored in AppSession as a string and read back as a
			 * JSONObject, whose loginid, userguid and displayname feed IM registration. A null
			 * profile ends the request with a null message.
			 */
			@Override
			public void onResponse(JsonObject dataInfo) {
				if (dataInfo != null) {
					if (AppSession.getInstance().isFeatureEnabled("qim|fastmsg")) {//启用 qim|fastmsg 时校验即时通讯 id
						if (!dataInfo.has("sequenceid")
								|| TextUtils.isEmpty(dataInfo.get("sequenceid").getAsString())) {//用户信息没有im id
							requesting = false;
							loginView.showMessage("缺少即时通讯id");
							return;
						}
					}
					AppSession.getInstance().setUserInfo(dataInfo.toString());
					JSONObject object = AppSession.getInstance().getUserInfo();
					loginModel.requestImRegister(baseControl.getContext(), object.optString("loginid"), object.optString("userguid"), object.optString("displayname"), new ImLoginCallback());
				} else {
					requesting = false;
					loginView.showMessage(null);
				}
			}

			@Override
			public void onFailure(int errCode, @Nullable String errMsg, @Nullable JsonObject dataInfo) {
				requesting = false;
				loginView.showMessage(errMsg);
			}

			/**
			 * 以id登录im
			 */
			class ImLoginCallback implements ResponseCallback {
				/**
				 * Registration success logs into IM with the credentials held by the enclosing
				 * LoginCallback.
				 */
				@Override
				public void onResponse(Object dataInfo) {
					Context context = baseControl.getContext();
					loginModel.requestImLogin(context, username, password, new ImSuccessCallback());
				}

				@Override
				public void onFailure(int errCode, @Nullable String errMsg, @Nullable JsonObject dataInfo) {
					requesting = false;
					loginView.showMessage(errMsg);
				}

				class ImSuccessCallback implements ResponseCallback<JsonObject> {
					/**
					 * Last step of the chain and the only place where a login counts as
					 * successful.
					 */
					@Override
					public void onResponse(JsonObject dataInfo) {
						requesting = false;
						loginView.onLoginSuccess();
					}

					@Override
					public void onFailure(int errCode, @Nullable String errMsg, @Nullable JsonObject dataInfo) {
						requesting = false;
						loginView.showMessage(errMsg);
					}
				}
			}
		}
	}
}
