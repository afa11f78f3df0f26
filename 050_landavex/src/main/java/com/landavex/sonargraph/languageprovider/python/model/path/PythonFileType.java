/*
 * Describes the one Python file type, Python source files with the ".py" extension, giving its
 * names and extensions. It also offers a plain suffix check on file names.
 */
package com.landavex.sonargraph.languageprovider.python.model.path;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum PythonFileType implements IFileType
{
    SOURCE_FILE("Python Source File", ".py");

    private final String m_presentationName;
    /**
     * The constructor asserts at least one entry, which is what lets getDefaultExtension read
     * index 0 without a bounds check.
     */
    private final String[] m_extensions;

    private PythonFileType(final String presentationName, final String... extensions)
    {
        assert presentationName != null : "Parameter 'presentationName' of method 'CSharpFileType' must not be null";
        assert extensions != null && extensions.length > 0 : "Parameter 'extensions' of method 'CSharpFileType' must not be empty";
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
        // Returns the first declared extension, ".py" for SOURCE_FILE.
        return m_extensions[0];
    }

    @Override
    public boolean hasExtension(final String extension)
    {
        return FileUtility.hasExtension(this, extension);
    }

    /**
     * A case-sensitive suffix match against every extension, so "tool.py" matches, "tool.PY" does
     * not, and "mypy" does not either because the leading dot is part of the extension.
     */
    public boolean endsWith(final String name)
    {
        assert name != null : "'name' must not be null";

        for (String nextExtension : m_extensions)
        {
            if (name.endsWith(nextExtension))
            {
                return true;
            }
        }
        return false;
    }
}
