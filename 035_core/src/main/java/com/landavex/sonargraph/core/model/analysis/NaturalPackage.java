package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

public final class NaturalPackage extends NamedElementContainer
{
    public NaturalPackage(NamedElement parent)
    {
        super(parent);
    }

    /* If the number of children is larger than 1, it returns the shortened string "NP(<count>)",
     * otherwise the short name of the first child.
     */
    @Override
    public String getShortName()
    {
        final int size = getChildren().size();
        if (size > 1)
        {
            return String.format("NP(%d)", getChildren().size());
        }
        // Requires at least one child, because get(0) on an empty list throws
        // IndexOutOfBoundsException. With exactly one child, that child's short name is used.
        return getChildren().get(0).getShortName();
    }
}
