/*
 * Holds a set of ignore rules as children and answers whether a type, method or field access
 * should be ignored. aboutToParse copies the children into three lists grouped by rule kind. The
 * three ignore queries read only those lists, so calls must come after aboutToParse and before
 * parsingFinished. parsingFinished drops the lists, which allows aboutToParse to run again.
 * toString, the string representation, hashCode and equals read the current children directly and
 * work outside that window as well.
 */
package com.landavex.sonargraph.languageprovider.java.model.ignore;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class JavaIgnoreAccess extends NamedElementContainer
{
    /**
     * These cached lists are null outside the aboutToParse/parsingFinished window, and
     * aboutToParse asserts that they are null when it starts.
     */
    private List<IgnoreTypeAccess> m_ignoreTypeAccess;
    private List<IgnoreMethodAccess> m_ignoreMethodAccess;
    private List<IgnoreFieldAccess> m_ignoreFieldAccess;

    public JavaIgnoreAccess(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public final String getImageResourceName()
    {
        return "JavaIgnoreAccess";
    }

    @Override
    final public void addChild(final NamedElement child)
    {
        // Only ignore rules are accepted as children, and a null child fails the assertion.
        assert child != null && child instanceof IgnoreJavaElementAccess : "Unexpected class in method 'addChild': " + child;
        super.addChild(child);
    }

    /**
     * The lists are a snapshot taken at this moment, so rules added later are not consulted until
     * parsingFinished and the next aboutToParse.
     */
    public final void aboutToParse()
    {
        assert m_ignoreTypeAccess == null : "Parameter 'm_ignoreTypeAccess' of method 'aboutToParse' must be null";
        assert m_ignoreMethodAccess == null : "Parameter 'm_ignoreMethodAccess' of method 'aboutToParse' must be null";
        assert m_ignoreFieldAccess == null : "Parameter 'm_ignoreFieldAccess' of method 'aboutToParse' must be null";

        m_ignoreTypeAccess = getChildren(IgnoreTypeAccess.class);
        assert m_ignoreTypeAccess != null : "'m_ignoreTypeAccess' of method 'aboutToParse' must not be null";

        m_ignoreMethodAccess = getChildren(IgnoreMethodAccess.class);
        assert m_ignoreMethodAccess != null : "'m_ignoreMethodAccess' of method 'aboutToParse' must not be null";

        m_ignoreFieldAccess = getChildren(IgnoreFieldAccess.class);
        assert m_ignoreFieldAccess != null : "'m_ignoreFieldAccess' of method 'aboutToParse' must not be null";
    }

    /**
     * Clearing the lists releases them and lets the next aboutToParse pass its null assertions.
     */
    public final void parsingFinished()
    {
        m_ignoreTypeAccess = null;
        m_ignoreMethodAccess = null;
        m_ignoreFieldAccess = null;
    }

    /**
     * Returns true at the first type rule that matches and false when no rule matches, including
     * when there are no type rules. The target name must not contain a slash.
     */
    public final boolean ignoreTypeAccess(final JavaDependencyContext dependencyContext, final JavaDependencyType dependencyType,
            final String toTypeName)
    {
        assert dependencyType != null : "Parameter 'dependencyType' of method 'ignoreTypeAccess' must not be null";
        assert toTypeName != null : "Parameter 'toTypeName' of method 'ignoreTypeAccess' must not be null";
        assert toTypeName.indexOf('/') == -1 : "Wrong format: " + toTypeName;

        assert m_ignoreTypeAccess != null : "Parameter 'm_ignoreTypeAccess' of method 'ignoreTypeAccess' must not be null";

        for (final IgnoreTypeAccess next : m_ignoreTypeAccess)
        {
            if (next.match(dependencyContext, dependencyType, toTypeName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Each field rule is checked against the type name and the non-empty field name, and the first
     * match returns true.
     */
    public final boolean ignoreFieldAccess(final JavaDependencyContext dependencyContext, final JavaDependencyType dependencyType,
            final String toTypeName,
            final String toFieldName)
    {
        assert toTypeName != null : "Parameter 'toTypeName' of method 'ignoreFieldAccess' must not be null";
        assert toTypeName.indexOf('/') == -1 : "Wrong format: " + toTypeName;
        assert toFieldName != null && toFieldName.length() > 0 : "Parameter 'toFieldName' of method 'ignoreFieldAccess' must not be empty";
        assert m_ignoreFieldAccess != null : "Parameter 'm_ignoreFieldAccess' of method 'ignoreFieldAccess' must not be null";
        for (final IgnoreFieldAccess next : m_ignoreFieldAccess)
        {
            if (next.match(dependencyContext, dependencyType, toTypeName, toFieldName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Works like the field query, using the method rules and a non-empty method name.
     */
    public final boolean ignoreMethodAccess(final JavaDependencyContext dependencyContext, final JavaDependencyType dependencyType,
            final String toTypeName,
            final String toMethodName)
    {
        assert toTypeName != null : "Parameter 'toTypeName' of method 'ignoreMethodAccess' must not be null";
        assert toTypeName.indexOf('/') == -1 : "Wrong format: " + toTypeName;
        assert toMethodName != null && toMethodName.length() > 0 : "Parameter 'toMethodName' of method 'ignoreMethodAccess' must not be empty";
        assert m_ignoreMethodAccess != null : "Parameter 'm_ignoreMethodAccess' of method 'ignoreMethodAccess' must not be null";

        for (final IgnoreMethodAccess next : m_ignoreMethodAccess)
        {
            if (next.match(dependencyContext, dependencyType, toTypeName, toMethodName))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String toString()
    {
        final StringBuilder builder = new StringBuilder();

        // Lists type rules first, then method rules, then field rules, with one rule per line and
        // each line ending in a newline.
        for (final IgnoreTypeAccess next : getChildren(IgnoreTypeAccess.class))
        {
            builder.append(next).append('\n');
        }

        for (final IgnoreMethodAccess next : getChildren(IgnoreMethodAccess.class))
        {
            builder.append(next).append('\n');
        }

        for (final IgnoreFieldAccess next : getChildren(IgnoreFieldAccess.class))
        {
            builder.append(next).append('\n');
        }
        return builder.toString();
    }

    /**
     * The TreeSet sorts the rule strings and removes duplicates, and each one is then followed by
     * a semicolon. For example, representations "b", "a" and "b" produce "a;b;". With no children
     * the result is the empty string.
     */
    public final String createStringRepresentation()
    {
        final Set<String> sorted = new TreeSet<>();
        getChildren(IgnoreElementAccess.class).forEach(i -> {
            sorted.add(i.getStringRepresentation());
        });

        if (sorted.isEmpty())
        {
            return "";
        }

        final StringBuilder builder = new StringBuilder();

        for (final String next : sorted)
        {
            builder.append(next).append(';');
        }

        return builder.toString();
    }

    /**
     * Combines the child hashes in child order, which matches equals, where the child lists are
     * compared in order. Two containers with the same rules in a different order can therefore be
     * unequal.
     */
    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;

        for (final IgnoreJavaElementAccess next : getChildren(IgnoreJavaElementAccess.class))
        {
            result = prime * result + next.hashCode();
        }

        return result;
    }

    @Override
    public final boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final JavaIgnoreAccess other = (JavaIgnoreAccess)obj;
        final List<IgnoreJavaElementAccess> children = getChildren(IgnoreJavaElementAccess.class);
        final List<IgnoreJavaElementAccess> otherChildren = other.getChildren(IgnoreJavaElementAccess.class);
        // List equality uses the children's own equals, pair by pair and in order.
        return children.equals(otherChildren);
    }
}
