import com.renlalio.metrica.alarms.alarmmanager.common.AlarmTemplateWrapper;

/**
 * Creates an X.733 alarm template for a context and an alarm name, adds a report mapping, and
 * prints the fully qualified alarm name and the template's XML.
 */
public class AlarmTemplateExample
{
	@SuppressWarnings("unchecked")
	public static void main(String[] args)
	{
		AlarmTemplateWrapper wrapper = new AlarmTemplateWrapper(args[0], args[1]);
		wrapper.getReportMappings().add(args[1] + "Report");

		System.out.println(wrapper.getFullyQualifiedAlarmName());
		System.out.println(wrapper.toXML());
	}
}
