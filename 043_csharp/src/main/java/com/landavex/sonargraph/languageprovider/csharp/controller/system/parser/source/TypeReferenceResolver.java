/*
 * Resolves a type reference recorded during parsing against the registry, then stores the resolved
 * type in the ComplexType and pads its generic arguments. A name without "::" is looked up by
 * short name and narrowed by its qualified suffix; if it is still ambiguous, it is resolved
 * through the scope. A "global::" name is looked up as an absolute logical name, and any other
 * "::" name by full name. A reference that cannot be resolved is reported as an error at its line
 * and column.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.sonargraph.core.controller.system.parser.ParserResult;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ComplexType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.GenericParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

final class TypeReferenceResolver implements PendingDependency
{
    private final CSharpSourceFile sourceFile;
    private final int line;
    private final int column;

    private final ResolutionScope2 context;
    private final ComplexType typeEntry;
    private final boolean isAttribute;
    private final IWorkspaceDependencyElement workspaceElement;

    TypeReferenceResolver(CSharpSourceFile file, int line, int col, ComplexType typeEntry, ResolutionScope2 context, boolean isAttribute)
    {
        this.sourceFile = file;
        this.line = line;
        this.column = col;
        this.typeEntry = typeEntry;
        this.context = context;
        this.isAttribute = isAttribute;
        // This workspace element is passed as the filter to the registry lookups.
        this.workspaceElement = file.getParent(IWorkspaceDependencyElement.class);
        assert this.workspaceElement != null;
    }

    @Override
    public CSharpSourceFile getSourceFile()
    {
        return sourceFile;
    }

    @Override
    public int getLine2()
    {
        return line;
    }

    @Override
    public void createDependencies(ParserResult result, TypeRegistry registry)
    {
        String name = typeEntry.getName();

        @SuppressWarnings("hiding")
        ILogicalType type = null;
        if (!name.contains("::"))
        {
            List<ILogicalType> results;
            String shortName = name;
            int pos = name.lastIndexOf('.');
            if (pos != -1)
            {
                shortName = name.substring(pos + 1);
            }

            // C# lets attribute usages omit the Attribute suffix, so the suffixed name is tried
            // first; e.g. Serializable looks up SerializableAttribute and uses Serializable only
            // if nothing is found. On success the suffix is appended to name, so the qualified
            // filter below compares against the full name.
            if (isAttribute && !shortName.endsWith("Attribute"))
            {
                results = registry.getTypesByShortName(shortName + "Attribute", workspaceElement);
                if (results.size() == 0)
                {
                    results = registry.getTypesByShortName(shortName, workspaceElement);
                }
                else
                {
                    name = name + "Attribute";
                }
            }
            else
            {
                results = registry.getTypesByShortName(shortName, workspaceElement);
            }

            // For a qualified reference, only types whose logical name ends with the written name
            // are kept; e.g. IO.File keeps System.IO.File.
            if (pos != -1)
            {
                List<ILogicalType> filteredResults = new ArrayList<>();
                for (ILogicalType lt : results)
                {
                    if (lt.getLogicalName().endsWith(name))
                    {
                        filteredResults.add(lt);
                    }
                }
                results = filteredResults;
            }

            if (results.size() == 1)
            {
                type = results.get(0);
            }
            else if (results.size() > 1)
            {
                // ambiguous, resolve via context
                Set<String> logicalNames = results.stream().map(ILogicalType::getLogicalName).collect(Collectors.toSet());
                // Several distinct logical names are resolved through the scope's usings and
                // namespaces. Several hits that share one logical name collapse to a single
                // registry lookup by that name.
                if (logicalNames.size() > 1)
                {
                    type = context.resolveLogicalType(registry, workspaceElement, name, false);
                }
                else
                {
                    assert logicalNames.size() == 1;
                    type = registry.getTypeByLogicalName(logicalNames.stream().findAny().get(), workspaceElement);
                }
            }
        }
        else if (name.startsWith("global::"))
        {
            // Strips the 8-character "global::" prefix and looks up the remainder as an absolute
            // logical name.
            String typeName = name.substring(8);
            type = registry.getTypeByLogicalName(typeName, workspaceElement);
        }
        else
        {
            // Other "::" forms are passed whole to getTypeByName.
            type = registry.getTypeByName(name);
        }

        if (type != null)
        {
            int genParamCount = type.getNumberOfGenericParameters();
            // A reference may supply fewer type arguments than the type declares. The missing
            // slots at the front are filled with the type's own generic parameters, and the
            // written arguments go at the end; e.g. with 3 declared and 1 written, the result is
            // [param0, param1, written0].
            if (genParamCount != typeEntry.getGenericParameters().length)
            {
                assert genParamCount > typeEntry.getGenericParameters().length;

                int missingParams = genParamCount - typeEntry.getGenericParameters().length;
                ISignatureType[] params = new ISignatureType[genParamCount];
                for (int i = 0; i < missingParams; ++i)
                {
                    params[i] = new GenericParameter(type.getGenericParameterAt(i));
                }
                for (int i = missingParams; i < genParamCount; ++i)
                {
                    params[i] = typeEntry.getGenericParameters()[i - missingParams];
                }
                typeEntry.setGenericParameters(params);
            }

            typeEntry.setType(type);
        }
        else
        {
            // The error text uses name, which carries the Attribute suffix when the suffixed
            // lookup found candidates.
            result.addError(sourceFile, line, column, "Cannot resolve: " + name);
        }
    }
}
