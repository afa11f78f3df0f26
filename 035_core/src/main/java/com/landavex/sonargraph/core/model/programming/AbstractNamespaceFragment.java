/*
 * Finds or creates a chain of namespace fragment elements under a parent, one per segment of a
 * namespace name split by the parent language's separator. Existing children are reused when their
 * short name matches a segment, and missing ones come from the supplied creator, which receives
 * the accumulated name so far. Each fragment removes itself when its last child goes, and counts
 * as a "part" when it holds only nested fragments. That choice picks its image, and the fragment
 * can dispatch to a fragment-specific visitor.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

import java.util.StringTokenizer;

public abstract class AbstractNamespaceFragment extends NamedElementContainer
{
    public interface INamespaceFragmentCreator
    {
        public AbstractNamespaceFragment create(IModelServiceProvider msp, NamedElement parent, String name);
    }

    /**
     * @param namespace - namespace name
     * @return item that represents the last child in the namespace hierarchy
     *         defined by the given namespace name
     */
    public static NamedElement getNamespaceFragmentOrSpecifiedParent(final IModelServiceProvider msp, final NamedElement parent,
            final String namespace, final INamespaceFragmentCreator creator)
    {
        assert parent != null : "Parameter 'parent' of method 'getNamespaceOrSpecifiedParent' must not be null";
        assert namespace != null : "Parameter 'namespace' of method 'getNamespaceOrSpecifiedParent' must not be null";
        assert creator != null : "Parameter 'creator' of method 'getNamespaceFragmentOrSpecifiedParent' must not be null";

        // An empty namespace adds nothing and hands back the parent itself, so callers get a
        // usable element either way.
        if (namespace.length() == 0)
        {
            return parent;
        }

        final String separator = parent.getLanguage().getNamespaceSeparator();

        NamedElement current = parent;

        final StringBuilder namespaceNameStringBuilder = new StringBuilder();

        // StringTokenizer treats each character of the separator as a delimiter and skips empty
        // tokens, so "a..b" yields only "a" and "b".
        final StringTokenizer tokenizer = new StringTokenizer(namespace, separator);
        while (tokenizer.hasMoreTokens())
        {
            final String nextNamespaceName = tokenizer.nextToken();
            assert nextNamespaceName != null && nextNamespaceName.length() > 0 : "'nextNamespaceName' of method 'getNamespaceOrSpecifiedParent' must not be empty";

            namespaceNameStringBuilder.append(nextNamespaceName);

            AbstractNamespaceFragment found = null;
            // The loop does not stop at a match, so if several children share the short name, the
            // last one is used.
            for (final AbstractNamespaceFragment nextNamespaceFragment : current.getChildren(AbstractNamespaceFragment.class))
            {
                if (nextNamespaceFragment.getShortName().equals(nextNamespaceName))
                {
                    found = nextNamespaceFragment;
                }
            }

            if (found != null)
            {
                //Don't create new namespace in cycle, just set existing one
                current = found;
            }
            else
            {
                // The creator gets the full prefix, not the segment: for "a.b" with ".", the calls
                // pass "a" and then "a.b".
                found = creator.create(msp, current, namespaceNameStringBuilder.toString());

                //Add child to parent
                current.addChild(found);

                current = found;
            }
            // The separator is appended after every segment so the next pass builds "a." plus "b";
            // a trailing separator left at the end is never used.
            namespaceNameStringBuilder.append(separator);
        }

        return current;
    }

    protected AbstractNamespaceFragment(final NamedElement parentElement)
    {
        super(parentElement);
    }

    @Property
    public final boolean isPart()
    {
        // Returns true when every child is a fragment, including when there are no children at
        // all.
        for (final NamedElement nextChild : getChildren())
        {
            if (!(nextChild instanceof AbstractNamespaceFragment))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    protected final void lastChildRemoved()
    {
        // An emptied fragment deletes itself, matching removeOnLastChildRemoval returning true.
        remove();
    }

    @Override
    public final boolean removeOnLastChildRemoval()
    {
        return true;
    }

    @Override
    public String getImageResourceName()
    {
        if (isPart())
        {
            return "NamespaceFragmentPart";
        }
        return "NamespaceFragment";
    }

    @Override
    public final boolean ignoreInModelRepresentation()
    {
        return false;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors implementing IVisitor get the fragment-specific callback instead of the generic
        // dispatch in the superclass.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitAbstractNamespaceFragment(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor extends INamedElementVisitor
    {
        public void visitAbstractNamespaceFragment(AbstractNamespaceFragment namespaceFragment);
    }
}
