/*
 * Computes a text attribute for C# types by building a set of names for a type and joining them,
 * both for components (source files) and for logical programming elements. A component is matched
 * to the first type in its file whose name, cut at the first backtick, equals the file name
 * without extension, ignoring case. Subclasses can extend collectNames to add names and can
 * override isApplicable to skip types. Each type's name set is cached through the base class, so
 * it is built only once unless the work was canceled.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.inheritance;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.sonargraph.core.controller.system.architecture.AbstractCachedAttribute;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguageConstants;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;

import gnu.trove.set.hash.THashSet;

import java.util.Collections;
import java.util.Set;

abstract class AbstractSupertypeAttribute extends AbstractCachedAttribute<CSharpType>
{
    public final static String WILDCARD_HELP = "?=any character, *=any sequence between dots, **=any sequence";

    @Override
    public final Language getLanguage()
    {
        return CSharpLanguageConstants.LANGUAGE;
    }

    @Override
    public String getBreakCharacters()
    {
        return ".";
    }

    private String getReducedName(String name)
    {
        assert name != null : "Parameter 'name' of method 'getReducedName' must not be null";

        // Cut off everything from the first backtick on
        int pos = name.indexOf('`');
        // The test is pos > 0, so a name that starts with a backtick is kept whole; for example
        // "List`1" becomes "List".
        if (pos > 0)
        {
            return name.substring(0, pos);
        }

        return name;
    }

    protected final Set<String> getData(IWorkerContext workerContext, CSharpType type)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getData' must not be null";
        assert type != null : "Parameter 'type' of method 'getData' must not be null";

        // Checked before the cache lookup, so a canceled run returns an empty set and leaves the
        // cache untouched.
        if (workerContext.hasBeenCanceled())
        {
            return Collections.emptySet();
        }

        Set<String> data = getCachedData(type);
        if (data == null)
        {
            Set<String> collector = new THashSet<String>();
            collectNames(workerContext, type, collector);
            // A collection cut short by cancellation may be incomplete, so it is returned empty
            // and not cached, which lets a later call rebuild it.
            if (workerContext.hasBeenCanceled())
            {
                return Collections.emptySet();
            }

            if (!collector.isEmpty())
            {
                data = collector;
            }
            else
            {
                // An empty result is cached too, as the shared empty set; because the cached value
                // is non-null, the names are not collected again.
                data = Collections.emptySet();
            }

            cacheData(type, data);
        }

        return data;
    }

    protected void collectNames(IWorkerContext workerContext, CSharpType type, Set<String> collector)
    {
        // The default adds only the type's own logical name.
        collector.add(type.getLogicalName());
    }

    protected boolean isApplicable(CSharpType type)
    {
        assert type != null : "Parameter 'type' of method 'collectFor' must not be null";
        return true;
    }

    @Override
    protected final String computeAttributeForComponent(IWorkerContext workerContext, IComponent assignable, String[] params)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeAttributeForComponent' must not be null";
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForComponent' must not be null";

        NamedElement sourceFile = assignable.getNamedElement();

        // For example, "Foo.cs" gives "Foo", which matches a type named "foo" or "Foo`2"; if no
        // type matches, the attribute is null.
        String name = FileUtility.removeExtension(sourceFile.getShortName());
        final CSharpType type = sourceFile.getChildrenRecursively(CSharpType.class, new Class[]
        { ProgrammingElement.class }).stream().filter(t -> getReducedName(t.getShortName()).equalsIgnoreCase(name)).findFirst().orElse(null);

        if (type != null && isApplicable(type))
        {
            return joinValues(getData(workerContext, type));
        }

        return null;
    }

    @Override
    protected final String computeAttributeForLogicalProgrammingElement(IWorkerContext workerContext, LogicalProgrammingElement assignable,
            String[] params)
    {
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForLogicalProgrammingElement' must not be null";

        // Only the primary programming element is checked; if it is not an applicable C# type, the
        // result is null.
        ProgrammingElement pe = assignable.getPrimaryProgrammingElement();
        if (pe instanceof CSharpType && isApplicable((CSharpType) pe))
        {
            return joinValues(getData(workerContext, (CSharpType) pe));
        }
        return null;
    }
}
