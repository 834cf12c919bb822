package com.renlalio.metrica.cs.util;

/**
 * Unchecked exception for system failures, such as XML that can't be read or written.
 */
public class MetricaSystemException extends RuntimeException
{
	public MetricaSystemException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
