/*
 * Reports face login state as -1 when the iflyface feature is off, 1 when the stored preference
 * equals "1", and 0 otherwise; the feature flag is read once, when the object is built.
 */
package com.quaralia.app.home;

import com.quaralia.app.c.CountProvider;
import com.quaralia.core.config.AppConfig;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.core.support.AppSession;

public class FaceLoginStatus implements CountProvider {

    private boolean iflyEnabled = AppSession.getInstance().isFeatureEnabled("iflyface");

    @Override
    public int getCount() {
        if (!iflyEnabled) {
            return -1;
        }

        return "1".equals(PreferenceUtil.getValue(AppConfig.getPreferenceKey())) ? 1 : 0;
    }
}
