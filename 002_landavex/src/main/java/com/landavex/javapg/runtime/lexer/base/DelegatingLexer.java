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
public abstract class DelegatingLexer implements ILexer {
  /**
   * The decorated lexer. 
   */
  protected ILexer delegate;

  /**
   * Every call not overridden goes to the delegate, which is not checked for null. Methods not
   * forwarded here, such as nextToken, getLexeme, getRawToken and init, must be implemented by the
   * subclass.
   */
  public DelegatingLexer(ILexer lexer){
    this.delegate = lexer;
  }
  
  @Override
  public void assignInput(Reader inp, String name){
    delegate.assignInput(inp, name);
  }
  
  @Override
  public void assignInput(String fileName) throws FileNotFoundException {
    delegate.assignInput(fileName);
  }
  
  @Override
  public void assignInput(String fileName, String charSet) throws FileNotFoundException, UnsupportedEncodingException {
    delegate.assignInput(fileName, charSet);
  }
  
  @Override
  public void assignInput(InputStream inputStream, String name){
    delegate.assignInput(inputStream, name);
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
  public boolean isPrecious(int token) {
    return delegate.isPrecious(token);
  }

  @Override
  public boolean isVariable(int token) {
    return delegate.isVariable(token);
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
  public boolean isWeakToken(int tok){
      // The token counts as annotated when any bit at or above ATTRIBUTE_SHIFT is set.
      if ((tok >> ATTRIBUTE_SHIFT)!= 0) {
          return true;
      }
      else {
          return false;
      }
  }
}
