/*
 * Lets the user move selected physical architecture elements that share one parent into another
 * directory the architecture provider offers. internalCanExecute enables the command only for such
 * a selection, and execute wraps the selection in a MoveInteraction that it hands to
 * MoveArchitectureElementsCommand. The command calls back into that interaction to get the
 * elements and target directory, to ask whether unsaved or applying files may proceed, and to
 * report the outcome. Each dialog runs through UserInterfaceAdapter, and the provider is looked up
 * from WorkbenchRegistry's current software system.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecture.MoveArchitectureElementsCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.architecture.Architecture;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.architecture.IPhysicalArchitectureElement;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.standalone.base.dialog.NamedElementSelectionDialog;
import com.landavex.sonargraph.ui.standalone.base.dialog.PreEditArchitectureFileDialog;
import com.landavex.sonargraph.ui.standalone.debugview.NamedElementBeanAdapter;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.commandhandler.SelectionBasedCommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import jakarta.inject.Named;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.window.Window;

public final class MoveArchitectureElementsCommandHandler extends SelectionBasedCommandHandler
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.MOVE_ARCHITECTURE_ELEMENTS;
    }

    /**
     * The menu entry is offered only in the architecture and files views, whatever the selection
     * holds, and its label is plural once two or more elements are selected.
     */
    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(final IWorkbenchView workbenchView, final List<Element> selected)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
                assert selected != null : "Parameter 'selected' of method 'showInContextMenu' must not be null";

                if (workbenchView.getViewId() == ViewId.ARCHITECTURE_VIEW || workbenchView.getViewId() == ViewId.FILES_VIEW)
                {
                    return true;
                }
                return false;
            }

            @Override
            public String getLabel(final IWorkbenchView workbenchView, final List<Element> selection, final String defaultLabel)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'getLabel' must not be null";
                assert selection != null : "Parameter 'selection' of method 'getLabel' must not be null";

                if (selection.size() > 1)
                {
                    return "Move Architecture Elements";
                }
                return "Move Architecture Element";
            }
        };
    }

    /**
     * Enables the command only when the selection is non-empty, a software system is open, every
     * element converts to IPhysicalArchitectureElement, all share one parent and at least one
     * target directory exists.
     */
    @Override
    public final boolean internalCanExecute(final IEclipseContext eclipseContext, final MMenuItem menuItem,
            final WorkbenchViewSelection viewSelection)
    {
        assert viewSelection != null : "Parameter 'selection' of method 'internalCanExecute' must not be null";

        if (viewSelection.isEmpty() == false && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            final List<? extends IPhysicalArchitectureElement> selection = CommandHandler
                    .getMultipleSelectionIfAllAreAssignable(IPhysicalArchitectureElement.class, viewSelection.getElements());

            // An empty result means nothing was selected as a physical architecture element, so
            // there is nothing to move.
            if (selection.isEmpty())
            {
                return false;
            }

            // Collecting parents into a set reduces the check to its size: two files from
            // different directories give a set of size 2 and the command is disabled.
            final Set<NamedElement> parents = selection.stream().map(e -> e.getElement().getParent()).collect(Collectors.toSet());

            if (parents.size() != 1)
            {
                return false;
            }

            final IArchitectureProvider architectureProvider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                    .getExtension(IArchitectureProvider.class);
            // The same provider query feeds the dialog in MoveInteraction, so an enabled command
            // always has at least one choice when it executes.
            final List<DirectoryPath> targetDirs = architectureProvider.getAvailableTargetDirectories(selection);
            return targetDirs.isEmpty() == false;
        }
        return false;
    }

    /**
     * Labels the directory choices in the target dialog as paths: each entry gets a trailing
     * slash, and the Architecture root itself reads as "./".
     */
    private static class ArchitectureElementAdapter extends NamedElementBeanAdapter
    {
        private ArchitectureElementAdapter()
        {
            super(false);
        }

        @Override
        public String getFullName()
        {
            if (m_namedElement instanceof Architecture)
            {
                return "./";
            }
            return super.getFullName() + "/";
        }
    }

    /**
     * The callback object MoveArchitectureElementsCommand uses to reach the user; it captures the
     * selection and the architecture provider once, when execute builds it.
     */
    private class MoveInteraction implements MoveArchitectureElementsCommand.IMoveInteraction
    {
        private final List<? extends IPhysicalArchitectureElement> m_selection;
        private final IArchitectureProvider m_architectureProvider;

        /**
         * The assertion relies on execute being reached only after internalCanExecute has accepted
         * the same kind of selection.
         */
        private MoveInteraction(final List<Element> selection)
        {
            m_selection = CommandHandler.getMultipleSelectionIfAllAreAssignable(IPhysicalArchitectureElement.class, selection);
            assert m_selection.isEmpty() == false;
            m_architectureProvider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                    .getExtension(IArchitectureProvider.class);
        }

        /**
         * Stores the elements on the command data, then lets the user pick a target from the
         * provider's available directories; cancelling the dialog leaves the target unset.
         */
        @Override
        public boolean collectData(final MoveArchitectureElementsCommand.MoveCommandData data)
        {
            data.setElements(m_selection);

            UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
            {
                @SuppressWarnings("null")
                @Override
                public void run()
                {
                    final NamedElementSelectionDialog<DirectoryPath> dialog = new NamedElementSelectionDialog<>(
                            WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), "Select Target Directory",
                            m_architectureProvider.getAvailableTargetDirectories(m_selection), false, new ArchitectureElementAdapter());
                    final int reply = dialog.open();
                    if (reply == Window.OK)
                    {
                        data.setTargetDirectory(dialog.getSelection());
                    }
                }
            });

            // The result depends only on whether a target directory is present after the dialog
            // step, so a cancelled selection stops the move by returning false.
            if (data.getTargetDirectory() != null)
            {
                return true;
            }
            return false;
        }

        @Override
        public void processMoveResult(final OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }

        /**
         * Skips the dialog and allows the move when no element needs saving and no applying files
         * are listed; otherwise the user's OK or cancel decides.
         */
        @Override
        public boolean confirmSaveBeforeMove(final Collection<? extends IPhysicalArchitectureElement> files,
                final Collection<ArchitectureFile> applyingFiles)
        {
            if (files.stream().anyMatch(f -> f.needsSave()) == false && applyingFiles.size() == 0)
            {
                return true;
            }

            final RunnableWithResult<Boolean> result = new RunnableWithResult<>()
            {
                @Override
                public void run()
                {
                    final PreEditArchitectureFileDialog dialog = new PreEditArchitectureFileDialog(
                            WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), files, applyingFiles);
                    if (dialog.open() == Window.OK)
                    {
                        setResult(Boolean.TRUE);
                    }
                    else
                    {
                        setResult(Boolean.FALSE);
                    }
                }
            };
            // The dialog runs inside a RunnableWithResult so the boolean it sets can be returned
            // to the command from this caller.
            return UserInterfaceAdapter.getInstance().displayUiElementWithResult(result).booleanValue();

        }
    }

    /**
     * Runs the move as a command through UserInterfaceAdapter; the user-facing steps happen later
     * in MoveInteraction's callbacks.
     */
    @Execute
    public final void execute(@Named(IServiceConstants.ACTIVE_SELECTION) final WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        assert selection.isEmpty() == false : "selection is empty";

        final MoveArchitectureElementsCommand command = new MoveArchitectureElementsCommand(WorkbenchRegistry.getInstance().getProvider(),
                new MoveInteraction(selection.getElements()));
        UserInterfaceAdapter.getInstance().run(command);
    }
}
