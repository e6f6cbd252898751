package com.pelnelio.scm.module.registration.view

import app.util.SessionManager
import com.pelnelio.scm.module.login.view.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import testsupport.StandIn
import testsupport.nextScreen
import testsupport.openLoginFromSplash
import testsupport.typeInto

/**
 * The legacy user's screen (reached by signing in as the stand-in's legacy user) looks its
 * field hints up by label key with a fallback in words, so the fields ask for a user name and a new
 * password instead of showing the keys' own texts ("Sv et username").
 */
@RunWith(RobolectricTestRunner::class)
class LegacyRegistrationHintsTest {
    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server

    @After
    fun stopServer() {
        SessionManager.loginState.value = null
    }

    @Test
    fun theLegacyUsersFieldsAskForAUserNameAndANewPassword() {
        val login: LoginActivity = openLoginFromSplash()
        typeInto(login.binding!!.eltUsername, "legacy")
        typeInto(login.binding!!.eltPassword, "Legacy@1234")
        login.binding!!.loginButton.performClick()
        val screen = nextScreen(login, LegacyUserRegistrationActivity::class.java)
        assertEquals("User name (optional)", screen.usernameValidator.hint)
        assertEquals("New password", screen.passwordValidator.hint)
        assertEquals("Confirm new password", screen.confirmPasswordValidator.hint)
    }
}
