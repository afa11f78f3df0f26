/*
 * Supplies the Java-specific descriptors that the refactoring code uses to describe and create new
 * namespaces, types and compilation units as prototypes in the logical system, logical module and
 * physical views. Each factory method returns an anonymous descriptor. Its metadata getters give
 * the element kind, image resource keys and presentation name, and its createPrototype builds the
 * new model element under a given parent. Logical namespace prototypes pair a new logical
 * namespace with a freshly created JavaPackageFragment through connect. Logical type prototypes
 * wrap a JavaType placed under the parent's first representative source namespace, while physical
 * descriptors build package fragments or compilation units directly under the parent.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.controller.system.AbstractRefactoringDescriptorFactory;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalSystemProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.AssignableToArtifactRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguageConstants;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaLogicalModuleNamespace;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaLogicalSystemNamespace;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaPackageFragment;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

import java.util.List;

/**
 * Package-private with a package-private constructor, so only code in this package can create it;
 * it holds no state beyond the language handed to the superclass.
 */
final class RefactoringDescriptorFactory extends AbstractRefactoringDescriptorFactory
{
    RefactoringDescriptorFactory()
    {
        // Every descriptor below reports this JAVA language, and its namespace presentation name
        // and separator come from it.
        super(JavaLanguageConstants.JAVA);
    }

    /**
     * Builds the namespace descriptor for the system-wide logical view; fallbackRoot is captured
     * by the returned descriptor and used as the physical parent when a namespace is created
     * directly under the logical root.
     */
    @Override
    public RecursiveElementRefactoringDescriptor getLogicalSystemScopeRecursiveElementRefactoringDescriptor(final IModelServiceProvider msp,
            final NamedElement fallbackRoot)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalSystemScopeRecursiveElementRefactoringDescriptor' must not be null";
        assert fallbackRoot != null : "Parameter 'fallbackRoot' of method 'getLogicalSystemScopeRecursiveElementRefactoringDescriptor' must not be null";

        return new RecursiveElementRefactoringDescriptor()
        {
            @Override
            public Language getLanguage()
            {
                // The qualified this is required: inside the anonymous class an unqualified
                // getLanguage() would resolve to this same override and recurse without end.
                return RefactoringDescriptorFactory.this.getLanguage();
            }

            @Override
            public ElementType getType()
            {
                return ElementType.NAMESPACE;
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
            public String getPresentationName()
            {
                // Here the unqualified call resolves to the descriptor's own getLanguage above, so
                // the name comes from the JAVA language.
                return getLanguage().getNamespacePresentationName();
            }

            @Override
            public String getSeparator()
            {
                return getLanguage().getNamespaceSeparator();
            }

            // The logical parent decides where the matching physical package fragment is placed;
            // shortName is the new segment only, not a dotted full name.
            @Override
            public NamedElement createPrototype(final NamedElement parent, final String shortName, final NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'createPrototype' must not be empty";

                NamedElement parentForPackageFragment = null;
                if (parent instanceof JavaLogicalNamespaceRoot)
                {
                    // A namespace created at the logical root has no source namespace to nest in,
                    // so the caller-supplied fallbackRoot becomes its physical parent.
                    parentForPackageFragment = fallbackRoot;
                }
                else if (parent instanceof JavaLogicalSystemNamespace)
                {
                    final JavaLogicalSystemNamespace logicalSystemNamespace = (JavaLogicalSystemNamespace) parent;
                    final List<LogicalNamespace.ISourceNamespace> representativeSourceNamespaces = logicalSystemNamespace
                            .getRepresentativeSourceNamespaces();
                    assert representativeSourceNamespaces != null && !representativeSourceNamespaces.isEmpty() : "'representativeSourceNamespaces' of method 'createPrototype' must not be empty";
                    // For a nested namespace the fragment goes under the first representative
                    // source namespace; if a logical namespace is backed by fragments in several
                    // modules, the first one in the list receives the new child.
                    parentForPackageFragment = representativeSourceNamespaces.get(0).getNamedElement();
                }
                else
                {
                    // These precondition checks run only when assertions are enabled.
                    assert false : "Unexpected parent of class: " + parent.getClass().getName();
                }

                // The physical fragment is built first because the logical namespace created next
                // is connected to it, so that the logical element is backed by a real package
                // fragment.
                final JavaPackageFragment sourceNamespace = new JavaPackageFragment(msp, parentForPackageFragment, shortName);
                final JavaLogicalSystemNamespace logicalNamespace = new JavaLogicalSystemNamespace(parent, shortName);
                logicalNamespace.connect(sourceNamespace);
                // The logical namespace, not the fragment, is returned, so callers work in the
                // logical view while the fragment travels with it through the connection.
                return logicalNamespace;
            }
        };
    }

    /**
     * Same shape as the system-scope descriptor, but parents are module-scoped logical namespaces
     * and no fallback root is needed.
     */
    @Override
    public RecursiveElementRefactoringDescriptor getLogicalModuleScopeRecursiveElementDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalModuleScopeRecursiveElementDescriptor' must not be null";

        return new RecursiveElementRefactoringDescriptor()
        {

            @Override
            public Language getLanguage()
            {
                return RefactoringDescriptorFactory.this.getLanguage();
            }

            @Override
            public ElementType getType()
            {
                return ElementType.NAMESPACE;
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
            public String getPresentationName()
            {
                return getLanguage().getNamespacePresentationName();
            }

            @Override
            public String getSeparator()
            {
                return getLanguage().getNamespaceSeparator();
            }

            @Override
            public NamedElement createPrototype(final NamedElement parent, final String name, final NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                NamedElement parentForPackageFragment = null;
                if (parent instanceof ModuleBasedLogicalNamespaceRoot)
                {
                    // A module-based root knows its module, so a top-level namespace gets its
                    // package fragment directly under that module.
                    parentForPackageFragment = ((ModuleBasedLogicalNamespaceRoot) parent).getModule();
                }
                else if (parent instanceof JavaLogicalModuleNamespace)
                {
                    final JavaLogicalModuleNamespace logicalModuleNamespace = (JavaLogicalModuleNamespace) parent;
                    final List<LogicalNamespace.ISourceNamespace> representativeSourceNamespaces = logicalModuleNamespace
                            .getRepresentativeSourceNamespaces();
                    assert representativeSourceNamespaces != null && !representativeSourceNamespaces.isEmpty() : "'representativeSourceNamespaces' of method 'createPrototype' must not be empty";
                    // As in the system scope, a nested namespace borrows the first representative
                    // source namespace of its parent as the physical parent.
                    parentForPackageFragment = representativeSourceNamespaces.get(0).getNamedElement();
                }
                else
                {
                    assert false : "Unexpected parent of class: " + parent.getClass().getName();
                }

                final JavaPackageFragment sourceNamespace = new JavaPackageFragment(msp, parentForPackageFragment, name);
                // The returned element is a module-scoped logical namespace sharing the new name
                // with its connected fragment.
                final JavaLogicalModuleNamespace logicalNamespace = new JavaLogicalModuleNamespace(parent, name);
                logicalNamespace.connect(sourceNamespace);
                return logicalNamespace;
            }

        };
    }

    /**
     * Physical view: the parent is already a physical element, so no logical wrapper or connection
     * is built.
     */
    @Override
    public RecursiveElementRefactoringDescriptor getPhysicalRecursiveElementDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getPhysicalRecursiveElementDescriptor' must not be null";

        return new RecursiveElementRefactoringDescriptor()
        {

            @Override
            public Language getLanguage()
            {
                return RefactoringDescriptorFactory.this.getLanguage();
            }

            @Override
            public ElementType getType()
            {
                return ElementType.NAMESPACE;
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
            public String getPresentationName()
            {
                return getLanguage().getNamespacePresentationName();
            }

            @Override
            public String getSeparator()
            {
                return getLanguage().getNamespaceSeparator();
            }

            @Override
            public NamedElement createPrototype(final NamedElement parent, final String name, final NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                // The fragment is created straight under the given parent with the given name.
                return new JavaPackageFragment(msp, parent, name);
            }
        };
    }

    /**
     * Builds the descriptor for new types in the system-wide logical view; element kind TYPE and
     * the fixed label "Type".
     */
    @Override
    public AssignableToArtifactRefactoringDescriptor getLogicalSystemScopeAssignableToArtifactCreationDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalSystemScopeAssignableToArtifactCreationDescriptor' must not be null";

        return new AssignableToArtifactRefactoringDescriptor()
        {

            @Override
            public Language getLanguage()
            {
                return RefactoringDescriptorFactory.this.getLanguage();
            }

            @Override
            public ElementType getType()
            {
                return ElementType.TYPE;
            }

            @Override
            public String getPresentationName()
            {
                return "Type";
            }

            @Override
            public String getImageResource()
            {
                return "JavaType";
            }

            @Override
            public NamedElement createPrototype(final NamedElement parent, final String name, final NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                // The parent must be a system-scope logical namespace because the cast below
                // depends on it.
                assert parent != null && parent instanceof JavaLogicalSystemNamespace : "Unexpected class in method 'createPrototype': " + parent;
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                final JavaLogicalSystemNamespace logicalSystemNamespace = (JavaLogicalSystemNamespace) parent;
                // The full name joins the namespace name and the new name with a literal dot; for
                // a namespace named "com.example" and name "Foo" this gives "com.example.Foo".
                final String fqTypeName = logicalSystemNamespace.getName() + "." + name;
                final List<LogicalNamespace.ISourceNamespace> sourceNamespaces = logicalSystemNamespace.getRepresentativeSourceNamespaces();
                assert sourceNamespaces != null && !sourceNamespaces.isEmpty() : "'sourceNamespaces' of method 'createPrototype' must not be empty";
                // The JavaType is physically parented under the first representative source
                // namespace, then wrapped in a LogicalSystemProgrammingElement tied to the logical
                // namespace, which is what the caller receives.
                return new LogicalSystemProgrammingElement(logicalSystemNamespace, new JavaType(msp, sourceNamespaces.get(0).getNamedElement(), name, fqTypeName));
            }
        };
    }

    /**
     * Module-scoped counterpart of the type descriptor above; only the namespace class and the
     * wrapper element differ.
     */
    @Override
    public AssignableToArtifactRefactoringDescriptor getLogicalModuleScopeAssignableToArtifactCreationDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalModuleScopeAssignableToArtifactCreationDescriptor' must not be null";

        return new AssignableToArtifactRefactoringDescriptor()
        {

            @Override
            public Language getLanguage()
            {
                return RefactoringDescriptorFactory.this.getLanguage();
            }

            @Override
            public ElementType getType()
            {
                return ElementType.TYPE;
            }

            @Override
            public String getPresentationName()
            {
                return "Type";
            }

            @Override
            public String getImageResource()
            {
                return "JavaType";
            }

            @Override
            public NamedElement createPrototype(final NamedElement parent, final String name, final NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert parent != null && parent instanceof JavaLogicalModuleNamespace : "Unexpected class in method 'createPrototype': " + parent;
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                final JavaLogicalModuleNamespace logicalModuleNamespace = (JavaLogicalModuleNamespace) parent;
                // Built the same way as in the system scope, for example "com.example" plus "Foo"
                // gives "com.example.Foo".
                final String fqTypeName = logicalModuleNamespace.getName() + "." + name;
                final List<LogicalNamespace.ISourceNamespace> sourceNamespaces = logicalModuleNamespace.getRepresentativeSourceNamespaces();
                assert sourceNamespaces != null && !sourceNamespaces.isEmpty() : "'sourceNamespaces' of method 'createPrototype' must not be empty";
                // The wrapper is a LogicalModuleProgrammingElement so the new type belongs to the
                // module-scoped logical namespace.
                return new LogicalModuleProgrammingElement(logicalModuleNamespace, new JavaType(msp, sourceNamespaces.get(0).getNamedElement(), name, fqTypeName));
            }
        };
    }

    /**
     * Builds the descriptor for new compilation units in the physical view; its element kind is
     * COMPONENT rather than TYPE.
     */
    @Override
    public AssignableToArtifactRefactoringDescriptor getPhysicalAssignableToArtifactRefactoringDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getPhysicalAssignableToArtifactRefactoringDescriptor' must not be null";

        return new AssignableToArtifactRefactoringDescriptor()
        {

            @Override
            public Language getLanguage()
            {
                return RefactoringDescriptorFactory.this.getLanguage();
            }

            @Override
            public ElementType getType()
            {
                return ElementType.COMPONENT;
            }

            @Override
            public String getPresentationName()
            {
                return "Internal Compilation Unit";
            }

            @Override
            public String getImageResource()
            {
                return "JavaInternalCompilationUnit";
            }

            @Override
            public NamedElement createPrototype(final NamedElement parent, final String name, final NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                // The unit's path is derived from the parent: under a package fragment the dotted
                // package name becomes directories, otherwise the name is used as is.
                String path = name;
                if (parent instanceof JavaPackageFragment)
                {
                    final String parentName = parent.getName();
                    // For a fragment named "com.example" and name "Foo.java" this yields
                    // "com/example/Foo.java".
                    path = parentName.replace('.', '/') + '/' + name;
                }
                // The unit is created under the given parent with the computed relative path.
                return new JavaInternalCompilationUnit(msp, parent, path);
            }
        };
    }
}
