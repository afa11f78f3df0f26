/*
 * Tells the generic refactoring base which Go elements can be renamed or moved and where, checks
 * names typed by the user, and carries out rename, move and move-plus-rename on Go source files
 * and Go directory fragments. Each operation first records collisions in a StatusInfo. The actual
 * renames and moves run only while that status is NONE or applicable. Changes are made on
 * modifiable versions handed out by the RefactoringStateHandler. A directory that lands where one
 * of the same name already exists is merged into it by moving its children. A nested helper splits
 * dotted element names into a namespace part and a simple name.
 */
package com.landavex.sonargraph.languageprovider.go.controller.system;

import com.landavex.sonargraph.core.controller.system.LanguageProviderRefactoringAdapter;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.ICloneable;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.IRefactoringTarget;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.generic.programming.GenericPackage;
import com.landavex.sonargraph.core.model.generic.programming.GenericRootDirectory;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringElementType;
import com.landavex.sonargraph.core.model.refactoring.RefactoringStateHandler;
import com.landavex.sonargraph.core.model.refactoring.StatusInfo;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.go.foundation.common.GoLanguage;
import com.landavex.sonargraph.languageprovider.go.model.path.GoDirectoryFragment;
import com.landavex.sonargraph.languageprovider.go.model.path.GoSourceFile;
import com.landavex.sonargraph.languageprovider.go.model.workspace.GoModule;

import gnu.trove.set.hash.THashSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Package-private adapter whose only state is the keyword set used by the name checks; all model
 * changes go through the RefactoringStateHandler passed into each operation.
 */
final class GoRefactoringAdapter extends LanguageProviderRefactoringAdapter
{
    /**
     * Words rejected as a file name or as any directory segment, on top of the
     * FileUtility.isValidName rule; the set is kept by reference exactly as the constructor
     * receives it.
     */
    private final Set<String> m_keyWords;

    /**
     * A null keyword set fails the assertion only when assertions are enabled; otherwise a later
     * contains call would throw.
     */
    GoRefactoringAdapter(final Set<String> keyWords)
    {
        assert keyWords != null : "Parameter 'keyWords' of method 'GoRefactoringAdapter' must not be null";

        m_keyWords = keyWords;
    }

    @Override
    protected Language getLanguage()
    {
        return GoLanguage.INSTANCE;
    }

    @Override
    protected Class<? extends Module> getModuleClass()
    {
        return GoModule.class;
    }

    /**
     * Maps each refactorable class to the target classes it may be moved into: source files and
     * directory fragments may both go under a root directory or a Go directory fragment. A new map
     * is built on each call, and the linked collections keep the listed order, which differs
     * between the two entries.
     */
    @Override
    protected Map<Class<? extends IRefactorable>, Set<Class<? extends IRefactoringTarget>>> getRefactorables()
    {
        final Map<Class<? extends IRefactorable>, Set<Class<? extends IRefactoringTarget>>> refactorables = new LinkedHashMap<>(2);
        refactorables.put(GoSourceFile.class, new LinkedHashSet<>(Arrays.asList(GenericRootDirectory.class, GoDirectoryFragment.class)));
        refactorables.put(GoDirectoryFragment.class, new LinkedHashSet<>(Arrays.asList(GoDirectoryFragment.class, GenericRootDirectory.class)));
        return refactorables;
    }

    /**
     * Namespace fragments created here are plain GenericPackage instances under the given parent;
     * shortName must be non-empty.
     */
    @Override
    protected NamespaceFragment createNamespaceFragment(IModelServiceProvider msp, NamedElement parent, String shortName)
    {
        assert msp != null : "Parameter 'msp' of method 'createNamespaceFragment' must not be null";
        assert parent != null : "Parameter 'parent' of method 'createNamespaceFragment' must not be null";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'createNamespaceFragment' must not be empty";

        return new GenericPackage(msp, parent, shortName);
    }

    /**
     * Directory fragments are created as GoDirectoryFragment, the same class getRefactorables
     * lists as both refactorable and target.
     */
    @Override
    protected DirectoryFragment createDirectoryFragment(IModelServiceProvider msp, NamedElement parent, String shortName)
    {
        assert msp != null : "Parameter 'msp' of method 'createDirectoryFragment' must not be null";
        assert parent != null : "Parameter 'parent' of method 'createDirectoryFragment' must not be null";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'createDirectoryFragment' must not be empty";

        return new GoDirectoryFragment(msp, parent, shortName);
    }

    /**
     * Splits a move-to-parent path at '/' and rejects it at the first segment that is a keyword or
     * fails FileUtility.isValidName. For example, "a/b" checks "a" and then "b". StringTokenizer
     * skips empty tokens, so "a//b" checks only "a" and "b", and a name made only of slashes
     * yields no tokens and returns true.
     */
    private boolean isValidDirectoryName(final String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'isValidDirectoryName' must not be empty";

        final StringTokenizer tokenizer = new StringTokenizer(name, "/");
        while (tokenizer.hasMoreTokens())
        {
            final String text = tokenizer.nextToken();
            if (m_keyWords.contains(text))
            {
                // This is not part of the FileUtility checks so add it here explicitly
                return false;
            }
            else if (!FileUtility.isValidName(text))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks a source file base name as one unit, with no splitting at '/'. The name must not be a
     * keyword and must pass FileUtility.isValidName.
     */
    private boolean isValidCompilationUnitName(final String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'isValidCompilationUnitName' must not be empty";

        if (m_keyWords.contains(name))
        {
            // This is not part of the FileUtility checks so add it here explicitly
            return false;
        }
        else if (!FileUtility.isValidName(name))
        {
            return false;
        }
        return true;
    }

    /**
     * The returned validator captures namedElement, and its class selects the name rule: source
     * files use isValidCompilationUnitName, directory fragments use the single-segment check.
     */
    @Override
    protected ITextValidator getRenameRefactoringValidator(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getRenameRefactoringValidator' must not be null";

        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(final String currentInput, final String newInput)
            {
                // The modified flag comes from comparing the raw inputs before trimming, so an
                // input that differs only in surrounding spaces still counts as modified.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                final String newInputString = (newInput != null) ? newInput.trim() : null;

                // Null, empty or whitespace-only input is always an error, and the name rules are
                // then not applied.
                if (newInputString == null || newInputString.isEmpty())
                {
                    result.addError("Must not be empty");
                }
                else
                {
                    // Name rules run only for modified input, so an unchanged name is never
                    // flagged by them.
                    if (result.inputModified())
                    {
                        if (namedElement instanceof GoSourceFile)
                        {
                            if (!isValidCompilationUnitName(newInputString))
                            {
                                result.addError("Source file name '" + newInputString + "' not valid");
                                // Returning here has the same effect as falling through, since
                                // nothing further is added to the result after this error.
                                return result;
                            }
                        }
                        else if (namedElement instanceof GoDirectoryFragment)
                        {
                            // A directory rename is one segment, so the keyword check and
                            // FileUtility.isValidName apply to the whole name rather than split at '/'.
                            if (m_keyWords.contains(newInputString) || !FileUtility.isValidName(newInputString))
                            {
                                result.addError("Directory name '" + newInputString + "' not valid");
                                return result;
                            }
                        }
                        else
                        {
                            // Any other element class trips the assertion; with assertions off,
                            // the result is returned without errors.
                            assert false : "Unhandled element: " + namedElement;
                        }
                    }
                }
                return result;
            }
        };

    }

    /**
     * Neither namedElements nor elementType is consulted by the returned validator; only the typed
     * parent path is checked.
     */
    @Override
    protected ITextValidator getMoveToParentNameRefactoringValidator(final List<NamedElement> namedElements, final MoveRenameRefactoringElementType elementType)
    {
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'getMoveToParentNameRefactoringValidator' must not be empty";

        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(final String currentInput, final String newInput)
            {
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                final String newInputString = (newInput != null) ? newInput.trim() : null;
                // A null new value is the only error that empty input can produce; an empty or
                // whitespace-only value passes without segment checks.
                if (newInputString == null)
                {
                    result.addError("Must not be 'null'");
                }
                else if (!newInputString.isEmpty() && !isValidDirectoryName(newInputString))
                {
                    result.addError("Package name '" + newInputString + "' not valid");
                }

                return result;
            }
        };
    }

    /**
     * Works on the handler's modifiable version rather than the given directory and returns that
     * version. Callers that go on to move the directory must use the returned instance.
     */
    private GoDirectoryFragment renameDirectory(final GoDirectoryFragment directory, final String newName, final RefactoringStateHandler refactoringStateHandler)
    {
        assert directory != null : "Parameter 'directory' of method 'renameDirectory' must not be null";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'renameDirectory' must not be empty";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'renameDirectory' must not be null";

        final GoDirectoryFragment modifiableVersionOfPackageFragmentToBeRenamed = refactoringStateHandler
                .getModifiableVersionOf(directory);
        modifiableVersionOfPackageFragmentToBeRenamed.setShortName(newName);
        return modifiableVersionOfPackageFragmentToBeRenamed;
    }

    /**
     * Runs in three stages: base collision checks, then per-element additional collision checks,
     * then the rename itself. The last stage runs only while the status stays NONE or applicable.
     * The result is always an empty set.
     */
    @Override
    protected Set<NamedElement> rename(IModelServiceProvider msp, MoveRenameRefactoringElementType elementType, List<NamedElement> namedElements, String newName,
            RefactoringStateHandler refactoringStateHandler, StatusInfo statusInfo)
    {
        assert msp != null : "Parameter 'msp' of method 'rename' must not be null";
        assert elementType != null : "Parameter 'refactoringElementType' of method 'rename' must not be null";
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'rename' must not be empty";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'rename' must not be empty";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'rename' must not be null";
        assert statusInfo != null : "Parameter 'statusInfo' of method 'rename' must not be null";

        // Both null arguments mean there is no move target, since a rename keeps each element
        // under its current parent.
        checkCollisions(namedElements, statusInfo, null, newName, elementType, null);

        if (statusInfo.getStatus() == StatusInfo.Status.NONE || statusInfo.getStatus().isApplicable())
        {
            // The cache starts as null, and each checkAdditionalCollisions call receives what the
            // previous one returned. The set gathers collision texts so that a text reported for
            // several elements is added to statusInfo once.
            Object cache = null;
            final Set<String> collidingInfo = new THashSet<>();
            for (NamedElement nextNamedElement : namedElements)
            {
                final NamedElement nextParent = nextNamedElement.getParent();
                assert nextParent != null : "'nextParent' of method 'rename' must not be null";
                // The root directory is the element's GenericRootDirectory ancestor, cast to
                // RootDirectoryPath. The parent name is passed only when the parent is a Go
                // directory fragment. For a file directly under a root directory it is "".
                cache = checkAdditionalCollisions(elementType, Collections.singletonList(nextNamedElement), (RootDirectoryPath) nextNamedElement.getParent(
                        GenericRootDirectory.class), ((nextParent instanceof GoDirectoryFragment) ? nextParent.getName() : ""), newName, collidingInfo, cache);
            }
            // Collision texts are added only after every element has been checked.
            collidingInfo.forEach(i -> statusInfo.addCollisionInfo(i));
        }

        // The status is read again here because collision info was added after the first check.
        if (statusInfo.getStatus() == StatusInfo.Status.NONE || statusInfo.getStatus().isApplicable())
        {
            // Only COMPONENT (source files) and DIRECTORY are handled; ELEMENT, NAMESPACE and any
            // other type fail an assertion and change nothing.
            switch (elementType)
            {
                case ELEMENT:
                    assert false : "Unexpected refactoring element type: " + elementType;
                    break;
                case COMPONENT:
                    // Every selected source file gets the same new base name, and each keeps its
                    // own directory and extension.
                    for (NamedElement nextNamedElement : namedElements)
                    {
                        assert nextNamedElement instanceof GoSourceFile : "Unexpected class in method 'rename': " + nextNamedElement;
                        final GoSourceFile nextCompilationUnit = (GoSourceFile) nextNamedElement;
                        renameCompilationUnit(nextCompilationUnit, newName, refactoringStateHandler);
                    }
                    break;
                case NAMESPACE:
                    assert false : "Unexpected refactoring element type: " + elementType;
                    break;
                case DIRECTORY:
                    for (NamedElement nextNamedElement : namedElements)
                    {
                        assert nextNamedElement != null && nextNamedElement instanceof GoDirectoryFragment : "Unexpected class in method 'rename': " + nextNamedElement;
                        final GoDirectoryFragment nextPackage = (GoDirectoryFragment) nextNamedElement;
                        // Need to check if this now conflicts with an existing package
                        final NamedElement parentOfNextPackage = nextPackage.getParent();
                        // Looks for a sibling directory that already has the new name under the
                        // same parent. If one exists, this directory's children are moved into it
                        // instead of renaming, so no second directory with that name appears.
                        final GoDirectoryFragment existing = findByRelevantRenameName(newName, parentOfNextPackage, GoDirectoryFragment.class);
                        if (existing != null)
                        {
                            moveChildrenTo(nextPackage, existing, refactoringStateHandler, GoDirectoryFragment.class);
                        }
                        else
                        {
                            renameDirectory(nextPackage, newName, refactoringStateHandler);
                        }
                    }
                    break;
                default:
                    assert false : "Unhandled 'refactoringElementType' in 'rename':" + elementType;
                    break;
            }
        }

        return Collections.emptySet();
    }

    /**
     * Rebuilds the path by replacing only the base name. For example, "src/app/main.go" with
     * newName "server" becomes "src/app/" + "server" + ".go" = "src/app/server.go". The path must
     * contain a '/' and a '.' after it. Because the old extension is always re-appended, newName
     * "x.go" would give "x.go.go".
     */
    private GoSourceFile renameCompilationUnit(final GoSourceFile compilationUnit, final String newName, final RefactoringStateHandler refactoringStateHandler)
    {
        assert compilationUnit != null : "Parameter 'compilationUnit' of method 'renameCompilationUnit' must not be null";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'renameCompilationUnit' must not be empty";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'renameCompilationUnit' must not be null";

        final String path = compilationUnit.getPath();
        final int pathSepPos = path.lastIndexOf('/');
        assert pathSepPos != -1 : "Path separator not found: " + path;

        final int extensionPos = path.lastIndexOf('.');
        assert extensionPos > pathSepPos : "Invalid path: " + path;

        final GoSourceFile modifiableVersionOfToBeRenamed = refactoringStateHandler.getModifiableVersionOf(compilationUnit);
        modifiableVersionOfToBeRenamed.setPath(path.substring(0, pathSepPos + 1) + newName + path.substring(extensionPos));
        return modifiableVersionOfToBeRenamed;
    }

    /**
     * Moves elements to a parent named by moveToParentName under targetRootDirectory and gives
     * them newName in the same step. Collision checks run against the target with the new name
     * first, and elements are changed only while the status is NONE or applicable. The result is
     * always an empty set.
     */
    @Override
    protected Set<NamedElement> moveRename(final IModelServiceProvider msp, final MoveRenameRefactoringElementType elementType, final List<NamedElement> namedElements,
            final RootDirectoryPath targetRootDirectory, final String moveToParentName, final String newName, final RefactoringStateHandler refactoringStateHandler,
            final StatusInfo statusInfo)
    {
        assert msp != null : "Parameter 'msp' of method 'moveRename' must not be null";
        assert elementType != null : "Parameter 'elementType' of method 'moveRename' must not be null";
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'moveRename' must not be empty";
        assert targetRootDirectory != null : "Parameter 'targetRootDirectory' of method 'moveRename' must not be null";
        assert moveToParentName != null : "Parameter 'moveToParentName' of method 'moveRename' must not be null";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'moveRename' must not be empty";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'moveRename' must not be null";
        assert statusInfo != null : "Parameter 'statusInfo' of method 'moveRename' must not be null";

        switch (elementType)
        {
            case ELEMENT:
                assert false : "Unexpected refactoring element type: " + elementType;
                break;
            case COMPONENT:
                // The target parent is resolved or created before the collision checks, and the
                // same element is passed both as the check target and as the final argument.
                final NamedElement targetRootDirectoryOrPackage = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName, refactoringStateHandler, null);
                checkCollisions(namedElements, statusInfo, targetRootDirectoryOrPackage, newName, elementType, targetRootDirectoryOrPackage);

                if (statusInfo.getStatus() == StatusInfo.Status.NONE || statusInfo.getStatus().isApplicable())
                {
                    final Set<String> collidingInfo = new THashSet<>();
                    // Unlike rename and move, additional collisions are checked once for the whole
                    // list with a null cache rather than element by element.
                    checkAdditionalCollisions(elementType, namedElements, targetRootDirectory, moveToParentName, newName, collidingInfo, null);
                    collidingInfo.forEach(i -> statusInfo.addCollisionInfo(i));
                }

                if (statusInfo.getStatus() == StatusInfo.Status.NONE || statusInfo.getStatus().isApplicable())
                {
                    for (NamedElement next : namedElements)
                    {
                        assert next instanceof GoSourceFile : "Unexpected class in method 'move': " + next;
                        GoSourceFile nextCompilationUnit = (GoSourceFile) next;
                        // The file is renamed first, and the move then uses the renamed modifiable
                        // version that renameCompilationUnit returns. Its direct parent is looked
                        // up on that version.
                        nextCompilationUnit = renameCompilationUnit(nextCompilationUnit, newName, refactoringStateHandler);
                        final ICloneable nextCloneable = nextCompilationUnit.getParent(ICloneable.class, ParentMode.ONLY_DIRECT_PARENT);
                        assert nextCloneable != null : "'nextCloneable' of method 'move' must not be null";
                        // The resolved target is cast to ICloneable, so getOrCreateComponentParent
                        // must return an ICloneable element here.
                        refactoringStateHandler.moveToNewParent(nextCloneable, nextCompilationUnit, (ICloneable) targetRootDirectoryOrPackage);
                    }
                }
                break;
            case NAMESPACE:
                assert false : "Unexpected 'refactoringElementType': " + elementType;
                break;
            case DIRECTORY:
                // getMoveToParent may return null; collision checks then get null targets, and no
                // existing directory is looked up.
                final IRefactoringTarget target = getMoveToParent(targetRootDirectory, moveToParentName);
                checkCollisions(namedElements, statusInfo, target != null ? target.getNamedElement() : null, newName, elementType, target != null ? target.getNamedElement()
                        : null);

                if (statusInfo.getStatus() == StatusInfo.Status.NONE || statusInfo.getStatus().isApplicable())
                {
                    for (NamedElement next : namedElements)
                    {
                        assert next instanceof GoDirectoryFragment : "Unexpected class in method 'moveRename': " + next;
                        GoDirectoryFragment nextDirectory = (GoDirectoryFragment) next;

                        // Need to check if this now conflicts with an existing package
                        GoDirectoryFragment existing = null;
                        if (target != null)
                        {
                            // A directory already named newName under the target becomes the merge
                            // target instead of the moved directory.
                            existing = findByRelevantRenameName(newName, target.getNamedElement(), GoDirectoryFragment.class);
                        }
                        if (existing != null)
                        {
                            // Merging moves only this directory's children into the existing one,
                            // so this directory is neither renamed nor moved.
                            moveChildrenTo(nextDirectory, existing, refactoringStateHandler, GoDirectoryFragment.class);
                        }
                        else
                        {
                            // This is evaluated before the rename, so it sees the directory under
                            // its old name. Its result decides whether the directory itself is
                            // passed as the last argument of getOrCreateComponentParent.
                            final boolean nextCreateNewParent = createNewPhysicalRecursiveTarget(nextDirectory, moveToParentName);
                            nextDirectory = renameDirectory(nextDirectory, newName, refactoringStateHandler);

                            final NamedElement nextNewParent;
                            if (nextCreateNewParent)
                            {
                                nextNewParent = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName, refactoringStateHandler, nextDirectory);
                            }
                            else
                            {
                                nextNewParent = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName, refactoringStateHandler, null);
                            }

                            // The direct parent is read from the renamed modifiable version, and
                            // that version is moved from it to the resolved new parent.
                            final ICloneable nextCurrentParentOfpackageToMove = nextDirectory.getParent(ICloneable.class, ParentMode.ONLY_DIRECT_PARENT);
                            assert nextCurrentParentOfpackageToMove != null : "'nextCurrentParentOfpackageToMove' of method 'moveRenam' must not be null";
                            refactoringStateHandler.moveToNewParent(nextCurrentParentOfpackageToMove, nextDirectory, (ICloneable) nextNewParent);
                        }
                    }
                }
                break;
            default:
                assert false : "Unhandled 'elementType' in 'moveRename':" + elementType;
                break;
        }
        return Collections.emptySet();
    }

    /**
     * Same stages as moveRename, but no element gets a new name: collision checks receive a null
     * new name, and existing directories are matched by each element's current name. The result is
     * always an empty set.
     */
    @Override
    protected Set<NamedElement> move(final IModelServiceProvider msp, final MoveRenameRefactoringElementType elementType, final List<NamedElement> namedElements,
            final RootDirectoryPath targetRootDirectory, final String moveToParentName, final RefactoringStateHandler refactoringStateHandler, final StatusInfo statusInfo)
    {
        assert msp != null : "Parameter 'msp' of method 'move' must not be null";
        assert elementType != null : "Parameter 'elementType' of method 'move' must not be null";
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'move' must not be empty";
        assert targetRootDirectory != null : "Parameter 'targetRootDirectory' of method 'move' must not be null";
        assert moveToParentName != null : "Parameter 'moveToParentName' of method 'move' must not be null";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'move' must not be null";
        assert statusInfo != null : "Parameter 'statusInfo' of method 'move' must not be null";

        switch (elementType)
        {
            case ELEMENT:
                assert false : "Unexpected refactoring element type: " + elementType;
                break;
            case COMPONENT:
                // The target directory or root is resolved or created once for all selected source
                // files, before any collision check.
                final NamedElement targetPackageOrRootDir = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName, refactoringStateHandler, null);
                checkCollisions(namedElements, statusInfo, targetPackageOrRootDir, null, elementType, targetPackageOrRootDir);
                if (statusInfo.getStatus() == StatusInfo.Status.NONE || statusInfo.getStatus().isApplicable())
                {
                    Object cache = null;
                    final Set<String> collidingInfo = new THashSet<>();
                    for (NamedElement nextNamedElement : namedElements)
                    {
                        // Each file is checked with its own current name from
                        // getRelevantRenameName. The cache from one call is passed into the next,
                        // and texts are collected in the set.
                        cache = checkAdditionalCollisions(elementType, Collections.singletonList(nextNamedElement), targetRootDirectory, moveToParentName,
                                getRelevantRenameName(nextNamedElement), collidingInfo, cache);
                    }
                    collidingInfo.forEach(i -> statusInfo.addCollisionInfo(i));
                }
                if (statusInfo.getStatus() == StatusInfo.Status.NONE || statusInfo.getStatus().isApplicable())
                {
                    for (NamedElement next : namedElements)
                    {
                        assert next instanceof GoSourceFile : "Unexpected class in method 'move': " + next;
                        final GoSourceFile nextCompilationUnit = (GoSourceFile) next;
                        final ICloneable nextCloneable = nextCompilationUnit.getParent(ICloneable.class, ParentMode.ONLY_DIRECT_PARENT);
                        assert nextCloneable != null : "'nextCloneable' of method 'move' must not be null";
                        // Each file is detached from its direct ICloneable parent and attached to
                        // the resolved target, which must be ICloneable for the cast to succeed.
                        refactoringStateHandler.moveToNewParent(nextCloneable, nextCompilationUnit, (ICloneable) targetPackageOrRootDir);
                    }
                }
                break;
            case NAMESPACE:
                assert false : "Unexpected 'refactoringElementType': " + elementType;
                break;
            case DIRECTORY:
                // As in moveRename, a null result means collisions are checked without a target
                // and no merge is attempted.
                final IRefactoringTarget target = getMoveToParent(targetRootDirectory, moveToParentName);
                checkCollisions(namedElements, statusInfo, target != null ? target.getNamedElement() : null, null, elementType, target != null ? target.getNamedElement()
                        : null);

                if (statusInfo.getStatus() == StatusInfo.Status.NONE || statusInfo.getStatus().isApplicable())
                {
                    for (NamedElement next : namedElements)
                    {
                        assert next instanceof GoDirectoryFragment : "Unexpected class in method 'move': " + next;
                        final GoDirectoryFragment nextDirectory = (GoDirectoryFragment) next;

                        // Need to check if this now conflicts with an existing package
                        GoDirectoryFragment existing = null;
                        if (target != null)
                        {
                            // The lookup uses the directory's current name, because a plain move
                            // keeps names unchanged.
                            existing = findByRelevantRenameName(getRelevantRenameName(nextDirectory), target.getNamedElement(), GoDirectoryFragment.class);
                        }

                        if (existing != null)
                        {
                            // When a same-named directory already exists under the target, only
                            // the children move and this directory stays where it is.
                            moveChildrenTo(nextDirectory, existing, refactoringStateHandler, GoDirectoryFragment.class);
                        }
                        else
                        {
                            // Its result decides whether the directory is handed to
                            // getOrCreateComponentParent as the last argument or null is passed.
                            final boolean nextCreateNewParent = createNewPhysicalRecursiveTarget(nextDirectory, moveToParentName);

                            final NamedElement nextNewParent;
                            if (nextCreateNewParent)
                            {
                                nextNewParent = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName, refactoringStateHandler, nextDirectory);
                            }
                            else
                            {
                                nextNewParent = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName, refactoringStateHandler, null);
                            }

                            // The directory is detached from its direct ICloneable parent and
                            // attached to the resolved new parent.
                            final ICloneable nextCurrentParentOfpackageToMove = nextDirectory.getParent(ICloneable.class, ParentMode.ONLY_DIRECT_PARENT);
                            assert nextCurrentParentOfpackageToMove != null : "'nextCurrentParentOfpackageToMove' of method 'move' must not be null";
                            refactoringStateHandler.moveToNewParent(nextCurrentParentOfpackageToMove, nextDirectory, (ICloneable) nextNewParent);
                        }
                    }
                }
                break;
            default:
                assert false : "Unhandled 'elementType' in 'move':" + elementType;
                break;
        }
        return Collections.emptySet();
    }

    /**
     * Holds an element name split at its last '.' into a namespace part and a simple name.
     * getFullName joins them back with a dot.
     */
    static final class ElementNameParts
    {
        /**
         * The namespace defaults to "" and the name to null, so a fresh instance is not valid
         * until setName is called.
         */
        private String m_namespace = "";
        private String m_name;

        ElementNameParts()
        {
        }

        void setNamespace(final String name)
        {
            assert name != null : "Parameter 'name' of method 'setNamespace' must not be null";

            m_namespace = name;
        }

        void setName(final String name)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";

            m_name = name;
        }

        /**
         * Valid means a non-null namespace, which may be empty, and a non-empty name.
         */
        boolean isValid()
        {
            return m_namespace != null && m_name != null && m_name.length() > 0;
        }

        /**
         * Example: namespace "a.b" and name "C" give "a.b.C". An empty namespace gives just "C",
         * with no leading dot.
         */
        String getFullName()
        {
            assert isValid() : "Not valid: " + this;
            return (m_namespace.isEmpty() ? "" : m_namespace + ".") + m_name;
        }

        @Override
        public String toString()
        {
            return "ElementNameParts [m_namespace=" + m_namespace + ", m_name=" + m_name + "]";
        }

        /**
         * Splits at the last dot. For example, "pkg.sub.Type" gives namespace "pkg.sub" and name
         * "Type", and a name without a dot keeps the default "" namespace. ".X" gives namespace ""
         * and name "X", so getFullName returns "X". A name ending in '.' leaves an empty simple
         * name, which fails setName's assertion.
         */
        static ElementNameParts create(final ProgrammingElement element)
        {
            assert element != null : "Parameter 'type' of method 'create' must not be null";

            final ElementNameParts parts = new ElementNameParts();

            String name = element.getName();
            final int pos = name.lastIndexOf('.');
            if (pos != -1)
            {
                parts.setNamespace(name.substring(0, pos));
                name = name.substring(pos + 1);
            }
            parts.setName(name);

            return parts;
        }
    }
}
