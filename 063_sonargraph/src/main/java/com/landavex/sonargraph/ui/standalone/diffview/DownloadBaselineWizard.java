/*
 * Guides the user from a server connection through choosing a remote system, one of its reports, a
 * baseline type, a local file name and directory, and finally an action for the downloaded
 * baseline. Page order is fixed by getNextPage and getPreviousPage. The name-and-directory page is
 * built only when leaving the baseline-type page, because its suggested file name comes from the
 * chosen report. The page-changing callback saves connection data and downloads the XML report
 * before the action page appears. The page-changed callback re-queries the remote pages only when
 * their input changed. performFinish stores preferences, and callers then read getSelectedAction,
 * getBaselineReport and getBaselineType.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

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
import com.landavex.sonargraph.ui.standalone.sonargraphenterprise.AbstractRequestRemoteInfoWizardPage;
import com.landavex.sonargraph.ui.standalone.sonargraphenterprise.BaselineAction;
import com.landavex.sonargraph.ui.standalone.sonargraphenterprise.ConnectionWizardPage;
import com.landavex.sonargraph.ui.standalone.sonargraphenterprise.RemoteReportWizardPage;
import com.landavex.sonargraph.ui.standalone.sonargraphenterprise.RemoteSystemWizardPage;
import com.landavex.sonargraph.ui.standalone.sonargraphenterprise.SonargraphEnterprisePreferenceProvider;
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
 * Both listener interfaces only take effect if the wizard container registers this wizard as its
 * page-changing and page-changed listener; without that, no report is downloaded and Finish stays
 * disabled.
 */
final class DownloadBaselineWizard extends LazySonargraphWizard implements IPageChangingListener, IPageChangedListener
{
    private final ConnectionWizardPage m_connectionWizardPage;
    private final RemoteSystemWizardPage m_remoteSystemWizardPage;
    private final RemoteReportWizardPage m_remoteReportWizardPage;
    private final BaselineActionWizardPage m_actionWizardPage;
    private final ISoftwareSystemProvider m_systemProvider;
    private final SelectBaselineTypePage m_selectBaselineTypePage;

    /**
     * Stays null until the user first moves forward from the baseline-type page, and is replaced
     * by a fresh instance on every such step.
     */
    private CreateBaselineWizardPage m_nameAndDirectoryPage;
    /**
     * Set only by performFinish, so it stays null when the wizard is cancelled.
     */
    private BaselineAction m_selectedAction;

    private final SonargraphEnterprisePreferenceProvider m_preferenceProvider;

    /**
     * Loaded from preferences once, in the constructor, to prefill the connection page.
     */
    private final SonargraphEnterpriseConnection m_connectionData;
    private final IConnectionValidator m_validator;

    DownloadBaselineWizard(final ISoftwareSystemProvider systemProvider)
    {
        super("Download Baseline");
        assert systemProvider != null : "Parameter 'systemProvider' of method 'DownloadBaselineWizard' must not be null";
        // A software system is required because performFinish and pageChanged read its id.
        assert systemProvider.hasSoftwareSystem() : "Missing software system";

        m_systemProvider = systemProvider;

        m_preferenceProvider = new SonargraphEnterprisePreferenceProvider();

        final Installation installation = m_systemProvider.getInstallation();
        final ISonargraphEnterpriseProvider enterpriseExtension = installation
                .getExtension(ISonargraphEnterpriseProvider.class);

        m_connectionData = m_preferenceProvider.loadConnectionData();
        m_validator = enterpriseExtension.getConnectionValidator();
        m_connectionWizardPage = new ConnectionWizardPage(m_validator, m_connectionData);
        m_connectionWizardPage.setWizard(this);

        final StandaloneProxySettingsProvider proxyProvider = new StandaloneProxySettingsProvider();
        // Read once here and shared by both remote pages.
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
        // Fixed at six, which also counts the name-and-directory page before it exists.
        return 6;
    }

    @Override
    public IWizardPage getStartingPage()
    {
        return m_connectionWizardPage;
    }

    @Override
    public IWizardPage getNextPage(IWizardPage page)
    {
        if (page == m_connectionWizardPage)
        {
            return m_remoteSystemWizardPage;
        }
        else if (page == m_remoteSystemWizardPage)
        {
            return m_remoteReportWizardPage;
        }
        else if (page == m_remoteReportWizardPage)
        {
            return m_selectBaselineTypePage;
        }
        else if (page == m_selectBaselineTypePage)
        {
            // The report timestamp must match this pattern, with milliseconds and a zone suffix
            // such as Z, before it is reformatted for use in a file name.
            final RemoteReportInfo remoteReportInfo = m_remoteReportWizardPage.getSelection();
            final Date dateTime = Iso8601DateFormat.parseDataAndTime(remoteReportInfo.getTimestamp(), "yyyy-MM-dd'T'HH:mm:ss.SSSX");
            final String timestamp = Iso8601DateFormat.formatDateAndTimeForFileName(dateTime);

            // The suggested name is the remote system name, an underscore, and the file-name form
            // of the report timestamp.
            final String fileName = remoteReportInfo.getSystemName() + "_" + timestamp;
            // Uses the system from WorkbenchRegistry, not m_systemProvider, and the context info
            // of the selected report.
            m_nameAndDirectoryPage = CreateBaselineWizardPage.create(WorkbenchRegistry.getInstance().getSoftwareSystem(),
                    m_selectBaselineTypePage.getBaselineType(), fileName, m_remoteReportWizardPage.getSelection().getContextInfo(), false);
            m_nameAndDirectoryPage.setWizard(this);
            return m_nameAndDirectoryPage;
        }
        else if (page == m_nameAndDirectoryPage)
        {
            return m_actionWizardPage;
        }
        // The action page is last, so it and any unknown page get no next page.
        return null;
    }

    @Override
    public IWizardPage getPreviousPage(IWizardPage page)
    {
        if (page == m_remoteSystemWizardPage)
        {
            return m_connectionWizardPage;
        }
        else if (page == m_remoteReportWizardPage)
        {
            return m_remoteSystemWizardPage;
        }
        else if (page == m_selectBaselineTypePage)
        {
            return m_remoteReportWizardPage;
        }
        else if (page == m_nameAndDirectoryPage)
        {
            return m_selectBaselineTypePage;
        }
        else if (page == m_actionWizardPage)
        {
            return m_nameAndDirectoryPage;
        }
        // The connection page and any unknown page have no previous page.
        return null;
    }

    @Override
    public IWizardPage getPage(String name)
    {
        if (name.equals(m_connectionWizardPage.getName()))
        {
            return m_connectionWizardPage;
        }
        else if (name.equals(m_remoteSystemWizardPage.getName()))
        {
            return m_remoteSystemWizardPage;
        }
        else if (name.equals(m_remoteReportWizardPage.getName()))
        {
            return m_remoteReportWizardPage;
        }
        else if (name.equals(m_selectBaselineTypePage.getName()))
        {
            return m_selectBaselineTypePage;
        }
        else if (m_nameAndDirectoryPage != null && name.equals(m_nameAndDirectoryPage.getName()))
        {
            return m_nameAndDirectoryPage;
        }
        else if (name.equals(m_actionWizardPage.getName()))
        {
            return m_actionWizardPage;
        }
        return null;
    }

    @Override
    public boolean performFinish()
    {
        // Re-checks the finish conditions so that an early call returns false and leaves nothing
        // saved.
        if (!canFinish())
        {
            return false;
        }

        final SonargraphEnterpriseConnection connection = m_connectionWizardPage.getConnectionData();
        m_preferenceProvider.saveConnectionData(connection.getServer(), connection.getPort(), connection.getClientKey(),
                connection.useProxy());

        final String systemId = m_systemProvider.getSoftwareSystem().getId();
        // The action is stored under the system id, so pageChanged can preselect it the next time
        // this system downloads a baseline.
        m_preferenceProvider.saveBaselineAction(systemId, m_actionWizardPage.getSelectedAction());
        m_selectedAction = m_actionWizardPage.getSelectedAction();
        return true;
    }

    @Override
    public boolean canFinish()
    {
        // A report file exists only after handlePageChanging has downloaded it or kept an existing
        // one on the way to the action page, so Finish is unavailable on every earlier page.
        if ((m_nameAndDirectoryPage != null && m_nameAndDirectoryPage.isPageComplete()) && m_actionWizardPage.getSelectedAction() != null
                && getBaselineReport() != null)
        {
            return true;
        }
        return false;
    }

    public BaselineAction getSelectedAction()
    {
        return m_selectedAction;
    }

    @Override
    public void handlePageChanging(PageChangingEvent event)
    {
        assert event != null : "Parameter 'event' of method 'handlePageChanging' must not be null";

        if (event.getCurrentPage() instanceof AbstractRequestRemoteInfoWizardPage)
        {
            ((AbstractRequestRemoteInfoWizardPage) event.getCurrentPage()).disableEscapeKeyListener();
        }

        // Leaving the connection page saves its data right away, so later pages and later wizard
        // runs see it; no other case applies, hence the return.
        if (event.getCurrentPage() == m_connectionWizardPage)
        {
            final SonargraphEnterpriseConnection data = m_connectionWizardPage.getConnectionData();

            m_preferenceProvider.saveConnectionData(data.getServer(), data.getPort(), data.getClientKey(), data.useProxy());
            return;
        }

        //Download the report when moving on to the action page, unless the user keeps an existing file
        if (event.getCurrentPage() == m_nameAndDirectoryPage && event.getTargetPage() == m_actionWizardPage)
        {
            // The target is the chosen directory plus the chosen name with the report XML
            // extension appended.
            final TFile targetFile = new TFile(m_nameAndDirectoryPage.getDirectory(), m_nameAndDirectoryPage.getFileName()
                    + CoreFileType.REPORT_XML.getDefaultExtension());

            final boolean download;
            if (targetFile.exists())
            {
                // Only a CONFIRMED answer re-downloads; any other answer keeps the existing file.
                download = UserInterfaceAdapter.getInstance().question("Baseline XML report file already exists. Do you want to download again?",
                        false) == UserInterfaceAdapter.Feedback.CONFIRMED;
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
                // The existing file is handed to the action page without contacting the server.
                m_actionWizardPage.setTargetFile(targetFile);
            }
        }
    }

    /**
     * Runs the download command, gathers its messages into one result, and either passes the
     * downloaded file to the action page or vetoes the page change via event.doit so the user
     * stays on the name page.
     */
    private void downloadXmlReport(final PageChangingEvent event, final TFile targetFile)
    {
        final IWorkerContext cancelableWorkerContext = new ActivityEventBasedWorkerContext(m_systemProvider);
        // Filled by the command's processResult callback and read after the command has run.
        final OperationResultWithOutcome<TFile> commandResult = new OperationResultWithOutcome<TFile>("Downloading Report");
        final RemoteSystemInfo remoteSystem = m_remoteSystemWizardPage.getSelection();
        final SonargraphEnterpriseConnection connectionData = m_connectionWizardPage.getConnectionData();
        final RemoteReportInfo reportInfo = m_remoteReportWizardPage.getSelection();

        // Connects the worker context's cancel state to the HTTP layer; afterwards the consumer
        // also holds the connection result and last message checked in processResult.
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
                    @Override
                    public boolean collect(final AbstractDownloadFromServerCommand.CommandInteractionData<RemoteReportInfo> data)
                    {
                        // The command takes its inputs from the selections captured before it
                        // started; proxy settings are read again here.
                        data.setInfoProvider(DownloadReportFromServerCommand.getInfoProvider(m_systemProvider, connectionData,
                                new StandaloneProxySettingsProvider().getProxySettings(true), consumer));
                        data.setRemoteSystem(remoteSystem);
                        data.setRemoteInfo(reportInfo);
                        data.setTargetFile(targetFile);
                        return true;
                    }

                    @Override
                    public void processResult(final OperationResultWithOutcome<TFile> result)
                    {
                        commandResult.addMessagesFrom(result);
                        commandResult.setOutcome(result.getOutcome());
                        if (result.isFailure())
                        {
                            // When the HTTP consumer itself reports FAILURE, its last message is
                            // added as a download error on top of the command's own messages.
                            if (consumer.getResult() == HttpConnectionResult.FAILURE)
                            {
                                commandResult.addError(IOMessageCause.DOWNLOAD_ERROR, consumer.getLastMessage());
                            }
                        }
                    }
                });

        // commandResult is read right after this call, so it must return only once processResult
        // has run.
        UserInterfaceAdapter.getInstance().runWaitingForCompletion(downloadCommand, cancelableWorkerContext);
        if (commandResult.isFailure())
        {
            UserInterfaceAdapter.getInstance().process(commandResult);
            event.doit = false;
        }
        else
        {
            m_actionWizardPage.setTargetFile(commandResult.getOutcome());
        }

        // Checked separately so that a cancelled download also keeps the wizard on the name page,
        // even when the result is not a failure.
        if (cancelableWorkerContext.hasBeenCanceled())
        {
            event.doit = false;
        }
    }

    @Override
    public void pageChanged(final PageChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'pageChanged' must not be null";

        final IWizardContainer container = getContainer();
        if (container != null)
        {
            // Pending UI events are processed first, so the newly selected page is drawn before
            // execute may start a remote request.
            SwtUtility.consumeUiEvents(container.getShell());
        }

        if (event.getSelectedPage() == m_remoteSystemWizardPage)
        {
            final SonargraphEnterpriseConnection connection = m_connectionWizardPage.getConnectionData();
            // setConnection reports whether the connection differs from the one last used; only
            // then is the system list re-queried, so going back and forward keeps the earlier list
            // and selection.
            final boolean changedConnection = m_remoteSystemWizardPage.setConnection(connection);
            if (changedConnection)
            {
                m_remoteSystemWizardPage.execute();
            }
            return;
        }

        if (event.getSelectedPage() == m_remoteReportWizardPage)
        {

            final SonargraphEnterpriseConnection connection = m_connectionWizardPage.getConnectionData();
            final boolean changedConnection = m_remoteReportWizardPage.setConnection(connection);
            final RemoteSystemInfo remoteSystem = m_remoteSystemWizardPage.getSelection();
            // The report list is re-queried when either the connection or the selected remote
            // system has changed.
            final boolean changedSystem = m_remoteReportWizardPage.updateInfo(remoteSystem);
            if (changedConnection || changedSystem)
            {
                m_remoteReportWizardPage.execute();
            }
            return;
        }

        if (event.getSelectedPage() == m_actionWizardPage)
        {
            /* Restore preferred action - if was never set by user, show default */
            final String systemId = m_systemProvider.getSoftwareSystem().getId();
            // USE_AS_BASELINE is used when no action was stored for this software system id.
            final BaselineAction preferredAction = m_preferenceProvider.getBaselineAction(systemId,
                    BaselineAction.USE_AS_BASELINE);
            m_actionWizardPage.setDefaultBaselineAction(preferredAction);
        }
    }

    public TFile getBaselineReport()
    {
        // Null until handlePageChanging has downloaded the report or kept an existing file.
        return m_actionWizardPage.getDownloadedReport();
    }

    public BaselineType getBaselineType()
    {
        return m_selectBaselineTypePage.getBaselineType();
    }
}
