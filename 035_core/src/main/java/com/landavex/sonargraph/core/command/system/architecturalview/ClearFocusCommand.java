/*
 * Clears the focus of one exploration view representation: the interaction supplies the
 * representation, the architectural view extension clears its focus, and the OperationResult goes
 * back through processClearResult. A false from collect ends the run without touching the
 * extension and without reporting a result.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class ClearFocusCommand extends ArchitecturalViewCommand<ClearFocusCommand.IClearFocusInteraction>
{

    public interface IClearFocusInteraction extends IArchitecturalViewCommandInteraction
    {
        /**
         * Must call setRepresentation before returning true, because getRepresentation asserts the
         * value is set.
         */
        boolean collect(ArchitecturalViewRepresentationData data);

        void processClearResult(OperationResult result);
    }

    public ClearFocusCommand(ISoftwareSystemProvider softwareSystemProvider, IClearFocusInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CLEAR_ARCHITECTURAL_VIEW_FOCUS;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        assert getController().hasSoftwareSystem() : "No system available";

        // Created directly since no subclass data is needed; the protected constructor still
        // permits this call from the same package.
        final ArchitecturalViewRepresentationData representationData = new ArchitecturalViewRepresentationData();
        if (!getInteraction().collect(representationData))
        {
            return;
        }

        final IArchitecturalViewExtension extension = getController().getSoftwareSystem().getExtension(IArchitecturalViewExtension.class);
        final OperationResult operationResult = extension.clearFocus(context, representationData.getRepresentation());
        getInteraction().processClearResult(operationResult);
    }
}
