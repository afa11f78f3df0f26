/*
 * Holds the identifying data of a software system, namely its id, language, name and the TrueZIP
 * file it lives in, as an immutable value whose fields are set once in the constructor and only
 * read afterwards.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;

import de.schlichtherle.truezip.file.TFile;

public final class SoftwareSystemInfo
{
    private final String m_id;
    private final Language m_language;
    private final String m_name;
    private final TFile m_file;

    public SoftwareSystemInfo(String id, Language language, String name, TFile file)
    {
        // These checks run only when assertions are enabled, so otherwise empty or null arguments
        // are stored as given.
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'SoftwareSystemInfo' must not be empty";
        assert language != null : "Parameter 'language' of method 'SoftwareSystemInfo' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'SoftwareSystemInfo' must not be empty";
        assert file != null : "Parameter 'file' of method 'SoftwareSystemInfo' must not be null";

        m_id = id;
        m_language = language;
        m_name = name;
        m_file = file;
    }

    public String getId()
    {
        return m_id;
    }

    public Language getLanguage()
    {
        return m_language;
    }

    public TFile getSystemFile()
    {
        return m_file;
    }

    public String getSystemName()
    {
        return m_name;
    }

    @Override
    public String toString()
    {
        // The file is shown through its absolute path, so a relative file prints resolved against
        // the working directory.
        return "Id=" + m_id + ", language=" + m_language + ", name=" + m_name + ", file=" + m_file.getAbsolutePath();
    }
}
