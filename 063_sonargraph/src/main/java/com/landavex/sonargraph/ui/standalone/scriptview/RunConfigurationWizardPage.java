/*
 * Wizard page for creating or editing a run configuration of a Groovy script, with a validated
 * name, a free description and a table holding one row per parameter definition of the script. The
 * constructor captures the initial name, description and parameters and builds a separate current
 * parameter set. createContent then builds the widgets whose listeners update that current state.
 * Every edit ends in checkModification, which compares current against initial and combines the
 * result with name validity and stored value validation results to decide page completeness. A
 * per-row button restores a parameter to its default by removing its stored value.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.script.FileBasedRunConfiguration;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.IGroovyProvider;
import com.landavex.sonargraph.core.model.script.IParameterDefinitionProvider;
import com.landavex.sonargraph.core.model.script.IntegerParameterDefinition;
import com.landavex.sonargraph.core.model.script.ParameterDefinition;
import com.landavex.sonargraph.core.model.script.ParameterType;
import com.landavex.sonargraph.core.model.script.RunConfigurationParameters;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * A parameter with no value in the current parameter set counts as taken from its definition's
 * default; the table's last column shows and restores that state.
 */
final class RunConfigurationWizardPage extends StandardWizardPage
{
    /**
     * Keys under which each row's two TableEditors are stored with TableItem.setData, so
     * updateFromDefaultsInfo and the restore listener can find a row's controls again.
     */
    private static final String VALUE_TABLE_EDITOR = "ValueTableEditor";
    private static final String FROM_DEFAULTS_TABLE_EDITOR = "FromDefaultsTableEditor";
    /**
     * Button labels: the "Yes" button is disabled because there is nothing to restore, while the
     * other label marks an enabled button that restores the default.
     */
    private static final String PARAMETER_NOT_FROM_DEFAULTS = "No - Restore?";
    private static final String PARAMETER_FROM_DEFAULTS = "Yes";

    private final IGroovyProvider m_groovyProvider;
    private final IParameterDefinitionProvider m_parameterDefinitionProvider;
    private final ITextValidator m_nameValidator;

    private final String m_initialName;
    private final String m_initialDescription;
    /**
     * Baseline for change detection in checkModification; this page never modifies it.
     */
    private final RunConfigurationParameters m_initialRunConfigurationParameters;

    /**
     * Receives the user's edits; a parameter whose value is absent here is shown as coming from
     * its default.
     */
    private final RunConfigurationParameters m_currentRunConfigurationParameters;

    /**
     * Latest validation result per parameter name, filled only by free-text editors and by
     * restores of parameters already present. Entries are replaced but never removed, and
     * insertion order fixes the order of parameters in the page message.
     */
    private final Map<String, ValidationResult> m_valueValidationResults = new LinkedHashMap<>();

    private ValidatingTextWidget m_widgetName;
    private Text m_widgetDescription;
    private Table m_widgetParameters;

    /**
     * Set to the empty string while the name widget reports invalid input.
     */
    private String m_currentName;

    private String m_currentDescription;

    /**
     * m_isModified is true when name, description or parameters differ from the initial values;
     * m_hasValidParameterName tracks whether the run configuration name passed validation.
     */
    private boolean m_isModified;
    private boolean m_hasValidParameterName;

    /**
     * Guard flag to ignore modify events while default values are
     * being restored.
     */
    private boolean m_inDefaultValueRestore;

    /**
     * A null toBeEdited means a new configuration is being created, starting from an empty name,
     * empty description and an empty parameter set.
     */
    RunConfigurationWizardPage(GroovyScript script, FileBasedRunConfiguration toBeEdited, IGroovyProvider groovyProvider)
    {
        super("Run Configuration Page", "Specify name, description and values for the defined parameters.");
        assert script != null : "Parameter 'script' of method 'RunConfigurationEditControl' must not be null";
        assert groovyProvider != null : "Parameter 'groovyProvider' of method 'RunConfigurationEditControl' must not be null";
        m_groovyProvider = groovyProvider;
        m_parameterDefinitionProvider = script.getScriptContent();
        if (toBeEdited == null)
        {
            m_initialName = "";
            m_initialDescription = "";
            m_initialRunConfigurationParameters = new RunConfigurationParameters();
        }
        else
        {
            m_initialName = toBeEdited.getRunConfigurationName();
            m_initialDescription = toBeEdited.getDescription();
            m_initialRunConfigurationParameters = toBeEdited.getRunConfigurationParameters();
        }
        m_currentName = m_initialName;
        m_currentDescription = m_initialDescription;
        // A separate instance, so that edits can later be compared against the initial set with
        // equals.
        m_currentRunConfigurationParameters = new RunConfigurationParameters(m_initialRunConfigurationParameters);
        // The validator is obtained with the edited configuration, which may be null, and is used
        // both by the name widget and for the initial validity check at the end of createContent.
        m_nameValidator = groovyProvider.getRunConfigurationNameValidator(script, toBeEdited);
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.CREATE_EDIT_RUN_CONFIGURATION_DIALOG;
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 2;
    }

    /**
     * Lays out name and description in the two-column grid, then a parameter table spanning both
     * columns with one row per parameter definition.
     */
    @Override
    protected void createContent(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'createContent' must not be null";

        Label nameLabel = new Label(composite, SWT.NONE);
        nameLabel.setText("Name:");
        nameLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));

        m_widgetName = new ValidatingTextWidget(composite, m_nameValidator, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
            {
                // The code treats a null input as a rejected name: the stored name becomes empty
                // and the name is marked invalid.
                m_currentName = input == null ? "" : input;
                m_hasValidParameterName = input != null;
                // false, because a name change cannot affect the from-defaults buttons.
                checkModification(false);
            }
        }, m_initialName, true, false, SWT.NONE);
        m_widgetName.setEditable(true);
        m_widgetName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        Label descriptionLabel = new Label(composite, SWT.NONE);
        descriptionLabel.setText("Description:");
        descriptionLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));

        m_widgetDescription = new Text(composite, SWT.BORDER);
        m_widgetDescription.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
        m_widgetDescription.setText(m_initialDescription);
        m_widgetDescription.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent event)
            {
                assert event != null : "Parameter 'event' of method 'modifyText' must not be null";
                m_currentDescription = m_widgetDescription.getText();
                checkModification(false);
            }
        });

        m_widgetParameters = new Table(composite, SWT.SINGLE | SWT.FULL_SELECTION);
        m_widgetParameters.setHeaderVisible(true);
        m_widgetParameters.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        String[] titles = { "Parameter", "Type", "Value", "From [Default]" };
        // Widths are matched to titles by position, so both arrays must keep the same length and
        // order.
        int[] widths = { 100, 100, 150, 100 };
        int index = 0;

        for (String title : titles)
        {
            TableColumn column = new TableColumn(m_widgetParameters, SWT.NONE);
            column.setText(title);
            column.setWidth(widths[index++]);
        }

        // Each row shows the stored value if there is one, otherwise the definition's default, in
        // which case the row is flagged as from defaults. For example, with no stored value for a
        // parameter, its default is shown and its button reads "Yes" and is disabled.
        for (ParameterDefinition<?> next : m_parameterDefinitionProvider.getParameterDefinitions())
        {
            String nextParameterName = next.getName();
            TableItem nextTableItem = new TableItem(m_widgetParameters, SWT.NONE);

            Object nextParameterValue = m_initialRunConfigurationParameters.getParameterValue(nextParameterName);
            fillTableItem(nextTableItem, next, nextParameterValue != null ? nextParameterValue : next.getDefaultValue(),
                    nextParameterValue == null);
        }
        // Initial name validity is taken directly from the validator; m_isModified is still false,
        // so the page stays incomplete until an edit changes something.
        m_hasValidParameterName = m_nameValidator.isValid(null, m_currentName).isSuccess();
    }

    /**
     * Refreshes every row's restore button from the current parameter set, using the column 0 text
     * as the parameter name. A row with no stored value gets a disabled "Yes" button; any other
     * row gets the enabled restore button.
     */
    private void updateFromDefaultsInfo()
    {
        for (TableItem next : m_widgetParameters.getItems())
        {
            String nextParameterName = next.getText(0);
            boolean nextFromDefaults = m_currentRunConfigurationParameters.getParameterValue(nextParameterName) == null;
            TableEditor nextFromDefaultsTableEditor = (TableEditor) next.getData(FROM_DEFAULTS_TABLE_EDITOR);
            assert nextFromDefaultsTableEditor != null : "Parameter 'nextFromDefaultsTableEditor' of method 'updateFromDefaultsInfo' must not be null";
            Control nextControl = nextFromDefaultsTableEditor.getEditor();
            assert nextControl != null && nextControl instanceof Button : "Unexpected class in method 'updateFromDefaultsInfo': " + nextControl;
            Button nextButton = (Button) nextControl;
            nextButton.setText(nextFromDefaults ? PARAMETER_FROM_DEFAULTS : PARAMETER_NOT_FROM_DEFAULTS);
            nextButton.setEnabled(!nextFromDefaults);
        }
    }

    /**
     * Selects the combo entry whose text equals value.toString(). The guard flag is set around the
     * selection so the combo's modify listener does not write the value back into the current
     * parameters, which would undo the removal just done by the restore button.
     */
    private void setBooleanValue(Control control, Object value)
    {
        assert control != null && control instanceof Combo : "Unexpected class in method 'setBooleanValue': " + control;
        assert value != null && value instanceof Boolean : "Unexpected class in method 'setBooleanValue': " + value;
        m_inDefaultValueRestore = true;
        Combo combo = (Combo) control;
        int index = combo.indexOf(value.toString());
        assert index != -1 : "Item not found: " + value;
        combo.select(index);
        m_inDefaultValueRestore = false;
    }

    /**
     * Restore counterpart for string and integer parameters: selects the matching entry in a
     * combo, or sets the text of a Text field. The guard flag suppresses the editor listener
     * exactly as in setBooleanValue.
     */
    private void setIntegerOrStringValue(Control control, Object value)
    {
        assert control != null : "Parameter 'control' of method 'setIntegerValue' must not be null";
        assert value != null : "Parameter 'value' of method 'setIntegerValue' must not be null";
        assert value instanceof Integer || value instanceof String : "Not an integer or string: " + value;
        m_inDefaultValueRestore = true;

        if (control instanceof Combo)
        {
            Combo combo = (Combo) control;
            int index = combo.indexOf(value.toString());
            assert index != -1 : "Item not found: " + value;
            combo.select(index);
        }
        else
        {
            assert control instanceof Text : "Unexpected class in method 'setStringValue': " + control;
            Text text = (Text) control;
            text.setText(value.toString());
        }
        m_inDefaultValueRestore = false;
    }

    /**
     * Adapts a parameter definition to the provider's info interface by exposing its name, type
     * and possible values, and returns the provider's validator for that parameter.
     */
    private ITextValidator getParameterValueValidator(ParameterDefinition<?> definition)
    {
        assert definition != null : "Parameter 'definition' of method 'getParameterValueValidator' must not be null";
        return m_groovyProvider.getParameterValueValidator(new IGroovyProvider.IParameterDefinitionInfoProvider()
        {
            @Override
            public String getCurrentPossibleValuesAsString()
            {
                return definition.getPossibleValuesAsString();
            }

            @Override
            public ParameterType getCurrentParameterType()
            {
                return definition.getType();
            }

            @Override
            public String getCurrentParameterName()
            {
                return definition.getName();
            }
        });
    }

    /**
     * Validates one input, stores its result, and then rebuilds the page message from the results
     * of all parameters. It returns success for this input only, not for the whole map. For
     * example, if 'a' has error "x" and 'b' has warning "y", the message becomes "'a': x,'b': y"
     * with type ERROR.
     */
    private boolean processParameterValue(ITextValidator validator, String parameterName, String newInput)
    {
        assert validator != null : "Parameter 'validator' of method 'processParameterValue' must not be null";
        assert parameterName != null && !parameterName.isEmpty() : "Parameter 'parameterName' of method 'processParameterValue' must not be empty";

        ValidationResult validationResult = validator.isValid(null, newInput);
        m_valueValidationResults.put(parameterName, validationResult);
        StringBuilder sb = new StringBuilder();
        // Stays -1 only when no entry has errors or warnings, and in that case the message is
        // cleared instead of used.
        int type = -1;

        if (!m_valueValidationResults.isEmpty())
        {
            for (Entry<String, ValidationResult> nextEntry : m_valueValidationResults.entrySet())
            {
                List<String> errors = nextEntry.getValue().getErrors();
                List<String> warnings = nextEntry.getValue().getWarnings();

                if (!errors.isEmpty() || !warnings.isEmpty())
                {
                    // type becomes ERROR once any entry has errors and stays so. Otherwise it is
                    // WARNING when some entry has warnings.
                    type = !errors.isEmpty() || type == IMessageProvider.ERROR ? IMessageProvider.ERROR : IMessageProvider.WARNING;
                    sb.append("'").append(nextEntry.getKey()).append("': ");

                    for (String next : nextEntry.getValue().getErrors())
                    {
                        sb.append(next).append(",");
                    }

                    for (String next : nextEntry.getValue().getWarnings())
                    {
                        sb.append(next).append(",");
                    }
                }
            }
        }

        // No parameter has errors or warnings, so any previous message is removed.
        if (sb.length() == 0)
        {
            setMessage(null);
        }
        else
        {
            // Drops the trailing comma left by the last appended item.
            sb.deleteCharAt(sb.length() - 1);
            setMessage(sb.toString(), type);
        }
        return validationResult.isSuccess();
    }

    /**
     * Fills one row: name and type text, a restore button in column 3, and in column 2 a value
     * editor chosen by parameter type. Definitions with possible values get a read-only combo;
     * other string and integer definitions get a validated Text field. Both TableEditors are
     * stored on the item for later lookup.
     */
    private void fillTableItem(TableItem tableItem, ParameterDefinition<?> parameterDefinition, Object parameterValue, boolean fromDefaults)
    {
        assert tableItem != null : "Parameter 'tableItem' of method 'fillTableItem' must not be null";
        assert parameterDefinition != null : "Parameter 'parameterDefinition' of method 'fillTableItem' must not be null";
        assert parameterValue != null : "Parameter 'parameterValue' of method 'fillTableItem' must not be null";

        ParameterType parameterType = parameterDefinition.getType();
        String parameterName = parameterDefinition.getName();
        tableItem.setText(0, parameterName);
        tableItem.setText(1, parameterType.getPresentationName());

        TableEditor fromDefaultsTableEditor = new TableEditor(m_widgetParameters);
        Button fromDefaultsButton = new Button(m_widgetParameters, SWT.PUSH);
        fromDefaultsButton.setText(fromDefaults ? PARAMETER_FROM_DEFAULTS : PARAMETER_NOT_FROM_DEFAULTS);
        fromDefaultsButton.setEnabled(!fromDefaults);
        fromDefaultsTableEditor.horizontalAlignment = SWT.FILL;
        fromDefaultsTableEditor.grabHorizontal = true;
        fromDefaultsTableEditor.setEditor(fromDefaultsButton, tableItem, 3);
        tableItem.setData(FROM_DEFAULTS_TABLE_EDITOR, fromDefaultsTableEditor);
        fromDefaultsButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                assert event != null : "Parameter 'event' of method 'widgetSelected' must not be null";
                // Removing the value first makes the row count as from defaults, so the refreshed
                // buttons show "Yes" before the editor control is reset.
                m_currentRunConfigurationParameters.removeParameterValue(parameterName);
                updateFromDefaultsInfo();
                ParameterDefinition<?> defaultParameterDefinition = m_parameterDefinitionProvider.getParameterDefinition(parameterName);
                assert defaultParameterDefinition != null : "'defaultParameterDefinition' of method 'widgetSelected' must not be null";
                Object defaultValue = defaultParameterDefinition.getDefaultValue();
                TableEditor valueTableEditor = (TableEditor) tableItem.getData(VALUE_TABLE_EDITOR);
                assert valueTableEditor != null : "Parameter 'valueTableEditor' of method 'widgetSelected' must not be null";
                Control valueTableEditorControl = valueTableEditor.getEditor();

                // The editor control is set under the guard flag, so its listener neither stores
                // the default nor revalidates.
                switch (defaultParameterDefinition.getType())
                {
                    case BOOLEAN:
                        setBooleanValue(valueTableEditorControl, defaultValue);
                        break;
                    case STRING:
                    case INTEGER:
                        setIntegerOrStringValue(valueTableEditorControl, defaultValue);
                        break;
                    default:
                        assert false : "Unhandled type: " + defaultParameterDefinition.getType();
                        break;
                }
                // Only parameters that already have a result are revalidated, so an earlier
                // failure such as an invalid integer text is replaced by the default value's
                // result. Without this step a stale failure would keep the page incomplete.
                if (m_valueValidationResults.containsKey(parameterName))
                {
                    processParameterValue(getParameterValueValidator(defaultParameterDefinition), parameterName, defaultValue.toString());
                }
                // false, because the buttons were already refreshed above.
                checkModification(false);
            }
        });

        final TableEditor valueTableEditor = new TableEditor(m_widgetParameters);
        tableItem.setData(VALUE_TABLE_EDITOR, valueTableEditor);

        switch (parameterType)
        {
            case BOOLEAN:
                // The cast relies on the BOOLEAN type implying Boolean values.
                ParameterDefinition<Boolean> booleanParameterDefinition = (ParameterDefinition<Boolean>) parameterDefinition;
                assert booleanParameterDefinition.hasPossibleValues() : "Possible values expected";
                final Combo booleanCombo = new Combo(m_widgetParameters, SWT.DROP_DOWN | SWT.READ_ONLY);
                int booleanIndex = 0;

                for (Boolean candidate : booleanParameterDefinition.getPossibleValues())
                {
                    booleanCombo.add(candidate.toString());

                    // Preselects the entry equal to the shown value; if none matches, nothing is
                    // selected.
                    if (candidate.equals(parameterValue))
                    {
                        booleanCombo.select(booleanIndex);
                    }
                    booleanIndex++;
                }
                booleanCombo.addModifyListener(new ModifyListener()
                {
                    @Override
                    public void modifyText(ModifyEvent e)
                    {
                        if (!m_inDefaultValueRestore)
                        {
                            // Picking any entry, even the default one, stores an explicit value,
                            // so the row then counts as not from defaults.
                            m_currentRunConfigurationParameters.setParameterValue(parameterName, Boolean.valueOf(booleanCombo.getText()));
                            // true, so this row's restore button reflects the value just stored.
                            checkModification(true);
                        }
                    }
                });

                valueTableEditor.horizontalAlignment = SWT.FILL;
                valueTableEditor.grabHorizontal = true;
                valueTableEditor.setEditor(booleanCombo, tableItem, 2);
                break;
            case STRING:
                ParameterDefinition<String> stringParameterDefinition = (ParameterDefinition<String>) parameterDefinition;

                if (stringParameterDefinition.hasPossibleValues())
                {
                    final Combo stringCombo = new Combo(m_widgetParameters, SWT.DROP_DOWN | SWT.READ_ONLY);
                    int stringIndex = 0;

                    for (String candidate : stringParameterDefinition.getPossibleValues())
                    {
                        stringCombo.add(candidate);

                        if (candidate.equals(parameterValue))
                        {
                            stringCombo.select(stringIndex);
                        }
                        stringIndex++;
                    }
                    stringCombo.addModifyListener(new ModifyListener()
                    {

                        @Override
                        public void modifyText(ModifyEvent event)
                        {
                            if (!m_inDefaultValueRestore)
                            {
                                m_currentRunConfigurationParameters.setParameterValue(parameterName, stringCombo.getText());
                                checkModification(true);
                            }
                        }
                    });
                    valueTableEditor.horizontalAlignment = SWT.FILL;
                    valueTableEditor.grabHorizontal = true;
                    valueTableEditor.setEditor(stringCombo, tableItem, 2);
                }
                else
                {
                    // Free-text strings get their own validator; invalid text is reported through
                    // processParameterValue and is not stored.
                    final ITextValidator stringValidator = getParameterValueValidator(parameterDefinition);
                    final Text textString = new Text(m_widgetParameters, SWT.NONE);
                    assert parameterValue != null && parameterValue instanceof String : "Unexpected class in method 'fillTableItem': " + parameterValue;
                    textString.setText(parameterValue.toString());
                    textString.addModifyListener(new ModifyListener()
                    {
                        @Override
                        public void modifyText(ModifyEvent e)
                        {
                            if (!m_inDefaultValueRestore)
                            {
                                final String newInput = textString.getText();

                                // On failure the last stored value, or its absence, stays in the
                                // current parameters, while the recorded failure blocks completion
                                // through valuesAreValid.
                                if (processParameterValue(stringValidator, parameterName, newInput))
                                {
                                    m_currentRunConfigurationParameters.setParameterValue(parameterName, newInput);
                                }
                                checkModification(true);
                            }
                        }
                    });
                    valueTableEditor.horizontalAlignment = SWT.FILL;
                    valueTableEditor.grabHorizontal = true;
                    valueTableEditor.setEditor(textString, tableItem, 2);
                }
                break;
            case INTEGER:
                // Integer rows need IntegerParameterDefinition for its typed possible values.
                IntegerParameterDefinition integerParameterDefinition = (IntegerParameterDefinition) parameterDefinition;

                if (integerParameterDefinition.hasPossibleValues())
                {
                    final Combo integerCombo = new Combo(m_widgetParameters, SWT.DROP_DOWN | SWT.READ_ONLY);
                    int integerIndex = 0;

                    for (Integer candidate : integerParameterDefinition.getPossibleValues())
                    {
                        integerCombo.add(candidate.toString());

                        if (candidate.equals(parameterValue))
                        {
                            integerCombo.select(integerIndex);
                        }
                        integerIndex++;
                    }
                    integerCombo.addModifyListener(new ModifyListener()
                    {
                        @Override
                        public void modifyText(ModifyEvent e)
                        {
                            if (!m_inDefaultValueRestore)
                            {
                                // The combo only offers texts built from Integer values, so the
                                // text parses back to one of them.
                                m_currentRunConfigurationParameters.setParameterValue(parameterName, Integer.valueOf(integerCombo.getText()));
                                checkModification(true);
                            }
                        }
                    });
                    valueTableEditor.horizontalAlignment = SWT.FILL;
                    valueTableEditor.grabHorizontal = true;
                    valueTableEditor.setEditor(integerCombo, tableItem, 2);
                }
                else
                {
                    final ITextValidator integerValidator = getParameterValueValidator(parameterDefinition);
                    final Text textInteger = new Text(m_widgetParameters, SWT.NONE);
                    textInteger.setText(parameterValue.toString());
                    textInteger.addModifyListener(new ModifyListener()
                    {
                        @Override
                        public void modifyText(ModifyEvent e)
                        {
                            if (!m_inDefaultValueRestore)
                            {
                                final String text = textInteger.getText();

                                // As with strings, only input that the validator accepts is
                                // parsed, here from the trimmed text, and stored.
                                if (processParameterValue(integerValidator, parameterName, text))
                                {
                                    m_currentRunConfigurationParameters.setParameterValue(parameterName, Integer.valueOf(text.trim()));
                                }
                                checkModification(true);
                            }
                        }
                    });
                    valueTableEditor.horizontalAlignment = SWT.FILL;
                    valueTableEditor.grabHorizontal = true;
                    valueTableEditor.setEditor(textInteger, tableItem, 2);
                }
                break;
            default:
                // Any other parameter type leaves the value column without an editor.
                assert false : "Unhandled type: " + parameterType.getStandardName();
        }
    }

    /**
     * True when no result exists, which is the case for configurations without free-text
     * parameters or before any such edit; false as soon as one stored result is a failure.
     */
    private boolean valuesAreValid()
    {
        for (ValidationResult next : m_valueValidationResults.values())
        {
            if (next.isFailure())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies the same three conditions that checkModification passes to setPageComplete.
     */
    @Override
    public boolean isPageComplete()
    {
        if (m_hasValidParameterName && valuesAreValid() && m_isModified)
        {
            return true;
        }
        return false;
    }

    /**
     * Order matters: buttons are refreshed first, then the modified state is recomputed from the
     * current values, and completeness is derived from it. For example, changing the description
     * and then typing the original text back makes the page incomplete again.
     */
    private void checkModification(boolean updateFromDefaults)
    {
        if (updateFromDefaults)
        {
            updateFromDefaultsInfo();
        }
        m_isModified = !m_initialName.equals(m_currentName) || !m_initialDescription.equals(m_currentDescription)
                || !m_initialRunConfigurationParameters.equals(m_currentRunConfigurationParameters);
        setPageComplete(m_hasValidParameterName && valuesAreValid() && m_isModified);
    }

    /**
     * The getters return the current state; the parameters object is the same instance this page
     * edits.
     */
    public String getRunConfigurationName()
    {
        return m_currentName;
    }

    public String getRunConfigurationDescription()
    {
        return m_currentDescription;
    }

    public RunConfigurationParameters getRunConfigurationParameters()
    {
        return m_currentRunConfigurationParameters;
    }
}
