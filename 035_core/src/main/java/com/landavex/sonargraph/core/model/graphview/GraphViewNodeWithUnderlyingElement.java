/*
 * Graph-view node that wraps one named element and forwards its names, presentation kind and image
 * data to it. The node is never expandable and reports only its wrapped element as adapted-to. It
 * builds dependency adapters from the wrapped element to the target node's underlying object.
 * Visitors implementing the nested interface get a dedicated callback, and all others fall back to
 * the superclass.
 */
package com.landavex.sonargraph.core.model.graphview;

import com.landavex.sonargraph.core.model.dependenciesview.DependenciesViewDependencyAdapter;
import com.landavex.sonargraph.core.model.element.IDependency;
import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class GraphViewNodeWithUnderlyingElement extends GraphViewNode
{
    /**
     * Set once in the constructor and asserted non-null there, so the forwarding getters
     * dereference it without checks.
     */
    private final NamedElement m_underlying;

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitGraphNodeWithUnderlyingElement(GraphViewNodeWithUnderlyingElement node);
    }

    public GraphViewNodeWithUnderlyingElement(GraphViewElement parent, int level, NamedElement underlying)
    {
        super(parent, level);
        // With assertions disabled a null passes through here, and the forwarding getters then
        // fail later with a NullPointerException.
        assert underlying != null : "Parameter 'underlying' of method 'GraphViewNonCyclicNode' must not be null";

        m_underlying = underlying;
    }

    @Override
    public final NamedElement getNamedElement()
    {
        return m_underlying;
    }

    @Override
    public final String getShortName()
    {
        return m_underlying.getShortName();
    }

    @Override
    public String getName()
    {
        return m_underlying.getName();
    }

    @Override
    public final NamedElement getUnderlyingObject()
    {
        return getNamedElement();
    }

    /**
     * A one-element list holding the wrapped element; Collections.singletonList makes it
     * unmodifiable, so callers cannot add to it.
     */
    @Override
    public List<NamedElement> getAdaptedTo()
    {
        return Collections.singletonList(m_underlying);
    }

    @Override
    public final String getPresentationKind()
    {
        return m_underlying.getPresentationKind();
    }

    @Override
    public final String getImageResourceName()
    {
        return m_underlying.getImageResourceName();
    }

    @Override
    public final ImageDecoratorInfo getImageResourceDecoratorInfo()
    {
        return m_underlying.getImageResourceDecoratorInfo();
    }

    /**
     * Final, so this node and every subclass stay non-expandable.
     */
    @Override
    public final boolean isExpandable()
    {
        return false;
    }

    @Override
    final protected List<IDependency> getDependencyAdapters(GraphViewNode to)
    {
        assert to != null : "Parameter 'to' of method 'getDependencyAdapters' must not be null";

        // Only an existing outgoing dependency to 'to' yields an adapter; without one the result
        // is an empty list.
        final GraphViewDependency out = getOutgoingDependency(to);
        // The adapter receives a fresh ArrayList of the parser dependencies, so changes to its
        // list do not touch the graph dependency's collection.
        return out == null ? Collections.emptyList() : Collections.singletonList(new DependenciesViewDependencyAdapter(m_underlying, out.getTo()
                .getUnderlyingObject(), new ArrayList<>(out.getParserDependencies())));
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // IVisitor implementations get the node-specific callback instead of the generic handling
        // in super.accept.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitGraphNodeWithUnderlyingElement(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
