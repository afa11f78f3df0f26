/*
 * Interaction that also receives an OperationResult through processResult.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.foundation.utilities.OperationResult;

public interface ICommandInteractionWithResult extends ICommandInteraction
{
    void processResult(OperationResult result);
}
