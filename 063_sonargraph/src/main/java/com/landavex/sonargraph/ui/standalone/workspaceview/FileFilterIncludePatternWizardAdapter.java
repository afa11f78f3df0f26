/*
 * Contributes the New File Filter Include Pattern wizard to the workspace category. Through the
 * base class it is available when the CREATE_FILE_FILTER_PATTERN command is and shows in the
 * workspace view's context menu for a single selected WorkspaceFilter; it creates a
 * FileFilterPatternWizard for an include pattern on the workspace's file filter.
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

public final class FileFilterIncludePatternWizardAdapter extends FilterPatternWizardAdapter
{
    @Override
    public String getName()
    {
        return "New File Filter Include Pattern";
    }

    @Override
    public String getImageResource()
    {
        return "NewWorkspaceIncludePattern";
    }

    @Override
    protected CoreCommandId getCommandId()
    {
        return CoreCommandId.CREATE_FILE_FILTER_PATTERN;
    }

    @Override
    public SonargraphWizard create(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'create' must not be null";
        assert selected != null : "Parameter 'selected' of method 'create' must not be null";
        assert provider.hasSoftwareSystem() : "No system available";

        // The selection is not consulted: the target is always the workspace filter of the
        // system's unique Workspace child, whatever was selected.
        return new FileFilterPatternWizard(PatternType.INCLUDE, provider.getSoftwareSystem().getUniqueExistingChild(Workspace.class)
                .getWorkspaceFilter());
    }

    /**
     * The base class uses this type for its context-menu check, so subclasses of WorkspaceFilter
     * also match.
     */
    @Override
    protected Class<? extends Filter> getFilterClass()
    {
        return WorkspaceFilter.class;
    }
}
