/*
 * Session operation recording a non-empty list of element paths to delete and passing them to the
 * handler's deleteElements on apply. The list is copied on construction, and the getters expose it
 * only as read-only views.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DeleteElementsOperation extends SessionOperation
{
    /**
     * Package-private, so this package can read the list directly besides the getters.
     */
    final List<String> m_paths; //mapped to a path, not to the underlying elements

    public DeleteElementsOperation(NamedElement parent, List<String> paths)
    {
        super(parent);
        assert (paths != null && !paths.isEmpty()) : "Parameter 'paths' of method 'DeleteElementsOperation' must not be empty";

        // Own copy, so the caller may change its list afterwards without affecting the operation.
        m_paths = new ArrayList<>(paths);
    }

    @Override
    public String getImageResourceName()
    {
        return "Delete";
    }

    @Override
    public String getShortName()
    {
        return "Delete elements";
    }

    public List<String> getPaths()
    {
        return Collections.unmodifiableList(m_paths);
    }

    @Override
    public String getInformation()
    {
        // Example: two paths produce "Delete 2 element(s)".
        return "Delete " + m_paths.size() + " element(s)";
    }

    @Property
    public List<String> getInformationDeletedElement()
    {
        // Same content as getPaths, under a separate @Property-marked name.
        return Collections.unmodifiableList(m_paths);
    }

    @Override
    public void apply(ISessionOperationHandler handler)
    {
        assert handler != null : "Parameter 'handler' of method 'apply' must not be null";
        handler.deleteElements(this, m_paths);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());

        // This newline, plus the one at the start of each loop step, leaves a blank line between
        // the superclass text and the first entry.
        builder.append("\n");
        for (String next : m_paths)
        {
            builder.append("\n");
            builder.append("Delete element: " + next);
        }

        return builder.toString();
    }
}
