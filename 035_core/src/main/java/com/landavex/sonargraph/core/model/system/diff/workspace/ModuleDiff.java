/*
 * Diff entry for a module, pairing a baseline IModule with the current Module and an explicit
 * change kind. An optional change description replaces the inherited one, and an empty string
 * marks that none was given.
 */
package com.landavex.sonargraph.core.model.system.diff.workspace;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.CompositeElementDiff;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.integration.access.model.IModule;

public class ModuleDiff extends CompositeElementDiff<IModule, Module>
{
    /**
     * Empty means the inherited description is used. The second constructor asserts a non-empty
     * value, so the empty string stays reserved for the no-override case.
     */
    private final String m_changeDescription;

    public ModuleDiff(final NamedElement parent, final IModule baseline, final Module current, final IDiffElement.Change change)
    {
        super(parent, baseline, current, change);
        m_changeDescription = "";
    }

    public ModuleDiff(final NamedElement parent,
            final IModule baseline,
            final Module current,
            final IDiffElement.Change change,
            final String changeDescription)
    {
        super(parent, baseline, current, change);
        assert changeDescription != null && changeDescription.length() > 0 : "Parameter 'changeDescription' of method 'ModuleDiff' must not be empty";
        m_changeDescription = changeDescription;
    }

    @Override
    public String getShortName()
    {
        // The current module's short name is preferred; when current is null, only the baseline is
        // available and its name is used.
        if (getCurrent() != null)
        {
            return getCurrent().getShortName();
        }
        return getBaseline().getName();
    }

    @Override
    public String getChangeDescription()
    {
        // Example: a module built with "renamed" returns "renamed", while one built with the
        // four-argument constructor defers to CompositeElementDiff.
        if (m_changeDescription.isEmpty())
        {
            return super.getChangeDescription();
        }
        return m_changeDescription;
    }

    @Override
    public String getImageResourceName()
    {
        return Module.class.getSimpleName();
    }
}
