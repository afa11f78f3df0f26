/*
 * Provides the language-independent half of move and rename refactorings, leaving the module
 * class, the map from refactorable to target classes, fragment creation, validators and the move
 * and rename steps themselves to subclasses. getMoveRenameRefactoringData builds the data for a
 * MOVE, RENAME or MOVE_RENAME request from the first selected element, offering root directories
 * of this language's modules and a collision validator bound to this adapter. Collision checks
 * compare elements by their relevant rename name (the extension-stripped short name for source
 * files) within a parent, and they recurse into same-named namespace or directory children. The
 * find-or-create and move helpers route every model change through a RefactoringStateHandler,
 * which records created elements and hands out modifiable versions of existing parents.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.architecture.DirectoryFragmentComponentContainer;
import com.landavex.sonargraph.core.model.architecture.NamespaceFragmentComponentContainer;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ICloneable;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.INamedElementNode;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.IRefactoringTarget;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.PhysicalRecursiveElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.refactoring.DeletionVisitor;
import com.landavex.sonargraph.core.model.refactoring.ICollisionValidator;
import com.landavex.sonargraph.core.model.refactoring.IRefactoringAdapter;
import com.landavex.sonargraph.core.model.refactoring.MoveRefactoringData;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringData;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringElementType;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringInfo;
import com.landavex.sonargraph.core.model.refactoring.RefactoringData;
import com.landavex.sonargraph.core.model.refactoring.RefactoringStateHandler;
import com.landavex.sonargraph.core.model.refactoring.RenameRefactoringData;
import com.landavex.sonargraph.core.model.refactoring.StatusInfo;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance state of its own; every helper works on its arguments and asks getLanguage()
 * again each time it needs a path or namespace decision.
 */
public abstract class LanguageProviderRefactoringAdapter implements IRefactoringAdapter
{
    private static final Logger logger = LoggerFactory.getLogger(LanguageProviderRefactoringAdapter.class);

    protected LanguageProviderRefactoringAdapter()
    {
    }

    /**
     * Consulted on nearly every path decision: whether namespace and directory structure match
     * selects the namespace separator or '/' for parent names, and namespace or directory
     * fragments as component parents.
     */
    abstract protected Language getLanguage();

    /* Module classes provided by a certain language (e.g. JavaModule and CSharpModule)*/
    abstract protected Class<? extends Module> getModuleClass();

    /* Movable/Renameable language specific element to refactoring targets */
    abstract protected Map<Class<? extends IRefactorable>, Set<Class<? extends IRefactoringTarget>>> getRefactorables();

    /*
     * May be overwritten by the specific adapter subclass to exclude certain refactorable elements from the being part of the move/rename process.
     */
    protected Predicate<IRefactorable> getRefactorableInclusionPredicate()
    {
        return (r -> true);
    }

    /**
     * Called from the creator callbacks of getOrCreateComponentParent and getOrCreateTypeParent.
     * The parent passed in is either one already recorded as created in this refactoring or the
     * modifiable version of an existing one, and the caller records the returned fragment as
     * created.
     */
    abstract protected NamespaceFragment createNamespaceFragment(IModelServiceProvider msp, NamedElement parent, String name);

    /**
     * Only reached from getOrCreateComponentParent for languages whose namespace and directory
     * structure differ; the parent it receives is prepared the same way as for
     * createNamespaceFragment.
     */
    abstract protected DirectoryFragment createDirectoryFragment(IModelServiceProvider msp, NamedElement parent, String name);

    /**
     * getMoveRenameRefactoringData asks for this validator only for the first selected element and
     * passes it into RenameRefactoringData or MoveRenameRefactoringData.
     */
    abstract protected ITextValidator getRenameRefactoringValidator(NamedElement namedElement);

    /**
     * Requested for MOVE and MOVE_RENAME data with the whole selection and its element type,
     * unlike the rename validator, which sees only the first element.
     */
    abstract protected ITextValidator getMoveToParentNameRefactoringValidator(List<NamedElement> toBeMovedRenamed,
            MoveRenameRefactoringElementType refactoringElementType);

    /* Refactorings: each checks for collisions first, reports them to the status info and returns the additionally affected elements */
    abstract protected Set<NamedElement> rename(IModelServiceProvider msp, MoveRenameRefactoringElementType refactoringElementType,
            List<NamedElement> toBeMovedRenamed, String newName, RefactoringStateHandler stateHandler, StatusInfo result);

    /**
     * Combines move and rename under the same contract as rename; the destination is given as a
     * root directory plus a parent name, the pair that getMoveToParent resolves to a target
     * element.
     */
    abstract protected Set<NamedElement> moveRename(IModelServiceProvider msp, MoveRenameRefactoringElementType refactoringElementType,
            List<NamedElement> toBeMovedRenamed, RootDirectoryPath targetDirectory, String targetParentName, String targetName, RefactoringStateHandler stateHandler,
            StatusInfo result);

    /**
     * Same destination parameters as moveRename but keeps the element names; the returned set
     * again holds the elements affected beyond the moved ones.
     */
    abstract protected Set<NamedElement> move(IModelServiceProvider msp, MoveRenameRefactoringElementType refactoringElementType,
            List<NamedElement> toBeMovedRenamed, RootDirectoryPath targetDirectory, String targetParentName, RefactoringStateHandler stateHandler,
            StatusInfo result);

    /**
     * Root directories offered as move targets. May be overwritten to leave some out; by default
     * all are offered.
     */
    protected NamedElement.IFilter getTargetRootDirectoryFilter()
    {
        return new NamedElement.IFilter()
        {
            @Override
            public boolean accept(NamedElement namedElement)
            {
                return true;
            }
        };
    }

    /**
     * Hook through which subclasses can supply their own DeletionVisitor; the flag for recursive
     * element children is passed through unchanged.
     */
    protected DeletionVisitor createDeletionVisitor(RefactoringStateHandler refactoringStateHandler, boolean includeRecursiveElementChildren)
    {
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'createDeletionVisitor' must not be null";
        return new DeletionVisitor(refactoringStateHandler, includeRecursiveElementChildren);
    }

    /**
     * Hook for language-specific collision checks beyond checkCollisions, with findings meant for
     * collidingInfo. The Object return type matches the cache parameter, so an override can hand
     * back data for reuse; the default adds nothing and returns null.
     */
    protected Object checkAdditionalCollisions(MoveRenameRefactoringElementType refactoringElementType, List<NamedElement> namedElements,
            RootDirectoryPath targetDirectory, String targetParentName, String targetName, Set<String> collidingInfo, Object cache)
    {
        assert refactoringElementType != null : "Parameter 'refactoringElementType' of method 'checkAdditionalCollisions' must not be null";
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'checkAdditionalCollisions' must not be empty";
        assert targetDirectory != null : "Parameter 'targetDirectory' of method 'checkAdditionalCollisions' must not be null";
        assert targetParentName != null : "Parameter 'targetParentName' of method 'checkAdditionalCollisions' must not be null";
        assert targetName != null : "Parameter 'targetName' of method 'checkAdditionalCollisions' must not be null";
        assert collidingInfo != null : "Parameter 'collidingInfo' of method 'checkAdditionalCollisions' must not be null";

        return null;
    }

    /**
     * Returns the modules of this language that have at least one root directory the target root
     * directory filter accepts, in workspace order. Where the refactored elements may go into root
     * directories themselves, only root directories of those target classes are taken. Modules
     * without such root directories are left out, so they never appear as move targets. At least
     * one result is expected.
     */
    private Map<Module, List<RootDirectoryPath>> getAvailableTargetRootDirectories(Workspace workspace,
            Set<Class<? extends IRefactoringTarget>> targetClasses)
    {
        assert workspace != null : "Parameter 'workspace' of method 'getAvailableTargetRootDirectories' must not be null";
        assert targetClasses != null : "Parameter 'targetClasses' of method 'getAvailableTargetRootDirectories' must not be null";

        // The filter is fetched once, so every module is judged by the same instance.
        final NamedElement.IFilter filter = getTargetRootDirectoryFilter();
        // True when any target class is RootDirectoryPath or a subtype of it. Only then must a
        // root directory itself match one of the target classes; otherwise every root directory
        // the filter accepts is kept, including when targetClasses is empty.
        final boolean rootDirectoriesAreTargets = targetClasses.stream().anyMatch(c -> RootDirectoryPath.class.isAssignableFrom(c));
        // LinkedHashMap keeps the modules in the order the workspace returns them, and that order
        // reaches getAvailableMoveToParentNames.
        final Map<Module, List<RootDirectoryPath>> availableTargetRootDirectories = new LinkedHashMap<>();
        // Only children of this language's module class are looked at, so modules of another
        // language never appear as targets.
        final List<? extends Module> modules = workspace.getChildren(getModuleClass());
        for (Module nextModule : modules)
        {
            final List<RootDirectoryPath> nextRootDirectoryPaths = nextModule.getChildren(filter, RootDirectoryPath.class).stream()
                    .filter(r -> !rootDirectoriesAreTargets || isInstanceOfOne(r, targetClasses)).collect(Collectors.toList());
            if (!nextRootDirectoryPaths.isEmpty())
            {
                availableTargetRootDirectories.put(nextModule, nextRootDirectoryPaths);
            }
        }

        assert !availableTargetRootDirectories.isEmpty() : "availableTargetRootDirectories must not be empty";

        return availableTargetRootDirectories;
    }

    /**
     * Resolves a user-entered parent name relative to a root directory. An empty name and, for
     * directory languages, a lone '.' both yield the root directory itself; anything else is
     * looked up with findRefactoringTarget using the namespace separator or '/'.
     */
    protected final IRefactoringTarget getMoveToParent(RootDirectoryPath rootDirectory, String parentName)
    {
        assert rootDirectory != null : "Parameter 'rootDirectory' of method 'getMoveToParent' must not be null";
        assert parentName != null : "Parameter 'parentName' of method 'getMoveToParent' must not be null";

        IRefactoringTarget moveToParent = null;
        if (!parentName.isEmpty())
        {
            final Language language = getLanguage();
            if (language.namespaceAndDirectoryStructureMatches())
            {
                /* A parent name e.g. org.man.foo.PackageName */
                moveToParent = RefactoringUtilities.findRefactoringTarget(rootDirectory, parentName, language.getNamespaceSeparator());
            }
            else
            {
                /* A parent directory path name e.g. dir/test*/
                if (".".equals(parentName))
                {
                    moveToParent = rootDirectory;
                }
                else
                {
                    String toBeEvaluated = parentName;
                    // Only one leading './' is removed, so './dir/test' and 'dir/test' are looked
                    // up identically with the '/' separator.
                    if (parentName.startsWith("./"))
                    {
                        toBeEvaluated = parentName.substring("./".length());
                    }
                    moveToParent = RefactoringUtilities.findRefactoringTarget(rootDirectory, toBeEvaluated, "/");
                }
            }
        }
        else
        {
            moveToParent = rootDirectory;
        }
        return moveToParent;
    }

    /**
     * Yields the name that renames and collision checks compare. For a SourceFile it is the short
     * name up to its last dot, e.g. 'Foo.java' gives 'Foo' and 'a.b.cs' gives 'a.b'; every other
     * element gives its raw presentation name.
     */
    protected final String getRelevantRenameName(NamedElement namedElement)
    {
        assert namedElement != null && namedElement instanceof IRefactorable : "Unexpected class in method 'getRelevantRenameName': " + namedElement;

        /* The get relevant rename name of a referenceable element e.g. FileBasedSourceFile consists not of its name. */
        logger.debug("Get relevant rename name of '" + namedElement.getPresentationName(true) + "' [" + namedElement.getClass().getSimpleName() + "']");
        String name = null;
        if (namedElement instanceof SourceFile)
        {
            /* Strip the file extension */
            final String shortName = namedElement.getShortName();
            final int pos = shortName.lastIndexOf('.');
            // A source file name without a dot trips this assertion; with assertions disabled
            // lastIndexOf returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
            assert pos != -1 : "Source file extension expected: " + shortName;
            name = shortName.substring(0, pos);
        }
        else
        {
            name = namedElement.getRawPresentationName(true);
        }
        logger.debug("Get relevant rename name of '" + namedElement.getPresentationName(true) + "' [" + namedElement.getClass().getSimpleName() + "'] - done: "
                + name);
        return name;
    }

    /* Makes a difference if a directory or a namespace and a component is refactored */
    @Override
    public final String getTargetElementName(String name, String newName, MoveRenameRefactoringElementType refactoringElementType)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getRenamedTargetElementName' must not be empty";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'getRenamedTargetElementName' must not be empty";
        assert refactoringElementType != null : "Parameter 'elementType' of method 'getRenamedTargetElementName' must not be null";
        logger.debug("Get target element name [name='" + name + "', newName='" + newName + "', elementType='" + refactoringElementType.getPresentationName()
                + "']");

        // Only COMPONENT keeps the old extension: everything from the last dot of name onward is
        // appended to newName, e.g. name 'Foo.java' and newName 'Bar' give 'Bar.java', and
        // 'a.b.cs' with 'x' gives 'x.cs'. A name without a dot returns newName unchanged.
        String correctNewName = newName;
        switch (refactoringElementType)
        {
        case ELEMENT:
        case NAMESPACE:
        case DIRECTORY:
            correctNewName = newName;
            break;
        case COMPONENT:
            final int pos = name.lastIndexOf('.');
            correctNewName = pos != -1 ? newName + name.substring(pos) : newName;
            break;
        default:
            // With assertions disabled an unknown type falls through and newName is returned as
            // given.
            assert false : "Unhandled refactoring element type: " + refactoringElementType;
        }
        logger.debug("Get target element name [name='" + name + "', newName='" + newName + "', elementType='" + refactoringElementType.getPresentationName()
                + "'] - done: " + correctNewName);
        return correctNewName;
    }

    /**
     * Turns a parent name into its colon-separated form: namespace languages replace every '.',
     * directory languages every '/'. For example 'org.man.foo' gives 'org:man:foo' and 'dir/test'
     * gives 'dir:test'; the element type only appears in the log output.
     */
    @Override
    public final String getMoveToParentFqName(String name, MoveRenameRefactoringElementType refactoringElementType)
    {
        assert name != null : "Parameter 'name' of method 'getMoveToParentFqName' must not be null";
        assert refactoringElementType != null : "Parameter 'elementType' of method 'getMoveToParentFqName' must not be null";

        logger.debug("Get move to parent fq name [name='" + name + "', elementType='" + refactoringElementType.getPresentationName() + "']");
        final String moveToParentFqName = getLanguage().namespaceAndDirectoryStructureMatches() ? name.replace('.', ':') : name.replace('/', ':');
        logger.debug("Get move to parent fq name [name='" + name + "', elementType='" + refactoringElementType.getPresentationName() + "'] - done: "
                + moveToParentFqName);
        return moveToParentFqName;
    }

    /**
     * Returns the first child of the given class under parent whose relevant rename name equals
     * newName exactly, in child order, or null if none matches. Because relevant names drop source
     * file extensions, newName 'Foo' finds a child 'Foo.java'.
     */
    NamedElement getExisting(NamedElement parent, Class<? extends NamedElement> clazzToBeRefactored, String newName)
    {
        assert parent != null : "Parameter 'parent' of method 'getExisting' must not be null";
        assert clazzToBeRefactored != null : "Parameter 'clazzToBeRefactored' of method 'getExisting' must not be null";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'getExisting' must not be empty";

        NamedElement found = null;
        for (NamedElement nextExisting : parent.getChildren(clazzToBeRefactored))
        {
            final String nextExistingName = getRelevantRenameName(nextExisting);
            /* Within the same parent just take into account if the name matches */
            if (nextExistingName.equals(newName))
            {
                found = nextExisting;
                break;
            }
        }

        return found;
    }

    /**
     * Every collision against an already existing element is worded this way, e.g. "'Bar' in
     * 'util' already exists"; the parent is named by getName.
     */
    private void addCollidingTargetInfo(StatusInfo statusInfo, NamedElement targetParent, String targetName)
    {
        assert statusInfo != null : "Parameter 'statusInfo' of method 'addCollidingTargetInfo' must not be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'addCollidingTargetInfo' must not be null";
        assert targetName != null && targetName.length() > 0 : "Parameter 'targetName' of method 'addCollidingTargetInfo' must not be empty";

        statusInfo.addCollisionInfo("'" + targetName + "' in '" + targetParent.getName() + "' already exists");
    }

    /*
     * In the majority of the other cases only the colliding targets are checked. If a rename with a certain name is requested inParent is the parent in which
     * the given newName is checked. Elements that are moved into a parent below inParent (e.g. a type into a namespace of its source file) are checked in
     * that target.
     */
    protected final boolean checkCollisions(List<NamedElement> namedElements, StatusInfo statusInfo, NamedElement inParent, String newName,
            MoveRenameRefactoringElementType refactoringElementType, NamedElement target)
    {
        // Returns false when a collision rules the request out, adding each finding to statusInfo.
        // A selection holding both an element and one of its ancestors is reported first and skips
        // every later check. If neither inParent nor newName is given, nothing is checked and true
        // is returned.
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'checkCollissions' must not be empty";
        assert statusInfo != null : "Parameter 'statusInfo' of method 'checkCollisions' must not be null";
        assert refactoringElementType != null : "Parameter 'elementType' of method 'checkCollisions' must not be null";

        logger.debug("Check collisions for '" + refactoringElementType + "'");
        boolean success = true;

        // Each entry pairs a selected element with a selected ancestor of it; the key is reported
        // as the child and the value as its parent.
        final Map<NamedElement, NamedElement> childrenToParent = NamedElementUtility.detectChildren(namedElements);
        if (!childrenToParent.isEmpty())
        {
            for (Map.Entry<NamedElement, NamedElement> nextEntry : childrenToParent.entrySet())
            {
                statusInfo.addCollisionInfo("Contains '" + nextEntry.getKey().getName() + "' and it's parent '" + nextEntry.getValue().getName() + "'");
            }
        }
        else if (inParent != null || newName != null)
        {
            /* Check for duplicates */
            if (newName == null
                    && (refactoringElementType == MoveRenameRefactoringElementType.COMPONENT || refactoringElementType == MoveRenameRefactoringElementType.ELEMENT))
            {
                // When names are kept, two selected elements with the same relevant name would
                // collide with each other, e.g. 'a/Foo.java' and 'b/Foo.java' moved together.
                // Every occurrence after the first adds one message, so three copies add two.
                final Set<String> names = new HashSet<>();
                String nextRelevantRenameName;
                for (NamedElement nextNamedElement : namedElements)
                {
                    nextRelevantRenameName = getRelevantRenameName(nextNamedElement);
                    if (!names.add(nextRelevantRenameName))
                    {
                        statusInfo.addCollisionInfo("'" + nextRelevantRenameName + "' more than once found in to be refactored elements");
                        success = false;
                    }
                }
            }

            if (refactoringElementType == MoveRenameRefactoringElementType.ELEMENT)
            {
                final Language language = getLanguage();
                // In these languages an element is looked for inside each component directly under
                // the parent to check, and each hit adds its own message, so a name present in two
                // components of that namespace is reported twice.
                if (language.namespaceAndDirectoryStructureMatches())
                {
                    for (NamedElement nextNamedElement : namedElements)
                    {
                        final String nextNameToCheck = newName != null ? newName : getRelevantRenameName(nextNamedElement);
                        assert !nextNameToCheck.isEmpty() : "'nextNameToCheck' of method 'checkCollisions' must not be empty";
                        // Without inParent, the nearest ancestor of the class
                        // getPhysicalRecursiveComponentParentClass returns for this language
                        // becomes the parent whose components are searched.
                        final NamedElement nextParentToCheck = inParent != null ? inParent : nextNamedElement
                                .getParent(RefactoringUtilities.getPhysicalRecursiveComponentParentClass(getLanguage()));

                        /* Potential target parents (one per component) */
                        for (IComponent nextComponent : nextParentToCheck.getChildren(IComponent.class))
                        {
                            final NamedElement nextExistingTarget = getExisting(nextComponent.getNamedElement(), nextNamedElement.getClass(), nextNameToCheck);
                            if (nextExistingTarget != null)
                            {
                                addCollidingTargetInfo(statusInfo, nextParentToCheck, nextNameToCheck);
                                success = false;
                            }
                        }
                    }
                }
                else
                {
                    for (NamedElement nextNamedElement : namedElements)
                    {
                        final String nextNameToCheck = newName != null ? newName : getRelevantRenameName(nextNamedElement);
                        assert !nextNameToCheck.isEmpty() : "'nextNameToCheck' of method 'checkCollisions' must not be empty";
                        // The priority is target, then inParent, then the element's own parent.
                        // This branch is the only place where target is read.
                        final NamedElement nextParentToCheck = target != null ? target : inParent != null ? inParent : nextNamedElement.getParent();

                        final NamedElement nextExistingTarget = getExisting(nextParentToCheck, nextNamedElement.getClass(), nextNameToCheck);
                        if (nextExistingTarget != null)
                        {
                            addCollidingTargetInfo(statusInfo, nextParentToCheck, nextNameToCheck);
                            success = false;
                        }
                    }
                }
            }
            else if (refactoringElementType == MoveRenameRefactoringElementType.COMPONENT)
            {
                /* The potential colliding name via the relevant rename name is checked on the same parent */
                for (NamedElement nextNamedElement : namedElements)
                {
                    final String nextNameToCheck = newName != null ? newName : getRelevantRenameName(nextNamedElement);
                    assert !nextNameToCheck.isEmpty() : "'nextNameToCheck' of method 'checkCollisions' must not be empty";
                    final NamedElement nextParentToCheck = inParent != null ? inParent : nextNamedElement.getParent();

                    // Only children of the same concrete class as the checked element are
                    // compared, so an element of another class with the same relevant name does
                    // not count.
                    final NamedElement nextExistingTarget = getExisting(nextParentToCheck, nextNamedElement.getClass(), nextNameToCheck);
                    if (nextExistingTarget != null)
                    {
                        addCollidingTargetInfo(statusInfo, nextParentToCheck, nextNameToCheck);
                        success = false;
                    }
                }
            }
            else
            {
                assert refactoringElementType == MoveRenameRefactoringElementType.DIRECTORY
                        || refactoringElementType == MoveRenameRefactoringElementType.NAMESPACE : "Unexpected refactoring element type in checkCollisions(): "
                        + refactoringElementType;
                for (NamedElement nextNamedElement : namedElements)
                {
                    final String nextNameToCheck = newName != null ? newName : getRelevantRenameName(nextNamedElement);
                    assert !nextNameToCheck.isEmpty() : "'nextNameToCheck' of method 'checkCollisions' must not be empty";
                    final NamedElement nextParentToCheck = inParent != null ? inParent : nextNamedElement.getParent();

                    // Both namespaces and directories are compared against children of their own
                    // class in the checked parent, using the new name if one was given.
                    final NamedElement nextExistingTarget = getExisting(nextParentToCheck, nextNamedElement.getClass(), nextNameToCheck);
                    if (nextExistingTarget != null)
                    {
                        // Finding the element itself under the checked name, e.g. renaming 'util'
                        // to 'util' in its own parent, is reported as a colliding target.
                        if (nextExistingTarget == nextNamedElement)
                        {
                            addCollidingTargetInfo(statusInfo, nextParentToCheck, nextNameToCheck);
                            success = false;
                        }
                        else
                        {
                            /* Evaluate moving a file or a namespace recursively into an existing parent */
                            if (!checkCollisionsRecursively(nextNamedElement, nextExistingTarget, statusInfo))
                            {
                                success = false;
                            }
                        }
                    }
                }
            }
        }
        logger.debug("Check collisions for '" + refactoringElementType + "' - done: " + statusInfo);
        return success;
    }

    /**
     * Reports whether any two elements share a relevant rename name and stops at the first repeat;
     * e.g. 'Foo.java' and 'Foo.cs' both give 'Foo' and collide. Unlike the duplicate check in
     * checkCollisions, it records no message.
     */
    final boolean containsElementWithCollidingRelevantName(List<NamedElement> toBeMovedRenamed)
    {
        assert toBeMovedRenamed != null && !toBeMovedRenamed.isEmpty() : "Parameter 'namedElements' of method 'containsElementWithCollidingRelevantName' must not be empty";

        boolean containsColliding = false;
        final Set<String> names = new HashSet<>();
        for (NamedElement nextNamedElement : toBeMovedRenamed)
        {
            if (!names.add(getRelevantRenameName(nextNamedElement)))
            {
                containsColliding = true;
                break;
            }
        }
        return containsColliding;
    }

    /**
     * True when the target parent name equals the moved element's name or lies below it, e.g. moving "org.man"
     * below "org.man.foo": the new parent has to be created rather than found, since the found one
     * would be the moved element itself.
     */
    protected final boolean createNewPhysicalRecursiveTarget(PhysicalRecursiveElement toBeMoved, String moveToParentName)
    {
        assert toBeMoved != null : "Parameter 'toBeMoved' of method 'createNewRecursiveTarget' must not be null";
        assert moveToParentName != null : "Parameter 'moveToParentName' of method 'createNewRecursiveTarget' must not be null";

        final String name = toBeMoved.getName();
        final Language language = getLanguage();
        final String separator = language.namespaceAndDirectoryStructureMatches() ? language.getNamespaceSeparator() : "/";
        // Appending the separator keeps a sibling with a common prefix from matching: moving
        // 'org.man' gives false for 'org.manual' but true for 'org.man' and 'org.man.foo'. With
        // '/' paths, 'dir' against 'dir/sub' also gives true.
        return moveToParentName.equals(name) || moveToParentName.startsWith(name + separator);
    }

    /**
     * Walks the same pairs as checkCollisionsRecursively but gathers plain messages instead of
     * failing a StatusInfo. Each source component whose relevant name exists among target's
     * components is reported by the target component's name. Because collidingInfo is a Set, one
     * target component matched from several places is listed once.
     */
    void collectCollisionsRecursively(NamedElement source, NamedElement target, Set<String> collidingInfo,
            MoveRenameRefactoringElementType refactoringElementType)
    {
        assert source != null : "Parameter 'source' of method 'performCollisionCheckRecursively' must not be null";
        assert target != null : "Parameter 'target' of method 'performCollisionCheckRecursively' must not be null";
        assert source != target : "Same instances";
        assert collidingInfo != null : "Parameter 'collidingInfo' of method 'performCollisionCheckRecursively' must not be null";
        assert refactoringElementType != null : "Parameter 'elementType' of method 'performCollisionCheckRecursively' must not be null";

        // If two target components share a relevant name, the later one in child order overwrites
        // the earlier in the map, and only that one is reported.
        final Map<String, NamedElement> existingRelevantNameToComponent = new HashMap<>();
        for (IComponent nextTargetComponent : target.getChildren(IComponent.class))
        {
            final NamedElement nextTargetComponentAsNamedElement = nextTargetComponent.getNamedElement();
            existingRelevantNameToComponent.put(getRelevantRenameName(nextTargetComponentAsNamedElement), nextTargetComponentAsNamedElement);
        }
        String nextRelevantSourceComponentName;
        NamedElement nextCollidingTargetComponentAsNamedElement;
        for (IComponent nextSourceComponent : source.getChildren(IComponent.class))
        {
            nextRelevantSourceComponentName = getRelevantRenameName(nextSourceComponent.getNamedElement());
            nextCollidingTargetComponentAsNamedElement = existingRelevantNameToComponent.get(nextRelevantSourceComponentName);
            if (nextCollidingTargetComponentAsNamedElement != null)
            {
                collidingInfo.add("Colliding target '" + nextCollidingTargetComponentAsNamedElement.getName() + "'");
            }
        }
        // Recursion follows only child pairs present on both sides; a source child without a
        // same-named counterpart in target has nothing to collide with and is skipped.
        final Map<String, PhysicalRecursiveElement> nameToPhysicalRecursiveElementOfTarget = new HashMap<>();
        for (PhysicalRecursiveElement next : target.getChildren(PhysicalRecursiveElement.class))
        {
            nameToPhysicalRecursiveElementOfTarget.put(getRelevantRenameName(next), next);
        }
        String nextName;
        PhysicalRecursiveElement nextCollidingInTarget;
        for (PhysicalRecursiveElement next : source.getChildren(PhysicalRecursiveElement.class))
        {
            nextName = getRelevantRenameName(next);
            nextCollidingInTarget = nameToPhysicalRecursiveElementOfTarget.get(nextName);
            if (nextCollidingInTarget != null)
            {
                collectCollisionsRecursively(next, nextCollidingInTarget, collidingInfo, refactoringElementType);
            }
        }
    }

    /**
     * Checks the contents of source against the existing element with the same name. For example,
     * moving namespace 'a' holding 'X.java' and 'b' into a parent whose 'a' holds 'X.java' reports
     * 'X' and then checks 'b' only if the target 'a' has a 'b' too. It does not stop at the first
     * clash, so every colliding component at every depth is reported before false is returned.
     */
    private boolean checkCollisionsRecursively(NamedElement source, NamedElement target, StatusInfo statusInfo)
    {
        assert source != null : "Parameter 'source' of method 'performCollisionCheckRecursively' must not be null";
        assert target != null : "Parameter 'target' of method 'performCollisionCheckRecursively' must not be null";
        assert source != target : "Same instances";
        assert statusInfo != null : "Parameter 'statusInfo' of method 'performCollisionCheckRecursively' must not be null";

        boolean success = true;
        final Map<String, NamedElement> existingComponents = new HashMap<>();
        for (IComponent nextComponent : target.getChildren(IComponent.class))
        {
            final NamedElement nextComponentAsNamedElement = nextComponent.getNamedElement();
            existingComponents.put(getRelevantRenameName(nextComponentAsNamedElement), nextComponentAsNamedElement);
        }
        String nextNameToCheck;
        NamedElement nextExistingColliding;
        for (IComponent nextComponent : source.getChildren(IComponent.class))
        {
            final NamedElement nextComponentAsNamedElement = nextComponent.getNamedElement();
            nextNameToCheck = getRelevantRenameName(nextComponentAsNamedElement);
            nextExistingColliding = existingComponents.get(nextNameToCheck);
            if (nextExistingColliding != null)
            {
                // The clash is reported against target, the parent the component would land in,
                // not against source.
                addCollidingTargetInfo(statusInfo, target, nextNameToCheck);
                success = false;
            }
        }
        final Map<String, PhysicalRecursiveElement> nameToPhysicalRecursiveElementOfTarget = new HashMap<>();
        for (PhysicalRecursiveElement next : target.getChildren(PhysicalRecursiveElement.class))
        {
            nameToPhysicalRecursiveElementOfTarget.put(getRelevantRenameName(next), next);
        }
        String nextName;
        PhysicalRecursiveElement nextCollidingInTarget;
        for (PhysicalRecursiveElement next : source.getChildren(PhysicalRecursiveElement.class))
        {
            nextName = getRelevantRenameName(next);
            nextCollidingInTarget = nameToPhysicalRecursiveElementOfTarget.get(nextName);
            if (nextCollidingInTarget != null)
            {
                if (!checkCollisionsRecursively(next, nextCollidingInTarget, statusInfo))
                {
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * Returns the first child of class clazz under in whose relevant rename name equals name, or
     * null. moveChildrenTo uses it to find the counterpart of each source child in the new parent.
     */
    protected final <T extends PhysicalRecursiveElement> T findByRelevantRenameName(final String name, NamedElement in, Class<T> clazz)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'findByRelevantRenameName' must not be empty";
        assert in != null : "Parameter 'in' of method 'findByRelevantRenameName' must not be null";
        assert clazz != null : "Parameter 'clazz' of method 'findByRelevantRenameName' must not be null";

        final PhysicalRecursiveElement found = in.getFirstChild(new NamedElement.IFilter()
        {
            @SuppressWarnings("synthetic-access")
            @Override
            public boolean accept(NamedElement namedElement)
            {
                assert namedElement != null : "Parameter 'namedElement' of method 'accept' must not be null";
                return getRelevantRenameName(namedElement).equals(name);
            }
        }, clazz);

        if (found == null)
        {
            return null;
        }
        return (T) found;
    }

    /*
     * Possible clones have to be created on different parents, e.g. directories may need to be created on the targetRootDirectory. On the other side element
     * specific clones e.g. module directories will have the parent.
     */
    protected final <T extends PhysicalRecursiveElement> void moveChildrenTo(T source, ICloneable toNewParent,
            RefactoringStateHandler refactoringStateHandler, Class<T> clazz)
    {
        // Merges the contents of source into toNewParent through the state handler. Children of
        // clazz without a same-named counterpart are moved at once, and those with one are merged
        // afterwards by recursing with the counterpart as new parent. Every component child of
        // source is moved regardless of name; source itself is not moved by this method.
        assert source != null : "Parameter 'sourcePackage' of method 'moveChildrenTo' must not be null";
        assert toNewParent != null : "Parameter 'toNewParent' of method 'moveChildrenTo' must not be null";
        assert source != toNewParent.getNamedElement() : "Same instances";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'moveChildrenTo' must not be null";

        // Recursion waits until both loops have finished, so each level moves all of its own
        // children before any deeper pair is merged.
        final Map<T, T> sourceToExistingTarget = new HashMap<>();

        /* At first move all children representing a class dependent on the specific fragment */
        for (T nextSource : source.getChildren(clazz))
        {
            /* Within the target we have to check if there exist a class with the same name */
            T nextExistingTargetPackage = findByRelevantRenameName(getRelevantRenameName(nextSource), toNewParent.getNamedElement(), clazz);
            // Example: source 'a' holds 'b' and 'c' and the new parent already holds 'b'; 'c'
            // moves over at once, while the children of source 'b' are later merged into the
            // existing 'b'.
            if (nextExistingTargetPackage != null)
            {
                sourceToExistingTarget.put(nextSource, nextExistingTargetPackage);
            }
            else
            {
                refactoringStateHandler.moveToNewParent(source, nextSource, toNewParent);
            }
        }

        /* All children not related to a specific class are components and are moved to the target */
        for (IComponent nextComponent : source.getChildren(IComponent.class))
        {
            final NamedElement nextComponentAsNamedElement = nextComponent.getNamedElement();
            // The cast depends on every component being IRefactorable; with assertions disabled, a
            // component that is not would raise ClassCastException on the next line.
            assert nextComponentAsNamedElement != null && nextComponentAsNamedElement instanceof IRefactorable : "Unexpected class in method 'moveChildrenTo': "
                    + nextComponentAsNamedElement;
            refactoringStateHandler.moveToNewParent(source, (IRefactorable) nextComponentAsNamedElement, toNewParent);
        }
        if (!sourceToExistingTarget.isEmpty())
        {
            for (Map.Entry<T, T> nextEntry : sourceToExistingTarget.entrySet())
            {
                moveChildrenTo(nextEntry.getKey(), nextEntry.getValue(), refactoringStateHandler, clazz);
            }
        }
    }

    /* Finds or creates the namespace or directory fragment parent of a component */
    protected final NamedElement getOrCreateComponentParent(IModelServiceProvider msp, RootDirectoryPath underneathTargetRootDirectory, String recursiveParentName,
            final RefactoringStateHandler refactoringStateHandler, final PhysicalRecursiveElement skip)
    {
        // Resolves recursiveParentName beneath the root directory to the fragment a component
        // should go into, letting the callbacks create missing fragments. Namespace fragments are
        // used when the language's namespace and directory structure match, directory fragments
        // otherwise. A non-null skip rejects any found fragment that shares skip's representative,
        // so the element being moved is not picked as its own new parent.
        assert msp != null : "Parameter 'msp' of method 'getOrCreateComponentParent' must not be null";
        assert underneathTargetRootDirectory != null : "Parameter 'underneathTargetRootDirectory' of method 'getOrCreateComponentParent' must not be null";
        assert recursiveParentName != null : "Parameter 'recursiveParentName' of method 'getOrCreateComponentParent' must not be null";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'getOrCreateComponentParent' must not be null";

        NamedElement result = null;
        if (getLanguage().namespaceAndDirectoryStructureMatches())
        {
            result = NamespaceFragment.getNamespaceFragmentOrSpecifiedParent(msp, underneathTargetRootDirectory, recursiveParentName,
                    new NamespaceFragment.INamespaceFragmentCreator() {
                        @SuppressWarnings("synthetic-access")
                        @Override
                        public NamespaceFragment create(IModelServiceProvider msp, NamedElement parent, String name)
                        {
                            assert parent != null && parent instanceof ICloneable : "Unexpected class in method 'create': " + parent;
                            NamedElement useAsParent = parent;
                            // A parent created earlier in this refactoring is used directly; any
                            // other parent is replaced by the modifiable version the state handler
                            // returns, and the new fragment is created under that version.
                            if (!refactoringStateHandler.hasBeenAddedAsCreated(parent))
                            {
                                final ICloneable clone = refactoringStateHandler.getModifiableVersionOf((ICloneable) parent);
                                useAsParent = clone.getNamedElement();
                            }
                            final NamespaceFragment created = createNamespaceFragment(msp, useAsParent, name);
                            // Recording the fragment as created lets a deeper fragment created
                            // next beneath it use it directly, without asking for another
                            // modifiable version.
                            refactoringStateHandler.addCreated(created);
                            return created;
                        }

                        @Override
                        public boolean accept(NamespaceFragment found)
                        {
                            assert found != null : "Parameter 'found' of method 'accept' must not be null";
                            // Representatives are compared by identity, so two different instances
                            // with the same representative are treated as the same fragment.
                            return skip == null ? true : skip.getRepresentative() != found.getRepresentative();
                        }

                    });
        }
        else
        {
            // Same creation and skip rules as the namespace branch; the directory finder's result
            // is converted with getNamedElement, while the namespace finder's result is used as it
            // is.
            result = DirectoryFragment.getDirectoryFragmentOrSpecifiedParent(msp, underneathTargetRootDirectory, recursiveParentName,
                    new DirectoryFragment.IDirectoryFragmentCreator() {
                        @SuppressWarnings("synthetic-access")
                        @Override
                        public DirectoryFragment create(IModelServiceProvider msp, NamedElement parent, String name)
                        {
                            assert parent != null && parent instanceof ICloneable : "Unexpected class in method 'create': " + parent;
                            NamedElement useAsParent = parent;
                            // Same rule as for namespace fragments: only a parent not yet recorded
                            // as created is swapped for its modifiable version first.
                            if (!refactoringStateHandler.hasBeenAddedAsCreated(parent))
                            {
                                final ICloneable clone = refactoringStateHandler.getModifiableVersionOf((ICloneable) parent);
                                useAsParent = clone.getNamedElement();
                            }
                            final DirectoryFragment created = createDirectoryFragment(msp, useAsParent, name);
                            refactoringStateHandler.addCreated(created);
                            return created;
                        }

                        @Override
                        public boolean accept(DirectoryFragment found)
                        {
                            assert found != null : "Parameter 'found' of method 'accept' must not be null";
                            return skip == null ? true : skip.getRepresentative() != found.getRepresentative();
                        }
                    }).getNamedElement();
        }
        assert result != null && result instanceof ICloneable : "Unexpected class in method 'getOrCreateComponentParent': " + result;
        return result;
    }

    /* Finds or creates the namespace fragment parent of a type */
    protected final NamedElement getOrCreateTypeParent(IModelServiceProvider msp, ICloneable underneathParent, String recursiveParentName,
            final RefactoringStateHandler refactoringStateHandler, final PhysicalRecursiveElement skip)
    {
        // Works like the namespace branch of getOrCreateComponentParent, but searches below any
        // cloneable parent, such as the source file of a type. It always uses namespace fragments,
        // whatever the language's directory layout.
        assert msp != null : "Parameter 'msp' of method 'getOrCreateTypeParent' must not be null";
        assert underneathParent != null : "Parameter 'underneathParent' of method 'getOrCreateTypeParent' must not be null";
        assert recursiveParentName != null : "Parameter 'typeParentName' of method 'getOrCreateTypeParent' must not be null";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'getOrCreateTypeParent' must not be null";

        NamedElement result = NamespaceFragment.getNamespaceFragmentOrSpecifiedParent(msp, underneathParent.getNamedElement(), recursiveParentName,
                new NamespaceFragment.INamespaceFragmentCreator() {
                    @SuppressWarnings("synthetic-access")
                    @Override
                    public NamespaceFragment create(IModelServiceProvider msp, NamedElement parent, String name)
                    {
                        assert parent != null && parent instanceof ICloneable : "Unexpected class in method 'create': " + parent;
                        NamedElement useAsParent = parent;
                        // A parent not yet recorded as created is swapped for its modifiable
                        // version, so fragments are created under the version the state handler
                        // tracks.
                        if (!refactoringStateHandler.hasBeenAddedAsCreated(parent))
                        {
                            final ICloneable clone = refactoringStateHandler.getModifiableVersionOf((ICloneable) parent);
                            useAsParent = clone.getNamedElement();
                        }
                        final NamespaceFragment created = createNamespaceFragment(msp, useAsParent, name);
                        refactoringStateHandler.addCreated(created);
                        return created;
                    }

                    @Override
                    public boolean accept(NamespaceFragment found)
                    {
                        assert found != null : "Parameter 'found' of method 'accept' must not be null";
                        return skip == null ? true : skip.getRepresentative() != found.getRepresentative();
                    }

                });
        assert result != null && result instanceof ICloneable : "Unexpected class in method 'getOrCreateTypeParent': " + result;
        return result;
    }

    /**
     * Each call builds a new MoveRenameCollisionValidator bound to this adapter, the element type
     * and the exact selection list.
     */
    private ICollisionValidator createCollisionValidator(MoveRenameRefactoringElementType refactoringElementType, List<NamedElement> toBeMovedRenamed)
    {
        assert refactoringElementType != null : "Parameter 'elementType' of method 'getCollsionValidator' must not be null";
        assert toBeMovedRenamed != null && !toBeMovedRenamed.isEmpty() : "Parameter 'toBeMovedRenamed' of method 'getCollsionValidator' must not be empty";

        return new MoveRenameCollisionValidator(this, refactoringElementType, toBeMovedRenamed);
    }

    /**
     * Builds the refactoring data for one request. The origin root directory, the element image,
     * the target classes and, for renames, the current name and rename validator all come from the
     * first element, so a mixed selection is described by that element. The current parent name,
     * the parent kind and its image come from RefactoringUtilities for the element type and
     * language. With assertions disabled, NONE, DELETE and unknown types return null.
     */
    final RefactoringData getMoveRenameRefactoringData(Workspace workspace, MoveRenameRefactoringInfo info,
            Map<Class<? extends IRefactorable>, Set<Class<? extends IRefactoringTarget>>> refactorables)
    {
        assert workspace != null : "Parameter 'workspace' of method 'getMoveRenameRefactoringData' must not be null";
        assert info != null : "Parameter 'info' of method 'getMoveRenameRefactoringData' must not be null";
        assert refactorables != null : "Parameter 'refactorables' of method 'getMoveRenameRefactoringData' must not be null";

        logger.debug("Create move/rename refactoring data\n" + info);

        final List<NamedElement> namedElements = info.getElements();
        /* Value to be moved is from the first named element*/
        final RootDirectoryPath rootDirectoryPath = namedElements.get(0).getParent(RootDirectoryPath.class);
        assert rootDirectoryPath != null : "'rootDirectoryPath' of method 'getMoveRenameRefactoringData' must not be null";
        final Language language = getLanguage();
        final String moveToParentName = RefactoringUtilities.getMoveToParentName(namedElements, null, info.getRefactoringElementType(), language);
        final String parentKind = RefactoringUtilities.getPhysicalRecursiveElementKind(info.getRefactoringElementType(), language);
        final String parentImageResourceName = RefactoringUtilities.getPhysicalRecursiveElementImageResourceName(info.getRefactoringElementType(), language);
        final Set<Class<? extends IRefactoringTarget>> targetClasses = getTargetClasses(namedElements.get(0), refactorables);
        final String elementImageResourceName = namedElements.get(0).getImageResourceName();
        final ICollisionValidator collisionValidator = createCollisionValidator(info.getRefactoringElementType(), namedElements);
        RefactoringData result = null;
        Map<Module, List<RootDirectoryPath>> availableTargetRootDirectories;
        // Only MOVE and MOVE_RENAME offer target root directories and parent names; RENAME keeps
        // the current root and parent and adds the name to edit.
        switch (info.getRefactoringType())
        {
        case NONE:
        case DELETE:
            assert false : "Move/rename refactoring not possible";
            break;
        case MOVE:
            // The targets are computed per case, so a plain rename never reaches the non-empty
            // assertion in getAvailableTargetRootDirectories.
            availableTargetRootDirectories = getAvailableTargetRootDirectories(workspace, targetClasses);
            result = new MoveRefactoringData(info,
                    rootDirectoryPath,
                    moveToParentName,
                    collisionValidator,
                    parentKind,
                    parentImageResourceName,
                    elementImageResourceName,
                    availableTargetRootDirectories,
                    RefactoringUtilities.getAvailableMoveToParentNames(availableTargetRootDirectories, info.getRefactoringElementType(), language),
                    getMoveToParentNameRefactoringValidator(namedElements, info.getRefactoringElementType()));
            break;
        case RENAME:
            result = new RenameRefactoringData(info,
                    rootDirectoryPath,
                    moveToParentName,
                    collisionValidator,
                    parentKind,
                    parentImageResourceName,
                    elementImageResourceName,
                    getRenameRefactoringValidator(namedElements.get(0)),
                    getRelevantRenameName(namedElements.get(0)));
            break;
        case MOVE_RENAME:
            availableTargetRootDirectories = getAvailableTargetRootDirectories(workspace, targetClasses);
            result = new MoveRenameRefactoringData(info,
                    rootDirectoryPath,
                    moveToParentName,
                    collisionValidator,
                    parentKind,
                    parentImageResourceName,
                    elementImageResourceName,
                    availableTargetRootDirectories,
                    RefactoringUtilities.getAvailableMoveToParentNames(availableTargetRootDirectories, info.getRefactoringElementType(), language),
                    getMoveToParentNameRefactoringValidator(namedElements, info.getRefactoringElementType()),
                    getRenameRefactoringValidator(namedElements.get(0)),
                    getRelevantRenameName(namedElements.get(0)));
            break;

        default:
            assert false : "Unhandled refactoring type: " + info.getRefactoringType();
            break;
        }

        logger.debug("Create move/rename refactoring data - done: " + result);
        return result;
    }

    /**
     * Target classes of the first refactorable class (in map order) that the element is an
     * instance of; empty if there is none.
     */
    private static Set<Class<? extends IRefactoringTarget>> getTargetClasses(NamedElement element,
            Map<Class<? extends IRefactorable>, Set<Class<? extends IRefactoringTarget>>> refactorables)
    {
        assert element != null : "Parameter 'element' of method 'getTargetClasses' must not be null";
        assert refactorables != null : "Parameter 'refactorables' of method 'getTargetClasses' must not be null";

        // Order matters when the element matches several keys, e.g. a class and its superclass:
        // whichever entry the map yields first decides the target classes.
        for (Map.Entry<Class<? extends IRefactorable>, Set<Class<? extends IRefactoringTarget>>> nextEntry : refactorables.entrySet())
        {
            if (nextEntry.getKey().isInstance(element))
            {
                return nextEntry.getValue();
            }
        }
        // An empty set makes isInstanceOfOne false for every target, so such an element has no
        // possible move target, while getAvailableTargetRootDirectories then keeps every filtered
        // root directory.
        return Collections.emptySet();
    }

    /**
     * Uses Class.isInstance, so instances of subclasses of a listed class match as well; an empty
     * set always gives false.
     */
    private static boolean isInstanceOfOne(NamedElement element, Set<Class<? extends IRefactoringTarget>> classes)
    {
        assert element != null : "Parameter 'element' of method 'isInstanceOfOne' must not be null";
        assert classes != null : "Parameter 'classes' of method 'isInstanceOfOne' must not be null";

        for (Class<? extends IRefactoringTarget> nextClass : classes)
        {
            if (nextClass.isInstance(element))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the elements (all of one refactorable class) may be moved into
     * potentialTarget, e.g. the element they are dropped on. Nodes and architecture containers
     * stand for the element they represent. The target must be a refactoring target of this
     * language whose class the refactorables allow for the elements, an accepted root directory if
     * it is one, and neither one of the elements nor below one of them. Returns the target or null;
     * the reason for a null result goes to statusInfo if one is given.
     */
    final IRefactoringTarget isPossibleMoveRefactoringTarget(List<NamedElement> namedElements, Element potentialTarget,
            Map<Class<? extends IRefactorable>, Set<Class<? extends IRefactoringTarget>>> refactorables, StatusInfo statusInfo)
    {
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'isPossibleMoveRefactoringTarget' must not be empty";
        assert potentialTarget != null : "Parameter 'potentialTarget' of method 'isPossibleMoveRefactoringTarget' must not be null";
        assert refactorables != null : "Parameter 'refactorables' of method 'isPossibleMoveRefactoringTarget' must not be null";

        // An unrecognised kind leaves target null, which fails the IRefactoringTarget test below
        // because null is an instance of no type.
        NamedElement target = null;
        if (potentialTarget instanceof INamedElementNode)
        {
            target = ((INamedElementNode) potentialTarget).getNamedElement();
        }
        else if (potentialTarget instanceof DirectoryFragmentComponentContainer)
        {
            target = ((DirectoryFragmentComponentContainer) potentialTarget).getRepresentedElement();
        }
        else if (potentialTarget instanceof NamespaceFragmentComponentContainer)
        {
            target = ((NamespaceFragmentComponentContainer) potentialTarget).getRepresentedElement();
        }
        else if (potentialTarget instanceof NamedElement)
        {
            target = (NamedElement) potentialTarget;
        }

        // The checks run in this order, and only the first that fails supplies the reason.
        String reason = null;
        if (!(target instanceof IRefactoringTarget))
        {
            reason = "Not a refactoring target: '" + potentialTarget.getClass().getSimpleName() + "'";
        }
        else if (target.isExternal() || target.getRefactoringState().hasBeenDeleted() || target.getLanguage() != getLanguage())
        {
            reason = "Target '" + target.getName() + "' is external, deleted or of another language";
        }
        else if (!isInstanceOfOne(target, getTargetClasses(namedElements.get(0), refactorables)))
        {
            reason = "'" + namedElements.get(0).getClass().getSimpleName() + "' cannot be moved into '" + target.getClass().getSimpleName() + "'";
        }
        else if (target instanceof RootDirectoryPath && !getTargetRootDirectoryFilter().accept(target))
        {
            reason = "Root directory '" + target.getName() + "' is not a move target";
        }
        else
        {
            for (NamedElement nextNamedElement : namedElements)
            {
                // Rejects dropping an element onto itself or onto anything beneath it, e.g.
                // namespace 'a' onto 'a.b'; the loop stops at the first such element, so only that
                // one is named.
                if (target == nextNamedElement || target.hasAsParent(nextNamedElement, false))
                {
                    reason = "'" + nextNamedElement.getName() + "' cannot be moved into itself";
                    break;
                }
            }
        }

        if (reason != null)
        {
            // Without a statusInfo the caller gets only the null result and no reason.
            if (statusInfo != null)
            {
                statusInfo.elementsInvalidInfo(reason);
            }
            return null;
        }
        return (IRefactoringTarget) target;
    }
}
