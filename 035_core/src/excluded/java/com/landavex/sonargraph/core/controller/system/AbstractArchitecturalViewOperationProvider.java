/*
 * Decides whether edit operations of an architectural view may be carried out, and builds the edit
 * info objects for the three create-artifact operations. Every check goes through
 * getEditableViewFile, which takes the view file owning the first operation and yields null when
 * that file must be loaded but is not, or when any operation is inherited. The create-artifact
 * checks then fetch the loaded representation of that file and hand it, with the operation, to
 * EditOperationSupport. All public methods are final, so subclasses keep these rules and add the
 * rest of the provider through ArchitecturalViewProvider.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.utilities.StrictPair;
import com.landavex.sonargraph.core.controller.system.base.SoftwareSystemController;
import com.landavex.sonargraph.core.controller.system.explorationview.EditOperationSupport;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewContext2;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.explorationview.EditCreateArtifactFromElementsOperationInfo;
import com.landavex.sonargraph.core.model.explorationview.EditCreateArtifactOperationInfo;
import com.landavex.sonargraph.core.model.explorationview.EditCreateArtifactsForElementsOperationInfo;
import com.landavex.sonargraph.core.model.explorationview.EditOperationInfo;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewOperationProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.Collections;
import java.util.List;

abstract class AbstractArchitecturalViewOperationProvider extends ArchitecturalViewProvider implements IArchitecturalViewOperationProvider
{
    AbstractArchitecturalViewOperationProvider(LanguageProviderAccessor accessor,
            Installation installation,
            SoftwareSystem softwareSystem,
            IElementResolver resolver,
            SoftwareSystemController finishModelProcessor,
            boolean enabled)
    {
        super(accessor, installation, softwareSystem, resolver, finishModelProcessor, enabled);
    }

    // Returns the view file of the operations, or null if it is not loaded (when required) or any operation is inherited
    protected final ArchitecturalViewFile getEditableViewFile(List<ArchitecturalViewOperation> operations, boolean expectLoadedViewFile)
    {
        // The list must not be empty because the file is taken from its first element alone; the
        // other operations are not checked to share that parent.
        assert operations != null && !operations.isEmpty() : "Parameter 'operations' of method 'areModifiable' must not be empty";

        final ArchitecturalViewFile file = operations.get(0).getParent(ArchitecturalViewFile.class);
        assert file != null : "'file' of method 'areModifiable' must not be null";

        // Deletion passes false here and so works on files that are not loaded; split and the
        // create-artifact checks pass true because they go on to use the loaded representation.
        if (expectLoadedViewFile && !hasBeenLoaded(file))
        {
            return null;
        }

        // One inherited operation is enough to block the whole list: for three operations where
        // only the second has an inherited source, the result is null.
        for (ArchitecturalViewOperation operation : operations)
        {
            if (operation.getInheritedFrom() != null)
            {
                return null;
            }
        }
        return file;
    }

    @Override
    public final boolean isDeleteOperationsPossible(List<ArchitecturalViewOperation> operations)
    {
        assert operations != null && !operations.isEmpty() : "Parameter 'operations' of method 'isDeleteOperationsPossible' must not be empty";
        // Deletion does not need a loaded view file, so only an inherited operation makes it
        // impossible.
        return getEditableViewFile(operations, false) != null;
    }

    @Override
    public final StrictPair<ArchitecturalViewFile, ArchitecturalViewOperation> isSplitBeforeOperationPossible(ArchitecturalViewOperation operation)
    {
        assert operation != null : "Parameter 'operation' of method 'isSplitBeforeOperationPossible' must not be null";
        final ArchitecturalViewFile viewFile = getEditableViewFile(Collections.singletonList(operation), true);
        // The pair gives the caller the target file together with the operation, so it does not
        // have to look the file up again; null means the split cannot be done.
        return (viewFile != null) ? new StrictPair<>(viewFile, operation) : null;
    }

    @Override
    public final EditCreateArtifactOperationInfo isEditCreateArtifactOperationPossible(ArchitecturalViewOperation operation)
    {
        assert operation != null : "Parameter 'operation' of method 'isEditCreateArtifactOperationPossible' must not be null";
        final ArchitecturalViewFile viewFile = getEditableViewFile(Collections.singletonList(operation), true);

        if (viewFile != null)
        {
            // The loaded check in getEditableViewFile runs first, so the representation is only
            // looked up for a file that has been loaded.
            final ExplorationViewContext2 context = getLoadedRepresentationInfo((NamedElement) viewFile);
            return EditOperationSupport.createEditCreateArtifactOperationInfo(operation, context.getRepresentation());
        }
        return null;
    }

    @Override
    public final EditCreateArtifactFromElementsOperationInfo isEditCreateArtifactFromElementsOperationPossible(ArchitecturalViewOperation operation)
    {
        assert operation != null : "Parameter 'operation' of method 'isEditCreateArtifactFromElementsOperationPossible' must not be null";
        final ArchitecturalViewFile viewFile = getEditableViewFile(Collections.singletonList(operation), true);

        if (viewFile != null)
        {
            final ExplorationViewContext2 context = getLoadedRepresentationInfo((NamedElement) viewFile);
            // Same steps as the plain create-artifact check; only the kind of info built from the
            // operation and representation differs.
            return EditOperationSupport.createEditCreateArtifactFromElementsOperationInfo(operation, context.getRepresentation());
        }
        return null;
    }

    @Override
    public final EditCreateArtifactsForElementsOperationInfo isEditCreateArtifactsForElementsOperationPossible(ArchitecturalViewOperation operation)
    {
        assert operation != null : "Parameter 'operation' of method 'isEditCreateArtifactsForElementsOperationPossible' must not be null";
        final ArchitecturalViewFile viewFile = getEditableViewFile(Collections.singletonList(operation), true);

        if (viewFile != null)
        {
            final ExplorationViewContext2 context = getLoadedRepresentationInfo((NamedElement) viewFile);
            // Same steps again, building the info for creating artifacts for elements.
            return EditOperationSupport.createEditCreateArtifactsForElementsOperationInfo(operation, context.getRepresentation());
        }
        return null;
    }

    @Override
    public final void setPresentationModeInEditOperation(EditOperationInfo editOperationInfo, PresentationMode presentationMode)
    {
        assert editOperationInfo != null : "Parameter 'info' of method 'setPresentationModeInEditOperation' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setPresentationModeInEditOperation' must not be null";

        // All the work happens in EditOperationSupport; this method only checks its two arguments
        // and passes them on.
        EditOperationSupport.setPresentationMode(editOperationInfo, presentationMode);
    }
}
