/*
 * Answers HTTP GET requests with files from rootDir or with JSON lists held by the activity. The
 * constructor binds the server socket and starts a daemon thread running a CloseOrAcceptRunnable
 * built with this server. Each ResponseHandler starts its own daemon thread as it is built. Its
 * run method parses a single read of the request into a Properties map. It then picks a JSON path
 * or a file, with an optional byte range, and writes the reply through sendResponse. sendError and
 * sendJson always end the handling by throwing InterruptedException, which run catches and
 * ignores.
 */
package app.server;

import android.webkit.MimeTypeMap;

import com.rennomex.kw.app.MainTVActivity;

import kotlin.jvm.internal.Intrinsics;

import json.JsonObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

// Streams local files over HTTP on port 10555.
public final class FileStreamServer {

    /**
     * Joined directly to the request path with no separator added, so any separator between the
     * two must come from rootDir itself.
     */
    public final String rootDir;
    public final MainTVActivity mainActivity;
    /**
     * Bound to port 10555 in the constructor.
     */
    public ServerSocket serverSocket;
    public final Thread serverThread;

    /**
     * These strings follow "HTTP/1.0 " on the status line of replies.
     */
    public final String badRequestStatus = "400 Bad Request";
    public final String rangeNotSatisfiableStatus = "416 Range not satisfiable";
    public final String notFoundStatus = "404 Not Found";
    public final String okStatus = "200 OK";
    public final String internalErrorStatus = "500 Internal Server Error";

    // HTTP responder that serves one client connection on a thread of its own.
    public final class ResponseHandler implements Runnable {
        /**
         * The client connection; sendResponse closes it once the reply is written.
         */
        public final Socket socket;

        /**
         * Writes the status line, Content-Type, each header property and a blank line. It then
         * writes a body, either up to totalBytes from data starting at its current file position,
         * or inputStr as text. If both data and inputStr are null, no body is sent. The socket is
         * closed on every path, and data is closed after streaming or on an IOException.
         */
        public void sendResponse(Socket socket, String status, String mime, Properties header, RandomAccessFile data, long totalBytes, byte[] buff, String inputStr) {
            try {
                OutputStream out = socket.getOutputStream();
                PrintWriter pw = new PrintWriter(out);
                pw.print("HTTP/1.0 " + status + " \r\n");
                pw.print("Content-Type: " + mime + "\r\n");
                if (header != null) {
                    for (Object key : header.keySet()) {
                        pw.print(key + ": " + header.getProperty(key.toString()) + "\r\n");
                    }
                }
                pw.print("\r\n");
                // The header must be flushed here, because the file body is written straight to
                // out and would otherwise reach the client before the buffered header text.
                pw.flush();
                if (data != null) {
                    long sendCount = 0;
                    Intrinsics.checkNotNullExpressionValue(out, "out");
                    while (true) {
                        long sendCount2 = sendCount;
                        if (!(totalBytes > sendCount2)) {
                            break;
                        }
                        // Each chunk is the smaller of the remaining count and the buffer, so no
                        // more than totalBytes is sent even when the file is longer. For example,
                        // with 20000 bytes and an 8192-byte buffer, the reads are 8192, 8192 and
                        // 3616.
                        long minLength = Math.min(totalBytes - sendCount2, buff.length);
                        int readLength = data.read(buff, 0, (int) minLength);
                        // The file ended before totalBytes was reached, so the body ends short.
                        if (readLength < 0) {
                            break;
                        }
                        out.write(buff, 0, readLength);
                        sendCount = sendCount2 + ((long) readLength);
                    }
                    data.close();
                } else if (inputStr != null) {
                    pw.print(inputStr);
                    pw.flush();
                    // Closing the PrintWriter also closes the socket stream under it.
                    pw.close();
                }
                out.flush();
                out.close();
            } catch (IOException ioe) {
                // Errors such as the client closing the connection are ignored.
                try {
                    // On an IOException (for example, the client hung up), the file is still
                    // released.
                    if (data != null) {
                        data.close();
                    }
                } catch (IOException ignored) {
                }
            } catch (Throwable th) {
                // Any other failure closes the socket and is thrown on to the caller.
                try {
                    socket.close();
                } catch (Throwable ignored) {
                }
                throw th;
            }
            try {
                socket.close();
            } catch (Throwable ignored) {
            }
        }

        // Reads the request line and headers into props. Returns false for an empty or non-GET request.
        public boolean parseRequest(Socket socket, BufferedReader in, Properties props) throws InterruptedException {
            boolean headersRead;
            try {
                // Returns null when the read bytes hold no line at all.
                String requestLine = in.readLine();
                if (requestLine == null) {
                    return false;
                }
                StringTokenizer tokens = new StringTokenizer(requestLine);
                if (!tokens.hasMoreTokens()) {
                    sendError(socket, FileStreamServer.this.badRequestStatus, "Syntax error");
                    throw new InterruptedException();
                } else if (Intrinsics.areEqual(tokens.nextToken(), "GET")) {
                    // Throws NoSuchElementException when the line has only a method, and the catch
                    // below turns that into a 500.
                    String uri = tokens.nextToken();
                    Intrinsics.checkNotNullExpressionValue(uri, "path");
                    // Drops one leading slash, so "/a/b.mp4" becomes "a/b.mp4". The path is not
                    // percent-decoded and no query string is removed.
                    if (uri.indexOf('/') == 0) {
                        String relativeUri = uri.substring(1);
                        Intrinsics.checkNotNullExpressionValue(relativeUri, "this as java.lang.String).substring(startIndex)");
                        uri = relativeUri;
                    }
                    props.put("file-path", uri);
                    // Needs a third token (the protocol), so "GET /a" gets a 400.
                    if (!tokens.hasMoreTokens()) {
                        sendError(socket, FileStreamServer.this.badRequestStatus, "Missing URI");
                        throw new InterruptedException();
                    }
                    // The reader covers only the bytes of the first socket read, so this loop runs
                    // to the end of those bytes instead of stopping at the blank line. Headers not
                    // in that read are never seen.
                    while (true) {
                        String line = in.readLine();
                        if (line == null) {
                            headersRead = true;
                            break;
                        }
                        // Lines without a colon, such as the blank line that ends the headers, are
                        // skipped.
                        int colon = line.indexOf(':');
                        if (colon >= 0) {
                            String rawName = line.substring(0, colon);
                            Intrinsics.checkNotNullExpressionValue(rawName, "this as java.lang.String…ing(startIndex, endIndex)");
                            String name = rawName.trim();
                            Locale locale = Locale.ROOT;
                            // Names are lowercased with Locale.ROOT, so "Range:" is found under
                            // "range" whatever the device locale.
                            String key = name.toLowerCase(locale);
                            Intrinsics.checkNotNullExpressionValue(key, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                            String value = line.substring(colon + 1);
                            Intrinsics.checkNotNullExpressionValue(value, "this as java.lang.String).substring(startIndex)");
                            // A repeated header name replaces the earlier value.
                            props.put(key, value.trim());
                        }
                    }
                    // headersRead is only ever set to true, so any GET that reaches here returns
                    // true.
                    return headersRead;
                } else {
                    return false;
                }
            } catch (Exception ioe) {
                // Any exception in the block above, such as a missing token, gets a 500 with its
                // message.
                sendError(socket, FileStreamServer.this.internalErrorStatus, "SERVER INTERNAL ERROR: IOException: " + ioe.getMessage());
                throw new InterruptedException();
            }
        }

        // Sends a text response, then always ends the handling with an InterruptedException.
        public void sendError(Socket socket, String status, String msg) throws InterruptedException {
            // A text/plain reply with no extra headers. With a null msg, as in the 416 replies, no
            // body is sent.
            sendResponse(socket, status, "text/plain", null, null, 0, new byte[0], msg);
            throw new InterruptedException();
        }

        // Sends a JSON response, then always ends the handling with an InterruptedException.
        public void sendJson(Socket socket, String inputStr) throws InterruptedException {
            sendResponse(socket, FileStreamServer.this.okStatus, "text/json; charset=utf-8", null, null, 0, new byte[0], inputStr);
            throw new InterruptedException();
        }

        @Override
        public void run() {
            try {
                // The request is read once into buf. The same 8192-byte array is later reused as
                // the chunk buffer for the file body.
                InputStream input = this.socket.getInputStream();
                if (input == null) {
                    return;
                }
                byte[] buf = new byte[8192];
                // Only what this single read returns is parsed, so a request split over several
                // packets may be cut off.
                int readLength = input.read(buf, 0, buf.length);
                // Zero or end-of-stream means there is no request, so the socket is closed without
                // a reply.
                if (readLength <= 0) {
                    this.socket.close();
                    return;
                }
                // Cleared when the Range value has no start offset before its dash.
                boolean hasStart = true;
                ByteArrayInputStream headerStream = new ByteArrayInputStream(buf, 0, readLength);
                BufferedReader headerReader = new BufferedReader(new InputStreamReader(headerStream));
                Properties props = new Properties();
                // sendError throws, so nothing below runs for a non-GET or empty request.
                if (!parseRequest(this.socket, headerReader, props)) {
                    sendError(this.socket, FileStreamServer.this.badRequestStatus, "Only GET is served");
                }
                String file = props.getProperty("file-path");
                if (file != null) {
                    // These four fixed paths answer with JSON and end through sendJson's
                    // exception. Every other path goes on to file serving.
                    switch (file) {
                        case "searchsongstimestamp":
                            JsonObject songsTimestamp = new JsonObject();
                            songsTimestamp.putTimestamp(FileStreamServer.this.mainActivity.lastSongUpdate);
                            sendJson(this.socket, songsTimestamp.toString());
                            break;
                        case "searchsongs":
                            sendJson(this.socket, FileStreamServer.this.mainActivity.songList.toString());
                            break;
                        case "searchrecommendstimestamp":
                            JsonObject recommendsTimestamp = new JsonObject();
                            recommendsTimestamp.putTimestamp(FileStreamServer.this.mainActivity.lastRecommendUpdate);
                            sendJson(this.socket, recommendsTimestamp.toString());
                            break;
                        case "searchrecommends":
                            sendJson(this.socket, FileStreamServer.this.mainActivity.recommendList.toString());
                            break;
                    }
                }
                File f = new File(FileStreamServer.this.rootDir + file);
                // Besides needing the file to exist, this rejects a path whose canonical form
                // leaves the root, such as "../x", with a 404. An IOException while resolving
                // paths leads to the 500 handler.
                if (!f.exists() || !FileStreamServer.this.isUnderRoot(f)) {
                    sendError(this.socket, FileStreamServer.this.notFoundStatus, "SERVER INTERNAL ERROR: FileNotFoundException: file does not exist.");
                    throw new InterruptedException();
                }
                // sendResponse reads the body from this file and closes it. The error branches
                // below close it themselves.
                RandomAccessFile randomAccessFile = new RandomAccessFile(f, "r");
                long fileLen = f.length();
                String mime = FileStreamServer.this.getMimeType(f);
                if (mime == null) {
                    // Used when the extension has no known MIME type.
                    mime = "video/mp4";
                }
                String range = props.getProperty("range");
                Properties header = new Properties();
                // Holds the full length; a range reply overwrites it below.
                header.put("Content-Length", String.valueOf(fileLen));
                header.put("Accept-Ranges", "bytes");
                // With no Range header, the whole file is sent as 200.
                if (range == null) {
                    String status = FileStreamServer.this.okStatus;
                    System.out.println("Stream : " + status + ", " + fileLen);
                    sendResponse(this.socket, status, mime, header, randomAccessFile, fileLen, buf, null);
                } else if (range.startsWith("bytes=")) {
                    long skipBytes = 0;
                    long endAt = -1;
                    String byteRange = range.substring(6);
                    Intrinsics.checkNotNullExpressionValue(byteRange, "this as java.lang.String).substring(startIndex)");
                    int dash = byteRange.indexOf('-');
                    // A dash at index 0 is a suffix range. No dash at all (-1) leaves both
                    // skipBytes 0 and endAt -1, so "bytes=abc" gets the whole file as a 206.
                    if (dash <= 0) {
                        hasStart = false;
                    }
                    if (hasStart) {
                        try {
                            String startText = byteRange.substring(0, dash);
                            Intrinsics.checkNotNullExpressionValue(startText, "this as java.lang.String…ing(startIndex, endIndex)");
                            // For "bytes=100-199", skipBytes is 100 and endAt is 199. For
                            // "bytes=100-" the empty end fails to parse, so endAt stays -1 and is
                            // set to the last byte below.
                            skipBytes = Long.parseLong(startText);
                            String endText = byteRange.substring(dash + 1);
                            Intrinsics.checkNotNullExpressionValue(endText, "this as java.lang.String).substring(startIndex)");
                            endAt = Long.parseLong(endText);
                        } catch (NumberFormatException e) {
                        }
                    } else if (dash == 0) {
                        // a suffix range ("-n") asks for the last n bytes
                        try {
                            // For example, "bytes=-500" on a 2000-byte file gives skipBytes 1500.
                            // A suffix longer than the file starts at 0.
                            skipBytes = Math.max(0, fileLen - Long.parseLong(byteRange.substring(1)));
                        } catch (NumberFormatException e) {
                        }
                    }
                    // A start at or past the end gets a 416. For an empty file every range ends
                    // here, since 0 >= 0.
                    if (skipBytes >= fileLen) {
                        randomAccessFile.close();
                        sendError(this.socket, FileStreamServer.this.rangeNotSatisfiableStatus, null);
                        throw new InterruptedException();
                    }
                    // A missing end, or one past the file, is clamped to the last byte. For a
                    // 2000-byte file that is 1999.
                    if (endAt < 0 || endAt >= fileLen) {
                        endAt = fileLen - 1;
                    }
                    // For 100-199 this is 100 bytes. An end before the start, such as
                    // "bytes=500-100", is raised to 0, giving an empty 206 body.
                    long newLen = (endAt - skipBytes) + 1;
                    if (newLen < 0) {
                        newLen = 0;
                    }
                    if (skipBytes > 0) {
                        // Moves the file position so sendResponse streams from the requested
                        // start.
                        randomAccessFile.seek(skipBytes);
                    }
                    header.put("Content-Length", "" + newLen);
                    // For example, "bytes 100-199/2000".
                    header.put("Content-Range", "bytes " + skipBytes + '-' + endAt + '/' + fileLen);
                    System.out.println("Stream : 206 Partial Content, " + newLen);
                    sendResponse(this.socket, "206 Partial Content", mime, header, randomAccessFile, newLen, buf, null);
                } else {
                    randomAccessFile.close();
                    sendError(this.socket, FileStreamServer.this.rangeNotSatisfiableStatus, null);
                    throw new InterruptedException();
                }
                input.close();
            } catch (FileNotFoundException fnfe) {
                try {
                    sendError(this.socket, FileStreamServer.this.notFoundStatus, "SERVER INTERNAL ERROR: FileNotFoundException: " + fnfe.getMessage());
                    throw new InterruptedException();
                } catch (Throwable ignored) {
                }
            } catch (IOException ioe) {
                try {
                    sendError(this.socket, FileStreamServer.this.internalErrorStatus, "SERVER INTERNAL ERROR: IOException: " + ioe.getMessage());
                    throw new InterruptedException();
                } catch (Throwable ignored) {
                }
            } catch (InterruptedException | NullPointerException ignored) {
            }
        }

        public ResponseHandler(Socket socket) {
            this.socket = socket;
            // The thread starts inside the constructor, so creating a handler is enough to serve
            // the connection. As a daemon, it does not keep the JVM running.
            Thread thread = new Thread(this, "Http response");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public FileStreamServer(String songRoot, MainTVActivity main) throws IOException {
        Intrinsics.checkNotNullParameter(songRoot, "songRoot");
        Intrinsics.checkNotNullParameter(main, "main");
        this.rootDir = songRoot;
        this.mainActivity = main;
        // Throws IOException if the port is already taken, before any thread starts.
        this.serverSocket = new ServerSocket(10555);
        this.serverThread = new Thread(new CloseOrAcceptRunnable(this, 4));
        this.serverThread.setName("File Stream over HTTP");
        this.serverThread.setDaemon(true);
        this.serverThread.start();
    }

    private boolean isUnderRoot(File file) throws IOException {
        // Both paths are made canonical, so "..", "." and symbolic links are resolved before the
        // prefix test.
        String base = new File(this.rootDir).getCanonicalPath();
        // A separator is added only when rootDir is empty or ends with one. For example, rootDir
        // "/sdcard/songs/" canonicalizes to "/sdcard/songs" and becomes "/sdcard/songs/", so
        // "/sdcard/songsX/a" does not match.
        if ((this.rootDir.isEmpty() || this.rootDir.endsWith("/") || this.rootDir.endsWith(File.separator)) && !base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    public final String getMimeType(File file) {
        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "name");
        // Looks up the type by the file name's extension. It returns null for unknown extensions,
        // and run replaces that with video/mp4.
        String extension = MimeTypeMap.getFileExtensionFromUrl(name);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
