package efficiencymodel

/** The efficiency program (a tip) under the name the ways-to-save screen imports. */
typealias EfficiencyProgramData = model2.EfficiencyProgramData
