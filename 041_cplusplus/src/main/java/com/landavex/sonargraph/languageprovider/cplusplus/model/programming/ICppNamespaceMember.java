/*
 * Lets an element take its anonymous-namespace status from its parent chain instead of storing it.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;

public interface ICppNamespaceMember extends ICppProgrammingElement
{
    /**
     * Walks up while each parent is a namespace member, and the first parent of any other kind
     * ends the walk with false.
     */
    public default boolean residesInAnonymousNamespace()
    {
        NamedElement parent = getProgrammingElement().getParent();
        if(parent instanceof ICppNamespaceMember)
        {
            return ((ICppNamespaceMember)parent).residesInAnonymousNamespace();
        }
        return false;
    }
}
