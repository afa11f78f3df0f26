/*
 * Opens the transfer wizard for an element selected in the exploration view or the files view. The
 * software system's architectural view provider decides enablement, through isTransferPossible on
 * the single selected named element. It also supplies the wizard's input, through
 * getTransferExecutionInfo. In the files view the context menu label names the selected file's
 * identifying path, and in the exploration view it reads "Transfer...".
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.explorationview.TransferExecutionInfo;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IMenuGroup;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;

public final class TransferHandler extends ArchitecturalViewHandler
    {
        @Override
        public ICommandId getCorrespondingCommandId()
        {
            return CoreCommandId.TRANSFER_ARCHITECTURAL_VIEW;
        }

        @Override
        protected boolean mayBeExecutedInView(final IViewId viewId)
        {
            assert viewId != null : "Parameter 'viewId' of method 'mayBeExecutedInView' must not be null";
            // Any view other than these two returns false.
            if (viewId == ViewId.EXPLORATION_VIEW || viewId == ViewId.FILES_VIEW)
            {
                return true;
            }
            return false;
        }

        @Override
        public final IContextMenuContributor createContextMenuContributor()
        {
            // getLabel receives the view the menu is opened in, so the label can depend on that
            // view.
            return new IContextMenuContributor()
            {
                @Override
                public String getLabel(final IWorkbenchView workbenchView, final List<Element> currentSelection, final String defaultLabel)
                {
                    assert workbenchView != null : "Parameter 'workbenchView' of method 'getLabel' must not be null";
                    // In the files view, the selection is expected to resolve to an architectural
                    // view file. A null file is asserted rather than handled.
                    if (workbenchView.getViewId() == ViewId.FILES_VIEW)
                    {
                        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "No system available";
                        final ArchitecturalViewFile file = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                                .getExtension(IArchitecturalViewProvider.class).getArchitecturalViewFile(currentSelection);
                        assert file != null : "'file' of method 'getLabel' must not be null";
                        // A file with identifying path p gives "Transfer Architectural View
                        // [p]...".
                        return "Transfer Architectural View [" + file.getIdentifyingPath() + "]...";
                    }
                    return "Transfer...";
                }

                @Override
                public IMenuGroup getMenuGroup()
                {
                    return ArchitecturalViewMenuGroup.FILE;
                }
            };
        }

        @CanExecute
        public final boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION)
        final WorkbenchViewSelection selection)
        {
            // Enabled only when the view and selection pass mayBeExecuted, exactly one named
            // element is selected, and isTransferPossible returns a non-null result for that
            // element.
            if (mayBeExecuted(selection))
            {
                final NamedElement element = CommandHandler.getSingleSelection(NamedElement.class, selection.getElements(), false);
                if (element != null
                        && WorkbenchRegistry.getInstance().getProvider()
                                .getSoftwareSystem().getExtension(IArchitecturalViewProvider.class).isTransferPossible(element) != null)
                {
                    return true;
                }
            }
            return false;
        }

        @Execute
        public final void execute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION)
        final WorkbenchViewSelection selection)
        {
            assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
            assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "Not software system available";
            // This repeats the lookup from canExecute and asserts that it succeeds, because
            // execute is called only after canExecute has returned true.
            final NamedElement element = CommandHandler.getSingleSelection(NamedElement.class, selection.getElements(), false);
            assert element != null : "'element' of method 'execute' must not be null";
            // The execution info from the provider is the wizard's only input.
            final TransferExecutionInfo info = WorkbenchRegistry.getInstance().getProvider()
                    .getSoftwareSystem().getExtension(IArchitecturalViewProvider.class).getTransferExecutionInfo(element);
            assert info != null : "'info' of method 'execute' must not be null";
            final TransferWizard wizard = new TransferWizard(info);
            // The wizard dialog is parented on the main window shell, and the return code of open
            // is not used.
            SonargraphWizardAdapter.createWizardDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), wizard).open();
        }
    }
