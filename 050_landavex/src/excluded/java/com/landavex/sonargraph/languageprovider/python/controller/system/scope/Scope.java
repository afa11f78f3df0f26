/*
 * Keeps the name table and code metrics for one Python module, class, function or unnamed block,
 * linked to its enclosing scope through the parent chain. Names are added through addScope,
 * addItem, addDeclaration, importScope and importAllFrom. resolve looks in the local table first
 * and then walks outward through the parents. Some scopes share one table: the `__init__` module
 * of a package, or a scope built from another's. Scopes without a model element pass their
 * statement, complexity and logical-operation counts up to the nearest parent that has one. The
 * table keeps the first binding of each name, so replacing a name requires removing it first.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.scope;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonDependencyType;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class Scope extends Scope2
{
    private static final Logger logger = LoggerFactory.getLogger(Scope.class);

    private final Set<String> nonlocalNames = new THashSet<>();
    private final Set<String> globalNames = new THashSet<>();
    /**
     * May be the same map object as another scope's, so a name added through either scope is
     * visible to both.
     */
    private final ScopeMap definitions;
    /**
     * True when the model element is a PythonSourceFile; getSourceFile then returns that element
     * directly instead of asking the base class.
     */
    private final boolean moduleScope;
    private int statementCount = 0;
    /**
     * Starts at 1, the complexity of code with no branches; each countComplexity call adds one, so
     * one `if` plus one `while` gives 3.
     */
    private int complexity = 1;
    private int logicalOperationCount = 0;
    private boolean dynamic = false;

    /**
     * All named scopes funnel through here; the parent may be null only for a root scope, because
     * the name lookups below stop when getParentScope returns null.
     */
    private Scope(String name, Scope parentScope, NamedElement modelObject, ScopeMap defs)
    {
        super(name, parentScope, modelObject);
        definitions = defs;
        moduleScope = modelObject instanceof PythonSourceFile;
    }

    Scope(Scope parentScope, NamedElement modelObject)
    {
        this(modelObject.getShortName(), parentScope, modelObject, new ScopeMap());
    }

    Scope(String name, Scope parentScope, NamedElement modelObject)
    {
        this(name, parentScope, modelObject, new ScopeMap());
    }

    /**
     * With a null sharedScope the scope gets its own map; otherwise it reuses sharedScope's map.
     * When addToParent is set, the scope registers itself in the parent's table under its short
     * name, so a parent is required.
     */
    Scope(Scope parentScope, NamedElement modelObject, Scope sharedScope, boolean addToParent)
    {
        this(modelObject.getShortName(), parentScope, modelObject, sharedScope == null ? new ScopeMap() : sharedScope.definitions);

        if (addToParent)
        {
            getParentScope().definitions.putDefinition(modelObject.getShortName(), this);
        }
    }

    /**
     * Unnamed scope with an empty name and line -1, used for comprehensions, lambdas, blocks and
     * except/with clauses; the metric counters delegate upward from scopes like this when their
     * model element is null.
     */
    Scope(Scope parentScope)
    {
        super(parentScope, "", -1);
        definitions = new ScopeMap();
        moduleScope = false;
    }

    /**
     * An `__init__` source file inside a package scope shares the package's table, so names it
     * defines resolve as members of the package. If the name is already bound, the table keeps the
     * earlier entry, and the returned scope is not reachable by name from here.
     */
    final Scope addScope(String name, NamedElement modelObject)
    {
        assert (modelObject != null) : "Parameter 'modelObject' of method 'addScope' must not be null";
        final Scope newScope;
        if (name.equals("__init__") && modelObject instanceof SourceFile && isPackage())
        {
            newScope = new Scope(name, this, modelObject, definitions);
        }
        else
        {
            newScope = new Scope(name, this, modelObject);
        }
        definitions.putDefinition(name, newScope);
        return newScope;
    }

    @Override
    final PythonSourceFile getSourceFile()
    {
        if (moduleScope)
        {
            return (PythonSourceFile) getModelElement();
        }
        else
        {
            return super.getSourceFile();
        }
    }

    final Scope2 addItem(NamedElement modelObject)
    {
        assert (modelObject != null) : "Parameter 'modelObject' of method 'addItem' must not be null";
        final String name = modelObject.getShortName();
        // The leaf entry is stored under the element's short name, not under a caller-supplied
        // name.
        final Scope2 newItem = new Scope2(this, modelObject);
        definitions.putDefinition(name, newItem);
        return newItem;
    }

    final void addChild(Scope2 scope)
    {
        assert (scope != null) : "Parameter 'scope' of method 'addChild' must not be null";
        definitions.putDefinition(scope.getName2(), scope);
    }

    final void importScope(String name, Scope2 imported)
    {
        assert (imported != null) : "Parameter 'imported' of method 'importScope' must not be null";
        definitions.putDefinition(name, imported);
    }

    final void addNonlocalName(String name)
    {
        assert (name != null && name.length() > 0) : "Parameter 'name' of method 'addNonlocalName' must not be empty";
        nonlocalNames.add(name);
    }

    final void addGlobalName(String name)
    {
        assert (name != null && name.length() > 0) : "Parameter 'name' of method 'addGlobalName' must not be empty";
        globalNames.add(name);
    }

    public Scope getParentScope()
    {
        return (Scope) super.getParent();
    }

    final boolean containsName(String name)
    {
        if (definitions.get(name) != null)
        {
            return true;
        }
        return false;
    }

    final Scope2 getItem(String name)
    {
        return definitions.get(name);
    }

    /**
     * Only delegates to resolve here.
     */
    Scope2 lookup(String name, PythonSourceFile source, int line, boolean fromFunctionBody)
    {
        return resolve(name, source, line, fromFunctionBody);
    }

    // Definitions in the same file that come after the given line are skipped unless looked up from a function body.
    Scope2 resolve(String name, PythonSourceFile source, int line, boolean fromFunctionBody)
    {
        Scope2 result = definitions.get(name);
        final Scope parent = getParentScope();
        if (result == null)
        {
            if (parent != null)
            {
                result = parent.resolve(name, source, line, fromFunctionBody);
            }
        }
        else if (!fromFunctionBody && result.getModelElement() != null && result.getSourceFile() == source
                && result.getModelElement().getLineNumber() > line)
        {
            // The later binding is discarded and the search goes on outward; with no parent the
            // result is null.
            result = null;
            if (parent != null)
            {
                result = parent.resolve(name, source, line, fromFunctionBody);
            }
        }
        return result;
    }

    final boolean isGlobal(String name)
    {
        return globalNames.contains(name);
    }

    final boolean isNonlocal(String name)
    {
        return nonlocalNames.contains(name);
    }

    final void removeName(String name)
    {
        definitions.remove(name);
    }

    /**
     * Binds every public name of the module into this scope and records one IMPORT dependency per
     * name, from this scope's model element at the import line.
     */
    final void importAllFrom(IWorkerContext workerContext, Scope module, int importLine)
    {
        assert (workerContext != null) : "Parameter 'workerContext' of method 'importAllFrom' must not be null";
        assert (module != null) : "Parameter 'module' of method 'importAllFrom' must not be null";

        final NamedElement from = getModelElement();
        // Stops early on cancel, leaving a partial import. Names starting with "_" are not
        // imported.
        for (String name : module.definitions.keySet())
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            if (!name.startsWith("_"))
            {
                final Scope2 target = module.getItem(name);
                if (target != null)
                {
                    // The table keeps first bindings, so the old entry must be removed for the
                    // imported target to replace it.
                    definitions.remove(name);
                    DependencyRecorder.record(from, target.getModelElement(), PythonDependencyType.IMPORT, importLine);
                    definitions.putDefinition(name, target);
                }
            }
        }
    }

    /**
     * Creates a plain named entry at a line. A repeated declaration of the same name leaves the
     * first entry in the table and returns an object that is not stored in it.
     */
    final Scope2 addDeclaration(String name, int line)
    {
        final Scope2 result = new Scope2(this, name, line);
        definitions.putDefinition(name, result);
        return result;
    }

    Scope asScope()
    {
        return this;
    }

    /**
     * Walks up while the model element is null, so the count lands on the closest enclosing scope
     * with an element. This requires such an ancestor, otherwise getParentScope returns null and
     * the call fails.
     */
    final void countStatement()
    {
        if (getModelElement() == null)
        {
            getParentScope().countStatement();
        }
        else
        {
            statementCount++;
        }
    }

    final int getStatementCount()
    {
        return statementCount;
    }

    final void countComplexity()
    {
        if (getModelElement() == null)
        {
            getParentScope().countComplexity();
        }
        else
        {
            complexity++;
        }
    }

    final int getComplexity()
    {
        return complexity;
    }

    final void countLogicalOperation()
    {
        if (getModelElement() == null)
        {
            getParentScope().countLogicalOperation();
        }
        else
        {
            logicalOperationCount++;
        }
    }

    final int getLogicalOperationCount()
    {
        return logicalOperationCount;
    }

    final void markAsDynamic()
    {
        dynamic = true;
    }

    final boolean isDynamic()
    {
        return dynamic;
    }

    @Override
    public Scope2 getParent()
    {
        return getParentScope();
    }

    // Keeps the first definition of a name; a redefinition is only logged.
    private static class ScopeMap extends THashMap<String, Scope2>
    {
        /**
         * Puts the new value, and if a previous value existed puts it back. A non-null return
         * therefore means the new value was rejected. Redefinitions are logged only for
         * non-external source files, and the value must have a source file.
         */
        public Scope2 putDefinition(String key, Scope2 value)
        {
            final Scope2 prev = super.put(key, value);
            if (prev != null)
            {
                final PythonSourceFile source = value.getSourceFile();
                if (!source.isExternal())
                {
                    logger.debug(String.format("Redefinition of '%s' (%s: %d)", key, value.getSourceFile().getName(), value.getLineNumber2()));
                }
                super.put(key, prev);
            }
            return (prev);
        }

        @Override
        public Scope2 put(String key, Scope2 value)
        {
            return putDefinition(key, value);
        }

    }
}
