/*
 * Holds a changeable focus configuration made of three parts: a focus mode, a set of
 * representation property flags and the parser dependency types whose edges are included. The
 * boolean setters each add or remove one flag in the property set, and the matching queries only
 * test whether that flag is present. The constructors copy the given collections into this
 * object's own sets, so later changes to a source or a copy do not reach the other.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation.RepresentationProperty;
import com.landavex.sonargraph.foundation.utilities.CollectionUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public final class FocusProperties
{
    private FocusMode m_focusMode;
    /**
     * Holds flags such as ALLOWS_TRANSITIVE and ONLY_INTERNAL. getProperties returns this set
     * itself, so callers can change it directly.
     */
    private final EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> m_properties = EnumSet
            .noneOf(NodeAndEdgeRepresentation.RepresentationProperty.class);
    /**
     * Unlike the property set, this one is exposed only through an unmodifiable view.
     */
    private final Set<CoreParserDependencyType> m_parserDependencyTypesForEdges = new HashSet<>();

    /**
     * A null parserDependencyTypesForEdges fails in addAll with a NullPointerException rather than
     * with an assertion error.
     */
    public FocusProperties(final FocusMode focusMode, final EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> properties,
            final Set<CoreParserDependencyType> parserDependencyTypesForEdges)
    {
        assert focusMode != null : "Parameter 'focusMode' of method 'FocusProperties' must not be null";
        assert properties != null : "Parameter 'properties' of method 'FocusProperties' must not be null";

        m_focusMode = focusMode;
        m_properties.addAll(properties);
        m_parserDependencyTypesForEdges.addAll(parserDependencyTypesForEdges);
    }

    public FocusProperties(final FocusProperties toCopy)
    {
        // Passing toCopy's fields through the main constructor gives the new instance its own
        // copies of both sets.
        this(toCopy.m_focusMode, toCopy.m_properties, toCopy.m_parserDependencyTypesForEdges);
    }

    public FocusProperties()
    {
        // Starts with IN_AND_OUT, no property flags and every CoreParserDependencyType, so edges
        // of all dependency types are included.
        this(FocusMode.IN_AND_OUT, EnumSet.noneOf(NodeAndEdgeRepresentation.RepresentationProperty.class), CollectionUtility
                .asSet(CoreParserDependencyType.values()));
    }

    public FocusMode getFocusMode()
    {
        return m_focusMode;
    }

    public void setFocusMode(final FocusMode focusMode)
    {
        assert focusMode != null : "Parameter 'focusMode' of method 'setFocusMode' must not be null";

        m_focusMode = focusMode;
    }

    public void setTransitive(final boolean transitive)
    {
        final RepresentationProperty allowsTransitive = RepresentationProperty.ALLOWS_TRANSITIVE;
        // Setting true twice leaves the set with a single entry, and clearing a flag that is
        // absent does nothing.
        if (transitive)
        {
            m_properties.add(allowsTransitive);
        }
        else
        {
            m_properties.remove(allowsTransitive);
        }
    }

    public boolean transitive()
    {
        return m_properties.contains(RepresentationProperty.ALLOWS_TRANSITIVE);
    }

    public void setOnlyInternal(final boolean internal)
    {
        final RepresentationProperty onlyInternalProperty = RepresentationProperty.ONLY_INTERNAL;
        if (internal)
        {
            m_properties.add(onlyInternalProperty);
        }
        else
        {
            m_properties.remove(onlyInternalProperty);
        }
    }

    public boolean onlyInternal()
    {
        return m_properties.contains(RepresentationProperty.ONLY_INTERNAL);
    }

    public void addParserDependencyType(final CoreParserDependencyType parserDependencyType)
    {
        assert parserDependencyType != null : "Parameter 'parserDependencyType' of method 'addParserDependencyType' must not be null";
        m_parserDependencyTypesForEdges.add(parserDependencyType);
    }

    public void removeParserDependencyType(final CoreParserDependencyType parserDependencyType)
    {
        assert parserDependencyType != null : "Parameter 'parserDependencyType' of method 'removeParserDependencyType' must not be null";
        m_parserDependencyTypesForEdges.remove(parserDependencyType);
    }

    public Set<CoreParserDependencyType> getParserDependencyTypesForEdges()
    {
        // The view follows later add and remove calls but throws UnsupportedOperationException if
        // a caller tries to change it.
        return Collections.unmodifiableSet(m_parserDependencyTypesForEdges);
    }

    public EnumSet<RepresentationProperty> getProperties()
    {
        // Changes made through the returned set alter this configuration, including the flags that
        // setTransitive and setOnlyInternal toggle.
        return m_properties;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append(m_focusMode);
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Properties: " + m_properties);
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Dependency Types: " + m_parserDependencyTypesForEdges);
        builder.append(StringUtility.LINE_SEPARATOR);
        return builder.toString();
    }
}
