/*
 * Checks a configured update site for a newer release and, once the user agrees, hands a resolved
 * p2 update operation to an execution dialog; on startup it also clears persisted state when the
 * installed version or the license contents changed. updateCheck runs a Check runnable under a
 * busy indicator. Check reads a properties file and an update-info text from the site into a
 * SonargraphInfo, and only if that succeeds does it set up the proxy service and resolve a p2
 * UpdateOperation against the same site URI. performUpdate then weighs the versions, the build
 * date against support expiration, and the p2 status, and asks the user through dialogs, possibly
 * closing an open system first. The site URL and port and the last seen version and license
 * summary all live in one preference node named by UPDATE_SUPPORT_KEY.
 */
package com.landavex.sonargraph.ui.standalone.update;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.common.SonargraphLicense;
import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.command.system.CloseSoftwareSystemCommand;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.system.INotificationProvider;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.HttpConnectionCheck;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.foundation.utilities.Result;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.utilities.URLUtility;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.CloseCommandInteraction;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.net.proxy.IProxyData;
import org.eclipse.core.net.proxy.IProxyService;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.operations.ProvisioningSession;
import org.eclipse.equinox.p2.operations.UpdateOperation;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.BusyIndicator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to compute the update state. 
 * It orchestrates the access to the update site and visualizes the result to the user.
 */
public final class UpdateSupport
{
    /**
     * Default site and port, used whenever the preference node holds no stored value for the
     * matching key.
     */
    public static final String DEFAULT_UPDATE_SITE_URL = "https://updates.vendor.example/Sonargraph.site";
    public static final int DEFAULT_UPDATE_SITE_PORT = 443;
    /**
     * Name of the preference node shared by the site settings and by the last-version and
     * license-summary entries read on startup.
     */
    private static final String UPDATE_SUPPORT_KEY = "UpdateSupport";
    private static final String UPDATE_SITE_URL_KEY = "updateSiteUrl";
    private static final String UPDATE_SITE_PORT_KEY = "updateSitePort";
    private static final String LAST_VERSION_KEY = "lastVersion";
    /**
     * Key for a sorted, comma-separated summary of license type, feature names and selected
     * languages, used to detect license changes between starts.
     */
    private static final String LAST_LICENSETYPE_FEATURES_LANGUAGES_KEY = "lastLicenseTypeFeaturesLanguages";

    private static final Logger LOGGER = LoggerFactory.getLogger(UpdateSupport.class);

    private UpdateSupport()
    {
        //no instances allowed
    }

    /**
     * Reads both values from the preference node and falls back to the defaults when an entry is
     * absent; the port is not range-checked here.
     */
    public static StrictPair<String, Integer> getUpdateSiteUrlAndPort()
    {
        final IEclipsePreferences preferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone", UPDATE_SUPPORT_KEY);
        final String updateSiteUrl = preferences.get(UPDATE_SITE_URL_KEY, DEFAULT_UPDATE_SITE_URL);
        final int updateSitePort = preferences.getInt(UPDATE_SITE_PORT_KEY, DEFAULT_UPDATE_SITE_PORT);
        return new StrictPair<>(updateSiteUrl, updateSitePort);
    }

    /**
     * Writes both values and saves the node at once, so the next getUpdateSiteUrlAndPort call and
     * later update checks use the new site.
     */
    public static void saveUpdateSiteUrlAndPort(final StrictPair<String, Integer> updateSiteUrlAndPort)
    {
        assert updateSiteUrlAndPort != null : "Parameter 'updateSiteUrlAndPort' of method 'saveUpdateSiteUrlAndPort' must not be null";
        final IEclipsePreferences preferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone", UPDATE_SUPPORT_KEY);
        preferences.put(UPDATE_SITE_URL_KEY, updateSiteUrlAndPort.getFirst());
        preferences.putInt(UPDATE_SITE_PORT_KEY, updateSiteUrlAndPort.getSecond());
        PreferencesUtility.save(preferences);
    }

    /**
     * Joins the stored URL and port through URLUtility.toURL. On a malformed value the assertion
     * fires when assertions are enabled; otherwise null is returned.
     */
    private static URL getUpdateSiteURL()
    {
        final StrictPair<String, Integer> updateSiteUrlAndPort = getUpdateSiteUrlAndPort();
        try
        {
            final URL url = URLUtility.toURL(updateSiteUrlAndPort.getFirst(), updateSiteUrlAndPort.getSecond());
            return url;
        }
        catch (final MalformedURLException e)
        {
            assert false : "Update site info '" + updateSiteUrlAndPort + "' of method 'getUpdateSiteURL' must be valid: " + e;
            return null;
        }
    }

    /**
     * Points the OSGi IProxyService used by p2 downloads at the given settings. Null settings
     * switch manual proxies off. Otherwise HTTP and HTTPS entries get the host, port and optional
     * credentials, other entry types are blanked, system proxies are switched off and manual
     * proxies on, and the edited entries are written back to the service.
     */
    private static void setProxyState(ProxySettings proxySettings)
    {
        final BundleContext bundleContext = FrameworkUtil.getBundle(UpdateSupport.class).getBundleContext();
        final ServiceReference serviceReference = bundleContext.getServiceReference(IProxyService.class);
        // Without the service nothing can be set up, so the method returns and leaves the existing
        // proxy state unchanged.
        if (serviceReference == null)
        {
            LOGGER.warn("Could not get service reference to IProxyService, proxies will not work");
            return;
        }
        final IProxyService proxyService = (IProxyService) bundleContext.getService(serviceReference);
        if (proxyService == null)
        {
            LOGGER.warn("Could not get IProxyService, proxies will not work");
            return;
        }
        // Null settings mean a direct connection: manual proxies are switched off, but only if
        // they are currently on.
        if (proxySettings == null)
        {
            LOGGER.info("No proxy used for P2 operations");
            if (proxyService.isProxiesEnabled())
            {
                proxyService.setProxiesEnabled(false);
            }
            bundleContext.ungetService(serviceReference);
            return;
        }
        // The entries in this array are edited in place; the service sees the changes only when
        // the array is passed back through setProxyData below.
        final IProxyData[] proxyData = proxyService.getProxyData();
        boolean success = false;
        for (final IProxyData data : proxyData)
        {
            // HTTP and HTTPS entries both receive the same host and port. For example, settings
            // with host h and port 8080 make both entries point to h:8080.
            if (IProxyData.HTTP_PROXY_TYPE.equals(data.getType()) || IProxyData.HTTPS_PROXY_TYPE.equals(data.getType()))
            {
                data.setHost(proxySettings.getHost());
                data.setPort(proxySettings.getPort());
                LOGGER.info("Proxy for P2 operations ({}) successfully set to {}:{}", new Object[] { //
                        data.getType(), proxySettings.getHost(), proxySettings.getPort() });
                // Setting null credentials when none are given removes any user name or password
                // left in the entry from an earlier configuration.
                if (proxySettings.hasCredentials())
                {
                    data.setUserid(proxySettings.getUserName());
                    data.setPassword(proxySettings.getPassword());
                }
                else
                {
                    data.setUserid(null);
                    data.setPassword(null);
                }
                success = true;
            }
            else
            {
                // Every other proxy type is reset to no host, port -1 and no credentials, so only
                // the HTTP and HTTPS entries carry a proxy.
                data.setHost(null);
                data.setPort(-1);
                data.setUserid(null);
                data.setPassword(null);
            }
        }

        // The service returned no HTTP or HTTPS entry, so manual proxies are not enabled and the
        // service is released.
        if (!success)
        {
            LOGGER.warn("There is no fitting IProxyData, proxies will not work");
            bundleContext.ungetService(serviceReference);
            return;
        }
        // System proxies are switched off so the manually set entries apply instead of proxies
        // taken from the operating system.
        proxyService.setSystemProxiesEnabled(false);
        proxyService.setProxiesEnabled(true);
        try
        {
            // The edited entries are stored in the service only here; if this fails, the enabled
            // flags set just above remain as they are.
            proxyService.setProxyData(proxyData);
        }
        catch (final CoreException ex)
        {
            LOGGER.warn("Unable to set Proxy Data, proxies will not work", ex);
            bundleContext.ungetService(serviceReference);
            return;
        }
        bundleContext.ungetService(serviceReference);
    }

    /**
     * Result holding the installed version and support expiration date, fixed at construction,
     * plus the available version, its build date and the update text filled in from the update
     * site. Errors are collected through addErrorMessage. The getters for the filled-in fields
     * assert that a value was set, so callers check isSuccess before reading them.
     */
    final static class SonargraphInfo extends Result
    {
        private final Version m_installedVersion;
        private final Date m_supportExpirationDate;
        /**
         * These three fields stay null until getAvailableSonargraphInfo sets them from the fetched
         * site files.
         */
        private Version m_availableVersion;
        private Date m_buildDateOfAvailableVersion;
        private String m_updateInfo;

        public SonargraphInfo(final Version installedVersion, Date supportExpirationDate)
        {
            assert installedVersion != null : "Parameter 'installedVersion' of method 'SonargraphInfo' must not be null";
            assert supportExpirationDate != null : "Parameter 'supportExpirationDate' of method 'SonargraphInfo' must not be null";
            m_installedVersion = installedVersion;
            m_supportExpirationDate = supportExpirationDate;
        }

        Version getInstalledVersion()
        {
            return m_installedVersion;
        }

        Date getSupportExpirationDate()
        {
            return m_supportExpirationDate;
        }

        void setAvailableVersion(Version version)
        {
            assert version != null : "Parameter 'version' of method 'setAvailableVersion' must not be null";
            m_availableVersion = version;
        }

        void setBuildDateOfAvailableVersion(Date buildDate)
        {
            assert buildDate != null : "Parameter 'buildDate' of method 'setBuildDateOfAvailableVersion' must not be null";
            m_buildDateOfAvailableVersion = buildDate;
        }

        void setUpdateInfo(String updateInfo)
        {
            assert updateInfo != null : "Parameter 'updateInfo' of method 'setUpdateInfo' must not be null";
            m_updateInfo = updateInfo;
        }

        /**
         * Asserts the value was set; with assertions disabled, an unset field comes back as null.
         */
        Version getAvailableVersion()
        {
            assert m_availableVersion != null : "'m_version' of method 'getAvailableVersion' must not be null";
            return m_availableVersion;
        }

        Date getBuildDateOfAvailableVersion()
        {
            assert m_buildDateOfAvailableVersion != null : "'m_buildDate' of method 'getBuildDateOfAvailableVersion' must not be null";
            return m_buildDateOfAvailableVersion;
        }

        String getUpdateInfo()
        {
            assert m_updateInfo != null : "'m_updateInfo' of method 'getUpdateInfo' must not be null";
            return m_updateInfo;
        }
    }

    /**
     * Fetches two files from the update site: a properties file with Version and BuildDate
     * entries, and updateinfo.txt with text for the dialog. Each failed step adds an error message
     * instead of throwing, so one result can report several problems. The method returns null only
     * when appending a file name yields a malformed URL.
     */
    private static SonargraphInfo getAvailableSonargraphInfo(ProxySettings proxySettings)
    {
        final SonargraphLicenseHandler licenseHandler = CommandRegistry.getInstance().getLicenseHandler();
        // The installed version and support expiration date come from the current license handler
        // and do not depend on the network.
        final SonargraphInfo info = new SonargraphInfo(licenseHandler.getProductVersion(), licenseHandler.getLicense().getSupportExpirationDate());
        final URL updateSiteUrl = getUpdateSiteURL();

        //Get version and build date from Sonargraph.properties on update site
        try
        {
            final URL propertiesFileURL = URLUtility.appendPath(updateSiteUrl, "Sonargraph.properties");
            LOGGER.debug("Using properties file url: " + propertiesFileURL);
            final String urlAsString = propertiesFileURL.toExternalForm();
            // The download goes through HttpConnectionCheck with the given proxy settings; null or
            // empty content both count as a failed retrieval.
            final String propertiesFileContent = HttpConnectionCheck.getContent(urlAsString, proxySettings);
            if (propertiesFileContent == null || propertiesFileContent.isEmpty())
            {
                info.addErrorMessage("Unable to retrieve available Sonargraph properties: " + urlAsString);
            }
            else
            {
                final Properties sonargraphProperties = new Properties();
                try
                {
                    // Properties.load parses key=value lines. A missing key makes getProperty
                    // return null, which the checks below report as an error.
                    sonargraphProperties.load(new StringReader(propertiesFileContent));

                    //Check version
                    final String versionAsString = sonargraphProperties.getProperty("Version");
                    // An empty Version entry counts as missing, not as unparsable.
                    if (versionAsString == null || versionAsString.isEmpty())
                    {
                        info.addErrorMessage("Unable to retrieve available Sonargraph version.");
                    }
                    else
                    {
                        // Version.create returns null for text it cannot parse, and that is
                        // reported as a parse error.
                        final Version version = Version.create(versionAsString, true);
                        if (version == null)
                        {
                            info.addErrorMessage("Unable to parse available Sonargraph version: " + versionAsString);
                        }
                        else
                        {
                            info.setAvailableVersion(version);
                        }
                    }

                    //Check build date
                    final String buildDateAsString = sonargraphProperties.getProperty("BuildDate");
                    // Only a missing BuildDate is reported here; any present text goes to
                    // parseDate, and a null result there is reported as a parse error.
                    if (buildDateAsString == null)
                    {
                        info.addErrorMessage("Unable to retrieve available Sonargraph build date.");
                    }
                    else
                    {
                        final Date buildDate = Iso8601DateFormat.parseDate(buildDateAsString);
                        if (buildDate == null)
                        {
                            info.addErrorMessage("Unable to parse available Sonargraph build date: " + buildDateAsString);
                        }
                        else
                        {
                            info.setBuildDateOfAvailableVersion(buildDate);
                        }
                    }
                }
                catch (final IOException e)
                {
                    // A read failure is reported, but the method still goes on to fetch the update
                    // info file.
                    info.addErrorMessage("Unable to read available Sonargraph properties: " + urlAsString);
                }
            }
        }
        catch (final MalformedURLException e)
        {
            assert false : "'updateInfoFileURL' of method 'getAvailableSonargraphInfo' must be valid: " + e.getLocalizedMessage();
            return null;
        }

        //Get update info from updateinfo.txt on update site
        try
        {
            final URL updateInfoFileURL = URLUtility.appendPath(updateSiteUrl, "updateinfo.txt");
            LOGGER.debug("Using update info file url: " + updateInfoFileURL);
            final String urlAsString = updateInfoFileURL.toExternalForm();
            // Only null content counts as failure here; an empty text is accepted and stored as
            // the update info.
            final String updateInfo = HttpConnectionCheck.getContent(urlAsString, proxySettings);
            if (updateInfo == null)
            {
                info.addErrorMessage("Unable to retrieve available update info file: " + urlAsString);
            }
            else
            {
                info.setUpdateInfo(updateInfo);
            }
        }
        catch (final MalformedURLException e)
        {
            assert false : "'updateInfoFileURL' of method 'getUpdateInfoFileUrl' must be valid: " + e;
            return null;
        }
        return info;
    }

    /**
     * Returns true only when p2 did not report nothing to update, the available version is after
     * the installed one, its build date is not after the support expiration date, the user
     * confirms the info dialog and, for a user-triggered check, no system is open or it was
     * closed. Every other outcome informs the user, by notification on startup and by dialog
     * otherwise, and returns false.
     */
    private static boolean performUpdate(final SonargraphInfo info, IStatus status, boolean onStartup)
    {
        assert info != null : "Parameter 'info' of method 'performUpdate' must not be null";
        assert status != null : "Parameter 'status' of method 'performUpdate' must not be null";

        final Version installedVersion = info.getInstalledVersion();
        final Version availableVersion = info.getAvailableVersion();
        final Date supportExpirationDate = info.getSupportExpirationDate();
        final Date buildDate = info.getBuildDateOfAvailableVersion();

        // Status code 10000 is treated as p2 reporting nothing to update. In that case the
        // up-to-date branch runs even if the properties file names a newer version.
        final boolean p2NothingToUpdate = status.getCode() == 10000;
        if (p2NothingToUpdate)
        {
            LOGGER.info("P2 update operation status is 'Nothing to update'.");
        }

        LOGGER.info("Sonargraph installed: " + installedVersion.toString() + " [support expiration date:" + Iso8601DateFormat.formatDate(supportExpirationDate)
                + "]");
        LOGGER.info("Sonargraph available on update site: " + availableVersion.toString() + " [build date:" + Iso8601DateFormat.formatDate(buildDate) + "]");
        if (!p2NothingToUpdate && availableVersion.isAfter(installedVersion))
        {
            // Date.after is strict. A build date one day past the support expiration refuses the
            // update, while a build date equal to the expiration is still allowed.
            if (buildDate.after(supportExpirationDate))
            {
                // On startup a non-modal notification is added instead of a blocking dialog, so
                // startup is not interrupted.
                if (onStartup)
                {
                    LOGGER.info("There is a new version of Sonargraph available, but license is out of support.");
                    WorkbenchRegistry.getInstance().getProvider().getInstallation().getExtension(INotificationProvider.class).add(
                            "There is a new version of Sonargraph available, but license is out of support.", Severity.INFO, false);
                }
                else
                {
                    UserInterfaceAdapter.getInstance().information(
                            "Support expired on '" + Iso8601DateFormat.formatDate(supportExpirationDate) + "'.\nUpdate not covered by license.", null);
                }
                return false;
            }

            // The info dialog is shown through displayUiElementWithResult; the result becomes TRUE
            // only when the dialog closes with Window.OK, and any other close counts as skipping.
            final RunnableWithResult<Boolean> runnable = new RunnableWithResult<Boolean>()
            {
                @Override
                public void run()
                {
                    final UpdateInfoDialog updateInfoDialog = new UpdateInfoDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                            installedVersion, availableVersion, info.getUpdateInfo());
                    final int install = updateInfoDialog.open();
                    if (install == Window.OK)
                    {
                        setResult(Boolean.TRUE);
                    }
                    else
                    {
                        setResult(Boolean.FALSE);
                    }
                }
            };
            UserInterfaceAdapter.getInstance().displayUiElementWithResult(runnable);
            // The Boolean result is unboxed here, and a FALSE result ends the method without
            // touching any open system.
            if (!runnable.getResult())
            {
                LOGGER.info("User skipped the update");
                return false;
            }
            
            //Check if a system is open
            if (!onStartup)
            {
                if (WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem())
                {
                    final UserInterfaceAdapter userInterface = UserInterfaceAdapter.getInstance();
                    if (userInterface.question("Close system and proceed?", false) == UserInterfaceAdapter.Feedback.CONFIRMED)
                    {
                        // Closing runs as a CloseSoftwareSystemCommand whose interaction answers
                        // closeSoftwareSystem with true, so the user is not asked a second time
                        // after confirming above.
                        userInterface.displayUiElement(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                UserInterfaceAdapter.getInstance().runWaitingForCompletion(
                                        new CloseSoftwareSystemCommand(WorkbenchRegistry.getInstance().getProvider(), new CloseCommandInteraction(false)
                                        {
                                            @Override
                                            public boolean closeSoftwareSystem()
                                            {
                                                return true;
                                            }
                                        }));
                            }
                        });
                    }
                    
                    // Checked again after the close attempt: if the user declined or the close did
                    // not complete, the system is still open and false is returned.
                    final boolean update = !WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem();
                    if (!update)
                    {
                        LOGGER.info("User skipped the update - system was opened");
                    }
                    return update;
                }
            }
            return true;
        }
        else
        {
            // This branch covers both a real up-to-date state and the p2 nothing-to-update status,
            // and shows the same message for each.
            if (onStartup)
            {
                WorkbenchRegistry.getInstance().getProvider().getInstallation().getExtension(INotificationProvider.class).add(//
                        "Sonargraph is up to date.", Severity.INFO, false);
            }
            else
            {
                UserInterfaceAdapter.getInstance().information("You already have the latest Sonargraph version: " + installedVersion.toString() + "!", null);
            }
            LOGGER.info("Sonargraph is up to date.");
            return false;
        }
    }

    /**
     * Progress monitor that ignores every report and whose isCanceled always returns false, so
     * resolveModal runs to completion without any UI progress.
     */
    final static class NullProgressMonitor implements IProgressMonitor
    {
        @Override
        public void beginTask(final String name, final int totalWork)
        {
            // no operation
        }

        @Override
        public void done()
        {
            // no operation
        }

        @Override
        public void internalWorked(final double work)
        {
            // no operation
        }

        @Override
        public boolean isCanceled()
        {
            return false;
        }

        @Override
        public void setCanceled(final boolean value)
        {
            // no operation
        }

        @Override
        public void setTaskName(final String name)
        {
            // no operation
        }

        @Override
        public void subTask(final String name)
        {
            // no operation
        }

        @Override
        public void worked(final int work)
        {
            // no operation
        }
    }

    /**
     * Runnable that does the network work while the busy indicator shows, then keeps its results
     * for the caller. The update operation and status are created only when the site info was
     * fetched successfully, and their getters assert that.
     */
    final static class Check implements Runnable
    {
        private final URI m_uri;
        private final IProvisioningAgent m_agent;
        /**
         * May be null; it is passed to the content downloads and to setProxyState, where null
         * means no proxy.
         */
        private final ProxySettings m_proxySettings;

        private SonargraphInfo m_sonargraphInfo;
        private UpdateOperation m_updateOperation;
        private IStatus m_status;

        Check(final URI uri, final IProvisioningAgent agent, final ProxySettings proxySettings)
        {
            assert uri != null : "Parameter 'uri' of method 'Check' must not be null";
            assert agent != null : "Parameter 'agent' of method 'Check' must not be null";
            m_uri = uri;
            m_agent = agent;
            m_proxySettings = proxySettings;
        }

        @Override
        public void run()
        {
            // The proxy service is set up only after the site files were read with the same
            // settings, so p2 then downloads through the same proxy.
            m_sonargraphInfo = getAvailableSonargraphInfo(m_proxySettings);
            if (m_sonargraphInfo.isSuccess())
            {
                setProxyState(m_proxySettings);
                m_updateOperation = new UpdateOperation(new ProvisioningSession(m_agent));
                // Artifact and metadata repositories are both limited to the update site URI, so
                // p2 resolves updates only against that site.
                m_updateOperation.getProvisioningContext().setArtifactRepositories(new URI[] { m_uri });
                m_updateOperation.getProvisioningContext().setMetadataRepositories(new URI[] { m_uri });
                // resolveModal blocks this thread until resolution finishes; the returned status
                // is later passed to performUpdate to detect nothing to update.
                m_status = m_updateOperation.resolveModal(new NullProgressMonitor());
            }
            else
            {
                LOGGER.warn("Unable to retrieve Sonargraph info: " + m_sonargraphInfo.getErrorMessage());
            }
        }

        SonargraphInfo getSonargraphInfo()
        {
            return m_sonargraphInfo;
        }

        UpdateOperation getUpdateOperation()
        {
            assert m_sonargraphInfo != null && m_sonargraphInfo.isSuccess();
            return m_updateOperation;
        }

        IStatus getStatus()
        {
            assert m_sonargraphInfo != null && m_sonargraphInfo.isSuccess();
            return m_status;
        }
    }

    /**
     * Entry point for startup and user-triggered checks. It runs Check, passes the fetched info
     * and p2 status to performUpdate, and only on true opens UpdateExecutionDialog with the
     * resolved operation. The closing log line is written on every path except the one that opens
     * that dialog.
     */
    public static void updateCheck(final IWorkbench workbench, final IProvisioningAgent agent, final ProxySettings proxySettings, final boolean onStartup)
    {
        assert workbench != null : "Parameter 'workbench' of method 'updateCheck' must not be null";
        assert agent != null : "Parameter 'agent' of method 'updateCheck' must not be null";

        try
        {
            final URI uri = getUpdateSiteURL().toURI();
            LOGGER.info((onStartup ? "[Startup] " : "[User] ") + "Check for Sonargraph update on update site: " + uri.toString());
            final Check check = new Check(uri, agent, proxySettings);
            // BusyIndicator.showWhile runs the runnable synchronously on the calling thread with a
            // busy cursor, so the Check results can be read right after it returns.
            BusyIndicator.showWhile(WorkbenchRegistry.getInstance().getDisplay(), check);
            final SonargraphInfo sonargraphInfo = check.getSonargraphInfo();
            // The null check covers the case where getAvailableSonargraphInfo returned null for a
            // malformed URL.
            if (sonargraphInfo != null && sonargraphInfo.isSuccess())
            {
                if (performUpdate(sonargraphInfo, check.getStatus(), onStartup))
                {
                    LOGGER.info((onStartup ? "[Startup] " : "[User] ") + "Check for update - done [open update dialog]");
                    new UpdateExecutionDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), workbench, check.getUpdateOperation()).open();
                    // Returning here skips the closing log line that reports no update dialog.
                    return;
                }
            }
        }
        catch (final URISyntaxException e)
        {
            assert false : "'updateSiteUri' of method 'perform' must be valid: " + e;
        }
        LOGGER.info((onStartup ? "[Startup] " : "[User] ") + "Check for update - done [no update dialog opened]");

    }

    /**
     * Builds a summary from the license type, the feature names and those licensed languages also
     * named in specifiedLanguages, sorts and joins it, then compares it and the version with the
     * values stored at the last start. If either differs, it deletes AnalyzerResults directories
     * under the user's systems directory, deletes workbench.xmi, stores the new values and clears
     * TrueZip state.
     */
    public static void processPersistedStateOnStartup(final Set<String> specifiedLanguages)
    {
        assert specifiedLanguages != null : "Parameter 'specifiedLanguages' of method 'processPersistedStateOnStartup' must not be null";

        final SonargraphLicenseHandler licenseHandler = CommandRegistry.getInstance().getLicenseHandler();
        final String currentVersionAsString = licenseHandler.getProductVersion().toString();
        final List<String> currentLicenseTypeFeaturesLanguages = new ArrayList<>();
        currentLicenseTypeFeaturesLanguages.add(licenseHandler.getLicenseType());

        final SonargraphLicense license = licenseHandler.getLicense();
        license.getFeatures().forEach(f -> currentLicenseTypeFeaturesLanguages.add(f.getStandardName()));
        for (final Language nextLanguage : license.getLicensedLanguages())
        {
            final String name = nextLanguage.getStandardName();
            // Only the license side is lower-cased, so specifiedLanguages must hold lower-case
            // names. For example, license language "Java" is added only if the set contains
            // "java".
            if (specifiedLanguages.contains(name.toLowerCase()))
            {
                currentLicenseTypeFeaturesLanguages.add(name);
            }
        }

        // Sort items in list in order to avoid false positives
        final String currentLicenseTypeFeaturesLanguagesAsString = StringUtility.concat(//
                currentLicenseTypeFeaturesLanguages.stream().sorted().collect(Collectors.toList()), ", ");

        final IEclipsePreferences preferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone", UPDATE_SUPPORT_KEY);
        final String lastVersionAsString = preferences.get(LAST_VERSION_KEY, "0.0.0.0");
        final String lastLicenseTypeFeaturesLanguagesAsString = preferences.get(LAST_LICENSETYPE_FEATURES_LANGUAGES_KEY, "");

        boolean clearPersistedState = false;
        // The version is compared as a string, and the license summary is compared only when the
        // version is unchanged; either difference sets the same flag.
        if (!currentVersionAsString.equals(lastVersionAsString))
        {
            LOGGER.debug("New version detected on startup: " + lastVersionAsString + " -> " + currentVersionAsString);
            clearPersistedState = true;
        }
        else if (!currentLicenseTypeFeaturesLanguagesAsString.equals(lastLicenseTypeFeaturesLanguagesAsString))
        {
            LOGGER.debug("New license type/features/languages detected on " + "startup: " + lastLicenseTypeFeaturesLanguagesAsString + " -> "
                    + currentLicenseTypeFeaturesLanguagesAsString);
            clearPersistedState = true;
        }

        if (clearPersistedState)
        {
            // Delete 'AnalyzerResults' directories within systems directory
            final TFile userHomeDir = CoreResourceProviderAdapter.getInstance().getSonargraphUserHomeDir();
            // Systems live under the user home directory in the product's directory name followed
            // by "systems".
            final TFile systemsInUserHomeDir = new TFile(userHomeDir, SonargraphProduct.SONARGRAPH.getDirectoryName() + "/systems");
            final List<TFile> analyzerResultsDirectories = new ArrayList<>();
            // listFiles returns null when the directory is missing or not a directory, and then
            // nothing is collected.
            final TFile[] files = systemsInUserHomeDir.listFiles();
            if (files != null)
            {
                for (final TFile nextFile : files)
                {
                    if (nextFile.isDirectory())
                    {
                        // Only direct children named AnalyzerResults of each system directory
                        // match; deeper levels are not searched.
                        final TFile[] nestedFiles = nextFile.listFiles(new FilenameFilter()
                        {
                            @Override
                            public boolean accept(final File dir, final String name)
                            {
                                assert dir != null : "Parameter 'dir' of method 'processPersistedStateOnStartup' must not be null";
                                assert name != null : "Parameter 'name' of method 'processPersistedStateOnStartup' must not be null";
                                return "AnalyzerResults".equals(name);
                            }
                        });
                        if (nestedFiles != null)
                        {
                            for (final TFile nextAnalyzerResultDirectory : nestedFiles)
                            {
                                analyzerResultsDirectories.add(nextAnalyzerResultDirectory);
                            }
                        }
                    }
                }
            }

            if (!analyzerResultsDirectories.isEmpty())
            {
                LOGGER.info("Clearing persisted analyzer results (delete " + analyzerResultsDirectories.size() + " 'AnalyzerResults' directories underneath: "
                        + systemsInUserHomeDir.getNormalizedAbsolutePath() + ")");
                // The per-directory lines are built only when debug logging is on, so large lists
                // cost nothing otherwise.
                if (LOGGER.isDebugEnabled())
                {
                    for (final TFile next : analyzerResultsDirectories)
                    {
                        LOGGER.debug("Delete:  " + next.getNormalizedAbsolutePath());
                    }
                }

                for (final TFile next : analyzerResultsDirectories)
                {
                    try
                    {
                        // rm_r deletes the directory and its contents. A failure is logged and the
                        // loop goes on with the remaining directories.
                        next.rm_r();
                    }
                    catch (final IOException e)
                    {
                        LOGGER.error("Unable to delete 'AnalyzerResults' directory: " + next, e);
                    }
                }
            }

            // Delete workbench.xmi
            final TFile deleteMe = new TFile(RcpUtility.getRcpWorkspaceMetaDataDirectory(), ".plugins/org.eclipse.e4.workbench/workbench.xmi");
            // workbench.xmi in the workspace metadata holds the persisted e4 workbench model;
            // deleting it makes the next start build the workbench from its defaults.
            LOGGER.info("Clearing persisted state (delete: " + deleteMe.getAbsolutePath() + ")");
            if (deleteMe.exists())
            {
                try
                {
                    // A failed delete is only logged; the method still stores the new version and
                    // summary below.
                    deleteMe.rm();
                }
                catch (final IOException e)
                {
                    LOGGER.error("Could not delete workbench.xmi file:" + deleteMe.getAbsolutePath());
                }
            }

            // Save current version information
            LOGGER.debug("Save '" + LAST_VERSION_KEY + "=" + currentVersionAsString + "'");
            // The values are stored only on this change path, so the next start compares against
            // them and does not clear state again until one of them changes.
            preferences.put(LAST_VERSION_KEY, currentVersionAsString);

            LOGGER.debug("Save '" + LAST_LICENSETYPE_FEATURES_LANGUAGES_KEY + "=" + currentLicenseTypeFeaturesLanguagesAsString + "'");
            preferences.put(LAST_LICENSETYPE_FEATURES_LANGUAGES_KEY, currentLicenseTypeFeaturesLanguagesAsString);
            // The node is saved before TrueZip state is cleared, so the new values stay stored
            // even if clearing the state fails.
            PreferencesUtility.save(preferences);

            // Clear TrueZip state
            TrueZipFacade.clear();
        }
    }
}
