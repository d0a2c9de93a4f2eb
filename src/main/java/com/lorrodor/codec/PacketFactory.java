/*
 * Creates Packet objects stamped with a sequence number; get() lazily builds and then returns one
 * shared factory, while newInstance() gives a separate one whose counter starts at 0.
 */
package com.lorrodor.codec;

/**
 * Packet的工厂类
 */
public class PacketFactory
{
	public static PacketFactory get()
	{
		return instance == null ? (instance = new PacketFactory()) : instance;
	}
	
	public static PacketFactory newInstance()
	{
		return new PacketFactory();
	}
	
	private static PacketFactory instance;
	private int seq = 0;
	
	
	private PacketFactory()
	{
	}
	
	public Packet create(int op)
	{
		Packet packet = new Packet(op);
		// The counter wraps to 0 before it would hand out Integer.MAX_VALUE, so numbers run from 0
		// to MAX_VALUE - 1 and never go negative.
		if (seq == Integer.MAX_VALUE)
		{
			seq = 0;
		}
		packet.setSeq(seq);
		seq++;
		return packet;
	}
	
	public Packet create(int op, int seq_a)
	{
		// Uses the caller's sequence number and leaves the counter untouched.
		Packet packet = new Packet(op);
		packet.setSeq(seq_a);
		return packet;
	}
}
