package com._1c.g5.v8.dt.debug.core.model.values;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.IBslVariable;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugElement;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationChain;

import java.util.UUID;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;

/**
 * Общий интерфейс для значений, передаваемых во время отладки
 */
public interface IBslValue
	extends IValue, IRuntimeDebugElement
{
	/**
	 * Все дочерние переменные подключенным для отладки клиентами
	 * 
	 * @return дочерние переменные
	 * @throws DebugException
	 */
	@Override
	public IBslVariable[] getVariables() throws DebugException;

	/**
	 * Определение наличия дочерних переменных у данного значения
	 * 
	 * @return <code>true</code> если у значения есть дочерние переменные
	 */
	public boolean hasVariables();

	/**
	 * Declared to throw DebugException, so callers must handle failure when building the detail
	 * text.
	 */
	public String getDetailString() throws DebugException;

	/**
	 * Идентификатор родительского значения. Может вернуть <code>null</code>, если значение не имеет родителя
	 * 
	 * @return UUID родительского значения, может быть <code>null</code>
	 */
	public UUID getParentUuid();

	/**
	 * Тип значения
	 * 
	 * @return тип значения
	 */
	public BslValueType getType();

	/**
	 * Путь значения
	 * 
	 * @return путь значения
	 */
	public BslValuePath getPath();

	/**
	 * The frame this value belongs to. IBslValueFactory creates values in the context of a chosen
	 * stack frame, and later requests for children run against it.
	 */
	public IBslStackFrame getStackFrame();

	/**
	 * Проверка, можно ли получить значение (целиком), если оно не доступно
	 * 
	 * @return <code>true</code>, если значение не удалось получить при <code>evaluate</code>
	 */
	public boolean isUnreadable();

	/**
	 * Проверка, ожидает ли еще значение от runtime
	 * 
	 * @return <code>true</code> если значение ожидается
	 */
	public boolean isPending();

	/**
	 * Проверка, получено ли значение
	 * 
	 * @return <code>true</code>, если значение получено
	 */
	public boolean isEvaluated();

	/**
	 * Проверка, является ли это значение элементом перечисления или значением индексированной коллекции
	 * 
	 * @return <code>true</code>, если значение является элементом перечисления или значением индексированной коллекции
	 */
	public boolean isIndexedElementValue();

	/**
	 * Дополнительный запрос значения, в том числе и дочерних элементов
	 * 
	 * @throws DebugException
	 */
	void evaluate() throws DebugException;

	/**
	 * Повторное получение дочерних переменных
	 * 
	 * @return цепочка для получения значений дочерних переменных
	 */
	public IEvaluationChain reevaluate();

	/**
	 * Убрать переменные значения, для повторного их получения
	 */
	void removeVariables();

	/**
	 * Рутный тип данного значения
	 * 
	 * @return имя типа данного значения
	 */
	public String getValueTypeName();
}
