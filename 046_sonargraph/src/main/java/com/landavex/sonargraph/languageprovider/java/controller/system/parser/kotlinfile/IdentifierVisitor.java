/*
 * Reduces Kotlin parse-tree nodes that carry identifiers to an Identifier holding the name text
 * and its source line. A qualified identifier is built by visiting each simple part and joining
 * the results with dots. Variable declarations and simple user types delegate to their single
 * simple identifier.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile;

final class IdentifierVisitor extends KotlinParserBaseVisitor<Identifier> {
  @Override
  public Identifier visitIdentifier(final KotlinParser.IdentifierContext ctx) {

      assert ctx != null : "Parameter 'ctx' of method 'visitIdentifier' must not be null";

      final StringBuilder sb = new StringBuilder();
      for (final KotlinParser.SimpleIdentifierContext c : ctx.simpleIdentifier()) {
          if (sb.length() > 0) {
              sb.append('.');
          }
          sb.append(c.accept(this).getName());
      }

      // The line comes from the first part, so for "a.b.c" spread over several lines the line of
      // "a" is reported.
      return new Identifier(sb.toString(), ctx.simpleIdentifier(0).start.getLine());
  }

  @Override
  public Identifier visitSimpleIdentifier(final KotlinParser.SimpleIdentifierContext ctx) {

      assert ctx != null : "Parameter 'ctx' of method 'visitSimpleIdentifier' must not be null";

      // Only the text of the first token is used, together with that token's line.
      return new Identifier(ctx.start.getText(), ctx.start.getLine());
  }

  @Override
  public Identifier visitVariableDeclaration(final KotlinParser.VariableDeclarationContext ctx) {

      assert ctx != null : "Parameter 'ctx' of method 'visitVariableDeclaration' must not be null";

      return ctx.simpleIdentifier().accept(this);
  }

  @Override
  public Identifier visitSimpleUserType(final KotlinParser.SimpleUserTypeContext ctx) {

      assert ctx != null : "Parameter 'ctx' of method 'visitSimpleUserType' must not be null";

      return ctx.simpleIdentifier().accept(this);
  }
}
