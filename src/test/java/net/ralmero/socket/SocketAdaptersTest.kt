/*
 * Tests OkHttp socket adapters for the Conscrypt and Bouncy Castle TLS providers with real
 * loopback handshakes. The companion builds a self-signed localhost EC certificate in a PKCS12
 * store. The server side is a Conscrypt SSLContext that presents it, and client sockets from
 * either provider trust the same store. check confirms that an adapter and its factory claim only
 * their own provider's sockets, and that ALPN offering h2 and http/1.1 settles on http/1.1 with an
 * HTTP/1.1-only server. It also confirms that a socket without ALPN reports null. The delegating
 * adapter must build its delegate lazily and only once.
 */
package net.ralmero.socket

import java.math.BigInteger
import java.net.*
import java.security.*
import java.util.Date
import javax.net.ssl.*
import javax.security.auth.x500.X500Principal
import kotlin.concurrent.thread
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.jsse.provider.BouncyCastleJsseProvider
import org.bouncycastle.x509.X509V3CertificateGenerator
import org.conscrypt.Conscrypt
import org.junit.Assert.*
import org.junit.Test
import net.ralmero.socket.DelegatingSocketAdapter.SocketAdapterFactory as Factory

class SocketAdaptersTest {
    private val protocols = listOf(Protocol.HTTP_2, Protocol.HTTP_1_1)

    private companion object {
        fun bc() = BouncyCastleJsseProvider(BouncyCastleProvider())
        init { Platform.get() } // OkHttp sets its platform up before any adapter is asked
        val pw = "pw".toCharArray()
        val keys: KeyStore = KeyStore.getInstance("PKCS12").apply {
            load(null)
            // A 256-bit EC key pair signs its own certificate, so the issuer and subject are the
            // same name.
            val pair = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
            val cert = X509V3CertificateGenerator().apply {
                val name = X500Principal("CN=localhost")
                setSerialNumber(BigInteger.ONE); setIssuerDN(name); setSubjectDN(name); setPublicKey(pair.public)
                // Valid from the epoch to 4e12 ms, so the certificate is in date whenever the test
                // runs.
                setNotBefore(Date(0)); setNotAfter(Date(4e12.toLong())); setSignatureAlgorithm("SHA256withECDSA")
            }.generate(pair.private)
            setKeyEntry("k", pair.private, pw, arrayOf(cert))
        }
        // Robolectric puts Conscrypt first among the JVM's providers, which breaks the JDK's TLS, so both
        // ends use stacks with their own crypto
        val server: SSLContext = SSLContext.getInstance("TLS", Conscrypt.newProvider()).apply {
            // The server presents the stored key and certificate, unlocked with the same password.
            init(KeyManagerFactory.getInstance("SunX509").apply { init(keys, pw) }.keyManagers, null, null)
        }
    }

    private fun socket(provider: Provider) = SSLContext.getInstance("TLS", provider).run {
        // Trusting the store that holds the self-signed certificate lets the handshake succeed
        // without any certificate authority.
        init(null, TrustManagerFactory.getInstance("PKIX").apply { init(keys) }.trustManagers, null)
        // The socket is unconnected, so an adapter can configure it before the handshake.
        socketFactory.createSocket() as SSLSocket
    }

    /** Handshakes with a loopback server that offers only HTTP/1.1. */
    private fun handshake(socket: SSLSocket) = server.serverSocketFactory
        .createServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { listener ->
            listener.soTimeout = 10_000
            // The peer accepts one connection, offers only http/1.1 and blocks on a read until the
            // client closes, keeping its end open through the handshake.
            val peer = thread {
                (listener.accept() as SSLSocket).use {
                    Conscrypt.setApplicationProtocols(it, arrayOf("http/1.1"))
                    it.inputStream.read()
                }
            }
            socket.connect(listener.localSocketAddress, 10_000)
            socket.startHandshake()
            // Closing the client ends the peer's read, so the join returns.
            socket.close()
            peer.join()
        }

    private fun check(adapter: SocketAdapter, factory: Factory, own: () -> Provider, other: Provider) {
        val socket = socket(own())
        assertTrue(adapter.matchesSocket(socket) && factory.matchesSocket(socket))
        // A socket from the other provider is claimed by neither the adapter nor its factory.
        assertFalse(adapter.matchesSocket(socket(other)) || factory.matchesSocket(socket(other)))
        adapter.configureSocket(socket, null, protocols)
        handshake(socket)
        assertEquals("http/1.1", adapter.getSelectedProtocol(socket))
        val plain = socket(own()).also { handshake(it) } // no ALPN: Bouncy Castle reports ""
        // With no protocol negotiated, the adapter returns null.
        assertNull(adapter.getSelectedProtocol(plain))
    }

    @Test
    fun conscryptAdapterMatchesAndNegotiatesAlpn() =
        check(ConscryptSocketAdapter(), ConscryptSocketAdapter.factory, Conscrypt::newProvider, bc())

    @Test
    fun bouncyCastleAdapterMatchesAndNegotiatesAlpn() =
        check(BouncyCastleSocketAdapter(), BouncyCastleSocketAdapter.factory, ::bc, Conscrypt.newProvider())

    @Test
    fun delegatingAdapterBuildsItsDelegateOnce() {
        var created = 0
        // The factory delegates everything to the Conscrypt factory except createAdapter, which
        // counts each build.
        val adapter = DelegatingSocketAdapter(object : Factory by ConscryptSocketAdapter.factory {
            override fun createAdapter(sslSocket: SSLSocket) = ConscryptSocketAdapter().also { created++ }
        })
        // A Bouncy Castle socket does not match, so no delegate is built.
        adapter.configureSocket(socket(bc()), null, protocols)
        assertEquals(0, created)
        val socket = socket(Conscrypt.newProvider())
        adapter.configureSocket(socket, null, protocols)
        // A second Conscrypt socket reuses the delegate built for the first.
        adapter.configureSocket(socket(Conscrypt.newProvider()), null, protocols)
        // Configuring wrote the offered protocols into the socket in order.
        assertArrayEquals(arrayOf("h2", "http/1.1"), Conscrypt.getApplicationProtocols(socket))
        assertEquals(1, created)
    }

    @Test
    fun closeGuardReflectorWithoutCloseGuard() {
        // With null reflection handles, open returns null and warnIfOpen returns false.
        val reflector = CloseGuardReflector(null, null, null)
        assertNull(reflector.open("close"))
        assertFalse(reflector.warnIfOpen(Any()))
    }
}
