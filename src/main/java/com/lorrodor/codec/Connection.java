/*
 * Abstract session base holding per-connection attributes, the authenticated Subject, an auth flag
 * and a user id, while subclasses supply transport through send, disconnect and kickoff. login
 * packs a ticket into a packet and passes it to send.
 */
package com.lorrodor.codec;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;

public abstract class Connection {

	private final Map<String, Object> map = new HashMap<String, Object>();
	private Subject subject = null;
	private boolean isAuth;
	private int userId;

	public abstract void disconnect();

	public abstract String getSessionId();

	public final Subject getSubject() {
		return subject;
	}

	public int getUserId() {
		return userId;
	}

	public Object getValue(String key) {
		return map.get(key);
	}

	public final boolean isAuthenicated() {
		return isAuth;
	}

	public abstract boolean kickoff(int userId);

	/**
	 * 登陆验证方式
	 */
	public void login(String ticket) {
		// Builds a one-table packet: table LOGIN with one STRING column TICKET of length 256 and a
		// single row carrying the ticket.
		final Packet packet = PacketFactory.get().create(0);

		final DataTable dt = new DataTable("LOGIN");
		final DataField df = new DataField();
		df.setName("TICKET");
		df.setType(DataField.STRING);
		df.setLength(256);

		dt.addColumn(df);
		final DataRow drow = dt.newRow();
		drow.setValue(0, ticket);
		dt.addRow(drow);

		packet.addDataTable(dt);
		send(packet);
	}

	public abstract void onAuthenicatedSuccessfully();

	public abstract void send(int userId, Packet packet);

	public abstract void send(Packet packet);

	public final void setAuthenicated(boolean isAuth) {
		this.isAuth = isAuth;
	}

	public final void setSubject(Subject subject) {
		// The subject is stored before the callback runs so the subclass can read it via
		// getSubject; the auth flag is left unchanged.
		this.subject = subject;
		onAuthenicatedSuccessfully();
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public Object setValue(String key, Object o) {
		// Returns the value previously held under the key, or null if there was none.
		return map.put(key, o);
	}
}
