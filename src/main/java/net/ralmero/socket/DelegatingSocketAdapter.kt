/*
 * Wraps a factory and creates the real adapter lazily, on the first socket the factory accepts. It
 * then reuses that adapter for every later call, without checking the socket again. While no
 * adapter exists, configureSocket does nothing and getSelectedProtocol returns null.
 */
package net.ralmero.socket

import javax.net.ssl.SSLSocket
import okhttp3.Protocol

class DelegatingSocketAdapter(private val socketAdapterFactory: SocketAdapterFactory) : SocketAdapter {

  private var delegate: SocketAdapter? = null

  /**
   * Synchronized so that concurrent first calls create at most one delegate. If createAdapter
   * returns null, the next call will try again.
   */
  @Synchronized private fun initDelegate(socket: SSLSocket): SocketAdapter? {
    if (delegate == null && socketAdapterFactory.matchesSocket(socket)) {
      delegate = socketAdapterFactory.createAdapter(socket)
    }
    return delegate
  }

  override fun matchesSocket(sslSocket: SSLSocket): Boolean {
    return socketAdapterFactory.matchesSocket(sslSocket)
  }

  /**
   * Always true; real support checks happen in the factory's matchesSocket.
   */
  override fun isSupported(): Boolean {
    return true
  }

  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    return initDelegate(sslSocket)?.getSelectedProtocol(sslSocket)
  }

  override fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
    initDelegate(sslSocket)?.configureSocket(sslSocket, hostname, protocols)
  }

  interface SocketAdapterFactory {
    fun matchesSocket(sslSocket: SSLSocket): Boolean
    fun createAdapter(sslSocket: SSLSocket): SocketAdapter?
  }
}
