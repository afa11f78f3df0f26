/*
 * Records a request to hide a set of elements, named by path strings, as a session operation;
 * apply hands the operation and its stored path list to the handler's hideElements callback. The
 * list is copied when the operation is built and is exposed only through unmodifiable views, so
 * later changes to the caller's list do not reach the operation.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HideElementsOperation extends SessionOperation
{
    final List<String> m_paths;

    public HideElementsOperation(final NamedElement parent, final List<String> paths)
    {
        super(parent);
        // The check runs only when assertions are enabled; without it, a null list fails in the
        // ArrayList copy and an empty list is accepted.
        assert paths != null && !paths.isEmpty() : "Parameter 'paths' of method 'HideElementsOperation' must not be empty";
        m_paths = new ArrayList<String>(paths);
    }

    @Override
    public String getImageResourceName()
    {
        return "HideElements";
    }

    @Override
    public String getShortName()
    {
        return "Hide elements";
    }

    public List<String> getPaths()
    {
        return Collections.unmodifiableList(m_paths);
    }

    @Override
    public String getInformation()
    {
        return "Hide " + m_paths.size() + " element(s)";
    }

    @Property
    public List<String> getInformationHiddenElement()
    {
        return Collections.unmodifiableList(m_paths);
    }

    @Override
    public void apply(final ISessionOperationHandler handler)
    {
        assert handler != null : "Parameter 'handler' of method 'apply' must not be null";
        handler.hideElements(this, m_paths);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());
        // This newline leaves a blank line after the base description, because each loop pass also
        // starts with its own newline before the path.
        builder.append("\n");

        for (String next : m_paths)
        {
            builder.append("\n");
            builder.append("Hide element: ").append(next);
        }
        return builder.toString();
    }
}
