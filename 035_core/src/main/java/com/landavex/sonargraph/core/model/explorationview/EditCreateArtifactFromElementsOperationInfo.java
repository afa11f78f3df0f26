/*
 * Holds the state for editing a create-artifact-from-elements operation: the operation itself plus
 * a target, a set of artifact subtrees to ignore and the resolved element nodes. The data arrive
 * through a single setData call after construction. getTargetInfo asserts that this call has
 * happened, while the two collection getters return empty read-only views before it.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class EditCreateArtifactFromElementsOperationInfo extends EditOperationInfo
{
    public static final PresentationMode DEFAULT_PRESENTATION_MODE = PresentationMode.HIERARCHICAL;
    private final CreateArtifactFromElementsOperation m_operation;

    /**
     * Filled once by setData and afterwards read only through an unmodifiable view.
     */
    private final List<ProgrammingElementAggregatingNode> m_resolvedElements = new ArrayList<>();
    private final Set<ArtifactNode> m_ignoreSubTrees = new HashSet<>();
    /**
     * Null until setData runs; a non-null value marks setData as done.
     */
    private AssignableTargetInfo m_targetInfo;

    public EditCreateArtifactFromElementsOperationInfo(ExplorationViewRepresentation representation,
            CreateArtifactFromElementsOperation operation)
    {
        super(representation);
        assert operation != null : "Parameter 'operation' of method 'EditCreateArtifactFromElementsOperationInfo' must not be null";
        m_operation = operation;
    }

    @Override
    public CreateArtifactFromElementsOperation getOperation()
    {
        return m_operation;
    }

    public void setData(AssignableTargetInfo targetInfo, Set<ArtifactNode> ignoreSubTrees,
            List<ProgrammingElementAggregatingNode> resolvedElements)
    {
        // setData may run only once per instance, because a second call would add to the
        // collections instead of replacing them.
        assert m_targetInfo == null : "'m_targetInfo' of method 'setData' must be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'setData' must not be null";
        assert ignoreSubTrees != null : "Parameter 'ignoreSubTrees' of method 'setData' must not be null";
        assert resolvedElements != null && !resolvedElements.isEmpty() : "Parameter 'resolvedElements' of method 'setData' must not be empty";
        m_targetInfo = targetInfo;
        // Copies the entries, so later changes to the caller's collections are not seen here.
        m_ignoreSubTrees.addAll(ignoreSubTrees);
        m_resolvedElements.addAll(resolvedElements);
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

    public List<ProgrammingElementAggregatingNode> getResolvedElements()
    {
        return Collections.unmodifiableList(m_resolvedElements);
    }
}
