/*
 * Tests the packet codec by encoding DataTables into bytes and decoding them back. Typed columns
 * are added to a DataTable, the table to a Packet, and encode writes it into a PacketBuffer. A
 * second Packet with the same number takes the bytes through input, then decode. The tests check
 * table and column lookups by name in either case, and mapping rows onto @Column beans with
 * transform. They also check that cut-short bytes are refused and the buffer's byte order.
 */
package com.lorrodor.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CodecTest {

    /**
     * Bean for transform: "price" fills last, since the name is set; the other columns match their
     * field names.
     */
    @Table(name = "quote")
    public static class Quote {
        @Column
        public String code;
        @Column(name = "price")
        public double last;
        @Column
        public int vol;
        @Column
        public long dt;
    }

    /**
     * Copies only up to the write index, since the backing array can be longer than what was
     * written.
     */
    private static byte[] encode(Packet packet) {
        PacketBuffer out = PacketBuffer.allocate(16);
        packet.encode(out);
        return Arrays.copyOf(out.getBuffer().array(), out.getWriteIndex());
    }

    @Test
    public void tableRoundTripsThroughBytesIntoBeans() {
        DataTable table = new DataTable("quote");
        table.addColumn("code", DataField.STRING, 16);
        table.addColumn("price", DataField.DOUBLE);
        table.addColumn("vol", DataField.COMPRESS_INT);
        table.addColumn("dt", DataField.COMPRESS_DATETIME);
        Object[][] rows = {
                {"600000", 10.29, 100, 20200517093000L},
                {"600036", 35.5, 5, 20200517101500L},
                {"000001", 12.0, -3, 20200517150045L},
        };
        for (Object[] values : rows) {
            DataRow row = table.newRow();
            for (int i = 0; i < values.length; i++) {
                row.setValue(i, values[i]);
            }
            table.addRow(row);
        }
        Packet out = new Packet(7);
        out.addDataTable(table);

        Packet in = new Packet(7);
        in.input(encode(out));
        in.decode();

        // The table was added as "quote", and the lowercase "other" lookup below returns null, so
        // lookup by name ignores case.
        DataTable back = in.getDataTable("QUOTE");
        assertEquals(3, back.getRowCount());
        // The decoded table keeps each row's raw values (vol 100, 5, -3); only the beans sum them.
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                // 20200517150045 / 100 × 100 = 20200517150000; the two rows already ending in 00
                // come back unchanged.
                Object expected = c == 3 ? (Long) rows[r][c] / 100 * 100 : rows[r][c]; // seconds are dropped
                assertEquals(expected, back.getRow(r).getValue(c));
            }
        }

        // compress ints are deltas: the beans get their running sum
        List<Quote> quotes = in.transform(Quote.class);
        assertEquals("600036", quotes.get(1).code);
        assertEquals(35.5, quotes.get(1).last, 0);
        // Running sum of 100, 5, -3: 100, 100+5 = 105, 105−3 = 102.
        assertEquals(Arrays.asList(100, 105, 102),
                Arrays.asList(quotes.get(0).vol, quotes.get(1).vol, quotes.get(2).vol));
        assertEquals(20200517150000L, quotes.get(2).dt);
        assertNull(in.getDataTable("other"));
    }

    @Test
    public void truncatedPacketIsRefused() {
        DataTable table = new DataTable("quote");
        table.addColumn("code", DataField.STRING, 16);
        DataRow row = table.newRow();
        row.setValue(0, "600000");
        table.addRow(row);
        Packet out = new Packet(1);
        out.addDataTable(table);
        byte[] bytes = encode(out);

        Packet in = new Packet(1);
        // Ten bytes, too few for the whole table, so decode must throw instead of returning a
        // partial table.
        in.input(Arrays.copyOf(bytes, 10));
        try {
            in.decode();
            fail("a packet cut short must not decode");
        } catch (RuntimeException expected) {
            // the codec's own check: the table's name runs past the bytes received
            assertTrue(expected.getMessage().contains("数据异常"));
        }
    }

    @Test
    public void rowFilledByNameEncodesUnderItsUppercaseColumn() {
        DataTable table = new DataTable("LOGIN");
        table.addColumn("TICKET", DataField.STRING, 256);
        DataRow row = table.newRow();
        row.setValue("TICKET", "abc");
        table.addRow(row);
        Packet out = new Packet(0);
        out.addDataTable(table);

        Packet in = new Packet(0);
        in.input(encode(out));
        in.decode();
        // Table and column were written as "LOGIN"/"TICKET" and are found by lowercase names.
        assertEquals("abc", in.getDataTable("login").getRow(0).getValue("ticket"));
    }

    @Test
    public void allocatedBufferReadsBackTheBytesThatFillIt() {
        PacketBuffer buffer = PacketBuffer.allocate(4);
        buffer.putInt(258);
        byte[] bytes = new byte[4];
        buffer.get(bytes);
        // 258 is 0x00000102, written most significant byte first.
        assertArrayEquals(new byte[] {0, 0, 1, 2}, bytes);
    }
}
