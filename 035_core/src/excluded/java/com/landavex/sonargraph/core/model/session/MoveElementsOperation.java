/*
 * Records a request to move elements, given as path strings, under a target parent path at an
 * optional position; the parent and position are held by TargetParentOperation and the paths are
 * copied on construction. apply forwards all three to the handler's moveElements, while
 * getInformation, the property getter and toString present the same data for display.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MoveElementsOperation extends TargetParentOperation
{
    private final List<String> m_paths;

    public MoveElementsOperation(final NamedElement parent, final String targetParent, final int atPos, final List<String> paths)
    {
        super(parent, targetParent, atPos);
        assert paths != null && !paths.isEmpty() : "Parameter 'paths' of method 'MoveElementsOperation' must not be empty";
        m_paths = new ArrayList<String>(paths);
    }

    @Override
    public String getImageResourceName()
    {
        return "MoveElements";
    }

    @Override
    public String getShortName()
    {
        return "Move elements";
    }

    public List<String> getPaths()
    {
        return Collections.unmodifiableList(m_paths);
    }

    @Override
    public String getInformation()
    {
        // A position of -1 is left out of the text: moving 2 elements to 'a' at -1 gives "Move 2
        // element(s) to 'a'", while position 3 appends " at pos: 3".
        return "Move " + m_paths.size() + " element(s) to '" + getTargetParent() + "'"
                + (getTargetPos() != -1 ? " at pos: " + getTargetPos() : "");
    }

    @Property
    public List<String> getInformationMovedElement()
    {
        return Collections.unmodifiableList(m_paths);
    }

    @Override
    public void apply(final ISessionOperationHandler handler)
    {
        assert handler != null : "Parameter 'handler' of method 'apply' must not be null";
        // Passes the internal list, not the unmodifiable view that getPaths returns.
        handler.moveElements(this, getTargetParent(), getTargetPos(), m_paths);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\n");
        builder.append("Move ").append(m_paths.size()).append(" elements:\n");
        for (String next : m_paths)
        {
            builder.append("\n");
            builder.append("Element: ").append(next);
        }
        return builder.toString();
    }
}
