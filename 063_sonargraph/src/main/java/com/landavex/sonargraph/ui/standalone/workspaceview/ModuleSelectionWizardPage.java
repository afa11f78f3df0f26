/*
 * Shows a single-selection table of the workspace modules of a given class, leaving out automatic
 * and imported modules, and keeps track of which module is chosen. createContent builds the table,
 * registers the page as its selection listener, fills it from the loaded software system's
 * workspace and then preselects the module given to the constructor. Every selection change stores
 * the first selected element and recomputes completeness, so the wizard can only advance while a
 * module is selected.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.element.IImportedModule;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public final class ModuleSelectionWizardPage<T extends Module> extends StandardWizardPage implements ISelectionChangedListener
{
    static final String NAME = "Module Selection Page";

    /**
     * Decides which workspace children the table lists, and so which type the selection can be
     * cast to.
     */
    private final Class<T> m_moduleClass;
    /**
     * May be null; seeded by the constructor and afterwards replaced on each selection change.
     */
    private T m_currentModule;

    private PropertyTableViewer<Module> m_viewer;

    public ModuleSelectionWizardPage(final Class<T> moduleClass, final T module)
    {
        super(NAME, "Select a module.");
        assert moduleClass != null : "Parameter 'moduleClass' of method 'ModuleSelectionWizardPage' must not be null";

        m_moduleClass = moduleClass;
        m_currentModule = module;
    }

    /*
     * Automatic modules and imported modules are not offered here.
     */
    public static <E extends Module> List<E> getModulesOfferingRootDirectoryPathCreation(final Class<E> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getModulesOfferingRootDirectoryPathCreation' must not be null";

        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        // With no software system loaded there is no workspace to read from, so the table stays
        // empty.
        if (!provider.hasSoftwareSystem())
        {
            return Collections.<E> emptyList();
        }
        final Workspace workspace = provider.getSoftwareSystem().getUniqueExistingChild(Workspace.class);
        final List<E> modules = workspace.getChildren(clazz);
        final List<E> modulesOfferingPathCreation = new ArrayList<>();
        for (final E nextModule : modules)
        {
            // Keeps a module only when it is neither automatic nor an IImportedModule; for
            // example, of three modules where one is automatic and one imported, just one remains.
            if (!nextModule.isAutomatic() && !(nextModule instanceof IImportedModule))
            {
                modulesOfferingPathCreation.add(nextModule);
            }
        }
        return modulesOfferingPathCreation;
    }

    @Override
    protected void createContent(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'createContent' must not be null";

        m_viewer = new PropertyTableViewer<>(composite, new ModuleBeanAdapter(), PropertyTableViewer.SelectionType.SINGLE_FULL_LINE);
        m_viewer.addColumn("Module", "name", "name", "image", 100, PropertyTableViewer.ColumnType.TEXT);
        m_viewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // The listener is registered before the data and initial selection are set, so the
        // programmatic selection below also passes through selectionChanged.
        m_viewer.getTableViewer().addSelectionChangedListener(this);
        m_viewer.showData(getModulesOfferingRootDirectoryPathCreation(m_moduleClass));

        if (m_currentModule != null)
        {
            // Setting the selection fires selectionChanged, which overwrites m_currentModule with
            // what the table actually selected; a preset module that is not among the listed
            // modules therefore ends up as null.
            m_viewer.getTableViewer().setSelection(new StructuredSelection(m_currentModule), true);
        }
        // Called explicitly so completeness is also set when no preset module exists and no
        // selection event fired.
        validate();
    }

    private void validate()
    {
        setPageComplete(m_currentModule != null);
    }

    @Override
    protected final int getNumberOfColumns()
    {
        return 2;
    }

    public T getSelectedModule()
    {
        return m_currentModule;
    }

    @Override
    public void selectionChanged(final SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

        final IStructuredSelection structuredSelection = (IStructuredSelection) event.getSelection();
        // The table only holds modules fetched for m_moduleClass, which is what the cast relies
        // on; an empty selection yields null and marks the page incomplete.
        m_currentModule = (T) structuredSelection.getFirstElement();
        validate();
    }
}
