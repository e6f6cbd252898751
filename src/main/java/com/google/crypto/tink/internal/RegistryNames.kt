package com.google.crypto.tink.internal

// Tink's primitive registry pieces under the scrambled names app.binding.TaggedHolder uses.

/** A primitive registry's state: constructors by key ([a]) and wrappers by input class ([b]). */
class o_2(@JvmField val a: Map<Any?, Any?>, @JvmField val b: Map<Any?, Any?>)

/** A primitive constructor from key class [a] to primitive class [b]. */
class m_2(@JvmField val a: Class<*>, @JvmField val b: Class<*>)

/** The registry key of a constructor: its key class and primitive class. */
data class n_2(val a: Class<*>, val b: Class<*>)
