/*
 * Provides a property page for editing metric thresholds in a table with add, edit and remove
 * buttons, staging all changes until OK. readThresholdsFromModel fills m_data with clones of the
 * model's thresholds and maps each metric descriptor to its original object, while removed
 * originals collect in m_removedThresholds. The add, edit and remove handlers change only these
 * staged copies. performOk compares each row with its original, writes changed values back into
 * the originals, and sends the added, modified and removed thresholds as one
 * UpdateThresholdsCommand. It then re-reads the model so the staged state starts fresh.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.command.system.UpdateThresholdsCommand;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.MetricThreshold;
import com.landavex.sonargraph.core.model.analysis.ThresholdAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IThresholdProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public final class ThresholdAnalyzerPropertyPage extends AnalyzerPropertyPage<ThresholdAnalyzerConfiguration>
{
    private PropertyTableViewer<IMetricThreshold> m_thresholdList;
    private Button m_addButton;
    private Button m_editButton;
    private Button m_removeButton;

    /**
     * Rows shown in the table: clones of model thresholds plus thresholds newly created through
     * the dialog, so edits never touch the model until performOk.
     */
    private List<IMetricThreshold> m_data;
    /**
     * Keyed by metric descriptor, so any row whose descriptor has an entry counts as an existing
     * model threshold in performOk, even if it is a new object created by re-adding after a
     * remove.
     */
    private Map<IMetricDescriptor, IMetricThreshold> m_cloneToOriginals;
    /**
     * Holds model originals, not clones, because these are the objects passed to the update
     * command for removal.
     */
    private final List<IMetricThreshold> m_removedThresholds = new ArrayList<>();

    public ThresholdAnalyzerPropertyPage()
    {
        super(CoreAnalyzerId.METRIC_THRESHOLDS);
    }

    @Override
    protected int getNumberOfColumns()
    {
        // Matches the two widgets fillDialogArea places side by side: the threshold table and the
        // button column.
        return 2;
    }

    @Override
    public IDialogId getDialogId()
    {
        return CoreDialogId.THRESHOLD_ANALYZER_PROPERTY_PAGE;
    }

    @Override
    protected void fillDialogArea(Composite composite, ThresholdAnalyzerConfiguration configuration, boolean readOnly)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";
        // The viewer is read through ThresholdBeanAdapter; each column below pairs a display
        // property with a second property, and the numeric columns use the Number variants of the
        // bounds.
        m_thresholdList = new PropertyTableViewer<>(composite, new ThresholdBeanAdapter(), "metricName", true,
                PropertyTableViewer.SelectionType.SINGLE_FULL_LINE);
        m_thresholdList.addColumn("Metric", "metricName", "metricName", null, 35, PropertyTableViewer.ColumnType.TEXT);
        m_thresholdList.addColumn("Level", "metricLevel", "metricLevel", null, 25, PropertyTableViewer.ColumnType.TEXT);
        m_thresholdList.addColumn("Lower", "lowerThreshold", "lowerThresholdNumber", null, 20, PropertyTableViewer.ColumnType.NUMBER);
        m_thresholdList.addColumn("Upper", "upperThreshold", "upperThresholdNumber", null, 20, PropertyTableViewer.ColumnType.NUMBER);
        m_thresholdList.addColumn("Severity", "severity", "severity", null, 20, PropertyTableViewer.ColumnType.TEXT);

        m_thresholdList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final Composite buttonRow = new Composite(composite, SWT.NONE);
        buttonRow.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
        buttonRow.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(1));

        m_addButton = new Button(buttonRow, SWT.PUSH);
        m_addButton.setImage(UiResourceManager.getInstance().getImage("New"));
        m_addButton.setEnabled(!readOnly);

        m_removeButton = new Button(buttonRow, SWT.PUSH);
        m_removeButton.setImage(UiResourceManager.getInstance().getImage("Delete"));
        // Remove and edit start disabled because nothing is selected yet;
        // handleThresholdSelectionChanged enables them once a row is picked.
        m_removeButton.setEnabled(false);

        m_editButton = new Button(buttonRow, SWT.PUSH);
        m_editButton.setImage(UiResourceManager.getInstance().getImage("Edit"));
        m_editButton.setEnabled(false);

        // In read-only mode no listeners are attached, so all buttons stay inert and the selection
        // never enables edit or remove.
        if (!readOnly)
        {
            m_thresholdList.getTableViewer().addSelectionChangedListener(new ISelectionChangedListener()
            {
                @Override
                public void selectionChanged(SelectionChangedEvent event)
                {
                    handleThresholdSelectionChanged();
                }
            });

            m_addButton.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    performAdd();
                }
            });
            m_editButton.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    performEdit();
                }
            });
            m_removeButton.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    performRemove();
                }
            });
        }

        // Loading happens after the widgets exist because showData needs the viewer created above.
        readThresholdsFromModel();
        m_thresholdList.showData(m_data);
    }

    private void readThresholdsFromModel()
    {
        // Each call rebuilds the staged state from scratch, discarding unsaved additions, edits
        // and removals.
        final IThresholdProvider tp = getSoftwareSystem().getExtension(IThresholdProvider.class);
        m_data = new ArrayList<>();
        m_cloneToOriginals = new HashMap<>();
        final List<IMetricThreshold> thresholds = tp.getThresholds(false);
        for (final IMetricThreshold t : thresholds)
        {
            // The cast assumes every threshold from the provider is a MetricThreshold; another
            // implementation would throw ClassCastException here.
            final IMetricThreshold clone = (IMetricThreshold) ((MetricThreshold) t).clone();
            m_data.add(clone);
            // If two thresholds share a descriptor, the later one replaces the earlier in the map.
            m_cloneToOriginals.put(t.getMetricDescriptor(), t);
        }
        m_removedThresholds.clear();
    }

    private IMetricThreshold openThresholdDialog(String title, IMetricThreshold th)
    {
        // A null threshold opens the dialog for a new entry; a non-null one is passed in for
        // editing. Cancel yields null.
        final ThresholdDialog dialog = new ThresholdDialog(getShell(), title, getSoftwareSystem(), th);
        if (dialog.open() == Window.OK)
        {
            return dialog.getThreshold();
        }
        return null;
    }

    private void performAdd()
    {
        final IMetricThreshold addedThreshold = openThresholdDialog("Add New Threshold", null); //$NON-NLS-1$

        if (addedThreshold == null)
        {
            return;
        }
        // If the metric is already listed, its lower and upper bounds and severity are overwritten
        // instead of adding a second row. Descriptors are compared by identity.
        IMetricThreshold found = null;
        for (final IMetricThreshold existing : m_data)
        {
            if (existing.getMetricDescriptor() == addedThreshold.getMetricDescriptor())
            {
                found = existing;
                existing.setLowerThreshold(addedThreshold.getLowerThreshold());
                existing.setUpperThreshold(addedThreshold.getUpperThreshold());
                existing.setSeverity(addedThreshold.getSeverity());
                break;
            }
        }
        if (found == null)
        {
            found = addedThreshold;
            m_data.add(addedThreshold);
        }
        // If this metric was removed earlier in the same session, its original is taken off the
        // removal list. The new row then matches the original through m_cloneToOriginals, so
        // performOk treats it as a modification, not a remove plus an add.
        for (final IMetricThreshold removed : m_removedThresholds)
        {
            if (removed.getMetricDescriptor() == addedThreshold.getMetricDescriptor())
            {
                m_removedThresholds.remove(removed);
                // The break right after removing avoids continuing iteration over a list that was
                // just changed.
                break;
            }
        }
        m_thresholdList.showData(m_data);
        // Selects the updated or new row and scrolls it into view; selecting it also fires
        // handleThresholdSelectionChanged, enabling edit and remove.
        m_thresholdList.getTableViewer().setSelection(new StructuredSelection(found), true);
    }

    private void performEdit()
    {
        assert getSelectedThreshold() != null;
        // Only whether the dialog was confirmed is used here; on OK the table is redrawn from
        // m_data.
        if (openThresholdDialog("Edit Threshold", getSelectedThreshold()) != null) //$NON-NLS-1$
        {
            m_thresholdList.showData(m_data);
        }
    }

    private void performRemove()
    {
        final IMetricThreshold metricsThreshold = getSelectedThreshold();
        assert metricsThreshold != null;
        m_data.remove(metricsThreshold);
        // A row added in this session has no original, so it is simply dropped and nothing is
        // queued for removal in the model.
        final IMetricThreshold original = m_cloneToOriginals.get(metricsThreshold.getMetricDescriptor());
        if (original != null)
        {
            m_removedThresholds.add(original);
        }
        m_thresholdList.showData(m_data);
        // After the row disappears the selection may be empty, so the button states are recomputed
        // to disable edit and remove.
        handleThresholdSelectionChanged();
    }

    private void handleThresholdSelectionChanged()
    {
        final IMetricThreshold metricsThreshold = getSelectedThreshold();
        m_editButton.setEnabled(metricsThreshold != null);
        m_removeButton.setEnabled(metricsThreshold != null);
    }

    private IMetricThreshold getSelectedThreshold()
    {
        // Returns null before the page content exists or after disposal, so callers such as
        // handleThresholdSelectionChanged are harmless at those times.
        if (m_thresholdList == null || m_thresholdList.isDisposed())
        {
            return null;
        }
        if (m_thresholdList.getSelection() == null || m_thresholdList.getSelection().isEmpty())
        {
            return null;
        }
        assert m_thresholdList.getSelection().getFirstElement() != null
                && m_thresholdList.getSelection().getFirstElement() instanceof IMetricThreshold : "Unexpected class in method 'getSelection': "
                        + m_thresholdList.getSelection().getFirstElement();
        return (IMetricThreshold) m_thresholdList.getSelection().getFirstElement();
    }

    @Override
    public boolean performOk()
    {
        // Nothing is written when the page is read-only or its content was never built; the method
        // still returns true so the dialog can close.
        if (!isReadOnly() && contentCreated())
        {
            final List<IMetricThreshold> addedThresholds = new ArrayList<>();
            final List<IMetricThreshold> modifiedThresholds = new ArrayList<>();
            for (final IMetricThreshold th : m_data)
            {
                // Rows with a known descriptor are compared against their original; rows without
                // one are new and go to addedThresholds.
                final IMetricThreshold original = m_cloneToOriginals.get(th.getMetricDescriptor());
                if (original != null)
                {
                    boolean modified;
                    // For float-Measures we must compare the float values.
                    // If we do the comparison with the int values, we will get trouble due to
                    // different rounding mechanisms!
                    if (original.getMetricDescriptor().isFloat())
                    {
                        // Example: a float metric with original lower bound 0.3 edited to 0.4
                        // gives intValue 0 for both and would look unchanged, while the float
                        // comparison detects it.
                        modified = original.getLowerThreshold().floatValue() != th.getLowerThreshold().floatValue()
                                || original.getUpperThreshold().floatValue() != th.getUpperThreshold().floatValue()
                                || original.getSeverity() != th.getSeverity();
                    }
                    else
                    {
                        modified = original.getLowerThreshold().intValue() != th.getLowerThreshold().intValue()
                                || original.getUpperThreshold().intValue() != th.getUpperThreshold().intValue()
                                || original.getSeverity() != th.getSeverity();
                    }

                    if (modified)
                    {
                        // The new values are copied into the model's original object, so the
                        // command receives the same instances the model already holds.
                        original.setLowerThreshold(th.getLowerThreshold());
                        original.setUpperThreshold(th.getUpperThreshold());
                        original.setSeverity(th.getSeverity());
                        modifiedThresholds.add(original);
                    }
                }
                else
                {
                    addedThresholds.add(th);
                }
            }
            // The command is skipped when nothing was added, changed or removed.
            if (addedThresholds.size() > 0 || modifiedThresholds.size() > 0 || m_removedThresholds.size() > 0)
            {
                final UpdateThresholdsCommand cmd = new UpdateThresholdsCommand(
                        getSoftwareSystem().getExtension(ISoftwareSystemProvider.class),
                        new SimpleSoftwareSystemBasedCommand.ISimpleCommandInteraction()
                        {
                            @Override
                            public void process(OperationResult result)
                            {
                                assert result != null : "Parameter 'result' of method 'process' must not be null";
                                UserInterfaceAdapter.getInstance().process(result);
                            }

                            @Override
                            public INavigationState getNavigationState()
                            {
                                return ViewNavigationManager.getInstance().getCurrentNavigationState();
                            }
                        }, addedThresholds, modifiedThresholds, m_removedThresholds);
                UserInterfaceAdapter.getInstance().runWaitingForCompletion(cmd);
                // Re-read thresholds from model
                readThresholdsFromModel();
                m_thresholdList.showData(m_data);
            }
        }
        return true;
    }
}
