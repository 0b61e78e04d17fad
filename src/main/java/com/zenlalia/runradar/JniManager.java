package com.zenlalia.runradar;

import android.content.res.AssetManager;

import java.io.Serializable;

/**
 * Wraps the native rr-jni library. getInstance returns one shared instance for the process.
 */
public class JniManager implements Serializable{
    /* SerializedId */
    private static final long serialVersionUID = -2372196238794707829L;
    
    /* Constants */
    public static final String JNIMANAGER_SERIALIZED = "com.zenlalia.runradar.jnimanager";
    
    /* Library name */
    private static final String LIBRARY_NAME = "rr-jni";

    /* Members */
    private boolean isInitialized;
    private static JniManager instance;
    private static AssetManager assetManager = null;
     
    // Load library when class is loaded
    static {
        // Loaded when the class is first used, so any use fails with UnsatisfiedLinkError if the
        // library cannot be loaded.
        System.loadLibrary(LIBRARY_NAME);
    }
    
    // Constructor, prevent instantiation
    private JniManager ()  {
        // Set initial state
        isInitialized = false;
    }
 
    // Get the instance
    public static JniManager getInstance() {
        if (instance == null) {
            instance = new JniManager();
        }
        return instance;
    }
 
    // Initialize JNI
    public boolean initialize(AssetManager assetManager) {
        // Native initialisation is retried on each call until it returns true, then not
        // repeated until close.
        if (isInitialized == false) {
            isInitialized = initializeJNI(assetManager);
        }
        return isInitialized;
    }
 
    // Initialized ?
    public boolean isInitialized() {
        return isInitialized;
    }
 
    // Analyze txt
    public synchronized String analyzeString(String inputText) {
        String result = null;
        byte[] c3poResponse = null;
        try {
            c3poResponse = stringFromJNI(inputText.length(), inputText);
             if (c3poResponse != null) {
                // Each byte maps to one char under ISO-8859-1, so no bytes are lost.
                result = new String(c3poResponse, "ISO-8859-1");
             }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
 
    // Close
    public void close() {
        closeJNI();
        isInitialized = false;
    }
 
    // JNI access
    public native boolean initializeJNI(AssetManager assetManager);
    public native byte[] stringFromJNI(int length, String inputText);
    public native void closeJNI();
}
