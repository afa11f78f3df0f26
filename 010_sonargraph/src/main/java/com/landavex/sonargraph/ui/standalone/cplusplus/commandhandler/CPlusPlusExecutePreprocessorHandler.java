/*
 * Reruns only the C++ preprocessor on the open software system and then brings the parser log view
 * forward. The handler shows itself in context menus only for an empty selection in three views.
 * It is enabled only when a system is open, C++ is in use and the workspace holds C++ modules. On
 * execution it builds a refresh command whose collector asks for a parser model refresh limited to
 * preprocessing, and hands that command to the user interface adapter. The result callback then
 * reveals and activates the parser log view, unless it is already the selected view.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.commandhandler;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.RefreshCommand;
import com.landavex.sonargraph.core.command.system.RefreshSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusRefreshOption;
import com.landavex.sonargraph.ui.standalone.cplusplus.views.CppViewId;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.RefreshBasedHandler;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.RefreshSoftwareSystemInteraction;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public final class CPlusPlusExecutePreprocessorHandler
        extends RefreshBasedHandler
{
    /**
     * Tells the refresh which options to use when the preprocessor is run alone.
     */
    private static final class PreprocessorRefreshCollector
            extends RefreshSoftwareSystemInteraction
    {
        /**
         * Takes the system directory, which execute reads from the system's Files child, and
         * passes it unchanged to the base interaction.
         */
        public PreprocessorRefreshCollector(final TFile systemDirectory)
        {
            super(systemDirectory);
        }

        @Override
        public void collectRefreshData(final RefreshCommand.RefreshData data)
        {
            assert data != null : "Parameter 'data' of method 'collectRefreshData' must not be null";
            // Requests a parser model refresh but limits it to running the preprocessor.
            data.addOptions(new ISoftwareSystemProvider.IRefreshOption[]
            { ISoftwareSystemProvider.RefreshOption.REFRESH_PARSER_MODEL });
            // The C++ option is added next to the generic parser model option, so the refresh gets
            // both the kind of refresh and the C++ restriction on it.
            data.addOptions(new ISoftwareSystemProvider.IRefreshOption[]
            { CPlusPlusRefreshOption.EXECUTE_PREPROCESSOR_ONLY });
        }
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        // Ties this handler to the C++ preprocessor command id rather than to a generic refresh
        // id.
        return CPlusPlusCommandId.EXECUTE_PREPROCESSOR;
    }

    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        // The contributor holds no state; it decides from the current view and selection alone
        // whether the entry appears.
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(final IWorkbenchView workbenchView, final List<Element> currentSelection)
            {
                // Both checks are asserts only, so they have no effect when assertions are
                // disabled.
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
                assert currentSelection != null : "Parameter 'currentSelection' of method 'showInContextMenu' must not be null";

                /* Empty selection in the following views */
                if (currentSelection.isEmpty()
                        && (workbenchView.getViewId() == ViewId.NAVIGATION_VIEW || workbenchView.getViewId() == ViewId.LOGICAL_NAMESPACES_VIEW
                                || workbenchView.getViewId() == ViewId.FILES_VIEW))
                {
                    // For example, right-clicking empty space in the files view gives an empty
                    // list, so the entry shows.
                    return true;
                }

                // Any selected element hides the entry, even in the three listed views, and so
                // does an empty selection in any other view.
                return false;
            }
        };
    }

    @Override
    public boolean isAvailable()
    {
        // The language check runs only after the base check and the opened-system state both pass.
        if (super.isAvailable() && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            if (WorkbenchRegistry.getInstance().isLanguageUsed(CPlusPlusLanguage.INSTANCE))
            {
                return true;
            }
        }

        return false;
    }

    @CanExecute
    public boolean canExecute(@Optional final MMenuItem menuItem)
    {
        if (isAvailable(menuItem))
        {
            /* Only available if the system contains C++ modules */
            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            // Checked before getSoftwareSystem, so the workspace lookup runs only when a system
            // exists; without one the command stays disabled.
            if (provider.hasSoftwareSystem())
            {
                final Workspace workspace = provider.getSoftwareSystem().getUniqueExistingChild(Workspace.class);
                // Enabled only when the workspace has C++ module children, so a system that uses
                // C++ but has no such module keeps the command disabled.
                return workspace.hasChildren(false, CPlusPlusModule.class);
            }
            return false;
        }
        return false;
    }

    @Execute
    public void execute(final IEclipseContext eclipseContext, final EPartService partService)
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        // Execution relies on canExecute having already confirmed that a system exists.
        assert provider.hasSoftwareSystem() : "No system available";

        // The provider is fetched from the registry a second time for the command, and the
        // collector receives the system directory as a TFile.
        final RefreshSoftwareSystemCommand refreshCommand = new RefreshSoftwareSystemCommand(WorkbenchRegistry.getInstance()
                .getProvider(), new PreprocessorRefreshCollector(provider.getSoftwareSystem().getUniqueExistingChild(Files.class).getSystemDirectory().getFile()));
        /* Run the refresh command, then show the parser log view */
        UserInterfaceAdapter.getInstance().run(refreshCommand, new CommandResultConsumer()
        {
            @Override
            public void consume(final CommandException exception)
            {
                // The view-switching steps after this call do not look at the exception, so they
                // run the same way whether or not the refresh reported one.
                super.consume(exception);
                final IWorkbenchView selectedView = WorkbenchRegistry.getInstance().getCurrentlySelectedView();
                final CppViewId parserLogViewId = CppViewId.PARSER_LOG_VIEW;
                // When the parser log is already the selected view, nothing more is done, so the
                // focus stays where it is.
                if (selectedView != null && selectedView.getViewId() == parserLogViewId)
                {
                    return;
                }
                final MPart parserLogView = RcpUtility.findUniqueModelElement(eclipseContext, null, parserLogViewId.getId(), MPart.class);
                // The code below dereferences the part directly, so a missing parser log part
                // would fail here once assertions are disabled.
                assert parserLogView != null : "Parameter 'parserLogView' of method 'execute' must not be null";
                // A hidden part is made visible first, and showPart with ACTIVATE then brings it
                // to the front as the active part.
                if (!parserLogView.isVisible())
                {
                    parserLogView.setVisible(true);
                }
                partService.showPart(parserLogViewId.getId(), EPartService.PartState.ACTIVATE);
            }
        });
    }
}
