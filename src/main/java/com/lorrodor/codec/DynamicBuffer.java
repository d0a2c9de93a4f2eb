/*
 * Backs a PacketBuffer with a byte array that grows on demand; the inherited read and write
 * indexes mark what has been read and what has been written.
 */
package com.lorrodor.codec;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class DynamicBuffer extends PacketBuffer {
	
	private byte[] buf;
	
	public DynamicBuffer(int capacity) {
		buf = new byte[capacity];
	}
	
	@Override
	void expand(int increment) {
		buf = Arrays.copyOf(buf, buf.length + increment);
	}

	@Override
	public byte get(int i) {
		return buf[i];
	}
	
	@Override
	public PacketBuffer get(final byte[] dst, final int pos, final int len) {
		// Reads are limited to bytes written but not yet read, not to the array length.
		final int unread = getWriteIndex() - getReadIndex();
		if (len > unread) {
			throw new IndexOutOfBoundsException("length:" + len + ";limit:" + unread);
		}
		System.arraycopy(buf, getReadIndex(), dst, pos, len);
		setReadIndex(getReadIndex() + len);
		return this;
	}
	
	@Override
	public ByteBuffer getBuffer() {
		int len = getWriteIndex();
		// Exposes only the written part, from 0 up to the write index.
		return ByteBuffer.wrap(buf, 0, len);
	}
	
	@Override
	public long limit() {
		return buf == null ? 0 : buf.length; 
	}
	
	@Override
	public PacketBuffer put(final byte[] data, final int pos, final int len) {
		if (len > remaining()) {
			// Grows by the shortfall: with 10 bytes and write index 4, remaining is 5, so putting
			// 8 bytes grows the array to 13.
			buf = Arrays.copyOf(buf, buf.length + len - remaining());
		}
		System.arraycopy(data, pos, buf, getWriteIndex(), len);
		setWriteIndex(getWriteIndex() + len);
		return this;
	}
	
	@Override
	public int remaining() {
		// One byte is held back from the count.
		return buf.length - getWriteIndex() - 1;
	}
	
	@Override
	public PacketBuffer set(int index, byte value) {
		// Writes at an absolute index without moving either index.
		buf[index] = value;
		return this;
	}
	
	@Override
	public int totalBytes() {
		return 0;
	}

}
