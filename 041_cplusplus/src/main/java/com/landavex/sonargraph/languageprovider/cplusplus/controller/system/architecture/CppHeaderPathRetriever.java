/*
 * Supplies the identifying path of a C++ component's main header, for physical architecture models
 * only. The main header is the first header child whose short name without its extension equals
 * the component's short name. The result is cached on the component through getDatum and setDatum,
 * so the header search runs at most once per component once it completes.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.architecture;

import com.landavex.sonargraph.core.controller.system.architecture.AssignableAttributeRetriever;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeaderFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;

public final class CppHeaderPathRetriever extends AssignableAttributeRetriever<CppComponent>
{

    @Override
    public Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    @Override
    public String getName()
    {
        return "CppHeaderPath";
    }

    @Override
    public String getShortName()
    {
        return "HeaderPath";
    }

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        return "Matches the pattern against the identifying path of the main header of a component.\n\n"
                + "Only works for physical models.\n\n"
                + "Wildcards: ?=any character, *=any sequence between slashes, **=any sequence";
    }

    @Override
    public boolean availableFor(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        // For every other model kind this retriever is reported as unavailable.
        if (architectureModel == IArchitecturalModelProvider.ArchitectureModel.PHYSICAL)
        {
            return true;
        }
        return false;
    }

    @Override
    protected String computeAttributeForComponent(IWorkerContext workerContext, IComponent assignable, String[] params)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeAttributeForComponent' must not be null";
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForComponent' must not be null";

        // External components get no attribute, and nothing is cached for them.
        if (assignable.isExternal())
        {
            return null;
        }

        assert assignable instanceof CppComponent : "Unexpected class in method 'computeAttributeForComponent': " + assignable;
        final CppComponent component = (CppComponent) assignable;

        // A cached empty string means the search already ran and found no main header, while null
        // means it has not run yet. This keeps a failed search from repeating on every call.
        String datum = getDatum(component);
        if (datum == null)
        {
            final String name = component.getShortName();
            CppHeaderFile mainHeader = null;

            for (CppHeaderFile header : component.getChildren(CppHeaderFile.class))
            {
                // On cancellation the method returns before setDatum, so nothing is cached and the
                // next call searches again.
                if (workerContext.hasBeenCanceled())
                {
                    return null;
                }

                final String headerName = FileUtility.removeExtension(header.getShortName());
                // String.equals is case-sensitive, so only an exact name match counts. Because of
                // the break, the first matching header in child order wins.
                if (headerName.equals(name))
                {
                    mainHeader = header;
                    break;
                }
            }

            if (mainHeader == null)
            {
                datum = "";
            }
            else
            {
                datum = mainHeader.getIdentifyingPath();
            }
            setDatum(component, datum);
        }
        return createAttribute(datum);
    }
}
