/*
 * Immutable pair of a source name, which may be dot-joined, and the line it starts on, produced by
 * the identifier visitors in this package.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile;

public final class Identifier {

  public final String m_name;
  public final int    m_line;

  Identifier(String name, int line) {
    m_name = name;
    m_line = line;
  }

  public String getName() {
    return m_name;
  }

  public int getLine() {
    return m_line;
  }

  @Override
  public String toString() {
    return "Identifier [m_name=" + m_name + ", m_line=" + m_line + "]";
  }
}
