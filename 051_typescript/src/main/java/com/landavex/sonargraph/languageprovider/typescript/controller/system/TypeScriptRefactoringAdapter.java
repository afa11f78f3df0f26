/*
 * Lets TypeScript source files be renamed, moved to another directory, or both, inside the generic
 * refactoring framework, and checks the names a user types for these operations. Source files are
 * the only refactorable element; namespace, element and directory requests only trip assertions
 * and otherwise do nothing. Each of rename, move and moveRename follows the same order: the
 * inherited collision check, then checkAdditionalCollisions, then the edits through the
 * RefactoringStateHandler. Each step runs only while the StatusInfo is still NONE or applicable.
 * The validators reject empty input and any name, or any slash-separated directory segment, that
 * is in the injected reserved-word set or fails FileUtility.isValidName.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system;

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
import com.landavex.sonargraph.core.model.generic.programming.GenericRootDirectory;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringElementType;
import com.landavex.sonargraph.core.model.refactoring.RefactoringStateHandler;
import com.landavex.sonargraph.core.model.refactoring.StatusInfo;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;
import com.landavex.sonargraph.languageprovider.typescript.model.path.TypescriptDirectoryFragment;
import com.landavex.sonargraph.languageprovider.typescript.model.path.TypescriptSourceFile;
import com.landavex.sonargraph.languageprovider.typescript.model.workspace.TypescriptModule;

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
 * Its only state is the reserved-word set used by the name checks; models, handlers and status
 * objects come in with each call.
 */
final class TypeScriptRefactoringAdapter extends LanguageProviderRefactoringAdapter
{
    /**
     * Reserved words; a file name equal to one, or a directory path with a segment equal to one,
     * is rejected.
     */
    private final Set<String> m_keyWords;

    TypeScriptRefactoringAdapter(final Set<String> keyWords)
    {
        assert keyWords != null : "Parameter 'keyWords' of method 'TypeScriptRefactoringAdapter' must not be null";
        // The reference is stored as given, so later changes to the caller's set also change what
        // validation rejects.
        m_keyWords = keyWords;
    }

    @Override
    protected Language getLanguage()
    {
        return TypescriptLanguage.INSTANCE;
    }

    @Override
    protected Class<? extends Module> getModuleClass()
    {
        return TypescriptModule.class;
    }

    /**
     * Only TypescriptSourceFile is refactorable, and its allowed targets are a generic root
     * directory or a TypeScript directory fragment; the linked collections keep this insertion
     * order for anything that iterates them.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected Map<Class<? extends IRefactorable>, Set<Class<? extends IRefactoringTarget>>> getRefactorables()
    {
        final Map<Class<? extends IRefactorable>, Set<Class<? extends IRefactoringTarget>>> refactorables = new LinkedHashMap<>(3);
        refactorables.put(TypescriptSourceFile.class,
                new LinkedHashSet<>(Arrays.asList(GenericRootDirectory.class, TypescriptDirectoryFragment.class)));
        return refactorables;
    }

    @Override
    protected NamespaceFragment createNamespaceFragment(final IModelServiceProvider msp, final NamedElement parent, final String shortName)
    {
        // TypeScript structure is modelled as directories rather than namespaces, so this factory
        // is not expected to be called; without assertions enabled it returns null.
        assert false : "Unexpected namespace fragement creation";
        return null;
    }

    @Override
    protected DirectoryFragment createDirectoryFragment(final IModelServiceProvider msp, final NamedElement parent, final String shortName)
    {
        assert msp != null : "Parameter 'msp' of method 'createDirectoryFragment' must not be null";
        assert parent != null : "Parameter 'parent' of method 'createDirectoryFragment' must not be null";
        // A non-empty shortName is required because it becomes the name of the new fragment under
        // parent.
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'createDirectoryFragment' must not be empty";

        return new TypescriptDirectoryFragment(msp, parent, shortName);
    }

    /**
     * Splits a directory path on '/' and rejects it if any segment is a reserved word or not a
     * valid file name, e.g. "src/util" checks "src" and then "util". StringTokenizer skips empty
     * segments, so "a//b" or a leading or trailing slash is judged only on its non-empty parts,
     * and a string of slashes alone yields no segments and passes.
     */
    private boolean isValidDirectoryName(final String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'isValidDirectoryName' must not be empty";
        assert name != null && name.length() > 0 : "Parameter 'identifier' of method 'isValidDirectoryName' must not be empty";

        final StringTokenizer tokenizer = new StringTokenizer(name, "/");
        while (tokenizer.hasMoreTokens())
        {
            final String nextToken = tokenizer.nextToken();
            // Checked per segment, so "lib/x" fails when "lib" alone is in the reserved set.
            if (m_keyWords.contains(nextToken))
            {
                return false;
            }
            if (!FileUtility.isValidName(nextToken))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks the whole string as one name with no splitting on '/', so it must not equal a
     * reserved word and must pass FileUtility.isValidName.
     */
    private boolean isValidCompilationUnitName(final String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'isValidCompilationUnitName' must not be empty";

        if (m_keyWords.contains(name))
        {
            return false;
        }
        if (!FileUtility.isValidName(name))
        {
            return false;
        }
        return true;
    }

    @Override
    protected ITextValidator getRenameRefactoringValidator(final NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getRenameRefactoringValidator' must not be null";
        // The returned validator does not use namedElement; it judges only the typed text.
        assert namedElement instanceof TypescriptSourceFile : "Unhandled element in rename(): " + namedElement.getClass().getName();
        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(final String currentInput, final String newInput)
            {
                // The result records whether the text differs from the current name; this flag
                // gates the name check below.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                // Input is trimmed first, so "   " counts as empty and " foo " is checked as
                // "foo".
                final String newInputString = newInput != null ? newInput.trim() : null;
                if (newInputString == null || newInputString.isEmpty())
                {
                    // Empty input is an error even when it equals the current input.
                    result.addError("Must not be empty");
                }
                else
                {
                    // Re-entering the current name skips the validity check, so an unchanged name
                    // gives no error here.
                    if (result.inputModified() && !isValidCompilationUnitName(newInputString))
                    {
                        result.addError("Compilation unit name '" + newInputString + "' not valid");
                    }
                }
                return result;
            }
        };
    }

    /**
     * Validates the target directory path typed for a move; neither namedElements nor elementType
     * affects the result.
     */
    @Override
    protected ITextValidator getMoveToParentNameRefactoringValidator(final List<NamedElement> namedElements,
            final MoveRenameRefactoringElementType elementType)
    {
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'getMoveToParentNameRefactoringValidator' must not be empty";
        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(final String currentInput, final String newInput)
            {
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                // Trimming makes whitespace-only input empty, which the branch below accepts.
                final String newInputString = newInput != null ? newInput.trim() : null;
                if (newInputString == null)
                {
                    result.addError("Must not be 'null'");
                }
                else if (newInputString.isEmpty())
                {
                    // Empty name is accepted
                }
                else if (!isValidDirectoryName(newInputString))
                {
                    result.addError("Package name '" + newInputString + "' not valid");
                }
                return result;
            }
        };
    }

    /**
     * Renames each selected source file in place, keeping its directory and extension, and gives
     * every file the same newName. Collisions are checked twice before any edit, and the method
     * returns an empty set whatever it changed.
     */
    @Override
    protected Set<NamedElement> rename(final IModelServiceProvider msp, final MoveRenameRefactoringElementType elementType,
            final List<NamedElement> namedElements, final String newName, final RefactoringStateHandler refactoringStateHandler,
            final StatusInfo statusInfo)
    {
        assert msp != null : "Parameter 'msp' of method 'rename' must not be null";
        assert elementType != null : "Parameter 'refactoringElementType' of method 'rename' must not be null";
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'rename' must not be empty";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'rename' must not be empty";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'rename' must not be null";
        assert statusInfo != null : "Parameter 'statusInfo' of method 'rename' must not be null";

        // Nothing moves in a rename, so no target parent is passed, only the new name.
        checkCollisions(namedElements, statusInfo, null, newName, elementType, null);

        // Additional checks run only if the first check left the status NONE or applicable.
        if (statusInfo.getStatus() == StatusInfo.Status.NONE || statusInfo.getStatus().isApplicable())
        {
            // The value each call returns is passed into the next call; null starts the chain.
            Object cache = null;
            // Kept in a set, so an identical collision message produced for several files is added
            // to statusInfo once.
            final Set<String> collidingInfo = new THashSet<>();
            for (final NamedElement nextNamedElement : namedElements)
            {
                final NamedElement nextParent = nextNamedElement.getParent();
                assert nextParent != null : "'nextParent' of method 'rename' must not be null";
                // Each file is checked alone against its own root directory and, when its direct
                // parent is a directory fragment, that fragment's name; a file directly under a
                // root directory passes "" as the directory.
                cache = checkAdditionalCollisions(elementType, Collections.singletonList(nextNamedElement),
                        (RootDirectoryPath) nextNamedElement.getParent(GenericRootDirectory.class),
                        (nextParent instanceof TypescriptDirectoryFragment) ? nextParent.getName() : "", newName, collidingInfo, cache);
            }
            collidingInfo.forEach(i -> statusInfo.addCollisionInfo(i));
        }

        // Tested again after the collision info has been added, so the edits happen only if the
        // status is still NONE or applicable.
        if (statusInfo.getStatus() == StatusInfo.Status.NONE || statusInfo.getStatus().isApplicable())
        {
            switch (elementType)
            {
            case ELEMENT:
                assert false : "Unexpected refactoring element type: " + elementType;
                break;
            // Only source files (COMPONENT) are renamed; each one is cast after an assertion on
            // its type.
            case COMPONENT:
                for (final NamedElement nextNamedElement : namedElements)
                {
                    assert nextNamedElement instanceof TypescriptSourceFile : "Unexpected class in method 'rename': " + nextNamedElement;
                    final TypescriptSourceFile nextCompilationUnit = (TypescriptSourceFile) nextNamedElement;
                    renameCompilationUnit(nextCompilationUnit, newName, refactoringStateHandler);
                }
                break;
            case NAMESPACE:
                assert false : "Unexpected refactoring element type: " + elementType;
                break;
            case DIRECTORY:
                assert false : "Unexpected refactoring element type: " + elementType;
                break;
            default:
                assert false : "Unhandled 'refactoringElementType' in 'rename':" + elementType;
            }
        }

        // The edits are in the modifiable versions held by refactoringStateHandler, not in the
        // returned set.
        return Collections.emptySet();
    }

    /**
     * Replaces the base name in the file's path, keeping everything up to the last '/' and
     * everything from the last '.', e.g. "src/app/main.ts" with newName "index" becomes
     * "src/app/index.ts". The path must contain a '/' with a '.' after it; for "src/a.spec.ts" the
     * whole "a.spec" is replaced, giving "src/index.ts". The edited copy is returned so callers
     * continue with it.
     */
    private TypescriptSourceFile renameCompilationUnit(final TypescriptSourceFile compilationUnit, final String newName,
            final RefactoringStateHandler refactoringStateHandler)
    {
        assert compilationUnit != null : "Parameter 'compilationUnit' of method 'renameCompilationUnit' must not be null";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'renameCompilationUnit' must not be empty";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'renameCompilationUnit' must not be null";

        final String path = compilationUnit.getPath();
        final int pathSepPos = path.lastIndexOf('/');
        assert pathSepPos != -1 : "Path separator not found: " + path;

        final int extensionPos = path.lastIndexOf('.');
        assert extensionPos > pathSepPos : "Invalid path: " + path;

        // The new path is set on the modifiable version the handler supplies, not on the element
        // passed in.
        final TypescriptSourceFile modifiableVersionOfToBeRenamed = refactoringStateHandler
                .getModifiableVersionOf(compilationUnit);

        modifiableVersionOfToBeRenamed.setPath(path.substring(0, pathSepPos + 1) + newName + path.substring(extensionPos));

        return modifiableVersionOfToBeRenamed;
    }

    /**
     * Moves each source file into the directory named by moveToParentName under
     * targetRootDirectory and renames it to newName in the same step. Only COMPONENT is handled;
     * the target parent is resolved first, then collisions are checked, then each file is renamed
     * and re-parented through the handler.
     */
    @Override
    protected Set<NamedElement> moveRename(final IModelServiceProvider msp, final MoveRenameRefactoringElementType elementType,
            final List<NamedElement> namedElements, final RootDirectoryPath targetRootDirectory, final String moveToParentName,
            final String newName, final RefactoringStateHandler refactoringStateHandler, final StatusInfo statusInfo)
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
            assert false : "Unexpected 'refactoringElementType': " + elementType;
            break;
        case COMPONENT:
            // Resolved before the checks because checkCollisions compares the files against this
            // target parent.
            final NamedElement targetRootDirectoryOrPackage = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName,
                    refactoringStateHandler, null);

            checkCollisions(namedElements, statusInfo, targetRootDirectoryOrPackage, newName, elementType, targetRootDirectoryOrPackage);

            if (statusInfo.getStatus() == StatusInfo.Status.NONE || statusInfo.getStatus().isApplicable())
            {
                final Set<String> collidingInfo = new THashSet<>();
                // Called once with all files, the target location and no cache, unlike rename and
                // move, which check one file at a time.
                checkAdditionalCollisions(elementType, namedElements, targetRootDirectory, moveToParentName, newName, collidingInfo, null);
                collidingInfo.forEach(i -> statusInfo.addCollisionInfo(i));
            }

            // Status is tested again because the collision info just added is part of the same
            // StatusInfo.
            if (statusInfo.getStatus() == StatusInfo.Status.NONE || statusInfo.getStatus().isApplicable())
            {
                for (final NamedElement next : namedElements)
                {
                    assert next instanceof TypescriptSourceFile : "Unexpected class in method 'move': " + next;
                    TypescriptSourceFile nextCompilationUnit = (TypescriptSourceFile) next;
                    // The rename happens first, and its returned modifiable version is what gets
                    // moved, so the move acts on the renamed copy.
                    nextCompilationUnit = renameCompilationUnit(nextCompilationUnit, newName, refactoringStateHandler);

                    // The file's direct ICloneable parent is the container it is moved out of.
                    final ICloneable nextCloneable = nextCompilationUnit.getParent(ICloneable.class, ParentMode.ONLY_DIRECT_PARENT);
                    assert nextCloneable != null : "'nextCloneable' of method 'move' must not be null";
                    refactoringStateHandler.moveToNewParent(nextCloneable, nextCompilationUnit,
                            (ICloneable) targetRootDirectoryOrPackage);
                }
            }
            break;
        case NAMESPACE:
            assert false : "Unexpected 'refactoringElementType': " + elementType;
            break;
        case DIRECTORY:
            assert false : "Unexpected 'refactoringElementType': " + elementType;
            break;
        default:
            assert false : "Unhandled 'elementType' in 'moveRename':" + elementType;
        }
        return Collections.emptySet();
    }

    /**
     * Moves source files into the directory named by moveToParentName under targetRootDirectory
     * while keeping their names. Same order as moveRename, but checkCollisions gets a null new
     * name, and each file's additional check uses its own name from getRelevantRenameName.
     */
    @Override
    protected Set<NamedElement> move(final IModelServiceProvider msp, final MoveRenameRefactoringElementType elementType,
            final List<NamedElement> namedElements, final RootDirectoryPath targetRootDirectory, final String moveToParentName,
            final RefactoringStateHandler refactoringStateHandler, final StatusInfo statusInfo)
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
            assert false : "Unexpected 'refactoringElementType': " + elementType;
            break;
        case COMPONENT:
            final NamedElement targetPackageOrRootDir = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName,
                    refactoringStateHandler, null);

            // The new name is null because the files keep their names.
            checkCollisions(namedElements, statusInfo, targetPackageOrRootDir, null, elementType, targetPackageOrRootDir);

            if (statusInfo.getStatus() == StatusInfo.Status.NONE || statusInfo.getStatus().isApplicable())
            {
                Object cache = null;
                final Set<String> collidingInfo = new THashSet<>();
                for (final NamedElement nextNamedElement : namedElements)
                {
                    // Each file is checked alone under its own name, with the returned cache
                    // chained into the next call as in rename.
                    cache = checkAdditionalCollisions(elementType, Collections.singletonList(nextNamedElement), targetRootDirectory,
                            moveToParentName, getRelevantRenameName(nextNamedElement), collidingInfo, cache);
                }
                collidingInfo.forEach(i -> statusInfo.addCollisionInfo(i));
            }

            if (statusInfo.getStatus() == StatusInfo.Status.NONE || statusInfo.getStatus().isApplicable())
            {
                for (final NamedElement next : namedElements)
                {
                    assert next instanceof TypescriptSourceFile : "Unexpected class in method 'move': " + next;
                    final TypescriptSourceFile nextCompilationUnit = (TypescriptSourceFile) next;

                    // The direct ICloneable parent is the source container; the target parent
                    // resolved above is cast to ICloneable for the move.
                    final ICloneable nextCloneable = nextCompilationUnit.getParent(ICloneable.class, ParentMode.ONLY_DIRECT_PARENT);
                    assert nextCloneable != null : "'nextCloneable' of method 'move' must not be null";
                    refactoringStateHandler.moveToNewParent(nextCloneable, nextCompilationUnit,
                            (ICloneable) targetPackageOrRootDir);
                }
            }
            break;
        case NAMESPACE:
            assert false : "Unexpected 'refactoringElementType': " + elementType;
            break;
        case DIRECTORY:
            assert false : "Unexpected 'refactoringElementType': " + elementType;
            break;
        default:
            assert false : "Unhandled 'elementType' in 'move':" + elementType;
        }
        return Collections.emptySet();
    }
}
