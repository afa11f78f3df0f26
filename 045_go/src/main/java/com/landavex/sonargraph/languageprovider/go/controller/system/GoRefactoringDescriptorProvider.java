/*
 * Supplies the Go language's refactoring descriptors, which tell the core refactoring machinery
 * how to show and create new elements of each kind. Physical directories become
 * GoDirectoryFragment prototypes, physical components become GoSourceFile prototypes, and logical
 * artifacts at system or module scope become a single GoStruct wrapped in a logical programming
 * element. Each descriptor is an anonymous class that captures the IModelServiceProvider passed to
 * its factory method and hands it to every prototype it builds. The core base class calls these
 * factories and then calls createPrototype with a parent, a name and a template.
 */
package com.landavex.sonargraph.languageprovider.go.controller.system;

import com.landavex.sonargraph.core.controller.system.LanguageProviderRefactoringDescriptorProvider;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalSystemProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.AssignableToArtifactRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;
import com.landavex.sonargraph.languageprovider.go.foundation.common.GoLanguage;
import com.landavex.sonargraph.languageprovider.go.model.path.GoDirectoryFragment;
import com.landavex.sonargraph.languageprovider.go.model.path.GoSourceFile;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoStruct;
import com.landavex.sonargraph.languageprovider.go.model.system.GoMetricLevel;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.List;

public final class GoRefactoringDescriptorProvider extends LanguageProviderRefactoringDescriptorProvider
{
    /**
     * Binds this provider to the Go language singleton, so the base class only serves Go elements.
     */
    public GoRefactoringDescriptorProvider()
    {
        super(GoLanguage.INSTANCE);
    }

    @Override
    protected IMetricLevel getPackageMetricLevel()
    {
        // Package-level metrics for Go are read at the Go package level.
        return GoMetricLevel.GO_PACKAGE;
    }

    @Override
    public RecursiveElementRefactoringDescriptor getPhysicalRecursiveElementRefactoringDescriptor(final IModelServiceProvider msp)
    {
        // The assertion only runs when assertions are enabled; the captured msp is used later,
        // inside createPrototype.
        assert msp != null : "Parameter 'system' of method 'getPhysicalRecursiveElementDescriptor' must not be null";
        // Describes directories as recursive elements, meaning directories that nest inside
        // directories.
        return new RecursiveElementRefactoringDescriptor()
        {
            @Override
            public Language getLanguage()
            {
                return GoLanguage.INSTANCE;
            }

            @Override
            public ElementType getType()
            {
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
                // Path segments of nested directories are joined with a forward slash, which
                // matches the separator that the source file descriptor below uses to build paths.
                return "/";
            }

            @Override
            public NamedElement createPrototype(NamedElement parent, String name, NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";
                // The template argument is ignored; each call yields a fresh fragment named
                // exactly as given and attached to parent.
                return new GoDirectoryFragment(msp, parent, name);
            }
        };
    }

    @Override
    public AssignableToArtifactRefactoringDescriptor getLogicalSystemScopeAssignableToArtifactRefactoringDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalModuleScopeAssignableToArtifactCreationDescriptor' must not be null";
        // Logical artifacts at system scope are created as Go structs.
        return new BaseAssignableToArtifactRefactoringDescriptor(this)
        {
            @Override
            public boolean isRenamePossible(List<NamedElement> elements)
            {
                // Renaming is refused for any selection, including an empty one.
                return false;
            }

            @Override
            public String getImageResource()
            {
                return "GoStruct";
            }

            @Override
            public NamedElement createPrototype(NamedElement parent, String name, NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert parent != null && parent instanceof LogicalSystemNamespace : "Unexpected class in method 'createPrototype': " + parent;
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                // The cast relies on the assertion above; with assertions disabled, a parent of
                // another type fails here with a ClassCastException.
                final LogicalSystemNamespace logicalNamespace = (LogicalSystemNamespace) parent;
                final List<LogicalNamespace.ISourceNamespace> sourceNamespaces = logicalNamespace.getRepresentativeSourceNamespaces();
                assert sourceNamespaces != null && !sourceNamespaces.isEmpty() : "'sourceNamespaces' of method 'createPrototype' must not be empty";

                // The first representative source namespace becomes the struct's physical parent,
                // and the struct is wrapped in a one-element list, so the new logical element
                // stands for exactly one struct that carries the same name.
                return new LogicalSystemProgrammingElement(logicalNamespace, Collections
                        .singletonList(new GoStruct(msp, sourceNamespaces.get(0).getNamedElement(), name, 1, Collections.emptyList())), name);
            }
        };
    }

    @Override
    public AssignableToArtifactRefactoringDescriptor getLogicalModuleScopeAssignableToArtifactRefactoringDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalModuleScopeAssignableToArtifactCreationDescriptor' must not be null";
        // Module-scope variant of the system-scope descriptor above, with the same rename refusal
        // and the same struct construction, but it expects a LogicalModuleNamespace parent.
        return new BaseAssignableToArtifactRefactoringDescriptor(this)
        {
            @Override
            public boolean isRenamePossible(List<NamedElement> elements)
            {
                return false;
            }

            @Override
            public String getImageResource()
            {
                return "GoStruct";
            }

            @Override
            public NamedElement createPrototype(NamedElement parent, String name, NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert parent != null && parent instanceof LogicalModuleNamespace : "Unexpected class in method 'createPrototype': " + parent;
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                final LogicalModuleNamespace logicalNamespace = (LogicalModuleNamespace) parent;
                final List<LogicalNamespace.ISourceNamespace> sourceNamespaces = logicalNamespace.getRepresentativeSourceNamespaces();
                assert sourceNamespaces != null && !sourceNamespaces.isEmpty() : "'sourceNamespaces' of method 'createPrototype' must not be empty";

                // As at system scope, the struct hangs under the first representative source
                // namespace and the logical element wraps only that struct.
                return new LogicalModuleProgrammingElement(logicalNamespace, Collections
                        .singletonList(new GoStruct(msp, sourceNamespaces.get(0).getNamedElement(), name, 1, Collections.emptyList())), name);
            }
        };
    }

    @Override
    public AssignableToArtifactRefactoringDescriptor getPhysicalAssignableToArtifactRefactoringDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getPhysicalAssignableToArtifactRefactoringDescriptor' must not be null";
        // Physical artifacts are Go source files, shown as components under the name "Source
        // File".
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
                return "GoSourceFile";
            }

            @Override
            public NamedElement createPrototype(NamedElement parent, String name, NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                // Example: a GoDirectoryFragment parent with relative path "pkg/util" and name
                // "a.go" gives "pkg/util/a.go"; any other parent type gives "./a.go".
                final String path = parent instanceof GoDirectoryFragment ? ((GoDirectoryFragment) parent).getRelativeDirectoryPath() + "/" + name
                        : "./" + name;
                // The path stays relative as built; the TFile is created from it without resolving
                // it against a root.
                return new GoSourceFile(msp, parent, new TFile(path));
            }
        };
    }
}
