package account.model

import adapter.delegates.TcpaFieldFragment

/**
 * The module behind the dynamic form's checkbox-with-links rows and info-with-link rows
 * (app.module.adapter.ModuleAdapterDelegate kinds 1 and 2) is the TCPA field: TabGroupViewHolder
 * holds the checkbox row's module as one, and the info row's link (ActionLambda's else branch,
 * then ActionClickListener kind 22) logs the TCPA terms event through it. The host screen is its
 * hostFragment and the info row's link listener its analyticsTracker.
 */
typealias AccountInfo2 = TcpaFieldFragment
