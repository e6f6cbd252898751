/*
 * Stand-in for the Valrira weather SDK's endpoint permission (the SDK is not served): whether the
 * account may call one weather endpoint.
 */
package com.lannebex.valrira.model;

/** Whether one weather endpoint is allowed. */
public class Permission {
    public boolean allow;

    public Permission() {
    }

    public Permission(boolean allow) {
        this.allow = allow;
    }
}
