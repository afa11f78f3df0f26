/*
 * Static helpers for Java naming. They check identifiers and dotted package names against a
 * caller-supplied keyword set, convert between package names and slash-separated relative paths,
 * and split fully qualified type names into package, simple, main and enclosing parts. Each public
 * validity check rejects null or empty input and then defers to the single private identifier
 * test. The path and name helpers are string transforms built on the JavaLanguage separator
 * constants and the '$' nested-type marker. No state is shared, so calls can be made in any order.
 */
package com.landavex.sonargraph.languageprovider.java.foundation.common;

import java.util.Set;
import java.util.StringTokenizer;

public final class JavaNameUtility
{
    /**
     * Separates enclosing and nested type names in binary names such as "a.B$C"; the nested-type
     * helpers below split on it.
     */
    public static final char NESTED_TYPE_CHAR = '$';
    /**
     * Names the JVM gives constructors and static initializers in class files.
     */
    public static final String BYTECODE_CONSTRUCTOR_NAME = "<init>";
    public static final String BYTECODE_STATIC_BLOCK_NAME = "<clinit>";
    public static final String BLOCK = "{...}";

    public static final String JAVA_LANG = "java.lang";
    public static final String JAVA_LANG_CLASS = JAVA_LANG + JavaLanguage.PACKAGE_NAME_SEPARATOR + "Class";
    public static final String JAVA_LANG_SYSTEM = JAVA_LANG + JavaLanguage.PACKAGE_NAME_SEPARATOR + "System";
    public static final String JAVA_LANG_OBJECT = JAVA_LANG + JavaLanguage.PACKAGE_NAME_SEPARATOR + "Object";
    public static final String JAVA_LANG_ENUM = JAVA_LANG + JavaLanguage.PACKAGE_NAME_SEPARATOR + "Enum";
    public static final String JAVA_LANG_STRING = JAVA_LANG + JavaLanguage.PACKAGE_NAME_SEPARATOR + "String";

    private JavaNameUtility()
    {
    }

    /**
     * The keyword lookup runs first, so a reserved word is rejected even though each of its
     * characters is legal. The caller must pass a non-empty string because c[0] is read unguarded;
     * with assertions disabled, an empty string throws ArrayIndexOutOfBoundsException.
     */
    private static boolean isValidIdentifier(String identifier, Set<String> keywords)
    {
        assert identifier != null && identifier.length() > 0 : "Parameter 'identifier' of method 'isValidIdentifier' must not be empty";
        assert keywords != null : "Parameter 'keywords' of method 'isValidIdentifier' must not be null";

        if (keywords.contains(identifier))
        {
            return false;
        }
        final char c[] = identifier.toCharArray();
        if (!Character.isJavaIdentifierStart(c[0]))
        {
            return false;
        }
        for (int i = 1; i < c.length; i++)
        {
            if (!Character.isJavaIdentifierPart(c[i]))
            {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidPackageName(String identifier, Set<String> keywords)
    {
        assert keywords != null : "Parameter 'keywords' of method 'isValidPackageName' must not be null";

        // These separator checks are needed because StringTokenizer silently drops empty tokens.
        // Without them, ".a", "a." or "a..b" would tokenize to valid parts and be accepted.
        if (identifier == null || identifier.length() == 0 || identifier.startsWith(JavaLanguage.PACKAGE_NAME_SEPARATOR)
                || identifier.endsWith(JavaLanguage.PACKAGE_NAME_SEPARATOR)
                || identifier.contains(JavaLanguage.PACKAGE_NAME_SEPARATOR + JavaLanguage.PACKAGE_NAME_SEPARATOR))
        {
            return false;
        }
        // Every separator-delimited part must be a valid non-keyword identifier, e.g. "com.int"
        // fails when keywords contains "int".
        final StringTokenizer tokenizer = new StringTokenizer(identifier, JavaLanguage.PACKAGE_NAME_SEPARATOR);
        while (tokenizer.hasMoreTokens())
        {
            final String nextPartName = tokenizer.nextToken();
            if (!JavaNameUtility.isValidIdentifier(nextPartName, keywords))
            {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidPackagePartName(String identifier, Set<String> keywords)
    {
        assert keywords != null : "Parameter 'keywords' of method 'isValidPackagePartName' must not be null";

        if (identifier == null || identifier.length() == 0)
        {
            return false;
        }
        return isValidIdentifier(identifier, keywords);
    }

    public static boolean isValidCompilationUnitName(String identifier, Set<String> keywords)
    {
        assert keywords != null : "Parameter 'keywords' of method 'isValidCompilationUnitName' must not be null";

        if (identifier == null || identifier.length() == 0)
        {
            return false;
        }
        return isValidIdentifier(identifier, keywords);
    }

    public static boolean isValidTypeName(String identifier, Set<String> keywords)
    {
        assert keywords != null : "Parameter 'keywords' of method 'isValidTypeName' must not be null";

        if (identifier == null || identifier.length() == 0)
        {
            return false;
        }
        return isValidIdentifier(identifier, keywords);
    }

    /**
     *
     * @param packageName e.g. "" or "some.package"
     * @param fileName e.g. "SomeFileName"
     * @return some string e.g. "./SomeFileName" or "./some/package/SomeFileName"
     */
    public static String getRelativePath(String packageName, String fileName)
    {
        assert packageName != null : "'packageName' must not be null";
        assert fileName != null : "'fileName' must not be null";
        assert fileName.length() > 0 : "'fileName' must not be empty";

        final StringBuilder buffer = new StringBuilder(".");
        buffer.append('/');

        // The trailing slash is appended only for a non-empty package, so the default package
        // yields "./X" rather than ".//X".
        if (packageName.length() > 0)
        {
            buffer.append(packageName.replace(JavaLanguage.PACKAGE_NAME_SEPARATOR_CHAR, '/'));
            buffer.append('/');
        }
        buffer.append(fileName);
        return buffer.toString();
    }

    /**
     * Reverses getRelativePath. For example, "./some/pkg/X.java" is cut at the last slash to
     * "./some/pkg", loses the "." and then the "/" to become "some/pkg", and returns "some.pkg". A
     * path without any slash returns "", and "./X" also ends as "".
     */
    public static String getPackageNameFromRelativeFilePath(String relativeFilePath)
    {
        assert relativeFilePath != null && relativeFilePath.length() > 0 : "Parameter 'relativeFilePath' of method 'getPackageNameFromRelativeFilePath' must not be empty";

        String packageName = relativeFilePath;
        final int pos = packageName.lastIndexOf("/");
        if (pos == -1)
        {
            return "";
        }
        packageName = packageName.substring(0, pos);

        // The dot and slash strips are independent, so "some/pkg/X" and "/some/pkg/X" map to the
        // same package as "./some/pkg/X".
        if (packageName.startsWith("."))
        {
            packageName = packageName.substring(".".length(), packageName.length());
        }
        if (packageName.startsWith("/"))
        {
            packageName = packageName.substring("/".length(), packageName.length());
        }
        packageName = packageName.replace('/', JavaLanguage.PACKAGE_NAME_SEPARATOR_CHAR);
        return packageName;
    }

    public static String getRelativeDirectoryPathFromPackageName(String packageName)
    {
        assert packageName != null : "Parameter 'packageName' of method 'getRelativeDirectoryPathFromPackageName' must not be null";

        return packageName.replace(JavaLanguage.PACKAGE_NAME_SEPARATOR_CHAR, '/');
    }

    /**
     * Keeps everything before the last package separator, e.g. "a.b.C$D" gives "a.b". A name in
     * the default package gives "".
     */
    public static String getPackageNameFromFullyQualifiedTypeName(String fqTypeName)
    {
        assert fqTypeName != null : "'fqname' must not be null";

        final int pos = fqTypeName.lastIndexOf(JavaLanguage.PACKAGE_NAME_SEPARATOR_CHAR);
        if (pos != -1)
        {
            return fqTypeName.substring(0, pos);
        }
        return "";
    }

    public static String getTypeNameFromFqTypeName(String fqTypeName)
    {
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'getTypeNameFromFqTypeName' must not be empty";

        String typeName = fqTypeName;
        // The nested suffix is kept, e.g. "a.b.C$D" gives "C$D"; a name without a separator is
        // returned unchanged.
        final int pos = fqTypeName.lastIndexOf(JavaLanguage.PACKAGE_NAME_SEPARATOR_CHAR);
        if (pos != -1)
        {
            typeName = fqTypeName.substring(pos + 1);
        }
        return typeName;
    }

    public static String getMainTypeName(String fqTypeName)
    {
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'getMainTypeName' must not be empty";

        String typeName = fqTypeName;
        int pos = fqTypeName.lastIndexOf(JavaLanguage.PACKAGE_NAME_SEPARATOR_CHAR);
        if (pos != -1)
        {
            typeName = typeName.substring(pos + 1);
        }

        // Testing pos > 0 rather than >= 0 leaves a simple name that starts with '$', such as
        // "$X", whole instead of emptying it. For "a.b.C$D$1", the simple name "C$D$1" is cut at
        // its first '$' to give "C".
        pos = typeName.indexOf(NESTED_TYPE_CHAR);
        if (pos > 0)
        {
            typeName = typeName.substring(0, pos);
        }
        return typeName;
    }

    public static boolean isPotentialNestedType(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getMainTypeName' must not be empty";

        // Any '$' counts, including one in the package part. The result is only potential because
        // '$' is also legal inside ordinary identifiers.
        if (name.lastIndexOf(NESTED_TYPE_CHAR) != -1)
        {
            return true;
        }
        return false;
    }

    public static boolean isPotentialAnonymousType(String fqTypeName)
    {
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'isPotentialAnonymousType' must not be empty";

        // Only the text after the last '$' is examined. "a.B$1" gives true, "a.B$Inner" gives
        // false, and "a.B$" gives false through the empty-suffix check. Character.isDigit also
        // accepts non-ASCII Unicode digits.
        final int pos = fqTypeName.lastIndexOf(NESTED_TYPE_CHAR);
        if (pos == -1)
        {
            return false;
        }

        final String potentialNumberPart = fqTypeName.substring(pos + 1);
        if (potentialNumberPart.isEmpty())
        {
            return false;
        }

        for (int i = 0; i < potentialNumberPart.length(); i++)
        {
            final char nextChar = potentialNumberPart.charAt(i);
            if (!Character.isDigit(nextChar))
            {
                return false;
            }
        }
        return true;
    }

    public static String getNameOfEnclosingTypeOfPotentialNestedType(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getMainTypeName' must not be empty";

        // Removes only the innermost level, e.g. "a.B$C$D" gives "a.B$C". The caller must first
        // confirm a '$' is present; with assertions disabled, a name without one reaches
        // substring(0, -1) and throws StringIndexOutOfBoundsException.
        final int pos = name.lastIndexOf(NESTED_TYPE_CHAR);
        assert pos != -1 : "Not a nested type: " + name;
        return name.substring(0, pos);
    }
}
