package app.setup

/** What a font request is set up with (AppUtils.onSetup). */
class SetupConfig
