/*
 * Keeps architecture diagram representations under the system's Representations container in line
 * with their architecture files. When enabled, the instance registers itself with the finish-model
 * processor. After any modification that marks the architecture model as changed, each existing
 * diagram is deleted and rebuilt, and a modified (CREATE) or deleted event is queued for it. On
 * release, every diagram is deleted and a deleted event is queued. A diagram can also be created
 * on demand for one file; in that case the modification is finished and a created event is
 * dispatched at once instead of being queued.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.architecturediagram.ArchitectureDiagramRepresentationCreator;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.ISoftwareSystemLifecycleListener;
import com.landavex.sonargraph.core.controller.system.base.ModelModificationInfo;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitectureDiagramExtension;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecturediagram.ArchitectureDiagramCreatedEvent;
import com.landavex.sonargraph.core.model.architecturediagram.ArchitectureDiagramDeletedEvent;
import com.landavex.sonargraph.core.model.architecturediagram.ArchitectureDiagramModifiedEvent;
import com.landavex.sonargraph.core.model.architecturediagram.ArchitectureDiagramRepresentation;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Representations;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.EnumSet;
import java.util.List;

final class ArchitectureDiagramExtension extends ArchitectureDiagramProvider implements IArchitectureDiagramExtension,
        ISoftwareSystemLifecycleListener
{
    /**
     * Used in two ways: it calls back modelModificationFinished once this is registered, and
     * create uses it to finish its own modification.
     */
    private final IFinishModelProcessor m_finishModelProcessor;

    ArchitectureDiagramExtension(SoftwareSystem softwareSystem, IFinishModelProcessor finishModelProcessor, boolean enabled)
    {
        super(softwareSystem, enabled);

        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'ArchitectureDiagramExtension' must not be null";

        m_finishModelProcessor = finishModelProcessor;
        // Registration happens only when enabled, so a disabled extension never rebuilds diagrams
        // after model changes.
        if (isEnabled())
        {
            m_finishModelProcessor.addListener(this);
        }
    }

    @Override
    public void modelModificationFinished(IWorkerContext workerContext, SoftwareSystem softwareSystem,
            EnumSet<ModelModificationInfo.ModelModification> modelModifications, List<SoftwareSystemEvent> eventsToDispatch,
            List<IModifiableFile> restoredFiles, INavigationState navigationState)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'modelModificationFinished' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'modelModificationFinished' must not be null";
        assert modelModifications != null : "Parameter 'modelModifications' of method 'modelModificationFinished' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'modelModificationFinished' must not be null";

        // Other kinds of modification leave the existing diagrams untouched.
        if (modelModifications.contains(ModelModificationInfo.ModelModification.ARCHITECTURE_MODEL_MODIFIED))
        {
            for (ArchitectureDiagramRepresentation next : getSoftwareSystem().getUniqueExistingChild(Representations.class)
                    .getChildren(ArchitectureDiagramRepresentation.class))
            {
                // The old representation is removed first, so the rebuild starts from scratch;
                // next is still used afterwards to reach its architecture file and for the deleted
                // event.
                performDelete(next);
                boolean hasBeenLoaded = false;

                // A null result, or a file for which creation is not possible, leaves the diagram
                // deleted.
                final ArchitectureFile architectureFile = isCheckedAndLoaded(next.getArchitectureFile());
                if (architectureFile != null && ArchitectureDiagramRepresentationCreator.isCreatePossible(architectureFile))
                {
                    final ArchitectureDiagramRepresentation representation = ArchitectureDiagramRepresentationCreator.create(workerContext,
                            getSoftwareSystem().getUniqueExistingChild(Representations.class), architectureFile);
                    if (representation != null)
                    {
                        // A rebuilt diagram is reported as a modification in CREATE mode, not as a
                        // created event, and it is only queued for the caller to dispatch.
                        eventsToDispatch.add(new ArchitectureDiagramModifiedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class),
                                representation.getArchitectureFile(), representation, ArchitectureDiagramModifiedEvent.Mode.CREATE));
                        hasBeenLoaded = true;
                    }
                }

                // For example, if the architecture file is no longer loaded or the creator returns
                // null, the diagram stays removed and a deleted event is queued for the old
                // representation.
                if (!hasBeenLoaded)
                {
                    eventsToDispatch
                            .add(new ArchitectureDiagramDeletedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class),
                                    next.getArchitectureFile(), next));
                }
            }
        }
    }

    @Override
    public void released(SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch, OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'released' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'released' must not be null";

        // Each diagram is deleted without any rebuild; the events are only added to the caller's
        // list, not dispatched here.
        for (ArchitectureDiagramRepresentation next : getSoftwareSystem().getUniqueExistingChild(Representations.class).getChildren(
                ArchitectureDiagramRepresentation.class))
        {
            performDelete(next);
            eventsToDispatch.add(new ArchitectureDiagramDeletedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class),
                    next.getArchitectureFile(), next));
        }
    }

    @Override
    public OperationResult create(IWorkerContext workerContext, final ArchitectureFile file)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'open' must not be null";
        assert file != null : "Parameter 'file' of method 'open' must not be null";
        assert isEnabled() : "Extension not enabled";
        // Callers must check isEnabled and isCreatePossible before calling, as these are only
        // asserted.
        assert isCreatePossible(file) : "Create not possible: " + file.getIdentifyingPath();

        final OperationResult result = new OperationResult("Create architecture diagram '" + file.getIdentifyingPath() + "'");

        // The given file must already be checked and loaded, since a null result is only asserted
        // against.
        final ArchitectureFile architectureFile = isCheckedAndLoaded(file);
        assert architectureFile != null : "'architectureFile' of method 'create' must not be null";

        final Representations representations = getSoftwareSystem().getUniqueExistingChild(Representations.class);
        // The whole duplicate check sits inside an assert, so it runs only with assertions
        // enabled. It enforces one diagram per architecture file, matching on the underlying file
        // via refersToSameFile rather than on object identity.
        assert representations.getFirstChild(new NamedElement.IFilter()
        {
            @Override
            public boolean accept(NamedElement namedElement)
            {
                assert namedElement != null && namedElement instanceof ArchitectureDiagramRepresentation : "Unexpected class in method 'accept': "
                        + namedElement;
                return FileUtility.refersToSameFile(((ArchitectureDiagramRepresentation) namedElement).getArchitectureFile().getFile(),
                        file.getFile());
            }
        }, ArchitectureDiagramRepresentation.class) == null : "Diagram already created for: " + file.getIdentifyingPath();

        final ArchitectureDiagramRepresentation representation = ArchitectureDiagramRepresentationCreator.create(workerContext,
                representations, architectureFile);
        // If the creator returns null, nothing is finished and no event is sent; the result is
        // returned as it stands.
        if (representation != null)
        {
            // The modification is finished with an empty modification set, so the listener rebuild
            // above is not triggered by this call.
            m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);

            // Unlike the listener path, the created event is dispatched directly instead of being
            // added to a caller's event list.
            EventManager.getInstance().dispatch(this,
                    new ArchitectureDiagramCreatedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class),
                            representation.getArchitectureFile(), representation));
        }

        return result;
    }
}
