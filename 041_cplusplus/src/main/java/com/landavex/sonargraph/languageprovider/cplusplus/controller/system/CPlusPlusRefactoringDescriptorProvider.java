/*
 * Supplies the C++ refactoring descriptors that describe and build new namespaces, directories,
 * classes and components for three scopes: logical system, logical module and physical. Each
 * factory method returns an anonymous descriptor that captures the model service provider and
 * sometimes a fallback root. These descriptors supply presentation data (element type,
 * presentation name, image resource keys, separator) and a createPrototype method that builds the
 * new element from a parent and a name. Logical prototypes pair a physical C++ element, either a
 * namespace fragment or a class, with a logical wrapper. That physical element is placed under the
 * first representative source namespace of the logical parent. The physical component descriptor
 * also decides which of a component's files take part in a delete, move or rename.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.core.controller.system.LanguageProviderRefactoringDescriptorProvider;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalSystemProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.AssignableToArtifactRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.RefactoringType;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppDirectoryFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusLogicalModuleNamespace;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusLogicalSystemNamespace;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClass;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppNamespaceFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Package-private and final, so instances are created only within this package; the constructor
 * binds the provider to the C++ language, which every descriptor below reads back.
 */
final class CPlusPlusRefactoringDescriptorProvider extends LanguageProviderRefactoringDescriptorProvider
{
    CPlusPlusRefactoringDescriptorProvider()
    {
        // Passing the C++ language singleton makes the inherited getLanguage return it, and each
        // anonymous descriptor delegates to that accessor.
        super(CPlusPlusLanguage.INSTANCE);
    }

    /**
     * Returns the descriptor for namespaces in the logical system scope; fallbackRoot is captured
     * by the anonymous class and is used only when a namespace is created directly under the
     * logical namespace root.
     */
    @Override
    public RecursiveElementRefactoringDescriptor getLogicalSystemScopeRecursiveElementRefactoringDescriptor(
            final IModelServiceProvider msp, final NamedElement fallbackRoot)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalSystemScopeRecursiveElementRefactoringDescriptor' must not be null";
        assert fallbackRoot != null : "Parameter 'fallbackRoot' of method 'getLogicalSystemScopeRecursiveElementRefactoringDescriptor' must not be null";
        return new RecursiveElementRefactoringDescriptor()
        {
            @Override
            public Language getLanguage()
            {
                // The qualified outer reference is required: an unqualified getLanguage() here
                // would call this same anonymous override and recurse without end.
                return CPlusPlusRefactoringDescriptorProvider.this.getLanguage();
            }

            @Override
            public ElementType getType()
            {
                return ElementType.NAMESPACE;
            }

            @Override
            public String getPresentationName()
            {
                // Presentation name and separator come from the language object, while the image
                // resource keys below are fixed strings.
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

            // Builds two linked elements: a physical CppNamespaceFragment and a logical system
            // namespace with the same short name that is connected to it; only the logical
            // namespace is returned.
            @Override
            public NamedElement createPrototype(final NamedElement parent, final String shortName, final NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'createPrototype' must not be empty";

                // The physical parent depends on the class of the logical parent and remains null
                // only when neither handled branch matches.
                NamedElement parentForPackageFragment = null;
                if (parent instanceof CppLogicalNamespaceRoot)
                {
                    // A logical namespace root has no source namespace to hold the fragment, so
                    // the fallback root captured from the enclosing method takes its place.
                    parentForPackageFragment = fallbackRoot;
                }
                else if (parent instanceof CPlusPlusLogicalSystemNamespace)
                {
                    final var logicalSystemNamespace = (CPlusPlusLogicalSystemNamespace) parent;
                    final List<LogicalNamespace.ISourceNamespace> representativeSourceNamespaces = logicalSystemNamespace
                            .getRepresentativeSourceNamespaces();
                    assert representativeSourceNamespaces != null && !representativeSourceNamespaces
                            .isEmpty() : "'representativeSourceNamespaces' of method 'createPrototype' must not be empty";
                    // Only the first representative source namespace is used; for example, if the
                    // parent logical namespace is backed by fragments in two places, the new
                    // fragment is created under the element of the first one in the list.
                    parentForPackageFragment = representativeSourceNamespaces.get(0).getNamedElement();
                }
                else
                {
                    assert false : "Unexpected parent of class: " + parent.getClass().getName();
                }

                // The fragment is created before the logical namespace so that connect can link an
                // existing physical element to its logical counterpart.
                final var sourceNamespace = new CppNamespaceFragment(msp, parentForPackageFragment, shortName);
                final var logicalNamespace = new CPlusPlusLogicalSystemNamespace(parent, shortName);
                logicalNamespace.connect(sourceNamespace);

                return logicalNamespace;
            }
        };
    }

    /**
     * Same pattern as the system-scope namespace descriptor, but for the logical module scope; no
     * fallback root is needed because a module root exposes its own physical element.
     */
    @Override
    public RecursiveElementRefactoringDescriptor getLogicalModuleScopeRecursiveElementRefactoringDescriptor(
            final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalModuleScopeRecursiveElementDescriptor' must not be null";
        return new RecursiveElementRefactoringDescriptor()
        {
            @Override
            public Language getLanguage()
            {
                return CPlusPlusRefactoringDescriptorProvider.this.getLanguage();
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
            public NamedElement createPrototype(final NamedElement parent, final String name, final NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                NamedElement parentForPackageFragment = null;
                if (parent instanceof ModuleBasedLogicalNamespaceRoot)
                {
                    final var logicalRoot = (ModuleBasedLogicalNamespaceRoot) parent;
                    // The physical element behind the module-based root becomes the parent of the
                    // new fragment.
                    parentForPackageFragment = logicalRoot.getPhysicalElement();
                }
                else if (parent instanceof CPlusPlusLogicalModuleNamespace)
                {
                    final var logicalModuleNamespace = (CPlusPlusLogicalModuleNamespace) parent;
                    final List<LogicalNamespace.ISourceNamespace> representativeSourceNamespaces = logicalModuleNamespace
                            .getRepresentativeSourceNamespaces();
                    assert representativeSourceNamespaces != null && !representativeSourceNamespaces
                            .isEmpty() : "'representativeSourceNamespaces' of method 'createPrototype' must not be empty";
                    // As in the system scope, the first representative source namespace decides
                    // where the physical fragment lives.
                    parentForPackageFragment = representativeSourceNamespaces.get(0).getNamedElement();
                }
                else
                {
                    assert false : "Unexpected parent of class: " + parent.getClass().getName();
                }

                // The fragment and the logical module namespace share the same name, and the
                // logical namespace is connected to the fragment before it is returned.
                final var sourceNamespace = new CppNamespaceFragment(msp, parentForPackageFragment, name);
                final var logicalNamespace = new CPlusPlusLogicalModuleNamespace(parent, name);
                logicalNamespace.connect(sourceNamespace);

                return logicalNamespace;
            }
        };
    }

    /**
     * Returns the descriptor for directories in the physical view; unlike the namespace
     * descriptors, it builds no logical wrapper and has no parent-type dispatch.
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
                return CPlusPlusRefactoringDescriptorProvider.this.getLanguage();
            }

            @Override
            public ElementType getType()
            {
                // Directory-specific type, presentation name and image keys replace the namespace
                // values used by the logical descriptors.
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
                // A fixed slash separates directory levels no matter what namespace separator the
                // language defines.
                return "/";
            }

            @Override
            public NamedElement createPrototype(final NamedElement parent, final String name, final NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                // The directory fragment is created directly under whatever parent is given; the
                // only checks are the non-null parent and the non-empty name.
                return new CppDirectoryFragment(msp, parent, name);
            }
        };
    }

    /**
     * Returns the descriptor for classes in the logical system scope; it overrides only the rename
     * check, the image key and prototype creation, and it takes every other value from
     * BaseAssignableToArtifactRefactoringDescriptor, which receives this provider.
     */
    @Override
    public AssignableToArtifactRefactoringDescriptor getLogicalSystemScopeAssignableToArtifactRefactoringDescriptor(
            final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalSystemScopeAssignableToArtifactRefactoringDescriptor' must not be null";

        return new BaseAssignableToArtifactRefactoringDescriptor(this)
        {
            @Override
            public boolean isRenamePossible(final List<NamedElement> elements)
            {
                assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isRenamePossible' must not be empty";

                //Only elements whose primary programming element is a type can be renamed
                for (final NamedElement next : elements)
                {
                    // Each element must be a logical programming element, because only that type
                    // offers the primary programming element that the check inspects.
                    assert next != null && next instanceof LogicalProgrammingElement : "Unexpected class in method 'getLogicalModuleScopeAssignableToArtifactRefactoringDescriptor': "
                            + next;
                    final var logicalElement = (LogicalProgrammingElement) next;
                    if (!(logicalElement.getPrimaryProgrammingElement() instanceof IType))
                    {
                        return false;
                    }
                }

                return true;
            }

            @Override
            public String getImageResource()
            {
                return "CppClass";
            }

            @Override
            public NamedElement createPrototype(final NamedElement parent, final String name, final NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";

                assert parent != null && parent instanceof LogicalSystemNamespace : "Unexpected class in method 'createPrototype': "
                        + parent;
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                final var logicalNamespace = (LogicalSystemNamespace) parent;

                final List<LogicalNamespace.ISourceNamespace> sourceNamespaces = logicalNamespace.getRepresentativeSourceNamespaces();
                assert sourceNamespaces != null : "'sourceNamespaces' of method 'createPrototype' must not be null";
                NamedElement parentToUse = null;
                // The class is placed preferably under the first representative source namespace.
                // Only when the namespace has none does the template become mandatory: the parent
                // of its primary programming element then serves as the class's parent.
                if (!sourceNamespaces.isEmpty())
                {
                    parentToUse = sourceNamespaces.get(0).getNamedElement();
                }
                else
                {
                    assert template != null && template instanceof LogicalSystemProgrammingElement : "Unexpected class in method 'createPrototype': "
                            + template;
                    final ProgrammingElement primary = ((LogicalSystemProgrammingElement) template).getPrimaryProgrammingElement();
                    parentToUse = primary.getParent();
                }

                // Apart from msp, the parent and the name, the class is built with fixed
                // constructor arguments.
                final var type = new CppClass(msp, parentToUse, name, 1, (short) 0, false);
                // The logical element takes its name from the class's fully qualified name part,
                // so the logical and physical names match.
                return new LogicalSystemProgrammingElement(logicalNamespace, Collections.singletonList(type),
                        type.getFullyQualifiedNamePart());
            }
        };
    }

    /**
     * Module-scope counterpart of the system-scope class descriptor: it uses the same rename check
     * and placement rules, but it expects a LogicalModuleNamespace parent and builds a
     * LogicalModuleProgrammingElement.
     */
    @Override
    public AssignableToArtifactRefactoringDescriptor getLogicalModuleScopeAssignableToArtifactRefactoringDescriptor(
            final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalModuleScopeAssignableToArtifactCreationDescriptor' must not be null";

        return new BaseAssignableToArtifactRefactoringDescriptor(this)
        {
            @Override
            public boolean isRenamePossible(final List<NamedElement> elements)
            {
                assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isRenamePossible' must not be empty";

                //Only elements whose primary programming element is a type can be renamed
                for (final NamedElement next : elements)
                {
                    assert next != null && next instanceof LogicalProgrammingElement : "Unexpected class in method 'getLogicalModuleScopeAssignableToArtifactRefactoringDescriptor': "
                            + next;
                    final var logicalElement = (LogicalProgrammingElement) next;
                    // As in the system scope, a single element without a type primary makes the
                    // whole rename impossible.
                    if (!(logicalElement.getPrimaryProgrammingElement() instanceof IType))
                    {
                        return false;
                    }
                }

                return true;
            }

            @Override
            public String getImageResource()
            {
                return "CppClass";
            }

            @Override
            public NamedElement createPrototype(final NamedElement parent, final String name, final NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";

                assert parent != null && parent instanceof LogicalModuleNamespace : "Unexpected class in method 'createPrototype': "
                        + parent;
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                final var logicalNamespace = (LogicalModuleNamespace) parent;

                final List<LogicalNamespace.ISourceNamespace> sourceNamespaces = logicalNamespace.getRepresentativeSourceNamespaces();
                assert sourceNamespaces != null : "'sourceNamespaces' of method 'createPrototype' must not be null";
                NamedElement parentToUse = null;
                // As in the system scope, the first representative source namespace wins, and the
                // template's primary element parent is the fallback when the namespace has no
                // source namespaces.
                if (!sourceNamespaces.isEmpty())
                {
                    parentToUse = sourceNamespaces.get(0).getNamedElement();
                }
                else
                {
                    assert template != null && template instanceof LogicalModuleProgrammingElement : "Unexpected class in method 'createPrototype': "
                            + template;
                    final ProgrammingElement primary = ((LogicalModuleProgrammingElement) template).getPrimaryProgrammingElement();
                    parentToUse = primary.getParent();
                }

                // The class is built with the same fixed constructor arguments as in the system
                // scope and becomes the logical module element's only programming element.
                final var type = new CppClass(msp, parentToUse, name, 1, (short) 0, false);
                return new LogicalModuleProgrammingElement(logicalNamespace, Collections.singletonList(type),
                        type.getFullyQualifiedNamePart());
            }
        };
    }

    /**
     * Returns the descriptor for components in the physical view. It overrides the type,
     * presentation name and image key, creates CppComponent prototypes, and chooses which files
     * each refactoring type affects.
     */
    @Override
    public AssignableToArtifactRefactoringDescriptor getPhysicalAssignableToArtifactRefactoringDescriptor(
            final IModelServiceProvider msp)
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
                return "Component";
            }

            @Override
            public String getImageResource()
            {
                return "CppComponent";
            }

            @Override
            public NamedElement createPrototype(final NamedElement parent, final String name, final NamedElement template)
            {
                assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                // The component is created directly under the given parent with the same msp the
                // descriptor captured.
                return new CppComponent(msp, parent, name, false);
            }

            @Override
            public List<StrictPair<FilePath, NamedElement>> getFilePathToPhysicalElementPairs(final IAssignableToArtifact element,
                    final RefactoringType type)
            {
                assert element != null && element instanceof CppComponent : "Unexpected class in method 'getFilePathToPhysicalElementPairs': "
                        + element;
                assert type != null : "Parameter 'type' of method 'getFilePathToPhysicalElementPairs' must not be null";

                final NamedElement namedElement = element.getNamedElement();
                final List<FilePath> filePaths = namedElement.getChildren(FilePath.class);

                // The capacity is the number of file children, which is the upper bound for every
                // branch.
                final List<StrictPair<FilePath, NamedElement>> pairs = new ArrayList<>(filePaths.size());
                switch (type)
                {
                    // A delete takes every file of the component.
                    case DELETE:
                        for (final FilePath next : filePaths)
                        {
                            pairs.add(new StrictPair<>(next, namedElement));
                        }
                        break;
                    // Move and move-rename keep only the files whose original root directory is
                    // the very same object as the component's, compared by reference. If the
                    // component has no original root directory, the list stays empty. For example,
                    // with the component under root R, a header under R and a source under another
                    // root S, only the header is returned.
                    case MOVE:
                    case MOVE_RENAME:
                        final RootDirectoryPath rootDirectoryPath = namedElement.getOriginalParent(RootDirectoryPath.class);
                        if (rootDirectoryPath != null)
                        {
                            for (final FilePath next : filePaths)
                            {
                                if (next.getOriginalParent(RootDirectoryPath.class) == rootDirectoryPath)
                                {
                                    pairs.add(new StrictPair<>(next, namedElement));
                                }
                            }
                        }
                        break;
                    case RENAME:
                        for (final FilePath next : filePaths)
                        {
                            // A rename keeps the files whose original short name, without its
                            // extension, equals the component's original short name exactly,
                            // including case. For example, a component Foo with Foo.h, Foo.cpp and
                            // Bar.h yields the first two files.
                            if (FileUtility.removeExtension(next.getOriginalShortName()).equals(namedElement.getOriginalShortName()))
                            {
                                pairs.add(new StrictPair<>(next, namedElement));
                            }
                        }
                        break;
                    default:
                        // Any other refactoring type trips the assertion; with assertions disabled
                        // it falls through and returns an empty list.
                        assert false : "Unhandled refactoring type: " + type;
                }

                // The returned list is newly built on each call, so the caller gets a separate
                // list every time.
                return pairs;
            }
        };
    }

}
