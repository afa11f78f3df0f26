/*
 * A dialog for editing C++ compiler settings per manual module, where each module's pending
 * changes live in a SettingsDelta keyed by module name. setDeltaMap must be called before the
 * dialog area is built, and the first delta becomes the system-wide fallback. Picking a module in
 * the tree switches the current delta, and picking a compiler in the combo switches the current
 * definition. Both paths end in showCurrentDelta, which refills the widgets with the combo and
 * resolve-button listeners detached. Edits to the options template are written into the current
 * delta by its validator. OK runs an edit command over the whole map; Cancel disposes every delta.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.pages.system.settings;

import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.StandardDirectoryValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Result;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.command.settings.EditManualModuleSettingsCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.BasePathForIncludes;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CppSourceFileExtensions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleOrSystemCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SettingsDelta;
import com.landavex.sonargraph.ui.standalone.base.swt.MapBackedCombo;
import com.landavex.sonargraph.ui.standalone.base.workbench.ElementSelectionWidget;
import com.landavex.sonargraph.ui.standalone.cplusplus.CPlusPlusDialogId;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import de.schlichtherle.truezip.file.TFile;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CompilerOptionsDialog extends StandardDialog implements SettingsDelta.IChangeListener
{
    private final static Logger LOGGER = LoggerFactory.getLogger(CompilerOptionsDialog.class);

    private MapBackedCombo<InstCompilerDefinition> m_comboDefinitions;
    private Button m_buttonResolve;
    private ValidatingTextWidget m_textOptions;
    private Text m_textResultingOptions;
    /**
     * Created once during widget setup, then attached and detached repeatedly by
     * addSelectionListeners and removeSelectionListeners; the same instances must be used so
     * removal finds them.
     */
    private SelectionListener m_definitionSelectionAdapter;
    private SelectionListener m_resolveOptionsAdapter;
    private Map<String, InstCompilerDefinition> m_definitions;
    /**
     * Each module name maps to its pending delta; the same map is handed to the edit command on
     * OK.
     */
    private Map<String, SettingsDelta> m_settingsDeltaMap;
    /**
     * The first value in the map's iteration order; it supplies the source file extensions when
     * the current module's delta has none.
     */
    private SettingsDelta m_systemSettingsDelta;
    /**
     * The delta whose values the widgets currently show and edit; it starts as the system delta
     * and changes on module selection.
     */
    private SettingsDelta m_currentSettingsDelta;
    /**
     * Always the instance from m_definitions, because applyCurrentDefinition looks the chosen item
     * up by name.
     */
    private InstCompilerDefinition m_currentDefinition;
    private Label m_labelDefinitionDescription;
    private ValidatingTextWidget m_sourceFileExtensions;
    private Label m_basePathLabel;
    private ValidatingPathWidget m_basePathForIncludes;
    private ElementSelectionWidget m_moduleSelectionWidget;

    private final String m_activeDefinitionName;
    private final boolean m_isReadOnly;

    public CompilerOptionsDialog(Shell parentShell, String activeDefinitionName, boolean isReadOnly)
    {
        // The title gains a read-only suffix, e.g. "C++ Compiler Options - Read Only".
        super(parentShell, "C++ Compiler Options" + ((isReadOnly) ? " - Read Only" : ""));
        m_activeDefinitionName = activeDefinitionName;
        m_isReadOnly = isReadOnly;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CPlusPlusDialogId.COMPILER_OPTIONS_DIALOG;
    }

    public void setDeltaMap(Map<String, SettingsDelta> moduleSettingsDeltaMap)
    {
        assert moduleSettingsDeltaMap != null : "Parameter 'moduleSettingsDeltaMap' of method 'CompilerOptionsDialog' must not be null";
        m_settingsDeltaMap = moduleSettingsDeltaMap;
        // With an empty map, the system and current deltas stay null, and the dialog only shows an
        // informational label.
        if (!m_settingsDeltaMap.isEmpty())
        {
            m_systemSettingsDelta = moduleSettingsDeltaMap.values()
                    .iterator()
                    .next();
            m_currentSettingsDelta = m_systemSettingsDelta;
        }
    }

    @Override
    protected void fillDialogArea(Composite parent)
    {
        assert m_settingsDeltaMap != null : "'m_moduleSettingsDeltaMap' in method 'fillDialogArea' must not be null";

        // No editing widgets are created in this case, which is why applyData and widgetDisposed
        // check for an empty map before touching them.
        if (m_settingsDeltaMap.isEmpty())
        {
            Label introLabel = new Label(parent, SWT.NONE);
            introLabel.setText("There are currently no manual C++ modules to configure.");
        }
        else
        {
            Composite content = null;
            final ScrolledComposite m_scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
            m_scrolledComposite.setExpandHorizontal(true);
            m_scrolledComposite.setExpandVertical(true);
            m_scrolledComposite.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithMargin());
            m_scrolledComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

            content = new SashForm(m_scrolledComposite, SWT.HORIZONTAL);
            m_scrolledComposite.setContent(content);
            content.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());
            content.setLayoutData(new GridData(GridData.FILL_BOTH));

            // The module tree goes first in the sash and the details second; the 25/75 weights set
            // below follow that child order.
            createModuleSelectionWidgets(content);

            // Here we put basic settings and compiler settings below each other
            Composite details = new Composite(content, SWT.NONE);
            details.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());
            details.setLayoutData(new GridData(GridData.FILL_BOTH));

            createBasicOptionWidgets(details);

            // The compiler details go inside the group returned here, so the selection widgets
            // must exist first.
            Group compilerOptionsGroup = createCompilerSelectionWidgets(details);
            createCompilerDetailsWidgets(compilerOptionsGroup);

            ((SashForm) (content)).setWeights(new int[] { 25, 75 });
        }
    }

    private void createBasicOptionWidgets(Composite content)
    {
        Group group = new Group(content, SWT.NONE);
        group.setText("Basic Options");
        group.setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithMargin(2));
        group.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));

        m_basePathLabel = new Label(group, SWT.NONE);
        m_basePathLabel.setText("Base directory for include options (-I), relative to system:");
        // The path widget is rooted at the parent of the system base directory, which is itself
        // the directory holding the system file.
        TFile systemBaseDir = getSystemBaseDir();
        m_basePathForIncludes = new ValidatingPathWidget(group, new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(TFile input, boolean inputModified)
            {
                // A non-null path is stored in the current delta and then triggers a refresh of
                // the template and resolved options.
                if (input != null)
                {
                    LOGGER.debug("Input received: " + input.getPath());
                    m_currentSettingsDelta.setBasePathForIncludes(input);
                    resolveOptionsText();
                }
            }
        }, new StandardDirectoryValidator(StandardDirectoryValidator.Permission.READ), 2, systemBaseDir.getParentFile(), true,
                systemBaseDir.getParentFile());

        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.widthHint = 300;
        m_basePathForIncludes.setLayoutData(gridData);

        Label label = new Label(group, SWT.NONE);
        label.setText("Source file extensions (comma separated, e.g. '.cpp, .c')");

        m_sourceFileExtensions = new ValidatingTextWidget(group, new CppSourceFileExtensions.Validator(), new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
            {
                // Null input is ignored; any other text goes into the current delta unchanged, and
                // the validator passed alongside judges its format.
                if (input != null)
                {
                    m_currentSettingsDelta.setCppSourceFileExtensions(input);
                }
            }
        });
        m_sourceFileExtensions.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

        // In read-only mode both basic option widgets are disabled, although showCurrentDelta
        // later sets the base path widget's enabled state from the delta.
        if (m_isReadOnly)
        {
            m_basePathForIncludes.setEnabled(false);
            m_sourceFileExtensions.setEnabled(false);
        }
    }

    private Group createCompilerSelectionWidgets(Composite parent)
    {
        Group group = new Group(parent, SWT.NONE);
        group.setText("Compiler Options");
        group.setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithMargin(2, false));
        GridData layoutData = new GridData(GridData.FILL_BOTH);
        layoutData.minimumWidth = 425;
        layoutData.horizontalSpan = 2;
        group.setLayoutData(layoutData);

        SwtUtility.createOneCellLabel(group, "Select Compiler:", SWT.TOP);
        // A null active name is replaced by an empty string before being passed to the label
        // provider.
        m_comboDefinitions = new MapBackedCombo<InstCompilerDefinition>(group, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL,
                new CompilerDefinitionLabelProvider((m_activeDefinitionName != null) ? m_activeDefinitionName : ""), true);

        m_comboDefinitions.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        SwtUtility.createOneCellLabel(group, "Description:", SWT.TOP);

        m_labelDefinitionDescription = SwtUtility.createOneCellLabel(group, "", SWT.TOP);
        m_labelDefinitionDescription.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

        // The adapter is only created here; addSelectionListeners attaches it.
        m_definitionSelectionAdapter = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                Combo source = (Combo) event.getSource();
                // The visible label carries status suffixes such as "(active)", so the combo's own
                // label-to-item mapping is used to recover the definition.
                String label = source.getItem(source.getSelectionIndex());
                InstCompilerDefinition definition = m_comboDefinitions.getItemForLabel(label);
                assert definition != null : "Selected definition '" + label + "' could not be resolved!";

                applyCurrentDefinition(definition);
            }
        };
        return group;
    }

    private void createModuleSelectionWidgets(Composite content)
    {
        Group groupModules = new Group(content, SWT.NONE);
        groupModules.setText("Select Module");
        groupModules.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithMargin());
        groupModules.setLayoutData(new GridData(GridData.FILL_BOTH));

        m_moduleSelectionWidget = new ElementSelectionWidget(groupModules, SWT.FULL_SELECTION);
        m_moduleSelectionWidget.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.widthHint = 200;

        m_moduleSelectionWidget.setLayoutData(gridData);
        m_moduleSelectionWidget.getTreeViewer()
                .getTree()
                .setLayoutData(new GridData(GridData.FILL_BOTH));

        m_moduleSelectionWidget.addSelectionListener(new ElementSelectionWidget.IListener()
        {
            @Override
            public void elementSelected(NamedElement element)
            {
                LOGGER.debug("Selected element: " + element.getName());

                // Deltas are matched by identity against the tree element, which works because
                // createSelectionLabelsMap keys the tree input by each delta's original element.
                m_currentSettingsDelta = m_settingsDeltaMap.values()
                        .stream()
                        .filter(d -> d.getOriginal() == element)
                        .findFirst()
                        .orElse(null);

                assert m_currentSettingsDelta != null;

                showCurrentDelta();
            }
        });
    }

    private void createCompilerDetailsWidgets(Composite parent)
    {
        Composite detailsComposite = new Composite(parent, SWT.NONE);

        detailsComposite.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 2;
        detailsComposite.setLayoutData(gridData);

        SwtUtility.createFillerForGridLayoutCell(detailsComposite, 2, 1);

        SashForm form = new SashForm(detailsComposite, SWT.HORIZONTAL);
        form.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());
        form.setLayoutData(new GridData(GridData.FILL_BOTH));

        Group optionsGroup = new Group(form, SWT.NONE);
        optionsGroup.setText("Compiler Options (Groovy Template)");
        optionsGroup.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithMargin());
        optionsGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Validation also writes the value: each non-null input is normalized for line breaks and
        // stored for the current definition in the current delta, then the resulting options are
        // validated. A null input passes without any change.
        m_textOptions = new ValidatingTextWidget(optionsGroup, new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String initialInput, String newInput)
            {
                ValidationResult result = new ValidationResult(true);

                if (newInput == null)
                {
                    return result;
                }

                m_currentSettingsDelta.setCompilerOptionsText(m_currentDefinition.getName(), StringUtility.harmonizeNewLineBreaks(newInput));
                ModuleOrSystemCompilerOptions options = m_currentSettingsDelta.getCompilerOptions(m_currentDefinition.getName());

                return new ModuleOrSystemCompilerOptions.Validator().isValid(options, false);
            }
        }, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
            {
                // Changes are applied by the validator
            }
        }, null, false, true, SWT.NONE);

        m_textOptions.setLayoutData(new GridData(GridData.FILL_BOTH));

        m_buttonResolve = new Button(optionsGroup, SWT.NONE);
        m_buttonResolve.setText("Resolve Template");
        m_buttonResolve.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));

        m_textResultingOptions = SwtUtility.createTextFieldInGroup(form, "Resulting Options", 200, 250, 1, 1);
        m_textResultingOptions.setEditable(false);

        // Attached by addSelectionListeners, like the definition adapter.
        m_resolveOptionsAdapter = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                resolveOptionsText();
            }
        };
        // The template editor and the resolve button start disabled when read-only;
        // addSelectionListeners keeps the editor disabled in that mode.
        if (m_isReadOnly)
        {
            m_textOptions.setEnabled(false);
            m_buttonResolve.setEnabled(false);
        }
    }

    /**
     * Besides detaching both adapters, this disables the template editor, so calls must be paired
     * with addSelectionListeners to re-enable it.
     */
    private void removeSelectionListeners()
    {
        m_comboDefinitions.removeSelectionListener(m_definitionSelectionAdapter);
        m_textOptions.setEnabled(false);
        m_buttonResolve.removeSelectionListener(m_resolveOptionsAdapter);
    }

    private void addSelectionListeners()
    {
        m_comboDefinitions.addSelectionListener(m_definitionSelectionAdapter);
        // The editor is re-enabled only when the dialog is not read-only.
        m_textOptions.setEnabled(m_isReadOnly == false);
        m_buttonResolve.addSelectionListener(m_resolveOptionsAdapter);
    }

    @Override
    protected void applyData()
    {
        // Without modules no editing widgets exist, so nothing is loaded.
        if (m_settingsDeltaMap.isEmpty())
        {
            return;
        }

        // Listeners stay detached while the module tree and combo inputs are replaced.
        removeSelectionListeners();

        m_moduleSelectionWidget.setInput(createSelectionLabelsMap());

        m_definitions = getCompilerDefinitions();
        m_comboDefinitions.setInput(m_definitions.values());

        addSelectionListeners();

        // The definition stored under "Any Compiler" is preselected, which also fills all widgets
        // for the current delta.
        InstCompilerDefinition definition = m_definitions.get("Any Compiler");
        m_comboDefinitions.selectElement(definition);
        applyCurrentDefinition(definition);
    }

    private void applyCurrentDefinition(InstCompilerDefinition definition)
    {
        // The definition is looked up by name in m_definitions, so the stored instance is used
        // even if the combo hands back another one.
        m_currentDefinition = m_definitions.get(definition.getName());
        m_labelDefinitionDescription.setText(m_currentDefinition.getDescription());
        showCurrentDelta();
    }

    private void showCurrentDelta()
    {
        // showCurrentDelta can be reached from the combo listener itself, so it detaches and
        // reattaches listeners around the refill.
        removeSelectionListeners();

        // The lookup falls through three levels: the current delta's modified settings, then the
        // system delta's, then a default built from null.
        CppSourceFileExtensions cppExt = m_currentSettingsDelta.getModified().getUniqueChild(CppSourceFileExtensions.class);
        if (cppExt == null)
        {
            cppExt = m_systemSettingsDelta.getModified().getUniqueChild(CppSourceFileExtensions.class);
        }

        if (cppExt != null)
        {
            m_sourceFileExtensions.setText(cppExt.toString());
        }
        else
        {
            m_sourceFileExtensions.setText(new CppSourceFileExtensions(null).toString());
        }

        // The base path label and widget are shown and enabled only when the current delta has a
        // base path setting.
        BasePathForIncludes bpi = m_currentSettingsDelta.getModified().getUniqueChild(BasePathForIncludes.class);
        m_basePathForIncludes.setEnabled(bpi != null);
        m_basePathLabel.setVisible(bpi != null);
        m_basePathForIncludes.setVisible(bpi != null);
        if (bpi != null)
        {
            m_basePathForIncludes.setPath(m_currentSettingsDelta.getModified().getUniqueChild(BasePathForIncludes.class).getName());
        }
        // Listeners are reattached before the options are resolved, so the last step runs with the
        // widgets in their normal state.
        addSelectionListeners();
        resolveOptionsText();
    }

    private Map<String, InstCompilerDefinition> getCompilerDefinitions()
    {
        // Definitions come from the C++ extension of the workbench's installation; the boolean
        // passed to listRelevantDefinitions is forwarded unchanged.
        Installation installation = WorkbenchRegistry.getInstance().getProvider().getInstallation();
        ICPlusPlusInstallationProvider settingsProvider = installation.getExtension(ICPlusPlusInstallationProvider.class);
        return settingsProvider.listRelevantDefinitions(true);
    }

    /**
     * Both texts are read from the current delta for the current definition, so both must be set
     * before any call.
     */
    private void resolveOptionsText()
    {
        String definitionId = m_currentDefinition.getName();
        m_textOptions.setText(m_currentSettingsDelta.getCompilerOptionsText(definitionId));
        m_textResultingOptions.setText(m_currentSettingsDelta.getResolvedCompilerOptionsText(definitionId));
    }

    /**
     * With no active definition the data counts as valid. Otherwise every delta needs compiler
     * options named after the active definition, and those options must pass validation; the first
     * missing or failing one returns false. An empty map is valid.
     */
    public boolean hasValidData()
    {
        if (m_activeDefinitionName == null)
        {
            return true;
        }

        for (SettingsDelta delta : m_settingsDeltaMap.values())
        {
            ModuleOrSystemCompilerOptions options = delta.getModified()
                    .getUniqueChild(new NameFilter(m_activeDefinitionName), ModuleOrSystemCompilerOptions.class);
            if (options == null)
            {
                return false;
            }

            Result result = options.validate(false, null);
            if (result.isFailure())
            {
                return false;
            }
        }
        return true;
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 2;
    }

    @Override
    protected Point getPreferredSize()
    {
        return new Point(800, 600);
    }

    @Override
    public void widgetDisposed(DisposeEvent event)
    {
        // The listeners were attached only when the map was non-empty, so only then are they
        // removed.
        if (!m_settingsDeltaMap.isEmpty())
        {
            removeSelectionListeners();
        }
        super.widgetDisposed(event);
    }

    /**
     * The LinkedHashMap keeps the delta map's iteration order for the tree.
     */
    private Map<NamedElement, String> createSelectionLabelsMap()
    {
        Map<NamedElement, String> moduleToLabelsMap = new LinkedHashMap<NamedElement, String>();
        for (Map.Entry<String, SettingsDelta> entry : m_settingsDeltaMap.entrySet())
        {
            StringBuilder label = new StringBuilder(entry.getKey());
            // A modified module gets the marker appended with no space, e.g. "core" becomes
            // "core(*)".
            if (entry.getValue().isModified())
            {
                label.append("(*)");
            }
            // Keys are the deltas' original elements, which is what the tree's selection listener
            // matches against.
            moduleToLabelsMap.put(entry.getValue().getOriginal(), label.toString());
        }
        return moduleToLabelsMap;
    }

    private TFile getSystemBaseDir()
    {
        // The system base directory is the parent of the software system file taken from its
        // unique Files child.
        TFile systemBaseDir = WorkbenchRegistry.getInstance()
                .getProvider()
                .getSoftwareSystem()
                .getUniqueExistingChild(Files.class)
                .getSoftwareSystemFile()
                .getFile()
                .getParentFile();
        return systemBaseDir;
    }

    @Override
    protected void okPressed()
    {
        // The command receives the whole delta map. Its interaction forwards operation results to
        // the user interface adapter and reports the current navigation state.
        EditManualModuleSettingsCommand delegate = new EditManualModuleSettingsCommand(WorkbenchRegistry.getInstance()
                .getProvider(), new SimpleSoftwareSystemBasedCommand.ISimpleCommandInteraction()
                {
                    @Override
                    public void process(OperationResult result)
                    {
                        assert result != null : "Parameter 'result' of method 'process' must not be null";

                        UserInterfaceAdapter.getInstance()
                                .process(result);
                    }

                    @Override
                    public INavigationState getNavigationState()
                    {
                        return ViewNavigationManager.getInstance()
                                .getCurrentNavigationState();
                    }
                }, m_settingsDeltaMap);
        UserInterfaceAdapter.getInstance()
                .run(delegate);
        // The dialog closes only after the command has been handed to the adapter to run.
        super.okPressed();
    }

    @Override
    protected void cancelPressed()
    {
        boolean unsavedModificationExists = isModified();
        // With unsaved changes, anything but a confirmation keeps the dialog open and leaves the
        // deltas untouched.
        if (unsavedModificationExists && UserInterfaceAdapter.Feedback.CONFIRMED != UserInterfaceAdapter.getInstance().question(
                "There are unsaved modifications, do you really want to cancel?", false))
        {
            return;
        }

        // Each delta is disposed before the dialog closes, whether or not it was modified.
        for (SettingsDelta delta : m_settingsDeltaMap.values())
        {
            delta.dispose();
        }
        super.cancelPressed();
    }

    @Override
    public void notifyChange(boolean isModified)
    {
        // OK is enabled only when the data is valid and at least one delta is modified.
        getButton(OK).setEnabled(hasValidData() && isModified());

        // The tree input is rebuilt so the "(*)" markers follow the change, with the tree's
        // listeners disabled while it is replaced.
        m_moduleSelectionWidget.disableListeners();
        m_moduleSelectionWidget.setInput(createSelectionLabelsMap());
        m_moduleSelectionWidget.enableListeners();
    }

    /**
     * Returns true as soon as any delta reports a modification, and false for an empty map.
     */
    private boolean isModified()
    {
        for (SettingsDelta delta : m_settingsDeltaMap.values())
        {
            if (delta.isModified())
            {
                return true;
            }
        }
        return false;
    }
}
