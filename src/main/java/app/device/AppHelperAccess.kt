/*
 * Top-level aliases: appHelper for the AppHelper singleton and DeviceItem for json.JsonItem.
 */
package app.device

import app.core.AppHelper

val appHelper: AppHelper = AppHelper

typealias DeviceItem = json.JsonItem
