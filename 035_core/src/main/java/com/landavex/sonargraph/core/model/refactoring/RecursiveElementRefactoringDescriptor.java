/*
 * Base descriptor for refactorings of recursive elements, either directories or namespaces, that
 * checks a proposed new name. Subclasses supply the element type, the separator and the image
 * resource part, and the presentation kind follows from the type. isValidNameForRename rejects a
 * leading or trailing separator, splits the name on the separator, and tests every segment.
 * Directory segments must pass FileUtility.isValidName, and namespace segments must be Java
 * identifiers.
 */
package com.landavex.sonargraph.core.model.refactoring;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Arrays;
import java.util.List;

public abstract class RecursiveElementRefactoringDescriptor extends ElementRefactoringDescriptor
{
    /**
     * Standard and presentation names are both derived from the constant name through
     * StringUtility.
     */
    public static enum ElementType implements IStandardEnumeration
    {
        DIRECTORY,
        NAMESPACE;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    protected RecursiveElementRefactoringDescriptor()
    {
    }

    public abstract ElementType getType();

    public abstract String getImageResourcePart();

    public abstract String getSeparator();

    /**
     * The separator is prefixed with a backslash so String.split treats it as a literal character
     * and not a regex symbol; for example "a.b.c" with "." gives [a, b, c]. String.split drops
     * trailing empty strings, and the returned list has a fixed size.
     */
    public final List<String> split(String candidate)
    {
        assert candidate != null && candidate.length() > 0 : "Parameter 'candidate' of method 'split' must not be empty";
        return Arrays.asList(candidate.split("\\" + getSeparator()));
    }

    @Override
    public final String getPresentationKind()
    {
        return getType().getPresentationName();
    }

    @Override
    public final boolean isValidNameForRename(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'isValidNameForRename' must not be empty";
        final String separator = getSeparator();
        assert separator != null && !separator.isEmpty() : "'separator' of method 'isValidNameForRename' must not be empty";
        // A leading separator would produce an empty first segment, and a trailing one would be
        // silently dropped by split, so both are rejected before splitting.
        if (name.startsWith(separator) || name.endsWith(separator))
        {
            return false;
        }

        final List<String> splitName = split(name);
        if (splitName.isEmpty())
        {
            return false;
        }
        // Every segment must pass. A doubled separator as in "a..b" yields an empty middle
        // segment, which the namespace case rejects at once.
        for (String nextName : splitName)
        {
            switch (getType())
            {
                case DIRECTORY:
                    if (!FileUtility.isValidName(nextName))
                    {
                        return false;
                    }
                    break;
                case NAMESPACE:
                    if (nextName.isEmpty())
                    {
                        return false;
                    }
                    // Namespace segments follow Java identifier rules: "com.9x" fails on the
                    // leading '9', while "my_pkg" passes.
                    if (!Character.isJavaIdentifierStart(nextName.charAt(0)))
                    {
                        return false;
                    }

                    for (int i = 1; i < nextName.length(); i++)
                    {
                        final char c = nextName.charAt(i);
                        if (!Character.isJavaIdentifierPart(c))
                        {
                            return false;
                        }
                    }
                    break;
                default:
                    assert false : "Unhandled type: " + getType();
            }
        }
        return true;
    }
}
