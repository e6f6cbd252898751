/*
 * Exposes the single PasskeyEndpoints instance to implementing types as the constant endpoints.
 */
package app.solvifen;

public interface PasskeyEndpointsHolder {
    PasskeyEndpoints endpoints = PasskeyEndpoints.instance;
}
