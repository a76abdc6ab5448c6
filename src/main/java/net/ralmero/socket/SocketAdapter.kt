/*
 * Contract for TLS provider socket handling: matching, support checks, configuring protocols and
 * reading the selected one.
 */
package net.ralmero.socket

import javax.net.ssl.SSLSocket
import okhttp3.Protocol

interface SocketAdapter {

  fun matchesSocket(sslSocket: SSLSocket): Boolean
  fun isSupported(): Boolean
  fun getSelectedProtocol(sslSocket: SSLSocket): String?

  fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>)
}
