/*
 * A composite with two radio buttons that decide whether an operation uses only the children shown
 * under the current focus or all children. The choice starts from a boolean read from the
 * standalone preferences node (true when unset). The radio listeners update it and notify the
 * IConsumer, and the value is written back to the same node when the composite is disposed.
 * getAlternativeElements turns the choice into either the partial alternative nodes or null. A
 * separate static helper asks the user how to move elements that are only partly shown.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.PartialAlternativeInfo;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

final class PartialAlternativeInfoComposite extends Composite implements DisposeListener
{
    /**
     * Preference node name under the standalone qualifier; the constructor reads it and
     * widgetDisposed writes it, so both must use the same node and key.
     */
    private static final String PARTIAL_ALTERNATIVE_ID = "architecturalView.partialAlternative";
    private static final String USE = "use";

    private final PartialAlternativeInfo m_partialAlternativeInfo;
    private final IConsumer m_consumer;
    /**
     * True means "Shown children only"; the two radios always show this value and its negation.
     */
    private boolean m_usePartialAlternative;

    /**
     * Show a dialog to choose between:
     * - 'Move Only With Shown Children'
     * - 'Move With All Children'
     * - Cancel to do nothing.
     *
     * @return the index of the chosen button.
     */
    static int getMovePartialElementsFeedback()
    {
        final String question = "The elements you want to move do not show all their children due to a focus. \n"
                + "What do you want to do?";
        final String[] buttonLabels = new String[] { "Move Only With Shown Children", "Move With All Children", "Cancel" };
        // By the order of buttonLabels, index 0 means shown children only, 1 means all children
        // and 2 means Cancel.
        final int result = UserInterfaceAdapter.getInstance().question(question, buttonLabels);
        return result;
    }

    /**
     * Callback from the owner: modified is called after each change of choice, and
     * showBasedOnLabel decides whether the leading label is added. Both have defaults, so an
     * implementer overrides only what it needs.
     */
    public interface IConsumer
    {
        default void modified()
        {
            // Default empty
        }

        default boolean showBasedOnLabel()
        {
            return true;
        }
    }

    PartialAlternativeInfoComposite(Composite parent, PartialAlternativeInfo info, IConsumer consumer)
    {
        super(parent, SWT.NONE);
        assert parent != null : "Parameter 'parent' of method 'PartialAlternativeInfoComposite' must not be null";
        assert info != null : "Parameter 'info' of method 'PartialAlternativeInfoComposite' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'PartialAlternativeInfoComposite' must not be null";

        m_partialAlternativeInfo = info;
        m_consumer = consumer;
        // Defaults to true when nothing has been stored yet, so first use selects shown children
        // only.
        m_usePartialAlternative = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone", PARTIAL_ALTERNATIVE_ID).getBoolean(USE,
                true);

        if (m_consumer.showBasedOnLabel())
        {
            // Two columns put the "Based on:" label and the options row side by side; without the
            // label, one column is enough.
            setLayout(LayoutCreator.createCompositeGridLayout(2));

            final Label informationLabel = new Label(this, SWT.NONE);
            informationLabel.setText("Based on:");
            informationLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));
        }
        else
        {
            setLayout(LayoutCreator.createCompositeGridLayout(1));
        }

        final Composite optionsComposite = new Composite(this, SWT.NONE);
        optionsComposite.setLayout(LayoutCreator.createRowLayout());
        optionsComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));

        final Button partialElementsButton = new Button(optionsComposite, SWT.RADIO);
        partialElementsButton.setText("Shown children only (due to focus)");
        partialElementsButton.setSelection(m_usePartialAlternative);
        partialElementsButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // SWT also notifies the radio that loses selection, so only the newly selected
                // button updates the flag, and the consumer hears once per change.
                if (partialElementsButton.getSelection())
                {
                    m_usePartialAlternative = true;
                    m_consumer.modified();
                }
            }
        });

        final Button allElementsButton = new Button(optionsComposite, SWT.RADIO);
        allElementsButton.setText("All children");
        allElementsButton.setSelection(!m_usePartialAlternative);
        allElementsButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                if (allElementsButton.getSelection())
                {
                    m_usePartialAlternative = false;
                    m_consumer.modified();
                }
            }
        });

        // Registers itself so that widgetDisposed stores the last choice for the next composite.
        addDisposeListener(this);
    }

    public boolean usePartialAlternative()
    {
        return m_usePartialAlternative;
    }

    List<ArchitecturalViewNode> getAlternativeElements()
    {
        // Returns null rather than an empty list when all children are chosen, so a null check
        // tells the two cases apart.
        return m_usePartialAlternative ? m_partialAlternativeInfo.getAlternativeNodes() : null;
    }

    public void widgetDisposed(DisposeEvent e)
    {
        final IEclipsePreferences preferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone", PARTIAL_ALTERNATIVE_ID);
        // Stores the current flag under the same key the constructor reads, so the next instance
        // starts with this selection.
        preferences.putBoolean(USE, m_usePartialAlternative);
    }
}
