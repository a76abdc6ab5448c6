/*
 * Adapts Conscrypt TLS sockets for OkHttp: it turns on session tickets, sets the offered ALPN
 * protocol names and reads the negotiated protocol. Sockets that Conscrypt does not recognise get
 * null from getSelectedProtocol and no change from configureSocket. The companion factory also
 * requires ConscryptPlatform support before it creates an adapter.
 */
package net.ralmero.socket

import okhttp3.Protocol
import javax.net.ssl.SSLSocket
import net.ralmero.socket.DelegatingSocketAdapter.SocketAdapterFactory
import org.conscrypt.Conscrypt
import okhttp3.internal.platform.ConscryptPlatform
import okhttp3.internal.platform.Platform

class ConscryptSocketAdapter : SocketAdapter {

  override fun matchesSocket(sslSocket: SSLSocket): Boolean {
    return Conscrypt.isConscrypt(sslSocket)
  }

  override fun isSupported(): Boolean {
    return ConscryptPlatform.isSupported
  }

  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    return if (matchesSocket(sslSocket)) {
      // Passes through whatever Conscrypt returns, so the result may be null.
      Conscrypt.getApplicationProtocol(sslSocket)
    } else {
      null
    }
  }

  override fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
    if (matchesSocket(sslSocket)) {
      // Session tickets are enabled before ALPN is set, and both only apply to Conscrypt sockets.
      Conscrypt.setUseSessionTickets(sslSocket, true)
      Conscrypt.setApplicationProtocols(sslSocket, Platform.alpnProtocolNames(protocols).toTypedArray())
    }
  }

  companion object {
    val factory: SocketAdapterFactory = object : SocketAdapterFactory
    {
      override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        // Requires the same ConscryptPlatform.isSupported check as isSupported.
        return ConscryptPlatform.isSupported && Conscrypt.isConscrypt(sslSocket)
      }

      // The socket is not used. Each call returns a fresh adapter.
      override fun createAdapter(sslSocket: SSLSocket): SocketAdapter {
        return ConscryptSocketAdapter()
      }
    }
  }
}
