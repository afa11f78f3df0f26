/*
 * Builds a preference page for one plugin: a header section with its languages and description,
 * then one row per configurable attribute, shown as a checkbox, a read-only combo or a validating
 * text field, with a new two-column section started whenever the attribute group changes. Edits go
 * into the working map m_values, which starts as a copy of the plugin's current values; text
 * fields report through setText and checkboxes and combos through widgetSelected. performOk
 * submits m_values in a ConfigurePluginCommand only when it differs from the initial values and no
 * text field is invalid. The page's own Restore Defaults button resets widgets and working map
 * after a confirmation. When isReadOnly yields a suffix, every editor is disabled, no selection
 * listeners are attached and nothing is submitted.
 */
package com.landavex.sonargraph.ui.standalone.base.preferencepage;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.command.system.plugin.ConfigurePluginCommand;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.plugin.SonargraphBooleanPluginAttribute;
import com.landavex.sonargraph.plugin.SonargraphFloatPluginAttribute;
import com.landavex.sonargraph.plugin.SonargraphIntPluginAttribute;
import com.landavex.sonargraph.plugin.SonargraphPlugin;
import com.landavex.sonargraph.plugin.SonargraphPluginAttribute;
import com.landavex.sonargraph.plugin.SonargraphStringPluginAttribute;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public final class PluginPreferencePage extends PreferencePage implements ISonargraphPreferencePage, ValidatingTextOrComboWidget.IConsumer, SelectionListener
{
    /**
     * Text widgets whose last reported input was null, i.e. rejected by their validator; while
     * this set is non-empty hasValidData is false and performOk submits nothing.
     */
    private final Set<ValidatingTextOrComboWidget> m_invalidTextWidgets = new THashSet<>();
    /**
     * Each widget in these three collections carries its SonargraphPluginAttribute via setData;
     * they are walked to disable editors on read-only pages and to reset them in setDefaults.
     */
    private final Collection<ValidatingTextOrComboWidget> m_validatingTextWidgets = new ArrayList<>();
    private final Collection<Button> m_buttons = new ArrayList<>();
    private final Collection<Combo> m_combos = new ArrayList<>();

    private final SonargraphPlugin m_plugin;
    /**
     * Snapshots taken once from the plugin configuration; hasChanged and hasChangedFromDefaults
     * compare m_values against them with map equality.
     */
    private final Map<SonargraphPluginAttribute, Object> m_initialValues;
    private final Map<SonargraphPluginAttribute, Object> m_defaultValues;
    /**
     * Title suffix explaining why the page is read-only, or null when it is editable; listener
     * registration, enabling and submission all test this for null.
     */
    private final String m_isReadOnly;

    /**
     * Working copy of attribute values that the widgets write into; setDefaults replaces the whole
     * map rather than editing it.
     */
    private Map<SonargraphPluginAttribute, Object> m_values;
    /**
     * Created in contributeButtons; setText, widgetSelected and its own listener call setEnabled
     * on it without a null check, so it must exist before any editor reports a change.
     */
    private Button m_restoreDefaults;

    /**
     * Returns the read-only suffix for the title, or null when the plugin may be configured. The
     * licence check runs first, so an unlicensed system reports "not licensed" even when its
     * language is also unsupported.
     */
    private static String isReadOnly(SonargraphPlugin plugin, SoftwareSystem softwareSystem)
    {
        assert plugin != null : "Parameter 'plugin' of method 'isReadOnly' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'isReadOnly' must not be null";

        if (!SonargraphCommand.isAvailable(CoreCommandId.CONFIGURE_PLUGIN, softwareSystem))
        {
            return " - Read Only (not licensed)";
        }

        final Set<String> supportedLanguages = plugin.getSupportedLanguages();
        // A null language set means no restriction; otherwise the system language's standard name
        // must be in it, e.g. a set {"Java"} against a system reporting "C#" yields the language
        // suffix.
        if (supportedLanguages != null && !supportedLanguages.contains(softwareSystem.getLanguage().getStandardName()))
        {
            return " - Read Only (language not supported)";
        }
        return null;
    }

    /**
     * Requires a software system to be loaded in the workbench provider, since the read-only check
     * and the command both depend on it.
     */
    PluginPreferencePage(SonargraphPlugin plugin)
    {
        assert plugin != null : "Parameter 'plugin' of method 'PluginPreferencePage' must not be null";
        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "No system available";
        m_plugin = plugin;

        final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem();
        assert softwareSystem != null : "No system available";

        m_isReadOnly = isReadOnly(plugin, softwareSystem);

        m_initialValues = plugin.getConfiguration().getValues();
        m_defaultValues = plugin.getConfiguration().getDefaultValues();
        // A separate copy so edits never alter m_initialValues; hasChanged relies on the two
        // staying distinct.
        m_values = new THashMap<>(m_initialValues);

        if (m_isReadOnly != null)
        {
            setTitle(m_plugin.getPresentationName() + m_isReadOnly);
        }
        else
        {
            setTitle(m_plugin.getPresentationName());
        }

        // Suppresses the inherited Restore Defaults and Apply buttons; contributeButtons adds this
        // page's own Restore Defaults instead.
        noDefaultAndApplyButton();
    }

    public String getPluginId()
    {
        return m_plugin.getId();
    }

    public String getId()
    {
        return m_plugin.getId();
    }

    /**
     * Returns currentSection unchanged when it is non-null, so passing null is how callers force a
     * fresh two-column section (label on the left, editor on the right).
     */
    private Composite getOrCreateSection(final Composite parent, final Composite currentSection)
    {
        assert parent != null : "Parameter 'parent' of method 'getOrCreateSection' must not be null";

        if (currentSection != null)
        {
            return currentSection;
        }

        final Composite section = new Composite(parent, SWT.NONE);

        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.horizontalSpacing = 2;
        gridLayout.verticalSpacing = 4;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginBottom = 0;
        gridLayout.marginTop = 4;
        gridLayout.marginLeft = 0;
        gridLayout.marginRight = 0;
        section.setLayout(gridLayout);

        final GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        section.setLayoutData(gridData);
        return section;
    }

    /**
     * Chooses the text validator by attribute class. Boolean attributes never reach here because
     * createContents turns them into checkboxes; any other class fails the assertion and yields
     * null when assertions are off.
     */
    private ITextValidator getValidator(SonargraphPluginAttribute attribute)
    {
        assert attribute != null : "Parameter 'attribute' of method 'getValidator' must not be null";

        if (attribute instanceof SonargraphStringPluginAttribute)
        {
            return JavaStringValidator.INSTANCE;
        }
        else if (attribute instanceof SonargraphIntPluginAttribute)
        {
            return JavaIntegerValidator.INSTANCE;
        }
        else if (attribute instanceof SonargraphFloatPluginAttribute)
        {
            return JavaFloatValidator.INSTANCE;
        }

        assert false : "Unexpected class: " + attribute.getClass().getName();
        return null;
    }

    @Override
    protected Control createContents(Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createContents' must not be null";

        final Composite body = new Composite(parent, SWT.NONE);
        final GridData mainGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        body.setLayoutData(mainGridData);

        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.horizontalSpacing = 2;
        gridLayout.verticalSpacing = 4;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginBottom = 0;
        gridLayout.marginTop = 0;
        gridLayout.marginLeft = 0;
        gridLayout.marginRight = 0;
        body.setLayout(gridLayout);

        // The header starts in a pseudo group "Header", so the first attribute opens a new section
        // unless its own group is also "Header". Example: groups null, null, "A", "A", "B" give
        // the header plus three sections: one for both nulls, one for "A", one for "B".
        String currentGroup = "Header";
        Composite currentSection = getOrCreateSection(body, null);

        final Label languagesLabel = new Label(currentSection, SWT.NONE);
        languagesLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        languagesLabel.setText("Languages:");

        final Text languages = new Text(currentSection, SWT.WRAP);
        languages.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        languages.setText(m_plugin.getAvailableForLanguages());

        final Label descriptionLabel = new Label(currentSection, SWT.NONE);
        descriptionLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        descriptionLabel.setText("Description:");

        final Text description = new Text(currentSection, SWT.WRAP);
        description.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        description.setText(m_plugin.getDescription());

        for (SonargraphPluginAttribute nextAttribute : m_plugin.getConfiguration().getAttributes().values())
        {
            final String nextGroup = nextAttribute.getGroup();
            // True when the group differs from the previous one, treating null as a group of its
            // own; only then is the current section dropped so getOrCreateSection makes a new one.
            if (nextGroup == null && currentGroup != null || nextGroup != null && currentGroup == null
                    || nextGroup != null && !nextGroup.equals(currentGroup))
            {
                currentSection = null;
            }
            currentGroup = nextGroup;
            currentSection = getOrCreateSection(body, currentSection);

            if (nextAttribute instanceof SonargraphBooleanPluginAttribute)
            {
                Label name = new Label(currentSection, SWT.NONE);
                name.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
                name.setText(nextAttribute.getPresentatioName() + ":");
                name.setToolTipText(nextAttribute.getDescription());
                Button toggle = new Button(currentSection, SWT.CHECK);
                toggle.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
                toggle.setData(nextAttribute);
                m_buttons.add(toggle);
                // The initial checkbox state comes from the attribute's own value; m_values is
                // only touched once the user toggles it.
                toggle.setSelection(((SonargraphBooleanPluginAttribute)nextAttribute).getValue());
                if (m_isReadOnly == null)
                {
                    // Listeners are attached only on editable pages, so read-only pages never
                    // write into m_values.
                    toggle.addSelectionListener(this);
                }
            }
            else
            {
                final Label name = new Label(currentSection, SWT.NONE);
                name.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
                name.setText(nextAttribute.getPresentatioName() + ":");
                name.setToolTipText(nextAttribute.getDescription());

                if (nextAttribute.getOptionLabelToValue().isEmpty())
                {
                    // The field starts with the attribute value's toString and reports validation
                    // results back to this page through the IConsumer callback setText.
                    final ValidatingTextWidget textWidget = new ValidatingTextWidget(currentSection, getValidator(nextAttribute), this, nextAttribute
                            .getValue().toString(), SWT.NONE);
                    textWidget.setData(nextAttribute);
                    m_validatingTextWidgets.add(textWidget);
                    textWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
                }
                else
                {
                    final Combo combo = new Combo(currentSection, SWT.READ_ONLY);
                    combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
                    combo.setData(nextAttribute);
                    m_combos.add(combo);
                    // If no option value equals the attribute's value, select stays 0 and the
                    // first label is shown, while m_values keeps the attribute's actual value
                    // until the user picks an entry.
                    int select = 0;
                    int index = 0;
                    for (Map.Entry<String, Object> nextEntry : nextAttribute.getOptionLabelToValue().entrySet())
                    {
                        combo.add(nextEntry.getKey());

                        if (nextAttribute.getValue().equals(nextEntry.getValue()))
                        {
                            select = index;
                        }
                        ++index;
                    }
                    combo.select(select);
                    if (m_isReadOnly == null)
                    {
                        combo.addSelectionListener(this);
                    }
                }
            }
        }
        // Read-only pages keep all editors visible but disabled.
        if (m_isReadOnly != null)
        {
            for (ValidatingTextOrComboWidget next : m_validatingTextWidgets)
            {
                next.setEnabled(false);
            }

            for (Combo next : m_combos)
            {
                next.setEnabled(false);
            }

            for (Button next : m_buttons)
            {
                next.setEnabled(false);
            }
        }
        return body;
    }

    @Override
    protected void contributeButtons(Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'contributeButtons' must not be null";

        m_restoreDefaults = new Button(parent, SWT.PUSH);
        m_restoreDefaults.setText("Restore Defaults");
        ((GridLayout)parent.getLayout()).numColumns++;

        if (m_isReadOnly == null)
        {
            // Enabled only while the working copy differs from the defaults; the listener
            // re-evaluates this after setDefaults, whether or not the user confirmed.
            m_restoreDefaults.setEnabled(hasChangedFromDefaults());

            m_restoreDefaults.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    setDefaults();
                    m_restoreDefaults.setEnabled(hasChangedFromDefaults());
                }
            });
        }
        else
        {
            m_restoreDefaults.setEnabled(false);
        }
    }

    @Override
    public boolean performOk()
    {
        // Always returns true so the dialog can close; nothing is submitted when the page is
        // read-only, unchanged, or has a rejected text field.
        if (m_isReadOnly == null)
        {
            if (hasChanged() && hasValidData())
            {
                // The interaction hands the plugin and the live working map to the command in
                // collect, and forwards the command's result to the UserInterfaceAdapter for
                // display.
                final ConfigurePluginCommand command = new ConfigurePluginCommand(WorkbenchRegistry.getInstance().getProvider(),
                        new ConfigurePluginCommand.IConfigurePluginInteraction()
                        {

                            @Override
                            public boolean collect(ConfigurePluginCommand.ConfigurePluginData data)
                            {
                                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                                data.setData(m_plugin, m_values);
                                return true;
                            }

                            @Override
                            public void processResult(OperationResult result)
                            {
                                assert result != null : "Parameter 'result' of method 'processResult' must not be null";
                                UserInterfaceAdapter.getInstance().process(result);
                            }

                        });
                UserInterfaceAdapter.getInstance().run(command);
            }
        }
        return true;
    }

    private boolean hasChanged()
    {
        // Uses map equality, so an entry counts as changed only if its stored object is not equal
        // to the initial one; text inputs are stored as Strings, checkboxes as Booleans and combos
        // as option values.
        return !m_values.equals(m_initialValues);
    }

    private boolean hasChangedFromDefaults()
    {
        return !m_values.equals(m_defaultValues);
    }

    /**
     * Does nothing unless the user confirms; then each widget is set to its attribute's default
     * and the working copy is replaced.
     */
    private void setDefaults()
    {
        final UserInterfaceAdapter.Feedback feedback = UserInterfaceAdapter.getInstance().question("Do you want to set defaults?", true);
        if (feedback == UserInterfaceAdapter.Feedback.CONFIRMED)
        {
            for (ValidatingTextOrComboWidget next : m_validatingTextWidgets)
            {
                final SonargraphPluginAttribute nextAttribute = (SonargraphPluginAttribute)next.getData();
                final Object defaultValue = nextAttribute.getDefaultValue();
                // Text attributes must carry String defaults, since the value is cast and written
                // straight into the field.
                assert defaultValue != null && defaultValue instanceof String : "Unexpected class in method 'setDefaults': " + defaultValue;
                // The field is rewritten only when its text differs from the default.
                if (!next.getText().equals(defaultValue))
                {
                    next.setText((String)defaultValue);
                }
            }

            for (Button next : m_buttons)
            {
                final SonargraphPluginAttribute nextAttribute = (SonargraphPluginAttribute)next.getData();
                final Object defaultValue = nextAttribute.getDefaultValue();
                assert defaultValue != null && defaultValue instanceof Boolean : "Unexpected class in method 'setDefaults': " + defaultValue;
                next.setSelection(((Boolean)defaultValue).booleanValue());
            }

            for (Combo next : m_combos)
            {
                final SonargraphPluginAttribute nextAttribute = (SonargraphPluginAttribute)next.getData();
                final Object defaultValue = nextAttribute.getDefaultValue();
                int index = 0;
                int select = 0;
                // Same label lookup as in createContents: the matching option's index is selected,
                // falling back to index 0 when no option value equals the default.
                for (Map.Entry<String, Object> nextEntry : nextAttribute.getOptionLabelToValue().entrySet())
                {
                    if (defaultValue.equals(nextEntry.getValue()))
                    {
                        select = index;
                    }
                    index++;
                }
                next.select(select);
            }

            // Replaced after all widgets are updated, so afterwards m_values equals
            // m_defaultValues and hasChangedFromDefaults returns false.
            m_values = new THashMap<>(m_defaultValues);
        }
    }

    /**
     * True when no text field currently holds rejected input.
     */
    private boolean hasValidData()
    {
        return m_invalidTextWidgets.isEmpty();
    }

    @Override
    public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
    {
        if (input == null)
        {
            m_invalidTextWidgets.add(source);
        }
        else
        {
            m_invalidTextWidgets.remove(source);
            m_values.put((SonargraphPluginAttribute)source.getData(), input);
            m_restoreDefaults.setEnabled(hasChangedFromDefaults());
        }
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // A checkbox stores its selection as a Boolean; a combo maps its visible label back to the
        // option value through getOptionValue.
        if (e.getSource() instanceof Button)
        {
            final Button button = (Button)e.getSource();
            m_values.put((SonargraphPluginAttribute)button.getData(), Boolean.valueOf(button.getSelection()));
        }
        else if (e.getSource() instanceof Combo)
        {
            final Combo combo = (Combo)e.getSource();
            final SonargraphPluginAttribute pluginAttribute = (SonargraphPluginAttribute)combo.getData();
            assert pluginAttribute != null : "'pluginAttribute' of method 'widgetSelected' must not be null";
            final String label = combo.getText();
            final Object value = pluginAttribute.getOptionValue(label);
            m_values.put(pluginAttribute, value);
        }
        else
        {
            assert false : "Unexpected widget class selected: " + e.getSource().getClass();
        }
        // Recomputed after every change so the button reflects whether the working copy still
        // differs from the defaults.
        m_restoreDefaults.setEnabled(hasChangedFromDefaults());
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e)
    {
        // Nothing to do
    }
}
