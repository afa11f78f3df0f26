/*
 * Describes how an element that can be assigned to an artifact is renamed, where a subclass picks
 * the element kind through getType(). The kind decides which part of the full name the user edits
 * and how the accepted new name is rebuilt. Components edit the file name between the last '/' and
 * the extension. Types edit the part after the last namespace separator. A new name must be a
 * valid Java identifier.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.List;

public abstract class AssignableToArtifactRefactoringDescriptor extends ElementRefactoringDescriptor
{
    /**
     * Both the standard name and the presentation name are derived from the constant's name.
     */
    public enum ElementType implements IStandardEnumeration
    {
        COMPONENT,
        TYPE;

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

    protected AssignableToArtifactRefactoringDescriptor()
    {
    }

    @Override
    public final String getPresentationKind()
    {
        return getType().getPresentationName();
    }

    public boolean isRenamePossible(List<NamedElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isRenamePossible' must not be empty";
        // Any non-empty list is accepted.
        return true;
    }

    @Override
    public String getRelevantNamePartForRename(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getRelevantNamePartForRename' must not be empty";

        // -1 means "not found", matching what lastIndexOf returns.
        int fromPos = -1;
        int toPos = -1;
        switch (getType())
        {
        case COMPONENT:
            fromPos = name.lastIndexOf('/');
            toPos = name.lastIndexOf('.');
            // A dot before the last slash belongs to a directory, not an extension, so it is
            // ignored: "a.b/c" gives fromPos 3, toPos 1, which yields "c".
            if (toPos < fromPos)
            {
                toPos = -1;
            }
            break;

        case TYPE:
            final String separator = getLanguage().getNamespaceSeparator();
            fromPos = name.lastIndexOf(separator);
            break;

        default:
            assert false : "Unhandled type: " + getType();
        }
        //in all cases return the full name if nothing match 
        if (fromPos == -1 && toPos == -1)
        {
            return name;
        }

        if (fromPos != -1 && toPos != -1)
        {
            // "src/Foo.java" gives fromPos 3 and toPos 7, so the result is "Foo".
            return name.substring(fromPos + 1, toPos);
        }
        else if (fromPos != -1)
        {
            return name.substring(fromPos + 1);
        }
        // Only a dot was found: "Foo.java" gives "Foo".
        return name.substring(0, toPos);
    }

    @Override
    public boolean isValidNameForRename(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'isValidNameForRename' must not be empty";
        {
            char firstChar = name.charAt(0);
            // Dots and slashes fail these checks, so a name like "Foo.java" is rejected.
            if (!Character.isJavaIdentifierStart(firstChar))
            {
                return false;
            }
            for (int i = 1; i < name.length(); i++)
            {
                char c = name.charAt(i);
                if (!Character.isJavaIdentifierPart(c))
                {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public String getNewNameForRename(String name, String rename)
    {
        assert isValidNameForRename(rename) : "Not a valid name: " + rename;
        int pos = -1;
        switch (getType())
        {
        case COMPONENT:
            // The part from the last dot onward is kept: name "src/Foo.java" with rename "Bar"
            // gives "Bar.java", without the directory.
            pos = name.lastIndexOf('.');
            break;

        case TYPE:
            break;

        default:
            assert false : "Unhandled type: " + getType();
        }

        return pos != -1 ? rename + name.substring(pos) : rename;
    }
}
