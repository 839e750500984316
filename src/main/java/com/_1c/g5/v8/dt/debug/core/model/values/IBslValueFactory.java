package com._1c.g5.v8.dt.debug.core.model.values;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultContextPropertyInfo;

import java.util.List;
import java.util.UUID;

/**
 * Интерфейс фабрики создания значений для отладки
 */
public interface IBslValueFactory
{
	/**
	 * Создание значения в контесте выбранного кадра стека
	 * 
	 * @param stackFrame
	 *            кадр стека в котором вычисляется значение
	 * @param path
	 *            путь к вычисляемому значению
	 * @param parentValueUuid
	 *            родительское значение для текущего
	 * @param evaluationResult
	 *            результат вычисления
	 * @param stateChangeListener
	 *            слушатель изменения состояния значения
	 * @return значение
	 */
	IBslValue createValue(IBslStackFrame stackFrame, BslValuePath path, UUID parentValueUuid,
			BaseValueInfoData evaluationResult, IBslValueStateChangeListener stateChangeListener);

	/**
	 * Создание индексированного значения в контесте выбранного кадра стека
	 * 
	 * @param stackFrame
	 *            кадр стека в котором вычисляется значение
	 * @param valuePath
	 *            путь к вычисляемому значению
	 * @param parentValueUuid
	 *            родительское значение для текущего
	 * @param evaluationResult
	 *            результат вычисления
	 * @param contextProperties
	 *            свойства контекста в котором находится значение
	 * @param stateChangeListener
	 *            слушатель изменения состояния значения
	 * @return значение
	 */
	IBslValue createIndexedElementValue(IBslStackFrame stackFrame, BslValuePath valuePath, UUID parentValueUuid,
			BaseValueInfoData evaluationResult, List<CalculationResultContextPropertyInfo> contextProperties,
			IBslValueStateChangeListener stateChangeListener);

}
