/*
 * Stand-in for the Valrira weather SDK's interactive map permission (the SDK is not served): which
 * interactive weather layers are allowed.
 */
package com.lannebex.valrira.model;

/** The interactive weather layers the account may show. */
public class InteractivePermission extends Permission {
    public boolean advisories;
    public boolean currents;
    public boolean nexrad;
    public boolean radar;
    public boolean satellite;
}
