/*
 * Composite-command adapter of type DELETE that removes the resolutions attached to the given
 * elements. apply looks them up through the software system's issue provider and runs a
 * DeleteResolutionsCommand through the UserInterfaceAdapter. That adapter also processes the
 * command's result, while the navigation state comes from the view navigation manager.
 */
package com.landavex.sonargraph.ui.standalone.resolutionsview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.resolution.DeleteResolutionsCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.List;

public final class DeleteResolutionsCommandAadpter extends ResolutionsCommandAdapter
{
    @Override
    public CompositeCommandAdapter.Type getType()
    {
        return CompositeCommandAdapter.Type.DELETE;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.DELETE_RESOLUTIONS;
    }

    @Override
    public void apply(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'apply' must not be empty";

        final IIssueProvider issueProvider = provider.getSoftwareSystem().getExtension(IIssueProvider.class);
        // The assertion requires at least one resolution; with assertions disabled, the list is
        // handed to the command as it was returned.
        List<Resolution> resolutions = issueProvider.getResolutions(elements);
        assert !(resolutions == null || resolutions.isEmpty()) : "'resolutions' of method 'apply' must not be empty";

        // The command runs immediately, and no confirmation dialog is shown in this method.
        UserInterfaceAdapter.getInstance().run(new DeleteResolutionsCommand(provider,
                new SimpleSoftwareSystemBasedCommand.ISimpleCommandInteraction()
                {
                    @Override
                    public void process(OperationResult result)
                    {
                        assert result != null : "Parameter 'result' of method 'process' must not be null";
                        UserInterfaceAdapter.getInstance().process(result);
                    }

                    @Override
                    public INavigationState getNavigationState()
                    {
                        return ViewNavigationManager.getInstance().getCurrentNavigationState();
                    }
                }, resolutions));
    }
}
