/*
 * Gson maps the JSON keys title, body and button onto these three text fields.
 */
package com.pelnelio.scm.application.remote_config

import com.google.gson.annotations.SerializedName

data class VersionWarningModel(
    @SerializedName("title")
    val title: String,
    @SerializedName("body")
    val body: String,
    @SerializedName("button")
    val button: String
)
