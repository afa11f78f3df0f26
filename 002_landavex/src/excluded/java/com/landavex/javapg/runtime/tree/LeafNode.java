/*
 * Terminal tree node that keeps its lexeme, position and token type in its own fields. The
 * "$lexeme", "$position" and "$type" attribute keys read and write those same fields, so attribute
 * calls and accessor calls stay in step; any other key goes to the superclass.
 */
package com.landavex.javapg.runtime.tree;

import com.landavex.javapg.runtime.messaging.Position;

/**
 * Leaf class for LEXEME nodes.
 */
public abstract class LeafNode extends Node {
  private String lexeme = null;
  private Position position = null;
  /**
   * Stays -1 until a type is set through setType or the "$type" attribute.
   */
  private int type = -1;

  public LeafNode(InnerNode parent) {
    super(parent);
  }

  @Override
  public boolean isLeaf() {
    return true;
  }

  @Override
  public Object setAttribute(String key, Object value) {
    // Holds the value being replaced, which is returned to the caller.
    Object ret;

    if (key.equals("$lexeme")) {
      ret = lexeme;
      lexeme = (String) value;
    } else if (key.equals("$position")) {
      ret = position;
      position = (Position) value;
    } else if (key.equals("$type")) {
      ret = type;
      // The value must be an Integer; null fails when it is unboxed.
      type = (Integer) value;
    } else {
      ret = super.setAttribute(key, value);
    }

    return ret;
  }

  @Override
  public Object getAttribute(String key) {
    Object ret;

    if (key.equals("$lexeme")) {
      ret = lexeme;

    } else if (key.equals("$position")) {
      ret = position;

    } else if (key.equals("$type")) {
      ret = type;
    } else {
      ret = super.getAttribute(key);
    }

    return ret;
  }

  @Override
  public Position getEndPosition() {
    // A leaf covers a single token, so its end position is its start position.
    return position;
  }

  @Override
  public Position getPosition() {
    return position;
  }

  @Override
  public void setPosition(Position pos) {
      this.position = pos;
  }

  @Override
  public String getLexeme() {
    return lexeme;
  }

  @Override
  public void setLexeme(String lexeme) {
      this.lexeme = lexeme;
  }

  @Override
  public int getType() {
    return type;
  }

  @Override
  public void setType(int type) {
      this.type = type;
  }

  /**
  * Return the leaf as a string used for logging or debug purposes.
  */
  @Override
  public String dump() {
    StringBuilder sb = new StringBuilder();
    sb.append("LeafName: " + getNodeName()).append("\n");
    sb.append("Lexeme:   " + getLexeme()).append("\n");
    sb.append("Attributes: " + getAttributes()).append("\n");
      
    return sb.toString();
  }
}
