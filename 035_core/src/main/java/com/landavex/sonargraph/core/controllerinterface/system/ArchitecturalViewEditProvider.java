/*
 * Extends the architectural view operation provider with edit entry points that each take a worker
 * context. Synchronous methods return an OperationResult, or for applyOperation an
 * OperationResultWithOutcome carrying a view file. The methods ending in Async return nothing and
 * instead receive an OperationResult from the caller. Artifact creation comes in three forms: from
 * a node filter, from a list of elements into one named artifact, and for a list of elements under
 * a presentation mode.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.explorationview.ArtifactProperties;
import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.CreateArtifactFromElementsOperation;
import com.landavex.sonargraph.core.model.explorationview.CreateArtifactOperation;
import com.landavex.sonargraph.core.model.explorationview.CreateArtifactsForElementsOperation;
import com.landavex.sonargraph.core.model.explorationview.EditOperationInfo;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewOperationProvider;

import java.util.List;

public interface ArchitecturalViewEditProvider extends IArchitecturalViewOperationProvider
{
    OperationResult performOperations(IWorkerContext context, List<ArchitecturalViewOperation> operations);

    /**
     * Applies a single operation to a view file identified by name and analyzer extension.
     * targetFileIfExists is the existing file when there is one, and the outcome is typed to
     * ArchitecturalViewFile.
     */
    OperationResultWithOutcome<ArchitecturalViewFile> applyOperation(IWorkerContext context, String name, String analyzerExtension,
            ArchitecturalViewOperation operation, ArchitecturalViewFile targetFileIfExists);

    OperationResult executeEdit(IWorkerContext context, EditOperationInfo operationInfo);

    void createArtifactAsync(IWorkerContext context, AssignableTargetInfo targetInfo, String artifactName, ArtifactProperties properties,
            ArtifactNodeFilter filter, CreateArtifactOperation operationToPerform, OperationResult result);

    void createArtifactFromElementsAsync(IWorkerContext context, AssignableTargetInfo targetInfo, String artifactName, ArtifactProperties properties,
            List<ArchitecturalViewElement> toAssign, CreateArtifactFromElementsOperation operationToPerform, OperationResult result);

    /**
     * Unlike the two single-artifact methods above, this takes no artifact name but a presentation
     * mode alongside the elements.
     */
    void createArtifactsForElementsAsync(IWorkerContext context, AssignableTargetInfo targetInfo, ArtifactProperties properties,
            PresentationMode presentationMode, List<ArchitecturalViewElement> toAssign, CreateArtifactsForElementsOperation operationToPerform,
            OperationResult result);

    /**
     * Async counterpart of executeEdit; the caller's result object takes the place of a return
     * value.
     */
    void executeEditAsync(IWorkerContext context, EditOperationInfo operationInfo, OperationResult result);
}
