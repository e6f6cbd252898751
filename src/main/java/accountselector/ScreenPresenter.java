/*
 * Declares methods for accounts, for loading and clearing data, and for a CustomerAccount model.
 */
package accountselector;

import app.account2.CustomerAccount;

import java.util.List;

public interface ScreenPresenter {
    List getAccounts();

    void loadData();

    void clear();

    CustomerAccount getModel();

    void setModel(CustomerAccount customerAccount);
}
