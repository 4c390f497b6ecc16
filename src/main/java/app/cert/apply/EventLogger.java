/*
 * Implements EventSink by turning each detailed event into a changePin call on the
 * device-operations service obtained at construction; the other provider services are requested
 * and their results discarded. onEventDetail passes userId, sessionId, clientInfo, userSecret and
 * ownerNo in that order, ignores startTime and durationSecs, and throws a NullPointerException on
 * a null userId. onEvent does nothing.
 */
package app.cert.apply;

import app.cert.api.EventSink;
import app.cert.api.PinService;
import app.service.api.ServiceProvider;
import app.service.impl.DefaultServiceProvider;

public class EventLogger implements EventSink {

    @Override
    public void onEventDetail(String sessionId, Long userId, String userSecret, String ownerNo, Long startTime, String clientInfo, Long durationSecs) {
        backend.changePin(userId.longValue(), sessionId, clientInfo, userSecret, ownerNo);
    }

    @Override
    public void onEvent(Long identifier) {
    }

    PinService backend;

    public EventLogger() {
        ServiceProvider provider = DefaultServiceProvider.getInstance();

        provider.getP7SignService();
        provider.getCryptoService();
        this.backend = provider.getDeviceOperations();

        provider.getCertificateOperations();
        provider.getKeyManager();
    }

    @Override
    public void finalize() throws Throwable {

    }

}
