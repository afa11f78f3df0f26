/*
 * Enumerates non-source files a Java project may involve, each with a display name and one or more
 * extensions, and answers the IFileType queries from those values.
 */
package com.landavex.sonargraph.languageprovider.java.model.path;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum JavaSupportingFileType implements IFileType
{
    INTELLIJ_PROJECT_FILE("IntelliJ Project File", ".ipr"),
    JAR_FILE("Jar File", ".jar");

    private final String m_presentationName;
    private final String[] m_extensions;

    JavaSupportingFileType(String presentationName, String... extensions)
    {
        assert presentationName != null : "Parameter 'presentationName' of method 'JavaFileType' must not be null";
        // At least one extension is required so that getDefaultExtension can read index 0; each
        // constant here passes exactly one.
        assert extensions != null && extensions.length > 0 : "Parameter 'extensions' of method 'JavaFileType' must not be empty";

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
        return m_extensions[0];
    }

    @Override
    public boolean hasExtension(String extension)
    {
        // Delegates to FileUtility with this type, unlike endsWith, which compares suffixes
        // locally.
        return FileUtility.hasExtension(this, extension);
    }

    @Override
    public boolean endsWith(String name)
    {
        assert name != null : "'name' must not be null";
        // A plain case-sensitive suffix test over the extensions: for JAR_FILE, "lib/util.jar"
        // returns true while "UTIL.JAR" returns false.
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
