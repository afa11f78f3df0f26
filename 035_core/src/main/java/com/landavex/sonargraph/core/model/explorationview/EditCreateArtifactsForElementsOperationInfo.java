/*
 * Holds the state for editing a create-artifacts-for-elements operation: the operation, a target,
 * artifact subtrees to ignore, resolved assignable nodes and two presentation modes. setData fills
 * the target and the collections once after construction, and getTargetInfo asserts that it was
 * called. The presentation mode read from the operation at construction is kept unchanged. A
 * second mode starts equal to it and can be replaced, so both the original mode and the chosen one
 * can be read back.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class EditCreateArtifactsForElementsOperationInfo extends EditOperationInfo
{
    private final CreateArtifactsForElementsOperation m_operation;

    /**
     * Filled once by setData and afterwards exposed only as a read-only view.
     */
    private final List<AssignableNode> m_resolvedElements = new ArrayList<>();
    private final Set<ArtifactNode> m_ignoreSubTrees = new HashSet<>();
    /**
     * Snapshot taken in the constructor; later changes to the operation's mode are not reflected
     * here.
     */
    private final PresentationMode m_presentationModeFromOperation;
    private AssignableTargetInfo m_targetInfo;
    /**
     * Starts equal to the operation's mode. Its setter accepts only non-null values and does not
     * touch the operation itself.
     */
    private PresentationMode m_presentationModeToBeSetInOperation;

    public EditCreateArtifactsForElementsOperationInfo(ExplorationViewRepresentation representation,
            CreateArtifactsForElementsOperation operation)
    {
        super(representation);
        assert operation != null : "Parameter 'operation' of method 'EditCreateArtifactsForElementsOperationInfo' must not be null";
        m_operation = operation;
        m_presentationModeFromOperation = operation.getPresentationMode();
        m_presentationModeToBeSetInOperation = m_presentationModeFromOperation;
    }

    @Override
    public CreateArtifactsForElementsOperation getOperation()
    {
        return m_operation;
    }

    public void setData(AssignableTargetInfo targetInfo, Set<ArtifactNode> ignoreSubTrees, List<AssignableNode> resolvedElements)
    {
        // Only one setData call is allowed, since a second call would append to the collections
        // instead of replacing them.
        assert m_targetInfo == null : "'m_targetInfo' of method 'setData' must be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'setData' must not be null";
        assert ignoreSubTrees != null : "Parameter 'ignoreSubTrees' of method 'setData' must not be null";
        assert resolvedElements != null && !resolvedElements.isEmpty() : "Parameter 'resolvedElements' of method 'setData' must not be empty";
        m_targetInfo = targetInfo;
        m_ignoreSubTrees.addAll(ignoreSubTrees);
        m_resolvedElements.addAll(resolvedElements);
    }

    public void setPresentationModeToBeSetInOperation(PresentationMode presentationMode)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setPresentationModeToBeSetInOperation' must not be null";
        m_presentationModeToBeSetInOperation = presentationMode;
    }

    public AssignableTargetInfo getTargetInfo()
    {
        assert m_targetInfo != null : "'m_targetInfo' of method 'getTargetInfo' must not be null";
        return m_targetInfo;
    }

    public Set<ArtifactNode> getIgnoreSubTrees()
    {
        return Collections.unmodifiableSet(m_ignoreSubTrees);
    }

    public List<AssignableNode> getResolvedElements()
    {
        return Collections.unmodifiableList(m_resolvedElements);
    }

    public PresentationMode getPresentationModeFromOperation()
    {
        return m_presentationModeFromOperation;
    }

    public PresentationMode getPresentationModeToBeSetInOperation()
    {
        return m_presentationModeToBeSetInOperation;
    }
}
