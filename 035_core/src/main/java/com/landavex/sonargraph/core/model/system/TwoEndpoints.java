/*
 * Collects dependency endpoints but accepts only dependencies whose source is the given from
 * element, using one of four matching modes. As an IWorkerContext it can report itself canceled
 * once the first dependency is accepted, when firstDependencyOnly is set. The flat option and a
 * programming-element target both narrow which elements are looked up and which programming
 * elements an element stands for. addDependency records whether anything was accepted, and
 * hasBeenCanceled reads that flag.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.PhysicalImpactDependencyEndpointCollector;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.Collection;
import java.util.Collections;

final class TwoEndpoints extends PhysicalImpactDependencyEndpointCollector implements IWorkerContext
{
    /**
     * BY_INSTANCE modes compare elements by identity and BY_NAME modes by getName(). EXTERNAL
     * modes accept a target that differs from the source, and INTERNAL modes accept a target that
     * equals it.
     */
    enum Mode
    {
        EXTERNAL_BY_INSTANCE, EXTERNAL_BY_NAME, INTERNAL_BY_INSTANCE, INTERNAL_BY_NAME
    }

    private final NamedElement m_from;
    private final NamedElement m_to;
    private final Mode m_mode;
    private final boolean m_flat;
    private final boolean m_toIsProgrammingElement;
    private final boolean m_firstDependencyOnly;
    /**
     * Becomes true on the first accepted dependency and is never reset.
     */
    private boolean m_firstDependencyAdded;

    TwoEndpoints(NamedElement from, NamedElement to, Mode mode, boolean flat, boolean firstDependencyOnly)
    {
        assert from != null : "Parameter 'from' of method 'TwoEndpoints' must not be null";
        assert to != null : "Parameter 'to' of method 'TwoEndpoints' must not be null";
        assert mode != null : "Parameter 'mode' of method 'TwoEndpoints' must not be null";

        m_from = from;
        m_to = to;
        m_mode = mode;
        m_flat = flat;
        m_toIsProgrammingElement = to instanceof ProgrammingElement;
        m_firstDependencyOnly = firstDependencyOnly;
    }

    @Override
    public NamedElement getNextCandidateForNodeAdapterLookUp(NamedElement element)
    {
        // When the target is a programming element, no further lookup candidate is returned for a
        // programming element.
        if (m_toIsProgrammingElement && element instanceof ProgrammingElement)
        {
            return null;
        }
        final NamedElement nextCandidate = super.getNextCandidateForNodeAdapterLookUp(element);

        // In flat mode, recursive candidates are dropped unless they are one of the two endpoints,
        // which are compared by identity.
        if (nextCandidate != null && m_flat && isRecursiveElement(nextCandidate) && nextCandidate != m_from && nextCandidate != m_to)
        {
            return null;
        }

        return nextCandidate;
    }

    @Override
    public Collection<ProgrammingElement> getProgrammingElements(NamedElement forNamedElement)
    {
        if (m_toIsProgrammingElement && forNamedElement instanceof ProgrammingElement)
        {
            // When the target is a programming element, a programming element stands for itself
            // alone.
            return Collections.singleton((ProgrammingElement) forNamedElement);
        }
        if (m_flat && isRecursiveElement(forNamedElement))
        {
            return getProgrammingElementsFlat(forNamedElement);
        }

        return super.getProgrammingElements(forNamedElement);
    }

    private boolean internalAddDependency(NamedElement from, NamedElement to)
    {
        assert from != null : "Parameter 'from' of method 'internalAddDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'internalAddDependency' must not be null";

        // The source must match m_from by identity or by name, depending on the mode, and a
        // mismatching source is rejected before the target is examined.
        switch (m_mode)
        {
        case EXTERNAL_BY_INSTANCE:
        case INTERNAL_BY_INSTANCE:
            if (from != m_from)
            {
                return false;
            }
            break;
        case EXTERNAL_BY_NAME:
        case INTERNAL_BY_NAME:
            if (!from.getName().equals(m_from.getName()))
            {
                return false;
            }
            break;
        default:
            assert false : "Unhandled mode: " + m_mode;
        }

        // Example with m_from named "a": for a pair (a, a2) where a2 is a different instance also
        // named "a", EXTERNAL_BY_INSTANCE accepts the pair, EXTERNAL_BY_NAME rejects it and
        // INTERNAL_BY_NAME accepts it.
        switch (m_mode)
        {
        case EXTERNAL_BY_INSTANCE:
            return (from != to) ? true : false;
        case EXTERNAL_BY_NAME:
            return (from.getName().equals(to.getName())) ? false : true;
        case INTERNAL_BY_INSTANCE:
            return (from == to) ? true : false;
        case INTERNAL_BY_NAME:
            return from.getName().equals(to.getName());
        default:
            assert false : "Unhandled mode: " + m_mode;
            return false;
        }
    }

    @Override
    public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";
        final boolean add = internalAddDependency(from, to);
        // The or-assignment keeps the flag true even when later calls reject their dependency.
        m_firstDependencyAdded |= add;
        return add;
    }

    @Override
    public boolean hasBeenCanceled()
    {
        // With firstDependencyOnly set, the context reports cancellation as soon as one dependency
        // has been accepted; otherwise it never reports cancellation.
        if (m_firstDependencyOnly)
        {
            return m_firstDependencyAdded;
        }
        return false;
    }
}
