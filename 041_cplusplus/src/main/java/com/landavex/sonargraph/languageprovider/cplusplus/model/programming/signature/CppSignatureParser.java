/*
 * Parses a compact signature string into a tree of Type objects by recursive descent over a
 * StringReader. getType makes a fresh reader on each call and passes it to parseSignature, which
 * looks at one leading character to wrap a nested type (const/volatile, pointer, reference, array,
 * member pointer) or to hand off to handleFunction, handleTemplate or parsePrimitive. The helpers
 * share only the reader's position and use mark(1)/reset to look one character ahead. Subclasses
 * can override createPointerToMember to build member pointers differently.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class CppSignatureParser 
{
	public static String UNDEFINED = "v";
	public static String UNDEFINED_ROUTINE = "()v";
	
	protected String m_signature;
	
	protected CppSignatureParser(String sig) 
	{
		m_signature = sig;
	}
	
	public String getSignature()
	{
		return m_signature;
	}
	
	public boolean isFunction()
	{
		// parseSignature sends a leading '(' to handleFunction, so this test matches how the
		// string will be parsed.
		return m_signature.startsWith("(");
	}

	protected Type createPointerToMember(String name, Type type) 
	{
		return new PointerToMember(name, type);
	}
	
	private Type parseSignature(StringReader reader) throws IOException 
	{
		// The mark lets the default branch reset, so parsePrimitive reads the same character
		// again.
		reader.mark(1);
		int ch = reader.read();
		Type result = null;
		// After '$' an optional 'c' and then an optional 'v' may follow, in that order, closed by
		// a second '$'; "$cv$NA;" gives a const volatile A.
		if(ch == '$') //exception to the rule: ConstIsh with additional CVmodifier
		{
			boolean isConst = false;
			boolean isVolatile = false;
			ch = reader.read();
			if(ch == 'c') 
			{
				isConst = true;
				ch = reader.read();
			}
			if(ch == 'v')
			{
				isVolatile = true;
				ch = reader.read();
			}
			assert(ch == '$') : "unexpected signature character (expected '$')" + (char)ch;
			result = ConstVolatileModifier.get(parseSignature(reader), isConst, isVolatile);
		}
		else
		{
			switch (ch)
			{
			case '!': 
				result = ConstVolatileModifier.get(parseSignature(reader), true, false);
				break;
			case '*': 
				result = new PointerTo(parseSignature(reader));
				break;
			case '&': 
				result = new ReferenceTo(parseSignature(reader), false);
				break;
			case '~': 
				result = new ReferenceTo(parseSignature(reader), true);
				break;
			case '[': 
				result = new ArrayOf(parseSignature(reader));
				break;
			case '(': 
				result = handleFunction(reader);
				break;
			case '`': 
				// The class name is read up to ';' before the member type, so "`Foo;NBar;" gives
				// name "Foo" with member type Bar.
				result = createPointerToMember(readUntilSemicolon(reader), parseSignature(reader));
				break;
			case '<': 
				result = handleTemplate(reader);
				break;
			default:
				reader.reset();
				result = parsePrimitive(reader);
				break;
			} //switch
		}
		return result;
	}

	
	protected final Type createTemplateType(Type template, List<Type> parameters) 
	{
		// The cast needs the template to have been encoded with 'N'; any other type throws
		// ClassCastException.
		return new TemplateType((LiteralTypeName)template, parameters);
	}

	private Type handleTemplate(StringReader reader) throws IOException
	{
		List<Type> parameters = new ArrayList<Type>();
		reader.mark(1);
		// Arguments come before '>' and the template name comes after it, so "<NA;>NB;" gives B
		// with the single argument A.
		while(reader.read() != '>')
		{
			reader.reset();
			parameters.add(parseSignature(reader));
			reader.mark(1);
		}
		return createTemplateType(parseSignature(reader), parameters);
	}
	
	private Type handleFunction(StringReader reader) throws IOException
	{
		List<Type> parameters = new ArrayList<Type>();
		List<Type> throwList = new ArrayList<Type>();
		reader.mark(1);
		// The parameters run up to ')', then the return type follows, then an optional
		// parenthesised throw list, as in "(NA;)NB;(NE;)".
		while(reader.read() != ')')
		{
			reader.reset();
			parameters.add(parseSignature(reader));
			reader.mark(1);
		}
		Type returnType = parseSignature(reader);
		reader.mark(1);
		if(reader.read() == '(') 
		{
			reader.mark(1);
			while(reader.read() != ')')
			{
				reader.reset();
				throwList.add(parseSignature(reader));
				reader.mark(1);
			}
		}
		else
		{
			// With no throw list, the peeked character is put back for the caller.
			reader.reset();
		}
		return new FunctionReturning(parameters, returnType, throwList);
	}

	private String readUntilSemicolon(StringReader reader) throws IOException
	{
		StringBuilder buffer = new StringBuilder();
		int ch;
		// The ';' is consumed but is not added to the result.
		while((ch = reader.read()) != ';')
		{
			buffer.append((char)ch);
		}
		return buffer.toString();
	}
	
	@SuppressWarnings("incomplete-switch")
	private Type parsePrimitive(StringReader reader) throws IOException
	{
		int ch = reader.read();
		// BasicType encodings are tried first, so only characters it does not map reach the
		// switch.
		Type result = BasicType.getByEncoding(ch);
		if(result != null) return result;
		switch(ch)
		{
		case 'N': 
			result = new LiteralTypeName(readUntilSemicolon(reader));
			break;
		case '?':
			result = NotImplemented.INSTANCE;
			break;
		case '.': 
			result = VariableParameterList.INSTANCE;
			break;
		default:
			assert(false) : "invalid signature character "+ (char)ch;
		}
		assert(result != null);
		return result;
	}

	public Type getType()
	{
		StringReader reader = new StringReader(m_signature);
	    try
		{
			return parseSignature(reader);
		} 
	    catch (IOException e)
		{
			// The reader is local and never closed, so this branch is not expected; with
			// assertions disabled it returns null.
			assert(false) : "StringReader throws IOException: "+e.getMessage();
			return null;
		}
	}
}
