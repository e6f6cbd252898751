/*
 * Empty marker interface that HiltFragment casts its generated component to.
 */
package app.account.password;

public interface ComponentHost {
}
