package com.app.firstaidfastrrr.firstaidfastutils;

/**
 * Thrown when the device has too little free storage for the unzipped injury files.
 */
public class MemoryNotAvaliableException extends Exception {

    /**
     * Carries no message; the type alone tells the caller the reason.
     */
    public MemoryNotAvaliableException() {
        super();
    }
}
