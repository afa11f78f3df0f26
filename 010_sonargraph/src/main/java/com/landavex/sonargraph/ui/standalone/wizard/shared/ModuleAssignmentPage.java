/*
 * Wizard page where the user assigns a module name to each root directory that the data provider
 * supplies, using a two-column table whose second column is edited through a combo box that also
 * accepts typed names. When the page becomes visible, it proposes a name for each unassigned root,
 * derived from the root's topmost ancestor directory. It adds counter suffixes to avoid names of
 * existing modules and drops assignments for roots that are no longer offered. The page is
 * complete only when every offered root has an assignment. The resulting map is read back through
 * getModuleNames and getRootDirectoriesFor. createContent must run before setVisible, and
 * initExistingModuleNames must run for clashes with existing modules to be detected.
 */
package com.landavex.sonargraph.ui.standalone.wizard.shared;

import com.landavex.sonargraph.core.foundation.common.ModuleNameValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.ui.standalone.cplusplus.CPlusPlusDialogId;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public final class ModuleAssignmentPage extends StandardWizardPage implements IModuleToRootsMapper
{
    private final ICommandDataProvider m_dataProvider;

    /**
     * Names offered in the combo box; in this code names are only ever added to it, either when
     * proposed in setVisible or when typed into a cell.
     */
    private final List<String> m_moduleNames = new ArrayList<>();
    /**
     * Short names of modules already in the workspace, filled by initExistingModuleNames; a name
     * listed here is rejected by the editor and skipped when proposing.
     */
    private final List<String> m_existingModuleNames = new ArrayList<>();
    /**
     * Maps each root to its module name; a root missing from the map is unassigned, and insertion
     * order sets the order of getRootDirectoriesFor results.
     */
    private final Map<DirectoryBean, String> m_assignmentMap = new LinkedHashMap<>();

    private TableViewer m_tableViewer;
    private ModuleComboEditorSupport m_editingSupport;

    private final class ModuleComboEditorSupport extends EditingSupport
    {
        private final ComboBoxViewerCellEditor m_editor;
        private final ModuleNameValidator m_validator = new ModuleNameValidator();

        public ModuleComboEditorSupport()
        {
            // Reads m_tableViewer, so this instance can only be built after createContent has
            // created the viewer.
            super(m_tableViewer);
            m_editor = new ComboBoxViewerCellEditor(m_tableViewer.getTable());
            m_editor.setContentProvider(new ArrayContentProvider());
            updateInput();
            // A null value passes; otherwise the trimmed text is checked, and the page's error
            // message doubles as the cell's error text.
            m_editor.setValidator(new ICellEditorValidator()
            {
                @Override
                public String isValid(final Object value)
                {
                    if (value != null)
                    {
                        final String str = ((String)value).trim();
                        if (!validateModuleName(str))
                        {
                            return getErrorMessage();
                        }
                    }
                    return null;
                }
            });
        }

        private void updateInput()
        {
            m_editor.setInput(m_moduleNames);
        }

        /**
         * Besides returning the result, this sets or clears the page error message, so the latest
         * check is always what the page shows.
         */
        private boolean validateModuleName(final String name)
        {
            if (!m_validator.isValid(name))
            {
                setErrorMessage("Module name does not begin with a letter or contains invalid characters");
                return false;
            }
            if (m_existingModuleNames.contains(name))
            {
                setErrorMessage("Name already taken by an existing module");
                return false;
            }
            setErrorMessage(null);
            return true;
        }

        @Override
        protected CellEditor getCellEditor(final Object element)
        {
            return m_editor;
        }

        @Override
        protected boolean canEdit(final Object element)
        {
            return true;
        }

        @Override
        protected void saveCellEditorValue(final CellEditor cellEditor, final ViewerCell cell)
        {
            // The value is null when the user typed text instead of picking a list entry, so the
            // raw combo text is read; an invalid typed name becomes null, which setValue treats as
            // clearing the assignment.
            Object value = cellEditor.getValue();
            //typed value
            if (value == null)
            {
                final CCombo combo = (CCombo)m_editor.getViewer().getControl();
                value = combo.getText().trim();
                if (!validateModuleName((String)value))
                {
                    value = null;
                }
            }
            // Only a value that passed the editor's validator is stored; otherwise the editor's
            // error is shown on the page and the old assignment stays.
            if (cellEditor.isValueValid())
            {
                setValue(cell.getElement(), value);
            }
            else
            {
                setErrorMessage(cellEditor.getErrorMessage());
            }
        }

        @Override
        protected Object getValue(final Object element)
        {
            return m_assignmentMap.get(element);
        }

        @Override
        protected void setValue(final Object element, final Object value)
        {
            // Null and blank input both clear the assignment and mark the page incomplete.
            final String moduleName = value == null ? "" : ((String)value).trim();
            if (moduleName.length() == 0)
            {
                m_assignmentMap.remove(element);
                setPageComplete(false);
            }
            else
            {
                // A newly typed name is added to the combo list so other rows can pick it.
                if (!m_moduleNames.contains(moduleName))
                {
                    m_moduleNames.add(moduleName);
                    m_editor.getViewer().refresh();
                }
                m_assignmentMap.put((DirectoryBean)element, moduleName);
                // With 3 roots and 2 assigned the page stays incomplete; the third assignment
                // completes it.
                setPageComplete(m_assignmentMap.size() == m_dataProvider.getRootDirectoriesForModules().size());
            }
            // Refreshes only this row's labels.
            m_tableViewer.update(element, null);
        }
    }

    public ModuleAssignmentPage(final String pageName, final String title, final ICommandDataProvider dataProvider)
    {
        super(pageName, title);
        m_dataProvider = dataProvider;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CPlusPlusDialogId.ASSIGN_ROOT_DIRECTORIES_TO_MODULES_WIZARD_PAGE;
    }

    /**
     * Requires a loaded software system (asserted) and collects the short names of the workspace's
     * modules.
     */
    public void initExistingModuleNames()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        assert provider.hasSoftwareSystem() : "No software system available!";

        final List<Module> modules = provider.getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(
                Module.class);
        m_existingModuleNames.addAll(modules.stream().map(m -> m.getShortName()).collect(Collectors.toList()));
    }

    @Override
    protected void createContent(final Composite composite)
    {
        m_tableViewer = new TableViewer(composite, SWT.BORDER | SWT.H_SCROLL
                | SWT.V_SCROLL);
        m_tableViewer.getTable().setHeaderVisible(true);
        m_tableViewer.getControl().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 2, 1));
        m_tableViewer.setContentProvider(new ArrayContentProvider());

        // Must come after the viewer is created and before the module column, which attaches it.
        m_editingSupport = new ModuleComboEditorSupport();

        final TableViewerColumn rootColumn = new TableViewerColumn(m_tableViewer, SWT.NONE);
        rootColumn.getColumn().setText("Root Directory");
        rootColumn.getColumn().setWidth(400);
        rootColumn.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                final DirectoryBean dir = (DirectoryBean)element;
                return dir.getDirectory().getPath();
            }
        });

        final TableViewerColumn moduleColumn = new TableViewerColumn(m_tableViewer, SWT.NONE);
        moduleColumn.getColumn().setText("Assigned Module");
        moduleColumn.getColumn().setWidth(200);
        moduleColumn.setEditingSupport(m_editingSupport);
        moduleColumn.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                final DirectoryBean dir = (DirectoryBean)element;
                final String module = m_assignmentMap.get(dir);
                return module == null ? "" : module;
            }
        });

        // The page stays incomplete until setVisible checks the assignments.
        setPageComplete(false);
    }

    @Override
    public void setVisible(final boolean visible)
    {
        if (visible)
        {
            // Starts with every assigned root; roots still offered are removed in the loop, so
            // what remains are stale entries to drop afterwards.
            final Set<DirectoryBean> previousDirectoryBeans = new HashSet<>(m_assignmentMap.keySet());
            final List<DirectoryBean> rootDirectoriesForModules = m_dataProvider.getRootDirectoriesForModules();
            for (final DirectoryBean root : rootDirectoriesForModules)
            {
                final String oldVal = m_assignmentMap.get(root);
                previousDirectoryBeans.remove(root);

                // Only roots without a name get a proposal, so names chosen earlier survive
                // revisiting the page.
                if (oldVal == null || oldVal.length() <= 0)
                {
                    DirectoryBean superRoot = root;
                    String superRootPath = null;
                    // Climbs to the topmost ancestor that still has a directory.
                    while (superRoot.getParent() != null && superRoot.getParent().getDirectory() != null)
                    {
                        superRoot = superRoot.getParent();
                    }
                    superRootPath = FileUtility.convertPathToUniversalForm(superRoot.getDirectory().getPath());

                    String modName;
                    if (superRoot != root)
                    {
                        // Takes the path below the topmost ancestor and keeps its first segment:
                        // with ancestor "/src" and root "/src/lib/core", the substring from index
                        // 5 is "lib/core", giving "lib"; an ancestor path already ending in "/"
                        // needs no extra skip.
                        modName = FileUtility.convertPathToUniversalForm(root.getDirectory().getPath()).substring(
                                superRootPath.endsWith("/") ? superRootPath.length() : superRootPath.length() + 1);
                        final int slashPos = modName.indexOf('/');
                        if (slashPos > 0)
                        {
                            modName = modName.substring(0, slashPos);
                        }
                    }
                    else
                    {
                        // A root with no usable ancestor is named after its own directory.
                        modName = root.getDirectory().getName();
                    }

                    // "my lib" becomes "my_lib"; if that name exists, "my_lib_1", then "my_lib_2"
                    // and so on are tried until one is free.
                    modName = modName.replace(' ', '_');
                    final String baseName = modName;
                    int counter = 1;
                    while (m_existingModuleNames.contains(modName))
                    {
                        modName = baseName + "_" + counter;
                        counter++;
                    }

                    // A proposal the validator rejects is not stored, so that root stays
                    // unassigned and the page stays incomplete until the user picks a name.
                    if (m_editingSupport.m_validator.isValid(modName))
                    {
                        m_assignmentMap.put(root, modName);
                        if (!m_moduleNames.contains(modName))
                        {
                            m_moduleNames.add(modName);
                        }
                    }
                }
            }

            if (!previousDirectoryBeans.isEmpty())
            {
                for (final DirectoryBean next : previousDirectoryBeans)
                {
                    m_assignmentMap.remove(next);
                }
            }

            // Pushes newly proposed names into the combo before the table shows its rows.
            m_editingSupport.updateInput();
            m_tableViewer.setInput(rootDirectoriesForModules);
            setPageComplete(m_assignmentMap.size() == rootDirectoriesForModules.size());
        }
        else
        {
            // Clears the table while the page is hidden; the assignment map is kept for the next
            // time it is shown.
            m_tableViewer.setInput(null);
        }
        super.setVisible(visible);
    }

    @Override
    public Collection<String> getModuleNames()
    {
        // Distinct, sorted names; several roots may share a module.
        return new TreeSet<>(m_assignmentMap.values());
    }

    @Override
    public List<DirectoryBean> getRootDirectoriesFor(final String module)
    {
        final List<DirectoryBean> result = new ArrayList<>();
        for (final Map.Entry<DirectoryBean, String> entry : m_assignmentMap.entrySet())
        {
            if (entry.getValue().equals(module))
            {
                result.add(entry.getKey());
            }
        }
        return result;
    }
}
