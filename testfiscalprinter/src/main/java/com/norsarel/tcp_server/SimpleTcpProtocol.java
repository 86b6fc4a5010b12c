/*
 * Reads length-prefixed text messages from one accepted socket. create stores the settings, accept
 * applies the read timeout and wraps the input stream, and recv decodes each frame, so the calls
 * must come in that order.
 */
package com.norsarel.tcp_server;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * Framing: each message is a 4-byte big-endian length followed by that many bytes of text in
 * the protocol's encoding.
 */
public class SimpleTcpProtocol implements IProtocol {
	private static Logger logger = Logger.getLogger(SimpleTcpProtocol.class.getName());

	private String name;
	private String encoding;
	private int timeout;
	private DataInputStream input;

	public void create(String name, String encoding, int timeout) {
		this.name = name;
		this.encoding = encoding;
		this.timeout = timeout;
	}

	public void accept(Socket socket) throws IOException {
		socket.setSoTimeout(timeout);
		input = new DataInputStream(socket.getInputStream());
		logger.debug(name + ": connection from " + socket.getRemoteSocketAddress());
	}

	public String recv() throws IOException {
		try {
			// readFully waits for the whole body, so a frame split over several TCP segments still
			// comes back whole; an end of stream inside the body also returns null.
			byte[] message = new byte[input.readInt()];
			input.readFully(message);
			return new String(message, encoding);
		} catch (EOFException e) {
			logger.debug(name + ": connection closed by peer");
			return null;
		}
	}
}
