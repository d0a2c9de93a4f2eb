/*
 * Carries a list of DataTables for one operation code, either received as bytes and decoded or
 * built up and encoded. input wraps received bytes and marks the packet incoming, and decode then
 * reads the table count and each table from that buffer, so input must come first. encode writes
 * the count and the tables to a buffer the caller supplies and marks the packet outgoing. The
 * operation code and the sequence number are not part of the encoded bytes.
 */
package com.lorrodor.codec;

import java.util.ArrayList;
import java.util.List;

public class Packet {
	
	private final ArrayList<DataTable> list;
	private int operateCode;
	// 是否是入包
	private boolean incoming;
	//序号
	private int seq;
	private PacketBuffer buffer;
	
	/**
	 * OUT包
	 */
	public Packet(int operateCode) {
		list = new ArrayList<DataTable>();
		this.operateCode = operateCode;
		incoming = false;
		
	}
	
	/**
	 * 将一个表加入list
	 */
	public void addDataTable(DataTable dt) {
		list.add(dt);
	}
	
	/**
	 * 解析字节buffer为DataTables
	 */
	public void decode() {
		//一个协议包里可以包含多个表
		int tableNum = buffer.getInt(); //read table num
		// The table count is bounded by the bytes left, so corrupt input fails before the loop
		// starts.
		if (tableNum < 0 || tableNum > buffer.remaining()) {
			throw new RuntimeException("数据异常");
		}
		for (int i=0;i<tableNum;i++){
			DataTable table = new DataTable();
			table.deserialize(buffer);
			list.add(table); //read table
		}
	}
	
	/**
	 * DataTables解析为字节Buffer
	 */
	public void encode(PacketBuffer dataBuffer) {
		incoming = false;
		// The layout mirrors decode: the table count, then each table in list order.
		dataBuffer.putInt(list.size());
		for (DataTable table : list){
			table.serialize(dataBuffer);
		}
	}
	
	/**
	 * 取第一个DataTable(只有一个Table时练习使用)
	 */
	public DataTable first() {
		return list.get(0);
	}
	
	/**
	 * 取包含DataTale数量
	 */
	public int getCount() {
		return list.size();
	}

	/**
	 * 取DataTable
	 */
	public DataTable getDataTable(int tableIndex) {
		return list.get(tableIndex);
	}
	
	/**
	 * 取DataTable
	 */
	public DataTable getDataTable(String name){
		for(DataTable dt : list){
			// Names are compared ignoring case, and the first matching table wins.
			if(dt.getName().equalsIgnoreCase(name)){
				return dt;
			}
		}
		return null;
	}
	
	/**
	 * 取协议号
	 */
	public int getOperateCode() {
		return operateCode;
	}
	
	/**
	 * 获取请求序列号
	 */
	public int getSeq() {
		return seq;
	}
	
	/**
	 * 把接收的Bytes放进buffer中
	 */
	public void input(byte[] bs) {
		buffer = PacketBuffer.wrap(bs);
		incoming = true;
	}
	
	/**
	 * 指定游标位置,把Bytes放进buffer中 
	 */
	public void input(byte[] bs,int pos) {
		buffer = PacketBuffer.wrap(bs);
		// Decoding starts at pos, so any bytes before it are skipped.
		buffer.setReadIndex(pos);
		incoming = true;
	}
	
	/**
	 * 替换指定位置的DataTable
	 */
	public void insertDataTable(int tableIndex, DataTable table) {
		// The index must already exist; the table at it is replaced, and nothing shifts.
		list.set(tableIndex, table);
	}
	
	/**
	 * 是否为服务端发送包 
	 */
	public boolean isIncoming() {
		// True only after input and until encode is called.
		return incoming;
	}
	
	/**
	 * 取最后一个DataTable
	 */
	public DataTable last() {
		return list.get(list.size() - 1);
	}
	
	public void setSeq(int seq) {
		this.seq = seq;
	}

	@Override
	public String toString() {
		return "Packet [operateCode=" + operateCode
				+ ", incoming=" + incoming + ", " + "list=" + list + ", seq=" + seq
				+ "]";
	}
	
	/**
	 * 将packet封装成bean
	 */
	public <T> List<T> transform(Class<T> beanClazz) {
		// Returns null when the class lacks Table or no table has that name; the name match
		// ignores case.
		if (beanClazz.isAnnotationPresent(Table.class)) { // 是table
			DataTable dt = getDataTable(beanClazz.getAnnotation(Table.class).name());
			if (dt != null) {
				return dt.transform(beanClazz);
			}
		}
		return null;
	}

}
