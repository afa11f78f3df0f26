/*
 * Supplies the Java-specific descriptors that refactoring code uses to create new namespaces,
 * types and compilation units as prototypes in three scopes: logical system, logical module and
 * physical. Each factory method returns an anonymous descriptor. Its getters supply the element
 * kind, image keys, presentation name and separator, and its createPrototype builds the new
 * element under a given parent. Logical namespace prototypes pair a new logical namespace with a
 * new package fragment and connect the two, while logical type prototypes wrap a new JavaType in a
 * logical programming element. Arguments are checked only by assertions, so with assertions
 * disabled unexpected inputs are not rejected here.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.controller.system.RefactoringDescriptorFactory;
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

import java.util.List;

/**
 * Package-private class with a package-private constructor, so it can only be instantiated from
 * within this package; it overrides the language-neutral descriptor factory with Java element
 * classes.
 */
final class JavaRefactoringDescriptorFactory extends RefactoringDescriptorFactory
{
    JavaRefactoringDescriptorFactory()
    {
        // Fixes the factory's language to the Java singleton; every descriptor below answers
        // getLanguage by delegating back to the factory.
        super(JavaLanguage.INSTANCE);
    }

    /**
     * The returned descriptor captures msp and fallbackRoot, so every prototype it creates uses
     * these two values regardless of which parent is later passed to createPrototype.
     */
    @Override
    public RecursiveElementRefactoringDescriptor getLogicalSystemScopeRecursiveElementDescriptor(final IModelServiceProvider msp, final NamedElement fallbackRoot)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalSystemScopeRecursiveElementRefactoringDescriptor' must not be null";
        assert fallbackRoot != null : "Parameter 'fallbackRoot' of method 'getLogicalSystemScopeRecursiveElementRefactoringDescriptor' must not be null";

        return new RecursiveElementRefactoringDescriptor()
        {

            @Override
            public Language getLanguage()
            {
                // Qualified with the outer class because the anonymous class overrides getLanguage
                // itself, and an unqualified call would recurse into this same method.
                return JavaRefactoringDescriptorFactory.this.getLanguage();
            }

            @Override
            public ElementType getType()
            {
                return ElementType.NAMESPACE;
            }

            @Override
            public String getImageResource()
            {
                // Image keys are plain resource names; all three recursive descriptors return the
                // same pair, so namespaces look alike in every scope.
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
                // Resolves through the descriptor's own getLanguage, so the presentation name and
                // separator come from the Java language object.
                return getLanguage().getNamespacePresentationName();
            }

            @Override
            public String getSeparator()
            {
                return getLanguage().getNamespaceSeparator();
            }

            // Creates both a logical namespace and its physical package fragment, and returns only
            // the logical one; template is not used for namespaces.
            @Override
            public NamedElement createPrototype(final NamedElement parent, final String shortName, final NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'createPrototype' must not be empty";

                // Stays null only when the parent is neither the logical root nor a system
                // namespace, which the assertion in the final branch reports when assertions are
                // enabled.
                NamedElement parentForPackageFragment = null;

                // A logical root parent places the new package fragment under the fallbackRoot
                // passed to the enclosing factory method, not under anything derived from the
                // root.
                if ((Object) parent instanceof JavaLogicalNamespaceRoot)
                {
                    parentForPackageFragment = fallbackRoot;
                }
                else if (parent instanceof JavaLogicalSystemNamespace)
                {
                    final JavaLogicalSystemNamespace logicalSystemNamespace = (JavaLogicalSystemNamespace) parent;
                    // For a nested namespace, the physical parent comes from the namespaces that
                    // the logical parent currently represents.
                    final List<LogicalNamespace.ISourceNamespace> representativeSourceNamespaces = logicalSystemNamespace
                            .getRepresentativeSourceNamespaces();
                    assert representativeSourceNamespaces != null
                            && !representativeSourceNamespaces.isEmpty() : "'representativeSourceNamespaces' of method 'createPrototype' must not be empty";
                    // When several source namespaces are returned, only the first is used, so the
                    // new fragment always lands under that one physical namespace.
                    parentForPackageFragment = representativeSourceNamespaces.get(0).getNamedElement();
                }
                else
                {
                    assert false : "Unexpected parent of class: " + parent.getClass().getName();
                }
                // The fragment and the logical namespace share the same short name. For example,
                // shortName "util" under logical parent "com.acme" gives a fragment "util" beside
                // the first representative fragment and a logical "util" child of "com.acme".
                final JavaPackageFragment sourceNamespace = new JavaPackageFragment(msp, parentForPackageFragment, shortName);
                final JavaLogicalSystemNamespace logicalNamespace = new JavaLogicalSystemNamespace(parent, shortName);
                // The connect call links the logical namespace to its physical fragment before it
                // is returned, so callers receive an element that already has a source namespace.
                logicalNamespace.connect(sourceNamespace);
                return logicalNamespace;
            }

        };
    }

    /**
     * Module-scope variant: its resources and names match the system-scope descriptor, but it has
     * no fallback root, because the module root provides its own physical element.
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
                return JavaRefactoringDescriptorFactory.this.getLanguage();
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

                // A module root parent supplies the physical parent directly, through its own
                // physical element.
                if (parent instanceof ModuleBasedLogicalNamespaceRoot)
                {
                    parentForPackageFragment = ((ModuleBasedLogicalNamespaceRoot) parent).getPhysicalElement();
                }
                else if (parent instanceof JavaLogicalModuleNamespace)
                {
                    final JavaLogicalModuleNamespace logicalModuleNamespace = (JavaLogicalModuleNamespace) parent;
                    final List<LogicalNamespace.ISourceNamespace> representativeSourceNamespaces = logicalModuleNamespace
                            .getRepresentativeSourceNamespaces();
                    assert representativeSourceNamespaces != null
                            && !representativeSourceNamespaces.isEmpty() : "'representativeSourceNamespaces' of method 'createPrototype' must not be empty";
                    // As in the system scope, only the first representative source namespace is
                    // used as the physical parent.
                    parentForPackageFragment = representativeSourceNamespaces.get(0).getNamedElement();
                }
                else
                {
                    assert false : "Unexpected parent of class: " + parent.getClass().getName();
                }
                final JavaPackageFragment sourceNamespace = new JavaPackageFragment(msp, parentForPackageFragment, name);
                // The logical element is a module namespace here, so the prototype stays within
                // the module's logical view.
                final JavaLogicalModuleNamespace logicalNamespace = new JavaLogicalModuleNamespace(parent, name);
                logicalNamespace.connect(sourceNamespace);
                return logicalNamespace;
            }
        };
    }

    /**
     * Physical variant: prototypes are bare package fragments with no logical namespace wrapped
     * around them.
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
                return JavaRefactoringDescriptorFactory.this.getLanguage();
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
                // The given parent is used directly as the physical parent, with no inspection of
                // its class.
                return new JavaPackageFragment(msp, parent, name);
            }

        };
    }

    /**
     * Type-creation descriptor for the logical system scope: the new element is a JavaType wrapped
     * as a logical system programming element.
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
                return JavaRefactoringDescriptorFactory.this.getLanguage();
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
                // Parent must be a system namespace; the cast below depends on it and throws
                // ClassCastException for any other class when assertions are off.
                assert parent != null && parent instanceof JavaLogicalSystemNamespace : "Unexpected class in method 'createPrototype': " + parent;
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                final JavaLogicalSystemNamespace logicalSystemNamespace = (JavaLogicalSystemNamespace) parent;

                // The physical parent of the new type is chosen in one of two ways: the first
                // representative source namespace if there is one, otherwise the parent of the
                // template's element.
                final List<LogicalNamespace.ISourceNamespace> sourceNamespaces = logicalSystemNamespace.getRepresentativeSourceNamespaces();
                NamedElement parentToUse;
                if (!sourceNamespaces.isEmpty())
                {
                    parentToUse = sourceNamespaces.get(0).getNamedElement();
                }
                else
                {
                    // With no source namespace, a template is required; the new type is placed
                    // beside the template's primary programming element by reusing that element's
                    // parent.
                    assert template != null && template instanceof LogicalSystemProgrammingElement : "Unexpected class in method 'createPrototype': "
                            + template;
                    final ProgrammingElement primary = ((LogicalSystemProgrammingElement) template).getPrimaryProgrammingElement();
                    parentToUse = primary.getParent();
                }

                // The qualified name always joins with a literal dot, e.g. namespace "com.acme"
                // and name "Foo" give "com.acme.Foo".
                final String fqTypeName = logicalSystemNamespace.getName() + "." + name;

                // The physical JavaType gets the short and qualified names and the chosen physical
                // parent, while the logical wrapper hangs under the logical namespace.
                return new LogicalSystemProgrammingElement(logicalSystemNamespace, new JavaType(msp, parentToUse, name, fqTypeName));
            }

        };
    }

    /**
     * Module-scope counterpart of the system type descriptor; the parent and template must be the
     * module-level logical classes.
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
                return JavaRefactoringDescriptorFactory.this.getLanguage();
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
                // Parent must be a module namespace, because it is cast without further checks.
                assert parent != null && parent instanceof JavaLogicalModuleNamespace : "Unexpected class in method 'createPrototype': " + parent;
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                final JavaLogicalModuleNamespace logicalModuleNamespace = (JavaLogicalModuleNamespace) parent;

                final List<LogicalNamespace.ISourceNamespace> sourceNamespaces = logicalModuleNamespace.getRepresentativeSourceNamespaces();
                NamedElement parentToUse;
                // Same choice as in the system scope: the first source namespace, otherwise the
                // parent of the template's element.
                if (!sourceNamespaces.isEmpty())
                {
                    parentToUse = sourceNamespaces.get(0).getNamedElement();
                }
                else
                {
                    // The template must be a logical module programming element here, since its
                    // primary element supplies the physical parent.
                    assert template != null && (Object) template instanceof LogicalModuleProgrammingElement : "Unexpected class in method 'createPrototype': "
                            + template;
                    final LogicalModuleProgrammingElement logicalElement = (LogicalModuleProgrammingElement) (Object) template;
                    final ProgrammingElement primary = logicalElement.getPrimaryProgrammingElement();
                    parentToUse = primary.getParent();
                }

                // Joined with a literal dot, as in the system scope, so a namespace name "a.b"
                // with name "C" gives "a.b.C".
                final String fqTypeName = logicalModuleNamespace.getName() + "." + name;

                // The result's logical parent is the module namespace, and the wrapped JavaType
                // carries the physical parent chosen above.
                return new LogicalModuleProgrammingElement(logicalModuleNamespace, new JavaType(msp, parentToUse, name, fqTypeName));
            }

        };
    }

    /**
     * Physical creation descriptor: it produces an internal compilation unit reported as a
     * COMPONENT element, not a type.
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
                return JavaRefactoringDescriptorFactory.this.getLanguage();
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
                // The name becomes the last segment of the unit's path; only the parent's class
                // decides whether a directory prefix is added.
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";
                String path;
                // Under a package fragment, the dotted package name becomes a slash path. For
                // example, parent "com.acme.util" and name "Foo" give "com/acme/util/Foo".
                if (parent instanceof JavaPackageFragment)
                {
                    path = new StringBuilder(parent.getName().replace('.', '/')).append('/').append(name).toString();
                }
                else
                {
                    // Under any other parent, the path is just the given name with no directory
                    // prefix.
                    path = name;
                }
                // The unit is created under the given parent with the derived path; msp is the one
                // captured from the factory method.
                return new JavaInternalCompilationUnit(msp, parent, path);
            }

        };
    }

}
