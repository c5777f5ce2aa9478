package unique.utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

/**
 * A server port: each request goes over a socket of its own and the reply is read back.
 */
public class UniqueConnection {
	private String server = null;
	private int port = 0;

	public UniqueConnection(String server, int port) {
		this.server = server;
		this.port = port;
	} //ENDM

	public int getPort() {
		return port;
	} //ENDM

	public String send(String request) throws Exception {
		try (Socket socket = new Socket(server, port)) {
			new DataOutputStream(socket.getOutputStream()).writeUTF(request);
			return new DataInputStream(socket.getInputStream()).readUTF();
		} //ENDTRY
	} //ENDM
} //ENDC
