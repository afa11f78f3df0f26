/*
 * Starts the Felix log, configuration admin, declarative services (scr) and metatype bundles
 * installed in the framework, in that order. It uses transient starts, so their persistent
 * autostart settings stay unchanged. start runs this sequence once per instance, guarded by a
 * running flag that is set after the sequence whatever the individual outcomes. Ordinary bundles
 * are looked up by symbolic name and the first match is used. The scr bundle gets its own handling
 * because several versions may be installed, and findBundles returns them newest first so the
 * highest version is preferred. Failures are logged, never thrown.
 */
package com.landavex.sonargraph.plugin.manager.impl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FelixScr
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FelixScr.class);

    /**
     * Set only after the whole start sequence, so a bundle that failed to start is not retried on
     * a later call.
     */
    private boolean m_running = false;

    public boolean isRunning()
    {
        return m_running;
    }

    public void start(BundleContext coreBundleContext)
    {
        assert coreBundleContext != null : "Parameter 'coreBundleContext' of method 'start' must not be null";

        if (!this.isRunning())
        {
            LOGGER.debug("Starting FelixScr...");

            startBundle(coreBundleContext, "org.apache.felix.log", false);
            startBundle(coreBundleContext, "org.apache.felix.configadmin", false);
            startScrBundle(coreBundleContext);

            startBundle(coreBundleContext, "org.apache.felix.metatype", false);
            m_running = true;
        }
    }

    /**
     * Scans the installed bundles for the first one with this symbolic name. With restart it is
     * stopped transiently and then started again; otherwise it is only started if not ACTIVE. If
     * no bundle matches, a warning is logged and nothing else happens.
     */
    private void startBundle(BundleContext context, String name, boolean restart)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'startBundle' must not be empty";

        for (final Bundle bundle : context.getBundles())
        {
            if (name.equals(bundle.getSymbolicName()))
            {
                LOGGER.debug("Bundle {} found", name);
                if (restart)
                {
                    stopBundleTransient(bundle);
                }
                if (bundle.getState() != Bundle.ACTIVE)
                {
                    startBundleTransient(bundle);
                }
                else
                {
                    LOGGER.debug("Bundle {} is already active.", name);
                }
                return;
            }
        }
        LOGGER.warn("Bundle '{}' needed by PluginManager not found.", name);
    }

    /**
     * Decides by the number of scr bundles found. None logs an error. One is started if not
     * active. With two, nothing happens if exactly one is active, the newest is started if neither
     * is, and an error is logged if both are. With more than two, the newest is started only when
     * none is active.
     */
    private void startScrBundle(BundleContext context)
    {
        List<Bundle> scrBundles = findBundles(context, "org.apache.felix.scr");
        if (scrBundles.isEmpty())
        {
            LOGGER.error("No felix.scr bundle found, there should be at least the one shipped with Sonargraph Eclipse plugin.");
        }
        else if (scrBundles.size() == 1)
        {
            LOGGER.debug("Single felix.scr bundle found, this should happen for pre-OXYGEN releases (NEON, MARS, LUNA)");

            Bundle bundle = scrBundles.get(0);
            if (bundle.getState() != Bundle.ACTIVE)
            {
                startBundleTransient(bundle);
            }
        }
        else
        {
            if (scrBundles.size() == 2)
            {
                LOGGER.debug("Two felix.scr bundles found, this should happen for post-NEON releases (OXYGEN, PHOTON, 2018-09)");

                Bundle b1 = scrBundles.get(0); //Highest version number, the list is sorted descending
                Bundle b2 = scrBundles.get(1);
                boolean b1_active = b1.getState() == Bundle.ACTIVE;
                boolean b2_active = b2.getState() == Bundle.ACTIVE;
                LOGGER.debug("First: {}, {}", b1_active ? "ACTIVE" : "NOT ACTIVE", b1);
                LOGGER.debug("Second: {}, {}", b2_active ? "ACTIVE" : "NOT ACTIVE", b2);
                if (b1_active && b2_active)
                {
                    LOGGER.error("Both felix.scr bundles are ACTIVE, your installation is broken.");
                }
                else if (!b1_active && !b2_active)
                {
                    LOGGER.debug("Both felix.scr bundles are NOT ACTIVE, starting the first.");
                    startBundleTransient(b1);
                }
            }
            else
            {
                LOGGER.warn("More than two felix.scr bundles found: {}", scrBundles.size());
                // Counts the active bundles and remembers the last active one seen, which is
                // logged when exactly one is active.
                int activeBundles = 0;
                Bundle activeBundle = null;
                for (Bundle bundle : scrBundles)
                {
                    if (bundle.getState() == Bundle.ACTIVE)
                    {
                        activeBundles++;
                        activeBundle = bundle;
                    }
                }
                if (activeBundles > 1)
                {
                    LOGGER.error("More than one active felix.scr bundle found: {}", activeBundles);
                }
                else if (activeBundles == 0)
                {
                    LOGGER.debug("All felix.scr bundles are NOT ACTIVE, starting the first.");
                    startBundleTransient(scrBundles.get(0));
                }
                else if (activeBundles == 1)
                {
                    LOGGER.debug("Exactly one felix.scr bundle is ACTIVE: {}", activeBundle);
                }
            }
        }
    }

    /**
     * START_TRANSIENT starts the bundle without changing its persistent autostart setting.
     * Exceptions are caught and only their message is logged, so the start sequence continues with
     * the next bundle.
     */
    private void startBundleTransient(Bundle bundle)
    {
        LOGGER.debug("Trying to start bundle {}...", bundle);
        try
        {
            bundle.start(Bundle.START_TRANSIENT);
            LOGGER.debug("Bundle {} started", bundle);
        }
        catch (final Exception e)
        {
            LOGGER.error("Couldn't start bundle {}: {}", bundle, e.getMessage());
        }
    }

    /**
     * Counterpart of startBundleTransient using STOP_TRANSIENT; errors are logged and swallowed.
     */
    private void stopBundleTransient(Bundle bundle)
    {
        LOGGER.debug("Trying to stop...");
        try
        {
            bundle.stop(Bundle.STOP_TRANSIENT);
            LOGGER.debug("Bundle {} stopped", bundle);
        }
        catch (final Exception e)
        {
            LOGGER.error("Couldn't stop bundle {}: {}", bundle, e.getMessage());
        }
    }

    private List<Bundle> findBundles(BundleContext context, String name)
    {
        LOGGER.debug("Find Bundles {}", name);
        List<Bundle> result = new ArrayList<>();
        for (final Bundle b : context.getBundles())
        {
            if (name.equals(b.getSymbolicName()))
            {
                LOGGER.debug("Bundle {}  {} found", name, b.getVersion().toString());
                result.add(b);
            }
        }
        // Sorts newest first: versions 1.8.2 and 2.1.10 come out as 2.1.10 then 1.8.2, so index 0
        // is always the highest version.
        result.sort(Comparator.comparing(Bundle::getVersion).reversed());
        return result;
    }
}
