/*
 * Collects what the class-file parser reports during a Java model refresh and applies it to the
 * model in one later pass. While parsing, the parser calls the ModelAccessor and ParserContext
 * methods to look up or create types, fields, methods and compilation units. The same calls buffer
 * issues, dependency processors, synthetic elements, removed members, local-variable blocks,
 * switch ranges, casts and target-type ambiguities in the fields below, and every type touched
 * goes into modifiedTypes. finishModification must run once parsing is done: it attaches the
 * buffered issues, runs the dependency processors, then works through removed members, synthetics,
 * local variables, casts, switches, modified types and ambiguities in that fixed order, clearing
 * several buffers on the way.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.IStringCache;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.AbstractNamespaceFragment;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.BaseDependency;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IgnoreChecker;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.JavaTypeInfo;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ModelAccessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.NonInlineDependencyProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ParserContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.SyntheticCodeDetector;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.TypeCreationResult;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.classfile.ClassFileParser;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtility;
import com.landavex.sonargraph.languageprovider.java.model.element.AmbiguousTargetType;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassFile;
import com.landavex.sonargraph.languageprovider.java.model.path.UnknownJar;
import com.landavex.sonargraph.languageprovider.java.model.programming.IJavaMember;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaConstructor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaExternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInitializer;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMember;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaStaticBlock;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaSyntheticType;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.system.CastInfo;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;
import com.landavex.sonargraph.languageprovider.java.model.system.LocalVariableInfo;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All parser callbacks and the final finishModification call share this one instance, so the
 * buffers below live for a whole refresh and are only partly cleared at its end.
 */
final class ModelRefreshProcessor implements ModelAccessor, ParserContext
{
    private static final Logger LOG = LoggerFactory.getLogger(ModelRefreshProcessor.class);

    //DEPENDENCY PROCESSING
    private final Map<JavaMethod, Map<String, List<LocalVariableInfo>>> localVariableInfos = new HashMap<>();
    /**
     * Scratch map used only inside recordMethodCall; being a TreeMap it iterates end lines in
     * ascending order, and it is cleared after every use so it is empty between calls.
     */
    private final Map<Integer, LocalVariableInfo> lineToLocalVariable = new TreeMap<>();
    /**
     * From-element to the set of fully qualified target type names recorded by recordProblem;
     * turned into AmbiguousTargetType issues by processTargetTypeAmbiguities, after entries for
     * deleted elements have been removed.
     */
    private final Map<JavaElement, Set<String>> targetTypeAmbiguities = new HashMap<>();
    /**
     * Issues buffered until finishModification attaches each one to its affected element.
     */
    private final List<Issue> issues = new ArrayList<>();
    /**
     * Processors run in insertion order by finishModification, each receiving this instance as its
     * context.
     */
    private final List<BaseDependency> dependencyProcessors = new ArrayList<>();
    /**
     * Line ranges of switches per method, with their case labels, filled by addBranch and
     * recordLineCall and read by processSwitchInfo.
     */
    private final Map<JavaMethod, List<SwitchInfo>> switchInfos = new HashMap<>();
    /**
     * Types created, reparsed, moved or given new members during this refresh; finishModifiedTypes
     * finishes the internal ones, tries to delete or re-home the external ones, and then adds
     * indirect dependencies for each of them.
     */
    private final Set<JavaType> modifiedTypes = new HashSet<>();
    /**
     * Synthetic type to the module it was registered under; the module is needed to unregister the
     * type in processSynthetics, and one type may map to only one module.
     */
    private final Map<JavaType, JavaModule> syntheticTypeModules = new HashMap<>();
    private final Set<JavaField> syntheticFields = new HashSet<>();
    private final Set<JavaMethod> syntheticMethods = new HashSet<>();
    /**
     * Members reported through processMember; processRemovedMembers keeps those that still have
     * incoming dependencies and removes the rest. The set is not cleared, so isMemberProcessed
     * keeps answering for them.
     */
    private final Set<JavaMember> removedMembers = new HashSet<>();

    /**
     * Handed out as the namespace fragment creator and passed to every package-fragment lookup
     * made here.
     */
    private final PackageFragmentCreator typeStore = new PackageFragmentCreator();
    /**
     * Records all dependencies produced here; the cast tracker is built around the same instance
     * so cast dependencies land in the same recorder.
     */
    private final TypeDependencyProcessor dependencyRecorder = new TypeDependencyProcessor();

    private final CastInfoProcessor castAndSyntheticTracker;
    private final IWorkerContext workerContext;
    private final IStringCache stringCache;
    private final IModelServiceProvider modelServiceProvider;
    private final IgnoreChecker ignoreAccess;
    private final JavaTypeRegistry2 registry;
    /**
     * Parent for types known only by name (see findNamedDependencies) and, directly or through
     * package fragments, for the compilation units built in assignTypeToExternalCompilationUnit.
     */
    private final UnknownJar classesJar;

    ModelRefreshProcessor(IWorkerContext workerContext, IStringCache cache, IModelServiceProvider provider, IgnoreChecker ignoreAccess,
            JavaTypeRegistry2 registry, UnknownJar classesJar)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'GlobalJavaRefreshProcessor' must not be null";
        assert cache != null : "Parameter 'cache' of method 'JavaGlobalModel' must not be null";
        assert provider != null : "Parameter 'provider' of method 'JavaGlobalModel' must not be null";
        assert registry != null : "Parameter 'registry' of method 'GlobalJavaRefreshProcessor' must not be null";
        assert ignoreAccess != null : "Parameter 'ignoreAccess' of method 'JavaGlobalModel' must not be null";
        assert classesJar != null : "Parameter 'classesJar' of method 'GlobalJavaRefreshProcessor' must not be null";

        this.castAndSyntheticTracker = new CastInfoProcessor(dependencyRecorder);

        this.registry = registry;
        this.workerContext = workerContext;
        this.stringCache = cache;
        this.classesJar = classesJar;
        this.ignoreAccess = ignoreAccess;
        this.modelServiceProvider = provider;
    }

    /**
     * Returns the registry, not the typeStore field.
     */
    JavaTypeRegistry2 getTypeStore()
    {
        return registry;
    }

    @Override
    public IModelServiceProvider getModelServiceProvider()
    {
        return modelServiceProvider;
    }

    @Override
    public AbstractNamespaceFragment.INamespaceFragmentCreator getNamespaceFragmentCreator()
    {
        return typeStore;
    }

    /**
     * True as soon as the registry knows at least one type with this short name.
     */
    @Override
    public boolean isIgnoredClass(String shortName)
    {
        return !registry.getJavaTypes(shortName).isEmpty();
    }

    @Override
    public void addIssue2(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'addIssue' must not be null";
        issues.add(issue);
    }

    @Override
    public void addDependency(BaseDependency processor)
    {
        assert processor != null : "Parameter 'processor' of method 'addDependencyProcessor' must not be null";
        dependencyProcessors.add(processor);
    }

    @Override
    public void addTypeToModule(JavaModule module, JavaType javaType)
    {
        assert module != null : "Parameter 'module' of method 'addSyntheticType' must not be null";
        assert javaType != null : "Parameter 'javaType' of method 'addSyntheticType' must not be null";

        final JavaModule previousModule = syntheticTypeModules.put(javaType, module);
        assert previousModule == null || previousModule == module : "Synthetic Java type already added for different module (previous/different): " + javaType
                + " (" + previousModule + "/" + module + ")";
    }

    @Override
    public void processField(JavaField javaField)
    {
        assert javaField != null : "Parameter 'javaField' of method 'addSyntheticField' must not be null";
        syntheticFields.add(javaField);
    }

    @Override
    public void processMethod(JavaMethod javaMethod)
    {
        assert javaMethod != null : "Parameter 'javaMethod' of method 'addSyntheticMethod' must not be null";
        syntheticMethods.add(javaMethod);
    }

    @Override
    public void processMember(JavaMember member)
    {
        assert member != null : "Parameter 'member' of method 'addRemovedMember' must not be null";
        removedMembers.add(member);
    }

    @Override
    public boolean hasMethodCall(JavaMethod javaMethod, String locVarName, int endLineOfBlock)
    {
        assert javaMethod != null : "Parameter 'javaMethod' of method 'localVariableInfoAlreadyAdded' must not be null";
        assert locVarName != null && locVarName.length() > 0 : "Parameter 'locVarName' of method 'localVariableInfoAlreadyAdded' must not be empty";

        final Map<String, List<LocalVariableInfo>> locVarNameToLocalVariableInfo = localVariableInfos.get(javaMethod);
        if (locVarNameToLocalVariableInfo != null)
        {
            final List<LocalVariableInfo> localVariableInfo = locVarNameToLocalVariableInfo.get(locVarName);
            if (localVariableInfo != null)
            {
                for (LocalVariableInfo nextLocalVariableInfo : localVariableInfo)
                {
                    if (nextLocalVariableInfo.getEndLineOfBlock() == endLineOfBlock)
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void addLocalVariable(JavaMethod javaMethod, String locVarName, LocalVariableInfo info)
    {
        assert javaMethod != null : "Parameter 'javaMethod' of method 'addLocalVariableRelatedDependencyInfo' must not be null";
        assert locVarName != null && locVarName.length() > 0 : "Parameter 'locVarName' of method 'addLocalVariableRelatedDependencyInfo' must not be empty";
        assert info != null : "Parameter 'info' of method 'addLocalVariableRelatedDependencyInfo' must not be null";

        Map<String, List<LocalVariableInfo>> locVarNameToLocalVariableInfo = localVariableInfos.get(javaMethod);
        if (locVarNameToLocalVariableInfo == null)
        {
            locVarNameToLocalVariableInfo = new HashMap<>();
            localVariableInfos.put(javaMethod, locVarNameToLocalVariableInfo);
        }

        List<LocalVariableInfo> localVariableInfo = locVarNameToLocalVariableInfo.get(locVarName);
        if (localVariableInfo == null)
        {
            localVariableInfo = new ArrayList<>();
            locVarNameToLocalVariableInfo.put(locVarName, localVariableInfo);
        }
        localVariableInfo.add(info);
    }

    @Override
    public void recordMethodCall(JavaMethod javaMethod, String locVarName, int line)
    {
        assert javaMethod != null : "Parameter 'javaMethod' of method 'foundLocalVariable' must not be null";
        assert locVarName != null && locVarName.length() > 0 : "Parameter 'locVarName' of method 'foundLocalVariable' must not be empty";

        final Map<String, List<LocalVariableInfo>> locVarNameToInfo = localVariableInfos.get(javaMethod);
        if (locVarNameToInfo != null)
        {
            final List<LocalVariableInfo> localVariableInfo = locVarNameToInfo.get(locVarName);
            if (localVariableInfo != null)
            {
                if (localVariableInfo.size() == 1)
                {
                    for (LocalVariableInfo nextLocalVariableInfo : localVariableInfo)
                    {
                        nextLocalVariableInfo.setIsDeclaration(line);
                    }
                }
                else
                {
                    //Several variables of that name: the first block (sorted by end line) that ends at or after the line declares it
                    for (LocalVariableInfo nextLocalVariableInfo : localVariableInfo)
                    {
                        // Blocks of one variable must have distinct end lines, otherwise the
                        // TreeMap would overwrite an entry, which the assertion below guards.
                        final LocalVariableInfo previous = lineToLocalVariable.put(nextLocalVariableInfo.getEndLineOfBlock(), nextLocalVariableInfo);

                        assert previous == null : "'previous' of method 'foundLocalVariable' must be null";
                    }

                    for (Map.Entry<Integer, LocalVariableInfo> nextEntry : lineToLocalVariable.entrySet())
                    {
                        if (line <= nextEntry.getKey())
                        {
                            nextEntry.getValue().setIsDeclaration(line);
                            break;
                        }
                    }
                    // Clearing here keeps the shared scratch map empty for the next call.
                    lineToLocalVariable.clear();
                }
            }
        }
    }

    /**
     * Moves an external type into a JavaExternalCompilationUnit under the classes jar. For a
     * packaged name the unit sits in the package fragment and its relative path is "./" plus the
     * fragment name with dots turned into slashes plus "/" plus the source name, e.g. a.b.C gives
     * "./a/b/" followed by the source name; without a package it sits directly in the jar with
     * path "./" plus the source name.
     */
    private void assignTypeToExternalCompilationUnit(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'assignTypeToExternalCompilationUnit' must not be null";

        NamedElement parentOfExternalClassFile = null;
        String relPath = "./";

        final String packageName = JavaNameUtility.getParentFqName(type.getName());
        if (packageName.length() > 0)
        {
            parentOfExternalClassFile = NamespaceFragment.getNamespaceFragmentOrSpecifiedParent(modelServiceProvider, classesJar, packageName, typeStore);
            relPath += parentOfExternalClassFile.getName().replace('.', '/') + "/";
        }
        else
        {
            parentOfExternalClassFile = classesJar;
        }
        final String sourceName = JavaNameUtility.getSourceFileNameFromFqTypeName(type.getName());
        relPath += sourceName;

        // An existing unit with the same short name is reused, and at most one may exist;
        // otherwise a new one is created and attached.
        final List<JavaExternalCompilationUnit> javaFiles = parentOfExternalClassFile.getChildren(new ShortNameFilter(sourceName),
                JavaExternalCompilationUnit.class);
        JavaExternalCompilationUnit javaExternalCompilationUnit = null;

        if (javaFiles.size() > 0)
        {
            assert javaFiles.size() == 1 : "More than one java file found";
            javaExternalCompilationUnit = javaFiles.get(0);
        }
        else
        {
            javaExternalCompilationUnit = new JavaExternalCompilationUnit(modelServiceProvider, parentOfExternalClassFile, relPath);
            parentOfExternalClassFile.addChild(javaExternalCompilationUnit);
        }

        final NamedElement currentParent = type.getParent();
        // The type is only moved when its parent differs, and it is detached from the old parent
        // first so it never has two parents.
        if (currentParent != javaExternalCompilationUnit)
        {
            if (currentParent != null)
            {
                currentParent.removeChild(type);
            }
            type.setParent(javaExternalCompilationUnit);
            javaExternalCompilationUnit.addChild(type);
        }
    }

    @Override
    public JavaInternalCompilationUnit findCompilationUnit(NamedElement inParent, String sourceName)
    {
        assert inParent != null : "Parameter 'inParent' of method 'getOrCreateInternalCompilationUnit' must not be null";
        assert (inParent instanceof NamespaceFragment) || (inParent instanceof RootDirectoryPath) : "Unexpected parent class: " + inParent.getClass().getName();

        JavaInternalCompilationUnit internalCompilationUnit = inParent.getFirstChild(new ShortNameFilter(sourceName), JavaInternalCompilationUnit.class);
        if (internalCompilationUnit == null)
        {
            String relPath = "./";
            if (inParent instanceof NamespaceFragment)
            {
                relPath += inParent.getName().replace('.', '/') + "/";
            }
            relPath += sourceName;
            internalCompilationUnit = new JavaInternalCompilationUnit(modelServiceProvider, inParent, relPath);
            inParent.addChild(internalCompilationUnit);
        }
        return internalCompilationUnit;
    }

    @Override
    public JavaType findType(JavaModule module, String fqTypeName)
    {
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'getType' must not be empty";
        return registry.getType(module, fqTypeName);
    }

    private void processSynthetics()
    {
        // Returns early when nothing synthetic was reported, so no progress message is shown.
        if (syntheticTypeModules.isEmpty() && syntheticFields.isEmpty() && syntheticMethods.isEmpty())
        {
            return;
        }

        workerContext.working("Process synthetics", false);

        for (JavaField next : syntheticFields)
        {
            // On cancellation the remaining fields are skipped, but all three synthetic sets are
            // still cleared at the end.
            if (workerContext.hasBeenCanceled())
            {
                break;
            }
            // Buffered entries for the element are removed before the element itself, so later
            // steps never see a removed element.
            targetTypeAmbiguities.remove(next);
            castAndSyntheticTracker.removeCastInfo(next);
            next.remove();
        }

        for (JavaMethod next : syntheticMethods)
        {
            if (workerContext.hasBeenCanceled())
            {
                break;
            }
            if (next.hasFlag(JavaElementFlag.BRIDGE) || next.hasFlag(JavaElementFlag.LAMBDA))
            {
                // Bridge and lambda methods reach the dependency recorder while still in the
                // model, before their buffered info is dropped and they are removed.
                dependencyRecorder.processBridgeOrLambdaMethod(next);
            }
            localVariableInfos.remove(next);
            targetTypeAmbiguities.remove(next);
            switchInfos.remove(next);
            castAndSyntheticTracker.removeCastInfo(next);
            next.remove();
        }

        for (Entry<JavaType, JavaModule> nextEntry : syntheticTypeModules.entrySet())
        {
            if (workerContext.hasBeenCanceled())
            {
                break;
            }

            final JavaType nextSyntheticType = nextEntry.getKey();
            targetTypeAmbiguities.remove(nextSyntheticType);
            castAndSyntheticTracker.removeCastInfo(nextSyntheticType);
            nextSyntheticType.removeDependencies(true);
            final NamedElement parent = nextSyntheticType.getParent();

            assert parent != null : "Parameter 'parent' of method 'processSynthetics' must not be null";
            // The real type is replaced by a JavaSyntheticType with the same name under the same
            // parent, and its class files are moved onto that placeholder before the type is
            // unregistered under its recorded module and removed.
            final JavaSyntheticType syntheticType = new JavaSyntheticType(parent, nextSyntheticType.getName());
            parent.addChild(syntheticType);

            final List<JavaClassFile> classFiles = nextSyntheticType.getChildren(JavaClassFile.class);
            for (JavaClassFile nextClassFile : classFiles)
            {
                nextClassFile.changeParent(syntheticType, true);
            }
            registry.removeType(nextEntry.getValue(), nextSyntheticType);
            nextSyntheticType.remove();
        }

        syntheticTypeModules.clear();
        syntheticFields.clear();
        syntheticMethods.clear();
    }

    private void processLocalVariableDeclarations()
    {
        // Turns the blocks marked as declarations into LOCAL_VARIABLE dependencies from their
        // method at the declaration line. Cancellation returns at once, and the map is not cleared
        // here.
        if (localVariableInfos.isEmpty())
        {
            return;
        }

        workerContext.working("Process local variable declarations", false);

        for (Entry<JavaMethod, Map<String, List<LocalVariableInfo>>> nextEntry : localVariableInfos.entrySet())
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            final JavaMethod fromMethod = nextEntry.getKey();
            for (Entry<String, List<LocalVariableInfo>> nextLocVarNameToDependencyInfo : nextEntry.getValue().entrySet())
            {
                for (LocalVariableInfo nextInfo : nextLocVarNameToDependencyInfo.getValue())
                {
                    if (nextInfo.isDeclaration())
                    {
                        final int line = nextInfo.getDeclarationLine();
                        // The variable's own type becomes a LOCAL_VARIABLE dependency with no
                        // context; names the ignore checker rejects, or that resolve to no type,
                        // produce nothing.
                        if (!ignoreAccess.ignoresType(fromMethod, null, JavaDependencyType.LOCAL_VARIABLE, nextInfo.getToTypeName()))
                        {

                            final JavaType javaType = NonInlineDependencyProcessor.resolveToType(this, nextInfo.getModule(), fromMethod,
                                    nextInfo.getToTypeName());
                            if (javaType != null)
                            {
                                dependencyRecorder.addDependency(fromMethod, javaType, line, null, JavaDependencyType.LOCAL_VARIABLE);
                            }
                        }
                        // Each further type name attached to the block adds one dependency per
                        // recorded dependency type, all with the LOCAL_VARIABLE context.
                        for (Map.Entry<String, Set<JavaDependencyType>> nextContextDependency : nextInfo.getContextDependencies().entrySet())
                        {
                            if (!ignoreAccess.ignoresType(fromMethod, null, JavaDependencyType.LOCAL_VARIABLE, nextContextDependency.getKey()))
                            {
                                final JavaType javaType = NonInlineDependencyProcessor.resolveToType(this, nextInfo.getModule(), fromMethod,
                                        nextContextDependency.getKey());
                                if (javaType != null)
                                {
                                    for (JavaDependencyType nextDependencyType : nextContextDependency.getValue())
                                    {
                                        dependencyRecorder.addDependency(fromMethod, javaType, line, JavaDependencyContext.LOCAL_VARIABLE, nextDependencyType);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every member the recorder reports as deletable, and removes and unregisters the type
     * itself only when all its members went and it is deletable too. Returns true only when the
     * type was removed; members may be deleted even when it returns false.
     */
    private boolean deleteExternalTypeIfPossible(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'deleteExternalTypeIfPossible' must not be null";
        assert type.hasFlag(JavaElementFlag.EXTERNAL) : "Not an external type: " + type;

        boolean allMembersDeleted = true;
        for (IJavaMember nextMember : type.getChildren(IJavaMember.class))
        {
            if (dependencyRecorder.isDeletableExternalType(nextMember))
            {
                nextMember.remove();
            }
            else
            {
                allMembersDeleted = false;
            }
        }
        if (allMembersDeleted)
        {
            if (dependencyRecorder.isDeletableExternalType(type))
            {
                registry.removeType(null, type);
                type.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Links enum switches to the enum constants they test. For each method with switch ranges it
     * looks at its virtual calls to an enum's ordinal()I, picks a switch with case labels whose
     * range holds the call line, and adds a USES dependency from the method to each enum field
     * named by a case, once per line of that case.
     */
    private void processSwitchInfo()
    {
        if (switchInfos.isEmpty())
        {
            return;
        }

        for (Entry<JavaMethod, List<SwitchInfo>> nextEntry : switchInfos.entrySet())
        {
            final JavaMethod nextMethod = nextEntry.getKey();

            for (ParserDependency nextOut : nextMethod.getOutgoingDependencies(JavaDependencyType.VIRTUAL_METHOD_CALL))
            {
                final ProgrammingElement nextTo = nextOut.getTo();
                assert nextTo != null && (nextTo instanceof JavaMethod) : "Unexpected class in method 'processSwitchInfo': " + nextTo;

                final JavaMethod nextToMethod = (JavaMethod) nextTo;
                final JavaType nextToType = nextToMethod.getParent(JavaType.class);
                assert nextToType != null : "Parameter 'nextToType' of method 'processSwitchInfo' must not be null";

                //A switch over an enum calls ordinal(): link the case labels to the enum constants
                if (nextToType.hasFlag(JavaElementFlag.ENUM) && "ordinal".equals(nextToMethod.getShortName())
                        && "()I".equals(nextToMethod.getDescriptor()))
                {
                    SwitchInfo use = null;
                    for (SwitchInfo nextSwitchInfo : nextEntry.getValue())
                    {
                        // Among switches with cases that hold the call line, the pick is replaced
                        // whenever use.isNarrower reports true for the next one, so nested
                        // switches resolve to one range.
                        if (nextSwitchInfo.hasCases() && nextSwitchInfo.containsLine(nextOut.getLineNumber()))
                        {
                            if (use == null || use.isNarrower(nextSwitchInfo))
                            {
                                use = nextSwitchInfo;
                            }
                        }
                    }

                    if (use != null)
                    {
                        for (JavaField nextField : nextToType.getChildren(JavaField.class))
                        {
                            for (Map.Entry<String, List<Integer>> nextCaseEntry : use.getCases().entrySet())
                            {
                                final String caseName = nextCaseEntry.getKey();
                                if (nextField.getShortName().equals(caseName))
                                {
                                    for (Integer nextLine : nextCaseEntry.getValue())
                                    {
                                        dependencyRecorder.addDependency(nextMethod, nextField, nextLine, null, JavaDependencyType.USES);
                                    }
                                    // A field matches at most one case label, since labels are map
                                    // keys, so the search for that field stops here.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Completes all types changed in this refresh. Internal types are finished by the recorder,
     * and the initializers it removes have their buffered info dropped. External types are then
     * sorted with NameLengthComparator and either deleted or given a proper parent. Last, indirect
     * dependencies are added for every type in modifiedTypes.
     */
    private void finishModifiedTypes()
    {
        if (modifiedTypes.isEmpty())
        {
            return;
        }

        workerContext.working("Finish modified internal types", false);
        final List<JavaType> externalTypes = new ArrayList<>();
        for (JavaType nextType : modifiedTypes)
        {
            if (workerContext.hasBeenCanceled())
            {
                break;
            }
            if (nextType.isExternal())
            {
                externalTypes.add(nextType);
            }
            else
            {
                final List<JavaInitializer> removed = dependencyRecorder.finishType(nextType);
                for (JavaInitializer next : removed)
                {
                    localVariableInfos.remove(next);
                    targetTypeAmbiguities.remove(next);
                    switchInfos.remove(next);
                    castAndSyntheticTracker.removeCastInfo(next);
                }

            }
        }

        if (!externalTypes.isEmpty())
        {
            workerContext.working("Finish modified external types", false);

            // External types are gathered and handled only after all internal types are finished.
            Collections.sort(externalTypes, new NameLengthComparator());
            for (JavaType nextExternalType : externalTypes)
            {
                if (workerContext.hasBeenCanceled())
                {
                    break;
                }
                if (!deleteExternalTypeIfPossible(nextExternalType))
                {
                    final NamedElement currentParentOfNextExternalType = nextExternalType.getParent();

                    // A type already inside an external compilation unit needs no new one, unless
                    // the nested-type branch below moves it.
                    boolean addToExternalCompilationUnit = !(currentParentOfNextExternalType instanceof JavaExternalCompilationUnit);
                    // A type whose parent is another type stays there; otherwise a nested name
                    // whose outer type is found in the registry with a null module is moved under
                    // that outer type and flagged NESTED.
                    if (!(currentParentOfNextExternalType instanceof JavaType))
                    {
                        final String nextExternalFqTypeName = nextExternalType.getName();
                        if (JavaNameUtility.isNestedTypeName(nextExternalFqTypeName))
                        {
                            final String nextExternalParentFqTypeName = JavaNameUtility.getMainTypeName(nextExternalFqTypeName);
                            final JavaType nextCandidateExternalParentType = findType((JavaModule) null, nextExternalParentFqTypeName);
                            if (nextCandidateExternalParentType != null)
                            {
                                final NamedElement currentParent = nextExternalType.getParent();
                                if (currentParent != null)
                                {
                                    currentParent.removeChild(nextExternalType);
                                }
                                nextExternalType.setParent(nextCandidateExternalParentType);
                                nextCandidateExternalParentType.addChild(nextExternalType);
                                addToExternalCompilationUnit = false;
                                nextExternalType.addFlag(JavaElementFlag.NESTED);
                            }
                        }
                    }
                    else
                    {
                        addToExternalCompilationUnit = false;
                    }

                    // Types that found neither an enclosing type nor an external compilation unit
                    // get one built from their package and source name.
                    if (addToExternalCompilationUnit)
                    {
                        assignTypeToExternalCompilationUnit(nextExternalType);
                    }
                    // External members are no longer marked as missing from their enclosing type.
                    for (JavaField next : nextExternalType.getChildren(JavaField.class))
                    {
                        next.removeFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE);
                    }
                    for (JavaMethod next : nextExternalType.getChildren(JavaMethod.class))
                    {
                        next.removeFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE);
                    }
                }
            }
        }

        // Runs even when external handling was cancelled, but stops as soon as cancellation is
        // seen here.
        workerContext.working("Add indirect dependencies", false);
        for (JavaType nextType : modifiedTypes)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            dependencyRecorder.addIndirectDependencies(nextType);
        }
    }

    /**
     * Members that still have incoming dependencies stay in the model flagged
     * NOT_DEFINED_IN_ENCLOSING_TYPE, which must not be set already; members nobody references lose
     * their buffered info and are removed.
     */
    private void processRemovedMembers()
    {
        if (removedMembers.isEmpty())
        {
            return;
        }

        workerContext.working("Process removed members", false);

        for (JavaMember nextMember : removedMembers)
        {
            if (nextMember.hasIncomingDependencies())
            {
                assert !nextMember.hasFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE) : "Already set 'not defined in enclosing type'";
                nextMember.addFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE);
            }
            else
            {
                localVariableInfos.remove(nextMember);
                targetTypeAmbiguities.remove(nextMember);
                castAndSyntheticTracker.removeCastInfo(nextMember);
                switchInfos.remove(nextMember);
                nextMember.remove();
            }
        }
    }

    /**
     * Adds one AmbiguousTargetType issue per distinct target name to each recorded element, which
     * must still be valid; the earlier steps drop entries of removed elements for that reason. The
     * map is cleared afterwards.
     */
    private void processTargetTypeAmbiguities()
    {
        for (Entry<JavaElement, Set<String>> nextEntry : targetTypeAmbiguities.entrySet())
        {
            final JavaElement nextFromElement = nextEntry.getKey();
            assert nextFromElement.isValid() : "'nextFromElement' of method 'processTargetTypeAmbiguities' not valid: " + nextFromElement;
            for (String next : nextEntry.getValue())
            {
                nextFromElement.addIssue(new AmbiguousTargetType(nextFromElement, next));
            }
        }
        targetTypeAmbiguities.clear();
    }

    /**
     * Applies everything buffered during parsing and must be called after parsing ends. Progress
     * messages here go to the passed context, while the later steps, including cast processing,
     * report to the context given to the constructor.
     */
    void finishModification(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishModification' must not be null";

        workerContext.working("Finish Java model modification", true);

        workerContext.working("Process issues", false);
        for (Issue nextIssue : issues)
        {
            ((ElementWithIssues) nextIssue.getAffectedElement()).addIssue(nextIssue);
        }
        issues.clear();

        workerContext.working("Process Java dependencies", false);
        for (BaseDependency nextDependencyProcessor : dependencyProcessors)
        {
            // Each processor gets this instance as its context, so it can use the lookups and
            // recording methods of this class.
            nextDependencyProcessor.process(this);
        }
        dependencyProcessors.clear();

        // Removed members and synthetics go first, so their local-variable, cast, switch and
        // ambiguity entries are dropped before those buffers are processed.
        processRemovedMembers();
        processSynthetics();
        processLocalVariableDeclarations();
        castAndSyntheticTracker.processCastInfo(this.workerContext);
        processSwitchInfo();
        finishModifiedTypes();
        processTargetTypeAmbiguities();
    }

    /**
     * Turns an existing external type into an internal one of this module. It moves the type under
     * the package fragment of the root directory, resets it as unparsed, re-registers it under the
     * module instead of a null module, caches a non-empty signature, and removes its old external
     * compilation unit once no type remains inside it.
     */
    private void createType(JavaModule module, RootDirectoryPath rootDirectoryPath, String packageName, JavaType type, String signature)
    {
        assert module != null : "Parameter 'module' of method 'createType' must not be null";
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'create' must not be null";
        assert packageName != null : "Parameter 'packageName' of method 'create' must not be null";
        assert type != null : "Parameter 'type' of method 'convertInternalToExternalType' must not be null";
        assert type.isExternal() : "Not external: " + type;

        final NamedElement tempTypeParent = NamespaceFragment.getNamespaceFragmentOrSpecifiedParent(modelServiceProvider, rootDirectoryPath, packageName,
                typeStore);

        // The old compilation unit is found before the type is detached; afterwards it would no
        // longer be among the type's ancestors.
        final JavaExternalCompilationUnit externalCompilationUnit = type.getParent(JavaExternalCompilationUnit.class);

        final NamedElement currentParent = type.getParent();
        if (currentParent != null)
        {
            currentParent.removeChild(type);
        }

        type.setParent(tempTypeParent);
        tempTypeParent.addChild(type);

        ClassFileParser.initializeAsUnparsed(type, false);
        registry.removeType(null, type);
        registry.addType(module, type);
        if (signature != null && signature.length() > 0)
        {
            type.setSignature(stringCache.getCachedString(signature));
        }

        if (externalCompilationUnit != null && !externalCompilationUnit.hasChildrenRecursively(JavaType.class))
        {
            externalCompilationUnit.remove();
        }
    }

    /**
     * Prepares a type for parsing again. For an internal type, every external type it currently
     * depends on is marked modified, so finishModifiedTypes reconsiders them after the reparse.
     * The short name is read before reset so the registry's short-name index can be updated from
     * it.
     */
    void aboutToReparse(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'aboutToReparse' must not be null";

        if (!type.isExternal())
        {
            for (ParserDependency next : type.getOutgoingDependenciesRecursively())
            {
                // A dependency can point at a member, so the target is resolved to itself if it is
                // a type, otherwise to its nearest enclosing type.
                final JavaType toType = next.getTo().getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
                if (toType == null)
                {
                    LOG.warn("'toType' not found for outgoing dependency: " + next);
                }
                else
                {
                    if (toType.isExternal())
                    {
                        modifiedTypes.add(toType);
                    }
                }
            }
        }

        final String oldShortName = type.getShortName();

        ClassFileParser.initializeAsUnparsed(type, true);

        modifiedTypes.add(type);

        registry.shortNameOfTypeChanged(oldShortName, type);
    }

    /**
     * Unregisters the type from its module, detaches it from its parent and registers it with a
     * null module; it stays parentless until finishModifiedTypes deletes it or gives it a parent.
     * The type must have a parent when this is called.
     */
    void moveTypeToExternal(JavaModule module, JavaType type)
    {
        assert module != null : "Parameter 'module' of method 'removedFromInternalCompilationUnit' must not be null";
        assert type != null : "Parameter 'type' of method 'moveTypeToExternal' must not be null";

        registry.removeType(module, type);
        type.getParent().removeChild(type);
        type.setParent(null);
        registry.addType((JavaModule) null, type);
        modifiedTypes.add(type);

        ClassFileParser.initializeAsUnparsed(type, false);
    }

    void removeType(JavaModule module, JavaType type)
    {
        assert module != null : "Parameter 'module' of method 'removeType' must not be null";
        assert type != null : "Parameter 'type' of method 'removeType' must not be null";

        // It is also dropped from modifiedTypes so the finishing steps never work on a removed
        // type.
        registry.removeType(module, type);
        modifiedTypes.remove(type);
        type.remove();
    }

    /**
     * Creates a new unparsed type under the package fragment of the root directory, registers it
     * under the module, marks it modified and caches a non-empty signature.
     */
    JavaType createType(JavaModule module, RootDirectoryPath rootDirectoryPath, String packageName, String fqTypeName, String signature)
    {
        assert module != null : "Parameter 'module' of method 'createType' must not be null";
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'create' must not be null";
        assert packageName != null : "Parameter 'packageName' of method 'create' must not be null";
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'create' must not be empty";

        final NamedElement tempTypeParent = NamespaceFragment.getNamespaceFragmentOrSpecifiedParent(modelServiceProvider, rootDirectoryPath, packageName,
                typeStore);

        final JavaType type = new JavaType(modelServiceProvider, tempTypeParent, stringCache.getCachedString(fqTypeName));
        tempTypeParent.addChild(type);
        ClassFileParser.initializeAsUnparsed(type, false);
        registry.addType(module, type);
        modifiedTypes.add(type);
        if (signature != null && signature.length() > 0)
        {
            type.setSignature(stringCache.getCachedString(signature));
        }
        return type;
    }

    /**
     * Resolves the type for a class file found under the root directory, in three cases. A type
     * registered with a null module is converted into an internal type of this module. A type
     * already in the module is reused; if it was not waiting in typesToBeReparsed it was defined
     * twice, so the result is flagged duplicate and the type marked modified. Otherwise a new type
     * is created.
     */
    @Override
    public TypeCreationResult createDependencyVisitor(RootDirectoryPath rootDirectoryPath, Set<JavaType> typesToBeReparsed, String fqTypeName, String signature)
    {
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'addType' must not be null";
        assert typesToBeReparsed != null : "Parameter 'typesToBeReparsed' of method 'addInternalType' must not be null";
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'addType' must not be empty";

        boolean isDuplicate = false;

        final JavaModule module = rootDirectoryPath.getParent(JavaModule.class);
        assert module != null : "Parameter 'module' of method 'addInternalType' must not be null";

        JavaType type = registry.getType(null, fqTypeName);
        if (type == null)
        {
            type = registry.getType(module, fqTypeName);
            if (type == null)
            {
                type = createType(module, rootDirectoryPath, JavaNameUtility.getParentFqName(fqTypeName), fqTypeName, signature);
            }
            else
            {
                // Removing from the set both checks membership and stops the same type from
                // counting as expected a second time.
                if (!typesToBeReparsed.remove(type))
                {
                    isDuplicate = true;
                    modifiedTypes.add(type);
                }
            }
        }
        else
        {
            createType(module, rootDirectoryPath, JavaNameUtility.getParentFqName(fqTypeName), type, signature);
            modifiedTypes.add(type);
        }

        return new TypeCreationResult(type, isDuplicate);
    }

    @Override
    public void addFieldAccess(JavaField javaField)
    {
        // The field becomes a candidate for inlined-constant lookups, which getFields reads back
        // by name.
        registry.addPotentialInlineField(javaField);
    }

    @Override
    public void addCast(JavaElement element, CastInfo castInfo)
    {
        castAndSyntheticTracker.addCast(element, castInfo);
    }

    @Override
    public List<JavaField> getFields(String fieldName)
    {
        return registry.getPotentialInlineFields(fieldName);
    }

    @Override
    public List<JavaType> getTypes(String shortNameOfJavaType)
    {
        return registry.getJavaTypes(shortNameOfJavaType);
    }

    @Override
    public boolean isMemberProcessed(JavaMember member)
    {
        assert member != null : "Parameter 'member' of method 'memberHasBeenRemoved' must not be null";
        // Reports only members already given to processMember; that set is never cleared, so the
        // answer holds for the rest of the refresh.
        return removedMembers.contains(member);
    }

    @Override
    public void addBranch(JavaMethod method, int startLineNumber, int endLineNumber)
    {
        assert method != null : "Parameter 'method' of method 'addSwitchInformation' must not be null";

        // Each call records one switch line range for the method; the case labels are added later
        // by recordLineCall.
        List<SwitchInfo> switchInfo = switchInfos.get(method);
        if (switchInfo == null)
        {
            switchInfo = new ArrayList<>(1);
            switchInfos.put(method, switchInfo);
        }

        switchInfo.add(new SwitchInfo(startLineNumber, endLineNumber));

    }

    @Override
    public void recordLineCall(JavaMethod method, String name, int line)
    {
        assert method != null : "Parameter 'method' of method 'addSwitchCaseInformation' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'addSwitchCaseInformation' must not be empty";

        final List<SwitchInfo> switchInfo = switchInfos.get(method);
        if (switchInfo != null)
        {
            SwitchInfo toUse = null;
            for (SwitchInfo next : switchInfo)
            {
                if (toUse == null)
                {
                    if (next.containsLine(line))
                    {
                        toUse = next;
                    }
                }
                else if (next.containsLine(line))
                {
                    if (toUse.isNarrower(next))
                    {
                        toUse = next;
                    }
                }
            }

            if (toUse != null)
            {
                toUse.addCase(name, line);
            }
        }
    }

    @Override
    public JavaField createField(TFile classFile, JavaType type, String name, String descriptor, String signature, boolean forceCreation)
    {
        assert classFile != null : "Parameter 'classFile' of method 'addField' must not be null";

        // The class file is only checked for null; lookup and creation are left to
        // getOrCreateField.
        final JavaField field = getOrCreateField(type, name, descriptor, signature, forceCreation);
        return field;
    }

    /**
     * Unless creation is forced, returns the first existing field with the same short name,
     * leaving its signature unchanged. Otherwise it creates the field, queues it as synthetic when
     * its name is detected as such, caches a non-empty signature, attaches it, marks the type
     * modified and initializes it as newly created.
     */
    private JavaField getOrCreateField(JavaType type, String fieldName, String descriptor, String signature, boolean forceCreation)
    {
        assert type != null : "Parameter 'type' of method 'addField' must not be null";
        assert fieldName != null && fieldName.length() > 0 : "Parameter 'fieldName' of method 'addField' must not be empty";

        if (!forceCreation)
        {
            for (JavaField nextField : type.getChildren(JavaField.class))
            {
                if (nextField.getShortName().equals(fieldName))
                {
                    return nextField;
                }
            }
        }

        final JavaField field = new JavaField(modelServiceProvider, type, stringCache.getCachedString(fieldName));
        if (SyntheticCodeDetector.isFieldSynthetic(field.getName()))
        {
            processField(field);
        }

        if (signature != null && signature.length() > 0)
        {
            field.setSignature(stringCache.getCachedString(signature));
        }

        type.addChild(field);
        modifiedTypes.add(type);

        ClassFileParser.initializeNewlyCreatedField(field);

        return field;
    }

    @Override
    public JavaMethod createMethod(TFile classFile, JavaType type, String methodName, String descriptor, String signature, boolean forceCreation)
    {
        // Unlike fields, a non-empty signature is also applied to a reused method.
        final JavaMethod method = getOrCreateMethod(type, methodName, descriptor, forceCreation);
        if (signature != null && signature.length() > 0)
        {
            method.setSignature(stringCache.getCachedString(signature));
        }
        return method;
    }

    /**
     * Unless creation is forced, returns the first method with the same short name whose
     * parameters match the descriptor. Otherwise "<init>" becomes a JavaConstructor, "<clinit>" a
     * JavaStaticBlock, and any other name a JavaMethod, which alone is checked for a synthetic
     * name and queued for removal. The new method is attached, the type marked modified and the
     * method initialized as newly created.
     */
    private JavaMethod getOrCreateMethod(JavaType type, String methodName, String descriptor, boolean forceCreation)
    {
        assert type != null : "Parameter 'type' of method 'addMethod' must not be null";
        assert methodName != null && methodName.length() > 0 : "Parameter 'methodName' of method 'addMethod' must not be empty";
        assert descriptor != null : "Parameter 'descriptor' of method 'addMethod' must not be null";

        if (!forceCreation)
        {
            for (JavaMethod nextMethod : type.getChildren(JavaMethod.class))
            {
                if (nextMethod.getShortName().equals(methodName))
                {
                    if (nextMethod.hasSameParameters(descriptor))
                    {
                        return nextMethod;
                    }
                }
            }
        }

        JavaMethod method = null;
        final String cachedMethodName = stringCache.getCachedString(methodName);
        if (methodName.equals("<init>"))
        {
            method = new JavaConstructor(modelServiceProvider, type, cachedMethodName, stringCache.getCachedString(descriptor));
        }
        else if (methodName.equals("<clinit>"))
        {
            method = new JavaStaticBlock(modelServiceProvider, type, cachedMethodName, stringCache.getCachedString(descriptor));
        }
        else
        {
            method = new JavaMethod(modelServiceProvider, type, cachedMethodName, stringCache.getCachedString(descriptor));
            if (SyntheticCodeDetector.isSyntheticMethodName(type.getName(), cachedMethodName, true))
            {
                processMethod(method);
            }
        }

        type.addChild(method);
        modifiedTypes.add(type);

        ClassFileParser.initializeNewlyCreatedMethod(method);

        return method;
    }

    @Override
    public IgnoreChecker getIgnoreChecker()
    {
        return ignoreAccess;
    }

    /**
     * Returns the registry's infos for the name; when there are none, it creates an unparsed type
     * directly under the classes jar, registers it with a null module and marks it modified, so
     * finishModifiedTypes later deletes it or gives it its final parent. The single result info
     * carries a null first value.
     */
    @Override
    public List<JavaTypeInfo> findNamedDependencies(String fqName)
    {
        assert fqName != null && fqName.length() > 0 : "Parameter 'fqName' of method 'addType' must not be empty";

        final List<JavaTypeInfo> typeInfo = registry.getTypeInfos(fqName);
        if (!typeInfo.isEmpty())
        {
            return typeInfo;
        }

        final JavaType type = new JavaType(modelServiceProvider, classesJar, stringCache.getCachedString(fqName));
        classesJar.addChild(type);
        ClassFileParser.initializeAsUnparsed(type, false);
        registry.addType((JavaModule) null, type);
        modifiedTypes.add(type);

        return Collections.singletonList(new JavaTypeInfo(null, type));
    }

    @Override
    public void recordProblem(JavaElement fromElement, String fqTargetTypeName)
    {
        assert fromElement != null : "Parameter 'fromElement' of method 'addTargetTypeAmbiguity' must not be null";
        assert fqTargetTypeName != null && fqTargetTypeName.length() > 0 : "Parameter 'fqTargetTypeName' of method 'addTargetTypeAmbiguity' must not be empty";

        // A set per element, so the same target reported twice still yields one issue.
        Set<String> targets = targetTypeAmbiguities.get(fromElement);
        if (targets == null)
        {
            targets = new HashSet<>();
            targetTypeAmbiguities.put(fromElement, targets);
        }

        targets.add(fqTargetTypeName);
    }

    @Override
    public JavaMethod getMethod(JavaType type, String methodName, String descriptor)
    {
        // Never forces creation, so it returns the matching method or creates one.
        return getOrCreateMethod(type, methodName, descriptor, false);
    }

    @Override
    public JavaField getField(JavaType type, String name)
    {
        // Never forces creation and passes no signature, so an existing field with this name is
        // returned or a new one without a signature is created.
        return getOrCreateField(type, name, null, null, false);
    }

}
