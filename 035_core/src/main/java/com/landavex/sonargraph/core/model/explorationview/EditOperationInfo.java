/*
 * Base for describing an edit on an exploration view representation. It keeps the representation,
 * the presentation mode that representation had when the edit began, and a focus-and-state pair
 * that is filled in later. Subclasses supply the operation through getOperation.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.foundation.utilities.Pair;

public abstract class EditOperationInfo
{
    private final ExplorationViewRepresentation m_representation;
    private final PresentationMode m_presentationModeOnStartEditOperation;
    private Pair<ExplorationViewFocus, ExplorationViewState> m_focusAndState;

    protected EditOperationInfo(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'EditOperationInfo' must not be null";
        m_representation = representation;
        // The mode is read once here, so a later change of the representation's mode does not
        // alter the stored value.
        m_presentationModeOnStartEditOperation = representation.getPresentationMode();
    }

    public final ExplorationViewRepresentation getRepresentation()
    {
        return m_representation;
    }

    public final PresentationMode getPresentationModeOnStartEditOperation()
    {
        return m_presentationModeOnStartEditOperation;
    }

    public final void setFocusAndState(Pair<ExplorationViewFocus, ExplorationViewState> focusAndState)
    {
        // The pair may be set only once, and getFocusAndState expects it to have been set first.
        // Both rules are checked by assertions.
        assert m_focusAndState == null : "'m_focusAndState' of method 'setElements' must  be null";
        assert focusAndState != null : "Parameter 'focusAndState' of method 'setElements' must not be null";
        m_focusAndState = focusAndState;
    }

    public final Pair<ExplorationViewFocus, ExplorationViewState> getFocusAndState()
    {
        assert m_focusAndState != null : "'m_focusAndState' of method 'getFocusAndState' must not be null";
        return m_focusAndState;
    }

    public abstract ArchitecturalViewOperation getOperation();
}
