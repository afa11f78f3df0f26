/*
 * Hooks the edit-system command into the views' composite command menu. applicable accepts an
 * empty selection or a single SoftwareSystem or SoftwareSystemFile, showInContextMenu limits the
 * entry to three views, and apply runs an EditSoftwareSystemCommand with an
 * EditCommandInteraction. That interaction is the command's callback to the user. collect shows an
 * EditSystemDialog prefilled from the current system and copies the edits into EditData,
 * confirmSaveOnEdit asks before files are saved for a directory change, and processEditResult
 * hands the outcome to the UI adapter.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.EditSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFile;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.ui.standalone.base.dialog.EditSystemDialog;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.wizard.WizardDialog;

public final class EditSoftwareSystemCommandAdapter extends CompositeCommandAdapter
{
    /**
     * User-facing side of EditSoftwareSystemCommand: each method answers one callback with a
     * dialog, a question or result reporting through UserInterfaceAdapter.
     */
    static final class EditCommandInteraction extends SaveCommandInteraction implements EditSoftwareSystemCommand.IInteraction
    {
        public EditCommandInteraction()
        {
            super(true);
           
        }
        
        /**
         * Answers true unconditionally, without asking the user.
         */
        @Override
        protected boolean askToProceedInCaseOfFailure()
        {
        	return true;
        }

        @Override
        public boolean collect(EditSoftwareSystemCommand.EditData data)
        {
            // The dialog is built inside a RunnableWithResult given to displayUiElementWithResult,
            // whose return value is the Boolean this runnable sets: TRUE after data has been
            // filled on OK, FALSE on cancel with data left untouched.
            RunnableWithResult<Boolean> result = new RunnableWithResult<Boolean>()
            {
                @Override
                public void run()
                {
                    final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
                    final SoftwareSystem softwareSystem = provider.getSoftwareSystem();

                    // Only known keys with a non-null, non-empty stored value go into the prefill
                    // map. For example, a key stored as "" is left out, so the dialog receives it
                    // as absent.
                    final Map<String, String> metaData = new HashMap<>();
                    for (final ISoftwareSystem.KnownMetaDataKeys key : ISoftwareSystem.KnownMetaDataKeys.values())
                    {
                        final String val = softwareSystem.getMetaData(key.name());
                        if (val != null && !val.isEmpty())
                        {
                            metaData.put(key.name(), val);
                        }
                    }

                    final EditSystemDialog dialog = new EditSystemDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), "Edit System",
                            EditSoftwareSystemCommand.getNameValidator(provider), softwareSystem.getName(), softwareSystem.getDescription(), metaData);

                    if (dialog.open() == WizardDialog.OK)
                    {
                        data.setName(dialog.getName());
                        data.setDescription(dialog.getDescription());

                        // Every known key whose dialog value is non-null is written to data, even
                        // when it is empty. Keys returning null are never set on data.
                        for (final ISoftwareSystem.KnownMetaDataKeys key : ISoftwareSystem.KnownMetaDataKeys.values())
                        {
                            final String val = dialog.getMetaData(key);
                            if (val != null)
                            {
                                data.setMetaData(key.name(), val);
                            }
                        }
                        setResult(Boolean.TRUE);
                    }
                    else
                    {
                        setResult(Boolean.FALSE);
                    }
                }

            };
            return UserInterfaceAdapter.getInstance().displayUiElementWithResult(result);
        }

        @Override
        public void processEditResult(OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }

        @Override
        public boolean confirmSaveOnEdit()
        {
            // Only CONFIRMED yields true; every other answer declines the immediate save.
            if (UserInterfaceAdapter.getInstance().question(
                    "The system directory is about to change and system files will be saved immediately." + StringUtility.LINE_SEPARATOR + StringUtility.LINE_SEPARATOR + "Do you want to proceed?", false) == UserInterfaceAdapter.Feedback.CONFIRMED)
            {
                return true;
            }
            return false;
        }
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.EDIT_SOFTWARE_SYSTEM;
    }

    @Override
    public Type getType()
    {
        return Type.EDIT;
    }

    @Override
    public Applicable applicable(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        // An empty selection is still applicable, so the command can run without any selected
        // element.
        if (elements.size() == 0)
        {
            return new Applicable();
        }

        // For a single element, SoftwareSystem is tried before SoftwareSystemFile. Any other
        // single element, or a selection of two or more, falls through to null, meaning not
        // applicable.
        if (elements.size() == 1)
        {
            final SoftwareSystem softwareSystem = CommandHandler.getSingleSelection(SoftwareSystem.class, elements, false);
            if (softwareSystem != null)
            {
                return new Applicable();
            }
            final SoftwareSystemFile softwareSystemFile = CommandHandler.getSingleSelection(SoftwareSystemFile.class, elements, false);
            if (softwareSystemFile != null)
            {
                return new Applicable();
            }
        }
        return null;
    }

    @Override
    public void apply(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null : "Parameter 'elements' of method 'apply' must not be null";

        // The command is built on the registry's current provider, not on the provider argument,
        // and the elements are not passed on.
        UserInterfaceAdapter.getInstance().run(new EditSoftwareSystemCommand(WorkbenchRegistry.getInstance().getProvider(), new EditCommandInteraction()));
    }

    @Override
    public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> elements)
    {
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContectMenu' must not be null";
        assert elements != null : "Parameter 'elements' of method 'showInContectMenu' must not be null";

        // The context-menu entry appears only in the navigation, logical namespaces and files
        // views; any other view returns false.
        if (workbenchView.getViewId() == ViewId.NAVIGATION_VIEW || workbenchView.getViewId() == ViewId.LOGICAL_NAMESPACES_VIEW || workbenchView.getViewId() == ViewId.FILES_VIEW)
        {
            return true;
        }

        return false;
    }

}
