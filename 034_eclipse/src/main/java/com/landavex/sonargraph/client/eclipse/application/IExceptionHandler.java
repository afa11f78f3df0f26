/*
 * Callback given a logged status, its plugin id and the status's exception.
 */
package com.landavex.sonargraph.client.eclipse.application;

import org.eclipse.core.runtime.IStatus;

public interface IExceptionHandler
{
    public void processException(IStatus status, String plugin, Throwable exception);
}
