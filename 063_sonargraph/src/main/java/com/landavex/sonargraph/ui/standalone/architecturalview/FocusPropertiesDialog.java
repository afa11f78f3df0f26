/*
 * Builds and drives a dialog that edits an ExplorationViewFocusProperties model. fillDialogArea
 * adds a group only for each kind of option the model offers: info text, child-node alternative,
 * focus types, node and dependency inclusion modes, and parser dependency types. Each button holds
 * its enum or type value as widget data and writes into the model when selected. applyData reads
 * the button lists filled by fillDialogArea, restores the last choices from the standalone
 * preference node, selects the matching buttons and pushes the choices into the model; saveData
 * writes the model's current choices back under the same keys. The OK button is enabled only while
 * the model reports itself valid, and this is rechecked when the button bar is created and after
 * every parser dependency type change.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties.DependencyInclusionMode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties.FocusType;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties.NodeInclusionMode;
import com.landavex.sonargraph.core.model.explorationview.PartialAlternativeInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

abstract class FocusPropertiesDialog extends ExplorationViewDialog
{
    /**
     * Radio buttons in the iteration order of the available focus types, so index 0 matches the
     * first available type that applyData falls back to.
     */
    private final List<Button> m_focusTypeButtons = new ArrayList<>(FocusType.values().length);
    /**
     * Radio buttons for the node inclusion modes the model offers, in the order of its list;
     * applyData selects one and uses index 0 when no stored mode matches.
     */
    private final List<Button> m_nodeInclusionModeButtons = new ArrayList<>(NodeInclusionMode.values().length);
    private final List<Button> m_dependencyInclusionModeButtons = new ArrayList<>(NodeInclusionMode.values().length);
    /**
     * Check buttons, one per available parser dependency type, each holding that type as widget
     * data so updateParserDependencyTypes can match it against the model's selected set.
     */
    private final List<Button> m_parserDependencyTypeButtons = new ArrayList<>();
    /**
     * Model that every listener writes into and that applyData and saveData read from; subclasses
     * reach it through getFocusProperties.
     */
    private final ExplorationViewFocusProperties m_focusProperties;

    /**
     * Stays null when the model has no partial alternative info, because the Child Nodes group is
     * then not built.
     */
    private PartialAlternativeInfoComposite m_partialAlternativeInfoComposite;

    FocusPropertiesDialog(Shell shell, String title, ExplorationViewFocusProperties focusProperties)
    {
        super(shell, title);
        // Checked only when assertions are enabled; otherwise a null model fails later at its
        // first use.
        assert title != null && title.length() > 0 : "Parameter 'title' of method 'FocusPropertiesDialog' must not be empty";
        assert focusProperties != null : "Parameter 'focusProperties' of method 'FocusPropertiesDialog' must not be null";
        m_focusProperties = focusProperties;
    }

    protected final ExplorationViewFocusProperties getFocusProperties()
    {
        return m_focusProperties;
    }

    /**
     * Copies the model's selected parser dependency types onto the check boxes, so All, None and
     * any side effects of the model's add and remove calls show in the UI. It then re-enables or
     * disables OK from isValid. It uses getButton, so the button bar must already exist.
     */
    private void updateParserDependencyTypes()
    {
        final Set<IParserDependencyType> parserDependencyTypes = m_focusProperties.getParserDependencyTypes();
        for (Button next : m_parserDependencyTypeButtons)
        {
            // Button data is the IParserDependencyType set in fillDialogArea, so contains tests
            // the same object the model holds.
            next.setSelection(parserDependencyTypes.contains(next.getData()));
        }
        final Button okButton = getButton(IDialogConstants.OK_ID);
        assert okButton != null : "'okButton' of method 'createButtonBar' must not be null";
        okButton.setEnabled(m_focusProperties.isValid());
    }

    /**
     * Creates the Focus Type group only when at least one focus type is available. No radio is
     * selected here; applyData picks the initial one. fillDialogArea calls this between the Child
     * Nodes group and the Nodes group.
     */
    protected void addFocusTypesWidgets(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'addFocusTypesWidgets' must not be null";
        final EnumSet<FocusType> availableFocusTypes = m_focusProperties.getAvailableFocusTypes();
        if (!availableFocusTypes.isEmpty())
        {
            final Group group = new Group(composite, SWT.SHADOW_NONE);
            group.setText("Focus Type");
            group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            group.setLayout(LayoutCreator.createGroupLayout(1));
            for (final FocusType next : availableFocusTypes)
            {
                final Button nextButton = new Button(group, SWT.RADIO);
                nextButton.setText(next.getPresentationName());
                nextButton.setData(next);
                nextButton.addSelectionListener(new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent event)
                    {
                        // SWT also sends widgetSelected to the radio that loses its selection, so
                        // this check lets only the newly selected button write to the model.
                        if (nextButton.getSelection())
                        {
                            m_focusProperties.setFocusType(next);
                        }
                    }
                });
                nextButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
                m_focusTypeButtons.add(nextButton);
            }
        }
    }

    /**
     * Toggles only the node inclusion and parser dependency type buttons; focus type and
     * dependency inclusion radios keep their state.
     */
    protected final void enableFocus(boolean enable)
    {
        m_nodeInclusionModeButtons.forEach(b -> b.setEnabled(enable));
        m_parserDependencyTypeButtons.forEach(b -> b.setEnabled(enable));
    }

    /**
     * Adds groups top to bottom in this order: Info, Child Nodes, Focus Type, Nodes, Dependencies,
     * Dependency Types. Each group is created only when the model supplies content for it. No
     * button is selected here; that happens in applyData.
     */
    @Override
    protected final void fillDialogArea(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";
        final String info = m_focusProperties.getInfo();
        // An empty info string means no Info group is shown at all.
        if (!info.isEmpty())
        {
            final Group group = new Group(composite, SWT.SHADOW_NONE);
            group.setText("Info");
            group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            group.setLayout(LayoutCreator.createCompositeGridLayout(1));
            final Label label = new Label(group, SWT.NONE);
            label.setText(info);
            label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        }

        final PartialAlternativeInfo partialAlternativeInfo = m_focusProperties.getPartialAlternativeInfo();
        if (partialAlternativeInfo != null)
        {
            final Group group = new Group(composite, SWT.SHADOW_NONE);
            group.setText("Child Nodes");
            group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            group.setLayout(LayoutCreator.createCompositeGridLayout(1));
            m_partialAlternativeInfoComposite = new PartialAlternativeInfoComposite(group, partialAlternativeInfo,
                    new PartialAlternativeInfoComposite.IConsumer()
                    {
                        @Override
                        public boolean showBasedOnLabel()
                        {
                            return false;
                        }

                        @Override
                        public void modified()
                        {
                            // Every change in the composite is copied straight into the model, so
                            // the model always mirrors the composite's current choice.
                            m_focusProperties.usePartialAlternative(m_partialAlternativeInfoComposite.usePartialAlternative());
                        }
                    });
            // Seeds the model with the composite's initial state at once, so the model matches the
            // display even if the user never touches the composite.
            m_focusProperties.usePartialAlternative(m_partialAlternativeInfoComposite.usePartialAlternative());
            m_partialAlternativeInfoComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        }

        addFocusTypesWidgets(composite);

        final List<NodeInclusionMode> nodeInclusionModes = m_focusProperties.getAvailableNodeInclusionModes();
        if (!nodeInclusionModes.isEmpty())
        {
            final Group group = new Group(composite, SWT.SHADOW_NONE);
            group.setText("Nodes");
            group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            group.setLayout(LayoutCreator.createGroupLayout(1));
            for (final NodeInclusionMode next : nodeInclusionModes)
            {
                final Button nextButton = new Button(group, SWT.RADIO);
                nextButton.setText(next.getPresentationName());
                // Only node inclusion modes get a tooltip, taken from the mode's description.
                nextButton.setToolTipText(next.getDescription());
                nextButton.setData(next);
                nextButton.addSelectionListener(new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent event)
                    {
                        if (nextButton.getSelection())
                        {
                            m_focusProperties.setNodeInclusionMode(next);
                        }
                    }
                });
                nextButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
                m_nodeInclusionModeButtons.add(nextButton);
            }
        }

        final List<DependencyInclusionMode> dependencyInclusionModes = m_focusProperties.getAvailableDependencyInclusionModes();
        if (!dependencyInclusionModes.isEmpty())
        {
            final Group group = new Group(composite, SWT.SHADOW_NONE);
            group.setText("Dependencies");
            group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            group.setLayout(LayoutCreator.createGroupLayout(1));
            for (final DependencyInclusionMode next : dependencyInclusionModes)
            {
                final Button nextButton = new Button(group, SWT.RADIO);
                nextButton.setText(next.getPresentationName());
                nextButton.setData(next);
                nextButton.addSelectionListener(new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent event)
                    {
                        if (nextButton.getSelection())
                        {
                            m_focusProperties.setDependencyInclusionMode(next);
                        }
                    }
                });
                nextButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
                m_dependencyInclusionModeButtons.add(nextButton);
            }
        }

        final Collection<IParserDependencyType> parserDependencyTypes = m_focusProperties.getAvailableParserDependencyTypes();
        if (!parserDependencyTypes.isEmpty())
        {
            final Group group = new Group(composite, SWT.SHADOW_NONE);
            group.setText("Dependency Types");
            group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            // Three columns: each check box spans all three (see its GridData below), so the boxes
            // stack one per row, and the All and None buttons share the final row, with All
            // spanning two columns.
            final GridLayout groupLayout = LayoutCreator.createGroupLayout(3);
            if (parserDependencyTypes.size() > 1)
            {
                // Bottom margin is dropped only when an All/None row will follow the check boxes.
                groupLayout.marginBottom = 0;
            }
            group.setLayout(groupLayout);

            for (final IParserDependencyType next : parserDependencyTypes)
            {
                final Button nextButton = new Button(group, SWT.CHECK);
                nextButton.setText(next.getPresentationName());
                nextButton.setData(next);
                nextButton.addSelectionListener(new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent event)
                    {
                        // Check buttons fire on each toggle, so the new selection state decides
                        // between adding and removing the type.
                        if (nextButton.getSelection())
                        {
                            m_focusProperties.addToParserDependencyTypes(next);
                        }
                        else
                        {
                            m_focusProperties.removeFromParserDependencyTypes(next);
                        }
                        // Refreshes all boxes and the OK button, since the change may alter which
                        // types the model holds or whether it is valid.
                        updateParserDependencyTypes();
                    }
                });
                m_parserDependencyTypeButtons.add(nextButton);
                nextButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 3, 1));
            }

            // All and None appear only for two or more types; with a single type the one check box
            // is enough.
            if (parserDependencyTypes.size() > 1)
            {
                final Button selectAll = new Button(group, SWT.PUSH);
                // Grabbing horizontal space with END alignment pushes All, and None after it, to
                // the right edge of the group.
                selectAll.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
                selectAll.setText("All");
                selectAll.addSelectionListener(new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent event)
                    {
                        // The model adds every available type itself; the refresh then ticks each
                        // box and rechecks validity.
                        m_focusProperties.addAllParserDependencyTypes();
                        updateParserDependencyTypes();
                    }
                });

                final Button deselectAll = new Button(group, SWT.PUSH);
                deselectAll.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
                deselectAll.setText("None");
                deselectAll.addSelectionListener(new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent event)
                    {
                        // Clearing all types may leave the model invalid, in which case the
                        // refresh disables OK.
                        m_focusProperties.removeAllParserDependencyTypes();
                        updateParserDependencyTypes();
                    }
                });
            }
        }
    }

    @Override
    protected final Control createButtonBar(Composite parent)
    {
        // super builds the buttons first; before that, getButton would return null.
        final Control control = super.createButtonBar(parent);
        final Button okButton = getButton(IDialogConstants.OK_ID);
        assert okButton != null : "'okButton' of method 'createButtonBar' must not be null";
        okButton.setEnabled(m_focusProperties.isValid());
        return control;
    }

    /**
     * Restores the saved choices into the buttons and the model. Keys are the enum simple names
     * and, for dependency types, each type's standard name. Focus type example: with nothing
     * stored, the default is the first available type's standard name, which parses back to that
     * type and selects its button. A stored name that fails to parse falls back to the first
     * available type. A stored type that parses but has no button falls back to the first button.
     */
    @Override
    protected void applyData()
    {
        final IEclipsePreferences preferences = getPreferences("com.landavex.sonargraph.standalone");

        if (!m_focusTypeButtons.isEmpty())
        {
            final EnumSet<FocusType> availableFocusTypes = m_focusProperties.getAvailableFocusTypes();
            assert availableFocusTypes != null
                    && !availableFocusTypes.isEmpty() : "'availableFocusTypes' of method 'applyData' must not be empty";
            // EnumSet iterates in declaration order, and the buttons were created in that same
            // order, so this is the type held by the first button.
            final FocusType firstAvailable = availableFocusTypes.iterator().next();
            final String standardName = preferences.get(FocusType.class.getSimpleName(), firstAvailable.getStandardName());
            FocusType focusType = null;
            try
            {
                focusType = FocusType.fromStandardName(standardName);
            }
            catch (IllegalArgumentException e)
            {
                focusType = firstAvailable;
            }

            FocusType focusTypeUsed = null;
            for (Button next : m_focusTypeButtons)
            {
                // Enum constants are singletons, so identity comparison against the button data is
                // enough.
                if (next.getData() == focusType)
                {
                    next.setSelection(true);
                    focusTypeUsed = focusType;
                    break;
                }
            }
            if (focusTypeUsed == null) // Stored focus type not offered here, fall back to the first button
            {
                final Button buttonToUse = m_focusTypeButtons.get(0);
                focusTypeUsed = (FocusType)buttonToUse.getData();
                buttonToUse.setSelection(true);
            }
            m_focusProperties.setFocusType(focusTypeUsed);
        }

        if (!m_nodeInclusionModeButtons.isEmpty())
        {
            // When no value is stored, the default is NO_ADDITONAL_NODES; a stored name that fails
            // to parse yields NODES_IN_AND_OUT instead.
            final String standardName = preferences.get(NodeInclusionMode.class.getSimpleName(),
                    NodeInclusionMode.NO_ADDITONAL_NODES.getStandardName());
            NodeInclusionMode mode = null;
            try
            {
                mode = NodeInclusionMode.fromStandardName(standardName);
            }
            catch (IllegalArgumentException e)
            {
                mode = NodeInclusionMode.NODES_IN_AND_OUT;
            }

            NodeInclusionMode nodeDependencyKindUsed = null;
            for (final Button next : m_nodeInclusionModeButtons)
            {
                if (next.getData() == mode)
                {
                    next.setSelection(true);
                    nodeDependencyKindUsed = mode;
                    break;
                }
            }

            if (nodeDependencyKindUsed == null)
            {
                // No matching button: the model gets the first offered mode, and its radio button
                // is selected here.
                final Button buttonToUse = m_nodeInclusionModeButtons.get(0);
                nodeDependencyKindUsed = (NodeInclusionMode)buttonToUse.getData();
                buttonToUse.setSelection(true);
            }

            m_focusProperties.setNodeInclusionMode(nodeDependencyKindUsed);
        }

        if (!m_dependencyInclusionModeButtons.isEmpty())
        {
            // When no value is stored, or the stored name fails to parse, ALL_DEPENDENCIES is used
            // before matching against the buttons.
            final String standardName = preferences.get(DependencyInclusionMode.class.getSimpleName(),
                    DependencyInclusionMode.ALL_DEPENDENCIES.getStandardName());
            DependencyInclusionMode mode = null;
            try
            {
                mode = DependencyInclusionMode.fromStandardName(standardName);
            }
            catch (IllegalArgumentException e)
            {
                mode = DependencyInclusionMode.ALL_DEPENDENCIES;
            }

            DependencyInclusionMode modeUsed = null;
            for (final Button next : m_dependencyInclusionModeButtons)
            {
                if (next.getData() == mode)
                {
                    modeUsed = mode;
                    next.setSelection(true);
                    break;
                }
            }

            if (modeUsed == null)
            {
                // Same rule as for node modes: the first offered mode goes into the model and its
                // button is selected.
                final Button buttonToUse = m_dependencyInclusionModeButtons.get(0);
                modeUsed = (DependencyInclusionMode)buttonToUse.getData();
                buttonToUse.setSelection(true);
            }

            m_focusProperties.setDependencyInclusionMode(modeUsed);
        }

        if (!m_parserDependencyTypeButtons.isEmpty())
        {
            // Iterates the model's available types, not the buttons. A key that was never saved
            // defaults to true, so such a type starts selected.
            for (final IParserDependencyType next : m_focusProperties.getAvailableParserDependencyTypes())
            {
                if (preferences.getBoolean(next.getStandardName(), true))
                {
                    m_focusProperties.addToParserDependencyTypes(next);
                }
                else
                {
                    m_focusProperties.removeFromParserDependencyTypes(next);
                }
            }
            // One refresh after the loop puts the model's set onto the check boxes and updates the
            // OK button.
            updateParserDependencyTypes();
        }
    }

    /**
     * Writes the model's current choices under the same keys applyData reads, so the next
     * applyData restores them. Nothing here calls flush; the node is returned to the caller.
     */
    protected IEclipsePreferences saveData()
    {
        final IEclipsePreferences preferences = getPreferences("com.landavex.sonargraph.standalone");
        final FocusType focusType = m_focusProperties.getFocusType();
        preferences.put(FocusType.class.getSimpleName(), focusType.getStandardName());

        final NodeInclusionMode nodeInclusionMode = m_focusProperties.getNodeInclusionMode();
        preferences.put(NodeInclusionMode.class.getSimpleName(), nodeInclusionMode.getStandardName());

        final DependencyInclusionMode dependencyInclusionMode = m_focusProperties.getDependencyInclusionMode();
        preferences.put(DependencyInclusionMode.class.getSimpleName(), dependencyInclusionMode.getStandardName());

        for (IParserDependencyType next : m_focusProperties.getAvailableParserDependencyTypes())
        {
            // Stores one boolean for each available type, including false for deselected ones, so
            // applyData removes those types again on its next run.
            preferences.putBoolean(next.getStandardName(), m_focusProperties.getParserDependencyTypes().contains(next));
        }
        return preferences;
    }
}
