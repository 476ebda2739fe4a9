/*
 * Tests PlatformData's variable list and DataSet's change tracking. Variables added under an
 * existing name replace the value in place, and a clone is independent of its source. Once
 * startStoreDataChanges is called, updated rows keep their original values as saved data, and
 * removed or cleared rows go to a removed list in removal order. Further cases cover equality
 * after reads, per-clone column indexes, copyDataFrom with preserved rows, and blob encoding by
 * the data set's charset.
 */
package com.alvavia.xplatform.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.alvavia.xplatform.data.datatype.PlatformDataType;

import org.junit.Test;

public class PlatformDataTest {

    @Test
    public void variablesAreReplacedByNameAndClonedOneByOne() throws Exception {
        PlatformData data = new PlatformData();
        VariableList vl = data.getVariableList();
        vl.add("contextUri", "client");
        vl.add("code", 200);
        // Reusing "contextUri" replaces its value, so the count stays 3 and the name keeps index
        // 0.
        vl.add("contextUri", "/ctx");
        vl.add("formUri", (Object) null);

        assertEquals(3, data.getVariableCount());
        assertEquals("/ctx", vl.getString("contextUri"));
        assertEquals("contextUri", data.getVariable(0).getName());
        assertEquals(200, data.getVariable("code").getInt());
        assertNull(vl.getString("formUri"));
        assertNull(vl.getString("missing"));
        // An index past the end gives null, not an exception.
        assertNull(vl.get(3));

        // Changes to the clone's variable and list below must leave the original's value and size
        // as they were.
        PlatformData copy = (PlatformData) data.clone();
        copy.getVariable("contextUri").set("changed");
        copy.getVariableList().add("extra", "x");
        assertEquals("/ctx", vl.getString("contextUri"));
        assertEquals(3, vl.size());
    }

    @Test
    public void dataSetKeepsOriginalsOfUpdatedAndRemovedRows() {
        DataSet ds = new DataSet("ds");
        ds.addColumn("id", DataTypes.INT);
        ds.addColumn("name", PlatformDataType.STRING);
        // A string column added without a size gets 32.
        assertEquals(32, ds.getColumn("name").getDataSize());
        for (int i = 0; i < 3; i++) {
            int row = ds.newRow();
            // The id is set as a string, and later read back as the int 2 at removed row 0.
            ds.set(row, "id", String.valueOf(i));
            ds.set(row, "name", "n" + i);
        }
        // Rows made before this call are the originals that saved and removed data refer to.
        ds.startStoreDataChanges();

        ds.set(1, "name", "changed");
        ds.removeRow(2);
        // Removing 2 then 0 puts id 2 first and "n0" second in the removed list, and old row 1
        // shifts to index 0 with its saved "n1".
        ds.removeRow(0);

        assertEquals(1, ds.getRowCount());
        assertEquals(DataSet.ROW_TYPE_UPDATED, ds.getRowType(0));
        assertEquals("changed", ds.getString(0, "name"));
        assertEquals("n1", ds.getSavedStringData(0, "name"));
        assertEquals(2, ds.getRemovedRowCount());
        assertEquals(2, ds.getRemovedIntData(0, "id"));
        assertEquals("n0", ds.getRemovedStringData(1, "name"));
    }

    @Test
    public void clearedRowsLeaveOriginalsAndRowsMovedAfterTrackingKeepTheirs() {
        DataSet ds = names(3);
        ds.startStoreDataChanges();
        ds.set(1, "name", "changed");
        ds.set(ds.newRow(), "name", "new");

        // The three rows present when tracking started go to the removed list with their original
        // values, "n1" rather than "changed". The row added after tracking started is not among
        // them, so the count is 3 and no saved rows remain.
        ds.clearData(true);

        assertEquals(3, ds.getRemovedRowCount());
        assertEquals("n0", ds.getRemovedStringData(0, "name"));
        assertEquals("n1", ds.getRemovedStringData(1, "name"));
        assertEquals("n2", ds.getRemovedStringData(2, "name"));
        assertEquals(0, ds.getSavedRowCount());

        ds = names(3);
        ds.startStoreDataChanges();
        ds.set(2, "name", "changed");
        ds.stopStoreDataChanges();
        // With tracking stopped, removing row 0 shifts old row 2 to index 1, and its saved value
        // moves with it.
        ds.removeRow(0);
        assertEquals("n2", ds.getSavedStringData(1, "name"));
        // Inserting at 0 shifts that row again to index 2.
        ds.newRow(0);
        assertEquals("n2", ds.getSavedStringData(2, "name"));
    }

    @Test
    public void equalDataSetsStayEqualWhateverTheyRead() {
        DataSet read = names(0);
        read.newRow();
        DataSet unread = names(0);
        unread.newRow();
        // Reading a null cell from one of two equal data sets must not make them unequal.
        assertNull(read.getString(0, "name"));
        assertEquals(unread, read);

        // Both sides get the same row type after tracking stops, so equality should still hold.
        read.stopStoreDataChanges();
        read.setRowType(0, DataSet.ROW_TYPE_UPDATED);
        unread.stopStoreDataChanges();
        unread.setRowType(0, DataSet.ROW_TYPE_UPDATED);
        assertEquals(unread, read);
    }

    /**
     * Builds a data set "ds" with one string column "name" and rows "n0" to "n(count-1)", with
     * tracking not started.
     */
    private DataSet names(int count) {
        DataSet ds = new DataSet("ds");
        ds.addColumn("name", DataTypes.STRING);
        for (int i = 0; i < count; i++) {
            ds.set(ds.newRow(), "name", "n" + i);
        }
        return ds;
    }

    @Test
    public void cloneKeepsItsOwnColumnIndex() throws Exception {
        DataSet ds = new DataSet("ds");
        ds.addColumn("a", DataTypes.STRING);
        ds.addColumn("x", DataTypes.STRING);
        ds.addColumn("b", DataTypes.STRING);
        assertEquals(2, ds.indexOfColumn("b"));

        DataSet clone = (DataSet) ds.clone();
        // Only the clone drops "x", so "b" moves to index 1 there while the source keeps index 2.
        clone.removeColumn("x");

        assertEquals(1, clone.indexOfColumn("b"));
        assertEquals(2, ds.indexOfColumn("b"));
    }

    @Test
    public void copyDataWithPreservedRowsPutsOriginalsOnCopiedRows() {
        DataSet source = new DataSet("source");
        source.addColumn("name", DataTypes.STRING);
        source.set(source.newRow(), "name", "original");
        source.startStoreDataChanges();
        source.set(0, "name", "edited");

        DataSet target = new DataSet("target");
        target.addColumn("name", DataTypes.STRING);
        target.set(target.newRow(), "name", "kept");

        // The copied row is appended after the target's own row. Row 1 carries the edited value
        // with "original" saved, and row 0 has no saved copy.
        target.copyDataFrom(source, true);

        assertEquals("edited", target.getString(1, "name"));
        assertEquals("original", target.getSavedStringData(1, "name"));
        assertFalse(target.hasSavedRow(0));
    }

    @Test
    public void objectValueOfBlobColumnUsesDataSetCharset() throws Exception {
        DataSet ds = new DataSet("ds");
        ds.setCharset("UTF-16BE");
        ds.addColumn("b", DataTypes.BLOB);
        // A string put in a BLOB column is encoded with the data set's charset; "가a" gives 4 bytes
        // in UTF-16BE.
        ds.set(ds.newRow(), "b", (Object) "가a");

        assertArrayEquals("가a".getBytes("UTF-16BE"), ds.getBlob(0, "b"));
    }
}
