/*
 * Static helpers for move and rename refactorings. They pick the container class for components,
 * the display kind and image name for each element type, the default parent name for a move, a
 * target found by walking a separated name, and the list of candidate parent names. When
 * language.namespaceAndDirectoryStructureMatches() is true, several helpers use namespaces
 * (NamespaceFragment, the namespace presentation name); otherwise they use directories
 * (DirectoryFragment). Both parent-name helpers use the empty string for no named parent, so their
 * results can be compared with each other.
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

/**
 * A final, package visible utility class that provides helper methods for move and rename refactorings.
 *
 */
final class RefactoringUtilities
{
    /**
     * Private constructor so the class cannot be instantiated; every member is static.
     */
    private RefactoringUtilities()
    {
    }

    static Class<? extends PhysicalRecursiveElement> getPhysicalRecursiveComponentParentClass(Language language)
    {
        assert language != null : "Parameter 'language' of method 'getPhysicalRecursiveComponentParentClass' must not be null";
        // Components sit under NamespaceFragment when the language keeps namespaces and
        // directories in step, and under DirectoryFragment otherwise; getMoveToParentName and
        // getAvailableMoveToParentNames both rely on this choice.
        return language.namespaceAndDirectoryStructureMatches() ? NamespaceFragment.class : DirectoryFragment.class;
    }

    static String getKind(MoveRenameRefactoringElementType elementType, Language language)
    {
        assert elementType != null : "Parameter 'elementType' of method 'getKind' must not be null";
        assert language != null : "Parameter 'language' of method 'getKind' must not be null";

        // ELEMENT, COMPONENT and DIRECTORY use the enum's own presentation name; only NAMESPACE
        // takes its wording from the language.
        switch (elementType)
        {
            case ELEMENT:
            case COMPONENT:
            case DIRECTORY:
                return elementType.getPresentationName();
            case NAMESPACE:
                return language.getNamespacePresentationName();
            default:
                // With assertions disabled an unknown type yields the empty string here, while the
                // two sibling methods below return null.
                assert false : "Unhandled: " + elementType;
                return "";
        }
    }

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
                // This makes the same namespace-or-directory choice as
                // getPhysicalRecursiveComponentParentClass, so the label fits the parent class
                // actually used for components.
                return language.namespaceAndDirectoryStructureMatches() ? language.getNamespacePresentationName()
                        : "Directory";
            case DIRECTORY:
                return "Directory";
            default:
                assert false : "Unhandled: " + elementType;
                return null;
        }
    }

    static String getPhysicalRecursiveElementImageResourceName(MoveRenameRefactoringElementType elementType, Language language)
    {
        assert elementType != null : "Parameter 'elementType' of method 'getPhysicalRecursiveElementImageResourceName' must not be null";
        assert language != null : "Parameter 'language' of method 'getPhysicalRecursiveElementImageResourceName' must not be null";

        switch (elementType)
        {
            case ELEMENT:
            case NAMESPACE:
                // ELEMENT shares the namespace image because getMoveToParentName looks up an
                // element's parent as a NamespaceFragment.
                return "NamespaceFragment"; //$NON-NLS-1$
            case COMPONENT:
                // Follows the same namespace-or-directory choice as the COMPONENT case in
                // getPhysicalRecursiveElementKind.
                return language.namespaceAndDirectoryStructureMatches() ? "NamespaceFragment" : "DirectoryFragment"; //$NON-NLS-1$ //$NON-NLS-2$
            case DIRECTORY:
                return "DirectoryFragment"; //$NON-NLS-1$
            default:
                assert false : "Unhandled: " + elementType;
                return null;
        }
    }

    static String getMoveToParentName(List<NamedElement> namedElements, NamedElement target, MoveRenameRefactoringElementType elementType,
            Language language)
    {
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'getMoveToParentName' must not be empty";
        assert elementType != null : "Parameter 'elementType' of method 'getMoveToParentName' must not be null";
        assert language != null : "Parameter 'language' of method 'getMoveToParentName' must not be null";

        // Without an explicit target, the parent is taken from the first element only; the other
        // elements in the list are not consulted.
        if (target == null)
        {
            NamedElement parent = null;
            final NamedElement firstElement = namedElements.get(0);
            switch (elementType)
            {
                case ELEMENT:
                    parent = firstElement.getParent(NamespaceFragment.class);
                    break;
                case COMPONENT:
                    // For COMPONENT the parent class depends on the language, for example
                    // DirectoryFragment when namespaces and directories do not match.
                    parent = firstElement.getParent(RefactoringUtilities.getPhysicalRecursiveComponentParentClass(language));
                    break;
                case NAMESPACE:
                    parent = firstElement.getParent(NamespaceFragment.class);
                    break;
                case DIRECTORY:
                    parent = firstElement.getParent(DirectoryFragment.class);
                    break;
                default:
                    assert false : "Unhandled element type: " + elementType;
                    break;
            }
            // If the element has no ancestor of the requested class, control falls through and the
            // empty name is returned.
            if (parent != null)
            {
                return parent.getName();
            }
        }
        else if (!(target instanceof RootDirectoryPath))
        {
            return target.getName();
        }

        return "";
    }

    /*
     * The 'name' of the element has to use the same separator as it is used to create the long name
     */
    static IRefactoringTarget findRefactoringTarget(IRefactoringTarget parent, String name, String separator)
    {
        assert parent != null : "Parameter 'parent' of method 'findRefactoringTarget' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'findRefactoringTarget' must not be empty";
        assert separator != null && separator.length() > 0 : "Parameter 'separator' of method 'findRefactoringTarget' must not be empty";

        // StringTokenizer treats every character of separator as a delimiter and drops empty
        // tokens. So "a.b..c" with "." gives a, b, c, and a separator "::" splits on each single
        // ':'.
        final StringTokenizer tokenizer = new StringTokenizer(name, separator);
        IRefactoringTarget current = parent;
        while (tokenizer.hasMoreTokens())
        {
            final String nextNamePart = tokenizer.nextToken();
            assert nextNamePart != null && nextNamePart.length() > 0 : "'nextNamePart' of method 'findRefactoringTarget' must not be empty";

            IRefactoringTarget found = null;
            // This scan is linear over the children and does not stop at a match, so if several
            // children share the short name, the last one wins.
            for (IRefactoringTarget nextRefactoringTarget : current.getNamedElement().getChildren(IRefactoringTarget.class))
            {
                if (nextRefactoringTarget.getNamedElement().getShortName().equals(nextNamePart))
                {
                    found = nextRefactoringTarget;
                }
            }
            // A single segment with no matching child makes the whole lookup return null.
            if (found == null)
            {
                return null;
            }

            current = found;
        }

        // If name holds only separator characters, no token is read and parent itself is returned.
        return current;

    }

    static List<String> getAvailableMoveToParentNames(Map<Module, List<RootDirectoryPath>> availableTargetRootDirectories,
            MoveRenameRefactoringElementType elementType, Language language)
    {
        assert availableTargetRootDirectories != null && !availableTargetRootDirectories
                .isEmpty() : "Parameter 'availableTargetRootDirectories' of method 'getAvailableMoveToParentNames' must not be empty";
        assert elementType != null : "Parameter 'elementType' of method 'getAvailableMoveToParentNames' must not be null";
        assert language != null : "Parameter 'language' of method 'getAvailableMoveToParentNames' must not be null";

        // LinkedHashSet removes duplicate names across modules and root directories while keeping
        // first-seen order; adding "" first keeps the empty (no parent) choice at index 0.
        final Set<String> all = new LinkedHashSet<>();
        all.add("");

        // ELEMENT candidates are NamespaceFragment names; every other type uses the
        // language-dependent class from getPhysicalRecursiveComponentParentClass.
        if (elementType == MoveRenameRefactoringElementType.ELEMENT)
        {
            for (List<RootDirectoryPath> nextTargetRootDirectories : availableTargetRootDirectories.values())
            {
                for (RootDirectoryPath nextTargetRootDirectory : nextTargetRootDirectories)
                {
                    nextTargetRootDirectory.getChildrenRecursively(NamespaceFragment.class, ProgrammingElement.class)
                            .forEach(e -> all.add(e.getName()));
                }
            }
        }
        else
        {
            for (List<RootDirectoryPath> nextTargetRootDirectories : availableTargetRootDirectories.values())
            {
                for (RootDirectoryPath nextTargetRootDirectory : nextTargetRootDirectories)
                {
                    nextTargetRootDirectory.getChildrenRecursively(getPhysicalRecursiveComponentParentClass(language), IComponent.class)
                            .forEach(e -> all.add(e.getName()));
                }
            }
        }
        // Copying the set into a list keeps its insertion order.
        return new ArrayList<>(all);
    }
}
