/*
 * Callback contract that receives a named event with an untyped payload object.
 */
package com.skplanet.talkplus.callback;

public interface EventListener
{
    void onEvent(String event, Object data);
}
