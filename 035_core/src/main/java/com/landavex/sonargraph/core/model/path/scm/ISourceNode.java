/*
 * Exposes a source file and an integer id for each coupling node.
 */
package com.landavex.sonargraph.core.model.path.scm;

import com.landavex.sonargraph.core.model.path.SourceFile;

public interface ISourceNode
{
    SourceFile getSourceFile();

    int getId();
}
