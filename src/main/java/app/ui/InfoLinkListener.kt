package app.ui

/**
 * The listener of an info-with-link form row (app.module.adapter.ModuleAdapterDelegate kind 2):
 * the form screen's response listener that ModuleAdapterDelegate is given (FormFragment passes it).
 */
typealias InfoLinkListener = app.util.ResponseListener
