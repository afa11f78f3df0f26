/*
 * Builds a C# software model from a JSON description of a system. buildModel first indexes the
 * MetaData section so that each object's positional Fields array can be read by field name. It
 * then walks the Root object depth-first through processObject, which dispatches on ClassName to
 * handlers that create modules, directories, source files, namespaces, types and members under
 * their parent. Each created programming element is recorded in an id table: dependencies whose
 * target id is not above the source's id are looked up at once, and the rest are queued and
 * resolved after the whole tree exists. Workspace dependencies from modules to modules and to
 * assemblies are collected by name during the walk and linked last. An external flag is shared
 * state, set while an Assembly subtree is walked, so top-level types created there become external
 * types.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.roslyn;

import com.landavex.sonargraph.api.csharp.CSharpTypeKind;
import com.landavex.sonargraph.core.controller.system.IAddedOrChangedSourceFileProcessor;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpDirectoryFragment;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpProjectFileDirectoryPath;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpAccessSpecifier;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEnumConstant;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEvent;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpExternalRoslynType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpField;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpLogicalTypeHelper;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMember;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethodType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethodWithBody;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpNamespaceFragment;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProperty;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpVisualStudioProjectToAssemblyWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpVisualStudioProjectWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.CallDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.ExplicitConversion;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.ExtendsDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.HasAttributeDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.ImplementsDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.NewDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.ReadDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.UsesDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.WriteDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAssembly;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpRoslynModule;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Besides building the model, serves as the IDependencyFactory through which queued dependency
 * processors resolve ids and add dependencies.
 */
public class CSharpModelBuilder implements IDependencyFactory
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CSharpModelBuilder.class);

    /**
     * The system whose workspace supplies existing module ids and against which created elements
     * are built.
     */
    private final SoftwareSystem m_softwareSystem;
    /**
     * Maps the short name of each CSharpModule already in the workspace when the builder is made
     * to its id; handleModule reuses these ids so a rebuilt module keeps its id, and only unknown
     * names get a new time-based id.
     */
    private final Map<String, String> m_moduleIds = new THashMap<>();
    /**
     * For example, a meta entry named Type with FieldNames [Id, Name] yields Type:Id -> 0 and
     * Type:Name -> 1, so getProperty reads Name from position 1 of any Type object's Fields array.
     */
    private final Map<String, Integer> m_metaDataTable = new THashMap<>();// maps metaName:fieldName to field index
    /**
     * Maps producer-assigned ids to created elements. The type, member and method handlers fill it
     * before reading their dependencies, so an element can refer to itself and later partial
     * fragments can find earlier ones.
     */
    private final Map<Integer, CSharpProgrammingElement> m_objectTable = new THashMap<>();

    /**
     * Holds dependencies whose target id is greater than the source's id until buildModel has
     * walked the whole tree; it is cleared after they run so a second buildModel call does not
     * replay them.
     */
    private final List<DependencyProcessor> m_dependencyProcessors = new ArrayList<>();
    /**
     * True only while processObject walks the children of an Assembly object; handleType reads it
     * to choose between external and normal types.
     */
    private boolean m_isExternal = false;
    private final IAddedOrChangedSourceFileProcessor m_sourceProcessor;
    /**
     * Pairs each module with the target names from its DependsUpon field. These are resolved
     * against m_endPoints only after the walk, because a target module or assembly may appear
     * later in the tree.
     */
    private final List<Pair<CSharpRoslynModule, List<String>>> m_moduleDependencies = new ArrayList<>();
    /**
     * Maps short names to modules or assemblies, the possible endpoints of a workspace dependency;
     * a later element with the same short name replaces the earlier one.
     */
    private final Map<String, IWorkspaceDependencyElement> m_endPoints = new THashMap<>();

    /**
     * The key is the raw Path string from the JSON, not a normalized file, so getSource only finds
     * a file when given that exact string.
     */
    private final Map<String, CSharpSourceFile> m_sourceMap = new THashMap<>(); // source path to source file

    /**
     * Collects the ids of existing modules up front. The workspace must already exist as a unique
     * child of the system, and nothing is built until buildModel is called.
     */
    public CSharpModelBuilder(SoftwareSystem softwareSystem, IAddedOrChangedSourceFileProcessor sourceProcessor)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'CSharpModelBuilder' must not be null";
        assert sourceProcessor != null : "Parameter 'sourceProcessor' of method 'CSharpModelBuilder' must not be null";

        m_softwareSystem = softwareSystem;
        m_sourceProcessor = sourceProcessor;

        for (CSharpModule module : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(CSharpModule.class))
        {
            m_moduleIds.put(module.getShortName(), module.getId());
        }
    }

    /**
     * Runs the build in a fixed order. Metadata comes first, because every getProperty call
     * depends on it. The tree walk follows, then the deferred dependencies, which need every id in
     * m_objectTable, and last the workspace dependencies, which need every module and assembly in
     * m_endPoints. Returns the ModelRoot created for the Root object.
     */
    public NamedElement buildModel(JSONObject jsonModel)
    {
        assert jsonModel != null : "Parameter 'jsonModel' of method 'CSharpModelBuilder' must not be null";

        // Every object class used in the tree must be described here, otherwise getProperty finds
        // no index for its fields.
        final JSONArray metas = (JSONArray) jsonModel.get("MetaData");
        for (Object obj : metas)
        {
            final JSONObject meta = (JSONObject) obj;
            final String name = (String) meta.get("MetaName");
            final JSONArray fields = (JSONArray) meta.get("FieldNames");
            for (int i = 0; i < fields.size(); i++)
            {
                final String fieldName = (String) fields.get(i);
                // A repeated MetaName and field pair overwrites the earlier index.
                m_metaDataTable.put(name + ":" + fieldName, i);
            }
        }

        // The root is processed with a null parent; processObject's Root case creates a ModelRoot
        // without adding it anywhere.
        final JSONObject root = (JSONObject) jsonModel.get("Root");
        final NamedElement result = processObject(root, null);

        // Each queued processor receives this builder, which offers resolveElement and
        // addDependency; by now every element id from the tree is registered.
        m_dependencyProcessors.forEach(proc -> proc.run(this));
        m_dependencyProcessors.clear();

        for (Pair<CSharpRoslynModule, List<String>> item : m_moduleDependencies)
        {
            final CSharpRoslynModule from = item.getFirst();
            for (String targetName : item.getSecond())
            {
                // Names with no known module or assembly are skipped without a warning.
                final IWorkspaceDependencyElement to = m_endPoints.get(targetName);
                if (to != null)
                {
                    final WorkspaceDependency dep;
                    // An assembly target gets the project-to-assembly kind and a module target
                    // gets the project kind. For example, a module listing [Core, System.Xml],
                    // where Core is a module and System.Xml an assembly, gets one dependency of
                    // each kind.
                    if (to instanceof CSharpAssembly)
                    {
                        dep = new CSharpVisualStudioProjectToAssemblyWorkspaceDependency(from, to);
                    }
                    else
                    {
                        dep = new CSharpVisualStudioProjectWorkspaceDependency(from, to);
                    }
                    from.addOutgoingWorkspaceDependency(dep);
                }
            }
        }

        return result;
    }

    /**
     * Looks up an element by producer id; only the assertion guards against an unknown id, so with
     * assertions disabled the caller receives null.
     */
    @Override
    public CSharpProgrammingElement resolveElement(int id)
    {
        final CSharpProgrammingElement result = m_objectTable.get(id);
        assert result != null;
        return result;
    }

    /**
     * Reads one positional field by name: the key className:fieldName gives the index into fields.
     * The type argument only drives inference and there is no runtime check, so a JSON value of
     * another kind fails with ClassCastException where the caller assigns it. json-simple parses
     * integers as Long, which is why numeric fields are read as Number and narrowed with intValue;
     * callers unbox Boolean results, which throws on a null value.
     */
    private <T> T getProperty(String fieldName, String className, JSONArray fields, Class<T> type)
    {
        Integer index = m_metaDataTable.get(className + ":" + fieldName);
        // A missing index means the metadata does not describe this field for className.
        assert index != null;
        return (T) fields.get(index);
    }

    /**
     * Creates the module and its project directory and returns the directory rather than the
     * module, so processObject attaches the module's children, such as source files, below that
     * directory; handleSourceFile expects this RootDirectoryPath parent.
     */
    private NamedElement handleModule(NamedElement parent, JSONArray fields, String className)
    {
        final String name = getProperty("Name", className, fields, String.class);
        final String path = getProperty("Path", className, fields, String.class);
        final String projectName = getProperty("ProjectName", className, fields, String.class);
        final List<String> dependsUpon = getProperty("DependsUpon", className, fields, List.class);

        // An existing module with the same short name lends its id; otherwise a time-based id is
        // made from the name.
        String id = m_moduleIds.get(name);
        if (id == null)
        {
            id = StringUtility.createTimebasedId(name);
        }
        final CSharpRoslynModule module = new CSharpRoslynModule(parent, name, id, projectName);
        // The project root is the directory that holds the project file: a Path of
        // C:/src/App/App.csproj gives C:/src/App.
        final TFile filePath = new TFile(path);
        final CSharpProjectFileDirectoryPath rootDir = new CSharpProjectFileDirectoryPath(m_softwareSystem, module,
                filePath.getParentFile());
        module.addChild(rootDir);
        module.setRootPath(rootDir.getPath());
        parent.addChild(module);

        // The DependsUpon names are stored unresolved here and linked at the end of buildModel.
        m_moduleDependencies.add(new Pair(module, dependsUpon));
        // Registered by short name so that other modules' DependsUpon lists can reach it.
        m_endPoints.put(module.getShortName(), module);
        return rootDir;
    }

    /**
     * Places a source file in the directory fragment tree under the project root and returns it as
     * the parent for its types. A file inside the root directory is placed by its real relative
     * directory, and a file elsewhere by the LogicalPath from the JSON. In both cases the file is
     * handed to the source processor and recorded in m_sourceMap.
     */
    private NamedElement handleSourceFile(NamedElement parent, JSONArray fields, String className)
    {
        final String path = getProperty("Path", className, fields, String.class);
        final String logicalPath = getProperty("LogicalPath", className, fields, String.class);
        final TFile sourceFilePath = new TFile(path);
        assert parent instanceof RootDirectoryPath;

        final RootDirectoryPath rootPath = (RootDirectoryPath) parent;
        CSharpSourceFile source = null;
        // For root C:/src/App and Path C:/src/App/Util/Io.cs, the file's directory relative to the
        // root is Util, so Io.cs goes under a Util fragment.
        if (rootPath.getDirectoryFile().isParentOf(sourceFilePath))
        {
            final String relPath = FileUtility.calculateRelativePath(sourceFilePath.getParentFile(), rootPath.getDirectoryFile());
            // Finds or creates the directory fragments along relPath; the creator supplies C#
            // directory fragments for any that are missing.
            final IDirectoryPath directoryPath = DirectoryFragment.getDirectoryFragmentOrSpecifiedParent(m_softwareSystem, rootPath,
                    relPath, new DirectoryFragment.IDirectoryFragmentCreator()
                    {
                        @Override
                        public DirectoryFragment create(IModelServiceProvider msp, NamedElement parent, String name)
                        {
                            return new CSharpDirectoryFragment(msp, parent, name);
                        }
                    });
            source = new CSharpSourceFile(m_softwareSystem, directoryPath.getNamedElement(), sourceFilePath);
            directoryPath.getNamedElement().addChild(source);
        }
        else
        {
            // A file outside the root has no real relative path, so LogicalPath must be present
            // here.
            assert logicalPath != null;

            // source file lies outside the project directory: place it under its logical path
            final IDirectoryPath directoryPath = DirectoryFragment.getDirectoryFragmentOrSpecifiedParent(m_softwareSystem, rootPath,
                    logicalPath, new DirectoryFragment.IDirectoryFragmentCreator()
                    {
                        @Override
                        public DirectoryFragment create(IModelServiceProvider msp, NamedElement parent, String name)
                        {
                            return new CSharpDirectoryFragment(msp, parent, name);
                        }
                    });
            source = new CSharpSourceFile(m_softwareSystem, directoryPath.getNamedElement(), sourceFilePath);
            directoryPath.getNamedElement().addChild(source);
        }
        // Called once for each created source file, after it has been attached to its directory.
        m_sourceProcessor.processAddedOrChangedSourceFile(source);
        m_sourceMap.put(path, source);
        return source;
    }

    /**
     * Returns the file that handleSourceFile registered for this exact path string, or null if
     * there is none.
     */
    public CSharpSourceFile getSource(String path)
    {
        return m_sourceMap.get(path);
    }

    /**
     * Walks down one level per name, reusing a child namespace fragment with the same short name
     * and creating only the missing ones, then returns the innermost fragment. For [Core, Util]
     * under a source file, a second type in Core.Util reuses both fragments made for the first.
     */
    private NamedElement buildNamespaceFragments(NamedElement parent, String[] fragments)
    {
        for (int i = 0; i < fragments.length; i++)
        {
            final String fragName = fragments[i];
            NamedElement namespaceFragment = parent.getFirstChild(c -> c.getShortName().equals(fragName),
                    CSharpNamespaceFragment.class);
            if (namespaceFragment == null)
            {
                namespaceFragment = new CSharpNamespaceFragment(m_softwareSystem, parent, fragName);
                parent.addChild(namespaceFragment);
            }
            parent = namespaceFragment;
        }

        return parent;
    }

    /**
     * Creates a type, nesting it in namespace fragments when a Namespace is given. It registers
     * the type under its id, links partial fragments and reads its dependencies, and adds the type
     * to its parent last.
     */
    private CSharpType handleType(NamedElement parent, JSONArray fields, String className)
    {
        final int id = getProperty("Id", className, fields, Number.class).intValue();
        final String name = getProperty("Name", className, fields, String.class);
        final int lineNumber = getProperty("LineNumber", className, fields, Number.class).intValue();
        final String access = getProperty("Access", className, fields, String.class);
        final boolean isStatic = getProperty("IsStatic", className, fields, Boolean.class);
        final boolean isAbstract = getProperty("IsAbstract", className, fields, Boolean.class);
        final JSONArray dependencies = getProperty("Dependencies", className, fields, JSONArray.class);
        final String kind = getProperty("Kind", className, fields, String.class);
        final String namespace = getProperty("Namespace", className, fields, String.class);
        final boolean isPartial = getProperty("IsPartial", className, fields, Boolean.class);
        final JSONArray typeParameters = getProperty("TypeParameters", className, fields, JSONArray.class);
        // A PreviousId of 0 means this is the first or only fragment of a partial type.
        final int prevId = getProperty("PreviousId", className, fields, Number.class).intValue();

        // Kind and Access must name existing enum constants, otherwise valueOf throws
        // IllegalArgumentException and the build stops.
        final CSharpTypeKind typeKind = CSharpTypeKind.valueOf(kind);
        final CSharpAccessSpecifier accessSpecifier = CSharpAccessSpecifier
                .valueOf(StringUtility.convertStandardNameToConstantName(access));
        // A null or empty namespace leaves the type directly under the given parent; A.B.C splits
        // into three nested fragments.
        if (namespace != null && namespace.length() > 0)
        {
            parent = buildNamespaceFragments(parent, namespace.split("\\."));
        }

        CSharpType type;
        String[] tp = null;
        if (typeParameters != null)
        {
            // toArray copies the names into a String array; a non-string entry fails with
            // ArrayStoreException.
            tp = (String[]) typeParameters.toArray(new String[typeParameters.size()]);
        }
        // Only types whose parent is not a type become external types inside an assembly; a type
        // nested in another type gets a plain CSharpType, because its parent is a CSharpType.
        if (m_isExternal && !(parent instanceof CSharpType))
        {
            type = new CSharpExternalRoslynType(m_softwareSystem, parent, name, tp, typeKind);
        }
        else
        {
            type = new CSharpType(m_softwareSystem, parent, name, tp, typeKind);
            // Partial types are processed this way only when the parent is not external.
            if (isPartial && !parent.isExternal())
            {
                CSharpLogicalTypeHelper.processNonExternalPartialType(parent, type);
            }
        }
        type.setStatic(isStatic);
        type.setAbstract(isAbstract);
        type.setLineNumber(lineNumber);
        type.setAccessSpecifier(accessSpecifier);
        if (isPartial)
        {
            type.setPartial(true);
            // The earlier fragment must already be registered, so a partial type's fragments have
            // to appear in order, each pointing to the one before it.
            if (prevId != 0)
            {
                final CSharpType prev = (CSharpType) m_objectTable.get(prevId);
                assert prev != null;
                prev.addPartialFragment(type);
            }
        }
        // Registered before its dependencies are read, so a dependency on the type itself, with a
        // target id equal to id, resolves immediately.
        m_objectTable.put(id, type);

        if (dependencies != null)
        {
            handleDependencies(type, id, dependencies);
        }

        parent.addChild(type);
        return type;
    }

    /**
     * A delegate is built as a type and then given its Signature field, so the Delegate metadata
     * must contain every field handleType reads as well as Signature.
     */
    private CSharpType handleDelegate(NamedElement parent, JSONArray fields, String className)
    {
        final CSharpType type = handleType(parent, fields, className);
        final String sig = getProperty("Signature", className, fields, String.class);
        type.setSignature(sig);
        return type;
    }

    /**
     * Maps the dependency kind to its model class and adds the result to the source element.
     * Extends and Implements carry no line number; the other kinds keep lineNumber.
     * handleDependencies calls it for targets that already exist.
     */
    @Override
    public void addDependency(CSharpProgrammingElement from, RoslynDependencyType kind, int lineNumber, CSharpProgrammingElement target)
    {
        ParserDependency dep = null;
        switch (kind)
        {
        case Extends:
            dep = new ExtendsDependency(from, target);
            break;
        case Implements:
            dep = new ImplementsDependency(from, target);
            break;
        case Call:
            dep = new CallDependency(from, target, lineNumber);
            break;
        case Read:
            dep = new ReadDependency(from, target, lineNumber);
            break;
        case Write:
            dep = new WriteDependency(from, target, lineNumber);
            break;
        case New:
            dep = new NewDependency(from, target, lineNumber);
            break;
        case Uses:
            dep = new UsesDependency(from, target, lineNumber);
            break;
        case Cast:
            dep = new ExplicitConversion(from, target, lineNumber);
            break;
        case Attribute:
            dep = new HasAttributeDependency(from, target, lineNumber);
            break;
        default:
            assert false;
            break;
        }
        from.addDependency(dep);
    }

    /**
     * Reads each entry's Fields through the Dependency metadata. A target id that is not above the
     * source id is looked up at once: found targets are linked, and unknown ones are logged with a
     * location and dropped. A higher target id is queued, because that element may not be created
     * yet. For example, source 12 with targets 7 and 30 links 7 now and defers 30 until buildModel
     * has walked the tree.
     */
    private void handleDependencies(CSharpProgrammingElement from, int id, JSONArray dependencies)
    {
        for (Object obj : dependencies)
        {
            final JSONObject dep = (JSONObject) obj;
            final JSONArray depFields = (JSONArray) dep.get("Fields");
            final int targetId = getProperty("TargetId", "Dependency", depFields, Number.class).intValue();
            final RoslynDependencyType depKind = RoslynDependencyType
                    .valueOf(getProperty("Kind", "Dependency", depFields, String.class));
            final int depLine = getProperty("LineNumber", "Dependency", depFields, Number.class).intValue();

            // This split relies on ids growing in the order elements are created, so a lower id
            // should already be in m_objectTable.
            if (targetId <= id)
            {
                final CSharpProgrammingElement target = m_objectTable.get(targetId);
                if (target == null)
                {
                    LOGGER.error(String.format("Unknown dependency target %d -> %d (kind=%s)", Integer.valueOf(id),
                            Integer.valueOf(targetId), depKind != null ? depKind.name() : "null"));
                    // The second log line names the enclosing source file when there is one, and
                    // the element's short name otherwise.
                    final SourceFile sourceFile = from.getParent(SourceFile.class);
                    LOGGER.error(String.format("%s: %d", sourceFile != null ? sourceFile.getName() : from.getShortName(),
                            Integer.valueOf(depLine)));
                }
                else
                {
                    addDependency(from, depKind, depLine, target);
                }
            }
            else
            {
                m_dependencyProcessors.add(new DependencyProcessor(from, targetId, depKind, depLine));
            }
        }
    }

    /**
     * Creates an enum constant registered under its id; its signature is always int, and no
     * Dependencies field is read for it.
     */
    private NamedElement handleEnumMember(NamedElement parent, JSONArray fields, String className)
    {
        final int id = getProperty("Id", className, fields, Number.class).intValue();
        final String name = getProperty("Name", className, fields, String.class);
        final int lineNumber = getProperty("LineNumber", className, fields, Number.class).intValue();
        final String access = getProperty("Access", className, fields, String.class);
        final CSharpEnumConstant result = new CSharpEnumConstant(m_softwareSystem, parent, name);
        final CSharpAccessSpecifier accessSpecifier = CSharpAccessSpecifier
                .valueOf(StringUtility.convertStandardNameToConstantName(access));
        result.setAccessSpecifier(accessSpecifier);
        result.setLineNumber(lineNumber);
        result.setSignature("int");
        m_objectTable.put(id, result);
        parent.addChild(result);
        return result;
    }

    /**
     * Builds fields, properties, indexers and events from one shared field set, with Kind choosing
     * the model class: Indexer gives a CSharpProperty with its flag set to true, and Property
     * gives one with the flag false. Methods have their own Method class in the JSON and go
     * through handleMethod.
     */
    private NamedElement handleTypedElement(NamedElement parent, JSONArray fields, String className)
    {
        final int id = getProperty("Id", className, fields, Number.class).intValue();
        final String name = getProperty("Name", className, fields, String.class);
        final int lineNumber = getProperty("LineNumber", className, fields, Number.class).intValue();
        final String access = getProperty("Access", className, fields, String.class);
        final CSharpAccessSpecifier accessSpecifier = CSharpAccessSpecifier
                .valueOf(StringUtility.convertStandardNameToConstantName(access));
        final boolean isStatic = getProperty("IsStatic", className, fields, Boolean.class);
        final boolean isAbstract = getProperty("IsAbstract", className, fields, Boolean.class);
        final JSONArray dependencies = getProperty("Dependencies", className, fields, JSONArray.class);
        final String kind = getProperty("Kind", className, fields, String.class);
        final String type = getProperty("Type", className, fields, String.class);

        CSharpMember result = null;
        // Kind Method is not expected here, and a kind not listed leaves result null, which the
        // assertion below reports.
        switch (kind)
        {
        case "Field":
            result = new CSharpField(m_softwareSystem, parent, name);
            break;
        case "Method":
            assert false;
            break;
        case "Property":
            result = new CSharpProperty(m_softwareSystem, parent, name, false);
            break;
        case "Indexer":
            result = new CSharpProperty(m_softwareSystem, parent, name, true);
            break;
        case "Event":
            result = new CSharpEvent(m_softwareSystem, parent, name);
            break;
        }
        assert result != null;

        result.setAccessSpecifier(accessSpecifier);
        result.setLineNumber(lineNumber);
        result.setSignature(type);
        result.setStatic(isStatic);
        result.setAbstract(isAbstract);

        // Registered before its dependencies are read, so self references resolve immediately.
        m_objectTable.put(id, result);

        if (dependencies != null)
        {
            handleDependencies(result, id, dependencies);
        }

        parent.addChild(result);
        return result;
    }

    /**
     * Creates a method and registers it under its id before reading its dependencies. A
     * StatementCount of zero or more marks a method with a body, which becomes a
     * CSharpMethodWithBody carrying the metrics. A negative count gives a plain CSharpMethod, and
     * the other metric values read for it go unused.
     */
    private CSharpMethod handleMethod(NamedElement parent, JSONArray fields, String className)
    {
        final int id = getProperty("Id", className, fields, Number.class).intValue();
        final String name = getProperty("Name", className, fields, String.class);
        final int lineNumber = getProperty("LineNumber", className, fields, Number.class).intValue();
        final String access = getProperty("Access", className, fields, String.class);
        final CSharpAccessSpecifier accessSpecifier = CSharpAccessSpecifier
                .valueOf(StringUtility.convertStandardNameToConstantName(access));
        final boolean isStatic = getProperty("IsStatic", className, fields, Boolean.class);
        final boolean isAbstract = getProperty("IsAbstract", className, fields, Boolean.class);
        final JSONArray dependencies = getProperty("Dependencies", className, fields, JSONArray.class);
        final String type = getProperty("Type", className, fields, String.class);

        final String methodKind = getProperty("MethodKind", className, fields, String.class);
        final CSharpMethodType mk = CSharpMethodType.valueOf(methodKind);

        final JSONArray typeParameters = getProperty("TypeParameters", className, fields, JSONArray.class);
        String[] tp = null;
        if (typeParameters != null)
        {
            tp = (String[]) typeParameters.toArray(new String[typeParameters.size()]);
        }

        // Every metric field is read for every method, so the Method metadata must list them even
        // for methods without a body.
        final int statementCount = getProperty("StatementCount", className, fields, Number.class).intValue();
        final int cyclomaticComplexity = getProperty("CyclomaticComplexity", className, fields, Number.class).intValue();
        final int modifiedCyclomaticComplexity = getProperty("ModifiedCyclomaticComplexity", className, fields, Number.class)
                .intValue();
        final int logicalOperatorCount = getProperty("LogicalOperatorCount", className, fields, Number.class).intValue();
        final int maxIndentationdepth = getProperty("MaxIndentationDepth", className, fields, Number.class).intValue();
        CSharpMethod result = null;
        if (statementCount >= 0)
        {
            final CSharpMethodWithBody method = new CSharpMethodWithBody(m_softwareSystem, parent, name, mk, tp);
            method.setNumberOfStatements(statementCount);
            method.setCyclomaticComplexity(cyclomaticComplexity);
            method.setModifiedCyclomaticComplexity(modifiedCyclomaticComplexity);
            method.setNumberOfLogicalOperations(logicalOperatorCount);
            method.setMaxNesting(maxIndentationdepth);
            result = method;
        }
        else
        {
            result = new CSharpMethod(m_softwareSystem, parent, name, mk, tp);
        }
        m_objectTable.put(id, result);

        result.setLineNumber(lineNumber);
        result.setAccessSpecifier(accessSpecifier);
        // Static and abstract are only ever set to true here; when a value is false the setter is
        // not called.
        if (isStatic)
        {
            result.setStatic(true);
        }
        if (isAbstract)
        {
            result.setAbstract(true);
        }
        if (dependencies != null)
        {
            handleDependencies(result, id, dependencies);
        }

        result.setSignature(type);
        parent.addChild(result);
        return result;
    }

    /**
     * Dispatches one JSON object on its ClassName, creates its element under parent, and then
     * processes its Children with the returned element as their parent. A handler may return an
     * element other than the one it attaches: a Module returns its project directory, so the
     * module's children go there. An empty source file yields null.
     */
    private NamedElement processObject(JSONObject obj, NamedElement parent)
    {
        final String className = (String) obj.get("ClassName");
        final JSONArray fields = (JSONArray) obj.get("Fields");
        final JSONArray children = (JSONArray) obj.get("Children");

        NamedElement result = null;
        boolean isExternal = false;
        switch (className)
        {
        // An assembly is both a child of parent and a workspace dependency endpoint, and its
        // subtree is walked with m_isExternal set.
        case "Assembly":
            result = new CSharpAssembly(parent, getProperty("Name", className, fields, String.class));
            parent.addChild(result);
            m_endPoints.put(result.getShortName(), (IWorkspaceDependencyElement) result);
            isExternal = true;
            break;
        case "EnumMember":
            result = handleEnumMember(parent, fields, className);
            break;
        case "TypedElement":
        case "Indexer":
            result = handleTypedElement(parent, fields, className);
            break;
        case "Method":
            result = handleMethod(parent, fields, className);
            break;
        case "Module":
            result = handleModule(parent, fields, className);
            break;
        // The ModelRoot is added to no parent, because the Root object is processed with a null
        // parent.
        case "Root":
            result = new ModelRoot(m_softwareSystem);
            break;
        case "SourceFile":
            // A source file without children creates no model element and is not passed to the
            // source processor.
            if (children.size() > 0)
            {
                result = handleSourceFile(parent, fields, className);
            }
            else
            {
                // Empty source file
                return null;
            }
            break;
        case "Type":
            result = handleType(parent, fields, className);
            break;
        case "Delegate":
            result = handleDelegate(parent, fields, className);
            break;
        default:
            assert false : "Unexpected class name: " + className;
            break;
        }
        assert result != null;

        // Set before the children are walked and cleared after them, so the flag covers the
        // assembly's subtree.
        if (isExternal)
        {
            m_isExternal = true;
        }

        for (Object c : children)
        {
            final JSONObject child = (JSONObject) c;
            // The child's return value is not used, so the null returned for an empty source file
            // is ignored.
            processObject(child, result);
        }

        if (isExternal)
        {
            m_isExternal = false;
        }

        return result;
    }
}
