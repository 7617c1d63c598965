/*
 * Contract constants for the content provider: the authority string, integer loader ids, and the
 * Resident table's column names, path, TableDescriptor and content URI. The provider registers its
 * URI patterns with AUTHORITY and the resident path. Its query path checks projections against
 * Resident.TABLE_DESCRIPTION.
 */
package syvitro.silverlife.data.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class SyviTro {

    /**
     * Authority part of every content URI built here; the provider's URI matcher registers its
     * patterns under this same string.
     */
    public static final String AUTHORITY = "syvitro.silverlife.data.provider.SyviTroContentProvider";

    /**
     * Integer loader ids kept as compile-time constants.
     */
    public static final class Loader {

        public static final int LOADER_CURSOR_EVENT_NOTIFICATION = 1;
        public static final int LOADER_CURSOR_ALERTS_OVERVIEW = 2;

        public static final int LOADER_CURSOR_EVENTS_NOWTAB = 3;
        public static final int LOADER_CURSOR_QUERY_DATA = 4;
        public static final int LOADER_CURSOR_DEVIATION_STATUS = 5;
        public static final int LOADER_CURSOR_ENABLED_EVENTS = 6;
        public static final int LOADER_CURSOR_RESIDENT_NAMES = 7;
        public static final int LOADER_CURSOR_RESIDENT_PHONE_NUMBERS = 7;
        public static final int LOADER_CURSOR_RESIDENT_ADDRESS = 8;
        public static final int LOADER_CURSOR_RESIDENT_PHONE_NUMBERS_NOW = 9;

        public static final int LOADER_CURSOR_OUT_OF_HOME = 10;
        public static final int LOADER_CURSOR_OUT_OF_HOME_DETAIL = 11;
        public static final int LOADER_CURSOR_INSTALLATION_SETTINGS = 12;
        public static final int LOADER_CURSOR_ABOUT_THE_APP = 13;
        public static final int LOADER_CURSOR_DISABLED_EVENTS = 14;
        public static final int LOADER_CURSOR_SETTINGS = 15;
        public static final int LOADER_CURSOR_WANDERING_PERIODS = 16;
        public static final int LOADER_CURSOR_DASHBOARD = 17;
        public static final int LOADER_CURSOR_DASHBOARD_ALERTS = 18;
        public static final int LOADER_CURSOR_USER = 19;
        public static final int LOADER_CURSOR_HELP_URL = 20;
    }

    /**
     * Column names, path and descriptor for the Resident table. Implementing BaseColumns brings in
     * _ID, which serves as the table's id column.
     */
    public static final class Resident implements BaseColumns {

        public static final String COLUMN_GATEWAY_ID = "gatewayId";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_SEQ = "seq";
        public static final String COLUMN_SYNC = "sync";
        public static final String PATH = "resident";
        /**
         * Table name "Resident", id column _ID, and the five columns a projection may name.
         * checkColumns rejects any other column, and singular URIs match rows on _ID.
         */
        public static final TableDescriptor TABLE_DESCRIPTION = new TableDescriptor(
                "Resident",
                BaseColumns._ID,
                new String[]{
                        BaseColumns._ID,
                        COLUMN_SEQ,
                        COLUMN_SYNC,
                        COLUMN_NAME,
                        COLUMN_GATEWAY_ID
                });
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH);

        /**
         * Private constructor, so the class is used only for its constants.
         */
        private Resident() {
        }
    }
}
