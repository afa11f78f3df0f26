/*
 * Supplies the C++ refactoring descriptors that the generic refactoring code asks a language
 * provider for. There are six of them: namespaces at system and module scope, physical
 * directories, classes at system and module scope, and physical components. Each getter returns an
 * anonymous descriptor that captures the model service provider (and, for the system-scope
 * namespace descriptor, a fallback root). Its createPrototype builds the new model element under a
 * given parent. Namespace prototypes pair a new logical namespace with a new CppNamespaceFragment
 * connected to it, and class prototypes wrap a new CppClass in a logical element. The component
 * descriptor also works out which files travel with a component for rename, move and delete.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.StrictPair;
import com.landavex.sonargraph.core.controller.system.RefactoringDescriptorFactory;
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
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppLanguageHolder;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppDirectoryFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusLogicalModuleNamespace;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusLogicalSystemNamespace;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClass;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppNamespaceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Package-private factory, so only code in this package can construct it; every descriptor it
 * creates reports the language passed to the base constructor.
 */
final class CppRefactoringDescriptorFactory extends RefactoringDescriptorFactory
{
    /**
     * Binds the factory to the C++ language, which all descriptors return through the factory's
     * getLanguage.
     */
    CppRefactoringDescriptorFactory()
    {
        super(CppLanguageHolder.LANGUAGE);
    }

    /**
     * Builds the namespace descriptor for the system-wide logical view; fallbackRoot is the
     * physical parent used when a namespace is created directly under the logical root, which has
     * no source namespace of its own.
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
                    // The qualified this is required: an unqualified getLanguage() here would call
                    // this same override and recurse forever.
                    return CppRefactoringDescriptorFactory.this.getLanguage();
                }

                @Override
                public ElementType getType()
                {
                    return ElementType.NAMESPACE;
                }

                @Override
                public String getPresentationName()
                {
                    // Presentation name and separator come from the language object, so they
                    // follow the language's own namespace wording instead of being fixed strings
                    // like the directory descriptor's.
                    return getLanguage().getNamespacePresentationName();
                }

                @Override
                public String getImageResource()
                {
                    // Image keys for the element and for a partial element; they must match
                    // resource names known to the UI layer.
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
                public NamedElement createPrototype(final NamedElement parent, final String shortName, final NamedElement template)
                {
                    // Preconditions: a parent is required and the short name must be non-empty,
                    // because it becomes the name of both the fragment and the logical namespace.
                    assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                    assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'createPrototype' must not be empty";

                    // Physical parent for the new fragment, which differs from the logical parent
                    // handed in; it is resolved from the kind of logical parent below.
                    NamedElement parentForPackageFragment = null;

                    // The logical root is not backed by a source namespace, so the new fragment is
                    // placed under the captured fallbackRoot.
                    if (parent instanceof CppLogicalNamespaceRoot)
                    {
                        parentForPackageFragment = fallbackRoot;
                    }
                    else if (parent instanceof CPlusPlusLogicalSystemNamespace)
                    {
                        final CPlusPlusLogicalSystemNamespace logicalSystemNamespace = (CPlusPlusLogicalSystemNamespace) parent;
                        // A logical namespace may be represented by several source namespaces; the
                        // new fragment is attached only to the first one, so the list must not be
                        // empty.
                        final List<LogicalNamespace.ISourceNamespace> representativeSourceNamespaces = logicalSystemNamespace.getRepresentativeSourceNamespaces();
                        assert (representativeSourceNamespaces != null && !representativeSourceNamespaces.isEmpty()) : "'representativeSourceNamespaces' of method 'createPrototype' must not be empty";
                        parentForPackageFragment = representativeSourceNamespaces.get(0).getNamedElement();
                    }
                    else
                    {
                        // Only the logical root and C++ system namespaces are accepted as parents;
                        // with assertions enabled any other parent fails here.
                        assert false : "Unexpected parent of class: " + parent.getClass().getName();
                    }

                    // The physical fragment is created first so the logical namespace can be
                    // connected to it before being returned; callers receive the logical element,
                    // and the fragment is reached through that connection.
                    final CppNamespaceFragment sourceNamespace = new CppNamespaceFragment(msp, parentForPackageFragment, shortName);
                    final CPlusPlusLogicalSystemNamespace logicalNamespace = new CPlusPlusLogicalSystemNamespace(parent, shortName);
                    logicalNamespace.connect(sourceNamespace);
                    return logicalNamespace;
                }
            };
    }

    /**
     * Module-scope counterpart of the system-scope namespace descriptor; no fallback root is
     * needed because a module root carries its own physical element.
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
                    return CppRefactoringDescriptorFactory.this.getLanguage();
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
                        final ModuleBasedLogicalNamespaceRoot mbnr = (ModuleBasedLogicalNamespaceRoot) parent;
                        // A module-based root exposes its physical element directly, and that
                        // element becomes the parent of the new fragment.
                        parentForPackageFragment = mbnr.getPhysicalElement();
                    }
                    else if (parent instanceof CPlusPlusLogicalModuleNamespace)
                    {
                        final CPlusPlusLogicalModuleNamespace logicalModuleNamespace = (CPlusPlusLogicalModuleNamespace) parent;
                        final List<LogicalNamespace.ISourceNamespace> representativeSourceNamespaces = logicalModuleNamespace.getRepresentativeSourceNamespaces();
                        assert (representativeSourceNamespaces != null && !representativeSourceNamespaces.isEmpty()) : "'representativeSourceNamespaces' of method 'createPrototype' must not be empty";
                        // As at system scope, only the first representative source namespace
                        // receives the new fragment.
                        parentForPackageFragment = representativeSourceNamespaces.get(0).getNamedElement();
                    }
                    else
                    {
                        // Only module-based roots and C++ module namespaces are valid parents
                        // here.
                        assert false : "Unexpected parent of class: " + parent.getClass().getName();
                    }

                    final CppNamespaceFragment sourceNamespace = new CppNamespaceFragment(msp, parentForPackageFragment, name);
                    // The logical element is a module namespace rather than a system namespace,
                    // matching the scope of this descriptor; it is connected to the fragment
                    // before being returned.
                    final CPlusPlusLogicalModuleNamespace logicalNamespace = new CPlusPlusLogicalModuleNamespace(parent, name);
                    logicalNamespace.connect(sourceNamespace);
                    return logicalNamespace;
                }
            };
    }

    /**
     * Descriptor for physical directories: the name is a plain "Directory" label and the separator
     * is a fixed "/" rather than the language's namespace separator.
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
                    return CppRefactoringDescriptorFactory.this.getLanguage();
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
                    return "/";
                }

                @Override
                public NamedElement createPrototype(final NamedElement parent, final String name, final NamedElement template)
                {
                    // Same preconditions as the namespace descriptors: a parent and a non-empty
                    // name.
                    assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                    assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";
                    // The directory fragment is created straight under the given parent with no
                    // logical counterpart, and the template argument is not used.
                    return new CppDirectoryFragment(msp, parent, name);
                }
            };
    }

    /**
     * Builds the class descriptor for the system-wide logical view; the parent passed to
     * createPrototype must be a LogicalSystemNamespace.
     */
    @Override
    public AssignableToArtifactRefactoringDescriptor getLogicalSystemScopeAssignableToArtifactRefactoringDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalSystemScopeAssignableToArtifactRefactoringDescriptor' must not be null";

        return new AssignableToArtifactRefactoringDescriptor()
            {
                // Rename is allowed only when every selected element's primary programming element
                // is a type; for example, a selection of two classes yields true, while a class
                // plus a function yields false at the function.
                @Override
                public boolean isRenamePossible(final List<NamedElement> elements)
                {
                    assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isRenamePossible' must not be empty";
                    // Each element must be a LogicalProgrammingElement, since its primary
                    // programming element is what decides the result.
                    for (final NamedElement next : elements)
                    {
                        assert next != null && next instanceof LogicalProgrammingElement : "Unexpected class in method 'getLogicalModuleScopeAssignableToArtifactRefactoringDescriptor': "
                                + next;
                        final LogicalProgrammingElement logicalProgrammingElement = (LogicalProgrammingElement) next;

                        if (logicalProgrammingElement.getPrimaryProgrammingElement() instanceof IType)
                        {
                            continue;
                        }
                        // The first non-type ends the scan, so the remaining elements are not
                        // inspected.
                        return false;
                    }
                    // Reached only when every element passed the type check; the assertion above
                    // rules out an empty list.
                    return true;
                }

                @Override
                public Language getLanguage()
                {
                    return CppRefactoringDescriptorFactory.this.getLanguage();
                }

                @Override
                public ElementType getType()
                {
                    return ElementType.TYPE;
                }

                // Fixed label and image key for C++ classes; unlike the namespace descriptors they
                // do not come from the language object.
                @Override
                public String getPresentationName()
                {
                    return "Class";
                }

                @Override
                public String getImageResource()
                {
                    return "CppClass";
                }

                @Override
                public NamedElement createPrototype(final NamedElement parent, final String name, final NamedElement template)
                {
                    // The parent must be a system-scope logical namespace, and the name must be
                    // non-empty because it becomes the class name.
                    assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                    assert parent != null && parent instanceof LogicalSystemNamespace : "Unexpected class in method 'createPrototype': " + parent;
                    assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                    // Physical parent of the new class; it comes either from the namespace's
                    // source side or from the template, as chosen below.
                    NamedElement parentToUse = null;
                    final LogicalSystemNamespace logicalNamespace = (LogicalSystemNamespace) parent;

                    final List<LogicalNamespace.ISourceNamespace> sourceNamespaces = logicalNamespace.getRepresentativeSourceNamespaces();
                    assert sourceNamespaces != null : "'sourceNamespaces' of method 'createPrototype' must not be null";
                    // When the logical namespace is backed by at least one source namespace, the
                    // class goes under the first of them; otherwise a template element is required
                    // and the class becomes a sibling of the template's primary programming
                    // element.
                    if (!sourceNamespaces.isEmpty())
                    {
                        parentToUse = sourceNamespaces.get(0).getNamedElement();
                    }
                    else
                    {
                        // In the fallback case the template must be a
                        // LogicalSystemProgrammingElement, because its primary programming element
                        // supplies the parent.
                        assert template != null && template instanceof LogicalSystemProgrammingElement : "Unexpected class in method 'createPrototype': "
                                + template;
                        final LogicalSystemProgrammingElement logicalTemplateElement = (LogicalSystemProgrammingElement) template;
                        final ProgrammingElement primary = logicalTemplateElement.getPrimaryProgrammingElement();
                        parentToUse = primary.getParent();
                    }

                    // The CppClass is created with the literal constructor arguments shown,
                    // whatever the template was.
                    final CppClass cppClass = new CppClass(msp, parentToUse, name, 1, (short) 0, false);
                    // The physical class is wrapped in a system-scope logical element under the
                    // given logical namespace, and that logical element is what the caller
                    // receives.
                    return new LogicalSystemProgrammingElement(logicalNamespace, cppClass);
                }
            };
    }

    /**
     * Module-scope class descriptor, identical in logic to the system-scope one except that
     * namespaces and logical elements are module-scoped.
     */
    @Override
    public AssignableToArtifactRefactoringDescriptor getLogicalModuleScopeAssignableToArtifactCreationDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalModuleScopeAssignableToArtifactCreationDescriptor' must not be null";

        return new AssignableToArtifactRefactoringDescriptor()
            {
                @Override
                public boolean isRenamePossible(final List<NamedElement> elements)
                {
                    // Same rule as at system scope: every element must have a type as its primary
                    // programming element, or rename is refused.
                    assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isRenamePossible' must not be empty";
                    for (final NamedElement next : elements)
                    {
                        assert next != null && next instanceof LogicalProgrammingElement : "Unexpected class in method 'getLogicalModuleScopeAssignableToArtifactRefactoringDescriptor': "
                                + next;
                        final LogicalProgrammingElement logicalProgrammingElement = (LogicalProgrammingElement) next;

                        if (logicalProgrammingElement.getPrimaryProgrammingElement() instanceof IType)
                        {
                            continue;
                        }
                        return false;
                    }
                    return true;
                }

                @Override
                public Language getLanguage()
                {
                    return CppRefactoringDescriptorFactory.this.getLanguage();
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
                    return "CppClass";
                }

                @Override
                public NamedElement createPrototype(final NamedElement parent, final String name, final NamedElement template)
                {
                    assert parent != null : "Parameter 'parent' of method 'createPrototype' must not be null";
                    // The parent must be a module-scope logical namespace; a system-scope
                    // namespace fails here with assertions enabled.
                    assert parent != null && parent instanceof LogicalModuleNamespace : "Unexpected class in method 'createPrototype': " + parent;
                    assert name != null && name.length() > 0 : "Parameter 'name' of method 'createPrototype' must not be empty";

                    NamedElement parentToUse = null;
                    final LogicalModuleNamespace logicalNamespace = (LogicalModuleNamespace) parent;

                    final List<LogicalNamespace.ISourceNamespace> sourceNamespaces = logicalNamespace.getRepresentativeSourceNamespaces();
                    assert sourceNamespaces != null : "'sourceNamespaces' of method 'createPrototype' must not be null";
                    // Prefers the first representative source namespace; with none, the template
                    // must be a LogicalModuleProgrammingElement and the class goes beside its
                    // primary programming element.
                    if (!sourceNamespaces.isEmpty())
                    {
                        parentToUse = sourceNamespaces.get(0).getNamedElement();
                    }
                    else
                    {
                        assert template != null && template instanceof LogicalModuleProgrammingElement : "Unexpected class in method 'createPrototype': "
                                + template;
                        final LogicalModuleProgrammingElement logicalTemplateElement = (LogicalModuleProgrammingElement) template;
                        final ProgrammingElement primary = logicalTemplateElement.getPrimaryProgrammingElement();
                        parentToUse = primary.getParent();
                    }

                    final CppClass cppClass = new CppClass(msp, parentToUse, name, 1, (short) 0, false);
                    // The module-scoped logical wrapper keeps the new class in the module view of
                    // the same logical namespace.
                    return new LogicalModuleProgrammingElement(logicalNamespace, cppClass);
                }
            };
    }

    /**
     * Component descriptor for the physical view; besides creating components, it reports which
     * files belong to a component for each kind of refactoring.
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
                    return CppRefactoringDescriptorFactory.this.getLanguage();
                }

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
                    // The component is created directly under the parent with the literal flag
                    // false, and the template is ignored.
                    return new CppComponent(msp, parent, name, false);
                }

                // Pairs each affected file of the component with the component's named element;
                // which files count depends on the refactoring type.
                @Override
                public List<StrictPair<FilePath, NamedElement>> getFilePathToPhysicalElementPairs(final IAssignableToArtifact element,
                        final RefactoringType type)
                {
                    assert element != null && element instanceof CppComponent : "Unexpected class in method 'getFilePathToPhysicalElementPairs': "
                            + element;
                    assert type != null : "Parameter 'type' of method 'getFilePathToPhysicalElementPairs' must not be null";

                    // Files are the component's FilePath children, and the list's capacity is set
                    // to their count because the result can never hold more entries than that.
                    final NamedElement namedElement = element.getNamedElement();
                    final List<FilePath> filePaths = namedElement.getChildren(FilePath.class);
                    final List<StrictPair<FilePath, NamedElement>> pairs = new ArrayList<>(filePaths.size());
                    switch (type)
                    {
                        // Rename keeps only files whose original short name, after
                        // FileUtility.removeExtension, equals the component's original short name;
                        // all other files of the component are left out.
                        case RENAME:
                            for (final FilePath next : filePaths)
                            {
                                //CHECKSTYLE:OFF
                                if (FileUtility.removeExtension(next.getOriginalShortName()).equals(namedElement.getOriginalShortName()))
                                //CHECKSTYLE:ON
                                {
                                    pairs.add(new StrictPair<FilePath, NamedElement>(next, namedElement));
                                }
                            }
                            break;
                        case MOVE_RENAME:
                        case MOVE:
                            // Move and move-rename keep files that share the component's original
                            // root directory; if the component has no such root, no file is paired
                            // and the list stays empty.
                            final RootDirectoryPath rootDirectoryPath = namedElement.getOriginalParent(RootDirectoryPath.class);
                            if (rootDirectoryPath != null)
                            {
                                for (final FilePath next : filePaths)
                                {
                                    // The comparison is by object identity, so a file counts only
                                    // when its original root directory is the very same
                                    // RootDirectoryPath instance as the component's.
                                    if (next.getOriginalParent(RootDirectoryPath.class) == rootDirectoryPath)
                                    {
                                        pairs.add(new StrictPair<FilePath, NamedElement>(next, namedElement));
                                    }
                                }
                            }
                            break;
                        // Delete pairs every file of the component, because all of them go away
                        // with it.
                        case DELETE:
                            for (final FilePath next : filePaths)
                            {
                                pairs.add(new StrictPair<FilePath, NamedElement>(next, namedElement));
                            }
                            break;
                        default:
                            // Any refactoring type not listed above trips this assertion; with
                            // assertions disabled, an empty list is returned.
                            assert false : "Unhandled refactoring type: " + type;
                            break;
                    }
                    // The list may be empty, for example when renaming a component that has no
                    // file matching its name.
                    return pairs;
                }
            };
    }
}
