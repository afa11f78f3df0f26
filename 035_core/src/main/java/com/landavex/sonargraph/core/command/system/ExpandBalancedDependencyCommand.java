/*
 * Runs a non-undoable command that asks the open software system's balanced-dependency
 * representation extension to expand one node of an existing representation. The constructor
 * captures the representation and the chosen node. internalRun passes both, with the worker
 * context, to the extension. The command stores no new representation: getRepresentation returns
 * the same instance the caller passed in, so callers read that object after the run. isEnabled
 * reports a missing system, representation or node as error messages.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IBalancedDependencyRepresentationExtension;
import com.landavex.sonargraph.core.model.representation.BalancedDependency;
import com.landavex.sonargraph.core.model.representation.BalancedDependencyRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.Result;

public final class ExpandBalancedDependencyCommand extends SonargraphCommand
{
    private final BalancedDependency m_expandedNode;
    private final BalancedDependencyRepresentation m_representation;

    public ExpandBalancedDependencyCommand(ISoftwareSystemProvider controller, BalancedDependencyRepresentation representation,
            BalancedDependency expanded)
    {
        super(controller);
        // Assertions only run when the JVM enables them, so isEnabled repeats these null checks to
        // report the same problems through its Result.
        assert expanded != null : "Parameter 'expanded' of method 'ExpandBalancedDependencyCommand' must not be null";
        assert representation != null : "Parameter 'representation' of method 'ExpandBalancedDependencyCommand' must not be null";
        m_expandedNode = expanded;
        m_representation = representation;
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EXPAND_BALANCED_DEPENDENCY;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // The extension is looked up on the open software system at run time, which is why
        // isEnabled first checks hasSoftwareSystem.
        getController().getSoftwareSystem().getExtension(IBalancedDependencyRepresentationExtension.class)
                .expandDependencyRepresentation(workerContext, m_representation, m_expandedNode);
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.BLOCKING;
    }

    @Override
    public boolean providesProgress()
    {
        return false;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    public Result isEnabled()
    {
        // Messages accumulate rather than returning at the first failure, so a missing system and
        // a missing node are both reported in one Result.
        Result result = new Result();
        if (!getController().hasSoftwareSystem())
        {
            result.addErrorMessage("No software system opened");
        }
        if (m_representation == null)
        {
            result.addErrorMessage("There should be a Symmetric Dependency representation to perform the expansion");
        }
        if (m_expandedNode == null)
        {
            result.addErrorMessage("No selection specified");
        }

        return result;
    }

    /**
     * Returns the representation given to the constructor, the one the extension was asked to
     * expand, for callers to read after the run.
     */
    public BalancedDependencyRepresentation getRepresentation()
    {
        return m_representation;
    }
}
