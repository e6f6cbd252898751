/*
 * Wraps any payload as a success, printed as Success(data=...).
 */
package app.result2

data class SuccessResult(val data:Any):Result2() {

    override fun toString(): String {
        return "Success(data=$data)"
    }
}
