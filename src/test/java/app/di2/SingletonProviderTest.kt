/*
 * Checks that SingletonProvider.wrap calls its provider only once and caches even null. It returns
 * an already wrapped provider unchanged. A re-entrant get is tolerated only when it yields the
 * same result.
 */
package app.di2

import app.inject.InstanceProvider
import org.junit.Assert.*
import org.junit.Test

class SingletonProviderTest {
    @Test
    fun callsProviderOnceCachesNullAndNeverWrapsTwice() {
        var calls = 0
        val provider = SingletonProvider.wrap(InstanceProvider<Any?> { calls++; null })
        assertNull(provider.get())
        assertNull(provider.get())
        assertEquals(1, calls)
        assertSame(provider, SingletonProvider.wrap(provider))
    }

    @Test
    fun recursiveCallMayOnlyReturnTheSameResult() {
        var depth = 0
        lateinit var provider: InstanceProvider<Any>
        provider = SingletonProvider.wrap(InstanceProvider { if (depth++ == 0) provider.get(); "same" })
        assertEquals("same", provider.get())

        depth = 0
        // Each call creates a new Any, so the nested and outer results differ and get throws
        // IllegalStateException.
        provider = SingletonProvider.wrap(InstanceProvider { if (depth++ == 0) provider.get(); Any() })
        assertThrows(IllegalStateException::class.java) { provider.get() }
    }
}
