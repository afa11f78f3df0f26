/*
 * Supplies the C# side of move and rename refactorings: it says which element classes may be moved
 * into which targets, creates C# namespace and directory fragments, validates names the user
 * types, and carries out rename, move and move-plus-rename on types, source files and directory
 * fragments. The three operations switch on the element kind and use inherited helpers for
 * collision checks, target lookup or creation and merging of directories. Changes go through the
 * RefactoringStateHandler, mostly on the modifiable versions it returns. Type names hold their
 * namespace as a dotted prefix, which TypeNameParts splits off and joins back whenever a type is
 * renamed or moved.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.core.controller.system.IKeywordProvider;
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
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringElementType;
import com.landavex.sonargraph.core.model.refactoring.RefactoringStateHandler;
import com.landavex.sonargraph.core.model.refactoring.StatusInfo;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpDirectoryFragment;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpProjectFileDirectoryPath;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpNamespaceFragment;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

final class CSharpRefactoringAdapter extends LanguageProviderRefactoringAdapter
{
    /**
     * Source of reserved words, queried with CSharpFileType.SOURCE_FILE only; the resulting set is
     * used to reject type names and namespace name parts that are keywords.
     */
    private final IKeywordProvider m_keywordProvider;

    /**
     * Requires a non-null keyword provider, as the validators read keywords from it on every
     * check.
     */
    CSharpRefactoringAdapter(final IKeywordProvider keywordProvider)
    {
        assert keywordProvider != null : "Parameter 'keywordProvider' of method 'CSharpRefactoringAdapter' must not be null";

        m_keywordProvider = keywordProvider;
    }

    @Override
    protected Language getLanguage()
    {
        return CSharpLanguage.INSTANCE;
    }

    @Override
    protected Class<? extends Module> getModuleClass()
    {
        return CSharpModule.class;
    }

    /**
     * Maps each refactorable element class to the target classes it may be placed under. Directory
     * fragments and source files share the same three directory-like targets, while types may only
     * go into namespace fragments. A new LinkedHashMap is built on each call, keeping the
     * insertion order, with capacity 3 for its three entries.
     */
    @Override
    protected Map<Class<? extends IRefactorable>, Set<Class<? extends IRefactoringTarget>>> getRefactorables()
    {
        final Map<Class<? extends IRefactorable>, Set<Class<? extends IRefactoringTarget>>> refactorables = new LinkedHashMap<>(3);
        refactorables.put(CSharpDirectoryFragment.class, new LinkedHashSet<Class<? extends IRefactoringTarget>>(Arrays
                .<Class<? extends IRefactoringTarget>> asList(CSharpDirectoryFragment.class, CSharpRootDirectoryPath.class,
                        CSharpProjectFileDirectoryPath.class)));
        refactorables.put(CSharpSourceFile.class, new LinkedHashSet<Class<? extends IRefactoringTarget>>(Arrays
                .<Class<? extends IRefactoringTarget>> asList(CSharpDirectoryFragment.class, CSharpRootDirectoryPath.class,
                        CSharpProjectFileDirectoryPath.class)));
        refactorables.put(CSharpType.class, Collections.<Class<? extends IRefactoringTarget>> singleton(CSharpNamespaceFragment.class));
        return refactorables;
    }

    /**
     * Factory override that returns a C# namespace fragment under the given parent; shortName must
     * be non-empty.
     */
    @Override
    protected NamespaceFragment createNamespaceFragment(final IModelServiceProvider msp, final NamedElement parent, final String shortName)
    {
        assert msp != null : "Parameter 'msp' of method 'createNamespaceFragment' must not be null";
        assert parent != null : "Parameter 'parent' of method 'createNamespaceFragment' must not be null";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'createNamespaceFragment' must not be empty";

        return new CSharpNamespaceFragment(msp, parent, shortName);
    }

    /**
     * Factory override that returns a C# directory fragment under the given parent; shortName must
     * be non-empty.
     */
    @Override
    protected DirectoryFragment createDirectoryFragment(final IModelServiceProvider msp, final NamedElement parent, final String shortName)
    {
        assert msp != null : "Parameter 'msp' of method 'createDirectoryFragment' must not be null";
        assert parent != null : "Parameter 'parent' of method 'createDirectoryFragment' must not be null";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'createDirectoryFragment' must not be empty";

        return new CSharpDirectoryFragment(msp, parent, shortName);
    }

    /**
     * Letters are allowed anywhere. Marks, decimal digits, letter numbers, format characters and
     * connector punctuation are allowed only after the first character, except that an underscore
     * may also come first. So "a2", "a_b" and "_a" pass, while "2a" fails. Characters outside
     * these categories are rejected, including surrogate halves, because Character.getType(char)
     * inspects single UTF-16 units.
     */
    private boolean isValidInIdentifier(final char ch, final boolean firstChar)
    {
        switch (Character.getType(ch))
        {
        case Character.UPPERCASE_LETTER:
        case Character.LOWERCASE_LETTER:
        case Character.TITLECASE_LETTER:
        case Character.MODIFIER_LETTER:
        case Character.OTHER_LETTER:
            return true;
        case Character.NON_SPACING_MARK:
        case Character.COMBINING_SPACING_MARK:
        case Character.DECIMAL_DIGIT_NUMBER:
        case Character.LETTER_NUMBER:
        case Character.FORMAT:
        case Character.CONNECTOR_PUNCTUATION:
            if (firstChar && ch != '_')
            {
                return false;
            }
            return true;
        default:
            return false;
        }
    }

    /**
     * Keywords are rejected by exact, case-sensitive Set lookup before any character is checked.
     * Then each character is tested, with the first-character rule applied only at index 0. For
     * example "_2x" passes ('_' first, then a digit and a letter), while "2x" fails at index 0. A
     * dotted name such as "A.B" fails here, because '.' is in none of the accepted categories.
     */
    private boolean isValidIdentifier(final String identifier, final Set<String> keywords)
    {
        assert identifier != null && identifier.length() > 0 : "Parameter 'identifier' of method 'isValidIdentifier' must not be empty";
        assert keywords != null : "Parameter 'keywords' of method 'isValidIdentifier' must not be null";

        if (keywords.contains(identifier))
        {
            return false;
        }
        for (int i = 0; i < identifier.length(); i++)
        {
            if (!isValidInIdentifier(identifier.charAt(i), i == 0))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks a dotted namespace name by validating each dot-separated part as an identifier, so
     * "A.B" passes when "A" and "B" are valid identifiers and neither is a keyword.
     */
    private boolean isValidNamespaceName(final String identifier, final Set<String> keywords)
    {
        assert identifier != null && identifier.length() > 0 : "Parameter 'identifier' of method 'isValidNamespaceName' must not be empty";

        // StringTokenizer drops empty tokens, so leading, trailing and consecutive dots must be
        // rejected here.
        if (identifier.startsWith(".") || identifier.endsWith(".") || identifier.contains(".."))
        {
            return false;
        }

        // After the dot checks above every token is non-empty, which keeps the non-empty assertion
        // in isValidIdentifier true.
        final StringTokenizer tokenizer = new StringTokenizer(identifier, ".");

        while (tokenizer.hasMoreTokens())
        {
            final String nextPartName = tokenizer.nextToken();
            if (isValidIdentifier(nextPartName, keywords))
            {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Checks a slash-separated path segment by segment with FileUtility.isValidName.
     * StringTokenizer skips empty tokens and no separator check is made here, so "a//b" is judged
     * only by "a" and "b".
     */
    private boolean isValidDirectoryName(final String identifier)
    {
        assert identifier != null && identifier.length() > 0 : "Parameter 'identifier' of method 'isValidDirectoryName' must not be empty";

        final StringTokenizer tokenizer = new StringTokenizer(identifier, "/");
        while (tokenizer.hasMoreTokens())
        {
            final String nextPartName = tokenizer.nextToken();
            if (FileUtility.isValidName(nextPartName))
            {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * The returned validator compares the typed text with the current text, requires a non-blank
     * value, and only when the text changed applies a check chosen by the element class. Types
     * must be identifiers that are not keywords; source files and directory fragments must pass
     * FileUtility.isValidName. Other element classes get no extra check.
     */
    @Override
    protected ITextValidator getRenameRefactoringValidator(final NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getRenameRefactoringValidator' must not be null";

        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(final String currentInput, final String newInput)
            {
                // The changed flag compares the raw, untrimmed strings, while the checks use the
                // trimmed value. So "Foo " against a current "Foo" counts as modified and is then
                // validated as "Foo".
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                final String newInputString = newInput != null ? newInput.trim() : null;
                // A blank or null entry is an error whether or not it differs from the current
                // text.
                if (newInputString == null || newInputString.isEmpty())
                {
                    result.addError("Must not be empty");
                }
                else if (result.inputModified())
                {
                    // validate
                    if (namedElement instanceof CSharpType)
                    {
                        // Only the simple type name is checked; the namespace prefix is kept by
                        // renameType, so dots are not accepted here.
                        if (!isValidIdentifier(newInputString, m_keywordProvider.getKeywords(CSharpFileType.SOURCE_FILE)))
                        {
                            result.addError("Type name '" + newInputString + "' not valid");
                            return result;
                        }
                    }
                    else if (namedElement instanceof CSharpSourceFile)
                    {
                        if (!FileUtility.isValidName(newInputString))
                        {
                            result.addError("Compilation unit name '" + newInputString + "' not valid");
                            return result;
                        }
                    }
                    else if (namedElement instanceof CSharpDirectoryFragment)
                    {
                        if (!FileUtility.isValidName(newInputString))
                        {
                            result.addError("Directory fragment name '" + newInputString + "' not valid");
                            return result;
                        }
                    }
                }

                return result;
            }
        };
    }

    /**
     * Unlike the rename validator, this one checks the text whether or not it changed. A null
     * value is an error, but an empty or all-blank value yields no error at all. Namespace and
     * element moves expect a dotted namespace name; directory and component moves expect a
     * slash-separated path.
     */
    @Override
    protected ITextValidator getMoveToParentNameRefactoringValidator(final List<NamedElement> namedElements, final MoveRenameRefactoringElementType elementType)
    {
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'getMoveToParentNameRefactoringValidator' must not be empty";
        assert elementType != null : "Parameter 'elementType' of method 'getMoveToParentNameRefactoringValidator' must not be null";

        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(final String currentInput, final String newInput)
            {
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                final String newInputString = newInput != null ? newInput.trim() : null;
                if (newInputString == null)
                {
                    result.addError("Must not be 'null'");
                }
                else if (newInputString.isEmpty())
                {
                    // ignore
                }
                else
                {
                    if (elementType == MoveRenameRefactoringElementType.NAMESPACE || elementType == MoveRenameRefactoringElementType.ELEMENT)
                    {
                        if (!isValidNamespaceName(newInputString, m_keywordProvider.getKeywords(CSharpFileType.SOURCE_FILE)))
                        {
                            result.addError("Namespace name '" + newInputString + "' not valid");
                        }
                    }
                    else if (elementType == MoveRenameRefactoringElementType.DIRECTORY || elementType == MoveRenameRefactoringElementType.COMPONENT)
                    {
                        if (!isValidDirectoryName(newInputString))
                        {
                            result.addError("Directory name '" + newInputString + "' not valid");
                        }
                    }
                    else
                    {
                        // Any other kind trips this assertion; with assertions disabled the result
                        // comes back without an error.
                        assert false : "Unhandled: " + elementType;
                    }
                }
                return result;
            }
        };
    }

    /**
     * Renames the modifiable version that the state handler returns, not the argument itself, and
     * returns that version so callers go on working with it, as moveRename does before moving the
     * directory.
     */
    private CSharpDirectoryFragment renameDirectory(final CSharpDirectoryFragment directoryFragment, final String newName,
            final RefactoringStateHandler refactoringStateHandler)
    {
        assert directoryFragment != null : "Parameter 'directoryFragment' of method 'renameDirectory' must not be null";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'renameDirectory' must not be empty";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'renameDirectory' must not be null";

        final CSharpDirectoryFragment modifiableVersionOfDirectoryFragmentToBeRenamed = refactoringStateHandler
                .getModifiableVersionOf(directoryFragment);
        modifiableVersionOfDirectoryFragmentToBeRenamed.setShortName(newName);
        return modifiableVersionOfDirectoryFragmentToBeRenamed;
    }

    /**
     * Keeps the namespace prefix and replaces only the last dotted segment. Example: a type named
     * "A.B.Parser" renamed to "Reader" gets the short name "A.B.Reader". The parts are read from
     * the original type, and the new name is set on the modifiable version.
     */
    private CSharpType renameType(final CSharpType type, final String newName, final RefactoringStateHandler refactoringStateHandler)
    {
        assert type != null : "Parameter 'type' of method 'renameType' must not be null";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'renameType' must not be empty";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'renameType' must not be null";

        final CSharpType toBeRenamed = refactoringStateHandler.getModifiableVersionOf(type);
        final TypeNameParts parts = TypeNameParts.create(type);
        parts.setName(newName);

        toBeRenamed.setShortName(parts.getFullName());

        return toBeRenamed;
    }

    /**
     * Moves the type from its direct cloneable parent to the target through the state handler,
     * then rewrites its namespace prefix. If the target is a namespace fragment, its name becomes
     * the prefix; otherwise the prefix is dropped. Example: "A.Parser" moved into a fragment named
     * "B.C" becomes "B.C.Parser". The short name is set on the instance passed in, so moveRename
     * passes the modifiable version from renameType.
     */
    private void moveType(final CSharpType type, final ICloneable target, final RefactoringStateHandler refactoringStateHandler)
    {
        assert type != null : "Parameter 'type' of method 'moveType' must not be null";
        assert target != null : "Parameter 'target' of method 'moveType' must not be null";
        assert type != target : "Same instances";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'moveType' must not be null";

        final ICloneable nextCloneable = type.getParent(ICloneable.class, ParentMode.ONLY_DIRECT_PARENT);
        assert nextCloneable != null : "'nextCloneable' of method 'move' must not be null";
        refactoringStateHandler.moveToNewParent(nextCloneable, type, target);

        final TypeNameParts parts = TypeNameParts.create(type);
        parts.setNamespace(target instanceof CSharpNamespaceFragment ? target.getNamedElement().getName() : "");

        type.setShortName(parts.getFullName());
    }

    /**
     * Replaces only the base name of the file path and keeps the directory part and the extension.
     * The path must contain a '/' and a '.' after it, as the assertions require. The new path is
     * set on the modifiable version, which is returned.
     */
    private CSharpSourceFile renameSourceFile(final CSharpSourceFile sourceFile, final String newName,
            final RefactoringStateHandler refactoringStateHandler)
    {
        assert sourceFile != null : "Parameter 'compilationUnit' of method 'renameCompilationUnit' must not be null";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'renameCompilationUnit' must not be empty";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'renameCompilationUnit' must not be null";

        final String path = sourceFile.getPath();
        final int pathSepPos = path.lastIndexOf('/');
        assert pathSepPos != -1 : "Path separator not found: " + path;
        final int extensionPos = path.lastIndexOf('.');
        assert extensionPos > pathSepPos : "Invalid path: " + path;

        final CSharpSourceFile modifiableVersionOfToBeRenamed = refactoringStateHandler.getModifiableVersionOf(sourceFile);
        // Example: path "src/Foo.cs" gives pathSepPos 3 and extensionPos 7, so renaming to "Bar"
        // builds "src/" + "Bar" + ".cs" = "src/Bar.cs".
        modifiableVersionOfToBeRenamed.setPath(path.substring(0, pathSepPos + 1) + newName + path.substring(extensionPos));
        return modifiableVersionOfToBeRenamed;
    }

    /**
     * Moves each element to the parent named by moveToParentName, handling each element kind in
     * its own branch. Every path returns an empty set. Collision problems are reported through
     * statusInfo, and a move is skipped when the check fails.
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
        // Types are handled one by one: each gets a target namespace resolved for its own source
        // file and its own collision check, so a collision on one type does not stop the others.
        case ELEMENT:
            for (final NamedElement next : namedElements)
            {
                assert next instanceof CSharpType : "Unexpected class in method 'move': " + next;
                final CSharpType nextType = (CSharpType) next;
                // This lookup is not limited to the direct parent, so it finds the enclosing
                // source file; moveType later uses the direct cloneable parent as the container to
                // move from.
                final CSharpSourceFile nextSource = nextType.getParent(CSharpSourceFile.class);
                assert nextSource != null : "'nextSource' of method 'move' must not be null";

                final NamedElement nextTarget = getOrCreateTypeParent(msp, nextSource, moveToParentName, refactoringStateHandler, null);
                if (checkCollisions(Collections.<NamedElement> singletonList(nextType), statusInfo, nextSource, null, elementType, nextTarget))
                {
                    moveType(nextType, (ICloneable) nextTarget, refactoringStateHandler);
                }
            }
            break;
        case COMPONENT:
            // One target directory is resolved for all source files, and the collision check
            // covers the whole list at once.
            final NamedElement targetDirectory = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName, refactoringStateHandler, null);

            checkCollisions(namedElements, statusInfo, targetDirectory, null, elementType, targetDirectory);
            // Work goes on only when no status was set or the status found is applicable; the
            // boolean result of checkCollisions is not used in this branch.
            if (statusInfo.getStatus() != StatusInfo.Status.NONE && !statusInfo.getStatus().isApplicable())
            {
                break;
            }

            //move source files
            for (final NamedElement next : namedElements)
            {
                assert next instanceof CSharpSourceFile : "Unexpected class in method 'move': " + next;
                final CSharpSourceFile nextCompilationUnit = (CSharpSourceFile) next;
                final ICloneable nextCloneable = nextCompilationUnit.getParent(ICloneable.class, ParentMode.ONLY_DIRECT_PARENT);
                assert nextCloneable != null : "'nextCloneable' of method 'move' must not be null";

                refactoringStateHandler.moveToNewParent(nextCloneable, nextCompilationUnit, (ICloneable) targetDirectory);
            }
            break;
        case DIRECTORY:
            // The target is only looked up here and may be null, in which case the collision check
            // gets a null parent and no existing directory is searched for.
            final IRefactoringTarget target = getMoveToParent(targetRootDirectory, moveToParentName);
            checkCollisions(namedElements, statusInfo, target != null ? target.getNamedElement() : null, null, elementType,
                    target != null ? target.getNamedElement() : null);

            if (statusInfo.getStatus() != StatusInfo.Status.NONE && !statusInfo.getStatus().isApplicable())
            {
                break;
            }

            for (final NamedElement next : namedElements)
            {
                assert next instanceof CSharpDirectoryFragment : "Unexpected class in method 'move': " + next;
                final CSharpDirectoryFragment nextDirectory = (CSharpDirectoryFragment) next;
                CSharpDirectoryFragment existing = null;
                if (target != null)
                {
                    // If the target already holds a directory matching this one's relevant rename
                    // name, the children are merged into it and the directory itself is not moved.
                    existing = findByRelevantRenameName(getRelevantRenameName(nextDirectory), target.getNamedElement(),
                            CSharpDirectoryFragment.class);
                }
                if (existing != null)
                {
                    moveChildrenTo(nextDirectory, existing, refactoringStateHandler, CSharpDirectoryFragment.class);
                    continue;
                }
                final NamedElement nextNewParent;
                // Depending on createNewPhysicalRecursiveTarget, the directory being moved is
                // passed to getOrCreateComponentParent or null is passed instead.
                if (createNewPhysicalRecursiveTarget(nextDirectory, moveToParentName))
                {
                    nextNewParent = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName, refactoringStateHandler, nextDirectory);
                }
                else
                {
                    nextNewParent = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName, refactoringStateHandler, null);
                }
                final ICloneable nextCloneable = nextDirectory.getParent(ICloneable.class, ParentMode.ONLY_DIRECT_PARENT);
                assert nextCloneable != null : "'nextCloneable' of method 'move' must not be null";

                refactoringStateHandler.moveToNewParent(nextCloneable, nextDirectory, (ICloneable) nextNewParent);
            }
            break;
        default:
            assert false : "Unhandled 'elementType' in 'move':" + elementType;
        }
        return Collections.<NamedElement> emptySet();
    }

    /**
     * Same flow as move, but each element also takes newName. The collision checks are given
     * newName, and every element is renamed before it is moved. Every path returns an empty set.
     */
    @Override
    protected Set<NamedElement> moveRename(final IModelServiceProvider msp, final MoveRenameRefactoringElementType elementType,
            final List<NamedElement> namedElements, final RootDirectoryPath targetRootDirectory, final String moveToParentName, final String newName,
            final RefactoringStateHandler refactoringStateHandler, final StatusInfo statusInfo)
    {
        assert msp != null : "Parameter 'msp' of method 'moveRename' must not be null";
        assert elementType != null : "Parameter 'refactoringElementType' of method 'moveRename' must not be null";
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'moveRename' must not be empty";
        assert targetRootDirectory != null : "Parameter 'targetRootDirectory' of method 'moveRename' must not be null";
        assert moveToParentName != null : "Parameter 'moveToParentName' of method 'moveRename' must not be null";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'moveRename' must not be empty";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'moveRename' must not be null";
        assert statusInfo != null : "Parameter 'statusInfo' of method 'moveRename' must not be null";

        switch (elementType)
        {
        case ELEMENT:
            for (final NamedElement next : namedElements)
            {
                assert next instanceof CSharpType : "Unexpected class in method 'move': " + next;
                final CSharpType nextType = (CSharpType) next;
                final CSharpSourceFile nextSource = nextType.getParent(CSharpSourceFile.class);
                assert nextSource != null : "'nextSource' of method 'move' must not be null";

                final NamedElement nextTarget = getOrCreateTypeParent(msp, nextSource, moveToParentName, refactoringStateHandler, null);
                if (checkCollisions(Collections.<NamedElement> singletonList(nextType), statusInfo, nextSource, newName, elementType, nextTarget))
                {
                    // The rename returns the modifiable version, and that version is what moveType
                    // moves and renames again with the new namespace prefix.
                    final CSharpType nextRenamedType = renameType(nextType, newName, refactoringStateHandler);
                    moveType(nextRenamedType, (ICloneable) nextTarget, refactoringStateHandler);
                }
            }
            break;
        case COMPONENT:
            final NamedElement targetDirectory = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName, refactoringStateHandler, null);
            checkCollisions(namedElements, statusInfo, targetDirectory, newName, elementType, targetDirectory);

            if (statusInfo.getStatus() != StatusInfo.Status.NONE && !statusInfo.getStatus().isApplicable())
            {
                break;
            }

            // This branch is reached only when the collision status allows the move, and the
            // target directory is then required to exist.
            assert targetDirectory != null;
            for (final NamedElement next : namedElements)
            {
                assert next instanceof CSharpSourceFile : "Unexpected class in method 'move': " + next;
                CSharpSourceFile nextSourceFile = (CSharpSourceFile) next;

                // The renamed modifiable version replaces the loop variable, so the move below
                // works on that version and its direct parent.
                nextSourceFile = renameSourceFile(nextSourceFile, newName, refactoringStateHandler);
                final ICloneable nextCloneable = nextSourceFile.getParent(ICloneable.class, ParentMode.ONLY_DIRECT_PARENT);
                assert nextCloneable != null : "'nextCloneable' of method 'move' must not be null";

                refactoringStateHandler.moveToNewParent(nextCloneable, nextSourceFile, (ICloneable) targetDirectory);
            }
            break;
        case DIRECTORY:
            final IRefactoringTarget target = getMoveToParent(targetRootDirectory, moveToParentName);
            checkCollisions(namedElements, statusInfo, target != null ? target.getNamedElement() : null, newName, elementType,
                    target != null ? target.getNamedElement() : null);
            if (statusInfo.getStatus() != StatusInfo.Status.NONE && !statusInfo.getStatus().isApplicable())
            {
                break;
            }

            for (final NamedElement next : namedElements)
            {
                assert next instanceof CSharpDirectoryFragment : "Unexpected class in method 'move': " + next;
                CSharpDirectoryFragment nextDirectory = (CSharpDirectoryFragment) next;
                CSharpDirectoryFragment existing = null;
                if (target != null)
                {
                    // Existing directories are matched by the new name, since the moved directory
                    // will carry that name; a match merges the children into it instead.
                    existing = findByRelevantRenameName(newName, target.getNamedElement(), CSharpDirectoryFragment.class);
                }
                if (existing != null)
                {
                    moveChildrenTo(nextDirectory, existing, refactoringStateHandler, CSharpDirectoryFragment.class);
                    continue;
                }

                // The decision is taken before the rename, so createNewPhysicalRecursiveTarget
                // sees the directory with its old name.
                final boolean nextCreateNewDirectory = createNewPhysicalRecursiveTarget(nextDirectory, moveToParentName);
                nextDirectory = renameDirectory(nextDirectory, newName, refactoringStateHandler);
                final NamedElement nextNewParent;
                if (nextCreateNewDirectory)
                {
                    nextNewParent = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName, refactoringStateHandler, nextDirectory);
                }
                else
                {
                    nextNewParent = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName, refactoringStateHandler, null);
                }
                final ICloneable nextCloneable = nextDirectory.getParent(ICloneable.class, ParentMode.ONLY_DIRECT_PARENT);
                assert nextCloneable != null : "'nextCloneable' of method 'move' must not be null";

                refactoringStateHandler.moveToNewParent(nextCloneable, nextDirectory, (ICloneable) nextNewParent);
            }
            break;
        default:
            assert false : "Unhandled 'elementType' in 'moveRename':" + elementType;
        }
        return Collections.<NamedElement> emptySet();
    }

    /**
     * Runs one collision check for all elements with no target parent before anything changes, and
     * stops with an empty set if a status was set that is not applicable. Then each element is
     * renamed according to its kind. Every path returns an empty set.
     */
    @Override
    protected Set<NamedElement> rename(final IModelServiceProvider msp, final MoveRenameRefactoringElementType elementType,
            final List<NamedElement> namedElements, final String newName, final RefactoringStateHandler refactoringStateHandler, final StatusInfo statusInfo)
    {
        assert msp != null : "Parameter 'msp' of method 'rename' must not be null";
        assert elementType != null : "Parameter 'elementType' of method 'rename' must not be null";
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'rename' must not be empty";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'rename' must not be empty";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'rename' must not be null";
        assert statusInfo != null : "Parameter 'statusInfo' of method 'rename' must not be null";

        checkCollisions(namedElements, statusInfo, null, newName, elementType, null);
        // Same condition as in move, written in negated form: go on when no status was set or the
        // status is applicable.
        if (!(statusInfo.getStatus() == StatusInfo.Status.NONE || statusInfo.getStatus().isApplicable()))
        {
            return Collections.<NamedElement> emptySet();
        }

        switch (elementType)
        {
        case ELEMENT:
            for (final NamedElement next : namedElements)
            {
                assert next instanceof CSharpType : "Unexpected class in method 'rename': " + next;
                renameType((CSharpType) next, newName, refactoringStateHandler);
            }
            break;
        case COMPONENT:
            for (final NamedElement next : namedElements)
            {
                assert next instanceof CSharpSourceFile : "Unexpected class in method 'rename': " + next;
                renameSourceFile((CSharpSourceFile) next, newName, refactoringStateHandler);
            }
            break;
        case DIRECTORY:
            for (final NamedElement next : namedElements)
            {
                assert next instanceof CSharpDirectoryFragment : "Unexpected class in method 'rename': " + next;
                final CSharpDirectoryFragment nextDirectory = (CSharpDirectoryFragment) next;
                // A sibling under the same parent that already has the new name gets this
                // directory's children merged into it, and this directory is then not renamed.
                final NamedElement parentOfNextDirectory = nextDirectory.getParent();

                final CSharpDirectoryFragment existing = findByRelevantRenameName(newName, parentOfNextDirectory,
                        CSharpDirectoryFragment.class);
                if (existing != null)
                {
                    moveChildrenTo(nextDirectory, existing, refactoringStateHandler, CSharpDirectoryFragment.class);
                    continue;
                }
                renameDirectory(nextDirectory, newName, refactoringStateHandler);
            }
            break;
        default:
            assert false : "Unhandled 'refactoringElementType' in 'rename':" + elementType;
        }
        return Collections.<NamedElement> emptySet();
    }

    /**
     * Holds a type name split at its last dot into a namespace prefix and a simple name, and joins
     * them back. An empty namespace means the name has no prefix.
     */
    static final class TypeNameParts
    {
        /**
         * Starts empty so that a name without a dot has no prefix; m_name stays null until setName
         * is called.
         */
        private String m_namespace = "";
        private String m_name;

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
         * True once a non-empty name is set; the namespace may be empty but not null.
         */
        boolean isValid()
        {
            if (m_namespace != null && m_name != null && m_name.length() > 0)
            {
                return true;
            }
            return false;
        }

        /**
         * The dot is added only for a non-empty namespace: "" and "Foo" give "Foo", while "A.B"
         * and "Foo" give "A.B.Foo".
         */
        String getFullName()
        {
            assert isValid() : "Not valid: " + this;

            return (m_namespace.isEmpty() ? "" : (m_namespace + ".")) + m_name;
        }

        @Override
        public String toString()
        {
            return "TypeNameParts [m_namespace=" + m_namespace + ", m_name=" + m_name + "]";
        }

        /**
         * Splits the type's name at the last dot: "A.B.Foo" yields namespace "A.B" and name "Foo",
         * and "Foo" yields namespace "" and name "Foo". A name ending in a dot would leave an
         * empty simple name, which setName's assertion rejects.
         */
        static TypeNameParts create(final CSharpType type)
        {
            assert type != null : "Parameter 'type' of method 'getTypeNameParts' must not be null";

            final TypeNameParts parts = new TypeNameParts();

            String name = type.getName();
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
