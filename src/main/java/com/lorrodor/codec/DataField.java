/*
 * Describes one DataTable column (name, type code, length, precision, optional caption) and writes
 * or reads that description on a PacketBuffer. serialize writes, in order, a caption flag byte,
 * the type byte, a short precision, an int length, the name, then the caption only when flagged;
 * deserialize reads the same order, taking the name as an int length followed by its bytes. The
 * single-byte type codes decide the width getLength reports.
 */
package com.lorrodor.codec;

public final class DataField {
	/**
	 * 二进制型
	 */
	public static final byte BINARY = 'B';
	/**
	 * 字节型
	 */
	public static final byte BYTE = 'Y';
	/**
	 * 字符型
	 */
	public static final byte CHAR = 'C';
	/**
	 * 长整数压缩型
	 */
	public static final byte COMPRESS_LONG = '1';
	/**
	 * 整型压缩
	 */
	public static final byte COMPRESS_INT = '2';
	/**
	 * 时间压缩
	 */
	public static final byte COMPRESS_DATETIME = '3';
	/**
	 * 双精度型
	 */
	public static final byte DOUBLE = 'D';
	/**
	 * 单精度型
	 */
	public static final byte FLOAT = 'F';

	public static final byte INT = 'N';
	/**
	 * 长整型
	 */
	public static final byte LONG = 'L';
	/**
	 * 短整型
	 */
	public static final byte SHORT = 'T';
	/**
	 * 字符串
	 */
	public static final byte STRING = 'S';

	/**
	 * 字段描述
	 */
	private String caption;
	/**
	 * 类型长度
	 */
	private int length;
	/**
	 * 字段名称
	 */
	private String name;
	/**
	 * 数据精度
	 */
	private short precise;
	/**
	 * 类型
	 */
	private byte type;
	/**
	 * dataRow中所对应位置,不序列
	 */
	private int index;

	public DataField() {
	}

	public void deserialize(PacketBuffer packetbuffer) {
		try {
			final byte hasCaption = packetbuffer.get();
			type = packetbuffer.get();
			precise = packetbuffer.getShort();
			length = packetbuffer.getInt();
			int nameLength = packetbuffer.getInt();
			// Rejects a name length larger than what is left in the buffer; this exception, like
			// any other here, is printed and rethrown wrapped in a RuntimeException.
			if (nameLength > packetbuffer.remaining()) {
				throw new RuntimeException("数据异常");
			}
			final byte[] bnames = new byte[nameLength];
			packetbuffer.get(bnames);
			name = new String(bnames, packetbuffer.getCharset());
			// Names are lowercased on read, matching equals, which compares names ignoring case.
			name = name.toLowerCase();
			// The caption is read only when flagged and more than four bytes remain, and its byte
			// count is clipped to the remaining bytes.
			if (hasCaption > 0 && packetbuffer.remaining() > 4) {
				int alength = packetbuffer.getInt();
				final byte[] bcaption = new byte[Math.min(alength, packetbuffer.remaining())];
				packetbuffer.get(bcaption);
				caption = packetbuffer.decode(bcaption);
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof DataField)) {
			return false;
		}

		DataField df = (DataField) obj;
		// Only name (ignoring case) and type code decide equality; length, precision, caption and
		// index are not compared.
		return this.name.equalsIgnoreCase(df.name) && this.type == df.type;
	}

	public String getCaption() {
		return caption;
	}

	public int getIndex() {
		return index;
	}

	public int getLength() {
		// Fixed-width types report their byte size whatever length was stored; e.g. an INT field
		// with length 10 returns 4, while STRING, BINARY and the compressed types return the
		// stored length.
		if (type == INT || type == FLOAT) {
			return 4;
		} else if (type == SHORT || type == CHAR) {
			return 2;
		} else if (type == LONG || type == DOUBLE) {
			return 8;
		} else if (type == BYTE) {
			return 1;
		}

		return length;
	}

	public String getName() {
		return name;
	}

	public short getPrecise() {
		return precise;
	}

	public byte getType() {
		return type;
	}

	public void serialize(PacketBuffer packetbuffer) {
		// The flag is 1 only when a caption exists, and only then are its encoded length and bytes
		// appended after the name; index is never written.
		int hasCaption = caption == null ? 0 : 1;

		packetbuffer.put((byte) hasCaption);
		packetbuffer.put(type);
		packetbuffer.putShort(precise);
		packetbuffer.putInt(length);
		packetbuffer.putString(name);

		if (hasCaption == 1) {
			byte[] bcaption = packetbuffer.encode(caption);
			packetbuffer.putInt(bcaption.length);
			packetbuffer.put(bcaption);
		}
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrecise(short precise) {
		this.precise = precise;
	}

	public void setType(byte type) {
		this.type = type;
	}

	@Override
	public String toString() {
		String t = null;
		switch (type) {
		case DataField.INT:
			t = "int";
			break;
		case DataField.COMPRESS_INT:
			t = "COMPRESS_INT";
			break;
		case DataField.LONG:
			t = "long";
			break;
		case DataField.COMPRESS_LONG:
			t = "COMPRESS_LONG";
			break;
		case DataField.COMPRESS_DATETIME:
			t = "COMPRESS_DATETIME";
			break;
		case DataField.BINARY:
			t = "BINARY";
			break;
		case DataField.BYTE:
			t = "BYTE";
			break;
		case DataField.STRING:
			t = "String";
			break;
		case DataField.FLOAT:
			t = "Float";
			break;
		case DataField.DOUBLE:
			t = "Double";
			break;
		case DataField.SHORT:
			t = "Short";
			break;
		case DataField.CHAR:
			t = "Char";
			break;
		default:
			// Unknown codes print as the byte's decimal value, e.g. 'Z' shows as 90.
			t = String.valueOf(type);
			break;
		}
		return "DataField [name=" + name + ", type=" + t + ", length=" + length + ", precise=" + precise
				+ ", index=" + index + "]";
	}

}
