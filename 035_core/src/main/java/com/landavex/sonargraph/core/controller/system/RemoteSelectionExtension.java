/*
 * Runs a small HTTP server through which a peer program asks this installation to select model
 * elements, and sends such requests to a peer on a configured remote port. The settings come from
 * a properties file in the products configuration directory, with per-product default ports as the
 * fallback. A product whose default server port is -1 is reported as unsupported. Incoming
 * requests are checked against the current software system and version and cached in a shared
 * list, and determineElementsToSelect later resolves that list into selection data plus unmatched
 * descriptors. The software system reference is set and cleared by lifecycle callbacks, and
 * several methods synchronize on the instance to guard the cache and that reference.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.ISoftwareSystemLifecycleListener;
import com.landavex.sonargraph.core.controller.system.remoting.RemoteSelectionClient;
import com.landavex.sonargraph.core.controller.system.remoting.SimpleHttpServer;
import com.landavex.sonargraph.core.controllerinterface.system.IRemoteSelectionExtension;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.RemoteSelectionRequestEvent;
import com.landavex.sonargraph.core.model.event.RemoteSelectionServerStatusEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.remoting.RemoteConfiguration;
import com.landavex.sonargraph.core.model.remoting.RemoteSelectionData;
import com.landavex.sonargraph.core.model.remoting.SelectionData;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.OptionalExtension;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.persistence.remote.ConfigurationPersistence;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.Version;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts both as the server side (handleSelection, handleSingleSelection) and the client side
 * (sendSelectionRequest, sendSingleSelectionRequest) of remote selection, and listens to software
 * system lifecycle events to know which system requests refer to.
 */
public final class RemoteSelectionExtension extends OptionalExtension implements IRemoteSelectionExtension, ISoftwareSystemLifecycleListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteSelectionExtension.class);
    /**
     * Same file name for reading in getCurrentConfiguration and writing in the private
     * updateConfiguration, always resolved inside the products configuration directory.
     */
    private static final String PROPS_FILE_NAME = "RemoteConnection.properties";

    /**
     * Holds the most recently accepted request; each accepted request clears and refills it, so
     * once any request was accepted it is never empty again and hasRemoteSelection stays true.
     */
    private final List<RemoteSelectionData> m_requestedSelectionData = new ArrayList<>();

    private final Installation m_installation;
    private final SonargraphProduct m_product;
    private final INamedElementResolver m_resolver;

    /**
     * Null means no server; isServerRunning and the status events derive the running state only
     * from this field.
     */
    private SimpleHttpServer m_httpServer;
    /**
     * Set by initialized and cleared by released; while null, incoming requests are cached with a
     * warning but no selection event is dispatched.
     */
    private SoftwareSystem m_softwareSystem;

    /**
     * Registers with the finish model processor so that initialized and released keep
     * m_softwareSystem current.
     */
    public RemoteSelectionExtension(Installation installation, SonargraphProduct product, INamedElementResolver resolver,
            IFinishModelProcessor finishModelProcessor, boolean enabled)
    {
        super(enabled);

        assert installation != null : "Parameter 'installation' of method 'RemoteSelectionExtension' must not be null";
        assert product != null : "Parameter 'product' of method 'RemoteSelectionExtension' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'RemoteSelectionExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'RemoteSelectionExtension' must not be null";

        m_installation = installation;
        m_product = product;
        m_resolver = resolver;
        finishModelProcessor.addListener(this);
    }

    /**
     * Returns null on success or a message describing the failure; a second start while a server
     * exists is refused rather than restarted.
     */
    private String performStartServer(int port)
    {
        if (m_httpServer == null)
        {
            try
            {
                m_httpServer = new SimpleHttpServer(this, port);
                m_httpServer.start();
                LOGGER.debug("Started HTTP server listening on port '" + port + "'");
                return null;
            }
            catch (final Exception e)
            {
                // Resets the field so a failed start leaves the extension reporting not running
                // and a later start can try again.
                m_httpServer = null;
                LOGGER.error("Failed to start HTTP server listening on port '" + port + "' - " + e.getLocalizedMessage());
                return e.getLocalizedMessage();
            }
        }
        LOGGER.warn("Http server already running");
        return "Http server already running";
    }

    /**
     * Returns null on success or a failure message; if shutDown throws, the field stays set, so
     * the server is still counted as running.
     */
    private String performStopServer()
    {
        if (m_httpServer != null)
        {
            try
            {
                m_httpServer.shutDown();
                m_httpServer = null;
                LOGGER.debug("Stopped HTTP server");
                return null;
            }
            catch (final Exception e)
            {
                LOGGER.error("Failed to stop HTTP server - " + e.getLocalizedMessage());
                return e.getLocalizedMessage();
            }
        }
        LOGGER.warn("Http server not running");
        return "Http server not running";
    }

    /**
     * Starts the server automatically only when the extension is enabled, the configuration loads
     * successfully and its enabled flag is set; a start failure is only logged here.
     */
    @Override
    public void finishInstallationInitialization()
    {
        if (isEnabled())
        {
            final OperationResultWithOutcome<RemoteConfiguration> configurationResult = getCurrentConfiguration();
            if (configurationResult.isSuccess())
            {
                final RemoteConfiguration configuration = configurationResult.getOutcome();
                if (configuration.isEnabled())
                {
                    performStartServer(configuration.getServerPort());
                }
            }
        }
    }

    @Override
    public OperationResultWithOutcome<RemoteConfiguration> getConfiguration()
    {
        return getCurrentConfiguration();
    }

    @Override
    public RemoteConfiguration getDefaultConfiguration()
    {
        // -1 marks a product without remote support, which getCurrentConfiguration turns into an
        // UNSUPPORTED_PRODUCT error.
        int defaultServerPort = -1;
        int defaultRemotePort = -1;

        // The ports are mirrored so the two sides can reach each other: SONARGRAPH listens on
        // 42420 and sends to 42421, while the Eclipse and IntelliJ products listen on 42421 and
        // send to 42420.
        switch (m_product)
        {
            case SONARGRAPH:
                defaultServerPort = 42420;
                defaultRemotePort = 42421;
                break;
            case SONARGRAPH_BUILD:
                break;
            case SONARGRAPH_ECLIPSE:
            case SONARGRAPH_INTELLI_J:
                defaultServerPort = 42421;
                defaultRemotePort = 42420;
                break;
            default:
                assert false : "Unspported product: " + m_product.getPresentationName();
                break;
        }
        // Both enabled flags default to false, so without a saved configuration the server is not
        // started at initialization.
        return new RemoteConfiguration(false, defaultServerPort, false, defaultRemotePort);
    }

    @Override
    public boolean isRemoteListening()
    {
        // Probes by binding the configured remote port locally: if binding succeeds, nothing held
        // it; any IOException is taken as a listener being present.
        if (isEnabled())
        {
            final OperationResultWithOutcome<RemoteConfiguration> configurationResult = getCurrentConfiguration();
            if (configurationResult.isSuccess())
            {
                final int remotePort = configurationResult.getOutcome().getRemotePort();

                try
                {
                    new ServerSocket(remotePort).close();
                    return false; /* No server listening on port */
                }
                catch (final IOException e)
                {
                    return true; /* Server is listening on port */
                }
            }
        }
        // Also returned when the extension is disabled or the configuration could not be loaded.
        return false;
    }

    /**
     * Fallback order: an unsupported product gives an error with a null outcome; a missing
     * configuration directory gives a warning plus defaults; a missing properties file gives
     * defaults silently; otherwise the file is loaded with the default ports passed in, and the
     * outcome is set only when loading succeeded.
     */
    private OperationResultWithOutcome<RemoteConfiguration> getCurrentConfiguration()
    {
        final OperationResultWithOutcome<RemoteConfiguration> result = new OperationResultWithOutcome<>(
                "Load current configuration for communication");
        final RemoteConfiguration defaultConfiguration = getDefaultConfiguration();

        if (defaultConfiguration.getServerPort() == -1)
        {
            result.setOutcome(null);
            result.addError(RemoteSelectionClient.RemoteMessageCause.UNSUPPORTED_PRODUCT,
                    m_product.getPresentationName() + " does not support remote communication.");
            return result;
        }

        final TFile configDir = CoreResourceProviderAdapter.getInstance().getProductsConfigurationDirectory();

        if (configDir == null)
        {
            result.addWarning(RemoteSelectionClient.RemoteMessageCause.FAILED_TO_LOAD_CONFIGURATION,
                    "Failed to load remote connection properties. Working with defaults.");
            result.setOutcome(defaultConfiguration);
            return result;
        }

        final TFile propsFile = new TFile(configDir, PROPS_FILE_NAME);

        if (!propsFile.exists())
        {
            result.setOutcome(defaultConfiguration);
            return result;
        }

        final ConfigurationPersistence reader = new ConfigurationPersistence(propsFile, m_product);
        // The default ports are passed in so the loader can use them for values absent from the
        // file.
        final RemoteConfiguration configuration = reader.load(defaultConfiguration.getServerPort(), defaultConfiguration.getRemotePort(), result);

        if (result.isSuccess())
        {
            result.setOutcome(configuration);
        }

        return result;
    }

    @Override
    public void shutdown()
    {
        // Stops only an existing server, so shutting down without a server logs no warning.
        if (isServerRunning())
        {
            performStopServer();
        }
    }

    @Override
    public synchronized void initialized(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'initialized' must not be null";
        m_softwareSystem = softwareSystem;
    }

    @Override
    public synchronized void released(SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch, OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'released' must not be null";
        // The released system must be the one last initialized; otherwise the reference would be
        // cleared for the wrong system.
        assert m_softwareSystem == softwareSystem : "Different system instances";
        m_softwareSystem = null;
    }

    /**
     * Adds an error only on a system path mismatch, and that error rejects the request without
     * touching the cache; a missing system or differing version only add warnings, and the request
     * is still cached.
     */
    @Override
    public synchronized OperationResult handleSelection(Version version, String systemPath, List<RemoteSelectionData> selectionData)
    {
        assert version != null : "Parameter 'version' of method 'handleSelection' must not be null";
        assert systemPath != null : "Parameter 'systemPath' of method 'handleSelection' must not be null";
        assert selectionData != null && !selectionData.isEmpty() : "Parameter 'descriptors' of method 'handleSelection' must not be empty";

        final OperationResult result = new OperationResult("Received (multi) selection request");

        validateCoreRemoteInfo(version, systemPath, result);
        if (result.isFailure())
        {
            return result;
        }

        // Replaces the previous request instead of appending, so only the latest request is ever
        // resolved.
        m_requestedSelectionData.clear();
        m_requestedSelectionData.addAll(selectionData);

        // With no system loaded the request stays cached for later and the warning from validation
        // is returned.
        if (m_softwareSystem == null)
        {
            return result;
        }

        // Only descriptors travel in the event; line numbers remain in the cache for
        // determineElementsToSelect. For example, two entries with descriptors A and B dispatch
        // the list [A, B].
        final List<String> identifiers = selectionData.stream().map(s -> s.getDescriptor()).collect(Collectors.toList());
        EventManager.getInstance().dispatch(this,
                new RemoteSelectionRequestEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class), identifiers));
        return result;
    }

    private void validateCoreRemoteInfo(Version version, String systemPath, OperationResult result)
    {
        // The comparison is exact string equality against the system's absolute path, so
        // differently spelled paths to the same system count as a mismatch.
        if (m_softwareSystem != null && !systemPath.equals(m_softwareSystem.getAbsolutePath()))
        {
            result.addError(RemoteSelectionClient.RemoteMessageCause.SYSTEM_MISMATCH, "System path from request '" + systemPath
                    + "' does not match current system '" + m_softwareSystem.getAbsolutePath() + "'.");
        }
        else if (m_softwareSystem == null)
        {
            final String message = "Caching selection request for system " + systemPath;
            result.addWarning(RemoteSelectionClient.RemoteMessageCause.SYSTEM_MISSING, message);
            LOGGER.debug(message);
        }

        // Any difference, older or newer, counts as a mismatch, but it only adds a warning.
        if (new Version.VersionComparator().compare(m_installation.getVersion(), version) != 0)
        {
            result.addWarning(RemoteSelectionClient.RemoteMessageCause.VERSION_MISMATCH, "Product version of request (" + version
                    + ") is different from this version (" + m_installation.getVersion() + ").");
        }
    }

    /**
     * Validates and caches like handleSelection but with a single entry, and dispatches no
     * selection event even when a system is loaded.
     */
    public synchronized OperationResult handleSingleSelection(Version version, String systemFilePath, RemoteSelectionData data)
    {
        assert version != null : "Parameter 'version' of method 'handleSingleSelection' must not be null";
        assert systemFilePath != null && systemFilePath.length() > 0 : "Parameter 'systemFilePath' of method 'handleSingleSelection' must not be empty";
        assert data != null : "Parameter 'data' of method 'handleSingleSelection' must not be null";

        final OperationResult result = new OperationResult("Received (single) selection request");

        validateCoreRemoteInfo(version, systemFilePath, result);
        if (result.isFailure())
        {
            return result;
        }

        m_requestedSelectionData.clear();
        m_requestedSelectionData.add(data);

        return result;
    }

    /**
     * Requires a loaded system and a non-empty cache; the cache is copied under the lock and
     * resolved outside it, so resolving does not block incoming requests, and it is not cleared,
     * so repeated calls resolve the same request again.
     */
    @Override
    public OperationResultWithOutcome<StrictPair<List<SelectionData>, List<String>>> determineElementsToSelect(IWorkerContext context)
    {
        assert m_softwareSystem != null : "Software system must be present to reveal remote selection.";
        final OperationResultWithOutcome<StrictPair<List<SelectionData>, List<String>>> result = new OperationResultWithOutcome<>(
                "Determine elements for the requested descriptors");

        final List<RemoteSelectionData> requested = new ArrayList<>();

        synchronized (this)
        {
            assert m_requestedSelectionData != null
                    && !m_requestedSelectionData.isEmpty() : "'m_requestedSelectionData' of method 'getNamedElementsForSelection' must not be empty";
            requested.addAll(m_requestedSelectionData);
        }

        final List<SelectionData> matchedElements = new ArrayList<>();
        final List<String> unmatchedDescriptors = new ArrayList<>();
        for (final RemoteSelectionData next : requested)
        {
            final Element found = m_resolver.resolve(next.getDescriptor());
            // Unresolved descriptors are reported back; a resolved element that is not a
            // NamedElement is neither matched nor listed as unmatched.
            if (found == null)
            {
                LOGGER.warn("No element found for descriptor '{}'", next);
                unmatchedDescriptors.add(next.getDescriptor());
            }

            if (found instanceof NamedElement)
            {
                SelectionData data = null;
                final NamedElement namedElement = (NamedElement) found;
                final int line = next.getLine() > 0 ? next.getLine() : namedElement.getLineNumber();
                final FilePath source = getSourceFileForElement(namedElement);
                if (source != null)
                {
                    data = new SelectionData(namedElement, source, line <= 0 ? 1 : line);
                }

                // Without a source file the element is still selected, only without a file
                // location.
                if (data == null)
                {
                    data = new SelectionData(namedElement);
                }

                matchedElements.add(data);
            }
        }

        result.setOutcome(new StrictPair<>(matchedElements, unmatchedDescriptors));
        return result;
    }

    /**
     * Writes the properties file; the only error added here is a missing configuration directory.
     */
    private void updateConfiguration(RemoteConfiguration configuration, OperationResult result)
    {
        assert configuration != null : "Parameter 'configuration' of method 'updateConfiguration' must not be null";
        assert result != null : "Parameter 'result' of method 'updateConfiguration' must not be null";

        final TFile configDir = CoreResourceProviderAdapter.getInstance().getProductsConfigurationDirectory();
        if (configDir == null)
        {
            result.addError(IOMessageCause.IO_EXCEPTION,
                    "Failed to create directory to persist remote connection properties");
            return;
        }

        final TFile propsFile = new TFile(configDir, PROPS_FILE_NAME);
        final ConfigurationPersistence persistence = new ConfigurationPersistence(propsFile, m_product);
        persistence.save(configuration);
    }

    @Override
    public synchronized OperationResult startServer()
    {
        // Reloads the configuration first; when loading fails, that result is returned as is and
        // nothing is started or saved.
        final OperationResultWithOutcome<RemoteConfiguration> configResult = getCurrentConfiguration();
        if (configResult.isFailure())
        {
            return configResult;
        }

        final RemoteConfiguration configuration = configResult.getOutcome();
        final OperationResult result = new OperationResult("Starting HTTP server");
        final String failureMessage = performStartServer(configuration.getServerPort());
        if (failureMessage != null)
        {
            result.addError(RemoteSelectionClient.RemoteMessageCause.FAILED_TO_START_SERVER, failureMessage);
        }
        else
        {
            // The message names the peer: the desktop product expects requests from an IDE, the
            // IDE plugins expect them from Sonargraph.
            final String detail = SonargraphProduct.SONARGRAPH.equals(m_product) ? " from IDE." : " from Sonargraph.";
            result.addInfo(RemoteSelectionClient.RemoteMessageCause.STARTED_SERVER, "Successfully started HTTP server listening on port '"
                    + configuration.getServerPort() + "' to remote selection requests" + detail);
        }
        // The enabled flag is saved as true even if the start failed, so
        // finishInstallationInitialization tries to start the server again next time.
        final RemoteConfiguration newConfig = new RemoteConfiguration(true, configuration.getServerPort(), configuration.isRemoteEnabled(),
                configuration.getRemotePort());
        updateConfiguration(newConfig, result);
        // The event reports the actual state from m_httpServer, not the saved flag.
        EventManager.getInstance().dispatch(this,
                new RemoteSelectionServerStatusEvent(m_installation.getExtension(ISoftwareSystemProvider.class), m_httpServer != null));
        return result;
    }

    @Override
    public synchronized OperationResult stopServer()
    {
        // Mirrors startServer: reload the configuration, stop, save with the enabled flag false,
        // then dispatch the actual server state.
        final OperationResultWithOutcome<RemoteConfiguration> configResult = getCurrentConfiguration();
        if (configResult.isFailure())
        {
            return configResult;
        }

        final RemoteConfiguration configuration = configResult.getOutcome();
        final OperationResult result = new OperationResult("Stopping HTTP server");
        final String failureMessage = performStopServer();
        if (failureMessage != null)
        {
            result.addError(RemoteSelectionClient.RemoteMessageCause.FAILED_TO_STOP_SERVER, failureMessage);
        }
        else
        {
            final String detail = SonargraphProduct.SONARGRAPH.equals(m_product) ? " from IDE." : " from Sonargraph.";
            result.addInfo(RemoteSelectionClient.RemoteMessageCause.STOPPED_SERVER, "Successfully stopped HTTP server listening on port '"
                    + configuration.getServerPort() + "' to remote selection requests" + detail);
        }

        // The flag is saved as false even when stopping failed, so the next
        // finishInstallationInitialization will not start a server.
        final RemoteConfiguration newConfig = new RemoteConfiguration(false, configuration.getServerPort(), configuration.isRemoteEnabled(),
                configuration.getRemotePort());
        updateConfiguration(newConfig, result);
        EventManager.getInstance().dispatch(this,
                new RemoteSelectionServerStatusEvent(m_installation.getExtension(ISoftwareSystemProvider.class), m_httpServer != null));
        return result;
    }

    @Override
    public synchronized boolean hasRemoteSelection()
    {
        // Reads the shared cache under the same lock that handleSelection uses to refill it.
        return !m_requestedSelectionData.isEmpty();
    }

    /**
     * Gives the same server ports as getDefaultConfiguration, but for any product passed in; -1
     * marks products without remote support.
     */
    @Override
    public int getDefaultPort(SonargraphProduct product)
    {
        assert product != null : "Parameter 'product' of method 'getDefaultPort' must not be null";
        switch (product)
        {
            case SONARGRAPH:
                return 42420;
            case SONARGRAPH_BUILD:
                return -1;
            case SONARGRAPH_ECLIPSE:
            case SONARGRAPH_INTELLI_J:
                return 42421;
            default:
                return -1;
        }
    }

    @Override
    public boolean isServerRunning()
    {
        // Reflects only whether a server object exists; a server whose shutDown threw still counts
        // as running.
        if (m_httpServer != null)
        {
            return true;
        }
        return false;
    }

    /**
     * A negative lineNumber means use the element's own line; 0 and above are sent unchanged. The
     * system path comes from m_softwareSystem, so a loaded system is required.
     */
    @Override
    public OperationResult sendSingleSelectionRequest(NamedElement element, int lineNumber)
    {
        assert element != null : "Parameter 'element' of method 'sendSingleSelectionEvent' must not be null";

        final OperationResultWithOutcome<RemoteConfiguration> configResult = getCurrentConfiguration();
        if (configResult.isFailure())
        {
            return configResult;
        }

        final RemoteConfiguration config = configResult.getOutcome();
        assert config != null : "RemoteConfiguration must not be null";

        final RemoteSelectionClient client = new RemoteSelectionClient(config.getRemotePort());
        final FilePath sourceFile = getSourceFileForElement(element);
        // The source path is sent as null when no language provider can supply a source file.
        final RemoteSelectionData data = new RemoteSelectionData(m_resolver.getDescriptor(element), sourceFile != null
                ? sourceFile.getAbsolutePath()
                : null, lineNumber >= 0 ? lineNumber : element.getLineNumber());
        return client.selectSingle(m_installation.getVersion(), m_softwareSystem.getAbsolutePath(), data);
    }

    /**
     * Returns null when the element has no language or no provider is registered for it; callers
     * then fall back to selection without a file location.
     */
    private FilePath getSourceFileForElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getSourceFileForElement' must not be null";

        final Language language = element.getLanguage();
        if (language != null)
        {
            final ILanguageProvider languageProvider = m_installation.getExtension(ISoftwareSystemProvider.class).getLanguageProvider(language);
            if (languageProvider != null)
            {
                return languageProvider.getSourceFile(element);
            }
        }

        return null;
    }

    /**
     * Unlike sendSingleSelectionRequest, configuration messages are copied into a new result, and
     * descriptors come from the system's own element resolver instead of m_resolver.
     */
    @Override
    public OperationResult sendSelectionRequest(List<NamedElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'sendSelectionRequest' must not be empty";

        final OperationResult result = new OperationResult("Send remote selection request");
        final OperationResultWithOutcome<RemoteConfiguration> configResult = getCurrentConfiguration();
        if (configResult.isFailure())
        {
            result.addMessagesFrom(configResult);
            return result;
        }

        final RemoteSelectionClient client = new RemoteSelectionClient(configResult.getOutcome().getRemotePort());

        final ISoftwareSystemProvider softwareSystemProvider = m_softwareSystem.getExtension(ISoftwareSystemProvider.class);
        final IElementResolver resolver = softwareSystemProvider.getElementResolver();

        final List<String> fqNames = elements.stream().map(e -> resolver.getDescriptor(e)).collect(Collectors.toList());
        // The system is identified here by its system directory file's absolute path, while
        // sendSingleSelectionRequest sends m_softwareSystem's absolute path.
        return client.select(m_installation.getVersion(), softwareSystemProvider.getSoftwareSystem().getSystemDirectoryFile().getAbsolutePath(),
                fqNames);
    }

    /**
     * Stops a running server, saves the new configuration, then restarts on the new server port;
     * for example, running on 42420 and saving port 5000 stops, writes, and starts on 5000. The
     * restart is skipped if stopping failed, and a stopped server stays stopped whatever the new
     * enabled flag says.
     */
    @Override
    public OperationResult updateConfiguration(RemoteConfiguration modifiedConfiguration)
    {
        assert modifiedConfiguration != null : "Parameter 'modifiedConfiguration' of method 'updateConfiguration' must not be null";

        final OperationResult result = new OperationResult("Update configuration for remote selection");
        final boolean isRunning = m_httpServer != null;
        boolean failedToStop = false;

        if (isRunning)
        {
            final String failureMessage = performStopServer();
            if (failureMessage != null)
            {
                result.addError(RemoteSelectionClient.RemoteMessageCause.FAILED_TO_STOP_SERVER, failureMessage);
                failedToStop = true;
            }
        }

        // Saves even when stopping failed, so the file can hold a port the still-running server
        // does not use.
        updateConfiguration(modifiedConfiguration, result);

        if (isRunning && !failedToStop)
        {
            final String failureMessage = performStartServer(modifiedConfiguration.getServerPort());
            if (failureMessage != null)
            {
                result.addError(RemoteSelectionClient.RemoteMessageCause.FAILED_TO_START_SERVER,
                        "Failed to restart server with new configuration - " + failureMessage);
            }
        }
        return result;
    }
}
