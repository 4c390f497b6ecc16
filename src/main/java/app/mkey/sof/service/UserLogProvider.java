/*
 * Reads user log records. The constructor fetches a KeyDatabase from
 * DefaultServiceProvider.getInstance(), and listUserLogs passes through the list returned by its
 * queryUserLogInfos.
 */
package app.mkey.sof.service;

import app.cert.apply.sof.UserLogQuery;
import app.service.api.ServiceProvider;
import app.service.impl.DefaultServiceProvider;
import com.renlelio.mkey.sof.entity.UserLogInfo;
import com.renlelio.mkey.sof.utils.KeyDatabase;

import java.util.List;

/**
 * The type User log provider.
 */
public class UserLogProvider implements UserLogQuery {

    private KeyDatabase sofUtils;

    /**
     * Instantiates a new User log provider.
     */
    public UserLogProvider() {
        ServiceProvider serviceProvider = DefaultServiceProvider.getInstance();
        if (sofUtils == null) {
            sofUtils = serviceProvider.getMKeyUtils();
        }
    }

    /**
     * Returns the database's list as is, so any null or empty result comes straight from
     * queryUserLogInfos.
     */
    @Override
    public List<UserLogInfo> listUserLogs() {
        return sofUtils.queryUserLogInfos();
    }
}
