/*
 * Base for commands that take a current node-and-edge representation plus a selection of elements
 * and produce a new representation of the same type. Subclasses read their inputs through the
 * protected getters and compute the result when the command runs. They must store that result with
 * setRepresentation before any caller uses getRepresentation. isEnabled reports a missing input as
 * an error message.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.Result;

import java.util.List;

public abstract class ExtendFocusCommand<T extends NodeAndEdgeRepresentation> extends SonargraphCommand
{
    private final T m_currentRepresentation;
    private final List<Element> m_selection;
    /**
     * Null until a subclass calls setRepresentation; it is the only field that is not final.
     */
    private T m_representation;

    public ExtendFocusCommand(ISoftwareSystemProvider controller, T currentRepresentation, List<Element> selection)
    {
        super(controller);
        assert currentRepresentation != null : "Parameter 'currentRepresentation' of method 'ExtendFocusWithDependenciesCommand' must not be null";
        assert selection != null : "Parameter 'elementsToFocus' of method 'ExtendFocusWithDependenciesCommand' must not be null";
        m_currentRepresentation = currentRepresentation;
        m_selection = selection;
    }

    @Override
    protected final boolean isUndoable()
    {
        return false;
    }

    @Override
    public final Result isEnabled()
    {
        // Starts from the superclass result, so the messages added here join any errors it already
        // holds.
        final Result result = super.isEnabled();

        // These checks still matter when assertions are disabled, because the constructor's
        // asserts then let null inputs through.
        if (m_currentRepresentation == null)
        {
            result.addErrorMessage("No representation to focus");
        }
        if (m_selection == null)
        {
            result.addErrorMessage("No elements to focus");
        }

        return result;
    }

    protected final void setRepresentation(T representation)
    {
        assert representation != null : "Parameter 'representation' of method 'setRepresentation' must not be null";
        m_representation = representation;
    }

    public final T getRepresentation()
    {
        // Precondition: setRepresentation must already have run, normally from the subclass's run
        // step.
        assert m_representation != null : "'m_representation' of method 'getRepresentation' must not be null";
        return m_representation;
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
