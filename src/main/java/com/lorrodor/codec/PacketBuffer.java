/*
 * Holds the byte buffer that message packets are built in and parsed from. The three static
 * factories return one of three subclasses, and this base class adds typed reads and writes on top
 * of the few storage hooks each subclass supplies. Reads go through get() at the read pointer.
 * Writes go through put(byte) at the write pointer, which asks the subclass to expand when
 * remaining() is zero. Multi-byte values follow the endian field and strings follow the charset
 * field, both read at call time, so they must be set before the values they affect are written or
 * read. Besides fixed-width numbers, there is a variable-length integer form whose last byte
 * carries the 0x80 flag, and a date-time packed into a 32-bit int.
 */
package com.lorrodor.codec;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 包缓存区
 * 消息数据包使用的缓存区
 *
 */
public abstract class PacketBuffer {	
	
	
	/**
	 * 返回一个使用动态数组做为缓冲区实现的缓存区对象。
	 *
	 * @param initCapacity 所需要初始化的字节数量
	 */
	public static PacketBuffer allocate(final int initCapacity) {
		return new DynamicBuffer(initCapacity);
	}
	
	/**
	 * 返回一个使用池化技术的缓冲区实现。
	 * 此缓存区只能用于写，如果当前剩余容量不足时会追加一个固定大小的数组进行扩容。
	 *
	 * @param initCapacity 池中每个数组的字节数量
	 */
	public static PacketBuffer pool(final int initCapacity) {
		// The returned buffer raises any capacity below 128 to 128 and uses the platform's native
		// byte order instead of this class's big-endian default.
		return new PooledBuffer(initCapacity);
	}
	
	/**
	 * 包裹字节数组到PacketBuffer实现中，此缓冲区只读不可写，用于解包，避免内存拷贝
	 *
	 * @param src 源数据
	 */
	public static PacketBuffer wrap(final byte[] src) {
		// The wrapper sets its write index to src.length, so every byte of src counts as already
		// written and is ready to read from index 0.
		return new ReadOnlyBuffer(src);
	}
	
	/**
	 * Every multi-byte put, get and setInt call reads this, so both ends must agree on it before
	 * the first such value; a subclass constructor may replace the default.
	 */
	private ByteOrder endian = ByteOrder.BIG_ENDIAN;
	/**
	 * Charset name shared by decode, encode, getString and putString; setCharset does not check
	 * it, so a bad name only shows up when one of those runs.
	 */
	private String charset = "UTF-8";
	/**
	 * Next index put(byte) writes at; within this class only put(byte) and setWriteIndex move it.
	 */
	private int writePointer = 0;
	/**
	 * Next index get() reads from; get() advances it by one, and subclasses move it through
	 * setReadIndex when copying arrays out.
	 */
	private int readPointer = 0;
	
	/**
	 * Turns bytes into text with the current charset; any exception, such as an unsupported
	 * charset name or a null array, is swallowed and null is returned.
	 */
	public final String decode(byte[] buf) {
		String returnString = null;
		try {
			returnString = new String(buf, charset);
		} catch (Exception e) {
		}
		return returnString;
	}
	
	/**
	 * Mirror of decode: yields null rather than throwing when str is null or the charset name is
	 * unsupported.
	 */
	public final byte[] encode(String str) {
		byte[] returnBuf = null;
		try {
			returnBuf = str.getBytes(charset);
		} catch (Exception e) {
		}
		return returnBuf;
	}
	
	/**
	 * 给予字节缓冲区一次扩容的机会
	 */
	final void expand() {
		// Called from put(byte) when remaining() is zero, asking for room for that single byte.
		this.expand(1);
	}
	
	/**
	 * 给予字节缓冲区一次扩容的机会
	 *
	 * @param expectedBytes 期望更多的字节容量
	 */
	abstract void expand(final int expectedBytes);
	
	/**
	 * 获取当前读取指针指向的字节
	 *
	 * @return 返回一个字节
	 */
	public final byte get() {
		// Post-increment returns the byte at the current read index and then moves past it, so
		// every typed getter below consumes bytes in call order.
		return this.get(this.readPointer++);
	}
	
	/**
	 * 获取指定索引的字节
	 *
	 * @param index 读取的下标
	 * @return 返回一个字节
	 */
	abstract byte get(final int index);
	
	/**
	 * 从缓冲区内读取固定大小的字节存入dst中
	 *
	 * @param dst 自定义的字节容器
	 * @return 返回当前缓冲区实例的引用
	 */
	public final PacketBuffer get(final byte[] dst) {
		// Fills the whole of dst; the subclass copy is what advances the read index, so a
		// zero-length dst reads nothing.
		return this.get(dst, 0, dst.length);
	}
	
	/**
	 * 从当前读取位置读取给定长度的字节存入dst中
	 *
	 * @param dstIndex 写入dst时的下标
	 * @param length   写入的字节长度
	 * @param dst      自定义的字节容器
	 * @return 返回当前缓冲区实例
	 */
	abstract PacketBuffer get(final byte[] dst, final int dstIndex, final int length);
	
	/**
	 * 返回此缓存区数据对应的java.nio.ByteBuffer，不支持时返回null
	 */
	public abstract ByteBuffer getBuffer();
	
	/**
	 * 获取一个字符
	 *
	 * @return 返回当前读取指针指向的字符
	 */
	public final char getChar() {
		// Consumes two bytes in the current byte order; the cast keeps all 16 bits, so a short of
		// -1 comes back as char 65535.
		return (char) this.getShort();
	}
	
	public final String getCharset() {
		return this.charset;
	}
	
	public final long getCompressDateTime() {
		
		// Reverses putCompressDateTime: each field is shifted down, masked to its width and scaled
		// to its decimal position, giving a YYYYMMDDHHmm00 number whose seconds are always zero.
		int ibit = getInt();

		/* 分=(0-5)   时=(6-10)   日=(11-15)   月=(16-19)   年=(20-31)
			结果为YYYYMMDDHHmm00   */
		long dtime = 0;
		dtime = (ibit & 0x3f) * 100L;//分
		dtime += ((ibit >>> 6) & 0x1f) * 10000L;//时
		dtime += ((ibit >>> 16) & 0xf) * 100000000L;//月
		dtime += ((ibit >>> 20) & 0xfff) * 10000000000L;//年
		// The order of the additions does not matter because each field lands in its own decimal
		// digits; an hour of 8 and a minute of 30 add 80000 and 3000, ending the number in 083000.
		dtime += ((ibit >>> 11) & 0x1f) * 1000000L;//日

		return dtime;
	}
	
	/**
	 * Reads what putCompressInt writes: 7-bit groups, most significant first, where the byte with
	 * 0x80 set is the last. For example, bytes 0x01 then 0xC8 give (1 << 7) | 0x48 = 200. There is
	 * no byte limit, so input without a 0x80 byte keeps the loop reading.
	 */
	public final int getCompressInt() {
		int ch;
		int dword = 0;

		int first = 0;
		do {
			ch = get();
			// Only the first byte's 0x40 bit is a sign flag; seeding dword with -1 fills the upper
			// bits with ones, so the single byte 0xFF decodes to -1 and the pair 0x7F, 0xC0
			// decodes to -64.
			if ((first == 0) && ((ch & 64) != 0)) {  //0x40

				dword = -1;
			}
			first++;

			// ch comes from a signed byte and may be negative, so it is masked to 7 bits before
			// being shifted in.
			dword = (dword << 7) | (ch & 0x7F);
		}
		while ((ch & 0x80) == 0);

		return dword;
	}
	
	/**
	 * Same format as getCompressInt, but accumulates into a long. putCompressLong writes up to 10
	 * bytes.
	 */
	public final long getCompressLong() {
		int ch;
		long dword = 0L;

		int first = 0;
		do {
			ch = get();
			if ((first == 0) && ((ch & 64) != 0)) {  //0x40

				dword = -1L;
			}
			first++;

			// Same step as getCompressInt but on a long, so groups beyond the fifth keep their
			// bits instead of being shifted out of an int.
			dword = (dword << 7) | (ch & 0x7F);
		}
		while ((ch & 0x80) == 0);

		return dword;
	}
	
	/**
	 * 获得一个双精度浮点数，从Float64的格式转换
	 *
	 * @return 返回表示双精度浮点的Double值
	 */
	public final double getDouble() {
		return Double.longBitsToDouble(this.getLong());
	}
	
	/**
	 * 获得封包在远程端使用的字节顺序
	 *
	 * @return 返回一个字节顺序值
	 */
	public final ByteOrder getEndian() {
		return this.endian;
	}
	
	/**
	 * 获得一个单精度浮点数，从Float32的格式转换
	 *
	 * @return 返回表示单精度浮点的Float值
	 */
	public final float getFloat() {
		return Float.intBitsToFloat(this.getInt());
	}
	
	/**
	 * 获取多个字节组成的整形值
	 *
	 * @return 返回一个整型
	 */
	public final int getInt() {
		// get() returns signed bytes that widen with sign extension, so each shifted byte is
		// masked to its own 8-bit lane before the OR; without the masks a byte such as 0x80 would
		// set every higher bit.
		int b1 = this.get();
		int b2 = this.get();
		int b3 = this.get();
		int b4 = this.get();
		if (this.endian == ByteOrder.BIG_ENDIAN)
			return (b1 << 24 & 0xff000000)
					| (b2 << 16 & 0xff0000)
					| (b3 << 8 & 0xff00)
					| (b4 & 0xff);
		else {
			return (b1 & 0xff)
					| (b2 << 8 & 65280)
					| (b3 << 16 & 0xff0000)
					| (b4 << 24 & 0xff000000);
		}

	}
	
	/**
	 * 获取多个字节组成的长整形
	 *
	 * @return 返回一个长整型
	 */
	public final long getLong() {
		// Bytes are widened to long and masked with 255L before shifting, for the same
		// sign-extension reason as in getInt.
		long b1 = this.get();
		long b2 = this.get();
		long b3 = this.get();
		long b4 = this.get();
		long b5 = this.get();
		long b6 = this.get();
		long b7 = this.get();
		long b8 = this.get();
		if (this.endian == ByteOrder.BIG_ENDIAN)
			return (b1 & 255L) << 56 | (b2 & 255L) << 48 | (b3 & 255L) << 40
					| (b4 & 255L) << 32 | (b5 & 255L) << 24 | (b6 & 255L) << 16
					| (b7 & 255L) << 8 | (b8 & 255L) << 0;
		else {
			return (b1 & 255L) | (b2 & 255L) << 8 | (b3 & 255L) << 16
					| (b4 & 255L) << 24 | (b5 & 255L) << 32 | (b6 & 255L) << 40
					| (b7 & 255L) << 48 | (b8 & 255L) << 56;
		}
	}
	
	public final int getReadIndex() {
		return readPointer;
	}
	
	/**
	 * 获取一个操作码，从Int16的格式转换
	 *
	 * @return 返回一个短整数
	 */
	public final short getShort() {
		int b1 = this.get();
		int b2 = this.get();
		// Only the low byte needs a mask, because the sign bits of the high byte spread above bit
		// 15 and are dropped by the cast to short.
		if (this.endian == ByteOrder.BIG_ENDIAN) {
			return (short) (b1 << 8 | (b2 & 0xff));
		} else {
			return (short) ((b1 & 0xff) | b2 << 8);
		}
	}
	
	/**
	 * 取出指定长度的字符串
	 *
	 * @param num 欲获取字符串的字节数
	 * @return 字符串
	 */
	public final String getString(int num) {
		try {
			// The count is checked against limit() minus the read index, and negative counts are
			// rejected too; the exception is caught below, so callers only ever see null.
			if (num < 0 || num > this.limit() - this.readPointer) {
				throw new IndexOutOfBoundsException("length:" + num + ";limit:" + (this.limit() - this.readPointer));
			}
			byte[] name2 = new byte[num];
			// Copying through get(byte[]) advances the read index by num; a string written by
			// putString is read back by calling getInt for its byte count and then this method.
			this.get(name2);
			return new String(name2, charset);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public final int getWriteIndex() {
		return this.writePointer;
	}
	
	/**
	 * 判断此缓冲区内是否仍还存在可读取的数据
	 *
	 * @return 如果当前缓冲区内剩余的数据比零大，则返回真
	 */
	public final boolean hasRemaining() {
		// For write buffers remaining() is free capacity, while for ReadOnlyBuffer it is unread
		// bytes; put(byte) and readers both rely on this test.
		return (this.remaining() > 0);
	}
	
	/**
	 * 获取当前缓存区的最大容量
	 *
	 * @return 如果当前缓存区无法扩容或是容量固定则返回缓存区的大小
	 */
	public abstract long limit();
	
	/**
	 * 将一个字节写入缓冲区
	 *
	 * @param value 一个字节的内容
	 * @return 返回当前缓冲区实例
	 */
	public final PacketBuffer put(final byte value) {
		// A full buffer gets one chance to expand; the byte is then handed to set whether or not
		// room was added, and what set does with the index is up to the subclass.
		if (!this.hasRemaining()) {
			expand();
		}
		// The write index advances even for subclasses whose set ignores the index, so
		// getWriteIndex counts the bytes passed through put(byte).
		this.set(this.writePointer++, value);
		return this;
	}
	
	/**
	 * 将一个字节数组写入缓冲区
	 *
	 * @param src 自定义的字节容器
	 * @return 返回当前缓冲区实例
	 */
	public final PacketBuffer put(final byte[] src) {
		this.put(src, 0, src.length);
		return this;
	}
	
	/**
	 * 将给定的字节数组中特定部分的字节存入缓冲区中
	 *
	 * @param length   从指定位置写入的字节长度
	 * @param src      自定义的字节容器
	 * @param srcIndex src中的起始位置
	 * @return 返回当前缓冲区实例
	 */
	abstract PacketBuffer put(final byte[] src, final int srcIndex, final int length);
	
	/**
	 * 将一个字符写入缓冲区
	 *
	 * @param value 一个字符(将转换为2字节)
	 * @return 返回当前缓冲区实例
	 */
	public final PacketBuffer putChar(final char value) {
		return this.putShort((short) value);
	}
	
	/**
	 * 将一个集中了时间信息的32位整数写入缓冲区，秒将被舍弃
	 *
	 * @param datetime 时间信息，值为YYYYMMDDHHmmss
	 * @return 返回当前缓冲区实例
	 */
	public final PacketBuffer putCompressDateTime(long datetime) {
		// Dividing by 10^6 splits YYYYMMDDHHmmss: n holds YYYYMMDD and m holds HHmmss. For
		// example, m = 83045 gives h = 8 and i = 30, and the 45 seconds are dropped.
		int ivalue = 0;
		int n = (int) (datetime / 1000000L);
		int m = (int) (datetime % 1000000L);
		int h = m / 10000;
		int i = (m % 10000) / 100;
		int y = n / 10000;
		int r = (n % 10000) / 100;
		int s = (n % 100);

		// 分=(0-5)   时=(6-10)   日=(11-15)   月=(16-19)   年=(20-31)
		//年
		ivalue = y;
		//月
		ivalue = (ivalue << 4) | r;
		//日
		ivalue = ((ivalue << 5) | s);
		//时
		ivalue = (ivalue << 5) | h;
		//分
		ivalue = (ivalue << 6) | i;

		// Fields are shifted in from the year down and are never masked, so each must fit its
		// width (month under 16, day and hour under 32, minute under 64, year under 4096) or it
		// spills into the next field.
		return this.putInt(ivalue);
	}
	
	/**
	 * Writes a signed int in 1 to 5 bytes, most significant 7-bit group first, setting 0x80 only
	 * on the final byte so getCompressInt knows where to stop.
	 */
	public final PacketBuffer putCompressInt(int value) {
		// Each threshold is 2^(7k-1)-1, so the top group's 0x40 bit stays free for the sign; for
		// example, 8191 >> 7 = 63. Widening to long before Math.abs keeps Integer.MIN_VALUE
		// positive, so it reaches the 5-byte branch.
		if (Math.abs((long) value) <= 63)//0x3F
		{
			// Small values, negatives included, fit in one byte: 5 becomes 0x85 and -1 becomes
			// 0xFF, since the cast keeps the low 7 bits plus the flag.
			this.put((byte) ((value) | 0x80));//0x80
		} else if (Math.abs((long) value) <= 8191)//0x1FFF
		{
			this.put((byte) ((value >> 7) & 0x7F));
			this.put((byte) ((value & 0x7F) | 0x80));//0x80
		} else if (Math.abs((long) value) <= 1048575)//0xFFFFF
		{
			this.put((byte) ((value >> 14) & 0x7F));
			this.put((byte) ((value >> 7) & 0x7F));
			this.put((byte) ((value & 0x7F) | 0x80));//0x80
		} else if (Math.abs((long) value) <= 134217727)//0x7FF FFFF
		{
			this.put((byte) ((value >> 21) & 0x7F));
			this.put((byte) ((value >> 14) & 0x7F));
			this.put((byte) ((value >> 7) & 0x7F));
			this.put((byte) ((value & 0x7F) | 0x80));//0x80
		} else {
			this.put((byte) ((value >> 28) & 0x7F));
			this.put((byte) ((value >> 21) & 0x7F));
			this.put((byte) ((value >> 14) & 0x7F));
			this.put((byte) ((value >> 7) & 0x7F));
			this.put((byte) ((value & 0x7F) | 0x80));//0x80
		}

		return this;
	}
	
	public final PacketBuffer putCompressLong(long value) {
		// Same thresholds as putCompressInt, extended in 7-bit steps up to 10 bytes.
		if (Long.compareUnsigned(Math.abs(value), 63) <= 0)//0x3F
		{
			this.put((byte) ((value) | 0x80));//0x80
		} else if (Long.compareUnsigned(Math.abs(value), 8191) <= 0)//0x1FFF
		{
			this.put((byte) ((value >> 7) & 0x7F));
			this.put((byte) ((value & 0x7F) | 0x80));//0x80
		} else if (Long.compareUnsigned(Math.abs(value), 1048575) <= 0)//0xFFFFF
		{
			this.put((byte) ((value >> 14) & 0x7F));
			this.put((byte) ((value >> 7) & 0x7F));
			this.put((byte) ((value & 0x7F) | 0x80));//0x80
		} else if (Long.compareUnsigned(Math.abs(value), 134217727) <= 0)//0x7FF FFFF
		{
			this.put((byte) ((value >> 21) & 0x7F));
			this.put((byte) ((value >> 14) & 0x7F));
			this.put((byte) ((value >> 7) & 0x7F));
			this.put((byte) ((value & 0x7F) | 0x80));//0x80
		} else if (Long.compareUnsigned(Math.abs(value), 17179869183L) <= 0)//0x3FFFFFFFF
		{
			this.put((byte) ((value >> 28) & 0x7F));
			this.put((byte) ((value >> 21) & 0x7F));
			this.put((byte) ((value >> 14) & 0x7F));
			this.put((byte) ((value >> 7) & 0x7F));
			this.put((byte) ((value & 0x7F) | 0x80));//0x80
		} else if (Long.compareUnsigned(Math.abs(value), 2199023255551L) <= 0)//0x1FFFFFFFFFF
		{
			this.put((byte) ((value >> 35) & 0x7F));
			this.put((byte) ((value >> 28) & 0x7F));
			this.put((byte) ((value >> 21) & 0x7F));
			this.put((byte) ((value >> 14) & 0x7F));
			this.put((byte) ((value >> 7) & 0x7F));
			this.put((byte) ((value & 0x7F) | 0x80));//0x80
		} else if (Long.compareUnsigned(Math.abs(value), 281474976710655L) <= 0)//0xFFFFFFFFFFFF
		{
			this.put((byte) ((value >> 42) & 0x7F));
			this.put((byte) ((value >> 35) & 0x7F));
			this.put((byte) ((value >> 28) & 0x7F));
			this.put((byte) ((value >> 21) & 0x7F));
			this.put((byte) ((value >> 14) & 0x7F));
			this.put((byte) ((value >> 7) & 0x7F));
			this.put((byte) ((value & 0x7F) | 0x80));//0x80
		} else if (Long.compareUnsigned(Math.abs(value), 36028797018963967L) <= 0)//0x7FFFFFFFFFFFFF
		{
			this.put((byte) ((value >> 49) & 0x7F));
			this.put((byte) ((value >> 42) & 0x7F));
			this.put((byte) ((value >> 35) & 0x7F));
			this.put((byte) ((value >> 28) & 0x7F));
			this.put((byte) ((value >> 21) & 0x7F));
			this.put((byte) ((value >> 14) & 0x7F));
			this.put((byte) ((value >> 7) & 0x7F));
			this.put((byte) ((value & 0x7F) | 0x80));//0x80
		} else if (Long.compareUnsigned(Math.abs(value), 4611686018427387903L) <= 0)//0x3FFFFFFFFFFFFFFF
		{
			this.put((byte) ((value >> 56) & 0x7F));
			this.put((byte) ((value >> 49) & 0x7F));
			this.put((byte) ((value >> 42) & 0x7F));
			this.put((byte) ((value >> 35) & 0x7F));
			this.put((byte) ((value >> 28) & 0x7F));
			this.put((byte) ((value >> 21) & 0x7F));
			this.put((byte) ((value >> 14) & 0x7F));
			this.put((byte) ((value >> 7) & 0x7F));
			this.put((byte) ((value & 0x7F) | 0x80));//0x80
		} else {
			// The tenth byte holds only what the arithmetic shift spreads from bit 63: 0x7F for
			// negatives and 0 otherwise, which sets the 0x40 sign flag that getCompressLong
			// checks.
			this.put((byte) ((value >> 63) & 0x7F));
			this.put((byte) ((value >> 56) & 0x7F));
			this.put((byte) ((value >> 49) & 0x7F));
			this.put((byte) ((value >> 42) & 0x7F));
			this.put((byte) ((value >> 35) & 0x7F));
			this.put((byte) ((value >> 28) & 0x7F));
			this.put((byte) ((value >> 21) & 0x7F));
			this.put((byte) ((value >> 14) & 0x7F));
			this.put((byte) ((value >> 7) & 0x7F));
			this.put((byte) ((value & 0x7F) | 0x80));//0x80
		}

		return this;
	}
	
	/**
	 * 将一个双精度浮点写入到缓冲区
	 *
	 * @param value 一个双精度浮点(将转换为8字节)
	 * @return 返回当前缓冲区实例
	 */
	public final PacketBuffer putDouble(final double value) {
		// doubleToLongBits folds every NaN into one canonical pattern, unlike putFloat, which
		// keeps the raw bits.
		return this.putLong(Double.doubleToLongBits(value));
	}
	
	/**
	 * 将一个单精度浮点写入到缓冲区
	 *
	 * @param value 一个单精度浮点(将转换为4字节)
	 * @return 返回当前缓冲区实例
	 */
	public final PacketBuffer putFloat(final float value) {
		return this.putInt(Float.floatToRawIntBits(value));
	}
	
	/**
	 * 将一个整数写入缓冲区
	 *
	 * @param value 一个整数的内容(将转换为4字节)
	 * @return 返回当前缓冲区实例
	 */
	public final PacketBuffer putInt(final int value) {
		if (this.endian == ByteOrder.BIG_ENDIAN) {
			// The byte cast keeps only the low 8 bits, so signed and unsigned shifts give the same
			// byte here and in putLong and putShort.
			this.put((byte) (value >> 24));
			this.put((byte) (value >> 16));
			this.put((byte) (value >> 8));
			this.put((byte) (value & 0xff));
		} else {
			this.put((byte) value);
			this.put((byte) (value >> 8));
			this.put((byte) (value >> 16));
			this.put((byte) (value >> 24));
		}
		return this;
	}
	
	/**
	 * 将一个长整型写入缓冲区
	 *
	 * @param value 一个长整型的内容(将转换为8字节)
	 * @return 返回当前缓冲区实例
	 */
	public final PacketBuffer putLong(final long value) {
		if (this.endian == ByteOrder.BIG_ENDIAN) {
			this.put((byte) (value >> 56));
			this.put((byte) (value >> 48));
			this.put((byte) (value >> 40));
			this.put((byte) (value >> 32));
			this.put((byte) (value >> 24));
			this.put((byte) (value >> 16));
			this.put((byte) (value >>> 8));
			this.put((byte) value);
		} else {
			this.put((byte) value);
			this.put((byte) (value >>> 8));
			this.put((byte) (value >>> 16));
			this.put((byte) (value >>> 24));
			this.put((byte) (value >>> 32));
			this.put((byte) (value >>> 40));
			this.put((byte) (value >>> 48));
			this.put((byte) (value >>> 56));
		}
		return this;
	}
	
	/**
	 * 将一个短整数写入缓冲区
	 *
	 * @param value 一个短整数的内容(将转换为2字节)
	 * @return 返回当前缓冲区实例
	 */
	public final PacketBuffer putShort(final short value) {
		if (this.endian == ByteOrder.BIG_ENDIAN) {
			this.put((byte) (value >>> 8));
			this.put((byte) value);
		} else {
			this.put((byte) value);
			this.put((byte) (value >>> 8));
		}
		return this;
	}
	
	/**
	 * 向消息包中写入字符串，此字符将使用当前字符编码方式写入，并在字符串内容之前的4个字节写入字符总字节数
	 *
	 * @param str 所需要写入的字符串
	 */
	public final PacketBuffer putString(final String str) {
		byte[] bytes = null;
		try {
			bytes = str.getBytes(this.charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The prefix counts encoded bytes, not chars, and uses the current byte order; in UTF-8 a
		// single two-byte character makes it 2.
		this.putInt(bytes.length);
		return this.put(bytes, 0, bytes.length);
	}
	
	/**
	 * 获取当前指针指向的字节索引到缓存区尾部的字节数量，此数量也等于读取到缓存区尾部前可调用读取方法的次数。
	 *
	 * @return 返回当前剩余的字节
	 */
	public abstract int remaining();
	
	/**
	 * 直接设置目标索引的字节值，此过程不进行指针操作，因此适用于重设包头等特殊作用
	 *
	 * @param index 目标索引
	 * @param value 所需要设置的内容
	 * @return 返回当前缓冲区实例
	 */
	public abstract PacketBuffer set(final int index, final byte value);
	
	/**
	 * 设置此缓存区的字符集编码，默认字符集为UTF-8
	 *
	 * @param charset 所需要应用的字符集
	 */
	public final void setCharset(String charset) {
		this.charset = charset;
	}
	
	/**
	 * 设置封包应用在远程端的字节顺序
	 *
	 * @param order 所需修改的字节顺序
	 */
	public final void setEndian(ByteOrder order) {
		this.endian = order;
	}
	
	/**
	 * 直接设置目标索引起的整数值，此过程不更改缓存区索引
	 *
	 * @param index 目标索引
	 * @param value 所需要设置的内容
	 * @return 返回当前缓冲区实例
	 */
	public final PacketBuffer setInt(int index, int value) {
		// Writes through set at index to index+3 and leaves both pointers alone, so a header
		// reserved earlier can be filled in after the body is written; what set does with index
		// depends on the subclass.
		if (this.endian == ByteOrder.BIG_ENDIAN) {
			this.set(index, (byte) (value >> 24));
			this.set(index + 1, (byte) (value >> 16));
			this.set(index + 2, (byte) (value >> 8));
			this.set(index + 3, (byte) value);
		} else {
			this.set(index, (byte) value);
			this.set(index + 1, (byte) (value >> 8));
			this.set(index + 2, (byte) (value >> 16));
			this.set(index + 3, (byte) (value >> 24));
		}
		return this;
	}
	
	/**
	 * No bounds check here; a later get() or getString works from whatever index is stored.
	 */
	public final void setReadIndex(int index) {
		this.readPointer = index;
	}
	
	/**
	 * Only moves the pointer that put(byte) writes at; no bytes are cleared or copied.
	 */
	public final void setWriteIndex(int index) {
		this.writePointer = index;
	}
	
	/**
	 * 返回当前已使用的总字节数量，未被填充过内容的字节将被忽略
	 *
	 * @return 返回当前已使用字节的数量
	 */
	public abstract int totalBytes();
	
	
}
