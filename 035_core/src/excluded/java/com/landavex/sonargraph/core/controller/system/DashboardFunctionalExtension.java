/*
 * Sets up the dashboard of a software system once initialization finishes, choosing it by license
 * type. finishSoftwareSystemInitialization derives a dashboard name from the license provider and
 * adds a new Dashboard child under the system's Dashboards. It then fills that dashboard from the
 * classpath through a DashboardPersistence, and if that fails for a license-specific name it
 * retries with the default name. The chosen dashboard is kept in m_currentDashboard, so
 * getDashboard must only be called after initialization has run.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.dashboard.Dashboard;
import com.landavex.sonargraph.core.model.dashboard.Dashboards;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.persistence.dashboard.DashboardPersistence;

import de.schlichtherle.truezip.file.TFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DashboardFunctionalExtension extends AbstractDashboardExtension
{
    /**
     * Used when the license type is empty, and as the fallback when a license-specific dashboard
     * cannot be loaded.
     */
    private static final String DEFAULT_DASHBOARD_NAME = "Architect";
    private static final Logger logger = LoggerFactory.getLogger(DashboardFunctionalExtension.class);

    private final IFinishModelProcessor finishModelProcessor;
    private final SystemAccessor accessor;
    private final Installation installation;
    private final SoftwareSystem softwareSystem;

    /**
     * Set by finishSoftwareSystemInitialization even when loading failed; null before that call.
     */
    private Dashboard m_currentDashboard;

    public DashboardFunctionalExtension(Installation installation, SoftwareSystem softwareSystem, IFinishModelProcessor finishModelProcessor, SystemAccessor accessor)
    {
        assert installation != null : "Parameter 'installation' of method 'DashboardFunctionalExtension' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'DashboardExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'DashboardFunctionalExtension' must not be null";
        assert accessor != null : "Parameter 'accessor' of method 'DashboardExtension' must not be null";

        this.installation = installation;
        this.softwareSystem = softwareSystem;
        this.finishModelProcessor = finishModelProcessor;
        this.accessor = accessor;
    }

    /**
     * Builds a new persistence on each call, from the installation version, the system's class
     * loader, the installation's metrics provider and the accessor's persistence context.
     */
    private DashboardPersistence createPersistence()
    {
        return new DashboardPersistence(installation.getVersion(), softwareSystem.getClassLoader(), softwareSystem.getExtension(ISoftwareSystemProvider.class)//
                .getInstallation().getExtension(IMetricsProvider.class), accessor.getPersistenceContext());
    }

    private Dashboard createDefaultDashboard(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createDefaultDashboard' must not be empty";

        // For the name Architect the path is ./Architect plus the dashboard extension, relative to
        // the Dashboards file. The dashboard is added as a child before anything is loaded into
        // it.
        final String dashboardPath = "./" + name + CoreFileType.DASHBOARD.getDefaultExtension();
        final Dashboards dashboards = softwareSystem.getUniqueExistingChild(Files.class).getDashboards();
        final Dashboard defaultDashboard = new Dashboard(dashboards, new TFile(dashboards.getFile(), dashboardPath), softwareSystem.getUniqueExistingChild(Files.class));
        dashboards.addChild(defaultDashboard);
        return defaultDashboard;
    }

    @Override
    public void finishSoftwareSystemInitialization(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemInitialization' must not be null";

        final String licenseType = finishModelProcessor.getLicenseProvider().getLicenseType();
        final String dashboardName = licenseType.isEmpty() ? DEFAULT_DASHBOARD_NAME : licenseType;

        Dashboard dashboard = createDefaultDashboard(dashboardName);

        // Example: a license type X tries X first. If that fails, the X dashboard is removed and
        // Architect is created and loaded instead. With an empty license type the name is already
        // Architect, so a failed load is not retried.
        OperationResult loadResult = createPersistence().loadFromClasspath(dashboardName, dashboard);
        if (loadResult.isFailure() && !licenseType.isEmpty())
        {
            logger.warn("Unable to load dashboard: " + dashboardName);
            dashboard.remove();

            dashboard = createDefaultDashboard(DEFAULT_DASHBOARD_NAME);
            loadResult = createPersistence().loadFromClasspath(DEFAULT_DASHBOARD_NAME, dashboard);
        }

        // Only the messages of the last load attempt reach the result; a failed first attempt
        // shows up only in the warning log.
        result.addMessagesFrom(loadResult);
        m_currentDashboard = dashboard;
    }

    @Override
    public Dashboard getDashboard()
    {
        assert m_currentDashboard != null : "'m_currentDashboard' of method 'getDashboard' must not be null";
        return m_currentDashboard;
    }
}
