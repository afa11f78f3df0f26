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
public interface Lexer {
  /**
   * Raw token codes keep the kind in bits 0 to 11 (at most 4095) and an attribute from bit 12
   * upward. Kind 0 is end of input, and a negative code means no token.
   */
  static final int TOKEN_MASK = 0xfff; 
  static final int ATTRIBUTE_SHIFT = 12; 
  static final int TOKEN_FLAG  = 1;
  static final int EOF_TOKEN = 0;  
  static final int NO_TOKEN = -1;

  void setInput(Reader inp, String name);
  void setInputFile(String fileName) throws FileNotFoundException;
  void setInputFileWithCharset(String fileName, String charSet) throws FileNotFoundException, UnsupportedEncodingException;
  void setInputStream(InputStream inputStream, String name);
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
  boolean isAnnotatedToken(int tok);
  int getRawToken();
  String getTokenName(int token);
  String getDisplayText();

  boolean isKeywordToken(int token);
  boolean isSymbolToken(int token);
  int getTokenStart();
  void prepare();
}
