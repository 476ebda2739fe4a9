/*
 * Checks how Variable and DataSet convert values between their declared types and the types their
 * getters ask for. The first test gives one string per type, then compares the stored object and
 * the string read back. The second test stores typed values and reads them through other getters.
 * The date helper builds expected values in the default time zone.
 */
package com.alvavia.xplatform.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class TypeConversionTest {

    /**
     * m is one-based and is shifted to Calendar's zero-based month. clear() zeroes every field, so
     * date(1970,1,1,23,59,58,123) is that local time on the epoch day, with nothing left over from
     * the current time.
     */
    private static Date date(int y, int m, int d, int h, int mi, int s, int ms) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(y, m - 1, d, h, mi, s);
        cal.set(Calendar.MILLISECOND, ms);
        return cal.getTime();
    }

    @Test
    public void stringsConvertToEachTypeAndBack() {
        // Each row holds a type, an input string, the expected stored object and the expected
        // getString result. For example, INT parses "1,234" to 1234 and prints "1234", and BOOLEAN
        // reads "Y" as true and prints "true".
        Object[][] cases = {
            {new Integer(DataTypes.STRING), "text", "text", "text"},
            {new Integer(DataTypes.INT), "1,234", new Integer(1234), "1234"},
            {new Integer(DataTypes.BOOLEAN), "Y", Boolean.TRUE, "true"},
            {new Integer(DataTypes.LONG), "12345678901", new Long(12345678901L), "12345678901"},
            {new Integer(DataTypes.FLOAT), "1.5", new Float(1.5f), "1.5"},
            {new Integer(DataTypes.DOUBLE), "-2.25", new Double(-2.25), "-2.25"},
            {new Integer(DataTypes.BIG_DECIMAL), "12.50", new BigDecimal("12.50"), "12.50"},
            {new Integer(DataTypes.DATE), "20240131", date(2024, 1, 31, 0, 0, 0, 0), "20240131"},
            {new Integer(DataTypes.TIME), "235958123", date(1970, 1, 1, 23, 59, 58, 123), "235958123"},
            {new Integer(DataTypes.DATE_TIME), "20240131235958123", date(2024, 1, 31, 23, 59, 58, 123),
                "20240131235958123"},
            {new Integer(DataTypes.FILE), "a.txt", "a.txt", "a.txt"},
            {new Integer(DataTypes.UNDEFINED), "u", "u", "u"},
            {new Integer(DataTypes.NULL), "n", "n", "n"},
        };
        for (int i = 0; i < cases.length; i++) {
            int type = ((Integer) cases[i][0]).intValue();
            Variable var = new Variable("v", type, cases[i][1]);
            assertEquals("type " + type, cases[i][2], var.getObject());
            assertEquals("type " + type, cases[i][3], var.getString());
        }

        Variable blob = new Variable("b", DataTypes.BLOB);
        blob.setCharset("UTF-8");
        // With the UTF-8 charset, a BLOB stores the string as its UTF-8 bytes and getString
        // decodes them back; 가 is the three bytes EA B0 80.
        blob.set("가");
        assertArrayEquals(new byte[] {(byte) 0xEA, (byte) 0xB0, (byte) 0x80}, (byte[]) blob.getObject());
        assertEquals("가", blob.getString());
        // A null value stays null for a typed variable.
        assertNull(new Variable("n", DataTypes.INT, null).getObject());
    }

    @Test
    public void typedValuesReadThroughOtherGetters() {
        Date when = date(2024, 1, 31, 13, 14, 15, 16);
        Variable var = Variable.createVariable("v", when);
        assertEquals(when.getTime(), var.getLong());
        // DATE_TIME text runs year, month, day, hour, minute, second and milliseconds together:
        // 13:14:15.016 on 31 Jan 2024 gives 20240131131415016.
        assertEquals("20240131131415016", var.getString());

        // DATE keeps only the day. TIME keeps only the time of day, which reads back on 1 Jan
        // 1970.
        var = new Variable("d", DataTypes.DATE, when);
        assertEquals(date(2024, 1, 31, 0, 0, 0, 0), var.getDateTime());
        var = new Variable("t", DataTypes.TIME, when);
        assertEquals("131415016", var.getString());
        assertEquals(date(1970, 1, 1, 13, 14, 15, 16), var.getDateTime());

        // true reads as 1 through the numeric getters. 12.9 reads as 12 through getInt, and as
        // true because it is non-zero.
        var = Variable.createVariable("b", true);
        assertEquals(1, var.getInt());
        assertEquals(new BigDecimal("1"), var.getBigDecimal());
        var = Variable.createVariable("n", 12.9);
        assertEquals(12, var.getInt());
        assertTrue(var.getBoolean());
        // An unset STRING variable reads as 0.
        assertEquals(0, new Variable("e", DataTypes.STRING).getInt());

        DataSet ds = new DataSet("ds");
        ds.addColumn("s", DataTypes.STRING);
        ds.addColumn("i", DataTypes.INT);
        ds.addColumn("d", DataTypes.DATE_TIME);
        ds.addColumn("f", DataTypes.FILE);
        int row = ds.newRow();
        // A value of another type is converted to the column's type: the long 7 is stored as "7",
        // and 3.7f in the INT column becomes Integer 3.
        ds.set(row, "s", 7L);
        ds.set(row, "i", 3.7f);
        ds.set(row, "d", "20240131131415016");
        ds.set(row, "f", "c:/x.txt");
        assertEquals("7", ds.getString(row, "s"));
        assertEquals(7, ds.getInt(row, "s"));
        assertEquals(new Integer(3), ds.getObject(row, "i"));
        assertEquals(3.0, ds.getDouble(row, "i"), 0);
        assertEquals(when, ds.getDateTime(row, "d"));
        // assertSame shows that a FILE column keeps the very String instance it was given.
        assertSame("c:/x.txt", ds.getObject(row, "f"));
    }
}
