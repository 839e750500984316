/*
 * Narrows the Eclipse indexed-value lookups to return BSL variables and adds access to context
 * variables beside the indexed elements.
 */
package com._1c.g5.v8.dt.debug.core.model.values;

import com._1c.g5.v8.dt.debug.core.model.IBslVariable;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IIndexedValue;

/**
 * Интерфейс для объекта с индексированными элементами
 */
public interface IBslIndexedValue
	extends IBslValue, IIndexedValue
{

	@Override
	public IBslVariable getVariable(int offset) throws DebugException;

	@Override
	public IBslVariable[] getVariables(int offset, int length) throws DebugException;

	public IBslVariable[] getContextVariables() throws DebugException;

	/**
	 * Answers per element offset, unlike getContextVariables, which takes no offset.
	 */
	public boolean hasContextChildren(int offset) throws DebugException;
}
