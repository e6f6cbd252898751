package model

/** The efficiency program (a tip) under the name the tips list and the detail's callback import. */
typealias EfficiencyProgramData = model2.EfficiencyProgramData
