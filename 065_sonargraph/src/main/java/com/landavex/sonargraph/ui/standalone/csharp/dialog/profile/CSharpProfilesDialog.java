/*
 * Edits a C# system's system profile delta and module profile deltas. A tree on the left picks the
 * delta to show, and the right side shows that delta's installation profile ids, its
 * assembly-directory template text, the directories the resolver derives from it, and its
 * assemblies. setProfileDeltas must run before the dialog area is built, because applyData, the
 * tree model and getAllDeltas all read the two delta fields. The controls write edits straight
 * into the shown delta (m_selected), and changes to ids or directory text relocate the assemblies
 * of all deltas. Each delta reports changes through notifyModification, which revalidates every
 * delta and sets the OK button; close detaches the listener again.
 */
package com.landavex.sonargraph.ui.standalone.csharp.dialog.profile;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.ISettingsCallback;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.languageprovider.csharp.command.settings.ReadRelevantInstallationProfilesCommand;
import com.landavex.sonargraph.languageprovider.csharp.command.settings.RelocateAssembliesCommand;
import com.landavex.sonargraph.languageprovider.csharp.command.settings.SystemProfileUpdateCommand;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyDirectoryDto;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyDirectorySystemOrModuleProfileResolver;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.ISystemOrModuleProfileDeltaValidator;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemOrModuleProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CoreDLL;
import com.landavex.sonargraph.ui.standalone.base.swt.StandardUiTreeNodeContentAndLabelProvider;
import com.landavex.sonargraph.ui.standalone.csharp.dialog.CSharpDialogId;
import com.landavex.sonargraph.ui.standalone.csharp.pages.model.CSharpProfilesUiModel;
import com.landavex.sonargraph.ui.standalone.csharp.pages.model.SystemOrModuleProfileDeltaNode;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the system profile and the module profiles of a C# system: the installation profiles they
 * reference, their assembly directories and their assemblies. The deltas are edited in place; OK
 * is offered once one of them is modified and none has errors. Read-only, the profiles are shown
 * without editing.
 */
public final class CSharpProfilesDialog extends StandardDialog implements ISettingsCallback
{
    /**
     * Supplies the software system: its workspace modules give the module assembly names, and it
     * is passed to the commands that read installation profiles and relocate assemblies.
     */
    private final ISoftwareSystemProvider m_provider;
    private final boolean m_isReadOnly;
    /**
     * Gives a delta's resolved assembly directories for the directory table, and the search path
     * handed to AssembliesDialog.
     */
    private final IAssemblyDirectorySystemOrModuleProfileResolver m_resolver;
    /**
     * Validates each delta in updateButtons: its first error goes to the problem label, and any
     * error disables OK.
     */
    private final ISystemOrModuleProfileDeltaValidator m_validator;
    private SystemProfileDelta m_systemProfileDelta;
    private Map<String, AbstractModuleProfileDelta> m_moduleProfileDeltas;
    /**
     * The delta the right-hand controls show and edit. It is null until the tree first selects a
     * profile, and is cleared while showProfile fills the controls so the directory text's modify
     * listener does not write into a delta.
     */
    private SystemOrModuleProfileDelta m_selected;

    private TreeViewer m_profileTree;
    private Table m_installationProfileTable;
    private Text m_assemblyDirectoriesText;
    private PropertyTableViewer<AssemblyDirectoryDto> m_assemblyDirectoryViewer;
    private PropertyTableViewer<CSharpAssemblyReferenceInfo> m_assemblyViewer;
    private Button m_addButton;
    private Button m_editButton;
    private Button m_removeButton;
    private Label m_problemLabel;

    public CSharpProfilesDialog(final Shell parentShell, final ISoftwareSystemProvider provider, final boolean isReadOnly)
    {
        super(parentShell, CSharpDialogId.SYSTEM_PROFILE_DIALOG.getPresentationName());
        assert provider != null : "Parameter 'provider' of method 'CSharpProfilesDialog' must not be null";
        m_provider = provider;
        m_isReadOnly = isReadOnly;
        // Resolver and validator are derived once from the provider and reused for every profile
        // shown.
        m_resolver = SystemProfileUpdateCommand.createProfileResolver(provider);
        m_validator = SystemProfileUpdateCommand.createProfileValidator(provider);
    }

    /**
     * Must be called before create(). The dialog listens to the deltas for modifications.
     */
    public void setProfileDeltas(final SystemProfileDelta systemProfileDelta, final Map<String, AbstractModuleProfileDelta> moduleProfileDeltas)
    {
        assert systemProfileDelta != null : "Parameter 'systemProfileDelta' of method 'setProfileDeltas' must not be null";
        assert moduleProfileDeltas != null : "Parameter 'moduleProfileDeltas' of method 'setProfileDeltas' must not be null";
        m_systemProfileDelta = systemProfileDelta;
        m_moduleProfileDeltas = moduleProfileDeltas;
        // The dialog becomes the listener of every delta, so each modification reaches
        // notifyModification and refreshes validation and the OK state.
        for (final SystemOrModuleProfileDelta next : getAllDeltas())
        {
            next.setListener(this);
        }
    }

    /**
     * Returns the same delta objects that were passed in, which the dialog has edited in place.
     */
    public SystemProfileDelta getSystemProfile()
    {
        return m_systemProfileDelta;
    }

    public Map<String, AbstractModuleProfileDelta> getModuleProfiles()
    {
        return m_moduleProfileDeltas;
    }

    private List<SystemOrModuleProfileDelta> getAllDeltas()
    {
        // Builds a fresh list with the system delta first, then the module deltas in the map's
        // iteration order; with three modules this gives four entries, so the capacity is the map
        // size plus one.
        final List<SystemOrModuleProfileDelta> deltas = new ArrayList<>(m_moduleProfileDeltas.size() + 1);
        deltas.add(m_systemProfileDelta);
        deltas.addAll(m_moduleProfileDeltas.values());
        return deltas;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CSharpDialogId.SYSTEM_PROFILE_DIALOG;
    }

    @Override
    protected int getNumberOfColumns()
    {
        // One column holds the profile tree and the other holds the details composite.
        return 2;
    }

    @Override
    protected Point getPreferredSize()
    {
        return new Point(900, 700);
    }

    @Override
    protected void fillDialogArea(final Composite composite)
    {
        // SWT.SINGLE allows only one profile selection at a time.
        m_profileTree = new TreeViewer(composite, SWT.SINGLE | SWT.BORDER);
        final GridData treeData = new GridData(SWT.FILL, SWT.FILL, false, true);
        treeData.widthHint = 220;
        m_profileTree.getTree().setLayoutData(treeData);
        final StandardUiTreeNodeContentAndLabelProvider provider = new StandardUiTreeNodeContentAndLabelProvider();
        m_profileTree.setContentProvider(provider);
        m_profileTree.setLabelProvider(provider);
        m_profileTree.addSelectionChangedListener(event -> {
            final Object selected = ((IStructuredSelection) event.getSelection()).getFirstElement();
            // Only delta nodes change the details; selecting any other node leaves the shown
            // profile as it is.
            if (selected instanceof SystemOrModuleProfileDeltaNode)
            {
                showProfile(((SystemOrModuleProfileDeltaNode) selected).getDelta());
            }
        });

        final Composite details = new Composite(composite, SWT.NONE);
        details.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());
        details.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final Group installationProfiles = createGroup(details, "Installation Profiles", 1);
        // Each check row is one installation profile id, added in applyData; its check state
        // mirrors the shown delta's ids.
        m_installationProfileTable = new Table(installationProfiles, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL);
        final GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, false);
        tableData.heightHint = 80;
        m_installationProfileTable.setLayoutData(tableData);
        m_installationProfileTable.setEnabled(!m_isReadOnly);
        m_installationProfileTable.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                // Only a check box toggle counts, not plain row selection. The id list is rebuilt
                // from all checked rows in table order rather than by adding or removing the
                // toggled one: rows A, B, C with A and C checked give [A, C].
                if (event.detail == SWT.CHECK && m_selected != null)
                {
                    final List<String> ids = new ArrayList<>();
                    for (final TableItem next : m_installationProfileTable.getItems())
                    {
                        if (next.getChecked())
                        {
                            ids.add(next.getText());
                        }
                    }
                    m_selected.setInstallationProfileIds(ids);
                    // Relocates every delta and refreshes the tables, so the shown directories,
                    // paths and validation follow the new ids.
                    relocateAssemblies();
                }
            }
        });

        final Group directories = createGroup(details, "Assembly Directories", 1);
        m_assemblyDirectoriesText = SwtUtility.createTextFieldForGridLayout(directories, -1, 60, 1, 1, true);
        m_assemblyDirectoriesText.setEditable(!m_isReadOnly);
        // Every keystroke stores the template text in the delta. Relocation waits for the focus
        // listener below, because it runs a command over all deltas and waits for it to finish.
        m_assemblyDirectoriesText.addModifyListener(e -> {
            if (m_selected != null)
            {
                m_selected.setAssemblyDirectoriesTemplateText(m_assemblyDirectoriesText.getText());
            }
        });
        m_assemblyDirectoriesText.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusLost(final FocusEvent e)
            {
                relocateAssemblies();
            }
        });
        // Read-only display of the resolved directories with their path, origin and scope;
        // showAssemblies fills it.
        m_assemblyDirectoryViewer = new PropertyTableViewer<>(directories, new AssemblyDirectoryDtoBeanAdapter(),
                PropertyTableViewer.SelectionType.SINGLE_FULL_LINE);
        m_assemblyDirectoryViewer.addColumn("Directory", "path", "path", null, 250, PropertyTableViewer.ColumnType.TEXT);
        m_assemblyDirectoryViewer.addColumn("Origin", "origin", "origin", null, 100, PropertyTableViewer.ColumnType.TEXT);
        m_assemblyDirectoryViewer.addColumn("Scope", "scope", "scope", null, 100, PropertyTableViewer.ColumnType.TEXT);
        final GridData directoryData = new GridData(SWT.FILL, SWT.FILL, true, true);
        directoryData.heightHint = 80;
        m_assemblyDirectoryViewer.setLayoutData(directoryData);

        final Group assemblies = createGroup(details, "Assemblies", 2);
        // Multi-row selection lets Remove act on several assemblies, and each selection change
        // refreshes the button states.
        m_assemblyViewer = new PropertyTableViewer<>(assemblies, new CSharpAssemblyInfoAdapter(), "name", true,
                PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        m_assemblyViewer.addColumn("Assembly", "name", "name", null, 150, PropertyTableViewer.ColumnType.TEXT);
        m_assemblyViewer.addColumn("Path", "path", "path", null, 250, PropertyTableViewer.ColumnType.TEXT);
        m_assemblyViewer.addColumn("Extern Aliases", "externAliases", "externAliases", null, 80, PropertyTableViewer.ColumnType.TEXT);
        m_assemblyViewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        m_assemblyViewer.getTableViewer().addSelectionChangedListener(event -> updateButtons());

        final Composite buttons = new Composite(assemblies, SWT.NONE);
        buttons.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());
        buttons.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
        m_addButton = SwtUtility.createButtonForGridLayoutStandardSize(buttons, "Add...");
        m_addButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // Add passes AssembliesDialog.EMPTY_NAME as the original name.
                openAssembliesDialog(AssembliesDialog.EMPTY_NAME);
            }
        });
        m_editButton = SwtUtility.createButtonForGridLayoutStandardSize(buttons, "Edit...");
        m_editButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // Edit is enabled only when exactly one row is selected, so index 0 is that row.
                openAssembliesDialog(m_assemblyViewer.getSelected().get(0).getName());
            }
        });
        m_removeButton = SwtUtility.createButtonForGridLayoutStandardSize(buttons, "Remove");
        m_removeButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                removeSelectedAssemblies();
            }
        });

        // Wrapping label that shows the first validation error, or an empty text.
        m_problemLabel = new Label(details, SWT.WRAP);
        m_problemLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
    }

    /**
     * Creates a group whose grid has the given number of columns and a margin, filling both
     * directions; the assemblies group uses two columns to place the table beside its button
     * column.
     */
    private static Group createGroup(final Composite parent, final String text, final int columns)
    {
        final Group group = new Group(parent, SWT.NONE);
        group.setText(text);
        group.setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithMargin(columns, false));
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        return group;
    }

    @Override
    protected void applyData()
    {
        // Runs once the widgets exist. It reads the relevant installation profiles and waits for
        // the command, then adds one unchecked row per key of the returned map.
        final ReadRelevantInstallationProfilesCommand readProfiles = new ReadRelevantInstallationProfilesCommand(m_provider);
        UserInterfaceAdapter.getInstance().runWaitingForCompletion(readProfiles);
        for (final String next : readProfiles.getProfiles().keySet())
        {
            new TableItem(m_installationProfileTable, SWT.NONE).setText(next);
        }

        // With no profile shown yet, the relocation only refreshes the buttons; the delta paths
        // are already located when the first profile is displayed.
        relocateAssemblies();

        final CSharpProfilesUiModel model = new CSharpProfilesUiModel(m_systemProfileDelta, m_moduleProfileDeltas);
        m_profileTree.setInput(model.getSystemProfileRootNode());
        m_profileTree.expandAll();
        // Selecting the root's first child, revealed, fires the tree listener, which shows that
        // profile. An empty child list would make get(0) throw.
        m_profileTree.setSelection(new StructuredSelection(model.getSystemProfileRootNode().getChildren().get(0)), true);
    }

    private void showProfile(final SystemOrModuleProfileDelta delta)
    {
        m_selected = null;
        final List<String> ids = delta.getInstallationProfileIds();
        for (final TableItem next : m_installationProfileTable.getItems())
        {
            // Ids in the delta that have no table row are not shown; rows whose id the delta lacks
            // are unchecked.
            next.setChecked(ids.contains(next.getText()));
        }
        m_assemblyDirectoriesText.setText(delta.getAssemblyDirectoriesTemplateText());
        // m_selected is set only after the controls hold the new delta's values.
        m_selected = delta;
        showAssemblies();
    }

    private void showAssemblies()
    {
        // Without a shown profile, only the buttons and validation are refreshed.
        if (m_selected != null)
        {
            m_assemblyDirectoryViewer.showData(m_resolver.resolveAssemblyDirectories(m_selected, false));
            m_assemblyViewer.showData(m_selected.getAssemblies());
        }
        updateButtons();
    }

    /**
     * Locates the assemblies of all profiles against their current directories, so the paths shown
     * and the validation follow the edits.
     */
    private void relocateAssemblies()
    {
        // The command's callback gives it every delta, not only the shown one, and returns true.
        // The call blocks until the command has finished, and then the tables are refreshed.
        final RelocateAssembliesCommand command = new RelocateAssembliesCommand(m_provider, data -> {
            data.setProfileDeltas(getAllDeltas());
            return true;
        });
        UserInterfaceAdapter.getInstance().runWaitingForCompletion(command);
        showAssemblies();
    }

    private void openAssembliesDialog(final String originalAssemblyName)
    {
        final List<String> moduleDlls = new ArrayList<>();
        // Needs the system to have a workspace child. Each module contributes its assembly name
        // followed by the default extension of CSharpFileType.ASSEMBLY.
        for (final CSharpModule next : m_provider.getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(CSharpModule.class))
        {
            moduleDlls.add(next.getAssemblyNameOfModule() + CSharpFileType.ASSEMBLY.getDefaultExtension());
        }
        final AssembliesDialog dialog = new AssembliesDialog(getShell(), CSharpDialogId.ASSEMBLY_SEARCH_DIALOG.getPresentationName(), m_selected,
                originalAssemblyName, this, moduleDlls, m_resolver.resolveToSearchPath(m_selected));
        // The dialog is passed as settings callback, and assemblies are relocated only when
        // AssembliesDialog closes with OK.
        if (dialog.open() == Window.OK)
        {
            relocateAssemblies();
        }
    }

    private void removeSelectedAssemblies()
    {
        // Works on a copy of the delta's assemblies and writes it back only if something was
        // removed.
        final List<CSharpAssemblyReferenceInfo> remaining = new ArrayList<>(m_selected.getAssemblies());
        boolean removed = false;
        for (final CSharpAssemblyReferenceInfo next : m_assemblyViewer.getSelected())
        {
            // Core assemblies are skipped. removed becomes true once any selected entry actually
            // leaves the list: selecting one core and one other assembly removes the other and
            // silently keeps the core one, while selecting only core assemblies removes nothing
            // and shows the message.
            if (!CoreDLL.matchesCoreAssemblyName(next.getName()))
            {
                removed |= remaining.remove(next);
            }
        }
        if (!removed)
        {
            UserInterfaceAdapter.getInstance().information("No Changes",
                    "Modification to 'core' assemblies and assemblies from portable profile are not possible");
            return;
        }
        // Unlike adding or editing, removal refreshes the tables without relocating.
        m_selected.setAssemblies(remaining);
        showAssemblies();
    }

    private void updateButtons()
    {
        final int selected = m_assemblyViewer.getSelected().size();
        // Add needs a shown profile, Edit exactly one assembly row and Remove at least one, and
        // read-only mode disables all three.
        m_addButton.setEnabled(!m_isReadOnly && m_selected != null);
        m_editButton.setEnabled(!m_isReadOnly && selected == 1);
        m_removeButton.setEnabled(!m_isReadOnly && selected > 0);

        final ValidationResult validation = new ValidationResult(true);
        boolean modified = false;
        // Validation and modification are collected over all deltas, not just the shown one: with
        // one delta modified and another in error, OK stays disabled and the label shows the
        // error.
        for (final SystemOrModuleProfileDelta next : getAllDeltas())
        {
            validation.addMessagesFrom(m_validator.validate(next));
            modified |= next.isModified();
        }
        m_problemLabel.setText(validation.hasErrors() ? validation.getErrors().get(0) : "");
        final Button okButton = getButton(IDialogConstants.OK_ID);
        // The OK button can be missing while the button bar has not been created yet.
        if (okButton != null)
        {
            okButton.setEnabled(!m_isReadOnly && modified && !validation.hasErrors());
        }
    }

    @Override
    public void notifyModification(final boolean modifiedFlag)
    {
        updateButtons();
    }

    @Override
    public boolean close()
    {
        // The deltas stay with the caller after closing, so the listener is removed to keep later
        // changes from reaching this dialog.
        for (final SystemOrModuleProfileDelta next : getAllDeltas())
        {
            next.setListener(null);
        }
        return super.close();
    }
}
