/*
 * Adapts the generic refactoring support to C++. It names the language and module class, lists
 * which C++ elements may be moved into which kinds of target, validates names the user types, and
 * carries out rename, move and combined move-rename for three kinds of input: programming
 * elements, components and directory fragments. Names and paths are changed on modifiable versions
 * obtained from the RefactoringStateHandler, and moves are handed to its moveToNewParent. Renaming
 * a definition also renames its declarations, which are found through parser dependencies, and a
 * component rename rewrites the paths of its source files. Collision results in StatusInfo decide
 * whether a batch goes ahead.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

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
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.AssignableToArtifactRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.DeletionVisitor;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringElementType;
import com.landavex.sonargraph.core.model.refactoring.RefactoringStateHandler;
import com.landavex.sonargraph.core.model.refactoring.RefactoringType;
import com.landavex.sonargraph.core.model.refactoring.StatusInfo;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusVsProjectImportSourceDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppDirectoryFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSource;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClass;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnion;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionNamespace;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppEnumeration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppNamespaceFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutine;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppStruct;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppStructDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppTypedef;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppUnion;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppUnionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppVariable;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.ICppProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CppDeletionVisitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.function.Predicate;

/**
 * Package-private and final. It gets its C++ keyword list and its physical-file descriptor through
 * the constructor rather than looking them up itself, so both must exist before the first
 * validator or rename is used.
 */
final class CPlusPlusRefactoringAdapter extends LanguageProviderRefactoringAdapter
{
    /**
     * Callback that supplies the descriptor refactorSourceFiles uses to map a component to the
     * source files that physically hold it. It is asked again on every call, so the descriptor may
     * depend on the given service provider.
     */
    interface IRefactoringDescriptorProvider
    {
        AssignableToArtifactRefactoringDescriptor getPhysicalAssignableToArtifactRefactoringDescriptor(IModelServiceProvider msp);
    }

    /**
     * Maps each definition class to the class its declarations have. It is looked up by the
     * element's exact runtime class, so a subclass of a listed class gets no entry. A class with
     * no entry, such as CppEnumeration or CppTypedef, has no declarations renamed and no class
     * namespaces searched.
     */
    private static final Map<Class<? extends ICppProgrammingElement>, Class<? extends ICppProgrammingElement>> DEF_TO_DECL = new HashMap<>(5);

    static
    {
        DEF_TO_DECL.put(CppClass.class, CppClassDeclaration.class);
        DEF_TO_DECL.put(CppStruct.class, CppStructDeclaration.class);
        DEF_TO_DECL.put(CppUnion.class, CppUnionDeclaration.class);
        DEF_TO_DECL.put(CppFunction.class, CppFunctionDeclaration.class);
        DEF_TO_DECL.put(CppMemberFunction.class, CppMemberFunctionDeclaration.class);
        // Because the key and value are the same class here, the class alone cannot tell a
        // variable declaration from a variable definition. getRefactorableInclusionPredicate
        // therefore admits only variable definitions, and getCorrespondingDeclarations asserts
        // that the variables it collects are not definitions.
        DEF_TO_DECL.put(CppVariable.class, CppVariable.class); //variable declarations share the class of the definition
    }

    /**
     * Source of the C++ keyword set. Every identifier check asks it for the keywords of the
     * CPP_SOURCE file type, including each segment of a namespace path.
     */
    private final IKeywordProvider m_keywordProvider;
    /**
     * Used only by refactorSourceFiles, which asks it for a fresh descriptor on each call.
     */
    private final IRefactoringDescriptorProvider m_descriptorProvider;

    CPlusPlusRefactoringAdapter(IKeywordProvider keywordProvider, IRefactoringDescriptorProvider descriptorProvider)
    {
        // These are assert statements, so a null slips through unnoticed when assertions are
        // disabled and fails later, on first use of the field.
        assert keywordProvider != null : "Parameter 'keywordProvider' of method 'CPlusPlusRefactoringAdapter' must not be null";
        assert descriptorProvider != null : "Parameter 'descriptorProvider' of method 'CPlusPlusRefactoringAdapter' must not be null";
        m_keywordProvider = keywordProvider;
        m_descriptorProvider = descriptorProvider;
    }

    @Override
    protected Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    @Override
    protected Class<? extends com.landavex.sonargraph.core.model.workspace.Module> getModuleClass()
    {
        return CPlusPlusModule.class;
    }

    /**
     * Each key is a refactorable class and its set holds the target classes it may be placed
     * under. Directory fragments and components can go under a directory fragment, a root
     * directory or a VS project import source directory. Every programming element kind can go
     * only under a namespace fragment. A new LinkedHashMap is built on each call, so callers see
     * the entries in the order listed here and may change the result.
     */
    @Override
    protected Map<Class<? extends IRefactorable>, Set<Class<? extends IRefactoringTarget>>> getRefactorables()
    {
        final Map<Class<? extends IRefactorable>, Set<Class<? extends IRefactoringTarget>>> refactorables = new LinkedHashMap<>(9);
        refactorables.put(CppDirectoryFragment.class, new LinkedHashSet<>(
                Arrays.asList(CppDirectoryFragment.class, CppRootDirectoryPath.class, CPlusPlusVsProjectImportSourceDirectoryPath.class)));
        refactorables.put(CppComponent.class, new LinkedHashSet<>(
                Arrays.asList(CppDirectoryFragment.class, CppRootDirectoryPath.class, CPlusPlusVsProjectImportSourceDirectoryPath.class)));
        refactorables.put(CppClass.class, Collections.singleton(CppNamespaceFragment.class));
        refactorables.put(CppStruct.class, Collections.singleton(CppNamespaceFragment.class));
        refactorables.put(CppUnion.class, Collections.singleton(CppNamespaceFragment.class));
        refactorables.put(CppFunction.class, Collections.singleton(CppNamespaceFragment.class));
        refactorables.put(CppMemberFunction.class, Collections.singleton(CppNamespaceFragment.class));
        refactorables.put(CppVariable.class, Collections.singleton(CppNamespaceFragment.class));
        refactorables.put(CppEnumeration.class, Collections.singleton(CppNamespaceFragment.class));
        refactorables.put(CppTypedef.class, Collections.singleton(CppNamespaceFragment.class));
        return refactorables;
    }

    /**
     * Keeps every refactorable except variables that are not definitions. For example, an extern
     * declaration of a CppVariable is left out, while its definition stays in and later carries
     * the declaration along during a rename.
     */
    @Override
    protected Predicate<IRefactorable> getRefactorableInclusionPredicate()
    {
        return (r) -> r instanceof CppVariable ? ((CppVariable) r).isDefinition() : true;
    }

    /**
     * Creates a C++ namespace fragment, which is the only target class that getRefactorables
     * allows for programming elements. The name must be non-empty, and this is enforced only by
     * the assert.
     */
    @Override
    protected NamespaceFragment createNamespaceFragment(IModelServiceProvider msp, NamedElement parent, String shortName)
    {
        assert msp != null : "Parameter 'msp' of method 'createNamespaceFragment' must not be null";
        assert parent != null : "Parameter 'parent' of method 'createNamespaceFragment' must not be null";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'createNamespaceFragment' must not be empty";
        return new CppNamespaceFragment(msp, parent, shortName);
    }

    /**
     * Creates a C++ directory fragment. This matches the CppDirectoryFragment target that
     * getRefactorables lists for components and directory fragments.
     */
    @Override
    protected DirectoryFragment createDirectoryFragment(IModelServiceProvider msp, NamedElement parent, String shortName)
    {
        assert msp != null : "Parameter 'msp' of method 'createDirectoryFragment' must not be null";
        assert parent != null : "Parameter 'parent' of method 'createDirectoryFragment' must not be null";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'createDirectoryFragment' must not be empty";
        return new CppDirectoryFragment(msp, parent, shortName);
    }

    /**
     * The flag is passed unchanged to CppDeletionVisitor, which decides how children of recursive
     * elements are treated.
     */
    @Override
    public DeletionVisitor createDeletionVisitor(RefactoringStateHandler refactoringStateHandler, boolean includeRecursiveElementChildren)
    {
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'createDeletionVisitor' must not be null";
        return new CppDeletionVisitor(refactoringStateHandler, includeRecursiveElementChildren);
    }

    /**
     * The first character must be a letter or an underscore, and later characters may also be
     * digits. Character.isLetter accepts any Unicode letter, so 'é' is allowed. Example: "_a1"
     * passes, while "1a" fails on its first character.
     */
    private boolean isValidInIdentifier(char ch, boolean firstChar)
    {
        if (firstChar)
        {
            if (!Character.isLetter(ch) && ch != '_')
            {
                return false;
            }
        }
        else if (!Character.isLetter(ch) && !Character.isDigit(ch) && ch != '_')
        {
            return false;
        }
        return true;
    }

    /**
     * The whole string is checked against the keyword set first and then each character in turn,
     * so the result is false on the first failure. Example: "class" fails if the set contains it,
     * and "my-var" fails at the '-'. The check is case-sensitive only if the given set is. An
     * empty identifier breaks the assert and, with assertions off, is reported as valid because
     * the loop never runs.
     */
    private boolean isValidIdentifier(String identifier, Set<String> keywords)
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
     * Gives the word placed at the start of the error message for an invalid programming element
     * name. Classes, structs and unions all report "Type", and every routine reports "Routine". An
     * unlisted class triggers the assert, and with assertions off it returns "", so the message
     * then starts with " '".
     */
    private String getKind(ICppProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'getKind' must not be null";

        if (element instanceof CppClassStructUnion)
        {
            return "Type";
        }
        if (element instanceof CppEnumeration)
        {
            return "Enumeration";
        }
        if (element instanceof CppRoutine)
        {
            return "Routine";
        }
        if (element instanceof CppTypedef)
        {
            return "Typedef";
        }
        if (element instanceof CppVariable)
        {
            return "Variable";
        }

        assert false : "Unhandled: " + element.getClass().getSimpleName();
        return "";
    }

    /**
     * Chooses the checks by the kind of element being renamed. Programming elements must be C++
     * identifiers, components must be plain file names, and directory fragments must be valid file
     * names. Any other element kind gets only the empty-name check.
     */
    @Override
    protected ITextValidator getRenameRefactoringValidator(final NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getRenameRefactoringValidator' must not be null";

        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                // The modified flag compares the raw inputs before trimming. Example: renaming
                // "Foo" to " Foo " counts as modified, and the trimmed "Foo" is then checked as a
                // new name.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                final String newInputString = newInput != null ? newInput.trim() : null;

                // A blank or null input is always an error, even when it is unchanged, so the user
                // cannot accept an empty name.
                if (newInputString == null || newInputString.isEmpty())
                {
                    result.addError("Must not be empty");
                }
                else if (result.inputModified())
                {
                    // Name rules run only when the input really changed, so leaving the current
                    // name as it is never produces an error, even if that name would fail the
                    // check.
                    if (namedElement instanceof ICppProgrammingElement)
                    {
                        if (!isValidIdentifier(newInputString, m_keywordProvider.getKeywords(CPlusPlusFileType.CPP_SOURCE)))
                        {
                            result.addError(getKind((ICppProgrammingElement) namedElement) + " '" + newInputString + "' not valid");
                        }
                    }
                    else if (namedElement instanceof CppComponent)
                    {
                        // A component name must not contain '.' because renameComponent adds each
                        // source file's own extension to the new name. "Foo" becomes "Foo.cpp" and
                        // "Foo.h" for two files, and a name like "Foo.x" would end up inside the
                        // base name.
                        if (!FileUtility.isValidName(newInputString))
                        {
                            result.addError("Compilation unit name '" + newInputString + "' not valid");
                        }
                        else if (newInputString.indexOf('.') != -1)
                        {
                            result.addError("Compilation unit name '" + newInputString + "' not valid - must not contain '.'");
                        }
                    }
                    else if (namedElement instanceof CppDirectoryFragment)
                    {
                        // Only one path segment is checked here, with no split on '/', unlike
                        // isValidDirectoryName, which is used for move targets.
                        if (!FileUtility.isValidName(newInputString))
                        {
                            result.addError("Directory fragment name '" + newInputString + "' not valid");
                        }
                    }
                }
                return result;
            }
        };
    }

    /**
     * Accepts a C++ qualified name such as "a::b". Every "::" is turned into "." and the string is
     * split on ".", so "a::b" gives the parts "a" and "b", each checked as an identifier. A single
     * ':' is not a separator, so "a:b" stays one part and fails at the ':'. StringTokenizer skips
     * empty tokens, so repeated separators do not produce an empty part.
     */
    private boolean isValidNamespaceName(String identifier, Set<String> keywords)
    {
        assert identifier != null && identifier.length() > 0 : "Parameter 'identifier' of method 'isValidNamespaceName' must not be empty";

        // A leading or trailing colon is rejected up front because the tokenizer would otherwise
        // drop the empty part at that end and let the name pass.
        if (identifier.startsWith(":") || identifier.endsWith(":"))
        {
            return false;
        }

        for (final StringTokenizer tokenizer = new StringTokenizer(identifier.replace("::", "."), "."); tokenizer.hasMoreTokens();)
        {
            final String nextPartName = tokenizer.nextToken();
            if (!isValidIdentifier(nextPartName, keywords))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Splits a '/'-separated path and requires each segment to pass FileUtility.isValidName. For
     * example, "src/util" checks "src" and then "util". Leading or repeated slashes give no empty
     * segments because the tokenizer skips them.
     */
    private boolean isValidDirectoryName(String identifier)
    {
        assert identifier != null && identifier.length() > 0 : "Parameter 'identifier' of method 'isValidDirectoryName' must not be empty";
        for (final StringTokenizer tokenizer = new StringTokenizer(identifier, "/"); tokenizer.hasMoreTokens();)
        {
            final String nextName = tokenizer.nextToken();
            if (!FileUtility.isValidName(nextName))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Validates the name of the parent to move into. Unlike the rename validator, an empty or
     * blank name raises no error here, and only null is rejected. The list of elements is only
     * checked by the assert and is not used when validating.
     */
    @Override
    protected ITextValidator getMoveToParentNameRefactoringValidator(List<NamedElement> namedElements, MoveRenameRefactoringElementType elementType)
    {
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'getMoveToParentNameRefactoringValidator' must not be empty";
        assert elementType != null : "Parameter 'elementType' of method 'getMoveToParentNameRefactoringValidator' must not be null";

        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                final String newInputString = newInput != null ? newInput.trim() : null;

                if (newInputString == null)
                {
                    result.addError("Must not be 'null'");
                }
                else if (!newInputString.isEmpty())
                {
                    // ELEMENT and NAMESPACE moves name a namespace path, checked against C++
                    // keywords, while COMPONENT and DIRECTORY moves name a directory path.
                    switch (elementType)
                    {
                        case ELEMENT:
                        case NAMESPACE:
                            if (!isValidNamespaceName(newInputString, m_keywordProvider.getKeywords(CPlusPlusFileType.CPP_SOURCE)))
                            {
                                result.addError("Namespace name '" + newInputString + "' not valid");
                            }
                            break;
                        case COMPONENT:
                        case DIRECTORY:
                            if (!isValidDirectoryName(newInputString))
                            {
                                result.addError("Directory name '" + newInputString + "' not valid");
                            }
                            break;
                        default:
                            assert false : "Unhandled: " + elementType;
                    }
                }
                return result;
            }
        };
    }

    /**
     * Asks the descriptor for the (file path, physical element) pairs of the component for this
     * refactoring type and keeps only the file paths. Each one must be a CppSource, and a
     * modifiable version of each is returned in the descriptor's order. The returned list has
     * exactly as many entries as there are pairs.
     */
    private List<CppSource> refactorSourceFiles(IModelServiceProvider msp, CppComponent component, RefactoringType refactoringType,
            RefactoringStateHandler refactoringStateHandler)
    {
        assert msp != null : "Parameter 'msp' of method 'refactorSourceFiles' must not be null";
        assert component != null : "Parameter 'component' of method 'refactorSourceFiles' must not be null";
        assert refactoringType != null : "Parameter 'refactoringType' of method 'refactorSourceFiles' must not be null";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'refactorSourceFiles' must not be null";

        final AssignableToArtifactRefactoringDescriptor descriptor = m_descriptorProvider.getPhysicalAssignableToArtifactRefactoringDescriptor(msp);

        assert descriptor != null : "'descriptor' of method 'refactorSourceFiles' must not be null";

        final List<StrictPair<FilePath, NamedElement>> filePathToPhysicalElementPairs = descriptor.getFilePathToPhysicalElementPairs(component,
                refactoringType);

        final List<CppSource> sources = new ArrayList<>(filePathToPhysicalElementPairs.size());
        for (StrictPair<FilePath, NamedElement> nextPair : filePathToPhysicalElementPairs)
        {
            final FilePath nextFilePath = nextPair.getFirst();
            assert nextFilePath instanceof CppSource : "Unexpected class in method 'refactorSourceFiles': " + nextFilePath;
            final CppSource nextSource = (CppSource) nextFilePath;
            sources.add(refactoringStateHandler.getModifiableVersionOf(nextSource));
        }

        return sources;
    }

    /**
     * Renames the component and points each of its source files at the new base name. The returned
     * modifiable component is what later steps must use, for example moveRename moves it. Every
     * source whose path was changed is added to additional, which the public methods return.
     */
    private CppComponent renameComponent(IModelServiceProvider msp, CppComponent component, String newName,
            RefactoringStateHandler refactoringStateHandler, Set<NamedElement> additional)
    {
        assert msp != null : "Parameter 'msp' of method 'renameComponent' must not be null";
        assert component != null : "Parameter 'component' of method 'renameComponent' must not be null";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'renameComponent' must not be empty";
        assert additional != null : "Parameter 'additional' of method 'renameComponent' must not be null";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'renameComponent' must not be null";

        final CppComponent modifiableVersionOfComponentToBeRenamed = refactoringStateHandler.getModifiableVersionOf(component);
        modifiableVersionOfComponentToBeRenamed.setShortName(newName);
        // The original component, not the modifiable copy, is passed on, so the descriptor looks
        // up files for the element it was given.
        final List<CppSource> refactoredSources = refactorSourceFiles(msp, component, RefactoringType.RENAME, refactoringStateHandler);
        for (CppSource nextSource : refactoredSources)
        {
            final String nextPath = nextSource.getPath();
            // change path
            final int pathSepPos = nextPath.lastIndexOf('/');
            assert pathSepPos != -1 : "Path separator not found: " + nextPath;
            final int extensionPos = nextPath.lastIndexOf('.');
            assert extensionPos > pathSepPos : "Invalid path: " + nextPath;
            nextSource.setPath(nextPath.substring(0, pathSepPos + 1) + newName + nextPath.substring(extensionPos));
            additional.add(nextSource);
        }
        return modifiableVersionOfComponentToBeRenamed;
    }

    /**
     * The old parent is the nearest ICloneable found by getParent, and the target must itself be
     * an ICloneable because it is cast. The source files are collected with RefactoringType.MOVE
     * and added to additional, but their paths are not changed here.
     */
    private void moveComponent(IModelServiceProvider msp, CppComponent component, NamedElement target,
            RefactoringStateHandler refactoringStateHandler, Set<NamedElement> additional)
    {
        assert msp != null : "Parameter 'msp' of method 'moveComponent' must not be null";
        assert component != null : "Parameter 'component' of method 'moveComponent' must not be null";
        assert target != null : "Parameter 'target' of method 'moveComponent' must not be null";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'moveComponent' must not be null";
        assert additional != null : "Parameter 'additional' of method 'moveComponent' must not be null";

        final ICloneable nextCloneable = component.getParent(ICloneable.class);
        assert nextCloneable != null : "'nextCloneable' of method 'moveComponent' must not be null";
        refactoringStateHandler.moveToNewParent(nextCloneable, component, (ICloneable) target);
        additional.addAll(refactorSourceFiles(msp, component, RefactoringType.MOVE, refactoringStateHandler));
    }

    private CppDirectoryFragment renameDirectory(CppDirectoryFragment directoryFragment, String newName, RefactoringStateHandler refactoringStateHandler)
    {
        assert directoryFragment != null : "Parameter 'directoryFragment' of method 'renameDirectory' must not be null";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'renameDirectory' must not be empty";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'renameDirectory' must not be null";

        final CppDirectoryFragment modifiableVersionOfDirectoryFragmentToBeRenamed = refactoringStateHandler
                .getModifiableVersionOf(directoryFragment);
        modifiableVersionOfDirectoryFragmentToBeRenamed.setShortName(newName);
        return modifiableVersionOfDirectoryFragmentToBeRenamed;
    }

    /**
     * Works on the handler's modifiable version, which must be a ProgrammingElement. That version
     * is returned so that callers can move it or link other renamed elements to it.
     */
    private IRefactorable renameElement(IRefactorable element, String newName, RefactoringStateHandler refactoringStateHandler)
    {
        assert element != null : "Parameter 'element' of method 'renameElement' must not be null";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'renameElement' must not be empty";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'renameElement' must not be null";

        final IRefactorable toBeRenamed = refactoringStateHandler.getModifiableVersionOf(element);
        assert toBeRenamed != null && toBeRenamed instanceof ProgrammingElement : "Unexpected class in method 'renameElement': " + toBeRenamed;
        ((ProgrammingElement) toBeRenamed).setShortName(newName);
        return toBeRenamed;
    }

    /**
     * Unlike moveComponent, this takes only the direct parent (ParentMode.ONLY_DIRECT_PARENT) as
     * the old parent. The assert forbids moving an element into itself.
     */
    private void moveElement(IRefactorable element, ICloneable target, RefactoringStateHandler refactoringStateHandler)
    {
        assert element != null : "Parameter 'type' of method 'moveElement' must not be null";
        assert target != null : "Parameter 'target' of method 'moveElement' must not be null";
        assert element != target : "Same instances";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'moveElement' must not be null";

        final ICloneable nextCloneable = element.getNamedElement().getParent(ICloneable.class, ParentMode.ONLY_DIRECT_PARENT);
        assert nextCloneable != null : "'nextCloneable' of method 'moveElement' must not be null";
        refactoringStateHandler.moveToNewParent(nextCloneable, element, target);
    }

    /**
     * Collisions are checked for the whole batch, with no source or target, before anything is
     * changed. If the resulting status is neither NONE nor applicable, nothing is renamed and an
     * empty set is returned. Only component renames add to the returned set, which holds the
     * source files whose paths changed.
     */
    @Override
    protected Set<NamedElement> rename(IModelServiceProvider msp, MoveRenameRefactoringElementType elementType, List<NamedElement> namedElements,
            String newName, RefactoringStateHandler refactoringStateHandler, StatusInfo statusInfo)
    {
        assert msp != null : "Parameter 'msp' of method 'rename' must not be null";
        assert elementType != null : "Parameter 'elementType' of method 'rename' must not be null";
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'rename' must not be empty";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'rename' must not be empty";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'rename' must not be null";
        assert statusInfo != null : "Parameter 'statusInfo' of method 'rename' must not be null";

        final Set<NamedElement> additional = new HashSet<>();

        checkCollisions(namedElements, statusInfo, null, newName, elementType, null);

        if (statusInfo.getStatus() == StatusInfo.Status.NONE || statusInfo.getStatus().isApplicable())
        {
            switch (elementType)
            {

                // For each definition, the definition is renamed first, then its declarations,
                // then any class namespaces. The lookups use the original element, whose
                // dependencies and children are read before anything is linked to the renamed
                // copy.
                case ELEMENT:
                    for (NamedElement next : namedElements)
                    {
                        assert next instanceof ICppProgrammingElement : "Unexpected class in method 'rename': " + next;
                        //handle elements
                        final IRefactorable renamedDefinition = renameElement((ICppProgrammingElement) next, newName, refactoringStateHandler);

                        //handle declarations
                        for (ICppProgrammingElement nextDecl : getCorrespondingDeclarations((ICppProgrammingElement) next))
                        {
                            renameElement(nextDecl, newName, refactoringStateHandler);
                        }

                        //in case of classes methods could be renamed as well
                        final Set<CppClassStructUnionNamespace> correspondingCppClassStructUnionNamespaces = getCorrespondingCppClassStructUnionNamespaces((ICppProgrammingElement) next);
                        if (!correspondingCppClassStructUnionNamespaces.isEmpty())
                        {
                            assert renamedDefinition instanceof CppClassStructUnion : "Unexpected class in method 'rename': " + next;
                            for (CppClassStructUnionNamespace nextNamespace : correspondingCppClassStructUnionNamespaces)
                            {
                                final IRefactorable nextRenamed = renameElement(nextNamespace, newName, refactoringStateHandler);
                                assert nextRenamed != null && nextRenamed instanceof CppClassStructUnionNamespace : "Unexpected class in method 'rename': "
                                        + nextRenamed;
                                ((CppClassStructUnionNamespace) nextRenamed).setType((CppClassStructUnion) renamedDefinition);
                            }
                        }
                    }
                    break;
                case COMPONENT:
                    for (NamedElement next : namedElements)
                    {
                        assert next instanceof CppComponent : "Unexpected class in method 'rename': " + next;
                        final CppComponent nextComponent = (CppComponent) next;
                        renameComponent(msp, nextComponent, newName, refactoringStateHandler, additional);
                    }
                    break;
                // If the parent already has a directory matching the new name, the children are
                // moved into it rather than creating two siblings with one name. Otherwise the
                // directory is simply renamed. Example: renaming "a" to "b" next to an existing
                // "b" merges "a" into "b".
                case DIRECTORY:
                    for (NamedElement next : namedElements)
                    {
                        assert next instanceof CppDirectoryFragment : "Unexpected class in method 'rename': " + next;
                        final CppDirectoryFragment nextDirectory = (CppDirectoryFragment) next;
                        final NamedElement parentOfNextDirectory = nextDirectory.getParent();
                        final CppDirectoryFragment existing = findByRelevantRenameName(newName, parentOfNextDirectory, CppDirectoryFragment.class);
                        if (existing != null)
                        {
                            moveChildrenTo(nextDirectory, existing, refactoringStateHandler, CppDirectoryFragment.class);
                        }
                        else
                        {
                            renameDirectory((CppDirectoryFragment) next, newName, refactoringStateHandler);
                        }
                    }
                    break;
                default:
                    assert false : "Unhandled 'elementType' in 'rename':" + elementType;
            }
        }

        return Collections.unmodifiableSet(additional);
    }

    /**
     * Combines a rename with a move to the parent named by moveToParentName. Elements are checked
     * and handled one at a time, so some may move while others stay. Components and directories
     * are checked as a batch, and a failed check stops the whole batch.
     */
    @Override
    protected Set<NamedElement> moveRename(IModelServiceProvider msp, MoveRenameRefactoringElementType elementType, List<NamedElement> namedElements,
            RootDirectoryPath targetRootDirectory, String moveToParentName, String newName, RefactoringStateHandler refactoringStateHandler,
            StatusInfo statusInfo)
    {
        assert msp != null : "Parameter 'msp' of method 'moveRename' must not be null";
        assert elementType != null : "Parameter 'elementType' of method 'moveRename' must not be null";
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'moveRename' must not be empty";
        assert targetRootDirectory != null : "Parameter 'targetRootDirectory' of method 'moveRename' must not be null";
        assert moveToParentName != null : "Parameter 'moveToParentName' of method 'moveRename' must not be null";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'moveRename' must not be empty";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'moveRename' must not be null";
        assert statusInfo != null : "Parameter 'statusInfo' of method 'moveRename' must not be null";

        final Set<NamedElement> additional = new HashSet<>();
        switch (elementType)
        {
            case ELEMENT:
                for (NamedElement next : namedElements)
                {
                    assert next instanceof ICppProgrammingElement : "Unexpected class in method 'move': " + next;
                    final ICppProgrammingElement nextElement = (ICppProgrammingElement) next;

                    final CppSource nextSource = nextElement.getProgrammingElement().getParent(CppSource.class);
                    assert nextSource != null : "'nextSource' of method 'moveRename' must not be null";
                    // The new parent is derived from the element's own source file, so elements
                    // from different files may end up under different namespace fragments even
                    // though they share one parent name.
                    final NamedElement nextTarget = getOrCreateTypeParent(msp, nextSource, moveToParentName, refactoringStateHandler, null);

                    if (checkCollisions(Collections.singletonList(nextElement.getProgrammingElement()), statusInfo, nextSource, newName, elementType,
                            nextTarget))
                    {
                        // The renamed modifiable version is moved, not the original, so the move
                        // carries the new name.
                        final IRefactorable nextRenamed = renameElement(nextElement, newName, refactoringStateHandler);
                        moveElement(nextRenamed, (ICloneable) nextTarget, refactoringStateHandler);
                    }
                }
                break;
            case COMPONENT:
                // A single target directory is resolved for the whole batch before the collision
                // check, so every component goes into the same place.
                final NamedElement targetDirectory = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName, refactoringStateHandler,
                        null);
                checkCollisions(namedElements, statusInfo, targetDirectory, newName, elementType, targetDirectory);
                if (statusInfo.getStatus() != StatusInfo.Status.NONE && !statusInfo.getStatus().isApplicable())
                {
                    break; // collisions detected which are a problem
                }

                for (NamedElement next : namedElements)
                {
                    assert next instanceof CppComponent : "Unexpected class in method 'move': " + next;
                    CppComponent nextComponent = (CppComponent) next;
                    // The variable is replaced by the modifiable copy returned from the rename, so
                    // moveComponent moves the renamed component. Both steps add source files to
                    // additional.
                    nextComponent = renameComponent(msp, nextComponent, newName, refactoringStateHandler, additional);
                    moveComponent(msp, nextComponent, targetDirectory, refactoringStateHandler, additional);
                }
                break;
            case DIRECTORY:
                // The target may be null. In that case the collision check gets no target and no
                // existing directory is searched for merging.
                final IRefactoringTarget target = getMoveToParent(targetRootDirectory, moveToParentName);
                checkCollisions(namedElements, statusInfo, target != null ? target.getNamedElement() : null, newName, elementType, target != null ? target
                        .getNamedElement() : null);
                if (statusInfo.getStatus() != StatusInfo.Status.NONE && !statusInfo.getStatus().isApplicable())
                {
                    break; // collisions detected which are a problem
                }

                for (NamedElement next : namedElements)
                {
                    assert next instanceof CppDirectoryFragment : "Unexpected class in method 'move': " + next;
                    CppDirectoryFragment nextDirectory = (CppDirectoryFragment) next;

                    CppDirectoryFragment existing = null;
                    if (target != null)
                    {
                        // The lookup uses the new name, because after the move-rename the
                        // directory would carry that name under the target.
                        existing = findByRelevantRenameName(newName, target.getNamedElement(), CppDirectoryFragment.class);
                    }
                    if (existing != null)
                    {
                        moveChildrenTo(nextDirectory, existing, refactoringStateHandler, CppDirectoryFragment.class);
                    }
                    else
                    {
                        // This is evaluated on the directory before it is renamed. When it returns
                        // true, the directory itself is passed to getOrCreateComponentParent;
                        // otherwise null is passed.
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

                        // The current ICloneable parent of the renamed copy is taken as the old
                        // parent for the move.
                        final ICloneable nextCloneable = nextDirectory.getParent(ICloneable.class);
                        assert nextCloneable != null : "'nextCloneable' of method 'move' must not be null";
                        refactoringStateHandler.moveToNewParent(nextCloneable, nextDirectory, (ICloneable) nextNewParent);
                    }
                }
                break;
            default:
                assert false : "Unhandled 'elementType' in 'moveRename':" + elementType;
        }

        return Collections.unmodifiableSet(additional);
    }

    /**
     * Collects the declarations that belong to a definition. Among the element's dependencies of
     * type DECLARES or BY_NAME, it keeps those whose from end has exactly the declaration class
     * from DEF_TO_DECL. Example: for a CppClass Foo, a CppClassDeclaration with such a dependency
     * to Foo is collected. The LinkedHashSet drops repeated entries and keeps the order in which
     * they were found.
     */
    private Set<ICppProgrammingElement> getCorrespondingDeclarations(ICppProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'getCorrespondingDeclarations' must not be null";
        final Class<? extends ICppProgrammingElement> nextDeclClass = DEF_TO_DECL.get(element.getClass());
        if (nextDeclClass == null)
        {
            return Collections.emptySet();
        }
        final Set<ICppProgrammingElement> relevant = new LinkedHashSet<>();
        final ProgrammingElement programmingElement = element.getProgrammingElement();
        final Iterator<ParserDependency> dependencyIterator = programmingElement.getDependencyIterator();
        while (dependencyIterator.hasNext())
        {
            final ParserDependency nextDependency = dependencyIterator.next();
            if (nextDependency.getDependencyType() == CppDependencyType.DECLARES || nextDependency.getDependencyType() == CppDependencyType.BY_NAME)
            {
                final ProgrammingElement nextFrom = nextDependency.getFrom();
                if (nextFrom.getClass().equals(nextDeclClass))
                {
                    assert !(nextFrom instanceof CppVariable && ((CppVariable) nextFrom).isDefinition()) : "No variable definition expected";
                    relevant.add((ICppProgrammingElement) nextFrom);
                }
            }
        }
        return relevant;
    }

    /**
     * Finds the class namespaces that hold out-of-line member function definitions. The
     * DEF_TO_DECL lookup is only a gate. The method then walks every CppMemberFunctionDeclaration
     * below the element, follows each DECLARES dependency to a CppMemberFunction, and keeps that
     * function's parent if it is a CppClassStructUnionNamespace. Example: class Foo declares f,
     * and the definition of Foo::f sits under such a namespace, which is collected.
     */
    private Set<CppClassStructUnionNamespace> getCorrespondingCppClassStructUnionNamespaces(ICppProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'getRelevant' must not be null";

        final Class<? extends ICppProgrammingElement> nextDeclClass = DEF_TO_DECL.get(element.getClass());
        if (nextDeclClass == null)
        {
            return Collections.emptySet();
        }
        final Set<CppClassStructUnionNamespace> relevant = new LinkedHashSet<>();
        for (CppMemberFunctionDeclaration next : element.getProgrammingElement().getChildrenRecursively(CppMemberFunctionDeclaration.class))
        {
            final Iterator<ParserDependency> nextDependencyIterator = next.getDependencyIterator();
            while (nextDependencyIterator.hasNext())
            {
                final ParserDependency nextParserDependency = nextDependencyIterator.next();
                if (nextParserDependency.getDependencyType() == CppDependencyType.DECLARES)
                {
                    final ProgrammingElement nextTo = nextParserDependency.getTo();
                    if (nextTo instanceof CppMemberFunction)
                    {
                        final NamedElement nextParent = nextTo.getParent();
                        if (nextParent instanceof CppClassStructUnionNamespace)
                        {
                            relevant.add((CppClassStructUnionNamespace) nextParent);
                        }
                    }
                }
            }
        }
        return relevant;
    }

    /**
     * Same flow as moveRename without renaming. The collision checks get a null new name, and the
     * directory merge lookup uses each directory's current relevant rename name rather than a new
     * one.
     */
    @Override
    protected Set<NamedElement> move(IModelServiceProvider msp, MoveRenameRefactoringElementType elementType, List<NamedElement> namedElements,
            RootDirectoryPath targetRootDirectory, String moveToParentName, RefactoringStateHandler refactoringStateHandler, StatusInfo statusInfo)
    {
        assert msp != null : "Parameter 'msp' of method 'move' must not be null";
        assert elementType != null : "Parameter 'refactoringElementType' of method 'move' must not be null";
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'move' must not be empty";
        assert targetRootDirectory != null : "Parameter 'targetRootDirectory' of method 'move' must not be null";
        assert moveToParentName != null : "Parameter 'moveToParentName' of method 'move' must not be null";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'move' must not be null";
        assert statusInfo != null : "Parameter 'statusInfo' of method 'move' must not be null";

        final Set<NamedElement> additional = new HashSet<>();
        switch (elementType)
        {
            case ELEMENT:
                for (NamedElement next : namedElements)
                {
                    assert next instanceof ICppProgrammingElement : "Unexpected class in method 'move': " + next;
                    final ICppProgrammingElement nextElement = (ICppProgrammingElement) next;

                    final CppSource nextSource = nextElement.getProgrammingElement().getParent(CppSource.class);
                    assert nextSource != null : "'nextSource' of method 'move' must not be null";
                    final NamedElement nextTarget = getOrCreateTypeParent(msp, nextSource, moveToParentName, refactoringStateHandler, null);

                    // Only an element whose check passes is moved. A failure for one element does
                    // not stop the rest of the list.
                    if (checkCollisions(Collections.singletonList(nextElement.getProgrammingElement()), statusInfo, nextSource, null, elementType,
                            nextTarget))
                    {
                        moveElement(nextElement, (ICloneable) nextTarget, refactoringStateHandler);
                    }
                }
                break;
            case COMPONENT:
                final NamedElement targetDirectory = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName, refactoringStateHandler, null);
                checkCollisions(namedElements, statusInfo, targetDirectory, null, elementType, targetDirectory);
                if (statusInfo.getStatus() != StatusInfo.Status.NONE && !statusInfo.getStatus().isApplicable())
                {
                    break; // collisions detected which are a problem
                }
                // Reached only when the collision check allows the batch, and moveComponent casts
                // this directory to ICloneable.
                assert targetDirectory != null;

                for (NamedElement next : namedElements)
                {
                    assert next instanceof CppComponent : "Unexpected class in method 'move': " + next;
                    moveComponent(msp, (CppComponent) next, targetDirectory, refactoringStateHandler, additional);
                }
                break;
            case DIRECTORY:
                final IRefactoringTarget target = getMoveToParent(targetRootDirectory, moveToParentName);
                checkCollisions(namedElements, statusInfo, target != null ? target.getNamedElement() : null, null, elementType, target != null ? target
                        .getNamedElement() : null);
                if (statusInfo.getStatus() != StatusInfo.Status.NONE && !statusInfo.getStatus().isApplicable())
                {
                    break; // collisions detected which are a problem
                }

                for (NamedElement next : namedElements)
                {
                    assert next instanceof CppDirectoryFragment : "Unexpected class in method 'move': " + next;
                    final CppDirectoryFragment nextDirectory = (CppDirectoryFragment) next;

                    CppDirectoryFragment existing = null;
                    if (target != null)
                    {
                        // The directory keeps its name, so a directory with that same relevant
                        // name under the target means the two are merged by moving the children
                        // across.
                        existing = findByRelevantRenameName(getRelevantRenameName(nextDirectory), target.getNamedElement(), CppDirectoryFragment.class);
                    }
                    if (existing != null)
                    {
                        moveChildrenTo(nextDirectory, existing, refactoringStateHandler, CppDirectoryFragment.class);
                    }
                    else
                    {
                        final NamedElement nextNewParent;
                        // Decides whether getOrCreateComponentParent receives the moved directory
                        // or null when the new parent is resolved.
                        if (createNewPhysicalRecursiveTarget(nextDirectory, moveToParentName))
                        {
                            nextNewParent = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName, refactoringStateHandler, nextDirectory);
                        }
                        else
                        {
                            nextNewParent = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName, refactoringStateHandler, null);
                        }

                        final ICloneable nextCloneable = nextDirectory.getParent(ICloneable.class);
                        assert nextCloneable != null : "'nextCloneable' of method 'move' must not be null";
                        refactoringStateHandler.moveToNewParent(nextCloneable, nextDirectory, (ICloneable) nextNewParent);
                    }
                }
                break;
            default:
                assert false : "Unhandled 'elementType' in 'move':" + elementType;
        }

        return Collections.unmodifiableSet(additional);
    }
}
