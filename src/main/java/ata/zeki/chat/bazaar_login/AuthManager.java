/*
 * Wraps Bazaar sign-in and Bazaar cloud storage calls for one context, sending every result to a
 * single BazaarUpdate callback. buildAuth must run before startIntentAuth because it creates the
 * client that holds the sign-in intent. setBazaarUpdateCallback must run before any result
 * arrives, because each handler calls the callback without a null check. The host activity must
 * forward its onActivityResult here for the sign-in reply to be read. Saved data travels as the
 * JSON bytes of a BazaarData.
 */
package ata.zeki.chat.bazaar_login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldatia.bazaar.BazaarClientProxy;
import com.jaldatia.bazaar.BazaarUpdateInfo;
import com.jaldatia.bazaar.core.BazaarSignIn;
import com.jaldatia.bazaar.core.BazaarSignInClient;
import com.jaldatia.bazaar.core.model.BazaarSignInAccount;
import com.jaldatia.bazaar.core.model.BazaarSignInOptions;
import com.jaldatia.bazaar.core.model.SignInOption;
import com.jaldatia.bazaar.storage.BazaarStorage;

public class AuthManager {
    private  final Context context;

    /**
     * Request code for the sign-in activity; onActivityResult ignores any other code.
     */
    private  final int REQ_CODE = 100;
    /**
     * Latest account taken from the sign-in reply or from the last-signed-in query.
     */
    private BazaarSignInAccount account;
    private BazaarSignInClient client;
    private BazaarUpdate bazaarUpdateCallback;

    public AuthManager(Context context) {
        this.context = context;
    }

    public void buildAuth() {
        BazaarSignInOptions options;
        options = new BazaarSignInOptions.Builder(SignInOption.DEFAULT_SIGN_IN).build();
        client = BazaarSignIn.getClient(context, options);
    }

    /**
     * Picks one of three paths. Bazaar missing shows the install view. Installed but needing an
     * update for auth or for storage shows the update view. Otherwise the sign-in activity starts.
     * The update info is read even when Bazaar is not installed.
     */
    public void startIntentAuth(Activity activity) {
        boolean isBazaarInstalled = BazaarClientProxy.INSTANCE.isBazaarInstalledOnDevice(activity);
        BazaarUpdateInfo updateInfo = BazaarClientProxy.INSTANCE.isNeededToUpdateBazaar(activity);
        if (!isBazaarInstalled) {
            BazaarClientProxy.INSTANCE.showInstallBazaarView(activity);
        } else if (updateInfo.getNeedToUpdateForAuth() || updateInfo.getNeedToUpdateForStorage()) {
            BazaarClientProxy.INSTANCE.showUpdateBazaarView(activity);
        } else {
            activity.startActivityForResult(client.getSignInIntent(), REQ_CODE);
        }
    }

    public void onActivityResult(int requestCode, Intent data , AppCompatActivity appCompatActivity) {
        if (requestCode == REQ_CODE) {
            BazaarSignInAccount account = BazaarSignIn.getSignedInAccountFromIntent(data);
            this.account = account;
            bazaarUpdateCallback.onAccountUpdate(account);
        }
    }

    /**
     * Asynchronous; the activity serves as both context and lifecycle owner, and the callback
     * later receives whatever account the response holds.
     */
    public void fetchLoginStatus(AppCompatActivity appCompatActivity) {
        BazaarSignIn.getLastSignedInAccount(appCompatActivity, //Context context
                appCompatActivity, //LifecycleOwner lifecycleOwner
                (response) -> {
                    BazaarSignInAccount account = response.getData();
                    this.account = account;
                    bazaarUpdateCallback.onAccountUpdate(account);
                }
        );
    }

    public boolean isBazaarInstalled(AppCompatActivity activity) {
        return BazaarClientProxy.INSTANCE.isBazaarInstalledOnDevice(activity);
    }


    public void setBazaarUpdateCallback(BazaarUpdate bazaarUpdate) {
        this.bazaarUpdateCallback = bazaarUpdate;
    }



    /**
     * Serializes data with toJson. The callback fires only when the response carries data, which
     * is parsed back into a BazaarData.
     */
    public  void saveData(BazaarData data , AppCompatActivity appCompatActivity){
        BazaarStorage.saveData(appCompatActivity, //Context context
                appCompatActivity, //LifecycleOwner lifecycleOwner
                data.toJson().getBytes(),
                (response) -> {
                    if (response != null && response.getData()!=null) {
                       BazaarData bazaarData = BazaarData.fromJson(new String(response.getData()));
                       bazaarUpdateCallback.onUpdateSavedData(bazaarData);
                    }
                });
    }


    public void getSavedData(AppCompatActivity appCompatActivity){
        BazaarStorage.getSavedData(appCompatActivity, //Context context
                appCompatActivity, //LifecycleOwner lifecycleOwner
                (response) -> {
                    // A null response, null data or an empty string gives no callback, so a caller
                    // with nothing stored hears nothing.
                    if (response != null && response.getData() != null &&  !new String(response.getData()).isEmpty()) {
                        try {
                            BazaarData bazaarData = BazaarData.fromJson(new String(response.getData()));
                            bazaarUpdateCallback.onUpdateSavedData(bazaarData);
                        }catch (Exception e){
                            // Stored bytes that fail to parse are overwritten with a default
                            // BazaarData, and that save's own callback then reports it.
                            saveData(new BazaarData(), appCompatActivity);
                        }
                    }
                });
    }


}
