/*
 * Hands the account manager the binder of one Authenticator, which onCreate builds. onBind only
 * returns that binder, so it relies on the service lifecycle running onCreate first.
 */
package syvitro.silverlife.data.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound by the account manager (intent action android.accounts.AccountAuthenticator,
 * res/xml/authenticator.xml) for the sync account type "sensara.com".
 */
public class AuthenticatorService extends Service {

  private Authenticator authenticator;

  @Override
  public void onCreate() {
    super.onCreate();
    authenticator = new Authenticator(this);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return authenticator.getIBinder();
  }
}
