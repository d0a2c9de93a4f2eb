/*
 * Decodes big-endian ints, floats, shorts and strings from byte arrays and input streams. The
 * stream readers keep calling read until the requested count is filled or the stream ends, then
 * hand the bytes to byte2Int or a String constructor.
 */
package com.lorrodor.codec;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class ByteHelper {
	public static final ByteOrder endian = ByteOrder.BIG_ENDIAN;

	private ByteHelper() {
	}

	public static int byte2Int(byte[] b) {
		if (endian == ByteOrder.BIG_ENDIAN) {
			// Only b[0] stays unmasked because its sign bits shift out past bit 31; e.g.
			// {0x00,0x00,0x01,0x02} gives 258 and {-1,-1,-1,-1} gives -1.
			return b[0] << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | b[3] & 0xff;
		} else {
			return b[3] << 24 | (b[2] & 0xff) << 16 | (b[1] & 0xff) << 8 | b[0] & 0xff;
		}
	}

	public static byte[] readBytes(InputStream is, int num) {
		try {
			byte[] data = new byte[num];
			// A read may return fewer bytes than asked, so i advances by p; if the stream ends
			// early the loop stops and the unfilled tail stays zero.
			for (int i = 0, p = 0; i < num && p != -1; i += p) {
				p = is.read(data, i, num - i);
			}
			return data;
		} catch (Exception ise) {
			throw new RuntimeException(ise);
		}
	}

	public static int readInt(InputStream is) {
		try {
			byte[] data = new byte[4];
			for (int i = 0, p = 0; i < 4 && p != -1; i += p) {
				p = is.read(data, i, 4 - i);
			}
			return byte2Int(data);
		} catch (Exception ise) {
			throw new RuntimeException(ise);
		}
	}

	public static String readString(InputStream is, int length, Charset charset) {
		String result = null;
		byte[] b = new byte[length];
		try {
			int p = 0;
			for (int i = 0; i < length && p != -1; i += p) {
				p = is.read(b, i, length - i);
			}
			// Null is returned when the stream ended before length bytes arrived, or after an
			// IOException is printed.
			if (p != -1) {
				result = new String(b, charset);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static String readString(InputStream is, Charset charset) {
		try {
			String result = null;
			// The length is one unsigned byte, so this form holds at most 255 bytes; an
			// already-ended stream yields null.
			int length = is.read();
			if (length != -1) {
				byte[] b = new byte[length];
				int p = 0;
				for (int i = 0; i < length && p != -1; i += p) {
					p = is.read(b, i, length - i);
				}
				if (p != -1) {
					result = new String(b, charset);
				}
			}
			return result;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public final float byte2Float(byte[] b) {
		return Float.intBitsToFloat(byte2Int(b));
	}

	public final short byte2Short(byte[] b) {
		if (endian == ByteOrder.BIG_ENDIAN) {
			return (short) (b[0] << 8 | b[1] & 0xff);
		} else {
			return (short) (b[1] << 8 | b[0] & 0xff);
		}
	}
}
