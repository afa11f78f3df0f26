/*
 * Drives a six-page wizard that downloads an XML report from a Sonargraph-Enterprise server so it
 * can serve as a baseline. Navigation is hard-wired: connection, remote system, remote report,
 * baseline type, name and directory, then action. The name-and-directory page is rebuilt on each
 * forward step from the baseline type page, so its file name proposal always matches the report
 * selected at that moment. The page listeners do the work: leaving the connection page stores the
 * entered data, showing a remote page re-queries the server only when its inputs changed, and
 * moving from the name page to the action page downloads the file and vetoes the page change on
 * failure or cancel. Finishing stores the connection and the chosen action in the preferences and
 * exposes the action, the report file and the baseline type through getters.
 */
package com.landavex.sonargraph.ui.standalone.sonargraphenterprise;

import com.landavex.sonargraph.core.command.enterprise.AbstractDownloadFromServerCommand;
import com.landavex.sonargraph.core.command.enterprise.DownloadReportFromServerCommand;
import com.landavex.sonargraph.core.model.enterprise.IConnectionValidator;
import com.landavex.sonargraph.core.model.enterprise.ISonargraphEnterpriseProvider;
import com.landavex.sonargraph.core.model.enterprise.RemoteReportInfo;
import com.landavex.sonargraph.core.model.enterprise.RemoteSystemInfo;
import com.landavex.sonargraph.core.model.enterprise.SonargraphEnterpriseConnection;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.HttpConnectionConsumer;
import com.landavex.sonargraph.foundation.utilities.HttpConnectionResult;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.ui.standalone.base.dialog.StandaloneProxySettingsProvider;
import com.landavex.sonargraph.ui.standalone.diffview.baseline.CreateBaselineWizardPage;
import com.landavex.sonargraph.ui.standalone.diffview.baseline.SelectBaselineTypePage;
import com.landavex.sonargraph.ui.standalone.sonargraphenterprise.BaselineActionWizardPage.BaselineAction;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.view.ActivityEventBasedWorkerContext;
import com.landavex.sonargraph.ui.swt.base.wizard.LazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import java.util.Date;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * Implements both JFace page listener interfaces so it can react to navigation; the handlers
 * compare the event pages by identity against the page fields.
 */
public final class DownloadBaselineWizard extends LazySonargraphWizard implements IPageChangingListener, IPageChangedListener
{
    private final SonargraphEnterprisePreferenceProvider m_preferenceProvider;
    private final ConnectionWizardPage m_connectionWizardPage;
    private final RemoteSystemWizardPage m_remoteSystemWizardPage;
    private final RemoteReportWizardPage m_remoteReportWizardPage;
    private final BaselineActionWizardPage m_actionWizardPage;
    private final ISoftwareSystemProvider m_systemProvider;

    private BaselineAction m_selectedAction; //Selected action when the wizard has been finished successfully
    /**
     * Loaded once from the preferences at construction and handed to the connection page together
     * with the validator.
     */
    private final SonargraphEnterpriseConnection m_connectionData;
    private final IConnectionValidator m_validator;

    private final SelectBaselineTypePage m_selectBaselineTypePage;
    /**
     * Created when the user clicks next on the SelectBaselineTypePage. The page gets the system name and the timestamp of the report as name proposal.
     */
    private CreateBaselineWizardPage m_nameAndDirectoryPage;

    /**
     * Requires a provider that already holds a software system; the enterprise extension is looked
     * up from its installation and cast, so that installation must supply one. Every page except
     * the name-and-directory page is created here and bound to this wizard.
     */
    public DownloadBaselineWizard(final ISoftwareSystemProvider systemProvider)
    {
        super("Download XML Baseline Report from Sonargraph-Enterprise");
        assert systemProvider != null : "Parameter 'systemProvider' of method 'DownloadBaselineWizard' must not be null";
        assert systemProvider.hasSoftwareSystem() : "Missing software system";

        m_systemProvider = systemProvider;
        m_preferenceProvider = new SonargraphEnterprisePreferenceProvider();

        final Installation installation = m_systemProvider.getInstallation();
        final ISonargraphEnterpriseProvider enterpriseExtension = (ISonargraphEnterpriseProvider) installation
                .getExtension(ISonargraphEnterpriseProvider.class);

        m_connectionData = m_preferenceProvider.loadConnectionData();
        m_validator = enterpriseExtension.getConnectionValidator();
        m_connectionWizardPage = new ConnectionWizardPage(m_validator, m_connectionData);
        m_connectionWizardPage.setWizard(this);

        final StandaloneProxySettingsProvider proxyProvider = new StandaloneProxySettingsProvider();
        // One settings object is shared by both remote pages; the download later asks the provider
        // again.
        final ProxySettings proxySettings = proxyProvider.getProxySettings(true);

        m_remoteSystemWizardPage = new RemoteSystemWizardPage(m_systemProvider, enterpriseExtension, proxySettings);
        m_remoteSystemWizardPage.setWizard(this);

        m_remoteReportWizardPage = new RemoteReportWizardPage(enterpriseExtension, proxySettings);
        m_remoteReportWizardPage.setWizard(this);

        m_selectBaselineTypePage = new SelectBaselineTypePage(SelectBaselineTypePage.Mode.OPEN);
        m_selectBaselineTypePage.setWizard(this);

        m_actionWizardPage = new BaselineActionWizardPage();
        m_actionWizardPage.setWizard(this);
    }

    @Override
    public int getPageCount()
    {
        // Counts all six pages, including the name-and-directory page, which stays null until the
        // first forward step from the baseline type page.
        return 6;
    }

    @Override
    public IWizardPage getStartingPage()
    {
        return m_connectionWizardPage;
    }

    /**
     * Pages are matched by identity; the action page and any unknown page yield null, which ends
     * the forward sequence.
     */
    @Override
    public IWizardPage getNextPage(final IWizardPage page)
    {
        if (page == m_connectionWizardPage)
        {
            return m_remoteSystemWizardPage;
        }
        if (page == m_remoteSystemWizardPage)
        {
            return m_remoteReportWizardPage;
        }
        if (page == m_remoteReportWizardPage)
        {
            return m_selectBaselineTypePage;
        }
        if (page == m_selectBaselineTypePage)
        {
            final RemoteReportInfo remoteReportInfo = m_remoteReportWizardPage.getSelection();
            // The server timestamp is parsed with milliseconds and a zone offset, then reformatted
            // for file names, giving a proposal of the form systemName_formattedTimestamp.
            final Date dateTime = Iso8601DateFormat.parseDataAndTime(remoteReportInfo.getTimestamp(), "yyyy-MM-dd'T'HH:mm:ss.SSSX");
            final String timestamp = Iso8601DateFormat.formatDateAndTimeForFileName(dateTime);
            final String fileName = remoteReportInfo.getSystemName() + "_" + timestamp;

            // A new page is created on every forward step from here, so going back and forward
            // again discards the previously entered name and directory and recomputes the proposal
            // from the current report selection and baseline type.
            m_nameAndDirectoryPage = CreateBaselineWizardPage.create(WorkbenchRegistry.getInstance().getSoftwareSystem(),
                    m_selectBaselineTypePage.getBaselineType(), fileName, m_remoteReportWizardPage.getSelection().getContextInfo(), false);
            m_nameAndDirectoryPage.setWizard(this);
            return m_nameAndDirectoryPage;
        }
        if (page == m_nameAndDirectoryPage)
        {
            return m_actionWizardPage;
        }
        return null;
    }

    /**
     * Mirrors getNextPage backwards; the connection page, the action page and unknown pages fall
     * through to null.
     */
    @Override
    public IWizardPage getPreviousPage(final IWizardPage page)
    {
        if (page == m_remoteSystemWizardPage)
        {
            return m_connectionWizardPage;
        }
        if (page == m_remoteReportWizardPage)
        {
            return m_remoteSystemWizardPage;
        }
        if (page == m_selectBaselineTypePage)
        {
            return m_remoteReportWizardPage;
        }
        if (page == m_nameAndDirectoryPage)
        {
            return m_selectBaselineTypePage;
        }
        if (page == m_selectBaselineTypePage)
        {
            return m_nameAndDirectoryPage;
        }
        return null;
    }

    /**
     * The name must not be null. The name-and-directory page is guarded because it exists only
     * after the first forward step from the baseline type page; unmatched names yield null.
     */
    @Override
    public IWizardPage getPage(final String name)
    {
        if (name.equals(m_connectionWizardPage.getName()))
        {
            return m_connectionWizardPage;
        }
        if (name.equals(m_remoteSystemWizardPage.getName()))
        {
            return m_remoteSystemWizardPage;
        }
        if (name.equals(m_remoteReportWizardPage.getName()))
        {
            return m_remoteReportWizardPage;
        }
        if (name.equals(m_selectBaselineTypePage.getName()))
        {
            return m_selectBaselineTypePage;
        }
        if (m_nameAndDirectoryPage != null && name.equals(m_nameAndDirectoryPage.getName()))
        {
            return m_nameAndDirectoryPage;
        }
        if (name.equals(m_actionWizardPage.getName()))
        {
            return m_actionWizardPage;
        }
        return null;
    }

    /**
     * Re-checks canFinish, then saves the connection data and the chosen action keyed by the
     * software system id, which pageChanged reads back to preselect the action next time. The
     * action is also kept for getSelectedAction after the dialog closes.
     */
    @Override
    public boolean performFinish()
    {
        if (canFinish())
        {
            // Reads the connection page's current data, so the saved values are the ones on screen
            // at finish time.
            final SonargraphEnterpriseConnection connection = m_connectionWizardPage.getConnectionData();
            m_preferenceProvider.saveConnectionData(connection.getServer(), connection.getPort(), connection.getClientKey(),
                    connection.useProxy());

            final String systemId = m_systemProvider.getSoftwareSystem().getId();
            m_preferenceProvider.saveBaselineAction(systemId, m_actionWizardPage.getSelectedAction());

            m_selectedAction = m_actionWizardPage.getSelectedAction();

            return true;
        }
        return false;
    }

    /**
     * All four conditions must hold. The report file comes from the action page, which this class
     * feeds through setTargetFile only when moving from the name page to the action page, so
     * Finish stays unavailable before that step.
     */
    @Override
    public boolean canFinish()
    {
        if (m_nameAndDirectoryPage != null
        && m_nameAndDirectoryPage.isPageComplete()
        && m_actionWizardPage.getSelectedAction() != null
        && getBaselineReport() != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Null unless performFinish has succeeded.
     */
    public BaselineAction getSelectedAction()
    {
        return m_selectedAction;
    }

    /**
     * Runs before the page switch; setting event.doit to false, as downloadXmlReport does, keeps
     * the user on the current page.
     */
    @Override
    public void handlePageChanging(final PageChangingEvent event)
    {
        assert event != null : "Parameter 'event' of method 'handlePageChanging' must not be null";

        if (event.getCurrentPage() instanceof AbstractRequestRemoteInfoWizardPage)
        {
            // Disable the escape key listener of the page being left
            ((AbstractRequestRemoteInfoWizardPage) event.getCurrentPage()).disableEscapeKeyListener();
        }

        // Saved whenever the connection page is left, in either direction, so the entries persist
        // even if the wizard is later canceled.
        if (event.getCurrentPage() == m_connectionWizardPage)
        {
            //Store what the user has entered
            final SonargraphEnterpriseConnection data = m_connectionWizardPage.getConnectionData();
            m_preferenceProvider.saveConnectionData(data.getServer(), data.getPort(), data.getClientKey(), data.useProxy());
        }

        // Only the forward step from the name page to the action page triggers a download; going
        // back does not.
        if (event.getCurrentPage() == m_nameAndDirectoryPage && event.getTargetPage() == m_actionWizardPage)
        {
            // Target path is the chosen directory plus the file name plus the default extension of
            // the XML report file type.
            final TFile targetFile = new TFile(m_nameAndDirectoryPage.getDirectory(), m_nameAndDirectoryPage.getFileName()
                    + CoreFileType.REPORT_XML.getDefaultExtension());
            final boolean download;
            // For an existing file the user decides; declining reuses that file without contacting
            // the server.
            if (targetFile.exists())
            {
                download = UserInterfaceAdapter.getInstance().question(
                        "Baseline XML report file already exists. Do you want to download again?", false) == UserInterfaceAdapter.Feedback.CONFIRMED;
            }
            else
            {
                download = true;
            }

            if (download)
            {
                downloadXmlReport(event, targetFile);
            }
            else
            {
                m_actionWizardPage.setTargetFile(targetFile);
            }
        }
    }

    /**
     * Runs the download command with a cancelable worker context. The anonymous interaction
     * supplies the inputs in collect and copies the command's messages and outcome into
     * commandResult in processResult; afterwards a failure is shown and vetoes the page change,
     * while success hands the downloaded file to the action page.
     */
    private void downloadXmlReport(final PageChangingEvent event, final TFile targetFile)
    {
        final IWorkerContext cancelableWorkerContext = new ActivityEventBasedWorkerContext(m_systemProvider);
        final OperationResultWithOutcome<TFile> commandResult = new OperationResultWithOutcome<TFile>("Downloading Report");
        final RemoteSystemInfo remoteSystem = m_remoteSystemWizardPage.getSelection();

        final SonargraphEnterpriseConnection connectionData = m_connectionWizardPage.getConnectionData();
        final RemoteReportInfo reportInfo = m_remoteReportWizardPage.getSelection();

        // Lets the HTTP layer poll the worker context for cancellation; afterwards its result and
        // last message are read in processResult.
        final HttpConnectionConsumer consumer = new HttpConnectionConsumer()
                {
            @Override
            public boolean hasBeenCanceled()
            {
                return cancelableWorkerContext.hasBeenCanceled();
            }
                };

        final DownloadReportFromServerCommand downloadCommand = new DownloadReportFromServerCommand(m_systemProvider,
                new AbstractDownloadFromServerCommand.IInteraction<RemoteReportInfo>()
                        {
                    @SuppressWarnings("synthetic-access")
                    @Override
                    public void processResult(final OperationResultWithOutcome<TFile> result)
                    {
                        commandResult.addMessagesFrom(result);
                        commandResult.setOutcome(result.getOutcome());
                        // The HTTP layer's last message is added as a download error only when the
                        // command failed and the connection itself reported failure, so other
                        // failures do not get an unrelated message.
                        if (result.isFailure() && consumer.getResult() == HttpConnectionResult.FAILURE)
                        {
                            commandResult.addError(IOMessageCause.DOWNLOAD_ERROR, consumer.getLastMessage());
                        }
                    }

                    @SuppressWarnings("synthetic-access")
                    @Override
                    public boolean collect(final AbstractDownloadFromServerCommand.CommandInteractionData<RemoteReportInfo> data)
                    {
                        // The info provider is built from the connection data read at the start of
                        // this method and from freshly obtained proxy settings, sharing the
                        // cancel-aware consumer.
                        data.setInfoProvider(DownloadReportFromServerCommand.getInfoProvider(m_systemProvider, connectionData,
                                new StandaloneProxySettingsProvider().getProxySettings(true), consumer));
                        data.setRemoteSystem(remoteSystem);
                        data.setRemoteInfo(reportInfo);
                        data.setTargetFile(targetFile);
                        return true;
                    }
                        });

        // The checks below read commandResult and the cancel flag, so they rely on this call
        // returning only after the command has finished.
        UserInterfaceAdapter.getInstance().runWaitingForCompletion(downloadCommand, cancelableWorkerContext);
        if (commandResult.isFailure())
        {
            UserInterfaceAdapter.getInstance().process(commandResult);
            // Vetoes the switch so the user stays on the name page and can adjust the target or
            // retry.
            event.doit = false;
        }
        else
        {
            m_actionWizardPage.setTargetFile(commandResult.getOutcome());
        }
        // A cancel vetoes the page change even when no failure was recorded and the target file
        // was already passed to the action page.
        if (cancelableWorkerContext.hasBeenCanceled())
        {
            event.doit = false;
        }
    }

    /**
     * Runs after the new page is shown; pending UI events of the wizard shell are processed before
     * any server query starts.
     */
    @Override
    public void pageChanged(final PageChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'pageChanged' must not be null";
        final IWizardContainer container = getContainer();
        if (container != null)
        {
            SwtUtility.consumeUiEvents(container.getShell());
        }

        if (event.getSelectedPage() == m_remoteSystemWizardPage)
        {
            final SonargraphEnterpriseConnection connection = m_connectionWizardPage.getConnectionData();
            // setConnection reports whether the connection differs from the one the page last
            // used; the query runs again only then, so moving back and forth without changes keeps
            // the fetched list.
            final boolean changedConnection = m_remoteSystemWizardPage.setConnection(connection);
            if (changedConnection)
            {
                m_remoteSystemWizardPage.execute();
            }
        }
        else
            if (event.getSelectedPage() == m_remoteReportWizardPage)
            {
                final SonargraphEnterpriseConnection connection = m_connectionWizardPage.getConnectionData();
                final boolean changedConnection = m_remoteReportWizardPage.setConnection(connection);
                final RemoteSystemInfo remoteSystem = m_remoteSystemWizardPage.getSelection();
                // Both calls run unconditionally so the page records the new connection and the
                // new remote system; the query repeats when either of them changed.
                final boolean changedSystem = m_remoteReportWizardPage.updateInfo(remoteSystem);
                if (changedConnection || changedSystem)
                {
                    m_remoteReportWizardPage.execute();
                }
            }
            else
                if (event.getSelectedPage() == m_actionWizardPage)
                {
                    final String systemId = m_systemProvider.getSoftwareSystem().getId();
                    // Preselects the action stored for this software system id, falling back to
                    // using the report as baseline.
                    final BaselineAction preferredAction = m_preferenceProvider.getBaselineAction(systemId,
                            BaselineAction.USE_AS_BASELINE);
                    m_actionWizardPage.setDefaultBaselineAction(preferredAction);
                }
    }

    /**
     * Delegates to the action page; null until that page holds a report file, which canFinish
     * depends on.
     */
    public TFile getBaselineReport()
    {
        return m_actionWizardPage.getDownloadedReport();
    }

    /**
     * Reads the type selected on the baseline type page, the same value used to build the
     * name-and-directory page.
     */
    public BaselineType getBaselineType()
    {
        return m_selectBaselineTypePage.getBaselineType();
    }
}
