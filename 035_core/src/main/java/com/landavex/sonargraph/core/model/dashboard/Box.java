/*
 * Named dashboard container that holds child elements under a parent, with an optional icon. Its
 * debug output adds the id and level of every Metric child.
 */
package com.landavex.sonargraph.core.model.dashboard;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

public final class Box extends NamedElementContainer
{
    private final String m_name;
    private final String m_imageResourceName;

    public Box(final NamedElement parent, final String name, final String imageResourceName)
    {
        super(parent);
        assert parent != null : "Parameter 'parent' of method 'Box' must not be null";
        // Only the parent and the name are checked; imageResourceName has no assertion and may be
        // null.
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'Box' must not be empty";

        m_name = name;
        m_imageResourceName = imageResourceName;
    }

    @Override
    public String getShortName()
    {
        return m_name;
    }

    /**
     * Appends one line per Metric child to the inherited debug text; for example, a box with a
     * single metric whose id is "A" and level is "L" adds "\nMetric Id/Level: A/L".
     */
    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        for (Metric next : getChildren(Metric.class))
        {
            builder.append("\n");
            builder.append("Metric Id/Level: " + next.getIdStandardName() + "/" + next.getLevelStandardName());
        }
        return builder.toString();
    }

    @Override
    public String getImageResourceName()
    {
        return m_imageResourceName;
    }

}
