package com.renlalio.metrica.alarms.alarmmanager.common;

/**
 * Marks a definition of an alarm report; AlarmTemplateWrapper implements it.
 */
public interface AlarmReportDefinition
{
}
