/*
 * store takes a container and a password together with the session data, readValue and readAlias
 * take the same container and password pair, and release takes a Long handle.
 */
package app.cert.api;

/**
 * Session store utility interface.
 */
public interface SessionStore {
    void store (String container , String pwd,String session,Long sessionLength, String alg , Long deviceStamp,String appKey) ;
    String readValue (String container , String pwd) ;
    String readAlias (String container , String pwd) ;
    void release (Long createHandle ) ;
}
