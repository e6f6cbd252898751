/*
 * Loads native-lib the first time the object is accessed and exposes its native string functions
 * through public getters. Every getter except initIk and getIvKey passes the native result through
 * SessionParser.decodeValue; those two use SessionParser.decodeKey instead. Because loadLibrary
 * runs in the init block, it finishes before any external function here is called, and a load
 * failure makes the object fail to initialize.
 */
package com.pelnelio.scm.application.utils

import android.support.v4.media.session.SessionParser

object SecureConstant {
    init {
        System.loadLibrary("native-lib")
    }

    /**
     * Each external function must exist in native-lib under its JNI name, or the first call to it
     * throws UnsatisfiedLinkError.
     */
    private external fun ALSH256(): String
    private external fun ARICSCID(): String
    private external fun ARISCLISEC(): String
    private external fun BRTCLIK(): String
    private external fun BRTCLIKPRO(): String
    private external fun BRTPAYCLIKDEV(): String
    private external fun BRTPAYCLIKPROD(): String
    private external fun BRTPAYCLIKQA(): String
    private external fun BRTPAYCLIKUAT(): String
    private external fun BRTVENCLIK(): String
    private external fun BRTVENCLIKPRO(): String
    private external fun GPLK(): String
    private external fun IK(): String
    private external fun IVKEY(): String
    private external fun KAL(): String
    private external fun KPA(): String

    fun getAlsh256(): String = SessionParser.decodeValue(ALSH256())

    fun getAricScid(): String = SessionParser.decodeValue(ARICSCID())

    fun getAriscLiSec(): String = SessionParser.decodeValue(ARISCLISEC())

    fun getBrtClik(): String = SessionParser.decodeValue(BRTCLIK())

    fun getBrtClikPro(): String = SessionParser.decodeValue(BRTCLIKPRO())

    fun getBrtPayClikDev(): String = SessionParser.decodeValue(BRTPAYCLIKDEV())
    fun getBrtPayClikProd(): String = SessionParser.decodeValue(BRTPAYCLIKPROD())
    fun getBrtPayClikQa(): String = SessionParser.decodeValue(BRTPAYCLIKQA())
    fun getBrtPayClikUat(): String = SessionParser.decodeValue(BRTPAYCLIKUAT())

    fun getBrtVenClik(): String = SessionParser.decodeValue(BRTVENCLIK())

    fun getBrtVenClikPro(): String = SessionParser.decodeValue(BRTVENCLIKPRO())

    fun getGplk(): String = SessionParser.decodeValue(GPLK())

    /**
     * The result of decodeKey is not returned, so this runs only for whatever effect that call
     * has.
     */
    fun initIk() {
        SessionParser.decodeKey(IK())
    }

    fun getIvKey(): String = SessionParser.decodeKey(IVKEY())

    fun getKal(): String = SessionParser.decodeValue(KAL())

    fun getKpa(): String = SessionParser.decodeValue(KPA())

}
