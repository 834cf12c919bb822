/*
 * Tests for AlarmTemplateWrapper cover five areas: a new X.733 template built from a context and
 * an alarm name, wrapping an existing template without copying it, reading each field from XML,
 * keeping report mappings through an XML round trip, and cloning. A sixth test checks parseXML
 * with and without DTD validation. Several tests build a wrapper from XML text and then read it
 * back through toXML or getAlarmTemplate, so these tests depend on constructing from XML and
 * marshalling agreeing with each other.
 */
package com.renlalio.metrica.alarms.alarmmanager.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.renlalio.metrica.alarms.alarmxml.AlarmStandardName;
import com.renlalio.metrica.alarms.alarmxml.AlarmTemplate;
import com.renlalio.metrica.cs.util.MetricaSystemException;

import java.util.Collections;

import org.junit.Test;

@SuppressWarnings("unchecked")
public class AlarmTemplateWrapperTest
{
	// Each of the seven X.733 parameters holds a value of its own; no associated reports.
	private static final String TEMPLATE = "<AlarmTemplate versionID='1.2'><General>"
			+ "<AlarmContext>Core</AlarmContext><AlarmName mapName='SpecificProblem'/>"
			+ "<AlarmNotificationType mapName='EventType'/><AlarmCause mapName='ProbableCause'/>"
			+ "<AlarmComment mapName='AdditionalText'/></General><Constraints>"
			+ "<NetworkClass mapName='ManagedObjectClass'/><NetworkInstance mapName='ManagedObjectName'/>"
			+ "</Constraints><AlarmStandardMapping><X733>"
			+ "<AdditionalText mapName='AdditionalText' parameterValue='comment'/>"
			+ "<EventType mapName='EventType' parameterValue='type'/>"
			+ "<ManagedObjectClass mapName='ManagedObjectClass' parameterValue='class'/>"
			+ "<ManagedObjectName mapName='ManagedObjectName' parameterValue='instance'/>"
			+ "<MonitoredAttribute mapName='MonitoredAttribute' parameterValue='attribute'/>"
			+ "<ProbableCause mapName='ProbableCause' parameterValue='cause'/>"
			+ "<SpecificProblem mapName='SpecificProblem' parameterValue='LinkDown'/>"
			+ "</X733></AlarmStandardMapping></AlarmTemplate>";

	/**
	 * A new template is expected to start at version "0.0" on the X.733 standard, with its report
	 * expression mapped to MonitoredAttribute, no network class and no report mappings. A null
	 * context, alarm name or template must be refused with IllegalArgumentException.
	 */
	@Test
	public void newTemplate()
	{
		AlarmTemplateWrapper wrapper = new AlarmTemplateWrapper("Core", "LinkDown");
		AlarmTemplate template = wrapper.getAlarmTemplate();

		assertEquals("LinkDown", wrapper.getAlarmName());
		assertEquals("Core.LinkDown", wrapper.getFullyQualifiedAlarmName());
		assertEquals("0.0", template.getVersionID());
		assertEquals(AlarmStandardName.X_733, template.getAlarmStandard());
		assertEquals("MonitoredAttribute", template.getAlarmSettings().getReportExpression().getMapName());
		assertNull(wrapper.getNetworkClass());
		assertTrue(wrapper.getReportMappings().isEmpty());

		assertThrows(IllegalArgumentException.class, () -> new AlarmTemplateWrapper(null, "LinkDown"));
		assertThrows(IllegalArgumentException.class, () -> new AlarmTemplateWrapper("Core", null));
		assertThrows(IllegalArgumentException.class, () -> new AlarmTemplateWrapper((AlarmTemplate) null));
	}

	@Test
	public void wrappedTemplateIsNotCopied()
	{
		AlarmTemplate template = new AlarmTemplateWrapper(TEMPLATE).getAlarmTemplate();
		AlarmTemplateWrapper wrapper = new AlarmTemplateWrapper(template);
		wrapper.setVersion("2.0");

		// assertSame proves the wrapper holds the given instance itself, which is why setVersion
		// on the wrapper shows up in the template.
		assertSame(template, wrapper.getAlarmTemplate());
		assertEquals("2.0", template.getVersionID());
	}

	@Test
	public void eachFieldReadsItsOwnParameter()
	{
		// Each X.733 parameter in TEMPLATE has a distinct value, so a getter that reads the wrong
		// mapping returns another field's value and fails its assertion.
		AlarmTemplateWrapper wrapper = new AlarmTemplateWrapper(TEMPLATE);

		assertEquals("LinkDown", wrapper.getAlarmName());
		assertEquals("Core.LinkDown", wrapper.getFullyQualifiedAlarmName());
		assertEquals("class", wrapper.getNetworkClass());
		assertEquals("instance", wrapper.getNetworkInstance());
		assertEquals("type", wrapper.getAlarmType());
		assertEquals("cause", wrapper.getAlarmCause());
		assertEquals("comment", wrapper.getAlarmComment());

		// XML whose root element is not AlarmTemplate must fail with MetricaSystemException rather
		// than give a wrapper.
		assertThrows(MetricaSystemException.class, () -> new AlarmTemplateWrapper("<Report/>"));
	}

	@Test
	public void reportMappingsAreCreatedAndKept()
	{
		AlarmTemplateWrapper wrapper = new AlarmTemplateWrapper(TEMPLATE);
		wrapper.getReportMappings().add("DailyReport");

		// TEMPLATE has no associated reports, so this asserts that adding a mapping creates that
		// element on the wrapped template.
		assertNotNull(wrapper.getAlarmTemplate().getAssociatedReports());
		// Reading toXML back into a fresh wrapper must give exactly the one added mapping.
		assertEquals(Collections.singletonList("DailyReport"),
				new AlarmTemplateWrapper(wrapper.toXML()).getReportMappings());
	}

	@Test
	public void xmlReadsBackAndCloneIsIndependent()
	{
		AlarmTemplateWrapper wrapper = new AlarmTemplateWrapper("Core", "LinkDown");
		AlarmTemplateWrapper clone = wrapper._clone();

		// toString is expected to give the same XML text as toXML of the clone.
		assertEquals(wrapper.toString(), clone.toXML());
		clone.setVersion("2.0");
		clone.getReportMappings().add("DailyReport");
		// Changes to the clone's version and report mappings must not reach the original.
		assertEquals("0.0", wrapper.getAlarmTemplate().getVersionID());
		assertTrue(wrapper.getReportMappings().isEmpty());
	}

	@Test
	public void validatingParseRefusesDocumentThatBreaksItsDtd()
	{
		AlarmTemplateWrapper wrapper = new AlarmTemplateWrapper("Core", "LinkDown");
		// The DTD declares alarm EMPTY, so any child element breaks it.
		String dtd = "<!DOCTYPE alarm [<!ELEMENT alarm EMPTY>]>";

		assertEquals("alarm", wrapper.parseXML(dtd + "<alarm/>", true).getDocumentElement().getNodeName());
		// Without validation the child element is parsed and kept.
		assertEquals("name", wrapper.parseXML(dtd + "<alarm><name/></alarm>", false)
				.getDocumentElement().getFirstChild().getNodeName());
		// With validation on, the same document must be refused with MetricaSystemException.
		assertThrows(MetricaSystemException.class, () -> wrapper.parseXML(dtd + "<alarm><name/></alarm>", true));
	}
}
