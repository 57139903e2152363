package bravetor.dslrcamera.utils;

public class Globals {

    // Folder under external storage; it ends with "/" because the file name is joined straight to it.
    public static String Edit_Folder_name = "DslrCamera/";
}
