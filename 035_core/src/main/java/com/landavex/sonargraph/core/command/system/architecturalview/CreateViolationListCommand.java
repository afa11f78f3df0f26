/*
 * Produces the violation list of an architectural view as a list command. It supplies the command
 * id and a create hook. The hook hands the worker context and the view representation to the
 * extension's createViolationList and returns the list of view infos it yields. The representation
 * reaches CreateArchitecturalViewListCommand at construction.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewInfo;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.List;

public final class CreateViolationListCommand extends CreateArchitecturalViewListCommand
{
    public CreateViolationListCommand(ISoftwareSystemProvider controllerProvider, ExplorationViewRepresentation viewRepresentation)
    {
        super(controllerProvider, viewRepresentation);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_ARCHITECTURAL_VIEW_VIOLATION_LIST;
    }

    @Override
    protected List<? extends ArchitecturalViewInfo<? extends Element>> create(IArchitecturalViewExtension viewExtension, IWorkerContext workerContext,
            ExplorationViewRepresentation viewRepresentation)
    {
        // These checks run only with assertions enabled.
        assert viewExtension != null : "Parameter 'extension' of method 'create' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'create' must not be null";
        assert viewRepresentation != null : "Parameter 'representation' of method 'create' must not be null";
        // The second argument is always false here; what that flag selects is decided inside
        // createViolationList.
        return viewExtension.createViolationList(workerContext, false, viewRepresentation);
    }
}
