/* Stand-in for the host IDE's valued enum base class: hands on to commons-lang's enums.ValuedEnum. */
package com.lanronia.common.datasource.commons.support;

/**
 * A named int constant. The name is unique per class, values may repeat. The static lookups
 * (getEnum, getEnumMap, getEnumList, iterator) are inherited from commons-lang.
 */
public abstract class ValuedEnum extends org.apache.commons.lang.enums.ValuedEnum {

	private static final long serialVersionUID = 1L;

	protected ValuedEnum(String name, int value) {
		super(name, value);
	}
}
