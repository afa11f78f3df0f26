package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Matches only run configurations, comparing exactly and case-sensitively with their run
 * configuration name rather than with the short name.
 */
public final class RunConfigurationNameFilter extends NameFilter
{
    /**
     * Constructor for the specific run configuration names. Use case sensitive comparison.
     *
     * @param name name which needs to correspond to a run configuration
     */
    public RunConfigurationNameFilter(String name)
    {
        super(name);
    }

    @Override
    public boolean accept(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'accept' must not be null";
        if (namedElement instanceof IRunConfiguration)
        {
            return getName().equals(((IRunConfiguration) namedElement).getRunConfigurationName());
        }
        return false;
    }
}
