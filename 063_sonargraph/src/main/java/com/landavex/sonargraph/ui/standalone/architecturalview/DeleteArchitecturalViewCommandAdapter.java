/*
 * Connects deleting architectural view files to the core delete command. `applicable` checks that
 * a system is open, that the selection holds view files, and that the `IArchitecturalViewProvider`
 * extension allows the deletion; it then builds the menu label. `apply` filters the selection the
 * same way and wraps it in an interaction object. That object supplies the files, asks the user to
 * confirm and passes the outcome to `UserInterfaceAdapter`. The command itself is run through
 * `UserInterfaceAdapter`. `apply` asserts a non-empty filtered selection, so it is meant to be
 * called only after `applicable` returned non-null for the same elements.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecturalview.DeleteArchitecturalViewsCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.DeleteArchitecturalViewsCommand.DeleteArchitecturalViewsData;
import com.landavex.sonargraph.core.command.system.architecturalview.DeleteArchitecturalViewsCommand.IDeleteArchitecturalViewsInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.DeleteArchitecturalViewFileInfo;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter.Feedback;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import java.util.List;

public final class DeleteArchitecturalViewCommandAdapter extends ArchitecturalViewCommandAdapter
{
    public DeleteArchitecturalViewCommandAdapter()
    {
    }

    @Override
    public Type getType()
    {
        return CompositeCommandAdapter.Type.DELETE;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.DELETE_ARCHITECTURAL_VIEWS;
    }

    @Override
    public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> elements)
    {
        // These asserts only fire when assertions are enabled; otherwise a null argument reaches
        // the code below.
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContectMenu' must not be null";
        assert elements != null : "Parameter 'elements' of method 'showInContectMenu' must not be null";

        final boolean result;

        // The entry is offered only in the files view; every other view gets false, whatever the
        // selection.
        if (workbenchView.getViewId() == ViewId.FILES_VIEW)
        {
            result = true;
        }
        else
        {
            result = false;
        }

        return result;
    }

    @Override
    public Applicable applicable(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        final Applicable result;
        // Every rejection path below returns null, which is how "not applicable" is reported. No
        // open system and an empty selection are both rejected here.
        if (provider.hasSoftwareSystem() && !elements.isEmpty())
        {
            // An empty result from this filter is treated as not applicable.
            final List<ArchitecturalViewFile> files = CommandHandler
                    .getMultipleSelectionIfAllAreAssignable(ArchitecturalViewFile.class, elements);

            if (!files.isEmpty())
            {
                final IArchitecturalViewProvider extension = provider.getSoftwareSystem()
                        .getExtension(IArchitecturalViewProvider.class);

                // Both a null info and an info with zero files reject the action. The label is
                // built from `info.getAllFiles()`, not from the selected list.
                final DeleteArchitecturalViewFileInfo info = extension.isDeleteArchitecturalViewsPossible(files);

                if (info != null && info.getNumberOfFiles() > 0)
                {
                    final List<ArchitecturalViewFile> allFiles = info.getAllFiles();
                    // The kind comes from the first file only, so a list of mixed kinds is
                    // labelled with the first file's kind.
                    final String presentationKind = allFiles.get(0).getPresentationKind();
                    if (allFiles.size() == 1)
                    {
                        // With one file of kind X at path p, the label is "X [p]" and X is passed
                        // as the second argument.
                        result = new Applicable(presentationKind + " [" + allFiles.get(0).getIdentifyingPath() + "]",
                                presentationKind);
                    }
                    else
                    {
                        // The plural only appends "s": three files of kind X give "3 Xs".
                        result = new Applicable(allFiles.size() + " " + presentationKind + "s");
                    }
                }
                else
                {
                    result = null;
                }
            }
            else
            {
                result = null;
            }
        }
        else
        {
            result = null;
        }

        return result;
    }

    @Override
    public void apply(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null : "Parameter 'elements' of method 'apply' must not be null";
        // `getSoftwareSystem` is not called here, but the command receives this provider and the
        // caller must already have an open system.
        assert provider.hasSoftwareSystem() : "No system available";

        // The selection is filtered again rather than reused from `applicable`. The same filter
        // yields the same list for the same elements.
        final List<ArchitecturalViewFile> files = CommandHandler.getMultipleSelectionIfAllAreAssignable(ArchitecturalViewFile.class, elements);
        assert files != null && !files.isEmpty() : "'files' of method 'apply' must not be empty";

        // The interaction captures `files` from this call, so each run of `apply` deletes exactly
        // the selection it was given.
        final IDeleteArchitecturalViewsInteraction interaction = new IDeleteArchitecturalViewsInteraction()
        {
            @Override
            public boolean collect(DeleteArchitecturalViewsData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                data.setFiles(files);
                return true;
            }

            @Override
            public boolean confirmDeletion(String info)
            {
                // The message shown to the user must be non-empty. Only `Feedback.CONFIRMED` gives
                // true; any other feedback declines the deletion.
                assert info != null && info.length() > 0 : "Parameter 'info' of method 'confirmDeletion' must not be empty";
                final UserInterfaceAdapter ui = UserInterfaceAdapter.getInstance();
                final Feedback feedback = ui.question(info, false);
                if (feedback == UserInterfaceAdapter.Feedback.CONFIRMED)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }

            @Override
            public void processDeletionResult(OperationResult result)
            {
                final UserInterfaceAdapter ui = UserInterfaceAdapter.getInstance();
                // The deletion outcome is handed to the UI adapter, which handles presenting it.
                ui.process(result);
            }
        };

        // The command gets the provider and the interaction, and is started through the UI
        // adapter's `run` rather than directly.
        final DeleteArchitecturalViewsCommand cmd = new DeleteArchitecturalViewsCommand(provider, interaction);
        UserInterfaceAdapter.getInstance().run(cmd);
    }
}
