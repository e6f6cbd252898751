package dialog

/** Material's bottom sheet dialog under the package the contact edit sheet imports it from. */
typealias BottomSheetDialog = com.google.android.material.bottomsheet.BottomSheetDialog
