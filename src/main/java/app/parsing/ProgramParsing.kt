package app.parsing

import app.energyefficiency.parseProgram as parseEfficiencyProgram
import model2.EfficiencyProgramData
import org.json.JSONObject

/** The efficiency program (tip) of its JSON (the form the ways-to-save service sends). */
fun JSONObject.parseProgram(): EfficiencyProgramData = parseEfficiencyProgram()
