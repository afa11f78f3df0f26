/*
 * Computes architecture attribute values for C# types, either for a source-file component or for a
 * logical programming element. Both entry points first resolve a CSharpType and check collectFor.
 * They then call getData, which fills a set of strings through the overridable collect, stores it
 * on the type with setData and passes it to createAttribute. If the worker is canceled, the set is
 * not stored, so a later call rebuilds it.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.architecture;

import com.landavex.sonargraph.core.controller.system.architecture.AssignableAttributeRetriever;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;

import gnu.trove.set.hash.THashSet;

import java.util.Collections;
import java.util.Set;

abstract class CSharpAttributeRetriever extends AssignableAttributeRetriever<CSharpType>
{
    public static final String CSHARP_WILDCARD_INFO = "?=any character, *=any sequence between dots, **=any sequence";

    @Override
    public final Language getLanguage()
    {
        return CSharpLanguage.INSTANCE;
    }

    /**
     * C#-specific: Class names may have been renamed by adding the postfix `N.
     * 
     * @param name The actual name of a class, including the generic type indicators (`X).
     *            Must not be {@code null}.
     * @return The 'cleaned-up' name; never {@code null}.
     */
    private String getReducedName(String name)
    {
        assert name != null : "Parameter 'name' of method 'getReducedName' must not be null";

        // Only a backtick after the first character cuts the name, so "List`1" becomes "List",
        // while a name starting with a backtick stays as it is.
        final int pos = name.indexOf('`');
        return pos > 0 ? name.substring(0, pos) : name;
    }

    protected final Set<String> getData(IWorkerContext workerContext, CSharpType type)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getData' must not be null";
        assert type != null : "Parameter 'type' of method 'getData' must not be null";

        if (workerContext.hasBeenCanceled())
        {
            return Collections.emptySet();
        }
        // A null result means nothing has been stored for this type yet. A stored empty set counts
        // as a result and is not rebuilt.
        Set<String> data = getData(type);
        if (data == null)
        {
            final Set<String> collector = new THashSet<>();
            collect(workerContext, type, collector);
            // A cancel during collect drops the partial collector without storing it.
            if (workerContext.hasBeenCanceled())
            {
                return Collections.emptySet();
            }
            // An empty collector is swapped for the shared immutable empty set before it is
            // stored.
            if (!collector.isEmpty())
            {
                data = collector;
            }
            else
            {
                data = Collections.emptySet();
            }
            setData(type, data);
        }
        return data;
    }

    protected void collect(IWorkerContext workerContext, CSharpType type, Set<String> collector)
    {
        // By default the set holds only the type's own name.
        collector.add(type.getName());
    }

    protected boolean collectFor(CSharpType type)
    {
        assert type != null : "Parameter 'type' of method 'collectFor' must not be null";

        // By default every type is accepted.
        return true;
    }

    @Override
    protected final String computeAttributeForComponent(IWorkerContext workerContext, IComponent assignable, String[] params)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeAttributeForComponent' must not be null";
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForComponent' must not be null";

        final NamedElement sourceFile = assignable.getNamedElement();
        // The extension is removed, so "List.cs" gives "List". That name is compared ignoring case
        // against each nested type's short name with the backtick suffix removed, so it matches
        // "List`1". The first match wins, and no match gives a null attribute.
        String name = FileUtility.removeExtension(sourceFile.getShortName());
        final CSharpType type = sourceFile.getChildrenRecursively(CSharpType.class, ProgrammingElement.class).stream()
                .filter(t -> getReducedName(t.getShortName()).equalsIgnoreCase(name)).findFirst().orElse(null);
        if (type != null && collectFor(type))
        {
            return createAttribute(getData(workerContext, type));
        }
        return null;
    }

    @Override
    protected final String computeAttributeForLogicalProgrammingElement(IWorkerContext workerContext, LogicalProgrammingElement assignable,
            String[] params)
    {
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForLogicalProgrammingElement' must not be null";

        final ProgrammingElement pe = assignable.getPrimaryProgrammingElement();
        // A primary element that is not a CSharpType, or is rejected by collectFor, gives a null
        // attribute.
        if (pe instanceof CSharpType && collectFor((CSharpType) pe))
        {
            return createAttribute(getData(workerContext, (CSharpType) pe));
        }
        return null;
    }

    @Override
    public String getBreakCharacters()
    {
        // Only the dot splits attribute values into parts.
        return ".";
    }
}
