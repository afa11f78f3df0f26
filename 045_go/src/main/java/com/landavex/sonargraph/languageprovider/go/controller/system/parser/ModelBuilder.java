/*
 * Builds the Go module's model from the nested JSON arrays that a Go parser run produces for the
 * module's root directory. buildModel starts the parser, walks the module's own packages, then
 * each imported module's packages, and then resolves the dependencies it had to defer. Each
 * package file becomes a source file with a package chain holding programming elements, directory
 * fragments and dependencies. Every created element is stored under its parser id in a shared map.
 * A dependency whose target id is not yet in that map is queued and resolved only after all
 * packages have been walked.
 */
package com.landavex.sonargraph.languageprovider.go.controller.system.parser;

import com.landavex.sonargraph.core.controller.system.IAddedOrChangedSourceFileProcessor;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericPackage;
import com.landavex.sonargraph.core.model.generic.programming.GenericWorkspaceDependency;
import com.landavex.sonargraph.core.model.generic.programming.GenericWorkspaceDependency.GenericWorkspaceDependencyType;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.DirectoryFragment.IDirectoryFragmentCreator;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.go.controller.system.parser.Accessor.FieldName;
import com.landavex.sonargraph.languageprovider.go.foundation.common.GoMessageCause;
import com.landavex.sonargraph.languageprovider.go.model.path.GoDirectoryFragment;
import com.landavex.sonargraph.languageprovider.go.model.path.GoSourceFile;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoConstant;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoDependency;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoEmbeddedElement;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoFunction;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoFunctionWithBody;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoInterface;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoMethod;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoStruct;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoTypeAlias;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoVariable;
import com.landavex.sonargraph.languageprovider.go.model.workspace.GoExternal;
import com.landavex.sonargraph.languageprovider.go.model.workspace.GoExternalModule;
import com.landavex.sonargraph.languageprovider.go.model.workspace.GoModule;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

/**
 * Holds state for one model build: the id map and the deferred-dependency list are filled during
 * buildModel and never cleared.
 */
final class ModelBuilder
{
    /**
     * The module's SoftwareSystem ancestor, passed as service provider to every element this class
     * creates.
     */
    private final IModelServiceProvider m_softwareSystem;
    private final GoModule m_module;
    private final IAddedOrChangedSourceFileProcessor m_processor;
    /**
     * Root for all imported modules, created without a parent; this class never attaches it, it
     * only hands it out through getExternal.
     */
    private final GoExternal m_external;

    // Resolves a dependency whose target element was not yet created when the source element was processed
    private class DependencyProcessor implements Runnable
    {
        private final ProgrammingElement m_from;
        private final String m_type;
        private final int m_targetId;
        private final int m_line;

        public DependencyProcessor(ProgrammingElement from, String type, int targetId, int line)
        {
            m_from = from;
            m_type = type;
            m_targetId = targetId;
            m_line = line;
        }

        /**
         * Looks the target up only when run, so a target that appeared later in the parser output
         * than its source is found. If the id was never registered, the assert fails when
         * assertions are enabled.
         */
        @Override
        public void run()
        {
            final ProgrammingElement target = m_peMap.get(m_targetId);
            assert target != null;
            GoDependency dep = new GoDependency(m_from, target, m_type, m_line);
            m_from.addDependency(dep);
        }
    }

    /**
     * Parser element id, narrowed from Long to int, mapped to the created element; processChild
     * fills it right after adding an element to its parent.
     */
    private final Map<Integer, ProgrammingElement> m_peMap = new THashMap<>();
    /**
     * Dependencies whose target id was unknown when their source element was processed; 1024 is
     * only the initial capacity.
     */
    private final List<DependencyProcessor> m_processors = new ArrayList<>(1024);

    /**
     * The module must not be null; the software system is found as its SoftwareSystem ancestor.
     */
    ModelBuilder(GoModule module, IAddedOrChangedSourceFileProcessor processor)
    {
        assert module != null;
        m_module = module;
        m_softwareSystem = m_module.getParent(SoftwareSystem.class);
        m_processor = processor;
        m_external = new GoExternal(null);
    }

    /**
     * goExeDir is passed straight to the parser. A failed parse is returned untouched. Otherwise
     * the same result object is returned, with an INTERNAL_ERROR added if anything is thrown while
     * building. That includes assertion errors and class cast errors from unexpected JSON shapes.
     */
    OperationResult buildModel(String goExeDir)
    {
        GoParser parser = new GoParser();
        RootDirectoryPath rootDir = m_module.getUniqueExistingChild(RootDirectoryPath.class);
        OperationResultWithOutcome<JSONArray> result = parser.run(rootDir.getDirectoryFile(), goExeDir);
        if (result.isFailure())
        {
            return result;
        }
        JSONArray module = result.getOutcome();
        String name = Accessor.getAttribute(module, FieldName.NAME, String.class);
        String pathName = Accessor.getAttribute(module, FieldName.PATH, String.class);
        JSONArray packages = Accessor.getAttribute(module, FieldName.PACKAGES, JSONArray.class);
        JSONArray importedModules = Accessor.getAttribute(module, FieldName.IMPORTED_MODULES, JSONArray.class);
        // The parser's reported module name and root path must match the module being built.
        assert m_module.getName().equals(name);
        assert rootDir.getDirectoryFile().getPath().equals(pathName);
        try
        {
            // Own packages go first, so their element ids are registered before external packages
            // are walked.
            for (Object pkgObj : packages)
            {
                JSONArray pkg = (JSONArray) pkgObj;
                processPackage(rootDir, pkg, name);
            }
            for (Object extModuleObj : importedModules)
            {
                JSONArray extModule = (JSONArray) extModuleObj;
                String modName = Accessor.getAttribute(extModule, FieldName.NAME, String.class);
                // The module with an empty name gets the name go-stdlib.
                GoExternalModule externalModule = new GoExternalModule(m_external, modName.isEmpty() ? "go-stdlib" : modName);
                JSONArray extPackages = Accessor.getAttribute(extModule, FieldName.PACKAGES, JSONArray.class);
                m_external.addChild(externalModule);
                for (Object ep : extPackages)
                {
                    JSONArray extPackage = (JSONArray) ep;
                    processExternalPackage(externalModule, extPackage);
                }
                // The workspace dependency is added only if its packages created at least one
                // fragment or source file under the external module.
                if (externalModule.hasChildren())
                {
                    GenericWorkspaceDependency dep = new GenericWorkspaceDependency(m_module, externalModule,
                            GenericWorkspaceDependencyType.GENERATED_WORKSPACE_DEPENDENCY);
                    m_module.addOutgoingWorkspaceDependency(dep);
                }
            }
            // Runs after every own and external element exists, which is what
            // DependencyProcessor.run relies on.
            m_processors.forEach(p -> p.run());
        }
        catch (Throwable ex)
        {
            result.addError(GoMessageCause.INTERNAL_ERROR, ex);
        }
        return result;
    }

    /**
     * The module name is stripped from the package path and the rest becomes nested directory
     * fragments. For example, module example.com/mod with package path example.com/mod/a/b gives
     * fragments a and then b. When the prefix does not match, the whole path is used.
     */
    private void processExternalPackage(GoExternalModule parent, JSONArray extPackage)
    {
        String pkgPath = Accessor.getAttribute(extPackage, FieldName.PKG_PATH, String.class);
        String pkgName = Accessor.getAttribute(extPackage, FieldName.NAME, String.class);
        if (pkgPath.startsWith(parent.getName()))
        {
            pkgPath = pkgPath.substring(parent.getName().length());
            if (pkgPath.startsWith("/"))
            {
                pkgPath = pkgPath.substring(1);
            }
        }
        NamedElement currentParent = parent;
        // A blank remaining path means the package sits at the module root, so its files go
        // directly under the external module.
        if (!pkgPath.isBlank())
        {
            String[] pathComponents = pkgPath.split("\\/");
            StringBuilder currentPath = new StringBuilder();
            for (String pathComponent : pathComponents)
            {
                // An existing fragment with the same short name is reused, so packages that share
                // a path prefix share their fragments.
                GoDirectoryFragment extFrag = currentParent.getFirstChild(ef -> ef.getShortName().equals(pathComponent), GoDirectoryFragment.class);
                if (currentPath.length() > 0)
                {
                    currentPath.append('/');
                }
                currentPath.append(pathComponent);
                if (extFrag == null)
                {
                    extFrag = new GoDirectoryFragment(m_softwareSystem, currentParent, pathComponent);
                    currentParent.addChild(extFrag);
                }
                currentParent = extFrag;
            }
        }
        // Each file gets its own source file and its own package chain; its elements go under the
        // last package of that chain.
        JSONArray files = Accessor.getAttribute(extPackage, FieldName.FILES, JSONArray.class);
        for (Object sf : files)
        {
            JSONArray jsonSource = (JSONArray) sf;
            String path = Accessor.getAttribute(jsonSource, FieldName.PATH, String.class);
            JSONArray children = Accessor.getAttribute(jsonSource, FieldName.CHILDREN, JSONArray.class);
            // The path from the JSON is used as-is. Unlike own sources, these files are not passed
            // to the added-or-changed processor.
            GoSourceFile src = new GoSourceFile(m_softwareSystem, currentParent, new TFile(path));
            currentParent.addChild(src);
            NamedElement pkg = createPackage(src, pkgName, pkgPath, parent.getName());
            for (Object child : children)
            {
                processChild(pkg, (JSONArray) child);
            }
        }
    }

    /**
     * Resolves the package's directory path below root, using the creator so that any fragment
     * made there is a GoDirectoryFragment. Each source file is then placed under the resolved
     * element.
     */
    private void processPackage(RootDirectoryPath root, JSONArray pkg, String moduleName)
    {
        String name = Accessor.getAttribute(pkg, FieldName.NAME, String.class);
        String path = Accessor.getAttribute(pkg, FieldName.PATH, String.class);
        String pkgPath = Accessor.getAttribute(pkg, FieldName.PKG_PATH, String.class);
        JSONArray sources = Accessor.getAttribute(pkg, FieldName.FILES, JSONArray.class);
        IDirectoryPath parentFragment = DirectoryFragment.getDirectoryFragmentOrSpecifiedParent(m_softwareSystem, root, path,
                new IDirectoryFragmentCreator()
                {
                    @Override
                    public DirectoryFragment create(IModelServiceProvider msp, NamedElement parent, String name)
                    {
                        return new GoDirectoryFragment(msp, parent, name);
                    }
                });
        for (Object srcObj : sources)
        {
            JSONArray jsonSrc = (JSONArray) srcObj;
            final String sourceName = Accessor.getAttribute(jsonSrc, FieldName.PATH, String.class);
            final JSONArray children = Accessor.getAttribute(jsonSrc, FieldName.CHILDREN, JSONArray.class);
            // The file entry's path is taken relative to the resolved directory.
            final TFile srcFile = new TFile(parentFragment.getFile(), sourceName);
            GoSourceFile src = new GoSourceFile(m_softwareSystem, parentFragment.getNamedElement(), srcFile);
            parentFragment.getNamedElement().addChild(src);
            // Each own source file is reported to the processor before its elements are built.
            m_processor.processAddedOrChangedSourceFile(src);
            // Every file gets a separate package chain, so a package spread over three files
            // yields three chains, one per source file.
            NamedElement parent = createPackage(src, name, pkgPath, moduleName);
            for (Object child : children)
            {
                processChild(parent, (JSONArray) child);
            }
        }
    }

    /**
     * The last component of the module-relative package path is replaced by the declared package
     * name. Example: name foo/bar gives bar, and package path example.com/mod/a/b with module
     * example.com/mod gives a/b. The slash at index 1 then yields a/bar, so packages a and bar are
     * created under src, and bar is returned. A path equal to the module name leaves only the
     * name.
     */
    private NamedElement createPackage(GoSourceFile src, String name, String pkgPath, String moduleName)
    {
        int pos = name.lastIndexOf('/');
        // pos > 0 leaves a name whose only slash is at index 0 unchanged.
        if (pos > 0)
        {
            name = name.substring(pos + 1);
        }
        if (pkgPath.startsWith(moduleName))
        {
            pkgPath = pkgPath.substring(moduleName.length());
            if (pkgPath.startsWith("/"))
            {
                pkgPath = pkgPath.substring(1);
            }
        }
        pos = pkgPath.lastIndexOf('/');
        if (pos > 0)
        {
            pkgPath = pkgPath.substring(0, pos + 1) + name;
        }
        else
        {
            pkgPath = name;
        }
        // A new GenericPackage is created for each component every time; none are reused, unlike
        // the external fragments.
        String[] pkgComponents = pkgPath.split("\\/");
        NamedElement parent = src;
        assert pkgComponents.length >= 1;
        for (String pkgName : pkgComponents)
        {
            GenericPackage pkg = new GenericPackage(m_softwareSystem, parent, pkgName);
            parent.addChild(pkg);
            parent = pkg;
        }
        return parent;
    }

    /**
     * Entry 0 of the array is the element kind, and the named attributes come through Accessor.
     * The created element is registered, then its children are processed recursively, then its
     * dependencies are linked or deferred.
     */
    private void processChild(NamedElement parent, JSONArray element)
    {
        String elementType = (String) element.get(0);
        Long id = Accessor.getAttribute(element, FieldName.ID, Long.class);
        String name = Accessor.getAttribute(element, FieldName.NAME, String.class);
        Long line = Accessor.getAttribute(element, FieldName.LINE, Long.class);
        JSONArray dependencies = Accessor.getAttribute(element, FieldName.DEPENDENCIES, JSONArray.class);
        JSONArray typeParams = null;
        ProgrammingElement pe = null;
        String type = null;
        Long numParams = null;
        GoFunction func = null;
        switch (elementType)
        {
        case "Constant":
            pe = new GoConstant(m_softwareSystem, parent, name, line.intValue());
            break;
        // A variable named _ creates nothing, so its id is not registered and its children and
        // dependencies are dropped.
        case "Variable":
            if (!name.equals("_"))
            {
                type = Accessor.getAttribute(element, FieldName.TYPE, String.class);
                pe = new GoVariable(m_softwareSystem, parent, name, line.intValue(), type);
            }
            break;
        case "Function":
            numParams = Accessor.getAttribute(element, FieldName.NUMBER_OF_PARAMETERS, Long.class);
            String receiverType = Accessor.getAttribute(element, FieldName.RECEIVER_TYPE, String.class);
            // A non-empty receiver type makes a GoMethod, even for a function without a body. A
            // null or empty receiver type makes a plain GoFunction.
            if (receiverType != null && receiverType.length() > 0)
            {
                func = new GoMethod(m_softwareSystem, parent, name, line.intValue(), numParams.intValue(), receiverType);
            }
            else
            {
                func = new GoFunction(m_softwareSystem, parent, name, line.intValue(), numParams.intValue());
            }
            processSignature(element, func);
            pe = func;
            break;
        // processFunction reads the body metrics and also picks between GoMethod and
        // GoFunctionWithBody by receiver type.
        case "FunctionWithBody":
            numParams = Accessor.getAttribute(element, FieldName.NUMBER_OF_PARAMETERS, Long.class);
            func = processFunction(element, parent, name, line.intValue(), numParams.intValue());
            processSignature(element, func);
            pe = func;
            break;
        case "Struct":
            typeParams = Accessor.getAttribute(element, FieldName.TYPE_PARAMETERS, JSONArray.class);
            pe = new GoStruct(m_softwareSystem, parent, name, line.intValue(), convertToStringList(typeParams));
            break;
        case "TypeAlias":
            type = Accessor.getAttribute(element, FieldName.TYPE, String.class);
            typeParams = Accessor.getAttribute(element, FieldName.TYPE_PARAMETERS, JSONArray.class);
            pe = new GoTypeAlias(m_softwareSystem, parent, name, line.intValue(), type, convertToStringList(typeParams));
            break;
        case "Interface":
            typeParams = Accessor.getAttribute(element, FieldName.TYPE_PARAMETERS, JSONArray.class);
            pe = new GoInterface(m_softwareSystem, parent, name, line.intValue(), convertToStringList(typeParams));
            break;
        case "EmbeddedElement":
            pe = new GoEmbeddedElement(m_softwareSystem, parent, name, line.intValue());
            break;
        default:
            // With assertions disabled, pe stays null and the unknown element is skipped along
            // with its children and dependencies.
            assert false : "Unexpected element type: " + elementType;
        }
        if (pe != null)
        {
            // The element is registered before its children run, so a child's dependency on its
            // parent resolves at once.
            parent.addChild(pe);
            m_peMap.put(id.intValue(), pe);
            JSONArray children = Accessor.getAttribute(element, FieldName.CHILDREN, JSONArray.class);
            if (children != null)
            {
                for (Object child : children)
                {
                    processChild(pe, (JSONArray) child);
                }
            }
            if (dependencies != null)
            {
                for (Object aDep : dependencies)
                {
                    JSONArray jsonDep = (JSONArray) aDep;
                    // Each dependency is an array holding the type string, the target id and the
                    // line.
                    String depType = (String) jsonDep.get(0);
                    Long targetId = (Long) jsonDep.get(1);
                    Long depLine = (Long) jsonDep.get(2);
                    // A target that is already registered is linked immediately. A call to a
                    // function declared later in the output is deferred until buildModel's final
                    // pass.
                    ProgrammingElement target = m_peMap.get(targetId.intValue());
                    if (target != null)
                    {
                        GoDependency dep = new GoDependency(pe, target, depType, depLine.intValue());
                        pe.addDependency(dep);
                    }
                    else
                    {
                        DependencyProcessor processor = new DependencyProcessor(pe, depType, targetId.intValue(), depLine.intValue());
                        m_processors.add(processor);
                    }
                }
            }
        }
    }

    /**
     * A null array gives an immutable empty list. Blank entries are dropped, so ["int", "",
     * "string"] becomes ["int", "string"]. Any entry that is not a string fails the cast.
     */
    private List<String> convertToStringList(JSONArray array)
    {
        if (array == null)
        {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<>(array.size());
        array.forEach(e -> {
            String val = (String) e;
            if (!val.isBlank())
            {
                result.add(val);
            }
        });
        return result;
    }

    /**
     * Parameter, return and type parameter lists are each set, and each becomes an empty list when
     * its attribute is absent.
     */
    private void processSignature(JSONArray element, GoFunction func)
    {
        JSONArray paramTypes = Accessor.getAttribute(element, FieldName.PARAMETERS, JSONArray.class);
        JSONArray returnTypes = Accessor.getAttribute(element, FieldName.RETURN_TYPES, JSONArray.class);
        JSONArray typeParams = Accessor.getAttribute(element, FieldName.TYPE_PARAMETERS, JSONArray.class);
        func.setParameterTypes(convertToStringList(paramTypes));
        func.setReturnTypes(convertToStringList(returnTypes));
        func.setTypeParameters(convertToStringList(typeParams));
    }

    /**
     * The five metric values are read as Long and narrowed to int. A non-empty receiver type
     * yields a GoMethod, which is also a GoFunctionWithBody; otherwise a plain GoFunctionWithBody
     * is built.
     */
    private GoFunction processFunction(JSONArray element, NamedElement parent, String name, int line, int numParams)
    {
        int numberOfStatements = Accessor.getAttribute(element, FieldName.NUMBER_OF_STATEMENTS, Long.class).intValue();
        int cyclomaticComplexity = Accessor.getAttribute(element, FieldName.CYCLOMATIC_COMPLEXITY, Long.class).intValue();
        int modifiedCyclomaticComplexity = Accessor.getAttribute(element, FieldName.MODIFIED_CYCLOMATIC_COMPLEXITY, Long.class).intValue();
        int numberOfLogicalOperations = Accessor.getAttribute(element, FieldName.LOGICAL_AND_OR_OPERATIONS, Long.class).intValue();
        int maxNesting = Accessor.getAttribute(element, FieldName.MAX_INDENTATION_LEVEL, Long.class).intValue();
        String receiverType = Accessor.getAttribute(element, FieldName.RECEIVER_TYPE, String.class);
        GoFunctionWithBody result;
        if (receiverType != null && receiverType.length() > 0)
        {
            result = new GoMethod(m_softwareSystem, parent, name, line, numParams, receiverType);
        }
        else
        {
            result = new GoFunctionWithBody(m_softwareSystem, parent, name, line, numParams);
        }
        result.setCyclomaticComplexity(cyclomaticComplexity);
        result.setNumberOfStatements(numberOfStatements);
        result.setModifiedCyclomaticComplexity(modifiedCyclomaticComplexity);
        result.setNumberOfLogicalOperations(numberOfLogicalOperations);
        result.setMaxNesting(maxNesting);
        return result;
    }

    /**
     * Holds one child per imported module, but only after buildModel has walked the imported
     * modules.
     */
    GoExternal getExternal()
    {
        return m_external;
    }
}
