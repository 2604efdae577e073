package org.selnenix.controlcenter.analytics;

/**
 * Answer of a remote request: a result code and a message.
 */
public interface ResultCallback {

    /**
     * The meaning of code is left to the implementing class; nothing here checks it.
     */
    void onResult(int code, String message);

}
