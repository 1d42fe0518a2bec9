/*
 * Singleton zero-argument action whose invoke does nothing; ContentLoader attaches it to the list
 * span.
 */
package app.ui

object UnitSupplier : (() -> Unit) {
    override fun invoke() { /* no-op */
    }
}
