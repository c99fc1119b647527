package ata.zeki.chat.nativve;

/**
 * The static block runs on first use of this class; if the native library is missing, class
 * initialization fails with UnsatisfiedLinkError.
 */
public class NativeLib {

    static {
        System.loadLibrary("native-lib"); // Loads the native library
    }

    // Native method to fetch the API Key
    public native String getApiKey();
}
