package com.fenriza.garnonia.avdemo;

/**
 * Builds the XML command strings handed to jniBaseMedia with type 2. Each command is
 * {@code <request><cmd>name</cmd>...</request>}, one element per argument; the cmd element is what
 * tells apart commands that share a native entry point (PlayControl, PublishControl).
 * SetUserId and SetLogoPath only keep values that later commands carry.
 */
public class XmlManager {
    private static String userId = "";
    private static int userType;
    private static String logoPath = "";

    /**
     * Kept for PAASInit, login and surface; VideoControl passes type 1, VideoPlayLayout type 0.
     */
    public static void SetUserId(String id, int type) {
        userId = id;
        userType = type;
    }

    /**
     * The logo that pushOnOff asks the native layer to lay over the pushed video.
     */
    public static void SetLogoPath(String name, String path) {
        logoPath = path;
    }

    public static String initialize() {
        return build("initialize");
    }

    public static String MatchVideoEncoderParam() {
        return build("matchVideoEncoderParam");
    }

    /**
     * Heartbeat to host:port every interval ms; mode and type are passed through as given.
     */
    public static String PAASInit(int interval, String host, int port, int mode, int type) {
        return build("paasInit", "userId", userId, "userType", userType, "interval", interval,
                "host", host, "port", port, "mode", mode, "type", type);
    }

    public static String login(String server, String pushUrl) {
        return build("login", "userId", userId, "userType", userType, "server", server,
                "pushUrl", pushUrl);
    }

    public static String logout() {
        return build("logout");
    }

    public static String pushOnOff(boolean open, String cameraId) {
        return build(open ? "pushOn" : "pushOff", "cameraId", cameraId, "logoPath", logoPath);
    }

    public static String videoData(int bitRate, int cameraDirection) {
        return build("videoData", "bitRate", bitRate, "cameraDirection", cameraDirection);
    }

    public static String audioData() {
        return build("audioData");
    }

    public static String CaptureJpeg(String filename) {
        return build("captureJpeg", "filename", filename);
    }

    public static String play(String url, int playerId, String cameraId, int type) {
        return build("play", "url", url, "playerId", playerId, "cameraId", cameraId, "type", type);
    }

    public static String playPause() {
        return build("playPause");
    }

    public static String ContinuePlay() {
        return build("playContinue");
    }

    public static String playStop(int playerId, String cameraId, int type) {
        return build("playStop", "playerId", playerId, "cameraId", cameraId, "type", type);
    }

    public static String ChangePlayPosition(int position) {
        return build("playPosition", "position", position);
    }

    public static String trackPlayModel(int trackMode) {
        return build("trackPlayModel", "trackMode", trackMode);
    }

    public static String recordOnOff(boolean record, String path) {
        return build(record ? "recordOn" : "recordOff", "path", path);
    }

    public static String recordPause(boolean pause) {
        return build(pause ? "recordPause" : "recordContinue");
    }

    public static String surface(int playerId) {
        return build("surface", "userId", userId, "userType", userType, "playerId", playerId);
    }

    /**
     * pairs alternate element name and value; values are written with String.valueOf, escaped.
     */
    private static String build(String cmd, Object... pairs) {
        StringBuilder xml = new StringBuilder("<request><cmd>").append(cmd).append("</cmd>");
        for (int i = 0; i < pairs.length; i += 2) {
            String value = String.valueOf(pairs[i + 1])
                    .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            xml.append('<').append(pairs[i]).append('>').append(value)
                    .append("</").append(pairs[i]).append('>');
        }
        return xml.append("</request>").toString();
    }
}
