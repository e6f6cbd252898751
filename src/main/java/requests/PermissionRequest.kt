package requests

/** A runtime permission request ([permissions]) and its outcome: [result] is true when all were granted. */
class PermissionRequest(val permissions: Array<String>) {
    var result: Boolean = false
}
