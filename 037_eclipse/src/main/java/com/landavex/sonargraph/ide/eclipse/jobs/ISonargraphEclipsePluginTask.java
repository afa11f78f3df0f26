/*
 * Defines one unit of plugin work that runs under a progress monitor, returns an OperationResult
 * and may throw CommandException.
 */
package com.landavex.sonargraph.ide.eclipse.jobs;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import org.eclipse.core.runtime.IProgressMonitor;

public interface ISonargraphEclipsePluginTask
{
    OperationResult execute(IProgressMonitor monitor) throws CommandException;
}
