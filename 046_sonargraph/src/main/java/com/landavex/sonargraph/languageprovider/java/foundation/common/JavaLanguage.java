/*
 * Describes Java to the analysis core through one shared instance: fixed display names, "." as the
 * package separator, Java and Kotlin as source file types, and flags saying that namespaces follow
 * the directory structure and that directory cycles are not analyzed.
 */
package com.landavex.sonargraph.languageprovider.java.foundation.common;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;

import java.util.List;

public final class JavaLanguage extends Language
{
    /**
     * The constructor is private, so this field holds the only instance of the class.
     */
    public final static JavaLanguage INSTANCE = new JavaLanguage();

    public final static char PACKAGE_NAME_SEPARATOR_CHAR = '.';
    /**
     * String form of the separator char above; getNamespaceSeparator returns this form.
     */
    public final static String PACKAGE_NAME_SEPARATOR = ".";

    private JavaLanguage()
    {
        super();
    }

    @Override
    public String getStandardName()
    {
        return "Java";
    }

    @Override
    public boolean analyzesDirectoryCycles()
    {
        return false;
    }

    /**
     * @return All source files, i.e. java and Kotlin files.
     */
    public List<IFileType> getSourceFileTypes()
    {
        // Kotlin files are counted as Java sources here, so both file types come back in one
        // immutable list.
        return List.of(JavaFileType.JAVA_FILE, JavaFileType.KOTLIN_FILE);
    }

    @Override
    public String getPresentationName()
    {
        return "Java";
    }

    @Override
    public String getGlobalNamespaceName()
    {
        return "{default package}";
    }

    /**
     * @return The presentation name for namespaces in Java
     */
    @Override
    public String getNamespacePresentationName()
    {
        return "Package";
    }

    @Override
    public String getNamespaceSeparator()
    {
        return PACKAGE_NAME_SEPARATOR;
    }

    @Override
    public boolean namespaceAndDirectoryStructureMatches()
    {
        return true;
    }

    @Override
    public String getSizeUnit()
    {
        return "Byte Code Instructions";
    }

    @Override
    public String getImageResourceName()
    {
        return "JavaLanguage";
    }
}
