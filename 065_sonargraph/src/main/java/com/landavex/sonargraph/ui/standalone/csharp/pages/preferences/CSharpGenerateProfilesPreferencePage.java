/*
 * Builds a preference page that lists .NET target framework profiles from the installation and
 * generates the ones the user marks. When no build executor is configured, or the configured one
 * is the project file parser, the page shows only a link to the build executor page, and it
 * rebuilds itself if that page returns 0. Otherwise a table shows each profile record through an
 * adapter, and mouse clicks or the space key flip its generate mark. The Apply button and OK both
 * run the generate command for the marked records. When the command finishes, a message is shown
 * and the table is reloaded.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.preferences;

import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.languageprovider.csharp.command.settings.GenerateProfilesCommand;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.BuildExecutorInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpBuildExecutorType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpInstallationSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework.DotNetTargetFrameworkProfileRecord;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework.IDotNetTargetFrameworkProvider;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.ConfigurationDialogHelper;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.PreferencePageRegistry;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.StandardPreferencePage;
import com.landavex.sonargraph.ui.standalone.csharp.dialog.CSharpDialogId;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.preference.IPreferencePageContainer;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public final class CSharpGenerateProfilesPreferencePage extends StandardPreferencePage
{
    /**
     * Root composite returned to the dialog; initControls disposes its children and rebuilds them
     * inside it.
     */
    private Composite pageComposite;
    private PropertyTableViewer<DotNetTargetFrameworkProfileRecord> profileTableViewer;
    /**
     * Stays null until the table branch of initControls has run; internPerformOk and
     * updateGenerateApplyButton check for that.
     */
    private List<DotNetTargetFrameworkProfileRecord> profileRecords;
    private Button applyButton;
    /**
     * Written by the command callback's onResult and read later by onGenerationFinished.
     */
    private OperationResult operationResult;

    @Override
    public String getTitle()
    {
        return "C# Profile Generation";
    }

    /**
     * Exposes one profile record as bean-style properties; the column names given to addColumn
     * ("id", "name", "exists", "toGenerate" and the two image names) match its getters.
     */
    public class TargetFrameworkProfileAdapter extends BeanPropertyReader.BeanAdapter<DotNetTargetFrameworkProfileRecord>
    {
        private DotNetTargetFrameworkProfileRecord m_adapted;

        @Override
        public void setAdaptedObject(DotNetTargetFrameworkProfileRecord profile)
        {
            // Every getter reads whichever record was set here last, so this must be called before
            // any of them.
            m_adapted = profile;
        }

        public String getId()
        {
            return m_adapted.getTargetFrameworkMoniker();
        }

        public String getName()
        {
            return m_adapted.getPresentationName();
        }

        public String getExists()
        {
            return m_adapted.exists() ? "Yes" : "No";
        }

        public Image getExistsImage()
        {
            // The Exists and Generate columns show a checkbox image next to their Yes/No text.
            return m_adapted.exists() ? UiResourceManager.getInstance().getImage("CheckBoxChecked")
                    : UiResourceManager.getInstance().getImage("CheckBoxUnchecked");
        }

        public String getToGenerate()
        {
            return m_adapted.isToGenerate() ? "Yes" : "No";
        }

        public void setToGenerate(boolean toGenerate)
        {
            // Writes through to the shared record, so the mark is also seen by generateProfiles
            // and updateGenerateApplyButton.
            m_adapted.setToGenerate(toGenerate);
        }

        public Image getToGenerateImage()
        {
            return m_adapted.isToGenerate() ? UiResourceManager.getInstance().getImage("CheckBoxChecked")
                    : UiResourceManager.getInstance().getImage("CheckBoxUnchecked");
        }
    }

    @Override
    protected Composite createPageContents(Composite parent)
    {
        pageComposite = new Composite(parent, SWT.NONE);
        // Gives the composite an initial 600 by 400 size before the layout takes over.
        pageComposite.setSize(600, 400);
        pageComposite.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithMargin());
        initControls(pageComposite);

        // Hides the standard Defaults and Apply buttons, because initControls adds its own Apply
        // button.
        noDefaultAndApplyButton();

        return pageComposite;
    }

    private void initControls(Composite container)
    {
        assert container != null : "Parameter 'container' of method 'initControls' must not be null";

        // Removing the old children first means that calling this again, after the executor page
        // closes, replaces the controls instead of adding a second set.
        for (Control next : container.getChildren())
        {
            next.setVisible(false);
            next.dispose();
        }

        final Installation installation = WorkbenchRegistry.getInstance().getInstallation();
        // The build executor info may be missing, which the next check handles by showing the
        // configuration link.
        final BuildExecutorInfo executorInfo = installation.getUniqueExistingChild(CSharpInstallationSettings.class).getUniqueChild(BuildExecutorInfo.class);
        if (executorInfo == null || executorInfo.getExecutorType() == CSharpBuildExecutorType.PROJECT_FILE_PARSER)
        {
            final Link link = new Link(container, SWT.WRAP);
            link.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
            String title = "Build Executor Configuration";
            link.setText("MsBuild or equivalent is required for profile generation.\nPlease configure it on the <a>" + title + "</a> preference page.");
            link.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    final IPreferencePageContainer prefContainer = getContainer();
                    // The helper below opens the page through the installation preference manager;
                    // when this page isn't hosted in a PreferenceDialog, a warning asks the user
                    // to open it by hand instead.
                    if (!(prefContainer instanceof PreferenceDialog))
                    {
                        UserInterfaceAdapter.getInstance().warning("Failed to open preference page",
                                "Please open the preference page 'Build Executor Configuration' manually.");
                        return;
                    }
                    // Only a return value of 0 from the helper rebuilds the controls, so a newly
                    // configured executor makes the profile table appear without reopening the
                    // dialog.
                    if (0 == ConfigurationDialogHelper.openPreferencePage(PreferencePageRegistry.getInstance().getInstallationPreferenceManager(),
                            "com.landavex.sonargraph.ui.standalone.csharp.CSharpBuildExecutorPreferencePage"))
                    {
                        initControls(container);
                    }
                }
            });
            // Re-lays out the container because its children were just replaced.
            container.layout(true);
        }
        else
        {
            // Single full-line selection lets toggleRecord treat the first selected item as the
            // row that was acted on.
            profileTableViewer = new PropertyTableViewer<DotNetTargetFrameworkProfileRecord>(container, new TargetFrameworkProfileAdapter(),
                    PropertyTableViewer.SelectionType.SINGLE_FULL_LINE);
            profileTableViewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            profileTableViewer.addColumn("ID", "id", "id", null, 20, PropertyTableViewer.ColumnType.TEXT);
            profileTableViewer.addColumn("Name", "name", "name", null, 30, PropertyTableViewer.ColumnType.TEXT);
            profileTableViewer.addColumn("Exists", "exists", "exists", "existsImage", 20, PropertyTableViewer.ColumnType.TEXT);
            profileTableViewer.addColumn("Generate", "toGenerate", "toGenerate", "toGenerateImage", 20, PropertyTableViewer.ColumnType.TEXT);

            // The records come from the installation's target framework provider, and their
            // generate marks live on these objects.
            profileRecords = loadProfileRecords(installation);
            profileTableViewer.showData(profileRecords);
            // Space key and mouse listeners are attached here to toggle marks, since the columns
            // are plain text columns.
            addListenerToTable(profileTableViewer.getTable());

            applyButton = SwtUtility.createButtonForGridLayoutStandardSize(container, "Apply");
            applyButton.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    generateProfiles(installation);
                }
            });
            // Stays disabled until at least one record is marked; updateGenerateApplyButton keeps it in
            // step with the marks.
            applyButton.setEnabled(false);

            final Link additionalTargetFrameworks = new Link(container, SWT.WRAP);
            // The properties file path is both the text shown in the link and the file that
            // Program.launch opens with its associated system program.
            IDotNetTargetFrameworkProvider tfProvider = installation.getExtension(IDotNetTargetFrameworkProvider.class);
            String propertiesFile = tfProvider.getTargetFrameworkPropertiesFile().getNormalizedAbsolutePath();
            additionalTargetFrameworks.setText(
                    "If the required target framework does not appear in the above list, specify it in the following file and re-open the dialog:\n<a>"
                            + propertiesFile + "</a>");
            additionalTargetFrameworks.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    Program.launch(propertiesFile);
                }
            });
            // Re-lays out the container after the table, button and link were added.
            container.layout(true);
        }
    }

    /**
     * Builds the generate command with a callback and runs it through the user interface adapter.
     * Both Apply and internPerformOk use this path.
     */
    private void generateProfiles(final Installation installation)
    {
        final GenerateProfilesCommand command = new GenerateProfilesCommand(installation.getExtension(ISoftwareSystemProvider.class),
                new GenerateProfilesCommand.Callback()
        {
            @Override
            public void onResult(OperationResult result)
            {
                // Keeps the result in the field so onGenerationFinished can report it.
                operationResult = result;
            }

            @Override
            public boolean prepare(GenerateProfilesCommand.Parameters parameters)
            {
                // Collects the monikers of the marked records. For example, three records with
                // only the first and third marked give a list of those two monikers, and prepare
                // returns true. If none is marked it returns false.
                final List<String> ids = profileRecords.stream().filter(tf -> tf.isToGenerate()).map(tf -> tf.getTargetFrameworkMoniker())
                        .collect(Collectors.toList());
                parameters.setTargetFrameworkIds(ids);
                return !ids.isEmpty();
            }
        });
        UserInterfaceAdapter.getInstance().run(command, new CommandResultConsumer()
        {
            @Override
            public void consume(CommandException exception)
            {
                // A command exception is handed to the adapter's exception handling, and
                // onGenerationFinished is not run.
                if (exception != null)
                {
                    UserInterfaceAdapter.getInstance().handleException(exception);
                }
                else
                {
                    // On success, onGenerationFinished is passed in as the follow-up action, and
                    // it reads the stored result field.
                    UserInterfaceAdapter.getInstance().runCommandResultConsumption(CSharpGenerateProfilesPreferencePage.this.getOperationResult(),
                            () -> CSharpGenerateProfilesPreferencePage.this.onGenerationFinished());
                }
            }
        });
    }

    private void onGenerationFinished()
    {
        // When no result was stored, the message is skipped, but the table is still reloaded
        // below.
        if (operationResult != null)
        {
            if (operationResult.isFailure())
            {
                UserInterfaceAdapter.getInstance().process(operationResult);
            }
            else
            {
                final StringBuilder info = new StringBuilder("Profile(s) were successfully created.\n");
                // The follow-up advice depends on whether a software system is currently open in
                // the workbench.
                if (WorkbenchRegistry.getInstance().getSoftwareSystem() != null)
                {
                    info.append(
                            "If you want to use them for the current system, you need to set the profile via menu 'System' -> 'Configure C# Module(s)...'.");
                }
                else
                {
                    info.append("You can configure one of them as the 'active' profile, so it will be used for new systems.\n");
                    info.append("For existing systems, you need to set the profile via menu 'System' -> 'Configure C# Module(s)...'.");
                }
                UserInterfaceAdapter.getInstance().information("Installation Profile Creation", info.toString());
            }
        }
        // The widgets are refreshed only while the page control still exists, for instance not
        // after OK has closed the dialog.
        if (!getControl().isDisposed())
        {
            final Installation installation = WorkbenchRegistry.getInstance().getInstallation();
            // Replaces the list with fresh records, so the Exists column shows the profiles that
            // were just generated.
            profileRecords = loadProfileRecords(installation); // reload table
            profileTableViewer.showData(profileRecords);
            // Re-enables or disables Apply to match the marks on the reloaded records.
            updateGenerateApplyButton();
        }
    }

    private List<DotNetTargetFrameworkProfileRecord> loadProfileRecords(Installation installation)
    {
        final IDotNetTargetFrameworkProvider tfProvider = installation.getExtension(IDotNetTargetFrameworkProvider.class);
        // Each call asks the provider again, so this is also how the table is refreshed after
        // generation.
        return tfProvider.getSupportedTargetFrameworkRecords();
    }

    private void addListenerToTable(final Table table)
    {
        assert table != null : "Parameter 'table' of method 'addListenerToTable' must not be null";

        table.addKeyListener(new KeyListener()
        {
            @Override
            public void keyReleased(KeyEvent e)
            {
                // not required
            }

            @Override
            public void keyPressed(KeyEvent event)
            {
                final int key = event.keyCode;
                // keyCode is compared with the space character, so only space toggles the selected
                // row and every other key is ignored.
                if (key == ' ')
                {
                    toggleRecord(table, event);
                    // Refreshes the viewer so the Generate column shows the flipped mark.
                    profileTableViewer.refresh();
                    updateGenerateApplyButton();
                }
            }
        });

        table.addMouseListener(new MouseListener()
        {
            @Override
            public void mouseUp(MouseEvent e)
            {
                // not required
            }

            @Override
            public void mouseDown(MouseEvent event)
            {
                // Selects and toggles the record of the row under the pointer and refreshes it so that
                // the Generate column shows the new state.
                final TableItem clicked = table.getItem(new Point(event.x, event.y));
                // A click below the last row or outside any item finds no item and does nothing.
                if (clicked == null)
                {
                    return;
                }
                // The clicked row is selected first because toggleRecord acts on the table
                // selection, not on the click position.
                table.setSelection(clicked);
                toggleRecord(table, event);
                profileTableViewer.refresh();
                updateGenerateApplyButton();
            }

            @Override
            public void mouseDoubleClick(MouseEvent e)
            {
                // not required
            }
        });
    }

    private void updateGenerateApplyButton()
    {
        // Apply is enabled when at least one record is marked. For example, with marks [false,
        // true] anyMatch is true and the button is enabled. A null list or no marks disables it.
        boolean valid = profileRecords != null && profileRecords.stream().anyMatch(tf -> tf.isToGenerate());
        applyButton.setEnabled(valid);
    }

    /**
     * Flips the generate mark of the first selected row's record. The event is used only for the
     * source check.
     */
    private void toggleRecord(Table table, EventObject event)
    {
        assert table != null : "Parameter 'table' of method 'updateTableRow' must not be null";
        assert event != null : "Parameter 'event' of method 'updateTableRow' must not be null";

        Object source = event.getSource();
        assert source != null && source instanceof Table : "Unexpected class in method 'mouseDown': " + source;
        // Wraps the selected TableItem array so an empty selection can be detected and the first
        // item read.
        final IStructuredSelection selection = new StructuredSelection(table.getSelection());

        // With nothing selected, for example after a space press before any row was chosen, no
        // mark changes.
        if (!selection.isEmpty())
        {
            Object firstElement = selection.getFirstElement();
            assert firstElement instanceof TableItem : "Unexpected class in method 'selectionChanged': " + firstElement.getClass();
            final TableItem item = (TableItem) firstElement;

            // The item's data is expected to be the profile record the viewer placed there for
            // that row.
            assert item.getData() != null && item.getData() instanceof DotNetTargetFrameworkProfileRecord : "Unexpected class in method 'mouseDown': "
                    + item.getData();
            final DotNetTargetFrameworkProfileRecord record = (DotNetTargetFrameworkProfileRecord) item.getData();
            // Each call inverts the mark, so two clicks on the same row restore the original
            // state.
            record.setToGenerate(!record.isToGenerate());
        }
    }

    @Override
    public IDialogId getDialogId()
    {
        return CSharpDialogId.PROFILE_GENERATION_PREFERENCE_PAGE;
    }

    @Override
    protected ISettingsDelta getDelta()
    {
        // The page reports no settings delta; its work is done through the generate command.
        return null;
    }

    @Override
    protected OperationResult getOperationResult()
    {
        return null;
    }

    @Override
    protected void cancel()
    {
        // not used
    }

    @Override
    protected void internPerformOk()
    {
        // On OK, profiles are generated for the installation current at that moment, provided the
        // page is valid and shows the profile table.
        if (isValid() && profileRecords != null)
        {
            // Takes the installation again from the registry rather than the one captured when the
            // controls were built.
            generateProfiles(WorkbenchRegistry.getInstance().getInstallation());
        }
    }
}
