/*
 * Base for commands that build a node-and-edge representation: it holds the built result and
 * refuses to run when no software system is open or a result already exists. It makes every such
 * command non-silent and never undoable, and its default activity mode is blocking. It also offers
 * a helper that lists the runtime classes of elements as diagnostic text.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.utilities.Result;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.Collection;
import java.util.Iterator;

/**
 * Super type for all commands that use a representation.
 */
public abstract class AbstractRepresentationCommand<T extends NodeAndEdgeRepresentation> extends SonargraphCommand
{
    private T representation;

    public AbstractRepresentationCommand(ISoftwareSystemProvider controller)
    {
        super(controller);
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.BLOCKING;
    }

    @Override
    public boolean isSilent()
    {
        return false;
    }

    @Override
    public final boolean isUndoable()
    {
        return false;
    }

    /**
     * The two checks run independently, so with no system open and a representation already set
     * the result carries two error messages.
     */
    @Override
    public Result createResult()
    {
        final Result result = new Result();
        if (!getProvider().hasSoftwareSystem())
        {
            result.addErrorMessage("No software system opened");
        }
        if (representation != null)
        {
            result.addErrorMessage("Representation already created");
        }
        return result;
    }

    public final T getRepresentation()
    {
        return representation;
    }

    /**
     * Can overwrite an earlier value; only createResult rejects a command whose representation is
     * already set.
     */
    public final void setRepresentation(T graphRepresentation)
    {
        assert graphRepresentation != null : "Parameter 'representation' of method 'setRepresentation' must not be null";
        this.representation = graphRepresentation;
    }

    /**
     * Joins each element's Class.toString, such as "class a.B", with StringUtility.LINE_SEPARATOR
     * and no trailing separator. Two elements give "class a.B", separator, "class c.D"; an empty
     * collection gives an empty string.
     */
    protected final String getClassesForElements(Collection<NamedElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getClassesForElements' must not be null";
        final StringBuilder classesForElements = new StringBuilder();
        for (final Iterator<NamedElement> it = elements.iterator(); it.hasNext();)
        {
            final NamedElement namedElement = it.next();
            classesForElements.append(namedElement.getClass());
            if (it.hasNext())
            {
                classesForElements.append(StringUtility.LINE_SEPARATOR);
            }
        }
        return classesForElements.toString();
    }
}
