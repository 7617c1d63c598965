/*
 * Parses a resident names response of the form {"residentname": [...]} and keeps its first two
 * entries. store then writes both names into the Resident provider for the processor's gateway.
 * Each name goes to a row keyed by a 0-based seq: an existing row is updated, otherwise a new one
 * is inserted.
 */
package syvitro.silverlife.data.rest.processor;

import android.content.ContentResolver;
import android.content.ContentValues;

import syvitro.silverlife.data.provider.SyviTro;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetResidentsProcessor extends Processor {

    private static final String PARAM_DATA = "residentname";
    private String myResident1;
    private String myResident2;


    @Override
    public void handle(JSONArray json) {

        // IGNORE
    }


    @Override
    public void handle(JSONObject json) {

        try {

            JSONArray residentname = json.getJSONArray(PARAM_DATA);

            // With fewer than two entries, the missing fields stay null, and store still writes
            // those nulls as names. Entries after the second are ignored.
            if (residentname.length() > 0) {

                myResident1 = residentname.getString(0);
            }
            if (residentname.length() > 1) {

                myResident2 = residentname.getString(1);
            }

        } catch (JSONException je) {

            Logger.error(je, "JSONException caught while parsing resident names response");
            // The exception is not rethrown. process marks this processor as failed.
            process(je);
        }
    }

    @Override
    public void store() {

        ContentResolver cr = myContext.getContentResolver();

        store(cr, "1", myResident1);
        store(cr, "2", myResident2);


    }


    private void store(ContentResolver cr, String seq, String name) {

        // Position "1" maps to seq 0 and "2" to seq 1. PutResidentNameRestCall adds 1 back for its
        // URL.
        Integer index = Integer.valueOf(seq) - 1;

        String where = "gatewayId = ? AND seq = ?";
        String[] args = {myGatewayId, String.valueOf(index)};

        ContentValues cv = new ContentValues();
        cv.put("name", name);

        // Update-or-insert: the insert only happens when no row matched gatewayId and seq. It then
        // adds the key columns and sync "0". The two steps are separate provider calls.
        if (cr.update(SyviTro.Resident.CONTENT_URI, cv, where, args) == 0) {

            cv.put("seq", index);
            cv.put("gatewayId", myGatewayId);
            cv.put("sync", "0");
            cr.insert(SyviTro.Resident.CONTENT_URI, cv);

        }
    }

}
