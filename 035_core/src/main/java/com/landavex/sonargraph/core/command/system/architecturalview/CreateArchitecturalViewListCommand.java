/*
 * Base for commands that build a list of architectural view infos for one exploration view
 * representation fixed at construction. Subclasses produce the list in create, which internalRun
 * calls with the system's architectural view extension, and callers read it with getList after the
 * run. No interaction is involved.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.system.base.DynamicCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewInfo;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.Result;

import java.util.List;

public abstract class CreateArchitecturalViewListCommand extends DynamicCommand implements IArchitecturalViewCommand
{
    private final ExplorationViewRepresentation m_representation;
    /**
     * Null until internalRun has stored what create returned.
     */
    private List<? extends ArchitecturalViewInfo<? extends Element>> m_list;

    public CreateArchitecturalViewListCommand(ISoftwareSystemProvider softwareSystemProvider, ExplorationViewRepresentation representation)
    {
        super(softwareSystemProvider);

        assert representation != null : "Parameter 'representation' of method 'CreateArchitecturalViewListCommand' must not be null";

        m_representation = representation;
    }

    @Override
    public final Result isEnabled()
    {
        // The representation is checked only when the inherited checks pass, so a result that
        // already failed gets no extra message.
        final Result result = super.isEnabled();
        if (result.isSuccess())
        {
            if (!m_representation.isValid())
            {
                result.addErrorMessage("Representation is not valid");
            }
        }
        return result;
    }

    /**
     * Called once per run with the extension, the worker context and the stored representation;
     * internalRun keeps the returned list as is.
     */
    protected abstract List<? extends ArchitecturalViewInfo<? extends Element>> create(IArchitecturalViewExtension extension,
            IWorkerContext context, ExplorationViewRepresentation representation);

    @Override
    protected final void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        assert getController().hasSoftwareSystem() : "No system available";
        m_list = create(getSoftwareSystem().getExtension(IArchitecturalViewExtension.class), workerContext, m_representation);
    }

    public final List<? extends ArchitecturalViewInfo<? extends Element>> getList()
    {
        return m_list;
    }
}
