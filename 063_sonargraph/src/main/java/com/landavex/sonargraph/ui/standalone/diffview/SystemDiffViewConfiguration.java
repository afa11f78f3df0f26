/*
 * Shows the two diff baselines of a software system, system and local, on a "Configuration" tab
 * and lets the user enable, activate or delete each one. The constructor builds a tab item on the
 * given folder whose control is a separate content composite holding one group per baseline, with
 * every button starting disabled. show(SoftwareSystem) fills both groups from the system's diff
 * configuration, stores each baseline file in a field and enables the buttons that apply, while
 * clear() resets both groups to that empty state. The button listeners read those stored fields
 * and run workbench commands through UserInterfaceAdapter, which reports only failed results to
 * the user.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.command.system.diff.DeleteLocalBaselineConfigurationCommand;
import com.landavex.sonargraph.core.command.system.diff.EnableBaselineCommand;
import com.landavex.sonargraph.core.command.system.diff.SetBaselineCommand;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.BaselineInfo;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.core.model.system.diff.SystemDiffConfiguration;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.ui.standalone.analyzersview.DeleteAnalyzerConfigurationCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Package-private composite owned by the diff view; the widgets the user sees all live in
 * m_content, which is the tab's control, not this composite itself.
 */
final class SystemDiffViewConfiguration extends Composite
{
    /**
     * Group titles; show appends ACTIVE or INACTIVE to them when a baseline is present, and clear
     * or an absent baseline puts back the bare title.
     */
    private static final String SYSTEM_BASELINE = "System Baseline";
    private static final String LOCAL_BASELINE = "Local Baseline";
    private static final String ACTIVE = " (Active)";
    private static final String INACTIVE = " (Inactive)";

    /**
     * Tab created on the parent folder in the constructor; its control is m_content, which
     * getControl returns.
     */
    private final CTabItem m_tabItem;
    /**
     * Holds both baseline groups in a one-column grid, so the system group sits above the local
     * group.
     */
    private final Composite m_content;

    /**
     * File of the system baseline last passed to show, or null after clear or when the system has
     * none; the activate listener reads it at click time.
     */
    private TFile m_systemBaselineFile;
    private final Group m_systemGroup;
    private final Text m_systemFile;
    private final Text m_systemDescription;
    private final Label m_systemTimestamp;
    private final Button m_systemEnabled;
    private final Button m_systemActivate;
    private final Button m_systemDelete;

    /**
     * Same role as m_systemBaselineFile for the local baseline.
     */
    private TFile m_localBaselineFile;
    private final Group m_localGroup;
    private final Text m_localFile;
    private final Text m_localDescription;
    private final Label m_localTimestamp;
    private final Button m_localEnabled;
    private final Button m_localActivate;
    private final Button m_localDelete;

    //@formatter:off
    SystemDiffViewConfiguration(final CTabFolder parent)
    {
        // This composite is created on the folder but receives no children; the content lives in
        // m_content below.
        super(parent, SWT.NONE);
        // Sibling composite on the same folder, used as the tab item's control so the folder shows
        // it when the tab is selected.
        m_content = new Composite(parent, SWT.NONE);

        m_tabItem = new CTabItem(parent, SWT.NONE);
        m_tabItem.setText("Configuration");
        m_tabItem.setImage(UiResourceManager.getInstance().getImage("SoftwareSystemConfiguration"));
        m_tabItem.setControl(m_content);

        m_content.setLayout(new GridLayout(1, false));

        m_systemGroup = new Group(m_content, SWT.NONE);
        m_systemGroup.setText(SYSTEM_BASELINE);
        m_systemGroup.setToolTipText("A system baseline is meant to be useful for all Sonargraph users and clients and is "
                + "usually located within the software system's baselines directory and committed into the version control system.");
        m_systemGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Three columns: a caption label in the first, the value spanning the other two, and a row
        // of two buttons after an empty filler cell.
        m_systemGroup.setLayout(new GridLayout(3, false));

        final Label systemBaselineLabel = new Label(m_systemGroup, SWT.NONE);
        systemBaselineLabel.setText("File:");
        systemBaselineLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));

        // Read-only wrapping text so long relative paths break across lines; show puts the
        // canonical absolute path into its tooltip.
        m_systemFile = new Text(m_systemGroup, SWT.WRAP);
        m_systemFile.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        m_systemFile.setText("");
        m_systemFile.setEditable(false);

        final Label labelSystemContext = new Label(m_systemGroup, SWT.NONE);
        labelSystemContext.setText("Description:");
        labelSystemContext.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        m_systemDescription = new Text(m_systemGroup, SWT.WRAP);
        m_systemDescription.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        m_systemDescription.setText("");
        m_systemDescription.setEditable(false);

        final Label labelSystemBaselineTimestamp = new Label(m_systemGroup, SWT.NONE);
        labelSystemBaselineTimestamp.setText("Timestamp:");
        labelSystemBaselineTimestamp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        m_systemTimestamp = new Label(m_systemGroup, SWT.NONE);
        m_systemTimestamp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        m_systemTimestamp.setText("");

        final Label labelSystemBaselineEnabledValue = new Label(m_systemGroup, SWT.NONE);
        labelSystemBaselineEnabledValue.setText("Enabled:");
        labelSystemBaselineEnabledValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        // Checkbox holding the stored enabled flag; it stays disabled until show finds a system
        // baseline.
        m_systemEnabled = new Button(m_systemGroup, SWT.CHECK);
        m_systemEnabled.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
        m_systemEnabled.setSelection(false);
        m_systemEnabled.setEnabled(false);
        m_systemEnabled.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // Passes the checkbox's new state, so ticking requests enabling and unticking
                // requests disabling the system baseline.
                enableBaseline(BaselineType.SYSTEM, m_systemEnabled.getSelection());
            }
        });

        // Occupies the first grid column so the activate and delete buttons line up under the
        // value column.
        new Label(m_systemGroup, SWT.NONE); //empty label in middle
        m_systemActivate = new Button(m_systemGroup, SWT.PUSH | SWT.FLAT);
        m_systemActivate.setImage(UiResourceManager.getInstance().getImage("ActivateBaseline"));
        m_systemActivate.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        m_systemActivate.setToolTipText("Activate system baseline");
        // Kept disabled until show; while enabled, m_systemBaselineFile is non-null, which
        // activateBaseline asserts.
        m_systemActivate.setEnabled(false);
        m_systemActivate.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                // Reads the field when clicked, so it uses the file from the most recent show
                // call.
                activateBaseline(m_systemBaselineFile, BaselineType.SYSTEM);
            }
        });
        m_systemDelete = new Button(m_systemGroup, SWT.PUSH | SWT.FLAT);
        m_systemDelete.setImage(UiResourceManager.getInstance().getImage("Delete"));
        m_systemDelete.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        m_systemDelete.setToolTipText("Delete system baseline entry (deletes System Diff analyzer configuration file)");
        m_systemDelete.setEnabled(false);
        // No confirmation is asked here; the delete goes straight to
        // deleteSystemBaselineConfiguration.
        m_systemDelete.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                deleteSystemBaselineConfiguration();
            }
        });

        // Local group mirrors the system group widget for widget, with its listeners passing
        // BaselineType.LOCAL and the local file instead.
        m_localGroup = new Group(m_content, SWT.NONE);
        m_localGroup.setText(LOCAL_BASELINE);
        m_localGroup.setToolTipText("A local baseline is normally only useful for this machine. It is not necessarily located within the software system's baselines directory"
                + " and not necessarily committed into the version control system.");
        m_localGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        m_localGroup.setLayout(new GridLayout(3, false));

        final Label labelLocalBaseline = new Label(m_localGroup, SWT.NONE);
        labelLocalBaseline.setText("File:");
        labelLocalBaseline.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));

        m_localFile = new Text(m_localGroup, SWT.WRAP);
        m_localFile.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        m_localFile.setText("");
        m_localFile.setEditable(false);

        final Label localLabelContext = new Label(m_localGroup, SWT.NONE);
        localLabelContext.setText("Description:");
        localLabelContext.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        m_localDescription = new Text(m_localGroup, SWT.WRAP);
        m_localDescription.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        m_localDescription.setText("");
        m_localDescription.setEditable(false);

        final Label labelLocalBaselineTimestamp = new Label(m_localGroup, SWT.NONE);
        labelLocalBaselineTimestamp.setText("Timestamp:");
        labelLocalBaselineTimestamp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        m_localTimestamp = new Label(m_localGroup, SWT.NONE);
        m_localTimestamp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        m_localTimestamp.setText("");

        final Label labelLocalBaselineEnabledValue = new Label(m_localGroup, SWT.NONE);
        labelLocalBaselineEnabledValue.setText("Enabled:");
        labelLocalBaselineEnabledValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        m_localEnabled = new Button(m_localGroup, SWT.CHECK);
        m_localEnabled.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
        m_localEnabled.setSelection(false);
        m_localEnabled.setEnabled(false);
        m_localEnabled.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // Same as the system checkbox, but toggles the local baseline.
                enableBaseline(BaselineType.LOCAL, m_localEnabled.getSelection());
            }
        });

        // Filler cell for the first column, as in the system group.
        new Label(m_localGroup, SWT.NONE); //empty label in middle
        m_localActivate = new Button(m_localGroup, SWT.PUSH | SWT.FLAT);
        m_localActivate.setImage(UiResourceManager.getInstance().getImage("ActivateBaseline"));
        m_localActivate.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        m_localActivate.setToolTipText("Activate local baseline");
        m_localActivate.setEnabled(false);
        m_localActivate.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                // Uses m_localBaselineFile as set by the latest show; the button is only enabled
                // while that field is non-null.
                activateBaseline(m_localBaselineFile, BaselineType.LOCAL);
            }
        });
        m_localDelete = new Button(m_localGroup, SWT.PUSH | SWT.FLAT);
        m_localDelete.setImage(UiResourceManager.getInstance().getImage("Delete"));
        m_localDelete.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        m_localDelete.setToolTipText("Delete local baseline entry");
        m_localDelete.setEnabled(false);
        m_localDelete.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                // Unlike the system delete, this path asks the user to confirm first.
                deleteLocalBaselineConfiguration();
            }
        });
    }
    //@formatter:on

    CTabItem getTabItem()
    {
        // Returns the tab item created in the constructor, whose control is m_content.
        return m_tabItem;
    }

    Control getControl()
    {
        // Returns the tab's control, which is m_content rather than this composite.
        return m_tabItem.getControl();
    }

    /**
     * Makes the given baseline the active one by running a SetBaselineCommand against the
     * workbench's current system provider.
     */
    private void activateBaseline(final TFile baseline, final BaselineType type)
    {
        assert baseline != null: "Parameter 'baseline' of method 'activateBaseline' must not be null";
        assert type != null: "Parameter 'type' of method 'activateBaseline' must not be null";

        // The interaction object supplies the command's input and receives its result; it asks the
        // user nothing.
        final SetBaselineCommand setBaseline = new SetBaselineCommand(WorkbenchRegistry.getInstance().getProvider(),
                new SetBaselineCommand.SetBaselineCommandInteraction()
                {
                    @Override
                    public boolean collect(final SetBaselineCommand.SetBaselineInteractionData data)
                    {
                        assert data != null: "Parameter 'data' of method 'collect' must not be null";
                        // Fills in the type and file captured from the listener's arguments.
                        data.setData(type, baseline);
                        // Returning true lets the command go ahead with the collected data.
                        return true;
                    }

                    @Override
                    public void processResult(final OperationResult result)
                    {
                        assert result != null: "Parameter 'result' of method 'processResult' must not be null";
                        // Successful results are not reported; only failures reach the user.
                        if (result.isFailure())
                        {
                            UserInterfaceAdapter.getInstance().process(result);
                        }
                    }
                });

        // UserInterfaceAdapter runs the command, which calls back collect and then processResult.
        UserInterfaceAdapter.getInstance().run(setBaseline);
    }

    /**
     * Sets the enabled flag of one baseline type through an EnableBaselineCommand, following the
     * same collect-then-process pattern as activateBaseline.
     */
    private void enableBaseline(final BaselineType baselineType, final boolean enable)
    {
        assert baselineType != null: "Parameter 'baselineType' of method 'enableBaseline' must not be null";
        final EnableBaselineCommand command = new EnableBaselineCommand(WorkbenchRegistry.getInstance().getProvider(),
                new EnableBaselineCommand.EnableBaselineCommandInteraction()
                {
                    @Override
                    public boolean collect(final EnableBaselineCommand.EnableBaselineInteractionData data)
                    {
                        assert data != null: "Parameter 'data' of method 'collect' must not be null";
                        // enable comes straight from the checkbox selection at click time.
                        data.setData(baselineType, enable);
                        return true;
                    }

                    @Override
                    public void processResult(final OperationResult result)
                    {
                        assert result != null: "Parameter 'result' of method 'processResult' must not be null";
                        if (result.isFailure())
                        {
                            UserInterfaceAdapter.getInstance().process(result);
                        }
                    }
                });
        // As in activateBaseline, the outcome reaches the user only when it failed.
        UserInterfaceAdapter.getInstance().run(command);
    }

    /**
     * Removes the system baseline entry by deleting the System Diff analyzer configuration file of
     * the current software system.
     */
    private void deleteSystemBaselineConfiguration()
    {
        // Current software system provider of the workbench; the analyzer configuration file is
        // looked up through its system's diff extension.
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        // deletes System Diff analyzer configuration file
        DeleteAnalyzerConfigurationCommandAdapter.perform(WorkbenchRegistry.getInstance().getProvider(),
                provider.getSoftwareSystem().getExtension(ISystemDiffProvider.class).getSystemDiffAnalyzerConfigurationFile());

    }

    /**
     * Deletes the local baseline entry, but only after the user confirms the warning dialog.
     */
    private void deleteLocalBaselineConfiguration()
    {
        // Any answer other than CONFIRMED leaves the entry untouched and runs no command.
        if (UserInterfaceAdapter
                .getInstance()
                .question(
                        "This will delete the local baseline entry in the system properties in the hidden data directory.\nThis cannot be undone. Continue?",
                        false) == UserInterfaceAdapter.Feedback.CONFIRMED)
        {
            // This interaction only handles the result, so the command needs no further input.
            final DeleteLocalBaselineConfigurationCommand command = new DeleteLocalBaselineConfigurationCommand(
                    WorkbenchRegistry.getInstance().getProvider(),
                    new DeleteLocalBaselineConfigurationCommand.DeleteBaselineConfigurationCommandInteraction()
                    {
                        @Override
                        public void processResult(final OperationResult result)
                        {
                            assert result != null: "Parameter 'result' of method 'processResult' must not be null";
                            if (result.isFailure())
                            {
                                UserInterfaceAdapter.getInstance().process(result);
                            }
                        }
                    });
            // Failures are shown by processResult above; success is silent.
            UserInterfaceAdapter.getInstance().run(command);
        }
    }

    /**
     * Loads both baseline sections from the system's diff configuration; the system and local
     * halves run the same steps on their own widgets and fields.
     */
    void show(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null: "Parameter 'softwareSystem' of method 'show' must not be null";

        // The diff extension supplies the configuration, the not-accessible issues and the
        // baseline info read below.
        final ISystemDiffProvider diffProvider = softwareSystem.getExtension(ISystemDiffProvider.class);
        final SystemDiffConfiguration diffConfiguration = diffProvider.getSystemDiffConfiguration();
        // Active baseline type; compared with SYSTEM and LOCAL below to decide which group is
        // marked active.
        final BaselineType baselineType = diffConfiguration.getBaselineType();

        final TFile systemBaseline = diffConfiguration.getSystemBaseline();

        // A null system baseline takes the else branch, which resets the group just as clear does.
        if (systemBaseline != null)
        {
            m_systemBaselineFile = systemBaseline;

            // The path is shown relative to the system directory, and the tooltip carries the
            // canonical absolute path.
            final String relPath = FileUtility.calculateRelativePath(m_systemBaselineFile, softwareSystem.getSystemDirectoryFile());
            final String absPath = FileUtility.getCanonicalFilePath(m_systemBaselineFile);

            m_systemFile.setText(relPath);
            m_systemFile.setToolTipText(absPath);

            final List<Issue> systemIssues = diffProvider.getSystemBaselineNotAccessibleIssues();
            // Any not-accessible issue wins over reading baseline info: the description becomes a
            // warning and the timestamp stays empty.
            if (!systemIssues.isEmpty())
            {
                m_systemDescription.setText("Baseline not accessible (see tooltip for details)!");
                final StringBuilder builder = new StringBuilder();
                for (Issue next : systemIssues)
                {
                    builder.append(next.getDescription()).append("\n");
                }
                // Drops the trailing newline; with issues "A" and "B" the builder holds "A\nB\n"
                // and the tooltip becomes "A\nB". The list is non-empty here, so at least one
                // newline is present.
                builder.deleteCharAt(builder.length() - 1);
                m_systemDescription.setToolTipText(builder.toString());
                m_systemTimestamp.setText("");
            }
            else
            {
                // Only reached when no access issues exist; the info supplies description and
                // creation time.
                final OperationResultWithOutcome<BaselineInfo> systemBaselineInfoResult = diffProvider.getBaselineInfo(m_systemBaselineFile);
                if (systemBaselineInfoResult.isSuccess())
                {
                    final BaselineInfo systemBaselineInfo = systemBaselineInfoResult.getOutcome();
                    m_systemDescription.setText(systemBaselineInfo.getDescription());
                    m_systemTimestamp.setText(Iso8601DateFormat.formatDateAndTime(systemBaselineInfo.getCreationTime()));
                }
                else
                {
                    // When reading the info fails, both fields are blanked instead of keeping
                    // values from an earlier show.
                    m_systemDescription.setText("");
                    m_systemTimestamp.setText("");
                }
                // Clears a tooltip that an earlier issue list may have left behind.
                m_systemDescription.setToolTipText(null);
            }
            // Checkbox mirrors the stored flag and becomes clickable now that a baseline exists.
            m_systemEnabled.setSelection(diffConfiguration.isSystemBaselineEnabled());
            m_systemEnabled.setEnabled(true);

            // True only when the configured active type is SYSTEM; a null type leaves both groups
            // inactive.
            final boolean isSystemBaselineActive = baselineType != null && baselineType == BaselineType.SYSTEM ? true : false;
            // Title suffix and bold font mark the active group, for example "System Baseline
            // (Active)" in bold.
            m_systemGroup.setText(SYSTEM_BASELINE + (isSystemBaselineActive ? ACTIVE : INACTIVE));
            m_systemGroup.setFont(
                    isSystemBaselineActive ? UiResourceManager.getInstance().getFont(SWT.BOLD) : UiResourceManager.getInstance().getFont(SWT.NORMAL));

            // Activating an already active baseline is offered no longer, so the button is enabled
            // only for the inactive one.
            m_systemActivate.setEnabled(!isSystemBaselineActive);
            m_systemDelete.setEnabled(true);
        }
        else
        {
            // Forgets the file so no listener acts on a baseline that no longer exists.
            m_systemBaselineFile = null;
            m_systemGroup.setText(SYSTEM_BASELINE);
            m_systemGroup.setFont(UiResourceManager.getInstance().getFont(SWT.NORMAL));
            m_systemFile.setText("");
            m_systemFile.setToolTipText(null);
            m_systemDescription.setText("");
            m_systemDescription.setToolTipText(null);
            m_systemTimestamp.setText("");
            m_systemEnabled.setSelection(false);
            m_systemEnabled.setEnabled(false);
            m_systemActivate.setEnabled(false);
            m_systemDelete.setEnabled(false);
        }

        // The local half repeats the system half's steps with the local widgets and
        // m_localBaselineFile.
        final TFile localBaseline = diffConfiguration.getLocalBaseline();
        if (localBaseline != null)
        {
            m_localBaselineFile = localBaseline;

            final String relPath = FileUtility.calculateRelativePath(m_localBaselineFile, softwareSystem.getSystemDirectoryFile());
            final String absPath = FileUtility.getCanonicalFilePath(m_localBaselineFile);
            m_localFile.setText(relPath);
            m_localFile.setToolTipText(absPath);

            final List<Issue> localIssues = diffProvider.getLocalBaselineNotAccessibleIssues();
            // Same precedence as for the system baseline: access issues replace the description
            // and blank the timestamp.
            if (!localIssues.isEmpty())
            {
                m_localDescription.setText("Baseline not accessible (see tooltip for details)!");
                final StringBuilder builder = new StringBuilder();
                for (Issue next : localIssues)
                {
                    builder.append(next.getDescription()).append("\n");
                }
                // Safe on a non-empty list only, which the check above guarantees.
                builder.deleteCharAt(builder.length() - 1);
                m_localDescription.setToolTipText(builder.toString());
                m_localTimestamp.setText("");
            }
            else
            {
                final OperationResultWithOutcome<BaselineInfo> localBaselineInfoResult = diffProvider.getBaselineInfo(m_localBaselineFile);
                if (localBaselineInfoResult.isSuccess())
                {
                    final BaselineInfo localBaselineInfo = localBaselineInfoResult.getOutcome();
                    m_localDescription.setText(localBaselineInfo.getDescription());
                    m_localTimestamp.setText(Iso8601DateFormat.formatDateAndTime(localBaselineInfo.getCreationTime()));
                }
                else
                {
                    m_localDescription.setText("");
                    m_localTimestamp.setText("");
                }
                m_localDescription.setToolTipText(null);
            }
            m_localEnabled.setSelection(diffConfiguration.isLocalBaselineEnabled());
            m_localEnabled.setEnabled(true);

            // True only when the active type is LOCAL; at most one of the two groups can be marked
            // active.
            final boolean isLocalBaselineActive = baselineType != null && baselineType == BaselineType.LOCAL ? true : false;
            m_localGroup.setText(LOCAL_BASELINE + (isLocalBaselineActive ? ACTIVE : INACTIVE));
            m_localGroup.setFont(
                    isLocalBaselineActive ? UiResourceManager.getInstance().getFont(SWT.BOLD) : UiResourceManager.getInstance().getFont(SWT.NORMAL));

            // Disabled when this baseline is already the active one.
            m_localActivate.setEnabled(!isLocalBaselineActive);
            m_localDelete.setEnabled(true);
        }
        else
        {
            // No local baseline: reset every local widget to its empty, disabled state.
            m_localBaselineFile = null;
            m_localGroup.setText(LOCAL_BASELINE);
            m_localGroup.setFont(UiResourceManager.getInstance().getFont(SWT.NORMAL));
            m_localFile.setText("");
            m_localFile.setToolTipText(null);
            m_localDescription.setText("");
            m_localDescription.setToolTipText(null);
            m_localTimestamp.setText("");
            m_localEnabled.setSelection(false);
            m_localEnabled.setEnabled(false);
            m_localActivate.setEnabled(false);
            m_localDelete.setEnabled(false);
        }

        //make sure text has new size
        m_content.layout(true, true);
        // The parent is laid out too because the wrapped texts may have changed the tab's required
        // height.
        m_content.getParent().layout(true, true);
    }

    /**
     * Resets both groups to the empty, disabled state the constructor creates and forgets both
     * stored baseline files.
     */
    void clear()
    {
        // Nulling the file fields pairs with disabling the buttons, so no listener can fire with a
        // stale file.
        m_systemBaselineFile = null;
        m_systemGroup.setText(SYSTEM_BASELINE);
        m_systemGroup.setFont(UiResourceManager.getInstance().getFont(SWT.NORMAL));
        m_systemFile.setText("");
        m_systemFile.setToolTipText(null);
        m_systemDescription.setText("");
        m_systemDescription.setToolTipText(null);
        m_systemTimestamp.setText("");
        m_systemEnabled.setSelection(false);
        m_systemEnabled.setEnabled(false);
        m_systemActivate.setEnabled(false);
        m_systemDelete.setEnabled(false);

        m_localBaselineFile = null;
        m_localGroup.setText(LOCAL_BASELINE);
        m_localGroup.setFont(UiResourceManager.getInstance().getFont(SWT.NORMAL));
        m_localFile.setText("");
        m_localFile.setToolTipText(null);
        m_localDescription.setText("");
        m_localDescription.setToolTipText(null);
        m_localTimestamp.setText("");
        m_localEnabled.setSelection(false);
        m_localEnabled.setEnabled(false);
        m_localActivate.setEnabled(false);
        m_localDelete.setEnabled(false);

        //make sure the widgets have the correct default sizes!
        m_systemFile.requestLayout();
        // The wrapping texts are flagged to recompute their size, since they may have grown for
        // long paths or descriptions.
        m_systemDescription.requestLayout();
        m_localFile.requestLayout();
        m_localDescription.requestLayout();
        // Layout runs on the content and its parent so the shrunken texts free their space in the
        // tab.
        m_content.layout(true, true);
        m_content.getParent().layout(true, true);
    }
}
