package com.landavex.javapg.runtime.lexer.base;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Abstract base class for lexer decorations. This class ensures that a lexer scanner passes unmodified
 * output for all the decorated lexer methods until overridden by the concrete decorator class. 
 *
 */
public abstract class LexerDecorator implements Lexer {
  /**
   * The decorated lexer. 
   */
  protected Lexer delegate;

  /**
   * Every call not overridden goes to the delegate, which is not checked for null. Methods not
   * forwarded here, such as nextToken, getLexeme and getRawToken, must be implemented by the
   * subclass.
   */
  public LexerDecorator(Lexer lexer){
    this.delegate = lexer;
  }
  
  @Override
  public void setInput(Reader inp, String name){
    delegate.setInput(inp, name);
  }
  
  @Override
  public void setInputFile(String fileName) throws FileNotFoundException {
    delegate.setInputFile(fileName);
  }
  
  @Override
  public void setInputFileWithCharset(String fileName, String charSet) throws FileNotFoundException, UnsupportedEncodingException {
    delegate.setInputFileWithCharset(fileName, charSet);
  }
  
  @Override
  public void setInputStream(InputStream inputStream, String name){
    delegate.setInputStream(inputStream, name);
  }

  @Override
  public String getTokenName(int token) {
    return delegate.getTokenName(token);
  }

  @Override
  public String getDisplayText() {
    return delegate.getDisplayText();
  }

  @Override
  public int getTokenStart() {
    return delegate.getTokenStart();
  }

  @Override
  public boolean isKeywordToken(int token) {
    return delegate.isKeywordToken(token);
  }

  @Override
  public boolean isSymbolToken(int token) {
    return delegate.isSymbolToken(token);
  }

  @Override
  public int getMarkOffset(Object mark){
  	return delegate.getMarkOffset(mark);
  }
  
  @Override
  public Object createMark() throws IOException{
  	return delegate.createMark();
  }
  
  @Override
  public void restoreMark(Object mark){
  	delegate.restoreMark(mark);
  }
  
  @Override
  public boolean isAnnotated(){
      // This tests the raw code from this object's getRawToken, so a subclass that rewrites token
      // codes is judged by its own code and not the delegate's.
      if ((getRawToken() >> ATTRIBUTE_SHIFT)!= 0) {
          return true;
      }
      else {
          return false;
      }
  }

  @Override
  public boolean isAnnotatedToken(int tok){
      // The token counts as annotated when any bit at or above ATTRIBUTE_SHIFT is set.
      if ((tok >> ATTRIBUTE_SHIFT)!= 0) {
          return true;
      }
      else {
          return false;
      }
  }
}
