/*
 * Holds the user-adjustable settings for focusing an exploration view: the focus type, which nodes
 * and dependencies to include, which parser dependency types are selected, and whether to expand
 * or use a partial alternative. The three nested enums supply the choices, and each can be
 * restored from its standard name. The constructor fixes what is offered, and the setters then
 * change the current choices within those limits. The current focus type governs the rest: while
 * its user-interaction flag is false, the setters assert and the lists of available modes come
 * back empty.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import gnu.trove.set.hash.THashSet;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class ExplorationViewFocusProperties
{
    public enum FocusType implements IStandardEnumeration
    {
        /**
         * Only REMOVE_FROM_FOCUS carries false; while it is the current focus type, every setter
         * below fails its assertion and no node or dependency inclusion modes are offered.
         */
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
         * Turns the standard name back into a constant name and looks it up with valueOf, so a
         * name matching no constant throws IllegalArgumentException; null or empty input is caught
         * only when assertions are enabled.
         */
        public static FocusType fromStandardName(String standardName) throws IllegalArgumentException
        {
            assert standardName != null : "'standardName' must not be null";
            assert standardName.length() > 0 : "'standardName' must not be empty";

            final String name = StringUtility.convertStandardNameToConstantName(standardName);
            return FocusType.valueOf(name);
        }
    }

    public enum NodeInclusionMode implements IStandardEnumeration
    {
        /**
         * The presentation name is stored separately, but the standard name comes from the
         * constant name, so renaming a constant changes the name that fromStandardName accepts.
         */
        NO_ADDITONAL_NODES("No Additional", "Only the selected node(s) and their interdependencies are considered."),
        NODES_IN("In", "The selected node(s), their interdependencies and all nodes using the selected node(s) are considered."),
        NODES_OUT("Out", "The selected node(s), their interdependencies and all nodes used by the selected node(s) are considered."),
        NODES_IN_AND_OUT("In/Out",
                "The selected node(s), their interdependencies, all nodes using the selected node(s) and all nodes used by the selected node(s) are considered."),
        NODES_IN_TRANSITIVELY("In Transitively",
                "The selected node(s), their interdependencies and all nodes using the selected node(s) transitively are considered.\n"
                        + "Leaf nodes (either components or logical top-level programming elements) are treated as an indivisible unit."),
        NODES_OUT_TRANSITIVELY("Out Transitively",
                "The selected node(s), their interdependencies and all nodes used by the selected node(s) transitively are considered.\n"
                        + "Leaf nodes (either components or logical top-level programming elements) are treated as an indivisible unit."),
        NODES_IN_AND_OUT_TRANSITIVELY("In/Out Transitively",
                "The selected node(s), their interdependencies and all nodes using the selected node(s) and used by the selected node(s) transitively are considered.\n"
                        + "Leaf nodes (either components or logical top-level programming elements) are treated as an indivisible unit."),
        NODES_IN_TRANSITIVELY_PEB("In Transitively (programming element based)",
                "The selected node(s), their interdependencies and all nodes using the selected node(s) transitively are considered.\n"
                        + "Leaf nodes (either components or logical top-level programming elements) are not treated as an indivisible unit. Only the connected programming elements are used."),
        NODES_OUT_TRANSITIVELY_PEB("Out Transitively (programming element based)",
                "The selected node(s), their interdependencies and all nodes used by the selected node(s) transitively are considered.\n"
                        + "Leaf nodes (either components or logical top-level programming elements) are not treated as an indivisible unit. Only the connected programming elements are used."),
        NODES_IN_AND_OUT_TRANSITIVELY_PEB("In/Out Transitively (programming element based)",
                "The selected node(s), their interdependencies and all nodes using the selected node(s) and used by the selected node(s) transitively are considered.\n"
                        + "Leaf nodes (either components or logical top-level programming elements) are not treated as an indivisible unit. Only the connected programming elements are used.");

        private final String m_presentationName;
        private final String m_description;

        private NodeInclusionMode(String presentationName, String description)
        {
            assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'DependencyInclusionMode' must not be empty";
            assert description != null && description.length() > 0 : "Parameter 'description' of method 'NodeInclusionMode' must not be empty";

            m_presentationName = presentationName;
            m_description = description;
        }

        /**
         * Works like FocusType.fromStandardName and throws IllegalArgumentException for a name
         * matching no constant.
         */
        public static NodeInclusionMode fromStandardName(String standardName) throws IllegalArgumentException
        {
            assert standardName != null : "'standardName' must not be null";
            assert standardName.length() > 0 : "'standardName' must not be empty";

            final String name = StringUtility.convertStandardNameToConstantName(standardName);
            return NodeInclusionMode.valueOf(name);
        }

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return m_presentationName;
        }

        public String getDescription()
        {
            return m_description;
        }
    }

    public enum DependencyInclusionMode implements IStandardEnumeration
    {
        /**
         * Each constant's standard name is derived from its constant name, and its presentation
         * name is the stored label.
         */
        ALL_DEPENDENCIES("All"), VIOLATING_DEPENDENCIES_ONLY("Violating Only"), NON_VIOLATING_DEPENDENCIES_ONLY("Non Violating Only");

        private final String m_presentationName;

        private DependencyInclusionMode(String presentationName)
        {
            assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'DependencyInclusionMode' must not be empty";
            m_presentationName = presentationName;
        }

        public static DependencyInclusionMode fromStandardName(String standardName) throws IllegalArgumentException
        {
            assert standardName != null : "'standardName' must not be null";
            assert standardName.length() > 0 : "'standardName' must not be empty";

            final String name = StringUtility.convertStandardNameToConstantName(standardName);
            // valueOf throws IllegalArgumentException if the converted name matches no constant.
            return DependencyInclusionMode.valueOf(name);
        }

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return m_presentationName;
        }
    }

    /**
     * Ordered by presentation name so that getAvailableParserDependencyTypes iterates in display
     * order; two types whose presentation names compare equal count as one element, and addAll
     * keeps only the first.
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
     * The currently selected types, kept in a hash set with no defined order; it starts as every
     * available type.
     */
    private final Set<IParserDependencyType> m_parserDependencyTypes;
    private final EnumSet<FocusType> m_availableFocusTypes;
    /**
     * These two flags decide whether getAvailableNodeInclusionModes and
     * getAvailableDependencyInclusionModes return anything, together with the current focus type's
     * flag.
     */
    private final boolean m_offerNodeInclusionModes;
    private final boolean m_offerDependencyInclusionModes;
    private final String m_info;
    /**
     * May be null; usePartialAlternative then must not be called.
     */
    private final PartialAlternativeInfo m_partialAlternativeInfo;

    /**
     * Mutable; setFocusType changes it, and its user-interaction flag is checked by every setter.
     */
    private FocusType m_focusType;
    /**
     * Defaults used until the setters change them, even when no modes are offered.
     */
    private NodeInclusionMode m_nodeInclusionMode = NodeInclusionMode.NODES_IN_AND_OUT;
    private DependencyInclusionMode m_dependencyInclusionMode = DependencyInclusionMode.ALL_DEPENDENCIES;
    private boolean m_expandToAssignableToArtifactLevel;
    private boolean m_usePartialAlternative;

    public ExplorationViewFocusProperties(FocusType focusType, EnumSet<FocusType> availableFocusTypes, boolean offerNodeInclusionModes,
            boolean offerDependencyInclusionModes, Collection<IParserDependencyType> availableParserDependencyTypes, String info,
            PartialAlternativeInfo partialAlternativeInfo)
    {
        // Preconditions are enforced only by assertions; with assertions disabled, an empty
        // collection leads to an object that isValid reports as invalid.
        assert focusType != null : "Parameter 'focusType' of method 'ExplorationViewFocusProperties' must not be null";
        assert availableFocusTypes != null && !availableFocusTypes.isEmpty() : "Parameter 'availableFocusTypes' of method 'ExplorationViewFocusProperties' must not be empty";
        assert availableParserDependencyTypes != null && !availableParserDependencyTypes.isEmpty() : "Parameter 'availableParserDependencyTypes' of method 'ExplorationViewFocusProperties' must not be empty";
        assert info != null : "Parameter 'info' of method 'ExplorationViewFocusProperties' must not be null";

        m_focusType = focusType;
        m_offerNodeInclusionModes = offerNodeInclusionModes;
        m_offerDependencyInclusionModes = offerDependencyInclusionModes;
        // A copy, so later changes to the caller's set do not affect what is offered.
        m_availableFocusTypes = EnumSet.copyOf(availableFocusTypes);
        m_availableParserDependencyTypes.addAll(availableParserDependencyTypes);
        // Built from the sorted set after duplicates are dropped, so both sets start the same size
        // and includesAllDependencies holds until a type is removed.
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
     * Only allowed when partial alternative info was supplied at construction.
     */
    public void usePartialAlternative(boolean usePartialAlternative)
    {
        assert m_partialAlternativeInfo != null : "'m_partialAlternativeInfo' of method 'setUsePartialAlternative' must not be null";
        m_usePartialAlternative = usePartialAlternative;
    }

    /**
     * Returns null when the partial alternative is off, which
     * ExplorationViewFocusRequest.setPartialAlternative accepts as meaning no alternative.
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
     * The assertion checks the current focus type, so once a non-interactive type is set, the
     * focus type can no longer be changed through this method.
     */
    public void setFocusType(FocusType focusType)
    {
        assert focusType != null : "Parameter 'focusType' of method 'setFocusType' must not be null";
        assert m_focusType.supportUserInteraction() : "User interaction not supported";
        // The new type must be one of those offered at construction.
        assert m_availableFocusTypes.contains(focusType);

        m_focusType = focusType;
    }

    public void setNodeInclusionMode(NodeInclusionMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'setNodeInclusionMode' must not be null";
        assert m_focusType.supportUserInteraction() : "User interaction not supported";
        // Must match getAvailableNodeInclusionModes, which is empty when this flag is false.
        assert m_offerNodeInclusionModes : "No node inclusion mode offered";

        m_nodeInclusionMode = mode;
    }

    public void setDependencyInclusionMode(DependencyInclusionMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'setDependencyInclusionMode' must not be null";
        assert m_focusType.supportUserInteraction() : "User interaction not supported";
        assert m_offerDependencyInclusionModes : "No dependency inclusion mode offered";

        m_dependencyInclusionMode = mode;
    }

    /**
     * Unlike the mode setters, this needs no offer flag; only the current focus type must allow
     * interaction.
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
     * Returns a copy so callers cannot change the offered focus types.
     */
    public EnumSet<FocusType> getAvailableFocusTypes()
    {
        return EnumSet.copyOf(m_availableFocusTypes);
    }

    /**
     * For example, with REMOVE_FROM_FOCUS as the focus type, this returns an empty list even if
     * node inclusion modes were offered; otherwise it returns every constant in declaration order
     * as a fixed-size list.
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

    /**
     * Same rule as getAvailableNodeInclusionModes, applied to the dependency offer flag.
     */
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
     * A read-only view in presentation-name order; it reflects the live set, not a snapshot.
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
     * Leaves the selection empty, so isValid returns false until a type is added again.
     */
    public void removeAllParserDependencyTypes()
    {
        m_parserDependencyTypes.clear();
    }

    /**
     * Restores the full selection; types already selected are left unchanged.
     */
    public void addAllParserDependencyTypes()
    {
        m_parserDependencyTypes.addAll(m_availableParserDependencyTypes);
    }

    /**
     * The membership assertion keeps the selection a subset of the available types, which the size
     * comparison in includesAllDependencies relies on.
     */
    public void addToParserDependencyTypes(IParserDependencyType type)
    {
        assert type != null : "Parameter 'type' of method 'setParserDependencyType' must not be null";
        assert m_availableParserDependencyTypes.contains(type) : "Not available: " + type;

        m_parserDependencyTypes.add(type);
    }

    public void removeFromParserDependencyTypes(IParserDependencyType type)
    {
        assert type != null : "Parameter 'type' of method 'setParserDependencyType' must not be null";
        // Removing a type that is not selected does nothing.
        m_parserDependencyTypes.remove(type);
    }

    /**
     * Compares sizes instead of contents, which is correct only while the selection stays a
     * subset. For example, with 5 available and 5 selected under ALL_DEPENDENCIES it returns true;
     * with 4 selected, or under VIOLATING_DEPENDENCIES_ONLY, it returns false.
     */
    public boolean includesAllDependencies()
    {
        if (DependencyInclusionMode.ALL_DEPENDENCIES.equals(m_dependencyInclusionMode)
                && m_parserDependencyTypes.size() == m_availableParserDependencyTypes.size())
        {
            return true;
        }
        return false;
    }

    /**
     * Valid only while at least one parser dependency type is selected.
     */
    public boolean isValid()
    {
        return !m_parserDependencyTypes.isEmpty();
    }

    /**
     * Produces a debug line such as "[ExplorationViewFocusProperties] SET_FOCUS (supports user
     * interaction), NODES_IN_AND_OUT (offered), ALL_DEPENDENCIES (not offered), <types>" and
     * appends markers for expansion and partial alternative use.
     */
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("[").append(getClass().getSimpleName()).append("] ");

        builder.append(m_focusType);
        if (m_focusType.supportUserInteraction())
        {
            builder.append(" (supports user interaction)");
        }
        else
        {
            builder.append(" (does not support user interaction)");
        }

        builder.append(", ");
        builder.append(m_nodeInclusionMode);
        if (m_focusType.supportUserInteraction() && m_offerNodeInclusionModes)
        {
            builder.append(" (offered)");
        }
        else
        {
            builder.append(" (not offered)");
        }

        builder.append(", ");
        builder.append(m_dependencyInclusionMode);
        if (m_focusType.supportUserInteraction() && m_offerDependencyInclusionModes)
        {
            builder.append(" (offered)");
        }
        else
        {
            builder.append(" (not offered)");
        }

        builder.append(",");
        if (!m_parserDependencyTypes.isEmpty())
        {
            // Iterates the hash set, so the order of the listed types is not fixed.
            for (IParserDependencyType next : m_parserDependencyTypes)
            {
                builder.append(" ").append(next);
            }
            if (!includesAllDependencies())
            {
                builder.append(" (does not include all dependency types)");
            }
        }
        else
        {
            builder.append(" NOT_VALID (parser dependency types are empty)");
        }

        if (m_expandToAssignableToArtifactLevel)
        {
            builder.append(" EXPAND_TO_ASSIGNABLE_TO_ARTIFACT_LEVEL");
        }

        if (m_usePartialAlternative)
        {
            builder.append(" USING_PARTIAL_ALTERNATIVE");
        }
        return builder.toString();
    }
}
