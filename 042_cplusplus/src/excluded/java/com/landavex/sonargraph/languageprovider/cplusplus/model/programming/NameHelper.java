/*
 * Builds C++ qualified names by prefixing an element's short name with the short names of its
 * enclosing namespace components, each followed by ::, for example outer::inner::x.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class NameHelper
{
    public static final String ANONYMOUS_ELEMENT_PREFIX = "anonymous-";

    private NameHelper()
    {
    }

    /*
     * Prints prefix name for classes, namespaces, etc.
     */
    private static void printNamePrefix(StringBuilder buffer, NamedElement element)
    {
        // Recurses to the parent before appending, so the outermost prefix is written first. It
        // stops at the first ancestor that is not an ICppNamespaceComponent, including null.
        if (element instanceof ICppNamespaceComponent)
        {
            printNamePrefix(buffer, element.getParent());
            buffer.append(element.getShortName());
            buffer.append("::");
        }
    }

    /**
     * Get the full qualified name of a C++ named element.
     */
    static String getFullName(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getFullName' must not be null";

        StringBuilder buffer = new StringBuilder();
        NamedElement parent = element.getParent();
        if (parent != null)
        {
            // The prefix is built from the parent's getElement() result rather than from the
            // parent itself.
            printNamePrefix(buffer, element.getParent().getElement());
        }
        buffer.append(element.getShortName());

        return buffer.toString();
    }
}
