package app.form2

import com.google.android.gms.internal.measurement.A4_2
import com.google.android.gms.internal.measurement.MeasurementFlagGroup
import com.google.android.gms.internal.measurement.x4_2
import com.google.android.gms.internal.measurement.y4_2

private val sessionSettings = MeasurementFlagGroup<A4_2> { x4_2() }

/** The session group's settings object, held beside y4_2's session gate. */
val y4_2.b: MeasurementFlagGroup<A4_2> get() = sessionSettings
