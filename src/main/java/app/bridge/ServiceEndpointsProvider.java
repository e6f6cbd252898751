/*
 * Gives any implementing type the ServiceEndpoints singleton as a constant.
 */
package app.bridge;

public interface ServiceEndpointsProvider {
    ServiceEndpoints endpoints = ServiceEndpoints.INSTANCE;
}
