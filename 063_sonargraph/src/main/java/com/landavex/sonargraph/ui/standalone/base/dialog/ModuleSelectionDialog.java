/*
 * Shows the module candidates as a checkbox list and keeps the checked module names in a set that
 * starts as a copy of the preselection. Ticking a row and the Select All and Deselect All buttons
 * change that name set, then push it back into the table and enable the OK button only while the
 * set is not empty. getSelectedModules turns the name set back into names ordered like the module
 * list.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.model.system.McpModuleCandidate;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import java.util.AbstractCollection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user pick the modules which are part of the analyzed system, so the corresponding
 * module filter can be stored in the configuration and re-applied on the next export.
 */
public final class ModuleSelectionDialog extends StandardDialog
{
    private final List<McpModuleCandidate> m_modules;
    private final Set<String> m_selected;

    private CheckboxTableViewer m_tableViewer;

    public ModuleSelectionDialog(final Shell parentShell, final String title, final List<McpModuleCandidate> modules,
            final Set<String> preselected)
    {
        super(parentShell, title);

        assert parentShell != null : "Parameter 'parentShell' of method 'ModuleSelectionDialog' must not be null";
        assert title != null && title.length() > 0 : "Parameter 'title' of method 'ModuleSelectionDialog' must not be empty";
        assert modules != null : "Parameter 'modules' of method 'ModuleSelectionDialog' must not be null";
        assert preselected != null : "Parameter 'preselected' of method 'ModuleSelectionDialog' must not be null";

        m_modules = modules;
        // The preselection is copied, so ticking rows never changes the caller's set. Insertion
        // order is kept, but the result order comes from the module list.
        m_selected = new LinkedHashSet<String>(preselected);
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 1;
    }

    protected Point getPreferredSize()
    {
        return new Point(600, 500);
    }

    @Override
    protected void fillDialogArea(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";

        final Label label = new Label(composite, SWT.WRAP);
        label.setText(
                "Select the modules that are part of the analyzed system. The selection is remembered in the module filter of the configuration file and applied again on the next export.");
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        m_tableViewer = CheckboxTableViewer.newCheckList(composite, 2176);
        m_tableViewer.setContentProvider(ArrayContentProvider.getInstance());
        m_tableViewer.setLabelProvider(new LabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                assert element instanceof McpModuleCandidate : "Unexpected class in method 'getText': " + element;
                final McpModuleCandidate candidate = (McpModuleCandidate)element;
                // Candidates not from the build still appear and can be checked; only their label
                // gets the extra note.
                return candidate.fromBuild() ? candidate.name() : candidate.name() + "   (not part of the build - no class path available)";
            }
        });
        m_tableViewer.setInput(m_modules);
        // This must come after setInput. The viewer can only check elements it already shows,
        // matched by name through checkedElements.
        m_tableViewer.setCheckedElements(checkedElements());
        m_tableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Each tick or untick adds or removes one name, so the set and the table stay in step
        // without rebuilding the table.
        m_tableViewer.addCheckStateListener(event -> {
            final McpModuleCandidate candidate = (McpModuleCandidate)event.getElement();
            if (event.getChecked())
            {
                m_selected.add(candidate.name());
            }
            else
            {
                m_selected.remove(candidate.name());
            }
            validate();
        });

        final Composite buttonComposite = new Composite(composite, SWT.NONE);
        buttonComposite.setLayout(new FillLayout());
        buttonComposite.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        addButton(buttonComposite, "Select All", true);
        addButton(buttonComposite, "Deselect All", false);
    }

    private void addButton(final Composite parent, final String text, final boolean select)
    {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        button.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                // Both buttons clear the set first, so Deselect All leaves it empty. Select All
                // then fills it again from every module name, and the table is re-checked from the
                // new set.
                m_selected.clear();
                if (select)
                {
                    m_modules.forEach(next -> m_selected.add(next.name()));
                }
                m_tableViewer.setCheckedElements(checkedElements());
                validate();
            }
        });
    }

    private Object[] checkedElements()
    {
        // Rows are matched by name, so two candidates with the same name are checked or unchecked
        // together.
        return m_modules.stream().filter(next -> m_selected.contains(next.name())).toArray();
    }

    @Override
    protected void applyData()
    {
        // Re-runs validation so the OK button matches the current selection.
        validate();
    }

    private void validate()
    {
        // The OK button must already exist when this runs, or getButton has nothing to return.
        getButton(IDialogConstants.OK_ID).setEnabled(hasValidData());
    }

    public boolean hasValidData()
    {
        return !m_selected.isEmpty();
    }

    public Set<String> getSelectedModules()
    {
        assert hasValidData() : "No module selected";
        // Names in the set that match no candidate are dropped, and the order follows m_modules.
        // For example, modules [a, b, c] with the set {c, a, x} give {a, c}. A LinkedHashSet is a
        // HashSet, so HashSet::add works as the accumulator.
        return m_modules.stream().map(McpModuleCandidate::name).filter(m_selected::contains).collect(LinkedHashSet::new, HashSet::add,
                AbstractCollection::addAll);
    }
}
