package com._1c.g5.v8.dt.debug.core.model.values;

/**
 * Интерфейс для объекта "простой тип" с типом значения
 */
public interface IBslPrimitiveValue
	extends IBslValue
{
	/**
	 * Тип примитивного значения
	 * 
	 * @return тип примитивного значения
	 */
	public Class<?> getPrimitiveType();

	/**
	 * Примитивное значение
	 * 
	 * @return примитивное значение
	 */
	public Object getPrimitiveValue();
}
