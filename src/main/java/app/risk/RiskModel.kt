package app.risk

import app.credit.ScoreFactor

/** A risk model of a credit report and the factors behind its score. */
class RiskModel {
    var scoreFactors: ArrayList<ScoreFactor> = ArrayList()
}
