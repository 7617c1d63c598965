/*
 * Runs one sync pass for resident names against the gateway's configured URL. onPerformSync first
 * pushes each locally flagged name change with a PUT call per row, then fetches the resident list
 * and stores it. Both steps read the shared gateway from GatewayHolder and return without doing
 * anything when none is set. Each REST call hands back a Processor whose errors are logged, not
 * thrown, and store() is called only when that processor reports no errors.
 */
package syvitro.silverlife.data.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;

import app.helpers.CursorUtils;
import app.helpers.GatewayHolder;
import app.helpers.SecurePropertyStore;

import syvitro.silverlife.Sensara;
import syvitro.silverlife.data.provider.SyviTro;
import syvitro.silverlife.data.rest.GetResidentsRestCall;
import syvitro.silverlife.data.rest.PutResidentNameRestCall;
import syvitro.silverlife.data.rest.processor.GetResidentsProcessor;
import syvitro.silverlife.data.rest.processor.Processor;
import syvitro.silverlife.data.rest.processor.PutResidentNameProcessor;
import syvitro.silverlife.domain.Gateway;

import logging.Logger;

public class LocalUpdateSyncAdapter extends AbstractThreadedSyncAdapter {

  public LocalUpdateSyncAdapter(Context context, boolean autoInitialize) {
    // Passing false stops the framework from running two syncs of this adapter at once, so one
    // pass's push and fetch never interleave with another pass.
    super(context, autoInitialize, false /* allowParallelSyncs */);
  }

  public static void syncGetResidentsName() {
    Gateway gateway = GatewayHolder.getGateway();
    if (gateway == null) {
      return;
    }

    Processor processor = new GetResidentsRestCall().run(new GetResidentsProcessor(), gateway.getConfigUrl());
    if (processor.hasErrors()) {
      Logger.warn("Sync adapter failed to sync resident names");
      return;
    }

    try {
      processor.store();
    }
    catch (Exception e) {
      Logger.error(e, "Store failed");
    }
  }

  public static void syncPostResidentNames() {
    Context context = Sensara.getAppContext();
    Gateway gateway = GatewayHolder.getGateway();
    if (gateway == null) {
      return;
    }

    ContentResolver contentResolver = context.getContentResolver();
    Cursor cursor = null;
    try {
      // Only rows whose sync column equals "1" are selected, so rows not marked for upload are
      // never sent.
      cursor = contentResolver.query(SyviTro.Resident.CONTENT_URI, new String[]{"seq", "name"}, "sync = ?", new String[]{"1"}, null);
      if (cursor == null || cursor.getCount() == 0) {
        return;
      }

      cursor.moveToFirst();

      do {
        String seq = CursorUtils.getStringColumn(cursor, "seq");
        String newName = CursorUtils.getStringColumn(cursor, "name");
        Processor processor = new PutResidentNameRestCall(seq, newName).run(new PutResidentNameProcessor(seq), gateway.getConfigUrl());
        if (processor.hasErrors()) {
          Logger.warn("Sync adapter failed to sync resident names");
          // In a do-while, continue jumps to the moveToNext condition, so a failed PUT skips only
          // this row and the loop goes on to the next one.
          continue;
        }

        try {
          processor.store();
        }
        catch (Exception e) {
          Logger.error(e, "Store failed");
        }
      }
      while (cursor.moveToNext());
    }
    finally {
      // The finally block also runs on the early return for a null or empty result, so the cursor
      // is closed on every path.
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  @Override
  public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
    String userId = SecurePropertyStore.getProperty("user_id");
    // An absent or empty user id stops the pass before any network call is made.
    if (userId == null || "".equals(userId)) {
      Logger.warn("Sync adapter called without logged in user");
      return;
    }

    syncPostResidentNames();

    syncGetResidentsName();
  }
}
