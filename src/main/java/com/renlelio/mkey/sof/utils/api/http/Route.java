/*
 * Immutable value bundling an okhttp3 Address, a Proxy and the socket address to connect to. Nulls
 * are rejected at construction, so equals and hashCode compare all three fields without null
 * checks.
 */
package com.renlelio.mkey.sof.utils.api.http;

import java.net.InetSocketAddress;
import okhttp3.Address;
import java.net.Proxy;

/**
 * The concrete route used by a connection: an address, a proxy and the socket address to
 * connect to.
 */
public final class Route {

  final Address address;

  final Proxy proxy;

  final InetSocketAddress socketAddress;

  public Route(Address address, Proxy proxy, InetSocketAddress inetSocketAddress) {
    // Each argument is checked in turn, so the NullPointerException names the first null one.
    if (address == null) {
      throw new NullPointerException("address == null");
    }
    if (proxy == null) {
      throw new NullPointerException("proxy == null");
    }
    if (inetSocketAddress == null) {
      throw new NullPointerException("inetSocketAddress == null");
    }
    this.address = address;
    this.proxy = proxy;
    this.socketAddress = inetSocketAddress;
  }

  public Address address() {
    return address;
  }

  public Proxy proxy() {
    return proxy;
  }

  /**
   * Returns true if this route uses an HTTP proxy to tunnel HTTPS data.
   */
  public boolean requiresTunnel() {
    // True only when the address carries an SSL socket factory, meaning HTTPS, and the proxy type
    // is HTTP; DIRECT and SOCKS proxies never tunnel.
    return address.sslSocketFactory() != null && proxy.type() == Proxy.Type.HTTP;
  }

  public InetSocketAddress socketAddress() {
    return socketAddress;
  }

  @Override public boolean equals(Object obj) {
    if (obj instanceof Route) {
      Route other = (Route) obj;
      return address.equals(other.address)
          && proxy.equals(other.proxy)
          && socketAddress.equals(other.socketAddress);
    }
    return false;
  }

  @Override public int hashCode() {
    // Uses the usual 17/31 combination over the same three fields equals compares, so equal routes
    // get equal hash codes.
    int result = 17;
    result = 31 * result + address.hashCode();
    result = 31 * result + proxy.hashCode();
    result = 31 * result + socketAddress.hashCode();
    return result;
  }
}
