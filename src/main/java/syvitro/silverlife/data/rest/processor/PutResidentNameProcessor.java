/*
 * Handles the answer to a resident rename, whose body is ignored. store sets sync to 0 on the
 * Resident row with this seq and the processor's gateway id.
 */
package syvitro.silverlife.data.rest.processor;

import android.content.ContentResolver;
import android.content.ContentValues;

import syvitro.silverlife.data.provider.SyviTro;

import org.json.JSONArray;
import org.json.JSONObject;

public class PutResidentNameProcessor extends Processor {

    private final String mySeq;

    public PutResidentNameProcessor(String seq) {

        super();

        mySeq = seq;
    }

    @Override
    public void handle(JSONArray json) {

        // IGNORE
    }

    @Override
    public void handle(JSONObject json) {

        // IGNORE
    }

    @Override
    public void store() {

        ContentResolver cr = myContext.getContentResolver();

        // mySeq is compared directly with the stored 0-based seq column. PutResidentNameRestCall
        // adds 1 only for its URL, so both take the same seq string. If no row matches, nothing
        // changes.
        String where = "seq = ? AND gatewayId = ?";
        String[] args = {mySeq, myGatewayId};

        ContentValues cv = new ContentValues();
        cv.put("sync", 0);

        cr.update(SyviTro.Resident.CONTENT_URI, cv, where, args);

    }

}
