/*
 * Bundles a loaded representation with its owner and its operation and finding lists, and answers
 * questions about it. The owner's type decides the kind of view: an ArchitecturalViewFile owner
 * marks a file, and any other owner counts as an exploration view. The representation's sort mode
 * drives the levelization checks.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFindingList;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperationList;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewSortMode;
import com.landavex.sonargraph.core.model.explorationview.IExplorationViewRepresentationOwner;

public final class LoadedRepresentationInfo
{
    private final IExplorationViewRepresentationOwner m_owner;
    private final ArchitecturalViewOperationList m_operations;
    private final ArchitecturalViewFindingList m_findings;
    private final ExplorationViewRepresentation m_representation;

    /**
     * The owner and representation must be non-null, and the representation must be valid.
     * Operations and findings may be null here; only their getters assert that they are present.
     */
    public LoadedRepresentationInfo(IExplorationViewRepresentationOwner owner, ArchitecturalViewOperationList operations,
            ArchitecturalViewFindingList findings, ExplorationViewRepresentation representation)
    {
        assert owner != null : "Parameter 'owner' of method 'LoadedRepresentationInfo' must not be null";
        assert representation != null : "Parameter 'representation' of method 'LoadedRepresentationInfo' must not be null";
        assert representation.isValid() : "Not valid: " + representation;

        m_owner = owner;
        m_operations = operations;
        m_findings = findings;
        m_representation = representation;
    }

    /**
     * Returns false only for an ArchitecturalViewFile owner sorted in LEVELIZE mode. For example,
     * a file owner in LEVELIZE gives false, while a file owner in LEVELIZE_ALL gives true, and so
     * does any other owner in any sort mode.
     */
    public boolean isExplorationViewOrInLevelizationModeAll()
    {
        if (m_owner instanceof ArchitecturalViewFile && m_representation.getSortMode() == ExplorationViewSortMode.LEVELIZE)
        {
            return false;
        }
        return true;
    }

    public boolean isExplorationView()
    {
        return (m_owner instanceof ArchitecturalViewFile) ? false : true;
    }

    public boolean inLevelizationModeAll()
    {
        return (m_representation.getSortMode() == ExplorationViewSortMode.LEVELIZE_ALL) ? true : false;
    }

    public IExplorationViewRepresentationOwner getOwner()
    {
        return m_owner;
    }

    /**
     * Only meaningful when isExplorationView is false. With assertions disabled, any other owner
     * makes the cast throw ClassCastException.
     */
    public ArchitecturalViewFile getFile()
    {
        assert m_owner != null && m_owner instanceof ArchitecturalViewFile : "Unexpected class in method 'getFile': " + m_owner;
        return (ArchitecturalViewFile) m_owner;
    }

    public ArchitecturalViewOperationList getOperationList()
    {
        assert m_operations != null : "Parameter 'm_operations' of method 'getOperationList' must not be null";
        return m_operations;
    }

    public ArchitecturalViewFindingList getFindingList()
    {
        assert m_findings != null : "Parameter 'm_findings' of method 'getFindingList' must not be null";
        return m_findings;
    }

    public ExplorationViewRepresentation getRepresentation()
    {
        return m_representation;
    }

    public PresentationMode getPresentationMode()
    {
        return m_representation.getPresentationMode();
    }
}
