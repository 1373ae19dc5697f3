/*
 * Runs a loopback socket server for the app's push client. start binds a free port, and a daemon
 * thread accepts clients, each served on its own daemon thread. That thread reads length-prefixed
 * frames, logs each one into received, and answers connect, login and heartbeat frames. push and
 * disconnect write to every open client. All frames sent share the one-byte serial counter in
 * write. The login is not checked: any login gets the result byte 0.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the push server on 127.0.0.1 (not the real service): it speaks the frames the app's
 * push message and parser classes define, `LEN | FLAG | TYPE | SERIAL | BODY`, answers connect (0x15 →
 * AuthResult 13, pointing the login at itself), login (0x0e → LoginResult 15) and heartbeats (0x10 →
 * 17), records feedback frames, and sends a pushed message (19) that a test hands it.
 */
public class PushStandIn {

    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
    private ServerSocket server;
    private volatile boolean answerHeartbeats = true;
    private int serial;

    public int start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    clients.add(s);
                    Thread reader = new Thread(() -> serve(s), "push-stand-in-client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-stand-in");
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        synchronized (clients) {
            for (Socket s : clients) {
                s.close();
            }
        }
    }

    /** Frame types received, as "type:hex" with the fields read, oldest first. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** A test turns heartbeat answers off to see the client close and reconnect. */
    public void setAnswerHeartbeats(boolean answer) {
        answerHeartbeats = answer;
    }

    /** Sends a push message (type 19) to every connected client; feedback 1 asks for a 0x12 ack. */
    public void push(String msgId, String json, boolean feedback) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        str(body, msgId);
        str(body, json);
        body.write(feedback ? 1 : 0);
        broadcast(19, body.toByteArray());
    }

    /** Sends a Disconnect (type 20) with its waits in seconds. */
    public void disconnect(int reason, int closeWait, int reconnectWait) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(reason);
        u16(body, closeWait);
        u16(body, reconnectWait);
        broadcast(20, body.toByteArray());
    }

    public int connections() {
        return clients.size();
    }

    private void broadcast(int type, byte[] body) throws IOException {
        synchronized (clients) {
            for (Socket s : clients) {
                if (!s.isClosed()) {
                    write(s.getOutputStream(), 0, type, body);
                }
            }
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                int len = (int) length(in);
                byte[] frame = new byte[len];
                in.readFully(frame);
                int flag = frame[0] & 0xff;
                int type = frame[1] & 0xff;
                Reader body = new Reader(frame, 3);
                switch (type) {
                    case 0x15: { // Connect: aid, gwid, ua, appId, gsid, uid, token, master
                        String aid = body.str();
                        body.str();
                        body.str();
                        body.u16();
                        body.str();
                        received.add("connect uid=" + body.i64() + " aid=" + aid);
                        ByteArrayOutputStream r = new ByteArrayOutputStream();
                        r.write(0);
                        str(r, aid);
                        r.write(0);
                        str(r, "127.0.0.1");
                        u16(r, server.getLocalPort());
                        // The AuthResult names this same host and port, so the client's login
                        // comes back to this server.
                        write(out, flag, 13, r.toByteArray());
                        break;
                    }
                    case 0x0e: { // Login: gwid, appId, aid ...
                        String gwid = body.str();
                        int appId = body.u16();
                        received.add("login app=" + appId + " aid=" + body.str() + " gwid=" + gwid);
                        write(out, flag & ~0x06, 15, new byte[]{0});
                        break;
                    }
                    case 0x10: // Heartbeat
                        received.add("heartbeat aid=" + body.str());
                        if (answerHeartbeats) {
                            ByteArrayOutputStream r = new ByteArrayOutputStream();
                            u16(r, 180);
                            write(out, flag, 17, r.toByteArray());
                        }
                        break;
                    case 0x12:
                        received.add("feedback msg=" + body.str());
                        break;
                    case 0x16:
                        received.add("click msg=" + body.str());
                        break;
                    case 0x1d:
                        received.add("delete msg=" + body.str());
                        break;
                    default:
                        received.add("type 0x" + Integer.toHexString(type) + " " + (len - 3) + " bytes");
                }
            }
        } catch (IOException e) {
            clients.remove(s);
        }
    }

    private synchronized void write(OutputStream out, int flag, int type, byte[] body) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        length(f, body.length + 3);
        f.write(flag);
        f.write(type);
        f.write(serial++ & 0xff);
        f.write(body);
        out.write(f.toByteArray());
        out.flush();
    }

    /** The variable length: the top 2 bits of the first byte give (byte count - 1), the rest is big-endian. */
    static long length(InputStream in) throws IOException {
        int first = in.read();
        if (first < 0) {
            throw new IOException("closed");
        }
        int extra = first >> 6;
        long v = first & 0x3f;
        for (int i = 0; i < extra; i++) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("closed");
            }
            v = (v << 8) | b;
        }
        return v;
    }

    static void length(ByteArrayOutputStream out, long v) {
        if (v <= 0x3f) {
            out.write((int) v);
        } else if (v <= 0x3fff) {
            out.write((int) ((v >> 8) | 0x40));
            out.write((int) v & 0xff);
        } else if (v <= 0x3fffff) {
            out.write((int) ((v >> 16) | 0x80));
            out.write((int) (v >> 8) & 0xff);
            out.write((int) v & 0xff);
        } else {
            out.write((int) ((v >> 24) | 0xc0));
            out.write((int) (v >> 16) & 0xff);
            out.write((int) (v >> 8) & 0xff);
            out.write((int) v & 0xff);
        }
    }

    static void str(ByteArrayOutputStream out, String s) {
        byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        length(out, b.length);
        out.write(b, 0, b.length);
    }

    static void u16(ByteArrayOutputStream out, int v) {
        out.write((v >> 8) & 0xff);
        out.write(v & 0xff);
    }

    private static final class Reader {
        private final byte[] data;
        private int pos;

        Reader(byte[] data, int pos) {
            this.data = data;
            this.pos = pos;
        }

        String str() {
            if (pos >= data.length) {
                return "";
            }
            int first = data[pos++] & 0xff;
            int n = first & 0x3f;
            for (int i = 0; i < first >> 6; i++) {
                n = (n << 8) | (data[pos++] & 0xff);
            }
            String s = new String(data, pos, Math.min(n, data.length - pos), StandardCharsets.UTF_8);
            pos += n;
            return s;
        }

        int u16() {
            if (pos + 2 > data.length) {
                return 0;
            }
            int v = ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
            pos += 2;
            return v;
        }

        long i64() {
            long v = 0;
            for (int i = 0; i < 8 && pos < data.length; i++) {
                v = (v << 8) | (data[pos++] & 0xff);
            }
            return v;
        }
    }
}
