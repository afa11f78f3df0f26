/*
 * Searches the named elements of the open software system through its ISearchExtension, with the
 * pattern and criteria fixed at construction. internalRun stores the result, which callers read
 * afterwards through getMatching. isPatternValid lets callers check a pattern before building the
 * command.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.controllerinterface.system.ISearchExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.SearchCriteria;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.Result;

import java.util.EnumSet;
import java.util.List;

public final class SearchInSoftwareSystemCommand extends SonargraphCommand
{
    private final String m_pattern;
    private final EnumSet<SearchCriteria> m_criteria;
    /**
     * Null until internalRun has run; each run replaces the earlier result.
     */
    private List<NamedElement> m_matching;

    public SearchInSoftwareSystemCommand(ISoftwareSystemProvider provider, String pattern, EnumSet<SearchCriteria> criteria)
    {
        super(provider);
        assert pattern != null : "Parameter 'pattern' of method 'SearchInSoftwareSystemCommand' must not be null"; //$NON-NLS-1$
        assert criteria != null : "Parameter 'criteria' of method 'SearchInSoftwareSystemCommand' must not be null"; //$NON-NLS-1$
        m_pattern = pattern;
        m_criteria = criteria;
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.SEARCH_IN_SOFTWARE_SYSTEM;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.NONE;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    public Result isEnabled()
    {
        final Result enabled = new Result();

        if (!getController().hasSoftwareSystem())
        {
            enabled.addErrorMessage("No system available"); //$NON-NLS-1$
        }
        return enabled;
    }

    /**
     * Static so it can be used before a command exists; it requires the provider to have a
     * software system.
     */
    public static boolean isPatternValid(ISoftwareSystemProvider provider, String pattern, EnumSet<SearchCriteria> criteria)
    {
        return provider.getSoftwareSystem().getExtension(ISearchExtension.class).isPatternValid(pattern, criteria);
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        m_matching = getController().getSoftwareSystem().getExtension(ISearchExtension.class).searchNamedElements(workerContext, m_pattern,
                m_criteria);
    }

    public List<NamedElement> getMatching()
    {
        return m_matching;
    }

    @Override
    public boolean equals(Object obj)
    {
        // True only for the same instance, so two commands with the same pattern and criteria
        // compare unequal.
        if (this == obj)
        {
            return true;
        }

        return false;
    }
}
