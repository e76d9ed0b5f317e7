/*
 * Exposes string encryption and decryption implemented in a native library that loads when the
 * class initializes.
 */
package net.prisafen.gameplatform.util;

public class AESUtil {
    static {
        // If the library is missing, the class fails to initialize, so neither method can be
        // called.
        System.loadLibrary("platformaes");
    }

    public native static String s_Encryption(String text,int textlength,String key);
    public native static String s_Decryption(String text,int textlength,String key);
}
