/*
 * Provides a dialog for adding a new script parameter definition or editing an existing one,
 * covering its name, description, type, default value and possible values. The constructor records
 * the initial values, either from the edited builder or from the STRING type's defaults, and
 * copies them into the current values. Widget listeners update the current values and call
 * applyData, which enables OK only when every current value is non-null and at least one differs
 * from its initial value. The validators receive the dialog itself and can read the current type,
 * name and possible values through its public getters. When OK is pressed, a new builder is made
 * from the current values and is then available from getParameterDefinition.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.script.IGroovyProvider;
import com.landavex.sonargraph.core.model.script.ParameterDefinition;
import com.landavex.sonargraph.core.model.script.ParameterDefinitionFactory;
import com.landavex.sonargraph.core.model.script.ParameterType;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class ParameterDefinitionDialog extends StandardDialog implements IGroovyProvider.IParameterDefinitionInfoProvider
{
    /**
     * Built once from the builder being edited, and null when a new parameter is being added.
     */
    private final ParameterDefinition<?> m_toBeEdited;
    private final ITextValidator m_nameValidator;
    private final ITextValidator m_defaultValueValidator;
    private final ITextValidator m_possibleValueValidator;
    private ValidatingTextWidget m_widgetName;
    private Text m_widgetDescription;
    private Group m_widgetParameterType;
    private Composite m_widgetDefaultValuePlaceHolder;

    private ValidatingTextWidget m_widgetPossibleValues;
    /**
     * Stays null until OK is pressed, so a cancelled dialog yields null from
     * getParameterDefinition.
     */
    private ParameterDefinition.Builder<?> m_parameterDefinitionBuilder;
    private final String m_initialName;
    private final String m_initialDescription;
    private final ParameterType m_initialParameterType;
    private final String m_initialDefaultValue;
    private final String m_initialPossibleValuesAsString;
    private Set<?> m_initialPossibleValues;
    private String m_currentName;
    private String m_currentDescription;
    private ParameterType m_currentParameterType;
    private String m_currentDefaultValue;
    private String m_currentPossibleValuesAsString;
    private Set<?> m_currentPossibleValues;

    /**
     * Builds the title from the builder: null gives "Add Parameter Definition", and a predefined
     * builder gives "Edit Predefined Parameter Definition".
     */
    private static String getTitle(ParameterDefinition.Builder<?> parameterDefinition)
    {
        final StringBuilder sb = new StringBuilder(parameterDefinition != null ? "Edit " : "Add ");

        if (parameterDefinition != null && parameterDefinition.isPredefined())
        {
            sb.append("Predefined ");
        }
        sb.append("Parameter Definition");

        return sb.toString();
    }

    public ParameterDefinitionDialog(Shell parentShell, IGroovyProvider groovyProvider, List<ParameterDefinition.Builder> parameters,
            ParameterDefinition.Builder parameterToBeEdited)
    {
        super(parentShell, getTitle(parameterToBeEdited));

        assert groovyProvider != null : "Parameter 'groovyProvider' of method 'ParameterDefinitionDialog' must not be null";
        assert parameters != null : "Parameter 'parameters' of method 'ParameterDefinitionDialog' must not be null";

        m_nameValidator = groovyProvider.getParameterNameValidator(parameters, parameterToBeEdited);
        // The dialog is handed to these validators as an info provider, so they can query the
        // current type, name and possible values while checking input.
        m_defaultValueValidator = groovyProvider.getParameterValueValidator(this);
        m_possibleValueValidator = groovyProvider.getParameterPossibleValuesValidator(this);
        // The builder is built only to read its values; the dialog never modifies it and produces
        // a fresh builder on OK.
        m_toBeEdited = parameterToBeEdited != null ? parameterToBeEdited.build() : null;

        if (m_toBeEdited != null)
        {
            m_initialName = m_toBeEdited.getName();
            m_initialDescription = m_toBeEdited.getDescription();
            m_initialParameterType = m_toBeEdited.getType();
            m_initialDefaultValue = m_toBeEdited.getDefaultValueAsString();
            m_initialPossibleValuesAsString = m_toBeEdited.getPossibleValuesAsString();
            m_initialPossibleValues = m_toBeEdited.getPossibleValues();
        }
        else
        {
            m_initialName = "";
            m_initialDescription = "";
            m_initialParameterType = ParameterType.STRING;
            // A new parameter starts as STRING and takes that type's default value and possible
            // values.
            m_initialDefaultValue = m_initialParameterType.getDefaultValue().toString();
            m_initialPossibleValuesAsString = m_initialParameterType.getPossibleValuesAsString();
            m_initialPossibleValues = m_initialParameterType.getPossibleValues();
        }

        m_currentName = m_initialName;
        m_currentDescription = m_initialDescription;
        m_currentParameterType = m_initialParameterType;
        m_currentDefaultValue = m_initialDefaultValue;
        m_currentPossibleValuesAsString = m_initialPossibleValuesAsString;
        // Copied into a new set, so later edits to the current possible values leave the initial
        // set untouched.
        m_currentPossibleValues = new LinkedHashSet<>(m_initialPossibleValues);
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 2;
    }

    /**
     * Sizes in pixels, width first, then height.
     */
    protected Point getMaximumSize()
    {
        return new Point(500, 400);
    }

    protected Point getPreferredSize()
    {
        return new Point(450, 280);
    }

    public ParameterDefinition.Builder getParameterDefinition()
    {
        return m_parameterDefinitionBuilder;
    }

    /**
     * Switching type discards any default and possible values the user entered and replaces them
     * with the new type's defaults. The possible-values field stays editable only when the type
     * has no fixed possible values. The default value widget is then rebuilt as a text field or a
     * combo to match.
     */
    private void setParameterType(ParameterType type)
    {
        assert type != null : "Parameter 'type' of method 'setParameterType' must not be null";

        m_currentParameterType = type;
        m_currentDefaultValue = type.getDefaultValue().toString();
        m_currentPossibleValuesAsString = type.getPossibleValuesAsString();
        m_currentPossibleValues = type.getPossibleValues();

        m_widgetPossibleValues.setText(m_currentPossibleValuesAsString);
        m_widgetPossibleValues.setEnabled(type.getPossibleValues().isEmpty());

        if (m_currentPossibleValues.isEmpty())
        {
            createWidgetDefaultValueText();
        }
        else
        {
            createWidgetDefaultValueCombo();
        }
    }

    /**
     * The button starts selected when its type equals the initial type; the radio buttons share
     * the group so only one is selected at a time.
     */
    private void addParameterTypeRadioButton(final ParameterType type)
    {
        assert m_widgetParameterType != null : "'m_widgetParameterType' of method 'addParameterTypeRadioButton' must not be null";
        assert m_initialParameterType != null : "'m_initialParameterType' of method 'addParameterTypeRadioButton' must not be null";

        assert type != null : "Parameter 'type' of method 'createParameterTypeRadioButton' must not be null";

        final Button radioButton = new Button(m_widgetParameterType, SWT.RADIO);
        radioButton.setText(type.getPresentationName());
        radioButton.setSelection(m_initialParameterType == type);
        radioButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                // SWT also sends a selection event to the radio button being deselected, so only
                // the newly selected button applies its type.
                if (radioButton.getSelection())
                {
                    setParameterType(type);
                }
            }
        });
    }

    /**
     * Replaces any existing child of the placeholder with a validating text field, so the
     * placeholder always holds exactly one default value widget.
     */
    private void createWidgetDefaultValueText()
    {
        for (final Control nextControl : m_widgetDefaultValuePlaceHolder.getChildren())
        {
            nextControl.dispose();
        }

        new ValidatingTextWidget(m_widgetDefaultValuePlaceHolder, m_defaultValueValidator, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(ValidatingTextOrComboWidget source, String text, boolean valid)
            {
                // Each edit stores the text as the current default and re-evaluates the OK button.
                m_currentDefaultValue = text;
                applyData();
            }
        }, m_currentDefaultValue, true, false, SWT.BORDER);

        // The placeholder needs a fresh layout because its child was replaced after it was first
        // laid out.
        m_widgetDefaultValuePlaceHolder.layout(true);
    }

    /**
     * Only called when the current possible values are non-empty, because the fallback below reads
     * item 0.
     */
    private void createWidgetDefaultValueCombo()
    {
        for (final Control nextControl : m_widgetDefaultValuePlaceHolder.getChildren())
        {
            nextControl.dispose();
        }

        final Combo combo = new Combo(m_widgetDefaultValuePlaceHolder, SWT.DROP_DOWN | SWT.READ_ONLY);

        final String[] items = new String[m_currentPossibleValues.size()];
        int index = 0;
        int toBeSelected = -1;

        // Items follow the iteration order of the set; the index of the item whose text equals the
        // current default is remembered for preselection.
        for (Object next : m_currentPossibleValues)
        {
            items[index] = next.toString();

            if (items[index].equals(m_currentDefaultValue))
            {
                toBeSelected = index;
            }

            ++index;
        }

        combo.setItems(items);

        if (toBeSelected != -1)
        {
            combo.select(toBeSelected);
        }
        else
        {
            // When no item matches, the first item is chosen and becomes the default: with
            // possible values "a","b" and default "c", the combo shows "a" and the current default
            // becomes "a". The OK state is not re-evaluated here.
            combo.select(0);
            m_currentDefaultValue = combo.getItem(0);
        }

        combo.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                m_currentDefaultValue = combo.getItem(combo.getSelectionIndex());
                applyData();
            }
        });
        m_widgetDefaultValuePlaceHolder.layout(true);
    }

    /**
     * Fills a two-column grid with a label on the left and its input on the right, row by row:
     * name, description, type, default value, possible values.
     */
    @Override
    protected void fillDialogArea(Composite composite)
    {
        final Label nameLabel = new Label(composite, SWT.NONE);
        nameLabel.setText("Name: ");
        nameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        m_widgetName = new ValidatingTextWidget(composite, m_nameValidator, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(ValidatingTextOrComboWidget source, String input, boolean valid)
            {
                m_currentName = input;
                applyData();
            }
        }, m_initialName, true, false, SWT.BORDER);
        m_widgetName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final Label descriptionLabel = new Label(composite, SWT.NONE);
        descriptionLabel.setText("Description:");
        descriptionLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));

        m_widgetDescription = new Text(composite, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL);
        // The description box is sized to show three lines of text.
        final int preferredHeight = SwtUtility.calculatePreferredHeight(m_widgetDescription, 3);

        GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gridData.heightHint = preferredHeight;

        m_widgetDescription.setText(m_initialDescription);
        m_widgetDescription.setLayoutData(gridData);
        m_widgetDescription.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent e)
            {
                m_currentDescription = m_widgetDescription.getText();
                applyData();
            }
        });

        final Label parameterType = new Label(composite, SWT.NONE);
        parameterType.setText("Type:");

        m_widgetParameterType = new Group(composite, SWT.NONE);

        final RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
        rowLayout.center = true;
        rowLayout.fill = true;
        rowLayout.justify = true;
        m_widgetParameterType.setLayout(rowLayout);

        // Only these three types are offered, in this order.
        addParameterTypeRadioButton(ParameterType.STRING);
        addParameterTypeRadioButton(ParameterType.INTEGER);
        addParameterTypeRadioButton(ParameterType.BOOLEAN);

        m_widgetParameterType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final Label defaultLabel = new Label(composite, SWT.NONE);
        defaultLabel.setText("Default Value:");
        defaultLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        // The placeholder stays empty until the end of this method, when the text field or combo
        // for the default value is created inside it.
        m_widgetDefaultValuePlaceHolder = new Composite(composite, SWT.NONE);
        m_widgetDefaultValuePlaceHolder.setLayout(new FillLayout());
        m_widgetDefaultValuePlaceHolder.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final Label possibleValuesLabel = new Label(composite, SWT.NONE);
        possibleValuesLabel.setText("Possible Values:");
        possibleValuesLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        m_widgetPossibleValues = new ValidatingTextWidget(composite, m_possibleValueValidator, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(ValidatingTextOrComboWidget source, String input, boolean valid)
            {
                m_currentPossibleValuesAsString = input;
                // When the input is null, the possible values and the default widget stay as they
                // were. The stored string becomes null, so hasValidData fails and OK is disabled.
                if (input != null)
                {
                    // The text is split according to the current type; a LinkedHashSet drops
                    // duplicates and keeps the first-seen order, so "x,y,x" would become "x","y"
                    // if the split returns those three entries.
                    final List<String> split = m_currentParameterType.splitPossibleValues(m_currentPossibleValuesAsString);
                    m_currentPossibleValues = new LinkedHashSet<>(split);

                    if (m_currentPossibleValues.isEmpty())
                    {
                        createWidgetDefaultValueText();
                    }
                    else
                    {
                        createWidgetDefaultValueCombo();
                    }
                }
                applyData();
            }
        }, m_initialPossibleValuesAsString, true, false, SWT.BORDER);
        m_widgetPossibleValues.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // For a predefined parameter, only the default value remains editable.
        if (m_toBeEdited != null && m_toBeEdited.isPredefined())
        {
            m_widgetName.setEnabled(false);
            m_widgetDescription.setEnabled(false);
            m_widgetPossibleValues.setEnabled(false);
            m_widgetParameterType.setEnabled(false);
        }
        else
        {
            // Possible values can be typed only when the initial type has no fixed ones of its
            // own.
            m_widgetPossibleValues.setEnabled(m_initialParameterType.getPossibleValues().isEmpty());
        }

        // Created last, after the possible-values field exists, from the initial possible values.
        if (m_initialPossibleValues.isEmpty())
        {
            createWidgetDefaultValueText();
        }
        else
        {
            createWidgetDefaultValueCombo();
        }
    }

    /**
     * Candidates are set only when the possible-values text is non-empty; otherwise the builder
     * keeps whatever the factory gave it for the type.
     */
    private ParameterDefinition.Builder createParameterDefinition()
    {
        final ParameterDefinition.Builder result = ParameterDefinitionFactory.create(m_currentParameterType, m_currentName);
        result.parseDefaultValue(m_currentDefaultValue);
        if (!m_currentPossibleValuesAsString.isEmpty())
        {
            result.candidates(m_currentPossibleValuesAsString);
        }
        result.description(m_currentDescription);
        return result;
    }

    /**
     * Checks only that no current value is null; any null makes the data invalid.
     */
    public boolean hasValidData()
    {
        if (m_currentParameterType == null || m_currentName == null || m_currentDescription == null || m_currentDefaultValue == null
                || m_currentPossibleValuesAsString == null)
        {
            return false;
        }
        return true;
    }

    /**
     * Compares the possible values by their text rather than as sets. If the name is changed and
     * then typed back to its initial value, the dialog counts as unmodified and OK is disabled
     * again.
     */
    private boolean isModified()
    {
        if (m_initialParameterType.equals(m_currentParameterType) && m_initialName.equals(m_currentName)
                && m_initialDescription.equals(m_currentDescription) && m_initialDefaultValue.equals(m_currentDefaultValue)
                && m_initialPossibleValuesAsString.equals(m_currentPossibleValuesAsString))
        {
            return false;
        }
        return true;
    }

    @Override
    protected void okPressed()
    {
        // The builder must be created before the superclass closes the dialog, so that the caller
        // can read it afterwards.
        assert hasValidData() : "Ok Button active, but invalid data";
        m_parameterDefinitionBuilder = createParameterDefinition();
        super.okPressed();
    }

    /**
     * Called by every edit listener, so the OK button always reflects both validity and
     * modification.
     */
    @Override
    protected void applyData()
    {
        getButton(IDialogConstants.OK_ID).setEnabled(hasValidData() && isModified());
    }

    /**
     * Read by the validators through the info provider interface.
     */
    public ParameterType getCurrentParameterType()
    {
        return m_currentParameterType;
    }

    public String getCurrentParameterName()
    {
        return m_currentName;
    }

    public String getCurrentPossibleValuesAsString()
    {
        return m_currentPossibleValuesAsString;
    }
}
