/*
 * Connects creation of exclude patterns on the workspace filter to the generic filter pattern
 * wizard adapter. It supplies the menu text, image key, command id and filter class. Its create
 * method opens a FileFilterPatternWizard preset to EXCLUDE on the filter of the current system's
 * Workspace child.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.PatternType;
import com.landavex.sonargraph.core.model.filter.WorkspaceFilter;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

public final class WorkspaceFilterExcludePatternWizardAdapter extends FilterPatternWizardAdapter
{
    @Override
    public String getName()
    {
        return "New File Filter Exclude Pattern";
    }

    @Override
    public String getImageResource()
    {
        return "NewWorkspaceExcludePattern";
    }

    @Override
    protected CoreCommandId getCommandId()
    {
        return CoreCommandId.CREATE_FILE_FILTER_PATTERN;
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'create' must not be null";
        assert selected != null : "Parameter 'selected' of method 'create' must not be null";
        // A loaded software system is required before this call, because the workspace filter is
        // looked up through it.
        assert provider.hasSoftwareSystem() : "No system available";
        // The selected elements are not used: the wizard always targets the workspace-level
        // filter, never a filter derived from the selection.
        return new FileFilterPatternWizard(PatternType.EXCLUDE, provider.getSoftwareSystem().getUniqueExistingChild(Workspace.class).getWorkspaceFilter());
    }

    @Override
    protected Class<? extends Filter> getFilterClass()
    {
        return WorkspaceFilter.class;
    }
}
