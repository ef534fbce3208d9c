package com.evtato.mobiletracker.tracking;

/**
 * Exception class when the application key is not set
 */
public class NotFoundApplicationKeyException extends RuntimeException
{
    private static final long serialVersionUID = 1L;


    /**
     * This exception is unchecked, so callers are not forced to declare or catch it.
     */
    public NotFoundApplicationKeyException()
    {
        super("Must set application key before use tracker.");
    }

}
