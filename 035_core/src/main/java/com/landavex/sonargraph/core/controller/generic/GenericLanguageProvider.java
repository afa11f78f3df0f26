/*
 * Serves as a base language provider that ties a language and a module class to the generic model.
 * It creates the generic namespace roots and namespaces, turns source text into literal, comment
 * and keyword regions for a visitor, and builds workspace dependencies between elements. The
 * refactoring adapter and module class are fixed at construction and returned unchanged
 * afterwards. Subclasses supply the keyword set, which accept checks against every word the line
 * processor reports.
 */
package com.landavex.sonargraph.core.controller.generic;

import com.landavex.sonargraph.core.controller.system.LanguageProvider;
import com.landavex.sonargraph.core.controller.system.LanguageProviderRefactoringAdapter;
import com.landavex.sonargraph.core.controller.system.parser.ISourceLineProcessor;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.generic.programming.GenericInternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.generic.programming.GenericLogicalModuleNamespace;
import com.landavex.sonargraph.core.model.generic.programming.GenericLogicalSystemNamespace;
import com.landavex.sonargraph.core.model.generic.programming.GenericWorkspaceDependency;
import com.landavex.sonargraph.core.model.path.ISourceFileRegionVisitor;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceScope;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.UnresolvedWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.CategoryProvider;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Basic language provider implementation. Clients can derive from this provider.
 */
public abstract class GenericLanguageProvider extends LanguageProvider
{
    //@formatter:off
    private final LanguageProviderRefactoringAdapter m_refactoringAdapter;
    /**
     * Module class that getModuleClass returns; the shorter constructor also hands it to the
     * default refactoring adapter.
     */
    private final Class<? extends Module> m_moduleClass;
    //@formatter:on

    public GenericLanguageProvider(Language language, Class<? extends Module> moduleClass, LanguageProviderRefactoringAdapter refactoringAdapter)
    {
        super(language);
        // These checks only run when assertions are enabled, so a null argument is otherwise
        // stored as is.
        assert moduleClass != null : "Parameter 'moduleClass' of method 'GenericLanguageProvider' must not be null";
        assert refactoringAdapter != null : "Parameter 'refactoringAdapter' of method 'GenericLanguageProvider' must not be null";
        m_refactoringAdapter = refactoringAdapter;
        m_moduleClass = moduleClass;
    }

    public GenericLanguageProvider(Language language, Class<? extends Module> moduleClass)
    {
        // Builds the default adapter from the same language and module class this provider keeps,
        // so both agree on them.
        this(language, moduleClass, new GenericLanguageProviderRefactoringAdapter(language, moduleClass));
    }

    @Override
    public final LanguageProviderRefactoringAdapter getRefactoringAdapter()
    {
        return m_refactoringAdapter;
    }

    @Override
    protected final Class<? extends Module> getModuleClass()
    {
        return m_moduleClass;
    }

    @Override
    public CategoryProvider getLogicalCategoryProvider()
    {
        // Starts from the physical categories and adds one entry for
        // GenericExternalLogicalNamespaceRoot, so logical views can place external roots that
        // physical views never show.
        final CategoryProvider cp = getPhysicalCategoryProvider();
        cp.setCategory(GenericExternalLogicalNamespaceRoot.class, Integer.valueOf(1000));
        return cp;
    }

    /**
     * Queried once for each word the source line processor reports in accept, and a word counts as
     * a keyword only if the returned set contains it exactly.
     */
    public abstract Set<String> getKeywords();

    @Override
    public final void accept(final ISourceFileRegionVisitor visitor, String content, final IFileType fileType)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
        assert content != null : "Parameter 'content' of method 'accept' must not be null";

        // A fresh processor is obtained on each call, and its callbacks below forward regions to
        // the given visitor as an offset plus the length of the matched text.
        ISourceLineProcessor sourceLineProcessor = createSourceLineProcessor();
        sourceLineProcessor.accept(content, new ISourceLineProcessor.SourceLineVisitor()
        {

            @Override
            public void visitCharLiteral(int offset, String c)
            {
                assert c != null : "Parameter 'c' of method 'visitCharLiteral' must not be null";
                // Char and string literals both become literal regions, so the visitor cannot tell
                // them apart.
                visitor.visitLiteral(offset, c.length());
            }

            @Override
            public void visitStringLiteral(int offset, String s)
            {
                assert s != null : "Parameter 's' of method 'visitStringLiteral' must not be null";
                visitor.visitLiteral(offset, s.length());
            }

            @Override
            public void visitSingleLineComment(int offset, String comment)
            {
                assert comment != null : "Parameter 'comment' of method 'visitSingleLineComment' must not be null";
                // Single-line and multi-line comments both map to the same comment region.
                visitor.visitComment(offset, comment.length());
            }

            @Override
            public void visitMultiLineComment(int offset, String comment)
            {
                assert comment != null : "Parameter 'comment' of method 'visitMultiLineComment' must not be null";
                visitor.visitComment(offset, comment.length());
            }

            @Override
            public void visitWord(int offset, String word)
            {
                assert word != null : "Parameter 'comment' of method 'word' must not be null";

                // Words missing from the keyword set produce no callback, so identifiers leave no
                // region behind.
                if (getKeywords().contains(word))
                {
                    visitor.visitKeyword(offset, word.length());
                }
            }
        });
    }

    @Override
    public WorkspaceDependency createWorkspaceDependency(SoftwareSystem softwareSystem, IWorkspaceDependencyElement from, String toId, String toName,
            String type, WorkspaceDependency.AdditionalDependencyData dependencyData)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createWorkspaceDependency' must not be null";
        assert from != null : "Parameter 'from' of method 'createWorkspaceDependency' must not be null";
        assert toId != null && toId.length() > 0 : "Parameter 'to' of method 'createWorkspaceDependency' must not be empty";
        assert toName != null && toName.length() > 0 : "Parameter 'toName' of method 'createWorkspaceDependency' must not be empty";
        assert type != null && type.length() > 0 : "Parameter 'type' of method 'createWorkspaceDependency' must not be empty";
        assert dependencyData != null : "Parameter 'dependencyData' of method 'createWorkspaceDependency' must not be null";

        // Only the default generic type is recognised, so any other type string yields null and no
        // dependency is built.
        final WorkspaceDependency.IWorkspaceDependencyType dependencyType = getWorkspaceDependencyType(type);
        if (dependencyType == null)
        {
            return null;
        }

        // Searches the system's workspace for an element already matching the target id and name.
        IWorkspaceDependencyElement endpoint = findWorkspaceDependencyElement(softwareSystem.getUniqueExistingChild(Workspace.class), from,
                dependencyType, toId, toName, dependencyData, false);

        WorkspaceDependency dependency = null;

        // When nothing matches, an unresolved placeholder named toName and toId is registered
        // under the parent of the source's underlying object, and the dependency points there
        // instead.
        if (endpoint == null)
        {
            /* we have not yet seen this `to` object */

            final NamedElement parent = from.getUnderlyingObject().getParent();
            UnresolvedWorkspaceDependencyElement unresolved = Module.addUnresolvedWorkspaceDependencyElement(parent, toName, toId);
            endpoint = unresolved;
        }

        // Both the resolved and the unresolved path end here, so each returned dependency carries
        // the given dependencyData.
        dependency = new GenericWorkspaceDependency(from, endpoint, dependencyType);
        dependency.setAdditionalDependencyData(dependencyData);

        return dependency;
    }

    private WorkspaceDependency.IWorkspaceDependencyType getWorkspaceDependencyType(String workspaceDependencyStandardName)
    {
        // For example, a type string equal to the default type's standard name returns
        // DEFAULT_TYPE, while any other string, including one that differs only in case, returns
        // null because equals is exact.
        if (GenericWorkspaceDependency.DEFAULT_TYPE.getStandardName().equals(workspaceDependencyStandardName))
        {
            return GenericWorkspaceDependency.DEFAULT_TYPE;
        }
        return null;
    }

    @Override
    public final LogicalNamespaceRoot createLogicalNamespaceRoot(NamedElement parent)
    {
        // The internal root takes this provider's language, so elements under it are tied to that
        // language.
        return new GenericInternalLogicalNamespaceRoot(parent, getLanguage());
    }

    @Override
    public final ExternalLogicalNamespaceRoot createExternalLogicalNamespaceRoot(NamedElement parent, NamedElement external,
            LogicalNamespaceScope scope)
    {
        assert parent != null : "Parameter 'parent' of method 'createExternalLogicalNamespaceRoot' must not be null";
        assert external != null : "Parameter 'external' of method 'createExternalLogicalNamespaceRoot' must not be null";
        // The scope is not checked here and is passed to the generic external root unchanged.
        return new GenericExternalLogicalNamespaceRoot(parent, external, scope);
    }

    @Override
    public final LogicalSystemNamespace createLogicalSystemNamespace(NamedElement parent, String name)
    {
        // System and module namespaces both take this provider's language and its namespace metric
        // level.
        return new GenericLogicalSystemNamespace(parent, name, getLanguage(), getNamespaceMetricLevel());
    }

    @Override
    public final LogicalModuleNamespace createLogicalModuleNamespace(NamedElement parent, String name)
    {
        return new GenericLogicalModuleNamespace(parent, name, getLanguage(), getNamespaceMetricLevel());
    }

    @Override
    public void lastModuleDeleted(SoftwareSystem softwareSystem)
    {
        // Runs the inherited cleanup first, then removes the workspace's External child of
        // getExternalClass(), which must exist at this point.
        super.lastModuleDeleted(softwareSystem);
        final External external = softwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(getExternalClass());
        assert external != null : "'external' of method 'deinitialize' must not be null";
        external.remove();
    }

    @Override
    public List<IAssignableAttributeRetriever> createAssignableAttributeRetrievers()
    {
        // This provider adds no assignable attribute retrievers, and the returned empty list is
        // immutable, so callers must not try to add to it.
        return Collections.emptyList();
    }
}
