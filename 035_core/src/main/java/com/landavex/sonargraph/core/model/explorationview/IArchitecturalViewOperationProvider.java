/*
 * Checks which changes to ArchitecturalViewOperation entries are possible: deletion, splitting
 * before an operation, and editing each artifact creation kind. It can also set a presentation
 * mode on edit info.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.List;

public interface IArchitecturalViewOperationProvider extends IArchitecturalViewBaseProvider
{
    boolean isDeleteOperationsPossible(List<ArchitecturalViewOperation> generalOperations);

    /**
     * Despite the is-prefix, the result pairs an ArchitecturalViewFile with an
     * ArchitecturalViewOperation rather than giving a boolean.
     */
    StrictPair<ArchitecturalViewFile, ArchitecturalViewOperation> isSplitBeforeOperationPossible(
            ArchitecturalViewOperation operationToSplitBefore);

    EditCreateArtifactOperationInfo isEditCreateArtifactOperationPossible(ArchitecturalViewOperation operationToEdit);

    EditCreateArtifactFromElementsOperationInfo isEditCreateArtifactFromElementsOperationPossible(ArchitecturalViewOperation operationToEdit);

    EditCreateArtifactsForElementsOperationInfo isEditCreateArtifactsForElementsOperationPossible(ArchitecturalViewOperation operationToEdit);

    void setPresentationModeInEditOperation(EditOperationInfo info, PresentationMode presentationMode);
}
