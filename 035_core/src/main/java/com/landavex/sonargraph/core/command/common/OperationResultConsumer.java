/*
 * Receives an operation result and inherits the navigation-state and priority defaults of its
 * parent interface.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.foundation.utilities.OperationResult;

public interface OperationResultConsumer extends NavigationStateProvider
{
    void consume(OperationResult result);
}
