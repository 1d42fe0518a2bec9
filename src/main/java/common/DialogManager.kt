/*
 * Keeps the app's single shared DialogHolder in one mutable field, null until something sets it.
 */
package common

import dialogs.DialogHolder

object DialogManager {
    @JvmField
    var holder: DialogHolder? = null
}
