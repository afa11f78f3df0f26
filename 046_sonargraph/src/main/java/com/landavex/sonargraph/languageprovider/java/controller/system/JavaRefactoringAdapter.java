/*
 * Adapts the generic move/rename refactoring machinery to the Java model of packages, compilation
 * units and top-level types. It builds input validators for new names and target package names,
 * and adds a Java-specific collision check: it computes the fully qualified name each affected
 * main type would get and compares it with the main types already in the target module. Every
 * public operation (rename, move, moveRename) follows the same order: the inherited
 * checkCollisions, then checkAdditionalCollisions per element, then mutation through the
 * RefactoringStateHandler. Mutation happens only if the status is NONE or applicable. Renaming a
 * type and renaming its compilation unit are coupled, and the element renamed alongside is
 * returned as an additional element.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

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
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringElementType;
import com.landavex.sonargraph.core.model.refactoring.RefactoringStateHandler;
import com.landavex.sonargraph.core.model.refactoring.StatusInfo;
import com.landavex.sonargraph.core.model.refactoring.StatusInfo.Status;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtility;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaPackageFragment;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Supplies the Java answers to the hooks of LanguageProviderRefactoringAdapter. The only state it
 * holds is the keyword provider, so one instance can serve repeated validations and refactorings.
 */
public final class JavaRefactoringAdapter extends LanguageProviderRefactoringAdapter
{
    /**
     * Source of the reserved words that the name validators reject. Type and compilation unit
     * names are checked against the keywords of their own file type, while package names always
     * use the keywords of JavaFileType.JAVA_FILE.
     */
    private final IKeywordProvider m_keywordProvider;

    /**
     * Package-private, so instances are created from within this package. A null provider trips
     * the assertion; with assertions disabled it would only fail later, inside a validator.
     */
    JavaRefactoringAdapter(IKeywordProvider keywordProvider)
    {
        assert keywordProvider != null : "Parameter 'keywordProvider' of method 'JavaRefactoringAdapter' must not be null";
        m_keywordProvider = keywordProvider;
    }

    @Override
    protected Language getLanguage()
    {
        return JavaLanguage.INSTANCE;
    }

    /**
     * Tells the base adapter which module class belongs to this language;
     * checkAdditionalCollisions likewise looks up the JavaModule enclosing the target directory.
     */
    @Override
    protected Class<? extends Module> getModuleClass()
    {
        return JavaModule.class;
    }

    /**
     * Java elements are grouped by package fragments, not directory fragments, so reaching this
     * hook trips the assertion. With assertions off it returns null, and any caller would receive
     * no fragment.
     */
    @Override
    protected DirectoryFragment createDirectoryFragment(IModelServiceProvider msp, NamedElement parent, String shortName)
    {
        assert false : "Unexpected directory fragment creation";
        return null;
    }

    /**
     * Builds a JavaPackageFragment for the given parent and short name. All three arguments are
     * asserted non-null, and the short name must also be non-empty. The fragment is only
     * constructed here and is not added to the parent.
     */
    @Override
    protected NamespaceFragment createNamespaceFragment(IModelServiceProvider msp, NamedElement parent, String shortName)
    {
        assert msp != null : "Parameter 'msp' of method 'createNamespaceFragment' must not be null";
        assert parent != null : "Parameter 'parent' of method 'createNamespaceFragment' must not be null";
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'createNamespaceFragment' must not be empty";

        return new JavaPackageFragment(msp, parent, shortName);
    }

    /**
     * Declares which element kinds may be refactored and where each may go. Packages and
     * compilation units may target a package fragment, a source root or a class root. Types may
     * target only a package fragment. LinkedHashMap and LinkedHashSet keep this declaration order,
     * and the initial capacity of 3 matches the three entries.
     */
    @Override
    protected Map<Class<? extends IRefactorable>, Set<Class<? extends IRefactoringTarget>>> getRefactorables()
    {
        Map<Class<? extends IRefactorable>, Set<Class<? extends IRefactoringTarget>>> refactorables = new LinkedHashMap<>(3);
        refactorables.put(JavaPackageFragment.class, new LinkedHashSet<>(
                Arrays.asList(JavaPackageFragment.class, JavaSourceRootDirectoryPath.class, JavaClassRootDirectoryPath.class)));
        refactorables.put(JavaInternalCompilationUnit.class, new LinkedHashSet<>(
                Arrays.asList(JavaPackageFragment.class, JavaSourceRootDirectoryPath.class, JavaClassRootDirectoryPath.class)));
        // Collections.singleton is immutable, unlike the two LinkedHashSets above, so a caller
        // that tries to modify the target set of JavaType would fail.
        refactorables.put(JavaType.class, Collections.singleton(JavaPackageFragment.class));

        return refactorables;
    }

    /**
     * Returns a validator for the new short name of a type, compilation unit or package fragment.
     * Input is trimmed first. Blank input is always an error. Name rules are applied only when the
     * raw input differs from the current one, so submitting the unchanged name yields no syntax
     * error. The kind of namedElement, captured by the anonymous class, selects the rule and the
     * keyword set.
     */
    @Override
    protected ITextValidator getRenameRefactoringValidator(final NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getRenameRefactoringValidator' must not be null";
        assert namedElement instanceof JavaInternalCompilationUnit || namedElement instanceof JavaPackageFragment
                || namedElement instanceof JavaType : "Unhandled element in rename(): " + namedElement.getClass().getName();

        return new ITextValidator()
        {

            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                // The modified flag compares the raw, untrimmed strings, so "Foo" against "Foo "
                // counts as modified even though both trim to "Foo", and the trimmed "Foo" is then
                // checked.
                ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                String newInputString = newInput != null ? newInput.trim() : null;
                if (newInputString == null || newInputString.isEmpty())
                {
                    result.addError("Must not be empty");
                }
                else if (result.inputModified())
                {
                    // A type is validated with the keywords of the file type of its enclosing
                    // compilation unit, so the keyword set follows the kind of file the type lives
                    // in. The assertion requires every type handled here to sit inside a
                    // JavaInternalCompilationUnit.
                    if (namedElement instanceof JavaType)
                    {
                        JavaInternalCompilationUnit internalCompilationUnit = namedElement.getParent(JavaInternalCompilationUnit.class);
                        assert internalCompilationUnit != null : "Parameter 'internalCompilationUnit' of method 'getRenameRefactoringValidator' must not be null";
                        if (!JavaNameUtility.isValidTypeName(newInputString, m_keywordProvider.getKeywords(internalCompilationUnit.getFileType())))
                        {
                            result.addError("Type name '" + newInputString + "' not valid");
                        }
                    }
                    else if (namedElement instanceof JavaInternalCompilationUnit)
                    {
                        if (!JavaNameUtility.isValidCompilationUnitName(newInputString,
                                m_keywordProvider.getKeywords(((JavaInternalCompilationUnit) namedElement).getFileType())))
                        {
                            result.addError("Compilation unit name '" + newInputString + "' not valid");
                        }
                    }
                    else if (namedElement instanceof JavaPackageFragment)
                    {
                        // A package fragment rename changes only one segment, so
                        // isValidPackagePartName is used rather than the dotted package name
                        // check. An input such as "a.b" is therefore judged as a single part.
                        if (!JavaNameUtility.isValidPackagePartName(newInputString, m_keywordProvider.getKeywords(JavaFileType.JAVA_FILE)))
                        {
                            result.addError("Package part name '" + newInputString + "' not valid");
                        }
                    }
                }
                return result;
            }
        };
    }

    /**
     * Validates the dotted package name that selected elements should be moved into. Unlike the
     * rename validator, the name check runs even when the input is unchanged. An empty trimmed
     * string is accepted and means the default package, so only null input or an invalid non-empty
     * name produces an error.
     */
    @Override
    protected ITextValidator getMoveToParentNameRefactoringValidator(List<NamedElement> namedElements,
            MoveRenameRefactoringElementType elementType)
    {
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'getMoveToParentNameRefactoringValidator' must not be empty";

        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                String newInputString = newInput != null ? newInput.trim() : null;
                if (newInputString == null)
                {
                    result.addError("Must not be 'null'");
                }
                else if (newInputString.isEmpty())
                {
                    //always accepted, because empty string means default package
                }
                else if (!JavaNameUtility.isValidPackageName(newInputString, m_keywordProvider.getKeywords(JavaFileType.JAVA_FILE)))
                {
                    // Validates the whole dotted name, e.g. "com.acme.util", against the JAVA_FILE
                    // keyword set, so a keyword in any segment is reported here.
                    result.addError("Package name '" + newInputString + "' not valid");
                }
                return result;
            }
        };
    }

    /* (non-Javadoc)
     * @see com.landavex.sonargraph.core.controller.system.LanguageProviderRefactoringAdapter#getTargetRootDirectoryFilter()
     */
    @Override
    protected NamedElement.IFilter getTargetRootDirectoryFilter()
    {
        // Filters which root directories are offered as move targets. A class root directory
        // qualifies only while hasChildren(false) reports children, so an empty class root is
        // hidden. Source roots and every other element are accepted.
        return new NamedElement.IFilter()
        {
            @Override
            public boolean accept(NamedElement namedElement)
            {
                if (namedElement instanceof JavaClassRootDirectoryPath)
                {
                    return namedElement.hasChildren(false);
                }
                return true;
            }
        };
    }

    /**
     * Computes the fully qualified name the main type would carry after the refactoring.
     * targetParentName is the destination package name, which is empty for the default package,
     * and targetName is the new last name segment. How targetName is used depends on whether the
     * refactored parent is a compilation unit or a package fragment.
     */
    private String calculateResultingMainFqTypeName(JavaType mainType, NamedElement refactoredParent, String targetParentName, String targetName)
    {
        assert mainType != null : "Parameter 'mainType' of method 'calculateResultingMainFqTypeName' must not be null";
        assert refactoredParent != null : "Parameter 'refactoredParent' of method 'calculateResultingMainFqTypeName' must not be null";
        assert targetParentName != null : "Parameter 'newTargetParentName' of method 'calculateResultingMainFqTypeName' must not be null";
        assert targetName != null : "Parameter 'targetName' of method 'calculateResultingMainFqTypeName' must not be null";

        // For a compilation unit, targetName is the new type name directly. Example: parent
        // "com.acme" with target "Bar" gives "com.acme.Bar"; an empty parent gives just "Bar".
        if (refactoredParent instanceof JavaInternalCompilationUnit)
        {
            String newMainFqTypeName = targetParentName.isEmpty() ? targetName : targetParentName + "." + targetName;
            return newMainFqTypeName;
        }
        assert refactoredParent instanceof JavaPackageFragment : "Unexpected class in method 'calculateResultingMainFqTypeName': " +
                refactoredParent;
        // For a package, the refactored package's full name is stripped from the type's fully
        // qualified name, keeping any sub-package part. The assertion requires the type name to
        // start with that package name unless the package is the default one.
        String refactoredPackageName = refactoredParent.getName();
        String fqTypeName = mainType.getName();
        assert refactoredPackageName.isEmpty() || fqTypeName.startsWith(refactoredPackageName) : "Package does not match (refactored package/fq type name): " +
                refactoredPackageName +
                "/" + fqTypeName;
        // The +1 skips the dot after the package prefix. Example: package "com.old" and type
        // "com.old.sub.Foo" leave "sub.Foo". For the default package (empty name) the full type
        // name is kept.
        String remainingFqNamePart = refactoredPackageName.isEmpty() ? fqTypeName : fqTypeName.substring(refactoredPackageName.length() + 1);

        // Example continued: target parent "com" with target name "neu" gives package "com.neu",
        // so the result is "com.neu.sub.Foo". With an empty parent the target package is just
        // targetName, which the assertion requires to be non-empty.
        String targetPackage = targetParentName.isEmpty() ? targetName : targetParentName + "." + targetName;
        assert targetPackage.length() > 0 : "Parameter 'targetPackage' of method 'calculateResultingMainFqTypeName' " +
                "must not be empty";
        String newMainFqTypeName = targetPackage + "." + remainingFqNamePart;

        return newMainFqTypeName;
    }

    /**
     * Detects fully qualified type name clashes inside the module that contains targetDirectory,
     * reporting them as messages in collidingInfo. The set removes duplicate messages. The
     * returned map caches the main types gathered per module. Callers pass it back in as cache on
     * the next call so a module is scanned at most once per operation; passing null starts a new
     * scan.
     */
    @Override
    protected Object checkAdditionalCollisions(MoveRenameRefactoringElementType elementType, List<NamedElement> namedElements,
            RootDirectoryPath targetDirectory, String targetParentName, String targetName, Set<String> collidingInfo, Object cache)
    {
        assert elementType != null : "Parameter 'elementType' of method 'checkAdditionalCollisions' must not be null";
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'checkAdditionalCollisions' must not be empty";
        assert targetDirectory != null : "Parameter 'targetDirectory' of method 'checkAdditionalCollisions' must not be null";
        assert targetParentName != null : "Parameter 'targetParentName' of method 'checkAdditionalCollisions' must not be null";
        assert targetName != null : "Parameter 'targetName' of method 'checkAdditionalCollisions' must not be null";
        assert collidingInfo != null : "Parameter 'collidingInfo' of method 'checkAdditionalCollisions' must not be null";

        // Maps each affected main type to the element whose refactoring moves it: the compilation
        // unit itself, or the package fragment being refactored. The map is keyed by type, so a
        // type reached twice keeps the last parent put in.
        Map<JavaType, NamedElement> affectedMainTypeToRefactoredParent = new LinkedHashMap<>();
        switch (elementType)
        {
            // Types moved or renamed one by one add no entries, so for ELEMENT this method only
            // creates or returns the cache; their clashes are left to checkCollisions.
            case ELEMENT:
                break;
            case COMPONENT:
                for (NamedElement next : namedElements)
                {
                    assert next instanceof JavaInternalCompilationUnit : "Unexpected class in method 'checkLogicalCollisions': " + next;
                    JavaType nextMainType = ((JavaInternalCompilationUnit) next).getMainType();
                    if (nextMainType != null)
                    {
                        affectedMainTypeToRefactoredParent.put(nextMainType, next);
                    }
                }
                break;
            // For a package, every compilation unit found below it contributes its main type. Each
            // entry maps to the package, which is why calculateResultingMainFqTypeName strips that
            // package's name from the type name.
            case NAMESPACE:
                for (NamedElement next : namedElements)
                {
                    assert next instanceof JavaPackageFragment : "Unexpected class in method 'checkLogicalCollisions': " + next;
                    for (JavaInternalCompilationUnit nextCompilationUnit : next.getChildrenRecursively(JavaInternalCompilationUnit.class,
                            ProgrammingElement.class, JavaFile.class))
                    {
                        JavaType nextMainType = nextCompilationUnit.getMainType();
                        if (nextMainType != null)
                        {
                            affectedMainTypeToRefactoredParent.put(nextMainType, next);
                        }
                    }
                }
                break;
            default:
                assert false : "Unhandled 'elementType': " + elementType;
                break;
        }

        Map<JavaModule, Set<JavaType>> moduleToMainTypes;
        // The cache is opaque to callers. A non-null value must be the THashMap returned by an
        // earlier call of this method, which is why it can be cast back.
        if (cache == null)
        {
            moduleToMainTypes = new THashMap<>();
        }
        else
        {
            assert cache instanceof THashMap : "Unexpected class in method 'checkAdditionalCollisions': " + cache;
            @SuppressWarnings("unchecked")
            THashMap<JavaModule, Set<JavaType>> castCache = (THashMap<JavaModule, Set<JavaType>>) cache;
            moduleToMainTypes = castCache;
        }

        // Collisions are looked up only in the module that owns the target root directory. The
        // assertion requires that directory to lie inside a JavaModule.
        JavaModule inModule = targetDirectory.getParent(JavaModule.class);
        assert inModule != null : "Parameter 'inModule' of method 'checkLogicalCollisions' must not be null";

        for (Entry<JavaType, NamedElement> nextEntry : affectedMainTypeToRefactoredParent.entrySet())
        {
            JavaType nextMainType = nextEntry.getKey();
            NamedElement nextRefactoredParent = nextEntry.getValue();
            // The module's main types are collected lazily, on the first affected type, by letting
            // JavaMainFqTypeNameCollector visit the module. If no types are affected the module is
            // never visited, and no entry is added to the cache.
            Set<JavaType> mainTypes = moduleToMainTypes.get(inModule);
            if (mainTypes == null)
            {
                mainTypes = new THashSet<>();
                moduleToMainTypes.put(inModule, mainTypes);
                inModule.accept(new JavaMainFqTypeNameCollector(mainTypes));
            }

            // Worked case for renaming unit Foo in package "com.acme" to "Bar": targetParentName
            // "com.acme" and targetName "Bar" give "com.acme.Bar", which is compared below.
            String nextMainFqTypeNameToCheck = calculateResultingMainFqTypeName(nextMainType, nextRefactoredParent, targetParentName, targetName);

            for (JavaType nextMainTypeInModule : mainTypes)
            {
                // The identity check skips the type being refactored, so it never collides with
                // its own current entry. Any other main type whose getName equals the computed
                // name adds one message.
                if (nextMainType != nextMainTypeInModule && nextMainFqTypeNameToCheck.equals(nextMainTypeInModule.getName()))
                {
                    collidingInfo.add("Resulting Java fq type name '" + nextMainFqTypeNameToCheck + "' collides in module '" +
                            inModule.getShortName() + "'");
                }
            }
        }
        // Returned even when nothing was affected, so callers always have a cache to pass into
        // their next call.
        return moduleToMainTypes;
    }

    /**
     * Renames one package fragment by changing its short name. The change is applied to the
     * version returned by getModifiableVersionOf, not to the passed instance, and that version is
     * returned so callers such as moveRename continue working with it.
     */
    private JavaPackageFragment renamePackage(JavaPackageFragment packageFragment, String newName,
            RefactoringStateHandler refactoringStateHandler)
    {
        assert packageFragment != null : "Parameter 'packageFragment' of method 'renamePackage' must not be null";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'renamePackage' must not be empty";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'renamePackage' must not be null";

        JavaPackageFragment modifiableVersionOfPackageFragmentToBeRenamed = refactoringStateHandler
                .getModifiableVersionOf(packageFragment);
        modifiableVersionOfPackageFragmentToBeRenamed.setShortName(newName);

        return modifiableVersionOfPackageFragmentToBeRenamed;
    }

    /**
     * Renames a top-level type and, when needed, its compilation unit, recording the unit in
     * additional. The unit is renamed only if it and the type report the same relevant rename
     * name. For example, a type Foo in a unit named after Foo renames both, while a type Helper in
     * a unit named Util renames only the type.
     */
    private JavaType renameTopLevelType(JavaType type, String newName, RefactoringStateHandler refactoringStateHandler,
            Set<NamedElement> additional)
    {
        assert type != null : "Parameter 'type' of method 'renameTopLevelType' must not be null";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'renameTopLevelType' must not be empty";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'renameTopLevelType' must not be null";
        assert additional != null : "Parameter 'additional' of method 'renameTopLevelType' must not be null";

        JavaInternalCompilationUnit compilationUnit = type.getParent(JavaInternalCompilationUnit.class);
        assert compilationUnit != null : "'compilationUnit' of method 'renameTopLevelType' must not be null";

        // The comparison is made before anything is modified, so both names still reflect the
        // state before this rename.
        String nameOfCompilationUnit = getRelevantRenameName(compilationUnit);
        if (nameOfCompilationUnit.equals(getRelevantRenameName(type)))
        {
            // Null is passed for additional so that renameCompilationUnit does not rename the main
            // type itself; the type is renamed below, and passing the set would rename it twice.
            final JavaInternalCompilationUnit renamed = renameCompilationUnit(compilationUnit, newName, refactoringStateHandler, null);
            additional.add(renamed);
        }
        // The type is renamed after its unit, and the modifiable version is returned so moveRename
        // can find the type's current parent from it.
        final JavaType modifiableVersionOfToBeRenamed = refactoringStateHandler.getModifiableVersionOf(type);
        modifiableVersionOfToBeRenamed.setShortName(newName);
        return modifiableVersionOfToBeRenamed;
    }

    /**
     * Renames a compilation unit by rewriting the file name in its path while keeping the
     * directory part and the extension. When additional is non-null, it also renames the top-level
     * type that carried the unit's old name and adds it to additional. It returns the modifiable
     * version of the unit.
     */
    private JavaInternalCompilationUnit renameCompilationUnit(JavaInternalCompilationUnit compilationUnit, String newName,
            RefactoringStateHandler refactoringStateHandler, Set<NamedElement> additional)
    {
        assert compilationUnit != null : "Parameter 'compilationUnit' of method 'renameCompilationUnit' must not be null";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'renameCompilationUnit' must not be empty";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'renameCompilationUnit' must not be null";

        // The path must contain a '/', and its last '.' must come after that '/'; both assertions
        // enforce this before the substring arithmetic below.
        String path = compilationUnit.getPath();

        //Prepare path for new name: keep path until '/', discard the rest until '.' and append extension
        int pathSepPos = path.lastIndexOf('/');
        assert pathSepPos != -1 : "Path separator not found: " + path;
        int extensionPos = path.lastIndexOf('.');
        assert extensionPos > pathSepPos : "Invalid path: " + path;

        // Read from the unit before its path is rewritten, so the search below looks for the type
        // still carrying the old name.
        String mainTypeName = getRelevantRenameName(compilationUnit);

        final JavaInternalCompilationUnit modifiableVersionOfToBeRenamed = refactoringStateHandler
                .getModifiableVersionOf(compilationUnit);
        // Example: path "com/acme/Foo.java" with newName "Bar" keeps "com/acme/", inserts "Bar"
        // and appends ".java", giving "com/acme/Bar.java".
        modifiableVersionOfToBeRenamed.setPath(path.substring(0, pathSepPos + 1) + newName + path.substring(extensionPos));

        // additional is null only when the call comes from renameTopLevelType, which renames the
        // type itself.
        if (additional != null)
        {
            //Search for top level type with a name equal to the (unique) relevant rename name 
            JavaType mainType = modifiableVersionOfToBeRenamed.getUniqueChild(e -> e.getShortName().equals(mainTypeName), JavaType.class);
            // When no child type has the old name, getUniqueChild yields null and only the file is
            // renamed; nothing is added to additional.
            if (mainType != null)
            {
                JavaType mainTypeToBeRenamed = refactoringStateHandler.getModifiableVersionOf(mainType);
                mainTypeToBeRenamed.setShortName(newName);

                additional.add(mainTypeToBeRenamed);
            }
        }

        return modifiableVersionOfToBeRenamed;
    }

    /**
     * Returns the compilation unit with the given short name under a package fragment or root
     * directory, creating and attaching it if none exists. The name includes the file extension,
     * because callers append the current unit's extension to it.
     */
    private JavaInternalCompilationUnit getOrCreateInternalCompilationUnit(IModelServiceProvider msp, NamedElement targetPackageOrRootDir,
            String name)
    {
        assert msp != null : "Parameter 'msp' of method 'getOrCreateInternalCompilationUnit' must not be null";
        assert targetPackageOrRootDir != null : "Parameter 'targetPackageOrRootDir' of method 'getOrCreateInternalCompilationUnit' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getOrCreateInternalCompilationUnit' must not be empty";

        JavaInternalCompilationUnit compilationUnit = null;
        // Only direct children are searched, and the first one whose short name matches is reused,
        // so moving several types with the same name into one target lands them in the same unit.
        for (JavaInternalCompilationUnit next : targetPackageOrRootDir.getChildren(JavaInternalCompilationUnit.class))
        {
            if (next.getShortName().equals(name))
            {
                compilationUnit = next;
                break;
            }
        }

        if (compilationUnit == null)
        {
            // Under a package fragment, the path is the package name with dots turned into slashes
            // plus the file name; for example, package "com.acme" and "Bar.java" give
            // "com/acme/Bar.java". Directly under a root directory, the path is the file name
            // alone.
            String path = !(targetPackageOrRootDir instanceof JavaPackageFragment) ? name : targetPackageOrRootDir.getName().replace('.', '/')
                    + "/" + name;

            compilationUnit = new JavaInternalCompilationUnit(msp, targetPackageOrRootDir, path);
            targetPackageOrRootDir.addChild(compilationUnit);
        }

        return compilationUnit;
    }

    /**
     * Renames the given elements to newName after collision checks. Types, compilation units and
     * packages are handled according to refactoringElementType. It returns, as an unmodifiable
     * set, the elements renamed alongside: the units of renamed types and the main types of
     * renamed units. That set is empty if the checks block the rename.
     */
    @Override
    protected Set<NamedElement> rename(IModelServiceProvider msp, MoveRenameRefactoringElementType refactoringElementType,
            List<NamedElement> namedElements, String newName, RefactoringStateHandler refactoringStateHandler, StatusInfo statusInfo)
    {
        assert msp != null : "Parameter 'msp' of method 'rename' must not be null";
        assert refactoringElementType != null : "Parameter 'refactoringElementType' of method 'rename' must not be null";
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'rename' must not be empty";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'rename' must not be empty";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'rename' must not be null";
        assert statusInfo != null : "Parameter 'statusInfo' of method 'rename' must not be null";

        // Collects the companion elements that renameTopLevelType and renameCompilationUnit add,
        // so callers learn about elements they did not select.
        Set<NamedElement> additional = new THashSet<>();

        // A rename has no new target parent, so null is passed for both target arguments and only
        // the new name is checked by the inherited collision logic.
        checkCollisions(namedElements, statusInfo, null, newName, refactoringElementType, null);
        if (statusInfo.getStatus() == Status.NONE || statusInfo.getStatus().isApplicable())
        {
            Object cache = null;
            Set<String> collidingInfo = new THashSet<>();
            for (NamedElement nextNamedElement : namedElements)
            {
                // Each element is checked in its own root directory and current package, since the
                // selected elements may live in different places. The cache is threaded from call
                // to call.
                NamedElement nextParent = nextNamedElement.getParent();
                assert nextParent != null : "'nextParent' of method 'rename' must not be null";
                // The target parent name is the current parent package's name, or "" for elements
                // directly under a root directory (the default package). For example, renaming
                // package "com.old" under "com" to "neu" checks its types against names such as
                // "com.neu.sub.Foo".
                cache = checkAdditionalCollisions(refactoringElementType, Collections.singletonList(nextNamedElement),
                        nextNamedElement.getParent(RootDirectoryPath.class), nextParent instanceof JavaPackageFragment ? nextParent.getName() : "",
                        newName, collidingInfo, cache);
            }
            // Messages are added only after every element has been checked, and the status is then
            // re-evaluated below before anything is modified.
            collidingInfo.forEach(i -> statusInfo.addCollisionInfo(i));
        }
        // Modification happens only if the status is still NONE or applicable after the additional
        // collisions have been recorded.
        if (statusInfo.getStatus() == Status.NONE || statusInfo.getStatus().isApplicable())
        {
            switch (refactoringElementType)
            {
                case ELEMENT:
                    for (NamedElement nextNamedElement : namedElements)
                    {
                        assert nextNamedElement instanceof JavaType : "Unexpected class in method 'rename': " + nextNamedElement;
                        JavaType nextType = (JavaType) nextNamedElement;
                        renameTopLevelType(nextType, newName, refactoringStateHandler, additional);
                    }
                    break;
                case COMPONENT:
                    for (NamedElement nextNamedElement : namedElements)
                    {
                        assert nextNamedElement instanceof JavaInternalCompilationUnit : "Unexpected class in method 'rename': " +
                                nextNamedElement;
                        JavaInternalCompilationUnit nextCompilationUnit = (JavaInternalCompilationUnit) nextNamedElement;
                        renameCompilationUnit(nextCompilationUnit, newName, refactoringStateHandler, additional);
                    }
                    break;
                case NAMESPACE:
                    for (NamedElement nextNamedElement : namedElements)
                    {
                        assert nextNamedElement != null && nextNamedElement instanceof JavaPackageFragment : "Unexpected class in method 'rename': " +
                                nextNamedElement;
                        JavaPackageFragment nextPackage = (JavaPackageFragment) nextNamedElement;
                        NamedElement parentOfNextPackage = nextPackage.getParent();
                        // If the parent already holds a package that answers to the new name, the
                        // renamed package is merged into it by moving its children, rather than
                        // producing two siblings with the same name.
                        JavaPackageFragment existing = findByRelevantRenameName(newName, parentOfNextPackage, JavaPackageFragment.class);
                        if (existing != null)
                        {
                            moveChildrenTo(nextPackage, existing, refactoringStateHandler, JavaPackageFragment.class);
                        }
                        else
                        {
                            renamePackage(nextPackage, newName, refactoringStateHandler);
                        }
                    }
                    break;
                // Directory refactoring is not used for Java, so this case, like the default
                // branch, only asserts and changes nothing.
                case DIRECTORY:
                    assert false : "Unexpected refactoring element type: " + refactoringElementType;
                    break;
                default:
                    assert false : "Unhandled 'refactoringElementType' in 'rename':" + refactoringElementType;
                    break;
            }
        }
        return Collections.unmodifiableSet(additional);
    }

    /**
     * Moves types, compilation units or packages into the package named moveToParentName under
     * targetRootDirectory, running the same check sequence as rename before modifying anything.
     * Nothing is renamed, so the only return, at the end, is an empty set; a blocking status just
     * breaks out of the switch to that return.
     */
    @Override
    protected Set<NamedElement> move(IModelServiceProvider msp, MoveRenameRefactoringElementType elementType,
            List<NamedElement> namedElements, RootDirectoryPath targetRootDirectory, String moveToParentName,
            RefactoringStateHandler refactoringStateHandler, StatusInfo statusInfo)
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
            // The target package, or the root directory for the default package, is obtained or
            // created through getOrCreateComponentParent. A destination compilation unit is then
            // resolved for every type before any collision check runs.
            case ELEMENT:
            {
                NamedElement targetPackageOrRootDir = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName,
                        refactoringStateHandler, null);
                Map<JavaType, JavaInternalCompilationUnit> typeToCompilationUnit = new THashMap<>();

                for (NamedElement next : namedElements)
                {
                    assert next instanceof JavaType : "Unexpected class in method 'move': " + next;
                    JavaType nextType = (JavaType) next;
                    JavaInternalCompilationUnit nextCurrentCompilationUnit = next.getParent(JavaInternalCompilationUnit.class);
                    assert nextCurrentCompilationUnit != null : "'nextCurrentCompilationUnit' of method 'move' must not be null";

                    // Each type moves into a unit named after the type's short name followed by
                    // the extension of the unit it currently lives in, so a moved type gets its
                    // own file in the target.
                    JavaInternalCompilationUnit targetCompilationUnit = getOrCreateInternalCompilationUnit(msp, targetPackageOrRootDir, nextType
                            .getShortName()
                            + FileUtility.getExtension(nextCurrentCompilationUnit.getName()));
                    typeToCompilationUnit.put(nextType, targetCompilationUnit);
                }
                // The resolved target parent is passed both as the new parent and as the target
                // element for the inherited collision check.
                checkCollisions(namedElements, statusInfo, targetPackageOrRootDir, null, elementType, targetPackageOrRootDir);
                if (statusInfo.getStatus() == Status.NONE || statusInfo.getStatus().isApplicable())
                {
                    Object cache = null;
                    Set<String> collidingInfo = new THashSet<>();
                    for (NamedElement nextNamedElement : namedElements)
                    {
                        // For ELEMENT, checkAdditionalCollisions collects no types, so this loop
                        // only threads the cache along; it is kept in the same form as the other
                        // cases.
                        cache = checkAdditionalCollisions(elementType, Collections.singletonList(nextNamedElement), targetRootDirectory,
                                moveToParentName, getRelevantRenameName(nextNamedElement), collidingInfo, cache);
                    }
                    collidingInfo.forEach(i -> statusInfo.addCollisionInfo(i));
                }
                if (statusInfo.getStatus() != Status.NONE && !statusInfo.getStatus().isApplicable())
                {
                    break;
                }
                for (Entry<JavaType, JavaInternalCompilationUnit> nextEntry : typeToCompilationUnit.entrySet())
                {
                    JavaType nextType = nextEntry.getKey();
                    // A type is detached from its direct ICloneable parent and attached to its
                    // destination unit through the state handler.
                    ICloneable nextCloneable = nextType.getParent(ICloneable.class, ParentMode.ONLY_DIRECT_PARENT);
                    assert nextCloneable != null : "'nextCloneable' of method 'move' must not be null";
                    refactoringStateHandler.moveToNewParent(nextCloneable, nextType, nextEntry.getValue());
                }
                break;
            }
            // Compilation units keep their names and are moved directly under the target package
            // or root directory, whose ICloneable cast requires that target kind to implement
            // ICloneable.
            case COMPONENT:
            {
                NamedElement targetPackageOrRootDir = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName,
                        refactoringStateHandler, null);
                checkCollisions(namedElements, statusInfo, targetPackageOrRootDir, null, elementType, targetPackageOrRootDir);
                if (statusInfo.getStatus() == Status.NONE || statusInfo.getStatus().isApplicable())
                {
                    Object cache = null;
                    Set<String> collidingInfo = new THashSet<>();
                    for (NamedElement nextNamedElement : namedElements)
                    {
                        cache = checkAdditionalCollisions(elementType, Collections.singletonList(nextNamedElement), targetRootDirectory,
                                moveToParentName, getRelevantRenameName(nextNamedElement), collidingInfo, cache);
                    }
                    collidingInfo.forEach(i -> statusInfo.addCollisionInfo(i));
                }
                if (statusInfo.getStatus() != Status.NONE && !statusInfo.getStatus().isApplicable())
                {
                    break;
                }
                for (NamedElement next : namedElements)
                {
                    assert next instanceof JavaInternalCompilationUnit : "Unexpected class in method 'move': " + next;
                    JavaInternalCompilationUnit nextCompilationUnit = (JavaInternalCompilationUnit) next;
                    ICloneable nextCloneable = nextCompilationUnit.getParent(ICloneable.class, ParentMode.ONLY_DIRECT_PARENT);
                    assert nextCloneable != null : "'nextCloneable' of method 'move' must not be null";
                    // Each unit is moved under the same target, so collisions between the selected
                    // units themselves are left to the checks above.
                    refactoringStateHandler.moveToNewParent(nextCloneable, nextCompilationUnit, (ICloneable) targetPackageOrRootDir);
                }
                break;
            }
            // Packages are moved below the element found for moveToParentName. target may be null
            // when no such element exists, in which case no existing package can be merged and a
            // parent is obtained or created below.
            case NAMESPACE:
            {
                // The target element is looked up once, before any package is moved, and is reused
                // for both the collision checks and the merge decisions.
                IRefactoringTarget target = getMoveToParent(targetRootDirectory, moveToParentName);
                checkCollisions(namedElements, statusInfo, target != null ? target.getNamedElement() : null, null, elementType, target != null
                        ? target.getNamedElement() : null);
                if (statusInfo.getStatus() == Status.NONE || statusInfo.getStatus().isApplicable())
                {
                    Object cache = null;
                    Set<String> collidingInfo = new THashSet<>();
                    for (NamedElement nextNamedElement : namedElements)
                    {
                        cache = checkAdditionalCollisions(elementType, Collections.singletonList(nextNamedElement), targetRootDirectory,
                                moveToParentName, getRelevantRenameName(nextNamedElement), collidingInfo, cache);
                    }
                    collidingInfo.forEach(i -> statusInfo.addCollisionInfo(i));
                }
                if (statusInfo.getStatus() != Status.NONE && !statusInfo.getStatus().isApplicable())
                {
                    break;
                }
                for (NamedElement next : namedElements)
                {
                    assert next instanceof JavaPackageFragment : "Unexpected class in method 'move': " + next;
                    JavaPackageFragment nextPackage = (JavaPackageFragment) next;

                    JavaPackageFragment existing = null;
                    // A package with the same relevant rename name already under the target
                    // absorbs the moved package's children instead of receiving a duplicate.
                    if (target != null)
                    {
                        existing = findByRelevantRenameName(getRelevantRenameName(nextPackage), target.getNamedElement(), JavaPackageFragment.class);
                    }
                    if (existing != null)
                    {
                        moveChildrenTo(nextPackage, existing, refactoringStateHandler, JavaPackageFragment.class);
                    }
                    else
                    {
                        NamedElement nextNewParent;
                        // createNewPhysicalRecursiveTarget decides whether
                        // getOrCreateComponentParent is given the package itself or null, which
                        // changes how the new parent is obtained.
                        if (createNewPhysicalRecursiveTarget(nextPackage, moveToParentName))
                        {
                            nextNewParent = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName, refactoringStateHandler,
                                    nextPackage);
                        }
                        else
                        {
                            nextNewParent = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName, refactoringStateHandler, null);
                        }
                        ICloneable nextCurrentParentOfpackageToMove = nextPackage.getParent(ICloneable.class,
                                ParentMode.ONLY_DIRECT_PARENT);
                        assert nextCurrentParentOfpackageToMove != null : "'nextCurrentParentOfpackageToMove' of method 'move' must not be null";
                        // The package is detached from its direct ICloneable parent and attached
                        // to the chosen new parent through the state handler.
                        refactoringStateHandler.moveToNewParent(nextCurrentParentOfpackageToMove, nextPackage, (ICloneable) nextNewParent);
                    }
                }
                break;
            }
            case DIRECTORY:
                assert false : "Unexpected 'refactoringElementType': " + elementType;
                break;
            default:
                assert false : "Unhandled 'elementType' in 'move':" + elementType;
                break;
        }
        // Reached after every case, including a break caused by a blocking status.
        return Collections.emptySet();
    }

    /**
     * Combines move and rename: each element is moved to moveToParentName under
     * targetRootDirectory and given newName. It returns, as an unmodifiable set, the companion
     * elements renamed along the way, which stays empty if the checks block the operation.
     */
    @Override
    protected Set<NamedElement> moveRename(IModelServiceProvider msp, MoveRenameRefactoringElementType elementType,
            List<NamedElement> namedElements, RootDirectoryPath targetRootDirectory, String moveToParentName, String newName,
            RefactoringStateHandler refactoringStateHandler, StatusInfo statusInfo)
    {
        assert msp != null : "Parameter 'msp' of method 'moveRename' must not be null";
        assert elementType != null : "Parameter 'elementType' of method 'moveRename' must not be null";
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'moveRename' must not be empty";
        assert targetRootDirectory != null : "Parameter 'targetRootDirectory' of method 'moveRename' must not be null";
        assert moveToParentName != null : "Parameter 'moveToParentName' of method 'moveRename' must not be null";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'moveRename' must not be empty";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'moveRename' must not be null";
        assert statusInfo != null : "Parameter 'statusInfo' of method 'moveRename' must not be null";

        Set<NamedElement> additional = new THashSet<>();

        switch (elementType)
        {
            case ELEMENT:
            {
                NamedElement targetPackageOrRootDir = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName,
                        refactoringStateHandler, null);
                Map<JavaType, JavaInternalCompilationUnit> typeToCompilationUnit = new THashMap<>();
                for (NamedElement next : namedElements)
                {
                    assert next instanceof JavaType : "Unexpected class in method 'move': " + next;
                    JavaType nextType = (JavaType) next;
                    JavaInternalCompilationUnit nextCurrentCompilationUnit = next.getParent(JavaInternalCompilationUnit.class);
                    assert nextCurrentCompilationUnit != null : "'nextCurrentCompilationUnit' of method 'move' must not be null";

                    // Unlike move, the destination unit is named after newName, plus the current
                    // unit's extension, because the type is renamed before it is moved.
                    JavaInternalCompilationUnit targetCompilationUnit = getOrCreateInternalCompilationUnit(msp, targetPackageOrRootDir, newName
                            + FileUtility.getExtension(nextCurrentCompilationUnit.getName()));
                    typeToCompilationUnit.put(nextType, targetCompilationUnit);
                }
                checkCollisions(namedElements, statusInfo, targetPackageOrRootDir, newName, elementType, targetPackageOrRootDir);
                if (statusInfo.getStatus() == Status.NONE || statusInfo.getStatus().isApplicable())
                {
                    Set<String> collidingInfo = new THashSet<>();
                    for (NamedElement nextNamedElement : namedElements)
                    {
                        // A null cache is passed on every iteration, so the module's main types
                        // are collected again for each element. For ELEMENT, no types are
                        // collected at all.
                        checkAdditionalCollisions(elementType, Collections.singletonList(nextNamedElement), targetRootDirectory, moveToParentName,
                                newName, collidingInfo, null);
                    }
                    collidingInfo.forEach(i -> statusInfo.addCollisionInfo(i));
                }
                if (statusInfo.getStatus() != Status.NONE && !statusInfo.getStatus().isApplicable())
                {
                    break;
                }
                for (Entry<JavaType, JavaInternalCompilationUnit> nextEntry : typeToCompilationUnit.entrySet())
                {
                    JavaType nextType = nextEntry.getKey();
                    // The type is renamed first, which may also rename its old unit. The returned
                    // modifiable version is then the one detached from its parent and moved into
                    // the destination unit.
                    nextType = renameTopLevelType(nextType, newName, refactoringStateHandler, additional);
                    ICloneable nextCloneable = nextType.getParent(ICloneable.class, ParentMode.ONLY_DIRECT_PARENT);
                    assert nextCloneable != null : "'nextCloneable' of method 'move' must not be null";
                    refactoringStateHandler.moveToNewParent(nextCloneable, nextType, nextEntry.getValue());
                }
                break;
            }
            case COMPONENT:
            {
                NamedElement targetRootDirectoryOrPackage = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName,
                        refactoringStateHandler, null);
                checkCollisions(namedElements, statusInfo, targetRootDirectoryOrPackage, newName, elementType, targetRootDirectoryOrPackage);
                if (statusInfo.getStatus() == Status.NONE || statusInfo.getStatus().isApplicable())
                {
                    Set<String> collidingInfo = new THashSet<>();
                    // Compilation units and packages are checked in one call for all elements,
                    // since they share the same target parent and new name.
                    checkAdditionalCollisions(elementType, namedElements, targetRootDirectory, moveToParentName, newName, collidingInfo, null);
                    collidingInfo.forEach(i -> statusInfo.addCollisionInfo(i));
                }
                if (statusInfo.getStatus() != Status.NONE && !statusInfo.getStatus().isApplicable())
                {
                    break;
                }
                for (NamedElement next : namedElements)
                {
                    assert next instanceof JavaInternalCompilationUnit : "Unexpected class in method 'move': " + next;
                    JavaInternalCompilationUnit nextCompilationUnit = (JavaInternalCompilationUnit) next;
                    // Renaming the unit also renames its main type when that type carries the
                    // unit's old name. The returned modifiable unit is the one that is moved.
                    nextCompilationUnit = renameCompilationUnit(nextCompilationUnit, newName, refactoringStateHandler, additional);
                    ICloneable nextCloneable = nextCompilationUnit.getParent(ICloneable.class, ParentMode.ONLY_DIRECT_PARENT);
                    assert nextCloneable != null : "'nextCloneable' of method 'move' must not be null";

                    refactoringStateHandler.moveToNewParent(nextCloneable, nextCompilationUnit, (ICloneable) targetRootDirectoryOrPackage);
                }
                break;
            }
            case NAMESPACE:
            {
                IRefactoringTarget target = getMoveToParent(targetRootDirectory, moveToParentName);
                checkCollisions(namedElements, statusInfo, target != null ? target.getNamedElement() : null, newName, elementType, target != null
                        ? target.getNamedElement() : null);
                if (statusInfo.getStatus() == Status.NONE || statusInfo.getStatus().isApplicable())
                {
                    Set<String> collidingInfo = new THashSet<>();
                    checkAdditionalCollisions(elementType, namedElements, targetRootDirectory, moveToParentName, newName, collidingInfo, null);
                    collidingInfo.forEach(i -> statusInfo.addCollisionInfo(i));
                }
                if (statusInfo.getStatus() != Status.NONE && !statusInfo.getStatus().isApplicable())
                {
                    break;
                }
                for (NamedElement next : namedElements)
                {
                    assert next instanceof JavaPackageFragment : "Unexpected class in method 'moveRename': " + next;
                    JavaPackageFragment nextPackage = (JavaPackageFragment) next;
                    JavaPackageFragment existing = null;
                    if (target != null)
                    {
                        // The merge check uses newName, because a package arriving under the new
                        // name merges with an existing package of that name in the target.
                        existing = findByRelevantRenameName(newName, target.getNamedElement(), JavaPackageFragment.class);
                    }
                    if (existing != null)
                    {
                        moveChildrenTo(nextPackage, existing, refactoringStateHandler, JavaPackageFragment.class);
                    }
                    else
                    {
                        // Evaluated before renamePackage, so the decision sees the package under
                        // its old short name.
                        boolean nextCreateNewParent = createNewPhysicalRecursiveTarget(nextPackage, moveToParentName);

                        // From here on nextPackage is the modifiable, renamed version, and that
                        // version is both handed to getOrCreateComponentParent and moved.
                        nextPackage = renamePackage(nextPackage, newName, refactoringStateHandler);

                        NamedElement nextNewParent;
                        if (nextCreateNewParent)
                        {
                            nextNewParent = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName, refactoringStateHandler,
                                    nextPackage);
                        }
                        else
                        {
                            nextNewParent = getOrCreateComponentParent(msp, targetRootDirectory, moveToParentName, refactoringStateHandler, null);
                        }
                        ICloneable nextCurrentParentOfpackageToMove = nextPackage.getParent(ICloneable.class,
                                ParentMode.ONLY_DIRECT_PARENT);
                        assert nextCurrentParentOfpackageToMove != null : "'nextCurrentParentOfpackageToMove' of method 'moveRenam' must not be null";
                        refactoringStateHandler.moveToNewParent(nextCurrentParentOfpackageToMove, nextPackage, (ICloneable) nextNewParent);
                    }
                }
                break;
            }
            case DIRECTORY:
                assert false : "Unexpected 'refactoringElementType': " + elementType;
                break;
            default:
                assert false : "Unhandled 'elementType' in 'moveRename':" + elementType;
                break;
        }
        // Holds only the companions added by renameTopLevelType and renameCompilationUnit; merged
        // or renamed packages add nothing.
        return Collections.unmodifiableSet(additional);
    }
}
