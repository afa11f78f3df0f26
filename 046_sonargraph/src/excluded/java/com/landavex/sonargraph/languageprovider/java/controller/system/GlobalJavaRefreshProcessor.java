/*
 * Collects the side effects of a Java model refresh while parsers run, and applies them afterwards
 * in a fixed order. Parsers create or look up types, compilation units, fields and methods through
 * this class. Each type that is touched goes into modifiedTypes, and pending synthetic members,
 * removed members, issues, target-type ambiguities, line ranges and catch type names are kept in
 * its own maps and sets. aboutToReparse2, removedFromInternalCompilationUnit and createTypeResult
 * reset types before they are parsed. finishModification then runs the registered processors,
 * drops synthetic and removed members, finishes the modified types, fixes dependency line numbers,
 * attaches issues, and cleans up ghost proxies and empty Kotlin units. The helper processors built
 * in the constructor all get this instance and share one model helper and worker context.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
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
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.initializer.ElementInitializer;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.JavaParserMessageCause;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyResolver;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ModelBuilder;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ParseFinishListener;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ParserContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.SyntheticMemberDetector;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.TypeCreationResult;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.JavaTypeInfo;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtils;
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
 * Serves both as the context a parser queries and as the builder it creates model elements
 * through. Most state is kept until finishModification consumes it.
 */
final class GlobalJavaRefreshProcessor
        implements ParserContext, ModelBuilder
{
    private static final Logger LOG = LoggerFactory.getLogger(GlobalJavaRefreshProcessor.class);

    /**
     * Looks up types by module and fully qualified name, and also by short name, potential inline
     * field name and Kotlin helper name. Types created here are registered in it. They are
     * unregistered when they turn out to be synthetic or have no compilation unit.
     */
    private final TypeRegistry registry;
    /**
     * Maps each source element to the ambiguous target-type records that addDependency collected
     * for it. processTargetTypeAmbiguities2 turns them into issues. checkElement drops an
     * element's entry when that element is about to be removed.
     */
    private final Map<JavaElement, Set<AmbiguousTargetTypeInfo>> typeAmbiguities = new THashMap<>();
    /**
     * Holds flattened from/to pairs for each method. For example, addLineRange(m, 10, 20) followed
     * by addLineRange(m, 25, 30) leaves [10, 20, 25, 30].
     */
    private final Map<JavaMethod, List<Integer>> lineRanges = new THashMap<>();
    /**
     * Maps a non-initializer to line numbers, and each line to the short type names recorded for
     * it by addInitializerDependency.
     */
    private final Map<JavaNonInitializer, Map<Integer, Set<String>>> catchTypeNames = new THashMap<>();

    private final JavaGlobalModelHelper modelHelper;
    private final IWorkerContext workerContext;
    private final IModelServiceProvider modelServiceProvider;
    private final JavaIgnoreAccess ignoreAccess;
    private final UnknownJar unknownJar;

    /**
     * Holds issues reported during parsing. They are attached to their elements only at the end of
     * finishModification, and only if those elements are still valid.
     */
    private final List<Issue> deferredIssues = new ArrayList<>();

    /**
     * Holds processors registered through addProcessor. executeProcessors runs them and then
     * clears the list, which is the first step of finishModification.
     */
    private final List<DependencyResolver> dependencyProcessors = new ArrayList<>();
    /**
     * Holds finish listeners registered through addFinishListener. They run after the dependency
     * processors and are then cleared.
     */
    private final List<ParseFinishListener> kotlinProcessors = new ArrayList<>();

    /**
     * Each helper keeps its own per-element side info. checkElement clears that info through the
     * four of these that store it.
     */
    private final LocalVariableInfoProcessor localVariableInfoProcessor;
    private final CastDependencyResolver castDependencyResolver;
    private final SwitchInfoTracker switchInfoTracker;
    private final InheritanceDependencyProcessor inheritanceProcessor;
    private final JavaAnnotationResolver annotationResolver;
    private final InternalTypeFinisher internalTypeFinisher;
    private final ExternalTypeProcessor externalTypeProcessor;

    /**
     * Insertion-ordered and free of duplicates, so a type touched many times during parsing is
     * finished once, in the order it was first touched.
     */
    private final Set<JavaType> modifiedTypes = new LinkedHashSet<>();

    /**
     * Holds the candidates for removal in processSyntheticMembers. Types keep insertion order;
     * fields and methods are in plain hash sets.
     */
    private final Set<JavaType> syntheticTypes = new LinkedHashSet<>();
    private final Set<JavaField> syntheticFields = new THashSet<>();
    private final Set<JavaMethod> syntheticMethods = new THashSet<>();
    /**
     * Members passed to markMember. processRemovedMembers either deletes each one or flags it, and
     * isMemberDefined answers from this set.
     */
    private final Set<JavaMember> removedMembers = new THashSet<>();

    /**
     * Shared by createTypeResult when it creates namespace fragments, and handed out through
     * getFragmentCreator.
     */
    private final PackageFragmentCreator namespaceFragmentCreator = new PackageFragmentCreator();

    GlobalJavaRefreshProcessor(IWorkerContext workerContext, IModelServiceProvider provider, JavaIgnoreAccess ignoreAccess,
            TypeRegistry registry, UnknownJar unknownJar)
    {
        // These checks run only when assertions are enabled. Without them, null arguments are
        // stored as they are.
        assert workerContext != null : "Parameter 'workerContext' of method 'GlobalJavaRefreshProcessor' must not be null";
        assert provider != null : "Parameter 'provider' of method 'JavaGlobalModel' must not be null";
        assert registry != null : "Parameter 'registry' of method 'GlobalJavaRefreshProcessor' must not be null";
        assert ignoreAccess != null : "Parameter 'ignoreAccess' of method 'JavaGlobalModel' must not be null";
        assert unknownJar != null : "Parameter 'unknownJar' of method 'GlobalJavaRefreshProcessor' must not be null";

        this.registry = registry;
        this.workerContext = workerContext;
        this.unknownJar = unknownJar;
        this.ignoreAccess = ignoreAccess;
        this.modelServiceProvider = provider;

        // Built before the processors because each of them receives this helper.
        modelHelper = new JavaGlobalModelHelper(this);

        localVariableInfoProcessor = new LocalVariableInfoProcessor(this, modelHelper, workerContext, ignoreAccess);
        castDependencyResolver = new CastDependencyResolver(this, modelHelper, workerContext);
        switchInfoTracker = new SwitchInfoTracker(this, modelHelper, workerContext);
        inheritanceProcessor = new InheritanceDependencyProcessor(this, modelHelper, workerContext);
        annotationResolver = new JavaAnnotationResolver(this, modelHelper, workerContext);
        internalTypeFinisher = new InternalTypeFinisher(this, modelHelper, this.workerContext);
        // Unlike the other helpers, the external type processor also gets this instance a second
        // time and the registry.
        externalTypeProcessor = new ExternalTypeProcessor(this, modelHelper, this.workerContext, this, this.registry);
    }

    TypeRegistry getRegistry()
    {
        return registry;
    }

    @Override
    public NamedElement getOwner()
    {
        // The unknown jar also parents the placeholder types that findReferences creates for names
        // the registry does not know.
        return unknownJar;
    }

    @Override
    public IModelServiceProvider getServiceProvider()
    {
        return modelServiceProvider;
    }

    @Override
    public NamespaceFragment.INamespaceFragmentCreator getFragmentCreator()
    {
        return namespaceFragmentCreator;
    }

    @Override
    public boolean hasFile(String shortName)
    {
        // Answers from the registry's short-name index, not from the file system. It is true when
        // at least one registered type has this short name.
        return !registry.getTypesByShortName(shortName).isEmpty();
    }

    @Override
    public void addIssue(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'addIssue' must not be null";

        // The issue is only queued here. processDeferredIssues attaches it later, if the affected
        // element is still valid.
        deferredIssues.add(issue);
    }

    @Override
    public void addProcessor(DependencyResolver processor)
    {
        assert processor != null : "Parameter 'processor' of method 'addDependencyProcessor' must not be null";
        dependencyProcessors.add(processor);
    }

    @Override
    public void markType(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'addSyntheticType' must not be null";

        // The set membership and the SYNTHETIC flag both make isIgnored report the type.
        // processSyntheticMembers later removes the type, keeping its class files under a
        // synthetic holder.
        syntheticTypes.add(type);
        type.addFlag(JavaElementFlag.SYNTHETIC);
    }

    @Override
    public void markField(JavaField field)
    {
        assert field != null : "Parameter 'field' of method 'addSyntheticField' must not be null";

        syntheticFields.add(field);
        field.addFlag(JavaElementFlag.SYNTHETIC);
    }

    @Override
    public void markFieldRead(JavaField field)
    {
        assert field != null : "Parameter 'field' of method 'addSyntheticField' must not be null";

        // Takes the field out of the removal set so that processSyntheticMembers keeps it. Unlike
        // markMethodCalled, it leaves the SYNTHETIC flag that markField set.
        syntheticFields.remove(field);
    }

    @Override
    public void markMethod(JavaMethod method)
    {
        assert method != null : "Parameter 'method' of method 'addSyntheticMethod' must not be null";
        syntheticMethods.add(method);
        method.addFlag(JavaElementFlag.SYNTHETIC);
    }

    @Override
    public void markMethodCalled(JavaMethod method)
    {
        assert method != null : "Parameter 'method' of method 'removeSyntheticMethod' must not be null";
        // Both the set entry and the flag are cleared, so the method survives
        // processSyntheticMembers and isIgnored reports it only if another synthetic set still
        // holds it.
        syntheticMethods.remove(method);
        method.removeFlag(JavaElementFlag.SYNTHETIC);
    }

    @Override
    public void markMember(JavaMember member)
    {
        assert member != null : "Parameter 'member' of method 'addRemovedMember' must not be null";
        // Clearing GHOST here precedes processRemovedMembers, which deletes the member if nothing
        // refers to it, and otherwise flags it as not defined in its enclosing type.
        removedMembers.add(member);
        member.removeFlag(JavaElementFlag.GHOST);
    }

    @Override
    public boolean hasParameter(JavaMethod javaMethod, String locVarName, int endLineOfBlock)
    {
        // All three local-variable callbacks forward to the local variable processor. Its
        // collected info is consumed in finishModification after the lambda transfers.
        return localVariableInfoProcessor.isLocalVariableInfoAdded(javaMethod, locVarName, endLineOfBlock);
    }

    @Override
    public void addLocalVariable(JavaMethod javaMethod, String locVarName, LocalVariableInfo info)
    {
        localVariableInfoProcessor.addLocalVariableInfo(javaMethod, locVarName, info);
    }

    @Override
    public void addParameterDependency(JavaMethod javaMethod, String locVarName, int line)
    {
        localVariableInfoProcessor.addLocalVariableDefinition(javaMethod, locVarName, line);
    }

    @Override
    public void addFinishListener(ParseFinishListener proc)
    {
        assert proc != null : "Parameter 'proc' of method 'addReplacementProcessor' must not be null";
        kotlinProcessors.add(proc);
    }

    @Override
    public JavaInternalCompilationUnit createCompilationUnit(NamedElement inParent, String relSourcePath, String sourceName)
    {
        assert inParent != null : "Parameter 'inParent' of method 'getOrCreateInternalCompilationUnit' must not be null";
        // A compilation unit may hang only under a namespace fragment or a root directory path.
        assert (inParent instanceof NamespaceFragment || inParent instanceof RootDirectoryPath) : "Unexpected parent class: "
                + inParent.getClass().getName();
        assert relSourcePath != null && relSourcePath.length() > 0 : "Parameter 'relSourcePath' of method 'getOrCreateInternalCompilationUnit' must not be empty";
        assert sourceName != null && sourceName.length() > 0 : "Parameter 'sourceName' of method 'getOrCreateInternalCompilationUnit' must not be empty";

        // This is get-or-create. The lookup matches sourceName against the parent's child short
        // names, while a new unit is built from relSourcePath. A repeated call with the same
        // sourceName returns the existing unit.
        JavaInternalCompilationUnit internalCompilationUnit = inParent.getFirstChild(new ShortNameFilter(sourceName),
                JavaInternalCompilationUnit.class);
        if (internalCompilationUnit == null)
        {
            internalCompilationUnit = new JavaInternalCompilationUnit(modelServiceProvider, inParent, relSourcePath);
            inParent.addChild(internalCompilationUnit);
        }
        return internalCompilationUnit;
    }

    @Override
    public JavaType findType(JavaModule module, String fqTypeName)
    {
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'getType' must not be empty";
        // Forwards to the registry and creates nothing. findReferences is the lookup that adds a
        // placeholder when a name is unknown.
        return registry.getType(module, fqTypeName);
    }

    /**
     * Moves the class files and nested synthetic types of given type to a synthetic type and removes given type afterwards.
     *
     * @param type must not be null.
     */
    private void processSyntheticType(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'processSyntheticType' must not be null";
        // Pending cast, local variable, switch and ambiguity info keyed by the type is discarded
        // first, because the type is removed from the model at the end of this method.
        checkElement(type);

        type.removeDependencies(true);

        // A synthetic holder is created only when the type has class files. A type without them is
        // simply unregistered and removed.
        final List<JavaClassFile> classFiles = type.getChildren(JavaClassFile.class);
        if (!classFiles.isEmpty())
        {
            NamedElement parent = type.getParent();
            assert parent != null : "Parameter 'parent' of method 'processSynthetics' must not be null";
            JavaSyntheticType syntheticType = null;
            // An existing synthetic holder under the same parent whose name equals the type's
            // fully qualified name is reused. Repeated removals of the same name then gather their
            // class files under one holder.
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
                // The class file's issues are dropped before it moves, so issues raised for the
                // removed type do not follow it.
                nextClassFile.removeIssues();
                nextClassFile.changeParent(syntheticType, true);
            }

            // Nested synthetic holders also move into the new holder, so they are not lost when
            // the type itself is removed.
            for (JavaSyntheticType next : type.getChildren(JavaSyntheticType.class))
            {
                next.changeParent(syntheticType, true);
            }
        }
        // Unregistered before removal, so later registry lookups by name no longer return the
        // removed type.
        registry.removeType(type);
        type.remove();
    }

    private void processSyntheticMembers()
    {
        // Returns before the progress message when there is nothing to do.
        if (syntheticTypes.isEmpty() && syntheticFields.isEmpty() && syntheticMethods.isEmpty())
        {
            return;
        }

        workerContext.working("Process synthetics", false);

        // Runs before any removal. The model helper first folds bridge, lambda and non-initializer
        // methods into the elements they stand for, while their data is still present. The later
        // loops then delete synthetic fields, methods and types in that order.
        for (JavaMethod next : syntheticMethods)
        {
            // A cancellation stops the current loop. The sets are still cleared at the end of the
            // method.
            if (workerContext.hasBeenCanceled())
            {
                break;
            }

            if (next.hasFlag(JavaElementFlag.BRIDGE))
            {
                modelHelper.processBridgeMethod(next);
            }
            else if (next.hasFlag(JavaElementFlag.LAMBDA))
            {
                // For each method returned for the lambda, its local variable, switch and cast
                // info is copied over. Otherwise that info would be lost when the lambda method is
                // removed in the loop below.
                for (JavaMethod lambdaMethod : modelHelper.processLambdaMethod(next))
                {
                    localVariableInfoProcessor.transferInfo(next, lambdaMethod);
                    switchInfoTracker.transferInfo(next, lambdaMethod);
                    castDependencyResolver.transferCasts(next, lambdaMethod);
                }
            }
            else if (next instanceof JavaNonInitializer && !syntheticTypes.contains(next.getParent()))
            {
                modelHelper.processSyntheticNonInitializerOfNonSyntheticType((JavaNonInitializer) next);
            }
        }

        for (JavaField next : syntheticFields)
        {
            if (workerContext.hasBeenCanceled())
            {
                break;
            }
            // Side info is cleared before each removal so that no helper keeps data for a removed
            // element.
            checkElement(next);
            next.remove();
        }

        for (JavaMethod next : syntheticMethods)
        {
            if (workerContext.hasBeenCanceled())
            {
                break;
            }

            checkElement(next);
            next.remove();
        }

        for (JavaType nextSynthteticType : syntheticTypes)
        {
            if (workerContext.hasBeenCanceled())
            {
                break;
            }
            // Taken out of modifiedTypes because processModifiedTypes runs later in
            // finishModification and must not finish a type that is being removed.
            modifiedTypes.remove(nextSynthteticType);
            processSyntheticType(nextSynthteticType);
        }
        // All three sets are cleared even after a cancellation, so elements that were not
        // processed are not retried in the next finishModification.
        syntheticTypes.clear();
        syntheticFields.clear();
        syntheticMethods.clear();
    }

    @Override
    public void checkElement(JavaElement element)
    {
        // Called before any element is removed. It clears the per-element data held by the cast,
        // local variable and switch helpers and by typeAmbiguities.
        assert element != null : "Parameter 'element' of method 'clearAdditionalInfo' must not be null";

        castDependencyResolver.clearCasts(element);
        localVariableInfoProcessor.removeElementInfo(element);
        switchInfoTracker.clear(element);
        typeAmbiguities.remove(element);
    }

    private List<JavaType> processModifiedTypes()
    {
        // Returns the internal types that are still present after finishing. The list is empty
        // when nothing was modified or when the work was canceled.
        if (modifiedTypes.isEmpty())
        {
            return Collections.emptyList();
        }

        final List<JavaType> internalTypes = new ArrayList<>();
        final List<JavaType> externalTypes = new ArrayList<>();

        workerContext.working("Finish modified types", false);
        for (JavaType nextType : modifiedTypes)
        {
            if (workerContext.hasBeenCanceled())
            {
                return Collections.emptyList();
            }

            // External types go to the external type processor. Internal types are finished here
            // and then checked below.
            if (nextType.isExternal())
            {
                externalTypes.add(nextType);
            }
            else
            {
                internalTypes.add(nextType);
            }
        }

        // Both finishers run before the loop below, which may still remove some internal types.
        internalTypeFinisher.processModifiedTypes(internalTypes);
        externalTypeProcessor.processModifiedTypes(externalTypes);

        // Sorted with the comparator from JavaModelProcessor before the loop, so types are checked
        // in that order rather than in insertion order.
        Collections.sort(internalTypes, JavaModelProcessor.FQ_NAME_LENGTH_COMPARATOR);

        final Iterator<JavaType> iter = internalTypes.iterator();
        while (iter.hasNext())
        {
            if (workerContext.hasBeenCanceled())
            {
                return Collections.emptyList();
            }

            final JavaType nextInternalType = iter.next();

            // When a type has more than one class file, they get name-part suffixes in child
            // order. For example, three class files get 0, 1 and 2; a single class file is left
            // untouched.
            byte suffix = 0;

            final List<JavaClassFile> classFiles = nextInternalType.getChildren(JavaClassFile.class);
            if (classFiles.size() > 1)
            {
                for (JavaClassFile nextClassFile : classFiles)
                {
                    nextClassFile.setFullyQualifiedNamePartSuffix(suffix);
                    ++suffix;
                }
            }

            // Passing an empty class array means the nearest enclosing compilation unit is
            // searched without excluding any types.
            final JavaInternalCompilationUnit compilationUnit = (JavaInternalCompilationUnit) nextInternalType.getParent(
                    JavaInternalCompilationUnit.class, new Class<?>[0]);
            if (compilationUnit != null)
            {
                final JavaSourceFile sourceFile = compilationUnit.getPrimarySourceFile();
                // A type in a unit whose primary source parsed successfully, but that the parser
                // never flagged FOUND_IN_SOURCE, is treated as synthetic. It is removed and
                // dropped from the returned list.
                if (sourceFile != null && sourceFile.hasBeenParsedSuccessfully() && !nextInternalType.hasFlag(JavaElementFlag.FOUND_IN_SOURCE))
                {
                    processSyntheticType(nextInternalType);
                    iter.remove();
                }

                // Source files of the same unit are numbered the same way when there is more than
                // one, for example 0 and 1 for two files.
                final List<JavaSourceFile> sourceFiles = compilationUnit.getChildren(JavaSourceFile.class);
                if (sourceFiles.size() > 1)
                {
                    suffix = 0;
                    for (JavaSourceFile nextSourceFile : sourceFiles)
                    {
                        nextSourceFile.setFullyQualifiedNamePartSuffix(suffix);
                        ++suffix;
                    }
                }
            }
            else
            {
                // A type without a compilation unit is always removed and dropped from the result.
                // Only a type that is still valid is unregistered first; an invalid one is just
                // logged.
                if (nextInternalType.isValid())
                {
                    LOG.warn("'compilationUnit' of method 'processModifiedTypes' is null for valid internal type: "
                            + nextInternalType.getFqName() + " - in parent: " + nextInternalType.getParent());
                    registry.removeType(nextInternalType);
                }
                else
                {
                    LOG.warn("'compilationUnit' of method 'processModifiedTypes' is null for invalid internal type: "
                            + nextInternalType.getFqName());
                }

                nextInternalType.removeDependencies(true);
                nextInternalType.remove();
                iter.remove();
            }
        }

        registry.logTypeInfos();
        return internalTypes;
    }

    private void processRemovedMembers()
    {
        if (removedMembers.isEmpty())
        {
            return;
        }

        workerContext.working("Process removed members", false);
        for (JavaMember nextMember : removedMembers)
        {
            // A member that still has incoming dependencies is kept and flagged so those
            // references stay attached. The assertion requires that the flag is not already set.
            if (nextMember.hasIncomingDependencies())
            {
                assert !nextMember.hasFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE) : "Already set 'not defined in enclosing type'";
                nextMember.addFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE);
            }
            else
            {
                // A member with no incoming dependencies has its side info cleared and is deleted.
                checkElement(nextMember);
                nextMember.remove();
            }
        }
    }

    private void processTargetTypeAmbiguities2()
    {
        if (typeAmbiguities.isEmpty())
        {
            return;
        }

        // Each ambiguity recorded for a source element that is still valid becomes one issue on
        // that element. isResolved decides between the resolved and the unresolved issue class.
        // For elements that are no longer valid, only a warning is logged.
        for (Map.Entry<JavaElement, Set<AmbiguousTargetTypeInfo>> nextEntry : typeAmbiguities.entrySet())
        {
            JavaElement nextFromElement = nextEntry.getKey();
            if (nextFromElement.isValid())
            {
                for (AmbiguousTargetTypeInfo next : nextEntry.getValue())
                {
                    if (next.isResolved())
                    {
                        nextFromElement.addIssue(new ResolvedAmbiguousTargetType(nextFromElement, next.createDescription(), next.getLine()));
                    }
                    else
                    {
                        nextFromElement.addIssue(new UnresolvedAmbiguousTargetType(nextFromElement, next.createDescription(), next.getLine()));
                    }
                }
            }
            else
            {
                LOG.warn(nextFromElement.getClass().getName() + " no longer valid in 'processTargetTypeAmbiguities()'");
            }
        }
        // Cleared afterwards, so each recorded ambiguity yields its issue only once.
        typeAmbiguities.clear();
    }

    private void processDeferredIssues()
    {
        if (deferredIssues.isEmpty())
        {
            return;
        }

        workerContext.working("Process issues", false);
        for (Issue nextIssue : deferredIssues)
        {
            // The affected element must be an element with issues. Issues whose element is no
            // longer valid are dropped without a log entry.
            final ElementWithIssues nextElementWithIssues = (ElementWithIssues) nextIssue.getAffectedElement();
            assert nextElementWithIssues != null : "'nextElementWithIssues' of method 'processDeferredIssues' must not be null";
            if (nextElementWithIssues.isValid())
            {
                nextElementWithIssues.addIssue(nextIssue);
            }
        }
        deferredIssues.clear();
    }

    private void executeProcessors(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'executeProcessors' must not be null";

        // Dependency processors run before the finish listeners. Each call catches Throwable, so a
        // failing processor becomes an error in result and the remaining ones still run.
        if (!dependencyProcessors.isEmpty())
        {
            workerContext.working("Execute dependency processors", false);
            for (DependencyResolver next : dependencyProcessors)
            {
                try
                {
                    next.process(this);
                }
                catch (Throwable throwable)
                {
                    result.addError(JavaParserMessageCause.DEPENDENCY_PROCESSOR_EXCEPTION, throwable);
                }
            }
            // Cleared after the run, so processors registered for one refresh are not executed
            // again by the next finishModification.
            dependencyProcessors.clear();
        }
        if (!kotlinProcessors.isEmpty())
        {
            workerContext.working("Execute Kotlin processors", false);
            for (ParseFinishListener next : kotlinProcessors)
            {
                try
                {
                    next.onParsingFinished();
                }
                catch (Throwable throwable)
                {
                    result.addError(JavaParserMessageCause.KOTLIN_PROCESSOR_EXCEPTION, throwable);
                }
            }
            kotlinProcessors.clear();
        }
    }

    private void collectLineNumberDependencies(JavaElement element, List<ParserDependency> toBeRemovedCollector)
    {
        assert element != null : "Parameter 'element' of method 'processDependencyLineNumbers' must not be null";
        assert toBeRemovedCollector != null : "Parameter 'toBeRemovedCollector' of method 'processDependencyLineNumbers' must not be null";

        final Iterator<ParserDependency> nextIter = element.getDependencyIterator();
        while (nextIter.hasNext())
        {
            final ParserDependency nextParserDependency = nextIter.next();
            // Only outgoing dependencies of the element are examined. The iterator also returns
            // dependencies whose source is elsewhere, and those are skipped.
            if (nextParserDependency.getFrom() == element)
            {
                assert nextParserDependency instanceof JavaDependency : "Unexpected class in method 'processDependencyLineNumbers': "
                        + nextParserDependency;
                final JavaDependency nextJavaDependency = (JavaDependency) nextParserDependency;
                final int nextRawLineNumber = nextJavaDependency.getRawLineNumber();
                if (nextRawLineNumber == -1)
                {
                    final int nextLineNumber = nextJavaDependency.getLineNumber();
                    if (nextRawLineNumber != nextLineNumber)
                    {
                        if (DependencyResolver.addDependency2((JavaElement) nextJavaDependency.getFrom(), (JavaElement) nextJavaDependency.getTo(),
                                nextJavaDependency.getDependencyContext(), (JavaDependencyType) nextJavaDependency.getDependencyType(),
                                nextLineNumber))
                        {
                            // Collected rather than removed here, because the loop is still
                            // walking the element's dependency iterator.
                            toBeRemovedCollector.add(nextJavaDependency);
                        }
                    }
                }
            }
        }
    }

    private void processDependencyLineNumbers(List<JavaType> internalTypes)
    {
        assert internalTypes != null : "Parameter 'internalTypes' of method 'processDependencyLineNumbers' must not be null";
        LOG.debug("Process dependency line numbers");

        final List<ParserDependency> toBeRemoved = new ArrayList<>();
        // Covers each internal type returned by processModifiedTypes, together with the members
        // returned by getChildren(JavaMember.class).
        for (JavaType nextType : internalTypes)
        {
            collectLineNumberDependencies(nextType, toBeRemoved);
            nextType.getChildren(JavaMember.class).forEach(member -> collectLineNumberDependencies(member, toBeRemoved));
        }

        // Removal happens only after all types have been scanned, and each dependency is removed
        // from its source element.
        toBeRemoved.forEach(dependency -> dependency.getFrom().removeDependency(dependency));

        LOG.debug("Process dependency line numbers - done [removed " + toBeRemoved.size() + " parser dependencies]");
    }

    /**
     * Finishes the model modification.
     *
     * @param modules not empty
     * @param result not null
     */
    void finishModification(List<JavaModule> modules, OperationResult result)
    {
        assert modules != null && !modules.isEmpty() : "Parameter 'modules' of method 'finishModification' must not be empty";
        assert result != null : "Parameter 'result' of method 'finishModification' must not be null";

        LOG.debug("Finish modification");
        workerContext.working("Finish Java model modification", false);

        // The order below matters. The lambda info transfers in processSyntheticMembers run before
        // the local variable, cast and switch info is consumed. processSyntheticMembers also takes
        // synthetic types out of modifiedTypes before processModifiedTypes runs.
        executeProcessors(result);

        processRemovedMembers();
        processSyntheticMembers(); //remove all synthetic members

        // Runs once after the removal passes and again after processModifiedTypes, because both
        // can leave elements invalid.
        modelHelper.removeInvalidElements();

        localVariableInfoProcessor.processLocalVariables(result);
        castDependencyResolver.processCasts();
        switchInfoTracker.processSwitchInfo();

        final List<JavaType> internalTypes = processModifiedTypes();
        modelHelper.removeInvalidElements();

        // Line-number fixing and indirect inheritance dependencies work on the internal types that
        // processModifiedTypes kept.
        processDependencyLineNumbers(internalTypes);

        inheritanceProcessor.processIndirectDependencies(internalTypes);
        annotationResolver.process(modules);

        // Ambiguities and deferred issues are attached near the end, so issues are added only to
        // elements that are still valid after every removal step.
        processTargetTypeAmbiguities2();

        processDeferredIssues();

        // The visitor handles ghost proxies and ghost elements and collects Kotlin compilation
        // units without children. Those units are removed only after every module has been
        // visited, so the tree does not change during traversal.
        final CleanupVisitor cleanupVisitor = new CleanupVisitor();
        modules.forEach(module -> module.accept(cleanupVisitor));
        final List<JavaCompilationUnit> kotlinUnits = cleanupVisitor.getKotlinUnits();
        kotlinUnits.forEach(unit -> unit.remove());

        LOG.debug("Finish modification - done");
    }

    void aboutToReparse2(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'aboutToReparse' must not be null";

        // For an internal type, every external type reached by its recursive outgoing dependencies
        // is marked modified. It is then finished again after this type is reparsed.
        if (!type.isExternal())
        {
            // add all dependent external types to be modified
            for (ParserDependency next : type.getOutgoingDependenciesRecursively())
            {
                // The target type is the dependency's original target if that is a type, or
                // otherwise its nearest enclosing type. A dependency without one is logged and
                // skipped.
                JavaType toType = (JavaType) next.getOriginalTo().getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
                if (toType == null)
                {
                    LOG.warn("'toType' not found for outgoing dependency: " + next);
                    continue;
                }

                if (toType.isExternal())
                {
                    modifiedTypes.add(toType);
                }
            }
        }

        // The inheritance processor and the element initializer both reset the type before the
        // type and each of its members are prepared for reparsing.
        inheritanceProcessor.initializeAsUnparsed(type);
        ElementInitializer.initializeAsUnparsed(type, true);

        type.aboutToReparse();

        final Iterator<JavaMember> iter = type.getChildrenIterator(JavaMember.class);
        while (iter.hasNext())
        {
            iter.next().aboutToReparse();
        }

        // The type itself is always marked modified, whether it is internal or external.
        modifiedTypes.add(type);
    }

    @Override
    public List<JavaTypeInfo> findReferences(String fqName)
    {
        assert fqName != null && fqName.length() > 0 : "Parameter 'fqName' of method 'addType' must not be empty";

        // Names the registry already knows return their existing type infos, and nothing is
        // created.
        List<JavaTypeInfo> typeInfos = registry.getTypeInfos(fqName);
        if (!typeInfos.isEmpty())
        {
            return typeInfos;
        }

        final String packageName = JavaNameUtils.getPackageNameFromFqTypeName(fqName);
        // The short name is the text after the package name and its dot. If the package name comes
        // back as "a.b" for "a.b.C", substring(4) gives "C"; with an empty package the whole name
        // is used.
        final String shortName = packageName.isEmpty() ? fqName : fqName.substring(packageName.length() + 1);
        // The placeholder hangs under the unknown jar, is initialized as unparsed, is registered
        // without a module, and is marked modified so it gets finished.
        final JavaType type = new JavaType(modelServiceProvider, unknownJar, shortName, fqName);
        unknownJar.addChild(type);

        ElementInitializer.initializeAsUnparsed(type, false);

        final List<JavaTypeInfo> typeInfo = registry.registerType((JavaModule) null, type);

        modifiedTypes.add(type);

        return typeInfo;
    }

    void removedFromInternalCompilationUnit(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'removedFromInternalCompilationUnit' must not be null";

        // Each external target of the type's recursive outgoing dependencies has its enclosing
        // type marked modified, so that type is resolved again on the next finishModification.
        for (ParserDependency nextOutgoingDependency : type.getOutgoingDependenciesRecursively())
        {
            final ProgrammingElement nextTo = nextOutgoingDependency.getOriginalTo();
            if (nextTo.isExternal())
            {
                /*
                 * If the target is external it has to be resolved on the next finishModification.
                 */
                JavaType nextToTypeParent = (JavaType) nextTo.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
                assert nextToTypeParent != null : "'nextToTypeParent' of method 'removedFromInternalCompilationUnit' must not be null";
                modifiedTypes.add(nextToTypeParent);
            }
        }

        // The type is unregistered and then registered again without a module. createTypeResult
        // looks for such moduleless entries first.
        registry.removeType(type);
        registry.registerType((JavaModule) null, type);

        // Detached from its parent in both directions, then reset as unparsed and marked modified.
        type.getParent().removeChild(type);
        type.setParent(null);

        inheritanceProcessor.initializeAsUnparsed(type);
        ElementInitializer.initializeAsUnparsed(type, true);

        modifiedTypes.add(type);
    }

    @Override
    public TypeCreationResult createTypeResult(JavaModule module, RootDirectoryPath rootDirectoryPath, Set<JavaType> typesToBeReparsed,
            String fqTypeName, String signature)
    {
        assert module != null : "Parameter 'module' of method 'addInternalType' must not be null";
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'addType' must not be null";
        assert typesToBeReparsed != null : "Parameter 'typesToBeReparsed' of method 'addInternalType' must not be null";
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'addType' must not be empty";

        // Stays false unless an existing type for this module is no longer in typesToBeReparsed.
        boolean isDuplicate = false;

        // A type registered without a module under this name is reset and marked modified, but it
        // is not reused. The lookup by module below decides which type is returned.
        JavaType type = registry.getType(null, fqTypeName);
        if (type != null)
        {
            inheritanceProcessor.initializeAsUnparsed(type);
            ElementInitializer.initializeAsUnparsed(type, true);

            modifiedTypes.add(type);
            type = null;
        }

        // When the module has no such type yet, a new one is created under the namespace fragment
        // for the package, or under the root directory path. It is initialized as unparsed,
        // registered for the module and marked modified.
        type = registry.getType(module, fqTypeName);
        if (type == null)
        {
            final String packageName = JavaNameUtils.getPackageNameFromFqTypeName(fqTypeName);
            final NamedElement tempTypeParent = NamespaceFragment.getNamespaceFragmentOrSpecifiedParent(modelServiceProvider,
                    rootDirectoryPath, packageName, namespaceFragmentCreator);
            final String shortName = packageName.isEmpty() ? fqTypeName : fqTypeName.substring(packageName.length() + 1);
            type = new JavaType(modelServiceProvider, tempTypeParent, shortName, fqTypeName);
            tempTypeParent.addChild(type);

            ElementInitializer.initializeAsUnparsed(type, false);

            registry.registerType(module, type);
            modifiedTypes.add(type);

            // The signature is set only on newly created types and only when it is not empty. An
            // existing type keeps its signature.
            if (signature != null && signature.length() > 0)
            {
                type.setSignature(signature);
            }
        }
        else
        {
            // An existing type still listed in typesToBeReparsed is taken off the list and
            // returned as a normal result. One that is not listed was already parsed in this run,
            // so it is returned as a duplicate and marked modified again.
            if (!typesToBeReparsed.remove(type))
            {
                /*
                 * This type has already been parsed.
                 */
                isDuplicate = true;
                modifiedTypes.add(type);
            }
        }

        return new TypeCreationResult(type, isDuplicate);
    }

    @Override
    public void markFieldWritten(JavaField javaField)
    {
        // A written field is recorded in the registry as a potential inline field.
        // findFieldsByName looks fields up there by name.
        registry.addPotentialInlineField(javaField);
    }

    @Override
    public void addCast(JavaElement element, CastInfo castInfo)
    {
        castDependencyResolver.addCast(element, castInfo);
    }

    @Override
    public List<JavaField> findFieldsByName(String fieldName)
    {
        return registry.getPotentialInlineFields(fieldName);
    }

    @Override
    public Collection<JavaType> findTypes(String shortName)
    {
        return registry.getTypesByShortName(shortName);
    }

    @Override
    public boolean isMemberDefined(JavaMember member)
    {
        assert member != null : "Parameter 'member' of method 'memberHasBeenRemoved' must not be null";
        // Answers from removedMembers, so it is true exactly for members passed to markMember.
        return removedMembers.contains(member);
    }

    @Override
    public void addCallSite(JavaMethod method, int startLineNumber, int endLineNumber)
    {
        // Both line callbacks only record switch information. The switch tracker consumes it in
        // finishModification.
        switchInfoTracker.addSwitchInformation(method, startLineNumber, endLineNumber);
    }

    @Override
    public void addInvocation(JavaMethod method, String name, int line)
    {
        switchInfoTracker.addSwitchCaseInformation(method, name, line);
    }

    @Override
    public JavaField createFieldWithType(JavaType type, String name, String signature)
    {
        // Creates the field if needed, without an initializer.
        return addFieldInternal(type, name, signature, (MemberInitializer) null);
    }

    private JavaField addFieldInternal(JavaType type, String name, String signature, MemberInitializer initializer)
    {
        assert type != null : "Parameter 'type' of method 'addField' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'addField' must not be empty";

        // This is get-or-create. For an existing field, the signature and initializer arguments
        // are ignored and it is returned unchanged.
        JavaField field = modelHelper.getField(type, name);
        if (field == null)
        {
            field = new JavaField(modelServiceProvider, type, name);
            modelHelper.addField(type, name, field);
            // A field whose name the detector classifies as synthetic is marked at creation time.
            // Reading it later through markFieldRead keeps it.
            if (SyntheticMemberDetector.isSyntheticFieldName(name))
            {
                markField(field);
            }
            if (signature != null && signature.length() > 0)
            {
                field.setSignature(signature);
            }
            type.addChild(field);
            modifiedTypes.add(type);
            // The standard initialization runs before the caller's initializer, which sees a field
            // that is already registered, attached and initialized.
            ElementInitializer.initializeNewlyCreatedField(field);
            if (initializer != null)
            {
                initializer.initialize(field);
            }
        }
        return field;
    }

    @Override
    public JavaMethod createMethod(JavaType type, String methodName, String descriptor, boolean omitReturnTypeInLookup,
            MemberInitializer initializer)
    {
        assert type != null : "Parameter 'type' of method 'addMethod' must not be null";
        assert methodName != null && methodName.length() > 0 : "Parameter 'methodName' of method 'addMethod' must not be empty";
        assert descriptor != null : "Parameter 'descriptor' of method 'addMethod' must not be null";

        // The method kind comes from the name alone. Constructors are then named after the type's
        // short name, and static blocks take no name argument.
        final JavaGlobalModelHelper.MethodType methodType = JavaGlobalModelHelper.getMethodType(methodName);

        // The lookup uses name, descriptor and method kind, and ignores the return type when
        // omitReturnTypeInLookup is true. An existing method is returned without running the
        // initializer.
        JavaMethod method = modelHelper.getMethod(type, methodName, descriptor, methodType, omitReturnTypeInLookup);
        if (method == null)
        {
            switch (methodType)
            {
                case CONSTRUCTOR:
                    method = new JavaConstructor(modelServiceProvider, type, type.getShortName(), descriptor);
                    break;
                case STATIC_BLOCK:
                    method = new JavaStaticBlock(modelServiceProvider, type, descriptor);
                    break;
                case NON_INITIALIZER:
                    method = new JavaNonInitializer(modelServiceProvider, type, methodName, descriptor);
                    // Only ordinary methods can be marked synthetic at creation time. Constructors
                    // and static blocks never are.
                    if (SyntheticMemberDetector.isSyntheticMethod(type.getFqName(), methodName, true))
                    {
                        markMethod(method);
                    }
                    break;
                default:
                    assert false : "Unhandled method type: " + methodType;
            }

            modelHelper.addMethod(type, methodName, descriptor, method, methodType);

            type.addChild(method);
            modifiedTypes.add(type);

            // As with fields, the standard initialization precedes the caller's initializer, and
            // the type is marked modified.
            ElementInitializer.initializeNewlyCreatedMethod(method);

            if (initializer != null)
            {
                initializer.initialize(method);
            }
        }

        return method;
    }

    @Override
    public JavaMethod createMethodWithSignature(JavaType type, String name, String descriptor, String signature)
    {
        // Unlike the field path, the signature is applied to the method even when createMethod
        // returned an existing one, as long as the signature is not empty.
        JavaMethod method = createMethod(type, name, descriptor, false, (MemberInitializer) null);
        if (signature != null && signature.length() > 0)
        {
            method.setSignature(signature);
        }
        return method;
    }

    @Override
    public JavaIgnoreAccess getIgnoreAccess()
    {
        return ignoreAccess;
    }

    @Override
    public void addDependency(JavaElement fromElement, String fqTargetTypeName, List<JavaTypeInfo> availableTargets, int line,
            JavaModule resolvedWith)
    {
        assert fromElement != null : "Parameter 'fromElement' of method 'addTargetTypeAmbiguity' must not be null";
        assert fqTargetTypeName != null && fqTargetTypeName.length() > 0 : "Parameter 'fqTargetTypeName' of method 'addTargetTypeAmbiguity' must not be empty";
        assert availableTargets != null : "Parameter 'availableTargets' of method 'addTargetTypeAmbiguity' must not be null";

        // Despite its name, this method creates no dependency. It only records an ambiguity for
        // fromElement, and the end of finishModification turns it into an issue.
        Set<AmbiguousTargetTypeInfo> targets = typeAmbiguities.get(fromElement);
        if (targets == null)
        {
            targets = new THashSet<>();
            typeAmbiguities.put(fromElement, targets);
        }
        targets.add(new AmbiguousTargetTypeInfo(fqTargetTypeName, availableTargets, line, resolvedWith));
    }

    @Override
    public JavaField findField(JavaType type, String name)
    {
        // This is a get-or-create lookup. An unknown name adds a new field to the type and marks
        // the type modified.
        return addFieldInternal(type, name, (String) null, (MemberInitializer) null);
    }

    @Override
    public JavaField createField(JavaType type, String name, MemberInitializer initializer)
    {
        // Same path as the other field calls, but an initializer is required here.
        assert initializer != null : "Parameter 'initializer' of method 'getField' must not be null";
        return addFieldInternal(type, name, null, initializer);
    }

    @Override
    public boolean isAssignable(JavaType type, JavaType derivedFrom)
    {
        // Both type and field checks forward to the model helper: derivation and accessibility
        // respectively.
        return modelHelper.isDerivedFrom(type, derivedFrom);
    }

    @Override
    public boolean isFieldOfType(JavaField field, JavaType accessibleFrom)
    {
        return modelHelper.isAccessibleFrom(field, accessibleFrom);
    }

    @Override
    public void addLineRange(JavaMethod method, int from, int to)
    {
        assert method != null : "Parameter 'method' of method 'addLineRange' must not be null";
        List<Integer> ranges = lineRanges.get(method);
        if (ranges == null)
        {
            // The first range recorded for a method must start at the method's own line number.
            // Later ranges are appended without that check.
            assert from == method.getLineNumber() : "'from' line does not match line number";
            ranges = new ArrayList<>(2);
            lineRanges.put(method, ranges);
        }
        ranges.add(from);
        ranges.add(to);
    }

    @Override
    public List<Integer> getParameterLines(JavaMethod method)
    {
        assert method != null : "Parameter 'method' of method 'getRangeInfo' must not be null";
        // Returns the stored list itself, or null when no range was ever added for the method.
        return lineRanges.get(method);
    }

    @Override
    public boolean isIgnored(JavaElement element)
    {
        assert element != null : "Parameter 'element ' of method 'isSynthetic' must not be null";
        // True when the SYNTHETIC flag is set or the element is in any of the three synthetic
        // sets. A field kept by markFieldRead still has the flag.
        return (element.hasFlag(JavaElementFlag.SYNTHETIC) || syntheticFields.contains(element) || syntheticMethods.contains(element) || syntheticTypes
                .contains(element));
    }

    @Override
    public void addInitializerDependency(JavaNonInitializer nonInitializer, String shortTypeName, int line)
    {
        assert nonInitializer != null : "Parameter 'method' of method 'addCatch' must not be null";
        assert shortTypeName != null && shortTypeName.length() > 0 : "Parameter 'typeName' of method 'addCatch' must not be empty";
        // Only short names without a dot and positive line numbers are accepted, when assertions
        // are on.
        assert shortTypeName.indexOf('.') == -1 : "Short name expected: " + shortTypeName;
        assert line > 0 : "Unexpected line: " + line;

        Map<Integer, Set<String>> lineToTypeNames = catchTypeNames.get(nonInitializer);
        if (lineToTypeNames == null)
        {
            lineToTypeNames = new THashMap<>();
            catchTypeNames.put(nonInitializer, lineToTypeNames);
        }
        final Integer lineAsInteger = line;
        Set<String> typeNames = lineToTypeNames.get(lineAsInteger);
        if (typeNames == null)
        {
            // The per-line set keeps insertion order and ignores repeated names. Interning lets
            // equal name strings share one instance.
            typeNames = new LinkedHashSet<>();
            lineToTypeNames.put(lineAsInteger, typeNames);
        }
        typeNames.add(shortTypeName.intern());

    }

    @Override
    public Set<String> getAssignedNames(JavaNonInitializer nonInitializer, int lineNumber)
    {
        assert nonInitializer != null : "Parameter 'nonInitializer' of method 'getCatchInfo' must not be null";

        Set<String> typeNames = null;
        final Map<Integer, Set<String>> lineToTypeNames = catchTypeNames.get(nonInitializer);
        if (lineToTypeNames != null)
        {
            typeNames = lineToTypeNames.get(lineNumber);
        }
        // Returns an empty set when nothing was recorded. Otherwise it returns a read-only view,
        // through which names added later for the same line stay visible.
        return (typeNames == null) ? Collections.emptySet() : Collections.unmodifiableSet(typeNames);
    }

    @Override
    public void addWarning(String name)
    {
        assert name != null;
        // The name is registered as a Kotlin helper in the registry, where findKotlinHelperClass
        // can find it.
        registry.registerKotlinHelper(name);
    }

    @Override
    public JavaType findKotlinHelperClass(JavaModule module, String lowerCaseName, String packageName)
    {
        assert module != null : "Parameter 'module' of method 'findKotlinHelperClass' must not be null";
        assert lowerCaseName != null && lowerCaseName.length() > 0 : "Parameter 'lowerCaseName' of method 'findKotlinHelperClass' must not be empty";
        // The package name is not checked here and goes to the registry as given.
        return registry.findKotlinHelperClass(module, lowerCaseName, packageName);
    }

    /**
     * Walks each module once at the end of finishModification. It reconciles ghost proxy
     * dependencies, strips dependencies from ghost elements, and collects Kotlin units that have
     * no children.
     */
    private static final class CleanupVisitor extends NamedElementVisitor implements JavaCompilationUnit.IVisitor, JavaElement.IVisitor,
            KotlinGhostProxy.IVisitor
    {
        /**
         * Holds the units collected for removal. The caller removes them after the walk, not the
         * visitor during it.
         */
        private final List<JavaCompilationUnit> kotlinUnits = new ArrayList<>();

        CleanupVisitor()
        {
        }

        @Override
        public void visitKotlinGhostProxy(KotlinGhostProxy element)
        {
            assert element != null : "Parameter 'element' of method 'visitKotlinGhostProxy' must not be null";
            // The proxy's source is its nearest enclosing Java element, found by a parent search
            // with no excluded classes.
            final JavaElement source = (JavaElement) element.getParent(JavaElement.class, new Class[0]);
            final JavaElement target = element.getTarget();

            // Either only the source's incoming dependencies move to the target and the source
            // then drops its dependencies, or all dependencies of the source are merged into the
            // target.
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
            // Children are visited first, so nested ghosts and proxies are handled before a ghost
            // parent drops its own dependencies.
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
            // Only units whose identifying path is a Kotlin file and that have no children are
            // collected. Children are still visited afterwards.
            if (JavaFileType.KOTLIN_FILE == JavaFileType.determine(element.getIdentifyingPath()) && !element.hasChildren())
            {
                kotlinUnits.add(element);
            }
            visitChildrenOf(element);
        }

        List<JavaCompilationUnit> getKotlinUnits()
        {
            return kotlinUnits;
        }
    }
}
