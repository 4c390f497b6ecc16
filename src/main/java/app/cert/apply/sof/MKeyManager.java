package app.cert.apply.sof;

import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.MKeyInfo;

import java.util.List;

/**
 * Stores and looks up application, container and key records keyed by application and container
 * names.
 */
public interface MKeyManager {
	
	/**
	 * The int-returning methods give a status code from the implementation. No meaning for the
	 * values is set here.
	 */
	public int saveAppInfo(AppInfo appInfo);
	public int deleteAppInfo(AppInfo appInfo);
	public AppInfo getAppInfo(String cAppName);
	public List<ContainerInfo> listContainers(String cAppName);
	public int countContainers(String cAppName);
	public ContainerInfo findContainer(String cAppName,String cContainName);
	/**
	 * Container lookup here takes only the container name, unlike findContainer, which also needs
	 * the application name.
	 */
	public boolean hasContainer(String cContainName);
	public int removeContainer(String cContainName);
	public int saveMKeyInfo(MKeyInfo mKeyInfo);
	public MKeyInfo loadMKeyInfo();
	
	public int saveContainerInfo(ContainerInfo containerInfo);
	public boolean changePin(String cAppName, String cOriPwd);
	public boolean isInitialized();
	/**
	 * nRetryCount is passed through to the implementation with the PIN data.
	 */
	public boolean checkPinWithRetry(String cAppName, String cPinData, int nRetryCount);
	public boolean importCert(String cAppName,String cContainerName,long lKeyIndex, int nKeyFlag, String cCertContent);
	public boolean setPinWithRetry(String cAppName, String cPinData, int nRetryCount);
	public boolean resetPin(String cAppName, String cNewPin);
	/**
	 * The flag methods take an int flag, and its encoding belongs to the implementation.
	 */
	public boolean checkFlag(String cAppName, int nFlag);
	public boolean setFlag(String cAppName, int nFlag);
	public boolean unsetFlag(String cAppName, int nFlag);
	public boolean clearFlag(String cAppName, int nFlag);
	/**
	 * nSpaceType selects where strData is written.
	 */
	public int writeData(String cAppName, int nSpaceType, String strData);
	public int verifyPin(String cAppName, String cPinData);
}
