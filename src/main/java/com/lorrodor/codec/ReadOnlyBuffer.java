/*
 * Reads packet data straight from the caller's array without copying it. The write index is set to
 * the array length, remaining() counts unread bytes, and the write hooks do nothing.
 */
package com.lorrodor.codec;

import java.nio.ByteBuffer;

/**
 * 一个解包缓冲区
 * 用来处理已经确定不会再改写的数据封包，直接包裹源数组，免去内存的重复分配
 * 此类不应该包含任何写数据的操作，否则将造成数据异常
 *
 */
public class ReadOnlyBuffer extends PacketBuffer
{
	private byte[] buf;
	
	
	public ReadOnlyBuffer(byte[] src)
	{
		buf = src;
		this.setWriteIndex(src.length);
	}
	
	@Override
	void expand(int expectedBytes)
	{
	}

	@Override
	public byte get(int index)
	{
		return buf[index];
	}


	@Override
	PacketBuffer get(byte[] dst, int dstIndex, int length)
	{
		// The request is checked against the unread bytes before copying, and the read index then
		// moves forward by length.
		if (length > this.remaining())
		{
			throw new IndexOutOfBoundsException("length:" + length + ";limit:" + this.remaining());
		}
		System.arraycopy(buf, this.getReadIndex(), dst, dstIndex, length);
		this.setReadIndex(this.getReadIndex() + length);
		return this;
	}


	@Override
	public ByteBuffer getBuffer()
	{
		// ByteBuffer.wrap shares buf, so changes made through the result show up in this buffer.
		return ByteBuffer.wrap(buf);
	}

	@Override
	public long limit()
	{
		return buf == null ? 0L : buf.length;
	}


	@Override
	PacketBuffer put(byte[] src, int srcIndex, int length)
	{
		// 只读模式，无意义
		return this;
	}

	@Override
	public int remaining()
	{
		return buf.length - this.getReadIndex();
	}

	@Override
	public PacketBuffer set(int index, byte value)
	{
		// 只读模式，无意义
		return this;
	}

	@Override
	public int totalBytes()
	{
		// 只读
		return 0;
	}

}
