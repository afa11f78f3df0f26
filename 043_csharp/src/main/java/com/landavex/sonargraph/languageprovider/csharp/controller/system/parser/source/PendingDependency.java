/*
 * Contract for work that is recorded while parsing and run later: createDependencies receives the
 * parse result and the type registry, and getSourceFile and getLine2 locate where the work came
 * from.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.sonargraph.core.controller.system.parser.ParserResult;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;

interface PendingDependency
{
    void createDependencies(ParserResult result, TypeRegistry registry);

    CSharpSourceFile getSourceFile();

    int getLine2();
}
