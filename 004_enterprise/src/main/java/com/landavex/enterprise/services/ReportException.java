package com.landavex.enterprise.services;

/**
 * Checked exception for a report that could not be read or compressed; the message says why.
 */
public class ReportException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ReportException(final String message)
    {
        super(message);
    }
}
