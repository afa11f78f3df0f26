/*
 * Groups C and C++ sources, headers and build or capture files into file types. Each constant
 * holds a presentation name and at least one extension, and the first extension is the default.
 * determineFileType goes through the constants in declaration order and returns the first one
 * whose extensions match, or null if none match. endsWith does its own plain suffix test, while
 * the extension checks are left to FileUtility.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum CPlusPlusFileType implements IFileType
{
    /**
     * ".cpp" comes first, so it is the default extension. The upper-case ".C" is listed here,
     * while the lower-case ".c" belongs to C_SOURCE.
     */
    CPP_SOURCE("C++ Source File", ".cpp", ".C", ".cc", ".CPP", ".c++", ".cp", ".cxx"),
    C_SOURCE("C Source File", ".c"),
    HEADER_FILE("Header File", ".h", ".hpp", ".h++", ".hxx"),
    CTP_FILE("Sotograph Command Capturing File", ".ctp"),
    CXX_CONF("Sotograph Compiler Definition File", ".cxxconf"),
    VISUAL_STUDIO_SOLUTION_FILE("Visual Studio Solution File", ".sln"),
    VISUAL_STUDIO_PROJECT_FILE("Visual Studio Project File", ".vcxproj"),
    KEIL_BATCH_FRAGMENT("Keil Batch Fragment", ".__i"),
    KEIL_UVISION_PROJECT_FILE("Keil uVision Project File", ".uvprojx");

    private final String m_presentationName;
    private final String[] m_extensions;

    CPlusPlusFileType(final String presentationName, final String... extensions)
    {
        assert presentationName != null : "Parameter 'presentationName' of method 'CPlusPlusFileType' must not be null";
        // At least one extension is required because getDefaultExtension reads index 0.
        assert extensions != null && extensions.length > 0 : "Parameter 'extensions' of method 'CPlusPlusFileType' must not be empty";

        m_presentationName = presentationName;
        m_extensions = extensions;
    }

    @Override
    public String getStandardName()
    {
        // Derived from the constant name, such as HEADER_FILE, and not from the presentation name.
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
    public boolean hasExtension(final String extension)
    {
        return FileUtility.hasExtension(this, extension);
    }

    /**
     * Case-sensitive suffix test on the whole name. For CPP_SOURCE, "a.cpp" and "A.CPP" match
     * because both spellings are listed, but "A.Cpp" does not match.
     */
    public boolean endsWith(final String name)
    {
        assert name != null : "'name' must not be null";

        for (final String nextExtension : m_extensions)
        {
            if (name.endsWith(nextExtension))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Declaration order decides the result when several types accept the same extension. Null
     * means no type matched.
     */
    public static CPlusPlusFileType determineFileType(final String ext)
    {
        for (final CPlusPlusFileType fileType : CPlusPlusFileType.values())
        {
            if (FileUtility.hasExtension(fileType, ext))
            {
                return fileType;
            }
        }

        return null;
    }
}
