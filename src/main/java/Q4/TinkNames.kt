package Q4

import com.google.crypto.tink.subtle.EngineWrapper
import java.security.Provider

/** Tink's EngineWrapper (a JCE engine by algorithm name): n makes the engine. */
interface h_2 : EngineWrapper<Any?> {
    fun n(algorithm: String): Any?

    override fun getInstance(algorithm: String, provider: Provider?): Any? = n(algorithm)
}

/** Tink's Cipher engine wrapper. */
typealias j = EngineWrapper.TCipher

/** The Cipher for [algorithm] (from [provider], or the default providers when null). */
fun EngineWrapper.TCipher.i(algorithm: String, provider: Provider?): javax.crypto.Cipher = getInstance(algorithm, provider)
