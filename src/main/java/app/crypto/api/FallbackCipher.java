/*
 * Marker interface adding nothing to StringCipher; implementers supply only transform.
 */
package app.crypto.api;

public interface FallbackCipher extends StringCipher {

}
