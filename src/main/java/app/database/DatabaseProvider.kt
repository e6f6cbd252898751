package app.database

import android.content.Context
import app.context.DatabaseBuilders
import com.pelnelio.scm.application.data.database.SCMDatabase

object DatabaseProvider {

    /**
     * Each call runs a fresh build and nothing here keeps the result, so callers must hold on to
     * the database themselves.
     */
    var instance: (context: Context) -> SCMDatabase = { context: Context ->
        var database = SCMDatabase::class.java
        var outPutFile = "sew_scm_10x.db"
        var databaseLoading = DatabaseBuilders.buildDatabase(context, database, outPutFile)
        databaseLoading.allowMainThreadQueries = false
        databaseLoading.fallbackToDestructiveMigration = true
        databaseLoading.build()
    }
}
