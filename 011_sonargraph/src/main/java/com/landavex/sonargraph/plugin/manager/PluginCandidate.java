/*
 * Holds the identity of a bundle that might be installed as a plugin: id, name, version and file
 * path. Instances come only from the static factory, which rejects incomplete identities.
 */
package com.landavex.sonargraph.plugin.manager;

public final class PluginCandidate
{
    private final String m_bundleId;
    private final String m_bundleName;
    private final String m_bundleVersion;
    private final String m_filePath;

    /**
     * Private, so the assertions below only restate what from already guarantees; filePath is
     * never checked and may be null.
     */
    private PluginCandidate(final String bundleId, final String bundleName, final String bundleVersion,
            final String filePath)
    {
        assert bundleId != null && bundleId.length() > 0 : "Parameter 'bundleId' of method 'PluginCandidate' must not be empty";
        assert bundleName != null && bundleName.length() > 0 : "Parameter 'bundleName' of method 'PluginCandidate' must not be empty";
        assert bundleVersion != null && bundleVersion.length() > 0 : "Parameter 'bundleVersion' of method 'PluginCandidate' must not be empty";

        m_bundleId = bundleId;
        m_bundleName = bundleName;
        m_bundleVersion = bundleVersion;
        m_filePath = filePath;
    }

    public String getBundleId()
    {
        return m_bundleId;
    }

    public String getBundleName()
    {
        return m_bundleName;
    }

    public String getBundleVersion()
    {
        return m_bundleVersion;
    }

    public String getFilePath()
    {
        return m_filePath;
    }

    public static PluginCandidate from(final String bundleId, final String bundleName, final String bundleVersion,
            final String filePath)
    {
        // Returns null instead of throwing, so callers must null-check; for example from("x", "",
        // "1.0", path) yields null because the name is empty.
        if (bundleId == null || bundleId.isEmpty() || bundleName == null || bundleName.isEmpty()
                || bundleVersion == null || bundleVersion.isEmpty())
        {
            return null;
        }
        return new PluginCandidate(bundleId, bundleName, bundleVersion, filePath);
    }
}
