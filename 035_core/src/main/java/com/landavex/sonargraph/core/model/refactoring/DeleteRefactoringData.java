/*
 * Holds the input of a delete refactoring: what kind of target is deleted, the selected elements
 * and the structure mode, plus optionally a set of edge options with the chosen one, an info text,
 * violating parser dependencies and a recursive-children choice. Four constructors fill different
 * subsets of these fields. The constructors without edge options leave the chosen option null and
 * the violating set empty, and those without a recursive option leave it null. After construction
 * only two things can change: the chosen edge option, through setEdgeOption, and the include flag
 * of a writable recursive option, through setIncludeRecursiveElementOption.
 */
package com.landavex.sonargraph.core.model.refactoring;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.StructureMode;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DeleteRefactoringData
{
    /**
     * Distinguishes deleting dependencies from deleting nodes; the value is stored unchanged and
     * returned by getKind.
     */
    public static enum Kind
    {
        DEPENDENCY,
        NODE;
    }

    /**
     * Choices for how parser dependencies are handled; both names are derived from the constant
     * name by StringUtility, so renaming a constant changes them.
     */
    public static enum EdgeOption implements IStandardEnumeration
    {
        DELETE_PARSER_DEPENDENCIES,
        DELETE_PARSER_DEPENDENCIES_BASED_ON_ENDPOINTS,
        DELETE_VIOLATING_PARSER_DEPENDENCIES;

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
     * Carries whether recursive element children are included, with a read-only flag fixed at
     * construction that forbids later changes to the include flag.
     */
    public final static class RecursiveElementChildrenOption
    {
        private final boolean m_isReadOnly;
        private boolean m_include;

        public RecursiveElementChildrenOption(boolean isReadOnly, boolean include)
        {
            m_isReadOnly = isReadOnly;
            m_include = include;
        }

        boolean isReadOnly()
        {
            return m_isReadOnly;
        }

        boolean include()
        {
            return m_include;
        }

        /**
         * Precondition, checked only when assertions are enabled: the option is not read only.
         */
        void setInclude(boolean include)
        {
            assert !m_isReadOnly : "Is read only";
            m_include = include;
        }

        @Override
        public String toString()
        {
            // Read-only options get the prefix "[READ ONLY] ", so a writable option that is not
            // included prints just "NOT INCLUDE".
            return (isReadOnly() ? "[READ ONLY] " : "") + (m_include ? " INCLUDE" : "NOT INCLUDE");
        }
    }

    private final Kind m_kind;
    private final List<Element> m_elements;
    private final StructureMode m_structureMode;
    /**
     * Capacity three matches the three EdgeOption constants; the list stays empty unless a
     * constructor with edge options is used.
     */
    private final List<EdgeOption> m_edgeOptions = new ArrayList<>(3);
    /**
     * The chosen option, taken from m_edgeOptions whenever it is set; it is null with the
     * constructors that take no edge options.
     */
    private EdgeOption m_edgeOption;
    private final String m_edgeOptionsInfo;
    /**
     * Either an immutable empty set or a private HashSet copy of the caller's set, so later
     * changes to the caller's set do not show here.
     */
    private final Set<ParserDependency> m_violating;
    /**
     * Null when no recursive option was given; showRecursiveElementChildrenOption and
     * includeRecursiveElementChildren test for this.
     */
    private final RecursiveElementChildrenOption m_recursiveElementChildrenOption;

    /**
     * Minimal constructor with no edge options, no violations and no recursive option. The element
     * list is copied, so later changes to the caller's list do not affect this object, and the
     * asserts require the list to be non-empty.
     */
    public DeleteRefactoringData(Kind kind, List<Element> elements, StructureMode mode)
    {
        assert kind != null : "Parameter 'kind' of method 'DeleteRefactoringData' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'DeleteRefactoringData' must not be empty";
        assert mode != null : "Parameter 'structureMode' of method 'DeleteRefactoringData' must not be null";

        m_kind = kind;
        m_elements = new ArrayList<>(elements);
        m_structureMode = mode;
        m_edgeOptionsInfo = "";
        m_recursiveElementChildrenOption = null;
        m_violating = Collections.emptySet();
    }

    /**
     * Like the minimal constructor but with a recursive-children option. The option is stored by
     * reference, so an include change made through this object is also seen by anyone else holding
     * the option.
     */
    public DeleteRefactoringData(Kind kind, List<Element> elements, StructureMode mode, RecursiveElementChildrenOption option)
    {
        assert kind != null : "Parameter 'kind' of method 'DeleteRefactoringData' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'DeleteRefactoringData' must not be empty";
        assert mode != null : "Parameter 'structureMode' of method 'DeleteRefactoringData' must not be null";
        assert option != null : "Parameter 'recursiveElementChildrenOption' of method 'DeleteRefactoringData' must not be null";

        m_kind = kind;
        m_elements = new ArrayList<>(elements);
        m_structureMode = mode;
        m_recursiveElementChildrenOption = option;
        m_edgeOptionsInfo = "";
        m_violating = Collections.emptySet();
    }

    /**
     * Full constructor. The chosen edge option must appear in edgeOptions, and the edge options
     * and violations are copied into this object's own collections.
     */
    public DeleteRefactoringData(Kind kind, List<Element> elements, StructureMode structureMode, List<EdgeOption> edgeOptions,
            EdgeOption edgeOption, String edgeOptionsInfo, Set<ParserDependency> violating, RecursiveElementChildrenOption option)
    {
        assert kind != null : "Parameter 'kind' of method 'DeleteRefactoringData' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'DeleteRefactoringData' must not be empty";
        assert structureMode != null : "Parameter 'structureMode' of method 'DeleteRefactoringData' must not be null";
        assert edgeOptions != null && !edgeOptions.isEmpty() : "Parameter 'options' of method 'DeleteRefactoringData' must not be empty";
        assert edgeOption != null : "Parameter 'setOption' of method 'DeleteRefactoringData' must not be null";
        assert edgeOptions.contains(edgeOption) : "'setOption' not found: " + edgeOption;
        assert edgeOptionsInfo != null : "Parameter 'edgeOptionsInfo' of method 'DeleteRefactoringData' must not be null";
        assert violating != null : "Parameter 'violating' of method 'DeleteRefactoringData' must not be null";
        assert option != null : "Parameter 'recursiveElementChildrenOption' of method 'DeleteRefactoringData' must not be null";

        m_kind = kind;
        m_elements = new ArrayList<>(elements);
        m_structureMode = structureMode;
        m_edgeOptions.addAll(edgeOptions);
        m_edgeOption = edgeOption;
        m_edgeOptionsInfo = edgeOptionsInfo;
        m_violating = new HashSet<>(violating);
        m_recursiveElementChildrenOption = option;
    }

    /**
     * Same as the full constructor but without a recursive option, so
     * showRecursiveElementChildrenOption and includeRecursiveElementChildren both return false.
     */
    public DeleteRefactoringData(Kind kind, List<Element> elements, StructureMode structureMode, List<EdgeOption> edgeOptions,
            EdgeOption edgeOption, String edgeOptionsInfo, Set<ParserDependency> violating)
    {
        assert kind != null : "Parameter 'kind' of method 'DeleteRefactoringData' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'DeleteRefactoringData' must not be empty";
        assert structureMode != null : "Parameter 'structureMode' of method 'DeleteRefactoringData' must not be null";
        assert edgeOptions != null && !edgeOptions.isEmpty() : "Parameter 'options' of method 'DeleteRefactoringData' must not be empty";
        assert edgeOption != null : "Parameter 'setOption' of method 'DeleteRefactoringData' must not be null";
        assert edgeOptions.contains(edgeOption) : "'setOption' not found: " + edgeOption;
        assert edgeOptionsInfo != null : "Parameter 'optionsInfo' of method 'DeleteRefactoringData' must not be null";
        assert violating != null : "Parameter 'violating' of method 'DeleteRefactoringData' must not be null";

        m_kind = kind;
        m_elements = new ArrayList<>(elements);
        m_structureMode = structureMode;
        m_edgeOptions.addAll(edgeOptions);
        m_edgeOption = edgeOption;
        m_edgeOptionsInfo = edgeOptionsInfo;
        m_recursiveElementChildrenOption = null;
        m_violating = new HashSet<>(violating);
    }

    public Kind getKind()
    {
        return m_kind;
    }

    public List<Element> getElements()
    {
        // Read-only view: callers cannot add or remove elements, and the view reflects this
        // object's internal copy.
        return Collections.unmodifiableList(m_elements);
    }

    public StructureMode getStructureMode()
    {
        return m_structureMode;
    }

    public List<EdgeOption> getEdgeOptions()
    {
        // Returns the stored list itself rather than a view; setEdgeOption checks its argument
        // against this same list.
        return m_edgeOptions;
    }

    /**
     * Only an offered option may be chosen. On an object built without edge options the list is
     * empty, so the containment assert fails whenever assertions are enabled.
     */
    public void setEdgeOption(EdgeOption option)
    {
        assert option != null : "Parameter 'option' of method 'setOption' must not be null";
        assert m_edgeOptions.contains(option) : "'option' not found: " + option;
        m_edgeOption = option;
    }

    public EdgeOption getEdgeOption()
    {
        return m_edgeOption;
    }

    public String getEdgeOptionsInfo()
    {
        return m_edgeOptionsInfo;
    }

    /**
     * True exactly when a recursive-children option was passed to the constructor.
     */
    public boolean showRecursiveElementChildrenOption()
    {
        if (m_recursiveElementChildrenOption != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Requires a recursive option, because the dereference fails on null; call
     * showRecursiveElementChildrenOption first.
     */
    public boolean recursiveElementChildrenOptionIsReadOnly()
    {
        assert m_recursiveElementChildrenOption != null : "'m_recursiveElementChildrenOption' of method 'recursiveElementChildrenOptionIsReadOnly' must not be null";
        return m_recursiveElementChildrenOption.isReadOnly();
    }

    /**
     * Needs a non-null, writable option; the option's own setInclude repeats the read-only assert.
     */
    public void setIncludeRecursiveElementOption(boolean includeRecursiveElements)
    {
        assert !recursiveElementChildrenOptionIsReadOnly() : "Is read only";
        m_recursiveElementChildrenOption.setInclude(includeRecursiveElements);
    }

    public Set<ParserDependency> getViolating()
    {
        return Collections.unmodifiableSet(m_violating);
    }

    /**
     * Without a recursive option the answer is false, so objects built without one never include
     * recursive children.
     */
    public boolean includeRecursiveElementChildren()
    {
        if (m_recursiveElementChildrenOption != null && m_recursiveElementChildrenOption.include())
        {
            return true;
        }
        return false;
    }

    /**
     * Produces multi-line debug text between START and END marker lines. The info text, edge
     * option and recursive option lines appear only when set, and elements and violations are
     * numbered from 1; for example, two elements give "2 element(s):" followed by lines starting
     * "(1) " and "(2) ". The violation block is left out when the set is empty.
     */
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("### ").append(getClass().getSimpleName()).append(" [START] ###\n");
        builder.append("Structure mode: ").append(m_structureMode);
        builder.append("\n");

        if (m_edgeOptionsInfo != null && !m_edgeOptionsInfo.isEmpty())
        {
            builder.append("Edge options info: ").append(m_edgeOptionsInfo);
            builder.append("\n");
        }

        if (m_edgeOption != null)
        {
            builder.append("Edge option: ").append(m_edgeOption);
            builder.append("\n");
        }

        if (m_recursiveElementChildrenOption != null)
        {
            builder.append("Recursive elements: ").append(m_recursiveElementChildrenOption);
            builder.append("\n");
        }

        builder.append(m_elements.size()).append(" element(s):");
        builder.append("\n");

        int i = 1;
        for (final Element nextElement : m_elements)
        {
            builder.append("(").append(i).append(") ").append(nextElement);
            i++;
            builder.append("\n");
        }

        if (!m_violating.isEmpty())
        {
            builder.append(m_violating.size()).append(" violation(s):");
            builder.append("\n");

            int n = 1;
            // The violations come from a HashSet, so their numbering follows the set's iteration
            // order, not insertion order.
            for (final ParserDependency nextParserDependency : m_violating)
            {
                builder.append("(").append(n).append(") ").append(nextParserDependency);
                n++;
                builder.append("\n");
            }
        }
        builder.append("### ").append(getClass().getSimpleName()).append(" [END] ###");
        return builder.toString();
    }
}
