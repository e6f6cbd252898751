package A5

/** Firebase's lazy Provider of a component (here the data transport's factory). */
typealias b_2 = com.google.firebase.inject.Provider<*>
