/*
 * Single operation mapping a data string and an id to a result string.
 */
package app.crypto.api;

public interface StringCipher {

    String transform(String data, final String id);

}
