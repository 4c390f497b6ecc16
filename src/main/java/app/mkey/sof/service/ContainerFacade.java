/*
 * Maps each MKeyManager method onto one KeyDatabase call, holding no state but the database taken
 * from DefaultServiceProvider in the constructor. Boolean update methods report true when the
 * database returns a count above zero. Lookups return the first match or null. changePin adds
 * input checks and a timestamp. Each method is defined by the KeyDatabase call it makes, which can
 * differ in name from the method itself.
 */
package app.mkey.sof.service;

import app.cert.apply.sof.MKeyManager;
import app.service.api.ServiceProvider;
import app.service.impl.DefaultServiceProvider;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.MKeyInfo;
import com.renlelio.mkey.sof.utils.KeyDatabase;
import com.renlelio.mkey.sof.utils.LogUtils;
import com.renlelio.mkey.sof.utils.NetRequestHelper;
import com.renlelio.mkey.sof.utils.ParamUtils;

import java.util.List;

public class ContainerFacade implements MKeyManager {

	private KeyDatabase service;

	public ContainerFacade() {

		ServiceProvider context = DefaultServiceProvider.getInstance();
		if (service == null) {
			service = context.getMKeyUtils();
		}

	}

	/**
	 * True only when updateMkeyStatus reports a count above zero.
	 */
	@Override
	public boolean checkFlag(String appCode, int authMethod) {
		int ans = 0;
		ans = service.updateMkeyStatus(appCode, authMethod);
		return ans > 0 ? true : false;
	}

	@Override
	public int saveAppInfo(AppInfo info) {
		return service.updateAppInfo(info);
	}

	/**
	 * Returns the count from addAppInfo unchanged.
	 */
	@Override
	public int deleteAppInfo(AppInfo info) {
		return service.addAppInfo(info);
	}

	@Override
	public void finalize() {

	}

	@Override
	public boolean clearFlag(String appCode, int status) {
		int ans = 0;
		ans = service.updateAppStatus(appCode, status);
		return ans > 0 ? true : false;
	}

	@Override
	public boolean unsetFlag(String appCode, int status) {

		int ans = 0;
		ans = service.updateMkeyIsUpload(appCode, status);
		return ans > 0 ? true : false;
	}

	/**
	 * Calls updateAppPinCache with an empty pin and timestamp and reports true when the count is
	 * at least one.
	 */
	@Override
	public boolean hasContainer(String appCodeStr) {
		int value = service.updateAppPinCache(appCodeStr, "", "");
		return value >= 1 ? true : false;
	}

	@Override
	public List<ContainerInfo> listContainers(String appUid) {
		List<ContainerInfo> result = service.queryContainersByApp(appUid);

		return result;
	}

	/**
	 * First match from queryAppInfo, or null when the list is empty.
	 */
	@Override
	public AppInfo getAppInfo(String appCode) {
		AppInfo appinfo = null;
		List<AppInfo> ciList = service.queryAppInfo(appCode);
		if (!ciList.isEmpty()) {
			appinfo = ciList.get(0);
		}
		return appinfo;
	}

	@Override
	public boolean isInitialized() {
		return service.hasDatabaseFile();
	}

	@Override
	public MKeyInfo loadMKeyInfo() {
		return service.queryMKeyInfo();
	}

	/**
	 * Returns whatever deleteAppInfo reports for appCode.
	 */
	@Override
	public int countContainers(String appCode) {
		return service.deleteAppInfo(appCode);

	}

	/**
	 * Returns the count from deleteAllContainersOfApp.
	 */
	@Override
	public int removeContainer(String appKey) {
		return service.deleteAllContainersOfApp(appKey);
	}

	@Override
	public int saveContainerInfo(ContainerInfo info) {
		return service.addContainerInfo(info);
		
	}

	@Override
	public ContainerInfo findContainer(String appCode, String containerName) {
		List<ContainerInfo> ciList = service.queryContainerInfo(appCode, containerName);
		LogUtils.logInfo("ciList", "集合是否有值" + ciList);
		ContainerInfo containerInfo = null;
		if (!ciList.isEmpty()) {
			containerInfo = ciList.get(0);
		}
		return containerInfo;
	}

	/**
	 * Returns false without touching the database when pin or appCode is empty or no timestamp can
	 * be produced; otherwise true only if updateAppPinCache reports a positive count.
	 */
	@Override
	public boolean changePin(String appCode, String pin) {
		if (ParamUtils.isEmpty(pin) || ParamUtils.isEmpty(appCode))
			return false;

		String pinTimestamp = NetRequestHelper.currentTimestamp();
		if (ParamUtils.isEmpty(pinTimestamp))
			return false;

		int result = service.updateAppPinCache(appCode, pin, pinTimestamp);
		return result <= 0 ? false : true;
	}

	/**
	 * Reads only: true when the container exists with a non-empty name and a nonzero isCertExist,
	 * so a missing container and one without a certificate both give false.
	 */
	@Override
	public boolean resetPin(String appKey, String containerName) {
		ContainerInfo container = findContainer(appKey, containerName);
		if (container == null || ParamUtils.isEmpty(container.getContainerName())) {
			return false;
		}
		return container.getIsCertExist() != 0;
	}

	/**
	 * Returns the count from deleteContainerInfo for this app and container.
	 */
	@Override
	public int verifyPin(String appCode, String containerName) {
		return service.deleteContainerInfo(appCode, containerName);
	}

	@Override
	public int saveMKeyInfo(MKeyInfo info) {
		return service.addMKeyInfo(info);
	}

	@Override
	public int writeData(String appCode, int autByFace, String eid) {
		return service.updateAppIsUpload(appCode, autByFace, eid);
	}

	@Override
	public boolean setFlag(String appCode, int status) {
		int ans = 0;
		ans = service.updateAppIsPinSet(appCode, status);
		return ans > 0 ? true : false;
	}

	/**
	 * Passes errorCount, isKeyImport and keyUsage to updateContainerCertNo and reports true on a
	 * positive count.
	 */
	@Override
	public boolean importCert(String appCode, String containerName,
							  long errorCount, int isKeyImport, String keyUsage) {
		int ans = 0;
		ans = service.updateContainerCertNo(appCode, containerName, errorCount, isKeyImport,
				keyUsage);
		return ans > 0 ? true : false;
	}

	/**
	 * True on a positive count from updateContainerCertChangeFlag.
	 */
	@Override
	public boolean setPinWithRetry(String appCode, String containerName, int rsm) {
		int ans = 0;
		ans = service.updateContainerCertChangeFlag(appCode, containerName, rsm);
		return ans > 0 ? true : false;
	}

	/**
	 * True on a positive count from updateContainerIsCertImport.
	 */
	@Override
	public boolean checkPinWithRetry(String appCode, String containerName, int rsm) {
		int ans = 0;
		ans = service.updateContainerIsCertImport(appCode, containerName, rsm);
		return ans > 0 ? true : false;
	}

}
