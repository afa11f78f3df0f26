/*
 * Keeps the per-module bookkeeping for Java-family types during a refresh: compilation units keyed
 * by relative source path, Groovy, AspectJ and Scala types grouped by their source file, pending
 * nesting relations, and instantiation data for anonymous types. The constructor creates one
 * parser or processor per supported file kind and hands each of them this registry, so the parsers
 * call back into the registration methods while they run. The addTypeDependency and
 * addNamedDependency methods only queue nesting facts. resolveNestedTypes applies those queues in
 * a fixed order against the global type registry and then empties them, so it should run once all
 * types of the module can be found there. Anonymous-type instantiation data is gathered per fully
 * qualified type name and read back through getTypeIndex.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.core.controller.system.AddedOrChangedSourceFileProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.bytecode.ClassFileParser;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaModuleModel;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.MethodInstantiationInfo;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.AspectJSourceFileProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.GroovyFileProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.GroovyParser;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.KotlinFileParser;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.ScalaFileProcessor;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtils;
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
 * Implements IJavaModuleModel for a single JavaModule. All of its collections are plain mutable
 * fields that the parsers fill through the callbacks below.
 */
final class JavaSourceTypeRegistry implements IJavaModuleModel
{
    private final static Logger logger = LoggerFactory.getLogger(JavaSourceTypeRegistry.class);

    /**
     * Maps each interned relative source path to the compilation unit registered for it.
     * registerUnit asserts that a path is never rebound to a different unit.
     */
    private final Map<String, JavaInternalCompilationUnit> compilationUnits = new THashMap<String, JavaInternalCompilationUnit>();

    //Groovy and Scala types by relative source path
    private final Map<String, ArrayList<JavaType>> groovyTypes = new THashMap<String, ArrayList<JavaType>>();
    private final Map<String, ArrayList<JavaType>> scalaTypes = new THashMap<String, ArrayList<JavaType>>();

    //AspectJ types by relative source path
    private final Map<String, ArrayList<JavaType>> aspectJTypes = new THashMap<String, ArrayList<JavaType>>();

    /**
     * Outer-type relations where only the outer type's fully qualified name is known. They are
     * applied in pass 4 of resolveNestedTypes, in the order they were recorded.
     */
    private final Set<OuterTypeInfo> outerTypeInfos = new LinkedHashSet<OuterTypeInfo>();

    /**
     * Nested types whose outer type is unknown. Pass 3 of resolveNestedTypes processes them with a
     * null outer type.
     */
    private final Set<NestedTypeInfoTypeBased> nestedTypeInfos = new LinkedHashSet<NestedTypeInfoTypeBased>();

    /**
     * Nested types known by fully qualified name whose outer type object is already available.
     * Pass 1 of resolveNestedTypes consumes them.
     */
    private final Set<NestedTypeInfoOuterTypeBased> enclosingNestedTypeInfos = new LinkedHashSet<NestedTypeInfoOuterTypeBased>();

    /**
     * Nesting facts where both the outer and the nested type are known only by fully qualified
     * name. Pass 2 of resolveNestedTypes consumes them.
     */
    private final Set<NestedTypeInfoOuterFqTypeNameBased> unresolvedNestedTypeInfos = new LinkedHashSet<NestedTypeInfoOuterFqTypeNameBased>();

    //Instantiation info of anonymous types by fq type name
    private final Map<String, MethodInstantiationInfo> anonymousTypeInfos = new THashMap<String, MethodInstantiationInfo>();

    /**
     * Every type passed to attachTypeToNamespace. getAllTypes returns this set itself, so callers
     * see later additions.
     */
    private final Set<JavaType> types = new THashSet<JavaType>();

    /**
     * Receives each compilation unit passed to registerUnit, after its class files have been
     * checked for staleness.
     */
    private final AddedOrChangedSourceFileProcessor sourceFileProcessor;
    private final GlobalJavaRefreshProcessor globalModel;
    private final ClassFileParser compilationUnitParser;
    private final GroovyParser groovyParser;
    private final KotlinFileParser javaParser;
    private final GroovyFileProcessor kotlinParser;
    private final ScalaFileProcessor scalaParser;
    private final AspectJSourceFileProcessor aspectJParser;
    private final JavaModule module;

    /**
     * globalModel and module are assigned before the parsers are built, because each parser
     * receives this registry while it is still being constructed. The listener goes only to the
     * source-file parsers, not to the ClassFileParser.
     */
    JavaSourceTypeRegistry(GlobalJavaRefreshProcessor globalModel, JavaModule module,
            AddedOrChangedSourceFileProcessor addedOrChangedSourceFileProcessor, final IFilePathListener listener)
    {
        assert globalModel != null : "Parameter 'globalModel' of method 'JavaProgrammingModel' must not be null";
        assert module != null : "Parameter 'module' of method 'JavaModuleModel' must not be null";
        assert addedOrChangedSourceFileProcessor != null : "Parameter 'addedOrChangedSourceFileProcessor' of method 'JavaModuleModel' must not be null";

        this.globalModel = globalModel;
        this.module = module;

        this.sourceFileProcessor = addedOrChangedSourceFileProcessor;

        this.compilationUnitParser = new ClassFileParser(globalModel, this);
        this.groovyParser = new GroovyParser(globalModel, this, listener);
        this.javaParser = new KotlinFileParser(globalModel, this, listener);
        this.kotlinParser = new GroovyFileProcessor(globalModel, this, listener);
        this.scalaParser = new ScalaFileProcessor(globalModel, this, listener);
        this.aspectJParser = new AspectJSourceFileProcessor(globalModel, this, listener);
    }

    @Override
    public JavaModule getModule()
    {
        return module;
    }

    ClassFileParser getCompilationUnitParser()
    {
        return compilationUnitParser;
    }

    GroovyParser getGroovyParser()
    {
        return groovyParser;
    }

    GroovyFileProcessor getKotlinParser()
    {
        return kotlinParser;
    }

    KotlinFileParser getJavaParser()
    {
        return javaParser;
    }

    ScalaFileProcessor getScalaParser()
    {
        return scalaParser;
    }

    AspectJSourceFileProcessor getAspectJParser()
    {
        return aspectJParser;
    }

    @Override
    public JavaInternalCompilationUnit findUnit(String relPath)
    {
        // The lookup is an exact string match on the relative path. It returns null when no unit
        // was registered for that path.
        assert relPath != null && relPath.length() > 0 : "Parameter 'relPath' of method 'getInternalCompilationUnit' must not be empty";

        return compilationUnits.get(relPath);
    }

    @Override
    public void registerUnit(String relPath, JavaSourceFile sourceFile,
            JavaInternalCompilationUnit internalCompilationUnit)
    {
        assert relPath != null && relPath.length() > 0 : "Parameter 'relPath' of method 'setAsPrimarySourceFileForInternalCompilationUnit' must not be empty";
        assert internalCompilationUnit != null : "Parameter 'internalCompilationUnit' of method 'setAsPrimarySourceFileForInternalCompilationUnit' must not be null";

        // The key is interned, so equal path strings from different parsers share one instance in
        // the map.
        final JavaInternalCompilationUnit previous = compilationUnits.put(relPath.intern(),
                internalCompilationUnit);

        // Registering the same unit twice for a path is accepted. Only binding a different unit
        // trips the assertion, and only when assertions are enabled.
        assert previous == null || previous == internalCompilationUnit : relPath
                + ": " + previous.getIdentifyingPath() + " != " + internalCompilationUnit.getIdentifyingPath();

        List<JavaClassFile> primaryJavaClassFiles = internalCompilationUnit.getPrimaryClassFiles();
        // A primary class file is marked stale only when its timestamp is strictly older than the
        // source file's. For example, a class file at 1000 and a source at 1500 gets a
        // ClassFileOutOfDate issue; equal timestamps get none.
        for (JavaClassFile nextPrimaryJavaClassFile : primaryJavaClassFiles)
        {
            if (nextPrimaryJavaClassFile.getTimestamp() < sourceFile.getTimestamp())
            {
                nextPrimaryJavaClassFile
                        .addIssue(new ClassFileOutOfDate(
                                nextPrimaryJavaClassFile, "Corresponding source file "
                                        + sourceFile.getName()
                                        + " has a more recent timestamp than '"
                                        + nextPrimaryJavaClassFile.getName()
                                        + "'"));
            }
        }

        // The unit is forwarded after the timestamp check, and it is forwarded even when issues
        // were just added to its class files.
        sourceFileProcessor.process(internalCompilationUnit);
    }

    @Override
    public List<JavaType> findTypesByName(String relGroovySourcePath)
    {
        assert relGroovySourcePath != null
                && relGroovySourcePath.length() > 0 : "Parameter 'relGroovySourcePath' of method 'getGroovyTypes' must not be empty";

        final List<JavaType> types = groovyTypes.get(relGroovySourcePath);
        return types != null ? Collections.unmodifiableList(types)
                : Collections.<JavaType> emptyList();
    }

    @Override
    public List<JavaType> findTypesByShortName(String relAspectJSourcePath)
    {
        assert relAspectJSourcePath != null
                && relAspectJSourcePath.length() > 0 : "Parameter 'relAspectJSourcePath' of method 'getAspectJTypes' must not be empty";

        final List<JavaType> types = aspectJTypes.get(relAspectJSourcePath);
        return types != null ? Collections.unmodifiableList(types)
                : Collections.<JavaType> emptyList();
    }

    @Override
    public List<JavaType> findTypesBySuffix(String relScalaSourcePath)
    {
        assert relScalaSourcePath != null
                && relScalaSourcePath.length() > 0 : "Parameter 'relScalaSourcePath' of method 'getScalaTypes' must not be empty";

        final List<JavaType> types = scalaTypes.get(relScalaSourcePath);
        return types != null ? Collections.unmodifiableList(types)
                : Collections.<JavaType> emptyList();
    }

    /**
     * For anonymous types only, recomputes the short name from the fully qualified name. It then
     * hands the old short name to the global type registry so that the registry's short-name entry
     * follows the change. Non-anonymous types are left untouched.
     */
    private void resetAnonymousTypeShortName(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'resetAnonymousTypeShortNameIfNecessary' must not be null";

        if (!type.isAnonymous())
        {
            return;
        }

        final String oldShortName = type.getShortName();
        final String newShortName = JavaNameUtils.getTypeNameFromFqTypeName(type.getFqName());
        type.setShortName(newShortName);
        globalModel.getRegistry().updateShortNameOfTypeIfNecessary(oldShortName, type);
    }

    /**
     * Chooses the parent from the package part of the type's fully qualified name, resolved under
     * the base directory of the type's first JavaClassFile child. The type must already have that
     * child. After reparenting, the type joins the types set, its anonymous short name is reset,
     * and it is flagged for reparse.
     */
    void attachTypeToNamespace(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'setNeedsReparse' must not be null";

        final JavaClassFile primaryClassFile = type
                .getFirstChild(JavaClassFile.class);
        assert primaryClassFile != null : "'primaryClassFile' of method 'setNeedsReparse' must not be null";

        final IBaseDirectory nextBaseDirectory = primaryClassFile
                .getBaseDirectory();
        assert nextBaseDirectory != null : "'nextBaseDirectory' of method 'setNeedsReparse' must not be null";

        final String packageName = JavaNameUtils
                .getPackageNameFromFqTypeName(type.getFqName());
        final NamedElement parent;

        // A type in the default package has an empty package name and is hung directly on the base
        // directory's element, with no namespace lookup.
        if (packageName.length() > 0)
        {
            // Looks up the namespace element for packageName below the base directory element,
            // passing the global model's service provider and fragment creator.
            parent = NamespaceFragment.getNamespaceFragmentOrSpecifiedParent(
                    globalModel.getServiceProvider(),
                    nextBaseDirectory.getNamedElement(), packageName,
                    globalModel.getFragmentCreator());
        }
        else
        {
            parent = nextBaseDirectory.getNamedElement();
        }

        type.changeParent(parent, true);
        types.add(type);

        resetAnonymousTypeShortName(type);
        globalModel.setNeedsReparse(type);
    }

    /**
     * Resets the anonymous short name before notifying the global model, so the short-name entry
     * in the registry is corrected before the removal is handled.
     */
    void removeTypeFromCompilationUnit(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'removedFromInternalCompilationUnit' must not be null";

        resetAnonymousTypeShortName(type);
        globalModel.removedFromInternalCompilationUnit(type);
    }

    /**
     * Appends the type to the list for the path. The list is created with capacity 2 on first use,
     * and only then is the path interned as the key. Registering the same type twice for one path
     * stores it twice.
     */
    private void registerType(Map<String, ArrayList<JavaType>> map, JavaType type, String relSourcePath)
    {
        assert map != null : "Parameter 'map' of method 'register' must not be null";
        assert type != null : "Parameter 'type' of method 'register' must not be null";
        assert relSourcePath != null && relSourcePath.length() > 0 : "Parameter 'relSourcePath' of method 'register' must not be empty";

        ArrayList<JavaType> types = map.get(relSourcePath);
        if (types == null)
        {
            types = new ArrayList<JavaType>(2);
            map.put(relSourcePath.intern(), types);
        }
        types.add(type);
    }

    /**
     * Routes the type by the file type that JavaFileType.determine derives from the path. Class,
     * Java and Kotlin paths are not recorded here, so lookups for them return empty lists.
     */
    @Override
    public void addTypeAlias(JavaType type, String relSourcePath)
    {
        assert type != null : "Parameter 'type' of method 'finishClassFileParsing' must not be null";
        assert relSourcePath != null && relSourcePath.length() > 0 : "Parameter 'relSourcePath' of method 'finishClassFileParsing' must not be empty";

        final JavaFileType fileType = JavaFileType.determine(relSourcePath);
        assert fileType != null : "'fileType' of method 'finishClassFileParsing' must not be null";

        switch (fileType)
        {
            case CLASS_FILE:
            case JAVA_FILE:
            case KOTLIN_FILE:
                break;

            case GROOVY_FILE:
                registerType(groovyTypes, type, relSourcePath);
                break;

            case ASPECTJ_FILE:
                registerType(aspectJTypes, type, relSourcePath);
                break;

            case SCALA_FILE:
                registerType(scalaTypes, type, relSourcePath);
                break;

            // With assertions disabled, an unlisted file type falls through here and the type is
            // not recorded.
            default:
                assert false : "Unhandled file type: " + fileType;
        }
    }

    @Override
    public Set<JavaType> getAllTypes()
    {
        // Returns the internal set itself, not a copy, so any change a caller makes alters the
        // registry's state.
        return types;
    }

    /**
     * Only queues the fact that nestedType lies inside the type named outerFqTypeName. Nothing is
     * reparented until pass 4 of resolveNestedTypes. rootDirectoryPath is stored with the info but
     * not read in this class.
     */
    @Override
    public void addTypeDependency(RootDirectoryPath rootDirectoryPath,
            JavaType nestedType, String outerFqTypeName)
    {
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'addOuterTypeInfo' must not be null";
        assert nestedType != null : "Parameter 'nestedType' of method 'addOuterTypeInfo' must not be null";
        assert outerFqTypeName != null
                && outerFqTypeName.length() > 0 : "Parameter 'outerFqTypeName' of method 'addOuterTypeInfo' must not be empty";

        final OuterTypeInfo info = new OuterTypeInfo(rootDirectoryPath,
                nestedType, outerFqTypeName);
        outerTypeInfos.add(info);
    }

    /**
     * Queues a nested type whose outer type is unknown, for pass 3. nestedTypeShortName is not
     * checked here and is passed on as given.
     */
    @Override
    public void addTypeDependencyFlagged(RootDirectoryPath rootDirectoryPath,
            JavaType nestedType, String nestedTypeShortName,
            boolean nestedTypeIsSynthetic, boolean nestedTypeIsStatic)
    {
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'addNestedTypeInfo' must not be null";
        assert nestedType != null : "Parameter 'nestedType' of method 'addNestedTypeInfo' must not be null";

        NestedTypeInfoTypeBased info = new NestedTypeInfoTypeBased(
                rootDirectoryPath, nestedType, nestedTypeShortName,
                nestedTypeIsSynthetic, nestedTypeIsStatic);

        nestedTypeInfos.add(info);
    }

    /**
     * Queues a nested type known by fully qualified name under an existing enclosing type object,
     * for pass 1.
     */
    @Override
    public void addTypeDependencyScoped(RootDirectoryPath rootDirectoryPath,
            JavaType enclosing, String fqNestedTypeName, String nestedName,
            boolean isSynthetic, boolean isStatic)
    {
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'addNestedTypeInfo' must not be null";
        assert enclosing != null : "Parameter 'enclosing' of method 'addNestedTypeInfo' must not be null";
        assert fqNestedTypeName != null
                && fqNestedTypeName.length() > 0 : "Parameter 'fqNestedTypeName' of method 'addNestedTypeInfo' must not be empty";

        final NestedTypeInfoOuterTypeBased info = new NestedTypeInfoOuterTypeBased(
                rootDirectoryPath, enclosing, fqNestedTypeName, nestedName,
                isSynthetic, isStatic);
        enclosingNestedTypeInfos.add(info);
    }

    /**
     * Queues a nesting relation given purely by names, for pass 2. If either name cannot be found
     * in the module during resolution, the entry is dropped when the queue is cleared.
     */
    @Override
    public void addNamedDependency(RootDirectoryPath rootDirectoryPath,
            String fqEnclosingTypeName, String fqNestedTypeName,
            String nestedName, boolean isSynthetic, boolean isStatic)
    {
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'addNestedTypeInfo' must not be null";
        assert fqEnclosingTypeName != null
                && fqEnclosingTypeName.length() > 0 : "Parameter 'fqEnclosingTypeName' of method 'addNestedTypeInfo' must not be empty";
        assert fqNestedTypeName != null
                && fqNestedTypeName.length() > 0 : "Parameter 'fqNestedTypeName' of method 'addNestedTypeInfo' must not be empty";

        final NestedTypeInfoOuterFqTypeNameBased info = new NestedTypeInfoOuterFqTypeNameBased(
                rootDirectoryPath, fqEnclosingTypeName, fqNestedTypeName,
                nestedName, isSynthetic, isStatic);
        unresolvedNestedTypeInfos.add(info);
    }

    /**
     * Rebuilds the nesting-related flags of nestedType from info, sets its short name, and adjusts
     * its constructors. When an outer type is given, it also reparents the type. outerType may be
     * null; the other arguments must not be.
     */
    private void processNestedType(JavaType outerType, JavaType nestedType, NestedTypeInfo info,
            Map<JavaType, String> innerKotlinInlineTypeToShortName)
    {
        assert nestedType != null : "Parameter 'nestedType' of method 'processNestedType' must not be null";
        assert info != null : "Parameter 'info' of method 'processNestedType' must not be null";
        assert innerKotlinInlineTypeToShortName != null : "Parameter 'innerKotlinInlineTypeToShortName' of method 'processNestedType' must not be null";

        //remember the old short name, the registry is updated with it below
        final String oldShortName = nestedType.getShortName();
        // The flags are cleared first and then re-added from info, so processing the same type
        // again does not leave stale STATIC, INNER, SYNTHETIC or ANONYMOUS flags.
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
        // Anonymous types get an empty short name plus INNER and ANONYMOUS. Their constructors are
        // passed to markMethod and are not renamed.
        if (info.isAnonymous())
        {
            nestedType.addFlag(JavaElementFlag.INNER);
            nestedType.addFlag(JavaElementFlag.ANONYMOUS);
            nestedType.setShortName("");
            for (JavaConstructor nextConstructor : constructors)
            {
                globalModel.markMethod(nextConstructor);
            }
        }
        else
        {
            final String nestedTypeShortName = info.getNestedTypeShortName();
            nestedType.setShortName(nestedTypeShortName);

            // isStatic here reads the STATIC flag that was just set from info.isStatic().
            if (!nestedType.isStatic())
            {
                nestedType.addFlag(JavaElementFlag.INNER);

                for (JavaConstructor nextConstructor : constructors)
                {
                    // The parameter count comes from the JVM descriptor via ASM. For example,
                    // descriptor (Lp/Outer;I)V has 2 arguments and is stored as 1. Constructors
                    // with no parameters keep both their count and their short name.
                    final int numberOfParameters = Type.getArgumentTypes(nextConstructor.getDescriptor()).length;
                    if (numberOfParameters >= 1)
                    {
                        //remove hidden parameter that is the instance of the enclosing type
                        nextConstructor.setShortName(nestedTypeShortName);
                        nextConstructor.setNumberOfParameters(numberOfParameters - 1);
                    }
                }
            }
            else
            {
                //static nested types do not get the hidden parameter
                for (JavaConstructor nextConstructor : constructors)
                {
                    nextConstructor.setShortName(nestedTypeShortName);
                }
            }
        }

        // oldShortName was captured before the rename, so the registry can move its entry. That
        // registry update happens only in this branch, when an outer type is given.
        if (outerType != null)
        {
            nestedType.changeParent(outerType, true);
            globalModel.getRegistry().updateShortNameOfTypeIfNecessary(oldShortName, nestedType);
        }
        else
        {
            if (nestedType.hasFlag(JavaElementFlag.KOTLIN_TYPE))
            {
                //Collect Kotlin inline types, they are attached later as synthetic types to their outer type.
                final String nextFqName = nestedType.getFqName();
                // Only Kotlin types whose fully qualified name contains "$inlined$" are collected.
                // Their original short name is kept so that the final loop of resolveNestedTypes
                // can update the registry after attaching them.
                if (nextFqName.indexOf("$inlined$") != -1)
                {
                    innerKotlinInlineTypeToShortName.put(nestedType, oldShortName);
                }
            }
        }
    }

    /**
     * Applies the queued nesting facts in four passes, then attaches collected Kotlin inline
     * types. Each queue is cleared right after its pass, including entries whose types were not
     * found, so those entries are discarded and not retried on a later call. Passes 1 to 3 set
     * flags and names; pass 4 only reparents and adds NESTED.
     */
    public void resolveNestedTypes()
    {
        final TypeRegistry typeRegistry = globalModel.getRegistry();
        final Map<JavaType, String> innerKotlinInlineTypeToShortName = new THashMap<JavaType, String>();

        // 1- resolve nested types by their fully qualified name, the outer type is known
        for (NestedTypeInfoOuterTypeBased nextInfo : enclosingNestedTypeInfos)
        {
            // The nested type is looked up by name within this module. A miss skips the entry
            // silently.
            final JavaType nestedType = typeRegistry.getType(module, nextInfo.getNestedFqTypeName());

            if (nestedType != null)
            {
                processNestedType(nextInfo.getOuterType(), nestedType, nextInfo, innerKotlinInlineTypeToShortName);
            }
        }
        enclosingNestedTypeInfos.clear();

        // 2- resolve outer and nested types by their fully qualified names
        for (NestedTypeInfoOuterFqTypeNameBased nextInfo : unresolvedNestedTypeInfos)
        {
            // The nested type is looked up only when the outer type resolves.
            final JavaType nextOuterType = typeRegistry.getType(module, nextInfo.getOuterFqTypeName());
            if (nextOuterType != null)
            {
                final JavaType nestedType = typeRegistry.getType(module, nextInfo.getNestedFqTypeName());
                if (nestedType != null)
                {
                    processNestedType(nextOuterType, nestedType, nextInfo, innerKotlinInlineTypeToShortName);
                }
            }
        }
        unresolvedNestedTypeInfos.clear();

        // 3- process nested types without a known outer type
        for (NestedTypeInfoTypeBased nextInfo : nestedTypeInfos)
        {
            // The outer type is null, so the type keeps its parent, and only its flags, short name
            // and constructors change.
            processNestedType(null, nextInfo.getNestedType(), nextInfo, innerKotlinInlineTypeToShortName);
        }
        nestedTypeInfos.clear();

        // 4- attach outer types
        for (OuterTypeInfo nextInfo : outerTypeInfos)
        {
            final JavaType nextNestedType = nextInfo.getNestedType();
            // Pass 4 reparents only when the outer name resolves. Unlike passes 1 to 3, it keeps
            // existing flags and short names and just adds NESTED.
            final JavaType nextOuterType = typeRegistry.getType(module, nextInfo.getOuterFqTypeName());
            if (nextOuterType != null)
            {
                final String oldShortName = nextNestedType.getShortName();
                nextNestedType.changeParent(nextOuterType, true);
                nextNestedType.addFlag(JavaElementFlag.NESTED);
                globalModel.getRegistry().updateShortNameOfTypeIfNecessary(oldShortName, nextNestedType);
            }
        }
        outerTypeInfos.clear();

        // Kotlin inline types still without a JavaType parent after the passes are attached to the
        // type named by the part of their fully qualified name before the first '$'. For example,
        // a.b.Foo$bar$inlined$1 gives a.b.Foo; if that type exists and is a Kotlin type, the
        // inline type moves under it as SYNTHETIC.
        for (Map.Entry<JavaType, String> nextEntry : innerKotlinInlineTypeToShortName.entrySet())
        {
            final JavaType nextInnerType = nextEntry.getKey();
            // Skips inline types that an earlier pass already placed under a type.
            if (nextInnerType.getParent() instanceof JavaType)
            {
                continue;
            }
            final String nextFqName = nextInnerType.getFqName();
            final int pos = nextFqName.indexOf('$');
            if (pos != -1)
            {
                final String potentialOuterTypeName = nextFqName.substring(0, pos);
                final JavaType nextPotentialOuterType = typeRegistry.getType(module, potentialOuterTypeName);
                if (nextPotentialOuterType != null && nextPotentialOuterType.hasFlag(JavaElementFlag.KOTLIN_TYPE))
                {
                    nextInnerType.changeParent(nextPotentialOuterType, true);
                    nextInnerType.addFlag(JavaElementFlag.SYNTHETIC);
                    globalModel.getRegistry().updateShortNameOfTypeIfNecessary(nextEntry.getValue(), nextInnerType);
                }
            }
        }
    }

    @Override
    public void addMethodCall(String fqTypeName, JavaMethod method, int line)
    {
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'addAnonymousTypeInstantiationInfo' must not be empty";
        assert JavaNameUtils.isPotentialAnonymousType(fqTypeName) : "Not a potential anonymous fq type name: " + fqTypeName;
        assert method != null : "Parameter 'method' of method 'addAnonymousTypeInstantiationInfo' must not be null";
        assert line > -1 : "Invalid line in 'addAnonymousTypeInstantiationInfo': " + line;

        MethodInstantiationInfo info = anonymousTypeInfos.get(fqTypeName);
        if (info == null)
        {
            info = new MethodInstantiationInfo();
            anonymousTypeInfos.put(fqTypeName, info);
        }

        // addInstantiationInfo returning false means the pair was not added. The call is then only
        // logged as a warning, and the existing data stays.
        if (!info.addInstantiationInfo(method, line))
        {
            logger.warn("Ignoring duplicate instantiation info for '" + fqTypeName + "' in [line] method: [" + line
                    + "] " + method.getPresentationName(false));
        }

    }

    /**
     * Stores, once per anonymous type, the line of the first instruction in a method. It shares
     * map entries with addMethodCall, so either method may create the entry.
     */
    @Override
    public void addMethodCallOnType(JavaType type, JavaMethod method, int line)
    {
        assert type != null : "Parameter 'type' of method 'addAnonymousTypeLineNumberOfFirstInstructionInMethod' must not be null";

        final String fqTypeName = type.getFqName();
        assert JavaNameUtils.isPotentialAnonymousType(fqTypeName) : "Not a potential anonymous fq type name: "
                + fqTypeName;

        assert method != null : "Parameter 'method' of method 'addAnonymousTypeLineNumberOfFirstInstructionInMethod' must not be null";
        assert line > -1 : "Invalid line in 'addAnonymousTypeLineNumberOfFirstInstructionInMethod':" + line;

        MethodInstantiationInfo info = anonymousTypeInfos.get(fqTypeName);
        if (info == null)
        {
            info = new MethodInstantiationInfo();
            anonymousTypeInfos.put(fqTypeName, info);
        }

        // -1 marks the value as unset. A second call is logged and keeps the first value.
        if (info.getLineNumberOfFirstInstructionInMethod() != -1)
        {
            logger.warn("Line number of first instruction in method already added for '" + fqTypeName + "': " + info);
            return;
        }

        info.setLineNumberOfFirstInstructionInMethod(line);
    }

    /**
     * Returns the info recorded under the type's current fully qualified name, or null if neither
     * recording method ever saw that name.
     */
    @Override
    public MethodInstantiationInfo getTypeIndex(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'getAnonymousTypeInstantiationInfo' must not be null";
        assert type.isAnonymous() : "Parameter 'type' of method 'getAnonymousTypeInstantiationInfo' must be anonymous";

        return anonymousTypeInfos.get(type.getFqName());
    }
}
