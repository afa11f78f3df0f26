/*
 * Holds the configured access-ignore rules as children and answers, during parsing, whether a
 * type, method or field access should be ignored. restoreDefault installs two type rules for
 * java.lang.Object and java.lang.String, and isDefault recognises exactly that configuration.
 * aboutToParse caches the children of each rule kind into three lists, and the three ignore
 * methods scan only those cached lists. parsingFinished clears the lists, so queries are valid
 * only between those two calls. The container stores nothing itself, and equality and hashing
 * follow the ordered list of rule children.
 */
package com.landavex.sonargraph.languageprovider.java.model.ignore;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import java.io.IOException;
import java.util.List;

public final class IgnoreAccess extends NamedElementContainer
{
    /**
     * Cached per-kind rule lists, null outside the aboutToParse/parsingFinished window.
     */
    private List<IgnoreTypeAccess> m_ignoreTypeAccess;
    private List<IgnoreMethodAccess> m_ignoreMethodAccess;
    private List<IgnoreFieldAccess> m_ignoreFieldAccess;

    public IgnoreAccess(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return "Ignore Access";
    }

    public void reset()
    {
        removeChildren();
    }

    /**
     * Clears first so repeated calls don't stack duplicate defaults; both default rules have a
     * null context and a null dependency type.
     */
    public void restoreDefault()
    {
        reset();
        addChild(new IgnoreTypeAccess(this, null, null, "java.lang.Object"));
        addChild(new IgnoreTypeAccess(this, null, null, "java.lang.String"));
    }

    /**
     * Order matters: the Object rule must be first and the String rule second, so the same two
     * rules added in reverse order are not reported as default.
     */
    public boolean isDefault()
    {
        final List<IgnoreJavaElementAccess> children = getChildren(IgnoreJavaElementAccess.class);
        if (children.size() != 2)
        {
            return false;
        }

        final IgnoreJavaElementAccess child1 = children.get(0);
        final IgnoreJavaElementAccess child2 = children.get(1);

        if ((!(child1 instanceof IgnoreTypeAccess)) || (!(child2 instanceof IgnoreTypeAccess)))
        {
            return false;
        }

        return child1.getDependencyContext() == null && child1.getDependencyType() == null && "java.lang.Object".equals(child1.getShortName())
                && child2.getDependencyContext() == null && child2.getDependencyType() == null && "java.lang.String".equals(child2.getShortName());
    }

    @Override
    public void addChild(NamedElement child)
    {
        // Only IgnoreJavaElementAccess children are accepted, and this is checked only when
        // assertions are enabled.
        assert child != null && (child instanceof IgnoreJavaElementAccess) : "Unexpected class in method 'addChild': " + child;
        super.addChild(child);
    }

    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return true;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        //Nothing to store here
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        //Nothing to retrieve here
    }

    /**
     * The assertions require that a previous parse was closed with parsingFinished before a new
     * one starts.
     */
    public void aboutToParse()
    {
        assert m_ignoreTypeAccess == null : "Parameter 'm_ignoreTypeAccess' of method 'aboutToParse' must be null";
        assert m_ignoreMethodAccess == null : "Parameter 'm_ignoreMethodAccess' of method 'aboutToParse' must be null";
        assert m_ignoreFieldAccess == null : "Parameter 'm_ignoreFieldAccess' of method 'aboutToParse' must be null";
        // Taking the per-kind lists once here avoids filtering the children again on every query
        // below.
        m_ignoreTypeAccess = getChildren(IgnoreTypeAccess.class);
        m_ignoreMethodAccess = getChildren(IgnoreMethodAccess.class);
        m_ignoreFieldAccess = getChildren(IgnoreFieldAccess.class);
    }

    public void parsingFinished()
    {
        m_ignoreTypeAccess = null;
        m_ignoreMethodAccess = null;
        m_ignoreFieldAccess = null;
    }

    /**
     * Returns true on the first rule whose match accepts the access, so rule order only affects
     * how soon the loop stops; with no type rules the result is false. Type names must contain no
     * '/'.
     */
    public boolean ignoreTypeAccess(JavaDependencyContext dependencyContext, JavaDependencyType dependencyType, String toTypeName)
    {
        assert dependencyType != null : "Parameter 'dependencyType' of method 'ignoreTypeAccess' must not be null";
        assert toTypeName != null : "Parameter 'toTypeName' of method 'ignoreTypeAccess' must not be null";
        assert toTypeName.indexOf('/') == -1 : "Wrong format: " + toTypeName;
        assert m_ignoreTypeAccess != null : "Parameter 'm_ignoreTypeAccess' of method 'ignoreTypeAccess' must not be null";

        for (IgnoreTypeAccess ignore : m_ignoreTypeAccess)
        {
            if (ignore.match(dependencyContext, dependencyType, toTypeName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Same first-match scan, over the cached field rules; the field name must be non-empty.
     * Context and dependency type are passed on unchecked and may be null here.
     */
    public boolean ignoreFieldAccess(JavaDependencyContext dependencyContext, JavaDependencyType dependencyType, String toTypeName, String toFieldName)
    {
        assert toTypeName != null : "Parameter 'toTypeName' of method 'ignoreFieldAccess' must not be null";
        assert toTypeName.indexOf('/') == -1 : "Wrong format: " + toTypeName;
        assert toFieldName != null && toFieldName.length() > 0 : "Parameter 'toFieldName' of method 'ignoreFieldAccess' must not be empty";
        assert m_ignoreFieldAccess != null : "Parameter 'm_ignoreFieldAccess' of method 'ignoreFieldAccess' must not be null";

        for (IgnoreFieldAccess ignore : m_ignoreFieldAccess)
        {
            if (ignore.match(dependencyContext, dependencyType, toTypeName, toFieldName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Same first-match scan, over the cached method rules, with the method name as the member to
     * match.
     */
    public boolean ignoreMethodAccess(JavaDependencyContext dependencyContext, JavaDependencyType dependencyType, String toTypeName, String toMethodName)
    {
        assert toTypeName != null : "Parameter 'toTypeName' of method 'ignoreMethodAccess' must not be null";
        assert toTypeName.indexOf('/') == -1 : "Wrong format: " + toTypeName;
        assert toMethodName != null && toMethodName.length() > 0 : "Parameter 'toMethodName' of method 'ignoreMethodAccess' must not be empty";
        assert m_ignoreMethodAccess != null : "Parameter 'm_ignoreMethodAccess' of method 'ignoreMethodAccess' must not be null";

        for (IgnoreMethodAccess ignore : m_ignoreMethodAccess)
        {
            if (ignore.match(dependencyContext, dependencyType, toTypeName, toMethodName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists the rules grouped by kind (types, then methods, then fields), one per line with each
     * line ending in a newline; with no rules it returns an empty string.
     */
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();

        for (IgnoreTypeAccess type : getChildren(IgnoreTypeAccess.class))
        {
            builder.append(type).append("\n");
        }

        for (IgnoreMethodAccess method : getChildren(IgnoreMethodAccess.class))
        {
            builder.append(method).append("\n");
        }

        for (IgnoreFieldAccess field : getChildren(IgnoreFieldAccess.class))
        {
            builder.append(field).append("\n");
        }
        return builder.toString();
    }

    /**
     * Order-sensitive fold over the children: no children gives 1, and two children with hashes a
     * and b give 31 * (31 + a) + b. This matches equals, which also compares the children in
     * order.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        for (IgnoreJavaElementAccess ignore : getChildren(IgnoreJavaElementAccess.class))
        {
            result = prime * result + ignore.hashCode();
        }
        return result;
    }

    /**
     * List equality compares children pairwise in order, so the same rules in a different order
     * make two containers unequal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        final IgnoreAccess other = (IgnoreAccess) obj;
        final List<IgnoreJavaElementAccess> myChildren = getChildren(IgnoreJavaElementAccess.class);
        final List<IgnoreJavaElementAccess> otherChildren = other.getChildren(IgnoreJavaElementAccess.class);
        return myChildren.equals(otherChildren);
    }
}
