/*
 * Supplies a replaceable lambda that builds a Room database named like the bundled asset. Each
 * call builds a new instance.
 */
package app.database

import android.content.Context
import androidx.room.Room
import com.pelnelio.scm.application.data.database.SCMDatabase

object DatabaseProvider {

    var instance: (context: Context) -> SCMDatabase = { context: Context ->
        var database = SCMDatabase::class.java
        var outPutFile = "sew_scm_10x.db"
        var databaseLoading = Room.databaseBuilder(context, database, outPutFile)
        // Main-thread queries stay refused (Room's default).
        databaseLoading.fallbackToDestructiveMigration()
        databaseLoading.build()
    }
}
