/*
 * Callback used by DependencyProcessor.run: resolveElement first turns a target id into an
 * element, then addDependency records the dependency with that element.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.roslyn;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProgrammingElement;

interface IDependencyFactory
{
    void addDependency(CSharpProgrammingElement from, RoslynDependencyType kind, int lineNumber, CSharpProgrammingElement target);

    CSharpProgrammingElement resolveElement(int elementId);
}
