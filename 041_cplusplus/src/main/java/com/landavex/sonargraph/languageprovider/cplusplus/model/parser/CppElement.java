/*
 * Base node of the parsed C++ element tree, holding a parent link, a name, and child and
 * dependency lists that stay null until first used. Each Dependency is an edge from its owning
 * element to a target, with a type and a line number. Persistence writes the name and owned
 * dependencies in writeAttributes, exposes children through getPersistableChildren, and on restore
 * rebuilds the tree because linkParent both sets the parent and appends the node to that parent's
 * children. The base accept walks children recursively, and subclasses intercept it for visitors
 * implementing their IVisitor.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.parser;

import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.IPersistable;
import com.landavex.sonargraph.foundation.persistence.RestoreException;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CppElement implements IPersistable
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CppElement.class);

    private final static String DEPENDENCIES = "dependencies";
    private final static String NAME = "name";

    /**
     * Null for the root; otherwise set by the two-argument constructor or, when restored, by
     * linkParent.
     */
    private CppElement m_parent;
    private String m_name;

    /**
     * Edge owned by the element it was added to; the target is written as an object reference, not
     * as an owned object, so it must be persisted elsewhere in the tree.
     */
    public static class Dependency implements IPersistable
    {
        private final static String TYPE = "type";
        private final static String LINE_NO = "lineNo";
        private final static String TO = "to";

        private CppElement m_to;
        private CppDependencyType m_type;
        private int m_lineNo;

        /**
         * Used only on restore; readAttributes fills every field afterwards.
         */
        public Dependency()
        {
            // needed for persistence
        }

        private Dependency(CppElement to, CppDependencyType type, int lineNo)
        {
            assert to != null;
            assert type != null;

            m_to = to;
            m_type = type;
            m_lineNo = lineNo;
        }

        public CppElement getTo()
        {
            return m_to;
        }

        public CppDependencyType getType()
        {
            return m_type;
        }

        public int getLineNo()
        {
            return m_lineNo;
        }

        @Override
        public void writeAttributes(IObjectWriter writer) throws IOException
        {
            writer.writeObjectReference(TO, m_to);
            writer.writeInt(LINE_NO, m_lineNo);
            writer.writeEnumConstant(TYPE, m_type);

        }

        @Override
        public void readAttributes(IObjectReader reader) throws IOException, RestoreException
        {
            // The target arrives through the setter callback rather than a return value, so m_to
            // is only set once the reader invokes it.
            reader.readObjectReference(TO, CppElement.class, r -> m_to = r);
            m_lineNo = reader.readInt(LINE_NO);
            m_type = reader.readEnumConstant(TYPE, CppDependencyType.class);
            // A missing type is logged with a stack trace and replaced by USES, so a restored
            // dependency always carries a non-null type.
            if (m_type == null)
            {
                LOGGER.error("Dependency restored with type null: ", new IllegalArgumentException());
                m_type = CppDependencyType.USES;
            }
        }
    }

    /**
     * Both lists stay null until the first add, which is what hasChildren and hasDependencies
     * test; the getters return empty lists in that case.
     */
    private List<CppElement> m_children = null;
    private List<Dependency> m_dependencies = null;

    /**
     * Restore-only constructor; readAttributes sets the name and linkParent sets the parent.
     */
    public CppElement()
    {
        m_parent = null;
        m_name = null;
    }

    public CppElement(CppElement parent, String name)
    {
        assert name != null : "Parameter 'name' of method 'CppElement' must not be null";
        m_parent = parent;
        m_name = name;
    }

    public abstract CppElement getSource();

    public boolean isExternal()
    {
        return m_parent.isExternal();
    }

    public abstract String getKey();

    public List<CppElement> getChildren()
    {
        if (m_children == null)
        {
            return Collections.emptyList();
        }
        // Read-only view; new children must go through addChild or linkParent.
        return Collections.unmodifiableList(m_children);
    }

    public Dependency getDependencyAt(int index)
    {
        // Precondition: hasDependencies() is true, and the index is within
        // getDependencies().size().
        assert m_dependencies != null;
        return m_dependencies.get(index);
    }

    public boolean hasDependencies()
    {
        // A restored element with zero dependencies also reports false, because readAttributes
        // only creates the list for a non-empty array.
        if (m_dependencies != null)
        {
            return true;
        }
        return false;
    }

    public List<Dependency> getDependencies()
    {
        if (m_dependencies == null)
        {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(m_dependencies);
    }

    public boolean hasChildren()
    {
        if (m_children != null)
        {
            return true;
        }
        return false;
    }

    public String getNamespace()
    {
        return null;
    }

    public List<? extends IPersistable> getPersistableChildren()
    {
        // Children are handed to the persistence layer from here, since writeAttributes does not
        // write them itself.
        return getChildren();
    }

    public int getLineNo()
    {
        // -1 stands for "no line"; getLocation then shows it as ":-1".
        return -1;
    }

    public void addChild(CppElement child)
    {
        assert child != null : "Parameter 'child' of method 'addChild' must not be null";
        // Nothing checks for duplicates, so adding the same child twice lists it twice and
        // visitors reach it twice.
        if (m_children == null)
        {
            m_children = new ArrayList<>();
        }
        m_children.add(child);
    }

    public final CppElement getParent()
    {
        return m_parent;
    }

    public final String getName()
    {
        return m_name;
    }

    public String getPresentationName()
    {
        return m_name;
    }

    public void addDependency(CppElement to, CppDependencyType type, int lineNo)
    {
        // A null type is logged and the dependency is dropped; a null target is caught only by the
        // assertion in the Dependency constructor.
        if (type == null)
        {
            LOGGER.error("Dependency initialized with type null: ", new IllegalArgumentException());
            return;
        }

        if (m_dependencies == null)
        {
            m_dependencies = new ArrayList<>();
        }
        m_dependencies.add(new Dependency(to, type, lineNo));
    }

    @Override
    public void linkParent(IPersistable parent)
    {
        // Called during restore; adding this node to the parent's list rebuilds child order in the
        // order the reader links the nodes.
        assert parent instanceof CppElement;
        CppElement p = (CppElement) parent;
        m_parent = p;
        m_parent.addChild(this);
    }

    public boolean isFunction()
    {
        return false;
    }

    public List<CppElement> getChildren(Predicate<CppElement> predicate)
    {
        // Returns a new mutable list, so callers may change it without affecting the children.
        List<CppElement> result = new ArrayList<>();
        for (CppElement child : getChildren())
        {
            if (predicate.test(child))
            {
                result.add(child);
            }
        }
        return result;
    }

    public <T extends CppElement> List<T> getChildren(Class<T> cls)
    {
        // Shorthand for the filtered variant with a predicate that always accepts.
        return getChildren(e -> true, cls);
    }

    @SuppressWarnings("unchecked")
    public <T extends CppElement> List<T> getChildren(Predicate<T> predicate, Class<T> cls)
    {
        List<T> result = new ArrayList<>();
        for (CppElement child : getChildren())
        {
            // isAssignableFrom also matches subclasses, so asking for CppFunctionSpec also returns
            // CppFunctionWithBody children; this check makes the unchecked casts below hold.
            if (cls.isAssignableFrom(child.getClass()))
            {
                if (predicate.test((T) child))
                {
                    result.add((T) child);
                }
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public <T extends CppElement> T getFirstChild(Predicate<T> predicate, Class<T> cls)
    {
        // Returns the first match in child order, or null when none matches.
        for (CppElement child : getChildren())
        {
            if (cls.isAssignableFrom(child.getClass()))
            {
                if (predicate.test((T) child))
                {
                    return (T) child;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public final <T extends CppElement> T getParent(Class<T> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getParent' must not be null";
        // The search starts at the direct parent, never at this element, and returns the nearest
        // ancestor of clazz or a subclass, or null after passing the root.
        CppElement parent = getParent();
        while (parent != null)
        {
            if (clazz.isAssignableFrom(parent.getClass()))
            {
                return (T) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        writer.writeString(NAME, m_name);
        // Both a null list and an empty list read back as m_dependencies == null.
        if (m_dependencies == null)
        {
            writer.writeOwnedObjects(DEPENDENCIES, null);
        }
        else
        {
            writer.writeOwnedObjects(DEPENDENCIES, m_dependencies.toArray(new Dependency[m_dependencies.size()]));
        }
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        m_name = reader.readString(NAME);

        Dependency deps[] = reader.readOwnedObjects(DEPENDENCIES, Dependency.class);
        if (deps != null)
        {
            if (deps.length > 0)
            {
                m_dependencies = new ArrayList<>();
                for (int i = 0; i < deps.length; i++)
                {
                    m_dependencies.add(deps[i]);
                }
            }
        }
    }

    public String getLocation()
    {
        return getSource().getName() + ":" + getLineNo();
    }

    /**
     * The base visitor reaches every descendant depth-first. Subclass visitors intercept a node
     * type by implementing its IVisitor, and the intercepted node's children are visited only if
     * the callback calls visitChildrenOf.
     */
    public static class Visitor
    {
        protected void visitChildrenOf(CppElement element)
        {
            element.getChildren().forEach(e -> e.accept(this));
        }
    }

    public void accept(Visitor visitor)
    {
        visitor.visitChildrenOf(this);
    }

    @Override
    public String toString()
    {
        // Null for an element made by the no-argument constructor until it is restored.
        return getName();
    }
}
