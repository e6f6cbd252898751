package app.account4

/**
 * The listener of the verified address rows: it carries the dialog whose selection and address
 * check the rows drive.
 */
class BaseProfileViewHolder(val fragment: VerifiedAddressSelectionDialogFragment)
