/*
 * Stand-in for the BetterVideoPlayer library's callback (not served here): what the player reports.
 */
package com.halilibo.bvpkotlin

/** Told when the player cannot play its source. */
interface VideoCallback {
    fun onError(player: BetterVideoPlayer, e: Exception)
}
