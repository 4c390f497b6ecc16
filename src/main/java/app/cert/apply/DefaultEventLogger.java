/*
 * An EventLogger subclass that adds nothing and inherits all of its behaviour.
 */
package app.cert.apply;

public class DefaultEventLogger extends EventLogger {
}
