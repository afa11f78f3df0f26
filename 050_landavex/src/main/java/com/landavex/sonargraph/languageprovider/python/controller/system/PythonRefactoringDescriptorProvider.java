/*
 * Supplies the Python language provider's refactoring descriptors. Each one is an anonymous object
 * that tells the refactoring machinery how to label, show and create one kind of new element. The
 * physical recursive descriptor creates GenericPackage namespaces. The two logical descriptors
 * create a system-scope or module-scope programming element wrapping a single PythonClass, placed
 * in the parent's first representative source namespace. The physical assignable descriptor
 * creates a PythonSourceFile whose path comes from the parent package name. Every factory method
 * asserts a non-null model service provider, which its descriptor captures and hands to each
 * element it creates.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system;

import com.landavex.sonargraph.core.controller.system.LanguageProviderRefactoringDescriptorProvider;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericPackage;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalSystemProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.AssignableToArtifactRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguage;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonClass;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonMetricLevel;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.List;

final class PythonRefactoringDescriptorProvider extends LanguageProviderRefactoringDescriptorProvider
{

    /**
     * Hands the Python language singleton to the base class, which the descriptors below read back
     * through the provider's getLanguage().
     */
    PythonRefactoringDescriptorProvider()
    {
        super(PythonLanguage.INSTANCE);
    }

    /**
     * Lets the base class compute package-level metrics at the Python package level.
     */
    @Override
    protected IMetricLevel getPackageMetricLevel()
    {
        return PythonMetricLevel.PYTHON_PACKAGE;
    }

    /**
     * Describes namespaces that nest inside one another. The presentation name and separator come
     * from the provider's language rather than being fixed strings, so they stay consistent with
     * the rest of the Python model.
     */
    @Override
    public RecursiveElementRefactoringDescriptor getPhysicalRecursiveElementRefactoringDescriptor(IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getPhysicalRecursiveElementDescriptor' must not be null";
        return new RecursiveElementRefactoringDescriptor()
        {

            @Override
            public Language getLanguage()
            {
                // The qualified this is required: inside the anonymous class a bare getLanguage()
                // resolves to this very method and would recurse without end.
                return PythonRefactoringDescriptorProvider.this.getLanguage();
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
            public NamedElement createPrototype(NamedElement parent, String name, NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";
                // The template argument is ignored; each call returns a fresh package under the
                // given parent, bound to the msp captured from the enclosing call.
                return new GenericPackage(msp, parent, name);
            }
        };
    }

    @Override
    public AssignableToArtifactRefactoringDescriptor getLogicalSystemScopeAssignableToArtifactRefactoringDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalModuleScopeAssignableToArtifactCreationDescriptor' must not be null";

        // Passes this provider to the base descriptor so inherited defaults can reach its language
        // and settings.
        return new BaseAssignableToArtifactRefactoringDescriptor(this)
        {

            @Override
            public boolean isRenamePossible(List<NamedElement> elements)
            {
                // Renaming is refused for any selection, including an empty list, so elements from
                // this descriptor can only be created, never renamed through it.
                return false;
            }

            @Override
            public String getImageResource()
            {
                return "PythonClass";
            }

            @Override
            public NamedElement createPrototype(NamedElement parent, String name, NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                // The cast below depends on this. With assertions disabled, a parent of another
                // type fails there with a ClassCastException instead of this message.
                assert parent != null && parent instanceof LogicalSystemNamespace : "Unexpected class in method 'createPrototype': " + parent;
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                final LogicalSystemNamespace logicalNamespace = (LogicalSystemNamespace) parent;

                final List<LogicalNamespace.ISourceNamespace> sourceNamespaces = logicalNamespace.getRepresentativeSourceNamespaces();
                // With assertions off, an empty list makes get(0) below throw
                // IndexOutOfBoundsException.
                assert sourceNamespaces != null && !sourceNamespaces.isEmpty() : "'sourceNamespaces' of method 'createPrototype' must not be empty";

                // The new class is always placed in the first representative source namespace,
                // even when the logical namespace has several. It is then wrapped as the only
                // member of a logical element with the same name. The template argument is not
                // used.
                return new LogicalSystemProgrammingElement(logicalNamespace, Collections.singletonList(new PythonClass(msp, sourceNamespaces.get(0).getNamedElement(), name,
                        1, 1)), name);
            }
        };
    }

    @Override
    public AssignableToArtifactRefactoringDescriptor getLogicalModuleScopeAssignableToArtifactRefactoringDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalModuleScopeAssignableToArtifactCreationDescriptor' must not be null";

        return new BaseAssignableToArtifactRefactoringDescriptor(this)
        {

            // Same refusal as the system-scope descriptor: no selection can be renamed.
            @Override
            public boolean isRenamePossible(List<NamedElement> elements)
            {
                return false;
            }

            @Override
            public String getImageResource()
            {
                return "PythonClass";
            }

            @Override
            public NamedElement createPrototype(NamedElement parent, String name, NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                // Same contract as the system-scope variant, except the parent must be a
                // module-scoped namespace for the cast below.
                assert parent != null && parent instanceof LogicalModuleNamespace : "Unexpected class in method 'createPrototype': " + parent;
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                final LogicalModuleNamespace logicalNamespace = (LogicalModuleNamespace) parent;

                final List<LogicalNamespace.ISourceNamespace> sourceNamespaces = logicalNamespace.getRepresentativeSourceNamespaces();
                assert sourceNamespaces != null && !sourceNamespaces.isEmpty() : "'sourceNamespaces' of method 'createPrototype' must not be empty";

                // Mirrors the system-scope prototype: one PythonClass in the first source
                // namespace, wrapped here in a module-level logical element.
                return new LogicalModuleProgrammingElement(logicalNamespace, Collections.singletonList(new PythonClass(msp, sourceNamespaces.get(0).getNamedElement(), name,
                        1, 1)), name);
            }
        };
    }

    /**
     * Describes new source files, shown to the user as components named "Source File" rather than
     * using the base class's defaults.
     */
    @Override
    public AssignableToArtifactRefactoringDescriptor getPhysicalAssignableToArtifactRefactoringDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getPhysicalAssignableToArtifactRefactoringDescriptor' must not be null";

        return new BaseAssignableToArtifactRefactoringDescriptor(this)
        {

            @Override
            public ElementType getType()
            {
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
            public NamedElement createPrototype(NamedElement parent, String name, NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                // A parent that is not a GenericPackage puts the file at "./name". Otherwise the
                // package name's separators become "/", so package p1<sep>p2 and name m.py give
                // p1/p2/m.py.
                final String path = !(parent instanceof GenericPackage) ? "./" + name : parent.getName().replace(getLanguage().getNamespaceSeparator(), "/") + "/"
                        + name;
                // The path is relative, for example "./m.py" for a non-package parent. The file
                // element keeps the same parent and captured msp as the other descriptors.
                return new PythonSourceFile(msp, parent, new TFile(path));
            }
        };
    }
}
