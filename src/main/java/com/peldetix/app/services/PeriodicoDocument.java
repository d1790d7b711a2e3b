/*
 * Document of type "EH" for the given date, passed on to EHDocument.
 */
package com.peldetix.app.services;

public class PeriodicoDocument extends EHDocument {
	public PeriodicoDocument(String date) {
		super("EH", date);
	}
}
