package com._1c.g5.v8.dt.debug.core.model.values;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Путь представления значения 1С. Строится с помощью последовательности типизированных элементов.
 * 
 */
public class BslValuePath
{

	/**
	 * Immutable. The first item is always the String expression; later items are String property
	 * names or Integer indexes.
	 */
	private final ImmutableList<BslValuePathItem<?>> items;

	/**
	 * True from the public constructor and kept by toProperty and toArrayElement. toEnumElement
	 * sets it false, and no later step sets it back.
	 */
	private final boolean canEvaluate;

	/**
	 * Создает путь
	 * 
	 * @param expression
	 *            выражение или имя переменной
	 */
	public BslValuePath(String expression)
	{
		items = ImmutableList.of(new BslValuePathItem<String>(expression)
		{
			@Override
			public Class<String> getItemClass()
			{
				return String.class;
			}
		});
		this.canEvaluate = true;
	}

	private BslValuePath(List<BslValuePathItem<?>> items, boolean canEvaluate)
	{
		// Copies into an immutable list, so later changes to the caller's list do not reach this
		// path.
		this.items = ImmutableList.copyOf(items);
		this.canEvaluate = canEvaluate;
	}

	/**
	 * Возвращает выражение или имя переменной, с которой начинается путь.
	 * 
	 * @return выражение или имя переменной, с которой начинается разбираемый путь
	 */
	public String getExpression()
	{
		// The cast holds because every path starts from the public constructor, whose single item
		// is a String.
		return (String)items.get(0).getValue();
	}

	/**
	 * Возвращает все элементы пути кроме первого
	 * 
	 * @return список элементов пути, не включая первый
	 */
	public List<BslValuePathItem<?>> getPropertiesAndIndexes()
	{
		// Returns an immutable view. A path built only from an expression always has at least one
		// item, so the result is empty rather than failing.
		return items.subList(1, items.size());
	}

	/**
	 * Возвращает новый объект пути, в котором добавлен указатель на свойство с переданным именем
	 * 
	 * @param property
	 *            имя свойства, на которое нужно указать в новом объекте пути
	 * @return новый путь с указателем на свойство
	 */
	public BslValuePath toProperty(String property)
	{
		BslValuePathItem<String> newItem = new BslValuePathItem<String>(property)
		{
			@Override
			public Class<String> getItemClass()
			{
				return String.class;
			}
		};

		// Copies the list so this path stays unchanged. Each step returns a new path.
		List<BslValuePathItem<?>> newitems = Lists.newArrayList(items);
		newitems.add(newItem);

		return new BslValuePath(newitems, canEvaluate);
	}

	/**
	 * Возвращает новый объект пути, в котором добавлен указатель на элемент массива с переданным
	 * индексом
	 * 
	 * @param index
	 *            индекс элемента массива на который должен указывать путь
	 * @return новый путь с указателем на элемент массива
	 */
	public BslValuePath toArrayElement(Integer index)
	{
		BslValuePathItem<Integer> newItem = new BslValuePathItem<Integer>(index)
		{
			@Override
			public Class<Integer> getItemClass()
			{
				return Integer.class;
			}
		};

		List<BslValuePathItem<?>> newitems = Lists.newArrayList(items);
		newitems.add(newItem);

		return new BslValuePath(newitems, canEvaluate);
	}

	public BslValuePath toEnumElement(Integer index)
	{
		BslValuePathItem<Integer> newItem = new BslValuePathItem<Integer>(index)
		{
			@Override
			public Class<Integer> getItemClass()
			{
				return Integer.class;
			}
		};

		List<BslValuePathItem<?>> newitems = Lists.newArrayList(items);
		newitems.add(newItem);

		// Same item shape as an array index, but the new path can no longer be evaluated.
		return new BslValuePath(newitems, false);
	}

	public boolean canEvaluate()
	{
		return canEvaluate;
	}

	@Override
	public String toString()
	{
		StringBuilder pathAsString = new StringBuilder();

		pathAsString.append(items.get(0).toString());

		// A property is added as ".name" and an index as "[n]". Items of any other class are
		// skipped.
		for (BslValuePathItem<?> pathItem : items.subList(1, items.size()))
		{
			if (pathItem.getItemClass() == String.class)
			{
				pathAsString.append('.');
				pathAsString.append(pathItem.toString());
			}
			else if (pathItem.getItemClass() == Integer.class)
			{
				pathAsString.append('[');
				pathAsString.append(pathItem.toString());
				pathAsString.append(']');
			}
		}

		return pathAsString.toString();
	}

	@Override
	public int hashCode()
	{
		// Only items take part; canEvaluate affects neither hash nor equality.
		return Objects.hashCode(items);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BslValuePath other = (BslValuePath)obj;
		return Objects.equal(items, other.items);
	}

}
