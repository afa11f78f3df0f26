/*
 * Exposes a single cancellation flag that callers can poll.
 */
package com.landavex.sonargraph.plugin.angular;

public interface IExecutionContext
{
    boolean hasBeenCanceled();
}
