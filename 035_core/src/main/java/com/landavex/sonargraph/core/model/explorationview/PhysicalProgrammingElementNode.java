/*
 * Exploration-view node for one physical programming element. It passes the element and a
 * collection of related elements to ProgrammingElementNode. All three overrides expose the first
 * underlying element as a ProgrammingElement, and the class also implements
 * IPhysicalLazyExpandableNode.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class PhysicalProgrammingElementNode extends ProgrammingElementNode implements IPhysicalLazyExpandableNode
{
    public PhysicalProgrammingElementNode(ArchitecturalViewElement parent, PresentationMode presentationMode, boolean isReadOnly,
            ProgrammingElement underlying, Collection<ProgrammingElement> all)
    {
        super(parent, presentationMode, isReadOnly, underlying, all);
        // Runs after the superclass constructor has finished, so any state set there is already in
        // place.
        updateDepth();
    }

    @Override
    public ProgrammingElement getFirstUnderlyingProgrammingElement()
    {
        final NamedElement first = getFirstUnderlyingElement();
        // The cast relies on the first underlying element being a ProgrammingElement, as the
        // constructor's underlying argument is typed; the assertion catches anything else.
        assert first != null && first instanceof ProgrammingElement : "Unexpected class in method 'getFirstUnderlyingProgrammingElement': " + first;
        return (ProgrammingElement) first;
    }

    @Override
    public List<? extends ProgrammingElement> getUnderlyingProgrammingElements()
    {
        final NamedElement first = getFirstUnderlyingElement();
        assert first != null && first instanceof ProgrammingElement : "Unexpected class in method 'getUnderlyingProgrammingElements': " + first;
        // Always a single-element, immutable list, even though the constructor also receives the
        // collection all.
        return Collections.singletonList((ProgrammingElement) first);
    }

    @Override
    protected ProgrammingElement getProgrammingElementForPresentationNameCreation()
    {
        final NamedElement first = getFirstUnderlyingElement();
        assert first != null && first instanceof ProgrammingElement : "Unexpected class in method 'getProgrammingElementForPresentationNameCreation': " + first;
        // The presentation name is built from this same first element.
        return (ProgrammingElement) first;
    }
}
