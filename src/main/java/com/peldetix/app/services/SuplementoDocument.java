/*
 * Document of type "LOOK" for the given date, passed on to EHDocument.
 */
package com.peldetix.app.services;

public class SuplementoDocument extends EHDocument {
	public SuplementoDocument(String date) {
		super("LOOK", date);
	}
}
