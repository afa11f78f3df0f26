/*
 * Extends the architectural view provider with the operations that change view files and their
 * elements, each run under a worker context. View files are created either from a structure mode
 * or from another view file, and the created file comes back inside an OperationResultWithOutcome.
 * Elements and artifact nodes can then be assigned, moved, renamed, removed or excluded, and
 * connections and dependencies deleted, each reporting through an OperationResult. Two collector
 * methods return view infos for a representation directly, one of them filtered.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFindingProperties;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewInfo;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeConnection;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.explorationview.ArtifactProperties;
import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.DeleteArchitecturalViewFileInfo;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOnDemand;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewStructureMode;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.explorationview.MovableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.RecursiveElementCreationInfo;
import com.landavex.sonargraph.core.model.explorationview.TransferExecutionInfo;

import java.util.List;

public interface ArchitecturalViewElementProvider extends IArchitecturalViewProvider
{
    /**
     * Creates a new view file from a name, an extension and a structure mode; the outcome carries
     * the created file.
     */
    OperationResultWithOutcome<ArchitecturalViewFile> createArchitecturalViewFile(IWorkerContext context, String fileName, String fileExtension,
            ExplorationViewStructureMode explorationViewType);

    /**
     * Like the method above, but takes an existing view file as the source instead of a structure
     * mode.
     */
    OperationResultWithOutcome<ArchitecturalViewFile> createArchitecturalViewFileFrom(IWorkerContext context, String fileName, String fileExtension,
            ArchitecturalViewFile fromViewFile);

    OperationResult setPresentationMode2(IWorkerContext context, ArchitecturalViewFile viewFile, PresentationMode mode);

    /**
     * Works on an on-demand exploration view with a presentation mode and focus properties, rather
     * than on a stored view file.
     */
    OperationResult updateExplorationViewOnDemand(IWorkerContext context, ExplorationViewOnDemand viewOnDemand, PresentationMode mode,
            ExplorationViewFocusProperties focusProperties);

    OperationResult deleteArchitecturalViewFile(IWorkerContext context, DeleteArchitecturalViewFileInfo info);

    /**
     * Filter-based counterpart of createArtifactsForElements below: it takes a node filter instead
     * of an element list.
     */
    OperationResult createArtifactsByFilter(IWorkerContext context, AssignableTargetInfo targetInfo, String name, ArtifactProperties properties,
            ArtifactNodeFilter filter);

    OperationResult createArtifactsForElements(IWorkerContext context, AssignableTargetInfo targetInfo, String artifactName,
            ArtifactProperties properties, List<ArchitecturalViewElement> elements);

    /**
     * Assigns elements to a target with properties but, unlike the two methods above, without an
     * artifact name.
     */
    OperationResult assignElements(IWorkerContext context, AssignableTargetInfo targetInfo, ArtifactProperties properties,
            List<ArchitecturalViewElement> elements);

    /**
     * Assigns one artifact node with a name and a filter; assignArtifactNodes below takes a list
     * of nodes and neither of these.
     */
    OperationResult assignArtifactNode(IWorkerContext context, ArtifactNode node, AssignableTargetInfo targetInfo, String artifactName,
            ArtifactProperties properties, ArtifactNodeFilter filter);

    OperationResult assignArtifactNodes(IWorkerContext context, List<ArtifactNode> nodes, AssignableTargetInfo targetInfo, ArtifactProperties properties);

    /**
     * Accepts a list of any ArchitecturalViewElement subtype, so lists of narrower element types
     * can be passed without converting them.
     */
    OperationResult moveElements(IWorkerContext context, List<? extends ArchitecturalViewElement> elementsToMove, MovableTargetInfo targetInfo);

    OperationResult removeElements(IWorkerContext context, List<ArchitecturalViewElement> elementsToRemove);

    OperationResult renameElement(IWorkerContext context, ArchitecturalViewElement elementToRename, String newElementName);

    OperationResult excludeElements(IWorkerContext context, List<ArchitecturalViewElement> elementsToExclude);

    OperationResult deleteArtifactConnection(IWorkerContext context, ArtifactNodeConnection connection);

    /**
     * Takes dependencies of the nested ArchitecturalViewNode.ArchitecturalViewDependency type
     * rather than view elements.
     */
    OperationResult deleteDependencies(IWorkerContext context,
            final List<ArchitecturalViewNode.ArchitecturalViewDependency> architecturalDependenciesToDelete);

    OperationResult executeTransfer(IWorkerContext context, TransferExecutionInfo transferInfo);

    /**
     * The target file is given by name as a string, not as an ArchitecturalViewFile object.
     */
    OperationResult createRecursiveElements(IWorkerContext context, RecursiveElementCreationInfo info, String targetFileName);

    OperationResult findArchitecturalViewFindings(IWorkerContext context, ArchitecturalViewFindingProperties properties);

    /**
     * Returns view infos for a representation directly, without an OperationResult wrapper. The
     * wildcards let implementations return lists of any info subtype for any element subtype.
     */
    List<? extends ArchitecturalViewInfo<? extends Element>> collectViewInfos(IWorkerContext context, ExplorationViewRepresentation representation);

    /**
     * Filtered variant of collectViewInfos; the removeGeneratedArtifacts flag is its only extra
     * input.
     */
    List<? extends ArchitecturalViewInfo<? extends Element>> collectFilteredViewInfos(IWorkerContext context, boolean removeGeneratedArtifacts,
            ExplorationViewRepresentation representation);
}
