/*
 * Maps each runtime value kind to a numeric code and back.
 */
package com._1c.g5.v8.dt.debug.core.model.values;

/**
 * Типы значений runtime
 * 
 */
public enum BslValueType
{
	UNDEDINED(0), NULL(1), BOOLEAN(2), NUMBER(3), STRING(4), DATE(5), REFERENCE(100), TYPE(1000);

	private int code;

	private BslValueType(int code)
	{
		this.code = code;
	}

	public static BslValueType getByCode(int code)
	{
		for (BslValueType value : values())
		{
			if (value.code == code)
				return value;
		}
		// Unknown codes, for example 2000, throw instead of returning null.
		throw new IllegalArgumentException(String.format("Not found BSL value with type code '%s'", code)); //$NON-NLS-1$
	}

	public boolean isPrimitive()
	{
		// UNDEDINED, NULL, REFERENCE and TYPE count as non-primitive.
		return this == NUMBER || this == STRING || this == BOOLEAN || this == DATE;
	}

}
