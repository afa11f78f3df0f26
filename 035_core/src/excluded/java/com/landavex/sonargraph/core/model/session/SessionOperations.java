/*
 * Named element container whose short name is always "Operations"; the constructor only passes the
 * parent on.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

public final class SessionOperations extends NamedElementContainer
{
    public SessionOperations(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return "Operations";
    }
}
