/*
 * Collects the refactoring data a transfer step will execute. It holds one delete-refactoring for
 * elements with its node count and display name, and one delete-refactoring for parser
 * dependencies with its count. It also holds a map of move/rename refactorings grouped by topic,
 * and a flag for related operations. Each kind is set at most once: the setters assert the field
 * is still null, and the object getters assert it is set, so callers must set a kind before
 * reading it. Counts stay 0 when never set, and the setters require positive counts, so 0 means
 * the kind was not set.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.explorationview.MoveRenameNamedElementInfo.Topic;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringData;
import com.landavex.sonargraph.core.model.refactoring.RefactoringData;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TransferRefactoringsExecutionInfo extends TransferPartExecutionInfo
{
    /**
     * Written once by setDeleteElementsRefactoringData and read only through the asserting getter.
     */
    private DeleteRefactoringData m_deleteElementsRefactoringData;
    private String m_deleteElementPresentationName;
    private DeleteRefactoringData m_deleteParserDependenciesRefactoringData;
    private Map<Topic, List<RefactoringData>> m_moveRenameRefactoringData;
    private int m_deletedElements;
    private int m_deletedParserDependencies;
    /**
     * Defaults to true until setDeleteRefactoringRelatedOperations changes it; this class only
     * stores the value.
     */
    private boolean m_deleteRefactoringRelatedOperations = true;

    @Override
    public boolean isValid()
    {
        // Reports valid unconditionally; no field is checked.
        return true;
    }

    public boolean deleteRefactoringRelatedOperations()
    {
        return m_deleteRefactoringRelatedOperations;
    }

    public void setDeleteRefactoringRelatedOperations(boolean remove)
    {
        m_deleteRefactoringRelatedOperations = remove;
    }

    /**
     * Sets the element-deletion data, node count and presentation name in one call so the three
     * stay consistent; a second call trips the null assertion instead of overwriting.
     */
    public void setDeleteElementsRefactoringData(DeleteRefactoringData data, int deletedNodes, String elementPresentationName)
    {
        assert data != null : "Parameter 'data' of method 'setDeleteElementsRefactoringData' must not be null";
        assert deletedNodes > 0 : "Deleted nodes expected";
        assert elementPresentationName != null && elementPresentationName.length() > 0 : "Parameter 'elementPresentationName' of method 'setDeleteElementsRefactoringData' must not be empty";
        assert m_deleteElementsRefactoringData == null : "'m_deleteElementsRefactoringData' of method 'setDeleteElementsRefactoringData' must be null";
        m_deleteElementsRefactoringData = data;
        m_deletedElements = deletedNodes;
        m_deleteElementPresentationName = elementPresentationName;
    }

    /**
     * Follows the same one-shot rule as the element setter, and the count must be positive.
     */
    public void setDeleteParserDependenciesRefactoringData(DeleteRefactoringData data, int deletedParserDependencies)
    {
        assert data != null : "Parameter 'data' of method 'setDeleteParserDependenciesRefactoringData' must not be null";
        assert deletedParserDependencies > 0 : "Deleted parser dependencies expected";
        assert m_deleteParserDependenciesRefactoringData == null : "'m_deleteParserDependenciesRefactoringData' of method 'setDeleteParserDependenciesRefactoringData' must be null";
        m_deleteParserDependenciesRefactoringData = data;
        m_deletedParserDependencies = deletedParserDependencies;
    }

    public void setMoveRenameRefactoringData(Map<Topic, List<RefactoringData>> data)
    {
        assert m_moveRenameRefactoringData == null : "m_refactoringData' of method 'setMoveRenameRefactoringData' must be null";
        assert data != null && !data.isEmpty() : "Parameter 'data' of method 'setMoveRenameRefactoringData' must not be empty";
        // Copying into a LinkedHashMap keeps the caller's topic order and keeps later changes to
        // the caller's map out of this object; the lists themselves are shared, not copied.
        m_moveRenameRefactoringData = new LinkedHashMap<Topic, List<RefactoringData>>(data);
    }

    public int getNumberOfDeletedElements()
    {
        // Returns 0 until setDeleteElementsRefactoringData has run, because that setter requires a
        // positive count.
        return m_deletedElements;
    }

    public String getDeleteElementPresentationName()
    {
        assert m_deleteElementPresentationName != null : "'m_deleteElementPresentationName' of method 'getDeleteElementPresentationName' must not be null";
        return m_deleteElementPresentationName;
    }

    public DeleteRefactoringData getDeleteElementsRefactoringData()
    {
        assert m_deleteElementsRefactoringData != null : "'m_deleteElementsRefactoringData' of method 'getDeleteElementsRefactoringData' must not be null";
        return m_deleteElementsRefactoringData;
    }

    public int getNumberOfDeletedParserDependencies()
    {
        return m_deletedParserDependencies;
    }

    public DeleteRefactoringData getDeleteParserDependenciesRefactoringData()
    {
        assert m_deleteParserDependenciesRefactoringData != null : "'m_deleteParserDependenciesRefactoringData' of method 'getDeleteParserDependenciesRefactoringData' must not be null";
        return m_deleteParserDependenciesRefactoringData;
    }

    /**
     * The only presence check among the data kinds; call it before getMoveRenameRefactoringData,
     * which asserts the map is set.
     */
    public boolean hasMoveRenameRefactoringData()
    {
        if (m_moveRenameRefactoringData != null)
        {
            return true;
        }
        return false;
    }

    public Map<Topic, List<RefactoringData>> getMoveRenameRefactoringData()
    {
        assert m_moveRenameRefactoringData != null : "'m_moveRenameRefactoringData' of method 'getMoveRenameRefactoringData' must not be null";
        // Read-only view of the stored map: put or remove on it throws
        // UnsupportedOperationException, but the contained lists stay modifiable.
        return Collections.unmodifiableMap(m_moveRenameRefactoringData);
    }
}
