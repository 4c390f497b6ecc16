package app.cert.apply.sof;

import com.renlelio.mkey.sof.entity.UserLogInfo;

import java.util.List;

/**
 * Reads stored user log entries.
 */
public interface UserLogQuery {
	/**
	 * Returns the complete list, with no paging or filter arguments.
	 */
	public List<UserLogInfo> listUserLogs();	
}
