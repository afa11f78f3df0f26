/*
 * Provides an SWT panel for choosing which resolution modes and severities an issue collector
 * value source includes. There is one check box per available mode and per available severity,
 * each tagged with its value and ticked if the source already contains it. Ticking or clearing a
 * box changes the value source at once. It then refreshes the validity decoration on the
 * value-source combo and notifies the listener. updateFromModel sets every box again from the
 * source, for when the source changes elsewhere.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.resolution.ResolutionMode;
import com.landavex.sonargraph.core.model.treemap.IssueCollectorValueSource;
import com.landavex.sonargraph.ui.standalone.architecturalview.LayoutCreator;
import com.landavex.sonargraph.ui.swt.base.workbench.ComboWithImages;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

final class IssueCollectorConfigurationComposite extends Composite
{

    /**
     * Called after each check box toggle, once the value source and the decoration have been
     * updated.
     */
    public interface IListener
    {
        public void modified(IssueCollectorConfigurationComposite configuration);
    }

    /**
     * Both lists are filled once in the constructor and exist so that updateFromModel can reach
     * every box later.
     */
    private final ArrayList<Button> m_resolutionButtons = new ArrayList<>();
    private final ArrayList<Button> m_severityButtons = new ArrayList<>();
    /**
     * The same source the check boxes edit; updateFromModel reads it back.
     */
    private final IssueCollectorValueSource m_issueCollectorValueSource;

    IssueCollectorConfigurationComposite(final Composite parent, final ComboWithImages valueSources,
            final IssueCollectorValueSource valueSource, final IListener listener)
    {
        super(parent, SWT.NONE);
        assert parent != null : "Parameter 'parent' of method 'IssueCollectorConfigurationComposite' must not be null";
        assert valueSources != null : "Parameter 'valueSources' of method 'IssueCollectorConfigurationComposite' must not be null";
        assert valueSource != null : "Parameter 'valueSource' of method 'IssueCollectorConfigurationComposite' must not be null";
        assert listener != null : "Parameter 'listener' of method 'IssueCollectorConfigurationComposite' must not be null";

        m_issueCollectorValueSource = valueSource;
        setLayout(LayoutCreator.createCompositeGridLayout(1));

        final Composite title = new Composite(this, SWT.NONE);
        title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Three columns give separator, caption, separator: the caption stays centered while both
        // lines stretch.
        title.setLayout(LayoutCreator.createCompositeGridLayout(3));

        Label titleSeparator = new Label(title, SWT.HORIZONTAL | SWT.SEPARATOR);
        titleSeparator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final Label text = new Label(title, SWT.NONE);
        text.setText("Issue Collector Configuration");
        text.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

        titleSeparator = new Label(title, SWT.HORIZONTAL | SWT.SEPARATOR);
        titleSeparator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final Composite configuration = new Composite(this, SWT.NONE);
        configuration.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Two columns pair each caption label with its row of check boxes.
        configuration.setLayout(LayoutCreator.createCompositeGridLayout(2));

        final Label resolutionModeLabel = new Label(configuration, SWT.NONE);
        resolutionModeLabel.setText("Include issues with resolution:");
        resolutionModeLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        final Composite resolutionModeComposite = new Composite(configuration, SWT.NONE);
        // One column per available mode keeps all resolution boxes on a single row; for example,
        // three modes give three columns.
        resolutionModeComposite.setLayout(LayoutCreator.createCompositeGridLayout(valueSource.getAvailableResolutionModes().size()));
        resolutionModeComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        for (final ResolutionMode next : valueSource.getAvailableResolutionModes())
        {
            final Button nextButton = new Button(resolutionModeComposite, SWT.CHECK);
            // The mode is stored on the button so that updateFromModel can cast it back without a
            // separate lookup.
            nextButton.setData(next);
            m_resolutionButtons.add(nextButton);

            nextButton.setText(next.getPresentationName());
            nextButton.setSelection(valueSource.getResolutionModes().contains(next));
            nextButton.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent event)
                {
                    // At event time the button already shows its new state, so the source is made
                    // to match it.
                    if (nextButton.getSelection())
                    {
                        valueSource.addResolutionMode(next);
                    }
                    else
                    {
                        valueSource.removeResolutionMode(next);
                    }
                    // The decoration is refreshed before the listener runs, so the listener sees
                    // both the changed source and its validity.
                    valueSources.updateDecoration(valueSource.isValid());
                    listener.modified(IssueCollectorConfigurationComposite.this);
                };
            });
        }
        // The list no longer grows after construction, so spare capacity is released.
        m_resolutionButtons.trimToSize();

        final Label severityLabel = new Label(configuration, SWT.NONE);
        severityLabel.setText("Include issues with severity:");
        severityLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        final Composite severityComposite = new Composite(configuration, SWT.NONE);
        // As with the resolution modes, the column count equals the number of available
        // severities, so all boxes share one row.
        severityComposite.setLayout(LayoutCreator.createCompositeGridLayout(valueSource.getAvailableSeverities().size()));
        severityComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        for (final Severity next : valueSource.getAvailableSeverities())
        {
            final Button nextButton = new Button(severityComposite, SWT.CHECK);
            // The button's data holds the Severity that updateFromModel casts back.
            nextButton.setData(next);
            m_severityButtons.add(nextButton);

            nextButton.setText(next.getPresentationName());
            nextButton.setSelection(valueSource.getSeverities().contains(next));
            nextButton.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent event)
                {
                    if (nextButton.getSelection())
                    {
                        valueSource.addSeverity(next);
                    }
                    else
                    {
                        valueSource.removeSeverity(next);
                    }
                    // Same order as for resolution modes: source first, then decoration, then
                    // listener.
                    valueSources.updateDecoration(valueSource.isValid());
                    listener.modified(IssueCollectorConfigurationComposite.this);
                };
            });
        }
        // The list does not grow after construction, so spare capacity is released.
        m_severityButtons.trimToSize();
    }

    /**
     * Only the check states change here; the value source, the decoration and the listener are
     * left alone. Each cast relies on the data set when the button was created.
     */
    void updateFromModel()
    {
        for (final Button nextButton : m_resolutionButtons)
        {
            nextButton.setSelection(m_issueCollectorValueSource.containsResolutionMode((ResolutionMode) nextButton.getData()));
        }

        for (final Button nextButton : m_severityButtons)
        {
            nextButton.setSelection(m_issueCollectorValueSource.containsSeverity((Severity) nextButton.getData()));
        }
    }
}
