package accountselector

/** The account sheet's styles, under the name the screens open it with. */
typealias AccountDropdownMode = DropdownStyle
