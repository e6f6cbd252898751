/*
 * Stand-in for the Valrira weather SDK's error (the SDK is not served): the code and description a
 * weather request failed with.
 */
package com.lannebex.valrira.model;

/** A failed weather request's code and description. */
public class ValriraError {
    public String code;
    public String description;
}
