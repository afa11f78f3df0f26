/*
 * Physical namespace fragment in a recursive element tree, linked to a module and a system logical
 * namespace through setters. getNamespaceFragmentOrSpecifiedParent resolves a namespace string
 * segment by segment below a parent. It reuses existing fragment children whose short name matches
 * and that the creator accepts, and it creates missing ones through the creator. The image name
 * depends on whether the fragment is a part.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.PhysicalRecursiveElement;

import java.util.StringTokenizer;

public abstract class NamespaceFragment extends PhysicalRecursiveElement implements LogicalNamespace.ISourceNamespace
{
    /**
     * Image resource keys, one for a whole fragment and one for a fragment part.
     */
    public static final String NAMESPACE_FRAGMENT = "NamespaceFragment";
    public static final String NAMESPACE_FRAGMENT_PART = "NamespaceFragmentPart";
    /**
     * Both links stay null until set from outside through the setters.
     */
    private LogicalNamespace m_moduleNamespace;
    private LogicalNamespace m_systemNamespace;

    public interface IVisitor extends INamedElementVisitor
    {
        void visitNamespaceFragment(NamespaceFragment element);
    }

    /**
     * Supplies new fragments and filters existing ones; the default accept takes every name match.
     */
    public static interface INamespaceFragmentCreator
    {
        NamespaceFragment create(IModelServiceProvider msp, NamedElement parent, String shortName);

        default boolean accept(NamespaceFragment found)
        {
            assert found != null : "Parameter 'found' of method 'accept' must not be null";

            return true;
        }
    }

    public NamespaceFragment(NamedElement parent)
    {
        super(parent);
    }

    public NamespaceFragment(IModelServiceProvider msp, NamedElement parent, String shortName)
    {
        super(msp, parent, shortName);
    }

    @Override
    public final String getPresentationKind()
    {
        final Language language = getLanguage();
        assert language != null : "Parameter 'language' of method 'getPresentationKind' must not be null";
        return language.getPresentationName() + " Module " + language.getNamespacePresentationName();
    }

    /**
     * An empty namespace returns the parent itself. For example, "a.b" below a root that already
     * has child a reuses a, creates b below it and returns b.
     */
    public static NamedElement getNamespaceFragmentOrSpecifiedParent(IModelServiceProvider msp, NamedElement parent, String namespace,
            INamespaceFragmentCreator creator)
    {
        assert parent != null : "Parameter 'parent' of method 'getNamespaceOrSpecifiedParent' must not be null";
        assert namespace != null : "Parameter 'namespace' of method 'getNamespaceOrSpecifiedParent' must not be null";
        assert creator != null : "Parameter 'creator' of method 'getNamespaceFragmentOrSpecifiedParent' must not be null";

        if (namespace.length() == 0)
        {
            return parent;
        }

        final String separator = parent.getLanguage().getNamespaceSeparator();
        // StringTokenizer treats each separator character as a delimiter and skips empty tokens,
        // so "a..b" with "." yields only a and b.
        final StringTokenizer tokenizer = new StringTokenizer(namespace, separator);

        NamedElement current = parent;
        NamespaceFragment found;
        String nextNamespaceName;

        while (tokenizer.hasMoreTokens())
        {
            nextNamespaceName = tokenizer.nextToken();
            assert (nextNamespaceName != null && nextNamespaceName.length() > 0) : "'nextNamespaceName' of method 'getNamespaceOrSpecifiedParent' must not be empty";
            found = null;
            // Among matching children the last accepted one wins; the first rejected match ends
            // the search but keeps any match accepted before it.
            for (NamespaceFragment nextNamespaceFragment : current.getChildren(NamespaceFragment.class))
            {
                if (nextNamespaceFragment.getShortName().equals(nextNamespaceName))
                {
                    if (creator.accept(nextNamespaceFragment))
                    {
                        found = nextNamespaceFragment;
                    }
                    else
                    {
                        break;
                    }
                }
            }
            if (found == null)
            {
                // The creator may choose another parent, so the new fragment is added to the
                // parent it reports, which need not be current.
                found = creator.create(msp, current, nextNamespaceName);
                final NamedElement parentUsed = found.getParent();
                assert parentUsed != null : "Parameter 'parentUsed' of method 'getNamespaceFragmentOrSpecifiedParent' must not be null";
                parentUsed.addChild(found);
            }
            // The next segment is searched below the found or created fragment.
            current = found;
        }
        return current;
    }

    @Override
    public final String getImageResourceName()
    {
        if (isPart())
        {
            return NAMESPACE_FRAGMENT_PART;
        }
        return NAMESPACE_FRAGMENT;
    }

    @Override
    public final String getImageResource()
    {
        return NAMESPACE_FRAGMENT;
    }

    @Override
    public final String getImageResourcePart()
    {
        return NAMESPACE_FRAGMENT_PART;
    }

    @Override
    public final LogicalNamespace getModuleNamespace()
    {
        return m_moduleNamespace;
    }

    @Override
    public final void setModuleNamespace(LogicalNamespace moduleNamespace)
    {
        m_moduleNamespace = moduleNamespace;
    }

    @Override
    public final LogicalNamespace getSystemNamespace()
    {
        return m_systemNamespace;
    }

    @Override
    public final void setSystemNamespace(LogicalNamespace systemNamespace)
    {
        m_systemNamespace = systemNamespace;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof NamespaceFragment.IVisitor)
        {
            ((NamespaceFragment.IVisitor) visitor).visitNamespaceFragment(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
