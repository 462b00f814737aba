/*
 * Sends SOAP 1.1 requests to one fixed exchanger endpoint and returns the response body as a
 * SoapObject, or null when no usable response arrives. A caller first sets the method name, which
 * also derives the SOAP action kept in instance state. It then builds a request named with that
 * method and passes it to submitListRequest, which sends it using the stored action.
 * getCompanySettings follows that order for one string parameter.
 */
package com.syrorel.generic.helpers;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ExchangeHelper {

	// Namespace of the Webservice - can be found in WSDL
	private static final String NAMESPACE = "http://main.exchanger.syrorel.com/";
	// Webservice URL - WSDL File location
	private static final String SYROREL_EXCHANGER_URI = "http://exchanger.example:8080/Exchanger/ExchangerService?wsdl";
	private String SOAP_ACTION = "", METHOD_NAME = "";

	public String getMETHOD_NAME() {
		return METHOD_NAME;
	}

	/**
	 * The action is the namespace with the method name appended, so the two fields change
	 * together; submitListRequest uses whichever action was set last.
	 */
	public void setMETHOD_NAME(String strMethodName) {
		this.METHOD_NAME = strMethodName;
		this.SOAP_ACTION = NAMESPACE + strMethodName;
	}

	public SoapObject getCompanySettings(String strCompanyName) {

		setMETHOD_NAME("getCompanySettings");

		SoapObject HTTPRequest = new SoapObject(NAMESPACE, getMETHOD_NAME());

		PropertyInfo Company_Name = new PropertyInfo();
		Company_Name.setName("strCompanyName");
		Company_Name.setType(PropertyInfo.STRING_CLASS);
		Company_Name.setValue(strCompanyName);

		HTTPRequest.addProperty(Company_Name);

		return submitListRequest(HTTPRequest);
	}

	/**
	 * Makes up to three calls on the same envelope and transport. In the first two, a SoapFault
	 * body fails the cast to SoapObject and, like any transport error, moves on to the next
	 * attempt. Only the third checks for a fault, logs its message and leaves the result null.
	 */
	public SoapObject submitListRequest(SoapObject soapRequest) {

		SoapObject resultsRequestSOAP = null;

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soapRequest);

		final HttpTransportSE androidHttpTransport = new HttpTransportSE(
				SYROREL_EXCHANGER_URI);

		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			resultsRequestSOAP = (SoapObject) envelope.bodyIn;

		} catch (Exception e) {
			try {
				// Retry the call if the first attempt fails
				androidHttpTransport.call(SOAP_ACTION, envelope);
				resultsRequestSOAP = (SoapObject) envelope.bodyIn;

			} catch (Exception e2) {
				try {
					androidHttpTransport.call(SOAP_ACTION, envelope);
					if (envelope.bodyIn instanceof SoapFault) {
						Log.v("Exchanger ERROR", ((SoapFault) envelope.bodyIn).getMessage());
					} else {
						resultsRequestSOAP = (SoapObject) envelope.bodyIn;
					}
				} catch (Exception exception) {
					Log.e("Exchanger ERROR", "The directory could not be reached", exception);
				}
			}
		}

		return resultsRequestSOAP;

	}

}
