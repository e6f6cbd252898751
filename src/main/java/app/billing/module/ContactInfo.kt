package app.billing.module

/** Receives the validated values of the contact information form (phone, then email). */
interface ContactInfo {
    fun savePhoneAndEmail(list: ArrayList<*>)
}
