/*
 * Container for collected metric elements, attached to a parent element. It synchronizes adding,
 * removing and listing children on the same instance so that these calls do not interleave.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * system container that holds all collected metrics
 */
public final class MetricsRoot extends NamedElementContainer
{
    public MetricsRoot(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return "Metrics Root";
    }

    @Override
    public synchronized void addChild(NamedElement element)
    {
        // The duplicate check runs only when assertions are enabled; it calls the synchronized
        // getChildren, which Java's reentrant lock allows.
        assert !getChildren().contains(element) : "Already a child: " + element;
        super.addChild(element);
    }

    @Override
    public synchronized List<NamedElement> getChildren()
    {
        // Returns a copy taken under the lock, so callers can iterate it while other threads add
        // or remove children.
        return new ArrayList<NamedElement>(super.getChildren());
    }

    @Override
    public synchronized void removeChild(NamedElement child)
    {
        super.removeChild(child);
    }
}
