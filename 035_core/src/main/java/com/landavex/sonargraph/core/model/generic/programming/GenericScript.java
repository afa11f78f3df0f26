package com.landavex.sonargraph.core.model.generic.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class GenericScript extends GenericFunctionWithBody
    {
    public GenericScript(NamedElement parent)
        {
        super(parent);
        }

    public GenericScript(IModelServiceProvider msp, NamedElement parent, String name)
        {
        super(msp, parent, name, 1);
        setNumberOfParameters(0);
        }

    @Override
    public String getImageResourceName()
        {
        return "Function";
        }

    @Override
    public String getFullyQualifiedNamePart()
        {
        // For the short name build, the name part is build-gs.
        return getShortName() + "-gs"; // suffix marks the name part as a generic script
        }
    }
