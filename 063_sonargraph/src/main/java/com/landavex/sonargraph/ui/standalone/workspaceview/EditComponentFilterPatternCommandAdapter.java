/*
 * Supplies the component-filter specifics to the generic edit-pattern action: the command id it
 * answers to, the filter that holds the pattern, and the wizard that edits it.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.filter.ComponentFilter;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.WildcardPattern;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

/**
 * Edit action for a pattern held in a component filter. The base class calls getFilter and
 * createWizard.
 */
public final class EditComponentFilterPatternCommandAdapter extends EditFilterPatternCommandAdapter
{

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        // This id ties the adapter to the core command for editing component filter patterns.
        return CoreCommandId.EDIT_COMPONENT_FILTER_PATTERN;
    }

    @Override
    protected Filter getFilter(final WildcardPattern pattern)
    {
        assert pattern != null : "Parameter 'pattern' of method 'getFilter' must not be null";
        // Only the pattern's direct parent is considered, so a component filter further up the
        // element tree is not found.
        return pattern.getParent(ComponentFilter.class, ParentMode.ONLY_DIRECT_PARENT);
    }

    @Override
    protected SonargraphWizard createWizard(final WildcardPattern pattern)
    {
        assert pattern != null : "Parameter 'pattern' of method 'createWizard' must not be null";
        // The wizard is built from the pattern itself, not from the filter found above.
        return new ComponentFilterPatternWizard(pattern);

    }
}
