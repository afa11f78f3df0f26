/*
 * Captures a current representation and a selection, checks that both exist, and then holds the
 * new representation a subclass computes from them while running. The result is stored once
 * through setRepresentation and read through getRepresentation. The command reports itself as not
 * undoable.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.Result;

import java.util.List;

/**
 * Base for commands that derive a new representation from the current one minus the selected
 * elements. Subclasses must call setRepresentation during internalRun before anyone calls
 * getRepresentation.
 */
public abstract class RemoveFromFocusCommand<T extends NodeAndEdgeRepresentation>  extends SonargraphCommand
{
    private final T m_currentRepresentation;
    private final List<Element> m_selection;
    /**
     * Not final because it stays null until a subclass stores its result.
     */
    private T m_representation;

    public RemoveFromFocusCommand(ISoftwareSystemProvider provider, T currentRepresentation, List<Element> selection)
    {
        super(provider);

        // These asserts only run when assertions are enabled; otherwise a null argument is stored
        // and isEnabled reports it.
        assert currentRepresentation != null : "Parameter 'currentRepresentation' of method 'RemoveFromFocusCommand' must not be null";
        assert selection != null : "Parameter 'elementsToFocus' of method 'RemoveFromFocusCommand' must not be null";
        m_currentRepresentation = currentRepresentation;
        m_selection = selection;
    }

    @Override
    public final Result isEnabled()
    {
        // Error messages are added to the superclass result, so its checks and these null checks
        // are reported together.
        final Result enabled = super.isEnabled();

        if (m_currentRepresentation == null)
        {
            enabled.addErrorMessage("No representation to focus");
        }

        if (m_selection == null)
        {
            enabled.addErrorMessage("No elements to remove from focus");
        }

        return enabled;
    }

    protected final void setRepresentation(T representation)
    {
        assert representation != null : "Parameter 'representation' of method 'setRepresentation' must not be null";
        m_representation = representation;
    }

    public final T getRepresentation()
    {
        // With assertions disabled, a call made before setRepresentation returns null.
        assert m_representation != null : "'m_representation' of method 'getRepresentation' must not be null";
        return m_representation;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    protected final T getCurrentRepresentation()
    {
        return m_currentRepresentation;
    }

    protected final List<Element> getSelection()
    {
        return m_selection;
    }
}
