/*
 * Supplies the refactoring descriptors for one language. Two recursive namespace descriptors, one
 * for system scope and one for module scope, are built here as anonymous classes; subclasses
 * supply the physical recursive descriptor and the three assignable-to-artifact descriptors. Each
 * anonymous descriptor's createPrototype builds a GenericPackage under a physical parent chosen
 * from the logical parent. It then builds a logical namespace of the same name under the logical
 * parent and connects the two, so the returned node is backed by a source namespace. Both
 * descriptors read the provider's language, and createPrototype calls getPackageMetricLevel each
 * time it runs.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericInternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.generic.programming.GenericLogicalModuleNamespace;
import com.landavex.sonargraph.core.model.generic.programming.GenericLogicalSystemNamespace;
import com.landavex.sonargraph.core.model.generic.programming.GenericPackage;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.refactoring.AssignableToArtifactRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;

import java.util.List;

/**
 * Provides the refactoring descriptors of a language.
 */
public abstract class LanguageProviderRefactoringDescriptorProvider
{
    /**
     * Fixed at construction; every descriptor created by this provider reports this language,
     * including the nested base class, which copies it from the provider.
     */
    private final Language m_language;

    protected LanguageProviderRefactoringDescriptorProvider(final Language language)
    {
        assert language != null : "Parameter 'language' of method 'LanguageProviderRefactoringDescriptorProvider' must not be null";
        m_language = language;
    }

    public final Language getLanguage()
    {
        return m_language;
    }

    /**
     * Must be overridden by languages that have a logical model.
     */
    protected IMetricLevel getPackageMetricLevel()
    {
        // Languages without a logical model get null here, and that null is handed to the
        // namespace constructors in createPrototype. For a language with a logical model, reaching
        // this base version trips the assertion when assertions are enabled, so such subclasses
        // must override it.
        if (m_language.hasLogicalModel())
        {
            assert false : "Must be overidden if called";
        }
        return null;
    }

    /**
     * Returns a new descriptor on each call. The anonymous class captures msp for building
     * packages and fallbackRoot as the physical parent for elements created directly under the
     * internal namespace root.
     */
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
                return m_language;
            }

            @Override
            public String getImageResource()
            {
                return "NamespaceFragment";
            }

            @Override
            public String getPresentationName()
            {
                // Presentation name and separator are read from the language on every call rather
                // than stored, so they always match the provider's language.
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
                // The physical parent depends on the kind of logical parent: only these two parent
                // types are expected, and any other parent trips the assertion below.
                if (parent instanceof GenericInternalLogicalNamespaceRoot)
                {
                    // An internal root has no source namespace to mirror, so the new package is
                    // placed under the caller-supplied fallbackRoot.
                    parentForPackageFragment = fallbackRoot;
                }
                else if (parent instanceof GenericLogicalSystemNamespace)
                {
                    final GenericLogicalSystemNamespace logicalSystemNamespace = (GenericLogicalSystemNamespace) parent;
                    final List<LogicalNamespace.ISourceNamespace> representativeSourceNamespaces = logicalSystemNamespace.getRepresentativeSourceNamespaces();
                    assert representativeSourceNamespaces != null && !representativeSourceNamespaces.isEmpty() : "'representativeSourceNamespaces' of method 'createPrototype' must not be empty";
                    // Only the first representative is used. For example, if the parent is
                    // represented by source namespaces A and B, the new package is created under
                    // A's named element only, and B gets no child.
                    parentForPackageFragment = representativeSourceNamespaces.get(0).getNamedElement();
                }
                else
                {
                    assert false : "Unexpected parent of class: " + parent.getClass().getName();
                }
                // The physical package is created first so that the logical namespace built next
                // can be connected to it. Both get the same name, and the logical namespace also
                // takes the provider's language and package metric level.
                final GenericPackage sourceNamespace = new GenericPackage(msp, parentForPackageFragment, name);
                final GenericLogicalSystemNamespace logicalNamespace = new GenericLogicalSystemNamespace(parent, name, m_language, getPackageMetricLevel());
                // After connect, the returned logical namespace is tied to the new package, so
                // callers receive a logical node that already has its source namespace.
                logicalNamespace.connect(sourceNamespace);

                return logicalNamespace;
            }
        };
    }

    /**
     * This is the module-scope counterpart of the system-scope descriptor. It needs no fallback
     * root because a module-based root exposes its own physical element, and it builds
     * GenericLogicalModuleNamespace instead of the system namespace type.
     */
    public RecursiveElementRefactoringDescriptor getLogicalModuleScopeRecursiveElementRefactoringDescriptor(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'getLogicalModuleScopeRecursiveElementDescriptor' must not be null";
        return new RecursiveElementRefactoringDescriptor()
        {
            @Override
            public Language getLanguage()
            {
                return m_language;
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
                if (parent instanceof ModuleBasedLogicalNamespaceRoot)
                {
                    final ModuleBasedLogicalNamespaceRoot logicalSystemNamespace = (ModuleBasedLogicalNamespaceRoot) parent;
                    // For a module root, the root's physical element becomes the direct parent of
                    // the new package.
                    parentForPackageFragment = logicalSystemNamespace.getPhysicalElement();
                }
                else if (parent instanceof GenericLogicalModuleNamespace)
                {
                    final GenericLogicalModuleNamespace logicalModuleNamespace = (GenericLogicalModuleNamespace) parent;
                    final List<LogicalNamespace.ISourceNamespace> representativeSourceNamespaces = logicalModuleNamespace.getRepresentativeSourceNamespaces();
                    assert representativeSourceNamespaces != null && !representativeSourceNamespaces.isEmpty() : "'representativeSourceNamespaces' of method 'createPrototype' must not be empty";
                    // Same first-representative rule as in the system scope: with several
                    // representatives, only the first one's named element receives the new
                    // package.
                    parentForPackageFragment = representativeSourceNamespaces.get(0).getNamedElement();
                }
                else
                {
                    assert false : "Unexpected parent of class: " + parent.getClass().getName();
                }
                final GenericPackage sourceNamespace = new GenericPackage(msp, parentForPackageFragment, name);
                // The logical namespace is created under the logical parent, not under the
                // physical parent chosen above; the two hierarchies are linked only by connect.
                final GenericLogicalModuleNamespace logicalNamespace = new GenericLogicalModuleNamespace(parent, name, m_language, getPackageMetricLevel());
                logicalNamespace.connect(sourceNamespace);

                return logicalNamespace;
            }
        };
    }

    /**
     * Subclasses provide the physical recursive descriptor and the three assignable-to-artifact
     * descriptors for system, module and physical scope, typically by extending the nested base
     * class below.
     */
    public abstract RecursiveElementRefactoringDescriptor getPhysicalRecursiveElementRefactoringDescriptor(final IModelServiceProvider msp);

    public abstract AssignableToArtifactRefactoringDescriptor getLogicalSystemScopeAssignableToArtifactRefactoringDescriptor(final IModelServiceProvider msp);

    public abstract AssignableToArtifactRefactoringDescriptor getLogicalModuleScopeAssignableToArtifactRefactoringDescriptor(final IModelServiceProvider msp);

    public abstract AssignableToArtifactRefactoringDescriptor getPhysicalAssignableToArtifactRefactoringDescriptor(final IModelServiceProvider msp);

    /**
     * Takes its language from the provider that creates it. The presentation name is always
     * "Class", whatever the language.
     */
    public abstract static class BaseAssignableToArtifactRefactoringDescriptor extends AssignableToArtifactRefactoringDescriptor
    {
        private final Language m_language;

        protected BaseAssignableToArtifactRefactoringDescriptor(final LanguageProviderRefactoringDescriptorProvider provider)
        {
            assert provider != null : "Parameter 'provider' of method 'BaseAssignableToArtifactRefactoringDescriptor' must not be null";
            // Captured once, so a descriptor keeps the language of the provider that created it;
            // getLanguage on the provider is final and set only in its constructor.
            m_language = provider.getLanguage();
        }

        @Override
        public Language getLanguage()
        {
            return m_language;
        }

        @Override
        public ElementType getType()
        {
            // Fixes every subclass to type elements, in contrast to the recursive descriptors
            // above, which report namespaces.
            return ElementType.TYPE;
        }

        @Override
        public String getPresentationName()
        {
            return "Class";
        }
    }
}
