/*
 * Collects the names of a multi-variable declaration as one Identifier per variable declaration,
 * in source order.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile;

import java.util.ArrayList;
import java.util.List;

final class MultiIdentifierVisitor extends KotlinParserBaseVisitor<List<Identifier>>
{

  @Override
  public List<Identifier> visitMultiVariableDeclaration(final KotlinParser.MultiVariableDeclarationContext ctx)
  {
      assert ctx != null : "Parameter 'ctx' of method 'visitMultiVariableDeclaration' must not be null";

      final List<Identifier> result = new ArrayList<>();
      for (final KotlinParser.VariableDeclarationContext vc : ctx.variableDeclaration()) {
          // Each entry gets a fresh IdentifierVisitor, which yields that entry's simple identifier
          // name and line.
          result.add(vc.accept(new IdentifierVisitor()));
      }

      return result;
  }
}
