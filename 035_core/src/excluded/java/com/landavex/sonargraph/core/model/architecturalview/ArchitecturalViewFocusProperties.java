/*
 * Holds the settings for one focus action on an architectural view: the focus type, the node and
 * dependency inclusion modes, which parser dependency types are selected, whether to expand to the
 * assignable-to-artifact level, and whether to use a partial alternative. The constructor fixes
 * what is offered: the allowed focus types, whether either kind of inclusion mode may be chosen,
 * and the full set of available parser dependency types. The setters then change the current
 * choices within those limits. Each setter asserts that the current focus type supports user
 * interaction. The getters for available modes, includesAllDependencies and isValid derive their
 * answers from these shared fields.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.api.model.IParserDependencyType;

import gnu.trove.set.hash.THashSet;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class ArchitecturalViewFocusProperties
{
    /**
     * The constructor flag supportUserInteraction is true for SET_FOCUS and ADD_TO_FOCUS and false
     * for REMOVE_FROM_FOCUS. It gates every setter of the outer class and decides whether
     * getAvailableNodeInclusionModes and getAvailableDependencyInclusionModes return anything.
     */
    public static enum FocusType implements IStandardEnumeration
    {
        SET_FOCUS(true), ADD_TO_FOCUS(true), REMOVE_FROM_FOCUS(false);

        private final boolean m_supportUserInteraction;

        private FocusType(boolean supportUserInteraction)
        {
            m_supportUserInteraction = supportUserInteraction;
        }

        public boolean supportUserInteraction()
        {
            return m_supportUserInteraction;
        }

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }

        /**
         * Turns the standard name into a constant name and resolves it with valueOf, so a name
         * that maps to no constant throws IllegalArgumentException. The other two enums resolve
         * names the same way.
         */
        public static FocusType fromStandardName(String standardName) throws IllegalArgumentException
        {
            assert standardName != null : "'standardName' must not be null";
            assert standardName.length() > 0 : "'standardName' must not be empty";

            final String name = StringUtility.convertStandardNameToConstantName(standardName);
            return valueOf(name);
        }
    }

    /**
     * The outer class defaults to ALL, and only ALL lets includesAllDependencies return true.
     */
    public static enum DependencyInclusionMode implements IStandardEnumeration
    {
        ALL, VIOLATING_ONLY, NON_VIOLATING_ONLY;

        public static DependencyInclusionMode fromStandardName(String standardName) throws IllegalArgumentException
        {
            assert standardName != null : "'standardName' must not be null";
            assert standardName.length() > 0 : "'standardName' must not be empty";

            final String name = StringUtility.convertStandardNameToConstantName(standardName);
            return valueOf(name);
        }

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * The outer class defaults to IN_AND_OUT. When node inclusion modes are offered, all seven
     * values are offered together, in declaration order.
     */
    public static enum NodeInclusionMode implements IStandardEnumeration
    {
        NO_ADDITONAL, IN, OUT, IN_AND_OUT, IN_TRANSITIVELY, OUT_TRANSITIVELY, IN_AND_OUT_TRANSITIVELY;

        public static NodeInclusionMode fromStandardName(String standardName) throws IllegalArgumentException
        {
            assert standardName != null : "'standardName' must not be null";
            assert standardName.length() > 0 : "'standardName' must not be empty";

            final String name = StringUtility.convertStandardNameToConstantName(standardName);
            return valueOf(name);
        }

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * Sorted by presentation name so that the offered types come out in a stable, readable order.
     * Because the TreeSet uses only this comparator, two types with equal presentation names count
     * as one, and only the first one added is kept.
     */
    private final Set<IParserDependencyType> m_availableParserDependencyTypes = new TreeSet<>(new Comparator<IParserDependencyType>()
    {
        @Override
        public int compare(IParserDependencyType t1, IParserDependencyType t2)
        {
            assert t1 != null : "Parameter 't1' of method 'enclosing_method' must not be null";
            assert t2 != null : "Parameter 't2' of method 'enclosing_method' must not be null";
            return t1.getPresentationName().compareTo(t2.getPresentationName());
        }
    });
    /**
     * The currently selected subset of the available types. It is a hash set, so its iteration
     * order (seen in toString) is not sorted.
     */
    private final Set<IParserDependencyType> m_parserDependencyTypes;
    /**
     * A private copy taken in the constructor, so changes to the caller's set do not affect which
     * focus types setFocusType accepts.
     */
    private final EnumSet<FocusType> m_availableFocusTypes;
    private final boolean m_offerNodeInclusionModes;
    private final boolean m_offerDependencyInclusionModes;
    private final String m_info;
    private final PartialAlternativeInfo m_partialAlternativeInfo;

    private FocusType m_focusType;
    private NodeInclusionMode m_nodeInclusionMode = NodeInclusionMode.IN_AND_OUT;
    private DependencyInclusionMode m_dependencyInclusionMode = DependencyInclusionMode.ALL;
    private boolean m_expandToAssignableToArtifactLevel;
    private boolean m_usePartialAlternative;

    /**
     * The focus type, info text and a non-empty collection of available types must be given.
     * partialAlternativeInfo is not checked; if it is null, usePartialAlternative fails its
     * assertion.
     */
    public ArchitecturalViewFocusProperties(FocusType focusType, EnumSet<FocusType> availableFocusTypes, boolean offerNodeInclusionModes,
            boolean offerDependencyInclusionModes, Collection<IParserDependencyType> availableParserDependencyTypes, String info,
            PartialAlternativeInfo partialAlternativeInfo)
    {
        assert focusType != null : "Parameter 'focusType' of method 'ArchitecturalViewFocusProperties' must not be null";
        assert availableFocusTypes != null && !availableFocusTypes.isEmpty() : "Parameter 'availableFocusTypes' of method 'ArchitecturalViewFocusProperties' must not be empty";
        assert availableParserDependencyTypes != null
                && !availableParserDependencyTypes.isEmpty() : "Parameter 'availableParserDependencyTypes' of method 'ArchitecturalViewFocusProperties' must not be empty";
        assert info != null : "Parameter 'info' of method 'ArchitecturalViewFocusProperties' must not be null";

        m_focusType = focusType;
        m_offerNodeInclusionModes = offerNodeInclusionModes;
        m_offerDependencyInclusionModes = offerDependencyInclusionModes;
        m_availableFocusTypes = EnumSet.copyOf(availableFocusTypes);
        // Fills the available set before the selected set is copied from it, so every available
        // type starts out selected and isValid is initially true.
        m_availableParserDependencyTypes.addAll(availableParserDependencyTypes);
        m_parserDependencyTypes = new THashSet<>(m_availableParserDependencyTypes);
        m_info = info;
        m_partialAlternativeInfo = partialAlternativeInfo;
    }

    public String getInfo()
    {
        return m_info;
    }

    public PartialAlternativeInfo getPartialAlternativeInfo()
    {
        return m_partialAlternativeInfo;
    }

    /**
     * Only allowed when a partial alternative info was supplied at construction.
     */
    public void usePartialAlternative(boolean usePartialAlternative)
    {
        assert m_partialAlternativeInfo != null : "'m_partialAlternativeInfo' of method 'setUsePartialAlternative' must not be null";
        m_usePartialAlternative = usePartialAlternative;
    }

    /**
     * Returns null unless usePartialAlternative(true) was called. Otherwise it returns the
     * alternative nodes from the partial alternative info.
     */
    public List<ArchitecturalViewNode> getPartialAlternative()
    {
        if (m_usePartialAlternative)
        {
            assert m_partialAlternativeInfo != null : "'m_partialAlternativeInfo' of method 'getPartialAlternative' must not be null";
            return m_partialAlternativeInfo.getAlternativeNodes();
        }
        return null;
    }

    /**
     * The interaction check looks at the current type, not the new one. For example, once
     * REMOVE_FROM_FOCUS is set, any further call trips that assertion. The new type must also be
     * one of the available focus types.
     */
    public void setFocusType(FocusType focusType)
    {
        assert focusType != null : "Parameter 'focusType' of method 'setFocusType' must not be null";
        assert m_focusType.supportUserInteraction() : "User interaction not supported";
        assert m_availableFocusTypes.contains(focusType);
        m_focusType = focusType;
    }

    public void setNodeInclusionMode(NodeInclusionMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'setNodeInclusionMode' must not be null";
        assert m_focusType.supportUserInteraction() : "User interaction not supported";
        assert m_offerNodeInclusionModes == true : "No node inclusion mode offered";

        m_nodeInclusionMode = mode;
    }

    public void setDependencyInclusionMode(DependencyInclusionMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'setDependencyInclusionMode' must not be null";
        assert m_focusType.supportUserInteraction() : "User interaction not supported";
        assert m_offerDependencyInclusionModes == true : "No dependency inclusion mode offered";

        m_dependencyInclusionMode = mode;
    }

    /**
     * Unlike the inclusion-mode setters, this one depends on no "offered" flag, only on the focus
     * type supporting interaction.
     */
    public void setExpandToAssignableToArtifactLevel(boolean expand)
    {
        assert m_focusType.supportUserInteraction() : "User interaction not supported";
        m_expandToAssignableToArtifactLevel = expand;
    }

    public FocusType getFocusType()
    {
        return m_focusType;
    }

    public boolean expandToAssignableToArtifactLevel()
    {
        return m_expandToAssignableToArtifactLevel;
    }

    /**
     * Returns a copy, so callers cannot change the allowed focus types.
     */
    public EnumSet<FocusType> getAvailableFocusTypes()
    {
        return EnumSet.copyOf(m_availableFocusTypes);
    }

    /**
     * Returns an empty list when the current focus type does not support interaction or node
     * inclusion modes were not offered. For example, REMOVE_FROM_FOCUS always yields an empty list
     * here.
     */
    public List<NodeInclusionMode> getAvailableNodeInclusionModes()
    {
        if (m_focusType.supportUserInteraction() && m_offerNodeInclusionModes)
        {
            return Arrays.asList(NodeInclusionMode.values());
        }
        return Collections.emptyList();
    }

    public NodeInclusionMode getNodeInclusionMode()
    {
        return m_nodeInclusionMode;
    }

    public List<DependencyInclusionMode> getAvailableDependencyInclusionModes()
    {
        if (m_focusType.supportUserInteraction() && m_offerDependencyInclusionModes)
        {
            return Arrays.asList(DependencyInclusionMode.values());
        }
        return Collections.emptyList();
    }

    public DependencyInclusionMode getDependencyInclusionMode()
    {
        return m_dependencyInclusionMode;
    }

    /**
     * Both getters return read-only views backed by the live sets, so later add and remove calls
     * show through them.
     */
    public Collection<IParserDependencyType> getAvailableParserDependencyTypes()
    {
        return Collections.unmodifiableSet(m_availableParserDependencyTypes);
    }

    public Set<IParserDependencyType> getParserDependencyTypes()
    {
        return Collections.unmodifiableSet(m_parserDependencyTypes);
    }

    /**
     * Leaves nothing selected, so isValid returns false until a type is added again.
     */
    public void removeAllParserDependencyTypes()
    {
        m_parserDependencyTypes.clear();
    }

    public void addAllParserDependencyTypes()
    {
        m_parserDependencyTypes.addAll(m_availableParserDependencyTypes);
    }

    /**
     * Asserts that the type is one of the available types, which keeps the selected set a subset
     * of them. Adding a type that is already selected has no effect.
     */
    public void addToParserDependencyTypes(IParserDependencyType type)
    {
        assert type != null : "Parameter 'type' of method 'setParserDependencyType' must not be null";
        assert m_availableParserDependencyTypes.contains(type) : "Not available: " + type;
        m_parserDependencyTypes.add(type);
    }

    /**
     * Does not check availability. Removing a type that is not selected does nothing.
     */
    public void removeFromParserDependencyTypes(IParserDependencyType type)
    {
        assert type != null : "Parameter 'type' of method 'setParserDependencyType' must not be null";
        m_parserDependencyTypes.remove(type);
    }

    /**
     * Comparing sizes is enough because additions are asserted to come from the available set, so
     * equal sizes mean every available type is selected. For example, with 3 of 3 types selected
     * and mode ALL the result is true; with VIOLATING_ONLY, or with 2 of 3 selected, it is false.
     */
    public boolean includesAllDependencies()
    {
        if (DependencyInclusionMode.ALL.equals(m_dependencyInclusionMode)
                && m_parserDependencyTypes.size() == m_availableParserDependencyTypes.size())
        {
            return true;
        }
        return false;
    }

    /**
     * True only while at least one parser dependency type is selected.
     */
    public boolean isValid()
    {
        return !m_parserDependencyTypes.isEmpty();
    }

    /**
     * Builds a multi-line summary. Each "offered" label uses the same condition as the matching
     * getAvailable method.
     */
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("Focus type: ").append(m_focusType).append(m_focusType.supportUserInteraction() ? " [supports user interaction]"
                : " [does not support user interaction]").append("\n");
        builder.append("Nodes (");
        if (m_focusType.supportUserInteraction() && m_offerNodeInclusionModes)
        {
            builder.append("offered): ");
        }
        else
        {
            builder.append("not offered): ");
        }
        builder.append(m_nodeInclusionMode.getStandardName()).append("\n");
        builder.append("Dependencies (");
        if (m_focusType.supportUserInteraction() && m_offerDependencyInclusionModes)
        {
            builder.append("offered): ");
        }
        else
        {
            builder.append("not offered): ");
        }
        builder.append(m_dependencyInclusionMode.getStandardName()).append("\n");
        builder.append("Parser Dependency Types:");
        for (IParserDependencyType next : m_parserDependencyTypes)
        {
            builder.append(" ");
            builder.append(next.getStandardName());
        }
        builder.append("\n");
        builder.append("Include all dependencies: ").append(includesAllDependencies());
        builder.append("\n");
        builder.append("Expand To Assignable To Artifact Level: ").append(m_expandToAssignableToArtifactLevel);
        builder.append("\n");
        builder.append("Using partial alternative: ").append(m_usePartialAlternative);
        builder.append("\n");
        builder.append("Is Valid: ").append(isValid());
        return builder.toString();
    }
}
