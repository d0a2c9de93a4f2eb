/*
 * Holds one record of a table as a map from column name to value, with the columns' definitions
 * and their order kept alongside. A row is built from a column list and then filled either by
 * setValue or by deserialize reading a PacketBuffer, and serialize writes it back out. Both codecs
 * walk the columns in the stored name order and pick each column's encoding from its type code, so
 * the writer and the reader must use the same column list in the same order.
 */
package com.lorrodor.codec;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DataRow {
	
	/**
	 * The codecs never read or write this field; only its accessors use it.
	 */
	private int rowIndex;
	private final Map<String, Object> values;
	private final Map<String, DataField> cols;
	/**
	 * Column names in construction order; this order, not the maps' iteration order, fixes the
	 * byte layout.
	 */
	private final String[] names;
	
	/**
	 * Keeps each column name exactly as returned, so lookups by name must match its case.
	 */
	public DataRow(final List<DataField> list) {
		values = new HashMap<String, Object>(list.size());
		cols = new HashMap<String, DataField>(list.size());
		names = new String[list.size()];
		int index = 0;
		for(DataField field : list) {
			String name = field.getName();
			cols.put(name, field);
			names[index++] = name;
			values.put(name, null);
		}
	}
	
	/**
	 * Unlike the List constructor, this one lowercases every name, so every key is lower case.
	 */
	public DataRow(final DataField[] list) {
		values = new HashMap<String, Object>(list.length);
		cols = new HashMap<String, DataField>(list.length);
		names = new String[list.length];
		int index = 0;
		for(DataField field : list) {
			String name = field.getName().toLowerCase();
			cols.put(name, field);
			names[index++] = name;
			values.put(name, null);
		}
	} 
	
	/**
	 *解码
	 */
	public void deserialize(final PacketBuffer buffer) {
		// Columns are read in the stored name order; a type code not listed in the switch reads
		// nothing and leaves that value unchanged.
		for(String name : names) {
			DataField field = cols.get(name);
			byte type = field.getType();
			int length = 0;
			switch(type) {
			case 66: // 二进制
				length = buffer.getInt();
				// The length prefix is checked against the bytes left before the array is
				// allocated, so a corrupt prefix fails with an exception instead of a huge
				// allocation or a short read.
				if (length < 0 || length > buffer.remaining()) {
					throw new RuntimeException("数据异常");
				}
				byte[] bs = new byte[length];
				buffer.get(bs);
				values.put(name, bs);
				break;
			case 89: // byte
				values.put(name, buffer.get());
				break;
			case 68: // double
				values.put(name, buffer.getDouble());
				break;
			case 70: // float
				values.put(name, buffer.getFloat());
				break;
			case 78: // int
				values.put(name, buffer.getInt());
				break;
			case 76: // long
				values.put(name, buffer.getLong());
				break;
			case 84: // short
				values.put(name, buffer.getShort());
				break;
			case 67: // char
				values.put(name, buffer.getChar());
				break;
			case 51: // 压缩日期时间
				values.put(name, buffer.getCompressDateTime());
				break;
			case 50: // 压缩int
				values.put(name, buffer.getCompressInt());
				break;
			case 49: // 压缩long
				values.put(name, buffer.getCompressLong());
				break;
			case 83: // 字符串
				length = buffer.getInt();
				if (length < 0 || length > buffer.remaining()) {
					throw new RuntimeException("数据异常");
				}
				byte[] bytes = new byte[length];
				buffer.get(bytes);
				try {
					// The bytes are decoded with the buffer's charset, which must match the one
					// serialize used.
					String string = new String(bytes, buffer.getCharset());
					values.put(name, string);
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
				break;
			}
		}
	}
	
	public DataField getColumnByName(String name) {
		return cols.get(name);
	}
	
	public String getName(int index) {
		return names[index];
	}
	
	public int getRowIndex() {
		return rowIndex;
	}
	
	/**
	 * The index follows construction order; an index out of range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Object getValue(int index) {
		String name = names[index];
		return values.get(name);
	}
	
	public Object getValue(String name) {
		return values.get(name);
	}
	
	/**
	 * 编码
	 * @return 最后一列写入的字节数量
	 */
	public int serialize(final PacketBuffer buffer) {
		// Each value must be non-null and of the boxed type for its column's code, or the cast or
		// unboxing throws. The result covers only the last column's payload: a final string column
		// of 3 bytes returns 3, without its int length prefix.
		int n = 0;
		for(String name : names) {
			DataField field = cols.get(name);
			Object value = values.get(name);
			switch(field.getType()) {
			case 66:
				byte[] bs = (byte[]) value;
				buffer.putInt(bs.length);
				buffer.put(bs);
				n = bs.length;
				break;
			case 89:
				buffer.put(((Byte) value).byteValue());
				n = 1;
				break;
			case 68:
				buffer.putDouble((Double) value);
				n = 8;
				break;
			case 70:
				buffer.putFloat((Float) value);
				n = 4;
				break;
			case 78:
				buffer.putInt((Integer) value);
				n = 4;
				break;
			case 76:
				buffer.putLong((Long) value);
				n = 8;
				break;
			case 84:
				buffer.putShort((Short) value);
				n = 2;
				break;
			case 67:
				buffer.putChar((Character) value);
				n = 2;
				break;
			case 51:
				// Compressed encodings have variable width, so the size is measured as the change
				// in the write index.
				int pos = buffer.getWriteIndex();
				buffer.putCompressDateTime((Long) value);
				n = buffer.getWriteIndex() - pos;
				break;
			case 50:
				int ppos = buffer.getWriteIndex();
				buffer.putCompressInt((Integer) value);
				n = buffer.getWriteIndex() - ppos;
				break;
			case 49:
				int pppos = buffer.getWriteIndex();
				buffer.putCompressLong((Long) value);
				n = buffer.getWriteIndex() - pppos;
				break;
			case 83:
				String s = (String) value;
				// Truncation counts characters, not bytes, so under a multi-byte charset the
				// encoded length can still exceed the column length.
				if (s.length() > field.getLength()) {
					s = s.substring(0, field.getLength());
				}
				byte[] bytes = null;
				try {
					bytes = s.getBytes(buffer.getCharset());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				buffer.putInt(bytes.length);
				buffer.put(bytes);
				n = bytes.length;
				break;
			}
		}
		return n;
	}
	
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}
	
	public void setValue(int index, Object value) {
		String name = names[index];
		values.put(name, value);
	}
	
	public void setValue(String name, Object value) {
		// An exact key is tried first, then the lowercased name; a name that matches neither is
		// stored under a key outside the column list, which serialize and getValue(int) ignore.
		values.put(cols.containsKey(name) ? name : name.toLowerCase(), value);
	}
	
	public int size() {
		// Counts distinct names, so duplicate column names make this smaller than the column list.
		return cols.size();
	}
	
	@Override
	public String toString() {
		return "DataRow [values=" + values + "]";
	}

}
