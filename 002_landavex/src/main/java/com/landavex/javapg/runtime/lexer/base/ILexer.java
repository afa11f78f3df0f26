/*
 * Declares a pull-style token source. Input is attached through one of the assignInput overloads
 * and tokens are then pulled with nextToken, while the accessors describe the current token and
 * marks let a caller save and return to a scan position.
 */
package com.landavex.javapg.runtime.lexer.base;

import com.landavex.javapg.runtime.messaging.Position;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Iterating token producer interface for scanners and lexers.
 */
public interface ILexer {
  /**
   * TOKEN_MASK covers the low 12 bits, the same width as ATTRIBUTE_SHIFT. DelegatingLexer treats a
   * raw token as annotated or weak when any bit above those 12 is set. For example, 0x1005 >> 12
   * is 1.
   */
  static final int TOKEN_MASK = 0xfff; 
  static final int ATTRIBUTE_SHIFT = 12; 
  static final int TOKEN_FLAG  = 1;
  static final int EOF_TOKEN = 0;  
  static final int NO_TOKEN = -1;

  void assignInput(Reader inp, String name);
  void assignInput(String fileName) throws FileNotFoundException;
  void assignInput(String fileName, String charSet) throws FileNotFoundException, UnsupportedEncodingException;
  void assignInput(InputStream inputStream, String name);
  int nextToken() throws IOException;
  
  Object createMark() throws IOException;
  int getMarkOffset(Object mark);
  void restoreMark(Object mark);
	
  int getTokenKind();
  Position getPosition();
  public int getLine();
  
  String getLexeme();
  int getTokenAttribute();
  boolean isAnnotated();
  boolean isWeakToken(int tok);
  int getRawToken();
  String getTokenName(int token);
  String getDisplayText();

  boolean isPrecious(int token);
  boolean isVariable(int token);
  int getTokenStart();
  void init();
}
