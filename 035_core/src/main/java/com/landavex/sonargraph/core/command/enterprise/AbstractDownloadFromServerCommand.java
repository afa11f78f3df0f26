/*
 * Defines the shared base for commands that download something from an enterprise server into a
 * local file, with T as the type of remote info being fetched. In the two shown subclasses, a run
 * goes as follows: the interaction's collect fills a CommandInteractionData, the run hands its
 * remote system, remote info, target file and info provider to the enterprise extension, and the
 * resulting outcome goes back through processResult. The interaction is fixed at construction and
 * is reached through getInteraction. These commands are not undoable and run as modal, cancelable
 * activities.
 */
package com.landavex.sonargraph.core.command.enterprise;

import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.controllerinterface.system.ISonargraphEnterpriseExtension;
import com.landavex.sonargraph.core.model.enterprise.ISonargraphEnterpriseInfo;
import com.landavex.sonargraph.core.model.enterprise.ISonargraphEnterpriseProvider;
import com.landavex.sonargraph.core.model.enterprise.RemoteSystemInfo;
import com.landavex.sonargraph.core.model.enterprise.SonargraphEnterpriseConnection;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.utilities.IConnectionConsumer;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;

import de.schlichtherle.truezip.file.TFile;

public abstract class AbstractDownloadFromServerCommand<T extends ISonargraphEnterpriseInfo> extends SonargraphCommand
{
    /**
     * The pair of callbacks that surrounds a download. collect is called first, and if it returns
     * false the run ends with no download and no call to processResult. processResult then
     * receives the outcome, which wraps the downloaded file.
     */
    public interface IInteraction<T extends ISonargraphEnterpriseInfo> extends ICommandInteraction
    {
        boolean collect(CommandInteractionData<T> data);

        void processResult(OperationResultWithOutcome<TFile> result);
    }

    /**
     * A mutable holder that collect fills in. Each setter rejects null when assertions are on, but
     * a getter returns null for any field that was never set. The subclasses therefore depend on
     * collect having set all four fields before it returns true.
     */
    public static class CommandInteractionData<T> implements ICommandInteractionData
    {
        private TFile m_targetFile;
        private ISonargraphEnterpriseProvider.IEnterpriseInfoProvider m_infoProvider;
        private RemoteSystemInfo m_remoteSystem;
        /**
         * Written by setRemoteInfo and read by getRemoteInfo. It is typed T, so it holds a
         * RemoteReportInfo in the report command and a SnapshotInfo in the snapshot command.
         */
        private T m_snapshotInfo;

        public void setTargetFile(TFile targetFile)
        {
            assert targetFile != null : "Parameter 'snapshotDirectory' of method 'setSnapshotDirectory' must not be null";

            m_targetFile = targetFile;
        }

        public TFile getTargetFile()
        {
            return m_targetFile;
        }

        public void setInfoProvider(ISonargraphEnterpriseProvider.IEnterpriseInfoProvider infoProvider)
        {
            assert infoProvider != null : "Parameter 'infoProvider' of method 'setInfoProvider' must not be null";

            m_infoProvider = infoProvider;
        }

        public ISonargraphEnterpriseProvider.IEnterpriseInfoProvider getInfoProvider()
        {
            return m_infoProvider;
        }

        public void setRemoteSystem(RemoteSystemInfo remoteSystem)
        {
            assert remoteSystem != null : "Parameter 'remoteSystem' of method 'setRemoteSystem' must not be null";

            m_remoteSystem = remoteSystem;
        }

        public RemoteSystemInfo getRemoteSystem()
        {
            return m_remoteSystem;
        }

        public void setRemoteInfo(T remoteInfo)
        {
            assert remoteInfo != null : "Parameter 'remoteInfo' of method 'setSnapshot' must not be null";

            m_snapshotInfo = remoteInfo;
        }

        public T getRemoteInfo()
        {
            return m_snapshotInfo;
        }
    }

    public static ISonargraphEnterpriseProvider.IEnterpriseInfoProvider getInfoProvider(final SonargraphEnterpriseConnection connection, final ISoftwareSystemProvider provider)
    {
        assert connection != null : "Parameter 'connection' of method 'getInfoProvider' must not be null";
        assert provider != null : "Parameter 'provider' of method 'getInfoProvider' must not be null";
        
        return null;
    }

    /**
     * Returning false keeps downloads out of undo handling.
     */
    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    /**
     * The user can cancel this modal activity. The worker context that internalRun receives is
     * passed on to the extension's download call.
     */
    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL_CANCELABLE;
    }

    /**
     * Gets the ISonargraphEnterpriseExtension from the provider's installation and lets it build
     * the info provider from the connection, the proxy settings and the consumer.
     */
    public static ISonargraphEnterpriseProvider.IEnterpriseInfoProvider getInfoProvider(final ISoftwareSystemProvider provider, 
            SonargraphEnterpriseConnection connection, ProxySettings proxySettings, IConnectionConsumer consumer)
    {
        final ISonargraphEnterpriseExtension extension = provider.getInstallation().getExtension(ISonargraphEnterpriseExtension.class);
        return extension.createInfoProvider(connection, proxySettings, consumer);
    }
    
    private final IInteraction<T> m_interaction;

    /**
     * The provider goes to SonargraphCommand. The interaction must be non-null because every run
     * calls it.
     */
    public AbstractDownloadFromServerCommand(ISoftwareSystemProvider provider, IInteraction<T> interaction)
    {
        super(provider);

        assert interaction != null : "Parameter 'interaction' of method 'AbstractDownloadFromServerCommand' must not be null";
        m_interaction = interaction;
    }

    protected IInteraction<T> getInteraction()
    {
        return m_interaction;
    }
}
