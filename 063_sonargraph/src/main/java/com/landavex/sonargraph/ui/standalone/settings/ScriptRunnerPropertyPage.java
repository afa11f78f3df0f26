/*
 * Edits the ordered list of script and run-configuration pairs that the script runner analyzer
 * executes, shown in a two-column table with add, delete, up and down buttons. fillDialogArea
 * loads the list into m_current, gathers every available Groovy script and works out which run
 * configurations are not yet listed. Each button edits m_current in place, then applyModification
 * recomputes that availability, redraws the table and resets the selection; selectionChanged keeps
 * the buttons in step with the selection. The add dialog queries this page, as its data provider,
 * for the pairs still free. applyChanges hands m_current to the configuration when it no longer
 * equals m_original.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.ScriptRunnerConfiguration;
import com.landavex.sonargraph.core.model.analysis.ScriptRunnerData;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.IGroovyProvider;
import com.landavex.sonargraph.core.model.script.IRunConfiguration;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

public final class ScriptRunnerPropertyPage extends AnalyzerPropertyPage<ScriptRunnerConfiguration> implements ISelectionChangedListener,
        SelectionListener, ScriptRunnerEntryDialog.IDataProvider
{
    /**
     * Maps each script that still has at least one unlisted run configuration to those
     * configurations; the LinkedHashMap keeps the order of m_allScripts. updateAvailable rebuilds
     * it after every edit.
     */
    private final Map<GroovyScript, List<IRunConfiguration>> m_availableScripts = new LinkedHashMap<>();
    private final List<GroovyScript> m_allScripts = new ArrayList<>();

    /**
     * m_original is the list as loaded; applyChanges compares it against the edited m_current to
     * detect a change.
     */
    private List<ScriptRunnerData> m_original;
    private List<ScriptRunnerData> m_current;

    private PropertyTableViewer<ScriptRunnerData> m_scriptRunnerDataTable;

    private Button m_add;
    private Button m_delete;

    private Button m_up;
    private Button m_down;

    public ScriptRunnerPropertyPage()
    {
        super(CoreAnalyzerId.SCRIPT_RUNNER);
    }

    @Override
    public IDialogId getDialogId()
    {
        return CoreDialogId.SCRIPTRUNNER_ANALYZER_PROPERTY_PAGE;
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 2;
    }

    /**
     * A pair counts as listed when an entry of m_current matches both the script's identifying
     * path and the run configuration name; the lookup is a linear scan.
     */
    private boolean isDefinedAsAutomated(GroovyScript script, IRunConfiguration runConfiguration)
    {
        assert script != null : "Parameter 'script' of method 'isDefinedAsAutomated' must not be null";
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'isDefinedAsAutomated' must not be null";

        for (final ScriptRunnerData nextData : m_current)
        {
            if (nextData.getIdentifyingScriptPath().equals(script.getIdentifyingPath())
                    && nextData.getRunConfigurationName().equals(runConfiguration.getRunConfigurationName()))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Scripts whose run configurations are all listed are left out, so the dialog never offers a
     * script with nothing to choose. Example: script S has configurations a and b, and (S, a) is
     * listed, so S maps to [b]; once (S, b) is added too, S disappears from the map.
     */
    private void updateAvailable()
    {
        m_availableScripts.clear();
        for (final GroovyScript nextScript : m_allScripts)
        {
            final List<IRunConfiguration> availableRunConfigurations = new ArrayList<>();
            for (final IRunConfiguration nextRunConfiguration : nextScript.getRunConfigurations())
            {
                if (!isDefinedAsAutomated(nextScript, nextRunConfiguration))
                {
                    availableRunConfigurations.add(nextRunConfiguration);
                }
            }
            if (!availableRunConfigurations.isEmpty())
            {
                m_availableScripts.put(nextScript, availableRunConfigurations);
            }
        }
    }

    @Override
    protected void fillDialogArea(Composite composite, ScriptRunnerConfiguration configuration, boolean readOnly)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";

        // Both lists are fetched from the configuration. The buttons modify m_current, and
        // m_original serves as the baseline for applyChanges.
        m_original = configuration.getScriptRunnerData();
        m_current = configuration.getScriptRunnerData();

        // Availability must be computed here, after m_current is set because isDefinedAsAutomated
        // reads it, and before the buttons exist because the add button's initial state depends on
        // it.
        m_allScripts.addAll(getSoftwareSystem().getExtension(IGroovyProvider.class).getAvailableScripts());
        updateAvailable();

        m_scriptRunnerDataTable = new PropertyTableViewer<>(composite, new ScriptRunnerDataBeanAdapter(configuration),
                PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        m_scriptRunnerDataTable.addColumn("Script", "script", "script", "scriptImage", 60, PropertyTableViewer.ColumnType.TEXT);
        m_scriptRunnerDataTable.addColumn("Run Configuration", "runConfiguration", "runConfiguration", "runConfigurationImage", 40,
                PropertyTableViewer.ColumnType.TEXT);
        m_scriptRunnerDataTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // In read-only mode no listeners are registered, so table selections and button presses
        // have no effect; the add button is also disabled below.
        if (!readOnly)
        {
            m_scriptRunnerDataTable.getTableViewer().addSelectionChangedListener(this);
        }

        final Composite buttonRow = new Composite(composite, SWT.NONE);
        buttonRow.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
        buttonRow.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(1));

        m_add = new Button(buttonRow, SWT.PUSH);
        m_add.setImage(UiResourceManager.getInstance().getImage("New"));
        if (!readOnly)
        {
            m_add.addSelectionListener(this);
        }

        m_delete = new Button(buttonRow, SWT.PUSH);
        m_delete.setImage(UiResourceManager.getInstance().getImage("Delete"));
        if (!readOnly)
        {
            m_delete.addSelectionListener(this);
        }

        m_up = new Button(buttonRow, SWT.PUSH);
        m_up.setImage(UiResourceManager.getInstance().getImage("ArrowUp"));
        if (!readOnly)
        {
            m_up.addSelectionListener(this);
        }

        m_down = new Button(buttonRow, SWT.PUSH);
        m_down.setImage(UiResourceManager.getInstance().getImage("ArrowDown"));
        if (!readOnly)
        {
            m_down.addSelectionListener(this);
        }

        // Nothing is selected at first, so delete, up and down start disabled, and add depends
        // only on whether any pair remains available.
        m_scriptRunnerDataTable.showData(m_current);
        m_add.setEnabled(!readOnly && !m_availableScripts.isEmpty());
        m_delete.setEnabled(false);
        m_up.setEnabled(false);
        m_down.setEnabled(false);
    }

    /**
     * Called after every edit. Availability is recomputed before the table is redrawn, and setting
     * the selection fires selectionChanged, which then reads the fresh availability for the add
     * button. A null select clears the selection; otherwise the moved entry stays selected so it
     * can be moved again.
     */
    private void applyModification(ScriptRunnerData select)
    {
        updateAvailable();
        m_scriptRunnerDataTable.showData(m_current);
        m_scriptRunnerDataTable.getTableViewer().setSelection(
                (select == null) ? new StructuredSelection() : new StructuredSelection(select));
    }

    @Override
    protected boolean applyChanges(ScriptRunnerConfiguration configuration)
    {
        assert configuration != null : "Parameter 'configuration' of method 'applyChanges' must not be null";

        // This is list equality, so a reorder alone counts as a change; when nothing differs, the
        // configuration is left untouched and false is returned.
        if (!m_original.equals(m_current))
        {
            configuration.setScriptRunnerData(m_current);
            return true;
        }
        return false;
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

        assert event.getSource() == m_scriptRunnerDataTable.getTableViewer() : "Unexpected source: " + event.getSelectionProvider();
        final List<ScriptRunnerData> selected = m_scriptRunnerDataTable.getSelected();

        // Up and down are offered only for a single selection, and only where the entry can move.
        // In a list of three, position 0 enables only down, position 2 only up, and position 1
        // both; delete accepts any non-empty selection.
        if (selected.size() == 0)
        {
            m_add.setEnabled(!m_availableScripts.isEmpty());
            m_delete.setEnabled(false);
            m_up.setEnabled(false);
            m_down.setEnabled(false);
        }
        else if (selected.size() == 1)
        {
            m_add.setEnabled(!m_availableScripts.isEmpty());
            m_delete.setEnabled(true);
            final int pos = m_current.indexOf(selected.get(0));
            m_up.setEnabled(pos > 0);
            m_down.setEnabled(pos < m_current.size() - 1);
        }
        else
        {
            m_add.setEnabled(!m_availableScripts.isEmpty());
            m_delete.setEnabled(true);
            m_up.setEnabled(false);
            m_down.setEnabled(false);
        }
    }

    @Override
    public void widgetSelected(SelectionEvent event)
    {
        assert event != null : "Parameter 'event' of method 'widgetSelected' must not be null";

        final List<ScriptRunnerData> selected = m_scriptRunnerDataTable.getSelected();
        final Object source = event.getSource();

        if (source == m_add)
        {
            // The dialog draws its choices from getAvailableScripts and
            // getAvailableRunConfigurations on this page; on OK the chosen pair is appended at the
            // end of the list.
            final ScriptRunnerEntryDialog dialog = new ScriptRunnerEntryDialog(getShell(), this);
            if (dialog.open() == Window.OK)
            {
                m_current.add(new ScriptRunnerData(dialog.getGroovyScript().getIdentifyingPath(), dialog.getRunConfiguration()
                        .getRunConfigurationName()));
                applyModification(null);
            }
        }
        else if (source == m_delete)
        {
            // Removes every selected entry; applyModification then makes those pairs available
            // again.
            m_current.removeAll(selected);
            applyModification(null);
        }
        else if (source == m_up)
        {
            assert selected.size() == 1 : "Only one selected element expected";

            final ScriptRunnerData move = selected.get(0);
            final int pos = m_current.indexOf(move);

            // Swaps the entry with the one before it: set returns the element it replaced, which
            // goes into the freed position. Example: in [A, B, C], moving B up from position 1
            // gives [B, A, C]. selectionChanged enables up only when pos > 0, so pos - 1 is a
            // valid index.
            final ScriptRunnerData replaced = m_current.set(pos - 1, move);
            m_current.set(pos, replaced);

            applyModification(move);
        }
        else if (source == m_down)
        {
            assert selected.size() == 1 : "Only one selected element expected";
            final ScriptRunnerData move = selected.get(0);
            final int pos = m_current.indexOf(move);

            // Mirrors the up case. In [A, B, C], moving B down calls set(2, B), which returns C; C
            // goes to position 1, giving [A, C, B].
            final ScriptRunnerData replaced = m_current.set(pos + 1, move);
            m_current.set(pos, replaced);

            applyModification(move);
        }
        else
        {
            assert false : "Unhandled source: " + source;
        }
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent event)
    {
        //nothing to do
    }

    /**
     * Returns a new list of the map's keys in availability order, so callers never hold the key
     * set itself.
     */
    @Override
    public List<GroovyScript> getAvailableScripts()
    {
        return new ArrayList<>(m_availableScripts.keySet());
    }

    /**
     * Expects a script returned by getAvailableScripts. updateAvailable never stores an empty
     * list, so for such a script the returned list has at least one entry.
     */
    @Override
    public List<IRunConfiguration> getAvailableRunConfigurations(GroovyScript script)
    {
        assert script != null : "Parameter 'script' of method 'getAvailableRunConfigurations' must not be null";
        final List<IRunConfiguration> runConfigurations = m_availableScripts.get(script);
        assert runConfigurations != null && !runConfigurations.isEmpty() : "Parameter 'runConfigurations' of method 'getAvailableRunConfigurations' must not be empty";
        return runConfigurations;
    }
}
