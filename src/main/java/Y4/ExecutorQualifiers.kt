package Y4

/**
 * The executor qualifiers under the scrambled names that app.concurrency.ExecutorFactory keys its
 * lookups with: Firebase's own qualifier annotations (firebase-annotations).
 */
typealias a_2 = com.google.firebase.annotations.concurrent.Blocking
typealias b_2 = com.google.firebase.annotations.concurrent.Background
typealias c_2 = com.google.firebase.annotations.concurrent.Lightweight
typealias d_2 = com.google.firebase.annotations.concurrent.UiThread
