/*
 * Contributes the New Issue Filter Exclude Pattern wizard. Through the base class it is available
 * with the CREATE_COMPONENT_FILTER_PATTERN command and shown for a single selected IssueFilter in
 * the workspace view; it opens a ComponentFilterPatternWizard for an exclude pattern on the
 * workspace's issue filter.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.IssueFilter;
import com.landavex.sonargraph.core.model.filter.PatternType;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

public final class IssueFilterExcludePatternWizardAdapter extends FilterPatternWizardAdapter
{
    @Override
    public String getName()
    {
        return "New Issue Filter Exclude Pattern";
    }

    @Override
    public String getImageResource()
    {
        return "NewWorkspaceExcludePattern";
    }

    @Override
    protected CoreCommandId getCommandId()
    {
        return CoreCommandId.CREATE_COMPONENT_FILTER_PATTERN;
    }

    @Override
    public SonargraphWizard create(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'create' must not be null";
        assert selected != null : "Parameter 'selected' of method 'create' must not be null";
        assert provider.hasSoftwareSystem() : "No system available";

        // The selection is ignored; the target is always the issue filter of the system's unique
        // Workspace child, and the EXCLUDE type is what separates this adapter from the include
        // one.
        return new ComponentFilterPatternWizard(PatternType.EXCLUDE, provider.getSoftwareSystem().getUniqueExistingChild(Workspace.class)
                .getIssueFilter());
    }

    @Override
    protected Class<? extends Filter> getFilterClass()
    {
        return IssueFilter.class;
    }
}
