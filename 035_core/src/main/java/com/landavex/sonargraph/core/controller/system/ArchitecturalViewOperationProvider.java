/*
 * Decides which edits a user may make to architectural view operations, by reporting whether
 * operations can be deleted, split or edited, and by setting the presentation mode of an edit.
 * Every check except the presentation-mode setter goes through areModifiable, which finds the file
 * owning the operations and rejects the request by returning null. It rejects when any operation
 * is inherited, or, when asked, when that file has not been loaded. The edit checks then take the
 * file's loaded representation from the inherited getLoadedRepresentationInfo and hand it, with
 * the operation, to EditOperationHandler.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.explorationview.EditOperationHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.LoadedRepresentationInfo;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.explorationview.EditCreateArtifactFromElementsOperationInfo;
import com.landavex.sonargraph.core.model.explorationview.EditCreateArtifactOperationInfo;
import com.landavex.sonargraph.core.model.explorationview.EditCreateArtifactsForElementsOperationInfo;
import com.landavex.sonargraph.core.model.explorationview.EditOperationInfo;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewOperationProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.Collections;
import java.util.List;

abstract class ArchitecturalViewOperationProvider extends ArchitecturalViewBaseProvider implements IArchitecturalViewOperationProvider
{
    ArchitecturalViewOperationProvider(final LanguageProviderAccessor languageProviderAccessor, final Installation installation, //
            final SoftwareSystem softwareSystem, final IElementResolver elementResolver, final IFinishModelProcessor finishModelProcessor, //
            final boolean isAdministrationAccessEnabled)
    {
        super(languageProviderAccessor, installation, softwareSystem, elementResolver, finishModelProcessor, isAdministrationAccessEnabled);
    }

    /**
     * Returns the file that owns the operations when every one of them can be changed, otherwise
     * null. For example, a list of one local and one inherited operation yields null.
     */
    protected final ArchitecturalViewFile areModifiable(final List<ArchitecturalViewOperation> operations, final boolean checkIfLoaded)
    {
        assert operations != null && !operations.isEmpty() : "Parameter 'operations' of method 'areModifiable' must not be empty";
        // Only the first operation's parent is looked up, so the remaining operations are taken to
        // belong to that same file.
        final ArchitecturalViewFile file = operations.get(0).getParent(ArchitecturalViewFile.class);
        assert file != null : "'file' of method 'areModifiable' must not be null";

        // With checkIfLoaded false, a file that has not been loaded still passes and only the
        // inheritance test below applies.
        if (checkIfLoaded && !hasBeenLoaded(file))
        {
            return null;
        }
        for (final ArchitecturalViewOperation operation : operations)
        {
            // A single operation that has an inherited-from source rejects the whole list.
            if (operation.getInheritedFrom() != null)
            {
                return null;
            }
        }
        return file;
    }

    @Override
    public final boolean isDeleteOperationsPossible(final List<ArchitecturalViewOperation> operations)
    {
        assert operations != null && !operations.isEmpty() : "Parameter 'operations' of method 'isDeleteOperationsPossible' must not be empty";
        // Deletion skips the load check, so operations of a file that has not been loaded can
        // still be reported as deletable.
        return areModifiable(operations, false) != null;
    }

    @Override
    public final StrictPair<ArchitecturalViewFile, ArchitecturalViewOperation> isSplitBeforeOperationPossible(
            final ArchitecturalViewOperation operation)
    {
        assert operation != null : "Parameter 'operation' of method 'isSplitBeforeOperationPossible' must not be null";
        final ArchitecturalViewFile file = areModifiable(Collections.singletonList(operation), true);
        // A null result means the split is not possible; otherwise the pair holds the owning file
        // with the operation to split before.
        return file != null ? new StrictPair<>(file, operation) : null;
    }

    @Override
    public final EditCreateArtifactOperationInfo isEditCreateArtifactOperationPossible(final ArchitecturalViewOperation operation)
    {
        assert operation != null : "Parameter 'operation' of method 'isEditCreateArtifactOperationPossible' must not be null";

        final ArchitecturalViewFile file = areModifiable(Collections.singletonList(operation), true);
        if (file != null)
        {
            // This line runs only after areModifiable, called with checkIfLoaded true, has
            // confirmed hasBeenLoaded(file). The representation read here therefore belongs to a
            // loaded file.
            final LoadedRepresentationInfo info = getLoadedRepresentationInfo(file);
            // The handler's result is returned as it is, so the caller cannot tell a null from the
            // handler apart from a null from the gate above.
            return EditOperationHandler.isEditCreateArtifactOperationPossible(operation, info.getRepresentation());
        }
        return null;
    }

    @Override
    public final EditCreateArtifactFromElementsOperationInfo isEditCreateArtifactFromElementsOperationPossible(final ArchitecturalViewOperation operation)
    {
        assert operation != null : "Parameter 'operation' of method 'isEditCreateArtifactFromElementsOperationPossible' must not be null";
        final ArchitecturalViewFile file = areModifiable(Collections.singletonList(operation), true);
        if (file != null)
        {
            final LoadedRepresentationInfo info = getLoadedRepresentationInfo(file);
            // This uses the same gate and lookup of the loaded representation as the
            // single-artifact check above, but calls the handler for an artifact made from
            // elements.
            return EditOperationHandler.isEditCreateArtifactFromElementsOperationPossible(operation, info.getRepresentation());
        }
        return null;
    }

    @Override
    public final EditCreateArtifactsForElementsOperationInfo isEditCreateArtifactsForElementsOperationPossible(final ArchitecturalViewOperation operation)
    {
        assert operation != null : "Parameter 'operation' of method 'isEditCreateArtifactsForElementsOperationPossible' must not be null";
        final ArchitecturalViewFile file = areModifiable(Collections.singletonList(operation), true);
        if (file != null)
        {
            final LoadedRepresentationInfo info = getLoadedRepresentationInfo(file);
            // This follows the same flow, but for creating several artifacts for elements.
            return EditOperationHandler.isEditCreateArtifactsForElementsOperationPossible(operation, info.getRepresentation());
        }
        return null;
    }

    @Override
    public final void setPresentationModeInEditOperation(final EditOperationInfo info, final PresentationMode presentationMode)
    {
        assert info != null : "Parameter 'info' of method 'setPresentationModeInEditOperation' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setPresentationModeInEditOperation' must not be null";
        // Unlike the checks above, this runs no modifiability or load test and passes the info and
        // mode straight to the handler.
        EditOperationHandler.setPresentationModeInEditOperation(info, presentationMode);
    }

}
