/*
 * Feeds the X.733 part of an alarm template's standard mapping to the base resolver, pairing each
 * of the seven X.733 elements' map name with its parameter value. The wrapper's getters pass these
 * same map names to lookupAttribute, for example SpecificProblem, whose parameter value a newly
 * built template sets to the alarm name.
 */
package com.renlalio.metrica.alarms.alarmmanager.common;

import com.renlalio.metrica.alarms.alarmxml.AlarmStandardMappingType;
import com.renlalio.metrica.alarms.alarmxml.X733Type;

public class X733AttributeResolver extends AlarmStandardAttributeResolver
{
	public X733AttributeResolver(AlarmStandardMappingType alarmStdAttributes)
	{
		super(alarmStdAttributes);
	}

	protected void buildAlarmStandardAttributes()
	{
		// Each element getter is dereferenced without a null check, so the X733 and all seven of
		// its elements must be present; createX733 in the wrapper creates all of them for new
		// templates.
		X733Type std = _alarmStdAttributes.getX733();

		// additional text
		createAttribute(std.getAdditionalText().getMapName(),
				std.getAdditionalText().getParameterValue());

		// event type
		createAttribute(std.getEventType().getMapName(),
				std.getEventType().getParameterValue());

		// managed object class
		createAttribute(std.getManagedObjectClass().getMapName(),
				std.getManagedObjectClass().getParameterValue());

		// managed object name
		createAttribute(std.getManagedObjectName().getMapName(),
				std.getManagedObjectName().getParameterValue());

		// monitored attribute
		createAttribute(std.getMonitoredAttribute().getMapName(),
				std.getMonitoredAttribute().getParameterValue());

		// probable cause
		createAttribute(std.getProbableCause().getMapName(),
				std.getProbableCause().getParameterValue());

		// specific problem
		createAttribute(std.getSpecificProblem().getMapName(),
				std.getSpecificProblem().getParameterValue());
	}
}
