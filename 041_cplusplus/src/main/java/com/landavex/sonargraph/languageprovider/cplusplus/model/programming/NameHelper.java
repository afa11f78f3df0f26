/*
 * Builds "::"-joined full names by prefixing an element's short name with its chain of enclosing
 * namespace components.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class NameHelper
{
    private NameHelper()
    {
    }

    /**
     * Recurses to the outermost component first, so prefixes come out outer to inner. It stops at
     * the first ancestor, or null, that is not a namespace component.
     */
    private static void printNamePrefix(StringBuilder buffer, NamedElement element)
    {
        if (element instanceof ICppNamespaceComponent)
        {
            printNamePrefix(buffer, element.getParent());
            buffer.append(element.getShortName());
            buffer.append("::");
        }
    }

    /**
     * Example: f under ns under outer gives "outer::ns::f", and with no parent only the short name
     * is returned.
     */
    static String getFullName(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getFullName' must not be null";

        StringBuilder buffer = new StringBuilder();
        NamedElement parent = element.getParent();
        if(parent != null)
        {
            printNamePrefix(buffer, element.getParent().getElement());
        }
        buffer.append(element.getShortName());
        return buffer.toString();
    }
}
