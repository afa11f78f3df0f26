/*
 * Shared base of the TypeScript type-hierarchy retrievers, which give a physical-architecture
 * component an attribute built from the qualified names of its types' ancestors.
 * computeAttributeForComponent takes the component's named element. getData then walks every
 * programming element beneath it, keeps those that collectFor accepts, and lets the subclass's
 * collect add names into one set, which createAttribute turns into the attribute. Each element's
 * set is stored with setData, so later calls return it without walking again. A canceled worker
 * context yields an empty set.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system.architecture;

import com.landavex.sonargraph.core.controller.system.architecture.AssignableAttributeRetriever;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptClass;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptInterface;

import gnu.trove.set.hash.THashSet;

import java.util.Collections;
import java.util.Set;

public abstract class TypescriptTypeHierarchyRetriever extends AssignableAttributeRetriever<NamedElement>
{
    protected static final String MATCHING_RULE = "Please note that \u201c*\u201d will match anything except dots ('.').\n\n"
            + "Wildcards: ?=any character, *=any sequence between slashes, **=any sequence";

    @Override
    public String getBreakCharacters()
    {
        // The dot is the break character, in line with MATCHING_RULE, where "*" does not cross a
        // dot.
        return ".";
    }

    @Override
    public boolean availableFor(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        assert architectureModel != null : "Parameter 'architectureModel' of method 'availableFor' must not be null";

        // Only the physical model offers these attributes. An unexpected model value trips the
        // assertion and otherwise yields false.
        switch (architectureModel)
        {
            case LOGICAL:
                return false;
            case PHYSICAL:
                return true;
            default:
                assert false : "Unhandled architecture model: " + architectureModel;
                return false;
        }
    }

    protected abstract void collect(IWorkerContext workerContext, ProgrammingElement type, Set<String> collector);

    protected boolean collectFor(ProgrammingElement type)
    {
        assert type != null : "Parameter 'type' of method 'collectFor' must not be null";

        // Default selection of classes and interfaces; a subclass may narrow it.
        return (type instanceof TypescriptClass || type instanceof TypescriptInterface);
    }

    @Override
    public Language getLanguage()
    {
        return TypescriptLanguage.INSTANCE;
    }

    protected String cutOffGenericParameters(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'cutOffGenericParameters' must not be empty";

        // Strips generic arguments, so "Map<K, V>" becomes "Map". Because ltPos must be above
        // zero, a name without '<' or one that starts with '<' is returned unchanged.
        final int ltPos = name.indexOf('<');
        if (ltPos > 0)
        {
            return name.substring(0, ltPos);
        }
        return name;
    }

    protected final Set<String> getData(final IWorkerContext workerContext, NamedElement tsFile)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getData' must not be null";
        assert tsFile != null : "Parameter 'tsFile' of method 'getData' must not be null";

        // Cancellation is checked before the walk and before each element. When the walk is
        // canceled inside the loop, nothing is stored, so a later call starts the walk again.
        if (workerContext.hasBeenCanceled())
        {
            return Collections.emptySet();
        }

        // Null means this element's set has not been computed yet.
        Set<String> data = getData(tsFile);
        if (data == null)
        {
            data = new THashSet<>();

            for (ProgrammingElement pe : tsFile.getChildrenRecursively(ProgrammingElement.class))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return Collections.emptySet();
                }
                if (collectFor(pe))
                {
                    collect(workerContext, pe, data);
                }
            }
            setData(tsFile, data);

            return data;
        }
        else
        {
            return data;
        }
    }

    @Override
    public String getMultipleAttributeInfo()
    {
        return getShortName();
    }

    @Override
    protected String computeAttributeForComponent(IWorkerContext workerContext, IComponent assignable, String[] params)
    {
        final NamedElement tsFile = assignable.getNamedElement();
        return createAttribute(getData(workerContext, tsFile));
    }
}
