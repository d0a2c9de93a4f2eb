/*
 * Write-only buffer that keeps data in a list of equal-sized arrays and appends a new array,
 * without copying old data, whenever the last one fills. remain tracks the free bytes in the last
 * array and drives both put paths, while the read methods return 0 or null.
 */
package com.lorrodor.codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

/**
 * 池缓冲区类
 * 只支持写入，容量不足时追加一个固定大小的数组
 *
 */
public final class PooledBuffer extends PacketBuffer
{
	//核心数组
	private final Vector<byte[]> pool = new Vector<byte[]>();

	/**
	 * Length of every array in the pool, never below 128.
	 */
	private final int size;
	
	/**
	 * Free bytes left in the last array; it starts at 0, so the first write triggers expand.
	 */
	private int remain;

	private int totalBytes;
	
	
	public PooledBuffer()
	{
		this(128);
	}

	public PooledBuffer(int capacity)
	{
		this(capacity, ByteOrder.nativeOrder());
	}

	public PooledBuffer(int capacity, ByteOrder endian)
	{
		
		this.size = capacity < 128 ? 128 : capacity;
		
		this.setEndian(endian);
		
		this.remain = 0;

		this.totalBytes = 0;
	}
	
	
	@Override
	void expand(int expectedBytes)
	{
		// expectedBytes is ignored: each call adds one array of size bytes, and callers loop until
		// their data fits.
		byte[] newBuf = new byte[size];
		remain += size;
		pool.add(newBuf);
	}
	
	@Override
	public byte get(int index)
	{
		// 池化缓冲区不支持读取
		return 0;
	}


	@Override
	PacketBuffer get(byte[] dst, int dstIndex, int length)
	{
		// 池化缓冲区不支持读取
		return null;
	}


	@Override
	public ByteBuffer getBuffer()
	{
		return null;
	}


	@Override
	public long limit()
	{
		// Reports one array's size, not the total held across the pool.
		return size;
	}


	@Override
	public PacketBuffer put(byte[] src, int srcIndex, int length)
	{
		if (null == src) return this;
		if (src.length == 0) return this;
		
		// length becomes an end index clamped to the end of src; for example, srcIndex 2 and
		// length 10 with a 6-byte src give an end of 6.
		length = srcIndex + Math.min(length, src.length - srcIndex);
		System.out.println("s" + remain + "|" + length);

		while (srcIndex < length)
		{
			if (remain == 0)
			{
				this.expand();
			}
			byte[] back = pool.lastElement();
			// Copies as much as fits into the last array's free tail, which starts at size -
			// remain, and loops for the rest.
			int min = Math.min(remain, length - srcIndex);
			System.arraycopy(src, srcIndex, back, size - remain, min);
			
			srcIndex += min;
			totalBytes += min;
			remain -= min;
			
			System.out.println("e" + remain);
		}
		
		return this;
	}

	@Override
	public int remaining()
	{
		return this.remain;
	}

	/**
	 * Writes at the next free slot of the last array and uses up one byte of remain; put(byte)
	 * expands first when remain is 0, so the slot exists.
	 */
	@Override
	public PacketBuffer set(int index, byte value)
	{
		// index被忽略，总是写入最后一个数组的当前位置
		pool.lastElement()[size - remain] = value;
		this.remain--;
		return this;
	}

	@Override
	public int totalBytes()
	{
		return this.totalBytes;
	}
}
