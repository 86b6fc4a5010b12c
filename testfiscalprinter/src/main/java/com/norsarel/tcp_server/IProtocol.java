package com.norsarel.tcp_server;

import java.io.IOException;
import java.net.Socket;

/**
 * A message protocol over a TCP connection.
 */
public interface IProtocol {

	/**
	 * Sets up the protocol.
	 *
	 * @param name name of this end, used in the log
	 * @param encoding character encoding of the messages
	 * @param timeout read timeout in milliseconds, 0 waits for ever
	 */
	void create(String name, String encoding, int timeout);

	/**
	 * Takes over an accepted connection.
	 */
	void accept(Socket socket) throws IOException;

	/**
	 * @return the next message, or null when the peer has closed the connection
	 */
	String recv() throws IOException;
}
