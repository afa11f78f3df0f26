/*
 * Wizard page for editing a script's name, description, languages and ordered parameter
 * definitions, writing every change into a shared ScriptContent.Builder. m_current is the working
 * list of parameter builders shown in the table. Each add, edit, delete or move changes m_current
 * first, and applyModification then pushes it into the builder, refreshes the table, restores the
 * selection and revalidates. Table selection changes decide which buttons are enabled, and
 * widgetSelected dispatches button presses by their source. The widget fields stay null until
 * addWidgetsToDialogAreaAfter has run.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.script.IGroovyProvider;
import com.landavex.sonargraph.core.model.script.ParameterDefinition;
import com.landavex.sonargraph.core.model.script.ScriptContent;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionWizardPage;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class ScriptWizardPage extends NameAndDescriptionWizardPage implements ISelectionChangedListener, SelectionListener
{
    /**
     * Passed to each parameter dialog opened from this page.
     */
    private final IGroovyProvider m_groovyProvider;
    /**
     * Receives the chosen languages, the description and the parameter definitions as the user
     * edits them.
     */
    private final ScriptContent.Builder m_scriptContentBuilder;
    private final Set<Language> m_languages;

    /**
     * Multi-selection table over m_current; its selection drives the button states.
     */
    private PropertyTableViewer<ParameterDefinition.Builder> m_parameterDefinitions;
    private Button m_add;
    private Button m_delete;
    private Button m_edit;
    private Button m_up;
    private Button m_down;

    /**
     * Its order is the parameter order written to the builder. It is filled once from the builder
     * when the widgets are created.
     */
    private final List<ParameterDefinition.Builder> m_current = new ArrayList<>();

    public ScriptWizardPage(final IGroovyProvider groovyProvider, final ScriptContent.Builder scriptContentBuilder, final String title, final String nameFieldLabel, final Set<Language> languages, final ITextValidator nameValidator,
            final String name)
    {
        // The null check on the builder runs before the assertions, so the description falls back
        // to "" instead of failing.
        super("SCRIPT_PAGE", title, nameFieldLabel, nameValidator, name, scriptContentBuilder != null ? scriptContentBuilder.getDescription() : "");
        assert languages != null && languages.size() > 0 : "'Parameter 'languages' must not be empty";
        assert groovyProvider != null : "Parameter 'groovyProvider' of method 'ScriptWizardPage' must not be null";
        assert scriptContentBuilder != null : "Parameter 'scriptContentBuilder' of method 'ScriptWizardPage' must not be null";

        m_groovyProvider = groovyProvider;
        m_scriptContentBuilder = scriptContentBuilder;
        m_languages = languages;
    }

    @Override
    protected void addWidgetsToDialogAreaAfter(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'addWidgetsToDialogAreaAfter' must not be null";

        final Label languagesLabel = new Label(composite, SWT.NONE);
        languagesLabel.setText("Languages: ");
        languagesLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));

        // Each language change is written into the builder right away and the page is revalidated.
        final LanguageControl languageControl = new LanguageControl(composite, new LanguageControl.IConsumer()
        {
            @Override
            public void setValue(final Set<Language> selectedLanguages)
            {
                assert selectedLanguages != null : "Parameter 'selectedLanguages' of method 'setValue' must not be null";
                m_scriptContentBuilder.languages(selectedLanguages);
                ScriptWizardPage.this.validate();
            }
        }, m_languages, m_scriptContentBuilder.getLanguages(), m_languages);
        languageControl.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 2, 1));

        // Each column binds a property of the parameter builder; the width values 20, 10, 45, 10
        // and 15 add up to 100.
        m_parameterDefinitions = new PropertyTableViewer<>(composite, new ParameterDefinitionBuilderBeanAdapter(), PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        m_parameterDefinitions.addColumn("Parameter", "parameter", "parameter", "parameterImage", 20, PropertyTableViewer.ColumnType.TEXT);
        m_parameterDefinitions.addColumn("Type", "type", "type", null, 10, PropertyTableViewer.ColumnType.TEXT);
        m_parameterDefinitions.addColumn("Description", "description", "description", null, 45, PropertyTableViewer.ColumnType.TEXT);
        m_parameterDefinitions.addColumn("Default Value", "defaultValue", "defaultValue", null, 10, PropertyTableViewer.ColumnType.TEXT);
        m_parameterDefinitions.addColumn("Possible Values", "possibleValues", "possibleValues", null, 15, PropertyTableViewer.ColumnType.TEXT);
        m_parameterDefinitions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        final Composite buttonColumn = new Composite(composite, SWT.NONE);
        buttonColumn.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
        // Single-column grid, so the five buttons stack vertically beside the table.
        buttonColumn.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(1));

        m_add = new Button(buttonColumn, SWT.PUSH);
        m_add.setImage(UiResourceManager.getInstance().getImage("New"));
        m_add.addSelectionListener(this);

        m_delete = new Button(buttonColumn, SWT.PUSH);
        m_delete.setImage(UiResourceManager.getInstance().getImage("Delete"));
        m_delete.addSelectionListener(this);

        m_edit = new Button(buttonColumn, SWT.PUSH);
        m_edit.setImage(UiResourceManager.getInstance().getImage("Edit"));
        m_edit.addSelectionListener(this);

        m_up = new Button(buttonColumn, SWT.PUSH);
        m_up.setImage(UiResourceManager.getInstance().getImage("ArrowUp"));
        m_up.addSelectionListener(this);

        m_down = new Button(buttonColumn, SWT.PUSH);
        m_down.setImage(UiResourceManager.getInstance().getImage("ArrowDown"));
        m_down.addSelectionListener(this);

        // Matches the empty-selection state in selectionChanged, since nothing is selected yet.
        m_add.setEnabled(true);
        m_delete.setEnabled(false);
        m_edit.setEnabled(false);
        m_up.setEnabled(false);
        m_down.setEnabled(false);

        // The listener is added after the initial data is shown, so loading the table does not
        // trigger button updates.
        m_current.addAll(m_scriptContentBuilder.getParameterDefinitions());
        m_parameterDefinitions.showData(m_current);
        m_parameterDefinitions.getTableViewer().addSelectionChangedListener(this);
    }

    @Override
    protected void updatePageCompletion(final boolean valid)
    {
        // Keeps the builder's description in step with the text field whenever page completion is
        // re-evaluated.
        m_scriptContentBuilder.description(getElementDescription());
        super.updatePageCompletion(valid);
    }

    protected IDialogId getDialogId()
    {
        return CoreDialogId.SCRIPT_DIALOG;
    }

    /**
     * Called after every change to m_current. A null argument clears the table selection, which
     * also resets the buttons through selectionChanged.
     */
    private void applyModification(final ParameterDefinition.Builder select)
    {
        m_scriptContentBuilder.parameterDefinitions(m_current);
        m_parameterDefinitions.showData(m_current);
        m_parameterDefinitions.getTableViewer().setSelection(select == null ? new StructuredSelection() : new StructuredSelection(select));
        validate();
    }

    @Override
    public void selectionChanged(final SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";
        assert event.getSource() == m_parameterDefinitions.getTableViewer() : "Unexpected source: " + event.getSelectionProvider();
        final List<ParameterDefinition.Builder> selected = m_parameterDefinitions.getSelected();
        // No selection: only adding is possible.
        if (selected.size() == 0)
        {
            m_add.setEnabled(true);
            m_delete.setEnabled(false);
            m_edit.setEnabled(false);
            m_up.setEnabled(false);
            m_down.setEnabled(false);
        }
        else if (selected.size() == 1)
        {
            m_add.setEnabled(true);
            // Predefined parameters cannot be deleted. Moving is limited by position: in a list of
            // three, index 0 disables up and index 2 disables down.
            m_delete.setEnabled(!selected.get(0).isPredefined());
            m_edit.setEnabled(true);
            final int pos = m_current.indexOf(selected.get(0));
            m_up.setEnabled(pos > 0);
            m_down.setEnabled(pos < m_current.size() - 1);
        }
        else
        {
            m_add.setEnabled(true);
            // Delete is enabled only if no selected parameter is predefined; edit and moves need
            // exactly one selection.
            boolean enableDelete = true;
            for (ParameterDefinition.Builder next : selected)
            {
                if (next.isPredefined())
                {
                    enableDelete = false;
                    break;
                }
            }
            m_delete.setEnabled(enableDelete);
            m_edit.setEnabled(false);
            m_up.setEnabled(false);
            m_down.setEnabled(false);
        }
    }

    @Override
    public void widgetSelected(final SelectionEvent event)
    {
        assert event != null : "Parameter 'event' of method 'widgetSelected' must not be null";
        final List<ParameterDefinition.Builder> selected = m_parameterDefinitions.getSelected();
        final Object source = event.getSource();
        if (source == m_add)
        {
            // The new definition is appended at the end of the list and the selection is cleared.
            final ParameterDefinitionDialog dialog = new ParameterDefinitionDialog(getShell(), m_groovyProvider, m_current, null);
            if (dialog.open() == Window.OK)
            {
                final ParameterDefinition.Builder added = dialog.getParameterDefinition();
                m_current.add(added);
                applyModification(null);
            }
        }
        else if (source == m_edit)
        {
            // The edited result replaces the original at the same index, so parameter order is
            // kept, and it stays selected.
            final ParameterDefinition.Builder toBeEdited = selected.get(0);
            final ParameterDefinitionDialog dialog = new ParameterDefinitionDialog(getShell(), m_groovyProvider, m_scriptContentBuilder.getParameterDefinitions(), toBeEdited);
            if (dialog.open() == Window.OK)
            {
                final ParameterDefinition.Builder edited = dialog.getParameterDefinition();
                final int index = m_current.indexOf(toBeEdited);
                m_current.set(index, edited);
                applyModification(edited);
            }
        }
        else if (source == m_delete)
        {
            // Removes every selected builder; the button enabling ensures none of them is
            // predefined.
            m_current.removeAll(selected);
            applyModification(null);
        }
        else if (source == m_up)
        {
            // Swaps with the previous entry. For example, at pos 2 set(1, move) returns the old
            // element at 1, which then goes to 2. The up button is enabled only when pos is
            // greater than 0.
            assert selected.size() == 1 : "Only one selected element expected";
            final ParameterDefinition.Builder move = selected.get(0);
            final int pos = m_current.indexOf(move);
            final ParameterDefinition.Builder replaced = m_current.set(pos - 1, move);
            m_current.set(pos, replaced);
            applyModification(move);
        }
        else if (source == m_down)
        {
            // Swaps with the next entry in the same way; the down button is enabled only when move
            // is not last.
            assert selected.size() == 1 : "Only one selected element expected";
            final ParameterDefinition.Builder move = selected.get(0);
            final int pos = m_current.indexOf(move);
            final ParameterDefinition.Builder replaced = m_current.set(pos + 1, move);
            m_current.set(pos, replaced);
            applyModification(move);
        }
        else
        {
            assert false : "Unhandled source: " + source;
        }
    }

    /**
     * Default selection, such as pressing Enter on a button, is ignored.
     */
    @Override
    public void widgetDefaultSelected(final SelectionEvent event)
    {
    }
}
