/*
 * Holds the three Maven locations used for an import: the home directory and the global and user
 * settings files. They sit in final fields set once by the constructor. The two settings files are
 * also described as IFileType constants, so they can be handled like other file types.
 */
package com.landavex.sonargraph.languageprovider.java.model.externalimport.maven;

import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

public final class MavenConfig
    {
    /**
     * Both constants share the single extension ".xml" and differ only in presentation name; the
     * standard name is derived from the constant name.
     */
    public enum MavenConfigFileType implements IFileType
        {
        GLOBAL_CONFIG("Maven global settings.xml", ".xml"), USER_CONFIG("Maven user settings.xml", ".xml");

        private final String m_presentationName;
        private final String[] m_extensions;

        /**
         * The asserts run only when assertions are enabled; they require a non-empty presentation
         * name and at least one extension.
         */
        MavenConfigFileType(String presentationName, String... extensions)
            {
            assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CoreFileType' must not be empty";
            assert extensions != null && extensions.length > 0 : "Parameter 'extensions' of method 'CoreFileType' must not be empty";
            m_presentationName = presentationName;
            m_extensions = extensions;
            }

        @Override
        public String getStandardName()
            {
            return StringUtility.convertConstantNameToStandardName(name());
            }

        @Override
        public String getPresentationName()
            {
            return m_presentationName;
            }

        @Override
        public String[] getExtensions()
            {
            // The stored array is returned as is, so a change made by one caller is seen by every
            // later caller.
            return m_extensions;
            }
        }

    private final TFile m_m2Home;
    private final TFile m_globalSettingsXml;
    private final TFile m_userSettingsXml;

    /**
     * No argument is checked, so any location may be null; toString then prints "null" for it,
     * since StringBuilder.append writes "null" for a null object.
     */
    public MavenConfig(TFile m2Home, TFile globalSettingsXml, TFile userSettingsXml)
        {
        super();
        m_m2Home = m2Home;
        m_globalSettingsXml = globalSettingsXml;
        m_userSettingsXml = userSettingsXml;
        }

    public TFile getM2Home()
        {
        return m_m2Home;
        }

    public TFile getGlobalSettingsXml()
        {
        return m_globalSettingsXml;
        }

    public TFile getUserSettingsXml()
        {
        return m_userSettingsXml;
        }

    @Override
    public String toString()
        {
        return new StringBuilder("MavenConfig [m_m2Home=").append(m_m2Home).append(", m_globalSettingsXml=")
                .append(m_globalSettingsXml).append(", m_userSettingsXml=").append(m_userSettingsXml).append("]").toString();
        }
    }
