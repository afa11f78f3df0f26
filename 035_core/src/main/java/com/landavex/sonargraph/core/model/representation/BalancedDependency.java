/*
 * Models one edge between two structure elements by collecting the parser dependencies that run
 * between the original from and to elements. The endpoints shown to callers are resolved through
 * getRepresentative on every call. Edges form a tree: each edge holds a parent link and a child
 * set that addAllChildren fills and marks as expanded, and removeAllChildren clears again. Most
 * queries fork on the dependency count: with exactly one dependency the edge delegates to it,
 * otherwise it answers as an aggregate built from its endpoints. A balance mode records which
 * side, if any, uses a placeholder.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.programming.DependencyType;
import com.landavex.sonargraph.core.model.programming.EdgeAdapter;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.IParserDependenciesProvidingEdge;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.system.StructureInfo;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BalancedDependency extends RepresentationDependency implements IParserDependenciesProvidingEdge
{
    /**
     * Text that getDependencyInfo returns whenever the edge holds zero dependencies or more than
     * one.
     */
    private static final String AGGREGATED_DEPENDENCY = "Aggregated";

    public static enum CompareMode
    {
        FROM,
        TO,
        BOTH;
    }

    /**
     * The constructor sets BALANCED. UNBALANCED_IN_FROM and UNBALANCED_IN_TO are the only values
     * that make usesFromPlaceHolder or usesToPlaceHolder, respectively, return true.
     */
    public static enum BalanceMode
    {
        BALANCED,
        UNBALANCED_IN_FROM,
        UNBALANCED_IN_TO;
    }

    private final StructureInfo m_structureInfo;
    /**
     * Insertion order decides which dependency getFirstDependency returns. addDependency appends
     * without checking, so duplicates are kept and each one counts toward the weight.
     */
    private final List<ParserDependency> m_parserDependencies = new ArrayList<>();
    private final DependencyType m_dependencyType;
    private final NamedElement m_from;
    private final NamedElement m_to;
    private boolean m_specialBalance = false;
    /**
     * Set by addAllChildren and reset by removeAllChildren. An empty collection passed to
     * addAllChildren still marks the edge as expanded.
     */
    private boolean m_hasBeenExpanded = false;
    private BalanceMode m_balanceMode;
    private BalancedDependency m_parent;
    /**
     * Created lazily on the first addAllChildren call. null means the edge was never expanded, and
     * getChildren maps that state to an empty set.
     */
    private Set<BalancedDependency> m_children;
    private final boolean m_architectureEnabled;

    public BalancedDependency(StructureInfo structureInfo, BalancedDependency parent, NamedElement from, NamedElement to, DependencyType type,
            boolean architectureEnabled)
    {
        assert structureInfo != null : "Parameter 'structureInfo' of method 'BalancedDependency' must not be null";
        assert from != null : "Parameter 'from' of method 'BalancedDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'BalancedDependency' must not be null";
        assert type != null : "Parameter 'type' of method 'SymmetricDependency' must not be null";
        // Precondition: both endpoints' structure items belong to the given structure.
        assert structureInfo.isInStructure(from.getStructureItem()) : from.getStructureItem() + " not in " + structureInfo;
        assert structureInfo.isInStructure(to.getStructureItem()) : to.getStructureItem() + " not in " + structureInfo;

        m_structureInfo = structureInfo;
        m_parent = parent;
        // Stores the original elements. equals and hashCode therefore compare originals, while the
        // endpoint getters return the current representatives.
        m_from = from.getOriginal();
        m_to = to.getOriginal();
        m_balanceMode = BalanceMode.BALANCED;
        m_dependencyType = type;
        m_architectureEnabled = architectureEnabled;
    }

    public void accept(IBalancedDependencyVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
        visitor.visitBalancedDependency(this);
    }

    @Override
    public final Element getElement()
    {
        // With exactly one dependency, the edge stands for that dependency. With zero or several,
        // it stands for itself.
        return m_parserDependencies.size() == 1 ? getFirstDependency() : this;
    }

    @Override
    public final NamedElement getFromEndPoint()
    {
        return m_from.getRepresentative();
    }

    @Override
    public final NamedElement getToEndPoint()
    {
        return m_to.getRepresentative();
    }

    @Override
    public final int getWeight()
    {
        // Weight is the dependency count, duplicates included. For example, three addDependency
        // calls give a weight of 3.
        return m_parserDependencies.size();
    }

    @Override
    @IntProperty
    public int getNumberOfParserDependencies()
    {
        return m_parserDependencies.size();
    }

    @Override
    public final ParserDependency getFirstDependency()
    {
        if (m_parserDependencies.size() >= 1)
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

    public final boolean isLeaf()
    {
        // True when both endpoints sit at the structure's last level, or when both are components.
        // The && pairs bind before the ||.
        if (m_structureInfo.isLastElementInStructure(getFromEndPoint().getStructureItem())
                && m_structureInfo.isLastElementInStructure(getToEndPoint().getStructureItem())
                || getFromEndPoint().isOfStructureItem(StructureItem.COMPONENT) && getToEndPoint().isOfStructureItem(StructureItem.COMPONENT))
        {
            return true;
        }
        return false;
    }

    public final void addAllChildren(Collection<BalancedDependency> children)
    {
        assert children != null : "Parameter 'children' of method 'addAllChildren' must not be null";
        if (m_children == null)
        {
            // The set's initial capacity comes from the first batch. Later calls add to the same
            // LinkedHashSet, which keeps insertion order and drops children that are equal by
            // equals.
            m_children = new LinkedHashSet<>(children.size());
        }
        m_children.addAll(children);
        m_hasBeenExpanded = true;
    }

    public final BalancedDependency getParent()
    {
        return m_parent;
    }

    public final void setParent(BalancedDependency parent)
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

    public final Collection<BalancedDependency> getChildren()
    {
        if (m_children == null)
        {
            // When the set exists, getChildren returns a read-only view backed by it, so later
            // additions or clearing show through the view.
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(m_children);
    }

    public final boolean hasChildren()
    {
        if (m_children != null && m_children.size() > 0)
        {
            return true;
        }
        return false;
    }

    public final void removeAllChildren()
    {
        // Precondition: addAllChildren must have run first. The set is cleared but kept, and the
        // removed children keep their parent links.
        assert m_children != null : "Parameter 'm_children' of method 'removeAllChildren' must not be null";
        m_children.clear();
        m_hasBeenExpanded = false;
    }

    public final void setBalanceMode(BalanceMode balanceMode)
    {
        assert balanceMode != null : "Parameter 'balanceMode' of method 'setPlaceholderUse' must not be null";
        m_balanceMode = balanceMode;
    }

    public boolean isSpecialBalance()
    {
        return m_specialBalance;
    }

    public void setSpecialBalance(boolean specialBalance)
    {
        m_specialBalance = specialBalance;
    }

    public final BalanceMode getBalanceMode()
    {
        return m_balanceMode;
    }

    public final boolean usesFromPlaceHolder()
    {
        // Both placeholder queries depend only on the balance mode, so under BALANCED both return
        // false.
        if (m_balanceMode == BalanceMode.UNBALANCED_IN_FROM)
        {
            return true;
        }
        return false;
    }

    public final boolean usesToPlaceHolder()
    {
        if (m_balanceMode == BalanceMode.UNBALANCED_IN_TO)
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
        if (m_parserDependencies.size() == 1)
        {
            return getFirstDependency().getDependencyInfo();
        }

        return AGGREGATED_DEPENDENCY;
    }

    @Override
    public final List<ParserDependency> getDependencies()
    {
        // Returns the live internal list, as getParserDependencies also does. Any change made
        // through it alters the weight, the first dependency, and equality.
        return m_parserDependencies;
    }

    @Override
    public final List<ParserDependency> getParserDependencies()
    {
        return m_parserDependencies;
    }

    public final String getFromPresentationName(boolean shortName)
    {
        return getFromEndPoint().getPresentationName(shortName);
    }

    public final String getToPresentationName(boolean shortName)
    {
        return getToEndPoint().getPresentationName(shortName);
    }

    public final DependencyType getDependencyType()
    {
        return m_dependencyType;
    }

    /**
     * Appending changes hashCode. An edge already held in a hash-based set, such as a parent's
     * children, should not gain dependencies afterwards.
     */
    public final void addDependency(ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'addDependency' must not be null";
        m_parserDependencies.add(dependency);
    }

    public final void addDependencies(Collection<ParserDependency> dependencies)
    {
        assert dependencies != null : "Parameter 'dependencies' of method 'addDependencies' must not be null";
        for (ParserDependency parserDependency : dependencies)
        {
            addDependency(parserDependency);
        }
    }

    public final StructureInfo getStructureInfo()
    {
        return m_structureInfo;
    }

    @Override
    public EndpointType getEndpointType()
    {
        return EndpointType.PARSER_DEPENDENCY;
    }

    @Override
    public final String getShortName()
    {
        // With one dependency, returns that dependency's own name. Otherwise builds "From -> To"
        // from the representatives' names.
        if (m_parserDependencies.size() == 1)
        {
            return getFirstDependency().getName();
        }

        StringBuilder builder = new StringBuilder();
        builder.append(getFromEndPoint().getName());
        builder.append(" -> ");
        builder.append(getToEndPoint().getName());
        return builder.toString();
    }

    @Override
    public final String getPresentationName(boolean inContext)
    {
        if (m_parserDependencies.size() == 1)
        {
            return getFirstDependency().getPresentationName(inContext);
        }

        StringBuilder builder = new StringBuilder();
        builder.append(getFromEndPoint().getPresentationName(inContext));
        builder.append(" -> ");
        builder.append(getToEndPoint().getPresentationName(inContext));
        return builder.toString();
    }

    @Override
    public final Element.IPropertiesManager getPropertiesManager()
    {
        // The properties manager, isExternal, isExcluded and ignoreIssues are all taken from the
        // from endpoint alone.
        return getFromEndPoint().getPropertiesManager();
    }

    @Override
    public final boolean hasUnresolvedErrorIssues()
    {
        // An aggregated edge, or one with no dependencies, reports no unresolved issues of its
        // own. The warning check below follows the same rule.
        if (m_parserDependencies.size() == 1)
        {
            return getFirstDependency().hasUnresolvedErrorIssues();
        }
        return false;
    }

    @Override
    public final boolean hasUnresolvedWarningIssues()
    {
        if (m_parserDependencies.size() == 1)
        {
            return getFirstDependency().hasUnresolvedWarningIssues();
        }
        return false;
    }

    @Override
    public final boolean isExternal()
    {
        return getFromEndPoint().isExternal();
    }

    @Override
    public final boolean isExcluded()
    {
        return getFromEndPoint().isExcluded();
    }

    @Override
    public final boolean ignoreIssues()
    {
        return getFromEndPoint().ignoreIssues();
    }

    @Override
    public final boolean isValid()
    {
        // With one dependency, validity is that dependency's validity. Otherwise both endpoints
        // must be valid.
        if (m_parserDependencies.size() == 1)
        {
            return getFirstDependency().isValid();
        }

        if (getFromEndPoint().isValid() && getToEndPoint().isValid())
        {
            return true;
        }

        return false;
    }

    @Override
    public final int hashCode()
    {
        // Hashes the dependency list and the original endpoints. Type, balance mode, parent and
        // children are excluded, and equals also ignores them.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((m_parserDependencies == null) ? 0 : m_parserDependencies.hashCode());
        result = prime * result + ((m_from == null) ? 0 : m_from.hashCode());
        result = prime * result + ((m_to == null) ? 0 : m_to.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        BalancedDependency other = (BalancedDependency) obj;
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
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        if (m_parserDependencies.size() == 1)
        {
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append(getFirstDependency().getDebugInfo());
        }
        else
        {
            // Unlike the single-dependency branch, this one appends the endpoints directly after
            // the base text with no line separator.
            builder.append(getFromEndPoint().getPresentationName(true));
            builder.append(" -> ");
            builder.append(getToEndPoint().getPresentationName(true));
        }
        return builder.toString();
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append(getFromEndPoint().getName());
        builder.append(" -> ");
        builder.append(getToEndPoint().getName());
        return builder.toString();
    }

    @Override
    public final String getImageResourceName()
    {
        // When architecture is disabled, getArchitectureViolationMode is never consulted. The
        // color follows the violation mode, and the arrow points left only for INCOMING. For
        // example, PARTIAL_VIOLATION with INCOMING gives "ArrowYellowLeft", and the same mode with
        // any other type gives "ArrowYellowRight".
        final EdgeAdapter.ArchitectureViolationMode violationMode;
        if (m_architectureEnabled)
        {
            violationMode = getArchitectureViolationMode();
        }
        else
        {
            violationMode = EdgeAdapter.ArchitectureViolationMode.ARCHITECTURE_NOT_ENABLED;
        }
        switch (violationMode)
        {
            case ARCHITECTURE_NOT_ENABLED:
            case NOT_RELEVANT_FOR_ARCHITECTURE:
                if (m_dependencyType == DependencyType.INCOMING)
                {
                    return "ArrowGrayLeft";
                }
                return "ArrowGrayRight";

            case NO_VIOLATIONS:
                if (m_dependencyType == DependencyType.INCOMING)
                {
                    return "ArrowGreenLeft";
                }
                return "ArrowGreenRight";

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
                // A mode not listed above fails this assertion, or returns null when assertions
                // are off.
                assert false : "Unexpected violation mode:" + violationMode;
                return null;
        }
    }

    public interface IBalancedDependencyVisitor
    {
        void visitBalancedDependency(BalancedDependency dependency);

        /**
         * Visits direct children only. Going deeper requires visitBalancedDependency to call
         * visitChildrenOf again for each child.
         */
        default void visitChildrenOf(BalancedDependency dependency)
        {
            for (BalancedDependency child : dependency.getChildren())
            {
                child.accept(this);
            }
        }
    }

    @Override
    public Element getDependency()
    {
        // Always returns the edge itself, even when it holds a single dependency, unlike
        // getElement.
        return this;
    }

    @Override
    public ParserDependency getFirstParserDependency()
    {
        // Same result as getFirstDependency: the first inserted dependency, or null when the list
        // is empty.
        return !m_parserDependencies.isEmpty() ? m_parserDependencies.get(0) : null;
    }
}
