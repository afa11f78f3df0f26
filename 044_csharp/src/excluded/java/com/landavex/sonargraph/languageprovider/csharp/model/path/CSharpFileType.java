/*
 * Enumerates the C# and Visual Studio file kinds, each with a display name and one or more
 * file-name suffixes, and answers suffix questions against them. The first suffix given to each
 * constant is its default extension. endsWith tests a name against every suffix of a constant in
 * declaration order.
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
    ASSEMBLY("C# Assembly", ".dll", ".winmd"),
    WINMD("Windows 8 Meta Data File", ".winmd"),
    SOLUTION_FILE("Visual Studio C# Solution File", ".sln", ".slnf"),
    SHARED_PROJECT_ITEMS_FILE("Visual Studio Shared Project Items File", ".projitems"),
    XAML_CS("XAML C# file",".xaml.cs"),
    XAML_GENERATED_HANDLER("XAML C# Handler File (generated)",".g.cs"),
    XAML_GENERATED_DEFINITION("XAML C# Definition File (generated)",".g.i.cs");
    
    private final String m_presentationName;
    private final String[] m_extensions;

    /**
     * The varargs must hold at least one suffix, because getDefaultExtension reads index 0 without
     * a length check.
     */
    private CSharpFileType(String presentationName, String... extensions)
    {
        assert presentationName != null : "Parameter 'presentationName' of method 'CSharpFileType' must not be null";
        assert extensions != null && extensions.length > 0 : "Parameter 'extensions' of method 'CSharpFileType' must not be empty";
        m_presentationName = presentationName;
        m_extensions = extensions;
    }

    @Override
    public String getStandardName()
    {
        // Derived from the constant name, so renaming a constant changes the standard name.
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
        // Delegates to FileUtility with this type; unlike endsWith below, the matching rule lives
        // in that helper.
        return FileUtility.hasExtension(this, extension);
    }

    @Override
    public boolean endsWith(String name)
    {
        assert name != null : "'name' must not be null";

        // A plain case-sensitive suffix match, so one name can match several constants:
        // "Main.xaml.cs" ends with ".cs" as well as ".xaml.cs", "Lib.winmd" matches both ASSEMBLY
        // and WINMD, and "Main.CS" matches nothing.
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
