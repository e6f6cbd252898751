/*
 * Clears stored addresses through the component's DAO holder; throws when GlobalAccess.instance is
 * null.
 */
package app.data.sync

import com.pelnelio.scm.application.GlobalAccess

suspend fun clearServiceAddresses() {
    GlobalAccess.instance!!.appComponent().addressDaoHolder().clearAddress()
}
