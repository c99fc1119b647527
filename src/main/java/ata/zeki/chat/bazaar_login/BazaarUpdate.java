/*
 * Receives AuthManager results: account changes and stored-data reads or writes.
 */
package ata.zeki.chat.bazaar_login;

import com.jaldatia.bazaar.core.model.BazaarSignInAccount;

public interface BazaarUpdate {
    public void onAccountUpdate(BazaarSignInAccount account);
    void onUpdateSavedData(BazaarData data);




}
