/*
 * Builds the header strip above the system diff view. It has a row of five image links for
 * creating, setting, downloading, exporting and deactivating a baseline, and below them a
 * separator that names the open system's dashboard. Every link starts disabled. show switches each
 * link on according to the state of the system's diff extension, and clear switches them all off
 * and resets the separator. Each link reacts to a mouse press by opening a wizard or dialog; only
 * if the user confirms with OK does it build a command whose interaction callback supplies the
 * chosen values and run it through UserInterfaceAdapter.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.command.common.ICommandInteractionWithResult;
import com.landavex.sonargraph.core.command.system.diff.ComputeAndSetBaselineCommand;
import com.landavex.sonargraph.core.command.system.diff.CreateSystemDiffReportCommand;
import com.landavex.sonargraph.core.command.system.diff.DeactivateBaselineCommand;
import com.landavex.sonargraph.core.command.system.diff.SetBaselineCommand;
import com.landavex.sonargraph.core.model.dashboard.Dashboard;
import com.landavex.sonargraph.core.model.dashboard.IDashboardProvider;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.core.model.report.IReport.Format;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.ui.standalone.sonargraphenterprise.BaselineAction;
import com.landavex.sonargraph.ui.swt.base.HorizontalSeparator;
import com.landavex.sonargraph.ui.swt.base.LinkWithImage;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.systemdiff.ExportDiffReportDialog;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.set.hash.THashSet;

import java.util.Map;
import java.util.Set;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Header of the {@link SystemDiffView}. Contains actions to create and apply baselines.
 *
 */
final class SystemDiffViewHeader extends Composite
{
    /**
     * Opens the create-baseline wizard; show enables it only when the diff provider reports that
     * computing and setting a baseline is possible.
     */
    private final LinkWithImage m_createLink;
    /**
     * Opens a wizard to pick an existing baseline report; show enables it for any loaded system.
     */
    private final LinkWithImage m_setLink;
    /**
     * Opens the download wizard; a downloaded report becomes the baseline only if the user chose
     * to use it as one.
     */
    private final LinkWithImage m_openRemoteLink;
    /**
     * Exports the current diff as HTML; enabled only while the diff provider holds a system diff.
     */
    private final LinkWithImage m_exportLink;
    /**
     * Deactivates the baseline; enabled only while an active baseline file exists.
     */
    private final LinkWithImage m_deactivateLink;
    /**
     * Full-width label under the links that shows a placeholder until show replaces it with the
     * dashboard name.
     */
    private final HorizontalSeparator m_separator;

    SystemDiffViewHeader(final Composite parent)
    {
        super(parent, SWT.NONE);
        assert parent != null : "Parameter 'parent' of method 'SystemDiffViewHeader' must not be null";

        // Five columns, one per link, so the links share a single row and the separator, which
        // spans all five, drops onto the row below.
        setLayout(new GridLayout(5, false));

        // Fetched once and captured by every listener below. Each handler asserts at click time
        // that the provider holds a system, which depends on show having enabled the link first.
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        m_createLink = new LinkWithImage(this, "New Baseline", "NewBaselineReport");
        m_createLink.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        // Starts disabled, so nothing can be clicked until show has been called with a loaded
        // system.
        m_createLink.setEnabled(false);
        m_createLink.addListener(SWT.MouseDown, new Listener()
        {
            @Override
            public void handleEvent(final Event event)
            {
                assert provider.hasSoftwareSystem() : "No system available";
                final CreateBaselineWizard wizard = new CreateBaselineWizard(WorkbenchRegistry.getInstance().getProvider());
                final WizardDialog wizardDialog = SonargraphWizardAdapter.createWizardDialog(WorkbenchRegistry.getInstance()
                        .getMainApplicationWindowShell(), wizard);
                // Cancelling leaves the baseline untouched. Only OK passes the wizard's file name,
                // directory, optional description and type on to computeAndSetBaseline.
                if (wizardDialog.open() == Window.OK)
                {
                    computeAndSetBaseline(provider, wizard.getFileName(), wizard.getBaselineReportDirectory(), wizard.getReportDescription(),
                            wizard.getBaselineType());
                }
            }
        });

        m_setLink = new LinkWithImage(this, "Set Baseline", "OpenBaselineReport");
        m_setLink.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        m_setLink.setEnabled(false);
        m_setLink.addListener(SWT.MouseDown, new Listener()
        {
            @Override
            public void handleEvent(final Event event)
            {
                assert provider.hasSoftwareSystem() : "No system available";
                final OpenBaselineWizard wizard = new OpenBaselineWizard(provider);
                final WizardDialog wizardDialog = SonargraphWizardAdapter.createWizardDialog(WorkbenchRegistry.getInstance()
                        .getMainApplicationWindowShell(), wizard);
                if (wizardDialog.open() == Window.OK)
                {
                    // setBaseline is shared with the download link, so both paths end in the same
                    // SetBaselineCommand.
                    setBaseline(provider, wizard.getBaseline(), wizard.getBaselineType());
                }
            }
        });

        m_openRemoteLink = new LinkWithImage(this, "Download Baseline", "DownloadBaselineReport");
        m_openRemoteLink.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        m_openRemoteLink.setEnabled(false);
        m_openRemoteLink.addListener(SWT.MouseDown, new Listener()
        {
            @Override
            public void handleEvent(final Event event)
            {
                assert provider.hasSoftwareSystem() : "No system available";
                final DownloadBaselineWizard wizard = new DownloadBaselineWizard(provider);
                final WizardDialog wizardDialog = SonargraphWizardAdapter.createWizardDialog(WorkbenchRegistry.getInstance()
                        .getMainApplicationWindowShell(), wizard);
                // The wizard itself handles page changes, so it is registered for both events
                // before the dialog is opened.
                wizardDialog.addPageChangingListener(wizard);
                wizardDialog.addPageChangedListener(wizard);
                // OK alone is not enough: if the user chose any action other than using the
                // download as baseline, nothing is changed here.
                if (wizardDialog.open() == Window.OK && wizard.getSelectedAction() == BaselineAction.USE_AS_BASELINE)
                {
                    setBaseline(provider, wizard.getBaselineReport(), wizard.getBaselineType());
                }
            }
        });

        m_exportLink = new LinkWithImage(this, "Export System Diff Report", "ExportDiffReport");
        m_exportLink.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        m_exportLink.setEnabled(false);
        m_exportLink.addListener(SWT.MouseDown, new Listener()
        {
            @Override
            public void handleEvent(final Event event)
            {
                assert provider.hasSoftwareSystem() : "No system available";
                // Opens on the parent's shell, unlike the wizards, which open on the main
                // application window shell.
                final ExportDiffReportDialog dialog = new ExportDiffReportDialog(parent.getShell());
                if (dialog.open() == Window.OK)
                {
                    // Only HTML is requested, and createReport later looks the produced file up in
                    // the result map by this same format.
                    createReport(provider, dialog.getOutputDirectory(), IReport.Format.HTML);
                }
            }
        });

        m_deactivateLink = new LinkWithImage(this, "Deactivate", "DeactivateBaseline");
        m_deactivateLink.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        m_deactivateLink.setEnabled(false);
        m_deactivateLink.addListener(SWT.MouseDown, new Listener()
        {
            @Override
            public void handleEvent(final Event event)
            {
                assert provider.hasSoftwareSystem() : "No system available";
                // The result is always forwarded for display, success included, whereas the other
                // commands in this header forward only failures.
                final DeactivateBaselineCommand deactivateCommand = new DeactivateBaselineCommand(provider, new ICommandInteractionWithResult()
                {
                    @Override
                    public void processResult(final OperationResult result)
                    {
                        UserInterfaceAdapter.getInstance().process(result);
                    }
                });
                UserInterfaceAdapter.getInstance().run(deactivateCommand);
            }
        });

        m_separator = new HorizontalSeparator(this, " No System Opened ");
        // Spans all five columns and grabs horizontal space, so it fills the second row beneath
        // the links.
        m_separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 5, 1));
    }

    /**
     * Builds and runs a ComputeAndSetBaselineCommand whose collect callback copies the wizard's
     * choices into the command's interaction data. A successful result is not shown here; only
     * failures go to UserInterfaceAdapter.
     */
    private void computeAndSetBaseline(final ISoftwareSystemProvider provider, final String fileName, final TFile baselineReportDirectory,
            final String reportDescription, final BaselineType baselineType)
    {
        // A non-empty file name is required; an empty string from the wizard fails this check when
        // assertions are enabled.
        assert fileName != null && fileName.length() > 0 : "Parameter 'fileName' of method 'computeAndSetBaseline' must not be empty";
        assert provider != null : "Parameter 'provider' of method 'computeAndSetBaseline' must not be null";
        assert baselineReportDirectory != null : "Parameter 'baselineReportDirectory' of method 'computeAndSetBaseline' must not be null";
        assert baselineType != null : "Parameter 'baselineType' of method 'computeAndSetBaseline' must not be null";

        final ComputeAndSetBaselineCommand computeAndSetBaseline = new ComputeAndSetBaselineCommand(provider,
                new ComputeAndSetBaselineCommand.ComputeBaselineCommandInteraction()
        {
            @Override
            public boolean collect(final ComputeAndSetBaselineCommand.BaselineInteractionData data)
            {
                data.setBaselineFileName(fileName);
                data.setBaselineReportDirectory(baselineReportDirectory);
                // The description is optional; when it is null, its setter is simply not called.
                if (reportDescription != null)
                {
                    data.setReportDescription(reportDescription);
                }
                data.setBaselineType(baselineType);
                return true;
            }

            @Override
            public void processResult(final OperationResultWithOutcome<TFile> result)
            {
                if (result.isFailure())
                {
                    UserInterfaceAdapter.getInstance().process(result);
                }
            }
        });
        UserInterfaceAdapter.getInstance().run(computeAndSetBaseline);
    }

    /**
     * Static and package-visible, so it needs no header instance and relies only on its arguments.
     * The collect callback hands the type and the report file to the command in one setData call,
     * and only a failed result is reported.
     */
    static void setBaseline(final ISoftwareSystemProvider provider, final TFile baselineReport, final BaselineType baselineType)
    {
        assert provider != null : "Parameter 'provider' of method 'setBaseline' must not be null";
        assert baselineReport != null : "Parameter 'baselineReport' of method 'computeDiff' must not be null";
        assert baselineType != null : "Parameter 'baselineType' of method 'setBaseline' must not be null";

        final SetBaselineCommand setBaseline = new SetBaselineCommand(provider, new SetBaselineCommand.SetBaselineCommandInteraction()
        {
            @Override
            public boolean collect(final SetBaselineCommand.SetBaselineInteractionData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                data.setData(baselineType, baselineReport);
                return true;
            }

            @Override
            public void processResult(final OperationResult result)
            {
                if (result.isFailure())
                {
                    UserInterfaceAdapter.getInstance().process(result);
                }
            }
        });
        UserInterfaceAdapter.getInstance().run(setBaseline);
    }

    /**
     * Runs a CreateSystemDiffReportCommand for a single format into outputDirectory. On success it
     * offers to open the produced file; on failure it reports the result.
     */
    private void createReport(final ISoftwareSystemProvider provider, final TFile outputDirectory, final Format reportFormat)
    {
        assert provider != null : "Parameter 'provider' of method 'createReport' must not be null";
        assert outputDirectory != null : "Parameter 'outputDirectory' of method 'createReport' must not be null";
        assert reportFormat != null : "Parameter 'reportFormat' of method 'createReport' must not be null";

        final CreateSystemDiffReportCommand reportCommand = new CreateSystemDiffReportCommand(provider,
                new CreateSystemDiffReportCommand.ICreateSystemDiffReportInteraction()
        {
            @Override
            public void handleSystemDiffReportResult(final OperationResultWithOutcome<Map<Format, TFile>> createReportResult)
            {
                if (createReportResult.isSuccess())
                {
                    final Map<Format, TFile> formatToFileMap = createReportResult.getOutcome();
                    assert formatToFileMap != null : "'createReportResult' of method 'handleResult' must not be null";

                    // The command returns a map from format to file. Because collect requested
                    // exactly one format, the file is fetched by that same key.
                    final TFile targetFile = formatToFileMap.get(reportFormat);

                    // The full normalized path appears in the question, so the user learns where
                    // the report was written even if they decline to open it.
                    if (UserInterfaceAdapter.Feedback.CONFIRMED == UserInterfaceAdapter.getInstance().question(
                            "Report has been saved to: \n\n" + targetFile.getNormalizedAbsolutePath() + "\n\nDo you want to open it?", false))
                    {
                        // Open the report
                        UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Program.launch hands the path to the operating system, which
                                // opens it with the program associated with its file type, for an
                                // HTML report typically a browser.
                                Program.launch(targetFile.getNormalizedAbsolutePath());
                            }
                        });
                    }
                }
                else
                {
                    // A failure gets no open prompt; the whole result is passed to
                    // UserInterfaceAdapter for display.
                    UserInterfaceAdapter.getInstance().process(createReportResult);
                }
            }

            @Override
            public boolean collect(final CreateSystemDiffReportCommand.CreateSystemDiffReportCommandInteractionData data)
            {
                data.setOutputDirectory(outputDirectory);
                // A fresh set holding just the one format, so the command is asked for exactly one
                // report.
                final Set<Format> reportFormats = new THashSet<>();
                reportFormats.add(reportFormat);
                data.setReportFormats(reportFormats);
                return true;
            }
        });
        UserInterfaceAdapter.getInstance().run(reportCommand);
    }

    /**
     * Enables the links from the state of the system's diff extension. It then labels the
     * separator with the dashboard file name, padded with a space on each side and shown with the
     * 16x16 icon.
     */
    void show(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'show' must not be null";

        final ISystemDiffProvider diffProvider = softwareSystem.getExtension(ISystemDiffProvider.class);
        m_createLink.setEnabled(diffProvider.isComputeAndSetBaslinePossible());
        // Setting or downloading a baseline needs only a loaded system, so both links are always
        // enabled here.
        m_setLink.setEnabled(true);
        m_openRemoteLink.setEnabled(true);
        // Exporting needs an existing diff and deactivating needs an active baseline file; when a
        // value is null, its link stays disabled.
        m_exportLink.setEnabled(diffProvider.getSoftwareSystemDiff() != null);
        m_deactivateLink.setEnabled(diffProvider.getActiveBaselineFile() != null);

        final Dashboard currentDashboard = softwareSystem.getExtension(IDashboardProvider.class).getDashboard();
        assert currentDashboard != null : "'currentDashboard' of method 'show' must not be null";

        m_separator.set(" " + FileUtility.getFileNameWithoutExtension(currentDashboard.getFile()) + " ", UiResourceManager.getInstance().getImage(
                "icon_16x16"));

    }

    /**
     * Undoes show: disables all five links and resets the separator, so no baseline action can be
     * started without a system.
     */
    void clear()
    {
        m_createLink.setEnabled(false);
        m_setLink.setEnabled(false);
        m_openRemoteLink.setEnabled(false);
        m_exportLink.setEnabled(false);
        m_deactivateLink.setEnabled(false);
        m_separator.reset();
    }
}
