/*
 * Receives events either as a bare Long type or as a detailed record whose type is a String.
 */
package app.cert.api;

/**
 * Event sink interface.
 */
public interface EventSink {
    void onEvent(Long eventType);

    void onEventDetail(String eventType, Long eventCode, String label, String circle, Long label2, String id, Long timestamp);
}
