/*
 * Base for named container elements in the dependencies view. Each builds a relative path from its
 * own name part and those of its enclosing DependenciesViewElement parents. These elements report
 * no fully qualified name. The path is built on first request and cached until resetRelativePath
 * clears it, so a change to an element's ancestors or name parts appears only after a reset.
 */
package com.landavex.sonargraph.core.model.dependenciesview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DependenciesViewElement extends NamedElementContainer
{
    private String m_relativePath;

    public DependenciesViewElement(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public final NamedElement getElement()
    {
        return this;
    }

    @Override
    public final String fullyQualifiedName()
    {
        return null;
    }

    @Override
    public final String originalFullyQualifiedName()
    {
        return null;
    }

    /**
     * Subclasses return false to be left out of the relative path; their ancestors still add their
     * parts.
     */
    protected boolean contributesFullyQualifiedNamePartToRelativePath()
    {
        return true;
    }

    public final void resetRelativePath()
    {
        m_relativePath = null;
    }

    @Property
    public final String getRelativePath()
    {
        if (m_relativePath == null)
        {
            final List<String> parts = new ArrayList<>(5);
            DependenciesViewElement current = this;
            // Climbs with getParent in ONLY_DIRECT_PARENT mode until that call yields null.
            while (current != null)
            {
                if (current.contributesFullyQualifiedNamePartToRelativePath())
                {
                    // Escapes special characters in each part before joining, so a part's
                    // characters are not read as separators.
                    parts.add(Element.escapeSpecialCharacters(current.getFullyQualifiedNamePart()));
                }

                current = current.getParent(DependenciesViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
            }

            // The empty and single-part results return before m_relativePath is set, so they are
            // computed again on each call.
            if (parts.isEmpty())
            {
                return "";
            }
            if (parts.size() == 1)
            {
                return parts.get(0);
            }

            //Parts were collected from this element upwards
            Collections.reverse(parts);

            // Example: parts collected as [c, b, a] are reversed to a, b, c and joined as a,
            // separator, b, separator, c.
            final StringBuilder builder = new StringBuilder(parts.get(0));
            for (int i = 1; i < parts.size(); i++)
            {
                builder.append(DESCRIPTOR_NAME_PARTS_SEPARATOR).append(parts.get(i));
            }

            m_relativePath = builder.toString();
        }
        return m_relativePath;
    }
}
