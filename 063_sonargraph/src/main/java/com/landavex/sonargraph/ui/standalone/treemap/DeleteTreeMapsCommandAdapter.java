/*
 * Offers deletion of tree map files for the current selection. applicable returns a label only
 * when every selected element is a TreeMapFile and the system's tree map provider allows deleting
 * them. apply wraps the same selection in an interaction callback and runs a
 * DeleteTreeMapFilesCommand through the user interface adapter. That callback supplies the files,
 * asks the user to confirm, reports the outcome and hands over the current navigation state.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.treemap.DeleteTreeMapFilesCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.treemap.ITreeMapProvider;
import com.landavex.sonargraph.core.model.treemap.TreeMapFile;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.List;

public final class DeleteTreeMapsCommandAdapter extends TreeMapCommandAdapter
{

    @Override
    public CompositeCommandAdapter.Type getType()
    {
        return CompositeCommandAdapter.Type.DELETE;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.DELETE_TREE_MAPS;
    }

    @Override
    public CompositeCommandAdapter.Applicable applicable(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        // Any failed check on the way down falls through to the null result at the end.
        if (mayBeExecuted(provider, elements))
        {
            List<TreeMapFile> files = CommandHandler.getMultipleSelectionIfAllAreAssignable(TreeMapFile.class, elements);
            // An empty list means the selection holds no usable tree map files.
            if (!files.isEmpty())
            {
                final ITreeMapProvider treeMapProvider = provider.getSoftwareSystem().getExtension(ITreeMapProvider.class);
                if (treeMapProvider.isDeleteTreeMapsPossible(files))
                {
                    // The kind is taken from the first file for the whole label. One file gives
                    // "kind [path]" plus the kind. Three files give "3 kinds", with the plural
                    // formed by appending "s".
                    String kind = files.get(0).getPresentationKind();

                    if (files.size() == 1)
                    {
                        return new CompositeCommandAdapter.Applicable(kind + " [" + files.get(0).getIdentifyingPath() + "]", kind);
                    }
                    return new CompositeCommandAdapter.Applicable(files.size() + " " + kind + "s");
                }
            }
        }

        // Null tells the caller the command does not apply to this selection.
        return null;
    }

    @Override
    public void apply(final ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null : "Parameter 'elements' of method 'apply' must not be null";
        assert provider.hasSoftwareSystem() : "No system available";

        // The selection is read again here, and it relies on applicable having succeeded for the
        // same elements, as the assertion states.
        final List<TreeMapFile> treeMapFiles = CommandHandler.getMultipleSelectionIfAllAreAssignable(TreeMapFile.class, elements);
        assert treeMapFiles != null && !treeMapFiles.isEmpty() : "'files' of method 'apply' must not be empty";

        final DeleteTreeMapFilesCommand.IDeleteTreeMapFilesInteraction deleteInteraction = new DeleteTreeMapFilesCommand.IDeleteTreeMapFilesInteraction()
        {
            @Override
            public boolean collect(DeleteTreeMapFilesCommand.DeleteTreeMapFilesData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";

                // The command receives the list captured when apply ran, not a fresh selection.
                data.setFiles(treeMapFiles);

                return true;
            }

            @Override
            public boolean confirmDeletion(String info)
            {
                assert info != null && info.length() > 0 : "Parameter 'info' of method 'confirmDeletion' must not be empty";

                // Deletion goes ahead only on an explicit CONFIRMED answer; any other feedback
                // declines it.
                if (UserInterfaceAdapter.getInstance().question(info, false) == UserInterfaceAdapter.Feedback.CONFIRMED)
                {
                    return true;
                }
                return false;
            }

            @Override
            public void processDeleteTreeMapFilesResult(OperationResult result)
            {
                assert result != null : "Parameter 'result' of method 'processDeleteTreeMapFilesResult' must not be null";

                // The outcome is passed to the user interface adapter for the user to see.
                UserInterfaceAdapter.getInstance().process(result);
            }

            @Override
            public INavigationState getNavigationState()
            {
                return ViewNavigationManager.getInstance().getCurrentNavigationState();
            }
        };

        // The command itself drives the callbacks above in whatever order it needs.
        UserInterfaceAdapter.getInstance().run(new DeleteTreeMapFilesCommand(provider, deleteInteraction));
    }

}
