/*
 * Holds the editable values of a finding (name, description and ignore-violations flag) together
 * with a dependency list, a representation and a name validator that are fixed at construction.
 * Name and description can be changed through setters, which keep the constructor's rules. The
 * validator is only stored and returned; this class never applies it, not even in setName.
 * toString lists the name and description, then each dependency on its own line as a from/to pair
 * of relative paths.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ArchitecturalViewFindingProperties
{
    /**
     * The class's own copy of the caller's list, made at construction, so later changes to the
     * caller's list do not affect it.
     */
    private final List<ArchitecturalViewNode.ArchitecturalViewDependency> m_dependencies;
    private final ExplorationViewRepresentation m_representation;
    private final ITextValidator m_nameValidator;

    /**
     * Unlike the fields above, this can change; setName keeps the constructor's rule that the name
     * is non-empty.
     */
    private String m_name;
    private String m_description;
    private boolean m_ignoreViolations;

    public ArchitecturalViewFindingProperties(String name, String description, boolean ignoreViolations,
            List<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies, ITextValidator nameValidator, ExplorationViewRepresentation representation)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'ArchitecturalViewFindingProperties' must not be empty";
        assert description != null : "Parameter 'description' of method 'ArchitecturalViewFindingProperties' must not be null";
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'ArchitecturalViewFindingProperties' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'ArchitecturalViewFocusRequest' must not be null";
        assert nameValidator != null : "Parameter 'nameValidator' of method 'ArchitecturalViewFindingProperties' must not be null";

        m_name = name;
        m_description = description;
        m_ignoreViolations = ignoreViolations;
        m_dependencies = new ArrayList<>(dependencies);
        m_representation = representation;
        m_nameValidator = nameValidator;
    }

    public String getName()
    {
        return m_name;
    }

    public String getDescription()
    {
        return m_description;
    }

    public boolean ignoreViolations()
    {
        return m_ignoreViolations;
    }

    public void setName(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
        m_name = name;
    }

    public void setDescription(String description)
    {
        assert description != null : "Parameter 'description' of method 'setDescription' must not be null";
        m_description = description;
    }

    public void setIgnoreViolations(boolean ignoreViolations)
    {
        m_ignoreViolations = ignoreViolations;
    }

    public List<ArchitecturalViewNode.ArchitecturalViewDependency> getDependencies()
    {
        // Read-only view that keeps the order the dependencies were passed in; adding or removing
        // throws UnsupportedOperationException.
        return Collections.unmodifiableList(m_dependencies);
    }

    public ExplorationViewRepresentation getRepresentation()
    {
        return m_representation;
    }

    public ITextValidator getNameValidator()
    {
        return m_nameValidator;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        // Example: name "Cycle", description "check" and one dependency from a/B to a/C give
        // "[ArchitecturalViewFindingProperties] Cycle (check):" followed by a line "a/B -> a/C".
        builder.append("[").append(getClass().getSimpleName()).append("] ").append(m_name).append(" (").append(m_description).append("):");

        for (ArchitecturalViewNode.ArchitecturalViewDependency next : m_dependencies)
        {
            builder.append("\n");
            builder.append(next.getFrom().getRelativePath()).append(" -> ").append(next.getTo().getRelativePath());
        }

        return builder.toString();
    }
}
