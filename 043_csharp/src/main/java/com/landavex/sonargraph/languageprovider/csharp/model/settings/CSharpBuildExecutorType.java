/*
 * Enumerates the ways a C# project can be processed: running MSBuild, running Mono xbuild, or
 * reading the project file with the built-in parser. Each constant carries a presentation name, a
 * description and an optional path finder for its default executable. Lookup methods map either a
 * standard name or a presentation name back to its constant.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

public enum CSharpBuildExecutorType implements IStandardEnumeration
{
    MSBUILD("MSBuild", "Microsoft Visual Studio MSBuild (MSBuild.exe)", null),
    /**
     * Only xbuild has a path finder, so getDefaultPath returns null for the other two constants.
     */
    XBUILD("xbuild", "Mono xbuild (<mono-inst>/bin/xbuild.bat on Windows, " + StringUtility.LINE_SEPARATOR
            + "<mono-inst>/bin/xbuild on Mac OS and Linux)", new XBuildPathFinder()),
    PROJECT_FILE_PARSER("Built-in parser", "Sonargraph built-in C# project file parser (no executable required)", null);

    /**
     * Set once in the constructor; the presentation name and the description must be non-empty.
     */
    private String m_presentationName;
    private String m_description;
    private IDefaultPathFinder m_pathFinder;

    private CSharpBuildExecutorType(String presentationName, String description, IDefaultPathFinder pathFinder)
    {
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CSharpBuildExecutorType' must not be empty";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'CSharpBuildExecutorType' must not be empty";

        m_presentationName = presentationName;
        m_description = description;
        m_pathFinder = pathFinder;
    }

    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(this.name());
    }

    public String getDescription()
    {
        return m_description;
    }

    public String getPresentationName()
    {
        return m_presentationName;
    }

    public static CSharpBuildExecutorType fromStandardName(String standardName)
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";

        final String name = StringUtility.convertStandardNameToConstantName(standardName);
        // valueOf throws IllegalArgumentException when the converted name matches no constant,
        // whereas fromPresentationName returns null in that case.
        return CSharpBuildExecutorType.valueOf(name);
    }

    public static CSharpBuildExecutorType fromPresentationName(String presentationName)
    {
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'fromPresentationName' must not be empty";

        // Linear search with an exact, case-sensitive comparison; for example, Built-in parser
        // returns PROJECT_FILE_PARSER.
        for (final CSharpBuildExecutorType type : CSharpBuildExecutorType.values())
        {
            if (type.getPresentationName().equals(presentationName))
            {
                return type;
            }
        }

        return null;
    }

    /**
     * True for the executors that run a build (MSBuild, xbuild); the built-in parser only reads
     * the project file.
     */
    public static boolean isDynamic(CSharpBuildExecutorType type)
    {
        assert type != null : "Parameter 'type' of method 'isDynamic' must not be null";
        return type != PROJECT_FILE_PARSER;
    }

    /*
     * Returns null if there is no default path finder for this type.
     */
    public TFile getDefaultPath()
    {
        return m_pathFinder == null ? null : m_pathFinder.getDefaultPath();
    }

}
