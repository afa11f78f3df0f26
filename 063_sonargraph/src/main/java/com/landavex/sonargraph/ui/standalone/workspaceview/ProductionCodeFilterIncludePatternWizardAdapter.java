/*
 * Offers the wizard for adding an include pattern to the workspace's production code filter. The
 * display name, image key, command id and filter class are fixed values. create needs a loaded
 * software system. It takes the Workspace returned by getUniqueExistingChild, and gives that
 * workspace's production code filter to a ComponentFilterPatternWizard in INCLUDE mode.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.PatternType;
import com.landavex.sonargraph.core.model.filter.ProductionCodeFilter;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

public final class ProductionCodeFilterIncludePatternWizardAdapter extends FilterPatternWizardAdapter
{
    @Override
    public String getName()
    {
        return "New Production Code Filter Include Pattern";
    }

    @Override
    public String getImageResource()
    {
        return "NewWorkspaceIncludePattern";
    }

    @Override
    protected CoreCommandId getCommandId()
    {
        // The exclude adapter returns this same command id, so the PatternType passed in create is
        // what separates the two wizards.
        return CoreCommandId.CREATE_COMPONENT_FILTER_PATTERN;
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'create' must not be null";
        assert selected != null : "Parameter 'selected' of method 'create' must not be null";
        // This check guards getSoftwareSystem below; when assertions are disabled, a missing
        // system is not caught here.
        assert provider.hasSoftwareSystem() : "No system available";

        return new ComponentFilterPatternWizard(PatternType.INCLUDE, provider.getSoftwareSystem().<Workspace> getUniqueExistingChild(Workspace.class).getProductionCodeFilter());
    }

    @Override
    protected Class<? extends Filter> getFilterClass()
    {
        return ProductionCodeFilter.class;
    }
}
