/*
 * Extends the architectural view operation provider with changes to a view's list of operations:
 * deleting operations, splitting a view before a given operation, and editing existing operations.
 * startEditOperation and finishEditOperation share an EditOperationInfo parameter. The three edit
 * methods between them each target one kind of create-artifact operation.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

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
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import java.util.List;

public interface IArchitecturalViewOperationExtension extends IArchitecturalViewOperationProvider
{
    /**
     * The whole list is handed over in one call, so the implementation sees every operation to
     * remove at once.
     */
    OperationResult deleteOperations(IWorkerContext workerContext, List<ArchitecturalViewOperation> operations);

    /**
     * Unlike the other methods here, which return a bare OperationResult or nothing, this one
     * carries an ArchitecturalViewFile outcome alongside the status. name, description, the
     * operation to split at and a source file are all passed in.
     */
    OperationResultWithOutcome<ArchitecturalViewFile> splitBeforeOperation(IWorkerContext workerContext, String name, String description,
            ArchitecturalViewOperation splitOperation, ArchitecturalViewFile operationsToCopy);

    OperationResult startEditOperation(IWorkerContext workerContext, EditOperationInfo info);

    /**
     * Takes a caller-owned OperationResult instead of returning one, so several edit calls and
     * finishEditOperation can add messages to the same result object.
     */
    void editCreateArtifactOperation(IWorkerContext workerContext, AssignableTargetInfo targetInfo, String name,
            ArtifactProperties properties, ArtifactNodeFilter filter, CreateArtifactOperation targetOperation, OperationResult result);

    /**
     * Works on a list of target elements together with a parent artifact name, where the
     * single-artifact variant above takes a name and a node filter.
     */
    void editCreateArtifactFromElementsOperation(IWorkerContext workerContext, AssignableTargetInfo targetInfo,
            String parentArtifactName, ArtifactProperties actualProperties, List<ArchitecturalViewElement> allTargets,
            CreateArtifactFromElementsOperation targetOperation, OperationResult result);

    /**
     * Also takes a PresentationMode next to the target elements, which the other two edit methods
     * do not.
     */
    void editCreateArtifactsForElementsOperation(IWorkerContext workerContext, AssignableTargetInfo targetInfo,
            ArtifactProperties actualProperties, PresentationMode presentationMode, List<ArchitecturalViewElement> allTargets,
            CreateArtifactsForElementsOperation targetOperation, OperationResult result);

    void finishEditOperation(IWorkerContext workerContext, EditOperationInfo info, OperationResult result);
}
