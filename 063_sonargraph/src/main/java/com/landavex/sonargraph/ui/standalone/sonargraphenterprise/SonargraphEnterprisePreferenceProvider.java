/*
 * Reads and writes Sonargraph Enterprise connection settings and remembered wizard choices in one
 * Eclipse preference node, which the constructor fetches once. Connection data is loaded and saved
 * as a whole, and saveConnectionData writes the node out through PreferencesUtility.save. The
 * snapshot action and directory use fixed keys, while the baseline action and directory are keyed
 * per system. These setters only put values into the node and do not call save themselves.
 */
package com.landavex.sonargraph.ui.standalone.sonargraphenterprise;

import com.landavex.sonargraph.core.model.enterprise.SonargraphEnterpriseConnection;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public final class SonargraphEnterprisePreferenceProvider
{
    private static final String SONARGRAPH_ENTERPRISE_SETTINGS = "sonargraphenterprise.connection";
    private static final String SERVER_URL = "url";
    private static final String PORT = "port";
    private static final String CLIENT_KEY = "clientkey";
    private static final String USE_PROXY = "useproxy";

    //Hidden setting, if user switch the action, it will be remembered, value = action standard name
    private static final String SNAPSHOT_ACTION = "snapshotaction";

    //Hidden setting, last snapshot directory used, value = normalized absolute path
    private static final String SNAPSHOT_PATH = "snapshotpath";

    //Hidden setting, if user switch the action, it will be remembered, value = action standard name
    private static final String BASELINE_ACTION = "baselineaction";

    //Hidden setting, last baseline directory used, value = normalized absolute path
    private static final String BASELINE_PATH = "baselinepath";

    /**
     * Every getter and setter in this class reads and writes this node directly.
     */
    private final IEclipsePreferences m_preferences;

    public SonargraphEnterprisePreferenceProvider()
    {
        m_preferences = PreferencesUtility.getPreferences(SONARGRAPH_ENTERPRISE_SETTINGS);
    }

    public SonargraphEnterpriseConnection loadConnectionData()
    {
        // Missing keys fall back to empty strings and no proxy. On a first run this gives a
        // connection with an empty URL, port and client key rather than null.
        return new SonargraphEnterpriseConnection(m_preferences.get(SERVER_URL, ""), m_preferences.get(PORT, ""),
                m_preferences.get(CLIENT_KEY, ""), m_preferences.getBoolean(USE_PROXY, false));
    }

    public void saveConnectionData(String serverUrl, String serverPort, String clientKey, boolean useProxy)
    {
        m_preferences.put(SERVER_URL, serverUrl);
        m_preferences.put(PORT, serverPort);
        m_preferences.put(CLIENT_KEY, clientKey);
        m_preferences.putBoolean(USE_PROXY, useProxy);
        PreferencesUtility.save(m_preferences);
    }

    public TFile getSnapshotDirectory()
    {
        final String path = m_preferences.get(SNAPSHOT_PATH, null);
        // Returns null when no snapshot directory was ever stored, so callers must handle that
        // case.
        return path != null ? new TFile(path) : null;
    }

    public void saveSnapshotDirectory(TFile directory)
    {
        assert directory != null : "Parameter 'directory' of method 'saveSnapshotDirectory' must not be null";
        // Stores the normalized absolute path, so the TFile rebuilt in getSnapshotDirectory points
        // at the same location whatever the working directory is.
        m_preferences.put(SNAPSHOT_PATH, directory.getNormalizedAbsolutePath());
    }

    public SnapshotActionWizardPage.SnapshotAction getSnapshotAction(SnapshotActionWizardPage.SnapshotAction defaultAction)
    {
        assert defaultAction != null : "Parameter 'defaultAction' of method 'getSnapshotAction' must not be null";
        final String lastAction = m_preferences.get(SNAPSHOT_ACTION, null);
        if (lastAction == null)
        {
            return defaultAction;
        }

        final SnapshotActionWizardPage.SnapshotAction action = SnapshotActionWizardPage.SnapshotAction.fromStandardName(lastAction);
        // A null from fromStandardName also falls back to the default. Because the default is
        // asserted non-null, the caller gets a non-null action here.
        return action != null ? action : defaultAction;
    }

    public void saveAction(SnapshotActionWizardPage.SnapshotAction action)
    {
        assert action != null : "Parameter 'action' of method 'saveAction' must not be null";
        m_preferences.put(SNAPSHOT_ACTION, action.getStandardName());
    }

    public void saveBaselineAction(String systemId, BaselineAction selectedAction)
    {
        assert systemId != null && systemId.length() > 0 : "Parameter 'systemId' of method 'saveBaselineAction' must not be empty";
        assert selectedAction != null : "Parameter 'selectedAction' of method 'saveBaselineAction' must not be null";
        // The key is prefixed with the system id, so system "abc" stores under
        // "abc.baselineaction" and each system remembers its own choice.
        m_preferences.put(systemId + "." + BASELINE_ACTION, selectedAction.getStandardName());
    }

    public BaselineAction getBaselineAction(String systemId, BaselineAction defaultAction)
    {
        assert systemId != null : "Parameter 'systemId' of method 'getBaselineAction' must not be null";
        final String lastAction = m_preferences.get(systemId + "." + BASELINE_ACTION, null);
        if (lastAction == null)
        {
            return defaultAction;
        }

        final BaselineAction action = BaselineAction.fromStandardName(lastAction);
        // Uses the same fallback as getSnapshotAction, but defaultAction is not asserted here, so
        // a null default can be returned.
        return action != null ? action : defaultAction;
    }

    public TFile getBaselineDirectory(String systemId)
    {
        assert systemId != null : "Parameter 'systemId' of method 'getBaselineDirectory' must not be null";
        // Reads the per-system key "<systemId>.baselinepath" written by saveBaselineDirectory.
        // Null means no directory was stored for this system.
        final String lastPath = m_preferences.get(systemId + "." + BASELINE_PATH, null);
        if (lastPath == null)
        {
            return null;
        }

        return new TFile(lastPath);
    }

    public void saveBaselineDirectory(String systemId, TFile baselineDirectory)
    {
        assert systemId != null && systemId.length() > 0 : "Parameter 'systemId' of method 'saveBaselineDirectory' must not be empty";
        assert baselineDirectory != null : "Parameter 'baselineDirectory' of method 'saveBaselineDirectory' must not be null";
        // Uses the same per-system prefix and normalized absolute path as the other baseline and
        // snapshot setters.
        m_preferences.put(systemId + "." + BASELINE_PATH, baselineDirectory.getNormalizedAbsolutePath());
    }
}
