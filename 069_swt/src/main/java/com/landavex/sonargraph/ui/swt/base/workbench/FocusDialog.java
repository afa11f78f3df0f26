/*
 * Lets the user edit focus settings in a dialog: a selection type picked with radio buttons, a
 * focus mode picked from an image combo, transitive and only-internal check boxes, and a checklist
 * of parser dependency types. The constructor packs the requested feature switches into one byte
 * of bit flags and sets up its own FocusProperties instance. fillDialogArea then builds only the
 * groups and controls those flags allow and loads their first states from that instance. The
 * listeners write each change straight into the FocusProperties, with no separate commit step, and
 * callers read the outcome through getFocusProperties and getSelectionType.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.FocusProperties;
import com.landavex.sonargraph.foundation.utilities.ByteBitFieldUtil;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import java.util.Arrays;
import java.util.EnumSet;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * Serves as its own SelectionListener for every button and its own ICheckStateListener for the
 * dependency checklist, so widgetSelected tells sources apart by comparing against the button
 * fields.
 */
public class FocusDialog extends StandardDialog implements SelectionListener, ICheckStateListener
{
    /**
     * Each constant's ordinal also chooses its bit in m_state: IS_SELECTION_EMPTY is bit 0 with
     * mask 1, and SUPPORTS_SELECTION_TYPE is bit 4 with mask 16. The byte masks only work while
     * the enum has eight constants or fewer, since 1 << 8 cast to byte is 0.
     */
    public static enum FocusDialogProperty
    {
        IS_SELECTION_EMPTY, SUPPORTS_DEPENDENCY_TYPES, SUPPORTS_TRANSITIVE, SUPPORTS_ONLY_INTERNAL,
        SUPPORTS_SELECTION_TYPE;
    }

    /**
     * The settings being edited; listeners update it in place, and getFocusProperties hands out
     * this same instance.
     */
    private final FocusProperties m_focusProperties;
    private DrawableSlaveView.FocusSelectionType m_selectionType;
    /**
     * Widget fields stay null while their feature flag is off, so they are only touched behind the
     * matching supports check or through identity comparisons with a non-null event source.
     */
    private Button m_selected;
    private Button m_unselected;
    private Button m_none;
    private Button m_transitive;
    private Button m_onlyInternal;
    private Button m_selectAll;
    private Button m_deselectAll;
    private CheckboxTableViewer m_dependenciesTable;
    private ComboWithImages m_focusModeCombo;
    /**
     * Bit field holding the constructor's FocusDialogProperty switches, one bit per ordinal; it
     * starts at 0, meaning every switch is off.
     */
    private byte m_state;

    public FocusDialog(Shell parentShell, FocusProperties previousFocusProperties, EnumSet<FocusDialogProperty> dialogProperties)
    {
        super(parentShell, "Focus");

        assert dialogProperties != null : "Parameter 'dialogProperties' of method 'FocusDialog' must not be null";

        // This is the value until fillDialogArea sets the initial radio state or the user clicks a
        // radio button. The initial setSelection calls in fillDialogArea do not fire widgetSelected.
        m_selectionType = DrawableSlaveView.FocusSelectionType.SELECTED;

        // The dialog edits a new FocusProperties built from the previous one, so the caller's
        // object is not the instance that gets edited; with no previous settings it starts from a
        // default instance.
        if (previousFocusProperties != null)
        {
            m_focusProperties = new FocusProperties(previousFocusProperties);
        }
        else
        {
            m_focusProperties = new FocusProperties();
        }

        // Every switch is written explicitly, so a constant absent from dialogProperties leaves
        // its bit cleared.
        setIsSelectionEmpty(dialogProperties.contains(FocusDialogProperty.IS_SELECTION_EMPTY));
        setSupportsDependencyTypes(dialogProperties.contains(FocusDialogProperty.SUPPORTS_DEPENDENCY_TYPES));
        setSupportsTransitive(dialogProperties.contains(FocusDialogProperty.SUPPORTS_TRANSITIVE));
        setSupportsOnlyInternal(dialogProperties.contains(FocusDialogProperty.SUPPORTS_ONLY_INTERNAL));
        setSupportsSelectionType(dialogProperties.contains(FocusDialogProperty.SUPPORTS_SELECTION_TYPE));
    }

    /**
     * Same as the main constructor but always starting from default FocusProperties.
     */
    public FocusDialog(Shell parentShell, EnumSet<FocusDialogProperty> dialogProperties)
    {
        this(parentShell, null, dialogProperties);
    }

    @Override
    protected GridLayout createGridLayout()
    {
        // One column from getNumberOfColumns stacks the groups vertically, with a 2-pixel margin
        // on each side and no gap between groups.
        final GridLayout gridLayout = new GridLayout(getNumberOfColumns(), false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginBottom = 2;
        gridLayout.marginTop = 2;
        gridLayout.marginLeft = 2;
        gridLayout.marginRight = 2;
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        return gridLayout;
    }

    /**
     * Same margins as the outer layout but with 3-pixel gaps between cells; every group here is
     * built with three columns.
     */
    private GridLayout createGroupLayout(int numberOfColumns)
    {
        final GridLayout gridLayout = new GridLayout(numberOfColumns, false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginBottom = 2;
        gridLayout.marginTop = 2;
        gridLayout.marginLeft = 2;
        gridLayout.marginRight = 2;
        gridLayout.horizontalSpacing = 3;
        gridLayout.verticalSpacing = 3;
        return gridLayout;
    }

    @Override
    protected final void fillDialogArea(Composite parent)
    {
        super.fillDialogArea(parent);

        if (supportsSelectionType())
        {
            final Group selectionGroup = new Group(parent, SWT.SHADOW_IN);
            selectionGroup.setLayout(createGroupLayout(3));
            selectionGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

            m_selected = new Button(selectionGroup, SWT.RADIO);
            m_selected.setText("Selected");
            m_selected.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
            m_selected.addSelectionListener(this);
            // The stored enum value is what widgetSelected reads back to set m_selectionType.
            m_selected.setData(DrawableSlaveView.FocusSelectionType.SELECTED);
            // Selected and Unselected are disabled when IS_SELECTION_EMPTY is set, while None is
            // enabled only when dependency types are supported.
            m_selected.setEnabled(!isSelectionEmpty());

            m_unselected = new Button(selectionGroup, SWT.RADIO);
            m_unselected.setText("Unselected");
            m_unselected.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
            m_unselected.addSelectionListener(this);
            m_unselected.setData(DrawableSlaveView.FocusSelectionType.UNSELECTED);
            m_unselected.setEnabled(!isSelectionEmpty());

            m_none = new Button(selectionGroup, SWT.RADIO);
            m_none.setText("None");
            m_none.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 1, 1));
            m_none.addSelectionListener(this);
            m_none.setData(DrawableSlaveView.FocusSelectionType.NONE);
            m_none.setEnabled(supportsDependencyTypes());
        }

        final Group propertiesGroup = new Group(parent, SWT.SHADOW_IN);
        propertiesGroup.setLayout(createGroupLayout(3));
        propertiesGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        // Lists every FocusMode; each item shows the mode's presentation name, and its image is
        // looked up by the mode's standard name.
        m_focusModeCombo = new ComboWithImages(propertiesGroup, 120, "Select focus mode", new ComboWithImages.ILabelProvider()
        {

            @Override
            public String getText(Object item)
            {
                assert item != null && item instanceof FocusMode : "Unexpected class in method 'getText': " + item;
                return ((FocusMode) item).getPresentationName();
            }

            @Override
            public Image getImage(Object item)
            {
                assert item != null && item instanceof FocusMode : "Unexpected class in method 'getImage': " + item;
                return UiResourceManager.getInstance().getImage(((FocusMode) item).getStandardName());
            }

        });
        m_focusModeCombo.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
        // Preselects the mode already held in m_focusProperties.
        m_focusModeCombo.setItems(Arrays.asList(FocusMode.values()), m_focusProperties.getFocusMode());
        // The chosen mode goes into m_focusProperties at once, not when OK is pressed.
        m_focusModeCombo.setSelectionListener(new ComboWithImages.IItemSelectionListener()
        {

            @Override
            public void itemSelected(ComboWithImages source, Object item)
            {
                assert item != null && item instanceof FocusMode : "Unexpected class in method 'itemSelected': " + item;
                m_focusProperties.setFocusMode((FocusMode) item);
            }
        });
        // Starts disabled with an empty selection; widgetSelected re-enables it when Selected or
        // Unselected is chosen.
        m_focusModeCombo.setEnabled(!isSelectionEmpty());

        if (supportsTransitive())
        {
            m_transitive = new Button(propertiesGroup, SWT.CHECK);
            m_transitive.setText("Transitive");
            m_transitive.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
            m_transitive.addSelectionListener(this);
            m_transitive.setEnabled(!isSelectionEmpty());
            m_transitive.setSelection(m_focusProperties.transitive());
        }

        if (supportsOnlyInternal())
        {
            m_onlyInternal = new Button(propertiesGroup, SWT.CHECK);
            m_onlyInternal.setText("Only Internal");
            m_onlyInternal.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 1, 1));
            m_onlyInternal.addSelectionListener(this);
            m_onlyInternal.setEnabled(!isSelectionEmpty());
            m_onlyInternal.setSelection(m_focusProperties.onlyInternal());
        }

        if (supportsDependencyTypes())
        {
            final Group dependenciesGroup = new Group(parent, SWT.SHADOW_IN);
            dependenciesGroup.setLayout(createGroupLayout(3));
            // Fills and grabs space in both directions so the table absorbs extra dialog height.
            dependenciesGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
            m_dependenciesTable = CheckboxTableViewer.newCheckList(dependenciesGroup, SWT.NONE);
            // The table spans all three columns; below it Select All spans two columns and grabs
            // the width, so both push buttons sit at the right edge.
            m_dependenciesTable.getTable().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 3, 1));

            m_dependenciesTable.setContentProvider(new ArrayContentProvider());
            m_dependenciesTable.setLabelProvider(new LabelProvider()
            {

                @Override
                public String getText(Object element)
                {
                    assert element != null && element instanceof CoreParserDependencyType : "Unexpected class in method 'getText': " + element;
                    final CoreParserDependencyType parserDependencyType = (CoreParserDependencyType) element;
                    return parserDependencyType.getPresentationName();
                }

                @Override
                public Image getImage(Object element)
                {
                    assert element != null : "Parameter 'element' of method 'getImage' must not be null";
                    return UiResourceManager.getInstance().getImage("CoreDependencyType");
                }
            });

            // Every CoreParserDependencyType becomes a row.
            m_dependenciesTable.setInput(CoreParserDependencyType.values());
            // JFace does not notify check-state listeners for programmatic setChecked calls, so
            // loading the first checks below does not run checkStateChanged.
            m_dependenciesTable.addCheckStateListener(this);

            // A type from the properties that is not a row in the table is skipped by setChecked.
            for (IParserDependencyType dependencyType : m_focusProperties.getParserDependencyTypesForEdges())
            {
                m_dependenciesTable.setChecked(dependencyType, true);
            }

            m_selectAll = new Button(dependenciesGroup, SWT.PUSH);
            m_selectAll.setText("Select All");
            m_selectAll.setLayoutData(new GridData(SWT.END, SWT.BEGINNING, true, false, 2, 1));
            m_selectAll.addSelectionListener(this);

            m_deselectAll = new Button(dependenciesGroup, SWT.PUSH);
            m_deselectAll.setText("Deselect All");
            m_deselectAll.setLayoutData(new GridData(SWT.END, SWT.BEGINNING, false, false, 1, 1));
            m_deselectAll.addSelectionListener(this);
        }

        if (supportsSelectionType())
        {
            // Checks Selected when there is a selection and None otherwise, and copies that choice
            // into m_selectionType; for example, with IS_SELECTION_EMPTY set, None is checked and
            // m_selectionType becomes NONE.
            m_selected.setSelection(!isSelectionEmpty());
            m_none.setSelection(isSelectionEmpty());
            m_selectionType = isSelectionEmpty() ? DrawableSlaveView.FocusSelectionType.NONE : DrawableSlaveView.FocusSelectionType.SELECTED;
        }
    }

    /**
     * Radio choices update m_selectionType and the enabled state of the property controls. The two
     * check boxes write into m_focusProperties, and Select All or Deselect All changes every table
     * row and every type at once.
     */
    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        assert event != null : "Parameter 'event' of method 'widgetSelected' must not be null";
        final Object object = event.getSource();
        assert object != null && object instanceof Button : "Unexpected class in method 'widgetSelected': " + object;
        final Button source = (Button) object;
        if (supportsSelectionType() && (source == m_selected || source == m_unselected || source == m_none))
        {
            final Button selectionButton = source;
            final Object data = selectionButton.getData();
            assert data != null && data instanceof DrawableSlaveView.FocusSelectionType : "Unexpected class in method 'widgetSelected': " + data;
            // SWT fires selection events for both the radio that was turned off and the one turned
            // on, so only the newly selected button may change the state.
            if (source.getSelection())
            {
                m_selectionType = (DrawableSlaveView.FocusSelectionType) data;
                // Choosing None disables the focus mode, transitive and only-internal controls;
                // choosing Selected or Unselected enables them again.
                m_focusModeCombo.setEnabled(source != m_none);

                if (supportsTransitive())
                {
                    m_transitive.setEnabled(source != m_none);
                }
                if (supportsOnlyInternal())
                {
                    m_onlyInternal.setEnabled(source != m_none);
                }
            }
        }
        else if (source == m_transitive)
        {
            m_focusProperties.setTransitive(source.getSelection());
        }
        else if (source == m_onlyInternal)
        {
            m_focusProperties.setOnlyInternal(source.getSelection());
        }
        else if (source == m_selectAll || source == m_deselectAll)
        {
            final boolean check = source == m_selectAll;

            // setChecked does not fire checkStateChanged, so this loop must also add or remove
            // each type in m_focusProperties itself.
            for (CoreParserDependencyType dependencyType : CoreParserDependencyType.values())
            {
                m_dependenciesTable.setChecked(dependencyType, check);

                if (check)
                {
                    m_focusProperties.addParserDependencyType(dependencyType);
                }
                else
                {
                    m_focusProperties.removeParserDependencyType(dependencyType);
                }
            }
            // Follows the same rule as checkStateChanged: Select All leaves every type checked and
            // enables OK, while Deselect All leaves none and disables it.
            final boolean okEnabled = source == m_selectAll;
            getButton(IDialogConstants.OK_ID).setEnabled(okEnabled);
            return;
        }
    }

    /**
     * Runs when the user toggles one row and mirrors that row into m_focusProperties. OK then
     * follows the remaining set: unchecking the last checked type leaves it empty and disables OK,
     * and checking any row enables it again.
     */
    @Override
    public final void checkStateChanged(CheckStateChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'checkStateChanged' must not be null";
        final Object element = event.getElement();
        assert element != null && element instanceof CoreParserDependencyType : "Unexpected class in method 'checkStateChanged': " + element;
        final CoreParserDependencyType parserDependencyType = (CoreParserDependencyType) element;
        if (event.getChecked())
        {
            m_focusProperties.addParserDependencyType(parserDependencyType);
        }
        else
        {
            m_focusProperties.removeParserDependencyType(parserDependencyType);
        }
        getButton(IDialogConstants.OK_ID).setEnabled(!m_focusProperties.getParserDependencyTypesForEdges().isEmpty());
    }

    /**
     * Default selection events such as Enter on a button are ignored.
     */
    @Override
    public final void widgetDefaultSelected(SelectionEvent e)
    {
        //none
    }

    /**
     * Stays SELECTED when selection type is not supported, because then no radio button exists to
     * change it.
     */
    public final DrawableSlaveView.FocusSelectionType getSelectionType()
    {
        return m_selectionType;
    }

    @Override
    protected final int getNumberOfColumns()
    {
        return 1;
    }

    /**
     * After the base class builds the bar, OK starts enabled whatever types are checked; only
     * later check changes or Deselect All can disable it. The null test covers a bar built without
     * an OK button.
     */
    @Override
    protected final Control createButtonBar(Composite parent)
    {
        final Control control = super.createButtonBar(parent);

        if (getButton(IDialogConstants.OK_ID) != null)
        {
            getButton(IDialogConstants.OK_ID).setEnabled(true);
        }

        return control;
    }

    /**
     * Returns the instance the controls edited live, so it already holds every change made in the
     * dialog; nothing in this class resets those changes on Cancel.
     */
    public final FocusProperties getFocusProperties()
    {
        return m_focusProperties;
    }

    /**
     * Each setter and getter pair builds its mask by shifting 1 by the property's ordinal; for
     * example, SUPPORTS_TRANSITIVE has ordinal 2, so its mask is 4 (binary 100).
     */
    private final void setIsSelectionEmpty(boolean isSelectionEmpty)
    {
        if (isSelectionEmpty)
        {
            m_state = ByteBitFieldUtil.enableFlag(m_state, (byte) (1 << FocusDialogProperty.IS_SELECTION_EMPTY.ordinal()));
        }
        else
        {
            m_state = ByteBitFieldUtil.disableFlag(m_state, (byte) (1 << FocusDialogProperty.IS_SELECTION_EMPTY.ordinal()));
        }
    }

    /**
     * True only when the constructor's set contained IS_SELECTION_EMPTY.
     */
    private final boolean isSelectionEmpty()
    {
        return ByteBitFieldUtil.isFlagEnabled(m_state, (byte) (1 << FocusDialogProperty.IS_SELECTION_EMPTY.ordinal()));
    }

    private final void setSupportsDependencyTypes(boolean supportsDependencyTypes)
    {
        if (supportsDependencyTypes)
        {
            m_state = ByteBitFieldUtil.enableFlag(m_state, (byte) (1 << FocusDialogProperty.SUPPORTS_DEPENDENCY_TYPES.ordinal()));
        }
        else
        {
            m_state = ByteBitFieldUtil.disableFlag(m_state, (byte) (1 << FocusDialogProperty.SUPPORTS_DEPENDENCY_TYPES.ordinal()));
        }
    }

    /**
     * Decides whether the None radio is enabled and whether the dependency checklist and its
     * buttons exist.
     */
    private final boolean supportsDependencyTypes()
    {
        return ByteBitFieldUtil.isFlagEnabled(m_state, (byte) (1 << FocusDialogProperty.SUPPORTS_DEPENDENCY_TYPES.ordinal()));
    }

    private final void setSupportsTransitive(boolean supportsTransitive)
    {
        if (supportsTransitive)
        {
            m_state = ByteBitFieldUtil.enableFlag(m_state, (byte) (1 << FocusDialogProperty.SUPPORTS_TRANSITIVE.ordinal()));
        }
        else
        {
            m_state = ByteBitFieldUtil.disableFlag(m_state, (byte) (1 << FocusDialogProperty.SUPPORTS_TRANSITIVE.ordinal()));
        }
    }

    /**
     * m_transitive exists only when this bit is set, so every use of that field checks this first.
     */
    private final boolean supportsTransitive()
    {
        return ByteBitFieldUtil.isFlagEnabled(m_state, (byte) (1 << FocusDialogProperty.SUPPORTS_TRANSITIVE.ordinal()));
    }

    private final void setSupportsOnlyInternal(boolean supportsOnlyInternal)
    {
        if (supportsOnlyInternal)
        {
            m_state = ByteBitFieldUtil.enableFlag(m_state, (byte) (1 << FocusDialogProperty.SUPPORTS_ONLY_INTERNAL.ordinal()));
        }
        else
        {
            m_state = ByteBitFieldUtil.disableFlag(m_state, (byte) (1 << FocusDialogProperty.SUPPORTS_ONLY_INTERNAL.ordinal()));
        }
    }

    /**
     * m_onlyInternal exists only when this bit is set, so every use of that field checks this
     * first.
     */
    private final boolean supportsOnlyInternal()
    {
        return ByteBitFieldUtil.isFlagEnabled(m_state, (byte) (1 << FocusDialogProperty.SUPPORTS_ONLY_INTERNAL.ordinal()));
    }

    private final void setSupportsSelectionType(boolean supportsSelectionType)
    {
        if (supportsSelectionType)
        {
            m_state = ByteBitFieldUtil.enableFlag(m_state, (byte) (1 << FocusDialogProperty.SUPPORTS_SELECTION_TYPE.ordinal()));
        }
        else
        {
            m_state = ByteBitFieldUtil.disableFlag(m_state, (byte) (1 << FocusDialogProperty.SUPPORTS_SELECTION_TYPE.ordinal()));
        }
    }

    /**
     * The three radio fields exist only when this bit is set; fillDialogArea checks it both before
     * creating them and before setting their first selection.
     */
    private final boolean supportsSelectionType()
    {
        return ByteBitFieldUtil.isFlagEnabled(m_state, (byte) (1 << FocusDialogProperty.SUPPORTS_SELECTION_TYPE.ordinal()));
    }

    @Override
    protected final boolean useCalculatedSizeAsMinimumSize()
    {
        return true;
    }
}
