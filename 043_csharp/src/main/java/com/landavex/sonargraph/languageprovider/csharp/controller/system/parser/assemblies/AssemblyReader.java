/*
 * Loads one .NET assembly file through the Facile library and mirrors its types into the software
 * system model. readAssembly is the entry point: it sets the module name and version on the given
 * model assembly, adds it to the assembly cache, and queues one dependency listener per referenced
 * assembly on the assembly manager. It then walks every type and passes the ones with a matching
 * visibility to handleType. handleType picks a parent (an already registered enclosing type, a
 * namespace fragment chain built by resolveNamespace, or the assembly itself), creates the model
 * element, and registers both the element and a translator listener. The assembly field must be
 * set by readAssembly before the other two methods run.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.assemblies;

import at.pollaknet.api.facile.Facile;
import at.pollaknet.api.facile.metamodel.entries.AssemblyRefEntry;
import at.pollaknet.api.facile.symtab.symbols.Parameter;
import at.pollaknet.api.facile.symtab.symbols.Type;
import at.pollaknet.api.facile.symtab.symbols.scopes.Assembly;
import at.pollaknet.api.facile.symtab.symbols.scopes.AssemblyRef;

import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpClass;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpDelegate;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEnum;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpExternalClass;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpExternalDelegate;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpExternalEnum;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpExternalInterface;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpExternalStruct;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpInterface;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpNamespaceFragment;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpStruct;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAssembly;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CoreDLL;
import com.landavex.sonargraph.languageprovider.csharp.model.system.ICSharpWorkspaceExtension;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the single file given at construction; the assembly field stays null until readAssembly
 * assigns it.
 */
class AssemblyReader
{
    private final SoftwareSystem softwareSystem;
    private final TFile filePath;
    /**
     * Root of the model tree being built: the parent of top-level fragments and of types in the
     * global namespace.
     */
    private CSharpAssembly assembly;
    private final AssemblyCache assemblyCache;
    
    public AssemblyReader(SoftwareSystem softwareSystem, TFile filePath, AssemblyCache assemblyCache)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'AssemblyReader' must not be null";
        assert filePath != null : "Parameter 'filePath' of method 'AssemblyReader' must not be null";
        assert assemblyCache != null : "Parameter 'assemblyCache' of method 'AssemblyReader' must not be null";
        
        this.softwareSystem = softwareSystem;
        this.filePath = filePath;
        this.assemblyCache = assemblyCache;
    }

    /**
     * Walks the dotted namespace down from the assembly, reusing a child with the same short name
     * or creating a fragment. For "System.IO" it finds or creates "System" under the assembly,
     * then "IO" under that, so repeated calls for one namespace share fragments.
     */
    private NamedElement resolveNamespace(String namespace)
    {
        NamedElement result = assembly;
        assert result != null;
        // Needed because "".split returns one empty part, which would otherwise create a fragment
        // with an empty name.
        if (namespace.length() == 0)
        {
            return result;
        }
        
        final String[] parts = namespace.split("\\.");
        for (String part : parts)
        {
            NamedElement child = result.getFirstChild(new ShortNameFilter(part), NamedElement.class);
            if (child == null)
            {
                // Each fragment is named by its own part: "A.B.C" yields fragments "A", "B" and
                // "C", whose full names follow from their parents.
                child = new CSharpNamespaceFragment(softwareSystem, result, part);
                result.addChild(child);
            }
            result = child;
        }
        return result;
    }

    /**
     * Creates the model element for one type and hangs it under its parent. Nested types rely on
     * the enclosing type having been registered earlier under its full name; if that lookup fails,
     * the type is dropped without an error.
     */
    private void handleType(SearchPath searchPath, AssemblyManager2 assemblyManager, TypeRegistry registry, Type type, String fqn, boolean isNested)
    {
        assert fqn != null : "Parameter 'fqn' of method 'handleType' must not be null";
        
        //fqn has the form '<assembly>::<namespace>.<type>'
        final int dotPos = fqn.lastIndexOf('.');
        // lastIndexOf(':') lands on the second colon of "::". For "Lib::System.IO.File" this gives
        // parentName "Lib::System.IO" and logicalName "System.IO.File". With no dot after the
        // colon, as in "Lib::Foo", parentName is empty.
        final int colonPos = fqn.lastIndexOf(':');
        assert colonPos > 0;

        final String parentName = dotPos > colonPos ? fqn.substring(0, dotPos) : "";
        final String logicalName = fqn.substring(colonPos + 1);
        
        final NamedElement parent;
        final boolean isRootType;
        if (isNested)
        {
            // For a nested type parentName is the enclosing type's full name, e.g. "Lib::Ns.Outer"
            // for "Lib::Ns.Outer.Inner". An enclosing type that was skipped or not yet handled
            // yields null.
            final ILogicalType parentType = registry.getTypeByName(parentName);
            if (parentType == null)
            {
                return;
            }
            parent = parentType.getFirstFragment();
            assert parent instanceof CSharpType;
            isRootType = false;
        }
        else if (parentName.length() > 0)
        {
            // Cutting at colonPos + 1 drops the "Lib::" prefix, so only "System.IO" is resolved
            // into fragments.
            parent = resolveNamespace(parentName.substring(colonPos + 1));
            assert !(parent instanceof CSharpType);
            isRootType = true;
        }
        else
        {
            // Types in the global namespace sit directly under the assembly.
            parent = assembly;
            isRootType = true;
        }
        
        //The enum and delegate base types themselves are modelled as classes -> special case
        final CSharpType newElement;
        // The first matching branch wins, so a type inheriting from System.Enum becomes an enum
        // even if isValueType would also hold. Each branch creates the External variant for
        // top-level types and the plain variant for nested ones.
        if (logicalName.equals("System.Enum") || logicalName.equals("System.MulticastDelegate") || logicalName.equals("System.Delegate"))
        {
            if (isRootType)
            {
                newElement = new CSharpExternalClass(softwareSystem, parent, fqn);
            }
            else
            {
                newElement = new CSharpClass(softwareSystem, parent, fqn);
            }
        }
        else if (type.isInheritedFrom("System.Enum"))
        {
            if (isRootType)
            {
                newElement = new CSharpExternalEnum(softwareSystem, parent, fqn);
            }
            else
            {
                newElement = new CSharpEnum(softwareSystem, parent, fqn);
            }
        }
        else if (type.isInheritedFrom("System.MulticastDelegate") || type.isInheritedFrom("System.Delegate"))
        {
            if (isRootType)
            {
                newElement = new CSharpExternalDelegate(softwareSystem, parent, fqn);
            }
            else
            {
                newElement = new CSharpDelegate(softwareSystem, parent, fqn);
            }
        }
        else if (type.isInterface())
        {
            if (isRootType)
            {
                newElement = new CSharpExternalInterface(softwareSystem, parent, fqn);
            }
            else
            {
                newElement = new CSharpInterface(softwareSystem, parent, fqn);
            }
        }
        else if (type.isValueType())
        {
            if (isRootType)
            {
                newElement = new CSharpExternalStruct(softwareSystem, parent, fqn);
            }
            else
            {
                newElement = new CSharpStruct(softwareSystem, parent, fqn);
            }
        }
        else
        {
            if (isRootType)
            {
                newElement = new CSharpExternalClass(softwareSystem, parent, fqn);
            }
            else
            {
                newElement = new CSharpClass(softwareSystem, parent, fqn);
            }
        }
        
        // Registering in the registry under the element's full name is what lets nested types
        // handled later find this element as their parent.
        assemblyManager.addListener(new FacileTypeTranslator(type, newElement));
        parent.addChild(newElement);
        registry.registerType(newElement);
        
        final Parameter[] genericParameters = type.getGenericParameters();
        // Parameters numbered below the element's first generic parameter index are skipped. Each
        // other parameter becomes a child and raises the element's parameter count.
        for (final Parameter param : genericParameters)
        {
            if (param.getNumber() >= newElement.getFirstGenericParameterIndex())
            {
                //Parameter has to be added to type
                IGenericParameter.Mode mode = IGenericParameter.Mode.INVARIANT;
                // Bit 1 maps to covariant and bit 2 to contravariant. Because of the else-if,
                // flags 3 give COVARIANT, and flags 0 keep INVARIANT.
                if ((param.getFlags() & 1) != 0)
                {
                    mode = IGenericParameter.Mode.COVARIANT;
                }
                else if ((param.getFlags() & 2) != 0)
                {
                    mode = IGenericParameter.Mode.CONTRAVARIANT;
                }
                
                final CSharpGenericParameter genericParameter = new CSharpGenericParameter(softwareSystem, newElement, param.getName(), mode);
                newElement.addChild(genericParameter);
                newElement.incrementNumberOfGenericParameters();
            }
        }
    }
    
    /**
     * Returns true once all types are walked. On any exception or assertion failure it adds an
     * error to result and returns false. By then the assembly may already be cached and partly
     * populated.
     */
    public boolean readAssembly(SearchPath searchPath, AssemblyManager2 assemblyManager, CSharpAssembly modelAssembly, TypeRegistry registry, OperationResult result)
    {
        try
        {
            final Assembly facileAssembly = Facile.loadAssembly(filePath.getAbsolutePath(), false);
            modelAssembly.setModuleName(facileAssembly.getModule().getName());
            // Set before any handleType or resolveNamespace call, both of which use it as the root
            // parent.
            assembly = modelAssembly;
            assembly.setVersion(buildVersionString(facileAssembly.getMajorVersion(), facileAssembly.getMinorVersion(), facileAssembly.getBuildNumber(), facileAssembly.getRevisionNumber()));
            assemblyCache.addAssembly(assembly);
            
            // Copied into an ArrayList because Arrays.asList is fixed-size and the insertion below
            // must be able to grow the list.
            final List<AssemblyRef> assemblyRefs = new ArrayList<>(Arrays.asList(facileAssembly.getAssemblyRefs()));

            //WinMD files without a reference to the System assembly get one added explicitly
            if ((filePath.getName().endsWith(CSharpFileType.WINMD.getDefaultExtension()) && !(assemblyRefs.stream().anyMatch(assemblyRef -> assemblyRef.getName().equalsIgnoreCase(CoreDLL.SYSTEM.getStandardName())))))
            {
                final AssemblyRefEntry systemEntry = new AssemblyRefEntry();
                systemEntry.setName(CoreDLL.SYSTEM.getStandardName());
                assemblyRefs.add(0, systemEntry);
            }
            
            final ICSharpWorkspaceExtension workspaceExtension = softwareSystem.getExtension(ICSharpWorkspaceExtension.class);
            for (final AssemblyRef ref : assemblyRefs)
            {
                assemblyManager.addListener(new AssemblyDependencyProcessor(workspaceExtension, modelAssembly, ref.getName()));
            }
         
            // Prefix has the form "<shortName>::", e.g. "Lib::"; String.valueOf writes "null" if
            // the short name is null.
            final String namePrefix = new StringBuilder(String.valueOf(assembly.getShortName())).append("::").toString();
            for (final Type type : facileAssembly.getAllTypes())
            {
                // The nested branch replaces every '/' with '.', so "Lib::Ns.Outer/Inner" is
                // handled as "Lib::Ns.Outer.Inner" with parent "Lib::Ns.Outer".
                final String name = new StringBuilder(namePrefix).append(type.getFullQualifiedName()).toString();
                //Skip types whose name contains '<'
                if (name.indexOf('<') >= 0)
                {
                    continue;
                }

                // The low three flag bits select the visibility. Any value not listed, including
                // 0, hits the empty default and the type is left out of the model.
                final int visibility = (int)(type.getFlags() & 0x07);
                switch (visibility)
                {
                    case 0x01: //public
                        handleType(searchPath, assemblyManager, registry, type, name, false);
                        break;
                    case 0x04: //nested family
                    case 0x07: //nested family or assembly
                    case 0x02: //nested public
                        handleType(searchPath, assemblyManager, registry, type, name.replace('/', '.'), true);
                        break;
                    default:
                }
            }
            
            return true;
        }
        catch (Exception | AssertionError exception)
        {
            result.addError(CSharpCauses.ASSEMBLY_PROCESSING_FAILED, exception,
                            "Failed to process assembly '" + filePath + "'");
            return false;
        }
    }
    
    private String buildVersionString(int major, int minor, int buildNumber, int revision)
    {
        final StringBuilder versionBuilder = new StringBuilder();
        versionBuilder.append(major).append(".");
        versionBuilder.append(minor).append(".");
        versionBuilder.append(buildNumber).append(".");
        versionBuilder.append(revision);
        return versionBuilder.toString();
    }
}
