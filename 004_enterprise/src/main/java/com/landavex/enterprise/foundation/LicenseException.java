/*
 * Checked exception carrying the readable reason a license was rejected.
 */
package com.landavex.enterprise.foundation;

public class LicenseException extends Exception
{
    public LicenseException(final String message)
    {
        super(message);
    }
}
