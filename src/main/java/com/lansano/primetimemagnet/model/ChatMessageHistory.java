package com.lansano.primetimemagnet.model;

/**
 * One message of a chat: id is the sender's user id, date reads "yyyy-MM-dd hh:mm:ss a",
 * fileType and media describe an attached file (empty for a text message).
 */
public class ChatMessageHistory {

    private final String id;
    private final String message;
    private final String date;
    private final String fileType;
    private final String media;

    public ChatMessageHistory(String id, String message, String date, String fileType, String media) {
        this.id = id;
        this.message = message;
        this.date = date;
        this.fileType = fileType;
        this.media = media;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public String getFileType() {
        return fileType;
    }

    public String getMedia() {
        return media;
    }
}
