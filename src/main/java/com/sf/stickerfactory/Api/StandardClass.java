package com.sf.stickerfactory.Api;

/**
 * The store's answer: whether the call succeeded, a message and the payload.
 */
public class StandardClass<T> {
    /**
     * Public fields named as the JSON keys, since Gson fills them by name.
     */
    public boolean success;
    public String msg;
    public T payload;
}
