/*
 * A preference page for listing, activating, creating, copying, editing and deleting
 * installation-wide C and C++ compiler definitions. All editing goes through one
 * InstCompilerDefinitionDelta held in m_currentDelta, which pairs a stored definition with its
 * working copy. m_operation (EDIT, NEW or DELETE) decides which settings command Apply runs. The
 * settings commands run synchronously through UserInterfaceAdapter. After each command,
 * refreshDefinitionsAndApplyData rebuilds the delta and repaints the widgets. The order of choice
 * is a named definition first, then the active one, then the first stored one. While the delta has
 * unsaved changes, notifyModification locks the top widgets, so the user must apply or cancel
 * before switching definitions.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.pages.preferences;

import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.event.SearchPathModifiedEvent;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.ISettingsCallback;
import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.core.model.system.settings.InstallationSearchPath;
import com.landavex.sonargraph.core.model.system.settings.StandardOperation;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.command.settings.InstallationCompilerDefinitionActivateCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.command.settings.InstallationCompilerDefinitionCreateCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.command.settings.InstallationCompilerDefinitionDeleteCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.command.settings.InstallationCompilerDefinitionReadRelevantCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.command.settings.InstallationCompilerDefinitionUpdateCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusInstallationSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerDefinitionSearchPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.GeneratedInstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionBuilder;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionDelta;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionFromBundle;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionFromFile;
import com.landavex.sonargraph.ui.standalone.base.dialog.CopyNameDialog;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionDialog;
import com.landavex.sonargraph.ui.standalone.base.dialog.ValidatingTabItemWidget;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.StandardPreferencePage;
import com.landavex.sonargraph.ui.standalone.base.swt.MapBackedCombo;
import com.landavex.sonargraph.ui.standalone.cplusplus.CPlusPlusDialogId;
import com.landavex.sonargraph.ui.standalone.cplusplus.pages.system.settings.CompilerDefinitionLabelProvider;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The page implements ISettingsCallback and passes itself to each tab item as it constructs them.
 * notifyModification below is the callback's entry point.
 */
public final class CompilerDefinitionPreferencePage extends StandardPreferencePage implements ISettingsCallback
{
    /**
     * Identifier string of the page.
     */
    public static final String ID = "com.landavex.sonargraph.ui.standalone.cplusplus.compilerdefinition.InstallationDefinitionPage"; //$NON-NLS-1$
    private static final String NAME_DIALOG_TITLE = "Enter Name for Compiler Definition";
    private static final Logger LOGGER = LoggerFactory.getLogger(CompilerDefinitionPreferencePage.class);
    /**
     * Intro text shown wrapped across both columns above the controls. The two trailing separators
     * leave a blank line before the first group.
     */
    private static final String SUBTITLE = "A compiler definition contains the include directories for your native compiler and further options, "
            + StringUtility.LINE_SEPARATOR
            + "so that the C,C++ EDG front-end simulates the native compiler."
            + StringUtility.LINE_SEPARATOR
            + "The active compiler definition is applied across all C,C++ software systems. Additional compiler options can be defined per module."
            + StringUtility.LINE_SEPARATOR
            + "Pre-installed compiler definitions cannot be modified. They can be used as templates to create new definitions."
            + StringUtility.LINE_SEPARATOR
            + StringUtility.LINE_SEPARATOR;

    // Top widgets
    private MapBackedCombo<InstCompilerDefinition> m_comboExistingDefinitions;
    private Button m_buttonActivate;
    private Button m_buttonNewDefinition;
    private Button m_buttonCopyDefinition;
    private Button m_buttonDeleteDefinition;

    // General info widgets
    private Combo m_comboPaths;

    // Section widgets
    private ArrayList<DefinitionTabItem<?>> m_tabDefinitionDetails;

    /**
     * Selects the command Apply runs: EDIT runs the update command and NEW runs the create
     * command. DELETE is only set while a deletion is in progress. Every refresh and every cancel
     * resets it to EDIT.
     */
    private StandardOperation m_operation;
    private InstCompilerDefinitionDelta m_currentDelta; //null when no definition available
    /**
     * The name the page returns to when a new or copied definition is cancelled, or after a
     * deletion.
     */
    private String m_previousSelectedDefinitionName;
    private String m_activeDefinitionId; //null if no definition is active

    // Event handler
    private SelectionAdapter m_selectionAdapterExisting;
    private SelectionAdapter m_selectionAdapterActivate;
    private SelectionAdapter m_selectionAdapterNew;
    private SelectionAdapter m_selectionAdapterDelete;
    private SelectionAdapter m_selectionAdapterCopy;
    private SelectionAdapter m_selectionAdapterPath;

    /**
     * Holds the error result of the last failed delete or save. It is reset to null by cancel.
     */
    private OperationResult m_operationResult;
    private CompilerDefinitionLabelProvider m_compilerDefinitionLabelProvider;
    /**
     * Fetched once in the constructor. Every later lookup of definitions by name, first child or
     * full list reads it.
     */
    private final CPlusPlusInstallationSettings m_installationSettings;

    /**
     * The page has no Defaults button and no page-level Apply button. It edits through the buttons
     * that createButtonsPart adds.
     */
    public CompilerDefinitionPreferencePage()
    {
        noDefaultAndApplyButton();

        final ISoftwareSystemProvider controller = WorkbenchRegistry.getInstance().getProvider();
        m_installationSettings = controller.getInstallation().getUniqueChild(
                CPlusPlusInstallationSettings.class);

        // The initial delta is read-only (false). It comes from the active definition, or failing
        // that from the first stored one. If none exist, m_currentDelta stays null and
        // m_previousSelectedDefinitionName stays unset.
        final InstCompilerDefinition activeDefinition = getActiveDefinition();
        if (activeDefinition != null)
        {
            m_activeDefinitionId = activeDefinition.getName();
            m_currentDelta = createDelta(activeDefinition, false);
            m_previousSelectedDefinitionName = m_activeDefinitionId;
        }
        else
        {
            final List<InstCompilerDefinition> instCompilerDefs = m_installationSettings.getChildren(InstCompilerDefinition.class);
            if (instCompilerDefs.size() > 0)
            {
                final InstCompilerDefinition firstDef = instCompilerDefs.get(0);
                m_currentDelta = createDelta(firstDef, false);
                m_previousSelectedDefinitionName = firstDef.getName();
            }
        }

        m_operation = StandardOperation.EDIT;
    }

    @Override
    public void setVisible(boolean visible)
    {
        // The refresh happens only when the page is shown, not when it is hidden. super.setVisible
        // runs in both cases.
        if (visible)
        {
            final ISoftwareSystemProvider controller = WorkbenchRegistry.getInstance().getProvider();
            // Runs the read-relevant command to completion before reading the settings. Any
            // failure is reported to the user, but the page still refreshes from whatever settings
            // are present.
            final InstallationCompilerDefinitionReadRelevantCommand command = new InstallationCompilerDefinitionReadRelevantCommand(
                    controller);
            UserInterfaceAdapter.getInstance().runWaitingForCompletion(command);
            if (command.getResult().isFailure())
            {
                UserInterfaceAdapter.getInstance().process(command.getResult());
            }

            // Keeps the definition that was being viewed. A null name makes the refresh fall back
            // to the active definition, or else to the first stored definition.
            final String definitionToSelect = m_currentDelta != null ? m_currentDelta.getOriginal().getName() : null;
            refreshDefinitionsAndApplyData(definitionToSelect);
        }
        super.setVisible(visible);
    }

    @Override
    public IDialogId getDialogId()
    {
        return CPlusPlusDialogId.COMPILER_DEFINITION_PREFERENCE_PAGE;
    }

    @Override
    public void dispose()
    {
        // Removes the SearchPathModifiedEvent handler that createListeners attached with this page
        // as owner.
        if (EventManager.getInstance().isAttached(SearchPathModifiedEvent.class, this))
        {
            EventManager.getInstance().detach(SearchPathModifiedEvent.class, this);
        }
        disposeCurrentDelta();

        // m_buttonActivate is null when createPageContents never ran. In that case no listeners
        // were added and the buttons do not exist.
        if (m_buttonActivate != null)
        {
            m_buttonActivate.removeSelectionListener(m_selectionAdapterActivate);
            m_buttonNewDefinition.removeSelectionListener(m_selectionAdapterNew);
            m_buttonCopyDefinition.removeSelectionListener(m_selectionAdapterCopy);
            m_buttonDeleteDefinition.removeSelectionListener(m_selectionAdapterDelete);
        }
        removeComboListeners();

        super.dispose();
    }

    @Override
    protected Composite createPageContents(Composite parent)
    {
        // Two-column grid: labels sit in the first column, and wide widgets span both columns.
        final Composite container = new Composite(parent, SWT.NONE);
        container.setSize(getWidth(), getHeight());
        container.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(2, false));
        SwtUtility.createLabelWrapping(container, SUBTITLE, 2, getWidth());

        createTopPart(container);
        // The definition-details group is returned, so the tab folder is created inside it, under
        // the Path row.
        final Group group = createGeneralInfoPart(container);
        createSectionPart(group);
        super.createButtonsPart(container, false);
        // The adapters must exist before they are added. createListeners also attaches the
        // search-path event handler that dispose later detaches.
        createListeners();
        m_buttonActivate.addSelectionListener(m_selectionAdapterActivate);
        m_buttonNewDefinition.addSelectionListener(m_selectionAdapterNew);
        m_buttonCopyDefinition.addSelectionListener(m_selectionAdapterCopy);
        m_buttonDeleteDefinition.addSelectionListener(m_selectionAdapterDelete);
        addComboListeners();

        return container;
    }

    private void createTopPart(Composite parent)
    {
        final Group group = new Group(parent, SWT.NONE);
        group.setText("C,C++ compiler definitions");
        final GridLayout layout = SwtUtility.createMultipleRootWidgetGridLayoutWithMargin(2, false);
        group.setLayout(layout);
        final GridData layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        layoutData.horizontalSpan = 2;
        group.setLayoutData(layoutData);

        final Label labelSelect = new Label(group, SWT.NONE);
        labelSelect.setText("Select existing definition");

        // The label provider is given the current active id, so the active entry's label can
        // differ from the others. fillExistingDefinitions updates the id on each refill.
        m_compilerDefinitionLabelProvider = new CompilerDefinitionLabelProvider(m_activeDefinitionId);
        m_comboExistingDefinitions = new MapBackedCombo<>(group, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL,
                m_compilerDefinitionLabelProvider, true);
        final GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        m_comboExistingDefinitions.setLayoutData(data);

        // The four action buttons sit in their own right-aligned four-column row, spanning both
        // columns of the group.
        final Composite buttonGroupContext = new Composite(group, SWT.NONE);
        final GridData gridData2 = new GridData(GridData.END, GridData.CENTER, true, false, 2, 1);
        buttonGroupContext.setLayoutData(gridData2);
        final GridLayout buttonGroupContextLayout = SwtUtility.createMultipleRootWidgetGridLayoutWithoutMargin(4);
        buttonGroupContext.setLayout(buttonGroupContextLayout);
        m_buttonActivate = SwtUtility.createButtonForGridLayoutStandardSize(buttonGroupContext, "Activate");
        m_buttonNewDefinition = SwtUtility.createButtonForGridLayoutStandardSize(buttonGroupContext, "New");
        m_buttonCopyDefinition = SwtUtility.createButtonForGridLayoutStandardSize(buttonGroupContext, "Copy");
        m_buttonDeleteDefinition = SwtUtility.createButtonForGridLayoutStandardSize(buttonGroupContext, "Delete");
    }

    private Group createGeneralInfoPart(Composite container)
    {
        final Group group = new Group(container, SWT.NONE);
        group.setText("Definition details");
        group.setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithMargin(2, false));
        final GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        layoutData.horizontalSpan = 2;
        group.setLayoutData(layoutData);

        SwtUtility.createOneCellLabel(group, "Path", 1);

        // Read-only combo of search path directories. The user may change it only while a new or
        // copied definition is being set up.
        m_comboPaths = new Combo(group, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        final GridData gridDataPaths = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        gridDataPaths.widthHint = 200;
        m_comboPaths.setLayoutData(gridDataPaths);

        return group;
    }

    private void createSectionPart(Composite container)
    {
        final TabFolder tabFolder = new TabFolder(container, SWT.NONE);
        final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        tabFolder.setLayoutData(gridData);

        m_tabDefinitionDetails = new ArrayList<>();
        // Each tab receives this page. The list order is the tab order, and also the order in
        // which setDelta, setEnabled and clear reach the tabs.
        m_tabDefinitionDetails.add(new HeaderItem(tabFolder, this));

        // Each template tab overrides getTemplateText to read its own section from the builder.
        // The key passed to getSectionText is the tab's first constructor argument, for example "C
        // Options".
        m_tabDefinitionDetails.add(new CompilerDefinitionGroovyTemplateTabItem("C Options", "C Options", //
                "Compiler options for C files (Groovy Template).", tabFolder, this)
        {
            @Override
            protected String getTemplateText(InstCompilerDefinitionBuilder builder)
            {
                return builder.getSectionText("C Options");
            }
        });

        m_tabDefinitionDetails.add(new CompilerDefinitionGroovyTemplateTabItem("CPlusPlus Options", "C++ Options", //
                "Compiler options for C++ files (Groovy Template).", tabFolder, this)
        {

            @Override
            protected String getTemplateText(InstCompilerDefinitionBuilder builder)
            {
                return builder.getSectionText("CPlusPlus Options");
            }
        });

        m_tabDefinitionDetails.add(new CompilerDefinitionGroovyTemplateTabItem("Common Options", "Common Options", //
                "Common options for C,C++ files (Groovy Template).", tabFolder, this)
        {

            @Override
            protected String getTemplateText(InstCompilerDefinitionBuilder builder)
            {
                return builder.getSectionText("Common Options");
            }
        });

        m_tabDefinitionDetails.add(new CompilerDefinitionGroovyTemplateTabItem("Option Translations", "Option Translations", //
                "Option translations, e.g. a => b (Groovy Template)", tabFolder, this)
        {

            @Override
            protected String getTemplateText(InstCompilerDefinitionBuilder builder)
            {
                // This tab reads a template list rather than a single section text.
                return builder.getTemplateListText("Option Translations");
            }
        });

        // Widgets are created only after every tab has been added to its folder.
        for (final DefinitionTabItem<?> item : m_tabDefinitionDetails)
        {
            item.createWidgets();
        }
    }

    private void createListeners()
    {
        m_selectionAdapterExisting = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                // The combo label is trimmed and mapped back to its definition through the
                // MapBackedCombo's label map.
                final String label = ((Combo) event.getSource()).getText().trim();
                final InstCompilerDefinition definition = m_comboExistingDefinitions.getItemForLabel(label);
                assert definition != null : "Selected compiler definition must exist in combo!";
                LOGGER.debug("Selected definition: " + definition.getName());
                assert m_currentDelta.getOriginal() != null : "Original of delta must not be null";
                if (!m_currentDelta.getOriginal().getName().equals(m_previousSelectedDefinitionName))
                {
                    // Records the name of the definition being left, before its delta is disposed.
                    m_previousSelectedDefinitionName = m_currentDelta.getOriginal().getName();
                }

                // The old delta is disposed before it is replaced. The new delta is read-only
                // until a refresh makes the active one modifiable.
                disposeCurrentDelta();
                m_currentDelta = createDelta(definition, false);
                applyCurrentDeltaToDetailWidgets();
            }
        };

        m_selectionAdapterActivate = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Activates the stored original, not the working copy, so unsaved edits are not
                // part of the activation. The command result is not checked here.
                final InstCompilerDefinition definition = m_currentDelta.getOriginal();
                final InstallationCompilerDefinitionActivateCommand command = new InstallationCompilerDefinitionActivateCommand(
                        WorkbenchRegistry.getInstance().getProvider(), definition);
                UserInterfaceAdapter.getInstance().runWaitingForCompletion(command);

                // Re-selects the same name, so the active marker in the combo and the Activate and
                // Delete button states are recomputed.
                refreshDefinitionsAndApplyData(definition.getName());
            }
        };

        m_selectionAdapterNew = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                handleNewDefinitionCreation();
            }
        };

        m_selectionAdapterCopy = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                handleCopyDefinition();
            }
        };

        m_selectionAdapterDelete = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                handleDeleteDefinition();
            }
        };

        m_selectionAdapterPath = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                assert e != null : "Parameter 'e' of method 'widgetSelected' must not be null";
                // Only file-backed definitions reach this handler.
                // applyCurrentDeltaToDetailWidgets disables the path combo for bundled and
                // generated definitions, and for every operation other than NEW.
                assert m_currentDelta.getModified() instanceof InstCompilerDefinitionFromFile : "Modifications are only allowed for definitions of type '"
                        + InstCompilerDefinitionFromFile.class
                        + "'";
                final String path = ((Combo) e.getSource()).getText();
                final InstCompilerDefinitionFromFile definition = (InstCompilerDefinitionFromFile) m_currentDelta.getModified();
                // The new path is applied only when it differs from the directory that holds the
                // definition's file, or when no file exists yet. Choosing the directory already in
                // use changes nothing.
                if (definition.getFile() == null || !path.equals(definition.getFile().getParentFile().getNormalizedAbsolutePath()))
                {
                    definition.setPath(path);
                    notifyModification(true);
                    applyCurrentDeltaToDetailWidgets();
                }
            }
        };

        EventManager.getInstance().attach(new EventHandler<SearchPathModifiedEvent>(SearchPathModifiedEvent.class, this)
        {
            @SuppressWarnings("synthetic-access")
            @Override
            public void handleEvent(SearchPathModifiedEvent event)
            {
                // A missing active definition and an active definition with an empty name both
                // clear the active id.
                final InstCompilerDefinition activeDefinition = getActiveDefinition();
                if (activeDefinition != null && activeDefinition.getName().length() > 0)
                {
                    m_activeDefinitionId = activeDefinition.getName();
                }
                else
                {
                    m_activeDefinitionId = null;
                }
                disposeCurrentDelta();
                if (m_activeDefinitionId != null)
                {
                    // The working copy is dropped when the search path changes. The delta is
                    // rebuilt read-only from the active definition, or from the first stored
                    // definition when none is active.
                    m_currentDelta = createDelta(m_installationSettings.getUniqueChild(new NameFilter(m_activeDefinitionId),
                            InstCompilerDefinition.class), false);
                }
                else
                {
                    m_currentDelta = createDelta(m_installationSettings.getFirstChild(InstCompilerDefinition.class), false);
                }

                // Refills the definition combo, repaints the details and disables Apply and
                // Cancel.
                initWidgetsWithData();
                m_comboExistingDefinitions.selectElement(m_currentDelta.getOriginal());
            }
        });

    }

    private void addComboListeners()
    {
        m_comboExistingDefinitions.addSelectionListener(m_selectionAdapterExisting);
        m_comboPaths.addSelectionListener(m_selectionAdapterPath);
    }

    private void removeComboListeners()
    {
        // If the definition combo was never created, the paths combo does not exist either, so
        // only this one field needs checking.
        if (m_comboExistingDefinitions != null)
        {
            m_comboExistingDefinitions.removeSelectionListener(m_selectionAdapterExisting);
            m_comboPaths.removeSelectionListener(m_selectionAdapterPath);
        }
    }

    private void initWidgetsWithData()
    {
        fillExistingDefinitions();
        applyCurrentDeltaToDetailWidgets();
        // This runs after applyCurrentDeltaToDetailWidgets, so it overrides the Apply and Cancel
        // states set there through notifyModification.
        this.getApplyButton().setEnabled(false);
        this.getCancelButton().setEnabled(false);
    }

    private void fillExistingDefinitions()
    {
        m_comboExistingDefinitions.removeAll();
        // The active id is updated before setInput, so labels built from the new input already
        // mark the current active definition.
        m_compilerDefinitionLabelProvider.setActiveDefinitionId(m_activeDefinitionId);
        m_comboExistingDefinitions.setInput(m_installationSettings.getChildren(InstCompilerDefinition.class));
    }

    private void applyCurrentDeltaToDetailWidgets()
    {
        // Both combo handlers stay detached while the combos are rewritten. addComboListeners near
        // the end reattaches them.
        removeComboListeners();
        // Bundled and generated definitions have no editable location. The path combo shows one
        // fixed, disabled placeholder entry.
        if (m_currentDelta.getOriginal() instanceof InstCompilerDefinitionFromBundle)
        {
            m_comboPaths.removeAll();
            m_comboPaths.add("Pre-installed compiler definition");
            m_comboPaths.select(0);
            m_comboPaths.setEnabled(false);
        }
        else if (m_currentDelta.getOriginal() instanceof GeneratedInstCompilerDefinition)
        {
            m_comboPaths.removeAll();
            m_comboPaths.add("Generated compiler definition");
            m_comboPaths.select(0);
            m_comboPaths.setEnabled(false);
        }
        else
        {
            // The text is read before fillComboPaths, because fillComboPaths clears the combo and
            // the choice for a new definition would otherwise be lost.
            final String selectedPath = m_comboPaths.getText();
            fillComboPaths();
            // In this branch the working copy is file-backed. It may still have no file, for
            // example right after the New or Copy command.
            final InstCompilerDefinitionFromFile definitionFromFile = (InstCompilerDefinitionFromFile) m_currentDelta.getModified();
            if (m_operation != StandardOperation.NEW)
            {
                if (definitionFromFile != null && definitionFromFile.getFile() != null)
                {
                    SwtUtility.selectElementOfCombo(m_comboPaths, definitionFromFile.getFile().getParentFile()
                            .getNormalizedAbsolutePath());
                }
                else
                {
                    m_comboPaths.select(0);
                }
            }
            else
            {
                // A new definition has no file yet. The entry chosen for it stays selected. Its
                // default is the first search path entry, the same entry setPath received.
                m_comboPaths.select(Math.max(0, m_comboPaths.indexOf(selectedPath)));
            }
        }

        // The location can be chosen only while creating. Existing file-backed definitions keep
        // their directory.
        if (m_operation != StandardOperation.NEW)
        {
            m_comboPaths.setEnabled(false);
        }
        for (final DefinitionTabItem<?> item : m_tabDefinitionDetails)
        {
            item.setDelta(m_currentDelta);
        }

        if (m_operation == StandardOperation.NEW)
        {
            m_buttonDeleteDefinition.setEnabled(false);
            enableEditWidgets(true);
        }
        else
        {
            // Delete needs a definition that is editable and not active. For example, an editable
            // active definition gets Delete disabled but edit widgets enabled.
            final boolean editable = m_currentDelta.isEditable();
            m_buttonDeleteDefinition.setEnabled(editable && !m_currentDelta.isActive());
            enableEditWidgets(editable);
        }
        addComboListeners();

        // A definition whose working name equals this identifier is treated as modified even
        // without changes, so Apply and Cancel stay enabled for it.
        notifyModification(m_currentDelta.isModified()
                || m_currentDelta.getModified().getName().equals("IDENTIFIER_FOR_NEW_COMPILER_DEFINITION"));
    }

    private void fillComboPaths()
    {
        // Item order follows the effective search path. Item 0 is the default location for new and
        // copied definitions.
        m_comboPaths.removeAll();
        final ISoftwareSystemProvider controller = WorkbenchRegistry.getInstance().getProvider();
        final InstallationSearchPath searchPath = controller.getInstallation().getUniqueChild(
                CPlusPlusInstallationSettings.class).getUniqueChild(CompilerDefinitionSearchPath.class);
        for (final TFile dir : searchPath.createEffectiveSearchPath().getDirectories())
        {
            m_comboPaths.add(dir.getNormalizedAbsolutePath());
        }
    }

    private void enableEditWidgets(boolean isEnabled)
    {
        // Enables or disables the content of every details tab, including the header tab.
        for (final ValidatingTabItemWidget<?> item : m_tabDefinitionDetails)
        {
            item.setEnabled(isEnabled);
        }
    }

    private void disposeCurrentDelta()
    {
        // Null-safe. The field is cleared, so later code can test for null instead of using a
        // disposed delta.
        if (m_currentDelta == null)
        {
            return;
        }
        m_currentDelta.dispose();
        m_currentDelta = null;
    }

    /**
     * Passing null with createModifiableDelta true yields a blank working copy, as the New and
     * Copy commands use. The validation result is discarded here; isDeltaValid validates again on
     * demand.
     */
    private InstCompilerDefinitionDelta createDelta(InstCompilerDefinition definition, boolean createModifiableDelta)
    {
        final InstCompilerDefinitionDelta delta = InstallationCompilerDefinitionUpdateCommand.createDelta(definition, WorkbenchRegistry
                .getInstance().getProvider(), createModifiableDelta);
        delta.getModified().validate(false);
        return delta;
    }

    private void prepareWidgetsForNewOrCopiedDef()
    {
        // Locks every selection control, so the user can only edit the new definition, apply it or
        // cancel.
        enableTopWidgets(false);
        m_comboExistingDefinitions.setEnabled(false);
        m_comboPaths.setEnabled(true);
        // The paths combo must already hold at least one entry, because SWT's getItem throws for
        // an out-of-range index.
        m_comboPaths.select(0);
        m_comboPaths.setText(m_comboPaths.getItem(0));

        this.getCancelButton().setEnabled(true);
    }

    private void handleNewDefinitionCreation()
    {
        // The name validator comes from the create command, so a name that fails it can't be
        // confirmed in the dialog.
        final NameAndDescriptionDialog dialog = new NameAndDescriptionDialog(getShell(), NAME_DIALOG_TITLE, "Name",
                InstallationCompilerDefinitionCreateCommand.getNameValidator(WorkbenchRegistry.getInstance().getProvider()), false);

        if (dialog.open() == Window.CANCEL)
        {
            return;
        }
        m_operation = StandardOperation.NEW;
        if (m_currentDelta != null)
        {
            m_previousSelectedDefinitionName = m_currentDelta.getOriginal().getName();
        }
        for (final DefinitionTabItem<?> tabItem : m_tabDefinitionDetails)
        {
            tabItem.clear();
        }

        // This is computed before the delta is disposed. When the previous definition was bundled
        // or generated, or there was none, the paths combo holds a placeholder or nothing and must
        // be refilled.
        final boolean isPreviousPreInstalled = m_currentDelta == null
                || m_currentDelta.getOriginal() instanceof InstCompilerDefinitionFromBundle
                || m_currentDelta.getOriginal() instanceof GeneratedInstCompilerDefinition;
        disposeCurrentDelta();
        // Creates a blank modifiable delta with no original. setCompiler stores the entered name,
        // which internPerformOk later selects.
        m_currentDelta = createDelta(null, true);
        final InstCompilerDefinitionFromFile definition = (InstCompilerDefinitionFromFile) m_currentDelta.getModified();
        definition.setCompiler(dialog.getName());
        if (isPreviousPreInstalled)
        {
            fillComboPaths();
        }
        // The new definition starts in the first search path directory, matching the selection
        // made by prepareWidgetsForNewOrCopiedDef.
        definition.setPath(m_comboPaths.getItem(0));

        prepareWidgetsForNewOrCopiedDef();
        applyCurrentDeltaToDetailWidgets();
        // The definition combo is emptied and shows only the entered name until a refresh or
        // cancel refills it.
        m_comboExistingDefinitions.removeAll();
        m_comboExistingDefinitions.setText(dialog.getName());
    }

    private void handleCopyDefinition()
    {
        final CopyNameDialog dialog = new CopyNameDialog(getShell(), NAME_DIALOG_TITLE,
                InstallationCompilerDefinitionCreateCommand.getNameValidator(WorkbenchRegistry.getInstance().getProvider()),
                m_currentDelta.getModified().getName());

        // The proposed name prefixes the current name, for example "Gcc" becomes "CopyOfGcc".
        dialog.setName("CopyOf" + m_currentDelta.getModified().getName());
        if (dialog.open() == Window.CANCEL)
        {
            return;
        }
        m_operation = StandardOperation.NEW;
        m_previousSelectedDefinitionName = m_currentDelta.getOriginal().getName();
        // The source is captured before disposeCurrentDelta clears the field. copyDetails later
        // reads from this reference.
        final InstCompilerDefinition source = m_currentDelta.getOriginal();
        final boolean isPreviousPreInstalled = source instanceof InstCompilerDefinitionFromBundle;
        final boolean isPreviousGenerated = source instanceof GeneratedInstCompilerDefinition;

        disposeCurrentDelta();
        // The combo is refilled only when it holds a placeholder. When the source was file-backed,
        // it already lists the search path entries.
        if (isPreviousPreInstalled || isPreviousGenerated)
        {
            fillComboPaths();
        }
        m_currentDelta = createDelta(null, true);
        final InstCompilerDefinitionFromFile definition = (InstCompilerDefinitionFromFile) m_currentDelta.getModified();
        definition.setPath(m_comboPaths.getItem(0));
        // The details are copied from the stored original, not the working copy, so unsaved edits
        // to the source are not carried over. The location set just above stays on the copy, and
        // setActive(false) keeps the copy from being treated as active.
        InstCompilerDefinitionBuilder.copyDetails(source, m_currentDelta.getModified());
        m_currentDelta.setActive(false);
        definition.setCompiler(dialog.getName());

        prepareWidgetsForNewOrCopiedDef();
        applyCurrentDeltaToDetailWidgets();
        m_comboExistingDefinitions.removeAll();
        m_comboExistingDefinitions.setText(dialog.getName());
    }

    private void handleDeleteDefinition()
    {
        final StringBuilder question = new StringBuilder();
        question.append("Do you really want to delete installation profile ").append(m_currentDelta.getOriginal().getName()).append("?")
                .append(StringUtility.LINE_SEPARATOR).append("This action is executed immediately and cannot be undone.");
        // An extra warning is added when the definition being deleted is the active one.
        if (m_currentDelta.getOriginal().getName().equals(m_activeDefinitionId))
        {
            question.append(StringUtility.LINE_SEPARATOR).append(StringUtility.LINE_SEPARATOR).append(
                    "Note: Deleting the active definition will set the default definition for your platform as active.");
        }
        final UserInterfaceAdapter.Feedback answer = UserInterfaceAdapter.getInstance().question(question.toString(), false);
        if (answer == UserInterfaceAdapter.Feedback.CANCELLED || answer == UserInterfaceAdapter.Feedback.DISAGREED)
        {
            return;
        }
        // Clearing the working copy makes internPerformOk return early, and makes isDeltaValid
        // accept the state, while the deletion is handled here.
        m_operation = StandardOperation.DELETE;
        m_currentDelta.setModified(null);
        final InstallationCompilerDefinitionDeleteCommand command = new InstallationCompilerDefinitionDeleteCommand(WorkbenchRegistry
                .getInstance().getProvider(), m_currentDelta.getOriginal());
        // The deletion runs at once, not on Apply. Only an error is reported and kept; warnings
        // are ignored.
        UserInterfaceAdapter.getInstance().runWaitingForCompletion(command);
        if (command.getResult().containsError())
        {
            UserInterfaceAdapter.getInstance().process(command.getResult());
            m_operationResult = command.getResult();
        }
        // Returns to the previously viewed definition. If that name no longer resolves, the
        // refresh falls back to the first stored definition.
        refreshDefinitionsAndApplyData(m_previousSelectedDefinitionName);
    }

    private void enableTopWidgets(boolean isEnabled)
    {
        assert m_currentDelta != null : "current delta must not be null";
        // Activate also needs the current definition to be inactive, and Delete needs it to be
        // editable. Passing false disables all five controls, whatever the delta's state.
        m_buttonActivate.setEnabled(!m_currentDelta.isActive() && isEnabled);
        m_buttonNewDefinition.setEnabled(isEnabled);
        m_buttonCopyDefinition.setEnabled(isEnabled);
        m_buttonDeleteDefinition.setEnabled(m_currentDelta.isEditable() && isEnabled);
        m_comboExistingDefinitions.setEnabled(isEnabled);
    }

    @Override
    protected ISettingsDelta getDelta()
    {
        return m_currentDelta;
    }

    @Override
    protected OperationResult getOperationResult()
    {
        return m_operationResult;
    }

    @Override
    protected void cancel()
    {
        // With nothing changed and no pending new-definition identifier, Cancel only unlocks the
        // top widgets and keeps the current delta.
        if (m_currentDelta != null && !isModified()
                && !m_currentDelta.getModified().getName().equals("IDENTIFIER_FOR_NEW_COMPILER_DEFINITION"))
        {
            enableTopWidgets(true);
            return;
        }

        // EDIT drops the edits by rebuilding a read-only delta from the stored definition of the
        // same name.
        if (m_operation == StandardOperation.EDIT)
        {
            final String currentDefinition = m_currentDelta.getOriginal().getName();
            disposeCurrentDelta();
            final InstCompilerDefinition definition = m_installationSettings.getUniqueChild(new NameFilter(currentDefinition),
                    InstCompilerDefinition.class);
            m_currentDelta = createDelta(definition, false);
        }
        else if (m_previousSelectedDefinitionName == null)
        {
            m_operation = StandardOperation.EDIT;
            m_operationResult = null;
            fillExistingDefinitions();
            refreshDefinitionsAndApplyData(null);
            return;
        }
        else
        {
            disposeCurrentDelta();
            // Otherwise the page returns to the definition viewed before New or Copy.
            final InstCompilerDefinition definition = m_installationSettings.getUniqueChild(new NameFilter(
                    m_previousSelectedDefinitionName), InstCompilerDefinition.class);
            m_currentDelta = createDelta(definition, false);
        }
        m_operation = StandardOperation.EDIT;
        m_operationResult = null;
        fillExistingDefinitions();
        m_comboExistingDefinitions.selectElement(m_currentDelta.getOriginal());
        applyCurrentDeltaToDetailWidgets();
        enableTopWidgets(true);
    }

    private boolean isModified()
    {
        if (m_currentDelta == null)
        {
            return false;
        }
        return m_currentDelta.isModified();
    }

    @Override
    protected void internPerformOk()
    {
        // Unchanged deltas are skipped. So is the DELETE state, where the working copy is null and
        // the deletion has already run.
        if (!isModified() || m_currentDelta.getModified() == null)
        {
            return;
        }

        final OperationResult result = new OperationResult("Save modified C,C++ compiler definitions");
        String definitionNameToSelect = null;
        // The compiler name holds the entered name for new and copied definitions, so the saved
        // definition is re-selected under that name.
        definitionNameToSelect = m_currentDelta.getModified().getCompiler();
        if (m_operation == StandardOperation.NEW)
        {
            final InstallationCompilerDefinitionCreateCommand command = new InstallationCompilerDefinitionCreateCommand(WorkbenchRegistry
                    .getInstance().getProvider(), m_currentDelta);
            UserInterfaceAdapter.getInstance().runWaitingForCompletion(command);
            result.addMessagesFrom(command.getResult());
        }
        else if (m_operation == StandardOperation.EDIT)
        {
            final InstallationCompilerDefinitionUpdateCommand command = new InstallationCompilerDefinitionUpdateCommand(WorkbenchRegistry
                    .getInstance().getProvider(), m_currentDelta);
            UserInterfaceAdapter.getInstance().runWaitingForCompletion(command);
            result.addMessagesFrom(command.getResult());
        }
        else
        {
            assert false : "operation '" + m_operation.getStandardName() + "' not supported";
        }
        // On error the result is kept and the refresh is skipped, so the working copy and its
        // widgets stay as they were for correction.
        if (result.containsError())
        {
            UserInterfaceAdapter.getInstance().process(result);
            m_operationResult = result;
            return;
        }
        refreshDefinitionsAndApplyData(definitionNameToSelect);
    }

    private void refreshDefinitionsAndApplyData(String definitionNameToSelect)
    {
        // The active id is overwritten only when an active definition exists. Otherwise it keeps
        // its last value.
        final InstCompilerDefinition activeDefinition = getActiveDefinition();
        if (activeDefinition != null)
        {
            m_activeDefinitionId = activeDefinition.getName();
        }
        disposeCurrentDelta();

        if (definitionNameToSelect != null)
        {
            final InstCompilerDefinition definition = m_installationSettings.getUniqueChild(new NameFilter(definitionNameToSelect),
                    InstCompilerDefinition.class);
            if (definition != null)
            {
                m_currentDelta = createDelta(definition, false);
            }
            else
            {
                m_currentDelta = null;
            }
        }
        // else -> select active definition
        else if (activeDefinition != null)
        {
            // The active definition gets a modifiable delta unless it is generated or bundled.
            m_currentDelta = createDelta(activeDefinition, !(activeDefinition instanceof GeneratedInstCompilerDefinition)
                    && !(activeDefinition instanceof InstCompilerDefinitionFromBundle));
        }

        // The page falls back to the first stored definition when no name was given and nothing is
        // active, or when the chosen name did not resolve. For example, a deleted name yields a
        // null lookup, a null delta, and then the first stored child.
        if (definitionNameToSelect == null && activeDefinition == null || m_currentDelta == null)
        {
            final InstCompilerDefinition definition = m_installationSettings.getFirstChild(InstCompilerDefinition.class);
            if (definition != null)
            {
                m_currentDelta = createDelta(definition, false);
            }
            else
            {
                m_currentDelta = null;
            }
        }

        if (m_currentDelta != null)
        {
            m_operation = StandardOperation.EDIT;
            initWidgetsWithData();
            m_comboExistingDefinitions.selectElement(m_currentDelta.getOriginal());
            enableTopWidgets(true);
        }
        else
        {
            // With no definitions left, only New and the definition combo stay usable, and the
            // detail tabs are disabled.
            m_buttonActivate.setEnabled(false);
            m_buttonNewDefinition.setEnabled(true);
            m_buttonCopyDefinition.setEnabled(false);
            m_buttonDeleteDefinition.setEnabled(false);
            m_comboExistingDefinitions.setEnabled(true);
            enableEditWidgets(false);
        }
    }

    private static InstCompilerDefinition getActiveDefinition()
    {
        // The active definition is read from the installation's C and C++ provider extension on
        // each call. It is not cached.
        final ICPlusPlusInstallationProvider settingsProvider = WorkbenchRegistry.getInstance()
                .getProvider().getInstallation().getExtension(ICPlusPlusInstallationProvider.class);
        final InstCompilerDefinition definition = settingsProvider.getActiveCompilerDefinition();
        return definition;
    }

    public boolean isDeltaValid()
    {
        // No delta and a pending deletion are both reported as valid, since there is no working
        // copy to check.
        if (m_currentDelta == null)
        {
            return true;
        }

        if (m_operation == StandardOperation.DELETE)
        {
            return true;
        }
        final InstCompilerDefinition definition = m_currentDelta.getModified();
        // Validation of the working copy, with false passed as argument, decides validity.
        if (definition.validate(false).isFailure())
        {
            return false;
        }

        return true;
    }

    @Override
    public void notifyModification(boolean isModified)
    {
        // While modified, the top widgets are locked and Apply and Cancel are enabled. Clearing
        // the modification reverses both.
        enableTopWidgets(!isModified);
        this.getCancelButton().setEnabled(isModified);
        this.getApplyButton().setEnabled(isModified);
    }
}
