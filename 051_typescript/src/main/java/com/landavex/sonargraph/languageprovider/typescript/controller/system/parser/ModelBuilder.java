/*
 * Turns the JSON output of a Node-based TypeScript parser script into the Sonargraph model of the
 * workspace's TypeScript module. Paths given to processSourceFile become source file elements
 * under the module root. Paths outside it are held back until finishSourceProcessing, which puts
 * them under one weak external root. buildModel runs the script, walks the JSON element tree into
 * m_elementList (indexed by parser id), attaches the dependency records to those elements, then
 * folds internal files that are byte-identical copies of node_modules files into one element. Each
 * internal source file is also handed to the added/changed processor on a thread pool, which
 * buildModel shuts down at its end, so the pool takes no work after that.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system.parser;

import com.landavex.sonargraph.core.controller.system.IAddedOrChangedSourceFileProcessor;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericField;
import com.landavex.sonargraph.core.model.generic.programming.GenericScript;
import com.landavex.sonargraph.core.model.generic.programming.GenericWeakRootDirectory;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.collections.MultipleValueMap;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.typescript.model.path.TypescriptDirectoryFragment;
import com.landavex.sonargraph.languageprovider.typescript.model.path.TypescriptSourceFile;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptClass;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptDependency;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptEnum;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptEnumMember;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptFunctionOrMethod;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptFunctionOrMethodKind;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptFunctionOrMethodWithBody;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptInterface;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptNamespace;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptProperty;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptTypeAlias;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptVariable;
import com.landavex.sonargraph.languageprovider.typescript.model.settings.TypescriptConfigFile;
import com.landavex.sonargraph.languageprovider.typescript.model.settings.TypescriptSystemSettings;
import com.landavex.sonargraph.languageprovider.typescript.model.workspace.TypescriptExternal;
import com.landavex.sonargraph.languageprovider.typescript.model.workspace.TypescriptModule;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelBuilder implements IModelBuilder
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ModelBuilder.class);

    /**
     * Parser ids start at this value, so an element with id 2 is stored at index 0 of
     * m_elementList and id 9 at index 7.
     */
    private final int ID_OFFSET = 2;

    /**
     * Key of the system property that holds the parser's measured milliseconds per file. It is
     * passed to the script as its estimate and overwritten with the new measurement after a
     * successful run.
     */
    private final String MS_PER_FILE = "msPerFile";
    private final String DEFAULT_MS_PER_FILE = "26.5";
    /**
     * Number of threads in the pool that runs the added/changed processor for internal source
     * files.
     */
    private static final int SOURCE_PROCESSING_DAEMONS = 6;

    private final ExecutorService m_sourceProcessorService;
    private final IAddedOrChangedSourceFileProcessor m_sourceProcessor;
    private final SoftwareSystem m_softwareSystem;
    private final RootDirectoryPath m_rootPath;
    private final External m_external;
    /**
     * Keyed by TFile.getPath() of the path as it was given, so that handleSourceFile can find
     * internal files again by the name the parser reports.
     */
    private final Map<String, SourceFile> m_sourceMap = new THashMap<>();
    /**
     * Files that are not below the module root, kept until finishSourceProcessing knows all of
     * them and can compute their shared base directory.
     */
    private final List<TFile> m_sourcesWithDifferentRoots = new ArrayList<>();
    /**
     * One weak root per computed external root path, so that each external directory gets exactly
     * one root element however many files it holds.
     */
    private final Map<String, RootDirectoryPath> m_rootMap = new THashMap<>();
    /**
     * External files whose absolute path contains node_modules, grouped by short name, as
     * candidates for merging with internal files of the same name.
     */
    private final MultipleValueMap<String, SourceFile> m_nodeModulesFiles = new MultipleValueMap<>();
    private final List<SourceFile> m_internals = new ArrayList<>();

    /**
     * Created in buildModel with one null slot per element the parser reports; slots stay null for
     * elements that are skipped or never built.
     */
    private ArrayList<NamedElement> m_elementList;
    /**
     * Serial counter shared by functions with a body, non-field variables and interfaces. It also
     * advances for elements that buildModelFor later throws away in favour of a same-named
     * sibling, so gaps in the numbers are possible.
     */
    private int m_nextId = 1;

    public ModelBuilder(IAddedOrChangedSourceFileProcessor sourceProcessor, SoftwareSystem system)
    {
        assert sourceProcessor != null : "Parameter 'sourceProcessor' of method 'ModelBuilder' must not be null";
        assert system != null : "Parameter 'system' of method 'ModelBuilder' must not be null";

        m_sourceProcessor = sourceProcessor;
        m_sourceProcessorService = Executors.newFixedThreadPool(SOURCE_PROCESSING_DAEMONS);
        m_softwareSystem = system;
        final Workspace ws = m_softwareSystem.getUniqueExistingChild(Workspace.class);
        final TypescriptModule module = ws.getFirstChild(TypescriptModule.class);
        assert module != null;
        m_rootPath = module.getFirstChild(RootDirectoryPath.class);
        m_external = ws.getUniqueExistingChild(TypescriptExternal.class);
        // Drops the children from any earlier run, so the rebuild starts from an empty root and an
        // empty external.
        m_rootPath.forgetChildren(true);

        m_external.forgetChildren(true);

        //Clean up old weakly referenced external directories
        final List<GenericWeakRootDirectory> weak = module.getChildren(GenericWeakRootDirectory.class);
        // Weak roots left from an earlier run are removed; finishSourceProcessing and
        // handleSourceFile create fresh ones as needed.
        weak.forEach(c -> c.remove());
    }

    private SourceFile createSourceFileElement(RootDirectoryPath rootDir, TFile sourceFilePath)
    {
        // The parent directory's path relative to the root selects the directory fragment chain.
        // Any fragment that is missing is created as a TypescriptDirectoryFragment by the callback
        // below.
        final String relPath = FileUtility.calculateRelativePath(sourceFilePath.getParentFile(), rootDir.getDirectoryFile());

        final IDirectoryPath directoryPath = DirectoryFragment.getDirectoryFragmentOrSpecifiedParent(m_softwareSystem, rootDir, relPath,
                new DirectoryFragment.IDirectoryFragmentCreator()
                {
            @Override
            public DirectoryFragment create(IModelServiceProvider msp, NamedElement parent, String name)
            {
                return new TypescriptDirectoryFragment(msp, parent, name);
            }
                });

        final SourceFile source = new TypescriptSourceFile(m_softwareSystem, directoryPath.getNamedElement(), sourceFilePath.getNormalizedAbsoluteFile());
        directoryPath.getNamedElement().addChild(source);
        if (!source.isExternal())
        {
            // Runs concurrently with the rest of model building. buildModel waits up to 20 seconds
            // for these tasks after shutting the pool down.
            m_sourceProcessorService.submit(() -> m_sourceProcessor.processAddedOrChangedSourceFile(source));
        }
        // Registered under the unnormalized path string, which must match the lookup key used in
        // handleSourceFile.
        m_sourceMap.put(sourceFilePath.getPath(), source);

        if (source.isExternal())
        {
            // Any occurrence of node_modules in the absolute path counts, not only a directory
            // segment directly below the root.
            if (sourceFilePath.getAbsolutePath().contains("node_modules"))
            {
                m_nodeModulesFiles.put(source.getShortName(), source);
            }
        }
        else
        {
            m_internals.add(source);
        }

        return source;
    }

    @Override
    public void processSourceFile(String path)
    {
        final TFile sourceFilePath = new TFile(path);
        // Files below the module root are modelled at once; all others wait so that a single
        // external root can cover them.
        if (m_rootPath.getDirectoryFile().isParentOf(sourceFilePath))
        {
            createSourceFileElement(m_rootPath, sourceFilePath);
        }
        else
        {
            m_sourcesWithDifferentRoots.add(sourceFilePath);
        }
    }

    @Override
    public void finishSourceProcessing()
    {
        // Nothing to do when every file lies below the module root; no weak root is created then.
        if (m_sourcesWithDifferentRoots.isEmpty())
        {
            return;
        }

        // The common base of all outside files becomes the directory of one weak root in the
        // external, and each file is placed below it by its relative path.
        final TFile root = FileUtility.findCommonBaseDirectory(m_sourcesWithDifferentRoots);
        assert root != null;

        final GenericWeakRootDirectory rootDir = new GenericWeakRootDirectory(m_softwareSystem, m_external, root);
        m_external.addChild(rootDir);
        for (final TFile src : m_sourcesWithDifferentRoots)
        {
            createSourceFileElement(rootDir, src);
        }
    }

    public OperationResult buildModel(IWorkerContext workerContext, String nodePath)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'buildModel' must not be null";
        assert nodePath != null && nodePath.length() > 0 : "Parameter 'nodePath' of method 'buildModel' must not be empty";

        // Double.valueOf in the parser call throws NumberFormatException if this stored property
        // is not a number.
        String msPerFile = m_softwareSystem.getSystemProperty(MS_PER_FILE);
        if (msPerFile == null)
        {
            msPerFile = DEFAULT_MS_PER_FILE;
        }
        final Workspace ws = m_softwareSystem.getUniqueExistingChild(Workspace.class);
        final TypescriptSystemSettings settings = ws.getUniqueExistingChild(TypescriptSystemSettings.class);
        final TypescriptConfigFile configFile = settings.getUniqueExistingChild(TypescriptConfigFile.class);
        final NodeParserScript parser = new NodeParserScript(this, nodePath);
        final OperationResultWithOutcome<JSONObject> result = parser.run(workerContext, configFile.getAbsolutePath(), Double.valueOf(msPerFile));
        // On failure no elements are built, but the pool is still shut down and the failed result
        // is returned.
        if (result.isSuccess())
        {
            m_softwareSystem.setSystemProperty(MS_PER_FILE, Double.toString(parser.getMsPerFile()));

            final JSONObject modelRoot = result.getOutcome();
            final JSONArray children = (JSONArray) modelRoot.get("children");
            assert children != null;
            final int numberOfElements = ((Number) modelRoot.get("numberOfElements")).intValue();
            // The list is filled with nulls so that set(id - ID_OFFSET) works in whatever order
            // ids arrive; set on an empty list would throw IndexOutOfBoundsException.
            m_elementList = new ArrayList<>(numberOfElements);
            for (int i = 0; i < numberOfElements; i++)
            {
                m_elementList.add(null);
            }

            // Top-level children are source files and get a null parent, which is the only case
            // buildModelFor allows without a parent.
            children.forEach(c -> buildModelFor((JSONObject) c, null));

            final JSONArray dependencies = (JSONArray) modelRoot.get("dependencies");
            assert dependencies != null;
            // Dependencies are resolved only after the whole tree is built, because any record may
            // refer to an element that appears later in the tree.
            for (final Object dep : dependencies)
            {
                handleDependency((JSONArray) dep);
            }

            //merge model for internalized node_modules
            processInternalizedNodeModules();
        }

        // No further tasks are accepted. The wait is capped at 20 seconds and the result is
        // returned whether or not all tasks finished.
        m_sourceProcessorService.shutdown();
        try
        {
            m_sourceProcessorService.awaitTermination(20, TimeUnit.SECONDS);
        }
        catch (final InterruptedException e)
        {
            // Restores the interrupt flag so that callers can still see the interruption.
            Thread.currentThread().interrupt();
        }

        return result;
    }

    private void processInternalizedNodeModules()
    {
        // Each internal file is compared with every external node_modules file that has the same
        // short name. A candidate is merged only if the internal file is non-empty and both files
        // have the same length and the same content.
        for (final SourceFile src : m_internals)
        {
            final List<SourceFile> merged = new ArrayList<>();

            final TFile srcFile = src.getFile();
            for (final SourceFile externalSrc : m_nodeModulesFiles.get(src.getShortName()))
            {
                final TFile externalFile = externalSrc.getFile();
                final long length = srcFile.length();
                // Empty internal files are never merged, so an empty file cannot match every empty
                // external file of the same name.
                if (length > 0)
                {
                    if (length == externalFile.length() && FileUtility.filesHaveSameContent(srcFile, externalFile))
                    {
                        mergeFiles(src, externalSrc);
                        merged.add(externalSrc);
                    }
                }
            }

            // Merged externals are taken out of the multimap after the loop, not during it, so the
            // collection being iterated is left unchanged.
            merged.forEach(extSrc -> m_nodeModulesFiles.remove(src.getShortName(), extSrc));
        }
    }

    /**
     * Pairs children by position, recursing depth-first, and merges dependencies from e2 into e1
     * at each level that is a ProgrammingElement. When e1 holds one more child than e2, the extra
     * last child of e1 is left unpaired.
     */
    private void merge(NamedElement e1, NamedElement e2)
    {
        final int count1 = e1.getNumberOfChildren();
        final int count2 = e2.getNumberOfChildren();

        //e1 may contain one more child than e2
        assert count1 == count2 || count1 - 1 == count2;

        final List<NamedElement> list1 = e1.getChildrenList();
        final List<NamedElement> list2 = e2.getChildrenList();

        for (int i = 0; i < count2; i++)
        {
            merge(list1.get(i), list2.get(i));
        }

        if (e1 instanceof ProgrammingElement)
        {
            final ProgrammingElement p1 = (ProgrammingElement) e1;
            final ProgrammingElement p2 = (ProgrammingElement) e2;
            p1.mergeDependenciesFrom(p2);
        }
    }

    private void mergeFiles(SourceFile internal, SourceFile external)
    {
        merge(internal, external);
        // The external copy is removed only after its structure and dependencies have been folded
        // into the internal file.
        external.remove();
    }

    private void handleDependency(JSONArray dep)
    {
        // A record is an array of fromId, toId, line and dependency type, for example [5, 9, 12,
        // type], which reads indices 3 and 7 of m_elementList.
        final int fromId = ((Number) dep.get(0)).intValue();
        final int toId = ((Number) dep.get(1)).intValue();
        final int line = ((Number) dep.get(2)).intValue();
        final String type = (String) dep.get(3);
        final NamedElement from = m_elementList.get(fromId - ID_OFFSET);
        final NamedElement to = m_elementList.get(toId - ID_OFFSET);
        NamedElement element = null;
        // Records whose source or target element was not built are dropped silently.
        if (from == null || to == null)
        {
            return;
        }
        // A dependency coming from file level is attached to the file's GenericScript. That script
        // is reused if handleSourceFile already made one for body metrics, or created here
        // otherwise.
        if (from instanceof SourceFile)
        {
            final SourceFile sf = (SourceFile) from;
            GenericScript gs = from.getUniqueChild(GenericScript.class);
            if (gs == null)
            {
                gs = new GenericScript(m_softwareSystem, sf, FileUtility.getFileNameWithoutExtension(sf.getFile()));
                sf.addChild(gs);
            }
            element = gs;
        }
        else if (from instanceof ProgrammingElement)
        {
            element = from;
        }
        else
        {
            LOGGER.warn(String.format("Unexpected from of type '%s' (%s:%d)", from.getClass().getName(),
                    from.getParent(SourceFile.class).getName(), line));
        }
        // Only targets that are programming elements are recorded; a record that points at a
        // source file or directory is dropped. addDependencyIfNotPresent keeps a repeated record
        // from adding a second dependency.
        if (element != null && to instanceof ProgrammingElement)
        {
            final ProgrammingElement toElement = (ProgrammingElement) to;
            final TypescriptDependency pd = new TypescriptDependency((ProgrammingElement) element, toElement, type, line);
            ((ProgrammingElement) element).addDependencyIfNotPresent(pd);
        }
    }

    private NamedElement handleSourceFile(JSONObject sourceFileObj, int id, String name)
    {
        final Boolean isExternal = (Boolean) sourceFileObj.get("isExternal");

        SourceFile result = null;
        // External files are created on demand from the parser's output. Internal files must
        // already exist from processSourceFile and are only looked up.
        if (isExternal)
        {
            TFile sourceFile = new TFile(name);
            final boolean fileExists = sourceFile.canRead();
            int pos = name.indexOf("/node_modules/");
            RootDirectoryPath root = null;
            String rootPath = null;
            if (pos >= 0)
            {
                // pos + 13 ends just after "/node_modules" without the slash. For
                // "/p/node_modules/lib/a.d.ts", pos is 2 and rootPath is "/p/node_modules".
                rootPath = name.substring(0, pos + 13);
                if (!fileExists)
                {
                    // For an unreadable file, every node_modules occurrence in both the root path
                    // and the file name is replaced by node_runtime, and the file object is
                    // rebuilt from the new name.
                    rootPath = rootPath.replace("node_modules", "node_runtime");
                    name = name.replace("node_modules", "node_runtime");
                    sourceFile = new TFile(name);
                }
            }
            else
            {
                // Outside node_modules the file's own parent directory becomes the weak root, so
                // "/x/y/b.d.ts" gets the root "/x/y".
                pos = name.lastIndexOf('/');
                assert pos > 0;
                rootPath = name.substring(0, pos);
            }
            root = m_rootMap.get(rootPath);
            if (root == null)
            {
                root = new GenericWeakRootDirectory(m_softwareSystem, m_external, new TFile(rootPath));
                m_external.addChild(root);
                m_rootMap.put(rootPath, root);
            }
            result = createSourceFileElement(root, sourceFile);
        }
        else
        {
            // Yields null if the name was never passed through processSourceFile; buildModelFor
            // then skips this file and all its children.
            result = m_sourceMap.get(new TFile(name).getPath());
            final JSONArray bodyMetrics = (JSONArray) sourceFileObj.get("bodyMetrics");
            if (bodyMetrics != null)
            {
                // Model-level statements
                final GenericScript gs = new GenericScript(m_softwareSystem, result, FileUtility.getFileNameWithoutExtension(result.getFile()));
                result.addChild(gs);
                // The five body metrics are read in a fixed order: statements, cyclomatic
                // complexity, modified cyclomatic complexity, logical operations, maximum nesting.
                gs.setNumberOfStatements(((Number) bodyMetrics.get(0)).intValue());
                gs.setCyclomaticComplexity(((Number) bodyMetrics.get(1)).intValue());
                gs.setModifiedCyclomaticComplexity(((Number) bodyMetrics.get(2)).intValue());
                gs.setNumberOfLogicalOperations(((Number) bodyMetrics.get(3)).intValue());
                gs.setMaxNesting(((Number) bodyMetrics.get(4)).intValue());
            }
        }
        return result;
    }

    private void buildModelFor(JSONObject obj, NamedElement parent)
    {
        // Each node carries an array of id, name and kind. All kinds except SourceFile also carry
        // a line number and need a parent.
        final JSONArray idNameKind = (JSONArray) obj.get("idNameKind");
        final int id = ((Number) idNameKind.get(0)).intValue();
        String name = (String) idNameKind.get(1);
        final String kind = (String) idNameKind.get(2);

        NamedElement result = null;

        final boolean isSource = kind.equals("SourceFile");
        if (isSource)
        {
            result = handleSourceFile(obj, id, name);
        }
        else
        {
            final int line = ((Number) obj.get("line")).intValue();
            assert parent != null;
            switch (kind)
            {
                case "Class":
                    result = handleClass(obj, parent, name, line);
                    break;
                case "Getter":
                    result = handleGetter(obj, parent, name, line);
                    break;
                case "Setter":
                    result = handleSetter(obj, parent, name, line);
                    break;
                case "Constructor":
                    result = handleConstructor(obj, parent, name, line);
                    break;
                case "Method":
                    result = handleMethod(obj, parent, name, line);
                    break;
                case "Property":
                    result = handleProperty(obj, parent, name, line);
                    break;
                case "Variable":
                    result = handleVariable(obj, parent, name, line);
                    break;
                case "Interface":
                    result = handleInterface(obj, parent, name, line);
                    break;
                case "Function":
                    result = handleFunction(obj, parent, name, line);
                    break;
                case "Namespace":
                    result = handleNamespace(obj, parent, name, line);
                    break;
                case "Enum":
                    result = handleEnum(obj, parent, name, line);
                    break;
                case "EnumMember":
                    result = handleEnumMember(obj, parent, name, line);
                    break;
                case "TypeAlias":
                    result = handleTypeAlias(obj, parent, name, line);
                    break;
                default:
                    // An unknown kind leaves result null, so the node and its whole subtree are
                    // skipped, and their slots stay null.
                    LOGGER.error("Unexpected element: " + kind);
                    break;
            }
        }
        if (result == null)
        {
            return;
        }
        if (parent != null)
        {
            // Reuse an existing child with the same name part instead of adding a duplicate
            final String fqnPart = result.getFullyQualifiedNamePart();
            // Handlers only construct elements; attaching happens here. If the parent already has
            // a child with the same name part, the new element is discarded, that child takes the
            // id, and the new node's children are added under it.
            final NamedElement match = parent.getChildren().stream().filter(c -> c.getFullyQualifiedNamePart().equals(fqnPart)).findFirst().orElse(null);
            if (match != null)
            {
                m_elementList.set(id - ID_OFFSET, match);
                result = match;
            }
            else
            {
                parent.addChild(result);
                m_elementList.set(id - ID_OFFSET, result);
            }
        }
        else
        {
            // Source files are not checked for duplicates; they are already attached by
            // createSourceFileElement and only need their id slot.
            m_elementList.set(id - ID_OFFSET, result);
        }

        final JSONArray children = (JSONArray) obj.get("children");
        assert children != null;
        for (final Object child : children)
        {
            // The reused or new element becomes the parent of the nested nodes, so the id slots
            // are filled top-down.
            buildModelFor((JSONObject) child, result);
        }
    }

    private NamedElement handleTypeAlias(JSONObject obj, NamedElement parent, String name, int line)
    {
        final String typeParams = (String) obj.get("typeParameters");
        // Type aliases must always report type parameters, even when there are none.
        assert typeParams != null;
        final TypescriptTypeAlias ta = new TypescriptTypeAlias(m_softwareSystem, parent, name, line);
        ta.setTypeParameters(typeParams);

        return ta;
    }

    private NamedElement handleNamespace(JSONObject obj, NamedElement parent, String name, int line)
    {
        final TypescriptNamespace ns = new TypescriptNamespace(m_softwareSystem, parent, name, line);
        return ns;
    }

    private NamedElement handleEnumMember(JSONObject obj, NamedElement parent, String name, int line)
    {
        final TypescriptEnumMember result = new TypescriptEnumMember(m_softwareSystem, parent, name, line);
        return result;
    }

    private NamedElement handleEnum(JSONObject obj, NamedElement parent, String name, int line)
    {
        final TypescriptEnum result = new TypescriptEnum(m_softwareSystem, parent, name, line);
        return result;
    }

    /**
     * Builds every function-like kind the same way, differing only in the kind passed in. A body
     * adds a with-body element holding the five metrics in the same order as the file script and a
     * serial number. bodyMetrics is read without a check, so the parser must supply it whenever
     * hasBody is true. Parameters, type parameters and return type are set as given and may be
     * null.
     */
    private NamedElement getMethod(JSONObject obj, NamedElement parent, String name, int line, TypescriptFunctionOrMethodKind kind)
    {
        final Boolean isAbstract = (Boolean) obj.get("isAbstract");
        final Number noParameters = (Number) obj.get("numberOfParameters");
        final Boolean hasBody = (Boolean) obj.get("hasBody");
        final String parameters = (String) obj.get("parameters");
        final String typeParameters = (String) obj.get("typeParameters");
        final String returnType = (String) obj.get("returnType");
        assert isAbstract != null;
        assert noParameters != null;
        assert hasBody != null;
        TypescriptFunctionOrMethod result = null;
        if (hasBody)
        {
            final TypescriptFunctionOrMethodWithBody funct = new TypescriptFunctionOrMethodWithBody(m_softwareSystem, parent, name, line,
                    noParameters.intValue(), isAbstract.booleanValue(), kind);
            final JSONArray bodyMetrics = (JSONArray) obj.get("bodyMetrics");
            funct.setNumberOfStatements(((Number) bodyMetrics.get(0)).intValue());
            funct.setCyclomaticComplexity(((Number) bodyMetrics.get(1)).intValue());
            funct.setModifiedCyclomaticComplexity(((Number) bodyMetrics.get(2)).intValue());
            funct.setNumberOfLogicalOperations(((Number) bodyMetrics.get(3)).intValue());
            funct.setMaxNesting(((Number) bodyMetrics.get(4)).intValue());
            funct.setSerialNo(m_nextId++);
            result = funct;
        }
        else
        {
            result = new TypescriptFunctionOrMethod(m_softwareSystem, parent, name, line, noParameters.intValue(), isAbstract.booleanValue(), kind);
        }
        result.setParameters(parameters);
        result.setTypeParameters(typeParameters);
        result.setReturnType(returnType);

        return result;
    }

    private NamedElement handleSetter(JSONObject obj, NamedElement parent, String name, int line)
    {
        return getMethod(obj, parent, name, line, TypescriptFunctionOrMethodKind.SETTER);
    }

    private NamedElement handleGetter(JSONObject obj, NamedElement parent, String name, int line)
    {
        return getMethod(obj, parent, name, line, TypescriptFunctionOrMethodKind.GETTER);
    }

    private NamedElement handleConstructor(JSONObject obj, NamedElement parent, String name, int line)
    {
        return getMethod(obj, parent, name, line, TypescriptFunctionOrMethodKind.CONSTRUCTOR);
    }

    private NamedElement handleMethod(JSONObject obj, NamedElement parent, String name, int line)
    {
        return getMethod(obj, parent, name, line, TypescriptFunctionOrMethodKind.METHOD);
    }

    private NamedElement handleFunction(JSONObject obj, NamedElement parent, String name, int line)
    {
        return getMethod(obj, parent, name, line, TypescriptFunctionOrMethodKind.FUNCTION);
    }

    private NamedElement handleVariable(JSONObject obj, NamedElement parent, String name, int line)
    {
        final Object variable;
        // A variable inside a type becomes a field and takes no serial number. Anywhere else it
        // becomes a TypescriptVariable and advances the shared counter.
        if (parent instanceof IType)
        {
            variable = new GenericField(m_softwareSystem, parent, name, false, line);
        }
        else
        {
            variable = new TypescriptVariable(m_softwareSystem, parent, name, line, m_nextId++);
        }

        return (NamedElement) variable;
    }

    private NamedElement handleProperty(JSONObject obj, NamedElement parent, String name, int line)
    {
        final TypescriptProperty prop = new TypescriptProperty(m_softwareSystem, parent, name, line);
        return prop;
    }

    private NamedElement handleInterface(JSONObject obj, NamedElement parent, String name, int line)
    {
        final TypescriptInterface result = new TypescriptInterface(m_softwareSystem, parent, name, line, m_nextId++);
        // Unlike classes and type aliases, interfaces accept a missing typeParameters value and
        // store it as null.
        final String typeParams = (String) obj.get("typeParameters");
        result.setTypeParameters(typeParams);

        return result;
    }

    private NamedElement handleClass(JSONObject obj, NamedElement parent, String name, int line)
    {
        // isAbstract and typeParameters are both required for classes; a missing value trips the
        // assertions when assertions are enabled.
        final Boolean isAbstract = (Boolean) obj.get("isAbstract");
        final String typeParams = (String) obj.get("typeParameters");
        assert isAbstract != null;
        assert typeParams != null;
        final TypescriptClass result = new TypescriptClass(m_softwareSystem, parent, name, line, isAbstract.booleanValue());
        result.setTypeParameters(typeParams);

        return result;
    }
}
