/*
 * Static helpers that check Java package, compilation unit and type names and convert between
 * dotted package names, slash-separated relative file paths and fully qualified type names,
 * including nested names split on '$'. Every validity check ends in one private routine that
 * rejects any name found in a caller-supplied keyword set and otherwise applies the Character Java
 * identifier rules. The class holds no state, and its preconditions are checked only by assert
 * statements.
 */
package com.landavex.sonargraph.languageprovider.java.foundation.common;

import java.util.Set;
import java.util.StringTokenizer;

public final class JavaNameUtils
{
    /**
     * Separates an outer type from a nested one, as in Outer$Inner; the nested-name methods below
     * split on this same character.
     */
    public static final char NESTED_TYPE_SEPARATOR = '$';
    /**
     * These match the JVM's internal method names for constructors and for static initializer
     * blocks.
     */
    public static final String CONSTRUCTOR_NAME = "<init>";
    public static final String STATIC_INITIALIZER_NAME = "<clinit>";
    public static final String INITIALIZER_NAME = "{...}";

    public static final String JAVA_LANG_PACKAGE = "java.lang";
    public static final String JAVA_LANG_CLASS = JAVA_LANG_PACKAGE + ".Class";
    public static final String JAVA_LANG_SYSTEM = JAVA_LANG_PACKAGE + ".System";
    public static final String JAVA_LANG_OBJECT = JAVA_LANG_PACKAGE + ".Object";
    public static final String JAVA_LANG_ENUM = JAVA_LANG_PACKAGE + ".Enum";
    public static final String JAVA_LANG_STRING = JAVA_LANG_PACKAGE + ".String";

    private JavaNameUtils()
    {
        //private
    }

    /**
     * The keyword lookup is an exact, case-sensitive Set.contains, so "int" is rejected only if
     * the set holds "int". Otherwise "2abc" fails the start check and "a-b" fails at '-'. Reading
     * c[0] needs a non-empty identifier.
     */
    private static boolean isValidIdentifier(String identifier, Set<String> keywords)
    {
        assert identifier != null && identifier.length() > 0 : "Parameter 'identifier' of method 'isValidIdentifier' must not be empty";
        assert keywords != null : "Parameter 'keywords' of method 'isValidIdentifier' must not be null";

        if (keywords.contains(identifier))
        {
            return false;
        }

        final char[] c = identifier.toCharArray();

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

        // These checks must run before tokenizing because StringTokenizer skips empty tokens:
        // "a..b" would yield "a" and "b" and pass, and ".a" or "a." would lose the stray dot.
        if (identifier == null || identifier.length() == 0 || identifier.startsWith(".") || identifier.endsWith(".") || identifier.contains(".."))
        {
            return false;
        }

        StringTokenizer tokenizer = new StringTokenizer(identifier, ".");

        while (tokenizer.hasMoreTokens())
        {
            String nextPartName = tokenizer.nextToken();
            if (!isValidIdentifier(nextPartName, keywords))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Like the compilation unit and type name checks below, this turns null or empty into false
     * before delegating, since the shared routine reads the first character.
     */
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

    public static String getRelativeFilePath(String packageName, String fileName)
    {
        assert packageName != null : "'packageName' must not be null";
        assert fileName != null : "'fileName' must not be null";
        assert fileName.length() > 0 : "'fileName' must not be empty";

        // The result always starts with "./". For example, "com.foo" with "A.java" gives
        // "./com/foo/A.java", and an empty package gives "./A.java".
        StringBuilder buffer = new StringBuilder(".");
        buffer.append('/');

        if (packageName.length() > 0)
        {
            buffer.append(packageName.replace('.', '/'));
            buffer.append('/');
        }

        buffer.append(fileName);

        return buffer.toString();
    }

    public static String getPackageNameFromRelativeFilePath(String relativeFilePath)
    {
        assert relativeFilePath != null && relativeFilePath.length() > 0 : "Parameter 'relativeFilePath' of method 'getPackageNameFromRelativeFilePath' must not be empty";

        String packageName = relativeFilePath;
        // The package is everything before the last slash. For example, "./com/foo/A.java" becomes
        // "./com/foo", then "/com/foo" once one leading '.' is dropped, then "com/foo" once one
        // leading '/' is dropped, then "com.foo". "./A.java" reduces to "." and then "".
        int pos = packageName.lastIndexOf("/");
        if (pos == -1)
        {
            return ""; //default package
        }

        packageName = packageName.substring(0, pos);
        if (packageName.startsWith("."))
        {
            packageName = packageName.substring(".".length(), packageName.length());
        }
        if (packageName.startsWith("/"))
        {
            packageName = packageName.substring("/".length(), packageName.length());
        }
        packageName = packageName.replace('/', '.');

        return packageName;
    }

    public static String getRelativeDirectoryPathFromPackageName(String packageName)
    {
        assert packageName != null : "Parameter 'packageName' of method 'getRelativeDirectoryPathFromPackageName' must not be null";

        return packageName.replace('.', '/');
    }

    /**
     * No dot means the default package, so "Bar" gives "" and "com.foo.Bar" gives "com.foo".
     */
    public static String getPackageNameFromFqTypeName(String fqTypeName)
    {
        assert fqTypeName != null : "'fqname' must not be null";

        int pos = fqTypeName.lastIndexOf('.');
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
        // Takes what follows the last dot, so "com.foo.Bar" gives "Bar", and a name without dots
        // is returned unchanged.
        int pos = fqTypeName.lastIndexOf('.');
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
        int pos = fqTypeName.lastIndexOf('.');
        if (pos != -1)
        {
            typeName = typeName.substring(pos + 1);
        }

        // After the package is dropped, the first '$' cuts off all nesting levels, so
        // "com.foo.Outer$Inner$1" gives "Outer". The test is pos > 0, so a '$' in the first
        // position is kept and "$Proxy" stays whole.
        pos = typeName.indexOf('$');
        if (pos > 0)
        {
            typeName = typeName.substring(0, pos);
        }

        return typeName;
    }

    public static boolean isNestedTypeName(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getMainTypeName' must not be empty";

        // Any '$' counts, wherever it appears in the name.
        if (name.lastIndexOf('$') != -1)
        {
            return true;
        }
        return false;
    }

    public static boolean isPotentialAnonymousType(String fqTypeName)
    {
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'isPotentialAnonymousType' must not be empty";

        // Only the segment after the last '$' is checked. "a.B$1" and "a.B$Inner$12" are true,
        // while "a.B$Inner" and "a.B$" are false. Character.isDigit also accepts non-ASCII Unicode
        // digits.
        final int pos = fqTypeName.lastIndexOf('$');
        if (pos == -1)
        {
            return false;
        }

        String potentialNumberPart = fqTypeName.substring(pos + 1);
        if (potentialNumberPart.isEmpty())
        {
            return false;
        }

        for (int i = 0; i < potentialNumberPart.length(); i++)
        {
            char nextChar = potentialNumberPart.charAt(i);
            if (!Character.isDigit(nextChar))
            {
                return false;
            }
        }

        return true;
    }

    public static String getOuterTypeName(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getMainTypeName' must not be empty";

        // Strips only the innermost level, so "a.Outer$Inner$2" gives "a.Outer$Inner". If pos is
        // -1, substring(0, -1) throws StringIndexOutOfBoundsException, so callers must pass a
        // nested name.
        final int pos = name.lastIndexOf('$');

        assert pos != -1 : "Not a nested type: " + name;
        return name.substring(0, pos);
    }
}
