/*
 * Aggregates a set of underlying dependencies between two endpoints and classifies how far that
 * set violates the architecture. update recounts two counters by walking getDependencies.
 * getArchitectureViolationMode and getNumberOfViolatingParserDependencies read those counters, so
 * update has to run after the dependencies change and before either is read. getDescriptors turns
 * a collection of these aggregates into pairs of endpoint descriptors. Subclasses supply the
 * endpoints, weight, dependency list and endpoint type that the counting relies on.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.IDependency;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.EdgeAdapter;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class RepresentationDependency extends RepresentationElement implements IDependency
{
    /**
     * Number of architecture-relevant parser dependencies found to be violations by the last
     * update; it stays 0 until update runs on a PARSER_DEPENDENCY endpoint type.
     */
    private int m_violationCount;
    /**
     * Number of dependencies that were not architecture relevant at the last update; together with
     * m_violationCount it never exceeds the number of dependencies counted.
     */
    private int m_nonArchitectureRelevantCount;

    /**
     * Resolves both endpoints of each element and keeps one (from, to) pair per element; an
     * element is dropped silently when either endpoint has no descriptor, identical pairs collapse
     * because the result is a set, and empty input yields an empty set.
     */
    public static final Set<Pair<String, String>> getDescriptors(Collection<? extends RepresentationDependency> elementsToAdd, IElementResolver resolver)
    {
        assert elementsToAdd != null : "Parameter 'elementsToAdd' of method 'getDescriptors' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'getDescriptors' must not be null";

        final Set<Pair<String, String>> descriptors = new HashSet<Pair<String, String>>(elementsToAdd.size());
        descriptors.clear();

        for (RepresentationDependency next : elementsToAdd)
        {
            final NamedElement from = next.getFromEndPoint();
            final NamedElement to = next.getToEndPoint();

            final String fromDescriptor = resolver.getDescriptor(from);
            final String toDescriptor = resolver.getDescriptor(to);

            if (fromDescriptor != null && toDescriptor != null)
            {
                descriptors.add(new Pair<String, String>(fromDescriptor, toDescriptor));
            }
        }
        return descriptors;
    }

    /**
     * Derives the mode from the counters of the last update, checked in this order, e.g. weight 5
     * with 1 non-relevant: 4 violations gives 5 - 1 == 4 and FULL_VIOLATION, 2 violations gives
     * PARTIAL_VIOLATION, 0 gives NO_VIOLATIONS, and 5 non-relevant gives
     * NOT_RELEVANT_FOR_ARCHITECTURE whatever the violation count; a weight of 0 therefore also
     * reports NOT_RELEVANT_FOR_ARCHITECTURE, since 0 == 0 is tested first.
     */
    public final EdgeAdapter.ArchitectureViolationMode getArchitectureViolationMode()
    {
        if (getEndpointType() == EndpointType.PARSER_DEPENDENCY)
        {
            if (m_nonArchitectureRelevantCount == getWeight())
            {
                return EdgeAdapter.ArchitectureViolationMode.NOT_RELEVANT_FOR_ARCHITECTURE;
            }

            if (m_violationCount == 0)
            {
                return EdgeAdapter.ArchitectureViolationMode.NO_VIOLATIONS;
            }

            if (getWeight() - m_nonArchitectureRelevantCount == m_violationCount)
            {
                return EdgeAdapter.ArchitectureViolationMode.FULL_VIOLATION;
            }

            return EdgeAdapter.ArchitectureViolationMode.PARTIAL_VIOLATION;
        }

        // Any other endpoint type skips the counters entirely.
        return EdgeAdapter.ArchitectureViolationMode.ARCHITECTURE_NOT_ENABLED;
    }

    /**
     * Recounts both counters from the current dependency list; with a provider id each violation
     * is asked for that provider, with null the provider-less isViolation() is used, and for any
     * endpoint type other than PARSER_DEPENDENCY nothing is reset, so the counters keep their old
     * values.
     */
    public final void update(IProviderId issueProviderId)
    {
        if (getEndpointType() == EndpointType.PARSER_DEPENDENCY)
        {
            // Reset first so repeated updates recount instead of adding to the previous totals.
            m_violationCount = 0;
            m_nonArchitectureRelevantCount = 0;

            if (issueProviderId != null)
            {
                for (Dependency parserDependency : getDependencies())
                {
                    // Every dependency is expected to be a ParserDependency; with assertions
                    // disabled any other class fails at the cast below with a ClassCastException.
                    assert parserDependency != null && parserDependency instanceof ParserDependency : "Unexpected class in method 'update': "
                            + parserDependency;
                    final ParserDependency nextParserDependency = (ParserDependency) parserDependency;
                    // A non-relevant dependency is never tested for violation, so each dependency
                    // lands in at most one counter.
                    if (nextParserDependency.isArchitectureRelevant())
                    {
                        if (nextParserDependency.isViolation(issueProviderId))
                        {
                            m_violationCount++;
                        }
                    }
                    else
                    {
                        m_nonArchitectureRelevantCount++;
                    }
                }
            }
            else
            {
                for (Dependency parserDependency : getDependencies())
                {
                    assert parserDependency != null && parserDependency instanceof ParserDependency : "Unexpected class in method 'update': "
                            + parserDependency;
                    final ParserDependency nextParserDependency = (ParserDependency) parserDependency;
                    if (nextParserDependency.isArchitectureRelevant())
                    {
                        if (nextParserDependency.isViolation())
                        {
                            m_violationCount++;
                        }
                    }
                    else
                    {
                        m_nonArchitectureRelevantCount++;
                    }
                }
            }
        }
    }

    /**
     * Value from the last update, not recomputed here.
     */
    public final int getNumberOfViolatingParserDependencies()
    {
        return m_violationCount;
    }

    @Override
    public abstract NamedElement getFromEndPoint();

    @Override
    public abstract NamedElement getToEndPoint();

    /**
     * getArchitectureViolationMode compares this against counts taken from getDependencies, so its
     * result is only consistent when the weight equals the number of dependencies that update
     * walks.
     */
    public abstract int getWeight();

    @IntProperty
    public abstract int getNumberOfParserDependencies();

    @Override
    public abstract Dependency getFirstDependency();

    @Override
    public abstract List<? extends Dependency> getDependencies();

    public abstract EndpointType getEndpointType();
}
