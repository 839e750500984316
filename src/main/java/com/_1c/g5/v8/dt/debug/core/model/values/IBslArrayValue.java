package com._1c.g5.v8.dt.debug.core.model.values;

/**
 * Интерфейс для объекта "массив"
 */
public interface IBslArrayValue extends IBslIndexedValue
{

}
