/*
 * Accepts a named element only if it is a Java type whose fully qualified name equals the stored
 * name, using exact, case-sensitive string comparison.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

final class FqTypeNameFilter implements NamedElement.IFilter
{
    private final String m_fqTypeName;

    FqTypeNameFilter(String fqTypeName)
    {
        assert fqTypeName != null : "Parameter 'fqTypeName' of method 'FqTypeNameFilter' must not be null";

        m_fqTypeName = fqTypeName;
    }

    @Override
    public boolean accept(NamedElement namedElement)
    {
        // The cast below needs a JavaType; with assertions off, any other element throws
        // ClassCastException instead of failing this check.
        assert namedElement != null && namedElement instanceof JavaType : "Unexpected class in method 'accept': " + namedElement;

        final boolean accept = ((JavaType) namedElement).getFqName().equals(m_fqTypeName);
        return accept;
    }

    @Override
    public String toString()
    {
        return "FqTypeNameFilter [m_fqTypeName=" + m_fqTypeName + "]";
    }
}
