package app.server;

import android.webkit.MimeTypeMap;

import tasks.DelayedClose;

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

// 파일스트림서버: 로컬 파일을 포트 10555의 HTTP로 스트리밍.
public final class FileStreamServer {

    public final String rootDir;
    public final MainTVActivity mainActivity;
    public ServerSocket serverSocket;
    public final Thread serverThread;

    public final String badRequestStatus = "400 Bad Request";
    public final String rangeNotSatisfiableStatus = "416 Range not satisfiable";
    public final String notFoundStatus = "404 Not Found";
    public final String okStatus = "200 OK";
    public final String internalErrorStatus = "500 Internal Server Error";

    // 클라이언트 연결 하나를 별도 스레드에서 처리하는 HTTP 응답기.
    public final class ResponseHandler implements Runnable {
        public final Socket socket;

        public void sendResponse(Socket socket, String status, String mime, Properties header, RandomAccessFile data, long totalBytes, byte[] bytesBuf, String inputStr) {
            try {
                OutputStream out = socket.getOutputStream();
                PrintWriter pw = new PrintWriter(out);
                pw.print("HTTP/1.0 " + status + " \r\n");
                pw.print("Content-Type: " + mime + "\r\n");
                if (header != null) {
                    for (Object key2 : header.keySet()) {
                        pw.print(((Object) key2) + ": " + header.getProperty(key2.toString()) + "\r\n");
                    }
                }
                pw.print("\r\n");
                pw.flush();
                if (data != null) {
                    byte[] buff = bytesBuf;
                    long sendCount = 0;
                    Intrinsics.checkNotNullExpressionValue(out, "out");
                    while (true) {
                        long sendCount2 = sendCount;
                        if (!(totalBytes > sendCount2)) {
                            break;
                        }
                        long minLength = Math.min(totalBytes - sendCount2, buff.length);
                        int readLength = data.read(buff, 0, (int) minLength);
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
                    pw.close();
                }
                out.flush();
                out.close();
            } catch (IOException ioe) {
                // 클라이언트가 연결을 끊은 경우 등은 무시한다.
                try {
                    if (data != null) {
                        data.close();
                    }
                } catch (IOException ignored) {
                }
            } catch (Throwable th) {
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

        // 요청 줄과 헤더를 읽어 props에 담는다. GET 요청이 아니면 false.
        public boolean parseRequest(Socket socket, BufferedReader in, Properties props) throws InterruptedException {
            boolean z;
            try {
                String inLine = in.readLine();
                if (inLine == null) {
                    return false;
                }
                StringTokenizer st = new StringTokenizer(inLine);
                if (!st.hasMoreTokens()) {
                    sendError(socket, FileStreamServer.this.badRequestStatus, "Syntax error");
                    throw new InterruptedException();
                } else if (Intrinsics.areEqual(st.nextToken(), "GET")) {
                    String uri = st.nextToken();
                    Intrinsics.checkNotNullExpressionValue(uri, "path");
                    if (uri.indexOf('/') == 0) {
                        String substring = uri.substring(1);
                        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
                        uri = substring;
                    }
                    props.put("file-path", uri);
                    if (!st.hasMoreTokens()) {
                        sendError(socket, FileStreamServer.this.badRequestStatus, "Missing URI");
                        throw new InterruptedException();
                    }
                    while (true) {
                        String s = in.readLine();
                        if (s == null) {
                            z = true;
                            break;
                        }
                        int p = s.indexOf(':');
                        if (p >= 0) {
                            String substring2 = s.substring(0, p);
                            Intrinsics.checkNotNullExpressionValue(substring2, "this as java.lang.String…ing(startIndex, endIndex)");
                            String key3 = substring2.trim();
                            Locale locale = Locale.ROOT;
                            String key4 = key3.toLowerCase(locale);
                            Intrinsics.checkNotNullExpressionValue(key4, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                            String substring3 = s.substring(p + 1);
                            Intrinsics.checkNotNullExpressionValue(substring3, "this as java.lang.String).substring(startIndex)");
                            props.put(key4, substring3.trim());
                        }
                    }
                    return z;
                } else {
                    return false;
                }
            } catch (Exception ioe) {
                sendError(socket, FileStreamServer.this.internalErrorStatus, "SERVER INTERNAL ERROR: IOException: " + ioe.getMessage());
                throw new InterruptedException();
            }
        }

        // 텍스트 응답을 보낸 뒤 항상 InterruptedException으로 처리를 끝낸다.
        public void sendError(Socket socket, String status, String msg) throws InterruptedException {
            sendResponse(socket, status, "text/plain", null, null, 0, new byte[0], msg);
            throw new InterruptedException();
        }

        // JSON 응답을 보낸 뒤 항상 InterruptedException으로 처리를 끝낸다.
        public void sendJson(Socket socket, String inputStr) throws InterruptedException {
            sendResponse(socket, FileStreamServer.this.okStatus, "text/json; charset=utf-8", null, null, 0, new byte[0], inputStr);
            throw new InterruptedException();
        }

        @Override
        public void run() {
            try {
                InputStream is = this.socket.getInputStream();
                if (is == null) {
                    return;
                }
                byte[] buf = new byte[8192];
                int rlen = is.read(buf, 0, buf.length);
                if (rlen <= 0) {
                    this.socket.close();
                    return;
                }
                boolean z = true;
                ByteArrayInputStream hbis = new ByteArrayInputStream(buf, 0, rlen);
                BufferedReader hin = new BufferedReader(new InputStreamReader(hbis));
                Properties props = new Properties();
                if (!parseRequest(this.socket, hin, props)) {
                    sendError(this.socket, FileStreamServer.this.badRequestStatus, "Only GET is served");
                }
                String file = props.getProperty("file-path");
                if (file != null) {
                    switch (file) {
                        case "searchsongstimestamp":
                            JsonObject jo = new JsonObject();
                            jo.putTimestamp(FileStreamServer.this.mainActivity.lastSongUpdate);
                            sendJson(this.socket, jo.toString());
                            break;
                        case "searchsongs":
                            sendJson(this.socket, FileStreamServer.this.mainActivity.songList.toString());
                            break;
                        case "searchrecommendstimestamp":
                            JsonObject jo2 = new JsonObject();
                            jo2.putTimestamp(FileStreamServer.this.mainActivity.lastRecommendUpdate);
                            sendJson(this.socket, jo2.toString());
                            break;
                        case "searchrecommends":
                            sendJson(this.socket, FileStreamServer.this.mainActivity.recommendList.toString());
                            break;
                    }
                }
                File f = new File(FileStreamServer.this.rootDir + file);
                if (!f.exists() || !FileStreamServer.this.isUnderRoot(f)) {
                    sendError(this.socket, FileStreamServer.this.notFoundStatus, "SERVER INTERNAL ERROR: FileNotFoundException: file does not exist.");
                    throw new InterruptedException();
                }
                RandomAccessFile randomAccessFile = new RandomAccessFile(f, "r");
                long fileLen = f.length();
                String mime = FileStreamServer.this.getMimeType(f);
                if (mime == null) {
                    mime = "video/mp4";
                }
                String range = props.getProperty("range");
                Properties header = new Properties();
                header.put("Content-Length", String.valueOf(fileLen));
                header.put("Accept-Ranges", "bytes");
                if (range == null) {
                    String fileSizeStr = FileStreamServer.this.okStatus;
                    System.out.println((Object) ("Stream : " + fileSizeStr + ", " + fileLen));
                    sendResponse(this.socket, fileSizeStr, mime, header, randomAccessFile, fileLen, buf, null);
                } else if (range.startsWith("bytes=")) {
                    long skipBytes = 0;
                    long endAt = -1;
                    String range2 = range.substring(6);
                    Intrinsics.checkNotNullExpressionValue(range2, "this as java.lang.String).substring(startIndex)");
                    int minus = range2.indexOf('-');
                    if (minus <= 0) {
                        z = false;
                    }
                    if (z) {
                        try {
                            String substring = range2.substring(0, minus);
                            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String…ing(startIndex, endIndex)");
                            skipBytes = Long.parseLong(substring);
                            String substring2 = range2.substring(minus + 1);
                            Intrinsics.checkNotNullExpressionValue(substring2, "this as java.lang.String).substring(startIndex)");
                            endAt = Long.parseLong(substring2);
                        } catch (NumberFormatException e) {
                        }
                    } else if (minus == 0) {
                        // a suffix range ("-n") asks for the last n bytes
                        try {
                            skipBytes = Math.max(0, fileLen - Long.parseLong(range2.substring(1)));
                        } catch (NumberFormatException e) {
                        }
                    }
                    if (skipBytes >= fileLen) {
                        randomAccessFile.close();
                        sendError(this.socket, FileStreamServer.this.rangeNotSatisfiableStatus, null);
                        throw new InterruptedException();
                    }
                    if (endAt < 0 || endAt >= fileLen) {
                        endAt = fileLen - 1;
                    }
                    long newLen = (endAt - skipBytes) + 1;
                    if (newLen < 0) {
                        newLen = 0;
                    }
                    if (skipBytes > 0) {
                        randomAccessFile.seek(skipBytes);
                    }
                    header.put("Content-Length", "" + newLen);
                    header.put("Content-Range", "bytes " + skipBytes + '-' + endAt + '/' + fileLen);
                    System.out.println((Object) ("Stream : 206 Partial Content, " + newLen));
                    sendResponse(this.socket, "206 Partial Content", mime, header, randomAccessFile, newLen, buf, null);
                } else {
                    randomAccessFile.close();
                    sendError(this.socket, FileStreamServer.this.rangeNotSatisfiableStatus, null);
                    throw new InterruptedException();
                }
                is.close();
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
            } catch (InterruptedException | NullPointerException th) {
            }
        }

        public ResponseHandler(Socket socket2) {
            this.socket = socket2;
            Thread th = new Thread(this, "Http response");
            th.setDaemon(true);
            th.start();
        }
    }

    public FileStreamServer(String songRoot, MainTVActivity main) throws IOException {
        Intrinsics.checkNotNullParameter(songRoot, "songRoot");
        Intrinsics.checkNotNullParameter(main, "main");
        this.rootDir = songRoot;
        this.mainActivity = main;
        this.serverSocket = new ServerSocket(10555);
        this.serverThread = new Thread(new DelayedClose(this, 4));
        this.serverThread.setName("File Stream over HTTP");
        this.serverThread.setDaemon(true);
        this.serverThread.start();
    }

    private boolean isUnderRoot(File f) throws IOException {
        String base = new File(this.rootDir).getCanonicalPath();
        if ((this.rootDir.isEmpty() || this.rootDir.endsWith("/") || this.rootDir.endsWith(File.separator)) && !base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return f.getCanonicalPath().startsWith(base);
    }

    public final String getMimeType(File f) {
        String name = f.getName();
        Intrinsics.checkNotNullExpressionValue(name, "name");
        String guessedType = MimeTypeMap.getFileExtensionFromUrl(name);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(guessedType);
    }
}
