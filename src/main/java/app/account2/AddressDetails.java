package app.account2;

import app.util.AppUtils;
import text.StringUtils;
import resources.ResourceUtils;
import app.format.NumberFormatter;
import text.StringExtensions;

import java.io.Serializable;

public final class AddressDetails implements Serializable {

    public int type = 0;

    public String street = "";

    public String city = "";

    public String region = "";

    public String postcode = "";

    public String country = "";

    public String state = "";

    public String district = "";

    public String building = "";

    public String floor = "";

    public String unit = "";

    public String landmark = "";
    public String address2 = "";
    public String address3 = "";
    public String countryCode = "";
    public String accountNickName = "";
    /** The address as the mailing address JSON stored on the account. */
    public String addressJson = "";

    /** The mailing address form reads these parts under their form names. */
    public final int getAddressType() {
        return type;
    }

    public final String getPostalCode() {
        return postcode;
    }

    public final void setPostalCode(String value) {
        postcode = value;
    }

    public final String getZipCode() {
        return postcode;
    }

    public final String getStateValue() {
        return region;
    }

    public final void setStateValue(String value) {
        region = value;
    }

    public final String getCountryName() {
        return country;
    }

    public final void setCountryName(String value) {
        country = value;
    }

    /** A street address keeps its house number, and a P.O. box address its box, in street. */
    public final String getHouseNumber() {
        return street;
    }

    /** The first address line (the street). */
    public final String getAddress1() {
        return street;
    }

    public final void setAddress1(String value) {
        street = value;
    }

    public final void setAddressType(int value) {
        type = value;
    }

    /** The address JSON as the server sent it. */
    public final String getJsonString() {
        return addressJson;
    }

    public final void setJsonString(String value) {
        addressJson = value;
    }

    public final String getNickName() {
        return accountNickName;
    }

    public final void setNickName(String value) {
        accountNickName = value;
    }

    public final String getPoBox() {
        return type == 1 ? street : "";
    }

    public final String getStreetName() {
        return address2;
    }

    public final String getAddressLine2() {
        return address3;
    }

    public final String getApartmentNumber() {
        return address3;
    }

    /** The whole address on one line. */
    public final String getAddress() {
        return toString();
    }

    /**
     * Type 2 joins street, city and region with spaces and trims the result. Types 0 and 3 return
     * the city alone. Any other type, including 1, returns an empty string.
     */
    public final String getDisplayLine() {
        int tp = this.type;
        if (tp != 0) {
            if (tp != 2) {
                if (tp != 3) {
                    return "";
                }
            } else {
                return StringExtensions.trim(street + " " + city + " " + region).toString();
            }
        }
        return city;
    }

    /**
     * Street is exposed only for types 0 and 3; every other type yields an empty string.
     */
    public final String getStreet() {
        int tp = this.type;
        return (tp == 0 || tp == 3) ? street : "";
    }

    // Full address formatted on one line; empty parts are skipped
    @Override
    public final String toString() {
        // Only type 1 gets the "P.O. BOX " prefix, while getDisplayLine returns empty for that
        // type.
        boolean addrTypeIsPoBox = (type == 1);

        String prefix = addrTypeIsPoBox ? "P.O. BOX " : "";

        // A street address (types 0 and 3) keeps its house number in street and the street's name in
        // address2: the line shows both, e.g. "742 Evergreen Terrace,".
        String line = (type == 0 || type == 3) && AppUtils.hasText(address2) ? street + " " + address2 : street;
        String streetPart = AppUtils.hasText(line) ? StringUtils.concat(line, ",") : "";

        String cityPart = AppUtils.hasText(city) ? ResourceUtils.wrap(" ", city, ",") : "";

        String regionPart = AppUtils.hasText(region) ? ResourceUtils.wrap(" ", region, ",") : "";

        // Postcode is used as is, even when empty; only street, city, region, country and state
        // are checked for text.
        String postcodePart = postcode;

        String countryPart = AppUtils.hasText(country) ? ResourceUtils.prepend(", ", country) : "";

        String statePart = AppUtils.hasText(state) ? ResourceUtils.prepend(", ", state) : "";

        return AppUtils.clean(NumberFormatter.builderOf(prefix, streetPart, cityPart, regionPart, " ")
                .append(postcodePart)
                .append(countryPart)
                .append(" ")
                .append(statePart)
                .toString());
    }
}
