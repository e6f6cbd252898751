package app.database;

import net.ralmero.ApiConfig;

import net.DatabaseHolder;
import net.OpenHelperDelegate;
import net.ValidationResult;

import app.schema.ColumnInfo;
import app.schema.ForeignKeyInfo;
import app.schema.IndexInfo;
import app.schema.TableInfo;

import app.sqlite.DatabaseConnection;

import androidx.work.impl.WorkDatabase_Impl;

import app.callback2.DatabaseCallback;
import app.callback2.HashCombiner;

import com.braintreepayments.api.AnalyticsDatabase_Impl;
import com.pelnelio.scm.application.data.database.SCMDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * OpenHelperDelegate for the app's Room databases.
 *
 * <p>Three generated schemas share this class, selected by {@link #kind}:</p>
 * <ul>
 *   <li>{@code SCMDatabase_Impl} (version 30): the 15 app entity tables</li>
 *   <li>{@code WorkDatabase_Impl} (version 12): WorkManager internals</li>
 *   <li>{@code AnalyticsDatabase_Impl} (version 2): Braintree analytics</li>
 * </ul>
 */
final public class SchemaOpenDelegate extends OpenHelperDelegate {

    // ------------------------------------------------------------------
    // Field / constructor
    // ------------------------------------------------------------------

    public final int kind;
    public final DatabaseHolder database;

    public SchemaOpenDelegate(SCMDatabase_Impl db) {
        super(30);
        this.kind = 0;
        this.database = db;
    }

    public SchemaOpenDelegate(AnalyticsDatabase_Impl db) {
        super(2);
        this.kind = 1;
        this.database = db;
    }

    public SchemaOpenDelegate(WorkDatabase_Impl db) {
        super(12);
        this.kind = 2;
        this.database = db;
    }

    // ------------------------------------------------------------------
    // Lifecycle methods (overrides of OpenHelperDelegate)
    // ------------------------------------------------------------------

    @Override
    public final void createAllTables(DatabaseConnection connection) {
        // The kind value chosen by the constructor picks the schema, so each case's table list
        // must match the validation and drop branches for that same kind.
        switch (kind) {
            case 0:
        // Every statement uses IF NOT EXISTS, so running this on a file that already has some of
        // these tables leaves them and their rows untouched.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MasterUrlTable` (`MasterID` TEXT NOT NULL, `ServiceName` TEXT NOT NULL, `LastUpdated` TEXT NOT NULL, PRIMARY KEY(`MasterID`))");
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MaintenanceTable` (`maintenanceID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `UtilityId` INTEGER NOT NULL, `ExperienceId` INTEGER NOT NULL, `UpdatedBy` INTEGER NOT NULL, `MaintenanceDuration` INTEGER NOT NULL, `MaintenanceStartDate` TEXT NOT NULL, `MaintenanceEndDate` TEXT NOT NULL, `LastUpdated` TEXT NOT NULL, `MaintenanceDetail` TEXT NOT NULL, `MaintenanceStatus` INTEGER NOT NULL)");
        connection.execSQL("CREATE TABLE IF NOT EXISTS `UtilityData` (`UtilityId` INTEGER NOT NULL, `UtilityName` TEXT NOT NULL, `EmailAddress` TEXT NOT NULL, `SupportPhoneNumber` TEXT NOT NULL, PRIMARY KEY(`UtilityId`))");
        // The primary key is Type, not ConfigId, so two rows with the same Type replace or
        // conflict with each other even if their ConfigId differs. The validation entry for Type
        // carries primary key position 1 to match.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MetricSystemData` (`ConfigId` TEXT NOT NULL, `Key` TEXT NOT NULL, `Value` TEXT NOT NULL, `Format` TEXT NOT NULL, `Type` TEXT NOT NULL, `SampleData` TEXT NOT NULL, PRIMARY KEY(`Type`))");
        // This is a composite key. The validation must list RoleName at position 1 and RightName
        // at position 2 in this order, or the table comparison fails.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ReadRightRole` (`RoleName` TEXT NOT NULL, `RightName` TEXT NOT NULL, PRIMARY KEY(`RoleName`, `RightName`))");
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ThemeConfiguration` (`ConfigID` INTEGER NOT NULL, `UtilityID` INTEGER NOT NULL, `ModuleName` TEXT NOT NULL, `ConfigOption` TEXT NOT NULL, `ConfigValue` TEXT NOT NULL, PRIMARY KEY(`ConfigID`))");
        connection.execSQL("CREATE TABLE IF NOT EXISTS `BannerURLInfo` (`bannerInfoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `BannerContent` TEXT NOT NULL, `LinkURL` TEXT NOT NULL, `NavigationMode` INTEGER NOT NULL)");
        connection.execSQL("CREATE TABLE IF NOT EXISTS `OutagePolygonTheme` (`ConfigID` INTEGER NOT NULL, `UtilityID` INTEGER NOT NULL, `ModuleName` TEXT NOT NULL, `ConfigOption` TEXT NOT NULL, `ConfigValue` TEXT NOT NULL, PRIMARY KEY(`ConfigID`))");
        connection.execSQL("CREATE TABLE IF NOT EXISTS `HideShowData` (`FeatureId` INTEGER NOT NULL, `FeatureName` TEXT NOT NULL, `Status` INTEGER NOT NULL, PRIMARY KEY(`FeatureId`))");
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ServiceAddress` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `MailingAddress` TEXT NOT NULL, `paperlessOption` INTEGER NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `RoleName` TEXT NOT NULL, `ServiceAccountNumber` TEXT NOT NULL, `utilityId` TEXT NOT NULL, `CustomerNumber` TEXT NOT NULL, `primaryPhoneNumber` TEXT NOT NULL, `primaryPhoneType` TEXT NOT NULL, `secondaryPhoneNumber` TEXT NOT NULL, `secondaryPhoneType` TEXT NOT NULL, `emailAddress` TEXT NOT NULL, `Address1` TEXT NOT NULL, `Address2` TEXT NOT NULL, `City` TEXT NOT NULL, `State` TEXT NOT NULL, `StateAbbr` TEXT NOT NULL, `Country` TEXT NOT NULL, `CountryAbbr` TEXT NOT NULL, `ZipCode` TEXT NOT NULL, `IsDefaultAccount` INTEGER NOT NULL, `AccountNickName` TEXT NOT NULL, `PremiseNumber` TEXT NOT NULL, `PremiseId` TEXT NOT NULL, `AccountType` INTEGER NOT NULL, `CustomerType` INTEGER NOT NULL, `Status` INTEGER NOT NULL, `AccountId` INTEGER NOT NULL, `UserID` TEXT NOT NULL, `CustomerName` TEXT NOT NULL, `CoAppName` TEXT NOT NULL, `usagesAccountType` TEXT NOT NULL)");
        connection.execSQL("CREATE TABLE IF NOT EXISTS `LogInUserTable` (`id` TEXT NOT NULL, `firstName` TEXT NOT NULL, `middleName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `email` TEXT NOT NULL, `userName` TEXT NOT NULL, `personas` TEXT NOT NULL, `phoneNumber` TEXT NOT NULL, `primaryPhoneType` INTEGER NOT NULL, `secondaryPhone` TEXT NOT NULL, `secondaryPhoneType` INTEGER NOT NULL, `defaultPersona` INTEGER NOT NULL, `tfa` INTEGER NOT NULL, `tfaDeviceId` TEXT NOT NULL, `languageCode` TEXT NOT NULL, `isAuthenticatorAppEnabled` INTEGER NOT NULL, `lastLogin` TEXT NOT NULL, `alternateEmail` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // LastUpdated is the only nullable column in this schema. Its validation entry must pass
        // false for not-null, or every open reports a mismatch.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `LastApiUpdateTable` (`MasterID` TEXT NOT NULL, `LastUpdated` TEXT, PRIMARY KEY(`MasterID`))");
        connection.execSQL("CREATE TABLE IF NOT EXISTS `GuestRole` (`RoleID` INTEGER NOT NULL, `RoleName` TEXT NOT NULL, PRIMARY KEY(`RoleID`))");
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MultilingualText` (`ControlCode` TEXT NOT NULL, `LanguageCode` TEXT NOT NULL, `MessageData` TEXT NOT NULL, `MessageType` INTEGER NOT NULL, `ModuleName` TEXT NOT NULL, `SubModuleName` TEXT NOT NULL, `AlternateText` TEXT NOT NULL, PRIMARY KEY(`ControlCode`, `LanguageCode`))");
        connection.execSQL("CREATE TABLE IF NOT EXISTS `AppConfigData` (`UtilityId` INTEGER NOT NULL, `Module` TEXT NOT NULL, `ConfigKey` TEXT NOT NULL, `ConfigValue` TEXT NOT NULL, PRIMARY KEY(`Module`, `ConfigKey`))");
        // The master table holds the identity hash for this schema. It is written last so it only
        // appears once every entity table statement above has run.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one row, overwriting any hash stored
        // by an earlier schema. The hash literal must change whenever this table list changes.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '783f2bbdbbf3f0a52f9b39925f122696')");
        break;
            case 1:
        // paypal_context_id has no NOT NULL, so it is the one nullable column here. _id is
        // declared after the other columns but is still the primary key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `analytics_event` (`name` TEXT NOT NULL, `paypal_context_id` TEXT, `timestamp` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This has the same single-row rule as the first schema, with its own hash literal for
        // this table set.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fb16d596d2e4a66c684ffece8b37601e')");
        break;
            // The default branch covers kind 2 and any other value, so an unexpected kind builds
            // the WorkManager tables.
            default:
        // Both foreign keys point at WorkSpec, which is created further down. SQLite accepts a
        // reference to a table that does not exist yet, so this order works. Rows are only checked
        // once foreign_keys is switched on in onOpen.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Dependency` (`work_spec_id` TEXT NOT NULL, `prerequisite_id` TEXT NOT NULL, PRIMARY KEY(`work_spec_id`, `prerequisite_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`prerequisite_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Each foreign key column gets its own index so cascades from WorkSpec do not scan this
        // whole table. The validation branch expects both index names exactly as written here.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_Dependency_work_spec_id` ON `Dependency` (`work_spec_id`)");
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_Dependency_prerequisite_id` ON `Dependency` (`prerequisite_id`)");
        // input_merger_class_name, required_network_type and content_uri_triggers are the nullable
        // columns. Their validation entries must pass false for not-null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `WorkSpec` (`id` TEXT NOT NULL, `state` INTEGER NOT NULL, `worker_class_name` TEXT NOT NULL, `input_merger_class_name` TEXT, `input` BLOB NOT NULL, `output` BLOB NOT NULL, `initial_delay` INTEGER NOT NULL, `interval_duration` INTEGER NOT NULL, `flex_duration` INTEGER NOT NULL, `run_attempt_count` INTEGER NOT NULL, `backoff_policy` INTEGER NOT NULL, `backoff_delay_duration` INTEGER NOT NULL, `period_start_time` INTEGER NOT NULL, `minimum_retention_duration` INTEGER NOT NULL, `schedule_requested_at` INTEGER NOT NULL, `run_in_foreground` INTEGER NOT NULL, `out_of_quota_policy` INTEGER NOT NULL, `required_network_type` INTEGER, `requires_charging` INTEGER NOT NULL, `requires_device_idle` INTEGER NOT NULL, `requires_battery_not_low` INTEGER NOT NULL, `requires_storage_not_low` INTEGER NOT NULL, `trigger_content_update_delay` INTEGER NOT NULL, `trigger_max_content_delay` INTEGER NOT NULL, `content_uri_triggers` BLOB, PRIMARY KEY(`id`))");
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkSpec_schedule_requested_at` ON `WorkSpec` (`schedule_requested_at`)");
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `WorkSpec` (`period_start_time`)");
        connection.execSQL("CREATE TABLE IF NOT EXISTS `WorkTag` (`tag` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`tag`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkTag_work_spec_id` ON `WorkTag` (`work_spec_id`)");
        connection.execSQL("CREATE TABLE IF NOT EXISTS `SystemIdInfo` (`work_spec_id` TEXT NOT NULL, `system_id` INTEGER NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        connection.execSQL("CREATE TABLE IF NOT EXISTS `WorkName` (`name` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`name`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkName_work_spec_id` ON `WorkName` (`work_spec_id`)");
        connection.execSQL("CREATE TABLE IF NOT EXISTS `WorkProgress` (`work_spec_id` TEXT NOT NULL, `progress` BLOB NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Preference has no foreign key, and long_value may be null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `long_value` INTEGER, PRIMARY KEY(`key`))");
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This has the same single-row master table rule, with the WorkManager schema's own hash.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c103703e120ae8cc73c9248622f3cd1e')");
        break;
        }
    }

    /**
     * Returns a failing result that names the first table whose expected layout differs from what
     * is on disk, or a passing result with a null message. Checks stop at the first mismatch, so
     * later tables are not reported.
     */
    @Override
    public final ValidationResult onValidateSchema(DatabaseConnection connection) {
        switch (kind) {
            // The largest schema is checked in its own method to keep this switch readable. The
            // result is returned unchanged.
            case 0:  return validateSchema(connection);
            case 1:
                final HashMap<String, ColumnInfo> _columnsAnalyticsEvent = new HashMap<String, ColumnInfo>(4);
// The first int is the primary key position: 0 for ordinary columns, 1 and up for key columns in
// declared order. The boolean is the not-null flag and must mirror the DDL.
final ColumnInfo _columnName = new ColumnInfo(0, 1, "name", "TEXT", null, true);
_columnsAnalyticsEvent.put("name", _columnName);
final ColumnInfo _columnPaypalContextId = new ColumnInfo(0, 1, "paypal_context_id", "TEXT", null, false);
_columnsAnalyticsEvent.put("paypal_context_id", _columnPaypalContextId);
final ColumnInfo _columnTimestamp = new ColumnInfo(0, 1, "timestamp", "INTEGER", null, true);
_columnsAnalyticsEvent.put("timestamp", _columnTimestamp);
// _id is the only key column, so its position is 1 even though it is declared last in the CREATE
// statement.
final ColumnInfo _column_id = new ColumnInfo(1, 1, "_id", "INTEGER", null, true);
// The helper stores the last column in the map and returns the foreign key set. Its final argument
// matches the number of foreign keys added afterward, here 0.
final HashSet<ForeignKeyInfo> _foreignKeysAnalyticsEvent = HashCombiner.putAndCreateSet(_columnsAnalyticsEvent, "_id", _column_id, 0);
final HashSet<IndexInfo> _indicesAnalyticsEvent = new HashSet<IndexInfo>(0);
final TableInfo _infoAnalyticsEvent = new TableInfo("analytics_event", _columnsAnalyticsEvent, _foreignKeysAnalyticsEvent, _indicesAnalyticsEvent);
// The table's actual layout is read from the connection, and equality compares columns, foreign
// keys and indices together. A missing table therefore fails the check instead of throwing here.
final TableInfo _existingAnalyticsEvent = TableInfo.read(connection, "analytics_event");
if (!_infoAnalyticsEvent.equals(_existingAnalyticsEvent)) {
  // The message names the table and its entity class and then prints both layouts, so a mismatch
  // shows the exact difference.
  return new ValidationResult(HashCombiner.concat("analytics_event(com.braintreepayments.api.AnalyticsEvent).\n"
          + " Expected:\n", _infoAnalyticsEvent, "\n"
          + " Found:\n", _existingAnalyticsEvent),
          false);
}
return new ValidationResult(null, true);
            default:  {
                // The map is sized to the column count, 2 here. This pattern repeats for each
                // table below.
                final HashMap<String, ColumnInfo> _columnsDependency = new HashMap<String, ColumnInfo>(2);
final ColumnInfo _columnWorkSpecId = new ColumnInfo(1, 1, "work_spec_id", "TEXT", null, true);
_columnsDependency.put("work_spec_id", _columnWorkSpecId);
// Composite key: work_spec_id is position 1 and prerequisite_id is position 2, following PRIMARY
// KEY(work_spec_id, prerequisite_id).
final ColumnInfo _columnPrerequisiteId = new ColumnInfo(2, 1, "prerequisite_id", "TEXT", null, true);
// The final argument 2 matches the two foreign keys added next.
final HashSet<ForeignKeyInfo> _foreignKeysDependency = HashCombiner.putAndCreateSet(_columnsDependency, "prerequisite_id", _columnPrerequisiteId, 2);
// Both update and delete actions must read CASCADE, because the comparison is against what SQLite
// reports for the ON UPDATE and ON DELETE clauses.
_foreignKeysDependency.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
_foreignKeysDependency.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("prerequisite_id"), Arrays.asList("id")));
final HashSet<IndexInfo> _indicesDependency = new HashSet<IndexInfo>(2);
// Index names must match the CREATE INDEX statements character for character.
_indicesDependency.add(new IndexInfo("index_Dependency_work_spec_id", Arrays.asList("work_spec_id")));
_indicesDependency.add(new IndexInfo("index_Dependency_prerequisite_id", Arrays.asList("prerequisite_id")));
final TableInfo _infoDependency = new TableInfo("Dependency", _columnsDependency, _foreignKeysDependency, _indicesDependency);
final TableInfo _existingDependency = TableInfo.read(connection, "Dependency");
if (!_infoDependency.equals(_existingDependency)) {
  return new ValidationResult(HashCombiner.concat("Dependency(androidx.work.impl.model.Dependency).\n"
          + " Expected:\n", _infoDependency, "\n"
          + " Found:\n", _existingDependency),
          false);
}
// Sized for the 25 WorkSpec columns, all of which must be present and equal for the check to pass.
final HashMap<String, ColumnInfo> _columnsWorkSpec = new HashMap<String, ColumnInfo>(25);
// id is the only key column of WorkSpec, so its position is 1.
final ColumnInfo _columnWorkSpecId2 = new ColumnInfo(1, 1, "id", "TEXT", null, true);
_columnsWorkSpec.put("id", _columnWorkSpecId2);
final ColumnInfo _columnState = new ColumnInfo(0, 1, "state", "INTEGER", null, true);
_columnsWorkSpec.put("state", _columnState);
final ColumnInfo _columnWorkerClassName = new ColumnInfo(0, 1, "worker_class_name", "TEXT", null, true);
_columnsWorkSpec.put("worker_class_name", _columnWorkerClassName);
// This column is nullable, matching input_merger_class_name in the DDL, which has no NOT NULL.
final ColumnInfo _columnInputMergerClassName = new ColumnInfo(0, 1, "input_merger_class_name", "TEXT", null, false);
_columnsWorkSpec.put("input_merger_class_name", _columnInputMergerClassName);
final ColumnInfo _columnInput = new ColumnInfo(0, 1, "input", "BLOB", null, true);
_columnsWorkSpec.put("input", _columnInput);
final ColumnInfo _columnOutput = new ColumnInfo(0, 1, "output", "BLOB", null, true);
_columnsWorkSpec.put("output", _columnOutput);
final ColumnInfo _columnInitialDelay = new ColumnInfo(0, 1, "initial_delay", "INTEGER", null, true);
_columnsWorkSpec.put("initial_delay", _columnInitialDelay);
final ColumnInfo _columnIntervalDuration = new ColumnInfo(0, 1, "interval_duration", "INTEGER", null, true);
_columnsWorkSpec.put("interval_duration", _columnIntervalDuration);
final ColumnInfo _columnFlexDuration = new ColumnInfo(0, 1, "flex_duration", "INTEGER", null, true);
_columnsWorkSpec.put("flex_duration", _columnFlexDuration);
final ColumnInfo _columnRunAttemptCount = new ColumnInfo(0, 1, "run_attempt_count", "INTEGER", null, true);
_columnsWorkSpec.put("run_attempt_count", _columnRunAttemptCount);
final ColumnInfo _columnBackoffPolicy = new ColumnInfo(0, 1, "backoff_policy", "INTEGER", null, true);
_columnsWorkSpec.put("backoff_policy", _columnBackoffPolicy);
final ColumnInfo _columnBackoffDelayDuration = new ColumnInfo(0, 1, "backoff_delay_duration", "INTEGER", null, true);
_columnsWorkSpec.put("backoff_delay_duration", _columnBackoffDelayDuration);
final ColumnInfo _columnPeriodStartTime = new ColumnInfo(0, 1, "period_start_time", "INTEGER", null, true);
_columnsWorkSpec.put("period_start_time", _columnPeriodStartTime);
final ColumnInfo _columnMinimumRetentionDuration = new ColumnInfo(0, 1, "minimum_retention_duration", "INTEGER", null, true);
_columnsWorkSpec.put("minimum_retention_duration", _columnMinimumRetentionDuration);
final ColumnInfo _columnScheduleRequestedAt = new ColumnInfo(0, 1, "schedule_requested_at", "INTEGER", null, true);
_columnsWorkSpec.put("schedule_requested_at", _columnScheduleRequestedAt);
final ColumnInfo _columnRunInForeground = new ColumnInfo(0, 1, "run_in_foreground", "INTEGER", null, true);
_columnsWorkSpec.put("run_in_foreground", _columnRunInForeground);
final ColumnInfo _columnOutOfQuotaPolicy = new ColumnInfo(0, 1, "out_of_quota_policy", "INTEGER", null, true);
_columnsWorkSpec.put("out_of_quota_policy", _columnOutOfQuotaPolicy);
// required_network_type is nullable in the DDL, so not-null is false here.
final ColumnInfo _columnRequiredNetworkType = new ColumnInfo(0, 1, "required_network_type", "INTEGER", null, false);
_columnsWorkSpec.put("required_network_type", _columnRequiredNetworkType);
final ColumnInfo _columnRequiresCharging = new ColumnInfo(0, 1, "requires_charging", "INTEGER", null, true);
_columnsWorkSpec.put("requires_charging", _columnRequiresCharging);
final ColumnInfo _columnRequiresDeviceIdle = new ColumnInfo(0, 1, "requires_device_idle", "INTEGER", null, true);
_columnsWorkSpec.put("requires_device_idle", _columnRequiresDeviceIdle);
final ColumnInfo _columnRequiresBatteryNotLow = new ColumnInfo(0, 1, "requires_battery_not_low", "INTEGER", null, true);
_columnsWorkSpec.put("requires_battery_not_low", _columnRequiresBatteryNotLow);
final ColumnInfo _columnRequiresStorageNotLow = new ColumnInfo(0, 1, "requires_storage_not_low", "INTEGER", null, true);
_columnsWorkSpec.put("requires_storage_not_low", _columnRequiresStorageNotLow);
final ColumnInfo _columnTriggerContentUpdateDelay = new ColumnInfo(0, 1, "trigger_content_update_delay", "INTEGER", null, true);
_columnsWorkSpec.put("trigger_content_update_delay", _columnTriggerContentUpdateDelay);
final ColumnInfo _columnTriggerMaxContentDelay = new ColumnInfo(0, 1, "trigger_max_content_delay", "INTEGER", null, true);
_columnsWorkSpec.put("trigger_max_content_delay", _columnTriggerMaxContentDelay);
// content_uri_triggers is the last column and is nullable. It is added through the helper below,
// which also returns the empty foreign key set.
final ColumnInfo _columnContentUriTriggers = new ColumnInfo(0, 1, "content_uri_triggers", "BLOB", null, false);
final HashSet<ForeignKeyInfo> _foreignKeysWorkSpec = HashCombiner.putAndCreateSet(_columnsWorkSpec, "content_uri_triggers", _columnContentUriTriggers, 0);
final HashSet<IndexInfo> _indicesWorkSpec = new HashSet<IndexInfo>(2);
_indicesWorkSpec.add(new IndexInfo("index_WorkSpec_schedule_requested_at", Arrays.asList("schedule_requested_at")));
_indicesWorkSpec.add(new IndexInfo("index_WorkSpec_period_start_time", Arrays.asList("period_start_time")));
final TableInfo _infoWorkSpec = new TableInfo("WorkSpec", _columnsWorkSpec, _foreignKeysWorkSpec, _indicesWorkSpec);
final TableInfo _existingWorkSpec = TableInfo.read(connection, "WorkSpec");
if (!_infoWorkSpec.equals(_existingWorkSpec)) {
  return new ValidationResult(HashCombiner.concat("WorkSpec(androidx.work.impl.model.WorkSpec).\n"
          + " Expected:\n", _infoWorkSpec, "\n"
          + " Found:\n", _existingWorkSpec),
          false);
}
final HashMap<String, ColumnInfo> _columnsWorkTag = new HashMap<String, ColumnInfo>(2);
// tag is at key position 1 and work_spec_id at 2, following PRIMARY KEY(tag, work_spec_id).
final ColumnInfo _columnTag = new ColumnInfo(1, 1, "tag", "TEXT", null, true);
_columnsWorkTag.put("tag", _columnTag);
final ColumnInfo _columnWorkSpecId3 = new ColumnInfo(2, 1, "work_spec_id", "TEXT", null, true);
// One foreign key follows, so the final argument is 1.
final HashSet<ForeignKeyInfo> _foreignKeysWorkTag = HashCombiner.putAndCreateSet(_columnsWorkTag, "work_spec_id", _columnWorkSpecId3, 1);
_foreignKeysWorkTag.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
final HashSet<IndexInfo> _indicesWorkTag = new HashSet<IndexInfo>(1);
_indicesWorkTag.add(new IndexInfo("index_WorkTag_work_spec_id", Arrays.asList("work_spec_id")));
final TableInfo _infoWorkTag = new TableInfo("WorkTag", _columnsWorkTag, _foreignKeysWorkTag, _indicesWorkTag);
final TableInfo _existingWorkTag = TableInfo.read(connection, "WorkTag");
if (!_infoWorkTag.equals(_existingWorkTag)) {
  return new ValidationResult(HashCombiner.concat("WorkTag(androidx.work.impl.model.WorkTag).\n"
          + " Expected:\n", _infoWorkTag, "\n"
          + " Found:\n", _existingWorkTag),
          false);
}
final HashMap<String, ColumnInfo> _columnsSystemIdInfo = new HashMap<String, ColumnInfo>(2);
// The single key column is at position 1. system_id is not part of the key.
final ColumnInfo _columnWorkSpecId4 = new ColumnInfo(1, 1, "work_spec_id", "TEXT", null, true);
_columnsSystemIdInfo.put("work_spec_id", _columnWorkSpecId4);
final ColumnInfo _columnSystemId = new ColumnInfo(0, 1, "system_id", "INTEGER", null, true);
// Even though the column being added is system_id, the final argument 1 reflects the one foreign
// key on work_spec_id added next.
final HashSet<ForeignKeyInfo> _foreignKeysSystemIdInfo = HashCombiner.putAndCreateSet(_columnsSystemIdInfo, "system_id", _columnSystemId, 1);
_foreignKeysSystemIdInfo.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
final HashSet<IndexInfo> _indicesSystemIdInfo = new HashSet<IndexInfo>(0);
final TableInfo _infoSystemIdInfo = new TableInfo("SystemIdInfo", _columnsSystemIdInfo, _foreignKeysSystemIdInfo, _indicesSystemIdInfo);
final TableInfo _existingSystemIdInfo = TableInfo.read(connection, "SystemIdInfo");
if (!_infoSystemIdInfo.equals(_existingSystemIdInfo)) {
  return new ValidationResult(HashCombiner.concat("SystemIdInfo(androidx.work.impl.model.SystemIdInfo).\n"
          + " Expected:\n", _infoSystemIdInfo, "\n"
          + " Found:\n", _existingSystemIdInfo),
          false);
}
final HashMap<String, ColumnInfo> _columnsWorkName = new HashMap<String, ColumnInfo>(2);
// name is at position 1 and work_spec_id at 2, matching the composite key in the DDL.
final ColumnInfo _columnName2 = new ColumnInfo(1, 1, "name", "TEXT", null, true);
_columnsWorkName.put("name", _columnName2);
final ColumnInfo _columnWorkSpecId5 = new ColumnInfo(2, 1, "work_spec_id", "TEXT", null, true);
final HashSet<ForeignKeyInfo> _foreignKeysWorkName = HashCombiner.putAndCreateSet(_columnsWorkName, "work_spec_id", _columnWorkSpecId5, 1);
_foreignKeysWorkName.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
final HashSet<IndexInfo> _indicesWorkName = new HashSet<IndexInfo>(1);
_indicesWorkName.add(new IndexInfo("index_WorkName_work_spec_id", Arrays.asList("work_spec_id")));
final TableInfo _infoWorkName = new TableInfo("WorkName", _columnsWorkName, _foreignKeysWorkName, _indicesWorkName);
final TableInfo _existingWorkName = TableInfo.read(connection, "WorkName");
if (!_infoWorkName.equals(_existingWorkName)) {
  return new ValidationResult(HashCombiner.concat("WorkName(androidx.work.impl.model.WorkName).\n"
          + " Expected:\n", _infoWorkName, "\n"
          + " Found:\n", _existingWorkName),
          false);
}
final HashMap<String, ColumnInfo> _columnsWorkProgress = new HashMap<String, ColumnInfo>(2);
final ColumnInfo _columnWorkSpecId6 = new ColumnInfo(1, 1, "work_spec_id", "TEXT", null, true);
_columnsWorkProgress.put("work_spec_id", _columnWorkSpecId6);
final ColumnInfo _columnProgress = new ColumnInfo(0, 1, "progress", "BLOB", null, true);
// The final argument 1 matches the single foreign key from work_spec_id to WorkSpec.id.
final HashSet<ForeignKeyInfo> _foreignKeysWorkProgress = HashCombiner.putAndCreateSet(_columnsWorkProgress, "progress", _columnProgress, 1);
_foreignKeysWorkProgress.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
final HashSet<IndexInfo> _indicesWorkProgress = new HashSet<IndexInfo>(0);
final TableInfo _infoWorkProgress = new TableInfo("WorkProgress", _columnsWorkProgress, _foreignKeysWorkProgress, _indicesWorkProgress);
final TableInfo _existingWorkProgress = TableInfo.read(connection, "WorkProgress");
if (!_infoWorkProgress.equals(_existingWorkProgress)) {
  return new ValidationResult(HashCombiner.concat("WorkProgress(androidx.work.impl.model.WorkProgress).\n"
          + " Expected:\n", _infoWorkProgress, "\n"
          + " Found:\n", _existingWorkProgress),
          false);
}
final HashMap<String, ColumnInfo> _columnsPreference = new HashMap<String, ColumnInfo>(2);
final ColumnInfo _columnKey = new ColumnInfo(1, 1, "key", "TEXT", null, true);
_columnsPreference.put("key", _columnKey);
// long_value is nullable, matching the DDL.
final ColumnInfo _columnLongValue = new ColumnInfo(0, 1, "long_value", "INTEGER", null, false);
final HashSet<ForeignKeyInfo> _foreignKeysPreference = HashCombiner.putAndCreateSet(_columnsPreference, "long_value", _columnLongValue, 0);
final HashSet<IndexInfo> _indicesPreference = new HashSet<IndexInfo>(0);
final TableInfo _infoPreference = new TableInfo("Preference", _columnsPreference, _foreignKeysPreference, _indicesPreference);
final TableInfo _existingPreference = TableInfo.read(connection, "Preference");
if (!_infoPreference.equals(_existingPreference)) {
  return new ValidationResult(HashCombiner.concat("Preference(androidx.work.impl.model.Preference).\n"
          + " Expected:\n", _infoPreference, "\n"
          + " Found:\n", _existingPreference),
          false);
}
// This is reached only when all seven WorkManager tables match.
return new ValidationResult(null, true);
        }
        }
    }

    /**
     * Drops every entity table of the chosen schema. room_master_table is not dropped here.
     */
    @Override
    public final void dropAllTables(DatabaseConnection connection) {
        switch (kind) {
            case 0: {
        connection.execSQL("DROP TABLE IF EXISTS `MasterUrlTable`");
        connection.execSQL("DROP TABLE IF EXISTS `MaintenanceTable`");
        connection.execSQL("DROP TABLE IF EXISTS `UtilityData`");
        connection.execSQL("DROP TABLE IF EXISTS `MetricSystemData`");
        connection.execSQL("DROP TABLE IF EXISTS `ReadRightRole`");
        connection.execSQL("DROP TABLE IF EXISTS `ThemeConfiguration`");
        connection.execSQL("DROP TABLE IF EXISTS `BannerURLInfo`");
        connection.execSQL("DROP TABLE IF EXISTS `OutagePolygonTheme`");
        connection.execSQL("DROP TABLE IF EXISTS `HideShowData`");
        connection.execSQL("DROP TABLE IF EXISTS `ServiceAddress`");
        connection.execSQL("DROP TABLE IF EXISTS `LogInUserTable`");
        connection.execSQL("DROP TABLE IF EXISTS `LastApiUpdateTable`");
        connection.execSQL("DROP TABLE IF EXISTS `GuestRole`");
        connection.execSQL("DROP TABLE IF EXISTS `MultilingualText`");
        connection.execSQL("DROP TABLE IF EXISTS `AppConfigData`");
        // The loop body only casts each element to DatabaseCallback and calls getClass. A null
        // element or a non-callback element throws at this point.
        final List callbacks = ((SCMDatabase_Impl) database).callbacks;
        if (callbacks != null) {
            for (final Object callback : callbacks) {
                ((DatabaseCallback) callback).getClass();
            }
        }
        // break is needed so execution does not fall through and drop the analytics table as well.
        break;
            }
            case 1: {
        connection.execSQL("DROP TABLE IF EXISTS `analytics_event`");
        final List callbacks = ((AnalyticsDatabase_Impl) database).callbacks;
        if (callbacks != null) {
            // The size is read once before the loop, so the loop assumes the list does not change
            // size while it runs.
            for (int count = callbacks.size(),
                 i = 0; i < count; i++) {
                ((DatabaseCallback) callbacks.get(i)).getClass();
            }
        }
        break;
            }
            default: {
        // Dependency and the other child tables reference WorkSpec. Dropping WorkSpec second works
        // because foreign key enforcement applies to row changes, and DROP TABLE on the parent is
        // not blocked here.
        connection.execSQL("DROP TABLE IF EXISTS `Dependency`");
        connection.execSQL("DROP TABLE IF EXISTS `WorkSpec`");
        connection.execSQL("DROP TABLE IF EXISTS `WorkTag`");
        connection.execSQL("DROP TABLE IF EXISTS `SystemIdInfo`");
        connection.execSQL("DROP TABLE IF EXISTS `WorkName`");
        connection.execSQL("DROP TABLE IF EXISTS `WorkProgress`");
        connection.execSQL("DROP TABLE IF EXISTS `Preference`");
        final List callbacks = ((WorkDatabase_Impl) database).callbacks;
        if (callbacks != null) {
            for (int count = callbacks.size(),
                 i = 0; i < count; i++) {
                ((DatabaseCallback) callbacks.get(i)).getClass();
            }
        }
        break;
            }
        }
    }

    /**
     * Every kind runs the same step. The three cases are kept separate so each schema can diverge
     * later without changing the others.
     */
    @Override
    public final void onPreMigrate(DatabaseConnection connection) {
        switch (kind) {
            case 0:
        ApiConfig.dropFtsSyncTriggers(connection);
        break;
            case 1:
        ApiConfig.dropFtsSyncTriggers(connection);
        break;
            default:
        ApiConfig.dropFtsSyncTriggers(connection);
        break;
        }
    }

    /**
     * Runs only for a freshly created database. It performs the same per-element cast as
     * dropAllTables and nothing more.
     */
    @Override
    public final void onCreate(DatabaseConnection connection) {
        switch (kind) {
            case 0: {
        final List callbacks = ((SCMDatabase_Impl) database).callbacks;
        if (callbacks != null) {
            for (final Object callback : callbacks) {
                ((DatabaseCallback) callback).getClass();
            }
        }
        break;
            }
            case 1: {
        final List callbacks = ((AnalyticsDatabase_Impl) database).callbacks;
        if (callbacks != null) {
            for (int count = callbacks.size(),
                 i = 0; i < count; i++) {
                ((DatabaseCallback) callbacks.get(i)).getClass();
            }
        }
        break;
            }
            default: {
        final List callbacks = ((WorkDatabase_Impl) database).callbacks;
        if (callbacks != null) {
            for (int count = callbacks.size(),
                 i = 0; i < count; i++) {
                ((DatabaseCallback) callbacks.get(i)).getClass();
            }
        }
        break;
            }
        }
    }

    /**
     * The connection is stored on the database object before anything else runs, so the
     * invalidation tracker and the callbacks below see the open connection.
     */
    @Override
    public final void onOpen(DatabaseConnection connection) {
        switch (kind) {
            case 0: {
        ((SCMDatabase_Impl) database).connection = connection;
        ((SCMDatabase_Impl) database).initInvalidationTracker(connection);
        final List callbacks = ((SCMDatabase_Impl) database).callbacks;
        if (callbacks != null) {
            for (final Object callback : callbacks) {
                ((DatabaseCallback) callback).getClass();
                // This static call is passed only the connection, never the callback itself. It
                // therefore runs once per list element no matter which callback is current.
                DatabaseCallback.onOpen(connection);
                // Invoke the open hook once per registered callback.
            }
        }
        break;
            }
            case 1: {
        ((AnalyticsDatabase_Impl) database).connection = connection;
        ((AnalyticsDatabase_Impl) database).initInvalidationTracker(connection);
        final List callbacks = ((AnalyticsDatabase_Impl) database).callbacks;
        if (callbacks != null) {
            for (int count = callbacks.size(),
                 i = 0; i < count; i++) {
                ((DatabaseCallback) callbacks.get(i)).getClass();
                DatabaseCallback.onOpen(connection);
                // Invoke the open hook once per registered callback.
            }
        }
        break;
            }
            default: {
        ((WorkDatabase_Impl) database).connection = connection;
        // Foreign keys are off by default in SQLite for each connection. Without this line the
        // CASCADE clauses on the WorkManager tables would not fire. It is set before the tracker
        // starts and before callbacks run.
        connection.execSQL("PRAGMA foreign_keys = ON");
        ((WorkDatabase_Impl) database).initInvalidationTracker(connection);
        final List callbacks = ((WorkDatabase_Impl) database).callbacks;
        if (callbacks != null) {
            for (int count = callbacks.size(),
                 i = 0; i < count; i++) {
                ((DatabaseCallback) callbacks.get(i)).getClass();
                DatabaseCallback.onOpen(connection);
                // Invoke the open hook once per registered callback.
            }
        }
        break;
            }
        }
    }

    // ------------------------------------------------------------------
    // Schema validation for SCMDatabase_Impl
    // ------------------------------------------------------------------

    private ValidationResult validateSchema(final DatabaseConnection _db) {
        // Checks the 15 entity tables in the same order they are created, and returns on the first
        // mismatch. The map capacity of 3 matches this table's column count.
        final HashMap<String, ColumnInfo> _columnsMasterUrlTable = new HashMap<String, ColumnInfo>(3);
        // MasterID is the sole key column, so its position is 1.
        final ColumnInfo _columnMasterID = new ColumnInfo(1, 1, "MasterID", "TEXT", null, true);
        _columnsMasterUrlTable.put("MasterID", _columnMasterID);
        final ColumnInfo _columnServiceName = new ColumnInfo(0, 1, "ServiceName", "TEXT", null, true);
        _columnsMasterUrlTable.put("ServiceName", _columnServiceName);
        final ColumnInfo _columnLastUpdated = new ColumnInfo(0, 1, "LastUpdated", "TEXT", null, true);
        // The final argument 0 means no foreign keys. No table in this schema has any.
        final HashSet<ForeignKeyInfo> _foreignKeysMasterUrlTable = HashCombiner.putAndCreateSet(_columnsMasterUrlTable, "LastUpdated", _columnLastUpdated, 0);
        final HashSet<IndexInfo> _indicesMasterUrlTable = new HashSet<IndexInfo>(0);
        final TableInfo _infoMasterUrlTable = new TableInfo("MasterUrlTable", _columnsMasterUrlTable, _foreignKeysMasterUrlTable, _indicesMasterUrlTable);
        final TableInfo _existingMasterUrlTable = TableInfo.read(_db, "MasterUrlTable");
        if (!_infoMasterUrlTable.equals(_existingMasterUrlTable)) {
            return new ValidationResult(HashCombiner.concat("MasterUrlTable(com.pelnelio.scm.application.data.database.entities.MasterData).\n"
                    + " Expected:\n", _infoMasterUrlTable, "\n"
                    + " Found:\n", _existingMasterUrlTable),
                    false);
        }
        final HashMap<String, ColumnInfo> _columnsMaintenanceTable = new HashMap<String, ColumnInfo>(10);
        // maintenanceID is declared AUTOINCREMENT in the DDL, but it is still described here only
        // as key position 1. AUTOINCREMENT does not change the expected column info.
        final ColumnInfo _columnMaintenanceID = new ColumnInfo(1, 1, "maintenanceID", "INTEGER", null, true);
        _columnsMaintenanceTable.put("maintenanceID", _columnMaintenanceID);
        final ColumnInfo _columnUtilityId = new ColumnInfo(0, 1, "UtilityId", "INTEGER", null, true);
        _columnsMaintenanceTable.put("UtilityId", _columnUtilityId);
        final ColumnInfo _columnExperienceId = new ColumnInfo(0, 1, "ExperienceId", "INTEGER", null, true);
        _columnsMaintenanceTable.put("ExperienceId", _columnExperienceId);
        final ColumnInfo _columnUpdatedBy = new ColumnInfo(0, 1, "UpdatedBy", "INTEGER", null, true);
        _columnsMaintenanceTable.put("UpdatedBy", _columnUpdatedBy);
        final ColumnInfo _columnMaintenanceDuration = new ColumnInfo(0, 1, "MaintenanceDuration", "INTEGER", null, true);
        _columnsMaintenanceTable.put("MaintenanceDuration", _columnMaintenanceDuration);
        final ColumnInfo _columnMaintenanceStartDate = new ColumnInfo(0, 1, "MaintenanceStartDate", "TEXT", null, true);
        _columnsMaintenanceTable.put("MaintenanceStartDate", _columnMaintenanceStartDate);
        final ColumnInfo _columnMaintenanceEndDate = new ColumnInfo(0, 1, "MaintenanceEndDate", "TEXT", null, true);
        _columnsMaintenanceTable.put("MaintenanceEndDate", _columnMaintenanceEndDate);
        final ColumnInfo _columnLastUpdated2 = new ColumnInfo(0, 1, "LastUpdated", "TEXT", null, true);
        _columnsMaintenanceTable.put("LastUpdated", _columnLastUpdated2);
        final ColumnInfo _columnMaintenanceDetail = new ColumnInfo(0, 1, "MaintenanceDetail", "TEXT", null, true);
        _columnsMaintenanceTable.put("MaintenanceDetail", _columnMaintenanceDetail);
        final ColumnInfo _columnMaintenanceStatus = new ColumnInfo(0, 1, "MaintenanceStatus", "INTEGER", null, true);
        final HashSet<ForeignKeyInfo> _foreignKeysMaintenanceTable = HashCombiner.putAndCreateSet(_columnsMaintenanceTable, "MaintenanceStatus", _columnMaintenanceStatus, 0);
        final HashSet<IndexInfo> _indicesMaintenanceTable = new HashSet<IndexInfo>(0);
        final TableInfo _infoMaintenanceTable = new TableInfo("MaintenanceTable", _columnsMaintenanceTable, _foreignKeysMaintenanceTable, _indicesMaintenanceTable);
        final TableInfo _existingMaintenanceTable = TableInfo.read(_db, "MaintenanceTable");
        if (!_infoMaintenanceTable.equals(_existingMaintenanceTable)) {
            return new ValidationResult(HashCombiner.concat("MaintenanceTable(com.pelnelio.scm.application.data.database.entities.MaintenanceDataEntity).\n"
                    + " Expected:\n", _infoMaintenanceTable, "\n"
                    + " Found:\n", _existingMaintenanceTable),
                    false);
        }
        final HashMap<String, ColumnInfo> _columnsUtilityData = new HashMap<String, ColumnInfo>(4);
        final ColumnInfo _columnUtilityId2 = new ColumnInfo(1, 1, "UtilityId", "INTEGER", null, true);
        _columnsUtilityData.put("UtilityId", _columnUtilityId2);
        final ColumnInfo _columnUtilityName = new ColumnInfo(0, 1, "UtilityName", "TEXT", null, true);
        _columnsUtilityData.put("UtilityName", _columnUtilityName);
        final ColumnInfo _columnEmailAddress = new ColumnInfo(0, 1, "EmailAddress", "TEXT", null, true);
        _columnsUtilityData.put("EmailAddress", _columnEmailAddress);
        final ColumnInfo _columnSupportPhoneNumber = new ColumnInfo(0, 1, "SupportPhoneNumber", "TEXT", null, true);
        final HashSet<ForeignKeyInfo> _foreignKeysUtilityData = HashCombiner.putAndCreateSet(_columnsUtilityData, "SupportPhoneNumber", _columnSupportPhoneNumber, 0);
        final HashSet<IndexInfo> _indicesUtilityData = new HashSet<IndexInfo>(0);
        final TableInfo _infoUtilityData = new TableInfo("UtilityData", _columnsUtilityData, _foreignKeysUtilityData, _indicesUtilityData);
        final TableInfo _existingUtilityData = TableInfo.read(_db, "UtilityData");
        if (!_infoUtilityData.equals(_existingUtilityData)) {
            return new ValidationResult(HashCombiner.concat("UtilityData(com.pelnelio.scm.application.data.database.entities.UtilityInfo).\n"
                    + " Expected:\n", _infoUtilityData, "\n"
                    + " Found:\n", _existingUtilityData),
                    false);
        }
        final HashMap<String, ColumnInfo> _columnsMetricSystemData = new HashMap<String, ColumnInfo>(6);
        // ConfigId is at position 0 because the key of this table is Type, not ConfigId.
        final ColumnInfo _columnConfigId = new ColumnInfo(0, 1, "ConfigId", "TEXT", null, true);
        _columnsMetricSystemData.put("ConfigId", _columnConfigId);
        final ColumnInfo _columnKey2 = new ColumnInfo(0, 1, "Key", "TEXT", null, true);
        _columnsMetricSystemData.put("Key", _columnKey2);
        final ColumnInfo _columnValue = new ColumnInfo(0, 1, "Value", "TEXT", null, true);
        _columnsMetricSystemData.put("Value", _columnValue);
        final ColumnInfo _columnFormat = new ColumnInfo(0, 1, "Format", "TEXT", null, true);
        _columnsMetricSystemData.put("Format", _columnFormat);
        // Type is the primary key of MetricSystemData, matching PRIMARY KEY(Type) in the DDL.
        final ColumnInfo _columnType = new ColumnInfo(1, 1, "Type", "TEXT", null, true);
        _columnsMetricSystemData.put("Type", _columnType);
        final ColumnInfo _columnSampleData = new ColumnInfo(0, 1, "SampleData", "TEXT", null, true);
        final HashSet<ForeignKeyInfo> _foreignKeysMetricSystemData = HashCombiner.putAndCreateSet(_columnsMetricSystemData, "SampleData", _columnSampleData, 0);
        final HashSet<IndexInfo> _indicesMetricSystemData = new HashSet<IndexInfo>(0);
        final TableInfo _infoMetricSystemData = new TableInfo("MetricSystemData", _columnsMetricSystemData, _foreignKeysMetricSystemData, _indicesMetricSystemData);
        final TableInfo _existingMetricSystemData = TableInfo.read(_db, "MetricSystemData");
        if (!_infoMetricSystemData.equals(_existingMetricSystemData)) {
            return new ValidationResult(HashCombiner.concat("MetricSystemData(com.pelnelio.scm.application.data.database.entities.GetMetricSystemData).\n"
                    + " Expected:\n", _infoMetricSystemData, "\n"
                    + " Found:\n", _existingMetricSystemData),
                    false);
        }
        final HashMap<String, ColumnInfo> _columnsReadRightRole = new HashMap<String, ColumnInfo>(2);
        // RoleName is at key position 1 and RightName at 2, matching PRIMARY KEY(RoleName,
        // RightName).
        final ColumnInfo _columnRoleName = new ColumnInfo(1, 1, "RoleName", "TEXT", null, true);
        _columnsReadRightRole.put("RoleName", _columnRoleName);
        final ColumnInfo _columnRightName = new ColumnInfo(2, 1, "RightName", "TEXT", null, true);
        final HashSet<ForeignKeyInfo> _foreignKeysReadRightRole = HashCombiner.putAndCreateSet(_columnsReadRightRole, "RightName", _columnRightName, 0);
        final HashSet<IndexInfo> _indicesReadRightRole = new HashSet<IndexInfo>(0);
        final TableInfo _infoReadRightRole = new TableInfo("ReadRightRole", _columnsReadRightRole, _foreignKeysReadRightRole, _indicesReadRightRole);
        final TableInfo _existingReadRightRole = TableInfo.read(_db, "ReadRightRole");
        if (!_infoReadRightRole.equals(_existingReadRightRole)) {
            return new ValidationResult(HashCombiner.concat("ReadRightRole(com.pelnelio.scm.application.data.database.entities.GetReadRightRoleData).\n"
                    + " Expected:\n", _infoReadRightRole, "\n"
                    + " Found:\n", _existingReadRightRole),
                    false);
        }
        final HashMap<String, ColumnInfo> _columnsThemeConfiguration = new HashMap<String, ColumnInfo>(5);
        final ColumnInfo _columnConfigID = new ColumnInfo(1, 1, "ConfigID", "INTEGER", null, true);
        _columnsThemeConfiguration.put("ConfigID", _columnConfigID);
        final ColumnInfo _columnUtilityID = new ColumnInfo(0, 1, "UtilityID", "INTEGER", null, true);
        _columnsThemeConfiguration.put("UtilityID", _columnUtilityID);
        final ColumnInfo _columnModuleName = new ColumnInfo(0, 1, "ModuleName", "TEXT", null, true);
        _columnsThemeConfiguration.put("ModuleName", _columnModuleName);
        final ColumnInfo _columnConfigOption = new ColumnInfo(0, 1, "ConfigOption", "TEXT", null, true);
        _columnsThemeConfiguration.put("ConfigOption", _columnConfigOption);
        final ColumnInfo _columnConfigValue = new ColumnInfo(0, 1, "ConfigValue", "TEXT", null, true);
        final HashSet<ForeignKeyInfo> _foreignKeysThemeConfiguration = HashCombiner.putAndCreateSet(_columnsThemeConfiguration, "ConfigValue", _columnConfigValue, 0);
        final HashSet<IndexInfo> _indicesThemeConfiguration = new HashSet<IndexInfo>(0);
        final TableInfo _infoThemeConfiguration = new TableInfo("ThemeConfiguration", _columnsThemeConfiguration, _foreignKeysThemeConfiguration, _indicesThemeConfiguration);
        final TableInfo _existingThemeConfiguration = TableInfo.read(_db, "ThemeConfiguration");
        if (!_infoThemeConfiguration.equals(_existingThemeConfiguration)) {
            return new ValidationResult(HashCombiner.concat("ThemeConfiguration(com.pelnelio.scm.application.data.database.entities.GetThemeConfiguration).\n"
                    + " Expected:\n", _infoThemeConfiguration, "\n"
                    + " Found:\n", _existingThemeConfiguration),
                    false);
        }
        final HashMap<String, ColumnInfo> _columnsBannerURLInfo = new HashMap<String, ColumnInfo>(4);
        final ColumnInfo _columnBannerInfoId = new ColumnInfo(1, 1, "bannerInfoId", "INTEGER", null, true);
        _columnsBannerURLInfo.put("bannerInfoId", _columnBannerInfoId);
        final ColumnInfo _columnBannerContent = new ColumnInfo(0, 1, "BannerContent", "TEXT", null, true);
        _columnsBannerURLInfo.put("BannerContent", _columnBannerContent);
        final ColumnInfo _columnLinkURL = new ColumnInfo(0, 1, "LinkURL", "TEXT", null, true);
        _columnsBannerURLInfo.put("LinkURL", _columnLinkURL);
        final ColumnInfo _columnNavigationMode = new ColumnInfo(0, 1, "NavigationMode", "INTEGER", null, true);
        final HashSet<ForeignKeyInfo> _foreignKeysBannerURLInfo = HashCombiner.putAndCreateSet(_columnsBannerURLInfo, "NavigationMode", _columnNavigationMode, 0);
        final HashSet<IndexInfo> _indicesBannerURLInfo = new HashSet<IndexInfo>(0);
        final TableInfo _infoBannerURLInfo = new TableInfo("BannerURLInfo", _columnsBannerURLInfo, _foreignKeysBannerURLInfo, _indicesBannerURLInfo);
        final TableInfo _existingBannerURLInfo = TableInfo.read(_db, "BannerURLInfo");
        if (!_infoBannerURLInfo.equals(_existingBannerURLInfo)) {
            return new ValidationResult(HashCombiner.concat("BannerURLInfo(com.pelnelio.scm.application.data.database.entities.GetBannerURLInfo).\n"
                    + " Expected:\n", _infoBannerURLInfo, "\n"
                    + " Found:\n", _existingBannerURLInfo),
                    false);
        }
        final HashMap<String, ColumnInfo> _columnsOutagePolygonTheme = new HashMap<String, ColumnInfo>(5);
        // OutagePolygonTheme has the same columns as ThemeConfiguration, but it is checked
        // separately because each table is compared on its own.
        final ColumnInfo _columnConfigID2 = new ColumnInfo(1, 1, "ConfigID", "INTEGER", null, true);
        _columnsOutagePolygonTheme.put("ConfigID", _columnConfigID2);
        final ColumnInfo _columnUtilityID2 = new ColumnInfo(0, 1, "UtilityID", "INTEGER", null, true);
        _columnsOutagePolygonTheme.put("UtilityID", _columnUtilityID2);
        final ColumnInfo _columnModuleName2 = new ColumnInfo(0, 1, "ModuleName", "TEXT", null, true);
        _columnsOutagePolygonTheme.put("ModuleName", _columnModuleName2);
        final ColumnInfo _columnConfigOption2 = new ColumnInfo(0, 1, "ConfigOption", "TEXT", null, true);
        _columnsOutagePolygonTheme.put("ConfigOption", _columnConfigOption2);
        final ColumnInfo _columnConfigValue2 = new ColumnInfo(0, 1, "ConfigValue", "TEXT", null, true);
        final HashSet<ForeignKeyInfo> _foreignKeysOutagePolygonTheme = HashCombiner.putAndCreateSet(_columnsOutagePolygonTheme, "ConfigValue", _columnConfigValue2, 0);
        final HashSet<IndexInfo> _indicesOutagePolygonTheme = new HashSet<IndexInfo>(0);
        final TableInfo _infoOutagePolygonTheme = new TableInfo("OutagePolygonTheme", _columnsOutagePolygonTheme, _foreignKeysOutagePolygonTheme, _indicesOutagePolygonTheme);
        final TableInfo _existingOutagePolygonTheme = TableInfo.read(_db, "OutagePolygonTheme");
        if (!_infoOutagePolygonTheme.equals(_existingOutagePolygonTheme)) {
            return new ValidationResult(HashCombiner.concat("OutagePolygonTheme(com.pelnelio.scm.application.data.database.entities.OutagePolygonTheme).\n"
                    + " Expected:\n", _infoOutagePolygonTheme, "\n"
                    + " Found:\n", _existingOutagePolygonTheme),
                    false);
        }
        final HashMap<String, ColumnInfo> _columnsHideShowData = new HashMap<String, ColumnInfo>(3);
        final ColumnInfo _columnFeatureId = new ColumnInfo(1, 1, "FeatureId", "INTEGER", null, true);
        _columnsHideShowData.put("FeatureId", _columnFeatureId);
        final ColumnInfo _columnFeatureName = new ColumnInfo(0, 1, "FeatureName", "TEXT", null, true);
        _columnsHideShowData.put("FeatureName", _columnFeatureName);
        final ColumnInfo _columnStatus = new ColumnInfo(0, 1, "Status", "INTEGER", null, true);
        final HashSet<ForeignKeyInfo> _foreignKeysHideShowData = HashCombiner.putAndCreateSet(_columnsHideShowData, "Status", _columnStatus, 0);
        final HashSet<IndexInfo> _indicesHideShowData = new HashSet<IndexInfo>(0);
        final TableInfo _infoHideShowData = new TableInfo("HideShowData", _columnsHideShowData, _foreignKeysHideShowData, _indicesHideShowData);
        final TableInfo _existingHideShowData = TableInfo.read(_db, "HideShowData");
        if (!_infoHideShowData.equals(_existingHideShowData)) {
            return new ValidationResult(HashCombiner.concat("HideShowData(com.pelnelio.scm.application.data.database.entities.HideShowData).\n"
                    + " Expected:\n", _infoHideShowData, "\n"
                    + " Found:\n", _existingHideShowData),
                    false);
        }
        // Sized for 34 columns. Every column in ServiceAddress is NOT NULL, so every entry passes
        // true.
        final HashMap<String, ColumnInfo> _columnsServiceAddress = new HashMap<String, ColumnInfo>(34);
        final ColumnInfo _columnId = new ColumnInfo(1, 1, "id", "INTEGER", null, true);
        _columnsServiceAddress.put("id", _columnId);
        final ColumnInfo _columnMailingAddress = new ColumnInfo(0, 1, "MailingAddress", "TEXT", null, true);
        _columnsServiceAddress.put("MailingAddress", _columnMailingAddress);
        final ColumnInfo _columnPaperlessOption = new ColumnInfo(0, 1, "paperlessOption", "INTEGER", null, true);
        _columnsServiceAddress.put("paperlessOption", _columnPaperlessOption);
        final ColumnInfo _columnFirstName = new ColumnInfo(0, 1, "firstName", "TEXT", null, true);
        _columnsServiceAddress.put("firstName", _columnFirstName);
        final ColumnInfo _columnLastName = new ColumnInfo(0, 1, "lastName", "TEXT", null, true);
        _columnsServiceAddress.put("lastName", _columnLastName);
        final ColumnInfo _columnRoleName2 = new ColumnInfo(0, 1, "RoleName", "TEXT", null, true);
        _columnsServiceAddress.put("RoleName", _columnRoleName2);
        final ColumnInfo _columnServiceAccountNumber = new ColumnInfo(0, 1, "ServiceAccountNumber", "TEXT", null, true);
        _columnsServiceAddress.put("ServiceAccountNumber", _columnServiceAccountNumber);
        // The type here is TEXT, unlike the INTEGER UtilityId in other tables. It must stay TEXT
        // to match this table's DDL.
        final ColumnInfo _columnUtilityId3 = new ColumnInfo(0, 1, "utilityId", "TEXT", null, true);
        _columnsServiceAddress.put("utilityId", _columnUtilityId3);
        final ColumnInfo _columnCustomerNumber = new ColumnInfo(0, 1, "CustomerNumber", "TEXT", null, true);
        _columnsServiceAddress.put("CustomerNumber", _columnCustomerNumber);
        final ColumnInfo _columnPrimaryPhoneNumber = new ColumnInfo(0, 1, "primaryPhoneNumber", "TEXT", null, true);
        _columnsServiceAddress.put("primaryPhoneNumber", _columnPrimaryPhoneNumber);
        // The phone type columns are TEXT in ServiceAddress but INTEGER in LogInUserTable. Each
        // entry follows its own table's DDL.
        final ColumnInfo _columnPrimaryPhoneType = new ColumnInfo(0, 1, "primaryPhoneType", "TEXT", null, true);
        _columnsServiceAddress.put("primaryPhoneType", _columnPrimaryPhoneType);
        final ColumnInfo _columnSecondaryPhoneNumber = new ColumnInfo(0, 1, "secondaryPhoneNumber", "TEXT", null, true);
        _columnsServiceAddress.put("secondaryPhoneNumber", _columnSecondaryPhoneNumber);
        final ColumnInfo _columnSecondaryPhoneType = new ColumnInfo(0, 1, "secondaryPhoneType", "TEXT", null, true);
        _columnsServiceAddress.put("secondaryPhoneType", _columnSecondaryPhoneType);
        final ColumnInfo _columnEmailAddress2 = new ColumnInfo(0, 1, "emailAddress", "TEXT", null, true);
        _columnsServiceAddress.put("emailAddress", _columnEmailAddress2);
        final ColumnInfo _columnAddress1 = new ColumnInfo(0, 1, "Address1", "TEXT", null, true);
        _columnsServiceAddress.put("Address1", _columnAddress1);
        final ColumnInfo _columnAddress2 = new ColumnInfo(0, 1, "Address2", "TEXT", null, true);
        _columnsServiceAddress.put("Address2", _columnAddress2);
        final ColumnInfo _columnCity = new ColumnInfo(0, 1, "City", "TEXT", null, true);
        _columnsServiceAddress.put("City", _columnCity);
        final ColumnInfo _columnState = new ColumnInfo(0, 1, "State", "TEXT", null, true);
        _columnsServiceAddress.put("State", _columnState);
        final ColumnInfo _columnStateAbbr = new ColumnInfo(0, 1, "StateAbbr", "TEXT", null, true);
        _columnsServiceAddress.put("StateAbbr", _columnStateAbbr);
        final ColumnInfo _columnCountry = new ColumnInfo(0, 1, "Country", "TEXT", null, true);
        _columnsServiceAddress.put("Country", _columnCountry);
        final ColumnInfo _columnCountryAbbr = new ColumnInfo(0, 1, "CountryAbbr", "TEXT", null, true);
        _columnsServiceAddress.put("CountryAbbr", _columnCountryAbbr);
        final ColumnInfo _columnZipCode = new ColumnInfo(0, 1, "ZipCode", "TEXT", null, true);
        _columnsServiceAddress.put("ZipCode", _columnZipCode);
        final ColumnInfo _columnIsDefaultAccount = new ColumnInfo(0, 1, "IsDefaultAccount", "INTEGER", null, true);
        _columnsServiceAddress.put("IsDefaultAccount", _columnIsDefaultAccount);
        final ColumnInfo _columnAccountNickName = new ColumnInfo(0, 1, "AccountNickName", "TEXT", null, true);
        _columnsServiceAddress.put("AccountNickName", _columnAccountNickName);
        final ColumnInfo _columnPremiseNumber = new ColumnInfo(0, 1, "PremiseNumber", "TEXT", null, true);
        _columnsServiceAddress.put("PremiseNumber", _columnPremiseNumber);
        final ColumnInfo _columnPremiseId = new ColumnInfo(0, 1, "PremiseId", "TEXT", null, true);
        _columnsServiceAddress.put("PremiseId", _columnPremiseId);
        final ColumnInfo _columnAccountType = new ColumnInfo(0, 1, "AccountType", "INTEGER", null, true);
        _columnsServiceAddress.put("AccountType", _columnAccountType);
        final ColumnInfo _columnCustomerType = new ColumnInfo(0, 1, "CustomerType", "INTEGER", null, true);
        _columnsServiceAddress.put("CustomerType", _columnCustomerType);
        final ColumnInfo _columnStatus2 = new ColumnInfo(0, 1, "Status", "INTEGER", null, true);
        _columnsServiceAddress.put("Status", _columnStatus2);
        final ColumnInfo _columnAccountId = new ColumnInfo(0, 1, "AccountId", "INTEGER", null, true);
        _columnsServiceAddress.put("AccountId", _columnAccountId);
        final ColumnInfo _columnUserID = new ColumnInfo(0, 1, "UserID", "TEXT", null, true);
        _columnsServiceAddress.put("UserID", _columnUserID);
        final ColumnInfo _columnCustomerName = new ColumnInfo(0, 1, "CustomerName", "TEXT", null, true);
        _columnsServiceAddress.put("CustomerName", _columnCustomerName);
        final ColumnInfo _columnCoAppName = new ColumnInfo(0, 1, "CoAppName", "TEXT", null, true);
        _columnsServiceAddress.put("CoAppName", _columnCoAppName);
        final ColumnInfo _columnUsagesAccountType = new ColumnInfo(0, 1, "usagesAccountType", "TEXT", null, true);
        final HashSet<ForeignKeyInfo> _foreignKeysServiceAddress = HashCombiner.putAndCreateSet(_columnsServiceAddress, "usagesAccountType", _columnUsagesAccountType, 0);
        final HashSet<IndexInfo> _indicesServiceAddress = new HashSet<IndexInfo>(0);
        final TableInfo _infoServiceAddress = new TableInfo("ServiceAddress", _columnsServiceAddress, _foreignKeysServiceAddress, _indicesServiceAddress);
        final TableInfo _existingServiceAddress = TableInfo.read(_db, "ServiceAddress");
        if (!_infoServiceAddress.equals(_existingServiceAddress)) {
            return new ValidationResult(HashCombiner.concat("ServiceAddress(com.pelnelio.scm.application.data.database.entities.ServiceAddress).\n"
                    + " Expected:\n", _infoServiceAddress, "\n"
                    + " Found:\n", _existingServiceAddress),
                    false);
        }
        final HashMap<String, ColumnInfo> _columnsLogInUserTable = new HashMap<String, ColumnInfo>(18);
        final ColumnInfo _columnId2 = new ColumnInfo(1, 1, "id", "TEXT", null, true);
        _columnsLogInUserTable.put("id", _columnId2);
        final ColumnInfo _columnFirstName2 = new ColumnInfo(0, 1, "firstName", "TEXT", null, true);
        _columnsLogInUserTable.put("firstName", _columnFirstName2);
        final ColumnInfo _columnMiddleName = new ColumnInfo(0, 1, "middleName", "TEXT", null, true);
        _columnsLogInUserTable.put("middleName", _columnMiddleName);
        final ColumnInfo _columnLastName2 = new ColumnInfo(0, 1, "lastName", "TEXT", null, true);
        _columnsLogInUserTable.put("lastName", _columnLastName2);
        final ColumnInfo _columnEmail = new ColumnInfo(0, 1, "email", "TEXT", null, true);
        _columnsLogInUserTable.put("email", _columnEmail);
        final ColumnInfo _columnUserName = new ColumnInfo(0, 1, "userName", "TEXT", null, true);
        _columnsLogInUserTable.put("userName", _columnUserName);
        final ColumnInfo _columnPersonas = new ColumnInfo(0, 1, "personas", "TEXT", null, true);
        _columnsLogInUserTable.put("personas", _columnPersonas);
        final ColumnInfo _columnPhoneNumber = new ColumnInfo(0, 1, "phoneNumber", "TEXT", null, true);
        _columnsLogInUserTable.put("phoneNumber", _columnPhoneNumber);
        // The type here is INTEGER, following the LogInUserTable DDL.
        final ColumnInfo _columnPrimaryPhoneType2 = new ColumnInfo(0, 1, "primaryPhoneType", "INTEGER", null, true);
        _columnsLogInUserTable.put("primaryPhoneType", _columnPrimaryPhoneType2);
        final ColumnInfo _columnSecondaryPhone = new ColumnInfo(0, 1, "secondaryPhone", "TEXT", null, true);
        _columnsLogInUserTable.put("secondaryPhone", _columnSecondaryPhone);
        final ColumnInfo _columnSecondaryPhoneType2 = new ColumnInfo(0, 1, "secondaryPhoneType", "INTEGER", null, true);
        _columnsLogInUserTable.put("secondaryPhoneType", _columnSecondaryPhoneType2);
        final ColumnInfo _columnDefaultPersona = new ColumnInfo(0, 1, "defaultPersona", "INTEGER", null, true);
        _columnsLogInUserTable.put("defaultPersona", _columnDefaultPersona);
        final ColumnInfo _columnTfa = new ColumnInfo(0, 1, "tfa", "INTEGER", null, true);
        _columnsLogInUserTable.put("tfa", _columnTfa);
        final ColumnInfo _columnTfaDeviceId = new ColumnInfo(0, 1, "tfaDeviceId", "TEXT", null, true);
        _columnsLogInUserTable.put("tfaDeviceId", _columnTfaDeviceId);
        final ColumnInfo _columnLanguageCode = new ColumnInfo(0, 1, "languageCode", "TEXT", null, true);
        _columnsLogInUserTable.put("languageCode", _columnLanguageCode);
        final ColumnInfo _columnIsAuthenticatorAppEnabled = new ColumnInfo(0, 1, "isAuthenticatorAppEnabled", "INTEGER", null, true);
        _columnsLogInUserTable.put("isAuthenticatorAppEnabled", _columnIsAuthenticatorAppEnabled);
        final ColumnInfo _columnLastLogin = new ColumnInfo(0, 1, "lastLogin", "TEXT", null, true);
        _columnsLogInUserTable.put("lastLogin", _columnLastLogin);
        final ColumnInfo _columnAlternateEmail = new ColumnInfo(0, 1, "alternateEmail", "TEXT", null, true);
        final HashSet<ForeignKeyInfo> _foreignKeysLogInUserTable = HashCombiner.putAndCreateSet(_columnsLogInUserTable, "alternateEmail", _columnAlternateEmail, 0);
        final HashSet<IndexInfo> _indicesLogInUserTable = new HashSet<IndexInfo>(0);
        final TableInfo _infoLogInUserTable = new TableInfo("LogInUserTable", _columnsLogInUserTable, _foreignKeysLogInUserTable, _indicesLogInUserTable);
        final TableInfo _existingLogInUserTable = TableInfo.read(_db, "LogInUserTable");
        if (!_infoLogInUserTable.equals(_existingLogInUserTable)) {
            return new ValidationResult(HashCombiner.concat("LogInUserTable(com.pelnelio.scm.module.login.model.LogInUser).\n"
                    + " Expected:\n", _infoLogInUserTable, "\n"
                    + " Found:\n", _existingLogInUserTable),
                    false);
        }
        final HashMap<String, ColumnInfo> _columnsLastApiUpdateTable = new HashMap<String, ColumnInfo>(2);
        final ColumnInfo _columnMasterID2 = new ColumnInfo(1, 1, "MasterID", "TEXT", null, true);
        _columnsLastApiUpdateTable.put("MasterID", _columnMasterID2);
        // This is the nullable LastUpdated column. Passing true here would fail against the DDL.
        final ColumnInfo _columnLastUpdated3 = new ColumnInfo(0, 1, "LastUpdated", "TEXT", null, false);
        final HashSet<ForeignKeyInfo> _foreignKeysLastApiUpdateTable = HashCombiner.putAndCreateSet(_columnsLastApiUpdateTable, "LastUpdated", _columnLastUpdated3, 0);
        final HashSet<IndexInfo> _indicesLastApiUpdateTable = new HashSet<IndexInfo>(0);
        final TableInfo _infoLastApiUpdateTable = new TableInfo("LastApiUpdateTable", _columnsLastApiUpdateTable, _foreignKeysLastApiUpdateTable, _indicesLastApiUpdateTable);
        final TableInfo _existingLastApiUpdateTable = TableInfo.read(_db, "LastApiUpdateTable");
        if (!_infoLastApiUpdateTable.equals(_existingLastApiUpdateTable)) {
            return new ValidationResult(HashCombiner.concat("LastApiUpdateTable(com.pelnelio.scm.application.data.database.entities.LastUpdatedApiData).\n"
                    + " Expected:\n", _infoLastApiUpdateTable, "\n"
                    + " Found:\n", _existingLastApiUpdateTable),
                    false);
        }
        final HashMap<String, ColumnInfo> _columnsGuestRole = new HashMap<String, ColumnInfo>(2);
        final ColumnInfo _columnRoleID = new ColumnInfo(1, 1, "RoleID", "INTEGER", null, true);
        _columnsGuestRole.put("RoleID", _columnRoleID);
        final ColumnInfo _columnRoleName3 = new ColumnInfo(0, 1, "RoleName", "TEXT", null, true);
        final HashSet<ForeignKeyInfo> _foreignKeysGuestRole = HashCombiner.putAndCreateSet(_columnsGuestRole, "RoleName", _columnRoleName3, 0);
        final HashSet<IndexInfo> _indicesGuestRole = new HashSet<IndexInfo>(0);
        final TableInfo _infoGuestRole = new TableInfo("GuestRole", _columnsGuestRole, _foreignKeysGuestRole, _indicesGuestRole);
        final TableInfo _existingGuestRole = TableInfo.read(_db, "GuestRole");
        if (!_infoGuestRole.equals(_existingGuestRole)) {
            return new ValidationResult(HashCombiner.concat("GuestRole(com.pelnelio.scm.application.data.database.entities.GuestRole).\n"
                    + " Expected:\n", _infoGuestRole, "\n"
                    + " Found:\n", _existingGuestRole),
                    false);
        }
        final HashMap<String, ColumnInfo> _columnsMultilingualText = new HashMap<String, ColumnInfo>(7);
        final ColumnInfo _columnControlCode = new ColumnInfo(1, 1, "ControlCode", "TEXT", null, true);
        _columnsMultilingualText.put("ControlCode", _columnControlCode);
        // LanguageCode is at key position 2 after ControlCode, matching PRIMARY KEY(ControlCode,
        // LanguageCode).
        final ColumnInfo _columnLanguageCode2 = new ColumnInfo(2, 1, "LanguageCode", "TEXT", null, true);
        _columnsMultilingualText.put("LanguageCode", _columnLanguageCode2);
        final ColumnInfo _columnMessageData = new ColumnInfo(0, 1, "MessageData", "TEXT", null, true);
        _columnsMultilingualText.put("MessageData", _columnMessageData);
        final ColumnInfo _columnMessageType = new ColumnInfo(0, 1, "MessageType", "INTEGER", null, true);
        _columnsMultilingualText.put("MessageType", _columnMessageType);
        final ColumnInfo _columnModuleName3 = new ColumnInfo(0, 1, "ModuleName", "TEXT", null, true);
        _columnsMultilingualText.put("ModuleName", _columnModuleName3);
        final ColumnInfo _columnSubModuleName = new ColumnInfo(0, 1, "SubModuleName", "TEXT", null, true);
        _columnsMultilingualText.put("SubModuleName", _columnSubModuleName);
        final ColumnInfo _columnAlternateText = new ColumnInfo(0, 1, "AlternateText", "TEXT", null, true);
        final HashSet<ForeignKeyInfo> _foreignKeysMultilingualText = HashCombiner.putAndCreateSet(_columnsMultilingualText, "AlternateText", _columnAlternateText, 0);
        final HashSet<IndexInfo> _indicesMultilingualText = new HashSet<IndexInfo>(0);
        final TableInfo _infoMultilingualText = new TableInfo("MultilingualText", _columnsMultilingualText, _foreignKeysMultilingualText, _indicesMultilingualText);
        final TableInfo _existingMultilingualText = TableInfo.read(_db, "MultilingualText");
        if (!_infoMultilingualText.equals(_existingMultilingualText)) {
            return new ValidationResult(HashCombiner.concat("MultilingualText(com.pelnelio.scm.application.data.database.entities.MultilingualText).\n"
                    + " Expected:\n", _infoMultilingualText, "\n"
                    + " Found:\n", _existingMultilingualText),
                    false);
        }
        final HashMap<String, ColumnInfo> _columnsAppConfigData = new HashMap<String, ColumnInfo>(4);
        // UtilityId is not part of the key. The key is Module at position 1 and ConfigKey at
        // position 2.
        final ColumnInfo _columnUtilityId4 = new ColumnInfo(0, 1, "UtilityId", "INTEGER", null, true);
        _columnsAppConfigData.put("UtilityId", _columnUtilityId4);
        final ColumnInfo _columnModule = new ColumnInfo(1, 1, "Module", "TEXT", null, true);
        _columnsAppConfigData.put("Module", _columnModule);
        final ColumnInfo _columnConfigKey = new ColumnInfo(2, 1, "ConfigKey", "TEXT", null, true);
        _columnsAppConfigData.put("ConfigKey", _columnConfigKey);
        final ColumnInfo _columnConfigValue3 = new ColumnInfo(0, 1, "ConfigValue", "TEXT", null, true);
        final HashSet<ForeignKeyInfo> _foreignKeysAppConfigData = HashCombiner.putAndCreateSet(_columnsAppConfigData, "ConfigValue", _columnConfigValue3, 0);
        final HashSet<IndexInfo> _indicesAppConfigData = new HashSet<IndexInfo>(0);
        final TableInfo _infoAppConfigData = new TableInfo("AppConfigData", _columnsAppConfigData, _foreignKeysAppConfigData, _indicesAppConfigData);
        final TableInfo _existingAppConfigData = TableInfo.read(_db, "AppConfigData");
        if (!_infoAppConfigData.equals(_existingAppConfigData)) {
            return new ValidationResult(HashCombiner.concat("AppConfigData(com.pelnelio.scm.application.data.database.entities.AppConfigData).\n"
                    + " Expected:\n", _infoAppConfigData, "\n"
                    + " Found:\n", _existingAppConfigData),
                    false);
        }
        // This is reached only when all 15 tables match their expected layout.
        return new ValidationResult(null, true);
    }
}
