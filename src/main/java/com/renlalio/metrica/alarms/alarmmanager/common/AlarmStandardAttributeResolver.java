package com.renlalio.metrica.alarms.alarmmanager.common;

import com.renlalio.metrica.alarms.alarmxml.AlarmStandardMappingType;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves map names to the parameter values of an alarm standard's mapping. Subclasses register
 * the pairs of their standard in buildAlarmStandardAttributes.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public abstract class AlarmStandardAttributeResolver
{
	protected AlarmStandardMappingType _alarmStdAttributes;

	private Map _attributes = new HashMap();

	public AlarmStandardAttributeResolver(AlarmStandardMappingType alarmStdAttributes)
	{
		_alarmStdAttributes = alarmStdAttributes;
		buildAlarmStandardAttributes();
	}

	/**
	 * Registers each map name of the standard with its parameter value.
	 */
	protected abstract void buildAlarmStandardAttributes();

	protected void createAttribute(String mapName, String parameterValue)
	{
		_attributes.put(mapName, parameterValue);
	}

	/**
	 * Returns the parameter value registered under the map name, or null if there is none.
	 */
	public String lookupAttribute(String mapName)
	{
		return (String) _attributes.get(mapName);
	}
}
