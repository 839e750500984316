package com._1c.g5.v8.dt.debug.core.model.values;

import java.util.Objects;

/**
 * Элемент пути представления значения: выражение, свойство или индекс.
 * 
 * @param <T>
 *            тип значения элемента
 */
public abstract class BslValuePathItem<T>
{

	private final T value;

	/**
	 * Создает элемент пути
	 * 
	 * @param value
	 *            значение элемента
	 */
	protected BslValuePathItem(T value)
	{
		this.value = value;
	}

	/**
	 * @return класс значения элемента: {@link String} для выражения и свойства, {@link Integer} для индекса
	 */
	public abstract Class<T> getItemClass();

	/**
	 * @return значение элемента
	 */
	public T getValue()
	{
		return value;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(getItemClass(), value);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof BslValuePathItem))
		{
			return false;
		}
		BslValuePathItem<?> other = (BslValuePathItem<?>)obj;
		return getItemClass() == other.getItemClass() && Objects.equals(value, other.value);
	}

	@Override
	public String toString()
	{
		return String.valueOf(value);
	}
}
