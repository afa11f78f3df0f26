/*
 * Holds a create-artifact operation being edited, together with a target parent and an artifact
 * node filter that are both supplied by one setData call after construction. Each getter for those
 * two values asserts that setData has already run.
 */
package com.landavex.sonargraph.core.model.explorationview;

public final class EditCreateArtifactOperationInfo extends EditOperationInfo
{
    private final CreateArtifactOperation m_operation;

    /**
     * Both this field and the filter stay null until setData runs, and they are always set
     * together.
     */
    private IAssignableTarget m_targetParent;
    private ArtifactNodeFilter m_filter;

    public EditCreateArtifactOperationInfo(ExplorationViewRepresentation representation, CreateArtifactOperation operation)
    {
        super(representation);
        assert operation != null : "Parameter 'operation' of method 'EditCreateArtifactOperationInfo' must not be null";
        m_operation = operation;
    }

    @Override
    public CreateArtifactOperation getOperation()
    {
        return m_operation;
    }

    public void setData(IAssignableTarget targetParent, ArtifactNodeFilter filter)
    {
        // Guards against a second setData call, which would otherwise silently replace the stored
        // pair.
        assert m_targetParent == null : "'m_targetParent' of method 'setData' must be null";
        assert m_filter == null : "'m_filter' of method 'setData' must be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'setData' must not be null";
        assert filter != null : "Parameter 'filter' of method 'setData' must not be null";
        m_targetParent = targetParent;
        m_filter = filter;
    }

    public IAssignableTarget getTargetParent()
    {
        assert m_targetParent != null : "'m_targetParent' of method 'getTargetParent' must not be null";
        return m_targetParent;
    }

    public ArtifactNodeFilter getFilter()
    {
        assert m_filter != null : "'m_filter' of method 'getFilter' must not be null";
        return m_filter;
    }
}
