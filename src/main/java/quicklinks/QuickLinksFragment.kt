package quicklinks

/** The help options sheet (quick links of the login screen: forgot user name / password, other issues, ...). */
typealias QuickLinksFragment = app.help.HelpOptionsFragment
