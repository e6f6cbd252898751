package app.usage

/**
 * The projection of this month's bill and usage, with this year's highest and average figures; a
 * value the server did not send is NaN.
 */
class BudgetBilling {
    var projectedBillAmount: Double = Double.NaN
    var projectedKwh: Double = Double.NaN
    var projectionOfThisMonthAmount: Double = Double.NaN
    var projectionOfThisMonthkWh: Double = Double.NaN
    var highestkWhThisYear: Double = Double.NaN
    var highestKwhAmountThisYear: Double = Double.NaN
    var averagekWhThisYear: Double = Double.NaN
    var avgKwhAmountThisYear: Double = Double.NaN
    var highestDemandThisMonth: Double = Double.NaN
}
