package com.syrorel.generic.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.syrorel.generic.entities.Customer;
import com.syrorel.generic.entities.CustomerArea;
import com.syrorel.generic.entities.SalesOrder;
import com.syrorel.generic.entities.SalesOrderItem;
import com.syrorel.generic.entities.Task;
import com.syrorel.generic.entities.TaskStep;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Wraps every SOAP operation of the service. Each public method names the remote operation, adds
 * its parameters in a fixed order and sends the request through submitRequest or
 * submitListRequest. This class holds per-call state in fields, so one instance should not be
 * shared across threads.
 */
public class WebHelper {

	static final int DIALOG_PAUSED_ID = 0;
	static final int DIALOG_GAMEOVER_ID = 1;	

	/**
	 * Every request and every SOAP action is built from this namespace, so it has to match the
	 * namespace the service declares.
	 */
	private static final String NAMESPACE = "http://main.service.com/";

	private String SOAP_ACTION = "";
	private String METHOD_NAME = "";
	private String URL = "";

	public WebHelper(Context coContext){
		// The endpoint is read once, at construction. A later change to the "URL" preference only
		// takes effect for WebHelper instances created afterwards.
		SharedPreferences spPrefs = PreferenceManager.getDefaultSharedPreferences(coContext);		
		// With no stored "URL" preference this is null, and every later HttpTransportSE is built
		// with a null endpoint.
		URL=spPrefs.getString("URL", null);
		Log.v("URI", String.valueOf(URL));
		// This local is only logged and is never used for requests.
		String strOldURL="http://qa-service.example:8080/service_qa/generic_service_qa?wsdl";
		
		
		Log.v("OLDURI", strOldURL);
	}

	public String getMETHOD_NAME() {
		return METHOD_NAME;
	}

	/**
	 * Generic method for executing a web service
	 * @param strMethodName name of the web service method to be called.
	 */
	public void setMETHOD_NAME(String strMethodName) {
		// METHOD_NAME and SOAP_ACTION are shared instance state. Every request method sets them
		// first, then builds its SoapObject from METHOD_NAME, so the setup order inside each
		// method matters.
		this.METHOD_NAME = strMethodName;
		// Example: "isLoginRequired" gives the action NAMESPACE + "isLoginRequired"; NAMESPACE
		// already ends in "/".
		this.SOAP_ACTION = NAMESPACE + strMethodName; 
	}

	/**
	 * <b>isLoginRequired</b><br>
	 * Method for executing a web service
	 * @param strMobileNumber mobile number of the device.
	 * @return result of the web service call.
	 */

	public String isLoginRequired(String strMobileNumber){
		setMETHOD_NAME("isLoginRequired");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "strMobileNumber";
		piParameter1.type = PropertyInfo.STRING_CLASS;		

		piParameter1.setValue(strMobileNumber);		

		soRequest.addProperty(piParameter1);
		// null when the call failed after its retries
		SoapPrimitive result = submitRequest(soRequest);
		return result == null ? null : result.toString();
	}

	/**
	 * <b>isLockRequired</b><br>
	 * Method for executing a web service
	 * @param strUserId userId of the user.
	 * @return result of the web service call.
	 */
	public String isLockRequired(String strUserId){
		setMETHOD_NAME("isLockRequired");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "strUserId";
		piParameter1.type = PropertyInfo.STRING_CLASS;		

		piParameter1.setValue(strUserId);		

		soRequest.addProperty(piParameter1);
		return submitRequest(soRequest).toString();
	}


	/**
	 * <b>CheckCredentials</b><br>
	 * Method for executing a web service <br>
	 * this method checks credentials for devices which require logins.
	 * @param strUserName user name of the user.
	 * @param strPassword password of the user.
	 * @return result of the web service call.
	 */
	public String checkCredentials(String strUserName, String strPassword){
		setMETHOD_NAME("checkCredentials");
		SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "strUserName";
		piParameter1.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "strPassword";
		piParameter2.type = PropertyInfo.STRING_CLASS;		

		piParameter1.setValue(strUserName);
		piParameter2.setValue(strPassword);	

		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);
		// The service's raw answer is returned as-is; callers interpret it. A failed call throws
		// rather than returning an empty string.
		String strUserId = submitRequest(soRequest).toString();

		return strUserId;
	}

	/**
	 * <b>CheckCredentialsNoLogin</b><br>
	 * Method for executing a web service <br>
	 * this method checks credentials for devices which don't require logins.
	 * @param strMobileNumber mobile number sent by the phone.
	 * @return result of the web service call.
	 */
	public String checkCredentialsNoLogin(String strMobileNumber){
		setMETHOD_NAME("checkCredentialsNoLogin");
		SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "strMobileNumber";
		piParameter1.type = PropertyInfo.STRING_CLASS;			

		piParameter1.setValue(strMobileNumber);		

		soRequest.addProperty(piParameter1);
		String strUserId = submitRequest(soRequest).toString();

		return strUserId;
	}

	/**
	 * <b>SaveRegistrationId</b><br>
	 * Method for executing a web service <br>
	 * this method updates the registration id of the user.
	 * @param strRegId the registration id for the device.
	 * @param strUserId userid of the user.
	 * @return result of the web service call.
	 */
	public boolean saveRegistrationId(String strRegId, String strUserId){
		setMETHOD_NAME("saveRegistrationId");
		SoapObject soRequest = new SoapObject(NAMESPACE, METHOD_NAME);

		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "strRegId";
		piParameter1.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "strUserId";
		piParameter2.type = PropertyInfo.STRING_CLASS;			

		piParameter1.setValue(strRegId);
		piParameter2.setValue(strUserId);			

		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);

		// Boolean.parseBoolean returns true only for "true", ignoring case. Any other reply, such
		// as an error text, reads as false.
		return Boolean.parseBoolean(submitRequest(soRequest).toString());
	}


	/**
	 * <b>GetTaskNewRecords</b><br>
	 * Method for executing a web service <br>
	 * this method checks for updated tasks on the device.
	 * @param strNamedQuery criteria for the query.
	 * @param strUserId user id of the user.
	 * @return soap object which will be decoded into xml.
	 */
	public SoapObject getTaskNewRecords(String strNamedQuery, String strUserId){
		// The remote operation name differs from this method's name, so searching the service for
		// "getTaskNewRecords" finds nothing.
		setMETHOD_NAME("getTaskRecords");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "strNamedQuery";
		piParameter1.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "strTaskId";
		piParameter2.type = PropertyInfo.STRING_CLASS;

		piParameter1.setValue(strNamedQuery);
		piParameter2.setValue(strUserId);

		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);

		// May return null when every attempt fails. The result is the whole response body, not the
		// unwrapped list.
		return submitListRequest(soRequest);
	}

	/**
	 * <b>GetMobileMessages</b><br>
	 * Method for executing a web service <br>
	 * this method retrieves the mobile messages of the user.
	 * @param strUserId user id of the user.
	 * @return soap object which will be decoded into xml.
	 */
	public SoapObject getMobileMessages(String strUserId){
		setMETHOD_NAME("getMobileMessages");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "user_id";
		piParameter1.type = PropertyInfo.STRING_CLASS;		

		piParameter1.setValue(strUserId);		

		soRequest.addProperty(piParameter1);

		return submitListRequest(soRequest);
	}

	/**
	 * <b>GetTaskSteps</b><br>
	 * Method for executing a web service <br>
	 * this method downloads the steps for tasks.
	 * @param strNamedQuery named query of the identifiers.
	 * @param strUserId user id of the user.
	 * @return soap object which will be decoded into xml.
	 */
	public SoapObject getTaskSteps(String strNamedQuery, String strUserId){
		setMETHOD_NAME("getTaskStepRecords");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "strNamedQuery";
		piParameter1.type = PropertyInfo.STRING_CLASS;		
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "strTaskStepId";
		piParameter2.type = PropertyInfo.STRING_CLASS;

		piParameter1.setValue(strNamedQuery);
		piParameter2.setValue(strUserId);		

		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);

		return submitListRequest(soRequest);
	}

	/**
	 * <b>GetTaskCount</b><br>
	 * Method for executing a web service <br>
	 * this method checks the number of new tasks.
	 * @param strNamedQuery named query of the identifiers.
	 * @param strUserId user id of the user.
	 * @return soap object which will be decoded into xml.
	 */
	public SoapObject getTaskCount(String strNamedQuery, String strUserId){
		setMETHOD_NAME("getTaskCount");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "strNamedQuery";
		piParameter1.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "strUserId";
		piParameter2.type = PropertyInfo.STRING_CLASS;		

		piParameter1.setValue(strNamedQuery);		
		piParameter2.setValue(strUserId);

		soRequest.addProperty(piParameter1);		
		soRequest.addProperty(piParameter2);

		return submitListRequest(soRequest);
	}

	/**
	 * <b>GetTaskList</b><br>
	 * Method for executing a web service <br>
	 * this method downloads the list of tasks.
	 * @param strNamedQuery named query of the identifiers.
	 * @param strUserId user id of the user.
	 * @return soap object which will be decoded into xml.
	 */
	public SoapObject getTaskList(String strNamedQuery, String strUserId){
		setMETHOD_NAME("getTaskList");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "strNamedQuery";
		piParameter1.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "strUserId";
		piParameter2.type = PropertyInfo.STRING_CLASS;		

		piParameter1.setValue(strNamedQuery);		
		piParameter2.setValue(strUserId);

		soRequest.addProperty(piParameter1);		
		soRequest.addProperty(piParameter2);

		return submitListRequest(soRequest);
	}

	/**
	 * <b>Get User Settings</b><br>
	 * Method for executing a web service <br>
	 * this method returns all the settings of the device.
	 * @param strUserId user id of the user.
	 * @return soap object which will be decoded into xml.
	 */
	public SoapObject getUserSettings(String strUserId){
		setMETHOD_NAME("getUserSettings");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);		
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "strUserId";
		piParameter1.type = PropertyInfo.STRING_CLASS;		

		piParameter1.setValue(strUserId);		

		soRequest.addProperty(piParameter1);

		return submitListRequest(soRequest);
	}

	/**
	 * <b>GetEntityListByBatch</b><br>
	 * Method for executing a web service <br>
	 * this method checks for entities that need to be downloaded after a batch id has been received from the web service.
	 * @param strNamedQuery named query of the identifiers.
	 * @param strUserId user id of the user.
	 * @param strBatchId id of the batch.
	 * @return soap object which will be decoded into xml.
	 */
	public SoapObject getEntityListByBatch(String strNamedQuery, String strUserId, String strBatchId){
		setMETHOD_NAME("getEntityListByBatch");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "strNamedQuery";
		piParameter1.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "strUserId";
		piParameter2.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter3 = new PropertyInfo();
		piParameter3.name = "strBatchId";
		piParameter3.type = PropertyInfo.STRING_CLASS;			

		piParameter1.setValue(strNamedQuery);		
		piParameter2.setValue(strUserId);		
		piParameter3.setValue(strBatchId);

		soRequest.addProperty(piParameter1);		
		soRequest.addProperty(piParameter2);
		soRequest.addProperty(piParameter3);

		return submitListRequest(soRequest);
	}

	/**
	 * <b>GetTaskIdentifiers</b><br>
	 * Method for executing a web service <br>
	 * this method checks for task identifiers that need to be downloaded.
	 * @param strNamedQuery named query of the identifiers.
	 * @param strUserId user id of the user.
	 * @return soap object which will be decoded into xml.
	 */
	public SoapObject getTaskIdentifiers(String strNamedQuery, String strUserId){
		setMETHOD_NAME("getTaskIdentifiers");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "strNamedQuery";
		piParameter1.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "strUserId";
		piParameter2.type = PropertyInfo.STRING_CLASS;					

		piParameter1.setValue(strNamedQuery);		
		piParameter2.setValue(strUserId);		


		soRequest.addProperty(piParameter1);		
		soRequest.addProperty(piParameter2);

		return submitListRequest(soRequest);
	}

	/**
	 * <b>GetBatchIds</b><br>
	 * Method for executing a web service <br>
	 * this method checks for ids of batches that should be downloaded.
	 * @param strTableName name of the table to search.
	 * @param strUserId user id of the user.
	 * @return soap object which will be decoded into xml.
	 */	
	public SoapObject getBatchIds(String strTableName, String strUserId){
		setMETHOD_NAME("getBatchIds");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "strTableName";
		piParameter1.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "strUserId";
		piParameter2.type = PropertyInfo.STRING_CLASS;					

		piParameter1.setValue(strTableName);		
		piParameter2.setValue(strUserId);		


		soRequest.addProperty(piParameter1);		
		soRequest.addProperty(piParameter2);

		return submitListRequest(soRequest);		
	}	

	/**
	 * <b>SendSalesOrder</b><br>
	 * Method for executing a web service <br>
	 * this method sends sales order.
	 * @param strUserId user id of the user who sent the order.
	 * @param strSalesOrderId id of the order that is being sent.
	 * @param strToAddress email address of the user who receives the order.
	 * @param strCCAddress email address of the user who a copy of the order is sent to.
	 * @return result from the web service, false if the call failed.
	 */
	public boolean sendSalesOrder(String strUserId, String strSalesOrderId, String strToAddress, String strCCAddress){
		setMETHOD_NAME("sendSalesOrder");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "user_id";
		piParameter1.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "sales_order_id";
		piParameter2.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter3 = new PropertyInfo();
		piParameter3.name = "toAddress";
		piParameter3.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter4 = new PropertyInfo();
		piParameter4.name = "ccAddress";
		piParameter4.type = PropertyInfo.STRING_CLASS;	

		piParameter1.setValue(strUserId);
		piParameter2.setValue(strSalesOrderId);
		piParameter3.setValue(strToAddress);
		piParameter4.setValue(strCCAddress);

		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);
		soRequest.addProperty(piParameter3);
		soRequest.addProperty(piParameter4);
		// Starts false so that any failure below, including a null result from submitRequest, is
		// reported as "not sent".
		boolean boolSalesOrderSent =false;
		try{
			// The catch swallows the NullPointerException from toString() on a null result, so
			// this method never throws for a network failure.
			boolSalesOrderSent = Boolean.parseBoolean(submitRequest(soRequest).toString());
		}catch(Exception ex){

		}
		return boolSalesOrderSent;
	}

	/**
	 * <b>synchCheckSum</b><br>
	 * Method for executing a web service <br>
	 * this method is checked to see if the device needs to download anything.
	 * @param strUserId user id of the user.
	 * @return result from the web service.
	 */
	public boolean synchCheckSum(String strUserId, boolean isStart, int intBatteryLevel, String strVersionNumber, String strUMA_ID){
		setMETHOD_NAME("synchCheckSum");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "strUserId";
		piParameter1.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "boolIsStart";
		piParameter2.type = PropertyInfo.BOOLEAN_CLASS;
		PropertyInfo piParameter3 = new PropertyInfo();
		piParameter3.name = "intBatteryLevel";
		piParameter3.type = PropertyInfo.INTEGER_CLASS;
		PropertyInfo piParameter4 = new PropertyInfo();
		piParameter4.name = "strVersionNumber";
		piParameter4.type = PropertyInfo.INTEGER_CLASS;
		PropertyInfo piParameter5 = new PropertyInfo();
		piParameter5.name = "strUMA_ID";
		piParameter5.type = PropertyInfo.STRING_CLASS;					

		piParameter1.setValue(strUserId);
		piParameter2.setValue(isStart);	
		piParameter3.setValue(intBatteryLevel);
		piParameter4.setValue(strVersionNumber);
		piParameter5.setValue(strUMA_ID);


		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);
		soRequest.addProperty(piParameter3);
		soRequest.addProperty(piParameter4);
		soRequest.addProperty(piParameter5);

		// Unlike sendSalesOrder, there is no catch here, so a failed call throws
		// NullPointerException to the caller instead of returning false.
		return Boolean.parseBoolean(submitRequest(soRequest).toString());
	}
	
	/**
	 * <b>synchTextSynchCheckSum</b><br>
	 * Method for executing a web service <br>
	 * this method is called for text synch devices to see if the device needs to download anything.
	 * @param strUserId user id of the user.
	 * @return result from the web service.
	 */
	public boolean synchTextSynchCheckSum(String strUserId){
		setMETHOD_NAME("synchCheckSumText");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "strUserId";
		piParameter1.type = PropertyInfo.STRING_CLASS;				

		piParameter1.setValue(strUserId);

		soRequest.addProperty(piParameter1);

		return Boolean.parseBoolean(submitRequest(soRequest).toString());
	}
			
	/**
	 * <b>insertRouteEvent</b><br>
	 * Method for executing a web service <br>
	 * this method records a route event of the user.
	 * @param strUserId user id of the user.
	 * @param strRouteEvent route event, either start of stop.
	 * @param lat latitude of the device when this was called.
	 * @param lon longitude of the device when this was called.
	 * @param speed speed at which the device was travelling when this was called.
	 * @param course the course of the device.
	 * @param real_course the real course of the device.
	 * @param hdop the accuracy of the signal.
	 * @return result from the web service.
	 */	
	public boolean insertRouteEvent(String strUserId, String strRouteEvent, String lat,  String lon, String speed, String course, String real_course, String hdop){
		setMETHOD_NAME("insertRouteEvent");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "user_id";
		piParameter1.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "route_event";
		piParameter2.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter3 = new PropertyInfo();
		piParameter3.name = "lat";
		piParameter3.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter4 = new PropertyInfo();
		piParameter4.name = "lon";
		piParameter4.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter5 = new PropertyInfo();
		piParameter5.name = "speed";
		piParameter5.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter6 = new PropertyInfo();
		piParameter6.name = "course";
		piParameter6.type = PropertyInfo.STRING_CLASS;				
		PropertyInfo piParameter7 = new PropertyInfo();
		piParameter7.name = "real_course";
		piParameter7.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter8 = new PropertyInfo();
		piParameter8.name = "hdop";
		piParameter8.type = PropertyInfo.STRING_CLASS;		


		piParameter1.setValue(strUserId);
		piParameter2.setValue(strRouteEvent);	
		piParameter3.setValue(lat);
		piParameter4.setValue(lon);
		piParameter5.setValue(speed);
		piParameter6.setValue(course);
		piParameter7.setValue(real_course);
		piParameter8.setValue(hdop);

		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);
		soRequest.addProperty(piParameter3);
		soRequest.addProperty(piParameter4);
		soRequest.addProperty(piParameter5);
		soRequest.addProperty(piParameter6);
		soRequest.addProperty(piParameter7);
		soRequest.addProperty(piParameter8);

		return Boolean.parseBoolean(submitRequest(soRequest).toString());
	}
	
	/**
	 * <b>cloudCheckSum</b><br>
	 * Method for executing a web service <br>
	 * @param strUMA_ID universal mobile agent identifier.
	 * @return result from the web service, false if the call failed.
	 */
	public boolean cloudCheckSum(String strUMA_ID){
		setMETHOD_NAME("cloudCheckSum");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "UMA_ID";
		piParameter1.type = PropertyInfo.STRING_CLASS;				

		piParameter1.setValue(strUMA_ID);

		soRequest.addProperty(piParameter1);
		// Defaults to false so that a failed call means "nothing to do" rather than an exception.
		boolean result=false;
		try{
			result =Boolean.parseBoolean(submitRequest(soRequest).toString());
		}catch(Exception e){
			
		}
		return result;
	}
	
	/**
	 * cloudCheckSumBreadcrumb
	 * Method for executing a web service
	 * @param strUMA_ID - the universal mobile agent identifier.
	 * @param start - whether breadcrumb is being started.
	 * @return result from the web service.
	 */
	public boolean cloudCheckSumBreadcrumb(String strUMA_ID, boolean start){
		setMETHOD_NAME("cloudCheckSumBreadcrumb");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "UMA_ID";
		piParameter1.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "start";
		piParameter2.type = PropertyInfo.BOOLEAN_CLASS;	
		piParameter1.setValue(strUMA_ID);
		piParameter2.setValue(start);
		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);
		return Boolean.parseBoolean(submitRequest(soRequest).toString());
	}
	
	/**
	 * getTaskStepCount
	 * Method for executing a web service
	 * this method checks the number of new task steps.
	 * @param strNamedQuery - named query of the identifiers.
	 * @param strUserId - user id of the user.
	 * @return soap object which will be decoded into xml.
	 */
	public SoapObject getTaskStepCount(String strNamedQuery, String strUserId){
		setMETHOD_NAME("getTaskStepCount");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "strNamedQuery";
		piParameter1.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "strUserId";
		piParameter2.type = PropertyInfo.STRING_CLASS;		

		piParameter1.setValue(strNamedQuery);		
		piParameter2.setValue(strUserId);

		soRequest.addProperty(piParameter1);		
		soRequest.addProperty(piParameter2);

		return submitListRequest(soRequest);
	}

	/**
	 * getTaskStepIdentifiers
	 * Method for executing a web service
	 * this method checks for task step identifiers that need to be downloaded.
	 * @param strNamedQuery - named query of the identifiers.
	 * @param strUserId - user id of the user.
	 * @return soap object which will be decoded into xml.
	 */
	public SoapObject getTaskStepIdentifiers(String strNamedQuery, String strUserId){
		setMETHOD_NAME("getTaskStepIdentifiers");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "strNamedQuery";
		piParameter1.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "strUserId";
		piParameter2.type = PropertyInfo.STRING_CLASS;					

		piParameter1.setValue(strNamedQuery);		
		piParameter2.setValue(strUserId);		

		soRequest.addProperty(piParameter1);		
		soRequest.addProperty(piParameter2);

		return submitListRequest(soRequest);
	}

	/**
	 * getTaskStepList
	 * Method for executing a web service
	 * this method downloads the list of task steps.
	 * @param strNamedQuery - named query of the identifiers.
	 * @param strUserId - user id of the user.
	 * @return soap object which will be decoded into xml.
	 */
	public SoapObject getTaskStepList(String strNamedQuery, String strUserId){
		setMETHOD_NAME("getTaskStepList");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "strNamedQuery";
		piParameter1.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "strUserId";
		piParameter2.type = PropertyInfo.STRING_CLASS;		

		piParameter1.setValue(strNamedQuery);		
		piParameter2.setValue(strUserId);

		soRequest.addProperty(piParameter1);		
		soRequest.addProperty(piParameter2);

		return submitListRequest(soRequest);
	}

	/**
	 * getTaskStepListByBatch
	 * Method for executing a web service
	 * this method checks for task steps that need to be downloaded after a batch id has been received from the web service.
	 * @param strNamedQuery - named query of the identifiers.
	 * @param strUserId - user id of the user.
	 * @param strBatchId - id of the batch.
	 * @return soap object which will be decoded into xml.
	 */
	public SoapObject getTaskStepListByBatch(String strNamedQuery, String strUserId, String strBatchId){
		setMETHOD_NAME("getTaskStepListByBatch");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "strNamedQuery";
		piParameter1.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "strUserId";
		piParameter2.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter3 = new PropertyInfo();
		piParameter3.name = "strBatchId";
		piParameter3.type = PropertyInfo.STRING_CLASS;			

		piParameter1.setValue(strNamedQuery);		
		piParameter2.setValue(strUserId);		
		piParameter3.setValue(strBatchId);

		soRequest.addProperty(piParameter1);		
		soRequest.addProperty(piParameter2);
		soRequest.addProperty(piParameter3);

		return submitListRequest(soRequest);
	}

	/**
	 * getTaskStepTypeCount
	 * Method for executing a web service
	 * this method checks the number of task step types.
	 * @return result of the web service call.
	 */
	public String getTaskStepTypeCount(){
		setMETHOD_NAME("getTaskStepTypeCount");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		// No parameters are sent; the request body holds only the operation element.
		String strCount = submitRequest(soRequest).toString();

		return strCount;
	}
	
	/**
	 * getTaskStepTypes
	 * Method for executing a web service
	 * this method returns the task step types.
	 * @return soap object which will be decoded into xml.
	 */
	public SoapObject getTaskStepTypes(){
		setMETHOD_NAME("getTaskStepTypes");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);	
		return submitListRequest(soRequest);
	}	
	
	/**
	 * getTaskTemplates
	 * Method for executing a web service
	 * this method returns the task templates for a specific company.
	 * @return soap object which will be decoded into xml.
	 */
	public SoapObject getTaskTemplates(String strCompanyId){
		setMETHOD_NAME("getTaskTemplates");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "company_id";
		piParameter1.type = PropertyInfo.STRING_CLASS;		

		piParameter1.setValue(strCompanyId);		

		soRequest.addProperty(piParameter1);

		return submitListRequest(soRequest);
	}
	
	/**
	 * getTaskTemplateSteps
	 * Method for executing a web service
	 * this method returns the task template steps for a specific company.
	 * @return soap object which will be decoded into xml.
	 */
	public SoapObject getTaskTemplateSteps(String strCompanyId){
		setMETHOD_NAME("getTaskTemplateSteps");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "company_id";
		piParameter1.type = PropertyInfo.STRING_CLASS;		

		piParameter1.setValue(strCompanyId);		

		soRequest.addProperty(piParameter1);

		return submitListRequest(soRequest);
	}
	
	/**
	 * getMobileMessageTypes
	 * Method for executing a web service
	 * this method returns the message response types.
	 * @return soap object which will be decoded into xml.
	 */
	public SoapObject getMobileMessageTypes(){
		setMETHOD_NAME("getMessageResponseTypes");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);	

		return submitListRequest(soRequest);
	}	
	
	/**
	 * getTaskStepTypeValues
	 * Method for executing a web service
	 * this method returns the task step type values for a specific company.
	 * @return soap object which will be decoded into xml.
	 */
	public SoapObject getTaskStepTypeValues(String strCompanyId){
		setMETHOD_NAME("getTaskStepTypeValues");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "company_id";
		piParameter1.type = PropertyInfo.STRING_CLASS;		

		piParameter1.setValue(strCompanyId);		

		soRequest.addProperty(piParameter1);
		return submitListRequest(soRequest);
	}
	
	/**
	 * getTaskStepTypeMandatories
	 * Method for executing a web service
	 * this method returns the task step type mandatories for a specific company.
	 * @return soap object which will be decoded into xml.
	 */
	public SoapObject getTaskStepTypeMandatories(String strCompanyId){
		setMETHOD_NAME("getTaskStepTypeMandatory");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "company_id";
		piParameter1.type = PropertyInfo.STRING_CLASS;

		piParameter1.setValue(strCompanyId);			

		soRequest.addProperty(piParameter1);
		return submitListRequest(soRequest);
	}	
	
	/**
	 * setPicture
	 * Method for executing a web service
	 * this method sets the picture for a particular task step.
	 * @param strTaskStepId task step id, the id of the task step where the picture is attached.
	 * @param encodedImage the image converted into a string.
	 */
	public void setPicture(String strTaskStepId, String encodedImage){
		setMETHOD_NAME("setPicture");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "strTaskStepId";
		piParameter1.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "encodedImage";
		piParameter2.type = PropertyInfo.STRING_CLASS;		

		piParameter1.setValue(strTaskStepId);		
		piParameter2.setValue(encodedImage);

		soRequest.addProperty(piParameter1);		
		soRequest.addProperty(piParameter2);

		// The reply is discarded. A failure after the retries goes unnoticed by the caller.
		submitRequest(soRequest);
	}

	/**
	 * acknowledgeRecord
	 * Method for executing a web service
	 * this method acknowledges a record of the table.
	 * @param strTableName name of the table which contains the record.
	 * @param strUserId user id of the user who has received the data.
	 * @param strPrimaryKey primary key of the record to update.
	 */
	public void acknowledgeRecord(String strTableName, String strUserId, String strPrimaryKey){
		setMETHOD_NAME("acknowledgeRecord");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "strTableName";
		piParameter1.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "strUserId";
		piParameter2.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter3 = new PropertyInfo();
		piParameter3.name = "strPrimaryKey";
		piParameter3.type = PropertyInfo.STRING_CLASS;		

		piParameter1.setValue(strTableName);
		piParameter2.setValue(strUserId);		
		piParameter3.setValue(strPrimaryKey);

		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);
		soRequest.addProperty(piParameter3);

		// Fire-and-forget: the caller cannot tell whether the record was acknowledged.
		submitRequest(soRequest);
	}

	/**
	 * ConfirmBatchReceived
	 * Method for executing a web service
	 * this method is executed after a batch of records is downloaded.
	 * @param	intBatchId id of the batch that was downloaded.
	 * @param	strUserId the userid of the person who downloaded the batch.
	 * @param	strTableName name of the table that was downloaded, Eg, tasks.
	 */
	public void ConfirmBatchReceived(int intBatchId, String strUserId, String strTableName){
		setMETHOD_NAME("ConfirmBatchReceived");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "intBatchId";
		piParameter1.type = PropertyInfo.INTEGER_CLASS;
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "strUserId";
		piParameter2.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter3 = new PropertyInfo();
		piParameter3.name = "strTableName";
		piParameter3.type = PropertyInfo.STRING_CLASS;	

		piParameter1.setValue(intBatchId);
		piParameter2.setValue(strUserId);		
		piParameter3.setValue(strTableName);

		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);
		soRequest.addProperty(piParameter3);		

		// As with acknowledgeRecord, the caller cannot learn whether the batch confirmation
		// reached the service.
		submitRequest(soRequest);
	}		

	/**
	 * ConfirmMessageReceived
	 * Method for executing a web service
	 * this method confirms that a message was received.<br>
	 * @param	strMessageId id of the message that was received.
	 */
	public SoapPrimitive ConfirmMessageReceived(String strMessageId){
		setMETHOD_NAME("ConfirmMessageReceived");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);		
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "message_id";
		piParameter1.type = PropertyInfo.INTEGER_CLASS;	

		// The value is passed as the given string even though the parameter is declared as an
		// integer type, so it should hold only digits.
		piParameter1.setValue(strMessageId);

		soRequest.addProperty(piParameter1);		

		// Returns the raw primitive, or null after failed retries; callers must check for null.
		return submitRequest(soRequest);
	}		

	/**
	 * ConfirmMessageOpened
	 * Method for executing a web service
	 * this method confirms that a message was opened.<br>
	 * @param	strMessageId id of the message that was opened.
	 */
	public SoapPrimitive ConfirmMessageOpened(String strMessageId){
		setMETHOD_NAME("ConfirmMessageOpened");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);		
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "message_id";
		piParameter1.type = PropertyInfo.INTEGER_CLASS;	

		piParameter1.setValue(strMessageId);

		soRequest.addProperty(piParameter1);		

		return submitRequest(soRequest);
	}

	/**
	 * insertMessageResponse
	 * Method for executing a web service
	 * this method inserts the response to a message.<br>
	 * @param	strMessageId id of the message.
	 * @param	strValue text of the message.
	 * @param	strUserId the device which updated the value.
	 */
	public SoapPrimitive insertMessageResponse(String strMessageId, String strValue, String strUserId){
		setMETHOD_NAME("insertMessageResponse");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);		
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "message_id";
		piParameter1.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "message";
		piParameter2.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter3 = new PropertyInfo();
		piParameter3.name = "user_id";
		piParameter3.type = PropertyInfo.STRING_CLASS;			

		piParameter1.setValue(strMessageId);
		piParameter2.setValue(strValue);
		piParameter3.setValue(strUserId);			

		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);
		soRequest.addProperty(piParameter3);		

		return submitRequest(soRequest);
	}

	/**
	 * insertMobileMessage
	 * Method for executing a web service
	 * this method inserts a new message.
	 * @param	strValue text of the message.
	 * @param	strUserId the device which updated the value.
	 */
	public SoapPrimitive insertMobileMessage(String strValue, String strUserId){
		setMETHOD_NAME("insertMobileMessage");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);			
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "message";
		piParameter2.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter3 = new PropertyInfo();
		piParameter3.name = "user_id";
		piParameter3.type = PropertyInfo.STRING_CLASS;			

		piParameter2.setValue(strValue);
		piParameter3.setValue(strUserId);			

		soRequest.addProperty(piParameter2);
		soRequest.addProperty(piParameter3);		

		return submitRequest(soRequest);
	}

	/**
	 * insertSalesOrder
	 * Method for executing a web service
	 * this method inserts sales order.
	 * @param	mSalesOrder sales order object.
	 * @param	strUserId the device which updated the value.
	 * @param	insert true if the order should be inserted, false if it should be updated.
	 */
	public String insertSalesOrder(SalesOrder mSalesOrder, String strUserId, boolean insert){		
		setMETHOD_NAME("insertSalesOrder");
		// Example: a date-time of 5 seconds past 14:03 on the first of a month is formatted as
		// "yyyy-MM-01 14:03:05". It uses 24-hour time in the device's default time zone.
		DateFormat dfMySQL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "user_id";
		piParameter1.type = PropertyInfo.STRING_CLASS;		
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "customer_id";
		piParameter2.type = PropertyInfo.STRING_CLASS;					
		PropertyInfo piParameter3 = new PropertyInfo();
		piParameter3.name = "order_date";
		piParameter3.type = PropertyInfo.STRING_CLASS;		
		PropertyInfo piParameter4 = new PropertyInfo();
		piParameter4.name = "approved";
		piParameter4.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter5 = new PropertyInfo();
		piParameter5.name = "approval_date";
		piParameter5.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter6 = new PropertyInfo();
		piParameter6.name = "approval_signature";
		piParameter6.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter7 = new PropertyInfo();
		piParameter7.name = "mobile_date_modified";
		piParameter7.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter8 = new PropertyInfo();
		piParameter8.name = "order_type";
		piParameter8.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter9 = new PropertyInfo();
		piParameter9.name = "order_status";
		piParameter9.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter10 = new PropertyInfo();
		piParameter10.name = "sales_order_id";
		piParameter10.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter11 = new PropertyInfo();
		piParameter11.name = "discount_percentage";
		piParameter11.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter12 = new PropertyInfo();
		piParameter12.name = "insert";
		piParameter12.type = PropertyInfo.BOOLEAN_CLASS;

		piParameter1.setValue(mSalesOrder.getUserId());
		piParameter2.setValue(mSalesOrder.getCustomerId());	
		// order_date and approval_date are both set to the moment of sending, not to values stored
		// on the order.
		piParameter3.setValue(dfMySQL.format(new Date()));		
		piParameter4.setValue(String.valueOf(mSalesOrder.getApproved()));
		piParameter5.setValue(dfMySQL.format(new Date()));
		piParameter6.setValue(mSalesOrder.getApprovalSignature());
		// getDateAdded() must not be null, because DateFormat.format throws on null.
		piParameter7.setValue(dfMySQL.format(mSalesOrder.getDateAdded()));
		piParameter8.setValue(mSalesOrder.getOrderType());
		piParameter9.setValue(mSalesOrder.getOrderStatus());
		piParameter10.setValue(mSalesOrder.getSalesOrderId());
		piParameter11.setValue(String.valueOf(mSalesOrder.getDiscountPercentage()));
		piParameter12.setValue(insert);

		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);
		soRequest.addProperty(piParameter3);
		soRequest.addProperty(piParameter4);
		soRequest.addProperty(piParameter5);
		soRequest.addProperty(piParameter6);
		soRequest.addProperty(piParameter7);
		soRequest.addProperty(piParameter8);
		soRequest.addProperty(piParameter9);
		soRequest.addProperty(piParameter10);
		soRequest.addProperty(piParameter11);
		soRequest.addProperty(piParameter12);
		// The order of addProperty calls defines the order of the elements in the request, which
		// the service may rely on.
		SoapPrimitive sprim = submitRequest(soRequest);	
		return sprim.toString();
	}	

	/**
	 * insertError
	 * Method for executing a web service
	 * inserts errors generated in the app.
	 * @param	strApplicationType name of the app that generates the error.
	 * @param	strErrorHeader error header of what problem occured in the app.
	 * @param	strErrorInfo more info of what problem occured in the app.
	 * @param	strUserId the device which updated the value.
	 * @return result of the webservice call.
	 */
	public boolean insertError(String strApplicationType, String strErrorHeader, String strErrorInfo, String strUserId){
		setMETHOD_NAME("insertError");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "application_type";
		piParameter1.type = PropertyInfo.STRING_CLASS;			
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "error_header";
		piParameter2.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter3 = new PropertyInfo();
		piParameter3.name = "error_info";
		piParameter3.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter4 = new PropertyInfo();
		piParameter4.name = "user_id";
		piParameter4.type = PropertyInfo.STRING_CLASS;		

		piParameter1.setValue(strApplicationType);
		piParameter2.setValue(strErrorHeader);	
		piParameter3.setValue(strErrorInfo);
		piParameter4.setValue(strUserId);		

		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);
		soRequest.addProperty(piParameter3);
		soRequest.addProperty(piParameter4);

		return Boolean.parseBoolean(submitRequest(soRequest).toString());
	}

	/**
	 * insertCustomer
	 * Method for executing a web service
	 * insert Customer.
	 * @param	mCustomer customer object.
	 * @param	strUserId the device which updated the value.
	 * @param	insert true if this should be inserted, false if it should be updated.
	 * @return result of the web service call.
	 */
	public String insertCustomer(Customer mCustomer, String strUserId, boolean insert){
		setMETHOD_NAME("insertCustomer");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "name";
		piParameter1.type = PropertyInfo.STRING_CLASS;			
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "firstname";
		piParameter2.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter3 = new PropertyInfo();
		piParameter3.name = "lastname";
		piParameter3.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter4 = new PropertyInfo();
		piParameter4.name = "lat";
		piParameter4.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter5 = new PropertyInfo();
		piParameter5.name = "lon";
		piParameter5.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter6 = new PropertyInfo();
		piParameter6.name = "address1";
		piParameter6.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter7 = new PropertyInfo();
		piParameter7.name = "address2";
		piParameter7.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter8 = new PropertyInfo();
		piParameter8.name = "address3";
		piParameter8.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter9 = new PropertyInfo();
		piParameter9.name = "postal_code";
		piParameter9.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter10 = new PropertyInfo();
		piParameter10.name = "tel1";
		piParameter10.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter11 = new PropertyInfo();
		piParameter11.name = "tel2";
		piParameter11.type = PropertyInfo.BOOLEAN_CLASS;	
		PropertyInfo piParameter12 = new PropertyInfo();
		piParameter12.name = "fax1";
		piParameter12.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter13 = new PropertyInfo();
		piParameter13.name = "Fax2";
		piParameter13.type = PropertyInfo.BOOLEAN_CLASS;	
		PropertyInfo piParameter14 = new PropertyInfo();
		piParameter14.name = "email1";
		piParameter14.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter15 = new PropertyInfo();
		piParameter15.name = "email2";
		piParameter15.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter16 = new PropertyInfo();
		piParameter16.name = "user_id";
		piParameter16.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter17 = new PropertyInfo();
		piParameter17.name = "company_id";
		piParameter17.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter18 = new PropertyInfo();
		piParameter18.name = "customer_code";
		piParameter18.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter19 = new PropertyInfo();
		piParameter19.name = "company_reg_number";
		piParameter19.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter20 = new PropertyInfo();
		piParameter20.name = "company_vat_number";
		piParameter20.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter21 = new PropertyInfo();
		piParameter21.name = "parent_customer_id";
		piParameter21.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter22 = new PropertyInfo();
		piParameter22.name = "contact1_name";
		piParameter22.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter23 = new PropertyInfo();
		piParameter23.name = "contact1_tel";
		piParameter23.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter24 = new PropertyInfo();
		piParameter24.name = "contact1_email";
		piParameter24.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter25 = new PropertyInfo();
		piParameter25.name = "contact2_name";
		piParameter25.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter26 = new PropertyInfo();
		piParameter26.name = "contact2_tel";
		piParameter26.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter27 = new PropertyInfo();
		piParameter27.name = "contact2_email";
		piParameter27.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter28 = new PropertyInfo();
		piParameter28.name = "customer_id";
		piParameter28.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter29 = new PropertyInfo();
		piParameter29.name = "insert";
		piParameter29.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter30 = new PropertyInfo();
		piParameter30.name = "site_code";
		piParameter30.type = PropertyInfo.STRING_CLASS;	


		piParameter1.setValue(mCustomer.getName());
		piParameter2.setValue(mCustomer.getFirstname());	
		piParameter3.setValue(mCustomer.getLastname());
		piParameter4.setValue(String.valueOf(mCustomer.getLatitude()));
		piParameter5.setValue(String.valueOf(mCustomer.getLongitude()));
		piParameter6.setValue(mCustomer.getAddress1());
		piParameter7.setValue(mCustomer.getAddress2());	
		piParameter8.setValue(mCustomer.getAddress3());
		piParameter9.setValue(mCustomer.getPostalCode());
		piParameter10.setValue(mCustomer.getTel1());
		piParameter11.setValue(mCustomer.getTel2());	
		piParameter12.setValue(mCustomer.getFax1());
		piParameter13.setValue(mCustomer.getFax2());
		piParameter14.setValue(mCustomer.getEmail1());
		piParameter15.setValue(mCustomer.getEmail2());	
		piParameter16.setValue(strUserId);
		// company_id is always sent empty from this method.
		piParameter17.setValue("");
		piParameter18.setValue(mCustomer.getCustomerCode());
		piParameter19.setValue(mCustomer.getCustomerRegNumber());
		piParameter20.setValue(mCustomer.getCustomerVatNumber());
		piParameter21.setValue(mCustomer.getParentCustomerId());
		piParameter22.setValue(mCustomer.getContact1Name());
		piParameter23.setValue(mCustomer.getContact1Tel());
		piParameter24.setValue(mCustomer.getContact1Email());
		piParameter25.setValue(mCustomer.getContact2Name());
		piParameter26.setValue(mCustomer.getContact2Tel());
		piParameter27.setValue(mCustomer.getContact2Email());
		piParameter28.setValue(mCustomer.getCustomerId());
		// The insert flag is sent as a boolean value under a property declared as a string.
		piParameter29.setValue(insert);
		piParameter30.setValue(mCustomer.getSiteCode());

		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);
		soRequest.addProperty(piParameter3);
		soRequest.addProperty(piParameter4);
		soRequest.addProperty(piParameter5);
		soRequest.addProperty(piParameter6);
		soRequest.addProperty(piParameter7);
		soRequest.addProperty(piParameter8);
		soRequest.addProperty(piParameter9);
		soRequest.addProperty(piParameter10);
		soRequest.addProperty(piParameter11);
		soRequest.addProperty(piParameter12);
		soRequest.addProperty(piParameter13);
		soRequest.addProperty(piParameter14);
		soRequest.addProperty(piParameter15);
		soRequest.addProperty(piParameter16);
		soRequest.addProperty(piParameter17);
		soRequest.addProperty(piParameter18);
		soRequest.addProperty(piParameter19);
		soRequest.addProperty(piParameter20);
		soRequest.addProperty(piParameter21);
		soRequest.addProperty(piParameter22);
		soRequest.addProperty(piParameter23);
		soRequest.addProperty(piParameter24);
		soRequest.addProperty(piParameter25);
		soRequest.addProperty(piParameter26);
		soRequest.addProperty(piParameter27);
		soRequest.addProperty(piParameter28);
		soRequest.addProperty(piParameter29);
		soRequest.addProperty(piParameter30);

		String strResult = submitRequest(soRequest).toString();

		return strResult;
	}

	/**
	 * insertCustomerArea
	 * Method for executing a web service
	 * insert CustomerArea.
	 * @param	mCustomerArea customer_area object.
	 * @param	strUserId the device which updated the value.
	 * @param	insert true if this should be inserted, false if it should be updated.
	 * @return result of the web service call.
	 */
	public String insertCustomerArea(CustomerArea mCustomerArea, String strUserId, boolean insert){		
		setMETHOD_NAME("insertCustomerArea");
		// The format is created per call because SimpleDateFormat is not thread-safe.
		DateFormat dfMySQL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "customer_id";
		piParameter1.type = PropertyInfo.STRING_CLASS;		
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "description";
		piParameter2.type = PropertyInfo.STRING_CLASS;					
		PropertyInfo piParameter3 = new PropertyInfo();
		piParameter3.name = "parent_customer_area_id";
		piParameter3.type = PropertyInfo.STRING_CLASS;		
		PropertyInfo piParameter4 = new PropertyInfo();
		piParameter4.name = "lvl";
		piParameter4.type = PropertyInfo.INTEGER_CLASS;
		PropertyInfo piParameter5 = new PropertyInfo();
		piParameter5.name = "mobile_date_modified";
		piParameter5.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter6 = new PropertyInfo();
		piParameter6.name = "user_id";
		piParameter6.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter7 = new PropertyInfo();
		piParameter7.name = "deleted";
		piParameter7.type = PropertyInfo.BOOLEAN_CLASS;
		PropertyInfo piParameter8 = new PropertyInfo();
		piParameter8.name = "customer_area_id";
		piParameter8.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter9 = new PropertyInfo();
		piParameter9.name = "insert";
		piParameter9.type = PropertyInfo.BOOLEAN_CLASS;


		piParameter1.setValue(mCustomerArea.getCustomerId());
		piParameter2.setValue(mCustomerArea.getDescription());	
		piParameter3.setValue(mCustomerArea.getParentCustomerAreaId());		
		piParameter4.setValue(mCustomerArea.getLvl());
		// mobile_date_modified is the send time, not a time stored on the area.
		piParameter5.setValue(dfMySQL.format(new Date()));
		piParameter6.setValue(strUserId);		
		piParameter7.setValue(mCustomerArea.getDeleted());
		piParameter8.setValue(mCustomerArea.getCustomerAreaId());
		piParameter9.setValue(insert);

		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);
		soRequest.addProperty(piParameter3);
		soRequest.addProperty(piParameter4);
		soRequest.addProperty(piParameter5);
		soRequest.addProperty(piParameter6);
		soRequest.addProperty(piParameter7);
		soRequest.addProperty(piParameter8);
		soRequest.addProperty(piParameter9);

		SoapPrimitive sprim = submitRequest(soRequest);	
		return sprim.toString();
	}

	/**
	 * insertSalesOrderItem
	 * Method for executing a web service
	 * insert SalesOrderItem.
	 * @param	mSalesOrderItem sales order item to be added or updated.
	 * @param	strUserId the device which updated the value.
	 * @param	insert true if this should be inserted, false if it should be updated.
	 * @return result of the web service call.
	 */
	public String insertSalesOrderItem(SalesOrderItem mSalesOrderItem, String strUserId, boolean insert){		
		setMETHOD_NAME("insertSalesOrderItem");
		DateFormat dfMySQL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "sales_order_id";
		piParameter1.type = PropertyInfo.STRING_CLASS;		
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "product_id";
		piParameter2.type = PropertyInfo.STRING_CLASS;					
		PropertyInfo piParameter3 = new PropertyInfo();
		piParameter3.name = "quantity";
		piParameter3.type = PropertyInfo.INTEGER_CLASS;		
		PropertyInfo piParameter4 = new PropertyInfo();
		piParameter4.name = "customer_area_id";
		piParameter4.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter5 = new PropertyInfo();
		piParameter5.name = "mobile_date_modified";
		piParameter5.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter6 = new PropertyInfo();
		piParameter6.name = "user_id";
		piParameter6.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter7 = new PropertyInfo();
		piParameter7.name = "deleted";
		piParameter7.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter8 = new PropertyInfo();
		piParameter8.name = "insert";
		piParameter8.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter9 = new PropertyInfo();
		piParameter9.name = "sales_order_item_id";
		piParameter9.type = PropertyInfo.STRING_CLASS;

		piParameter1.setValue(mSalesOrderItem.getSalesOrderId());
		piParameter2.setValue(mSalesOrderItem.getProductId());	
		piParameter3.setValue(mSalesOrderItem.getQuantity());		
		piParameter4.setValue(mSalesOrderItem.getCustomerAreaId());
		// This is the item's added date, not the send time, unlike insertCustomerArea.
		piParameter5.setValue(dfMySQL.format(mSalesOrderItem.getDateAdded()));
		piParameter6.setValue(strUserId);		
		piParameter7.setValue(mSalesOrderItem.getDeleted());
		piParameter8.setValue(insert);
		piParameter9.setValue(mSalesOrderItem.getSalesOrderItemId());

		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);
		soRequest.addProperty(piParameter3);
		soRequest.addProperty(piParameter4);
		soRequest.addProperty(piParameter5);
		soRequest.addProperty(piParameter6);
		soRequest.addProperty(piParameter7);
		soRequest.addProperty(piParameter8);
		soRequest.addProperty(piParameter9);

		SoapPrimitive sprim = submitRequest(soRequest);	
		return sprim.toString();
	}

	/**
	 * stopBreadcrumb
	 * Method for executing a web service
	 * 
	 * @param	strUserId the device which updated the value.
	 * @return result of the web service call, false if the call failed.
	 */
	public boolean stopBreadcrumb(String strUserId){		
		setMETHOD_NAME("stopBreadcrumb");	
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "user_id";
		piParameter1.type = PropertyInfo.STRING_CLASS;	

		piParameter1.setValue(strUserId);

		soRequest.addProperty(piParameter1);	
		// Defaults to false so that any failed call reports failure instead of throwing.
		boolean boolResult=false;
		try{
			boolResult = Boolean.parseBoolean(submitRequest(soRequest).toString());
		}catch(Exception ex){

		}
		return boolResult;
	}

	/**
	 * insertLocation
	 * Method for executing a web service
	 * inserts the location of the user.
	 * 
	 * @param	userId the device which updated the value.
	 * @param	lat latitude.
	 * @param	lon longitude.
	 * @param	strPayLoad payload sent with the location.
	 * @param	strUMA_ID universal mobile agent id.
	 * @return result of the web service call.
	 */
	public SoapPrimitive insertLocation(String userId, String lat, String lon, String strPayLoad, String strUMA_ID){
		setMETHOD_NAME("insertUserLocation");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "strUserId";
		piParameter1.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "lat";
		piParameter2.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter3 = new PropertyInfo();
		piParameter3.name = "lon";
		piParameter3.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter4 = new PropertyInfo();
		piParameter4.name = "payLoad";
		piParameter4.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter5 = new PropertyInfo();
		piParameter5.name = "UMA_ID";
		piParameter5.type = PropertyInfo.STRING_CLASS;

		piParameter1.setValue(userId);	
		piParameter2.setValue(lat);			
		piParameter3.setValue(lon);
		piParameter4.setValue(strPayLoad);
		piParameter5.setValue(strUMA_ID);
		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);
		soRequest.addProperty(piParameter3);		
		soRequest.addProperty(piParameter4);	
		soRequest.addProperty(piParameter5);
		// May return null after failed retries.
		return submitRequest(soRequest);
	}

	/**
	 * insertBreadcrumbLocation
	 * Method for executing a web service
	 * inserts a breadcrumb location.
	 * 
	 * @param	userId the device which updated the value.
	 * @param	lat latitude.
	 * @param	lon longitude.
	 * @param	boolTerminate whether the breadcrumb is terminating.
	 * @param	strUMA_ID universal mobile agent id of the breadcrumb.
	 * @param	strSTOP_UMA_ID universal mobile agent id of the stopped breadcrumb.
	 */
	public void insertBreadcrumbLocation(String userId, String lat, String lon, boolean boolTerminate, String strUMA_ID, String strSTOP_UMA_ID){
		setMETHOD_NAME("insertBreadCrumbLocation");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "strUserId";
		piParameter1.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "lat";
		piParameter2.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter3 = new PropertyInfo();
		piParameter3.name = "lon";
		piParameter3.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter4 = new PropertyInfo();
		piParameter4.name = "terminate";
		piParameter4.type = PropertyInfo.BOOLEAN_CLASS;
		PropertyInfo piParameter5 = new PropertyInfo();
		piParameter5.name = "UMA_ID";
		piParameter5.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter6= new PropertyInfo();
		piParameter6.name = "STOP_UMA_ID";
		piParameter6.type = PropertyInfo.STRING_CLASS;

		piParameter1.setValue(userId);	
		piParameter2.setValue(lat);			
		piParameter3.setValue(lon);
		piParameter4.setValue(boolTerminate);
		piParameter5.setValue(strUMA_ID);
		piParameter6.setValue(strSTOP_UMA_ID);
		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);
		soRequest.addProperty(piParameter3);		
		soRequest.addProperty(piParameter4);	
		soRequest.addProperty(piParameter5);
		soRequest.addProperty(piParameter6);
		// The reply is discarded, so a lost breadcrumb point is not reported to the caller.
		submitRequest(soRequest);
	}

	/**
	 * insertTaskStep
	 * Method for executing a web service
	 * insert task step.
	 * @param	mStep task step.
	 * @param	insert true if this should be inserted, false if it should be updated.
	 * @return result of the web service call.
	 */
	public String insertTaskStep(TaskStep mStep, boolean insert){		
		setMETHOD_NAME("insertTaskStep");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "task_step_Id";
		piParameter1.type = PropertyInfo.STRING_CLASS;				
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "int_data";
		piParameter2.type = PropertyInfo.STRING_CLASS;			
		PropertyInfo piParameter3 = new PropertyInfo();
		piParameter3.name = "varchar_data";
		piParameter3.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter4 = new PropertyInfo();
		piParameter4.name = "image_data";
		piParameter4.type = PropertyInfo.STRING_CLASS;		
		PropertyInfo piParameter5 = new PropertyInfo();
		piParameter5.name = "bit_data";
		piParameter5.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter6 = new PropertyInfo();
		piParameter6.name = "lat_data";
		piParameter6.type = PropertyInfo.STRING_CLASS;			
		PropertyInfo piParameter7 = new PropertyInfo();
		piParameter7.name = "lon_data";
		piParameter7.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter8 = new PropertyInfo();
		piParameter8.name = "notes";
		piParameter8.type = PropertyInfo.STRING_CLASS;			
		PropertyInfo piParameter9 = new PropertyInfo();
		piParameter9.name = "date_modified";
		piParameter9.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter10 = new PropertyInfo();
		piParameter10.name = "modified_by";
		piParameter10.type = PropertyInfo.STRING_CLASS;			
		PropertyInfo piParameter11 = new PropertyInfo();
		piParameter11.name = "User_Id";
		piParameter11.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter12 = new PropertyInfo();
		piParameter12.name = "Completed";
		piParameter12.type = PropertyInfo.STRING_CLASS;			
		PropertyInfo piParameter13 = new PropertyInfo();
		piParameter13.name = "task_id";
		piParameter13.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter14 = new PropertyInfo();
		piParameter14.name = "task_step_type_id";
		piParameter14.type = PropertyInfo.STRING_CLASS;			
		PropertyInfo piParameter15 = new PropertyInfo();
		piParameter15.name = "display_order";
		piParameter15.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter16 = new PropertyInfo();
		piParameter16.name = "insert";
		piParameter16.type = PropertyInfo.STRING_CLASS;		
		PropertyInfo piParameter17 = new PropertyInfo();
		piParameter17.name = "add_info";
		piParameter17.type = PropertyInfo.STRING_CLASS;		
		PropertyInfo piParameter18 = new PropertyInfo();
		piParameter18.name = "mobile_id";
		piParameter18.type = PropertyInfo.STRING_CLASS;		
		PropertyInfo piParameter19 = new PropertyInfo();
		piParameter19.name = "task_step_metadata_id";
		piParameter19.type = PropertyInfo.STRING_CLASS;		

		piParameter1.setValue(mStep.getTaskStepId());
		piParameter2.setValue(mStep.getIntData());	
		piParameter3.setValue(mStep.getVarcharData());
		piParameter4.setValue(mStep.getImageData());
		piParameter5.setValue(mStep.isBit_data());
		piParameter6.setValue(mStep.getLat_data());
		piParameter7.setValue(mStep.getLon_data());
		piParameter8.setValue(mStep.getNotes());
		piParameter9.setValue(mStep.getDateModified());
		piParameter10.setValue(mStep.getModifiedBy());
		piParameter11.setValue(mStep.getUser_Id());	
		piParameter12.setValue(mStep.getCompleted());
		piParameter13.setValue(mStep.getTaskId());
		piParameter14.setValue(mStep.getTasksteptypeId());
		piParameter15.setValue(mStep.getDisplayOrder());
		piParameter16.setValue(insert);		
		piParameter17.setValue(mStep.getAdditionalInfo());
		// mobile_id carries the same task step id as task_step_Id.
		piParameter18.setValue(mStep.getTaskStepId());
		piParameter19.setValue(mStep.getTaskStepMetadataId());


		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);
		soRequest.addProperty(piParameter3);
		soRequest.addProperty(piParameter4);
		soRequest.addProperty(piParameter5);
		soRequest.addProperty(piParameter6);
		soRequest.addProperty(piParameter7);
		soRequest.addProperty(piParameter8);
		soRequest.addProperty(piParameter9);
		soRequest.addProperty(piParameter10);
		soRequest.addProperty(piParameter11);
		soRequest.addProperty(piParameter12);
		soRequest.addProperty(piParameter13);
		soRequest.addProperty(piParameter14);
		soRequest.addProperty(piParameter15);
		soRequest.addProperty(piParameter16);
		soRequest.addProperty(piParameter17);
		soRequest.addProperty(piParameter18);
		soRequest.addProperty(piParameter19);

		// getTaskStepId() must not be null here, because Log.v rejects a null message.
		Log.v("Task Step Id", mStep.getTaskStepId());		

		return submitRequest(soRequest).toString();
	}

	/**
	 * insertTask
	 * Method for executing a web service
	 * insert task.
	 * @param	mTask the particular mobile task to be inserted or updated.
	 * @param	insert true if the task should be inserted, false if it should be updated.
	 * @return	result of the web service call.
	 */
	public String insertTask(Task mTask, boolean insert){		
		setMETHOD_NAME("insertTask");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "task_id";
		piParameter1.type = PropertyInfo.STRING_CLASS;				
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "address";
		piParameter2.type = PropertyInfo.STRING_CLASS;			
		PropertyInfo piParameter3 = new PropertyInfo();
		piParameter3.name = "completed";
		piParameter3.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter4 = new PropertyInfo();
		piParameter4.name = "date_modified";
		piParameter4.type = PropertyInfo.STRING_CLASS;		
		PropertyInfo piParameter5 = new PropertyInfo();
		piParameter5.name = "office_instruction_read";
		piParameter5.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter6 = new PropertyInfo();
		piParameter6.name = "user_id";
		piParameter6.type = PropertyInfo.STRING_CLASS;			
		PropertyInfo piParameter7 = new PropertyInfo();
		piParameter7.name = "due_date";
		piParameter7.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter8 = new PropertyInfo();
		piParameter8.name = "customer_id";
		piParameter8.type = PropertyInfo.STRING_CLASS;			
		PropertyInfo piParameter9 = new PropertyInfo();
		piParameter9.name = "lat";
		piParameter9.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter10 = new PropertyInfo();
		piParameter10.name = "lon";
		piParameter10.type = PropertyInfo.STRING_CLASS;			
		PropertyInfo piParameter11 = new PropertyInfo();
		piParameter11.name = "insert";
		piParameter11.type = PropertyInfo.BOOLEAN_CLASS;	
		PropertyInfo piParameter12 = new PropertyInfo();
		piParameter12.name = "mobile_id";
		piParameter12.type = PropertyInfo.STRING_CLASS;		


		piParameter1.setValue(mTask.getTaskId());
		piParameter2.setValue(mTask.getAddress1());
		piParameter3.setValue(mTask.getCompleted());
		piParameter4.setValue(mTask.getDateModified());
		piParameter5.setValue(mTask.isOfficeInstructionRead());
		piParameter6.setValue(mTask.getUserId());
		piParameter7.setValue(mTask.getDueDate());
		piParameter8.setValue(mTask.getCustomerId());
		piParameter9.setValue(mTask.getLatitude());
		piParameter10.setValue(mTask.getLongitude());
		piParameter11.setValue(insert);
		// mobile_id carries the same task id as task_id.
		piParameter12.setValue(mTask.getTaskId());

		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);
		soRequest.addProperty(piParameter3);
		soRequest.addProperty(piParameter4);
		soRequest.addProperty(piParameter5);
		soRequest.addProperty(piParameter6);
		soRequest.addProperty(piParameter7);
		soRequest.addProperty(piParameter8);
		soRequest.addProperty(piParameter9);
		soRequest.addProperty(piParameter10);
		soRequest.addProperty(piParameter11);
		soRequest.addProperty(piParameter12);		

		SoapPrimitive sprim = submitRequest(soRequest);	
		return sprim.toString();
	}		

	/**
	 * acceptTask
	 * Method for executing a web service
	 * accepts task.
	 * @param mTask task to be accepted.
	 * @return result of the web service call.
	 */ 
	public boolean acceptTask(Task mTask){		
		setMETHOD_NAME("acceptTask");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "task_id";
		piParameter1.type = PropertyInfo.STRING_CLASS;				
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "accepted";
		piParameter2.type = PropertyInfo.STRING_CLASS;			
		PropertyInfo piParameter3 = new PropertyInfo();
		piParameter3.name = "date_modified";
		piParameter3.type = PropertyInfo.STRING_CLASS;	


		piParameter1.setValue(mTask.getTaskId());
		piParameter2.setValue(mTask.isAccepted());
		piParameter3.setValue(mTask.getDateModified());

		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);
		soRequest.addProperty(piParameter3);

		SoapPrimitive sprim = submitRequest(soRequest);	
		// Throws NullPointerException when submitRequest returns null. Otherwise it is true only
		// for a "true" reply.
		return Boolean.parseBoolean(sprim.toString());
	}

	/**
	 * declineTask
	 * Method for executing a web service
	 * declines task.
	 * @param mTask task to be declined.
	 * @return result of the web service call.
	 */	
	public boolean declineTask(Task mTask){		
		setMETHOD_NAME("declineTask");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "task_id";
		piParameter1.type = PropertyInfo.STRING_CLASS;				
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "declined";
		piParameter2.type = PropertyInfo.STRING_CLASS;			
		PropertyInfo piParameter3 = new PropertyInfo();
		piParameter3.name = "date_modified";
		piParameter3.type = PropertyInfo.STRING_CLASS;	


		piParameter1.setValue(mTask.getTaskId());
		piParameter2.setValue(mTask.isDeclined());
		piParameter3.setValue(mTask.getDateModified());

		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);
		soRequest.addProperty(piParameter3);

		SoapPrimitive sprim = submitRequest(soRequest);	
		// Same result handling as acceptTask: it throws on null and is true only for "true".
		return Boolean.parseBoolean(sprim.toString());
	}

	/**
	 * insertCustomer
	 * Method for executing a web service
	 * insert Customer.
	 * @param mCustomer the particular customer to be inserted or updated.
	 * @param	strUserId userid of the user who performed this operation.
	 * @return	result of the web service call.
	 */
	public String insertCustomer(Customer mCustomer, String strUserId){
		setMETHOD_NAME("insertCustomer");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "name";
		piParameter1.type = PropertyInfo.STRING_CLASS;			
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "firstname";
		piParameter2.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter3 = new PropertyInfo();
		piParameter3.name = "lastname";
		piParameter3.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter4 = new PropertyInfo();
		piParameter4.name = "lat";
		piParameter4.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter5 = new PropertyInfo();
		piParameter5.name = "lon";
		piParameter5.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter6 = new PropertyInfo();
		piParameter6.name = "address1";
		piParameter6.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter7 = new PropertyInfo();
		piParameter7.name = "address2";
		piParameter7.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter8 = new PropertyInfo();
		piParameter8.name = "address3";
		piParameter8.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter9 = new PropertyInfo();
		piParameter9.name = "postal_code";
		piParameter9.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter10 = new PropertyInfo();
		piParameter10.name = "tel1";
		piParameter10.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter11 = new PropertyInfo();
		piParameter11.name = "tel2";
		piParameter11.type = PropertyInfo.BOOLEAN_CLASS;	
		PropertyInfo piParameter12 = new PropertyInfo();
		piParameter12.name = "fax1";
		piParameter12.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter13 = new PropertyInfo();
		piParameter13.name = "Fax2";
		piParameter13.type = PropertyInfo.BOOLEAN_CLASS;	
		PropertyInfo piParameter14 = new PropertyInfo();
		piParameter14.name = "email1";
		piParameter14.type = PropertyInfo.STRING_CLASS;	
		PropertyInfo piParameter15 = new PropertyInfo();
		piParameter15.name = "email2";
		piParameter15.type = PropertyInfo.BOOLEAN_CLASS;
		PropertyInfo piParameter16 = new PropertyInfo();
		piParameter16.name = "user_id";
		piParameter16.type = PropertyInfo.BOOLEAN_CLASS;	
		PropertyInfo piParameter17 = new PropertyInfo();
		piParameter17.name = "company_id";
		piParameter17.type = PropertyInfo.BOOLEAN_CLASS;	


		piParameter1.setValue(mCustomer.getName());
		piParameter2.setValue(mCustomer.getFirstname());	
		piParameter3.setValue(mCustomer.getLastname());
		piParameter4.setValue(String.valueOf(mCustomer.getLatitude()));
		piParameter5.setValue(String.valueOf(mCustomer.getLongitude()));
		piParameter6.setValue(mCustomer.getAddress1());
		piParameter7.setValue(mCustomer.getAddress2());	
		piParameter8.setValue(mCustomer.getAddress3());
		piParameter9.setValue(mCustomer.getPostalCode());
		piParameter10.setValue(mCustomer.getTel1());
		piParameter11.setValue(mCustomer.getTel2());	
		piParameter12.setValue(mCustomer.getFax1());
		piParameter13.setValue(mCustomer.getFax2());
		piParameter14.setValue(mCustomer.getEmail1());
		piParameter15.setValue(mCustomer.getEmail2());	
		piParameter16.setValue(strUserId);
		piParameter17.setValue("");

		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);
		soRequest.addProperty(piParameter3);
		soRequest.addProperty(piParameter4);
		soRequest.addProperty(piParameter5);
		soRequest.addProperty(piParameter6);
		soRequest.addProperty(piParameter7);
		soRequest.addProperty(piParameter8);
		soRequest.addProperty(piParameter9);
		soRequest.addProperty(piParameter10);
		soRequest.addProperty(piParameter11);
		soRequest.addProperty(piParameter12);
		soRequest.addProperty(piParameter13);
		soRequest.addProperty(piParameter14);
		soRequest.addProperty(piParameter15);
		soRequest.addProperty(piParameter16);
		soRequest.addProperty(piParameter17);

		String strResult = submitRequest(soRequest).toString();

		return strResult;
	}

	/**
	 * insertSalesOrder
	 * Method for executing a web service
	 * insert SalesOrder.
	 * @param	mSalesOrder sales_order object.
	 * @param	strUserId userid of the user who performed this operation.
	 * @return	result of the web service call.
	 */
	public String insertSalesOrder(SalesOrder mSalesOrder, String strUserId){		
		setMETHOD_NAME("insertSalesOrder");
		DateFormat dfMySQL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "user_id";
		piParameter1.type = PropertyInfo.STRING_CLASS;		
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "customer_id";
		piParameter2.type = PropertyInfo.STRING_CLASS;					
		PropertyInfo piParameter3 = new PropertyInfo();
		piParameter3.name = "order_date";
		piParameter3.type = PropertyInfo.STRING_CLASS;		
		PropertyInfo piParameter4 = new PropertyInfo();
		piParameter4.name = "approved";
		piParameter4.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter5 = new PropertyInfo();
		piParameter5.name = "approval_date";
		piParameter5.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter6 = new PropertyInfo();
		piParameter6.name = "approval_signature";
		piParameter6.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter7 = new PropertyInfo();
		piParameter7.name = "mobile_date_modified";
		piParameter7.type = PropertyInfo.STRING_CLASS;	

		piParameter1.setValue(mSalesOrder.getUserId());
		piParameter2.setValue(mSalesOrder.getCustomerId());	
		// Unlike the overload with the insert flag, this one sends the order's own date.
		// getOrderDate() must not be null.
		piParameter3.setValue(dfMySQL.format(mSalesOrder.getOrderDate()));		
		piParameter4.setValue(String.valueOf(mSalesOrder.getApproved()));
		// approval_date is always sent as null from this overload.
		piParameter5.setValue(null);
		piParameter6.setValue(mSalesOrder.getApprovalSignature());
		piParameter7.setValue(dfMySQL.format(mSalesOrder.getDateAdded()));

		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);
		soRequest.addProperty(piParameter3);
		soRequest.addProperty(piParameter4);
		soRequest.addProperty(piParameter5);
		soRequest.addProperty(piParameter6);
		soRequest.addProperty(piParameter7);

		SoapPrimitive sprim = submitRequest(soRequest);	
		return sprim.toString();
	}	

	/**
	 * insertSalesOrderItem
	 * Method for executing a web service
	 * inserts SalesOrderItem.
	 * @param	mSalesOrderItem sales_order_item object.
	 * @param	strUserId userid of the user who performed this operation.
	 * @return	result of the webservice call.
	 */
	public String insertSalesOrderItem(SalesOrderItem mSalesOrderItem, String strUserId){		
		setMETHOD_NAME("insertSalesOrderItem");
		// This overload sends six fields, without the deleted, insert or item-id fields.
		DateFormat dfMySQL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SoapObject soRequest  = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo piParameter1 = new PropertyInfo();
		piParameter1.name = "sales_order_id";
		piParameter1.type = PropertyInfo.STRING_CLASS;		
		PropertyInfo piParameter2 = new PropertyInfo();
		piParameter2.name = "product_id";
		piParameter2.type = PropertyInfo.STRING_CLASS;					
		PropertyInfo piParameter3 = new PropertyInfo();
		piParameter3.name = "quantity";
		piParameter3.type = PropertyInfo.INTEGER_CLASS;		
		PropertyInfo piParameter4 = new PropertyInfo();
		piParameter4.name = "customer_area_id";
		piParameter4.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter5 = new PropertyInfo();
		piParameter5.name = "mobile_date_modified";
		piParameter5.type = PropertyInfo.STRING_CLASS;
		PropertyInfo piParameter6 = new PropertyInfo();
		piParameter6.name = "user_id";
		piParameter6.type = PropertyInfo.STRING_CLASS;

		piParameter1.setValue(mSalesOrderItem.getSalesOrderId());
		piParameter2.setValue(mSalesOrderItem.getProductId());	
		piParameter3.setValue(mSalesOrderItem.getQuantity());		
		piParameter4.setValue(mSalesOrderItem.getCustomerAreaId());
		piParameter5.setValue(dfMySQL.format(mSalesOrderItem.getDateAdded()));
		piParameter6.setValue(strUserId);

		soRequest.addProperty(piParameter1);
		soRequest.addProperty(piParameter2);
		soRequest.addProperty(piParameter3);
		soRequest.addProperty(piParameter4);
		soRequest.addProperty(piParameter5);
		soRequest.addProperty(piParameter6);

		SoapPrimitive sprim = submitRequest(soRequest);	
		return sprim.toString();
	}

	/**
	 * submitRequest
	 * Method for executing a web service, has a built in retry mechanism.
	 * @param soapRequest xml request.
	 * @return result of the web service request, null if all attempts failed.
	 */	
	public SoapPrimitive submitRequest(SoapObject soapRequest){
		// Builds a fresh SOAP 1.1 envelope on every call, so no response state carries over
		// between requests. The three attempts below reuse this envelope and transport, and each
		// new call overwrites the previous response.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
		SoapPrimitive resultsRequestSOAP = null;
		envelope.setOutputSoapObject(soapRequest);	

		// The second argument is a 50000 ms timeout. The list variant below uses the transport's
		// default timeout instead.
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,50000); 

		try {
			// SOAP_ACTION and URL are read from the instance here, so setMETHOD_NAME must already
			// have run for this request. A second thread calling another method on the same
			// WebHelper between setup and this line would send the wrong action.
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// The cast expects a single primitive result. A complex or fault body throws
			// ClassCastException, which falls into the retry path just like a network failure.
			resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();

		} catch (Exception e) {
			e.printStackTrace();
			// Second attempt after any failure, including a bad cast. The request is re-sent
			// unchanged, so a server that applied the first call may apply it twice.
			try {	
				androidHttpTransport.call(SOAP_ACTION, envelope);
				resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
			} catch (Exception e2) {
				// last attempt only logs the fault returned by the service
				try {
					androidHttpTransport.call(SOAP_ACTION, envelope);
					Object response = envelope.getResponse();

					// A fault is thrown by getResponse and ends in the catch below.
					resultsRequestSOAP = (SoapPrimitive) response;
				} catch (Exception e3) {
					// This prints the first exception, not e3, so the third attempt's own error is
					// never shown.
					e.printStackTrace();
				}
				e.printStackTrace();
			}		
		}
		// Returns null when all three attempts fail. Every caller that calls toString() on
		// this result then throws NullPointerException instead of returning a value.
		return resultsRequestSOAP;
	}

	/**
	 * submitListRequest
	 * Method for executing a web service, has a built in retry mechanism.
	 * @param soapRequest xml request.
	 * @return result of the web service request, null if all attempts failed.
	 */
	public SoapObject submitListRequest(SoapObject soapRequest){
		// Same three-attempt pattern as submitRequest, but it reads the whole body (bodyIn) rather
		// than a single primitive, so callers receive the full response object.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
		SoapObject resultsRequestSOAP = null;
		envelope.setOutputSoapObject(soapRequest);	

		// No timeout is given here, so list downloads wait as long as the transport's default
		// allows.
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL); 

		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// bodyIn holds a SoapFault when the service returns a fault. The cast then fails and
			// triggers a retry.
			resultsRequestSOAP = (SoapObject) envelope.bodyIn;
		} catch (Exception e) {			
			try {
				androidHttpTransport.call(SOAP_ACTION, envelope);
				resultsRequestSOAP = (SoapObject) envelope.bodyIn;
			} catch (Exception e2) {
				try {
					// The third attempt keeps a reply and logs a fault. Callers get null when all
					// three fail and must check for it.
					androidHttpTransport.call(SOAP_ACTION, envelope);
					Object response = envelope.bodyIn;
					if (response instanceof SoapFault) {
						Log.v("Error", ((SoapFault) response).getMessage());
					} else {
						resultsRequestSOAP = (SoapObject) response;
					}
				} catch (Exception e3) {
					// getMessage() can be null for some exceptions. Log.v is still passed that
					// value.
					Log.v("Error", e3.getMessage());
				}
			}		
		}
		return resultsRequestSOAP;
	}

}
