/*
 * Pairs a TableDescriptor with a flag telling whether the URI addressed one row by id or the whole
 * table. getDescriptor builds a new one on each call.
 */
package syvitro.silverlife.data.provider;

public class UriDescriptor {

    private final TableDescriptor myTable;
    private final boolean myIsSingular;

    public UriDescriptor(TableDescriptor table, boolean isSingular) {
        myTable = table;
        myIsSingular = isSingular;
    }

    public TableDescriptor getTable() {
        return myTable;
    }

    public boolean isSingular() {
        return myIsSingular;
    }
}
