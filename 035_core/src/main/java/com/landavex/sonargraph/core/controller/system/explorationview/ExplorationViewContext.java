/*
 * Base for exploration view contexts. It holds a default context and a representation, both
 * required to be non-null and set only in the constructor. Subclasses reach them through final
 * getters. Validity is taken from the representation, and a shared helper formats violation causes
 * for display.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;

import java.util.Set;

public abstract class ExplorationViewContext implements IContext
{
    private final IContext m_defaultContext;
    private final ExplorationViewRepresentation m_representation;

    public ExplorationViewContext(IContext defaultContext, ExplorationViewRepresentation representation)
    {
        assert defaultContext != null : "Parameter 'defaultContext' of method 'ExplorationViewBasedOnArchitectureFileContext' must not be null";
        assert representation != null : "Parameter 'representation' of method 'ArchitecturalViewContext' must not be null";
        m_defaultContext = defaultContext;
        m_representation = representation;
    }

    protected final IContext getDefaultContext()
    {
        return m_defaultContext;
    }

    protected final ExplorationViewRepresentation getRepresentation()
    {
        return m_representation;
    }

    /**
     * Joins the causes in the set's iteration order with ", " and no leading separator, because
     * the add flag is set only after the first item. For example, {"x","y","z"} gives "x, y, z".
     * The set must not be empty.
     */
    protected final String getViolationCausesInfo(Set<String> violationCauses)
    {
        assert violationCauses != null && !violationCauses.isEmpty() : "Parameter 'violationCauses' of method 'getViolationCausesInfo' must not be empty";
        final var builder = new StringBuilder();
        boolean add = false;
        for (final String next : violationCauses)
        {
            if (add)
            {
                builder.append(", ");
            }
            builder.append(next);
            add = true;
        }
        return builder.toString();
    }

    @Override
    public final boolean isValid()
    {
        // Final, so every subclass reports the same validity as its representation.
        return m_representation.isValid();
    }
}
