package profile

/** A profile row: the account's name (SwitchingProvider kind 22 reads it). */
class ProfileData(var accountName: String? = null)
