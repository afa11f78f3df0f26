/*
 * Names the two Go file kinds, source (".go") and module (".mod"), and matches file names against
 * them. Each constant keeps a display name and a non-empty list of extensions with the leading
 * dot. The first extension in that list is the default.
 */
package com.landavex.sonargraph.languageprovider.go.model.path;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum GoFileType implements IFileType
{
    SOURCE_FILE("Go Source File", ".go"),
    MODULE_FILE("Go Module File", ".mod"),
    ;

    private final String m_presentationName;
    private final String[] m_extensions;

    private GoFileType(String presentationName, String... extensions)
    {
        assert presentationName != null : "Parameter 'presentationName' of method 'TypescriptFileType' must not be null";
        assert (extensions != null) && (extensions.length > 0) : "Parameter 'extensions' of method 'TypescriptFileType' must not be empty";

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
        return m_extensions;
    }

    @Override
    public String getDefaultExtension()
    {
        // The constructor asserts that the list is non-empty, so index 0 exists.
        return m_extensions[0];
    }

    @Override
    public boolean hasExtension(String extension)
    {
        // Delegates to the shared file utility, so the rules for comparing extensions are set
        // there.
        return FileUtility.hasExtension(this, extension);
    }

    @Override
    public boolean endsWith(String name)
    {
        assert name != null : "'name' must not be null";

        // The match is a plain case-sensitive suffix test. For SOURCE_FILE, "main.go" matches,
        // while "main.GO" and "main.gox" do not.
        for (final String nextExtension : m_extensions)
        {
            if (name.endsWith(nextExtension))
            {
                return true;
            }
        }
        return false;
    }
}
