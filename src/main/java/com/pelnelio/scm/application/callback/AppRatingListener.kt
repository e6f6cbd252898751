package com.pelnelio.scm.application.callback

import unnamed.AppRatingScreen

/** A screen host that counts views of the screens that lead to the in-app rating prompt. */
interface AppRatingListener {
    fun countScreenViewForRating(screen: AppRatingScreen)
}
