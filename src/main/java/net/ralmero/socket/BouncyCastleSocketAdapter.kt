/*
 * Adapts BouncyCastle JSSE sockets for OkHttp by writing the offered application protocols into
 * the socket's parameters and reading back the negotiated one. The companion factory accepts a
 * socket only when BouncyCastlePlatform reports support and the socket is a BCSSLSocket, and it
 * then builds a new adapter, for example through DelegatingSocketAdapter.
 */
package net.ralmero.socket

import okhttp3.Protocol
import javax.net.ssl.SSLSocket
import net.ralmero.socket.DelegatingSocketAdapter.SocketAdapterFactory
import org.bouncycastle.jsse.BCSSLSocket
import okhttp3.internal.platform.BouncyCastlePlatform
import okhttp3.internal.platform.Platform

class BouncyCastleSocketAdapter : SocketAdapter {

    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        return sslSocket is BCSSLSocket
    }

    override fun isSupported(): Boolean {
        return BouncyCastlePlatform.isSupported
    }

    /**
     * Casts without checking first, so the caller must pass a BCSSLSocket. Otherwise this throws
     * ClassCastException.
     */
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        val applicationProtocol = (sslSocket as BCSSLSocket).getApplicationProtocol()

        // nullify empty
        if (applicationProtocol == null || applicationProtocol == "") {
            return null
        }

        return applicationProtocol
    }

    /**
     * Does nothing for sockets that are not BouncyCastle sockets.
     */
    override fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (matchesSocket(sslSocket)) {
            val socket = sslSocket as BCSSLSocket
            val params = socket.getParameters()
            // Platform.alpnProtocolNames turns the Protocol list into ALPN name strings.
            val protocolBytes = Platform.alpnProtocolNames(protocols).toTypedArray()
            // The parameters are read, changed and set back on the socket, so their other settings
            // are kept.
            params.setApplicationProtocols(protocolBytes)
            socket.setParameters(params)
        }
    }

    companion object {
        val factory: SocketAdapterFactory = object : SocketAdapterFactory
        {
            override fun matchesSocket(sslSocket: SSLSocket): Boolean {
                // Requires the same BouncyCastlePlatform.isSupported check as isSupported before accepting a socket.
                return BouncyCastlePlatform.isSupported && sslSocket is BCSSLSocket
            }

            // The socket is not used. Each call returns a fresh adapter.
            override fun createAdapter(sslSocket: SSLSocket): SocketAdapter {
                return BouncyCastleSocketAdapter()
            }
        }
    }

}
