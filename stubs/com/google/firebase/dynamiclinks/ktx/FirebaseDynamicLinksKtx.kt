// Stand-in for firebase-dynamic-links-ktx (not served; the *-ktx artifacts are not in the
// registry): the one Kotlin extension the chat screen calls, handing on to the served
// firebase-dynamic-links library.
package com.google.firebase.dynamiclinks.ktx

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.ktx.Firebase

/** The FirebaseDynamicLinks of the default app. */
val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = FirebaseDynamicLinks.getInstance()
