package com._1c.g5.v8.dt.debug.core.model.values;

/**
 * Интерфейс для обработки изменения состояния значения
 */
public interface IBslValueStateChangeListener
{
	/**
	 * Обработчик изменения состояния значения
	 * 
	 * @param newValue
	 *            модель измененного значения
	 */
	void valueStateChanged(IBslValue newValue);

	/**
	 * Обновление значения игнорируется
	 */
	public static final IBslValueStateChangeListener NULL = (newValue) -> {
		//nothing
	};
}
