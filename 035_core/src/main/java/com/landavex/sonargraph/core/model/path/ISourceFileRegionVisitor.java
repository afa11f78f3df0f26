/*
 * Receives classified regions of a source file as character offsets; hash and at markers get a
 * single offset.
 */
package com.landavex.sonargraph.core.model.path;

public interface ISourceFileRegionVisitor
{
    void visitComment(int startOffset, int endOffset);

    void visitKeyword(int startOffset, int endOffset);

    void visitLiteral(int startOffset, int endOffset);

    void visitHash(int offset);

    void visitAt(int offset);

    void visitAnnotation(int startOffset, int endOffset, boolean hasUnresolvedFqn);

    void resetRegion(int startOffset, int endOffset);
}
