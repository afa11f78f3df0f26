/*
 * Static helpers for a move/rename refactoring that turn an element type and a language into
 * display kinds, image resource names and the container class used to find parents. They also work
 * out the current parent name of a selection, resolve a separated name path into a target, and
 * gather the candidate parent names across module root directories. Whether the language's
 * namespace and directory structures match decides between namespace fragments and directory
 * fragments. The methods share no state, but several rely on
 * getPhysicalRecursiveComponentParentClass so that their choice of container agrees.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IRefactoringTarget;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.PhysicalRecursiveElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringElementType;
import com.landavex.sonargraph.core.model.workspace.Module;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

final class MoveRenameRefactoringSupport
{
    //No instances and sub-classes
    private MoveRenameRefactoringSupport()
    {
    }

    /**
     * Picks the container class for components: NamespaceFragment when namespaces mirror
     * directories, otherwise DirectoryFragment. getMoveToParentName and
     * getAvailableMoveToParentNames both call this, so the parent shown and the candidates listed
     * come from the same kind of container.
     */
    static Class<? extends PhysicalRecursiveElement> getPhysicalRecursiveComponentParentClass(Language language)
    {
        assert language != null : "Parameter 'language' of method 'getPhysicalRecursiveComponentParentClass' must not be null";

        return language.namespaceAndDirectoryStructureMatches() ? NamespaceFragment.class : DirectoryFragment.class;
    }

    /**
     * Names the kind of the moved element itself.
     */
    static String getKind(MoveRenameRefactoringElementType elementType, Language language)
    {
        assert elementType != null : "Parameter 'elementType' of method 'getKind' must not be null";
        assert language != null : "Parameter 'language' of method 'getKind' must not be null";

        // ELEMENT, COMPONENT and DIRECTORY use the enum's own presentation name, and only
        // NAMESPACE takes the language-specific wording. An unhandled type yields an empty string
        // when assertions are disabled.
        switch (elementType)
        {
            case ELEMENT:
            case COMPONENT:
            case DIRECTORY:
                return elementType.getPresentationName();
            case NAMESPACE:
                return language.getNamespacePresentationName();
            default:
                assert false : "Unhandled: " + elementType;
                return "";

        }
    }

    /**
     * Names the kind of the container an element lives in, not the element itself. ELEMENT and
     * NAMESPACE sit in namespaces, DIRECTORY in directories, and COMPONENT follows the same rule
     * as getPhysicalRecursiveComponentParentClass. Returns null for an unhandled type when
     * assertions are off.
     */
    static String getPhysicalRecursiveElementKind(MoveRenameRefactoringElementType elementType, Language language)
    {
        assert elementType != null : "Parameter 'elementType' of method 'getPhysicalRecursiveElementKind' must not be null";
        assert language != null : "Parameter 'language' of method 'getPhysicalRecursiveElementKind' must not be null";

        switch (elementType)
        {
            case ELEMENT:
            case NAMESPACE:
                return language.getNamespacePresentationName();
            case COMPONENT:
                return language.namespaceAndDirectoryStructureMatches() ? language.getNamespacePresentationName() : "Directory";
            case DIRECTORY:
                return "Directory";
            default:
                assert false : "Unhandled: " + elementType;
                return null;
        }
    }

    /**
     * Mirrors getPhysicalRecursiveElementKind case by case but returns an image resource name, so
     * the two switches must be changed together.
     */
    static String getPhysicalRecursiveElementImageResourceName(MoveRenameRefactoringElementType elementType, Language language)
    {
        assert elementType != null : "Parameter 'elementType' of method 'getPhysicalRecursiveElementImageResourceName' must not be null";
        assert language != null : "Parameter 'language' of method 'getPhysicalRecursiveElementImageResourceName' must not be null";

        switch (elementType)
        {
            case ELEMENT:
            case NAMESPACE:
                return "NamespaceFragment";
            case COMPONENT:
                return language.namespaceAndDirectoryStructureMatches() ? "NamespaceFragment" : "DirectoryFragment";
            case DIRECTORY:
                return "DirectoryFragment";
            default:
                assert false : "Unhandled: " + elementType;
                return null;
        }
    }

    /**
     * Derives the parent name shown for the move. Without a target, only the first element is
     * inspected, and its enclosing container of the class matching the element type is used. With
     * a target, that target's name is used unless it is a RootDirectoryPath.
     */
    static String getMoveToParentName(List<NamedElement> namedElements, NamedElement target, MoveRenameRefactoringElementType elementType,
            Language language)
    {
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'getMoveToParentName' must not be empty";
        assert elementType != null : "Parameter 'elementType' of method 'getMoveToParentName' must not be null";
        assert language != null : "Parameter 'language' of method 'getMoveToParentName' must not be null";

        if (target == null)
        {
            // Stays null for an unhandled type or when no enclosing container exists, which falls
            // through to the empty string.
            NamedElement parent = null;
            final NamedElement firstElement = namedElements.get(0);
            switch (elementType)
            {
                case ELEMENT:
                    parent = firstElement.getParent(NamespaceFragment.class);
                    break;
                case NAMESPACE:
                    parent = firstElement.getParent(NamespaceFragment.class);
                    break;
                case COMPONENT:
                    parent = firstElement.getParent(getPhysicalRecursiveComponentParentClass(language));
                    break;
                case DIRECTORY:
                    parent = firstElement.getParent(DirectoryFragment.class);
                    break;
                default:
                    assert false : "Unhandled element type: " + elementType;
                    break;

            }

            if (parent != null)
            {
                return parent.getName();
            }
        }
        else if (!(target instanceof RootDirectoryPath))
        {
            return target.getName();
        }
        // The empty string matches the first entry that getAvailableMoveToParentNames always adds,
        // so a root-level or parentless selection lines up with that entry.
        return "";
    }

    /**
     * Walks down from parent one name segment at a time and returns the target reached by the last
     * segment, or null as soon as a segment has no matching child. For example, name "a.b" with
     * separator "." looks for a child with short name "a" under parent, then for "b" under that
     * child.
     */
    static IRefactoringTarget findRefactoringTarget(IRefactoringTarget parent, String name, String separator)
    {
        assert parent != null : "Parameter 'parent' of method 'findRefactoringTarget' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'findRefactoringTarget' must not be empty";
        assert separator != null && separator.length() > 0 : "Parameter 'separator' of method 'findRefactoringTarget' must not be empty";

        // StringTokenizer treats every character of separator as a delimiter and skips empty
        // tokens, so "a..b" resolves like "a.b".
        final StringTokenizer tokenizer = new StringTokenizer(name, separator);
        IRefactoringTarget current = parent;
        while (tokenizer.hasMoreTokens())
        {
            final String nextNamePart = tokenizer.nextToken();
            assert nextNamePart != null && nextNamePart.length() > 0 : "'nextNamePart' of method 'findRefactoringTarget' must not be empty";

            IRefactoringTarget found = null;
            // The loop does not break on a match, so when several children share a short name, the
            // last one iterated wins.
            for (IRefactoringTarget nextRefactoringTarget : current.getNamedElement().getChildren(IRefactoringTarget.class))
            {
                if (nextRefactoringTarget.getNamedElement().getShortName().equals(nextNamePart))
                {
                    found = nextRefactoringTarget;
                }
            }

            if (found != null)
            {
                current = found;
            }
            else
            {
                return null;
            }
        }

        return current;
    }

    /**
     * Collects the candidate parent names from all root directories of all modules; the module
     * keys themselves are not read. The empty string comes first, and the LinkedHashSet drops
     * names that repeat across roots while keeping first-seen order.
     */
    static List<String> getAvailableMoveToParentNames(Map<Module, List<RootDirectoryPath>> availableTargetRootDirectories,
            MoveRenameRefactoringElementType elementType, Language language)
    {
        assert availableTargetRootDirectories != null
                && !availableTargetRootDirectories.isEmpty() : "Parameter 'availableTargetRootDirectories' of method 'getAvailableMoveToParentNames' must not be empty";
        assert elementType != null : "Parameter 'elementType' of method 'getAvailableMoveToParentNames' must not be null";
        assert language != null : "Parameter 'language' of method 'getAvailableMoveToParentNames' must not be null";

        final Set<String> all = new LinkedHashSet<>();
        all.add("");
        if (elementType == MoveRenameRefactoringElementType.ELEMENT)
        {
            for (List<RootDirectoryPath> nextTargetRootDirectories : availableTargetRootDirectories.values())
            {
                for (RootDirectoryPath nextTargetRootDirectory : nextTargetRootDirectories)
                {
                    // For ELEMENT, the candidates are the names of namespace fragments found below
                    // each root.
                    nextTargetRootDirectory.getChildrenRecursively(NamespaceFragment.class, ProgrammingElement.class).forEach(e -> all.add(e.getName()));
                }
            }
        }
        else
        {
            for (List<RootDirectoryPath> nextTargetRootDirectories : availableTargetRootDirectories.values())
            {
                for (RootDirectoryPath nextTargetRootDirectory : nextTargetRootDirectories)
                {
                    // Depends only on language, so it yields the same class for every root.
                    final Class<? extends PhysicalRecursiveElement> parentElementType = getPhysicalRecursiveComponentParentClass(language);
                    nextTargetRootDirectory.getChildrenRecursively(parentElementType, IComponent.class).forEach(e -> all.add(e.getName()));
                }
            }
        }
        // Copies the set into a list, keeping its insertion order with the empty string first.
        return new ArrayList<>(all);
    }
}
