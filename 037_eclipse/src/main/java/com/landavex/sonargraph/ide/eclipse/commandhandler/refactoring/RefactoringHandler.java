/*
 * Shared base for the refactoring command handlers, parameterized by the definition type a
 * subclass reports through getRefactoringDefinitionClass. The context menu contributor and
 * canExecute both look for one selected definition of that type. execute first refuses to run
 * while builds are running or pending. It then reads the selection again, asks the system's
 * IIssueProvider for the named elements the definition affects, creates a fresh
 * EclipseRefactoringController and delegates to the subclass's performExecute.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler.refactoring;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ide.eclipse.refactoring.EclipseRefactoringController;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.refactoringsview.RefactoringsView;

import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;

abstract class RefactoringHandler<T extends RefactoringDefinition> extends CommandHandler
{
    protected RefactoringHandler()
    {
    }

    /**
     * The returned class filters the selection in the context menu, in canExecute and in execute
     * alike, so all three agree on which definitions enable the command.
     */
    protected abstract Class<T> getRefactoringDefinitionClass();

    /**
     * Declared final so every subclass gets the same visibility rule and only varies the
     * definition type.
     */
    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> currentSelection)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
                assert currentSelection != null : "Parameter 'currentSelection' of method 'showInContextMenu' must not be null";

                boolean showInTreeMenu = false;
                // The entry appears only in a RefactoringsView whose selected component is
                // REFACTORINGS, and only when getSingleSelection yields a definition of this
                // handler's type. Any other view or component leaves showInTreeMenu false.
                if (workbenchView instanceof RefactoringsView)
                {
                    final RefactoringsView refactoringsView = (RefactoringsView)workbenchView;
                    if (refactoringsView.getSelectedViewComponentId() == RefactoringsView.ViewComponent.REFACTORINGS)
                    {
                        final RefactoringDefinition selected = getSingleSelection(getRefactoringDefinitionClass(), currentSelection, false);
                        if (selected != null)
                        {
                            showInTreeMenu = true;
                        }
                    }
                }
                return showInTreeMenu;
            }
        };
    }

    /**
     * Both parameters are optional, so e4 injects null when no plugin or selection is in the
     * context. Each missing precondition then returns false instead of failing.
     */
    @CanExecute
    public final boolean canExecute(@Optional ISonargraphEclipsePlugin plugin, @Optional @Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection activeSelection)
    {
        if (plugin == null)
        {
            return false;
        }

        if (!isAvailable())
        {
            return false;
        }

        // The command is enabled only when a system is loaded, the selection holds a definition of
        // the handler's type, that definition's status is applicable and the issue provider finds
        // at least one relevant named element. These are the same conditions execute later
        // asserts.
        if (activeSelection != null && plugin.isInitialized() && plugin.getSoftwareSystemProvider().hasSoftwareSystem())
        {
            final RefactoringDefinition refactoring = getSingleSelection(getRefactoringDefinitionClass(), activeSelection.getElements(), false);
            if (refactoring != null)
            {
                if (refactoring.getStatus().isApplicable())
                {
                    final IIssueProvider provider = plugin.getSoftwareSystemProvider().getSoftwareSystem().getExtension(IIssueProvider.class);
                    return !provider.getRelevantNamedElements(refactoring).isEmpty();
                }
            }
        }
        return false;
    }

    /**
     * Called only after the build check, with the non-empty list of relevant elements computed in
     * execute and the selected definition.
     */
    protected abstract void performExecute(EclipseRefactoringController controller, List<NamedElement> elements, T refactoring);

    @Execute
    public final void execute(ISonargraphEclipsePlugin plugin, @Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection activeSelection)
    {
        assert plugin != null : "Parameter 'plugin' of method 'execute' must not be null";
        assert activeSelection != null : "Parameter 'activeSelection' of method 'execute' must not be null";
        assert plugin.isInitialized() : "Plugin not initialized";
        assert plugin.getSoftwareSystemProvider().hasSoftwareSystem() : "No system available";

        // The build check comes before the selection is read. While a build is running or pending,
        // the user only sees a warning and no refactoring starts.
        if (EclipseRefactoringController.areBuildsRunningOrPending())
        {
            UserInterfaceAdapter.getInstance().warning("Build Jobs Running",
                    "Sonargraph refactoring cannot be executed while build jobs are running/pending.");
            return;
        }

        // The definition and its relevant elements are computed again rather than carried over
        // from canExecute. The asserts below restate what canExecute checked.
        final T refactoring = getSingleSelection(getRefactoringDefinitionClass(), activeSelection.getElements(), false);
        assert refactoring != null : "'refactoring' of method 'execute' must not be null";
        assert refactoring.getStatus().isApplicable() : "Refactoring not applicable";

        final IIssueProvider provider = plugin.getSoftwareSystemProvider().getSoftwareSystem().getExtension(IIssueProvider.class);

        final List<NamedElement> relevant = provider.getRelevantNamedElements(refactoring);
        assert relevant != null && !relevant.isEmpty() : "'relevant' of method 'execute' must not be empty";

        // A new controller, built from the plugin, is created for every execution and handed to
        // the subclass.
        final EclipseRefactoringController controller = new EclipseRefactoringController(plugin);
        performExecute(controller, relevant, refactoring);
    }
}
