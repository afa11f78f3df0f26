/*
 * Outcomes a connection attempt can report: success, failure, cancellation or timeout.
 */
package com.landavex.sonargraph.foundation.utilities;

public enum HttpConnectionResult
{
    SUCCESS, FAILURE, CANCELED, TIMEOUT;
}
