/*
 * Holds a table name, its id column and the columns a projection may use, all in final fields.
 * getAvailableColumns returns the very array it was given, so later changes to that array show
 * through.
 */
package syvitro.silverlife.data.provider;

public class TableDescriptor {

    private final String myTableName;
    private final String myColumnId;
    private final String[] myAvailableColumns;

    public TableDescriptor(String tableName, String columnId, String[] availableColumns) {

        myTableName = tableName;
        myColumnId = columnId;
        myAvailableColumns = availableColumns;
    }

    public String[] getAvailableColumns() {
        return myAvailableColumns;
    }

    public String getColumnId() {
        return myColumnId;
    }

    public String getTableName() {
        return myTableName;
    }
}
