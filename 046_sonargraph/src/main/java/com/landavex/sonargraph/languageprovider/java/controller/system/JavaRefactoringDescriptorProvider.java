/*
 * Supplies the Java-specific descriptors that the refactoring layer uses to label, picture and
 * create new elements in three views: the system-wide logical view, the module-level logical view
 * and the physical view. Each getter returns a fresh anonymous descriptor that captures the model
 * service provider, and in one case a fallback root, for later use in createPrototype. The logical
 * namespace descriptors build a logical namespace, create a backing JavaPackageFragment and
 * connect the two. The logical type descriptors wrap one new JavaType in a logical programming
 * element. The physical descriptors create bare package fragments and internal compilation units
 * directly under the given parent.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.controller.system.LanguageProviderRefactoringDescriptorProvider;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalSystemProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.AssignableToArtifactRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaLogicalModuleNamespace;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaLogicalSystemNamespace;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaPackageFragment;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

import java.util.Collections;
import java.util.List;

/**
 * Package-private and final, so it can only be created from within this package; the language
 * passed to the super constructor is what every inner descriptor reports through getLanguage.
 */
final class JavaRefactoringDescriptorProvider extends LanguageProviderRefactoringDescriptorProvider
{
    JavaRefactoringDescriptorProvider()
    {
        super(JavaLanguage.INSTANCE);
    }

    /**
     * Namespace descriptor for the system-wide logical view; fallbackRoot is captured by the
     * anonymous class and is only used when a namespace is created directly under the logical
     * root.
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
                // The qualified this reaches the enclosing provider, so the descriptor reports the
                // language fixed in the provider's constructor rather than holding its own copy.
                return JavaRefactoringDescriptorProvider.this.getLanguage();
            }

            @Override
            public RecursiveElementRefactoringDescriptor.ElementType getType()
            {
                return RecursiveElementRefactoringDescriptor.ElementType.NAMESPACE;
            }

            @Override
            public String getImageResource()
            {
                // All three namespace descriptors in this class return this same pair of image
                // keys, one here and the part variant below.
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
                // Presentation name and separator are read from the language on each call rather
                // than hard-coded, so all three namespace descriptors stay consistent with it.
                return getLanguage().getNamespacePresentationName();
            }

            @Override
            public String getSeparator()
            {
                return getLanguage().getNamespaceSeparator();
            }

            // Returns the logical namespace, not the package fragment; the fragment is reachable
            // only through the connection made at the end of the method.
            @Override
            public NamedElement createPrototype(final NamedElement parent, final String shortName, final NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'createPrototype' must not be empty";

                // Stays null only when parent is neither expected type, a case the assertion below
                // rejects when assertions are enabled.
                NamedElement parentForPackageFragment = null;
                if (parent instanceof JavaLogicalNamespaceRoot)
                {
                    // Directly under the logical root there is no source namespace to borrow, so
                    // the captured fallbackRoot becomes the fragment's physical parent.
                    parentForPackageFragment = fallbackRoot;
                }
                else if (parent instanceof JavaLogicalSystemNamespace)
                {
                    final JavaLogicalSystemNamespace logicalSystemNamespace = (JavaLogicalSystemNamespace) parent;
                    final List<LogicalNamespace.ISourceNamespace> representativeSourceNamespaces = logicalSystemNamespace
                            .getRepresentativeSourceNamespaces();
                    assert representativeSourceNamespaces != null
                            && !representativeSourceNamespaces.isEmpty() : "'representativeSourceNamespaces' of method 'createPrototype' must not be empty";

                    // The first representative source namespace is taken as the physical home of
                    // the new fragment; with assertions disabled, an empty list makes get(0) throw
                    // IndexOutOfBoundsException.
                    parentForPackageFragment = representativeSourceNamespaces.get(0).getNamedElement();
                }
                else
                {
                    // With assertions disabled, execution continues past this branch with a null
                    // fragment parent.
                    assert false : "Unexpected parent of class: " + parent.getClass().getName();
                }

                // The fragment is created first so the logical namespace can be connected to it
                // right away; both use the same short name.
                final JavaPackageFragment sourceNamespace = new JavaPackageFragment(msp, parentForPackageFragment, shortName);

                final JavaLogicalSystemNamespace logicalNamespace = new JavaLogicalSystemNamespace(parent, shortName);
                // Connecting ties the logical namespace to its physical package fragment before
                // the prototype is handed back.
                logicalNamespace.connect(sourceNamespace);

                return logicalNamespace;
            }
        };
    }

    /**
     * Module-level counterpart of the system-scope namespace descriptor; it needs no fallback root
     * because a module-based root supplies its own physical element.
     */
    @Override
    public RecursiveElementRefactoringDescriptor getLogicalModuleScopeRecursiveElementRefactoringDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalModuleScopeRecursiveElementDescriptor' must not be null";
        return new RecursiveElementRefactoringDescriptor()
        {
            @Override
            public Language getLanguage()
            {
                return JavaRefactoringDescriptorProvider.this.getLanguage();
            }

            @Override
            public RecursiveElementRefactoringDescriptor.ElementType getType()
            {
                return RecursiveElementRefactoringDescriptor.ElementType.NAMESPACE;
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
                    // A module-based root exposes its physical element, which then parents the new
                    // fragment.
                    parentForPackageFragment = ((ModuleBasedLogicalNamespaceRoot) parent).getPhysicalElement();
                }
                else if (parent instanceof JavaLogicalModuleNamespace)
                {
                    final JavaLogicalModuleNamespace logicalModuleNamespace = (JavaLogicalModuleNamespace) parent;
                    final List<LogicalNamespace.ISourceNamespace> representativeSourceNamespaces = logicalModuleNamespace
                            .getRepresentativeSourceNamespaces();
                    assert representativeSourceNamespaces != null
                            && !representativeSourceNamespaces.isEmpty() : "'representativeSourceNamespaces' of method 'createPrototype' must not be empty";

                    // Same rule as in system scope: the first representative source namespace
                    // becomes the fragment's parent, and an empty list fails here when assertions
                    // are off.
                    parentForPackageFragment = representativeSourceNamespaces.get(0).getNamedElement();
                }
                else
                {
                    assert false : "Unexpected parent of class: " + parent.getClass().getName();
                }

                final JavaPackageFragment sourceNamespace = new JavaPackageFragment(msp, parentForPackageFragment, name);

                // Builds a JavaLogicalModuleNamespace instead of a system namespace; the order of
                // creating, connecting and returning matches the system-scope descriptor.
                final JavaLogicalModuleNamespace logicalNamespace = new JavaLogicalModuleNamespace(parent, name);
                logicalNamespace.connect(sourceNamespace);
                return logicalNamespace;
            }
        };
    }

    /**
     * Physical-view namespace descriptor; the parent is already a physical element, so no logical
     * wrapper or connection is built.
     */
    @Override
    public RecursiveElementRefactoringDescriptor getPhysicalRecursiveElementRefactoringDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getPhysicalRecursiveElementDescriptor' must not be null";
        return new RecursiveElementRefactoringDescriptor()
        {
            @Override
            public Language getLanguage()
            {
                return JavaRefactoringDescriptorProvider.this.getLanguage();
            }

            @Override
            public RecursiveElementRefactoringDescriptor.ElementType getType()
            {
                return RecursiveElementRefactoringDescriptor.ElementType.NAMESPACE;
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
                // The parent is passed through without any type check, unlike the logical
                // descriptors, which branch on its class.
                return new JavaPackageFragment(msp, parent, name);
            }
        };
    }

    /**
     * Type descriptor for the system-wide logical view; getType and getImageResourcePart are not
     * overridden here, so they come from BaseAssignableToArtifactRefactoringDescriptor.
     */
    @Override
    public AssignableToArtifactRefactoringDescriptor getLogicalSystemScopeAssignableToArtifactRefactoringDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalSystemScopeAssignableToArtifactCreationDescriptor' must not be null";
        return new BaseAssignableToArtifactRefactoringDescriptor(this)
        {
            @Override
            public String getPresentationName()
            {
                // The label is a fixed string, not taken from the language as the namespace labels
                // are.
                return "Type";
            }

            @Override
            public String getImageResource()
            {
                return "JavaType";
            }

            // Produces a logical system element that wraps exactly one newly created JavaType.
            @Override
            public NamedElement createPrototype(final NamedElement parent, final String name, final NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                // The parent must be a logical system namespace, because it is cast to one right
                // below.
                assert parent != null && parent instanceof JavaLogicalSystemNamespace : "Unexpected class in method 'createPrototype': " + parent; //$NON-NLS-1$
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                final JavaLogicalSystemNamespace logicalSystemNamespace = (JavaLogicalSystemNamespace) parent;
                final List<LogicalNamespace.ISourceNamespace> sourceNamespaces = logicalSystemNamespace
                        .getRepresentativeSourceNamespaces();

                final NamedElement parentToUse;
                // The first representative source namespace, when there is one, becomes the
                // physical parent of the new type.
                if (sourceNamespaces.isEmpty() == false)
                {
                    parentToUse = sourceNamespaces.get(0).getNamedElement();
                }
                else
                {
                    // Without a source namespace, the template must be a logical system element,
                    // and the new type is placed beside that element's primary programming element
                    // by reusing its parent.
                    assert template != null && template instanceof LogicalSystemProgrammingElement : "Unexpected class in method 'createPrototype': " + template; //$NON-NLS-1$
                    final ProgrammingElement primary = ((LogicalSystemProgrammingElement) template).getPrimaryProgrammingElement();
                    parentToUse = primary.getParent();
                }

                // The fully qualified name joins the logical namespace name and the short name
                // with a literal dot: namespace com.acme and name Foo give com.acme.Foo.
                final String fqTypeName = logicalSystemNamespace.getName() + "." + name;
                final JavaType type = new JavaType(msp, parentToUse, name, fqTypeName);
                // Collections.singletonList yields an immutable one-element list holding the new
                // type, whose fully qualified name part is also passed to the logical element.
                return new LogicalSystemProgrammingElement(logicalSystemNamespace, Collections.singletonList(type),
                        type.getFullyQualifiedNamePart());
            }
        };
    }

    /**
     * Module-level counterpart of the system-scope type descriptor; the steps are the same, but
     * the parent must be a JavaLogicalModuleNamespace and the result is a
     * LogicalModuleProgrammingElement.
     */
    @Override
    public AssignableToArtifactRefactoringDescriptor getLogicalModuleScopeAssignableToArtifactRefactoringDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalModuleScopeAssignableToArtifactCreationDescriptor' must not be null";
        return new BaseAssignableToArtifactRefactoringDescriptor(this)
        {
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
                assert parent != null && parent instanceof JavaLogicalModuleNamespace : "Unexpected class in method 'createPrototype': " + parent; //$NON-NLS-1$
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                final JavaLogicalModuleNamespace logicalModuleNamespace = (JavaLogicalModuleNamespace) parent;
                final List<LogicalNamespace.ISourceNamespace> sourceNamespaces = logicalModuleNamespace
                        .getRepresentativeSourceNamespaces();

                final NamedElement parentToUse;
                // As in system scope, a representative source namespace, if present, decides where
                // the type physically lives.
                if (sourceNamespaces.isEmpty() == false)
                {
                    parentToUse = sourceNamespaces.get(0).getNamedElement();
                }
                else
                {
                    // The fallback requires a module-level template; its primary programming
                    // element's parent becomes the new type's parent.
                    assert template != null && template instanceof LogicalModuleProgrammingElement : "Unexpected class in method 'createPrototype': " + template; //$NON-NLS-1$
                    final ProgrammingElement primary = ((LogicalModuleProgrammingElement) template).getPrimaryProgrammingElement();
                    parentToUse = primary.getParent();
                }

                // Derived the same way as in system scope: namespace com.acme and name Foo give
                // com.acme.Foo.
                final String fqTypeName = logicalModuleNamespace.getName() + "." + name;
                final JavaType type = new JavaType(msp, parentToUse, name, fqTypeName);
                return new LogicalModuleProgrammingElement(logicalModuleNamespace, Collections.singletonList(type),
                        type.getFullyQualifiedNamePart());
            }
        };
    }

    /**
     * Physical descriptor for new compilation units; unlike the logical type descriptors it
     * overrides getType and reports COMPONENT.
     */
    @Override
    public AssignableToArtifactRefactoringDescriptor getPhysicalAssignableToArtifactRefactoringDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getPhysicalAssignableToArtifactRefactoringDescriptor' must not be null";
        return new BaseAssignableToArtifactRefactoringDescriptor(this)
        {
            @Override
            public AssignableToArtifactRefactoringDescriptor.ElementType getType()
            {
                return AssignableToArtifactRefactoringDescriptor.ElementType.COMPONENT;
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

                final String path;
                // Any parent that is not a package fragment, such as a root, gets the bare name as
                // the whole path.
                if (!(parent instanceof JavaPackageFragment))
                {
                    path = name;
                }
                else
                {
                    // Dots in the package fragment's name become slashes: a fragment named
                    // com.acme with name Foo.java yields com/acme/Foo.java.
                    path = parent.getName().replace('.', '/') + "/" + name;
                }
                // The compilation unit receives the computed path, not the bare name, alongside
                // the unchanged parent.
                return new JavaInternalCompilationUnit(msp, parent, path);
            }
        };
    }
}
