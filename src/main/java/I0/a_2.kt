package I0

/** A Room database migration (from a start to an end version). */
typealias a_2 = androidx.room.migration.Migration
