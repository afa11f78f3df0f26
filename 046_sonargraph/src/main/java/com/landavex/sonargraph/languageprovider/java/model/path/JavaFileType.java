/*
 * Classifies file names into JVM-language file kinds by their extension. determine walks the
 * constants in declaration order and each constant's extensions in order, and returns the first
 * kind whose extension the name ends with, or null. Names matching the module-info list are
 * rejected even though their extension matches. The first extension of each constant is its
 * default, and getSourceFileExtensions gathers the extensions of every kind except class files.
 */
package com.landavex.sonargraph.languageprovider.java.model.path;

import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum JavaFileType implements IFileType
{
    //@formatter:off
    CLASS_FILE("Class File", ".class"),
    JAVA_FILE("Java File", ".java"),
    GROOVY_FILE("Groovy File", ".groovy", ".gvy"),
    KOTLIN_FILE("Kotlin File", ".kt"),
    ASPECTJ_FILE("AspectJ File", ".aj"),
    SCALA_FILE("Scala File", ".scala", ".sbt");
    //@formatter:on

    private final String m_presentationName;
    /**
     * Never empty, as the constructor asserts, so index 0 is always present.
     */
    private final String[] m_extensions;

    //File names that are never treated as Java files
    private static final String[] IGNORE = new String[] { "module-info.java", "module-info.class" };

    /**
     * Compares the whole given string, ignoring case, so it matches only when the name is exactly
     * one of the listed names, such as "Module-Info.java".
     */
    private static boolean ignore(final String fileName)
    {
        assert fileName != null && fileName.length() > 0 : "Parameter 'fileName' of method 'ignore' must not be empty";

        for (final String next : IGNORE)
        {
            if (next.equalsIgnoreCase(fileName))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Extension matching is case sensitive. For example, "Foo.gvy" gives GROOVY_FILE,
     * "module-info.java" gives null, "Foo.JAVA" gives null, and "Foo.txt" gives null.
     */
    public static JavaFileType determine(final String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'determine' must not be empty";

        for (final JavaFileType nextFileType : values())
        {
            for (final String nextExtension : nextFileType.m_extensions)
            {
                if (name.endsWith(nextExtension))
                {
                    // The ignore list is checked only after an extension has matched, and a hit
                    // returns null at once instead of trying other kinds.
                    if (JavaFileType.ignore(name))
                    {
                        return null;
                    }
                    return nextFileType;
                }
            }
        }

        return null;
    }

    private JavaFileType(final String presentationName, final String... extensions)
    {
        assert presentationName != null : "Parameter 'presentationName' of method 'JavaFileType' must not be null";
        assert extensions != null && extensions.length > 0 : "Parameter 'extensions' of method 'JavaFileType' must not be empty";

        m_presentationName = presentationName;
        m_extensions = extensions;
    }

    @Override
    public String getStandardName()
    {
        // Derives the standard name from the constant name, such as KOTLIN_FILE, through the
        // shared utility.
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
        assert extension != null : "Parameter 'extension' of method 'hasExtension' must not be null";
        for (final String ext : m_extensions)
        {
            if (extension.equals(ext))
            {
                return true;
            }
        }
        return false;
    }

    public boolean endsWith(final String name)
    {
        assert name != null : "'name' must not be null";

        for (final String nextExtension : m_extensions)
        {
            // Case-sensitive suffix test over this constant's extensions only.
            if (name.endsWith(nextExtension))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a new list on each call, in the order ".java", ".groovy", ".gvy", ".kt", ".aj",
     * ".scala", ".sbt". The class file extension is left out.
     */
    public static List<String> getSourceFileExtensions()
    {
        final List<String> extensions = new ArrayList<>();
        extensions.addAll(Arrays.asList(JAVA_FILE.getExtensions()));
        extensions.addAll(Arrays.asList(GROOVY_FILE.getExtensions()));
        extensions.addAll(Arrays.asList(KOTLIN_FILE.getExtensions()));
        extensions.addAll(Arrays.asList(ASPECTJ_FILE.getExtensions()));
        extensions.addAll(Arrays.asList(SCALA_FILE.getExtensions()));
        return extensions;
    }
}
