/*
 * A LogRecorder whose constructor also requests the enterprise service from DefaultServiceProvider
 * and discards it; finalize only delegates.
 */
package app.cert.apply;

import app.service.impl.DefaultServiceProvider;

public class DefaultLogRecorder extends LogRecorder {

    public DefaultLogRecorder() {
        super();

        DefaultServiceProvider.getInstance().getEnterpriseService();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
