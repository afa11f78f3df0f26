/*
 * A wizard that connects to a Sonargraph-Enterprise server, lets the user pick a remote system and
 * one of its snapshots, downloads that snapshot to a local file, and then either loads it or
 * attaches it to the open software system. All four pages are built in addPages in a fixed order,
 * and the other methods read their state through the page fields, so addPages must run first.
 * pageChanged refreshes a remote page only when its inputs changed, and enables the attach choice.
 * handlePageChanging runs the download when moving from the snapshot page to the action page and
 * vetoes that move on failure or cancel. performFinish stores the choices as preferences and runs
 * the chosen command.
 */
package com.landavex.sonargraph.ui.standalone.sonargraphenterprise;

import com.landavex.sonargraph.core.command.enterprise.AbstractDownloadFromServerCommand;
import com.landavex.sonargraph.core.command.enterprise.DownloadSnapshotFromServerCommand;
import com.landavex.sonargraph.core.command.system.AbstractOpenCommand;
import com.landavex.sonargraph.core.command.system.AttachSnapshotCommand;
import com.landavex.sonargraph.core.command.system.LoadSnapshotCommand;
import com.landavex.sonargraph.core.model.enterprise.IConnectionValidator;
import com.landavex.sonargraph.core.model.enterprise.ISonargraphEnterpriseProvider;
import com.landavex.sonargraph.core.model.enterprise.RemoteSystemInfo;
import com.landavex.sonargraph.core.model.enterprise.SnapshotInfo;
import com.landavex.sonargraph.core.model.enterprise.SonargraphEnterpriseConnection;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.HttpConnectionConsumer;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.ui.standalone.base.dialog.StandaloneProxySettingsProvider;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.OpenInteraction;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.SaveCommandInteraction;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.view.ActivityEventBasedWorkerContext;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.IWizardContainer;

/**
 * Wizard whose two listener callbacks coordinate the pages: one reacts after a page is shown, the
 * other can veto leaving a page by clearing the event's doit flag.
 */
final class DownloadSnapshotWizard extends NonLazySonargraphWizard implements IPageChangingListener, IPageChangedListener
{
    /**
     * Created in addPages rather than the constructor, so it and the page fields stay null until
     * addPages has run.
     */
    private SonargraphEnterprisePreferenceProvider m_preferenceProvider;
    private ConnectionWizardPage m_connectionWizardPage;
    private RemoteSystemWizardPage m_remoteSystemWizardPage;
    private RemoteSnapshotWizardPage m_remoteSnapshotWizardPage;
    private SnapshotActionWizardPage m_actionWizardPage;
    /**
     * Supplies the installation, the currently open system and the context for every command this
     * wizard runs.
     */
    private final ISoftwareSystemProvider m_systemProvider;

    public DownloadSnapshotWizard(ISoftwareSystemProvider systemProvider)
    {
        super("Download Snapshot from Sonargraph-Enterprise");
        assert systemProvider != null : "Parameter 'systemProvider' of method 'DownloadSnapshotWizard' must not be null";
        m_systemProvider = systemProvider;
    }

    @Override
    public void addPages()
    {
        m_preferenceProvider = new SonargraphEnterprisePreferenceProvider();
        final Installation installation = m_systemProvider.getInstallation();
        // The enterprise extension is used without a null check, so this method expects the
        // installation to provide it; it supplies the connection validator and is shared by both
        // remote pages.
        final ISonargraphEnterpriseProvider enterpriseExtension = installation
                .getExtension(ISonargraphEnterpriseProvider.class);
        final SonargraphEnterpriseConnection connectionData = m_preferenceProvider.loadConnectionData();
        final IConnectionValidator validator = enterpriseExtension.getConnectionValidator();
        m_connectionWizardPage = new ConnectionWizardPage(validator, connectionData);
        addPage(m_connectionWizardPage);

        final StandaloneProxySettingsProvider proxyProvider = new StandaloneProxySettingsProvider();
        // Proxy settings are read once here and shared by both remote pages; handlePageChanging
        // reads them again when it starts the download.
        final ProxySettings proxySettings = proxyProvider.getProxySettings(true);

        m_remoteSystemWizardPage = new RemoteSystemWizardPage(m_systemProvider, enterpriseExtension, proxySettings);
        addPage(m_remoteSystemWizardPage);

        // The last saved snapshot directory is passed in so the page can offer it as the download
        // location.
        m_remoteSnapshotWizardPage = new RemoteSnapshotWizardPage(enterpriseExtension, proxySettings, m_preferenceProvider.getSnapshotDirectory());
        addPage(m_remoteSnapshotWizardPage);

        m_actionWizardPage = new SnapshotActionWizardPage();
        addPage(m_actionWizardPage);
    }

    @Override
    public boolean performFinish()
    {
        // If the wizard cannot finish, nothing is saved or run and false keeps the dialog open.
        if (canFinish())
        {
            final SonargraphEnterpriseConnection connection = m_connectionWizardPage.getConnectionData();
            // Preferences are stored before the command runs, so they persist even if loading or
            // attaching later fails; the stored directory is the parent folder of the target file.
            m_preferenceProvider.saveConnectionData(connection.getServer(), connection.getPort(), connection.getClientKey(), connection.useProxy());
            m_preferenceProvider.saveSnapshotDirectory(m_remoteSnapshotWizardPage.getTargetFile().getParentFile());
            m_preferenceProvider.saveAction(m_actionWizardPage.getSelectedAction());

            // The file opened or attached is the snapshot page's target file.
            final TFile targetFile = m_remoteSnapshotWizardPage.getTargetFile();
            switch (m_actionWizardPage.getSelectedAction())
            {
                case OPEN_FROM_SNAPSHOT:
                    openFromSnapshot(targetFile);
                    break;
                case ATTACH_SNAPSHOT:
                    // The attach action can only be selected after pageChanged enabled it, which
                    // requires an open system, so the assertion holds for actions chosen through
                    // the page.
                    assert m_systemProvider.hasSoftwareSystem() : "Missing software system for attaching snapshot!";
                    attachSnapshot(targetFile);
                    break;
                // Any other action runs nothing, but the wizard still reports success and closes.
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    private void openFromSnapshot(final TFile targetFile)
    {
        assert targetFile != null : "Parameter 'targetFile' of method 'openFromSnapshot' must not be null";

        // The interaction supplies the downloaded file as the location without prompting, and
        // returning true lets the command go on.
        final LoadSnapshotCommand loadSnapshotCommand = new LoadSnapshotCommand(m_systemProvider, new OpenInteraction()
        {
            @Override
            public boolean collectOpenData(AbstractOpenCommand.OpenData data)
            {
                assert data != null : "Parameter 'data' of method 'collectOpenData' must not be null";
                data.setLocation(targetFile);
                return true;
            }
        });
        // Unlike the download, which uses runWaitingForCompletion, this command is started with
        // run.
        UserInterfaceAdapter.getInstance().run(loadSnapshotCommand);
    }

    private void attachSnapshot(final TFile snapshotFile)
    {
        assert snapshotFile != null : "Parameter 'snapshotFile' of method 'attachSnapshot' must not be null";
        // The interaction passes the file path to the command and routes its confirmations and
        // results to the user interface.
        final AttachSnapshotCommand attachSnapshotCommand = new AttachSnapshotCommand(m_systemProvider, new AttachSnapshotInteraction(snapshotFile));
        UserInterfaceAdapter.getInstance().run(attachSnapshotCommand);
    }

    @Override
    public void handlePageChanging(final PageChangingEvent event)
    {
        assert event != null : "Parameter 'event' of method 'handlePageChanging' must not be null";
        if (event.getCurrentPage() instanceof AbstractRequestRemoteInfoWizardPage<?>)
        {
            // The page being left no longer needs its escape key listener
            ((AbstractRequestRemoteInfoWizardPage<?>) event.getCurrentPage()).disableEscapeKeyListener();
        }

        // The download happens only on the forward move from the snapshot page to the action page;
        // going back, or any other move, skips it.
        if (event.getCurrentPage() == m_remoteSnapshotWizardPage && event.getTargetPage() == m_actionWizardPage)
        {
            final SonargraphEnterpriseConnection connection = m_connectionWizardPage.getConnectionData();
            final RemoteSystemInfo systemInfo = m_remoteSystemWizardPage.getSelection();
            final SnapshotInfo snapshotInfo = m_remoteSnapshotWizardPage.getSelection();
            final TFile targetFile = m_remoteSnapshotWizardPage.getTargetFile();

            // Proxy settings are read afresh here, so the download uses the settings current when
            // it starts.
            final StandaloneProxySettingsProvider proxyProvider = new StandaloneProxySettingsProvider();
            final ProxySettings proxySettings = proxyProvider.getProxySettings(true);

            final boolean download;
            // For an existing file the user is asked whether to download again; declining keeps
            // and reuses the file already on disk.
            if (targetFile.exists())
            {
                final UserInterfaceAdapter.Feedback feedback = UserInterfaceAdapter.getInstance().question(
                        "Snapshot file already exists. Do you want to download again?", false);
                download = feedback == UserInterfaceAdapter.Feedback.CONFIRMED;
            }
            else
            {
                download = true;
            }

            if (download)
            {
                // The same worker context is polled by the HTTP consumer below and checked after
                // the command, so one cancellation stops the transfer and also vetoes the page
                // change.
                final IWorkerContext cancelableWorkerContext = new ActivityEventBasedWorkerContext(m_systemProvider);
                // Serves only as a holder that carries the downloaded file out of the callback;
                // its outcome stays null unless processResult saw success.
                final OperationResultWithOutcome<TFile> commandResult = new OperationResultWithOutcome<>("Downloading snapshot");
                final DownloadSnapshotFromServerCommand downloadCommand = new DownloadSnapshotFromServerCommand(m_systemProvider,
                        new AbstractDownloadFromServerCommand.IInteraction<SnapshotInfo>()
                        {
                            @Override
                            public void processResult(OperationResultWithOutcome<TFile> result)
                            {
                                if (result.isFailure())
                                {
                                    // Clearing doit keeps the user on the snapshot page, and the
                                    // failure is shown through the adapter.
                                    event.doit = false;
                                    UserInterfaceAdapter.getInstance().process(result);
                                }
                                else
                                {
                                    commandResult.setOutcome(result.getOutcome());
                                }
                            }

                            @Override
                            public boolean collect(AbstractDownloadFromServerCommand.CommandInteractionData<SnapshotInfo> data)
                            {
                                // Hands the command everything it needs: an info provider built
                                // from the connection and proxy settings, the selected remote
                                // system and snapshot, and the local target file.
                                data.setInfoProvider(DownloadSnapshotFromServerCommand.getInfoProvider(m_systemProvider, connection, proxySettings,
                                        new HttpConnectionConsumer()
                                        {
                                            @Override
                                            public boolean hasBeenCanceled()
                                            {
                                                return cancelableWorkerContext.hasBeenCanceled();
                                            }
                                        }));
                                data.setRemoteSystem(systemInfo);
                                data.setRemoteInfo(snapshotInfo);
                                data.setTargetFile(targetFile);
                                return true;
                            }
                        });
                // The outcome and cancellation checks below read state that the callbacks set
                // during the download, so they rely on the command having finished when this call
                // returns.
                UserInterfaceAdapter.getInstance().runWaitingForCompletion(downloadCommand, cancelableWorkerContext);
                // A null outcome means no successful result arrived, so the action page keeps
                // whatever target file it had before.
                if (commandResult.getOutcome() != null)
                {
                    m_actionWizardPage.setTargetFile(commandResult.getOutcome());
                }
                // Cancellation vetoes the page change even when an outcome was already recorded.
                if (cancelableWorkerContext.hasBeenCanceled())
                {
                    event.doit = false;
                }
            }
            else
            {
                // If the user declined to download again, the action page works with the existing
                // file.
                m_actionWizardPage.setTargetFile(targetFile);
            }
        }
    }

    @Override
    public void pageChanged(PageChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'pageChanged' must not be null";
        final IWizardContainer container = getContainer();
        if (container != null)
        {
            // Pending UI events on the shell are processed before any remote request runs on the
            // newly shown page.
            SwtUtility.consumeUiEvents(container.getShell());
        }

        if (event.getSelectedPage() == m_remoteSystemWizardPage)
        {
            final SonargraphEnterpriseConnection connection = m_connectionWizardPage.getConnectionData();
            // setConnection reports whether the connection differs from the last one, so coming
            // back with an unchanged connection keeps the loaded list and selection instead of
            // querying again.
            final boolean changedConnection = m_remoteSystemWizardPage.setConnection(connection);
            if (changedConnection)
            {
                m_remoteSystemWizardPage.execute();
            }
        }
        else if (event.getSelectedPage() == m_remoteSnapshotWizardPage)
        {
            final SonargraphEnterpriseConnection connection = m_connectionWizardPage.getConnectionData();
            final boolean changedConnection = m_remoteSnapshotWizardPage.setConnection(connection);
            final RemoteSystemInfo remoteSystem = m_remoteSystemWizardPage.getSelection();
            // Both calls run before the test, so the page always gets the current connection and
            // system; it queries again if either one changed.
            final boolean changedSystem = m_remoteSnapshotWizardPage.updateInfo(remoteSystem);
            if (changedConnection || changedSystem)
            {
                m_remoteSnapshotWizardPage.execute();
            }
        }
        else if (event.getSelectedPage() == m_actionWizardPage)
        {
            final RemoteSystemInfo remoteSystem = m_remoteSystemWizardPage.getSelection();
            final boolean enableAttach;
            if (m_systemProvider.hasSoftwareSystem())
            {
                final SoftwareSystem currentSystem = m_systemProvider.getSoftwareSystem();
                // Since && binds tighter than ||, this matches either by equal ids, or, when the
                // remote id equals the remote name, by equal names; for example a local system
                // named "Foo" matches a remote one whose id and name are both "Foo".
                final boolean idMatches = currentSystem.getId().equals(remoteSystem.getId()) || remoteSystem.getId().equals(remoteSystem.getName())
                        && remoteSystem.getName().equals(currentSystem.getName());
                // Attaching is also refused when the open system was itself loaded from a
                // snapshot.
                enableAttach = idMatches && currentSystem.getMode() != SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT;
            }
            else
            {
                enableAttach = false;
            }
            // Open is the default when no action was saved, and a saved attach choice falls back
            // to open whenever attaching is not allowed.
            SnapshotActionWizardPage.SnapshotAction preferredAction = m_preferenceProvider
                    .getSnapshotAction(SnapshotActionWizardPage.SnapshotAction.OPEN_FROM_SNAPSHOT);
            if (preferredAction == SnapshotActionWizardPage.SnapshotAction.ATTACH_SNAPSHOT && !enableAttach)
            {
                preferredAction = SnapshotActionWizardPage.SnapshotAction.OPEN_FROM_SNAPSHOT;
            }
            m_actionWizardPage.enableAttachSnapshotAction(enableAttach, preferredAction);
        }
    }

    /**
     * Interaction for the attach command: it supplies the snapshot file's path, asks the user a
     * yes/no question for each confirmation and shows the command's result.
     */
    private static final class AttachSnapshotInteraction extends SaveCommandInteraction implements AttachSnapshotCommand.IAttachSnapshotInteraction
    {
        private final TFile m_snapshotFile;

        AttachSnapshotInteraction(TFile snapshotFile)
        {
            super(true);
            assert snapshotFile != null : "Parameter 'snapshotFile' of method 'AttachSnapshotInteraction' must not be null";
            m_snapshotFile = snapshotFile;
        }

        @Override
        public boolean collect(AttachSnapshotCommand.SnapshotData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";
            // The command receives the file's normalized absolute path, not the TFile itself.
            data.setFilePath(m_snapshotFile.getNormalizedAbsolutePath());
            return true;
        }

        @Override
        public boolean confirm(String message)
        {
            assert message != null && message.length() > 0 : "Parameter 'message' of method 'confirm' must not be empty";
            // Only an explicit confirmation returns true; the question defaults to false, and any
            // other feedback declines.
            if (UserInterfaceAdapter.getInstance().question(message, false) == UserInterfaceAdapter.Feedback.CONFIRMED)
            {
                return true;
            }
            return false;
        }

        @Override
        public void processAttachResult(OperationResult result)
        {
            assert result != null : "Parameter 'result' of method 'processAttachResult' must not be null";
            // The attach result is passed to the adapter to be shown, whether it succeeded or
            // failed.
            UserInterfaceAdapter.getInstance().process(result);
        }
    }
}
