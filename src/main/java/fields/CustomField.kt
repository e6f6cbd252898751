package fields

/** A custom field of an account's form, as the field list of a reply lists them. */
class CustomField
