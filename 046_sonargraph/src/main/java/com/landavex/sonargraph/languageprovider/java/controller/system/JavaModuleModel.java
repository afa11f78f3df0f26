/*
 * Keeps the per-module parsing state for Java-family class and source files: which compilation
 * unit belongs to each relative source path, which types came from Groovy, Scala or AspectJ
 * sources, queued nesting facts, anonymous-type details, and the types marked for reparse. The
 * constructor builds one parser or processor per file kind and hands each this model. During
 * parsing they call back the add methods and `finishClassFileParsing(type, path)`. Afterwards the
 * no-argument `finishClassFileParsing()` resolves the queued nesting facts against the global type
 * registry, moves types under their outer types and empties the queues. `setNeedsReparse` moves a
 * type back under its package or base directory and records it in the reparse set that
 * `getTypesToBeReparsed` exposes.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.controller.system.IAddedOrChangedSourceFileProcessor;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.AnonymousTypeInfo;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaModuleModel;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.classfile.ClassFileParser;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.AspectJFileProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.GroovyFileProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaFileParser;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.KotlinFileParser;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.ScalaFileProcessor;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtility;
import com.landavex.sonargraph.languageprovider.java.model.element.ClassFileOutOfDate;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceFile;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaConstructor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class holds the artifacts that may involve a reparsing of Java source and class files if one of them changes.
 */
final class JavaModuleModel implements IJavaModuleModel
{
    /**
     * Used only to warn when anonymous-type information arrives twice for the same key.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(JavaModuleModel.class);

    /**
     * Keys are interned relative source paths. Entries are added by
     * setAsPrimarySourceFileForInternalCompilationUnit and read by getInternalCompilationUnit.
     */
    private final Map<String, JavaInternalCompilationUnit> m_relSourceFilePathToCompilationUnit = new THashMap<>();
    /**
     * Each of these three maps links a relative source path to the types compiled from it. The
     * lists are filled through register and handed out read-only by the matching getter.
     */
    private final Map<String, ArrayList<JavaType>> m_relGroovySourceFilePathToJavaTypes = new THashMap<>();
    private final Map<String, ArrayList<JavaType>> m_relScalaSourceFileToJavaTypes = new THashMap<>();
    private final Map<String, ArrayList<JavaType>> m_relAspectJSourceFileToJavaTypes = new THashMap<>();

    /**
     * Insertion-ordered queues of nesting facts, emptied by finishClassFileParsing(). The three
     * nested variants differ in what identifies the outer type: nothing, the outer JavaType
     * itself, or its fully qualified name.
     */
    private final Set<OuterTypeInfo> m_outerTypeInfo = new LinkedHashSet<>();
    private final Set<NestedTypeInfoNestedTypeBased> m_nestedTypeInfoNestedTypeBased = new LinkedHashSet<>();
    private final Set<NestedTypeInfoOuterTypeBased> m_nestedTypeInfoOuterTypeBased = new LinkedHashSet<>();
    private final Set<NestedTypeInfoOuterFqTypeNameBased> m_nestedTypeInfoOuterFqTypeNameBased = new LinkedHashSet<>();
    /**
     * Keyed by the anonymous type's fully qualified name. Entries are created lazily by either add
     * method and read by getAnonymousTypeInfo.
     */
    private final Map<String, AnonymousTypeInfo> m_anonymousTypeToInfo = new THashMap<>();

    /**
     * Types have to be reparsed if one of the source files was reparsed or changed (see {@link #setNeedsReparse(JavaType)}).
     */
    private final Set<JavaType> m_typesToBeReparsed = new THashSet<>();

    /**
     * Told about each compilation unit that gets a primary source file, after the out-of-date
     * checks.
     */
    private final IAddedOrChangedSourceFileProcessor m_addedOrChangedSourceFileProcessor;
    private final JavaModule m_module;
    private final ClassFileParser m_classFileParser;
    private final JavaFileParser m_javaFileParser;
    private final KotlinFileParser m_kotlinFileParser;
    private final GroovyFileProcessor m_groovyFileProcessor;
    private final ScalaFileProcessor m_scalaFileProcessor;
    private final AspectJFileProcessor m_aspectJFileProcessor;
    /**
     * Supplies the type registry and namespace fragment creation, and is notified when types are
     * about to be reparsed or leave a compilation unit.
     */
    private final JavaGlobalModel m_globalModel;

    /**
     * The listener is passed only to the source-file parsers, not to the class file parser, and is
     * not asserted non-null.
     */
    JavaModuleModel(JavaGlobalModel globalModel, JavaModule module, IAddedOrChangedSourceFileProcessor addedOrChangedSourceFileProcessor,
            IFilePathListener listener)
    {
        assert globalModel != null : "Parameter 'globalModel' of method 'JavaProgrammingModel' must not be null";
        assert module != null : "Parameter 'module' of method 'JavaModuleModel' must not be null";
        assert addedOrChangedSourceFileProcessor != null : "Parameter 'addedOrChangedSourceFileProcessor' of method 'JavaModuleModel' must not be null";

        m_globalModel = globalModel;
        m_module = module;
        m_addedOrChangedSourceFileProcessor = addedOrChangedSourceFileProcessor;
        m_classFileParser = new ClassFileParser(globalModel, this);
        m_javaFileParser = new JavaFileParser(globalModel, this, listener);
        m_kotlinFileParser = new KotlinFileParser(globalModel, this, listener);
        m_groovyFileProcessor = new GroovyFileProcessor(globalModel, this, listener);
        m_scalaFileProcessor = new ScalaFileProcessor(globalModel, this, listener);
        m_aspectJFileProcessor = new AspectJFileProcessor(globalModel, this, listener);
    }

    @Override
    public JavaModule getModule()
    {
        return m_module;
    }

    /**
     * These accessors return the parser instances built once in the constructor, so every call
     * yields the same object.
     */
    ClassFileParser getClassFileParser()
    {
        return m_classFileParser;
    }

    JavaFileParser getJavaFileParser()
    {
        return m_javaFileParser;
    }

    GroovyFileProcessor getGroovyFileProcessor()
    {
        return m_groovyFileProcessor;
    }

    KotlinFileParser getKotlinFileParser()
    {
        return m_kotlinFileParser;
    }

    ScalaFileProcessor getScaleFileProcessor()
    {
        return m_scalaFileProcessor;
    }

    AspectJFileProcessor getAspectJFileProcessor()
    {
        return m_aspectJFileProcessor;
    }

    @Override
    public JavaInternalCompilationUnit getInternalCompilationUnit(String relPath)
    {
        // Returns null when no compilation unit was registered for the path.
        assert relPath != null && relPath.length() > 0 : "Parameter 'relPath' of method 'getInternalCompilationUnit' must not be empty";

        return m_relSourceFilePathToCompilationUnit.get(relPath);
    }

    @Override
    public void setAsPrimarySourceFileForInternalCompilationUnit(String relPath, JavaSourceFile sourceFile, JavaInternalCompilationUnit internalCompilationUnit)
    {
        assert relPath != null && relPath.length() > 0 : "Parameter 'relPath' of method 'setAsPrimarySourceFileForInternalCompilationUnit' must not be empty";
        assert internalCompilationUnit != null : "Parameter 'internalCompilationUnit' of method 'setAsPrimarySourceFileForInternalCompilationUnit' must not be null";

        // Interning the key lets equal path strings share one instance. Registering the same path
        // again is allowed only with the same unit; a different unit trips the assertion when
        // assertions are on, but the put has already replaced the old entry by then.
        final JavaInternalCompilationUnit previous = m_relSourceFilePathToCompilationUnit.put(relPath.intern(), internalCompilationUnit);
        assert previous == null || previous == internalCompilationUnit : relPath + ": " + previous.getIdentifyingPath() + " != "
                + internalCompilationUnit.getIdentifyingPath();

        // A primary class file older than its source gets an out-of-date issue. For example, class
        // timestamp 100 and source timestamp 200 adds the issue, while equal timestamps add
        // nothing.
        final List<JavaClassFile> primaryJavaClassFiles = internalCompilationUnit.getPrimaryClassFiles();
        for (JavaClassFile nextPrimaryJavaClassFile : primaryJavaClassFiles)
        {
            if (nextPrimaryJavaClassFile.getTimestamp() < sourceFile.getTimestamp())
            {
                nextPrimaryJavaClassFile.addIssue(new ClassFileOutOfDate(nextPrimaryJavaClassFile,
                        "Corresponding source file " + sourceFile.getName() + " has a more recent timestamp than '" + nextPrimaryJavaClassFile.getName() + "'"));
            }
        }
        // Runs once per call, after all issues have been attached.
        m_addedOrChangedSourceFileProcessor.processAddedOrChangedSourceFile(internalCompilationUnit);
    }

    @Override
    public List<JavaType> getGroovyTypes(String relGroovySourcePath)
    {
        assert relGroovySourcePath != null && relGroovySourcePath.length() > 0 : "Parameter 'relGroovySourcePath' of method 'getGroovyTypes' must not be empty";

        // An unknown path yields an empty list rather than null. A known path yields a read-only
        // view, so the caller cannot change the stored list; the same holds for the AspectJ and
        // Scala getters.
        final List<JavaType> types = m_relGroovySourceFilePathToJavaTypes.get(relGroovySourcePath);
        if (types != null)
        {
            return Collections.unmodifiableList(types);
        }
        return Collections.emptyList();
    }

    @Override
    public List<JavaType> getAspectJTypes(String relAspectJSourcePath)
    {
        assert relAspectJSourcePath != null && relAspectJSourcePath.length() > 0 : "Parameter 'relAspectJSourcePath' of method 'getAspectJTypes' must not be empty";

        final List<JavaType> types = m_relAspectJSourceFileToJavaTypes.get(relAspectJSourcePath);
        if (types != null)
        {
            return Collections.unmodifiableList(types);
        }
        return Collections.emptyList();
    }

    @Override
    public List<JavaType> getScalaTypes(String relScalaSourcePath)
    {
        assert relScalaSourcePath != null && relScalaSourcePath.length() > 0 : "Parameter 'relScalaSourcePath' of method 'getScalaTypes' must not be empty";

        final List<JavaType> types = m_relScalaSourceFileToJavaTypes.get(relScalaSourcePath);
        if (types != null)
        {
            return Collections.unmodifiableList(types);
        }
        return Collections.emptyList();
    }

    /**
     * @param type of which the short name may be updated
     */
    private void resetAnonymousTypeShortNameIfNecessary(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'resetAnonymousTypeShortNameIfNecessary' must not be null";

        // Only anonymous types change. The short name is recomputed from the fully qualified name,
        // and the registry is given the old short name so it can re-index the type.
        if (type.isAnonymous())
        {
            final String oldShortName = type.getShortName();
            final String newShortName = JavaNameUtility.getTypeNameFromFqTypeName(type.getFqName());
            type.setShortName(newShortName);
            m_globalModel.getTypeRegistry().updateShortNameOfTypeIfNecessary(oldShortName, type);
        }
    }

    /**
     * Requires the type to have a JavaClassFile child with a base directory; both are only
     * asserted. The steps run in this order: reparent, record for reparse, reset the name, notify
     * the global model.
     */
    void setNeedsReparse(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'setNeedsReparse' must not be null";

        final JavaClassFile primaryClassFile = type.getFirstChild(JavaClassFile.class);
        assert primaryClassFile != null : "'primaryClassFile' of method 'setNeedsReparse' must not be null";

        final IBaseDirectory nextBaseDirectory = primaryClassFile.getBaseDirectory();
        assert nextBaseDirectory != null : "'nextBaseDirectory' of method 'setNeedsReparse' must not be null";

        final String packageName = JavaNameUtility.getPackageNameFromFullyQualifiedTypeName(type.getFqName());
        NamedElement parent;
        // The default package has an empty name, so the type goes directly under the base
        // directory's element. Otherwise the namespace fragment for the package is looked up, or
        // created, beneath that directory.
        if (packageName.length() > 0)
        {
            parent = NamespaceFragment.getNamespaceFragmentOrSpecifiedParent(m_globalModel.getModelServiceProvider(), nextBaseDirectory.getNamedElement(),
                    packageName, m_globalModel.getNamespaceFragmentCreator());

        }
        else
        {
            parent = nextBaseDirectory.getNamedElement();
        }
        // This takes the type out of any outer type it was nested under during an earlier pass.
        type.changeParent(parent, true);
        // The set is the live one that getTypesToBeReparsed returns.
        m_typesToBeReparsed.add(type);
        resetAnonymousTypeShortNameIfNecessary(type);
        m_globalModel.aboutToReparse(type);
    }

    /**
     * Applies the same anonymous short-name reset as setNeedsReparse before telling the global
     * model.
     */
    void removedFromInternalCompilationUnit(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'removedFromInternalCompilationUnit' must not be null";

        resetAnonymousTypeShortNameIfNecessary(type);
        m_globalModel.removedFromInternalCompilationUnit(type);
    }

    /**
     * The list is created lazily with room for two types, and the key is interned only when that
     * list is created. Adding the same type twice stores it twice.
     */
    private void register(Map<String, ArrayList<JavaType>> map, JavaType type, String relSourcePath)
    {
        assert map != null : "Parameter 'map' of method 'register' must not be null";
        assert type != null : "Parameter 'type' of method 'register' must not be null";
        assert relSourcePath != null && relSourcePath.length() > 0 : "Parameter 'relSourcePath' of method 'register' must not be empty";

        ArrayList<JavaType> types = map.get(relSourcePath);
        if (types == null)
        {
            types = new ArrayList<>(2);
            map.put(relSourcePath.intern(), types);
        }
        types.add(type);
    }

    @Override
    public void finishClassFileParsing(JavaType type, String relSourcePath)
    {
        assert type != null : "Parameter 'type' of method 'finishClassFileParsing' must not be null";
        assert relSourcePath != null && relSourcePath.length() > 0 : "Parameter 'relSourcePath' of method 'finishClassFileParsing' must not be empty";

        // The file kind is derived from the path. Class, Java and Kotlin paths record nothing
        // here, while Groovy, AspectJ and Scala paths fill their own map.
        final JavaFileType fileType = JavaFileType.determine(relSourcePath);
        assert fileType != null : "'fileType' of method 'finishClassFileParsing' must not be null";

        switch (fileType)
        {
        case CLASS_FILE:
        case JAVA_FILE:
        case KOTLIN_FILE:
            break;
        case GROOVY_FILE:
            register(m_relGroovySourceFilePathToJavaTypes, type, relSourcePath);
            break;
        case ASPECTJ_FILE:
            register(m_relAspectJSourceFileToJavaTypes, type, relSourcePath);
            break;
        case SCALA_FILE:
            register(m_relScalaSourceFileToJavaTypes, type, relSourcePath);
            break;
        default:
            // Trips only when assertions are on; otherwise an unexpected kind is silently ignored.
            assert false : "Unhandled file type: " + fileType;
        }
    }

    @Override
    public Set<JavaType> getTypesToBeReparsed()
    {
        // Returns the live set without copying, so callers see later additions and their own
        // changes affect this model.
        return m_typesToBeReparsed;
    }

    @Override
    public void addOuterTypeInfo(RootDirectoryPath rootDirectoryPath, JavaType nestedType, String outerFqTypeName)
    {
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'addOuterTypeInfo' must not be null";
        assert nestedType != null : "Parameter 'nestedType' of method 'addOuterTypeInfo' must not be null";
        assert outerFqTypeName != null && outerFqTypeName.length() > 0 : "Parameter 'outerFqTypeName' of method 'addOuterTypeInfo' must not be empty";

        // Queued only; the outer type is looked up by name in finishClassFileParsing() and the
        // nested type is moved under it.
        final OuterTypeInfo info = new OuterTypeInfo(rootDirectoryPath, nestedType, outerFqTypeName);
        m_outerTypeInfo.add(info);
    }

    @Override
    public void addNestedTypeInfo(RootDirectoryPath rootDirectoryPath, JavaType nestedType, String nestedTypeShortName, boolean nestedTypeIsSynthetic,
            boolean nestedTypeIsStatic)
    {
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'addNestedTypeInfo' must not be null";
        assert nestedType != null : "Parameter 'nestedType' of method 'addNestedTypeInfo' must not be null";

        // Used when the nested type is known but its outer type is not. processNestedType then
        // runs with a null outer type.
        final NestedTypeInfoNestedTypeBased info = new NestedTypeInfoNestedTypeBased(rootDirectoryPath, nestedType, nestedTypeShortName, nestedTypeIsSynthetic,
                nestedTypeIsStatic);
        m_nestedTypeInfoNestedTypeBased.add(info);
    }

    @Override
    public void addNestedTypeInfo(RootDirectoryPath rootDirectoryPath, JavaType enclosing, String fqNestedTypeName, String nestedName, boolean isSynthetic,
            boolean isStatic)
    {
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'addNestedTypeInfo' must not be null";
        assert enclosing != null : "Parameter 'enclosing' of method 'addNestedTypeInfo' must not be null";
        assert fqNestedTypeName != null && fqNestedTypeName.length() > 0 : "Parameter 'fqNestedTypeName' of method 'addNestedTypeInfo' must not be empty";

        // The outer type object is known; the nested type is looked up by name later.
        final NestedTypeInfoOuterTypeBased info = new NestedTypeInfoOuterTypeBased(rootDirectoryPath, enclosing, fqNestedTypeName, nestedName, isSynthetic,
                isStatic);
        m_nestedTypeInfoOuterTypeBased.add(info);
    }

    @Override
    public void addNestedTypeInfo(RootDirectoryPath rootDirectoryPath, String fqEnclosingTypeName, String fqNestedTypeName, String nestedName,
            boolean isSynthetic, boolean isStatic)
    {
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'addNestedTypeInfo' must not be null";
        assert fqEnclosingTypeName != null && fqEnclosingTypeName.length() > 0 : "Parameter 'fqEnclosingTypeName' of method 'addNestedTypeInfo' must not be empty";
        assert fqNestedTypeName != null && fqNestedTypeName.length() > 0 : "Parameter 'fqNestedTypeName' of method 'addNestedTypeInfo' must not be empty";

        // Both types are identified by name and must both resolve in this module later.
        final NestedTypeInfoOuterFqTypeNameBased info = new NestedTypeInfoOuterFqTypeNameBased(rootDirectoryPath, fqEnclosingTypeName, fqNestedTypeName,
                nestedName, isSynthetic, isStatic);
        m_nestedTypeInfoOuterFqTypeNameBased.add(info);
    }

    private void processNestedType(JavaType outerType, JavaType nestedType, NestedTypeInfo info, Map<JavaType, String> innerKotlinInlineTypeToShortName)
    {
        assert nestedType != null : "Parameter 'nestedType' of method 'processNestedType' must not be null";
        assert info != null : "Parameter 'info' of method 'processNestedType' must not be null";
        assert innerKotlinInlineTypeToShortName != null : "Parameter 'innerKotlinInlineTypeToShortName' of method 'processNestedType' must not be null";

        // The old short name is kept because the registry needs it to re-index the type after
        // renaming.
        final String oldShortName = nestedType.getShortName();
        // All four flags are cleared first, so only the info decides them and earlier values
        // cannot leak through. NESTED is always set.
        nestedType.removeFlag(JavaElementFlag.STATIC);
        nestedType.removeFlag(JavaElementFlag.SYNTHETIC);
        nestedType.removeFlag(JavaElementFlag.INNER);
        nestedType.removeFlag(JavaElementFlag.ANONYMOUS);
        nestedType.addFlag(JavaElementFlag.NESTED);

        if (info.isSynthetic())
        {
            nestedType.addFlag(JavaElementFlag.SYNTHETIC);
        }

        if (info.isStatic())
        {
            nestedType.addFlag(JavaElementFlag.STATIC);
        }

        final List<JavaConstructor> constructors = nestedType.getChildren(JavaConstructor.class);
        // An anonymous type gets an empty short name and the INNER and ANONYMOUS flags, and its
        // constructors are registered as synthetic methods.
        if (info.isAnonymous())
        {
            nestedType.addFlag(JavaElementFlag.INNER);
            nestedType.addFlag(JavaElementFlag.ANONYMOUS);
            nestedType.setShortName(""); //$NON-NLS-1$
            for (JavaConstructor nextConstructor : constructors)
            {
                m_globalModel.addSyntheticMethod(nextConstructor);
            }
        }
        else
        {
            final String nestedTypeShortName = info.getNestedTypeShortName();
            nestedType.setShortName(nestedTypeShortName);
            // A non-static nested type is INNER. A constructor with at least one parameter is
            // renamed and counted one parameter short, dropping the enclosing-instance parameter
            // Java adds. For example, descriptor (Lp/Outer;I)V has 2 argument types and is stored
            // with 1. Constructors without parameters are left unchanged.
            if (!nestedType.isStatic())
            {
                nestedType.addFlag(JavaElementFlag.INNER);
                for (JavaConstructor nextConstructor : constructors)
                {
                    final int numberOfParameters = Type.getArgumentTypes(nextConstructor.getDescriptor()).length;
                    if (numberOfParameters >= 1)
                    {
                        nextConstructor.setShortName(nestedTypeShortName);
                        nextConstructor.setNumberOfParameters(numberOfParameters - 1);
                    }
                }
            }
            else
            {
                // A static nested type's constructors keep their parameter counts and only take
                // the nested short name.
                for (JavaConstructor nextConstructor : constructors)
                {
                    nextConstructor.setShortName(nestedTypeShortName);
                }
            }
        }

        // With a known outer type, the nested type is moved under it and re-indexed. Without one,
        // only a Kotlin type whose name contains "$inlined$" is remembered, with its pre-rename
        // short name, for the fallback at the end of finishClassFileParsing().
        if (outerType != null)
        {
            nestedType.changeParent(outerType, true);
            m_globalModel.getTypeRegistry().updateShortNameOfTypeIfNecessary(oldShortName, nestedType);
        }
        else if (nestedType.hasFlag(JavaElementFlag.KOTLIN_TYPE) && nestedType.getFqName().indexOf("$inlined$") != -1)
        {
            innerKotlinInlineTypeToShortName.put(nestedType, oldShortName);
        }
    }

    /**
     * Processing order: outer-type-based facts, outer-name-based facts, nested-only facts,
     * outer-type facts, and finally the Kotlin inline fallback. Each queue is cleared after its
     * loop, so facts whose types were not found are dropped, not retried.
     */
    public void finishClassFileParsing()
    {
        final JavaTypeRegistry typeRegistry = m_globalModel.getTypeRegistry();

        final Map<JavaType, String> innerKotlinInlineTypeToShortName = new THashMap<>();

        //Handle nestedTypeInfo that is based on outer type
        for (NestedTypeInfoOuterTypeBased nextInfo : m_nestedTypeInfoOuterTypeBased)
        {
            // The lookup is limited to this module; a missing nested type skips the fact.
            final JavaType nestedType = typeRegistry.getType(m_module, nextInfo.getNestedFqTypeName());
            if (nestedType != null)
            {
                processNestedType(nextInfo.getOuterType(), nestedType, nextInfo, innerKotlinInlineTypeToShortName);
            }
        }
        m_nestedTypeInfoOuterTypeBased.clear();

        //Handle nestedTypeInfo that is based on outer type fully qualified name
        for (NestedTypeInfoOuterFqTypeNameBased nextInfo : m_nestedTypeInfoOuterFqTypeNameBased)
        {
            // Both the outer and the nested type must resolve, or the fact is skipped.
            final JavaType nextOuterType = typeRegistry.getType(m_module, nextInfo.getOuterFqTypeName());
            if (nextOuterType != null)
            {
                final JavaType nestedType = typeRegistry.getType(m_module, nextInfo.getNestedFqTypeName());
                if (nestedType != null)
                {
                    processNestedType(nextOuterType, nestedType, nextInfo, innerKotlinInlineTypeToShortName);
                }
            }
        }
        m_nestedTypeInfoOuterFqTypeNameBased.clear();

        //Handle nestedTypeInfo that is based on nested type only (no outer information)
        for (NestedTypeInfoNestedTypeBased nextInfo : m_nestedTypeInfoNestedTypeBased)
        {
            // No lookup is needed here because the fact carries the nested type object.
            processNestedType(null, nextInfo.getNestedType(), nextInfo, innerKotlinInlineTypeToShortName);
        }
        m_nestedTypeInfoNestedTypeBased.clear();

        // Only moves the type under its outer type, sets NESTED and re-indexes it. Other flags,
        // the short name and constructors are left unchanged.
        for (OuterTypeInfo nextInfo : m_outerTypeInfo)
        {
            final JavaType nextNestedType = nextInfo.getNestedType();
            final JavaType nextOuterType = typeRegistry.getType(m_module, nextInfo.getOuterFqTypeName());
            if (nextOuterType != null)
            {
                final String oldShortName = nextNestedType.getShortName();
                nextNestedType.changeParent(nextOuterType, true);
                nextNestedType.addFlag(JavaElementFlag.NESTED);
                m_globalModel.getTypeRegistry().updateShortNameOfTypeIfNecessary(oldShortName, nextNestedType);
            }
        }
        m_outerTypeInfo.clear();

        // Only types still lacking a JavaType parent are handled here; an earlier loop may already
        // have nested them. The outer type is guessed from the prefix before the first '$': for
        // a.b.Foo$bar$inlined$1 that is a.b.Foo. The type is nested there only if that type exists
        // in this module and is Kotlin. It is then marked synthetic and re-indexed under the short
        // name recorded before processNestedType renamed it.
        for (Map.Entry<JavaType, String> nextEntry : innerKotlinInlineTypeToShortName.entrySet())
        {
            final JavaType nextInnerType = nextEntry.getKey();
            if (!(nextInnerType.getParent() instanceof JavaType))
            {
                final String nextFqName = nextInnerType.getFqName();
                final int pos = nextFqName.indexOf('$');
                if (pos != -1)
                {
                    final String potentialOuterTypeName = nextFqName.substring(0, pos);
                    final JavaType nextPotentialOuterType = typeRegistry.getType(m_module, potentialOuterTypeName);
                    if (nextPotentialOuterType != null && nextPotentialOuterType.hasFlag(JavaElementFlag.KOTLIN_TYPE))
                    {
                        nextInnerType.changeParent(nextPotentialOuterType, true);
                        nextInnerType.addFlag(JavaElementFlag.SYNTHETIC);
                        m_globalModel.getTypeRegistry().updateShortNameOfTypeIfNecessary(nextEntry.getValue(), nextInnerType);
                    }
                }
            }
        }
    }

    @Override
    public void addAnonymousTypeInstantiationInfo(String fqTypeName, JavaMethod method, int line)
    {
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'addAnonymousTypeInstantiationInfo' must not be empty";
        assert JavaNameUtility.isPotentialAnonymousType(fqTypeName) : "Not a potential anonymous fq type name: " + fqTypeName;
        assert method != null : "Parameter 'method' of method 'addAnonymousTypeInstantiationInfo' must not be null";
        assert line > -1 : "Invalid line in 'addAnonymousTypeInstantiationInfo': " + line;

        // The info is created on first use. If addInstantiationInfo returns false for a method and
        // line pair, the pair is treated as a duplicate: it is logged and not stored.
        AnonymousTypeInfo info = m_anonymousTypeToInfo.get(fqTypeName);
        if (info == null)
        {
            info = new AnonymousTypeInfo();
            m_anonymousTypeToInfo.put(fqTypeName, info);
        }
        if (!info.addInstantiationInfo(method, line))
        {
            LOGGER.warn("Ignoring duplicate instantiation info for '" + fqTypeName + "' in [line] method: [" + line + "] " + method.getPresentationName(false));
        }
    }

    @Override
    public void addAnonymousTypeLineNumberOfFirstInstructionInMethod(JavaType type, JavaMethod method, int line)
    {
        assert type != null : "Parameter 'type' of method 'addAnonymousTypeLineNumberOfFirstInstructionInMethod' must not be null";

        final String fqTypeName = type.getFqName();
        assert JavaNameUtility.isPotentialAnonymousType(fqTypeName) : "Not a potential anonymous fq type name: " + fqTypeName;
        assert method != null : "Parameter 'method' of method 'addAnonymousTypeLineNumberOfFirstInstructionInMethod' must not be null";
        assert line > -1 : "Invalid line in 'addAnonymousTypeLineNumberOfFirstInstructionInMethod':" + line;

        AnonymousTypeInfo info = m_anonymousTypeToInfo.get(fqTypeName);
        if (info == null)
        {
            info = new AnonymousTypeInfo();
            m_anonymousTypeToInfo.put(fqTypeName, info);
        }
        // A value of -1 means no line has been set yet. The first line recorded is kept, and later
        // calls only log a warning.
        if (info.getLineNumberOfFirstInstructionInMethod() == -1)
        {
            info.setLineNumberOfFirstInstructionInMethod(line);
        }
        else
        {
            LOGGER.warn("Line number of first instruction in method already added for '" + fqTypeName + "': " + info);
        }
    }

    @Override
    public AnonymousTypeInfo getAnonymousTypeInfo(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'getAnonymousTypeInstantiationInfo' must not be null";
        assert type.isAnonymous() : "Parameter 'type' of method 'getAnonymousTypeInstantiationInfo' must be anonymous";

        // Returns null if no information was recorded under the type's fully qualified name.
        return m_anonymousTypeToInfo.get(type.getFqName());
    }
}
