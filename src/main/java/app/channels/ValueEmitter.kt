/*
 * Accepts values either through a plain call or a suspending one.
 */
package app.channels

internal interface ValueEmitter<T> {

    fun offer(value: T)

    suspend fun emit(value: T)
}
