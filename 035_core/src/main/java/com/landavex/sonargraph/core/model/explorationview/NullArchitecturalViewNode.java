/*
 * Placeholder view node with no content: it holds no programming elements, reports no language and
 * stands in as its own underlying element. Copying it is not supported.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class NullArchitecturalViewNode extends ArchitecturalViewNode
{
    NullArchitecturalViewNode(ArchitecturalViewElement element, PresentationMode presentationMode, boolean isReadOnly)
    {
        super(element, presentationMode, isReadOnly);
    }

    @Override
    public ArchitecturalViewNode copy(ArchitecturalViewElement parent)
    {
        // With assertions enabled, copying fails here; with them disabled, callers receive null.
        assert false : "Not supported";
        return null;
    }

    @Override
    public Collection<ProgrammingElement> getProgrammingElements()
    {
        // An empty, immutable set rather than null, so iterating over it simply does nothing.
        return Collections.emptySet();
    }

    @Override
    public NamedElement getFirstUnderlyingElement()
    {
        // Returns itself, so code asking any node for its underlying element still gets a non-null
        // NamedElement.
        return this;
    }

    @Override
    public String getPresentationKind()
    {
        return "Null Node";
    }

    @Override
    public Language getLanguage()
    {
        return null;
    }

    @Override
    public String getShortName()
    {
        return "NullNode";
    }

    @Override
    public List<NamedElement> getUnderlyingElements()
    {
        // Consistent with getFirstUnderlyingElement: a one-element list containing this node.
        return Collections.singletonList((NamedElement) this);
    }
}
