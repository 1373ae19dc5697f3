package com.sina.push.proxy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sina.push.exception.PushException;
import com.sina.push.util.PushLog;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One TCP connection of the push channel, carrying BinMessage frames
 * ({@code LEN | FLAG | TYPE | SERIAL | BODY}, LEN in 1-4 bytes whose first two bits give the byte
 * count). type 1 is the connect (dispatch) socket, type 2 the login/data socket to the gateway.
 * The constructor opens the socket; a null host builds an unconnected placeholder.
 */
public class Protocol {
    /** Flag byte of every frame sent. */
    public static int HEADER = 0x10;
    /** Serial number of the next frame (wraps as a byte). */
    public static int serialNo = 0;

    private static final int CONNECT_TIMEOUT = 20 * 1000;
    private static final int MAX_FRAME = 4 * 1024 * 1024;

    private final String host;
    private final int port;
    private final int type;
    private Socket socket;
    private InputStream in;
    private OutputStream out;

    public Protocol(String host, int port, Context context, boolean useProxy, int type)
            throws IOException, PushException {
        this.host = host;
        this.port = port;
        this.type = type;
        // A null host leaves the socket and streams null, so send and read fail with "socket not
        // connected" and isConnected is false.
        if (host == null) {
            return;
        }
        // The network check runs only when a context is given; a null context goes straight to the
        // connect.
        if (context != null && !hasNetwork(context)) {
            throw new IOException("NoSignalException");
        }
        // Valid ports are 1 to 65535; anything else fails before a socket is made.
        if (port <= 0 || port > 0xFFFF) {
            throw new PushException("bad port " + port);
        }
        Socket s;
        if (useProxy) {
            s = new SocksProxy(host, port).connect(CONNECT_TIMEOUT);
        } else {
            s = new Socket();
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        }
        // No delay so small frames go out at once, not held back to be merged; keep-alive lets a
        // dead idle peer be noticed.
        s.setTcpNoDelay(true);
        s.setKeepAlive(true);
        socket = s;
        in = s.getInputStream();
        out = s.getOutputStream();
        PushLog.debug("Protocol: connected to " + host + ":" + port + " type=" + type);
    }

    private static boolean hasNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                // With no connectivity service, or on any error, the network counts as present and
                // the connect attempt decides.
                return true;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return true;
        }
    }

    public Socket getSocket() {
        return socket;
    }

    public int getType() {
        return type;
    }

    /** Sends one frame and waits for the next frame from the server. */
    public BinMessage request(BinMessage message) throws IOException, PushException {
        // Returns whatever frame arrives next; it is not matched to the sent frame by serial.
        send(message);
        return read();
    }

    /** Sends one frame. */
    public synchronized void send(BinMessage message) throws IOException {
        // The object lock keeps frames sent from several threads from interleaving; read takes no
        // lock, so only one thread may read.
        if (out == null) {
            throw new IOException("socket not connected");
        }
        out.write(message.getRawData());
        out.flush();
    }

    /** Blocks until a whole frame has arrived. */
    public BinMessage read() throws IOException, PushException {
        if (in == null) {
            throw new IOException("socket not connected");
        }
        int first = in.read();
        if (first < 0) {
            throw new EOFException("socket closed by server");
        }
        // The top two bits of the first byte give the LEN byte count, the low six bits the start
        // of the value. For example, 0x41 then 0x20 gives sizeLen 2 and size (1 << 8) | 0x20 =
        // 288.
        int sizeLen = ((first >> 6) & 0x03) + 1;
        int size = first & 0x3F;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        raw.write(first);
        for (int i = 1; i < sizeLen; i++) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException("socket closed by server");
            }
            raw.write(b);
            size = (size << 8) | b;
        }
        // A frame needs at least the three bytes for flag, type and serial. The 4 MiB cap keeps a
        // corrupt length from allocating up to 2^30 bytes.
        if (size < 3 || size > MAX_FRAME) {
            throw new PushException("bad frame length " + size);
        }
        byte[] data = new byte[size];
        int off = 0;
        // read may return fewer bytes than asked for, so it loops until the whole frame is in.
        while (off < size) {
            int n = in.read(data, off, size - off);
            if (n < 0) {
                throw new EOFException("socket closed by server");
            }
            off += n;
        }
        raw.write(data, 0, size);
        // The raw bytes keep the LEN prefix; sizeLen and size tell BinMessage where the frame
        // starts and how long it is.
        return new BinMessage(raw.toByteArray(), sizeLen, size);
    }

    /** Closes the socket. */
    public void close() {
        Socket s = socket;
        // Fields are cleared before closing, so later send and read calls report "not connected"
        // instead of using closed streams. Calling this twice does nothing.
        socket = null;
        in = null;
        out = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                PushLog.error("Protocol.close: " + e.getMessage());
            }
        }
    }

    /** Ends the connection (same as close; the server sees the socket end). */
    public void disconnect() {
        close();
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Override
    public String toString() {
        return "Protocol[" + host + ":" + port + ", type=" + type + "]";
    }
}
