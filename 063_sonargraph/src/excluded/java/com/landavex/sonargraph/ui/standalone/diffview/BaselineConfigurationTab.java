/*
 * Builds the "Configuration" tab of the diff view, which shows two baseline slots, system and
 * local, each with a path, description, timestamp, status and an Activate link. show() fills both
 * slots from the current diff: the slot whose type matches the diff is shown as active from the
 * diff's own data, and the other comes from configuration or from the most recently used baselines
 * and is shown as inactive. clear() either empties both slots or rebuilds them from the recently
 * used lists, reading the active flags from the diff configuration. The Activate links call
 * activateBaseline, which runs a SetBaselineCommand. On success its result handler sends a status
 * message through the callback and schedules clear(). The m_systemBaseline and m_localBaseline
 * fields are written by the display methods and read by the link listeners when a link is clicked.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.command.system.diff.SetBaselineCommand;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.BaselineInfo;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import java.util.Date;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

final class BaselineConfigurationTab extends AbstractDiffTab
{
    /**
     * Execution level at which the system diff analyzer runs; matchesAnalyzerExecutionLevel
     * compares the provider's current level with this by identity, and the info text below is
     * built from its presentation name once, when the class loads.
     */
    static final AnalyzerExecutionLevel REQUIRED_EXECUTION_LEVEL = CoreAnalyzerId.SYSTEM_DIFF.getExecutionLevel();
    static final String REQUIRED_EXECUTION_LEVEL_INFO = "System Diff analyzer is only executed for analyzer execution level '"
            + REQUIRED_EXECUTION_LEVEL.getPresentationName() + "'";
    static final String SYSTEM_DIFF_IS_DISABLED = "System Diff is disabled.";
    static final String BASELINE_HAS_BEEN_DETACHED = "Baseline has been detached.";
    static final String WAITING_FOR_ANALYZERS_TO_COMPLETE = "Waiting for analyzers to complete...";

    /**
     * Grey shared by every instance to mark an inactive slot; it is resolved once from the UI
     * resource manager rather than created per tab.
     */
    private final static Color INACTIVE_BACKGROUND_COLOR = UiResourceManager.getInstance().getColor(UiResourceManager.VERY_VERY_LIGHT_GREY);
    private static final String ACTIVE = "Active";
    private static final String INACTIVE = "Inactive";

    /**
     * Receives one line of status text after a successful activation, and only when the software
     * system reports itself as clearable.
     */
    @FunctionalInterface
    public interface IInfoCallback
    {
        void update(String text);
    }

    private final IInfoCallback m_callback;

    private final Composite m_content;
    /**
     * Captured from the content composite before any background is changed, so that active and
     * empty slots can be returned to the normal look after being greyed.
     */
    private final Color m_defaultBackgroundColor;

    private final StyledText m_systemBaselinePath;
    private final StyledText m_systemContext;
    private final Label m_systemBaselineTimestampValue;
    private final Label m_systemStatusText;
    private final Link m_systemStatusLink;

    private final StyledText m_localBaselinePath;
    private final StyledText m_localContext;
    private final Label m_localBaselineTimestampValue;
    private final Label m_localStatusText;
    private final Link m_localStatusLink;
    private final Group m_systemGroup;
    private final Group m_localGroup;

    /**
     * File that each slot's Activate link will activate; set to null whenever the slot is emptied,
     * and in that case the matching link is hidden as well.
     */
    private TFile m_systemBaseline;
    private TFile m_localBaseline;

    /**
     * Creates the content composite, attaches it to the tab item and builds two groups on a
     * three-column grid: each caption takes column one and its value spans the other two, except
     * the status row, which holds caption, status text and Activate link side by side.
     */
    BaselineConfigurationTab(CTabFolder parent, IInfoCallback callback)
    {
        super(parent, "Configuration", "SoftwareSystemConfiguration"); //$NON-NLS-1$ //$NON-NLS-2$

        assert callback != null : "Parameter 'callback' of method 'BaselineConfigurationTab' must not be null";
        m_callback = callback;

        m_content = new Composite(parent, SWT.NONE);
        getTabItem().setControl(m_content);

        // Must be read before any setBackground call below, otherwise the "default" would already
        // be a changed color.
        m_defaultBackgroundColor = m_content.getBackground();

        m_content.setLayout(new GridLayout(1, false));

        m_systemGroup = new Group(m_content, SWT.NONE);
        m_systemGroup.setText("System");
        m_systemGroup.setToolTipText(
                "A 'system' baseline is meant to be useful for all Sonargraph users and clients, and is usually located within the software system's 'Baselines' directory.\n\n");
        m_systemGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        m_systemGroup.setLayout(new GridLayout(3, false));
        {
            final Label systemBaselineLabel = new Label(m_systemGroup, SWT.NONE);
            systemBaselineLabel.setText("System Baseline: ");
            systemBaselineLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
            // A read-only StyledText without a caret takes the group's background so it looks like
            // a label, while SWT.WRAP lets long baseline paths wrap inside the group.
            m_systemBaselinePath = new StyledText(m_systemGroup, SWT.WRAP);
            m_systemBaselinePath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
            m_systemBaselinePath.setText("");
            m_systemBaselinePath.setBackground(m_systemGroup.getBackground());
            m_systemBaselinePath.setEditable(false);
            m_systemBaselinePath.setCaret(null);
        }

        {
            final Label labelSystemContext = new Label(m_systemGroup, SWT.NONE);
            labelSystemContext.setText("Description: ");
            labelSystemContext.setLayoutData(new GridData(1, 16777216, false, false));
            m_systemContext = new StyledText(m_systemGroup, SWT.WRAP);
            m_systemContext.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
            m_systemContext.setText("");
            m_systemContext.setBackground(m_systemGroup.getBackground());
            m_systemContext.setEditable(false);
            m_systemContext.setCaret(null);
        }

        {
            final Label labelSystemBaselineTimestamp = new Label(m_systemGroup, SWT.NONE);
            labelSystemBaselineTimestamp.setText("Timestamp: ");
            labelSystemBaselineTimestamp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
            m_systemBaselineTimestampValue = new Label(m_systemGroup, SWT.NONE);
            m_systemBaselineTimestampValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
            m_systemBaselineTimestampValue.setText("");
        }

        {
            final Label labelSystemStatus = new Label(m_systemGroup, SWT.NONE);
            labelSystemStatus.setText("Status: ");
            labelSystemStatus.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
            m_systemStatusText = new Label(m_systemGroup, SWT.NONE);
            m_systemStatusText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
            m_systemStatusText.setText("");

            m_systemStatusLink = new Link(m_systemGroup, SWT.NONE);
            m_systemStatusLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
            // The link starts hidden and is only shown for an inactive slot; the listener reads
            // m_systemBaseline at click time, so it activates whichever file the slot last
            // displayed.
            m_systemStatusLink.setText("<a>Activate</a>");
            m_systemStatusLink.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    activateBaseline(m_systemBaseline, BaselineType.SYSTEM);
                }
            });
            m_systemStatusLink.setVisible(false);
        }

        m_localGroup = new Group(m_content, SWT.NONE);
        m_localGroup.setText("Local");
        m_localGroup.setToolTipText(
                "A 'local' baseline is only useful for this machine, e.g. to track changes for a local feature branch.\n"
                        + "It is usually not located within the software system.\n\n");
        m_localGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        m_localGroup.setLayout(new GridLayout(3, false));
        {
            final Label labelLocalBaseline = new Label(m_localGroup, SWT.NONE);
            labelLocalBaseline.setText("Local Baseline:   ");
            labelLocalBaseline.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
            m_localBaselinePath = new StyledText(m_localGroup, SWT.WRAP);
            m_localBaselinePath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
            m_localBaselinePath.setText("");
            m_localBaselinePath.setBackground(m_localGroup.getBackground());
            m_localBaselinePath.setEditable(false);
            m_localBaselinePath.setCaret(null);
        }

        {
            final Label localLabelContext = new Label(m_localGroup, SWT.NONE);
            localLabelContext.setText("Description: ");
            localLabelContext.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
            m_localContext = new StyledText(m_localGroup, SWT.WRAP);
            m_localContext.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
            m_localContext.setText("");
            m_localContext.setBackground(m_localGroup.getBackground());
            m_localContext.setEditable(false);
            m_localContext.setCaret(null);
        }

        {
            final Label labelLocalBaselineTimestamp = new Label(m_localGroup, SWT.NONE);
            labelLocalBaselineTimestamp.setText("Timestamp: ");
            labelLocalBaselineTimestamp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
            m_localBaselineTimestampValue = new Label(m_localGroup, SWT.NONE);
            m_localBaselineTimestampValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
            m_localBaselineTimestampValue.setText("");
        }

        {
            final Label statusLabel = new Label(m_localGroup, SWT.NONE);
            statusLabel.setText("Status: ");
            statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
            m_localStatusText = new Label(m_localGroup, SWT.NONE);
            m_localStatusText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
            m_localStatusText.setText("");

            // Same pattern as the system link, reading m_localBaseline when clicked and passing
            // BaselineType.LOCAL.
            m_localStatusLink = new Link(m_localGroup, SWT.NONE);
            m_localStatusLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
            m_localStatusLink.setText("<a>Activate</a>");
            m_localStatusLink.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    activateBaseline(m_localBaseline, BaselineType.LOCAL);
                }
            });
            m_localStatusLink.setVisible(false);
        }
    }

    /**
     * True only when the provider's current analyzer execution level is exactly the level the
     * system diff analyzer needs; used to decide whether an activation will produce a diff at all.
     */
    static boolean matchesAnalyzerExecutionLevel()
    {
        if (WorkbenchRegistry.getInstance().getProvider().getAnalyzerExecutionLevel() == REQUIRED_EXECUTION_LEVEL)
        {
            return true;
        }
        return false;
    }

    /**
     * Builds a SetBaselineCommand whose interaction always supplies the given file and type with
     * enabled set to true and confirms, then runs it through the UI adapter. The caller must pass
     * a non-null file, which the visible-link rule above guarantees.
     */
    private void activateBaseline(TFile baseline, BaselineType type)
    {
        assert baseline != null : "Parameter 'baseline' of method 'activateBaseline' must not be null";
        assert type != null : "Parameter 'type' of method 'activateBaseline' must not be null";

        final SetBaselineCommand setBaseline = new SetBaselineCommand(WorkbenchRegistry.getInstance().getProvider(),
                new SetBaselineCommand.SetBaselineCommandInteraction()
                {
                    @Override
                    public boolean collect(SetBaselineCommand.SetBaselineInteractionData data)
                    {
                        data.setBaselineReport(baseline);
                        data.setBaselineType(type);
                        data.setEnabled(true);
                        return true;
                    }

                    @Override
                    public void processResult(OperationResult result)
                    {
                        // Failures go to the UI adapter for reporting and leave the tab unchanged;
                        // only a successful result updates the message and triggers a refresh.
                        if (result.isFailure())
                        {
                            UserInterfaceAdapter.getInstance().process(result);
                        }
                        else
                        {
                            String message;
                            ClearStatus status;
                            // Example: if the provider runs at the required level, the message is
                            // "Waiting for analyzers to complete..." and the tab clears with
                            // WAITING_FOR_ANALYZER; otherwise the message names the required level
                            // and the status is CONFIGURATION_CHANGED.
                            if (matchesAnalyzerExecutionLevel())
                            {
                                message = BaselineConfigurationTab.WAITING_FOR_ANALYZERS_TO_COMPLETE;
                                status = ClearStatus.WAITING_FOR_ANALYZER;
                            }
                            else
                            {
                                message = REQUIRED_EXECUTION_LEVEL_INFO;
                                status = ClearStatus.CONFIGURATION_CHANGED;
                            }

                            // The callback message is sent only for a clearable system, but the
                            // clear below is scheduled in both cases, so the slots still refresh.
                            if (WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem().isClearable())
                            {
                                UserInterfaceAdapter.getInstance().displayUiElement(() -> m_callback.update(message));
                            }

                            // The clear is handed to displayUiElement like the callback, and is
                            // queued after it, so the slots redraw using the configuration just
                            // changed by the command.
                            UserInterfaceAdapter.getInstance().displayUiElement(() -> BaselineConfigurationTab.this.clear(status));
                        }
                    }
                });
        UserInterfaceAdapter.getInstance().run(setBaseline);
    }

    /**
     * This tab has nothing selectable, so it returns no selection and clearSelection does nothing.
     */
    @Override
    IStructuredSelection getSelection()
    {
        return null;
    }

    @Override
    protected void clearSelection()
    {
    }

    /**
     * A non-null diff fills both slots, with the diff's own baseline type deciding which slot is
     * active. A null diff clears the tab with a status chosen from whether a software system is
     * open.
     */
    @Override
    void show(SoftwareSystemDiff systemDiff)
    {
        if (systemDiff != null)
        {
            final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem();
            final ISystemDiffProvider diffProvider = softwareSystem.getExtension(ISystemDiffProvider.class);
            final ISystemDiffProvider.DiffConfiguration configuration = diffProvider.getDiffConfiguration();
            // The current diff is based on a local baseline
            if (systemDiff.getBaselineType() == BaselineType.LOCAL)
            {
                // For a local diff, the system slot shows the configured system baseline if there
                // is one, read through the provider's baseline info so that its own description
                // and creation time appear.
                final TFile systemBaseline = configuration.getSystemBaseline();
                if (systemBaseline != null)
                {
                    m_systemBaseline = systemBaseline;
                    final OperationResultWithOutcome<BaselineInfo> baselineInfoResult = diffProvider.getBaselineInfo(systemBaseline);
                    if (baselineInfoResult.isSuccess())
                    {
                        final BaselineInfo systemBaselineInfo = baselineInfoResult.getOutcome();

                        m_systemBaselinePath.setText(FileUtility.calculateRelativePath(systemBaselineInfo.getFile(), softwareSystem.getSystemDirectoryFile()));
                        m_systemContext.setText(systemBaselineInfo.getDescription());
                        m_systemBaselineTimestampValue.setText(Iso8601DateFormat.formatDateAndTime(systemBaselineInfo.getCreationTime()));
                        m_systemStatusText.setText(INACTIVE);
                        setBackgroundOfControls(INACTIVE_BACKGROUND_COLOR, m_systemGroup, m_systemBaselinePath, m_systemContext);
                        m_systemStatusLink.setVisible(true);
                    }
                    else
                    {
                        // When the info cannot be read, the raw path is still shown and
                        // m_systemBaseline is still set, but the link stays hidden, so this
                        // baseline cannot be activated from here.
                        m_systemBaselinePath.setText(systemBaseline.getPath());
                        m_systemContext.setText("");
                        m_systemBaselineTimestampValue.setText("");
                        m_systemStatusText.setText("Baseline could not be processed.");
                        m_systemStatusLink.setVisible(false);
                        setBackgroundOfControls(INACTIVE_BACKGROUND_COLOR, m_systemGroup, m_systemBaselinePath, m_systemContext);
                    }
                }
                else
                {
                    // No configured system baseline: fall back to the most recently used one,
                    // shown as inactive with no error marker.
                    showLastUsedSystemBaseline(diffProvider, softwareSystem, false, false);
                }
                // The local slot is filled from the diff itself and shown as active, so its link
                // is hidden and its background is the default.
                m_localBaseline = systemDiff.getBaselineReport();
                m_localBaselinePath.setText(FileUtility.calculateRelativePath(systemDiff.getBaselineReport(), softwareSystem.getSystemDirectoryFile()));
                m_localBaselinePath.setToolTipText(m_localBaseline.getNormalizedAbsolutePath());
                m_localContext.setText(systemDiff.getBaselineContextInfo());
                // The diff stores its baseline timestamp as a long, which new Date reads as
                // milliseconds since the epoch before ISO 8601 formatting.
                m_localBaselineTimestampValue.setText(Iso8601DateFormat.formatDateAndTime(new Date(systemDiff.getBaselineTimestamp())));
                m_localStatusText.setText(ACTIVE);
                setBackgroundOfControls(m_defaultBackgroundColor, m_localGroup, m_localBaselinePath, m_localContext);
                m_localStatusLink.setVisible(false);
            }
            // The current diff is based on a system baseline
            else
            {
                // For a system diff, the system slot comes from the diff and is active, while the
                // local slot shows the most recent local baseline as inactive without an error
                // marker.
                m_systemBaseline = systemDiff.getBaselineReport();
                m_systemBaselinePath.setText(FileUtility.calculateRelativePath(systemDiff.getBaselineReport(), softwareSystem.getSystemDirectoryFile()));
                m_systemContext.setText(systemDiff.getBaselineContextInfo());
                m_systemBaselineTimestampValue.setText(Iso8601DateFormat.formatDateAndTime(new Date(systemDiff.getBaselineTimestamp())));
                m_systemStatusText.setText(ACTIVE);
                setBackgroundOfControls(m_defaultBackgroundColor, m_systemGroup, m_systemBaselinePath, m_systemContext);
                m_systemStatusLink.setVisible(false);
                showLastUsedLocalBaseline(diffProvider, false, false);
            }
        }
        else
        {
            // SYSTEM_CLOSED empties both slots in clear(), whereas SYSTEM_DIFF_MISSING goes to
            // clear's other branch and rebuilds the slots from the recently used lists.
            ClearStatus status;
            if (!WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem())
            {
                status = ClearStatus.SYSTEM_CLOSED;
            }
            else
            {
                status = ClearStatus.SYSTEM_DIFF_MISSING;
            }
            clear(status);
        }
        // Text lengths in the wrapping fields have changed, so the parent is laid out again,
        // including all descendants, to resize the groups.
        m_content.getParent().layout(true, true);
    }

    /**
     * Shows the first entry of the recently used local baselines. Example: isActive false and
     * isError true gives "Inactive. Failed to process baseline!", a visible Activate link and the
     * grey background. An empty list empties the slot and restores the default background.
     */
    private void showLastUsedLocalBaseline(ISystemDiffProvider diffProvider, boolean isError, boolean isActive)
    {
        final List<BaselineInfo> recentLocals = diffProvider.getRecentlyUsedBaselineReports(BaselineType.LOCAL);
        if (!recentLocals.isEmpty())
        {
            final BaselineInfo localBaseline = recentLocals.get(0);
            m_localBaseline = localBaseline.getFile();
            // The path is made relative to the system directory fetched from the registry, while
            // the full normalized path goes into the tooltip.
            m_localBaselinePath.setText(FileUtility.calculateRelativePath(m_localBaseline, WorkbenchRegistry.getInstance().getSoftwareSystem().getSystemDirectoryFile()));
            m_localBaselinePath.setToolTipText(m_localBaseline.getNormalizedAbsolutePath());
            m_localContext.setText(localBaseline.getDescription());
            m_localBaselineTimestampValue.setText(Iso8601DateFormat.formatDateAndTime(localBaseline.getCreationTime()));
            String statusText = isActive ? ACTIVE : INACTIVE;
            if (isError)
            {
                statusText += ". Failed to process baseline!";
            }
            m_localStatusText.setText(statusText);
            m_localStatusLink.setVisible(!isActive);
            setBackgroundOfControls(isActive ? m_defaultBackgroundColor : INACTIVE_BACKGROUND_COLOR, m_localGroup, m_localBaselinePath, m_localContext);
        }
        else
        {
            m_localBaseline = null;
            m_localBaselinePath.setText("");
            m_localBaselinePath.setToolTipText(null);
            m_localContext.setText("");
            m_localBaselineTimestampValue.setText("");
            m_localStatusText.setText("");
            m_localStatusLink.setVisible(false);
            setBackgroundOfControls(m_defaultBackgroundColor, m_localGroup, m_localBaselinePath, m_localContext);
        }
    }

    /**
     * System counterpart of showLastUsedLocalBaseline with the same status and link rules. With an
     * empty list and isError set, it writes a hint to the Issues view into the description instead
     * of leaving it blank, and it finishes with its own layout pass.
     */
    private void showLastUsedSystemBaseline(ISystemDiffProvider diffProvider, final SoftwareSystem softwareSystem, boolean isError, boolean isActive)
    {
        final List<BaselineInfo> recentSystemBaselines = diffProvider.getRecentlyUsedBaselineReports(BaselineType.SYSTEM);
        if (!recentSystemBaselines.isEmpty())
        {
            final BaselineInfo systemBaseline = recentSystemBaselines.get(0);

            final TFile file = systemBaseline.getFile();
            final String path = FileUtility.calculateRelativePath(file, softwareSystem.getSystemDirectoryFile());
            m_systemBaseline = file;
            m_systemBaselinePath.setText(path);
            m_systemBaselinePath.setToolTipText(file.getNormalizedAbsolutePath());

            m_systemContext.setText(systemBaseline.getDescription());
            m_systemBaselineTimestampValue.setText(Iso8601DateFormat.formatDateAndTime(systemBaseline.getCreationTime()));
            String statusText = isActive ? ACTIVE : INACTIVE;
            if (isError)
            {
                statusText += ". Failed to process baseline!";
            }
            m_systemStatusText.setText(statusText);
            m_systemStatusLink.setVisible(!isActive);
            setBackgroundOfControls(isActive ? m_defaultBackgroundColor : INACTIVE_BACKGROUND_COLOR, m_systemGroup, m_systemBaselinePath, m_systemContext);
        }
        else
        {
            m_systemBaseline = null;
            m_systemBaselinePath.setText("");
            m_systemBaselinePath.setToolTipText(null);
            if (isError)
            {
                m_systemContext.setText("Failed to process baseline. Please check the Issues view for details.");
            }
            else
            {
                m_systemContext.setText("");
            }
            m_systemBaselineTimestampValue.setText("");
            m_systemStatusText.setText("");
            m_systemStatusLink.setVisible(false);
            setBackgroundOfControls(m_defaultBackgroundColor, m_systemGroup, m_systemBaselinePath, m_systemContext);
        }
        m_content.getParent().layout(true, true);
    }

    /**
     * The StyledTexts copied their group's background when they were built, so the group and its
     * text fields are always recolored together to keep the slot uniform.
     */
    private void setBackgroundOfControls(Color color, Control... controls)
    {
        assert color != null : "Parameter 'color' of method 'setBackgroundOfControls' must not be null";
        assert controls != null : "Parameter 'controls' of method 'setBackgroundOfControls' must not be null";
        for (final Control next : controls)
        {
            next.setBackground(color);
        }
    }

    /**
     * SYSTEM_CLOSED and VIEW_HIDDEN wipe both slots and null both baseline fields. Every other
     * status rebuilds both slots from the recently used lists, with ERRORS_EXIST adding the
     * failure marker to each.
     */
    @Override
    void clear(ClearStatus clearStatus)
    {
        assert clearStatus != null : "Parameter 'clearStatus' of method 'clear' must not be null";

        if (clearStatus == ClearStatus.SYSTEM_CLOSED || clearStatus == ClearStatus.VIEW_HIDDEN)
        {
            m_systemBaseline = null;
            m_systemBaselinePath.setText("");
            m_systemBaselinePath.setToolTipText(null);
            m_systemContext.setText("");
            m_systemBaselineTimestampValue.setText("");
            m_systemStatusText.setText("");
            m_systemStatusLink.setVisible(false);
            m_localBaseline = null;
            m_localBaselinePath.setText("");
            m_localBaselinePath.setToolTipText(null);
            m_localContext.setText("");
            m_localBaselineTimestampValue.setText("");
            m_localStatusText.setText("");
            m_localStatusLink.setVisible(false);
            setBackgroundOfControls(m_defaultBackgroundColor, m_systemGroup, m_systemBaselinePath, m_systemContext);
            setBackgroundOfControls(m_defaultBackgroundColor, m_localGroup, m_localBaselinePath, m_localContext);

            // The wrapping text fields are flagged for relayout so that the emptied values shrink
            // before the full layout call at the end.
            m_systemBaselinePath.requestLayout();
            m_systemContext.requestLayout();
            m_localBaselinePath.requestLayout();
            m_localContext.requestLayout();
        }
        else
        {
            final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem();
            final ISystemDiffProvider diffProvider = softwareSystem.getExtension(ISystemDiffProvider.class);
            final ISystemDiffProvider.DiffConfiguration configuration = diffProvider.getDiffConfiguration();
            // Example: with a configuration of type LOCAL that is active, the system slot is
            // inactive with its link shown and the local slot is active without one. If the
            // configuration is not active, both slots come out inactive.
            final boolean isSystemBaselineActive = (configuration.getType() == BaselineType.SYSTEM) && configuration.isActive();
            showLastUsedSystemBaseline(diffProvider, softwareSystem, clearStatus == ClearStatus.ERRORS_EXIST, isSystemBaselineActive);
            final boolean isLocalBaselineActive = (configuration.getType() == BaselineType.LOCAL) && configuration.isActive();
            showLastUsedLocalBaseline(diffProvider, clearStatus == ClearStatus.ERRORS_EXIST, isLocalBaselineActive);
        }
        m_content.getParent().layout(true, true);
    }
}
