/*
 * Supplies the Python-specific refactoring descriptors that tell the generic refactoring machinery
 * how to label, picture and build new elements in three scopes: logical system, logical module and
 * physical. Each factory method returns an anonymous descriptor whose createPrototype builds a new
 * model element under a given parent. The namespace descriptors create a GenericPackage; in the
 * two logical scopes they also wrap it in a logical namespace connected to that package. The
 * artifact descriptors build a PythonClass wrapped in a logical programming element, or a
 * PythonSourceFile. Every descriptor delegates getLanguage to the enclosing factory, so all of
 * them report the language passed to the superclass constructor.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system;

import com.landavex.sonargraph.core.controller.system.RefactoringDescriptorFactory;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericInternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.generic.programming.GenericLogicalModuleNamespace;
import com.landavex.sonargraph.core.model.generic.programming.GenericLogicalSystemNamespace;
import com.landavex.sonargraph.core.model.generic.programming.GenericPackage;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalSystemProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.AssignableToArtifactRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguageDefinition;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonClass;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonMetricLevel;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

/**
 * Package-private and final, so it can only be instantiated from this package and cannot be
 * specialised; all behaviour lives in the anonymous descriptors returned by the overrides below.
 */
final class PythonRefactoringDescriptorFactory extends RefactoringDescriptorFactory
{
    PythonRefactoringDescriptorFactory()
    {
        // Binds the factory to the Python language definition; every descriptor's getLanguage,
        // presentation name and separator are derived from this value.
        super(PythonLanguageDefinition.LANGUAGE);
    }

    /**
     * Describes how a new namespace is created in logical system scope. fallbackRoot is captured
     * by the anonymous descriptor and later serves as the physical parent when the new namespace
     * is placed directly under the internal logical root.
     */
    @Override
    public RecursiveElementRefactoringDescriptor getLogicalSystemScopeRecursiveElementRefactoringDescriptor(final IModelServiceProvider msp,
            final NamedElement fallbackRoot)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalSystemScopeRecursiveElementRefactoringDescriptor' must not be null";
        assert fallbackRoot != null : "Parameter 'fallbackRoot' of method 'getLogicalSystemScopeRecursiveElementRefactoringDescriptor' must not be null";

        // The namespace descriptors in this class differ only in createPrototype; their image
        // keys, type and the language-derived name and separator are the same in each.
        return new RecursiveElementRefactoringDescriptor()
        {

            @Override
            public Language getLanguage()
            {
                return PythonRefactoringDescriptorFactory.this.getLanguage();
            }

            @Override
            public String getImageResource()
            {
                return "NamespaceFragment";
            }

            @Override
            public String getPresentationName()
            {
                // Taken from the language definition rather than hard-coded, so the label shown
                // for new namespaces follows whatever the Python definition reports.
                return getLanguage().getNamespacePresentationName();
            }

            @Override
            public String getImageResourcePart()
            {
                return "NamespaceFragmentPart";
            }

            @Override
            public ElementType getType()
            {
                return ElementType.NAMESPACE;
            }

            @Override
            public String getSeparator()
            {
                // The separator also comes from the language; the physical source-file descriptor
                // below uses the same value to turn package names into paths.
                return getLanguage().getNamespaceSeparator();
            }

            @Override
            public NamedElement createPrototype(final NamedElement parent, final String name, final NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                // Holds the physical parent of the package created below. It is filled by
                // whichever branch matches the kind of logical parent.
                NamedElement parentForPackageFragment = null;
                // The internal logical root has no physical package of its own to hang the new
                // package under, so the captured fallbackRoot takes that role.
                if (parent instanceof GenericInternalLogicalNamespaceRoot)
                {
                    parentForPackageFragment = fallbackRoot;
                }
                else if (parent instanceof GenericLogicalSystemNamespace)
                {
                    final GenericLogicalSystemNamespace logicalSystemNamespace = (GenericLogicalSystemNamespace) parent;
                    // A logical system namespace can be backed by several source namespaces. The
                    // assertion requires at least one, because entry 0 is read next.
                    final List<LogicalNamespace.ISourceNamespace> representativeSourceNamespaces = logicalSystemNamespace.getRepresentativeSourceNamespaces();
                    assert representativeSourceNamespaces != null && !representativeSourceNamespaces.isEmpty() : "'representativeSourceNamespaces' of method 'createPrototype' must not be empty";

                    // When more than one source namespace backs the logical one, only the first in
                    // the returned list receives the new package.
                    parentForPackageFragment = representativeSourceNamespaces.get(0).getNamedElement();
                }
                else
                {
                    assert false : "Unexpected parent of class: " + parent.getClass().getName();
                }
                // The physical package is built first because the logical namespace created next
                // needs it as the target of connect.
                final GenericPackage sourceNamespace = new GenericPackage(msp, parentForPackageFragment, name);

                // The logical namespace reuses the same name and is tagged with the Python
                // language and the package metric level, so it matches the package it wraps.
                final GenericLogicalSystemNamespace logicalNamespace = new GenericLogicalSystemNamespace(parent, name,
                        PythonLanguageDefinition.LANGUAGE, PythonMetricLevel.PYTHON_PACKAGE);

                // The caller receives only the logical element, so this connection is what
                // associates the newly created package with it.
                logicalNamespace.connect(sourceNamespace);

                return logicalNamespace;
            }
        };
    }

    /**
     * Module-scope counterpart of the system-scope namespace descriptor. No fallback root is
     * needed here, because the module root exposes its own physical element.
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
                return PythonRefactoringDescriptorFactory.this.getLanguage();
            }

            @Override
            public String getImageResource()
            {
                return "NamespaceFragment";
            }

            @Override
            public String getPresentationName()
            {
                return getLanguage().getNamespacePresentationName();
            }

            @Override
            public String getImageResourcePart()
            {
                return "NamespaceFragmentPart";
            }

            @Override
            public ElementType getType()
            {
                return ElementType.NAMESPACE;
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
                // A module-based root carries a physical element directly, which becomes the
                // parent of the new package.
                if (parent instanceof ModuleBasedLogicalNamespaceRoot)
                {
                    // The wildcard cast is required because ModuleBasedLogicalNamespaceRoot is
                    // generic and only getPhysicalElement is used.
                    parentForPackageFragment = ((ModuleBasedLogicalNamespaceRoot<?>) parent).getPhysicalElement();
                }
                else if (parent instanceof GenericLogicalModuleNamespace)
                {
                    // As in system scope, a nested logical module namespace supplies its first
                    // representative source namespace as the physical parent.
                    final GenericLogicalModuleNamespace logicalModuleNamespace = (GenericLogicalModuleNamespace) parent;
                    final List<LogicalNamespace.ISourceNamespace> representativeSourceNamespaces = logicalModuleNamespace.getRepresentativeSourceNamespaces();
                    assert representativeSourceNamespaces != null && !representativeSourceNamespaces.isEmpty() : "'representativeSourceNamespaces' of method 'createPrototype' must not be empty";

                    parentForPackageFragment = representativeSourceNamespaces.get(0).getNamedElement();
                }
                else
                {
                    assert false : "Unexpected parent of class: " + parent.getClass().getName();
                }

                final GenericPackage sourceNamespace = new GenericPackage(msp, parentForPackageFragment, name);

                // A GenericLogicalModuleNamespace is built here instead of a system namespace, so
                // the prototype fits module scope.
                final GenericLogicalModuleNamespace logicalNamespace = new GenericLogicalModuleNamespace(parent, name,
                        PythonLanguageDefinition.LANGUAGE, PythonMetricLevel.PYTHON_PACKAGE);

                logicalNamespace.connect(sourceNamespace);

                return logicalNamespace;
            }
        };
    }

    /**
     * In physical scope there is no logical layer. createPrototype places the package directly
     * under the given parent, and template is ignored.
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
                return PythonRefactoringDescriptorFactory.this.getLanguage();
            }

            @Override
            public String getImageResource()
            {
                return "NamespaceFragment";
            }

            @Override
            public String getPresentationName()
            {
                return getLanguage().getNamespacePresentationName();
            }

            @Override
            public String getImageResourcePart()
            {
                return "NamespaceFragmentPart";
            }

            @Override
            public ElementType getType()
            {
                return ElementType.NAMESPACE;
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

                // The parent is passed through unchecked apart from the null assertion, so any
                // element the caller supplies becomes the package's parent.
                final GenericPackage namespace = new GenericPackage(msp, parent, name);
                return namespace;
            }
        };
    }

    /**
     * Describes creation of a Python class in logical system scope. The assertion message names a
     * different method than the one it guards.
     */
    @Override
    public AssignableToArtifactRefactoringDescriptor getLogicalSystemScopeAssignableToArtifactDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalModuleScopeAssignableToArtifactCreationDescriptor' must not be null";

        return new AssignableToArtifactRefactoringDescriptor()
        {

            @Override
            public boolean isRenamePossible(final List<NamedElement> elements)
            {
                // Answers false whatever list is passed, so the elements produced by this
                // descriptor are never offered for renaming.
                return false;
            }

            @Override
            public Language getLanguage()
            {
                return PythonRefactoringDescriptorFactory.this.getLanguage();
            }

            @Override
            public ElementType getType()
            {
                return ElementType.TYPE;
            }

            @Override
            public String getPresentationName()
            {
                return "Class";
            }

            @Override
            public String getImageResource()
            {
                return "PythonClass";
            }

            @Override
            public NamedElement createPrototype(final NamedElement parent, final String name, final NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                // The parent must be a LogicalSystemNamespace; the unchecked cast two lines below
                // depends on this assertion.
                assert parent != null && (parent instanceof LogicalSystemNamespace) : "Unexpected class in method 'createPrototype': "
                        + parent;
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                final LogicalSystemNamespace logicalNamespace = (LogicalSystemNamespace) parent;
                // The physical class needs a physical container, which is taken from the first
                // representative source namespace of the logical parent.
                final List<LogicalNamespace.ISourceNamespace> sourceNamespaces = logicalNamespace.getRepresentativeSourceNamespaces();
                assert sourceNamespaces != null && !sourceNamespaces.isEmpty() : "'sourceNamespaces' of method 'createPrototype' must not be empty";

                // The class is created in that physical namespace and then wrapped in a
                // LogicalSystemProgrammingElement bound to the logical parent; the wrapper, not
                // the bare class, is returned.
                return new LogicalSystemProgrammingElement(logicalNamespace, new PythonClass(msp,
                        sourceNamespaces.get(0).getNamedElement(), name, 1, 1));
            }
        };
    }

    /**
     * Module-scope twin of the system-scope class descriptor. It requires a LogicalModuleNamespace
     * parent and returns a module programming element.
     */
    @Override
    public AssignableToArtifactRefactoringDescriptor getLogicalModuleScopeAssignableToArtifactDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalModuleScopeAssignableToArtifactCreationDescriptor' must not be null";

        return new AssignableToArtifactRefactoringDescriptor()
        {

            @Override
            public boolean isRenamePossible(final List<NamedElement> elements)
            {
                // As in system scope, renaming is reported as impossible for any input.
                return false;
            }

            @Override
            public Language getLanguage()
            {
                return PythonRefactoringDescriptorFactory.this.getLanguage();
            }

            @Override
            public ElementType getType()
            {
                return ElementType.TYPE;
            }

            @Override
            public String getPresentationName()
            {
                return "Class";
            }

            @Override
            public String getImageResource()
            {
                return "PythonClass";
            }

            @Override
            public NamedElement createPrototype(final NamedElement parent, final String name, final NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                // Guards the cast to LogicalModuleNamespace; when assertions are off, a wrong
                // parent type fails at the cast instead.
                assert parent != null && (parent instanceof LogicalModuleNamespace) : "Unexpected class in method 'createPrototype': "
                        + parent;
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                final LogicalModuleNamespace logicalNamespace = (LogicalModuleNamespace) parent;
                final List<LogicalNamespace.ISourceNamespace> sourceNamespaces = logicalNamespace.getRepresentativeSourceNamespaces();
                // Entry 0 is read below, so an empty list would fail there.
                assert sourceNamespaces != null && !sourceNamespaces.isEmpty() : "'sourceNamespaces' of method 'createPrototype' must not be empty";

                // The module-scope class is wrapped in a LogicalModuleProgrammingElement.
                return new LogicalModuleProgrammingElement(logicalNamespace, new PythonClass(msp,
                        sourceNamespaces.get(0).getNamedElement(), name, 1, 1));
            }
        };

    }

    /**
     * Describes creation of a Python source file in physical scope. Unlike the logical class
     * descriptors, it does not override isRenamePossible.
     */
    @Override
    public AssignableToArtifactRefactoringDescriptor getPhysicalAssignableToArtifactDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getPhysicalAssignableToArtifactRefactoringDescriptor' must not be null";

        return new AssignableToArtifactRefactoringDescriptor()
        {
            @Override
            public Language getLanguage()
            {
                return PythonRefactoringDescriptorFactory.this.getLanguage();
            }

            @Override
            public ElementType getType()
            {
                // Source files are reported as components, while the logical descriptors above
                // report classes as types.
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
                return "PythonSourceFile";
            }

            @Override
            public NamedElement createPrototype(final NamedElement parent, final String name, final NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                // The relative path handed to the new source file depends on whether the parent is
                // a package.
                String path = null;
                // Every separator in the package name becomes a slash and the file name is
                // appended. For example, if the separator were a dot, a package named a.b and name
                // m.py would give a/b/m.py.
                if (parent instanceof GenericPackage)
                {
                    //the package name is turned into a relative directory path
                    path = parent.getName().replace(getLanguage().getNamespaceSeparator(), "/") + '/' + name;
                }
                else
                {
                    // Any other parent puts the file relative to the current directory, so name
                    // m.py gives ./m.py.
                    path = "./" + name;
                }
                // The path is wrapped in a TrueZIP TFile, and the file is created under the given
                // parent; template is not used.
                final PythonSourceFile sourceFile = new PythonSourceFile(msp, parent, new TFile(path));
                return sourceFile;
            }
        };
    }
}
