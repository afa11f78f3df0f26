/*
 * Supplies the naming and file-lookup logic shared by refactoring descriptors whose target is
 * either a component or a type, as chosen by the abstract getType. For renames,
 * getRelevantNamePartForRename extracts the editable part of a full name. isValidNameForRename
 * checks a proposed replacement, and getNewNameForRename rebuilds the full name from it, keeping a
 * component's extension. getFilePathToPhysicalElementPairs maps an element to the files it lives
 * in, using the static getFilePath for each programming element of a type. Failed file lookups are
 * logged and yield null or an empty list instead of an exception.
 */
package com.landavex.sonargraph.core.model.refactoring;

import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.IPhysicalElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AssignableToArtifactRefactoringDescriptor extends ElementRefactoringDescriptor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AssignableToArtifactRefactoringDescriptor.class);

    protected AssignableToArtifactRefactoringDescriptor()
    {
    }

    /**
     * The two kinds of element a descriptor can act on; every switch in this class branches on it.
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

    @Override
    public final String getPresentationKind()
    {
        // Derived from the enum constant, so subclasses only supply getType.
        return getType().getPresentationName();
    }

    /**
     * Accepts any non-empty selection; the method is not final, so subclasses can narrow it.
     */
    public boolean isRenamePossible(List<NamedElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isRenamePossible' must not be empty";
        return true;
    }

    /**
     * Returns the relevant part of the name for a rename.
     * For components it is the part between the last '/' and the last '.'.
     * For types it is the non-qualified name. E.g.
     * '@@com.landavex.sonargraph.core.HibernateTranslatorList' will return
     * 'HibernateTranslatorList'
     * @return the relevant part of the name
     */
    public String getRelevantNamePartForRename(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getRelevantNamePartForRename' must not be empty";

        // -1 marks a missing bound; the checks after the switch pick the substring from whichever
        // bounds were found.
        int fromPos = -1;
        int toPos = -1;

        switch (getType())
        {
            case COMPONENT:
                // For the component 'src/Foo.java', fromPos is 3 and toPos is 7, so the result is
                // 'Foo'.
                fromPos = name.lastIndexOf('/');
                toPos = name.lastIndexOf('.');
                // A dot before the last slash belongs to a directory, not an extension. For
                // 'lib.d/Foo', toPos 3 is below fromPos 5 and is dropped, so 'Foo' is returned.
                if (toPos < fromPos)
                {
                    toPos = -1;
                }
                break;
            case TYPE:
                // Types never set toPos, so the result is everything after the last separator, or
                // the whole name if there is none.
                String separator = getLanguage().getNamespaceSeparator();
                fromPos = name.lastIndexOf(separator);
                break;
            default:
                assert false : "Unhandled type: " + getType();
                break;
        }
        // Also reached when assertions are disabled and getType hits the default branch, so the
        // name comes back unchanged.
        if (fromPos == -1 && toPos == -1)
        {
            return name;
        }

        if (fromPos != -1 && toPos != -1)
        {
            return name.substring(fromPos + 1, toPos);
        }

        // A component with a dot but no slash falls through to the last return; for 'Foo.java',
        // toPos is 3 and the result is 'Foo'.
        if (fromPos != -1)
        {
            return name.substring(fromPos + 1);
        }

        // must be toPos != -1 
        return name.substring(0, toPos);
    }

    @Override
    public final boolean isValidNameForRename(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'isValidNameForRename' must not be empty";

        // Applies Java identifier rules to every language. 'Bar1' passes, while '1Bar' and
        // 'Foo-Bar' fail, and so does 'Foo.java' because of its dot.
        char firstChar = name.charAt(0);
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

    public final String getNewNameForRename(String name, String rename)
    {
        // The rename must be a bare identifier; it replaces the part returned by
        // getRelevantNamePartForRename.
        assert isValidNameForRename(rename) : "Not a valid name: " + rename;
        int pos = -1;
        // Components keep the old extension from the last dot: name 'Foo.java' with rename 'Bar'
        // gives 'Bar.java'. Types leave pos at -1, so the rename is returned as is.
        switch (getType())
        {
            case COMPONENT:
                pos = name.lastIndexOf('.');
                break;
            case TYPE:
                break;
            default:
                assert false : "Unhandled type: " + getType();
                break;
        }

        return pos != -1 ? rename + name.substring(pos) : rename;
    }

    public static final FilePath getFilePath(ProgrammingElement programmingElement)
    {
        assert programmingElement != null : "Parameter 'programmingElement' of method 'getFilePath' must not be null";

        // Takes the element itself if it is a FilePath, otherwise its nearest FilePath ancestor.
        final FilePath filePath = programmingElement.getParent(FilePath.class, ParentMode.SELF_OR_FIRST_PARENT);
        if (filePath != null)
        {
            return filePath;
        }

        // Logs and returns null instead of throwing, so callers must check for null.
        LOGGER.error("Unable to determine file path for: " + programmingElement.getFullyQualifiedName() + " ["
                + programmingElement.getClass().getName() + "]");
        return null;
    }

    public List<StrictPair<FilePath, NamedElement>> getFilePathToPhysicalElementPairs(IAssignableToArtifact element, RefactoringType type)
    {
        assert element != null : "Parameter 'element' of method 'getFilePathToPhysicalElementPairs' must not be null";
        assert type != null : "Parameter 'type' of method 'getFilePathToPhysicalElementPairs' must not be null";

        NamedElement namedElement = element.getNamedElement();
        // The singletonList and emptyList results are unmodifiable, while the multi-element type
        // case returns an ArrayList, so callers should not rely on changing the list.
        switch (getType())
        {
            case COMPONENT:
                assert namedElement instanceof IPhysicalElement : "Unexpected class in method 'getFilePathPhysicalElementPairs': "
                        + namedElement;

                // A component is paired with its own file; if none is found, an error is logged
                // and the list is empty.
                final FilePath filePath = namedElement.getParent(FilePath.class, ParentMode.SELF_OR_FIRST_PARENT);
                if (filePath != null)
                {
                    return Collections.singletonList(new StrictPair<>(filePath, namedElement));
                }

                LOGGER.error("Unable to determine file path for: " + namedElement.getFullyQualifiedName() + " ["
                        + namedElement.getClass().getName() + "]");
                return Collections.emptyList();
            case TYPE:
                assert namedElement != null && namedElement instanceof LogicalProgrammingElement : "Unexpected class in method 'getFilePathToPhysicalElementPairs': "
                        + namedElement;

                // A type may be spread over several programming elements, each paired with its own
                // file rather than with the logical element.
                List<? extends ProgrammingElement> logicalGroup = ((LogicalProgrammingElement) namedElement).getProgrammingElements();
                if (logicalGroup.isEmpty())
                {
                    LOGGER.error("No programming elements in logical programming element: " + namedElement);
                    return Collections.emptyList();
                }
                // With exactly one programming element, a singleton list is returned directly, or
                // an empty one if its file is missing.
                if (logicalGroup.size() == 1)
                {
                    ProgrammingElement programmingElement = logicalGroup.get(0);
                    FilePath filePath2 = getFilePath(programmingElement);
                    return filePath2 != null ? Collections.singletonList(new StrictPair<>(filePath2, logicalGroup.get(0)))
                            : Collections.emptyList();
                }

                List<StrictPair<FilePath, NamedElement>> pairs = new ArrayList<>(logicalGroup.size());
                // Elements with no file are skipped after getFilePath logs them, so the list can
                // be shorter than the group.
                for (ProgrammingElement nextProgrammingElement : logicalGroup)
                {
                    FilePath nextFilePath = getFilePath(nextProgrammingElement);
                    if (nextFilePath != null)
                    {
                        pairs.add(new StrictPair<>(nextFilePath, nextProgrammingElement));
                    }
                }

                return pairs;
            default:
                assert false : "Unhandled element type: " + getType();
        }
        // Only reached when assertions are disabled and getType hits the default branch.
        return Collections.emptyList();
    }
}
