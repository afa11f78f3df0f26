/*
 * Carries two component sets as a transient analyzer result under a parent element: components
 * with violations and components with deprecations. The parent-only constructor leaves both sets
 * null. The full constructor asserts that both are non-null and keeps them by reference, so the
 * getters and reset act on the caller's own sets.
 */
package com.landavex.sonargraph.core.model.analysis.transients;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;

import java.util.Set;

public final class ComponentsWithViolationsResult extends NamedElement implements ITransientAnalyzerResult
{
    private final Set<IComponent> m_componentsWithViolations;
    private final Set<IComponent> m_componentsWithDeprecations;

    public ComponentsWithViolationsResult(NamedElement parent)
    {
        super(parent);

        m_componentsWithViolations = null;
        m_componentsWithDeprecations = null;
    }

    public ComponentsWithViolationsResult(NamedElement parent, Set<IComponent> componentsWithViolations, Set<IComponent> componentsWithDeprecations)
    {
        super(parent);

        assert componentsWithViolations != null : "Parameter 'componentsWithViolations' of method 'ComponentsWithViolationsResult' must not be null";
        assert componentsWithDeprecations != null : "Parameter 'componentsWithDeprecations' of method 'ComponentsWithViolationsResult' must not be null";
        m_componentsWithViolations = componentsWithViolations;
        m_componentsWithDeprecations = componentsWithDeprecations;
    }

    @Override
    public String getShortName()
    {
        // Uses the runtime class's simple name, which is always this class because it is final.
        return this.getClass().getSimpleName();
    }

    public Set<IComponent> getComponentsWithViolations()
    {
        return m_componentsWithViolations;
    }

    public Set<IComponent> getComponentsWithDeprecations()
    {
        return m_componentsWithDeprecations;
    }

    public void reset()
    {
        // Clears both sets in place, so anyone holding them from the getters then sees them empty.
        m_componentsWithViolations.clear();
        m_componentsWithDeprecations.clear();
    }
}
