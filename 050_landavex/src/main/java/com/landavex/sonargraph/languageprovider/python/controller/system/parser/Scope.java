/*
 * Keeps the name table of one Python scope and resolves names through the chain of parent scopes.
 * Definitions live in a map where the first entry for a key wins, so a later redefinition is
 * logged and dropped unless the entry is removed first, as importAllFrom does. Lookup walks
 * outward through getParent and, outside function bodies, hides same-file definitions that start
 * below the use. Unnamed scopes pass statement, complexity and and/or counts up to the nearest
 * named ancestor. A flag records when parsing of the scope is done.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.parser;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonDependencyType;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * This class represents the scope of a variable, class or function.
 * </p>
 * 
 */
class Scope extends ScopeItem
{
    /**
     * Name table in which the first definition of a key wins: put stores the new value, and if a
     * previous one existed it puts that back and returns it. A redefinition is logged at debug
     * level only when the new value's source file is not external. Callers that must replace an
     * entry remove it first.
     */
    private static class MapWrapper extends THashMap<String, ScopeItem>
    {
        @Override
        public ScopeItem put(final String key, final ScopeItem value)
        {
            final ScopeItem prev = super.put(key, value);
            if (prev != null)
            {
                final PythonSourceFile source = value.getSourceFile();
                if (!source.isExternal())
                {
                    LOGGER.debug(String.format("Redefinition of '%s' (%s: %d)", key, value.getSourceFile().getName(), value.getLine()));
                }
                super.put(key, prev);
            }
            return prev;
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(Scope.class);

    /**
     * Names declared nonlocal or global in this scope; they are only recorded here and answered by
     * isNonlocalName and isGlobalName.
     */
    private final Set<String> m_nonLocals = new THashSet<>();
    private final Set<String> m_globals = new THashSet<>();
    /**
     * May be the same map instance as another scope's (see the sharing constructor and addScope),
     * so a put here can show up in that scope too.
     */
    private final MapWrapper m_definitions;
    /**
     * True when the model object is a PythonSourceFile; getSourceFile then returns it directly
     * instead of asking the parent.
     */
    private final boolean m_isSourceScope;

    /**
     * Metric counters; CCN starts at 1 for the single path through the body before any branch is
     * counted. Unnamed scopes never raise their own counters.
     */
    private int m_numberOfStatements = 0;
    private int m_ccn = 1;
    private int m_andOrCount = 0;

    private boolean m_finished = false;

    // Main scope constructor
    private Scope(final String name, final Scope parentScope, final NamedElement modelObject, final MapWrapper defs)
    {
        super(name, parentScope, modelObject);
        m_definitions = defs;
        m_isSourceScope = modelObject instanceof PythonSourceFile;
    }

    Scope(final Scope parentScope, final NamedElement modelObject)
    {
        this(modelObject.getShortName(), parentScope, modelObject, new MapWrapper());
    }

    Scope(final String name, final Scope parentScope, final NamedElement modelObject)
    {
        this(name, parentScope, modelObject, new MapWrapper());
    }

    // Scope that may share the definitions of another scope
    Scope(final Scope parentScope, final NamedElement modelObject, final Scope sharedScope, final boolean addToParent)
    {
        // With a null shared scope this scope gets its own map; otherwise both scopes read and
        // write one map. When addToParent is set the parent must exist, and this scope is
        // registered there under the model object's short name, subject to first-wins.
        this(modelObject.getShortName(), parentScope, modelObject, sharedScope == null ? new MapWrapper() : sharedScope.m_definitions);
        if (addToParent)
        {
            getParent().m_definitions.put(modelObject.getShortName(), this);
        }
    }

    // Unnamed scope without own model object
    Scope(final Scope parentScope)
    {
        // The empty name marks this scope as unnamed: metric increments go to the parent, and with
        // no model object getModelObject and isFunctionScope defer to the parent.
        super(parentScope, "", -1);
        m_definitions = new MapWrapper();
        m_isSourceScope = false;
    }

    final Scope addScope(final String name, final NamedElement modelObject)
    {
        assert modelObject != null : "Parameter 'modelObject' of method 'addScope' must not be null";

        final Scope newScope;
        // The __init__ source of a package shares the package's map, so a class Foo defined in
        // __init__ is then found by lookupLocal("Foo") on the package scope itself; the __init__
        // entry also lands in that shared map.
        if (name.equals("__init__") && modelObject instanceof SourceFile && isPackage())
        {
            newScope = new Scope(name, this, modelObject, m_definitions);
        }
        else
        {
            newScope = new Scope(name, this, modelObject);
        }
        // If the name is already defined, the map keeps the older entry, while the new scope is
        // still returned to the caller.
        m_definitions.put(name, newScope);
        return newScope;
    }

    @Override
    final PythonSourceFile getSourceFile()
    {
        if (m_isSourceScope)
        {
            return (PythonSourceFile) getModelObject();
        }
        else
        {
            return super.getSourceFile();
        }
    }

    final ScopeItem addItem(final NamedElement modelObject)
    {
        assert modelObject != null : "Parameter 'modelObject' of method 'addItem' must not be null";

        final String name = modelObject.getShortName();
        final ScopeItem newItem = new ScopeItem(this, modelObject);
        // First-wins: an existing entry under the model object's short name is kept.
        m_definitions.put(name, newItem);
        return newItem;
    }

    final void addChild(final ScopeItem scope)
    {
        assert scope != null : "Parameter 'scope' of method 'addChild' must not be null";
        m_definitions.put(scope.getName(), scope);
    }

    final void importScopeItem(final String name, final ScopeItem imported)
    {
        assert imported != null : "Parameter 'imported' of method 'importScope' must not be null";
        // Binds the item under the given name, which need not equal imported.getName().
        m_definitions.put(name, imported);
    }

    final void addNonlocalName(final String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'addNonlocalName' must not be empty";
        m_nonLocals.add(name);
    }

    final void addGlobalName(final String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'addGlobalName' must not be empty";
        m_globals.add(name);
    }

    @Override
    public Scope getParent()
    {
        return (Scope) super.getParent();
    }

    final boolean hasDefinitionFor(final String name)
    {

        if (m_definitions.get(name) != null)
        {
            return true;
        }
        return false;
    }

    final ScopeItem lookupLocal(final String name)
    {
        // Searches only this scope's own map; parents are not consulted, unlike lookup.
        return m_definitions.get((name));
    }

    /**
     * Behaves like lookup here and so also falls back to parent scopes; it is not final, so
     * subclasses can change how members are found.
     */
    ScopeItem lookupMember(final String name, final PythonSourceFile source, final int line, final boolean fromFunctionBody)
    {
        return lookup(name, source, line, fromFunctionBody);
    }

    ScopeItem lookup(final String name, final PythonSourceFile source, final int line, final boolean fromFunctionBody)
    {
        ScopeItem result = m_definitions.get(name);
        final Scope parent = getParent();

        if (result == null)
        {
            if (parent != null)
            {
                result = parent.lookup(name, source, line, fromFunctionBody);
            }
        }
        else
        {
            if (!fromFunctionBody && result.getModelObject() != null && result.getSourceFile() == source
                    && result.getModelObject().getLineNumber() > line)
            {
                result = null;
                if (parent != null)
                {
                    result = parent.lookup(name, source, line, fromFunctionBody);
                }
            }
        }

        return result;
    }

    final boolean isGlobalName(final String name)
    {
        return m_globals.contains(name);
    }

    final boolean isNonlocalName(final String name)
    {
        return m_nonLocals.contains(name);
    }

    final void removeEntry(final String name)
    {
        m_definitions.remove(name);
    }

    /**
     * Handles a star import. Names starting with "_" are skipped. On cancel it returns at once,
     * leaving only part of the names imported.
     */
    final void importAllFrom(final IWorkerContext workerContext, final Scope module, final int importLine)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'importAllFrom' must not be null";
        assert module != null : "Parameter 'module' of method 'importAllFrom' must not be null";

        final NamedElement from = getModelObject();
        // Names are visited in the map's iteration order, not the module's source order.
        for (String name : module.m_definitions.keySet())
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            if (!name.startsWith("_"))
            {
                final ScopeItem target = module.lookupLocal(name);
                if (target != null)
                {
                    // Removing first lets the imported target replace an existing local entry,
                    // which the first-wins put alone would keep.
                    m_definitions.remove(name);
                    // The dependency runs from this scope's model object, or that of its nearest
                    // ancestor with one, to the target's model object.
                    DependencyCreator.createDependency(from, target.getModelObject(), PythonDependencyType.IMPORT, importLine);
                    m_definitions.put(name, target);
                }
            }
        }

    }

    final ScopeItem addLocalName(final String name, final int line)
    {
        // A bare name with no model object; its model object and source file come from this scope.
        final ScopeItem result = new ScopeItem(this, name, line);
        m_definitions.put(name, result);
        return result;
    }

    /**
     * Returns this scope; not final, so a subclass can return a different scope for instance
     * members.
     */
    Scope getInstanceScope()
    {
        return this;
    }

    final void incrementNumberOfStatements()
    {
        // Unnamed scopes forward to the parent, so counts land in the nearest named ancestor; a
        // chain of unnamed scopes has to end at a named one, since getParent() is called
        // unchecked.
        if (getName().isEmpty())
        {
            getParent().incrementNumberOfStatements();
        }
        else
        {
            m_numberOfStatements++;
        }
    }

    final int getNumberOfStatements()
    {
        return m_numberOfStatements;
    }

    final void incrementCcn()
    {
        // Same forwarding to the nearest named ancestor as incrementNumberOfStatements.
        if (getName().isEmpty())
        {
            getParent().incrementCcn();
        }
        else
        {
            m_ccn++;
        }
    }

    final int getCcn()
    {
        return m_ccn;
    }

    final void incrementAndOrCount()
    {
        // Same forwarding to the nearest named ancestor as incrementNumberOfStatements.
        if (getName().isEmpty())
        {
            getParent().incrementAndOrCount();
        }
        else
        {
            m_andOrCount++;
        }
    }

    final int getAndOrCount()
    {
        return m_andOrCount;
    }

    /**
     * Sets the flag read by hasBeenParsed; nothing here resets it.
     */
    final void parsingFinished()
    {
        m_finished = true;
    }

    final boolean hasBeenParsed()
    {
        return m_finished;
    }

}
