/*
 * Carries the relative paths of the elements to delete from an exploration view and the kind of
 * delete operation, passing true as the structure flag to the base constructor.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.DeleteElementsOperationType;

import java.util.Collections;
import java.util.List;

/**
 * Contains all data required to execute delete of elements from exploration view
 */
public final class DeleteElementsResult extends RepresentationModificationResult
{
    private final List<String> m_relativePaths;
    private final DeleteElementsOperationType m_type;

    /**
     * Keeps the caller's list by reference without copying it, so later changes to that list show
     * through getRelativePaths; the asserts reject null or empty input only when assertions are
     * enabled.
     */
    DeleteElementsResult(List<String> relativePaths, DeleteElementsOperationType type)
    {
        super(true);
        assert relativePaths != null && !relativePaths.isEmpty() : "Parameter 'relativePaths' of method 'DeleteElementsResult' must not be empty";
        assert type != null : "Parameter 'type' of method 'DeleteElementsResult' must not be null";

        m_relativePaths = relativePaths;
        m_type = type;
    }

    public List<String> getRelativePaths()
    {
        return Collections.unmodifiableList(m_relativePaths);
    }

    public DeleteElementsOperationType getType()
    {
        return m_type;
    }
}
