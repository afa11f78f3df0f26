/*
 * A named container element under a parent whose short name is "ParserLogEntryContainer" followed
 * by its hash code.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

public class ParserLogEntryContainer extends NamedElementContainer
{
    public ParserLogEntryContainer(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return "ParserLogEntryContainer" + hashCode();
    }

}
