/*
 * Value object recording an element usage as a tag name plus a list of property strings. Two
 * instances are equal when both the tag and the list are equal, with list order counting. hashCode
 * is built from the same two values, so it stays consistent with equals.
 */
package com.landavex.sonargraph.plugin.angular;

import java.util.List;
import java.util.Objects;

final class ElementUsage implements Usage
{
    private final List<String> m_properties;
    private final String m_tag;

    ElementUsage(String tag, List<String> properties)
    {
        assert tag != null : "Parameter 'tag' of method 'ElementUsage' must not be null";
        assert properties != null : "Parameter 'properties' of method 'ElementUsage' must not be null";

        m_tag = tag;
        // The list is kept by reference, not copied, so a caller changing it later also changes
        // the equals, hashCode and toString results.
        m_properties = properties;
    }

    String getTag()
    {
        return m_tag;
    }

    List<String> getProperties()
    {
        return m_properties;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (obj == null || obj.getClass() != this.getClass())
        {
            return false;
        }
        var that = (ElementUsage) obj;
        return Objects.equals(this.m_tag, that.m_tag) &&
                Objects.equals(this.m_properties, that.m_properties);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(m_tag, m_properties);
    }

    @Override
    public String toString()
    {
        return "ElementUsage[" +
                "tag=" + m_tag + ", " +
                "properties=" + m_properties + ']';
    }

}
