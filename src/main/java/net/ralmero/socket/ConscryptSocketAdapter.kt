package net.ralmero.socket

import kf.a0_2
import javax.net.ssl.SSLSocket
import net.ralmero.socket.DelegatingSocketAdapter.SocketAdapterFactory
import org.conscrypt.Conscrypt
import tf.d_2
import tf.h_2

class ConscryptSocketAdapter : SocketAdapter {

  /**
   * Adapter for Conscrypt sockets, using the static Conscrypt helpers instead of casting.
   */
  override fun matchesSocket(sslSocket: SSLSocket): Boolean {
    return Conscrypt.isConscrypt(sslSocket)
  }

  override fun isSupported(): Boolean {
    return d_2.e.c()
  }

  /**
   * Returns null for sockets that are not Conscrypt sockets.
   */
  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    return if (matchesSocket(sslSocket)) {
      Conscrypt.getApplicationProtocol(sslSocket)
    } else {
      null
    }
  }

  override fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<a0_2>) {
    if (matchesSocket(sslSocket)) {
      // Enables session tickets and sets the application protocols, but only on Conscrypt sockets.
      Conscrypt.setUseSessionTickets(sslSocket, true)
      Conscrypt.setApplicationProtocols(sslSocket, h_2.a.b(protocols).toTypedArray())
    }
  }

  companion object {
    val factory: SocketAdapterFactory = object : SocketAdapterFactory
    {
      override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        // Requires the same d_2.e.c() check as isSupported.
        return d_2.e.c() && Conscrypt.isConscrypt(sslSocket)
      }

      override fun createAdapter(sslSocket: SSLSocket): SocketAdapter {
        return ConscryptSocketAdapter()
      }
    }
  }
}
