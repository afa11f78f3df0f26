/*
 * Turns Kotlin parse-tree contexts into Identifier values of a name and the source line it starts
 * on. The base-class hooks near the end forward to the typed methods, so calling accept on a child
 * context returns an Identifier. A dotted identifier is built by visiting each simple part through
 * accept and joining the results, while variable declarations and simple user types reduce to
 * their one simple identifier.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile;

final class IdentifierBuilder extends DefaultKotlinVisitor {
    public Identifier visitIdentifier(final KotlinParser.IdentifierContext ctx) {
        // The assert checks only when assertions are enabled with -ea; otherwise a null ctx fails
        // on the first dereference.
        assert ctx != null : "Parameter 'ctx' of method 'visitIdentifier' must not be null";
        final StringBuilder sb = new StringBuilder();
        for (final KotlinParser.SimpleIdentifierContext part : ctx.simpleIdentifier()) {
            // Puts a dot only between parts, so parts a, b and c give "a.b.c" with no leading or
            // trailing dot.
            if (sb.length() > 0) {
                sb.append('.');
            }
            sb.append(((Identifier) part.accept(this)).getName());
        }
        // The line number comes from the start token of the first part, so a dotted name spread
        // over lines reports where it begins.
        return new Identifier(sb.toString(), ctx.simpleIdentifier(0).start.getLine());
    }

    public Identifier visitSimpleIdentifier(final KotlinParser.SimpleIdentifierContext ctx) {
        assert ctx != null : "Parameter 'ctx' of method 'visitSimpleIdentifier' must not be null";
        // The name is the text of the rule's first token, and the line is that token's line.
        return new Identifier(ctx.start.getText(), ctx.start.getLine());
    }

    public Identifier visitVariableDeclaration2(final KotlinParser.VariableDeclarationContext ctx) {
        assert ctx != null : "Parameter 'ctx' of method 'visitVariableDeclaration' must not be null";
        // Delegates to the single simple identifier via accept, so the result has that
        // identifier's name and line.
        return (Identifier) ctx.simpleIdentifier().accept(this);
    }

    public Identifier visitSimpleUserType(final KotlinParser.SimpleUserTypeContext ctx) {
        assert ctx != null : "Parameter 'ctx' of method 'visitSimpleUserType' must not be null";
        return (Identifier) ctx.simpleIdentifier().accept(this);
    }

    // ======================================
    // vvvvv Overridden from base class vvvvv
    // ======================================

    @Override
    public Object visitVariableDeclaration(final KotlinParser.VariableDeclarationContext ctx) {
        // Each override returns the Identifier built by its typed method, which the Identifier
        // casts on accept results depend on.
        return visitVariableDeclaration2(ctx);
    }

    @Override
    public Object acceptIdentifier(final KotlinParser.IdentifierContext ctx) {
        return visitIdentifier(ctx);
    }

    @Override
    public Object acceptSimpleUserType(final KotlinParser.SimpleUserTypeContext ctx) {
        return visitSimpleUserType(ctx);
    }

    @Override
    public Object acceptSimpleIdentifier(final KotlinParser.SimpleIdentifierContext ctx) {
        return visitSimpleIdentifier(ctx);
    }
}
