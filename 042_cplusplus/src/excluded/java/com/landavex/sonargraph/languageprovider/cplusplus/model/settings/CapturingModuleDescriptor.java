package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.List;

/**
 * Carries what is known about one module found in captured build data: the capturing file, the
 * chosen configuration and the available ones, plus a name and path set afterwards. Name and path
 * are null until their setters run.
 */
public final class CapturingModuleDescriptor
{
    private String m_name;
    private String m_path;
    private final TFile m_capturingFile;
    private String m_configuration;
    private final List<String> m_configurations;

    public CapturingModuleDescriptor(TFile capturingFile, String configuration, List<String> configurations)
    {
        m_capturingFile = capturingFile;
        m_configuration = configuration;
        // Stored without a copy; a null list makes getConfigurations throw NullPointerException.
        m_configurations = configurations;
    }

    public String getPath()
    {
        return m_path;
    }

    public void setPath(String path)
    {
        m_path = path;
    }

    public String getName()
    {
        return m_name;
    }

    public TFile getCapturingFile()
    {
        return m_capturingFile;
    }

    public String getConfiguration()
    {
        return m_configuration;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public void setConfiguration(String configuration)
    {
        m_configuration = configuration;
    }

    public List<String> getConfigurations()
    {
        // A read-only view, so changes the caller makes to the original list still show through.
        return Collections.unmodifiableList(m_configurations);
    }
}
