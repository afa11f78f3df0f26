/*
 * Single-method callback that receives SourceFile instances, usable as a visitor.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.path.SourceFile;

public interface SourceFileVisitor
{
    void visitSourceFile(SourceFile sourceFile);
}
