package com._1c.g5.v8.dt.debug.core.model.values;

/**
 * Интерфейс для объекта "перечисление"
 */
public interface IBslEnumValue extends IBslIndexedValue
{

}
