package rici.roplug.open.bll;

import com.alsafen.wifi.util.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;

import rici.roplug.open.application.MainApplication;

//接受服务器返回的消息
final class SocketReaderThread extends Thread {
	/**
	 * Wraps the socket's input stream once here. If getting the stream fails, reader stays null
	 * and the failure is only printed.
	 */
	private BufferedReader reader = null;
	private String line="";
	/**
	 * Starts as true, so run() returns at once unless stopReading(false) is called before start().
	 */
	private volatile boolean stopped = true;
    final RemoteServerConnecte server;
	
	SocketReaderThread(RemoteServerConnecte connecte, Socket connectedSocket) {
        super();
        server=connecte;
		try {
			reader = new BufferedReader(new InputStreamReader(connectedSocket.getInputStream()));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Passing null throws on unboxing. The flag is set before the reader is closed, so a read that
	 * fails from the close ends the loop on its next check.
	 */
	public final void stopReading(Boolean stopped) {
		this.stopped = stopped;
		if(stopped && reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final void run() {
		String message = "";

        StringBuffer stringBuffer=new StringBuffer();
		while (!stopped) {
			try {
				if (!server.connectedSocket.isClosed() ) {
                    L.d(server.connectedSocket.toString());
                    if (server.connectedSocket.isConnected() && !server.connectedSocket.isInputShutdown()) {
						// Each line from the server is one message. At end of stream readLine
						// returns null: the server has closed its side, and reading ends.
						if((line = reader.readLine()) != null){
                                if (line != null) {
                                    message=server.decodeMessage(line);
                                    server.decodeRespones(message);
                                }
						}else {
							stopped = true;
						}
					}
				}
			}catch (Exception e){
				StringWriter sw = new StringWriter();
				try {
					e.printStackTrace(new PrintWriter(sw));
					// The stack trace is framed with CRLF so each entry stands apart in the saved
					// log.
					message=new StringBuilder().append("\r\n").append(sw.toString()).append("\r\n").toString();
				}catch (Exception e1){
					message="bad getErrorInfoFromException";
				}
				MainApplication.getInstance().broadcastLogs.add(message);
				MainApplication.getInstance().saveLogs(server.mContext);
				// A failed read (connection reset, reader closed or missing) fails again on every
				// pass, so reading ends; the heartbeat then links the server anew.
				if (e instanceof IOException || reader == null) {
					stopped = true;
				}
			}
		}
	}
}
