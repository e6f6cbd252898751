/*
 * Supplies the Room open-helper callbacks for three generated database classes, using one of three
 * hard-coded schemas picked by the kind value set in the constructor. Room drives the calls. On a
 * new file, createAllTables builds the tables and writes the identity hash, then onCreate notifies
 * callbacks. onPreMigrate runs before migrations, and onValidateSchema compares the expected
 * tables with what the file holds. dropAllTables clears the tables for a destructive reset, and
 * onOpen attaches the connection and starts invalidation tracking. Every method switches on the
 * same kind, and the CREATE statements must stay in step with the TableInfo expectations.
 */
package app.database;

import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseAccess;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import androidx.work.impl.WorkDatabase_Impl;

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
final public class SchemaOpenDelegate extends RoomOpenHelper.Delegate {

    // ------------------------------------------------------------------
    // Field / constructor
    // ------------------------------------------------------------------

    public final int kind;
    /**
     * kind is assigned only by the three constructors below, as 0, 1 or 2, and every overridden
     * method branches on it. database is the generated RoomDatabase whose callback list is
     * notified and which receives the connection in onOpen. Both fields are final, so one instance
     * serves exactly one schema for its whole life.
     */
    public final RoomDatabase database;

    /**
     * Binds to the main app database and passes schema version 30 to the Delegate superclass. Room
     * compares that number with the version stored in the file to decide between opening as is,
     * running migrations or resetting. Setting kind 0 routes every method to the fifteen-table
     * schema, whose validation lives in validateSchema.
     */
    public SchemaOpenDelegate(SCMDatabase_Impl db) {
        super(30);
        this.kind = 0;
        this.database = db;
    }

    /**
     * Binds to the analytics database at schema version 2. Kind 1 selects the branch with the
     * single analytics_event table in each method. Note that kind 1 is this schema, not the
     * WorkManager one, so the numeric order of kinds differs from the order of the constructors'
     * version numbers.
     */
    public SchemaOpenDelegate(AnalyticsDatabase_Impl db) {
        super(2);
        this.kind = 1;
        this.database = db;
    }

    /**
     * Binds to the WorkManager database at schema version 12 with kind 2. No method has a case 2
     * label, so every default branch is reached only through this constructor. If a fourth
     * constructor with a new kind value were added, it would fall into those WorkManager branches
     * unless explicit cases were added first.
     */
    public SchemaOpenDelegate(WorkDatabase_Impl db) {
        super(12);
        this.kind = 2;
        this.database = db;
    }

    // ------------------------------------------------------------------
    // Lifecycle methods (overrides of OpenHelperDelegate)
    // ------------------------------------------------------------------

    @Override
    public final void createAllTables(SupportSQLiteDatabase connection) {
        // Every statement in every branch uses CREATE ... IF NOT EXISTS, so running this over a
        // file that already holds some of the tables skips them instead of throwing. An existing
        // table whose columns differ is left untouched, and that difference only surfaces later in
        // onValidateSchema.
        switch (kind) {
            case 0:
        // MasterID is the sole TEXT primary key, so at most one row exists per MasterID.
        // validateSchema expects MasterID at key position 1 and ServiceName and LastUpdated at
        // position 0, meaning not part of the key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MasterUrlTable` (`MasterID` TEXT NOT NULL, `ServiceName` TEXT NOT NULL, `LastUpdated` TEXT NOT NULL, PRIMARY KEY(`MasterID`))");
        // The INTEGER PRIMARY KEY AUTOINCREMENT column lets SQLite assign maintenanceID. With
        // AUTOINCREMENT, ids of deleted rows are not handed out again. BannerURLInfo,
        // ServiceAddress and analytics_event use the same form, and each one's validation expects
        // its key column as INTEGER at position 1.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MaintenanceTable` (`maintenanceID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `UtilityId` INTEGER NOT NULL, `ExperienceId` INTEGER NOT NULL, `UpdatedBy` INTEGER NOT NULL, `MaintenanceDuration` INTEGER NOT NULL, `MaintenanceStartDate` TEXT NOT NULL, `MaintenanceEndDate` TEXT NOT NULL, `LastUpdated` TEXT NOT NULL, `MaintenanceDetail` TEXT NOT NULL, `MaintenanceStatus` INTEGER NOT NULL)");
        connection.execSQL("CREATE TABLE IF NOT EXISTS `UtilityData` (`UtilityId` INTEGER NOT NULL, `UtilityName` TEXT NOT NULL, `EmailAddress` TEXT NOT NULL, `SupportPhoneNumber` TEXT NOT NULL, PRIMARY KEY(`UtilityId`))");
        // The primary key is Type, not ConfigId, so two rows with the same Type but different
        // ConfigId values collide on the key. validateSchema mirrors this by giving Type key
        // position 1 and ConfigId position 0, so moving the key here requires the same change
        // there.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MetricSystemData` (`ConfigId` TEXT NOT NULL, `Key` TEXT NOT NULL, `Value` TEXT NOT NULL, `Format` TEXT NOT NULL, `Type` TEXT NOT NULL, `SampleData` TEXT NOT NULL, PRIMARY KEY(`Type`))");
        // This is a composite key, so a role may hold many rights, but each RoleName and RightName
        // pair is stored once. The column order in PRIMARY KEY(...) is significant: validateSchema
        // expects RoleName at position 1 and RightName at position 2.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ReadRightRole` (`RoleName` TEXT NOT NULL, `RightName` TEXT NOT NULL, PRIMARY KEY(`RoleName`, `RightName`))");
        // ThemeConfiguration and the OutagePolygonTheme table below have identical column lists
        // and keys, but they are separate tables. Each is created, validated and dropped on its
        // own, so an edit to one does not carry over to the other.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ThemeConfiguration` (`ConfigID` INTEGER NOT NULL, `UtilityID` INTEGER NOT NULL, `ModuleName` TEXT NOT NULL, `ConfigOption` TEXT NOT NULL, `ConfigValue` TEXT NOT NULL, PRIMARY KEY(`ConfigID`))");
        connection.execSQL("CREATE TABLE IF NOT EXISTS `BannerURLInfo` (`bannerInfoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `BannerContent` TEXT NOT NULL, `LinkURL` TEXT NOT NULL, `NavigationMode` INTEGER NOT NULL)");
        connection.execSQL("CREATE TABLE IF NOT EXISTS `OutagePolygonTheme` (`ConfigID` INTEGER NOT NULL, `UtilityID` INTEGER NOT NULL, `ModuleName` TEXT NOT NULL, `ConfigOption` TEXT NOT NULL, `ConfigValue` TEXT NOT NULL, PRIMARY KEY(`ConfigID`))");
        connection.execSQL("CREATE TABLE IF NOT EXISTS `HideShowData` (`FeatureId` INTEGER NOT NULL, `FeatureName` TEXT NOT NULL, `Status` INTEGER NOT NULL, PRIMARY KEY(`FeatureId`))");
        // All 34 columns are NOT NULL, so every insert must supply a value for each. Some names
        // repeat elsewhere with other types: utilityId is TEXT here but UtilityId is INTEGER in
        // MaintenanceTable, and primaryPhoneType is TEXT here but INTEGER in LogInUserTable.
        // Validation is per table, so each statement only has to match its own expectation.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ServiceAddress` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `MailingAddress` TEXT NOT NULL, `paperlessOption` INTEGER NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `RoleName` TEXT NOT NULL, `ServiceAccountNumber` TEXT NOT NULL, `utilityId` TEXT NOT NULL, `CustomerNumber` TEXT NOT NULL, `primaryPhoneNumber` TEXT NOT NULL, `primaryPhoneType` TEXT NOT NULL, `secondaryPhoneNumber` TEXT NOT NULL, `secondaryPhoneType` TEXT NOT NULL, `emailAddress` TEXT NOT NULL, `Address1` TEXT NOT NULL, `Address2` TEXT NOT NULL, `City` TEXT NOT NULL, `State` TEXT NOT NULL, `StateAbbr` TEXT NOT NULL, `Country` TEXT NOT NULL, `CountryAbbr` TEXT NOT NULL, `ZipCode` TEXT NOT NULL, `IsDefaultAccount` INTEGER NOT NULL, `AccountNickName` TEXT NOT NULL, `PremiseNumber` TEXT NOT NULL, `PremiseId` TEXT NOT NULL, `AccountType` INTEGER NOT NULL, `CustomerType` INTEGER NOT NULL, `Status` INTEGER NOT NULL, `AccountId` INTEGER NOT NULL, `UserID` TEXT NOT NULL, `CustomerName` TEXT NOT NULL, `CoAppName` TEXT NOT NULL, `usagesAccountType` TEXT NOT NULL)");
        connection.execSQL("CREATE TABLE IF NOT EXISTS `LogInUserTable` (`id` TEXT NOT NULL, `firstName` TEXT NOT NULL, `middleName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `email` TEXT NOT NULL, `userName` TEXT NOT NULL, `personas` TEXT NOT NULL, `phoneNumber` TEXT NOT NULL, `primaryPhoneType` INTEGER NOT NULL, `secondaryPhone` TEXT NOT NULL, `secondaryPhoneType` INTEGER NOT NULL, `defaultPersona` INTEGER NOT NULL, `tfa` INTEGER NOT NULL, `tfaDeviceId` TEXT NOT NULL, `languageCode` TEXT NOT NULL, `isAuthenticatorAppEnabled` INTEGER NOT NULL, `lastLogin` TEXT NOT NULL, `alternateEmail` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // LastUpdated lacks NOT NULL and is the only nullable column in the kind 0 schema.
        // validateSchema matches it with notNull false. Adding NOT NULL here without changing that
        // flag, or the reverse, makes validation fail even on a freshly created file.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `LastApiUpdateTable` (`MasterID` TEXT NOT NULL, `LastUpdated` TEXT, PRIMARY KEY(`MasterID`))");
        connection.execSQL("CREATE TABLE IF NOT EXISTS `GuestRole` (`RoleID` INTEGER NOT NULL, `RoleName` TEXT NOT NULL, PRIMARY KEY(`RoleID`))");
        // The key is ControlCode plus LanguageCode. For example, the same ControlCode stored for
        // two language codes gives two distinct rows, while a second row for the same pair
        // collides on the key. validateSchema gives these columns positions 1 and 2 in this order.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MultilingualText` (`ControlCode` TEXT NOT NULL, `LanguageCode` TEXT NOT NULL, `MessageData` TEXT NOT NULL, `MessageType` INTEGER NOT NULL, `ModuleName` TEXT NOT NULL, `SubModuleName` TEXT NOT NULL, `AlternateText` TEXT NOT NULL, PRIMARY KEY(`ControlCode`, `LanguageCode`))");
        // The key is Module plus ConfigKey, and UtilityId is outside it. Two rows with the same
        // Module and ConfigKey therefore collide even when their UtilityId values differ.
        // validateSchema expects UtilityId at position 0, Module at 1 and ConfigKey at 2.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `AppConfigData` (`UtilityId` INTEGER NOT NULL, `Module` TEXT NOT NULL, `ConfigKey` TEXT NOT NULL, `ConfigValue` TEXT NOT NULL, PRIMARY KEY(`Module`, `ConfigKey`))");
        // room_master_table is Room's own bookkeeping table and is created in every branch after
        // the entity tables. dropAllTables never drops it, so it survives a destructive reset and
        // is simply overwritten on the next createAllTables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed primary key 42 overwrites the single row instead of
        // adding another, so repeated calls leave exactly one row. Room reads this identity hash
        // back on later opens and checks it against the hash the open helper expects. Any change
        // to these tables therefore has to come with a matching hash.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '783f2bbdbbf3f0a52f9b39925f122696')");
        break;
            // The analytics schema has one entity table plus the master table, with no indexes and
            // no foreign keys. Because of that, onOpen for this kind does not turn on foreign-key
            // enforcement.
            case 1:
        // _id is declared last but is still the only primary key, and validation gives it position
        // 1. paypal_context_id is the one nullable column and is expected with notNull false.
        // timestamp is stored as INTEGER, so the caller supplies the numeric value.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `analytics_event` (`name` TEXT NOT NULL, `paypal_context_id` TEXT, `timestamp` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fb16d596d2e4a66c684ffece8b37601e')");
        break;
            // Kind 2, the WorkManager schema, is reached here. It creates seven tables and six
            // indexes. Five of the tables point at WorkSpec through foreign keys with cascading
            // update and delete, which only take effect because onOpen turns enforcement on for
            // this kind.
            default:
        // Dependency is created before WorkSpec even though it references WorkSpec. SQLite accepts
        // a foreign key clause naming a table that does not exist yet and resolves it only when
        // constrained rows are written. With enforcement on, deleting or renaming a WorkSpec id
        // cascades to every Dependency row that names it in either column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Dependency` (`work_spec_id` TEXT NOT NULL, `prerequisite_id` TEXT NOT NULL, PRIMARY KEY(`work_spec_id`, `prerequisite_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`prerequisite_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // The index names here must equal the names in the matching TableInfo.Index objects
        // exactly. Validation compares an index's name, its uniqueness flag and its column list,
        // so renaming one side alone fails the check.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_Dependency_work_spec_id` ON `Dependency` (`work_spec_id`)");
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_Dependency_prerequisite_id` ON `Dependency` (`prerequisite_id`)");
        // WorkSpec holds 25 columns and is the parent of all five foreign keys. Three columns are
        // nullable: input_merger_class_name, required_network_type and content_uri_triggers. Every
        // other column, including the BLOB input and output, must be supplied on insert.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `WorkSpec` (`id` TEXT NOT NULL, `state` INTEGER NOT NULL, `worker_class_name` TEXT NOT NULL, `input_merger_class_name` TEXT, `input` BLOB NOT NULL, `output` BLOB NOT NULL, `initial_delay` INTEGER NOT NULL, `interval_duration` INTEGER NOT NULL, `flex_duration` INTEGER NOT NULL, `run_attempt_count` INTEGER NOT NULL, `backoff_policy` INTEGER NOT NULL, `backoff_delay_duration` INTEGER NOT NULL, `period_start_time` INTEGER NOT NULL, `minimum_retention_duration` INTEGER NOT NULL, `schedule_requested_at` INTEGER NOT NULL, `run_in_foreground` INTEGER NOT NULL, `out_of_quota_policy` INTEGER NOT NULL, `required_network_type` INTEGER, `requires_charging` INTEGER NOT NULL, `requires_device_idle` INTEGER NOT NULL, `requires_battery_not_low` INTEGER NOT NULL, `requires_storage_not_low` INTEGER NOT NULL, `trigger_content_update_delay` INTEGER NOT NULL, `trigger_max_content_delay` INTEGER NOT NULL, `content_uri_triggers` BLOB, PRIMARY KEY(`id`))");
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkSpec_schedule_requested_at` ON `WorkSpec` (`schedule_requested_at`)");
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `WorkSpec` (`period_start_time`)");
        // Each tag is stored once per work spec. The composite key (tag, work_spec_id) plus a
        // separate index on work_spec_id supports lookups in both directions, and rows disappear
        // with their WorkSpec row through the cascade.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `WorkTag` (`tag` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`tag`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkTag_work_spec_id` ON `WorkTag` (`work_spec_id`)");
        // work_spec_id alone is the key, so each work spec has at most one system_id row. No
        // secondary index is declared, and validation expects none.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `SystemIdInfo` (`work_spec_id` TEXT NOT NULL, `system_id` INTEGER NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        connection.execSQL("CREATE TABLE IF NOT EXISTS `WorkName` (`name` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`name`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkName_work_spec_id` ON `WorkName` (`work_spec_id`)");
        // There is one progress BLOB per work spec, keyed by work_spec_id. It is removed
        // automatically when the WorkSpec row is deleted, as long as foreign keys are enforced on
        // the connection.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `WorkProgress` (`work_spec_id` TEXT NOT NULL, `progress` BLOB NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Preference is a simple key and value table with no foreign key. long_value is nullable,
        // so a key may exist with no value. Validation mirrors this with notNull false.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `long_value` INTEGER, PRIMARY KEY(`key`))");
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c103703e120ae8cc73c9248622f3cd1e')");
        break;
        }
    }

    /**
     * Each branch builds the expected TableInfo for every table, reads the actual definition from
     * the file and returns an invalid result at the first mismatch. Later tables are then not
     * checked. Kind 0 delegates the whole comparison to validateSchema, while kinds 1 and 2
     * compare inline.
     */
    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase connection) {
        switch (kind) {
            case 0:  return validateSchema(connection);
            case 1:
                // The HashMap capacity equals the column count, four here. Each Column takes the
                // name, the declared SQL type, the not-null flag, the primary-key position (0 for
                // columns outside the key, 1 onward for key order), a default value and one more
                // flag. The same argument order holds for every Column below.
                final HashMap<String, TableInfo.Column> _columnsAnalyticsEvent = new HashMap<String, TableInfo.Column>(4);
final TableInfo.Column _columnName = new TableInfo.Column("name", "TEXT", true, 0, null, 1);
_columnsAnalyticsEvent.put("name", _columnName);
final TableInfo.Column _columnPaypalContextId = new TableInfo.Column("paypal_context_id", "TEXT", false, 0, null, 1);
_columnsAnalyticsEvent.put("paypal_context_id", _columnPaypalContextId);
final TableInfo.Column _columnTimestamp = new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1);
_columnsAnalyticsEvent.put("timestamp", _columnTimestamp);
// _id is the only key column, so its position is 1 even though it comes fourth in the map.
// Position counts order within the key, not order within the table.
final TableInfo.Column _column_id = new TableInfo.Column("_id", "INTEGER", true, 1, null, 1);
_columnsAnalyticsEvent.put("_id", _column_id); final HashSet<TableInfo.ForeignKey> _foreignKeysAnalyticsEvent = new HashSet<TableInfo.ForeignKey>(0);
final HashSet<TableInfo.Index> _indicesAnalyticsEvent = new HashSet<TableInfo.Index>(0);
// Both sets are empty because the CREATE statement declares neither indexes nor foreign keys.
// Adding an index in createAllTables without adding it here, or the reverse, makes the expectation
// disagree with the file.
final TableInfo _infoAnalyticsEvent = new TableInfo("analytics_event", _columnsAnalyticsEvent, _foreignKeysAnalyticsEvent, _indicesAnalyticsEvent);
// TableInfo.read builds a TableInfo from the live table on this connection, covering its columns,
// foreign keys and indices, in a form comparable with the expected one.
final TableInfo _existingAnalyticsEvent = TableInfo.read(connection, "analytics_event");
// On mismatch the result carries a message naming the table and its entity class, followed by the
// expected and found descriptions. RoomOpenHelper turns an invalid result into an exception, so
// the database fails to open instead of running against a wrong schema.
if (!_infoAnalyticsEvent.equals(_existingAnalyticsEvent)) {
  return new RoomOpenHelper.ValidationResult(false, "analytics_event(com.braintreepayments.api.AnalyticsEvent).\n"
          + " Expected:\n" + _infoAnalyticsEvent + "\n"
          + " Found:\n" + _existingAnalyticsEvent);
}
// The analytics table matched, so the result is valid with no message.
return new RoomOpenHelper.ValidationResult(true, null);
            default:  {
                // The WorkManager tables are checked in the same order createAllTables creates
                // them: Dependency, WorkSpec, WorkTag, SystemIdInfo, WorkName, WorkProgress and
                // Preference. A failure in an early table hides any problems in later ones.
                final HashMap<String, TableInfo.Column> _columnsDependency = new HashMap<String, TableInfo.Column>(2);
// Both key columns are TEXT and not null. Their positions 1 and 2 follow PRIMARY KEY(work_spec_id,
// prerequisite_id), so swapping the numbers fails validation even though the column set is
// unchanged.
final TableInfo.Column _columnWorkSpecId = new TableInfo.Column("work_spec_id", "TEXT", true, 1, null, 1);
_columnsDependency.put("work_spec_id", _columnWorkSpecId);
final TableInfo.Column _columnPrerequisiteId = new TableInfo.Column("prerequisite_id", "TEXT", true, 2, null, 1);
_columnsDependency.put("prerequisite_id", _columnPrerequisiteId); final HashSet<TableInfo.ForeignKey> _foreignKeysDependency = new HashSet<TableInfo.ForeignKey>(2);
// Each ForeignKey takes the referenced table, the on-delete action, the on-update action, the
// local columns and the referenced columns. The two Dependency keys differ only in their local
// column, so the HashSet keeps both as distinct entries.
_foreignKeysDependency.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
_foreignKeysDependency.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("prerequisite_id"), Arrays.asList("id")));
final HashSet<TableInfo.Index> _indicesDependency = new HashSet<TableInfo.Index>(2);
// The false argument marks a non-unique index, matching plain CREATE INDEX rather than CREATE
// UNIQUE INDEX in createAllTables.
_indicesDependency.add(new TableInfo.Index("index_Dependency_work_spec_id", false, Arrays.asList("work_spec_id")));
_indicesDependency.add(new TableInfo.Index("index_Dependency_prerequisite_id", false, Arrays.asList("prerequisite_id")));
final TableInfo _infoDependency = new TableInfo("Dependency", _columnsDependency, _foreignKeysDependency, _indicesDependency);
final TableInfo _existingDependency = TableInfo.read(connection, "Dependency");
if (!_infoDependency.equals(_existingDependency)) {
  return new RoomOpenHelper.ValidationResult(false, "Dependency(androidx.work.impl.model.Dependency).\n"
          + " Expected:\n" + _infoDependency + "\n"
          + " Found:\n" + _existingDependency);
}
// The capacity of 25 equals WorkSpec's column count. id is the TEXT key at position 1, and every
// other column has position 0.
final HashMap<String, TableInfo.Column> _columnsWorkSpec = new HashMap<String, TableInfo.Column>(25);
final TableInfo.Column _columnWorkSpecId2 = new TableInfo.Column("id", "TEXT", true, 1, null, 1);
_columnsWorkSpec.put("id", _columnWorkSpecId2);
final TableInfo.Column _columnState = new TableInfo.Column("state", "INTEGER", true, 0, null, 1);
_columnsWorkSpec.put("state", _columnState);
final TableInfo.Column _columnWorkerClassName = new TableInfo.Column("worker_class_name", "TEXT", true, 0, null, 1);
_columnsWorkSpec.put("worker_class_name", _columnWorkerClassName);
// This and the two other nullable WorkSpec columns, required_network_type and
// content_uri_triggers, are the only ones with notNull false. They correspond exactly to the three
// columns without NOT NULL in the CREATE statement.
final TableInfo.Column _columnInputMergerClassName = new TableInfo.Column("input_merger_class_name", "TEXT", false, 0, null, 1);
_columnsWorkSpec.put("input_merger_class_name", _columnInputMergerClassName);
final TableInfo.Column _columnInput = new TableInfo.Column("input", "BLOB", true, 0, null, 1);
_columnsWorkSpec.put("input", _columnInput);
final TableInfo.Column _columnOutput = new TableInfo.Column("output", "BLOB", true, 0, null, 1);
_columnsWorkSpec.put("output", _columnOutput);
final TableInfo.Column _columnInitialDelay = new TableInfo.Column("initial_delay", "INTEGER", true, 0, null, 1);
_columnsWorkSpec.put("initial_delay", _columnInitialDelay);
final TableInfo.Column _columnIntervalDuration = new TableInfo.Column("interval_duration", "INTEGER", true, 0, null, 1);
_columnsWorkSpec.put("interval_duration", _columnIntervalDuration);
final TableInfo.Column _columnFlexDuration = new TableInfo.Column("flex_duration", "INTEGER", true, 0, null, 1);
_columnsWorkSpec.put("flex_duration", _columnFlexDuration);
final TableInfo.Column _columnRunAttemptCount = new TableInfo.Column("run_attempt_count", "INTEGER", true, 0, null, 1);
_columnsWorkSpec.put("run_attempt_count", _columnRunAttemptCount);
final TableInfo.Column _columnBackoffPolicy = new TableInfo.Column("backoff_policy", "INTEGER", true, 0, null, 1);
_columnsWorkSpec.put("backoff_policy", _columnBackoffPolicy);
final TableInfo.Column _columnBackoffDelayDuration = new TableInfo.Column("backoff_delay_duration", "INTEGER", true, 0, null, 1);
_columnsWorkSpec.put("backoff_delay_duration", _columnBackoffDelayDuration);
final TableInfo.Column _columnPeriodStartTime = new TableInfo.Column("period_start_time", "INTEGER", true, 0, null, 1);
_columnsWorkSpec.put("period_start_time", _columnPeriodStartTime);
final TableInfo.Column _columnMinimumRetentionDuration = new TableInfo.Column("minimum_retention_duration", "INTEGER", true, 0, null, 1);
_columnsWorkSpec.put("minimum_retention_duration", _columnMinimumRetentionDuration);
final TableInfo.Column _columnScheduleRequestedAt = new TableInfo.Column("schedule_requested_at", "INTEGER", true, 0, null, 1);
_columnsWorkSpec.put("schedule_requested_at", _columnScheduleRequestedAt);
final TableInfo.Column _columnRunInForeground = new TableInfo.Column("run_in_foreground", "INTEGER", true, 0, null, 1);
_columnsWorkSpec.put("run_in_foreground", _columnRunInForeground);
final TableInfo.Column _columnOutOfQuotaPolicy = new TableInfo.Column("out_of_quota_policy", "INTEGER", true, 0, null, 1);
_columnsWorkSpec.put("out_of_quota_policy", _columnOutOfQuotaPolicy);
final TableInfo.Column _columnRequiredNetworkType = new TableInfo.Column("required_network_type", "INTEGER", false, 0, null, 1);
_columnsWorkSpec.put("required_network_type", _columnRequiredNetworkType);
final TableInfo.Column _columnRequiresCharging = new TableInfo.Column("requires_charging", "INTEGER", true, 0, null, 1);
_columnsWorkSpec.put("requires_charging", _columnRequiresCharging);
final TableInfo.Column _columnRequiresDeviceIdle = new TableInfo.Column("requires_device_idle", "INTEGER", true, 0, null, 1);
_columnsWorkSpec.put("requires_device_idle", _columnRequiresDeviceIdle);
final TableInfo.Column _columnRequiresBatteryNotLow = new TableInfo.Column("requires_battery_not_low", "INTEGER", true, 0, null, 1);
_columnsWorkSpec.put("requires_battery_not_low", _columnRequiresBatteryNotLow);
final TableInfo.Column _columnRequiresStorageNotLow = new TableInfo.Column("requires_storage_not_low", "INTEGER", true, 0, null, 1);
_columnsWorkSpec.put("requires_storage_not_low", _columnRequiresStorageNotLow);
final TableInfo.Column _columnTriggerContentUpdateDelay = new TableInfo.Column("trigger_content_update_delay", "INTEGER", true, 0, null, 1);
_columnsWorkSpec.put("trigger_content_update_delay", _columnTriggerContentUpdateDelay);
final TableInfo.Column _columnTriggerMaxContentDelay = new TableInfo.Column("trigger_max_content_delay", "INTEGER", true, 0, null, 1);
_columnsWorkSpec.put("trigger_max_content_delay", _columnTriggerMaxContentDelay);
final TableInfo.Column _columnContentUriTriggers = new TableInfo.Column("content_uri_triggers", "BLOB", false, 0, null, 1);
// WorkSpec declares no foreign keys of its own; it is only referenced by others. The expected
// foreign-key set is therefore empty.
_columnsWorkSpec.put("content_uri_triggers", _columnContentUriTriggers); final HashSet<TableInfo.ForeignKey> _foreignKeysWorkSpec = new HashSet<TableInfo.ForeignKey>(0);
// The two indexes cover schedule_requested_at and period_start_time, matching the two CREATE INDEX
// statements that follow WorkSpec's creation.
final HashSet<TableInfo.Index> _indicesWorkSpec = new HashSet<TableInfo.Index>(2);
_indicesWorkSpec.add(new TableInfo.Index("index_WorkSpec_schedule_requested_at", false, Arrays.asList("schedule_requested_at")));
_indicesWorkSpec.add(new TableInfo.Index("index_WorkSpec_period_start_time", false, Arrays.asList("period_start_time")));
final TableInfo _infoWorkSpec = new TableInfo("WorkSpec", _columnsWorkSpec, _foreignKeysWorkSpec, _indicesWorkSpec);
final TableInfo _existingWorkSpec = TableInfo.read(connection, "WorkSpec");
if (!_infoWorkSpec.equals(_existingWorkSpec)) {
  return new RoomOpenHelper.ValidationResult(false, "WorkSpec(androidx.work.impl.model.WorkSpec).\n"
          + " Expected:\n" + _infoWorkSpec + "\n"
          + " Found:\n" + _existingWorkSpec);
}
// WorkTag's key order is tag at position 1, then work_spec_id at position 2. This mirrors PRIMARY
// KEY(tag, work_spec_id), which is the reverse of Dependency, where work_spec_id comes first.
final HashMap<String, TableInfo.Column> _columnsWorkTag = new HashMap<String, TableInfo.Column>(2);
final TableInfo.Column _columnTag = new TableInfo.Column("tag", "TEXT", true, 1, null, 1);
_columnsWorkTag.put("tag", _columnTag);
final TableInfo.Column _columnWorkSpecId3 = new TableInfo.Column("work_spec_id", "TEXT", true, 2, null, 1);
_columnsWorkTag.put("work_spec_id", _columnWorkSpecId3); final HashSet<TableInfo.ForeignKey> _foreignKeysWorkTag = new HashSet<TableInfo.ForeignKey>(1);
_foreignKeysWorkTag.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
final HashSet<TableInfo.Index> _indicesWorkTag = new HashSet<TableInfo.Index>(1);
_indicesWorkTag.add(new TableInfo.Index("index_WorkTag_work_spec_id", false, Arrays.asList("work_spec_id")));
final TableInfo _infoWorkTag = new TableInfo("WorkTag", _columnsWorkTag, _foreignKeysWorkTag, _indicesWorkTag);
final TableInfo _existingWorkTag = TableInfo.read(connection, "WorkTag");
if (!_infoWorkTag.equals(_existingWorkTag)) {
  return new RoomOpenHelper.ValidationResult(false, "WorkTag(androidx.work.impl.model.WorkTag).\n"
          + " Expected:\n" + _infoWorkTag + "\n"
          + " Found:\n" + _existingWorkTag);
}
// SystemIdInfo has one foreign key and no indexes. Its single key column work_spec_id sits at
// position 1, and system_id is a required INTEGER.
final HashMap<String, TableInfo.Column> _columnsSystemIdInfo = new HashMap<String, TableInfo.Column>(2);
final TableInfo.Column _columnWorkSpecId4 = new TableInfo.Column("work_spec_id", "TEXT", true, 1, null, 1);
_columnsSystemIdInfo.put("work_spec_id", _columnWorkSpecId4);
final TableInfo.Column _columnSystemId = new TableInfo.Column("system_id", "INTEGER", true, 0, null, 1);
_columnsSystemIdInfo.put("system_id", _columnSystemId); final HashSet<TableInfo.ForeignKey> _foreignKeysSystemIdInfo = new HashSet<TableInfo.ForeignKey>(1);
_foreignKeysSystemIdInfo.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
final HashSet<TableInfo.Index> _indicesSystemIdInfo = new HashSet<TableInfo.Index>(0);
final TableInfo _infoSystemIdInfo = new TableInfo("SystemIdInfo", _columnsSystemIdInfo, _foreignKeysSystemIdInfo, _indicesSystemIdInfo);
final TableInfo _existingSystemIdInfo = TableInfo.read(connection, "SystemIdInfo");
if (!_infoSystemIdInfo.equals(_existingSystemIdInfo)) {
  return new RoomOpenHelper.ValidationResult(false, "SystemIdInfo(androidx.work.impl.model.SystemIdInfo).\n"
          + " Expected:\n" + _infoSystemIdInfo + "\n"
          + " Found:\n" + _existingSystemIdInfo);
}
// WorkName follows the same shape as WorkTag: name at key position 1, work_spec_id at 2, one
// cascading foreign key and one index on work_spec_id.
final HashMap<String, TableInfo.Column> _columnsWorkName = new HashMap<String, TableInfo.Column>(2);
final TableInfo.Column _columnName2 = new TableInfo.Column("name", "TEXT", true, 1, null, 1);
_columnsWorkName.put("name", _columnName2);
final TableInfo.Column _columnWorkSpecId5 = new TableInfo.Column("work_spec_id", "TEXT", true, 2, null, 1);
_columnsWorkName.put("work_spec_id", _columnWorkSpecId5); final HashSet<TableInfo.ForeignKey> _foreignKeysWorkName = new HashSet<TableInfo.ForeignKey>(1);
_foreignKeysWorkName.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
final HashSet<TableInfo.Index> _indicesWorkName = new HashSet<TableInfo.Index>(1);
_indicesWorkName.add(new TableInfo.Index("index_WorkName_work_spec_id", false, Arrays.asList("work_spec_id")));
final TableInfo _infoWorkName = new TableInfo("WorkName", _columnsWorkName, _foreignKeysWorkName, _indicesWorkName);
final TableInfo _existingWorkName = TableInfo.read(connection, "WorkName");
if (!_infoWorkName.equals(_existingWorkName)) {
  return new RoomOpenHelper.ValidationResult(false, "WorkName(androidx.work.impl.model.WorkName).\n"
          + " Expected:\n" + _infoWorkName + "\n"
          + " Found:\n" + _existingWorkName);
}
// WorkProgress expects a required BLOB progress column keyed by work_spec_id, with a cascading
// foreign key and no index.
final HashMap<String, TableInfo.Column> _columnsWorkProgress = new HashMap<String, TableInfo.Column>(2);
final TableInfo.Column _columnWorkSpecId6 = new TableInfo.Column("work_spec_id", "TEXT", true, 1, null, 1);
_columnsWorkProgress.put("work_spec_id", _columnWorkSpecId6);
final TableInfo.Column _columnProgress = new TableInfo.Column("progress", "BLOB", true, 0, null, 1);
_columnsWorkProgress.put("progress", _columnProgress); final HashSet<TableInfo.ForeignKey> _foreignKeysWorkProgress = new HashSet<TableInfo.ForeignKey>(1);
_foreignKeysWorkProgress.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
final HashSet<TableInfo.Index> _indicesWorkProgress = new HashSet<TableInfo.Index>(0);
final TableInfo _infoWorkProgress = new TableInfo("WorkProgress", _columnsWorkProgress, _foreignKeysWorkProgress, _indicesWorkProgress);
final TableInfo _existingWorkProgress = TableInfo.read(connection, "WorkProgress");
if (!_infoWorkProgress.equals(_existingWorkProgress)) {
  return new RoomOpenHelper.ValidationResult(false, "WorkProgress(androidx.work.impl.model.WorkProgress).\n"
          + " Expected:\n" + _infoWorkProgress + "\n"
          + " Found:\n" + _existingWorkProgress);
}
// Preference is the last WorkManager table checked, with a TEXT key and a nullable INTEGER value.
final HashMap<String, TableInfo.Column> _columnsPreference = new HashMap<String, TableInfo.Column>(2);
final TableInfo.Column _columnKey = new TableInfo.Column("key", "TEXT", true, 1, null, 1);
_columnsPreference.put("key", _columnKey);
final TableInfo.Column _columnLongValue = new TableInfo.Column("long_value", "INTEGER", false, 0, null, 1);
_columnsPreference.put("long_value", _columnLongValue); final HashSet<TableInfo.ForeignKey> _foreignKeysPreference = new HashSet<TableInfo.ForeignKey>(0);
final HashSet<TableInfo.Index> _indicesPreference = new HashSet<TableInfo.Index>(0);
final TableInfo _infoPreference = new TableInfo("Preference", _columnsPreference, _foreignKeysPreference, _indicesPreference);
final TableInfo _existingPreference = TableInfo.read(connection, "Preference");
if (!_infoPreference.equals(_existingPreference)) {
  return new RoomOpenHelper.ValidationResult(false, "Preference(androidx.work.impl.model.Preference).\n"
          + " Expected:\n" + _infoPreference + "\n"
          + " Found:\n" + _existingPreference);
}
// All seven WorkManager tables matched, so the result is valid with no message.
return new RoomOpenHelper.ValidationResult(true, null);
        }
        }
    }

    /**
     * Room calls this during a destructive reset. Each branch drops only its entity tables,
     * leaving room_master_table in place, and then tells every registered callback about the
     * destructive migration. The tables are recreated afterwards through createAllTables.
     */
    @Override
    public final void dropAllTables(SupportSQLiteDatabase connection) {
        switch (kind) {
            case 0: {
        // DROP TABLE IF EXISTS tolerates a table that is already missing, so a partly built or
        // older file can still be cleared without error. SQLite drops a table's indexes along with
        // it.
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
        // Each registered callback hears of the destructive migration.
        final List callbacks = RoomDatabaseAccess.getCallbacks(database);
        // When the callback list is null, nothing is notified. Every element is cast to
        // RoomDatabase.Callback, so a list holding another type would throw a ClassCastException
        // during the loop.
        if (callbacks != null) {
            for (final Object callback : callbacks) {
                ((RoomDatabase.Callback) callback).onDestructiveMigration(connection);
            }
        }
        break;
            }
            case 1: {
        // Only analytics_event is dropped; room_master_table stays, as in the other branches.
        connection.execSQL("DROP TABLE IF EXISTS `analytics_event`");
        final List callbacks = RoomDatabaseAccess.getCallbacks(database);
        if (callbacks != null) {
            // The indexed loop reads the size once before starting. It visits the same callbacks
            // in the same order as the for-each loop in kind 0, provided no callback changes the
            // list while the loop runs.
            for (int count = callbacks.size(),
                 i = 0; i < count; i++) {
                ((RoomDatabase.Callback) callbacks.get(i)).onDestructiveMigration(connection);
            }
        }
        break;
            }
            default: {
        // The seven WorkManager tables are dropped in the same order they were created, with
        // Dependency before its parent WorkSpec, and the callbacks are notified afterwards.
        connection.execSQL("DROP TABLE IF EXISTS `Dependency`");
        connection.execSQL("DROP TABLE IF EXISTS `WorkSpec`");
        connection.execSQL("DROP TABLE IF EXISTS `WorkTag`");
        connection.execSQL("DROP TABLE IF EXISTS `SystemIdInfo`");
        connection.execSQL("DROP TABLE IF EXISTS `WorkName`");
        connection.execSQL("DROP TABLE IF EXISTS `WorkProgress`");
        connection.execSQL("DROP TABLE IF EXISTS `Preference`");
        // Notification follows the drops, so a callback's onDestructiveMigration sees a connection
        // with the entity tables already gone.
        final List callbacks = RoomDatabaseAccess.getCallbacks(database);
        if (callbacks != null) {
            for (int count = callbacks.size(),
                 i = 0; i < count; i++) {
                ((RoomDatabase.Callback) callbacks.get(i)).onDestructiveMigration(connection);
            }
        }
        break;
            }
        }
    }

    /**
     * Every kind does the same thing here. DBUtil.dropFtsSyncTriggers removes Room's
     * full-text-search sync triggers from the connection before migrations run, so migrations do
     * not fire triggers tied to tables they may rewrite.
     */
    @Override
    public final void onPreMigrate(SupportSQLiteDatabase connection) {
        switch (kind) {
            case 0:
        DBUtil.dropFtsSyncTriggers(connection);
        break;
            case 1:
        DBUtil.dropFtsSyncTriggers(connection);
        break;
            default:
        DBUtil.dropFtsSyncTriggers(connection);
        break;
        }
    }

    /**
     * Runs only for a freshly created database; each registered callback hears of it.
     */
    @Override
    public final void onCreate(SupportSQLiteDatabase connection) {
        // This branch only notifies. The tables were already built by createAllTables, which Room
        // runs before this callback, so each callback's onCreate sees the full schema. Kind 0 uses
        // a for-each loop and the other kinds an indexed one, with the same visiting order.
        switch (kind) {
            case 0: {
        final List callbacks = RoomDatabaseAccess.getCallbacks(database);
        if (callbacks != null) {
            for (final Object callback : callbacks) {
                ((RoomDatabase.Callback) callback).onCreate(connection);
            }
        }
        break;
            }
            case 1: {
        // Kind 1 uses the same null check and cast rules as in dropAllTables: with no list nothing
        // happens, and any non-Callback element throws.
        final List callbacks = RoomDatabaseAccess.getCallbacks(database);
        if (callbacks != null) {
            for (int count = callbacks.size(),
                 i = 0; i < count; i++) {
                ((RoomDatabase.Callback) callbacks.get(i)).onCreate(connection);
            }
        }
        break;
            }
            default: {
        // Kind 2 follows the same notification pattern. Foreign-key enforcement is not turned on
        // here, since that happens in onOpen.
        final List callbacks = RoomDatabaseAccess.getCallbacks(database);
        if (callbacks != null) {
            for (int count = callbacks.size(),
                 i = 0; i < count; i++) {
                ((RoomDatabase.Callback) callbacks.get(i)).onCreate(connection);
            }
        }
        break;
            }
        }
    }

    @Override
    public final void onOpen(SupportSQLiteDatabase connection) {
        // In every branch the order is: attach the connection, set up invalidation tracking, then
        // notify callbacks. A callback's onOpen therefore runs against a database that already
        // holds the connection and has its tracker initialised.
        switch (kind) {
            case 0: {
        // The connection is stored on the database object first, before any later step that works
        // through the database rather than directly through the connection.
        RoomDatabaseAccess.setConnection(database, connection);
        // The invalidation tracker is set up with this same connection before any callback can run
        // queries or writes. Table changes made from callbacks can then be observed.
        RoomDatabaseAccess.initInvalidationTracker(database, connection);
        final List callbacks = RoomDatabaseAccess.getCallbacks(database);
        if (callbacks != null) {
            for (final Object callback : callbacks) {
                ((RoomDatabase.Callback) callback).onOpen(connection);
                // Invoke the open hook once per registered callback.
            }
        }
        break;
            }
            case 1: {
        RoomDatabaseAccess.setConnection(database, connection);
        RoomDatabaseAccess.initInvalidationTracker(database, connection);
        final List callbacks = RoomDatabaseAccess.getCallbacks(database);
        if (callbacks != null) {
            for (int count = callbacks.size(),
                 i = 0; i < count; i++) {
                ((RoomDatabase.Callback) callbacks.get(i)).onOpen(connection);
                // Invoke the open hook once per registered callback.
            }
        }
        break;
            }
            default: {
        RoomDatabaseAccess.setConnection(database, connection);
        connection.execSQL("PRAGMA foreign_keys = ON");
        RoomDatabaseAccess.initInvalidationTracker(database, connection);
        final List callbacks = RoomDatabaseAccess.getCallbacks(database);
        if (callbacks != null) {
            for (int count = callbacks.size(),
                 i = 0; i < count; i++) {
                ((RoomDatabase.Callback) callbacks.get(i)).onOpen(connection);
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

    private RoomOpenHelper.ValidationResult validateSchema(final SupportSQLiteDatabase _db) {
        // Checks the fifteen kind 0 tables in the order createAllTables creates them and returns
        // at the first mismatch. None of these tables declares a foreign key or an index, so every
        // expected set is empty and only the columns can differ.
        final HashMap<String, TableInfo.Column> _columnsMasterUrlTable = new HashMap<String, TableInfo.Column>(3);
        // MasterID is the TEXT key at position 1. The suffixes added to later variables, such as
        // _columnMasterID2, only keep local names distinct when a column name repeats in another
        // table; the maps themselves are separate.
        final TableInfo.Column _columnMasterID = new TableInfo.Column("MasterID", "TEXT", true, 1, null, 1);
        _columnsMasterUrlTable.put("MasterID", _columnMasterID);
        final TableInfo.Column _columnServiceName = new TableInfo.Column("ServiceName", "TEXT", true, 0, null, 1);
        _columnsMasterUrlTable.put("ServiceName", _columnServiceName);
        final TableInfo.Column _columnLastUpdated = new TableInfo.Column("LastUpdated", "TEXT", true, 0, null, 1);
        _columnsMasterUrlTable.put("LastUpdated", _columnLastUpdated); final HashSet<TableInfo.ForeignKey> _foreignKeysMasterUrlTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMasterUrlTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMasterUrlTable = new TableInfo("MasterUrlTable", _columnsMasterUrlTable, _foreignKeysMasterUrlTable, _indicesMasterUrlTable);
        final TableInfo _existingMasterUrlTable = TableInfo.read(_db, "MasterUrlTable");
        // TableInfo equality covers name, columns, foreign keys and indices. A column whose type,
        // not-null flag or key position differs from the CREATE statement is enough to return the
        // invalid result.
        if (!_infoMasterUrlTable.equals(_existingMasterUrlTable)) {
            return new RoomOpenHelper.ValidationResult(false, "MasterUrlTable(com.pelnelio.scm.application.data.database.entities.MasterData).\n"
                    + " Expected:\n" + _infoMasterUrlTable + "\n"
                    + " Found:\n" + _existingMasterUrlTable);
        }
        final HashMap<String, TableInfo.Column> _columnsMaintenanceTable = new HashMap<String, TableInfo.Column>(10);
        // maintenanceID is the INTEGER key at position 1, matching the AUTOINCREMENT column in the
        // CREATE statement.
        final TableInfo.Column _columnMaintenanceID = new TableInfo.Column("maintenanceID", "INTEGER", true, 1, null, 1);
        _columnsMaintenanceTable.put("maintenanceID", _columnMaintenanceID);
        final TableInfo.Column _columnUtilityId = new TableInfo.Column("UtilityId", "INTEGER", true, 0, null, 1);
        _columnsMaintenanceTable.put("UtilityId", _columnUtilityId);
        final TableInfo.Column _columnExperienceId = new TableInfo.Column("ExperienceId", "INTEGER", true, 0, null, 1);
        _columnsMaintenanceTable.put("ExperienceId", _columnExperienceId);
        final TableInfo.Column _columnUpdatedBy = new TableInfo.Column("UpdatedBy", "INTEGER", true, 0, null, 1);
        _columnsMaintenanceTable.put("UpdatedBy", _columnUpdatedBy);
        final TableInfo.Column _columnMaintenanceDuration = new TableInfo.Column("MaintenanceDuration", "INTEGER", true, 0, null, 1);
        _columnsMaintenanceTable.put("MaintenanceDuration", _columnMaintenanceDuration);
        final TableInfo.Column _columnMaintenanceStartDate = new TableInfo.Column("MaintenanceStartDate", "TEXT", true, 0, null, 1);
        _columnsMaintenanceTable.put("MaintenanceStartDate", _columnMaintenanceStartDate);
        final TableInfo.Column _columnMaintenanceEndDate = new TableInfo.Column("MaintenanceEndDate", "TEXT", true, 0, null, 1);
        _columnsMaintenanceTable.put("MaintenanceEndDate", _columnMaintenanceEndDate);
        // LastUpdated here is NOT NULL, unlike LastUpdated in LastApiUpdateTable. Each expectation
        // must match its own table's statement.
        final TableInfo.Column _columnLastUpdated2 = new TableInfo.Column("LastUpdated", "TEXT", true, 0, null, 1);
        _columnsMaintenanceTable.put("LastUpdated", _columnLastUpdated2);
        final TableInfo.Column _columnMaintenanceDetail = new TableInfo.Column("MaintenanceDetail", "TEXT", true, 0, null, 1);
        _columnsMaintenanceTable.put("MaintenanceDetail", _columnMaintenanceDetail);
        final TableInfo.Column _columnMaintenanceStatus = new TableInfo.Column("MaintenanceStatus", "INTEGER", true, 0, null, 1);
        _columnsMaintenanceTable.put("MaintenanceStatus", _columnMaintenanceStatus); final HashSet<TableInfo.ForeignKey> _foreignKeysMaintenanceTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMaintenanceTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMaintenanceTable = new TableInfo("MaintenanceTable", _columnsMaintenanceTable, _foreignKeysMaintenanceTable, _indicesMaintenanceTable);
        final TableInfo _existingMaintenanceTable = TableInfo.read(_db, "MaintenanceTable");
        if (!_infoMaintenanceTable.equals(_existingMaintenanceTable)) {
            return new RoomOpenHelper.ValidationResult(false, "MaintenanceTable(com.pelnelio.scm.application.data.database.entities.MaintenanceDataEntity).\n"
                    + " Expected:\n" + _infoMaintenanceTable + "\n"
                    + " Found:\n" + _existingMaintenanceTable);
        }
        final HashMap<String, TableInfo.Column> _columnsUtilityData = new HashMap<String, TableInfo.Column>(4);
        final TableInfo.Column _columnUtilityId2 = new TableInfo.Column("UtilityId", "INTEGER", true, 1, null, 1);
        _columnsUtilityData.put("UtilityId", _columnUtilityId2);
        final TableInfo.Column _columnUtilityName = new TableInfo.Column("UtilityName", "TEXT", true, 0, null, 1);
        _columnsUtilityData.put("UtilityName", _columnUtilityName);
        final TableInfo.Column _columnEmailAddress = new TableInfo.Column("EmailAddress", "TEXT", true, 0, null, 1);
        _columnsUtilityData.put("EmailAddress", _columnEmailAddress);
        final TableInfo.Column _columnSupportPhoneNumber = new TableInfo.Column("SupportPhoneNumber", "TEXT", true, 0, null, 1);
        _columnsUtilityData.put("SupportPhoneNumber", _columnSupportPhoneNumber); final HashSet<TableInfo.ForeignKey> _foreignKeysUtilityData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUtilityData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUtilityData = new TableInfo("UtilityData", _columnsUtilityData, _foreignKeysUtilityData, _indicesUtilityData);
        final TableInfo _existingUtilityData = TableInfo.read(_db, "UtilityData");
        if (!_infoUtilityData.equals(_existingUtilityData)) {
            return new RoomOpenHelper.ValidationResult(false, "UtilityData(com.pelnelio.scm.application.data.database.entities.UtilityInfo).\n"
                    + " Expected:\n" + _infoUtilityData + "\n"
                    + " Found:\n" + _existingUtilityData);
        }
        // The capacity of 6 equals the column count. Only Type has a non-zero key position.
        final HashMap<String, TableInfo.Column> _columnsMetricSystemData = new HashMap<String, TableInfo.Column>(6);
        final TableInfo.Column _columnConfigId = new TableInfo.Column("ConfigId", "TEXT", true, 0, null, 1);
        _columnsMetricSystemData.put("ConfigId", _columnConfigId);
        final TableInfo.Column _columnKey2 = new TableInfo.Column("Key", "TEXT", true, 0, null, 1);
        _columnsMetricSystemData.put("Key", _columnKey2);
        final TableInfo.Column _columnValue = new TableInfo.Column("Value", "TEXT", true, 0, null, 1);
        _columnsMetricSystemData.put("Value", _columnValue);
        final TableInfo.Column _columnFormat = new TableInfo.Column("Format", "TEXT", true, 0, null, 1);
        _columnsMetricSystemData.put("Format", _columnFormat);
        // Type is the sole key column at position 1, while ConfigId, which precedes it in the map,
        // stays at 0.
        final TableInfo.Column _columnType = new TableInfo.Column("Type", "TEXT", true, 1, null, 1);
        _columnsMetricSystemData.put("Type", _columnType);
        final TableInfo.Column _columnSampleData = new TableInfo.Column("SampleData", "TEXT", true, 0, null, 1);
        _columnsMetricSystemData.put("SampleData", _columnSampleData); final HashSet<TableInfo.ForeignKey> _foreignKeysMetricSystemData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMetricSystemData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMetricSystemData = new TableInfo("MetricSystemData", _columnsMetricSystemData, _foreignKeysMetricSystemData, _indicesMetricSystemData);
        final TableInfo _existingMetricSystemData = TableInfo.read(_db, "MetricSystemData");
        if (!_infoMetricSystemData.equals(_existingMetricSystemData)) {
            return new RoomOpenHelper.ValidationResult(false, "MetricSystemData(com.pelnelio.scm.application.data.database.entities.GetMetricSystemData).\n"
                    + " Expected:\n" + _infoMetricSystemData + "\n"
                    + " Found:\n" + _existingMetricSystemData);
        }
        final HashMap<String, TableInfo.Column> _columnsReadRightRole = new HashMap<String, TableInfo.Column>(2);
        final TableInfo.Column _columnRoleName = new TableInfo.Column("RoleName", "TEXT", true, 1, null, 1);
        _columnsReadRightRole.put("RoleName", _columnRoleName);
        // RightName is second in the composite key, at position 2. Giving it 1 as well would
        // describe a different key and fail the comparison.
        final TableInfo.Column _columnRightName = new TableInfo.Column("RightName", "TEXT", true, 2, null, 1);
        _columnsReadRightRole.put("RightName", _columnRightName); final HashSet<TableInfo.ForeignKey> _foreignKeysReadRightRole = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReadRightRole = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReadRightRole = new TableInfo("ReadRightRole", _columnsReadRightRole, _foreignKeysReadRightRole, _indicesReadRightRole);
        final TableInfo _existingReadRightRole = TableInfo.read(_db, "ReadRightRole");
        if (!_infoReadRightRole.equals(_existingReadRightRole)) {
            return new RoomOpenHelper.ValidationResult(false, "ReadRightRole(com.pelnelio.scm.application.data.database.entities.GetReadRightRoleData).\n"
                    + " Expected:\n" + _infoReadRightRole + "\n"
                    + " Found:\n" + _existingReadRightRole);
        }
        final HashMap<String, TableInfo.Column> _columnsThemeConfiguration = new HashMap<String, TableInfo.Column>(5);
        final TableInfo.Column _columnConfigID = new TableInfo.Column("ConfigID", "INTEGER", true, 1, null, 1);
        _columnsThemeConfiguration.put("ConfigID", _columnConfigID);
        final TableInfo.Column _columnUtilityID = new TableInfo.Column("UtilityID", "INTEGER", true, 0, null, 1);
        _columnsThemeConfiguration.put("UtilityID", _columnUtilityID);
        final TableInfo.Column _columnModuleName = new TableInfo.Column("ModuleName", "TEXT", true, 0, null, 1);
        _columnsThemeConfiguration.put("ModuleName", _columnModuleName);
        final TableInfo.Column _columnConfigOption = new TableInfo.Column("ConfigOption", "TEXT", true, 0, null, 1);
        _columnsThemeConfiguration.put("ConfigOption", _columnConfigOption);
        final TableInfo.Column _columnConfigValue = new TableInfo.Column("ConfigValue", "TEXT", true, 0, null, 1);
        _columnsThemeConfiguration.put("ConfigValue", _columnConfigValue); final HashSet<TableInfo.ForeignKey> _foreignKeysThemeConfiguration = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesThemeConfiguration = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoThemeConfiguration = new TableInfo("ThemeConfiguration", _columnsThemeConfiguration, _foreignKeysThemeConfiguration, _indicesThemeConfiguration);
        final TableInfo _existingThemeConfiguration = TableInfo.read(_db, "ThemeConfiguration");
        if (!_infoThemeConfiguration.equals(_existingThemeConfiguration)) {
            return new RoomOpenHelper.ValidationResult(false, "ThemeConfiguration(com.pelnelio.scm.application.data.database.entities.GetThemeConfiguration).\n"
                    + " Expected:\n" + _infoThemeConfiguration + "\n"
                    + " Found:\n" + _existingThemeConfiguration);
        }
        // BannerURLInfo expects bannerInfoId as the INTEGER key at position 1 and NavigationMode
        // as a required INTEGER.
        final HashMap<String, TableInfo.Column> _columnsBannerURLInfo = new HashMap<String, TableInfo.Column>(4);
        final TableInfo.Column _columnBannerInfoId = new TableInfo.Column("bannerInfoId", "INTEGER", true, 1, null, 1);
        _columnsBannerURLInfo.put("bannerInfoId", _columnBannerInfoId);
        final TableInfo.Column _columnBannerContent = new TableInfo.Column("BannerContent", "TEXT", true, 0, null, 1);
        _columnsBannerURLInfo.put("BannerContent", _columnBannerContent);
        final TableInfo.Column _columnLinkURL = new TableInfo.Column("LinkURL", "TEXT", true, 0, null, 1);
        _columnsBannerURLInfo.put("LinkURL", _columnLinkURL);
        final TableInfo.Column _columnNavigationMode = new TableInfo.Column("NavigationMode", "INTEGER", true, 0, null, 1);
        _columnsBannerURLInfo.put("NavigationMode", _columnNavigationMode); final HashSet<TableInfo.ForeignKey> _foreignKeysBannerURLInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBannerURLInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBannerURLInfo = new TableInfo("BannerURLInfo", _columnsBannerURLInfo, _foreignKeysBannerURLInfo, _indicesBannerURLInfo);
        final TableInfo _existingBannerURLInfo = TableInfo.read(_db, "BannerURLInfo");
        if (!_infoBannerURLInfo.equals(_existingBannerURLInfo)) {
            return new RoomOpenHelper.ValidationResult(false, "BannerURLInfo(com.pelnelio.scm.application.data.database.entities.GetBannerURLInfo).\n"
                    + " Expected:\n" + _infoBannerURLInfo + "\n"
                    + " Found:\n" + _existingBannerURLInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsOutagePolygonTheme = new HashMap<String, TableInfo.Column>(5);
        // OutagePolygonTheme repeats ThemeConfiguration's column expectations, but it is compared
        // against its own table, so the two tables can be checked or changed independently.
        final TableInfo.Column _columnConfigID2 = new TableInfo.Column("ConfigID", "INTEGER", true, 1, null, 1);
        _columnsOutagePolygonTheme.put("ConfigID", _columnConfigID2);
        final TableInfo.Column _columnUtilityID2 = new TableInfo.Column("UtilityID", "INTEGER", true, 0, null, 1);
        _columnsOutagePolygonTheme.put("UtilityID", _columnUtilityID2);
        final TableInfo.Column _columnModuleName2 = new TableInfo.Column("ModuleName", "TEXT", true, 0, null, 1);
        _columnsOutagePolygonTheme.put("ModuleName", _columnModuleName2);
        final TableInfo.Column _columnConfigOption2 = new TableInfo.Column("ConfigOption", "TEXT", true, 0, null, 1);
        _columnsOutagePolygonTheme.put("ConfigOption", _columnConfigOption2);
        final TableInfo.Column _columnConfigValue2 = new TableInfo.Column("ConfigValue", "TEXT", true, 0, null, 1);
        _columnsOutagePolygonTheme.put("ConfigValue", _columnConfigValue2); final HashSet<TableInfo.ForeignKey> _foreignKeysOutagePolygonTheme = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOutagePolygonTheme = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOutagePolygonTheme = new TableInfo("OutagePolygonTheme", _columnsOutagePolygonTheme, _foreignKeysOutagePolygonTheme, _indicesOutagePolygonTheme);
        final TableInfo _existingOutagePolygonTheme = TableInfo.read(_db, "OutagePolygonTheme");
        if (!_infoOutagePolygonTheme.equals(_existingOutagePolygonTheme)) {
            return new RoomOpenHelper.ValidationResult(false, "OutagePolygonTheme(com.pelnelio.scm.application.data.database.entities.OutagePolygonTheme).\n"
                    + " Expected:\n" + _infoOutagePolygonTheme + "\n"
                    + " Found:\n" + _existingOutagePolygonTheme);
        }
        // HideShowData expects FeatureId as the INTEGER key and Status as a required INTEGER,
        // matching its three-column CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsHideShowData = new HashMap<String, TableInfo.Column>(3);
        final TableInfo.Column _columnFeatureId = new TableInfo.Column("FeatureId", "INTEGER", true, 1, null, 1);
        _columnsHideShowData.put("FeatureId", _columnFeatureId);
        final TableInfo.Column _columnFeatureName = new TableInfo.Column("FeatureName", "TEXT", true, 0, null, 1);
        _columnsHideShowData.put("FeatureName", _columnFeatureName);
        final TableInfo.Column _columnStatus = new TableInfo.Column("Status", "INTEGER", true, 0, null, 1);
        _columnsHideShowData.put("Status", _columnStatus); final HashSet<TableInfo.ForeignKey> _foreignKeysHideShowData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHideShowData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHideShowData = new TableInfo("HideShowData", _columnsHideShowData, _foreignKeysHideShowData, _indicesHideShowData);
        final TableInfo _existingHideShowData = TableInfo.read(_db, "HideShowData");
        if (!_infoHideShowData.equals(_existingHideShowData)) {
            return new RoomOpenHelper.ValidationResult(false, "HideShowData(com.pelnelio.scm.application.data.database.entities.HideShowData).\n"
                    + " Expected:\n" + _infoHideShowData + "\n"
                    + " Found:\n" + _existingHideShowData);
        }
        // The capacity of 34 equals the ServiceAddress column count. Only id is in the key, at
        // position 1; all other columns are required with position 0.
        final HashMap<String, TableInfo.Column> _columnsServiceAddress = new HashMap<String, TableInfo.Column>(34);
        final TableInfo.Column _columnId = new TableInfo.Column("id", "INTEGER", true, 1, null, 1);
        _columnsServiceAddress.put("id", _columnId);
        final TableInfo.Column _columnMailingAddress = new TableInfo.Column("MailingAddress", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("MailingAddress", _columnMailingAddress);
        final TableInfo.Column _columnPaperlessOption = new TableInfo.Column("paperlessOption", "INTEGER", true, 0, null, 1);
        _columnsServiceAddress.put("paperlessOption", _columnPaperlessOption);
        final TableInfo.Column _columnFirstName = new TableInfo.Column("firstName", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("firstName", _columnFirstName);
        final TableInfo.Column _columnLastName = new TableInfo.Column("lastName", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("lastName", _columnLastName);
        final TableInfo.Column _columnRoleName2 = new TableInfo.Column("RoleName", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("RoleName", _columnRoleName2);
        final TableInfo.Column _columnServiceAccountNumber = new TableInfo.Column("ServiceAccountNumber", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("ServiceAccountNumber", _columnServiceAccountNumber);
        // This utilityId is TEXT, whereas UtilityId in MaintenanceTable, UtilityData and
        // AppConfigData is INTEGER. Copying an expectation between tables without checking the
        // type breaks validation.
        final TableInfo.Column _columnUtilityId3 = new TableInfo.Column("utilityId", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("utilityId", _columnUtilityId3);
        final TableInfo.Column _columnCustomerNumber = new TableInfo.Column("CustomerNumber", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("CustomerNumber", _columnCustomerNumber);
        final TableInfo.Column _columnPrimaryPhoneNumber = new TableInfo.Column("primaryPhoneNumber", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("primaryPhoneNumber", _columnPrimaryPhoneNumber);
        // primaryPhoneType is TEXT here, but the LogInUserTable expectation further down declares
        // primaryPhoneType as INTEGER. Both follow their own CREATE statements.
        final TableInfo.Column _columnPrimaryPhoneType = new TableInfo.Column("primaryPhoneType", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("primaryPhoneType", _columnPrimaryPhoneType);
        final TableInfo.Column _columnSecondaryPhoneNumber = new TableInfo.Column("secondaryPhoneNumber", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("secondaryPhoneNumber", _columnSecondaryPhoneNumber);
        final TableInfo.Column _columnSecondaryPhoneType = new TableInfo.Column("secondaryPhoneType", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("secondaryPhoneType", _columnSecondaryPhoneType);
        final TableInfo.Column _columnEmailAddress2 = new TableInfo.Column("emailAddress", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("emailAddress", _columnEmailAddress2);
        final TableInfo.Column _columnAddress1 = new TableInfo.Column("Address1", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("Address1", _columnAddress1);
        final TableInfo.Column _columnAddress2 = new TableInfo.Column("Address2", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("Address2", _columnAddress2);
        final TableInfo.Column _columnCity = new TableInfo.Column("City", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("City", _columnCity);
        final TableInfo.Column _columnState = new TableInfo.Column("State", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("State", _columnState);
        final TableInfo.Column _columnStateAbbr = new TableInfo.Column("StateAbbr", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("StateAbbr", _columnStateAbbr);
        final TableInfo.Column _columnCountry = new TableInfo.Column("Country", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("Country", _columnCountry);
        final TableInfo.Column _columnCountryAbbr = new TableInfo.Column("CountryAbbr", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("CountryAbbr", _columnCountryAbbr);
        final TableInfo.Column _columnZipCode = new TableInfo.Column("ZipCode", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("ZipCode", _columnZipCode);
        final TableInfo.Column _columnIsDefaultAccount = new TableInfo.Column("IsDefaultAccount", "INTEGER", true, 0, null, 1);
        _columnsServiceAddress.put("IsDefaultAccount", _columnIsDefaultAccount);
        final TableInfo.Column _columnAccountNickName = new TableInfo.Column("AccountNickName", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("AccountNickName", _columnAccountNickName);
        final TableInfo.Column _columnPremiseNumber = new TableInfo.Column("PremiseNumber", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("PremiseNumber", _columnPremiseNumber);
        final TableInfo.Column _columnPremiseId = new TableInfo.Column("PremiseId", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("PremiseId", _columnPremiseId);
        final TableInfo.Column _columnAccountType = new TableInfo.Column("AccountType", "INTEGER", true, 0, null, 1);
        _columnsServiceAddress.put("AccountType", _columnAccountType);
        final TableInfo.Column _columnCustomerType = new TableInfo.Column("CustomerType", "INTEGER", true, 0, null, 1);
        _columnsServiceAddress.put("CustomerType", _columnCustomerType);
        final TableInfo.Column _columnStatus2 = new TableInfo.Column("Status", "INTEGER", true, 0, null, 1);
        _columnsServiceAddress.put("Status", _columnStatus2);
        final TableInfo.Column _columnAccountId = new TableInfo.Column("AccountId", "INTEGER", true, 0, null, 1);
        _columnsServiceAddress.put("AccountId", _columnAccountId);
        final TableInfo.Column _columnUserID = new TableInfo.Column("UserID", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("UserID", _columnUserID);
        final TableInfo.Column _columnCustomerName = new TableInfo.Column("CustomerName", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("CustomerName", _columnCustomerName);
        final TableInfo.Column _columnCoAppName = new TableInfo.Column("CoAppName", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("CoAppName", _columnCoAppName);
        final TableInfo.Column _columnUsagesAccountType = new TableInfo.Column("usagesAccountType", "TEXT", true, 0, null, 1);
        _columnsServiceAddress.put("usagesAccountType", _columnUsagesAccountType); final HashSet<TableInfo.ForeignKey> _foreignKeysServiceAddress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServiceAddress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoServiceAddress = new TableInfo("ServiceAddress", _columnsServiceAddress, _foreignKeysServiceAddress, _indicesServiceAddress);
        final TableInfo _existingServiceAddress = TableInfo.read(_db, "ServiceAddress");
        if (!_infoServiceAddress.equals(_existingServiceAddress)) {
            return new RoomOpenHelper.ValidationResult(false, "ServiceAddress(com.pelnelio.scm.application.data.database.entities.ServiceAddress).\n"
                    + " Expected:\n" + _infoServiceAddress + "\n"
                    + " Found:\n" + _existingServiceAddress);
        }
        final HashMap<String, TableInfo.Column> _columnsLogInUserTable = new HashMap<String, TableInfo.Column>(18);
        // This id is a TEXT key, unlike ServiceAddress's INTEGER id. LogInUserTable has no
        // autoincrement, so the caller must supply the id.
        final TableInfo.Column _columnId2 = new TableInfo.Column("id", "TEXT", true, 1, null, 1);
        _columnsLogInUserTable.put("id", _columnId2);
        final TableInfo.Column _columnFirstName2 = new TableInfo.Column("firstName", "TEXT", true, 0, null, 1);
        _columnsLogInUserTable.put("firstName", _columnFirstName2);
        final TableInfo.Column _columnMiddleName = new TableInfo.Column("middleName", "TEXT", true, 0, null, 1);
        _columnsLogInUserTable.put("middleName", _columnMiddleName);
        final TableInfo.Column _columnLastName2 = new TableInfo.Column("lastName", "TEXT", true, 0, null, 1);
        _columnsLogInUserTable.put("lastName", _columnLastName2);
        final TableInfo.Column _columnEmail = new TableInfo.Column("email", "TEXT", true, 0, null, 1);
        _columnsLogInUserTable.put("email", _columnEmail);
        final TableInfo.Column _columnUserName = new TableInfo.Column("userName", "TEXT", true, 0, null, 1);
        _columnsLogInUserTable.put("userName", _columnUserName);
        final TableInfo.Column _columnPersonas = new TableInfo.Column("personas", "TEXT", true, 0, null, 1);
        _columnsLogInUserTable.put("personas", _columnPersonas);
        final TableInfo.Column _columnPhoneNumber = new TableInfo.Column("phoneNumber", "TEXT", true, 0, null, 1);
        _columnsLogInUserTable.put("phoneNumber", _columnPhoneNumber);
        final TableInfo.Column _columnPrimaryPhoneType2 = new TableInfo.Column("primaryPhoneType", "INTEGER", true, 0, null, 1);
        _columnsLogInUserTable.put("primaryPhoneType", _columnPrimaryPhoneType2);
        final TableInfo.Column _columnSecondaryPhone = new TableInfo.Column("secondaryPhone", "TEXT", true, 0, null, 1);
        _columnsLogInUserTable.put("secondaryPhone", _columnSecondaryPhone);
        final TableInfo.Column _columnSecondaryPhoneType2 = new TableInfo.Column("secondaryPhoneType", "INTEGER", true, 0, null, 1);
        _columnsLogInUserTable.put("secondaryPhoneType", _columnSecondaryPhoneType2);
        final TableInfo.Column _columnDefaultPersona = new TableInfo.Column("defaultPersona", "INTEGER", true, 0, null, 1);
        _columnsLogInUserTable.put("defaultPersona", _columnDefaultPersona);
        final TableInfo.Column _columnTfa = new TableInfo.Column("tfa", "INTEGER", true, 0, null, 1);
        _columnsLogInUserTable.put("tfa", _columnTfa);
        final TableInfo.Column _columnTfaDeviceId = new TableInfo.Column("tfaDeviceId", "TEXT", true, 0, null, 1);
        _columnsLogInUserTable.put("tfaDeviceId", _columnTfaDeviceId);
        final TableInfo.Column _columnLanguageCode = new TableInfo.Column("languageCode", "TEXT", true, 0, null, 1);
        _columnsLogInUserTable.put("languageCode", _columnLanguageCode);
        final TableInfo.Column _columnIsAuthenticatorAppEnabled = new TableInfo.Column("isAuthenticatorAppEnabled", "INTEGER", true, 0, null, 1);
        _columnsLogInUserTable.put("isAuthenticatorAppEnabled", _columnIsAuthenticatorAppEnabled);
        final TableInfo.Column _columnLastLogin = new TableInfo.Column("lastLogin", "TEXT", true, 0, null, 1);
        _columnsLogInUserTable.put("lastLogin", _columnLastLogin);
        final TableInfo.Column _columnAlternateEmail = new TableInfo.Column("alternateEmail", "TEXT", true, 0, null, 1);
        _columnsLogInUserTable.put("alternateEmail", _columnAlternateEmail); final HashSet<TableInfo.ForeignKey> _foreignKeysLogInUserTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogInUserTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogInUserTable = new TableInfo("LogInUserTable", _columnsLogInUserTable, _foreignKeysLogInUserTable, _indicesLogInUserTable);
        final TableInfo _existingLogInUserTable = TableInfo.read(_db, "LogInUserTable");
        if (!_infoLogInUserTable.equals(_existingLogInUserTable)) {
            return new RoomOpenHelper.ValidationResult(false, "LogInUserTable(com.pelnelio.scm.module.login.model.LogInUser).\n"
                    + " Expected:\n" + _infoLogInUserTable + "\n"
                    + " Found:\n" + _existingLogInUserTable);
        }
        final HashMap<String, TableInfo.Column> _columnsLastApiUpdateTable = new HashMap<String, TableInfo.Column>(2);
        final TableInfo.Column _columnMasterID2 = new TableInfo.Column("MasterID", "TEXT", true, 1, null, 1);
        _columnsLastApiUpdateTable.put("MasterID", _columnMasterID2);
        // notNull false mirrors the missing NOT NULL on LastUpdated in the CREATE statement. It is
        // the only nullable column among the fifteen tables.
        final TableInfo.Column _columnLastUpdated3 = new TableInfo.Column("LastUpdated", "TEXT", false, 0, null, 1);
        _columnsLastApiUpdateTable.put("LastUpdated", _columnLastUpdated3); final HashSet<TableInfo.ForeignKey> _foreignKeysLastApiUpdateTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLastApiUpdateTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLastApiUpdateTable = new TableInfo("LastApiUpdateTable", _columnsLastApiUpdateTable, _foreignKeysLastApiUpdateTable, _indicesLastApiUpdateTable);
        final TableInfo _existingLastApiUpdateTable = TableInfo.read(_db, "LastApiUpdateTable");
        if (!_infoLastApiUpdateTable.equals(_existingLastApiUpdateTable)) {
            return new RoomOpenHelper.ValidationResult(false, "LastApiUpdateTable(com.pelnelio.scm.application.data.database.entities.LastUpdatedApiData).\n"
                    + " Expected:\n" + _infoLastApiUpdateTable + "\n"
                    + " Found:\n" + _existingLastApiUpdateTable);
        }
        // GuestRole expects RoleID as the INTEGER key and a required RoleName.
        final HashMap<String, TableInfo.Column> _columnsGuestRole = new HashMap<String, TableInfo.Column>(2);
        final TableInfo.Column _columnRoleID = new TableInfo.Column("RoleID", "INTEGER", true, 1, null, 1);
        _columnsGuestRole.put("RoleID", _columnRoleID);
        final TableInfo.Column _columnRoleName3 = new TableInfo.Column("RoleName", "TEXT", true, 0, null, 1);
        _columnsGuestRole.put("RoleName", _columnRoleName3); final HashSet<TableInfo.ForeignKey> _foreignKeysGuestRole = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGuestRole = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGuestRole = new TableInfo("GuestRole", _columnsGuestRole, _foreignKeysGuestRole, _indicesGuestRole);
        final TableInfo _existingGuestRole = TableInfo.read(_db, "GuestRole");
        if (!_infoGuestRole.equals(_existingGuestRole)) {
            return new RoomOpenHelper.ValidationResult(false, "GuestRole(com.pelnelio.scm.application.data.database.entities.GuestRole).\n"
                    + " Expected:\n" + _infoGuestRole + "\n"
                    + " Found:\n" + _existingGuestRole);
        }
        final HashMap<String, TableInfo.Column> _columnsMultilingualText = new HashMap<String, TableInfo.Column>(7);
        final TableInfo.Column _columnControlCode = new TableInfo.Column("ControlCode", "TEXT", true, 1, null, 1);
        _columnsMultilingualText.put("ControlCode", _columnControlCode);
        // LanguageCode is second in the key, at position 2, after ControlCode at 1.
        final TableInfo.Column _columnLanguageCode2 = new TableInfo.Column("LanguageCode", "TEXT", true, 2, null, 1);
        _columnsMultilingualText.put("LanguageCode", _columnLanguageCode2);
        final TableInfo.Column _columnMessageData = new TableInfo.Column("MessageData", "TEXT", true, 0, null, 1);
        _columnsMultilingualText.put("MessageData", _columnMessageData);
        final TableInfo.Column _columnMessageType = new TableInfo.Column("MessageType", "INTEGER", true, 0, null, 1);
        _columnsMultilingualText.put("MessageType", _columnMessageType);
        final TableInfo.Column _columnModuleName3 = new TableInfo.Column("ModuleName", "TEXT", true, 0, null, 1);
        _columnsMultilingualText.put("ModuleName", _columnModuleName3);
        final TableInfo.Column _columnSubModuleName = new TableInfo.Column("SubModuleName", "TEXT", true, 0, null, 1);
        _columnsMultilingualText.put("SubModuleName", _columnSubModuleName);
        final TableInfo.Column _columnAlternateText = new TableInfo.Column("AlternateText", "TEXT", true, 0, null, 1);
        _columnsMultilingualText.put("AlternateText", _columnAlternateText); final HashSet<TableInfo.ForeignKey> _foreignKeysMultilingualText = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMultilingualText = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMultilingualText = new TableInfo("MultilingualText", _columnsMultilingualText, _foreignKeysMultilingualText, _indicesMultilingualText);
        final TableInfo _existingMultilingualText = TableInfo.read(_db, "MultilingualText");
        if (!_infoMultilingualText.equals(_existingMultilingualText)) {
            return new RoomOpenHelper.ValidationResult(false, "MultilingualText(com.pelnelio.scm.application.data.database.entities.MultilingualText).\n"
                    + " Expected:\n" + _infoMultilingualText + "\n"
                    + " Found:\n" + _existingMultilingualText);
        }
        final HashMap<String, TableInfo.Column> _columnsAppConfigData = new HashMap<String, TableInfo.Column>(4);
        // UtilityId is required but outside the key, at position 0. Module and ConfigKey take
        // positions 1 and 2, in the order of PRIMARY KEY(Module, ConfigKey).
        final TableInfo.Column _columnUtilityId4 = new TableInfo.Column("UtilityId", "INTEGER", true, 0, null, 1);
        _columnsAppConfigData.put("UtilityId", _columnUtilityId4);
        final TableInfo.Column _columnModule = new TableInfo.Column("Module", "TEXT", true, 1, null, 1);
        _columnsAppConfigData.put("Module", _columnModule);
        final TableInfo.Column _columnConfigKey = new TableInfo.Column("ConfigKey", "TEXT", true, 2, null, 1);
        _columnsAppConfigData.put("ConfigKey", _columnConfigKey);
        final TableInfo.Column _columnConfigValue3 = new TableInfo.Column("ConfigValue", "TEXT", true, 0, null, 1);
        _columnsAppConfigData.put("ConfigValue", _columnConfigValue3); final HashSet<TableInfo.ForeignKey> _foreignKeysAppConfigData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppConfigData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppConfigData = new TableInfo("AppConfigData", _columnsAppConfigData, _foreignKeysAppConfigData, _indicesAppConfigData);
        final TableInfo _existingAppConfigData = TableInfo.read(_db, "AppConfigData");
        if (!_infoAppConfigData.equals(_existingAppConfigData)) {
            return new RoomOpenHelper.ValidationResult(false, "AppConfigData(com.pelnelio.scm.application.data.database.entities.AppConfigData).\n"
                    + " Expected:\n" + _infoAppConfigData + "\n"
                    + " Found:\n" + _existingAppConfigData);
        }
        // Reaching this line means all fifteen tables matched, so the result is valid and carries
        // no message.
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
