/*
 * Mutable request object that gathers the settings for opening a system: several paths and names
 * as strings, a resolved snapshot directory as a File, a SystemInfo, and a map of
 * installation-specific parameters. Callers fill it through setters and consumers read it through
 * getters. Only two setters check their input, and only by assert; all other values are stored as
 * given.
 */
package com.landavex.sonargraph.build.api;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class SystemOpenRequest
{
    public static final String INTERNAL_QM_PREFIX = "Sonargraph:";

    private String m_systemDirectory;
    private String m_virtualModel;
    private String m_workspaceProfile;
    private String qualityModelFile;
    private String m_snapshotDirectory;
    private String m_snapshotFileName;
    /**
     * Resolved File form of the snapshot location, kept separately from the string path; it stays
     * null until setActualSnapshotDirectory is called.
     */
    private File m_actualSnapshotDirectory;
    private SystemInfo m_systemInfo;

    /**
     * The map is created once and only changed through setInstallationSpecificParameter, so its
     * keys are non-empty names and its values are never null.
     */
    private final Map<String, String> m_installationSpecificParameters = new HashMap<>();

    public String getSystemDirectory()
    {
        return m_systemDirectory;
    }

    public void setSystemDirectory(String systemDirectory)
    {
        m_systemDirectory = systemDirectory;
    }

    public String getVirtualModel()
    {
        return m_virtualModel;
    }

    public void setVirtualModel(String virtualModel)
    {
        m_virtualModel = virtualModel;
    }

    public String getWorkspaceProfile()
    {
        return m_workspaceProfile;
    }

    public void setWorkspaceProfile(String workspaceProfile)
    {
        m_workspaceProfile = workspaceProfile;
    }

    public String getSnapshotDirectory()
    {
        return m_snapshotDirectory;
    }

    public void setSnaphotDirectory(String snapshotDirectory)
    {
        m_snapshotDirectory = snapshotDirectory;
    }

    public String getSnapshotFileName()
    {
        return m_snapshotFileName;
    }

    public void setSnapshotFileName(String snapshotFileName)
    {
        m_snapshotFileName = snapshotFileName;
    }

    public void setActualSnapshotDirectory(File snapshotDirectory)
    {
        // The assert is only checked when assertions are enabled with -ea; otherwise a null
        // argument is stored as given.
        assert snapshotDirectory != null : "Parameter 'snapshotDirectory' of method 'setActualSnapshotDirectory' must not be null";
        m_actualSnapshotDirectory = snapshotDirectory;
    }

    public File getActualSnapshotDirectory()
    {
        return m_actualSnapshotDirectory;
    }

    public String getQualityModelFile()
    {
        return qualityModelFile;
    }

    public void setQualityModelFile(String qualityModelFile)
    {
        this.qualityModelFile = qualityModelFile;
    }

    public SystemInfo getSystemInfo()
    {
        return m_systemInfo;
    }

    public void setSystemInfo(SystemInfo systemInfo)
    {
        m_systemInfo = systemInfo;
    }

    /**
     * A null value removes the parameter.
     */
    public void setInstallationSpecificParameter(String parameterName, String value)
    {
        assert parameterName != null && parameterName.length() > 0 : "Parameter 'parameterName' of method 'setInstallationSpecificParameter' must not be empty";

        // Removing the key on null keeps null values out of the map, so setting "x" to "a" and
        // then to null leaves no "x" entry.
        if (value == null)
        {
            m_installationSpecificParameters.remove(parameterName);
        }
        else
        {
            m_installationSpecificParameters.put(parameterName, value);
        }
    }

    public Map<String, String> getInstallationSpecificParameters()
    {
        // The returned view is read-only for callers, but it is backed by the live map, so later
        // setter calls show through it.
        return Collections.unmodifiableMap(m_installationSpecificParameters);
    }
}
