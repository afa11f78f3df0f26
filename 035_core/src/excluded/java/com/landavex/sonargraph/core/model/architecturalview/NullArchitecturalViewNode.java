/*
 * Placeholder architectural view node that only carries a parent and a presentation mode. Every
 * overridden query asserts false, so any call fails when assertions are enabled; when they are
 * disabled, the call returns null or false.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.List;
import java.util.Set;

final class NullArchitecturalViewNode extends ArchitecturalViewNode
{
    /**
     * The constructor is package-private, so only code in this package can create the node.
     */
    NullArchitecturalViewNode(ArchitecturalViewElement parent, PresentationMode pres)
    {
        super(parent, pres);
    }

    @Override
    public ArchitecturalViewNode copy(ArchitecturalViewElement otherParent)
    {
        assert false : "Unexpected call";
        return null;
    }

    @Override
    public Set<ProgrammingElement> getProgrammingElements()
    {
        assert false : "Unexpected call";
        return null;
    }

    @Override
    public NamedElement getFirstUnderlyingElement()
    {
        assert false : "Unexpected call";
        return null;
    }

    @Override
    public List<NamedElement> getUnderlyingElements()
    {
        assert false : "Unexpected call";
        return null;
    }

    @Override
    public boolean containsUnderlyingElement(NamedElement other)
    {
        // Returns false rather than null because the result is a primitive boolean.
        assert false : "Unexpected call";
        return false;
    }

    @Override
    public Language getLanguage()
    {
        assert false : "Unexpected call";
        return null;
    }

    /**
     * The short name is unsupported as well, so display code must not ask this node for one.
     */
    @Override
    public String getShortName()
    {
        assert false : "Unexpected call";
        return null;
    }
}
