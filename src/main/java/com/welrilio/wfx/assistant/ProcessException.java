/*
 * Checked exception that can carry a message, a cause, or neither, and cannot be subclassed.
 */
package com.welrilio.wfx.assistant;

public final class ProcessException extends Exception
{
    public ProcessException()
    {
    }


    public ProcessException(String message)
    {
        super(message);
    }

    public ProcessException(Throwable cause)
    {
        super(cause);
    }
}
