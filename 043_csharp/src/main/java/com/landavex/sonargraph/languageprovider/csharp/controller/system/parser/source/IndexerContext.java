/*
 * Creates the dependencies of an indexer property through the inherited field-type step, then
 * attaches the indexer's parameters to that property.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.sonargraph.core.controller.system.parser.ParserResult;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProperty;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.IHasSignature;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.MethodParameter;

final class IndexerContext extends FieldTypeDependency
{
    private final MethodParameter indexerParameters[];

    IndexerContext(CSharpProperty member, ISignatureType type, MethodParameter[] indexerParameters)
    {
        super(member, type);
        this.indexerParameters = indexerParameters;
    }

    @Override
    public void createDependencies(ParserResult result, TypeRegistry registry)
    {
        super.createDependencies(result, registry);
        // Runs after the base dependencies are created. An empty parameter array leaves the
        // property's indexer parameters untouched.
        if (indexerParameters.length > 0)
        {
            getProperty().setIndexerParameters(indexerParameters);
        }
    }

    /**
     * Casts the member held by the base class to CSharpProperty. The constructor only accepts a
     * CSharpProperty as that member.
     */
    protected CSharpProperty getProperty()
    {
        return (CSharpProperty)super.getFirstMember();
    }

    /**
     * Goes through getProperty, which calls the base implementation directly, so the two methods
     * do not recurse into each other.
     */
    @Override
    protected IHasSignature getFirstMember()
    {
        return getProperty();
    }
}
