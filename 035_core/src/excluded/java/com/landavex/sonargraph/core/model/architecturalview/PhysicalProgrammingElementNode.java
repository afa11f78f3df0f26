/*
 * A view node that stands for exactly one programming element. Its single underlying element is
 * also the only entry it reports as an underlying programming element, and
 * ProgrammingElementNode.getPresentationName builds its label from that entry.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Special node for a single programming element.
 *
 */
public final class PhysicalProgrammingElementNode extends ProgrammingElementNode
{
    public PhysicalProgrammingElementNode(ArchitecturalViewElement parent, PresentationMode presentationMode, ProgrammingElement underlying,
            Set<ProgrammingElement> all)
    {
        super(parent, presentationMode, underlying, all);
        updateDepth();
    }

    @Override
    public List<? extends ProgrammingElement> getUnderlyingProgrammingElements()
    {
        final NamedElement namedElement = getFirstUnderlyingElement();
        assert namedElement != null && namedElement instanceof ProgrammingElement : "Unexpected class in method 'getFirstUnderlyingProgrammingElement': "
                + namedElement;
        // The returned list is immutable and holds exactly one entry, the underlying element cast
        // to ProgrammingElement.
        return Collections.singletonList((ProgrammingElement)namedElement);
    }
}
