/*
 * Keeps a WebSocket open to the widget endpoint for one user key and forwards the content of
 * incoming preload_content messages to a listener. The URL parts, listener and socket live in
 * static fields, so all instances share them and the most recent constructor call replaces the
 * previous configuration. Callers construct an instance and then call subscribe with a user key,
 * which closes any current socket, builds the ws or wss URL and connects. disconnect closes the
 * socket and clears that state.
 */
package com.user.sdk.preloadContent;

import java.net.URI;
import java.net.URISyntaxException;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import tech.gusavila92.websocketclient.WebSocketClient;

public class PreloadSocket {

    private static final String PRELOAD_TYPE = "preload_content";
    private static String socketUrl;
    private static String appKey;
    private static String baseUrl;
    private static SocketListener listener;
    private static WebSocketClient socket;


    /**
     * Gson shapes for an incoming frame, a type tag plus a payload that carries the content
     * string.
     */
    private class SocketMessage {
        @SerializedName("type")
        String type;

        @SerializedName("payload")
        SocketContent payload;
    }

    private class SocketContent {
        @SerializedName("content")
        String content;
    }

    public PreloadSocket(String appKey, String baseUrl, SocketListener listener) {
        PreloadSocket.appKey = appKey;
        PreloadSocket.baseUrl = baseUrl;
        PreloadSocket.listener = listener;
    }

    private String buildUrl(String appKey, String userKey, String baseUrl) {
        baseUrl = baseUrl.replace("https", "wss");
        baseUrl = baseUrl.replace("http", "ws");
        return baseUrl + "ws/widget/" + appKey + "/" + userKey + "/";
    }

    private void connect() {
        URI uri;
        try {
            // An unparsable URL ends the connect attempt here and leaves socket null.
            uri = new URI(socketUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }

        // A socket is created only when none exists. subscribe clears it first, so each subscribe
        // gets a fresh connection.
        if (socket == null) {
            socket = new WebSocketClient(uri) {
                @Override
                public void onOpen() {
                }

                @Override
                public void onTextReceived(String message) {
                    // Frames arriving while no listener is set are dropped before parsing.
                    if (listener == null) return;

                    SocketMessage socketMessage = new GsonBuilder().create().fromJson(message, SocketMessage.class);
                    // Unparsable-to-null frames and frames of any other type are ignored.
                    if (socketMessage == null || !PRELOAD_TYPE.equals(socketMessage.type)) {
                        return;
                    }

                    // Content is forwarded only when both the payload and its content are present.
                    if (socketMessage.payload != null && socketMessage.payload.content != null) {
                        listener.onContent(socketMessage.payload.content);
                    }
                }

                @Override
                public void onBinaryReceived(byte[] data) {
                }

                @Override
                public void onPingReceived(byte[] data) {
                }

                @Override
                public void onPongReceived(byte[] data) {
                }

                @Override
                public void onException(Exception e) {
                }

                @Override
                public void onCloseReceived() {
                }
            };
            // In this client these values are milliseconds: 10 s to connect, 60 s read timeout,
            // and reconnection attempts 5 s apart.
            socket.setConnectTimeout(10000);
            socket.setReadTimeout(60000);
            socket.enableAutomaticReconnection(5000);
            socket.connect();
        }
    }


    public void subscribe(String userKey) {
        // Closing first makes connect build a new socket for the new URL instead of keeping the
        // old connection.
        disconnect();
        socketUrl = buildUrl(appKey, userKey, baseUrl);
        connect();
    }

    public void disconnect() {
        if (socket != null) {
            socket.close();
        }
        // Both fields are reset whether or not a socket existed, so the next subscribe starts from
        // a clean state.
        socket = null;
        socketUrl = null;
    }

    public interface SocketListener {
        void onContent(String content);
    }
}
