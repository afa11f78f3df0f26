/*
 * Base for refactoring descriptors of directories and namespaces, whose names are segments joined
 * by a separator. The separator from getSeparator drives both splitting and validation: a proposed
 * name is split into segments, and each segment is checked as a file name or a Java-style
 * identifier depending on getType. Renaming works on the full name, so the relevant part and the
 * new name are both the whole string.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Arrays;
import java.util.List;

public abstract class RecursiveElementRefactoringDescriptor extends ElementRefactoringDescriptor
{
    public enum ElementType implements IStandardEnumeration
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

    public abstract ElementType getType();

    public abstract String getImageResourcePart();

    public abstract String getSeparator();

    protected RecursiveElementRefactoringDescriptor()
    {
    }

    public final List<String> split(String candidate)
    {
        assert candidate != null && candidate.length() > 0 : "Parameter 'candidate' of method 'split' must not be empty";
        // The separator is escaped with a backslash so that a single-character separator such as
        // '.' is matched literally by the regular expression. String.split drops trailing empty
        // segments, so "a.b." yields [a, b], and Arrays.asList returns a fixed-size list.
        return Arrays.asList(candidate.split("\\" + getSeparator()));
    }

    @Override
    public final String getPresentationKind()
    {
        return getType().getPresentationName();
    }

    @Override
    public String getRelevantNamePartForRename(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getRelevantNamePartForRename' must not be empty";
        return name;
    }

    @Override
    public boolean isValidNameForRename(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'isValidNameForRename' must not be empty";
        final String separator = getSeparator();
        assert separator != null && !separator.isEmpty() : "'separator' of method 'isValidNameForRename' must not be empty";
        // Leading and trailing separators are rejected here because split would either produce an
        // empty first segment or silently drop the trailing empty one.
        if (name.startsWith(separator) || name.endsWith(separator))
        {
            return false;
        }

        final List<String> splitName = split(name);
        if (splitName.isEmpty())
        {
            return false;
        }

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
                // Empty segments come from doubled separators, e.g. "a..b" with "." splits into
                // [a, , b].
                if (nextName.isEmpty())
                {
                    return false;
                }
                // Each namespace segment follows the same identifier rule as type names, so
                // "com.2x" fails on '2'.
                char firstChar = nextName.charAt(0);
                if (!Character.isJavaIdentifierStart(firstChar))
                {
                    return false;
                }
                for (int i = 1; i < nextName.length(); i++)
                {
                    char c = nextName.charAt(i);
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

    @Override
    public String getNewNameForRename(String name, String rename)
    {
        assert isValidNameForRename(rename) : "Not a valid name: " + rename;
        // The whole old name is replaced and nothing of it is kept, unlike component renames,
        // which keep the extension.
        return rename;
    }
}
