package settings

/** The legal screen (module LEGAL): the list of legal links, app.settings.ui.LegalLinksFragment. */
typealias LegalFragment = app.settings.ui.LegalLinksFragment
