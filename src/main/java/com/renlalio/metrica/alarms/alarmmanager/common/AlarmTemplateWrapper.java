package com.renlalio.metrica.alarms.alarmmanager.common;

import com.renlalio.metrica.alarms.alarmxml.AlarmSettings;
import com.renlalio.metrica.alarms.alarmxml.AlarmStandardMapping;
import com.renlalio.metrica.alarms.alarmxml.AlarmStandardName;
import com.renlalio.metrica.alarms.alarmxml.AlarmTemplate;
import com.renlalio.metrica.alarms.alarmxml.AssociatedReportsType;
import com.renlalio.metrica.alarms.alarmxml.Constraints;
import com.renlalio.metrica.alarms.alarmxml.GeneralType;
import com.renlalio.metrica.alarms.alarmxml.ObjectFactory;
import com.renlalio.metrica.alarms.alarmxml.X733;
import com.renlalio.metrica.cs.util.MetricaSystemException;

import java.util.List;

import javax.xml.bind.JAXBException;

import org.w3c.dom.Document;

/**
 * Wraps an AlarmTemplate and reads its general and constraint values indirectly. Each such field
 * holds a map name, and the X.733 resolver turns that name into the matching X.733 parameter
 * value. Raw Class and List types are why unchecked and rawtypes warnings are suppressed.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class AlarmTemplateWrapper implements AlarmReportDefinition
{
	public static final String SOURCE_VERSION_INFO = "%Z% %M% %I% %G% %Z%";

	private static final String DOCUMENT_DEFAULT_VERSION = "0.0";

	private static final String DOCUMENT_DEFAULT_ALARM_NOTIFICATION_CATEGORY = "Vallent Virtuo";

	private AlarmTemplate _alarmTemplate;

	private AlarmStandardAttributeResolver _attrHelper;

	/**
	 * Creates a new alarm template for the given context and alarm name.
	 *
	 * @param contextName the alarm context
	 * @param alarmName   the alarm name
	 */
	public AlarmTemplateWrapper(String contextName, String alarmName)
	{
		if (null == contextName || null == alarmName)
		{
			throw new IllegalArgumentException("Input arguments are null");
		}

		// The template is fully built, map names included, before the resolver is created from its
		// mapping below.
		_alarmTemplate = createAlarmTemplate(contextName, alarmName);

		createAlarmStandardAttributeResolver();
	}

	/**
	 * Wraps an existing alarm template.
	 *
	 * @param alarmTemplate the alarm template to wrap
	 */
	public AlarmTemplateWrapper(AlarmTemplate alarmTemplate)
	{
		if (null == alarmTemplate)
		{
			throw new IllegalArgumentException("Alarm template argument is null");
		}

		// The template is wrapped as given, not copied, so changes made through this wrapper show
		// in the caller's object.
		_alarmTemplate = alarmTemplate;
		createAlarmStandardAttributeResolver();
	}

	/**
	 * Creates the alarm template from its XML representation.
	 *
	 * @param xml the XML document as string
	 */
	public AlarmTemplateWrapper(String xml)
	{
		// The cast requires the XML root to unmarshal to an AlarmTemplate.
		_alarmTemplate = (AlarmTemplate) XMLUtilities.unmarshall(xml);
		createAlarmStandardAttributeResolver();
	}

	/**
	 * Sets the version attribute of the AlarmTemplateWrapper object
	 *
	 * @param version The new version value
	 */
	public void setVersion(String version)
	{
		// New templates start at version "0.0".
		_alarmTemplate.setVersionID(version);
	}

	public AlarmTemplate getAlarmTemplate()
	{
		return _alarmTemplate;
	}

	/**
	 * Gets the AlarmName attribute of the AlarmTemplateWrapper object
	 *
	 * @return The AlarmName value
	 */
	public String getAlarmName()
	{
		// Looks up the SpecificProblem map name set by buildAlarmStandardMappings; for new
		// templates its X.733 parameter is the alarm name given to the constructor. Throws
		// NullPointerException if the template lacks a general section or alarm name element.
		return _attrHelper.lookupAttribute(
				_alarmTemplate.getGeneral().getAlarmName().getMapName());
	}

	/**
	 * Gets the alarm name qualified with the alarm context
	 *
	 * @return The fully qualified AlarmName value
	 */
	public String getFullyQualifiedAlarmName()
	{
		// Example: context "Core" and alarm name "LinkDown" give "Core.LinkDown".
		return _alarmTemplate.getGeneral().getAlarmContext() + "." + getAlarmName();
	}

	/**
	 * Gets the networkClass attribute of the AlarmTemplateWrapper object
	 *
	 * @return The networkClass value
	 */
	public String getNetworkClass()
	{
		return _attrHelper.lookupAttribute(
				_alarmTemplate.getConstraints().getNetworkClass().getMapName());
	}

	/**
	 * Gets the networkInstance attribute of the AlarmTemplateWrapper object
	 *
	 * @return The networkInstance value
	 */
	public String getNetworkInstance()
	{
		return _attrHelper.lookupAttribute(
				_alarmTemplate.getConstraints().getNetworkInstance().getMapName());
	}

	/**
	 * Gets the AlarmType attribute of the AlarmTemplateWrapper object
	 *
	 * @return The AlarmType value
	 */
	public String getAlarmType()
	{
		return _attrHelper.lookupAttribute(
				_alarmTemplate.getGeneral().getAlarmNotificationType().getMapName());
	}

	/**
	 * Gets the AlarmCause attribute of the AlarmTemplateWrapper object
	 *
	 * @return The AlarmCause value
	 */
	public String getAlarmCause()
	{
		return _attrHelper.lookupAttribute(
				_alarmTemplate.getGeneral().getAlarmCause().getMapName());
	}

	/**
	 * Gets the AlarmComment attribute of the AlarmTemplateWrapper object
	 *
	 * @return The AlarmComment value
	 */
	public String getAlarmComment()
	{
		return _attrHelper.lookupAttribute(
				_alarmTemplate.getGeneral().getAlarmComment().getMapName());
	}

	/**
	 * Gets the ReportMappings attribute of the AlarmTemplateWrapper object
	 *
	 * @return The ReportMappings value
	 */
	public List getReportMappings()
	{
		// Missing associated reports are created and stored in the template, so the returned list
		// is live: entries added to it are kept and appear in toXML.
		AssociatedReportsType assocReports = _alarmTemplate.getAssociatedReports();
		if (null == assocReports)
		{
			try
			{
				assocReports = XMLUtilities.getDocumentObjectFactory()
						.createAssociatedReports();
			}
			catch (JAXBException ex)
			{
				throw new MetricaSystemException("Failed to create AssociatedReportsType object", ex);
			}
			_alarmTemplate.setAssociatedReports(assocReports);
		}
		return assocReports.getReportMapping();
	}

	/**
	 * Returns the XML Document as String.
	 *
	 * @return String representation of XML Document
	 */
	public String toXML()
	{
		return XMLUtilities.marshall(_alarmTemplate);
	}

	public Document parseXML(String fragment, boolean validating)
	{
		return XMLUtilities.parseXmlFile(fragment, validating);
	}

	public String toString()
	{
		return toXML();
	}

	// Deep copy by marshalling to XML and unmarshalling again; the copy gets its own template and
	// resolver.
	public AlarmTemplateWrapper _clone()
	{
		return new AlarmTemplateWrapper(toXML());
	}

	private void createAlarmStandardAttributeResolver()
	{
		// Must run after _alarmTemplate is assigned, since the resolver is built from its mapping;
		// every constructor calls it last.
		_attrHelper = new X733AttributeResolver(_alarmTemplate.getAlarmStandardMapping());
	}

	/**
	 * Builds a new X.733 alarm template with default settings.
	 *
	 * @return the new alarm template
	 */
	private AlarmTemplate createAlarmTemplate(String contextName, String alarmName)
	{
		AlarmTemplate alarmTemplate = null;

		try
		{
			ObjectFactory objFactory = XMLUtilities.getDocumentObjectFactory();
			AlarmStandardMapping standard = objFactory.createAlarmStandardMapping();
			standard.setX733(createX733(objFactory, alarmName));

			alarmTemplate = objFactory.createAlarmTemplate();

			alarmTemplate.setAlarmSettings(createAlarmSettings(objFactory));
			// Matches the X733 resolver that createAlarmStandardAttributeResolver always builds.
			alarmTemplate.setAlarmStandard(AlarmStandardName.X_733);
			alarmTemplate.setAlarmStandardMapping(standard);
			alarmTemplate.setAlarmType(objFactory.createRealTimeNetwork());
			alarmTemplate.setAttributeFilter(objFactory.createAttributeFilter());
			alarmTemplate.setConstraints(createConstraints(objFactory));
			alarmTemplate.setGeneral(createGeneral(objFactory, contextName));
			alarmTemplate.setLoaderParameters(objFactory.createLoaderParameters());
			alarmTemplate.setNetworkFilter(objFactory.createNetworkFilter());
			alarmTemplate.setVersionID(DOCUMENT_DEFAULT_VERSION);

			// Needs the general, constraints, settings and X.733 parts set above, since it sets
			// map names on all of them.
			buildAlarmStandardMappings(alarmTemplate);
			alarmTemplate.setAssociatedReports(objFactory.createAssociatedReportsType());

		}
		catch (JAXBException jex)
		{
			throw new MetricaSystemException("Failed to create alarm template", jex);
		}

		return alarmTemplate;
	}

	private GeneralType createGeneral(ObjectFactory objFactory, String contextName)
			throws JAXBException
	{
		GeneralType general = objFactory.createGeneralType();
		general.setAlarmCause(objFactory.createAlarmCauseType());
		general.setAlarmComment(objFactory.createAlarmCommentType());
		general.setAlarmContext(contextName);
		general.setAlarmDescription(null);
		general.setAlarmName(objFactory.createAlarmNameType());
		general.setAlarmNotificationCategory(DOCUMENT_DEFAULT_ALARM_NOTIFICATION_CATEGORY);
		general.setAlarmNotificationType(objFactory.createAlarmNotificationTypeType());
		general.setKeyPerformanceIndicator(null);

		return general;
	}

	private X733 createX733(ObjectFactory objFactory, String alarmName)
			throws JAXBException
	{
		X733 x733 = objFactory.createX733();
		x733.setAdditionalText(objFactory.createAdditionalText());
		x733.setEventType(objFactory.createEventType());
		x733.setManagedObjectClass(objFactory.createManagedObjectClass());
		x733.setManagedObjectName(objFactory.createManagedObjectName());
		x733.setMonitoredAttribute(objFactory.createMonitoredAttribute());
		x733.setProbableCause(objFactory.createProbableCause());
		x733.setSpecificProblem(objFactory.createSpecificProblem());

		// set the parameter value to the alarm name
		x733.getSpecificProblem().setParameterValue(alarmName);

		return x733;
	}

	private Constraints createConstraints(ObjectFactory objFactory)
			throws JAXBException
	{
		Constraints constraints = objFactory.createConstraints();
		constraints.setNetworkClass(objFactory.createNetworkClass());
		constraints.setNetworkInstance(objFactory.createNetworkInstance());

		return constraints;
	}

	private AlarmSettings createAlarmSettings(ObjectFactory objFactory)
			throws JAXBException
	{
		AlarmSettings alarmSettings = objFactory.createAlarmSettings();
		alarmSettings.setReportExpression(objFactory.createReportExpression());
		alarmSettings.setReportPredicates(objFactory.createReportPredicates());
		alarmSettings.setUseTrendNotification(objFactory.createUseTrendNotification());

		return alarmSettings;
	}

	// Classes of the X.733 types, each loaded on first use in buildAlarmStandardMappings and
	// reused afterwards.
	static Class additionalTextClass;

	static Class eventTypeClass;

	static Class managedObjectClassClass;

	static Class managedObjectNameClass;

	static Class monitoredAttributeClass;

	static Class probableCauseClass;

	static Class specificProblemClass;

	/**
	 * Uses the simple class names of the X.733 types as map names.
	 */
	private void buildAlarmStandardMappings(AlarmTemplate alarmTemplate)
	{
		String cname = null;
		// Length of the package prefix plus its dot. "com.renlalio.metrica.alarms.alarmxml" is 36
		// characters, so clen is 37, and "com.renlalio.metrica.alarms.alarmxml.EventType".substring(37)
		// gives "EventType". Only AdditionalText's package is measured, so every class below must
		// be in that same package.
		int clen = (additionalTextClass != null ? additionalTextClass :
				(additionalTextClass = loadClass("com.renlalio.metrica.alarms.alarmxml.AdditionalText"))).getPackage().
				getName().
				length() + 1;

		cname = (additionalTextClass != null ? additionalTextClass :
				(additionalTextClass = loadClass("com.renlalio.metrica.alarms.alarmxml.AdditionalText"))).
				getName().
				substring(clen);

		// Each general, constraint or settings field gets the same map name as its X.733
		// counterpart; this is how the getters reach X.733 values. Here the alarm comment maps to
		// additional text.
		alarmTemplate.getGeneral().getAlarmComment().setMapName(cname);
		alarmTemplate.getAlarmStandardMapping().getX733().getAdditionalText().setMapName(cname);

		cname = (eventTypeClass != null ? eventTypeClass :
				(eventTypeClass = loadClass("com.renlalio.metrica.alarms.alarmxml.EventType"))).
				getName().
				substring(clen);

		alarmTemplate.getGeneral().getAlarmNotificationType().setMapName(cname);
		alarmTemplate.getAlarmStandardMapping().getX733().getEventType().setMapName(cname);

		cname = (managedObjectClassClass != null ? managedObjectClassClass :
				(managedObjectClassClass = loadClass(
						"com.renlalio.metrica.alarms.alarmxml.ManagedObjectClass"))).
				getName().
				substring(clen);

		alarmTemplate.getConstraints().getNetworkClass().setMapName(cname);
		alarmTemplate.getAlarmStandardMapping().getX733().getManagedObjectClass().setMapName(cname);

		cname = (managedObjectNameClass != null ? managedObjectNameClass :
				(managedObjectNameClass = loadClass(
						"com.renlalio.metrica.alarms.alarmxml.ManagedObjectName"))).
				getName().
				substring(clen);

		alarmTemplate.getConstraints().getNetworkInstance().setMapName(cname);
		alarmTemplate.getAlarmStandardMapping().getX733().getManagedObjectName().setMapName(cname);

		cname = (monitoredAttributeClass != null ? monitoredAttributeClass :
				(monitoredAttributeClass = loadClass(
						"com.renlalio.metrica.alarms.alarmxml.MonitoredAttribute"))).
				getName().
				substring(clen);

		alarmTemplate.getAlarmSettings().getReportExpression().setMapName(cname);
		alarmTemplate.getAlarmStandardMapping().getX733().getMonitoredAttribute().setMapName(cname);

		cname = (probableCauseClass != null ? probableCauseClass :
				(probableCauseClass = loadClass(
						"com.renlalio.metrica.alarms.alarmxml.ProbableCause"))).
				getName().
				substring(clen);

		alarmTemplate.getGeneral().getAlarmCause().setMapName(cname);
		alarmTemplate.getAlarmStandardMapping().getX733().getProbableCause().setMapName(cname);

		cname = (specificProblemClass != null ? specificProblemClass :
				(specificProblemClass = loadClass(
						"com.renlalio.metrica.alarms.alarmxml.SpecificProblem"))).
				getName().
				substring(clen);

		// Alarm name and specific problem share "SpecificProblem", so getAlarmName reaches the
		// specific problem parameter set in createX733.
		alarmTemplate.getGeneral().getAlarmName().setMapName(cname);
		alarmTemplate.getAlarmStandardMapping().getX733().getSpecificProblem().setMapName(cname);
	}

	static Class loadClass(String cname)
	{
		try
		{
			return Class.forName(cname);
		}
		catch (ClassNotFoundException ex)
		{
			// Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with
			// the original as cause, so callers need no throws clause or try block.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}

}
