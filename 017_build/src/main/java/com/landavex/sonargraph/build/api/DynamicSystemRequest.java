/*
 * Carries a system info object fixed at construction, plus a quality model file path that can be
 * set later.
 */
package com.landavex.sonargraph.build.api;

public final class DynamicSystemRequest
{
    private final SystemInfo m_systemInfo;
    /**
     * Not final and not set by the constructor, so it reads as null until setQualityModelFile
     * runs.
     */
    private String m_qualityModelFile;

    public DynamicSystemRequest(SystemInfo systemInfo)
    {
        m_systemInfo = systemInfo;
    }

    public SystemInfo getSystemInfo()
    {
        return m_systemInfo;
    }

    public void setQualityModelFile(String qualityModelFile)
    {
        m_qualityModelFile = qualityModelFile;
    }

    public String getQualityModelFile()
    {
        return m_qualityModelFile;
    }
}
