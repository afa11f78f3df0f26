/*
 * A concrete LogicalCreator with no behaviour of its own. Its constructor only forwards the worker
 * context and representation, so all node creation follows LogicalCreator.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public final class LogicalSystemScopeCreator extends LogicalCreator
{
    public LogicalSystemScopeCreator(IWorkerContext workerContext, ExplorationViewRepresentation representation)
    {
        super(workerContext, representation);
    }
}
