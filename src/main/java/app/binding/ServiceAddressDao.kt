package app.binding

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.account2.ConfigDefinition
import app.account2.ControlMessage
import app.account2.CustomerAccount
import app.account2.Feature
import app.account2.GuestRole
import app.account2.ModuleConfig
import app.account2.RoleRight
import app.account2.ServiceInfo2
import app.account2.SyncState
import app.account2.UpdateEntry
import app.account2.UtilityContact

/**
 * The insert statements of SCMDatabase's DAOs (as Room's generated insertion adapters): [kind]
 * picks the table, the statement and how a row is bound. Rows with the same primary key are
 * replaced.
 */
class ServiceAddressDao(database: RoomDatabase, val kind: Int) : EntityInsertionAdapter<Any>(database) {

    override fun createQuery(): String = when (kind) {
        0 -> "INSERT OR REPLACE INTO `AppConfigData` (`UtilityId`,`Module`,`ConfigKey`,`ConfigValue`) VALUES (?,?,?,?)"
        1 -> "INSERT OR REPLACE INTO `MasterUrlTable` (`MasterID`,`ServiceName`,`LastUpdated`) VALUES (?,?,?)"
        2 -> "INSERT OR REPLACE INTO `HideShowData` (`FeatureId`,`FeatureName`,`Status`) VALUES (?,?,?)"
        3 -> "INSERT OR REPLACE INTO `LastApiUpdateTable` (`MasterID`,`LastUpdated`) VALUES (?,?)"
        4 -> "INSERT OR REPLACE INTO `MaintenanceTable` (`maintenanceID`,`UtilityId`,`ExperienceId`,`UpdatedBy`," +
            "`MaintenanceDuration`,`MaintenanceStartDate`,`MaintenanceEndDate`,`LastUpdated`,`MaintenanceDetail`," +
            "`MaintenanceStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"
        7 -> "INSERT OR REPLACE INTO `MultilingualText` (`ControlCode`,`LanguageCode`,`MessageData`,`MessageType`," +
            "`ModuleName`,`SubModuleName`,`AlternateText`) VALUES (?,?,?,?,?,?,?)"
        8 -> "INSERT OR REPLACE INTO `ReadRightRole` (`RoleName`,`RightName`) VALUES (?,?)"
        9 -> "INSERT OR REPLACE INTO `ServiceAddress` (`id`,`MailingAddress`,`paperlessOption`,`firstName`,`lastName`," +
            "`RoleName`,`ServiceAccountNumber`,`utilityId`,`CustomerNumber`,`primaryPhoneNumber`,`primaryPhoneType`," +
            "`secondaryPhoneNumber`,`secondaryPhoneType`,`emailAddress`,`Address1`,`Address2`,`City`,`State`," +
            "`StateAbbr`,`Country`,`CountryAbbr`,`ZipCode`,`IsDefaultAccount`,`AccountNickName`,`PremiseNumber`," +
            "`PremiseId`,`AccountType`,`CustomerType`,`Status`,`AccountId`,`UserID`,`CustomerName`,`CoAppName`," +
            "`usagesAccountType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        10 -> "INSERT OR REPLACE INTO `MetricSystemData` (`ConfigId`,`Key`,`Value`,`Format`,`Type`,`SampleData`) VALUES (?,?,?,?,?,?)"
        11 -> "INSERT OR REPLACE INTO `UtilityData` (`UtilityId`,`UtilityName`,`EmailAddress`,`SupportPhoneNumber`) VALUES (?,?,?,?)"
        12 -> "INSERT OR REPLACE INTO `GuestRole` (`RoleID`,`RoleName`) VALUES (?,?)"
        else -> throw IllegalStateException("No insert statement of kind $kind")
    }

    override fun bind(statement: SupportSQLiteStatement, entity: Any) {
        when (kind) {
            0 -> (entity as ModuleConfig).run {
                statement.bindLong(1, utilityId.toLong())
                statement.bindString(2, module.orEmpty())
                statement.bindString(3, configKey.orEmpty())
                statement.bindString(4, configValue.orEmpty())
            }
            1 -> (entity as ServiceInfo2).run {
                statement.bindString(1, masterId)
                statement.bindString(2, serviceName)
                statement.bindString(3, lastUpdated)
            }
            2 -> (entity as Feature).run {
                statement.bindLong(1, featureId.toLong())
                statement.bindString(2, featureName)
                statement.bindLong(3, if (status) 1L else 0L)
            }
            3 -> (entity as UpdateEntry).run {
                statement.bindString(1, key)
                val updated = value
                if (updated == null) statement.bindNull(2) else statement.bindString(2, updated)
            }
            4 -> (entity as SyncState).run {
                statement.bindLong(1, 0L)
                statement.bindLong(2, utilityId.toLong())
                statement.bindLong(3, experienceId.toLong())
                statement.bindLong(4, updatedBy.toLong())
                statement.bindLong(5, maintenanceDuration.toLong())
                statement.bindString(6, maintenanceStartDate)
                statement.bindString(7, maintenanceEndDate)
                statement.bindString(8, lastUpdated)
                statement.bindString(9, message)
                statement.bindLong(10, if (status) 1L else 0L)
            }
            7 -> (entity as ControlMessage).run {
                statement.bindString(1, controlCode)
                statement.bindString(2, languageCode)
                statement.bindString(3, messageData)
                statement.bindLong(4, messageType.toLong())
                statement.bindString(5, moduleName)
                statement.bindString(6, subModuleName)
                statement.bindString(7, alternateText)
            }
            8 -> (entity as RoleRight).run {
                statement.bindString(1, roleName)
                statement.bindString(2, rightName)
            }
            9 -> bindAccount(statement, entity as CustomerAccount)
            10 -> (entity as ConfigDefinition).run {
                statement.bindString(1, configId)
                statement.bindString(2, key)
                statement.bindString(3, value)
                statement.bindString(4, format)
                statement.bindString(5, type)
                statement.bindString(6, sampleData)
            }
            11 -> (entity as UtilityContact).run {
                statement.bindLong(1, utilityId.toLong())
                statement.bindString(2, companyName)
                statement.bindString(3, emailAddress)
                statement.bindString(4, supportPhoneNumber)
            }
            12 -> (entity as GuestRole).run {
                statement.bindLong(1, roleId.toLong())
                statement.bindString(2, roleName.orEmpty())
            }
        }
    }

    /** A service account as a ServiceAddress row; the row id is left to the table. */
    private fun bindAccount(statement: SupportSQLiteStatement, account: CustomerAccount) {
        val values = listOf(
            account.rawMailingAddress, account.paperlessOption, account.firstName, account.lastName,
            account.accountRole, account.rawServiceAccountNumber, account.utilityId, account.rawCustomerNumber,
            account.rawPrimaryPhoneNumber, account.primaryPhoneType, account.rawSecondaryPhoneNumber,
            account.secondaryPhoneType, account.rawEmailAddress, account.rawAddress1, account.rawAddress2,
            account.rawCity, account.rawState, account.stateAbbr, account.rawCountry, account.countryAbbr,
            account.rawZipCode, if (account.defaultAccount) 1 else 0, account.rawAccountNickName,
            account.rawPremiseNumber, account.premiseId, account.accountType, account.customerType,
            account.status, account.accountId, account.getUserId(), account.rawCustomerName,
            account.rawCoAppName, account.usagesAccountType
        )
        statement.bindLong(1, 0L)
        values.forEachIndexed { index, value ->
            when (value) {
                is Number -> statement.bindLong(index + 2, value.toLong())
                else -> statement.bindString(index + 2, value.toString())
            }
        }
    }
}
