/*
 * Gives any implementing type the shared AddressApi singleton as a constant.
 */
package app.bridge;

public interface AddressApiProvider {
    AddressApi api = AddressApi.INSTANCE;
}
