/*
 * Lets the user edit the resolutions attached to the selected elements. `apply` fetches those
 * resolutions through the system's `IIssueProvider` and prefills dialog values, taken from the
 * resolution itself when there is one or set to shared defaults when there are several. A single
 * resolution that owns a `PatternBasedCycleIgnoreFilter` is handed to a `CycleIgnoreWizard`;
 * everything else goes through a `ResolutionDialog`. On OK, the dialog result becomes either a
 * delete command or an edit command, run via `UserInterfaceAdapter`. Each command gets a callback
 * that forwards its `OperationResult` to the UI and supplies the current navigation state.
 */
package com.landavex.sonargraph.ui.standalone.resolutionsview;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.resolution.DeleteResolutionsCommand;
import com.landavex.sonargraph.core.command.system.resolution.EditResolutionCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.resolution.PatternBasedCycleIgnoreFilter;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.ui.standalone.wizards.CycleIgnoreWizard;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Edit variant of the resolutions adapter; the two getters tie it to the `EDIT` type and the
 * `EDIT_RESOLUTION` command id, and all the work happens in `apply`.
 */
public final class EditResolutionsCommandAdapter extends ResolutionsCommandAdapter
    {
        public CompositeCommandAdapter.Type getType()
        {
            return CompositeCommandAdapter.Type.EDIT;
        }

        public ICommandId getCorrespondingCommandId()
        {
            return CoreCommandId.EDIT_RESOLUTION;
        }

        /**
         * Requires a non-null provider and a non-empty element list, and expects the issue
         * provider to return at least one resolution for those elements; all three are checked
         * only by assertions.
         */
        public void apply(final ISoftwareSystemProvider provider, final List<Element> elements)
        {
            assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
            assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'apply' must not be empty";

            final IIssueProvider issueProvider = provider.getSoftwareSystem().getExtension(IIssueProvider.class);

            final List<Resolution> resolutions = issueProvider.getResolutions(elements);
            assert resolutions != null && !resolutions.isEmpty() : "'resolutions' of method 'apply' must not be empty";

            // Defaults used when nothing is prefilled: an empty description, and null priority,
            // assignee and patterns, passed to the dialog unchanged in those cases.
            String description = "";
            Priority priority = null;
            String assignee = null;
            List<String> namedElementPatterns = null;
            List<Pair<String, String>> dependencyPatterns = null;
            Resolution singleResolution = null;
            ResolutionDialog.AssigneeMode mode = ResolutionDialog.AssigneeMode.SHOW;
            if (resolutions.size() == 1)
            {
                singleResolution = resolutions.get(0);
                description = singleResolution.getDescription();
                // An ignoring resolution carries no priority or assignee in the dialog, so those
                // stay null and the assignee controls are hidden.
                if (!singleResolution.ignores())
                {
                    priority = singleResolution.getPriority();
                    assignee = singleResolution.getAssignee();
                }
                else
                {
                    mode = ResolutionDialog.AssigneeMode.HIDE;
                }
                // Only the single-resolution case loads patterns; with several resolutions the
                // dialog receives null for both pattern lists.
                namedElementPatterns = issueProvider.getNamedElementPatterns(singleResolution);
                dependencyPatterns = issueProvider.getDependencyPatterns(singleResolution);
            }
            else
            {
                // With several resolutions, one ignoring resolution is enough to hide the assignee
                // for all of them; for example, with three resolutions where the second ignores,
                // the loop sets `HIDE` and stops.
                mode = ResolutionDialog.AssigneeMode.SHOW;
                for (Resolution next : resolutions)
                {
                    if (next.ignores())
                    {
                        mode = ResolutionDialog.AssigneeMode.HIDE;
                        break;
                    }
                }

                // When none of the resolutions ignores, the dialog starts at `MEDIUM` priority
                // with an empty assignee instead of showing any one resolution's values.
                if (mode == ResolutionDialog.AssigneeMode.SHOW)
                {
                    priority = Priority.MEDIUM;
                    assignee = "";
                }
            }

            // The wizard route is reachable only with exactly one resolution, because
            // `singleResolution` stays null otherwise.
            if (singleResolution != null && singleResolution.hasChildren(true, PatternBasedCycleIgnoreFilter.class))
            {
                // The wizard works on the existing filter directly; its dialog result is not
                // checked, and this method builds no command on this route.
                final PatternBasedCycleIgnoreFilter filter = singleResolution.getUniqueExistingChild(PatternBasedCycleIgnoreFilter.class);
                final CycleIgnoreWizard wizard = new CycleIgnoreWizard(provider, filter);
                final Shell wizardShell = WorkbenchRegistry.getInstance().getMainApplicationWindowShell();
                SonargraphWizardAdapter.createWizardDialog(wizardShell, wizard).open();
            }
            else
            {
                // The title names the resolution when there is one, e.g. "Edit " plus its name,
                // and reads "Edit Resolutions" for several.
                final ResolutionDialog dialog = new ResolutionDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                                                                                                                                                  singleResolution == null ? "Edit Resolutions" : "Edit "
                                                                                                                                                          + singleResolution.getName(),
                                                                                                                                                  namedElementPatterns, dependencyPatterns, assignee, priority,
                                                                                                                                                  description, ResolutionDialog.Mode.EDIT, mode);
                if (dialog.open() == Window.OK)
                {
                    // Button labels for the delete question; index 0 is "Ok", so a return value of
                    // 0 means the user agreed to delete.
                    final String[] cancelOk = new String[]
                    { "Ok", "Cancel" };
                    Command command = null;
                    if (singleResolution != null)
                    {
                        // Deletion is offered only when the patterns are editable and the dialog
                        // returns neither named-element nor dependency patterns, where null and
                        // empty both count as none. If the user declines, `command` stays null,
                        // nothing runs and the dialog's edits are dropped.
                        if (issueProvider.isPatternEditable(singleResolution)
                                && (dialog.getNamedElementPatterns() == null || dialog.getNamedElementPatterns().isEmpty())
                                && (dialog.getDependencyPatterns() == null || dialog.getDependencyPatterns().isEmpty()))
                        {
                            if (UserInterfaceAdapter.getInstance().question("The resolution does not define any matching patterns. Delete the resolution?", cancelOk) == 0)
                            {
                                // The delete command gets the whole `resolutions` list, which
                                // holds exactly one entry on this route.
                                command = new DeleteResolutionsCommand(provider, new SimpleSoftwareSystemBasedCommand.ISimpleCommandInteraction()
                                {
                                    // Routes the command's outcome to the UI adapter and gives the
                                    // command the navigation state of the moment it asks.
                                    @Override
                                    public void process(final OperationResult result)
                                    {
                                        assert result != null : "Parameter 'result' of method 'process' must not be null";
                                        UserInterfaceAdapter.getInstance().process(result);
                                    }

                                    @Override
                                    public INavigationState getNavigationState()
                                    {
                                        return ViewNavigationManager.getInstance().getCurrentNavigationState();
                                    }
                                }, resolutions);
                                UserInterfaceAdapter.getInstance().run(command);
                            }
                        }
                        else
                        {
                            // Applies every dialog value to the single resolution, including the
                            // possibly changed pattern lists.
                            command = new EditResolutionCommand(provider, new SimpleSoftwareSystemBasedCommand.ISimpleCommandInteraction()
                            {
                                @Override
                                public void process(final OperationResult result)
                                {
                                    assert result != null : "Parameter 'result' of method 'process' must not be null";
                                    UserInterfaceAdapter.getInstance().process(result);
                                }

                                @Override
                                public INavigationState getNavigationState()
                                {
                                    return ViewNavigationManager.getInstance().getCurrentNavigationState();
                                }
                            }, resolutions, dialog.getDescription(), dialog.getAssignee(), dialog.getPriority(), dialog.getNamedElementPatterns(),
                                    dialog.getDependencyPatterns());
                            UserInterfaceAdapter.getInstance().run(command);
                        }
                    }
                    else
                    {
                        // For several resolutions only description, assignee and priority are
                        // applied to all of them; the patterns go in as null because the dialog
                        // was given none to edit.
                        UserInterfaceAdapter.getInstance().run(new EditResolutionCommand(provider, new SimpleSoftwareSystemBasedCommand.ISimpleCommandInteraction()
                        {
                            @Override
                            public void process(final OperationResult result)
                            {
                                assert result != null : "Parameter 'result' of method 'process' must not be null";
                                UserInterfaceAdapter.getInstance().process(result);
                            }

                            @Override
                            public INavigationState getNavigationState()
                            {
                                return ViewNavigationManager.getInstance().getCurrentNavigationState();
                            }
                        }, resolutions, dialog.getDescription(), dialog.getAssignee(), dialog.getPriority(), null, null));
                    }
                }
            }
        }
    }
