/*
 * Base for commands that build a list of architectural view infos for one exploration view
 * representation. createResult adds an error when the inherited checks pass but the representation
 * is not valid. runInContext passes the system's ArchitecturalViewElementProvider extension, the
 * worker context and the stored representation to the subclass's createInfos, and stores the
 * returned list for getInfos.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.command.system.base.NoActivitySystemCommand;
import com.landavex.sonargraph.core.controllerinterface.system.ArchitecturalViewElementProvider;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewInfo;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.List;

public abstract class ArchitecturalViewListCommand extends NoActivitySystemCommand implements ArchitecturalViewMarker
{
    /**
     * Fixed at construction; the same instance is both validated in createResult and handed to
     * createInfos.
     */
    private final ExplorationViewRepresentation representation;
    /**
     * Assigned only in runInContext, so getInfos returns null until the command has run.
     */
    private List<? extends ArchitecturalViewInfo<? extends Element>> infos;

    public ArchitecturalViewListCommand(ISoftwareSystemProvider provider, ExplorationViewRepresentation representation)
    {
        super(provider);

        assert representation != null : "Parameter 'representation' of method 'CreateArchitecturalViewListCommand' must not be null";

        this.representation = representation;
    }

    /**
     * Subclass hook that produces the list; whatever it returns, including null, is exposed
     * unchanged through getInfos.
     */
    protected abstract List<? extends ArchitecturalViewInfo<? extends Element>> createInfos(ArchitecturalViewElementProvider elementProvider,
            IWorkerContext workerContext, ExplorationViewRepresentation representation);

    @Override
    public final Result createResult()
    {
        final Result result = super.createResult();
        // The representation is checked only when the inherited result is already a success, so
        // its error is added only if no earlier check failed.
        if (result.isSuccess())
        {
            if (!representation.isValid())
            {
                result.addErrorMessage("Representation is not valid");
            }
        }
        return result;
    }

    @Override
    protected final void runInContext(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        assert getSoftwareSystemProvider().hasSoftwareSystem() : "No system available";

        infos = createInfos(getSoftwareSystem().getExtension(ArchitecturalViewElementProvider.class), workerContext, representation);
    }

    public final List<? extends ArchitecturalViewInfo<? extends Element>> getInfos()
    {
        return infos;
    }
}
