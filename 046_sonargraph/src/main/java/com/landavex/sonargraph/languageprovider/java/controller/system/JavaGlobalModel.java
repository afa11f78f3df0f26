/*
 * Collects the changes that parsers make to the Java model during one modification pass, then
 * applies them together in finishModification. Parsers call the get-or-create methods for types,
 * fields and methods, and also record synthetics, removed members, deferred issues, ambiguous
 * target types, catch and line-range data and processors to run later. Creating an element,
 * reparsing or moving a type adds the owning type to m_modifiedTypes. finishModification then runs
 * the recorded processors, removes or keeps removed members, folds synthetics away, runs the info
 * processors and finalizes the modified types. After that it drops dependencies duplicated by line
 * number and attaches the collected issues. The helper processors all receive this instance and
 * one shared JavaGlobalModelHelper, whose cache is reset twice during finishModification.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaElementAccessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaGlobalModel;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IKotlinProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.InternalTypeCreationResult;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.JavaParserMessageCause;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.JavaTypeInfo;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.SyntheticsHelper;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.classfile.ClassFileParser;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtility;
import com.landavex.sonargraph.languageprovider.java.model.element.ResolvedAmbiguousTargetType;
import com.landavex.sonargraph.languageprovider.java.model.element.UnresolvedAmbiguousTargetType;
import com.landavex.sonargraph.languageprovider.java.model.ignore.JavaIgnoreAccess;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceFile;
import com.landavex.sonargraph.languageprovider.java.model.path.UnknownJar;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaConstructor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMember;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaNonInitializer;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaStaticBlock;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaSyntheticType;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.KotlinGhostProxy;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.system.CastInfo;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;
import com.landavex.sonargraph.languageprovider.java.model.system.LocalVariableInfo;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance serves as both the parser-facing global model and the element accessor, so
 * ExternalTypeProcessor receives it twice in its constructor.
 */
final class JavaGlobalModel implements IJavaGlobalModel, IJavaElementAccessor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(JavaGlobalModel.class);
    /**
     * Shared by every processor created in the constructor; its cache is reset between the phases
     * of finishModification.
     */
    private final JavaGlobalModelHelper m_globalModelHelper;
    private final LocalVariableInfoProcessor m_localVariableInfoProcessor;
    private final CastInfoProcessor m_castInfoProcessor;
    private final SwitchInfoProcessor m_switchInfoProcessor;
    private final AnnotationInfoProcessor m_annotationInfoProcessor;
    private final InternalTypeProcessor m_internalTypeProcessor;
    private final ExternalTypeProcessor m_externalTypeProcessor;
    private final IndirectDependenciesProcessor m_indirectDependenciesProcessor;
    private final IWorkerContext m_workerContext;
    private final IModelServiceProvider m_modelServiceProvider;
    private final JavaIgnoreAccess m_ignoreAccess;
    /**
     * Types are registered per module; a null module is used for the types created under the
     * unknown jar and for the types re-registered in removedFromInternalCompilationUnit, and
     * addInternalType looks up external types with a null module.
     */
    private final JavaTypeRegistry m_registry;
    /**
     * Parent for placeholder types that getTypeInfo creates when a name is not registered at all.
     */
    private final UnknownJar m_unknownJar;

    //Data during parsing
    private final Map<JavaElement, Set<AmbiguousTargetTypeInfo>> m_fromElementToAmbiguousTargetTypeInfo = new THashMap<>();//Valid if resolved, otherwise issue must be added
    /**
     * Per method, a flat list of line numbers read in from/to pairs; the first pair starts at the
     * method's own line.
     */
    private final Map<JavaMethod, List<Integer>> m_methodToLineRanges = new THashMap<>();
    /**
     * Per non-initializer method, the short names of caught types keyed by line, each set in order
     * of first addition.
     */
    private final Map<JavaNonInitializer, Map<Integer, Set<String>>> m_nonInitializerMethodToLineToTypeNames = new THashMap<>();
    /**
     * Held back until the end of finishModification, so an issue whose element has become invalid
     * meanwhile is never attached.
     */
    private final List<Issue> m_deferredIssues = new ArrayList<>();
    private final List<DependencyProcessor> m_dependencyProcessors = new ArrayList<>();
    private final List<IKotlinProcessor> m_kotlinProcessors = new ArrayList<>();
    /**
     * A LinkedHashSet, so a type marked several times appears once and the types are handled in
     * the order they were first marked.
     */
    private final Set<JavaType> m_modifiedTypes = new LinkedHashSet<>();
    /**
     * Synthetic types keep insertion order; the synthetic field and method sets below are hash
     * sets with no defined order.
     */
    private final Set<JavaType> m_syntheticTypes = new LinkedHashSet<>();
    private final Set<JavaField> m_syntheticFields = new THashSet<>();
    private final Set<JavaMethod> m_syntheticMethods = new THashSet<>();
    /**
     * Members the parser found gone; processRemovedMembers decides whether each one is deleted or
     * kept with a flag.
     */
    private final Set<JavaMember> m_removedMembers = new THashSet<>();
    /**
     * One creator is shared between getNamespaceFragmentCreator and addInternalType, so both
     * create package fragments the same way.
     */
    private final PackageFragmentCreator m_packageFragmentCreator = new PackageFragmentCreator();

    JavaGlobalModel(IWorkerContext workerContext, IModelServiceProvider provider, JavaIgnoreAccess ignoreAccess, JavaTypeRegistry registry,
            UnknownJar unknownJar)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'GlobalJavaRefreshProcessor' must not be null";
        assert provider != null : "Parameter 'provider' of method 'JavaGlobalModel' must not be null";
        assert registry != null : "Parameter 'registry' of method 'GlobalJavaRefreshProcessor' must not be null";
        assert ignoreAccess != null : "Parameter 'ignoreAccess' of method 'JavaGlobalModel' must not be null";
        assert unknownJar != null : "Parameter 'unknownJar' of method 'GlobalJavaRefreshProcessor' must not be null";
        m_registry = registry;
        m_workerContext = workerContext;
        m_unknownJar = unknownJar;
        m_ignoreAccess = ignoreAccess;
        m_modelServiceProvider = provider;
        // The helper must exist before the processors below, because each of them is handed it.
        m_globalModelHelper = new JavaGlobalModelHelper(this);
        m_localVariableInfoProcessor = new LocalVariableInfoProcessor(this, m_globalModelHelper, workerContext, ignoreAccess);
        m_castInfoProcessor = new CastInfoProcessor(this, m_globalModelHelper, workerContext);
        m_switchInfoProcessor = new SwitchInfoProcessor(this, m_globalModelHelper, workerContext);
        m_indirectDependenciesProcessor = new IndirectDependenciesProcessor(this, m_globalModelHelper, workerContext);
        m_annotationInfoProcessor = new AnnotationInfoProcessor(this, m_globalModelHelper, workerContext);
        m_internalTypeProcessor = new InternalTypeProcessor(this, m_globalModelHelper, m_workerContext);
        m_externalTypeProcessor = new ExternalTypeProcessor(this, m_globalModelHelper, m_workerContext, this, m_registry);
    }

    JavaTypeRegistry getTypeRegistry()
    {
        return m_registry;
    }

    @Override
    public NamedElement getUnknownJar()
    {
        return m_unknownJar;
    }

    @Override
    public IModelServiceProvider getModelServiceProvider()
    {
        return m_modelServiceProvider;
    }

    @Override
    public NamespaceFragment.INamespaceFragmentCreator getNamespaceFragmentCreator()
    {
        return m_packageFragmentCreator;
    }

    /**
     * True when at least one registered type, in any module, has this short name.
     */
    @Override
    public boolean isTypeName(String shortName)
    {
        return !m_registry.getTypesByShortName(shortName).isEmpty();
    }

    /**
     * The issue is only queued here; processDeferredIssues attaches it later if its affected
     * element is still valid.
     */
    @Override
    public void addDeferredIssue(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'addIssue' must not be null";
        m_deferredIssues.add(issue);
    }

    @Override
    public void addDependencyProcessor(DependencyProcessor processor)
    {
        assert processor != null : "Parameter 'processor' of method 'addDependencyProcessor' must not be null";
        m_dependencyProcessors.add(processor);
    }

    /**
     * The SYNTHETIC flag stays on the element, so isSynthetic still reports it after
     * processSynthetics has emptied the sets.
     */
    @Override
    public void addSyntheticType(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'addSyntheticType' must not be null";
        m_syntheticTypes.add(type);
        type.addFlag(JavaElementFlag.SYNTHETIC);
    }

    @Override
    public void addSyntheticField(JavaField field)
    {
        assert field != null : "Parameter 'field' of method 'addSyntheticField' must not be null";
        m_syntheticFields.add(field);
        field.addFlag(JavaElementFlag.SYNTHETIC);
    }

    /**
     * Undoes addSyntheticField completely, so the field survives processSynthetics.
     */
    @Override
    public void removeSyntheticField(JavaField field)
    {
        assert field != null : "Parameter 'field' of method 'addSyntheticField' must not be null";
        m_syntheticFields.remove(field);
        field.removeFlag(JavaElementFlag.SYNTHETIC);
    }

    @Override
    public void addSyntheticMethod(JavaMethod method)
    {
        assert method != null : "Parameter 'method' of method 'addSyntheticMethod' must not be null";
        m_syntheticMethods.add(method);
        method.addFlag(JavaElementFlag.SYNTHETIC);
    }

    /**
     * Undoes addSyntheticMethod, so the method is neither processed as a bridge or lambda nor
     * removed by processSynthetics.
     */
    @Override
    public void removeSyntheticMethod(JavaMethod method)
    {
        assert method != null : "Parameter 'method' of method 'removeSyntheticMethod' must not be null";
        m_syntheticMethods.remove(method);
        method.removeFlag(JavaElementFlag.SYNTHETIC);
    }

    /**
     * Clears the GHOST flag, so the KotlinCleanupVisitor does not strip its dependencies as a
     * ghost; memberHasBeenRemoved reports membership in this set.
     */
    @Override
    public void addRemovedMember(JavaMember member)
    {
        assert member != null : "Parameter 'member' of method 'addRemovedMember' must not be null";
        m_removedMembers.add(member);
        member.removeFlag(JavaElementFlag.GHOST);
    }

    /**
     * The local variable calls below only forward to the LocalVariableInfoProcessor, which is run
     * in finishModification after synthetics are processed.
     */
    @Override
    public boolean localVariableInfoAlreadyAdded(JavaMethod javaMethod, String locVarName, int endLineOfBlock)
    {
        return m_localVariableInfoProcessor.localVariableInfoAlreadyAdded(javaMethod, locVarName, endLineOfBlock);
    }

    @Override
    public void addLocalVariableInfo(JavaMethod javaMethod, String locVarName, LocalVariableInfo info)
    {
        m_localVariableInfoProcessor.addLocalVariableInfo(javaMethod, locVarName, info);
    }

    @Override
    public void foundLocalVariable(JavaMethod javaMethod, String locVarName, int line)
    {
        m_localVariableInfoProcessor.foundLocalVariable(javaMethod, locVarName, line);
    }

    /**
     * Kotlin processors run after the dependency processors in executeProcessors.
     */
    @Override
    public void addProcessor(IKotlinProcessor proc)
    {
        assert proc != null : "Parameter 'proc' of method 'addReplacementProcessor' must not be null";
        m_kotlinProcessors.add(proc);
    }

    /**
     * Returns the first child of the parent whose short name equals sourceName; otherwise it
     * creates a unit from relSourcePath and attaches it, so a later call finds that unit only if
     * its short name matches sourceName.
     */
    @Override
    public JavaInternalCompilationUnit getOrCreateInternalCompilationUnit(NamedElement inParent, String relSourcePath, String sourceName)
    {
        assert inParent != null : "Parameter 'inParent' of method 'getOrCreateInternalCompilationUnit' must not be null";
        assert (inParent instanceof NamespaceFragment || inParent instanceof RootDirectoryPath) : "Unexpected parent class: "
                + inParent.getClass().getName();
        assert relSourcePath != null && relSourcePath.length() > 0 : "Parameter 'relSourcePath' of method 'getOrCreateInternalCompilationUnit' must not be empty";
        assert sourceName != null && sourceName.length() > 0 : "Parameter 'sourceName' of method 'getOrCreateInternalCompilationUnit' must not be empty";

        JavaInternalCompilationUnit internalCompilationUnit = inParent.getFirstChild(new ShortNameFilter(sourceName),
                JavaInternalCompilationUnit.class);
        if (internalCompilationUnit == null)
        {
            internalCompilationUnit = new JavaInternalCompilationUnit(m_modelServiceProvider, inParent, relSourcePath);
            inParent.addChild(internalCompilationUnit);
        }
        return internalCompilationUnit;
    }

    /**
     * Resolution is left entirely to the registry's lookup for the given module.
     */
    @Override
    public JavaType getType(JavaModule module, String fqTypeName)
    {
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'getType' must not be empty";
        return m_registry.getType(module, fqTypeName);
    }

    /**
     * Removes a type that stands for synthetic code. Its class files are kept by moving them under
     * a JavaSyntheticType child of the type's parent, which is reused if one already carries the
     * type's fq name. For example, a.b.C$1 with one class file leaves a JavaSyntheticType
     * "a.b.C$1" holding that file. A type without class files is simply unregistered and removed.
     */
    private void processSyntheticType(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'processSyntheticType' must not be null";

        // Cached cast, local variable, switch and ambiguity data must go before the type is
        // removed, or later phases would still process it.
        clearAdditionalInfo(type);
        type.removeDependencies(true);
        List<JavaClassFile> classFiles = type.getChildren(JavaClassFile.class);
        if (!classFiles.isEmpty())
        {
            NamedElement parent = type.getParent();
            assert parent != null : "Parameter 'parent' of method 'processSynthetics' must not be null";
            JavaSyntheticType syntheticType = null;
            // Linear search; the synthetic sibling's name is compared with the full fq name, not
            // the short name.
            for (JavaSyntheticType next : parent.getChildren(JavaSyntheticType.class))
            {
                if (next.getName().equals(type.getFqName()))
                {
                    syntheticType = next;
                    break;
                }
            }

            if (syntheticType == null)
            {
                syntheticType = new JavaSyntheticType(parent, type.getFqName());
                parent.addChild(syntheticType);
            }

            for (JavaClassFile nextClassFile : classFiles)
            {
                // Issues of the class file are dropped before the move, so they are not carried
                // over to the synthetic element.
                nextClassFile.removeIssues();
                nextClassFile.changeParent(syntheticType, true);
            }

            // Nested synthetic types are moved too; otherwise they would be removed together with
            // the type below.
            for (JavaSyntheticType next : type.getChildren(JavaSyntheticType.class))
            {
                next.changeParent(syntheticType, true);
            }
        }
        // Unregistered first, so registry lookups can no longer return the removed type.
        m_registry.removeType(type);
        type.remove();
    }

    /**
     * Works in a fixed order. First the synthetic methods are interpreted while they still exist:
     * bridges and lambdas go to the helper, and synthetic non-initializers of non-synthetic types
     * are handled too. Then synthetic fields and methods are removed, and last the synthetic
     * types. On cancellation a loop stops early, but all three sets are still cleared, so the
     * unvisited elements are neither processed nor removed.
     */
    private void processSynthetics()
    {
        if (!m_syntheticTypes.isEmpty() || !m_syntheticFields.isEmpty() || !m_syntheticMethods.isEmpty())
        {
            m_workerContext.working("Process synthetics", false);
            for (JavaMethod next : m_syntheticMethods)
            {
                if (m_workerContext.hasBeenCanceled())
                {
                    break;
                }

                if (next.hasFlag(JavaElementFlag.BRIDGE))
                {
                    m_globalModelHelper.processBridgeMethod(next);
                }
                else if (next.hasFlag(JavaElementFlag.LAMBDA))
                {
                    // Local variable, switch and cast info recorded on the lambda method is copied
                    // to each method the helper created. This must happen before the removal loop
                    // below, which clears that info on the lambda method.
                    for (JavaMethod nextCreatedMethod : m_globalModelHelper.processLambdaMethod(next))
                    {
                        m_localVariableInfoProcessor.transferInfo(next, nextCreatedMethod);
                        m_switchInfoProcessor.transferInfo(next, nextCreatedMethod);
                        m_castInfoProcessor.transferInfo(next, nextCreatedMethod);
                    }
                }
                else if (next instanceof JavaNonInitializer)
                {
                    // A synthetic non-initializer of a synthetic type is skipped here, because
                    // processSyntheticType removes the whole type later.
                    if (!m_syntheticTypes.contains(next.getParent()))
                    {
                        m_globalModelHelper.processSyntheticNonInitializerOfNonSyntheticType((JavaNonInitializer)next);
                    }
                }
            }

            for (JavaField next : m_syntheticFields)
            {
                if (m_workerContext.hasBeenCanceled())
                {
                    break;
                }
                clearAdditionalInfo(next);
                next.remove();
            }

            for (JavaMethod next : m_syntheticMethods)
            {
                if (m_workerContext.hasBeenCanceled())
                {
                    break;
                }
                clearAdditionalInfo(next);
                next.remove();
            }

            for (JavaType nextSyntheticType : m_syntheticTypes)
            {
                if (m_workerContext.hasBeenCanceled())
                {
                    break;
                }

                // Taken out of the modified set so that processModifiedTypes does not touch a type
                // that is about to be removed.
                m_modifiedTypes.remove(nextSyntheticType);
                processSyntheticType(nextSyntheticType);
            }

            m_syntheticTypes.clear();
            m_syntheticFields.clear();
            m_syntheticMethods.clear();
        }
    }

    /**
     * Clears only the cast, local variable, switch and ambiguity data; line ranges and catch names
     * recorded for the element stay.
     */
    @Override
    public void clearAdditionalInfo(JavaElement element)
    {
        assert element != null : "Parameter 'element' of method 'clearAdditionalInfo' must not be null";
        m_castInfoProcessor.clear(element);
        m_localVariableInfoProcessor.clear(element);
        m_switchInfoProcessor.clear(element);

        m_fromElementToAmbiguousTargetTypeInfo.remove(element);
    }

    /**
     * Hands the modified types to the internal or external processor by their isExternal flag,
     * then finalizes the internal ones. Class files and source files get numeric name suffixes
     * when there is more than one. Types that are missing from a successfully parsed source are
     * treated as synthetic, and types without a compilation unit are removed. Returns the
     * surviving internal types; the result is empty when nothing was modified or the work was
     * canceled, and in both cases modificationFinished is not called.
     */
    private List<JavaType> processModifiedTypes()
    {
        if (!m_modifiedTypes.isEmpty())
        {
            final List<JavaType> internalTypes = new ArrayList<>();
            final List<JavaType> externalTypes = new ArrayList<>();
            m_workerContext.working("Finish modified types", false);
            for (JavaType nextType : m_modifiedTypes)
            {
                if (m_workerContext.hasBeenCanceled())
                {
                    return Collections.emptyList();
                }

                if (nextType.isExternal())
                {
                    externalTypes.add(nextType);
                }
                else
                {
                    internalTypes.add(nextType);
                }
            }

            m_internalTypeProcessor.processModifiedTypes(internalTypes);
            m_externalTypeProcessor.processModifiedTypes(externalTypes);

            // Sorted with JavaModelProcessor.DEEPER_FIRST before any internal type is removed.
            Collections.sort(internalTypes, JavaModelProcessor.DEEPER_FIRST);

            Iterator<JavaType> iter = internalTypes.iterator();
            while (iter.hasNext())
            {
                if (m_workerContext.hasBeenCanceled())
                {
                    return Collections.emptyList();
                }

                JavaType nextInternalType = iter.next();
                int suffix = 0;
                List<JavaClassFile> classFiles = nextInternalType.getChildren(JavaClassFile.class);
                // Suffixes are only set when there are several class files. With three they become
                // 0, 1 and 2; a single class file is left as it is.
                if (classFiles.size() > 1)
                {
                    for (JavaClassFile nextClassFile : classFiles)
                    {
                        nextClassFile.setFullyQualifiedNamePartSuffix(suffix);
                        suffix++;
                    }
                }

                JavaInternalCompilationUnit compilationUnit = nextInternalType.getParent(
                        JavaInternalCompilationUnit.class);
                if (compilationUnit != null)
                {
                    JavaSourceFile sourceFile = compilationUnit.getPrimarySourceFile();
                    // The source parsed successfully but did not declare this type, so only class
                    // files produced it. It is folded away like a synthetic type and dropped from
                    // the returned list, so the line-number and indirect-dependency phases skip
                    // it.
                    if (sourceFile != null && sourceFile.hasBeenParsedSuccessfully() && !nextInternalType.hasFlag(JavaElementFlag.FOUND_IN_SOURCE))
                    {
                        processSyntheticType(nextInternalType);
                        iter.remove();
                    }

                    List<JavaSourceFile> sourceFiles = compilationUnit.getChildren(JavaSourceFile.class);
                    // The source file suffixes of the unit are numbered in the same way, even when
                    // the type itself was just removed above.
                    if (sourceFiles.size() > 1)
                    {
                        suffix = 0;
                        for (JavaSourceFile nextSourceFile : sourceFiles)
                        {
                            nextSourceFile.setFullyQualifiedNamePartSuffix(suffix);
                            suffix++;
                        }
                    }
                }
                else
                {
                    // Only a type that is still valid is unregistered. Both cases then lose their
                    // dependencies, are removed and leave the returned list.
                    if (nextInternalType.isValid())
                    {
                        LOGGER.warn("'compilationUnit' of method 'processModifiedTypes' is null for valid internal type: "
                                + nextInternalType.getFqName() + " - in parent: " + nextInternalType.getParent());
                        m_registry.removeType(nextInternalType);
                    }
                    else
                    {
                        LOGGER.warn("'compilationUnit' of method 'processModifiedTypes' is null for invalid internal type: "
                                + nextInternalType.getFqName());
                    }
                    nextInternalType.removeDependencies(true);
                    nextInternalType.remove();
                    iter.remove();
                }
            }
            m_registry.modificationFinished();
            return internalTypes;
        }
        return Collections.emptyList();
    }

    /**
     * A member that is still referenced is kept and flagged NOT_DEFINED_IN_ENCLOSING_TYPE, so its
     * incoming dependencies stay intact. A member without incoming dependencies has its info
     * cleared and is deleted. The assertion requires that no member carries the flag yet.
     */
    private void processRemovedMembers()
    {
        if (!m_removedMembers.isEmpty())
        {

            m_workerContext.working("Process removed members", false);
            for (JavaMember nextMember : m_removedMembers)
            {
                if (nextMember.hasIncomingDependencies())
                {
                    assert !nextMember.hasFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE) : "Already set 'not defined in enclosing type'";
                    nextMember.addFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE);
                }
                else
                {
                    clearAdditionalInfo(nextMember);
                    nextMember.remove();
                }
            }
        }
    }

    /**
     * Each recorded ambiguity becomes one issue on its source element: a resolved one when a
     * module was chosen, otherwise an unresolved one. Elements that became invalid are only
     * logged. The map is emptied afterwards, so the issues are created once per pass.
     */
    private void processTargetTypeAmbiguities()
    {
        if (!m_fromElementToAmbiguousTargetTypeInfo.isEmpty())
        {
            for (Map.Entry<JavaElement, Set<AmbiguousTargetTypeInfo>> nextEntry : m_fromElementToAmbiguousTargetTypeInfo.entrySet())
            {
                JavaElement nextFromElement = nextEntry.getKey();
                if (nextFromElement.isValid())
                {
                    for (AmbiguousTargetTypeInfo next : nextEntry.getValue())
                    {
                        if (next.hasBeenResolved())
                        {
                            nextFromElement.addIssue(new ResolvedAmbiguousTargetType(nextFromElement, next.createDescription(), next.getLineNumber()));
                        }
                        else
                        {
                            nextFromElement.addIssue(new UnresolvedAmbiguousTargetType(nextFromElement, next.createDescription(), next.getLineNumber()));
                        }
                    }
                }
                else
                {
                    LOGGER.warn(nextFromElement.getClass().getName() + " no longer valid in 'processTargetTypeAmbiguities()'");
                }
            }
            m_fromElementToAmbiguousTargetTypeInfo.clear();
        }
    }

    /**
     * Every queued issue must have an affected element that is an ElementWithIssues, because of
     * the cast. Issues on invalid elements are dropped silently, and the queue is emptied either
     * way.
     */
    private void processDeferredIssues()
    {
        if (!m_deferredIssues.isEmpty())
        {
            m_workerContext.working("Process issues", false);
            for (Issue nextIssue : m_deferredIssues)
            {
                ElementWithIssues nextElementWithIssues = (ElementWithIssues)nextIssue.getAffectedElement();
                assert nextElementWithIssues != null : "'nextElementWithIssues' of method 'processDeferredIssues' must not be null";
                if (nextElementWithIssues.isValid())
                {
                    nextElementWithIssues.addIssue(nextIssue);
                }
            }
            m_deferredIssues.clear();
        }
    }

    /**
     * Dependency processors run first and receive this model, then the Kotlin processors. Any
     * Throwable, Errors included, is recorded on the result under its own cause, and the remaining
     * processors still run. Both lists are cleared, so each registered processor runs only once.
     */
    private void executeProcessors(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'executeProcessors' must not be null";

        if (!m_dependencyProcessors.isEmpty())
        {
            m_workerContext.working("Execute dependency processors", false);
            for (DependencyProcessor next : m_dependencyProcessors)
            {
                try
                {
                    next.process(this);
                }
                catch (Throwable t)
                {
                    result.addError(JavaParserMessageCause.DEPENDENCY_PROCESSOR_EXCEPTION, t);
                }
            }
            m_dependencyProcessors.clear();
        }

        if (!m_kotlinProcessors.isEmpty())
        {
            m_workerContext.working("Execute Kotlin processors", false);
            for (IKotlinProcessor next : m_kotlinProcessors)
            {
                try
                {
                    next.process();
                }
                catch (Throwable t)
                {
                    result.addError(JavaParserMessageCause.KOTLIN_PROCESSOR_EXCEPTION, t);
                }
            }
            m_kotlinProcessors.clear();
        }
    }

    private void processDependencyLineNumbers(JavaElement element, List<ParserDependency> toBeRemovedCollector)
    {
        assert element != null : "Parameter 'element' of method 'processDependencyLineNumbers' must not be null";
        assert toBeRemovedCollector != null : "Parameter 'toBeRemovedCollector' of method 'processDependencyLineNumbers' must not be null";

        // Outgoing dependencies without a raw line number are collected for removal if an equivalent
        // dependency already exists at their resolved line number.
        Iterator<ParserDependency> nextIter = element.getDependencyIterator();
        while (nextIter.hasNext())
        {
            ParserDependency nextParserDependency = nextIter.next();
            // Only outgoing dependencies count; the iterator also yields ones where this element
            // is the target.
            if (nextParserDependency.getFrom() == element)
            {
                assert nextParserDependency instanceof JavaDependency : "Unexpected class in method 'processDependencyLineNumbers': "
                        + nextParserDependency;
                JavaDependency nextJavaDependency = (JavaDependency)nextParserDependency;
                int nextRawLineNumber = nextJavaDependency.getRawLineNumber();
                if (nextRawLineNumber == -1)
                {
                    int nextLineNumber = nextJavaDependency.getLineNumber();
                    if (nextRawLineNumber != nextLineNumber)
                    {
                        if (DependencyProcessor.dependencyAlreadyExists((JavaElement)nextJavaDependency.getFrom(),
                                (JavaElement)nextJavaDependency.getTo(), nextJavaDependency.getDependencyContext(),
                                (JavaDependencyType)nextJavaDependency.getDependencyType(), nextLineNumber))
                        {
                            // Only collected here; the caller removes them after iteration, so
                            // this element's dependency iterator is not modified while it is in
                            // use.
                            toBeRemovedCollector.add(nextJavaDependency);
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks each internal type and its direct member children only, then removes every collected
     * dependency from its source element.
     */
    private void processDependencyLineNumbers(List<JavaType> internalTypes)
    {
        assert internalTypes != null : "Parameter 'internalTypes' of method 'processDependencyLineNumbers' must not be null";
        LOGGER.debug("Process dependency line numbers");
        final List<ParserDependency> toBeRemoved = new ArrayList<>();
        for (JavaType nextType : internalTypes)
        {
            processDependencyLineNumbers(nextType, toBeRemoved);
            nextType.getChildren(JavaMember.class).forEach(m -> processDependencyLineNumbers(m, toBeRemoved));
        }
        toBeRemoved.forEach(d -> d.getFrom().removeDependency(d));
        LOGGER.debug("Process dependency line numbers - done [removed " + toBeRemoved.size() + " parser dependencies]");
    }

    /**
     * The steps depend on their order. Processors run first, and removed members and synthetics
     * are settled before the info processors, so lambda info has already moved to the created
     * methods. The helper cache is reset after the model has changed. Line numbers and indirect
     * dependencies use only the internal types that processModifiedTypes kept. Ambiguity and
     * deferred issues come last, so elements removed by earlier steps are skipped.
     */
    void finishModification(List<JavaModule> modules, OperationResult result)
    {
        assert modules != null && !modules.isEmpty() : "Parameter 'modules' of method 'finishModification' must not be empty";
        assert result != null : "Parameter 'result' of method 'finishModification' must not be null";

        LOGGER.debug("Finish modification");
        m_workerContext.working("Finish Java model modification", false);

        executeProcessors(result);
        processRemovedMembers();
        processSynthetics();
        m_globalModelHelper.resetCache();
        m_localVariableInfoProcessor.process(result);
        m_castInfoProcessor.process();
        m_switchInfoProcessor.process();
        final List<JavaType> internalTypes = processModifiedTypes();
        m_globalModelHelper.resetCache();
        processDependencyLineNumbers(internalTypes);
        // Indirect dependencies use the same surviving internal type list as the line number step.
        m_indirectDependenciesProcessor.process(internalTypes);
        m_annotationInfoProcessor.process(modules);
        processTargetTypeAmbiguities();
        processDeferredIssues();

        // Empty Kotlin compilation units are collected during the walk and removed only after it,
        // so the traversal never sees a changing child list.
        final KotlinCleanupVisitor cleanupVisitor = new KotlinCleanupVisitor();
        modules.forEach(m -> m.accept(cleanupVisitor));
        cleanupVisitor.getEmptyKotlinCompilationUnits().forEach(k -> k.remove());

        LOGGER.debug("Finish modification - done");
    }

    /**
     * Prepares a type to be parsed again. For an internal type, every external type reached by its
     * recursive outgoing dependencies is marked as modified, and dependencies with no enclosing
     * type are logged and skipped. The type and each member child are then reset, and the type is
     * marked as modified.
     */
    void aboutToReparse(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'aboutToReparse' must not be null";
        if (!type.isExternal())
        {
            //External types reached via outgoing dependencies of a changed internal type are marked as modified.
            for (ParserDependency next : type.getOutgoingDependenciesRecursively())
            {
                JavaType toType = next.getOriginalTo().getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);

                if (toType == null)
                {
                    LOGGER.warn("'toType' not found for outgoing dependency: " + next);
                    continue;
                }

                if (toType.isExternal())
                {
                    m_modifiedTypes.add(toType);
                }
            }
        }
        m_indirectDependenciesProcessor.initializeAsUnparsed(type);
        ClassFileParser.initializeAsUnparsed(type, true);
        type.aboutToReparse();

        Iterator<JavaMember> iter = type.getChildrenIterator(JavaMember.class);
        while (iter.hasNext())
        {
            iter.next().aboutToReparse();
        }
        m_modifiedTypes.add(type);
    }

    /**
     * Returns the registered infos for the name. If there are none, it creates a placeholder type
     * under the unknown jar, registers it with a null module and marks it unparsed and modified,
     * so a later call finds it in the registry. For example, "com.x.Foo" yields the short name
     * "Foo", and a name with no package is used unchanged.
     */
    @Override
    public List<JavaTypeInfo> getTypeInfo(String fqName)
    {
        assert fqName != null && fqName.length() > 0 : "Parameter 'fqName' of method 'addType' must not be empty";

        List<JavaTypeInfo> typeInfos = m_registry.getTypes(fqName);
        if (!typeInfos.isEmpty())
        {
            return typeInfos;
        }

        String packageName = JavaNameUtility.getPackageNameFromFullyQualifiedTypeName(fqName);
        String shortName = packageName.isEmpty() ? fqName : fqName.substring(packageName.length() + 1);
        JavaType type = new JavaType(m_modelServiceProvider, m_unknownJar, shortName, fqName);
        m_unknownJar.addChild(type);
        ClassFileParser.initializeAsUnparsed(type, false);
        List<JavaTypeInfo> typeInfo = m_registry.addType(null, type);
        m_modifiedTypes.add(type);

        return typeInfo;
    }

    /**
     * Detaches a type from its compilation unit. External targets of its outgoing dependencies are
     * marked modified. The type is then re-registered under the null module, removed from its
     * parent with its parent set to null, reset as unparsed and marked modified itself.
     */
    void removedFromInternalCompilationUnit(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'removedFromInternalCompilationUnit' must not be null";

        for (ParserDependency nextOutgoingDependency : type.getOutgoingDependenciesRecursively())
        {
            ProgrammingElement nextTo = nextOutgoingDependency.getOriginalTo();
            if (nextTo.isExternal())
            {
                JavaType nextToTypeParent = nextTo.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
                assert nextToTypeParent != null : "'nextToTypeParent' of method 'removedFromInternalCompilationUnit' must not be null";
                m_modifiedTypes.add(nextToTypeParent);
            }
        }

        m_registry.removeType(type);
        m_registry.addType(null, type);
        type.getParent().removeChild(type);
        type.setParent(null);
        m_indirectDependenciesProcessor.initializeAsUnparsed(type);
        ClassFileParser.initializeAsUnparsed(type, true);
        m_modifiedTypes.add(type);
    }

    /**
     * Returns the internal type for the module, creating it under its package fragment or the root
     * path if needed. A same-named type found with the null module is only reset and marked
     * modified and is not returned. The duplicate flag is set when the internal type already
     * exists but was not waiting in typesToBeReparsed. For example, if two source roots of one
     * module both define a.B, the second call finds the type, remove returns false, and it is
     * reported as a duplicate.
     */
    @Override
    public InternalTypeCreationResult addInternalType(JavaModule module, RootDirectoryPath rootDirectoryPath, Set<JavaType> typesToBeReparsed,
            String fqTypeName, String signature)
    {
        assert module != null : "Parameter 'module' of method 'addInternalType' must not be null";
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'addType' must not be null";
        assert typesToBeReparsed != null : "Parameter 'typesToBeReparsed' of method 'addInternalType' must not be null";
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'addType' must not be empty";
        boolean isDuplicate = false;

        //A type may be contained in an external jar and in an internal directory.
        //First: handle external types.
        JavaType type = m_registry.getType(null, fqTypeName);
        if (type != null)
        {
            m_indirectDependenciesProcessor.initializeAsUnparsed(type);
            ClassFileParser.initializeAsUnparsed(type, true);
            m_modifiedTypes.add(type);
            type = null;
        }

        //Second: internal types.
        type = m_registry.getType(module, fqTypeName);
        if (type == null)
        {
            String packageName = JavaNameUtility.getPackageNameFromFullyQualifiedTypeName(fqTypeName);
            final NamedElement tempTypeParent = NamespaceFragment.getNamespaceFragmentOrSpecifiedParent(m_modelServiceProvider, rootDirectoryPath,
                    packageName, m_packageFragmentCreator);
            // "a.b.C" has package "a.b" and short name "C"; for a name with no package the whole
            // name is used.
            String shortName = packageName.isEmpty() ? fqTypeName : fqTypeName.substring(packageName.length() + 1);
            type = new JavaType(m_modelServiceProvider, tempTypeParent, shortName, fqTypeName);
            tempTypeParent.addChild(type);
            ClassFileParser.initializeAsUnparsed(type, false);
            m_registry.addType(module, type);
            m_modifiedTypes.add(type);
            // The signature is only applied to a newly created type; an existing type keeps its
            // own.
            if (signature != null && signature.length() > 0)
            {
                type.setSignature(signature);
            }
        }
        else
        {
            // A successful removal means the type was expected to be reparsed, so it is consumed
            // here and not counted as a duplicate.
            if (!typesToBeReparsed.remove(type))
            {
                isDuplicate = true;
                m_modifiedTypes.add(type);
            }
        }

        return new InternalTypeCreationResult(type, isDuplicate);
    }

    @Override
    public void addPotentialInlineField(JavaField javaField)
    {
        m_registry.addPotentialInlineField(javaField);
    }

    /**
     * Cast info is kept per element until the CastInfoProcessor runs in finishModification or
     * clearAdditionalInfo drops it.
     */
    @Override
    public void addCast(JavaElement element, CastInfo castInfo)
    {
        m_castInfoProcessor.addCastInfo(element, castInfo);
    }

    @Override
    public List<JavaField> getInlineFields(String fieldName)
    {
        return m_registry.getInlineFields(fieldName);
    }

    @Override
    public Collection<JavaType> getTypesByShortName(String shortName)
    {
        return m_registry.getTypesByShortName(shortName);
    }

    @Override
    public boolean memberHasBeenRemoved(JavaMember member)
    {
        assert member != null : "Parameter 'member' of method 'memberHasBeenRemoved' must not be null";
        return m_removedMembers.contains(member);
    }

    /**
     * Switch data goes to the SwitchInfoProcessor and is copied onto methods created from lambdas
     * in processSynthetics.
     */
    @Override
    public void addSwitchInformation(JavaMethod method, int startLineNumber, int endLineNumber)
    {
        m_switchInfoProcessor.addSwitchInformation(method, startLineNumber, endLineNumber);
    }

    @Override
    public void addSwitchCaseInformation(JavaMethod method, String name, int line)
    {
        m_switchInfoProcessor.addSwitchCaseInformation(method, name, line);
    }

    /**
     * Unlike addMethod, the signature is applied only when the field is created; an existing field
     * keeps its signature.
     */
    @Override
    public JavaField addField(JavaType type, String name, String signature)
    {
        return getField(type, name, signature, null);
    }

    /**
     * Returns the field known to the helper. Otherwise it creates the field, registers it with the
     * helper, flags it synthetic if its name says so, sets a non-empty signature, attaches it and
     * marks the type modified. The parser-level setup runs before the optional initializer. The
     * initializer never runs for an existing field.
     */
    private JavaField getField(JavaType type, String name, String signature, IJavaElementAccessor.IMemberInitializer initializer)
    {
        assert type != null : "Parameter 'type' of method 'addField' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'addField' must not be empty";
        JavaField field = m_globalModelHelper.getField(type, name);
        if (field == null)
        {
            field = new JavaField(m_modelServiceProvider, type, name);
            m_globalModelHelper.addField(type, name, field);
            if (SyntheticsHelper.isFieldSynthetic(name))
            {
                addSyntheticField(field);
            }

            if (signature != null && signature.length() > 0)
            {
                field.setSignature(signature);
            }

            type.addChild(field);
            m_modifiedTypes.add(type);
            ClassFileParser.initializeNewlyCreatedField(field);
            if (initializer != null)
            {
                initializer.initialize(field);
            }
        }
        return field;
    }

    @Override
    public JavaMethod getMethod(JavaType type, String methodName, String descriptor, boolean omitReturnTypeInLookup,
            IJavaElementAccessor.IMemberInitializer initializer)
    {
        assert type != null : "Parameter 'type' of method 'addMethod' must not be null";
        assert methodName != null && methodName.length() > 0 : "Parameter 'methodName' of method 'addMethod' must not be empty";
        assert descriptor != null : "Parameter 'descriptor' of method 'addMethod' must not be null";

        // The method name decides the kind, and with it which element class is created and how the
        // helper looks the method up.
        JavaGlobalModelHelper.MethodType methodType = JavaGlobalModelHelper.getMethodType(methodName);
        // omitReturnTypeInLookup only affects this lookup; a newly created method always keeps the
        // full descriptor.
        JavaMethod method = m_globalModelHelper.getMethod(type, methodName, descriptor, methodType, omitReturnTypeInLookup);
        if (method == null)
        {
            switch (methodType)
            {
            case CONSTRUCTOR:
                // Constructors are named after the type's short name, not after methodName.
                method = new JavaConstructor(m_modelServiceProvider, type, type.getShortName(), descriptor);
                break;
            case STATIC_BLOCK:
                method = new JavaStaticBlock(m_modelServiceProvider, type, descriptor);
                break;
            case NON_INITIALIZER:
                method = new JavaNonInitializer(m_modelServiceProvider, type, methodName, descriptor);
                // Only non-initializer methods are checked for being synthetic; constructors and
                // static blocks never are.
                if (SyntheticsHelper.isMethodSynthetic(type.getFqName(), methodName, true))
                {
                    addSyntheticMethod(method);
                }
                break;
            default:
                assert false : "Unhandled method type: " + methodType;
                break;
            }

            m_globalModelHelper.addMethod(type, methodName, descriptor, method, methodType);
            type.addChild(method);
            m_modifiedTypes.add(type);
            ClassFileParser.initializeNewlyCreatedMethod(method);
            if (initializer != null)
            {
                initializer.initialize(method);
            }
        }
        return method;
    }

    /**
     * The signature is set even on a method that already existed, replacing any earlier one.
     */
    @Override
    public JavaMethod addMethod(JavaType type, String name, String descriptor, String signature)
    {
        JavaMethod method = getMethod(type, name, descriptor, false, null);
        if (signature != null && signature.length() > 0)
        {
            method.setSignature(signature);
        }

        return method;
    }

    @Override
    public JavaIgnoreAccess getIgnoreAccess()
    {
        return m_ignoreAccess;
    }

    /**
     * Ambiguities are grouped per source element in a set and turned into issues in
     * processTargetTypeAmbiguities; resolvedWith decides which issue type is used.
     */
    @Override
    public void addTargetTypeAmbiguity(JavaElement fromElement, String fqTargetTypeName, List<JavaTypeInfo> availableTargets, int line,
            JavaModule resolvedWith)
    {
        assert fromElement != null : "Parameter 'fromElement' of method 'addTargetTypeAmbiguity' must not be null";
        assert fqTargetTypeName != null && fqTargetTypeName.length() > 0 : "Parameter 'fqTargetTypeName' of method 'addTargetTypeAmbiguity' must not be empty";
        assert availableTargets != null : "Parameter 'availableTargets' of method 'addTargetTypeAmbiguity' must not be null";

        Set<AmbiguousTargetTypeInfo> targets = m_fromElementToAmbiguousTargetTypeInfo.get(fromElement);
        if (targets == null)
        {
            targets = new THashSet<>();
            m_fromElementToAmbiguousTargetTypeInfo.put(fromElement, targets);
        }
        targets.add(new AmbiguousTargetTypeInfo(fqTargetTypeName, availableTargets, line, resolvedWith));
    }

    @Override
    public JavaField getField(JavaType type, String name)
    {
        return getField(type, name, null, null);
    }

    /**
     * This overload requires an initializer; it runs only when the field is created.
     */
    @Override
    public JavaField getField(JavaType type, String name, IJavaElementAccessor.IMemberInitializer initializer)
    {
        assert initializer != null : "Parameter 'initializer' of method 'getField' must not be null";
        return getField(type, name, null, initializer);
    }

    @Override
    public boolean isDerivedFrom(JavaType type, JavaType derivedFrom)
    {
        return m_globalModelHelper.isDerivedFrom(type, derivedFrom);
    }

    @Override
    public boolean isAccessibleFrom(JavaField field, JavaType accessibleFrom)
    {
        return m_globalModelHelper.isAccessibleFrom(field, accessibleFrom);
    }

    /**
     * Appends one from/to pair. The first pair for a method must start at the method's line. For
     * example, calls with (10, 12) and then (20, 25) give [10, 12, 20, 25].
     */
    @Override
    public void addLineRange(JavaMethod method, int from, int to)
    {
        assert method != null : "Parameter 'method' of method 'addLineRange' must not be null";
        List<Integer> ranges = m_methodToLineRanges.get(method);
        if (ranges == null)
        {
            assert from == method.getLineNumber() : "'from' line does not match line number";
            ranges = new ArrayList<>(2);
            m_methodToLineRanges.put(method, ranges);
        }

        ranges.add(from);
        ranges.add(to);
    }

    /**
     * Returns null when no range was added, and otherwise the stored list itself, not a copy.
     */
    @Override
    public List<Integer> getRangeInfo(JavaMethod method)
    {
        assert method != null : "Parameter 'method' of method 'getRangeInfo' must not be null";
        return m_methodToLineRanges.get(method);
    }

    /**
     * The flag check covers elements whose synthetic sets have already been cleared; the set
     * checks cover elements in the current pass.
     */
    @Override
    public boolean isSynthetic(JavaElement element)
    {
        assert element != null : "Parameter 'element ' of method 'isSynthetic' must not be null";
        if (!element.hasFlag(JavaElementFlag.SYNTHETIC) && !m_syntheticFields.contains(element) && !m_syntheticMethods.contains(element)
                && !m_syntheticTypes.contains(element))
        {
            return false;
        }
        return true;
    }

    @Override
    public void addCatchedTypeNameAt(JavaNonInitializer nonInitializer, String shortTypeName, int line)
    {
        assert nonInitializer != null : "Parameter 'method' of method 'addCatch' must not be null";
        assert shortTypeName != null && shortTypeName.length() > 0 : "Parameter 'typeName' of method 'addCatch' must not be empty";
        assert shortTypeName.indexOf('.') == -1 : "Short name expected: " + shortTypeName;
        assert line > 0 : "Unexpected line: " + line;

        Map<Integer, Set<String>> lineToTypeNames = m_nonInitializerMethodToLineToTypeNames.get(nonInitializer);
        if (lineToTypeNames == null)
        {
            lineToTypeNames = new THashMap<>();
            m_nonInitializerMethodToLineToTypeNames.put(nonInitializer, lineToTypeNames);
        }

        Integer lineAsInteger = line;
        Set<String> typeNames = lineToTypeNames.get(lineAsInteger);
        if (typeNames == null)
        {
            typeNames = new LinkedHashSet<>();
            lineToTypeNames.put(lineAsInteger, typeNames);
        }
        typeNames.add(shortTypeName.intern());
    }

    /**
     * Returns a read-only view, so names added later for the same line show through; an unknown
     * method or line gives an empty set.
     */
    @Override
    public Set<String> getCatchedTypeNamesAt(JavaNonInitializer nonInitializer, int lineNumber)
    {
        assert nonInitializer != null : "Parameter 'nonInitializer' of method 'getCatchInfo' must not be null";
        Set<String> typeNames = null;
        Map<Integer, Set<String>> lineToTypeNames = m_nonInitializerMethodToLineToTypeNames.get(nonInitializer);
        if (lineToTypeNames != null)
        {
            typeNames = lineToTypeNames.get(lineNumber);
        }
        return typeNames == null ? Collections.<String> emptySet() : Collections.unmodifiableSet(typeNames);
    }

    //Kotlin
    @Override
    public void addKotlinHelperClass(String name)
    {
        assert name != null;
        m_registry.addKotlinHelperClass(name);
    }

    @Override
    public JavaType findKotlinHelperClass(JavaModule module, String lowerCaseName, String packageName)
    {
        assert module != null : "Parameter 'module' of method 'findKotlinHelperClass' must not be null";
        assert lowerCaseName != null && lowerCaseName.length() > 0 : "Parameter 'lowerCaseName' of method 'findKotlinHelperClass' must not be empty";
        return m_registry.findKotlinHelperClass(module, lowerCaseName, packageName);
    }

    /**
     * Walks the modules once at the end of finishModification. It hands dependencies from Kotlin
     * ghost proxies to their targets, strips the dependencies of ghost elements and records Kotlin
     * compilation units that have no children.
     */
    private static final class KotlinCleanupVisitor extends NamedElementVisitor
            implements KotlinGhostProxy.IVisitor, JavaCompilationUnit.IVisitor, JavaElement.IVisitor
    {
        private final List<JavaCompilationUnit> m_emptyKotlinCompilationUnits = new ArrayList<>();

        KotlinCleanupVisitor()
        {
        }

        @Override
        public void visitKotlinGhostProxy(KotlinGhostProxy element)
        {
            assert element != null : "Parameter 'element' of method 'visitKotlinGhostProxy' must not be null";
            // The source is the nearest enclosing JavaElement of the proxy.
            JavaElement source = element.getParent(JavaElement.class);
            JavaElement target = element.getTarget();
            // The source either gives only its incoming dependencies to the target and then has
            // its own dependencies removed, or the target merges all of the source's dependencies.
            if (element.transferOnlyIncomingDependencies())
            {
                source.transferIncomingDependenciesTo(target);
                source.removeDependencies(false);
            }
            else
            {
                target.mergeDependenciesFrom(source);
            }
        }

        @Override
        public void visitJavaElement(JavaElement element)
        {
            // Children are visited first, so nested proxies and ghosts are handled before the
            // ghost check on this element.
            visitChildrenOf(element);
            if (element.isGhost())
            {
                element.removeDependencies(false);
            }
        }

        @Override
        public void visitJavaCompilationUnit(JavaCompilationUnit element)
        {
            assert element != null : "Parameter 'element' of method 'visitJavaCompilationUnit' must not be null";

            // The file type is determined from the unit's identifying path; only Kotlin files with
            // no children are recorded.
            if (JavaFileType.KOTLIN_FILE == JavaFileType.determine(element.getIdentifyingPath()) && !element.hasChildren())
            {
                m_emptyKotlinCompilationUnits.add(element);
            }
            visitChildrenOf(element);
        }

        List<JavaCompilationUnit> getEmptyKotlinCompilationUnits()
        {
            return m_emptyKotlinCompilationUnits;
        }
    }
}
