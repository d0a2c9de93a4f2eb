/*
 * Groups a named list of column definitions with the rows built on them, and encodes the whole
 * table into a PacketBuffer: the name as a length-prefixed string, then the column count and each
 * column, then the row count and each row. Decoding reads the same sequence and builds every row
 * from the columns it has just read, because rows carry only values and no column information.
 */
package com.lorrodor.codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class DataTable {
	
	/**
	 * Column order here fixes the byte layout of every row.
	 */
	private Vector<DataField> columns;
	private ArrayList<DataRow> rows;
	private String name;
	
	/**
	 * 默认构造器
	 */
	public DataTable() {
		columns = new Vector<DataField>();
		rows = new ArrayList<DataRow>();
	}
	
	public DataTable(String name) {
		columns = new Vector<DataField>();
		rows = new ArrayList<DataRow>();
		this.name = name;
	}
	
	public boolean addColumn(DataField dataField) {
		return columns.add(dataField);
	}
	
	public boolean addColumn(String name, byte type) {
		DataField df = new DataField();
		df.setName(name);
		df.setType(type);
		return columns.add(df);
	}
	
	public boolean addColumn(String name, byte type, int length) {
		DataField df = new DataField();
		df.setName(name);
		df.setType(type);
		df.setLength(length);
		return columns.add(df);
	}
	
	public boolean addRow(DataRow row) {
		return rows.add(row);
	}
	
	/**
	 * 解码
	 */
	public void deserialize(PacketBuffer buffer) {
		try {
			int length = buffer.getInt();
			// Lengths and counts are bounded by the bytes left, so corrupt input stops with an
			// exception before a large allocation or loop.
			if (length < 0 || length > buffer.remaining()) {
				throw new RuntimeException("数据异常");
			}
			byte[] bs = new byte[length];
			buffer.get(bs);
			name = new String(bs, buffer.getCharset());
			int count = buffer.getInt();
			if (count < 0 || count > buffer.remaining()) {
				throw new RuntimeException("数据异常");
			}
			for(int i=0; i<count; i++) {
				DataField df = new DataField();
				df.deserialize(buffer);
				columns.add(df);
			}
			count = buffer.getInt();
			// With no columns the row bound is skipped, because such rows take no bytes and a
			// count larger than the bytes left can still be valid.
			if (count < 0 || (!columns.isEmpty() && count > buffer.remaining())) {
				throw new RuntimeException("数据异常");
			}
			for(int i=0; i<count; i++) {
				DataRow row = newRow();
				row.deserialize(buffer);
				rows.add(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} 
	}
	
	public DataRow firstRow() {
		// Throws IndexOutOfBoundsException on an empty table, as lastRow does.
		return rows.get(0);
	}
	
	public DataField[] getColumns() {
		DataField[] array = new DataField[columns.size()];
		for(int i=0; i<columns.size(); i++) {
			array[i] = columns.get(i);
		}
		return array;
	}
	
	public String getName() {
		return name;
	}
	
	public DataRow getRow(int index) {
		return rows.get(index);
	}
	
	public int getRowCount() {
		return rows.size();
	}
	
	public ArrayList<DataRow> getRows(){
		// Returns the live list, so changes made through it change what serialize writes.
		return rows;
	}
	
	public DataRow lastRow() {
		return rows.get(rows.size()-1);
	}
	
	public DataRow newRow() {
		// Uses the List constructor, so the row's keys keep the column names' case.
		return new DataRow(columns);
	}
	
	/**
	 * 编码
	 */
	public void serialize(final PacketBuffer buffer) {
		try {
			// A null name is written with length 0 and reads back as an empty string, not as null.
			byte[] bytes = name == null ? new byte[0] : name.getBytes(buffer.getCharset());
			buffer.putInt(bytes.length);
			buffer.put(bytes);
			int size = columns.size();
			buffer.putInt(size);
			for(int i=0; i<size; i++) {
				DataField field = columns.elementAt(i);
				field.serialize(buffer);
			}
			size = rows.size();
			buffer.putInt(size);
			for(int i=0; i<size; i++) {
				DataRow row = rows.get(i);
				row.serialize(buffer);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public String toString() {
		return "DataTable [name=" + name + ", columns=" + columns + ", rows="
				+ rows + "]";
	}
	
	public <T> List<T> transform(Transformer<T> transformer) {
		List<T> list = new ArrayList<T>(rows.size());
		for(DataRow row : rows) {
			list.add(transformer.transform(row));
		}
		return list;
	}
	
	
	public <T> List<T> transform(Class<? extends T> clazz) {
		// A new transformer per call means the running totals for compressed int and long columns
		// start from zero for each table.
		DefaultTransformer<T> dt = new DefaultTransformer<T>(clazz);
		List<T> list = new ArrayList<T>(rows.size());
		if (rows != null) {
			for(DataRow row : rows) {
				list.add(dt.transform(row));
			}
			return list;
		}
		return list;
	}
	
	
}
