/*
 * Groups the parser dependencies found between one "from" element and one "to" element into a
 * single edge, and links these edges into a tree through a parent reference and a set of child
 * edges added when a node is expanded. When exactly one parser dependency is held, the name,
 * validity, issue and element lookups forward to it. Otherwise the edge describes itself as "from
 * -> to". The violation state is a cached count set only by update, so update must run after the
 * dependencies change before getArchitectureViolationMode and getImageResourceName reflect the
 * change.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.architecture.AssignedComponent;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IIssueProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.DependencyType;
import com.landavex.sonargraph.core.model.programming.EdgeAdapter;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SymmetricDependency extends RepresentationDependency
{
    /**
     * Returned by getDependencyInfo whenever the number of held dependencies is not exactly one,
     * including when it is zero.
     */
    private static final String AGGREGATED_DEPENDENCY = "Aggregated";

    public enum CompareMode
    {
        FROM, TO, BOTH
    }

    /**
     * Records which endpoint, if any, stands in as an upward placeholder; usesFromPlaceHolder and
     * usesToPlaceHolder each test for exactly one of these values.
     */
    public enum PlaceHolder
    {
        NO_PLACEHOLDER,
        UPWARD_FROM_PLACEHOLDER,
        UPWARD_TO_PLACEHOLDER
    }

    /**
     * Keeps insertion order and does not filter duplicates; the entry at index 0 is what
     * getFirstDependency returns.
     */
    private final List<ParserDependency> m_parserDependencies = new ArrayList<>();
    private final DependencyType m_dependencyType;
    private PlaceHolder m_placeholderUse;
    private SymmetricDependency m_parent;
    /**
     * Stays null until addAllChildren first runs; getChildren and hasChildren treat null as having
     * no children.
     */
    private Set<SymmetricDependency> m_children;
    private final NamedElement m_from;
    private final NamedElement m_to;
    /**
     * Set by addAllChildren even when the added collection is empty, and reset only by
     * removeAllChildren.
     */
    private boolean m_hasBeenExpanded = false;
    /**
     * Holds the result of the last update call; it stays 0 until update runs, so the edge reports
     * no violations before then.
     */
    private int m_violationCount = 0; //cache for violations of contained parser dependencies

    /**
     * A null parent makes this a root node. The edge starts with no parser dependencies, no
     * children set and no placeholder in use.
     */
    public SymmetricDependency(final SymmetricDependency parent, final NamedElement from, final NamedElement to, final DependencyType type)
    {
        assert type != null : "Parameter 'type' of method 'SymmetricDependency' must not be null";

        m_parent = parent;
        m_from = from;
        m_to = to;
        m_placeholderUse = PlaceHolder.NO_PLACEHOLDER;

        m_dependencyType = type;
    }

    @Override
    public final Element getElement()
    {
        /*
         * A single contained parser dependency is returned itself.
         */
        return m_parserDependencies.size() == 1 ? getFirstDependency() : this;
    }

    @Override
    public final NamedElement getFromEndPoint()
    {
        return m_from;
    }

    @Override
    public final NamedElement getToEndPoint()
    {
        return m_to;
    }

    @Override
    public final int getWeight()
    {
        // The weight is the count of held parser dependencies, so an edge that aggregates 7 parser
        // dependencies has weight 7.
        return getNumberOfDependencies();
    }

    /**
     * Return the first dependency for this symmetric dependency, or null if there is none.
     */
    @Override
    public final ParserDependency getFirstDependency()
    {
        if (getNumberOfDependencies() >= 1)
        {
            return m_parserDependencies.get(0);
        }

        return null;
    }

    public final ParserDependency getLowestLineNumberParserDependency()
    {
        ParserDependency lowestNumberDependency = null;
        for (ParserDependency parserDependency : m_parserDependencies)
        {
            if (lowestNumberDependency == null || parserDependency.getLineNumber() < lowestNumberDependency.getLineNumber())
            {
                lowestNumberDependency = parserDependency;
            }
        }

        assert lowestNumberDependency != null : "Parameter 'lowestNumberDependency' of method 'getLowestLineNumberParserDependency' must not be null";

        return lowestNumberDependency;
    }

    /**
     * @return the number of dependencies this symmetric dependency represents.
     */
    @Property
    public final int getNumberOfDependencies()
    {
        return m_parserDependencies.size();
    }

    /**
     * Return true, if this symmetric dependency cannot be further expanded.
     */
    public final boolean isLeaf()
    {
        // A leaf has both endpoints of type ProgrammingElement, or has either endpoint of type
        // LogicalProgrammingElement or AssignedComponent. For example, a ProgrammingElement "from"
        // with a LogicalProgrammingElement "to" is a leaf through the second group.
        if ((m_from instanceof ProgrammingElement && m_to instanceof ProgrammingElement) || //
                (m_from instanceof LogicalProgrammingElement || m_to instanceof LogicalProgrammingElement || m_from instanceof AssignedComponent || m_to instanceof AssignedComponent))
        {
            return true;
        }

        return false;
    }

    /**
     * Adds the children to any existing set rather than replacing it. This method does not set the
     * children's parent fields.
     */
    public final void addAllChildren(final Collection<SymmetricDependency> children)
    {
        assert children != null : "Parameter 'children' of method 'addAllChildren' must not be null";
        if (m_children == null)
        {
            // The LinkedHashSet keeps the order in which children are first added and drops any
            // child that equals one already held. Equality compares the dependency lists and both
            // endpoints.
            m_children = new LinkedHashSet<>(children.size());
        }
        m_children.addAll(children);
        m_hasBeenExpanded = true;
    }

    public final SymmetricDependency getParent()
    {
        return m_parent;
    }

    public final void setParent(final SymmetricDependency parent)
    {
        m_parent = parent;
    }

    public final boolean hasParent()
    {
        if (m_parent != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns a read-only view rather than a snapshot, so later additions or clearing show through
     * to callers that kept the result.
     */
    public final Collection<SymmetricDependency> getChildren()
    {

        if (m_children == null)
        {
            return Collections.emptySet();
        }

        return Collections.unmodifiableSet(m_children);
    }

    public final boolean hasChildren()
    {
        // A set that removeAllChildren has emptied also counts as having no children.
        if (m_children == null || m_children.size() <= 0)
        {
            return false;
        }
        return true;
    }

    public final void removeAllChildren()
    {
        // Requires that addAllChildren has run at least once. The set is kept but emptied, so a
        // later addAllChildren reuses it.
        assert m_children != null : "Parameter 'm_children' of method 'removeAllChildren' must not be null";
        m_children.clear();
        m_hasBeenExpanded = false;
    }

    public final void setPlaceholderUse(final PlaceHolder placeholderUse)
    {
        assert placeholderUse != null : "Parameter 'placeholderUse' of method 'setPlaceholderUse' must not be null";
        m_placeholderUse = placeholderUse;
    }

    public final PlaceHolder getPlaceholderUse()
    {
        return m_placeholderUse;
    }

    public final boolean usesFromPlaceHolder()
    {
        if (m_placeholderUse == PlaceHolder.UPWARD_FROM_PLACEHOLDER)
        {
            return true;
        }
        return false;
    }

    public final boolean usesToPlaceHolder()
    {
        if (m_placeholderUse == PlaceHolder.UPWARD_TO_PLACEHOLDER)
        {
            return true;
        }
        return false;
    }

    public final boolean hasBeenExpanded()
    {
        return m_hasBeenExpanded;
    }

    public final String getDependencyInfo()
    {
        // A single held dependency supplies its own info; zero or several dependencies fall
        // through to the aggregated label.
        if (m_parserDependencies.size() == 1)
        {
            return getFirstDependency().getDependencyInfo();
        }
        return AGGREGATED_DEPENDENCY;
    }

    @Override
    public final Collection<ParserDependency> getDependencies()
    {
        // Returns the live internal list. Additions made through it skip addDependency's null
        // assertion and leave the violation count stale until update runs again.
        return m_parserDependencies;
    }

    public final String getFromPresentationName(final boolean shortName)
    {
        return m_from.getPresentationName(shortName);
    }

    public final String getToPresentationName(final boolean shortName)
    {
        return m_to.getPresentationName(shortName);
    }

    public final DependencyType getDependencyType()
    {
        return m_dependencyType;
    }

    /**
     * Does not refresh the violation cache; call update afterwards.
     */
    public final void addDependency(final ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'addDependency' must not be null";
        m_parserDependencies.add(dependency);
    }

    public final void addDependencies(final Collection<ParserDependency> dependencies)
    {
        assert dependencies != null : "Parameter 'dependencies' of method 'addDependencies' must not be null";

        for (ParserDependency parserDependency : dependencies)
        {
            addDependency(parserDependency);
        }
    }

    public EdgeAdapter.ArchitectureViolationMode getArchitectureViolationMode()
    {
        // Derived from the cached count. With 4 dependencies, a count of 4 gives FULL_VIOLATION, a
        // count of 1 gives PARTIAL_VIOLATION and a count of 0 gives NO_VIOLATIONS.
        if (m_violationCount == 0)
        {
            return EdgeAdapter.ArchitectureViolationMode.NO_VIOLATIONS;
        }
        if (m_parserDependencies != null && m_parserDependencies.size() == m_violationCount)
        {
            return EdgeAdapter.ArchitectureViolationMode.FULL_VIOLATION;
        }
        return EdgeAdapter.ArchitectureViolationMode.PARTIAL_VIOLATION;
    }

    /**
     * Recounts from zero on each call. With a non-null provider, violations are judged for that
     * provider; a null provider falls back to the parameterless isViolation check.
     */
    public void update(IIssueProviderId issueProviderId)
    {
        m_violationCount = 0;
        for (ParserDependency parserDependency : m_parserDependencies)
        {
            boolean isViolation = issueProviderId != null ? parserDependency.isViolation(issueProviderId) : parserDependency.isViolation();
            if (isViolation)
            {
                m_violationCount++;
            }
        }
    }

    @Override
    public final String getShortName()
    {
        // With one dependency that dependency's name is used. Otherwise the endpoint names are
        // joined, so from "A" to "B" with two dependencies gives "A -> B".
        if (getNumberOfDependencies() == 1)
        {
            return getFirstDependency().getName();
        }
        final StringBuilder builder = new StringBuilder();
        builder.append(m_from.getName());
        builder.append(" -> ");
        builder.append(m_to.getName());

        return builder.toString();
    }

    @Override
    public final String getPresentationName(boolean inContext)
    {
        if (getNumberOfDependencies() == 1)
        {
            return getFirstDependency().getPresentationName(inContext);
        }
        final StringBuilder builder = new StringBuilder();
        builder.append(m_from.getPresentationName(inContext));
        builder.append(" -> ");
        builder.append(m_to.getPresentationName(inContext));

        return builder.toString();
    }

    @Override
    public final IPropertiesManager getPropertiesManager()
    {
        // Properties are taken from the "from" endpoint alone.
        return m_from.getPropertiesManager();
    }

    @Override
    public final boolean hasUnresolvedIssues()
    {
        if (getNumberOfDependencies() == 1)
        {
            // A single contained dependency reports its own unresolved issues.
            return getFirstDependency().hasUnresolvedIssues();
        }
        /*
         * Aggregated symmetric dependencies report no unresolved issues.
         */
        return false;
    }

    @Override
    public final boolean isExternal()
    {
        // External and excluded status both follow the "from" endpoint only; the "to" endpoint is
        // not consulted.
        return m_from.isExternal();
    }

    @Override
    public final boolean isExcluded()
    {
        return m_from.isExcluded();
    }

    @Override
    public final boolean isValid()
    {
        // With one dependency its own validity decides. With zero or several, both endpoints must
        // be valid.
        if (getNumberOfDependencies() == 1)
        {
            return getFirstDependency().isValid();
        }

        if (m_from.isValid() && m_to.isValid())
        {
            return true;
        }
        return false;
    }

    @Override
    final public int hashCode()
    {
        // Combines the same three fields that equals compares, so equal edges hash alike. Because
        // the list is mutable, adding dependencies changes the hash of an edge already stored in a
        // hash set.
        final int prime = 31;
        int result = 1;
        result = prime * result + (m_parserDependencies == null ? 0 : m_parserDependencies.hashCode());
        result = prime * result + (m_from == null ? 0 : m_from.hashCode());
        result = prime * result + (m_to == null ? 0 : m_to.hashCode());
        return result;
    }

    @Override
    public final boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Requires an exact class match, so an instance of a subclass never equals an instance of
        // this class.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final SymmetricDependency other = (SymmetricDependency) obj;
        // List equality compares element by element, so the same dependencies in a different order
        // make two edges unequal.
        if (m_parserDependencies == null)
        {
            if (other.m_parserDependencies != null)
            {
                return false;
            }
        }
        else if (!m_parserDependencies.equals(other.m_parserDependencies))
        {
            return false;
        }
        if (m_from == null)
        {
            if (other.m_from != null)
            {
                return false;
            }
        }
        else if (!m_from.equals(other.m_from))
        {
            return false;
        }
        if (m_to == null)
        {
            if (other.m_to != null)
            {
                return false;
            }
        }
        else if (!m_to.equals(other.m_to))
        {
            return false;
        }
        return true;
    }

    @Override
    public String getDebugInfo()
    {
        // The superclass debug text comes first. A single dependency adds a line separator and
        // then that dependency's details, while several dependencies have the short endpoint names
        // appended directly.
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        if (getNumberOfDependencies() == 1)
        {
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append(getFirstDependency().getDebugInfo());
        }
        else
        {
            builder.append(m_from.getPresentationName(true));
            builder.append(" -> ");
            builder.append(m_to.getPresentationName(true));
        }
        return builder.toString();
    }

    @Override
    public String toString()
    {
        // Unlike getShortName, this always prints "from -> to", even when only one dependency is
        // held.
        final StringBuilder builder = new StringBuilder();
        builder.append(m_from.getName());
        builder.append(" -> ");
        builder.append(m_to.getName());

        return builder.toString();
    }

    @Override
    final public String getImageResourceName()
    {
        // The colour follows the violation mode, with red for full, yellow for partial and green
        // otherwise, and INCOMING dependencies point left while any other type points right. For
        // example, a partially violating INCOMING edge gives "ArrowYellowLeft".
        switch (getArchitectureViolationMode())
        {
        case PARTIAL_VIOLATION:
            if (m_dependencyType == DependencyType.INCOMING)
            {
                return "ArrowYellowLeft";
            }
            return "ArrowYellowRight";
        case FULL_VIOLATION:
            if (m_dependencyType == DependencyType.INCOMING)
            {
                return "ArrowRedLeft";
            }
            return "ArrowRedRight";

        default:
            if (m_dependencyType == DependencyType.INCOMING)
            {
                return "ArrowGreenLeft";
            }
            return "ArrowGreenRight";
        }
    }
}
