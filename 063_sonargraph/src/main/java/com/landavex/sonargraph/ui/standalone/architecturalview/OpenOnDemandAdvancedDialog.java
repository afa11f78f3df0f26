/*
 * A dialog that lets the user pick one of several on-demand exploration view entries to open, and
 * choose whether to open it with a focus or by selecting and revealing it. The constructor
 * preselects the first entry. addFocusTypesWidgets builds a structure-mode radio group and an
 * open-mode radio group only when there is more than one entry, and their listeners update
 * m_selectedOnDemand and m_useFocus. applyData then sets the initial enabled state of the focus
 * controls from the number of entries. Callers read the result through getSelectedOnDemand and
 * useFocus.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOnDemand;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

final class OpenOnDemandAdvancedDialog extends FocusPropertiesDialog
{
    /**
     * Entries the user chooses between, in radio-button order; the constructor asserts that the
     * list is non-empty.
     */
    private final List<ExplorationViewOnDemand> m_onDemand;
    /**
     * The current choice; it starts at the first entry and changes only when a structure-mode
     * radio becomes selected.
     */
    private ExplorationViewOnDemand m_selectedOnDemand;
    /**
     * True when the caller should open with a focus; it is fixed to true for a single entry, and
     * otherwise stays false until the Focus radio is selected.
     */
    private boolean m_useFocus;
    /**
     * One radio button per entry, added in the same order as m_onDemand, and filled only when
     * there are several entries.
     */
    private final List<Button> m_structureModeButtons = new ArrayList<>(2);

    OpenOnDemandAdvancedDialog(Shell shell, ExplorationViewFocusProperties arguments, List<ExplorationViewOnDemand> onDemand)
    {
        super(shell, CoreDialogId.EXPLORATION_VIEW_OPEN_ON_DEMAND_ADVANCED.getPresentationName(), arguments);
        assert onDemand != null && !onDemand.isEmpty() : "Parameter 'onDemand' of method 'OpenOnDemandAdvancedDialog' must not be empty";

        m_onDemand = onDemand;
        // Defaulting to index 0 matches the radio that starts selected, because each button is
        // selected only when its entry is this same object.
        m_selectedOnDemand = m_onDemand.get(0);
    }

    protected IDialogId getDialogId()
    {
        return CoreDialogId.EXPLORATION_VIEW_OPEN_ON_DEMAND_ADVANCED;
    }

    @Override
    protected void addFocusTypesWidgets(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'addFocusTypesWidgets' must not be null";

        final EnumSet<ExplorationViewFocusProperties.FocusType> types = getFocusProperties().getAvailableFocusTypes();

        // Exactly one focus type, SET_FOCUS, must be available, so no focus-type widgets are built
        // here.
        assert types != null && types.size() == 1 && types
                .contains(ExplorationViewFocusProperties.FocusType.SET_FOCUS) : "'types' of method 'addFocusTypesWidgets' must contain only 'FocusType.SET_FOCUS'";

        // With a single entry there is nothing to choose, so no groups are built and useFocus is
        // true. With two entries, for example, the user gets two structure radios plus the two
        // open-mode radios.
        if (m_onDemand.size() > 1)
        {
            final Group structureModeGroup = new Group(composite, SWT.SHADOW_NONE);
            structureModeGroup.setText("Structure Mode");
            structureModeGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            structureModeGroup.setLayout(LayoutCreator.createGroupLayout(1));

            for (ExplorationViewOnDemand next : m_onDemand)
            {
                final Button nextButton = new Button(structureModeGroup, SWT.RADIO);
                nextButton.setText(next.getStructureMode().getPresentationName());
                nextButton.setData(next);
                // Identity comparison, so only the first entry's button starts selected.
                nextButton.setSelection(m_selectedOnDemand == next);
                nextButton.addSelectionListener(new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent e)
                    {
                        // SWT also sends a selection event to the radio being deselected, so only
                        // the newly selected button may replace the choice.
                        if (nextButton.getSelection())
                        {
                            m_selectedOnDemand = next;
                        }
                    }
                });
                nextButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
                m_structureModeButtons.add(nextButton);
            }

            final Group openModeGroup = new Group(composite, SWT.SHADOW_NONE);
            openModeGroup.setText("Open Mode");
            openModeGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            openModeGroup.setLayout(LayoutCreator.createGroupLayout(1));

            final Button selectAndRevealButton = new Button(openModeGroup, SWT.RADIO);
            selectAndRevealButton.setText("Select and Reveal");
            // Select and Reveal starts selected, which matches m_useFocus being set to false at
            // the end of this branch and the disabled focus state set in applyData.
            selectAndRevealButton.setSelection(true);
            selectAndRevealButton.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    // Same deselection guard as the structure radios; without it, the deselect
                    // event from this button would also disable focus.
                    if (!selectAndRevealButton.getSelection())
                    {
                        return;
                    }
                    enableFocus(false);
                    m_useFocus = false;
                }
            });
            selectAndRevealButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));

            final Button focusButton = new Button(openModeGroup, SWT.RADIO);
            focusButton.setText("Focus");
            focusButton.setSelection(false);
            focusButton.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    if (!focusButton.getSelection())
                    {
                        return;
                    }
                    // Enabling the focus controls and setting the flag together keeps the widgets
                    // in step with what useFocus reports.
                    enableFocus(true);
                    m_useFocus = true;
                }
            });
            focusButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));

            m_useFocus = false;
        }
        else
        {
            m_useFocus = true;
        }
    }

    @Override
    protected void applyData()
    {
        // This runs after the base class applies its data, so this call sets the final enabled
        // state. Focus controls are enabled only with a single entry, where useFocus is fixed to
        // true; with several entries they stay disabled until the Focus radio is chosen.
        super.applyData();
        enableFocus(m_onDemand.size() == 1);
    }

    @Override
    protected IEclipsePreferences saveData()
    {
        return super.saveData();
    }

    ExplorationViewOnDemand getSelectedOnDemand()
    {
        return m_selectedOnDemand;
    }

    boolean useFocus()
    {
        return m_useFocus;
    }
}
