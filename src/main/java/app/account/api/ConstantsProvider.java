/*
 * Gives implementing types the shared ApiConstants instance as a constant.
 */
package app.account.api;

public interface ConstantsProvider {
    ApiConstants constants = ApiConstants.instance;
}
