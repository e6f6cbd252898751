/*
 * Wraps one menu item so the popup's field adapter can list it.
 */
package app.menu2

import adapter.AdapterItem

data class ModuleData(val menuItem: SCMMenuItem): AdapterItem
