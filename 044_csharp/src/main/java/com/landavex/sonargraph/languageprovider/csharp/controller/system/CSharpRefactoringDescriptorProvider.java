/*
 * Supplies the C# language provider's refactoring descriptors, which describe and build prototype
 * elements when namespaces, directories, types or source files are created during a refactoring.
 * Three recursive descriptors cover logical system namespaces, logical module namespaces and
 * physical directories. Three assignable-to-artifact descriptors cover types in system scope,
 * types in module scope and source files. Namespace prototypes pair a new physical
 * CSharpNamespaceFragment with a new logical namespace connected to it, while type prototypes
 * create a CSharpClass under a physical parent picked by getPhysicalParentForType and wrap it in a
 * logical programming element. Rename handling for types shares one static helper that strips the
 * generic arity suffix.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.core.controller.system.LanguageProviderRefactoringDescriptorProvider;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalSystemProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.AssignableToArtifactRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.element.ICSharpNamespaceFragment;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpDirectoryFragment;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpLogicalModuleNamespace;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpLogicalSystemNamespace;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpNamespaceFragment;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpClass;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.List;

/**
 * Stateless apart from the language passed to the superclass; each getter builds a fresh anonymous
 * descriptor that captures the model service provider it was given.
 */
final class CSharpRefactoringDescriptorProvider extends LanguageProviderRefactoringDescriptorProvider
{
    CSharpRefactoringDescriptorProvider()
    {
        // Fixes the provider's language to C#, so every descriptor's getLanguage() delegates here
        // and namespace names and separators come from the C# language object.
        super(CSharpLanguage.INSTANCE);
    }

    @Override
    public RecursiveElementRefactoringDescriptor getLogicalSystemScopeRecursiveElementRefactoringDescriptor(IModelServiceProvider msp,
            NamedElement fallbackRoot)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalSystemScopeRecursiveElementRefactoringDescriptor' must not be null";
        assert fallbackRoot != null : "Parameter 'fallbackRoot' of method 'getLogicalSystemScopeRecursiveElementRefactoringDescriptor' must not be null";
        // The returned descriptor captures msp and fallbackRoot; fallbackRoot is only consulted
        // when a namespace is created directly under the logical namespace root.
        return new RecursiveElementRefactoringDescriptor()
        {
            @Override
            public Language getLanguage()
            {
                // The qualified outer this is required: an unqualified getLanguage() here would
                // call this same anonymous method and recurse without end.
                return CSharpRefactoringDescriptorProvider.this.getLanguage();
            }

            @Override
            public ElementType getType()
            {
                return ElementType.NAMESPACE;
            }

            @Override
            public String getPresentationName()
            {
                // Goes through the descriptor's own getLanguage(), so the label follows the
                // provider's language rather than a fixed string.
                return getLanguage().getNamespacePresentationName();
            }

            @Override
            public String getImageResource()
            {
                return "NamespaceFragment";
            }

            @Override
            public String getImageResourcePart()
            {
                return "NamespaceFragmentPart";
            }

            @Override
            public String getSeparator()
            {
                return getLanguage().getNamespaceSeparator();
            }

            @Override
            public NamedElement createPrototype(NamedElement parent, String name, NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";
                NamedElement parentForPackageFragment = null;
                // The logical root has no source namespace of its own, so a top-level namespace
                // gets its physical fragment under the captured fallback root.
                if (parent instanceof CSharpLogicalNamespaceRoot)
                {
                    parentForPackageFragment = fallbackRoot;
                }
                else if (parent instanceof CSharpLogicalSystemNamespace)
                {
                    final CSharpLogicalSystemNamespace logicalSystemNamespace = (CSharpLogicalSystemNamespace) parent;
                    final List<LogicalNamespace.ISourceNamespace> representativeSourceNamespaces = logicalSystemNamespace
                            .getRepresentativeSourceNamespaces();
                    // A logical system namespace can group several physical fragments; at least
                    // one is needed to have somewhere to place the new child fragment.
                    assert representativeSourceNamespaces != null && !representativeSourceNamespaces.isEmpty() : "'representativeSourceNamespaces' of method 'createPrototype' must not be empty";
                    // Only the first representative is used, so the new physical fragment lands
                    // under that one source namespace even if the logical namespace spans several.
                    parentForPackageFragment = representativeSourceNamespaces.get(0).getNamedElement();
                }
                else
                {
                    assert false : "Unexpected parent of class: " + parent.getClass().getName();
                }

                // The physical fragment is built first so it exists when connect links it to the
                // logical namespace; the logical element is what callers receive.
                final CSharpNamespaceFragment sourceNamespace = new CSharpNamespaceFragment(msp, parentForPackageFragment, name);
                final CSharpLogicalSystemNamespace logicalNamespace = new CSharpLogicalSystemNamespace(parent, name);
                // Without this link the logical namespace would have no representative source
                // namespace, and later type or nested namespace creation under it would find
                // nothing to attach to.
                logicalNamespace.connect(sourceNamespace);
                return logicalNamespace;
            }
        };
    }

    @Override
    public RecursiveElementRefactoringDescriptor getLogicalModuleScopeRecursiveElementRefactoringDescriptor(IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalModuleScopeRecursiveElementDescriptor' must not be null";
        return new RecursiveElementRefactoringDescriptor()
        {
            @Override
            public Language getLanguage()
            {
                return CSharpRefactoringDescriptorProvider.this.getLanguage();
            }

            @Override
            public ElementType getType()
            {
                return ElementType.NAMESPACE;
            }

            @Override
            public String getPresentationName()
            {
                return getLanguage().getNamespacePresentationName();
            }

            @Override
            public String getImageResource()
            {
                return "NamespaceFragment";
            }

            @Override
            public String getImageResourcePart()
            {
                return "NamespaceFragmentPart";
            }

            @Override
            public String getSeparator()
            {
                return getLanguage().getNamespaceSeparator();
            }

            @Override
            public NamedElement createPrototype(NamedElement parent, String name, NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";
                NamedElement parentForPackageFragment = null;
                // In module scope the root wraps a physical element, which becomes the parent of
                // top-level namespace fragments instead of a captured fallback root.
                if (parent instanceof ModuleBasedLogicalNamespaceRoot)
                {
                    parentForPackageFragment = ((ModuleBasedLogicalNamespaceRoot) parent).getPhysicalElement();
                }
                else if (parent instanceof CSharpLogicalModuleNamespace)
                {
                    final CSharpLogicalModuleNamespace logicalModuleNamespace = (CSharpLogicalModuleNamespace) parent;
                    final List<LogicalNamespace.ISourceNamespace> representativeSourceNamespaces = logicalModuleNamespace
                            .getRepresentativeSourceNamespaces();
                    assert representativeSourceNamespaces != null && !representativeSourceNamespaces.isEmpty() : "'representativeSourceNamespaces' of method 'createPrototype' must not be empty";
                    // As in system scope, the first representative source namespace becomes the
                    // physical parent of the new fragment.
                    parentForPackageFragment = representativeSourceNamespaces.get(0).getNamedElement();
                }
                else
                {
                    assert false : "Unexpected parent of class: " + parent.getClass().getName();
                }

                final CSharpNamespaceFragment sourceNamespace = new CSharpNamespaceFragment(msp, parentForPackageFragment, name);
                // Same pairing as the system-scope descriptor, but the logical side is a module
                // namespace so it lives in the module's logical tree.
                final CSharpLogicalModuleNamespace logicalNamespace = new CSharpLogicalModuleNamespace(parent, name);
                logicalNamespace.connect(sourceNamespace);
                return logicalNamespace;
            }
        };
    }

    @Override
    public RecursiveElementRefactoringDescriptor getPhysicalRecursiveElementRefactoringDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'system' of method 'getPhysicalRecursiveElementDescriptor' must not be null";
        return new RecursiveElementRefactoringDescriptor()
        {
            @Override
            public Language getLanguage()
            {
                return CSharpRefactoringDescriptorProvider.this.getLanguage();
            }

            @Override
            public ElementType getType()
            {
                // Physical descriptors work on directories rather than namespaces, so no logical
                // element is created for them.
                return ElementType.DIRECTORY;
            }

            @Override
            public String getPresentationName()
            {
                return "Directory";
            }

            @Override
            public String getImageResource()
            {
                return "DirectoryFragment";
            }

            @Override
            public String getImageResourcePart()
            {
                return "DirectoryFragmentPart";
            }

            @Override
            public String getSeparator()
            {
                // The separator is a fixed slash, independent of the C# namespace separator used
                // by the logical descriptors.
                return "/";
            }

            @Override
            public NamedElement createPrototype(NamedElement parent, String name, NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";
                // Only a physical directory fragment is created; the template argument is ignored.
                return new CSharpDirectoryFragment(msp, parent, name);
            }
        };
    }

    /**
     * Picks the physical parent for a new type in a logical namespace: the namespace's first
     * representative source namespace if it has one, otherwise a location derived from the
     * template element. For the template path, the parent chain of the template's primary
     * programming element is walked upward; the first ancestor that is a global namespace fragment
     * wins, and if there is none the primary element's direct parent is returned. For example,
     * with chain primary -> fragment A -> global fragment G -> module, the result is G, not A.
     */
    private static NamedElement getPhysicalParentForType(LogicalNamespace logicalNamespace, NamedElement template)
    {
        assert logicalNamespace != null : "Parameter 'logicalNamespace' of method 'getPhysicalParentForType' must not be null";
        final List<LogicalNamespace.ISourceNamespace> sourceNamespaces = logicalNamespace.getRepresentativeSourceNamespaces();
        if (!sourceNamespaces.isEmpty())
        {
            return sourceNamespaces.get(0).getNamedElement();
        }
        // Reaching this point requires a template, because a namespace without source namespaces
        // offers no other anchor for the new type.
        assert template instanceof LogicalProgrammingElement : "Unexpected template in method 'getPhysicalParentForType': " + template;
        final ProgrammingElement primary = ((LogicalProgrammingElement) template).getPrimaryProgrammingElement();
        //check if namespace is contained in global
        for (NamedElement current = primary.getParent(); current != null; current = current.getParent())
        {
            if (current instanceof ICSharpNamespaceFragment && ((ICSharpNamespaceFragment) current).isGlobalNamespace())
            {
                return current;
            }
        }
        return primary.getParent();
    }

    /**
     * Returns the bare type name for a generic name, or null when the name has no backtick so
     * callers can fall back to the default rule. Traces: "System.Collections.Generic.List`1" gives
     * "List", "Outer::Inner`2" gives "Inner", "Foo`1" gives "Foo", "Foo" gives null.
     */
    private static String getRelevantTypeWithGenericParametersNamePart(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getRelevantTypeWithGenericParametersNamePart' must not be empty";
        //Strips the generic arity suffix (`n) and any qualifying prefix
        final int pos = name.lastIndexOf('`');
        if (pos != -1)
        {
            // A dot takes precedence: "::" is searched only when the name contains no dot at all.
            int fromPos = name.lastIndexOf('.');
            int separatorLength = 1;
            if (fromPos == -1)
            {
                fromPos = name.lastIndexOf("::");
                // The separator length makes the substring start just after the whole "::" rather
                // than after its first colon.
                separatorLength = 2;
            }
            if (fromPos != -1)
            {
                return name.substring(fromPos + separatorLength, pos);
            }
            // Without any qualifier the name is cut only at the backtick, keeping everything
            // before it.
            return name.substring(0, pos);
        }
        return null;
    }

    @Override
    public AssignableToArtifactRefactoringDescriptor getLogicalSystemScopeAssignableToArtifactRefactoringDescriptor(
            final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalModuleScopeAssignableToArtifactCreationDescriptor' must not be null";
        // The base descriptor gets this provider, presumably for language lookups; only renaming,
        // the image and prototype creation are overridden here.
        return new BaseAssignableToArtifactRefactoringDescriptor(this)
        {
            @Override
            public String getRelevantNamePartForRename(String name)
            {
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'getRelevantNamePartForRename' must not be empty";
                // Generic names are handled locally; a null result means the name has no arity
                // suffix.
                final String nameToUse = getRelevantTypeWithGenericParametersNamePart(name);
                if (nameToUse != null)
                {
                    return nameToUse;
                }
                // Non-generic names use the base descriptor's default rule for the relevant name
                // part.
                return super.getRelevantNamePartForRename(name);
            }

            @Override
            public String getImageResource()
            {
                return "CSharpClass";
            }

            @Override
            public NamedElement createPrototype(NamedElement parent, String name, NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                // In system scope the parent must be a logical system namespace, since the cast
                // below relies on it.
                assert parent != null && parent instanceof LogicalSystemNamespace : "Unexpected class in method 'createPrototype': "
                        + parent;
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";
                final LogicalSystemNamespace logicalNamespace = (LogicalSystemNamespace) parent;
                // New types are always created as non-generic classes.
                final CSharpType type = new CSharpClass(msp, getPhysicalParentForType(logicalNamespace, template), name);
                // The logical element wraps exactly one physical type and takes its name from the
                // type's own name part, so both stay consistent.
                return new LogicalSystemProgrammingElement(logicalNamespace, Collections.singletonList(type),
                        type.getFullyQualifiedNamePart());
            }
        };
    }

    @Override
    public AssignableToArtifactRefactoringDescriptor getLogicalModuleScopeAssignableToArtifactRefactoringDescriptor(
            final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalModuleScopeAssignableToArtifactCreationDescriptor' must not be null";
        // Module-scope counterpart of the system-scope type descriptor; it differs only in the
        // namespace and element classes used.
        return new BaseAssignableToArtifactRefactoringDescriptor(this)
        {
            @Override
            public String getRelevantNamePartForRename(String name)
            {
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'getRelevantNamePartForRename' must not be empty";
                // Same generic-name stripping as in system scope, so renames behave alike in both
                // scopes.
                final String nameToUse = getRelevantTypeWithGenericParametersNamePart(name);
                if (nameToUse != null)
                {
                    return nameToUse;
                }
                return super.getRelevantNamePartForRename(name);
            }

            @Override
            public String getImageResource()
            {
                return "CSharpClass";
            }

            @Override
            public NamedElement createPrototype(NamedElement parent, String name, NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                // In module scope the parent must be a logical module namespace, which the cast
                // below relies on.
                assert parent != null && parent instanceof LogicalModuleNamespace : "Unexpected class in method 'createPrototype': "
                        + parent;
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";
                final LogicalModuleNamespace logicalNamespace = (LogicalModuleNamespace) parent;
                // New types are always created as non-generic classes.
                final CSharpType type = new CSharpClass(msp, getPhysicalParentForType(logicalNamespace, template), name);
                // Produces a module-scoped logical element around the single new class, named by
                // the class's name part.
                return new LogicalModuleProgrammingElement(logicalNamespace, Collections.singletonList(type),
                        type.getFullyQualifiedNamePart());
            }
        };
    }

    @Override
    public AssignableToArtifactRefactoringDescriptor getPhysicalAssignableToArtifactRefactoringDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getPhysicalAssignableToArtifactRefactoringDescriptor' must not be null";
        return new BaseAssignableToArtifactRefactoringDescriptor(this)
        {
            @Override
            public AssignableToArtifactRefactoringDescriptor.ElementType getType()
            {
                // Source files are reported as components rather than types, unlike the two
                // logical type descriptors.
                return ElementType.COMPONENT;
            }

            @Override
            public String getPresentationName()
            {
                return "Source File";
            }

            @Override
            public String getImageResource()
            {
                return "CSharpSourceFile";
            }

            @Override
            public NamedElement createPrototype(NamedElement parent, String name, NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";
                // Builds the file path from the parent directory's relative path, e.g. directory
                // "src/Util" and name "Foo.cs" give "src/Util/Foo.cs"; any other parent gives
                // "./Foo.cs".
                final String path = parent instanceof CSharpDirectoryFragment ? ((CSharpDirectoryFragment) parent)
                        .getRelativeDirectoryPath() + "/" + name : "./" + name;
                // The path is wrapped in a TrueZIP TFile, which the source file element takes as
                // its location.
                return new CSharpSourceFile(msp, parent, new TFile(path));
            }

        };
    }
}
