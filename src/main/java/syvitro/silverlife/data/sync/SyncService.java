/*
 * Keeps one process-wide LocalUpdateSyncAdapter in a static field. onCreate builds it lazily under
 * a lock, and every onBind returns its binder.
 */
package syvitro.silverlife.data.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound by the sync framework (intent action android.content.SyncAdapter, res/xml/syncadapter.xml)
 * to run LocalUpdateSyncAdapter. One adapter serves every bind.
 */
public class SyncService extends Service {

  private static final Object lock = new Object();
  private static LocalUpdateSyncAdapter syncAdapter;

  @Override
  public void onCreate() {
    super.onCreate();
    // The lock stops two services created at once from each building an adapter. The null check
    // makes every later creation reuse the first adapter.
    synchronized (lock) {
      if (syncAdapter == null) {
        // The application context is passed, not this service, because the adapter outlives any
        // single service instance through the static field.
        syncAdapter = new LocalUpdateSyncAdapter(getApplicationContext(), true);
      }
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return syncAdapter.getSyncAdapterBinder();
  }
}
