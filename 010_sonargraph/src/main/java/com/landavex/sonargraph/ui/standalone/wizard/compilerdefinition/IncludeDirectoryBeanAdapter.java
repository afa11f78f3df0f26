/*
 * Wraps one include path string as a table row and exposes its path and a status text through
 * getters.
 */
package com.landavex.sonargraph.ui.standalone.wizard.compilerdefinition;

import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;

import de.schlichtherle.truezip.file.TFile;

final class IncludeDirectoryBeanAdapter extends BeanPropertyReader.BeanAdapter<String>
{
    private TFile m_directory;

    @Override
    protected void setAdaptedObject(final String adaptedObject)
    {
        // Backslashes become forward slashes before the TFile is built, so "C:\inc" becomes
        // "C:/inc"; a null argument clears the directory.
        m_directory = adaptedObject == null ? null : new TFile(adaptedObject.replace('\\', '/'));
    }

    //called via reflection - do not delete!
    public String getPath()
    {
        return m_directory.getAbsolutePath();
    }

    //Called via reflection - do not delete!
    public String getStatus()
    {
        // Existence is checked first, so a missing path reports "Does not exist" rather than
        // "Directory expected".
        if (!m_directory.exists())
        {
            return "Does not exist";
        }
        if (!m_directory.isDirectory())
        {
            return "Directory expected";
        }
        return "OK";
    }
}
