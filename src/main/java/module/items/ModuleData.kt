/*
 * Adapter item that pairs an input field with a default-layout flag.
 */
package module.items

import adapter.AdapterItem
import app.form.InputFieldModel

data class ModuleData(val data: InputFieldModel, val isDefaultLayout: Boolean) : AdapterItem
