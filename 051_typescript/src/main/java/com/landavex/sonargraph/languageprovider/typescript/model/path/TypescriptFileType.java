/*
 * Lists the TypeScript file types, each with a presentation name and one or more extensions; the
 * first extension is the default. Standard names come from the constant names, and hasExtension
 * hands the check to FileUtility. endsWith tests a name against each extension in order.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.path;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum TypescriptFileType implements IFileType
{
    /**
     * Covers both .ts and .js, so JavaScript files count as sources too; the default extension is
     * .ts.
     */
    SOURCE_FILE("Typescript/Javascript Source File", ".ts", ".js"),
    /**
     * Matches by extension alone, so any .json file counts as a config file.
     */
    CONFIG_FILE("Typescript Config File", ".json");

    private final String m_presentationName;
    private final String[] m_extensions;

    private TypescriptFileType(String presentationName, String... extensions)
    {
        assert presentationName != null : "Parameter 'presentationName' of method 'TypescriptFileType' must not be null";
        // At least one extension is needed because getDefaultExtension reads index zero.
        assert extensions != null && extensions.length > 0 : "Parameter 'extensions' of method 'TypescriptFileType' must not be empty";
        m_presentationName = presentationName;
        m_extensions = extensions;
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(this.name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public String[] getExtensions()
    {
        // Returns the stored array itself, not a copy.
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
        return FileUtility.hasExtension(this, extension);
    }

    @Override
    public boolean endsWith(String name)
    {
        assert name != null : "'name' must not be null";
        for (String nextExtension : m_extensions)
        {
            // A plain, case-sensitive suffix test: "main.js" and "tsconfig.json" match, "main.TS"
            // does not, and "view.jsx" does not match ".js".
            if (name.endsWith(nextExtension))
            {
                return true;
            }
        }
        return false;
    }
}
