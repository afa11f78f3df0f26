/*
 * Specializes the filter-pattern edit command for wildcard patterns whose immediate parent is a
 * workspace filter. It binds the command to the file-filter-pattern edit id, finds the owning
 * filter through the pattern's direct parent, and supplies a file-filter-pattern wizard for the
 * base class to open when the command is applied.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.WildcardPattern;
import com.landavex.sonargraph.core.model.filter.WorkspaceFilter;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

public final class EditFileFilterPatternCommandAdapter extends EditFilterPatternCommandAdapter
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.EDIT_FILE_FILTER_PATTERN;
    }

    @Override
    protected Filter getFilter(final WildcardPattern pattern)
    {
        assert pattern != null : "Parameter 'pattern' of method 'getFilter' must not be null";

        // Only the immediate parent is consulted. A null result here makes the base class's
        // applicable check report the command as unavailable.
        return pattern.getParent(WorkspaceFilter.class, ParentMode.ONLY_DIRECT_PARENT);
    }

    @Override
    protected SonargraphWizard createWizard(final WildcardPattern pattern)
    {
        assert pattern != null : "Parameter 'pattern' of method 'createWizard' must not be null";

        // Called by the base apply method with the single selected pattern, which then shows this
        // wizard in a dialog.
        return new FileFilterPatternWizard(pattern);
    }
}
