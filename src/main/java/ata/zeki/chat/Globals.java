package ata.zeki.chat;

/**
 * The app's fixed values, read by every screen when it is constructed.
 * vname is the server folder of this version, poshe its sub-folder (with the trailing "/"),
 * vcode the version number (the screens parse it as an int).
 */
public class Globals {
    String dbname = "zeki_chat.db";
    String vname = "chat";
    String vcode = "1";
    String poshe = "jadid/";
    String taghirat1 = "";
}
