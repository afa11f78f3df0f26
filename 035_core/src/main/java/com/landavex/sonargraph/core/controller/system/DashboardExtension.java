/*
 * Supplies the software system's dashboard when this optional extension is enabled. After system
 * initialization it picks a dashboard name from the license type, registers a new Dashboard under
 * the system's Dashboards, and fills it from the classpath through a freshly built
 * DashboardPersistence. If a license-specific dashboard fails to load, it is removed and replaced
 * by the default one. getDashboard may only be called after finishSoftwareSystemInitialization has
 * run on an enabled extension, because that call is what sets the current dashboard.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.model.dashboard.Dashboard;
import com.landavex.sonargraph.core.model.dashboard.Dashboards;
import com.landavex.sonargraph.core.model.dashboard.IDashboardProvider;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.OptionalExtension;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.persistence.dashboard.DashboardPersistence;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DashboardExtension extends OptionalExtension implements IDashboardProvider
    {
    private static final Logger LOGGER = LoggerFactory.getLogger(DashboardExtension.class);
    /**
     * Fallback dashboard name, used for an empty or "PluginDevelopment" license type and whenever
     * a license-specific dashboard cannot be loaded.
     */
    private final static String DEFAULT_DASHBOARD = "Architect";

    private final IFinishModelProcessor m_finishModelProcessor;
    private final LanguageProviderAccessor m_languageProviderAccessor;
    private final Installation m_installation;
    private final SoftwareSystem m_softwareSystem;

    /**
     * Set only by finishSoftwareSystemInitialization, so it stays null while the extension is
     * disabled or before initialization has finished.
     */
    private Dashboard m_currentDashboard;

    public DashboardExtension(Installation installation, SoftwareSystem softwareSystem, IFinishModelProcessor finishModelProcessor,
            LanguageProviderAccessor languageProviderAccessor, boolean enabled)
        {
        super(enabled);
        assert installation != null : "Parameter 'installation' of method 'DashboardFunctionalExtension' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'DashboardExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'DashboardFunctionalExtension' must not be null";
        assert languageProviderAccessor != null : "Parameter 'accessor' of method 'DashboardExtension' must not be null";

        m_installation = installation;
        m_softwareSystem = softwareSystem;
        m_finishModelProcessor = finishModelProcessor;
        m_languageProviderAccessor = languageProviderAccessor;
        }

    /**
     * Builds a new persistence object on every call from the installation version, the system's
     * class loader, the installation's metrics provider (reached through the
     * ISoftwareSystemProvider extension) and the available languages, so a fallback load gets its
     * own instance.
     */
    private DashboardPersistence getPersistence()
        {
        return new DashboardPersistence(m_installation.getVersion(), m_softwareSystem.getClassLoader(),
                m_softwareSystem.getExtension(ISoftwareSystemProvider.class).getInstallation().getExtension(IMetricsProvider.class),
                m_languageProviderAccessor.getAvailableLanguages());
        }

    /**
     * Creates an empty dashboard backed by the file "./<name>" plus the dashboard extension,
     * resolved against the Dashboards directory, and adds it as a child at once; a caller that
     * discards it must call remove, or it stays registered beside its replacement.
     */
    private Dashboard createDefaultDashboard(String name)
        {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createDefaultDashboard' must not be empty";
        String dashboardPath = "./" + name + CoreFileType.DASHBOARD.getDefaultExtension();
        final Dashboards dashboards = m_softwareSystem.getUniqueExistingChild(Files.class).getDashboards();
        final Dashboard defaultDashboard = new Dashboard(dashboards, new TFile(dashboards.getFile(), dashboardPath), m_softwareSystem.getUniqueExistingChild(Files.class));
        dashboards.addChild(defaultDashboard);
        return defaultDashboard;
        }

    @Override
    public void finishSoftwareSystemInitialization(OperationResult result)
        {
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemInitialization' must not be null";

        if (!isEnabled())
            {
            return;
            }

        String licenseType = m_finishModelProcessor.getLicenseProvider().getLicenseType();

        // For example, an empty type or "PluginDevelopment" yields "Architect"; any other type is
        // used verbatim as the dashboard name.
        String dashboardName = (licenseType.isEmpty() || licenseType.equals("PluginDevelopment")) ? DEFAULT_DASHBOARD : licenseType;

        Dashboard dashboard = createDefaultDashboard(dashboardName);
        OperationResult loadResult = getPersistence().loadFromClasspath(dashboardName, dashboard);
        // Falls back only when a license-specific name failed; if the default itself failed there
        // is nothing more to try, and the failure reaches the caller through result.
        if (loadResult.isFailure() && !licenseType.isEmpty() && !dashboardName.equals(DEFAULT_DASHBOARD))
            {
            LOGGER.warn("Unable to load dashboard: " + dashboardName);
            // Removes the failed dashboard from Dashboards before registering the default one, so
            // only one dashboard child is left.
            dashboard.remove();
            dashboard = createDefaultDashboard(DEFAULT_DASHBOARD);
            loadResult = getPersistence().loadFromClasspath(DEFAULT_DASHBOARD, dashboard);
            }
        // Messages of the last load attempt are merged, and the dashboard is kept as current even
        // if that load failed.
        result.addMessagesFrom(loadResult);
        m_currentDashboard = dashboard;
        }

    @Override
    public Dashboard getDashboard()
        {
        assert isEnabled() : "Extension not enabled";
        assert m_currentDashboard != null : "'m_currentDashboard' of method 'getDashboard' must not be null";
        return m_currentDashboard;
        }
    }
