/*
 * Creates a typed dependency, tagged with a line number, between two model elements. A source file
 * on either end is replaced by its script element.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.parser;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonDependency;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonDependencyType;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;

final class DependencyCreator
{
    private DependencyCreator()
    {
        // private ctor
    }

    static void createDependency(final NamedElement from, final NamedElement to, final PythonDependencyType type, final int line)
    {
        assert from != null : "Parameter 'from' of method 'createDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'createDependency' must not be null";
        assert type != null : "Parameter 'type' of method 'createDependency' must not be null";

        final ProgrammingElement script;
        ProgrammingElement element = null;
        // A source file is replaced by its script as the origin. Any other 'from' must be a
        // ProgrammingElement, or the cast on the else branch throws ClassCastException.
        if (from instanceof PythonSourceFile)
        {
            script = ((PythonSourceFile) from).getScript();
        }
        else
        {
            script = (ProgrammingElement) from;
        }
        if (to instanceof PythonSourceFile)
        {
            element = ((PythonSourceFile) to).getScript();
        }
        else if (to instanceof ProgrammingElement)
        {
            element = (ProgrammingElement) to;
        }
        // A target that is neither a source file nor a ProgrammingElement produces no dependency,
        // and nothing signals this to the caller.
        if (element != null)
        {
            final PythonDependency dep = new PythonDependency(script, element, type, line);
            // The dependency is stored on the origin script through addDependencyIfNotPresent
            // rather than added unconditionally.
            script.addDependencyIfNotPresent(dep);
        }
    }
}
