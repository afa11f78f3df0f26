/*
 * Lists the C# related file types, each with a display name and one or more extensions, and tests
 * file names against them. The first extension of each type is its default. endsWith is a
 * case-sensitive suffix test over all of a type's extensions.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.path;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum CSharpFileType implements IFileType
{
    SOURCE_FILE("C# Source File", ".cs"),
    PROJECT_FILE("C# Visual Studio Project File", ".csproj"),
    SHARED_PROJECT_FILE("C# Visual Studio Shared Project File", ".shproj"),
    /**
     * The .winmd extension also belongs to WINMD, so a .winmd name matches both types; ASSEMBLY
     * still defaults to .dll.
     */
    ASSEMBLY("C# Assembly", ".dll", ".winmd"),
    WINMD("Windows 8 Meta Data File", ".winmd"),
    SOLUTION_FILE("Visual Studio C# Solution File", ".sln"),
    SHARED_PROJECT_ITEMS_FILE("Visual Studio Shared Project Items File", ".projitems"),
    XAML_CS("XAML C# file", ".xaml.cs"),
    /**
     * Suffix tests overlap: Foo.g.cs ends with both .g.cs and .cs, and Foo.g.i.cs with both
     * .g.i.cs and .cs, so endsWith is also true for SOURCE_FILE as well as the more specific type.
     */
    XAML_GENERATED_HANDLER("XAML C# Handler File (generated)", ".g.cs"),
    XAML_GENERATED_DEFINITION("XAML C# Definition File (generated)", ".g.i.cs");

    private final String m_presentationName;
    private final String[] m_extensions;

    private CSharpFileType(final String presentationName_, final String... extensions_)
    {
        assert presentationName_ != null : "Parameter 'presentationName' of method 'CSharpFileType' must not be null";
        assert extensions_ != null && extensions_.length > 0 : "Parameter 'extensions' of method 'CSharpFileType' must not be empty";

        m_presentationName = presentationName_;
        m_extensions = extensions_;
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
        // Returns the stored array itself, so any change a caller makes alters the extensions this
        // constant reports everywhere.
        return m_extensions;
    }

    @Override
    public String getDefaultExtension()
    {
        return m_extensions[0];
    }

    @Override
    public boolean hasExtension(final String filename_)
    {
        return FileUtility.hasExtension(this, filename_);
    }

    @Override
    public boolean endsWith(final String name_)
    {
        assert name_ != null : "'name' must not be null";

        for (final String extension : m_extensions)
        {
            if (name_.endsWith(extension))
            {
                return true;
            }
        }
        return false;
    }

}
