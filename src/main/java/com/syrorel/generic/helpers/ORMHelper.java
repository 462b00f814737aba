/*
 * Turns web-service SOAP responses into entity objects, one static method per entity kind, with no
 * state kept between calls. Each parser treats the response's direct children as records and walks
 * every record's properties. It compares each property name case-insensitively with the names it
 * knows and calls the matching setter; names it does not know are skipped. All parsers except
 * parseUserSettings return a list with one entity per record, in response order. Reference fields
 * often arrive as nested objects whose own child of the same name holds the id. Casting and
 * number-parsing failures are not caught, so they leave the parser and no list is returned.
 */
package com.syrorel.generic.helpers;

import android.util.Log;

import com.syrorel.generic.entities.Customer;
import com.syrorel.generic.entities.CustomerArea;
import com.syrorel.generic.entities.Exchanger;
import com.syrorel.generic.entities.MobileMessage;
import com.syrorel.generic.entities.MobileMessageType;
import com.syrorel.generic.entities.Product;
import com.syrorel.generic.entities.SalesOrder;
import com.syrorel.generic.entities.SalesOrderItem;
import com.syrorel.generic.entities.Task;
import com.syrorel.generic.entities.TaskStep;
import com.syrorel.generic.entities.TaskStepMetadataValue;
import com.syrorel.generic.entities.TaskStepType;
import com.syrorel.generic.entities.TaskStepTypeMandatory;
import com.syrorel.generic.entities.TaskTemplate;
import com.syrorel.generic.entities.TaskTemplateStep;
import com.syrorel.generic.entities.UserSettings;
import com.syrorel.generic.utils.Base64;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * 
 * Class used to map the xml retrieved from the web service into java objects
 * <br>
 * <br>
 * Provides the following methods to do mapping:
 * <li>{@link #parseSyroRelTaskStepList(SoapObject)}</li>
 * <li>{@link #parseSyroRelTaskList(SoapObject)}</li>
 * <li>{@link #parseSyroRelTaskStepTypeList(SoapObject)}</li>
 * <li>{@link #parseMobileMessageTypes(SoapObject)}</li>
 * <li>{@link #parseMobileMessage(SoapObject)}</li>
 * <li>{@link #parseUserSettings(SoapObject)}</li>
 * <li>{@link #parseProductList(SoapObject)}</li>
 * <li>{@link #parseSalesOrderList(SoapObject)}</li>
 * <li>{@link #parseSalesOrderItemList(SoapObject)}</li>
 * <li>{@link #parseCustomerAreaList(SoapObject)}</li>
 * <li>{@link #parseTaskStepTypeValue(SoapObject)}</li>
 * <li>{@link #parseTaskStepTypeMandatory(SoapObject)}</li>
 * <li>{@link #parseSyroRelExchangerTuple(SoapObject)}</li>
 * 
 */
public class ORMHelper
{

	/**
	 * Maps data from a {@link SoapObject to a List<TaskStep>
	 * @param response The response from the web service call
	 * @return List<TaskStep> The mapped data as task steps in a {@link List}
	 */

	public static List<TaskStep> parseSyroRelTaskStepList(SoapObject response) {

		// The response's direct children are the task step records. Their count sizes the list up
		// front. Every child becomes one TaskStep, even one with none of the names below, which
		// then keeps its constructor defaults.
		int num = response.getPropertyCount();
		List<TaskStep> itemList = new ArrayList<TaskStep>(num);
		for (int s = 0; s < num; ++s) {
			TaskStep mTaskStep = new TaskStep();
			// Every child must itself be a SoapObject. A plain-value child throws
			// ClassCastException here, which ends the whole parse and discards the steps already
			// built.
			SoapObject so = (SoapObject) response.getProperty(s);
			for (int i = 0; i < so.getPropertyCount(); i++) {
				Object obj = so.getProperty(i);

				// A fresh PropertyInfo is filled by getPropertyInfo with the element name. The
				// name is all that the checks below read; the value comes from getProperty.
				PropertyInfo info = new PropertyInfo();
				so.getPropertyInfo(i, info);

				// No branch in this method uses continue, so every check runs for every property.
				// Each name matches at most one branch, and if a record repeats a name, the later
				// value overwrites the earlier one.
				if (info.getName().equalsIgnoreCase("taskstepId")) {
					mTaskStep.setTaskStepId(obj.toString());
				}

				// The step type reference is a nested object, and the id is that object's own
				// taskStepTypeId child. A plain text value under this name would fail the cast. A
				// nested object without that child leaves the id unset.
				if (info.getName().equalsIgnoreCase("tasksteptypeid")) {
					SoapObject taskStepSO = (SoapObject) obj;
					PropertyInfo _info;
					for (int j = 0; j < taskStepSO.getPropertyCount(); j++) {
						Object _obj = taskStepSO.getProperty(j);
						_info = new PropertyInfo();
						taskStepSO.getPropertyInfo(j, _info);

						if (_info.getName().equalsIgnoreCase("taskStepTypeId")) {
							mTaskStep.setTasksteptypeId(_obj.toString());
							continue;
						}
					}
				}
				// The task reference works the same way. The outer element and the inner id share
				// the name taskId, and the inner loop only searches the nested object's children.
				if (info.getName().equalsIgnoreCase("taskId")) {
					SoapObject taskSO = (SoapObject) obj;
					PropertyInfo _info;
					for (int j = 0; j < taskSO.getPropertyCount(); j++) {
						Object _obj = taskSO.getProperty(j);
						_info = new PropertyInfo();
						taskSO.getPropertyInfo(j, _info);

						if (_info.getName().equalsIgnoreCase("taskId")) {
							mTaskStep.setTaskId(_obj.toString());
							continue;
						}
					}
				}
				if (info.getName().equalsIgnoreCase("displayorder")) {
					// Integer.parseInt accepts only plain decimal integer text: "3" gives 3. Text
					// such as "3.0", blank text or "anyType{}" throws NumberFormatException, and
					// the whole list is lost.
					mTaskStep.setDisplayOrder(Integer.parseInt(obj.toString()));
				}
				if (info.getName().equalsIgnoreCase("intdata")) {
					mTaskStep.setIntData(Integer.parseInt(obj.toString()));
				}
				if (info.getName().equalsIgnoreCase("varchardata")) {
					mTaskStep.setVarcharData(obj.toString());
				}

				// image data is not mapped
				if (info.getName().equalsIgnoreCase("imagedata")) {
				}

				if (info.getName().equalsIgnoreCase("bitdata")) {
					// Boolean.parseBoolean gives true only for "true" in any letter case. "1",
					// "yes" or an empty element all give false, so unrecognised text quietly
					// becomes false rather than failing.
					mTaskStep.setBit_data(Boolean.parseBoolean(obj.toString()));
				}

				if (info.getName().equalsIgnoreCase("Notes")) {
					mTaskStep.setNotes(obj.toString());
				}

				if (info.getName().equalsIgnoreCase("deleted")) {
					// A task step keeps deleted as text. The other parsers in this class turn
					// their deleted flag into a boolean.
					mTaskStep.setDeleted(obj.toString());
				}

				if (info.getName().equalsIgnoreCase("dateAdded")) {
					// The date fields of a task step stay as the service's raw text; parseDate is
					// not used here.
					mTaskStep.setDateAdded(obj.toString());
				}

				if (info.getName().equalsIgnoreCase("serverDateModified")) {
					// The service's serverDateModified fills dateModified. An element named
					// plainly dateModified is not matched in this method and is ignored.
					mTaskStep.setDateModified(obj.toString());
				}

				if (info.getName().equalsIgnoreCase("addedby")) {
					mTaskStep.setAddedBy(obj.toString());
				}

				if (info.getName().equalsIgnoreCase("ModifiedBy")) {
					mTaskStep.setModifiedBy(obj.toString());
				}

				if (info.getName().equalsIgnoreCase("Completed")) {
					mTaskStep.setCompleted(Boolean.parseBoolean(obj.toString()));
				}

				if (info.getName().equalsIgnoreCase("numberofdials")) {
					mTaskStep.setNumberofdials(Integer.parseInt(obj.toString()));
				}

				if (info.getName().equalsIgnoreCase("meterformula")) {
					mTaskStep.setMeterformula(obj.toString());
				}
				
				if (info.getName().equalsIgnoreCase("taskStepMetadataId")) {
					mTaskStep.setTaskStepMetadataId(obj.toString());
				}
				
				if (info.getName().equalsIgnoreCase("mandatory")) {
					// mandatory is read as an integer, so boolean text such as "true" throws
					// NumberFormatException here.
					mTaskStep.setMandatory(Integer.parseInt(obj.toString()));
				}
				
				if (info.getName().equalsIgnoreCase("routeNextCriteria")) {
					mTaskStep.setRouteNextCriteria(obj.toString());
				}
				
				if (info.getName().equalsIgnoreCase("routeNextDisplayOrder")) {
					// Must be integer text, like displayOrder.
					mTaskStep.setRouteNextDisplayOrder(Integer.parseInt(obj.toString()));
				}
				if (info.getName().equalsIgnoreCase("additionalInfo")) {
					// an empty SOAP element arrives as "anyType{}"
					if(obj.toString().equalsIgnoreCase("anyType{}")){
						mTaskStep.setAdditionalInfo("");
					}else{
						mTaskStep.setAdditionalInfo(obj.toString());
					}
				}

			}
			
			// The step is added only after all its properties have been read. An exception
			// part-way through a record therefore never leaves a half-filled step in the list.
			itemList.add(mTaskStep);
		}
		return itemList;
	}

	/**
	 * Maps data from a {@link SoapObject to a List<Task>
	 * @param response The response from the web service call
	 * @return List<Task> The mapped data as task in a {@link List}
	 */
	public static List<Task> parseSyroRelTaskList(SoapObject response) {

		// Same record walk as parseSyroRelTaskStepList. The response's children are task records,
		// and one Task is built per child.
		int num = response.getPropertyCount();
		List<Task> itemList = new ArrayList<Task>(num);
		for (int s = 0; s < num; ++s) {
			Task mTask = new Task();
			SoapObject so = (SoapObject) response.getProperty(s);
			for (int i = 0; i < so.getPropertyCount(); i++) {
				Object obj = so.getProperty(i);

				PropertyInfo info = new PropertyInfo();
				so.getPropertyInfo(i, info);

				// Most branches here end with continue, so later checks are skipped once a name
				// matches. The nested-object branches have no continue, but none of the later
				// names can match the same property, so the result is the same.
				if (info.getName().equalsIgnoreCase("taskId")) {
					mTask.setTaskId(obj.toString());
					continue;
				}

				// The due date stays as raw text and is not checked or converted.
				if (info.getName().equalsIgnoreCase("dueDate")) {
					mTask.setDueDate(obj.toString());
					continue;
				}

				if (info.getName().equalsIgnoreCase("companyId")) {
					// The company reference is a nested object, and the id is its companyId child.
					// A plain value under this name fails the cast.
					SoapObject CompanySO = (SoapObject) obj;
					PropertyInfo _info;
					for (int j = 0; j < CompanySO.getPropertyCount(); j++) {
						Object _obj = CompanySO.getProperty(j);
						_info = new PropertyInfo();
						CompanySO.getPropertyInfo(j, _info);

						if (_info.getName().equalsIgnoreCase("companyId")) {
							mTask.setCompanyId(_obj.toString());
							continue;
						}

					}
				}

				if (info.getName().equalsIgnoreCase("userId")) {
					// The user reference is nested in the same way, and its userId child supplies
					// the id.
					SoapObject UserSO = (SoapObject) obj;
					PropertyInfo _info;
					for (int j = 0; j < UserSO.getPropertyCount(); j++) {
						Object _obj = UserSO.getProperty(j);
						_info = new PropertyInfo();
						UserSO.getPropertyInfo(j, _info);

						if (_info.getName().equalsIgnoreCase("userId")) {
							mTask.setUserId(_obj.toString());
							continue;
						}

					}
				}

				if (info.getName().equalsIgnoreCase("latitude")) {
					// A task keeps latitude and longitude as text, while parseSyroRelCustomerList
					// parses the customer's coordinates to double.
					mTask.setLatitude(obj.toString());
					continue;
				}

				if (info.getName().equalsIgnoreCase("address")) {
					// The service's single address element fills address1; the task has no other
					// address lines set here.
					mTask.setAddress1(obj.toString());
					continue;
				}

				if (info.getName().equalsIgnoreCase("longitude")) {
					mTask.setLongitude(obj.toString());
					continue;
				}

				if (info.getName().equalsIgnoreCase("deleted")) {
					// On a task, deleted is a boolean, so anything but "true" counts as not
					// deleted.
					mTask.setDeleted(Boolean.parseBoolean(obj.toString()));
					continue;
				}

				if (info.getName().equalsIgnoreCase("dateAdded")) {
					mTask.setDateAdded(obj.toString());
					continue;
				}

				if (info.getName().equalsIgnoreCase("serverDateModified")) {
					// As with task steps, the server's modification time fills dateModified.
					mTask.setDateModified(obj.toString());
					continue;
				}

				if (info.getName().equalsIgnoreCase("addedby")) {
					mTask.setAddedBy(obj.toString());
					continue;
				}

				if (info.getName().equalsIgnoreCase("ModifiedBy")) {
					mTask.setModifiedBy(obj.toString());
					continue;
				}

				if (info.getName().equalsIgnoreCase("completed")) {
					mTask.setCompleted(Boolean.parseBoolean(obj.toString()));
					continue;
				}

				if (info.getName().equalsIgnoreCase("imageurl")) {
					mTask.setImageURL(obj.toString());
					continue;
				}

				if (info.getName().equalsIgnoreCase("officeInstruction")) {
					mTask.setOfficeInstruction(obj.toString());
					continue;
				}

				if (info.getName().equalsIgnoreCase("officeInstructionRead")) {
					mTask.setOfficeInstructionRead(Boolean.parseBoolean(obj.toString()));
					continue;
				}

				if (info.getName().equalsIgnoreCase("customerId")) {
					// The customer reference is nested, and its customerId child holds the id.
					SoapObject CustomerSO = (SoapObject) obj;
					PropertyInfo _info;
					for (int j = 0; j < CustomerSO.getPropertyCount(); j++) {
						Object _obj = CustomerSO.getProperty(j);
						_info = new PropertyInfo();
						CustomerSO.getPropertyInfo(j, _info);

						if (_info.getName().equalsIgnoreCase("customerId")) {
							mTask.setCustomerId(_obj.toString());
							continue;
						}

					}
				}

				if (info.getName().equalsIgnoreCase("accepted")) {
					mTask.setAccepted(Boolean.parseBoolean(obj.toString()));
					continue;
				}

				if (info.getName().equalsIgnoreCase("declined")) {
					mTask.setDeclined(Boolean.parseBoolean(obj.toString()));
					continue;
				}
				
				if (info.getName().equalsIgnoreCase("priority")) {
					// priority must be integer text; any other text throws NumberFormatException
					// and aborts the list.
					mTask.setPriority(Integer.parseInt(obj.toString()));
					continue;
				}
				
				if (info.getName().equalsIgnoreCase("taskTemplateId")) {
					// Unlike the company, user and customer references, taskTemplateId arrives as
					// a plain value, so there is no cast here.
					mTask.setTaskTemplateId(obj.toString());
					continue;
				}
				
				if (info.getName().equalsIgnoreCase("batchName")) {
					mTask.setBatchName(obj.toString());
					continue;
				}

			}

			// One task per record, appended in the order the service sent them.
			itemList.add(mTask);
		}
		return itemList;
	}

	public static List<Customer> parseSyroRelCustomerList(SoapObject response) {

		// Builds one Customer per child record with the same name-matching walk. No branch uses
		// continue, so a repeated name keeps its last value.
		int num = response.getPropertyCount();
		List<Customer> itemList = new ArrayList<Customer>(num);
		for (int s = 0; s < num; ++s) {
			Customer mCustomer = new Customer();
			SoapObject so = (SoapObject) response.getProperty(s);
			for (int i = 0; i < so.getPropertyCount(); i++) {
				Object obj = so.getProperty(i);

				PropertyInfo info = new PropertyInfo();
				so.getPropertyInfo(i, info);

				if (info.getName().equalsIgnoreCase("customerId")) {
					mCustomer.setCustomerId(obj.toString());
				}
				if (info.getName().equalsIgnoreCase("name")) {
					mCustomer.setName(obj.toString());
				}
				if (info.getName().equalsIgnoreCase("firstname")) {
					mCustomer.setFirstname(obj.toString());
				}
				if (info.getName().equalsIgnoreCase("lastname")) {
					mCustomer.setLastname(obj.toString());
				}
				if (info.getName().equalsIgnoreCase("latitude")) {
					// Double.parseDouble turns text such as "-26.2" into -26.2. Blank text or
					// "anyType{}" throws NumberFormatException, so every customer record needs
					// numeric coordinates.
					mCustomer.setLatitude(Double.parseDouble(obj.toString()));
				}
				if (info.getName().equalsIgnoreCase("longitude")) {
					mCustomer.setLongitude(Double.parseDouble(obj.toString()));
				}
				if (info.getName().equalsIgnoreCase("address1")) {
					mCustomer.setAddress1(obj.toString());
				}
				if (info.getName().equalsIgnoreCase("address2")) {
					mCustomer.setAddress2(obj.toString());
				}
				if (info.getName().equalsIgnoreCase("address3")) {
					mCustomer.setAddress3(obj.toString());
				}
				if (info.getName().equalsIgnoreCase("postalCode")) {
					mCustomer.setPostalCode(obj.toString());
				}
				if (info.getName().equalsIgnoreCase("tel1")) {
					mCustomer.setTel1(obj.toString());
				}
				if (info.getName().equalsIgnoreCase("tel2")) {
					mCustomer.setTel2(obj.toString());
				}
				if (info.getName().equalsIgnoreCase("fax1")) {
					mCustomer.setFax1(obj.toString());
				}
				if (info.getName().equalsIgnoreCase("fax2")) {
					mCustomer.setFax2(obj.toString());
				}
				if (info.getName().equalsIgnoreCase("email1")) {
					mCustomer.setEmail1(obj.toString());
				}
				if (info.getName().equalsIgnoreCase("email2")) {
					mCustomer.setEmail2(obj.toString());
				}
				if (info.getName().equalsIgnoreCase("customerCode")) {
					mCustomer.setCustomerCode(obj.toString());
				}
				if (info.getName().equalsIgnoreCase("companyRegNumber")) {
					// The service's companyRegNumber and companyVatNumber fill the customer's
					// registration and VAT fields.
					mCustomer.setCustomerRegNumber(obj.toString());
				}
				if (info.getName().equalsIgnoreCase("companyVatNumber")) {
					mCustomer.setCustomerVatNumber(obj.toString());
				}
				if (info.getName().equalsIgnoreCase("contact1Name")) {
					mCustomer.setContact1Name(obj.toString());
				}
				if (info.getName().equalsIgnoreCase("contact1Tel")) {
					mCustomer.setContact1Tel(obj.toString());
				}
				if (info.getName().equalsIgnoreCase("contact1Email")) {
					mCustomer.setContact1Email(obj.toString());
				}
				if (info.getName().equalsIgnoreCase("contact2Name")) {
					mCustomer.setContact2Name(obj.toString());
				}
				if (info.getName().equalsIgnoreCase("contact2Tel")) {
					mCustomer.setContact2Tel(obj.toString());
				}
				if (info.getName().equalsIgnoreCase("contact2Email")) {
					mCustomer.setContact2Email(obj.toString());
				}
				if (info.getName().equalsIgnoreCase("customerExtensionId")) {
					// Extra customer fields sit inside the nested customerExtensionId object. Each
					// child of that object is matched below, and children not listed are ignored.
					SoapObject strObject = (SoapObject) obj;
					PropertyInfo strInfo;
					for (int j = 0; j < strObject.getPropertyCount(); j++) {
						Object strObj = strObject.getProperty(j);
						strInfo = new PropertyInfo();
						strObject.getPropertyInfo(j, strInfo);
						if (strInfo.getName().equalsIgnoreCase("hpcsaNo")) {
							mCustomer.setHpcsaNo(strObj.toString());
						}
						if (strInfo.getName().equalsIgnoreCase("doctor")) {
							mCustomer.setDoctor(strObj.toString());
						}
						if (strInfo.getName().equalsIgnoreCase(
								"dateOfRegistration")) {
							mCustomer.setDateOfRegistration(strObj.toString());
						}
						// The name is matched exactly as spelled here, sciptsReceived. An element
						// named scriptsReceived would not match and would be ignored.
						if (strInfo.getName().equalsIgnoreCase("sciptsReceived")) {
							// Each script and delivery count must be integer text. Any one bad
							// count throws NumberFormatException and loses the whole customer
							// list.
							mCustomer.setScriptsReceived(Integer
									.parseInt(strObj.toString()));
						}
						if (strInfo.getName().equalsIgnoreCase("stoppedScripts")) {
							mCustomer.setStoppedScripts(Integer.parseInt(strObj
									.toString()));
						}
						if (strInfo.getName().equalsIgnoreCase("pendingScripts")) {
							mCustomer.setPendingScripts(Integer.parseInt(strObj
									.toString()));
						}
						if (strInfo.getName().equalsIgnoreCase("activeScripts")) {
							mCustomer.setActiveScripts(Integer.parseInt(strObj
									.toString()));
						}
						if (strInfo.getName().equalsIgnoreCase(
								"practiceDeliveries")) {
							mCustomer.setPracticeDeliveries(Integer
									.parseInt(strObj.toString()));
						}
						if (strInfo.getName().equalsIgnoreCase("homeDeliveries")) {
							mCustomer.setHomeDeliveries(Integer.parseInt(strObj
									.toString()));
						}
					}
				}

			}
			// The customer is added once all its properties, including the extension fields, have
			// been read.
			itemList.add(mCustomer);
		}
		return itemList;
	}

	public static List<TaskStepType> parseSyroRelTaskStepTypeList(
			SoapObject response) {

		// One TaskStepType per child record. All fields are plain values, so there are no nested
		// objects and no casts inside the loop.
		int num = response.getPropertyCount();
		List<TaskStepType> itemList = new ArrayList<TaskStepType>(num);
		for (int s = 0; s < num; ++s) {
			TaskStepType mTaskStepType = new TaskStepType();
			SoapObject so = (SoapObject) response.getProperty(s);
			for (int i = 0; i < so.getPropertyCount(); i++) {
				Object obj = so.getProperty(i);

				PropertyInfo info = new PropertyInfo();
				so.getPropertyInfo(i, info);

				// No continue is used. Each property runs through every check, and a repeated name
				// keeps its last value.
				if (info.getName().equalsIgnoreCase("taskStepTypeId")) {
					mTaskStepType.setTaskStepTypeId(obj.toString());
				}

				if (info.getName().equalsIgnoreCase("name")) {
					mTaskStepType.setName(obj.toString());
				}

				if (info.getName().equalsIgnoreCase("description")) {
					mTaskStepType.setDescription(obj.toString());
				}

				if (info.getName().equalsIgnoreCase("dataType")) {
					mTaskStepType.setDataType(obj.toString());
				}

				if (info.getName().equalsIgnoreCase("deleted")) {
					// Only "true" in any letter case marks the type deleted.
					mTaskStepType
							.setDeleted(Boolean.parseBoolean(obj.toString()));
				}

				if (info.getName().equalsIgnoreCase("dateAdded")) {
					mTaskStepType.setDateAdded(obj.toString());
				}

				// Step types use dateModified, not the serverDateModified name read for tasks and
				// task steps.
				if (info.getName().equalsIgnoreCase("dateModified")) {
					mTaskStepType.setDateModified(obj.toString());
				}

				if (info.getName().equalsIgnoreCase("addedBy")) {
					mTaskStepType.setAddedBy(obj.toString());
				}

				if (info.getName().equalsIgnoreCase("modifiedBy")) {
					mTaskStepType.setModifiedBy(obj.toString());
				}

			}
			itemList.add(mTaskStepType);
		}
		return itemList;

	}

	public static List<MobileMessageType> parseMobileMessageTypes(
			SoapObject response) {
		// One MobileMessageType per child record. Every field is a plain value, and only deleted
		// is converted from text.
		int num = response.getPropertyCount();
		List<MobileMessageType> itemList = new ArrayList<MobileMessageType>(num);
		for (int s = 0; s < num; ++s) {
			MobileMessageType mMobileMessageType = new MobileMessageType();
			SoapObject so = (SoapObject) response.getProperty(s);
			for (int i = 0; i < so.getPropertyCount(); i++) {
				Object obj = so.getProperty(i);

				PropertyInfo info = new PropertyInfo();
				so.getPropertyInfo(i, info);
				// Each branch ends with continue, so at most one setter runs per property and the
				// remaining checks are skipped.
				if (info.getName().equalsIgnoreCase("mobileMessageTypeId")) {
					mMobileMessageType.setMobileMessageTypeId(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("value")) {
					mMobileMessageType.setValue(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("description")) {
					mMobileMessageType.setDescription(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("deleted")) {
					// Only "true" in any letter case marks the type deleted.
					mMobileMessageType.setDeleted(Boolean.parseBoolean(obj
							.toString()));
					continue;
				}
				if (info.getName().equalsIgnoreCase("dateAdded")) {
					mMobileMessageType.setDateAdded(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("dateModified")) {
					mMobileMessageType.setDateModified(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("addedBy")) {
					mMobileMessageType.setAddedBy(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("modifiedBy")) {
					mMobileMessageType.setModifiedBy(obj.toString());
					continue;
				}
			}
			itemList.add(mMobileMessageType);
		}

		return itemList;
	}

	public static List<MobileMessage> parseMobileMessage(SoapObject response) {
		// One MobileMessage per child record, with the same walk and early continue as the message
		// types.
		int num = response.getPropertyCount();
		List<MobileMessage> itemList = new ArrayList<MobileMessage>(num);
		for (int s = 0; s < num; ++s) {
			MobileMessage mMobileMessage = new MobileMessage();
			SoapObject so = (SoapObject) response.getProperty(s);
			for (int i = 0; i < so.getPropertyCount(); i++) {
				Object obj = so.getProperty(i);
				PropertyInfo info = new PropertyInfo();
				so.getPropertyInfo(i, info);

				// The user, type and metadata references arrive as plain values here, not as
				// nested objects, so none of them is cast.
				if (info.getName().equalsIgnoreCase("mobileMessageId")) {
					mMobileMessage.setMobileMessageId(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("toUserId")) {
					mMobileMessage.setToUserId(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("fromUserId")) {
					mMobileMessage.setFromUserId(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("mobileMessageTypeId")) {
					mMobileMessage.setMobileMessageTypeId(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("taskStepMetadataId")) {
					mMobileMessage.setTaskStepMetadataId(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("messageText")) {
					mMobileMessage.setMessageText(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("delivered")) {
					// Any text other than "true" in any letter case leaves the message marked
					// undelivered.
					mMobileMessage.setDelivered(Boolean.parseBoolean(obj
							.toString()));
					continue;
				}
				if (info.getName().equalsIgnoreCase("dateAdded")) {
					mMobileMessage.setDateAdded(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("dateModified")) {
					mMobileMessage.setDateModified(obj.toString());
					continue;
				}
			}
			itemList.add(mMobileMessage);
		}

		return itemList;
	}

	public static UserSettings parseUserSettings(SoapObject response) {
		response.getPropertyCount();
		// The response must hold at least one child, which is read at index 0. Settings missing
		// from that record keep their UserSettings defaults.
		UserSettings userSettings = new UserSettings();
		// only the first entry of the response is read
			SoapObject so = (SoapObject) response.getProperty(0);
			for (int i = 0; i < so.getPropertyCount(); i++) {
				Object obj = so.getProperty(i);
				PropertyInfo info = new PropertyInfo();
				so.getPropertyInfo(i, info);

				if (info.getName().equalsIgnoreCase("breadCrumbStartTime")) {
					// The three bread-crumb settings are all integers. Any non-integer text throws
					// NumberFormatException, and no settings object is returned.
					userSettings.setBreadCrumbStartTime(Integer.parseInt(obj
							.toString()));
					continue;
				}
				if (info.getName().equalsIgnoreCase("breadCrumbEndTime")) {
					userSettings.setBreadCrumbEndTime(Integer.parseInt(obj
							.toString()));
					continue;
				}
				if (info.getName().equalsIgnoreCase("breadCrumbInterval")) {
					userSettings.setBreadCrumbInterval(Integer.parseInt(obj
							.toString()));
					continue;
				}
			}

		return userSettings;
	}

	public static List<Product> parseProductList(SoapObject response) {
		// Verbose log entry, written once per call and not once per product.
		Log.v("Products","Parsing list");
		// One Product per child record. Plain fields end with continue, while the nested reference
		// branches fall through to the remaining checks, which cannot match the same name.
		int num = response.getPropertyCount();
		List<Product> itemList = new ArrayList<Product>(num);
		for (int s = 0; s < num; ++s) {
			Product mProduct = new Product();
			SoapObject so = (SoapObject) response.getProperty(s);
			for (int i = 0; i < so.getPropertyCount(); i++) {
				Object obj = so.getProperty(i);
				PropertyInfo info = new PropertyInfo();
				so.getPropertyInfo(i, info);

				if (info.getName().equalsIgnoreCase("productId")) {
					mProduct.setProductId(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("name")) {
					mProduct.setName(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("description")) {
					mProduct.setDescription(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("code")) {
					mProduct.setCode(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("deleted")) {
					// Only "true" in any letter case marks the product deleted.
					mProduct.setDeleted(Boolean.parseBoolean(obj.toString()));
					continue;
				}
				if (info.getName().equalsIgnoreCase("serviceFrequency")) {
					mProduct.setServiceFrequency(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("unitPrice")) {
					// Prices are single-precision floats, so only about seven significant digits
					// survive. For example, "123456.78" becomes 123456.78125. All three price
					// fields are converted the same way.
					mProduct.setUnitPrice(Float.parseFloat(obj.toString()));
					continue;
				}
				if (info.getName().equalsIgnoreCase("unitPrice24")) {
					mProduct.setUnitPrice24(Float.parseFloat(obj.toString()));
					continue;
				}
				if (info.getName().equalsIgnoreCase("unitPrice36")) {
					mProduct.setUnitPrice36(Float.parseFloat(obj.toString()));
					continue;
				}
				if (info.getName().equalsIgnoreCase("companyId")) {
					// The company reference is nested, and its companyId child supplies the id.
					SoapObject strObject = (SoapObject) obj;
					PropertyInfo strInfo;
					for (int j = 0; j < strObject.getPropertyCount(); j++) {
						Object strObj = strObject.getProperty(j);
						strInfo = new PropertyInfo();
						strObject.getPropertyInfo(j, strInfo);
						if (strInfo.getName().equalsIgnoreCase("companyId")) {
							mProduct.setCompanyId(strObj.toString());
						}
					}
				}
				// Two levels of nesting. The sub-category object's name becomes
				// productSubCategory, and its own productCategoryId object's name becomes
				// productCategory. For example, a sub-category with name "A" inside a category
				// with name "B" gives sub-category A and category B.
				if (info.getName().equalsIgnoreCase("productSubCategoryId")) {
					SoapObject strObject = (SoapObject) obj;
					PropertyInfo strInfo;
					SoapObject strCategoryObj;
					PropertyInfo strCategoryInfo;
					for (int j = 0; j < strObject.getPropertyCount(); j++) {
						Object strObj = strObject.getProperty(j);
						strInfo = new PropertyInfo();
						strObject.getPropertyInfo(j, strInfo);
						if (strInfo.getName().equalsIgnoreCase("name")) {
							mProduct.setProductSubCategory(strObj.toString());
						}
						if (strInfo.getName().equalsIgnoreCase(
								"productCategoryId")) {
							// productCategoryId must itself be a nested object; a plain value here
							// throws ClassCastException.
							strCategoryObj = (SoapObject) strObj;
							for (int k = 0; k < strCategoryObj
									.getPropertyCount(); k++) {
								Object strCatObj = strCategoryObj.getProperty(k);
								strCategoryInfo = new PropertyInfo();
								strCategoryObj.getPropertyInfo(k,
										strCategoryInfo);
								if (strCategoryInfo.getName().equalsIgnoreCase(
										"name")) {
									mProduct.setProductCategory(strCatObj
											.toString());
								}
							}
						}
					}
				}
				if (info.getName().equalsIgnoreCase("productTypeId")) {
					// Only the name child of the nested product type is kept, not its id.
					SoapObject strObject = (SoapObject) obj;
					PropertyInfo strInfo;
					for (int j = 0; j < strObject.getPropertyCount(); j++) {
						Object strObj = strObject.getProperty(j);
						strInfo = new PropertyInfo();
						strObject.getPropertyInfo(j, strInfo);
						if (strInfo.getName().equalsIgnoreCase("name")) {
							mProduct.setProductType(strObj.toString());
						}
					}
				}
				if(info.getName().equalsIgnoreCase("image")){
					// The image text is passed to the project's Base64 helper, and the decoded
					// result is stored on the product.
					mProduct.setImage(Base64.decode(obj.toString()));
				}
			}
			itemList.add(mProduct);
		}

		return itemList;
	}

	public static List<SalesOrder> parseSalesOrderList(SoapObject response) {
		// One SalesOrder per child record. The date fields go through parseDate, so an unreadable
		// date aborts the whole list.
		int num = response.getPropertyCount();
		List<SalesOrder> itemList = new ArrayList<SalesOrder>(num);
		for (int s = 0; s < num; ++s) {
			SalesOrder mSalesOrder = new SalesOrder();
			SoapObject so = (SoapObject) response.getProperty(s);
			for (int i = 0; i < so.getPropertyCount(); i++) {
				Object obj = so.getProperty(i);
				PropertyInfo info = new PropertyInfo();
				so.getPropertyInfo(i, info);
				if (info.getName().equalsIgnoreCase("salesOrderId")) {
					mSalesOrder.setSalesOrderId(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("approved")) {
					// Only "true" in any letter case marks the order approved.
					mSalesOrder.setApproved(Boolean.parseBoolean(obj.toString()));
					continue;
				}
				if (info.getName().equalsIgnoreCase("approvalDate")) {
					mSalesOrder.setApprovalDate(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("approvalSignature")) {
					mSalesOrder.setApprovalSignature(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("total")) {
					// The total passes through a double before BigDecimal.valueOf. valueOf keeps
					// the shortest form that Double.toString gives, so "12.10" becomes 12.1 and
					// "100" becomes 100.0. The scale of the service's text is not kept.
					mSalesOrder.setTotal(BigDecimal.valueOf(Double.valueOf(obj.toString())));
					continue;
				}
				if (info.getName().equalsIgnoreCase("deleted")) {
					mSalesOrder.setDeleted(Boolean.parseBoolean(obj.toString()));
					continue;
				}
				if (info.getName().equalsIgnoreCase("dateAdded")) {
					// dateAdded is stored as a Date object, unlike the text dates of tasks and
					// task steps.
					mSalesOrder.setDateAdded(parseDate(obj.toString()));
					continue;
				}
				// Stored in Date.toString() form.
				if (info.getName().equalsIgnoreCase("orderDate")) {
					// Date.toString uses the form "EEE MMM dd HH:mm:ss zzz yyyy" in the device's
					// default zone, so the same instant gives different text on devices set to
					// different zones.
					mSalesOrder.setOrderDate(parseDate(obj.toString()).toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("orderStatus")) {
					mSalesOrder.setOrderStatus(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("orderType")) {
					mSalesOrder.setOrderType(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("userId")) {
					// The user reference is nested, and its userId child supplies the id.
					SoapObject strObject = (SoapObject) obj;
					PropertyInfo strInfo;
					for (int j = 0; j < strObject.getPropertyCount(); j++) {
						Object strObj = strObject.getProperty(j);
						strInfo = new PropertyInfo();
						strObject.getPropertyInfo(j, strInfo);
						if (strInfo.getName().equalsIgnoreCase("userId")) {
							mSalesOrder.setUserId(strObj.toString());
						}
					}
				}
				if (info.getName().equalsIgnoreCase("customerId")) {
					// The customer reference is nested, and its customerId child supplies the id.
					SoapObject strObject = (SoapObject) obj;
					PropertyInfo strInfo;
					for (int j = 0; j < strObject.getPropertyCount(); j++) {
						Object strObj = strObject.getProperty(j);
						strInfo = new PropertyInfo();
						strObject.getPropertyInfo(j, strInfo);
						if (strInfo.getName().equalsIgnoreCase("customerId")) {
							mSalesOrder.setCustomerId(strObj.toString());
						}
					}
				}
				if (info.getName().equalsIgnoreCase("companyId")) {
					// The company reference is nested, and its companyId child supplies the id.
					SoapObject strObject = (SoapObject) obj;
					PropertyInfo strInfo;
					for (int j = 0; j < strObject.getPropertyCount(); j++) {
						Object strObj = strObject.getProperty(j);
						strInfo = new PropertyInfo();
						strObject.getPropertyInfo(j, strInfo);
						if (strInfo.getName().equalsIgnoreCase("companyId")) {
							mSalesOrder.setCompanyId(strObj.toString());
						}
					}
				}
				if (info.getName().equalsIgnoreCase("discountPercentage")) {
					// Read as a float, with the same precision limit as the product prices.
					mSalesOrder.setDiscountPercentage(Float.parseFloat(obj.toString()));
					continue;
				}
				if (info.getName().equalsIgnoreCase("discountApproved")) {
					// Only "true" in any letter case counts as approved.
					mSalesOrder.setDiscountApproved(Boolean.parseBoolean(obj.toString()));
					continue;
				}
			}
			itemList.add(mSalesOrder);
		}

		return itemList;
	}

	public static List<SalesOrderItem> parseSalesOrderItemList(SoapObject response) {
		// One SalesOrderItem per child record; its total and dateAdded are converted the same way
		// as in parseSalesOrderList.
		int num = response.getPropertyCount();
		List<SalesOrderItem> itemList = new ArrayList<SalesOrderItem>(num);
		for (int s = 0; s < num; ++s) {
			SalesOrderItem mSalesOrderItem = new SalesOrderItem();
			SoapObject so = (SoapObject) response.getProperty(s);
			for (int i = 0; i < so.getPropertyCount(); i++) {
				Object obj = so.getProperty(i);
				PropertyInfo info = new PropertyInfo();
				so.getPropertyInfo(i, info);
				// The parent order reference is a nested object whose salesOrderId child holds the
				// id, while the item's own salesOrderItemId below is a plain value.
				if (info.getName().equalsIgnoreCase("salesOrderId")) {
					SoapObject strObject = (SoapObject) obj;
					PropertyInfo strInfo;
					for (int j = 0; j < strObject.getPropertyCount(); j++) {
						Object strObj = strObject.getProperty(j);
						strInfo = new PropertyInfo();
						strObject.getPropertyInfo(j, strInfo);
						if (strInfo.getName().equalsIgnoreCase("salesOrderId")) {
							mSalesOrderItem.setSalesOrderId(strObj.toString());
						}
					}
				}
				if (info.getName().equalsIgnoreCase("salesOrderItemId")) {
					mSalesOrderItem.setSalesOrderItemId(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("productId")) {
					// The product reference is nested, and its productId child supplies the id.
					SoapObject strObject = (SoapObject) obj;
					PropertyInfo strInfo;
					for (int j = 0; j < strObject.getPropertyCount(); j++) {
						Object strObj = strObject.getProperty(j);
						strInfo = new PropertyInfo();
						strObject.getPropertyInfo(j, strInfo);
						if (strInfo.getName().equalsIgnoreCase("productId")) {
							mSalesOrderItem.setProductId(strObj.toString());
						}
					}
				}
				if (info.getName().equalsIgnoreCase("quantity")) {
					// Quantity must be integer text, so "2.0" throws NumberFormatException.
					mSalesOrderItem.setQuantity(Integer.parseInt(obj.toString()));
					continue;
				}
				if (info.getName().equalsIgnoreCase("total")) {
					// Same double-then-BigDecimal conversion as the order total, so trailing zeros
					// in the text are not kept.
					mSalesOrderItem.setTotal(BigDecimal.valueOf(Double.valueOf(obj.toString())));
					continue;
				}
				if (info.getName().equalsIgnoreCase("deleted")) {
					mSalesOrderItem.setDeleted(Boolean.parseBoolean(obj.toString()));
					continue;
				}
				if (info.getName().equalsIgnoreCase("dateAdded")) {
					// Goes through parseDate, which throws IllegalArgumentException if no known
					// form fits.
					mSalesOrderItem.setDateAdded(parseDate(obj.toString()));
					continue;
				}
				if (info.getName().equalsIgnoreCase("area")) {
					mSalesOrderItem.setArea(obj.toString());
					continue;
				}
			}
			itemList.add(mSalesOrderItem);
		}

		return itemList;
	}
	
	public static List<CustomerArea> parseCustomerAreaList(SoapObject response) {
		// One CustomerArea per child record. Areas form a hierarchy linked by the plain
		// parentCustomerAreaId value, with lvl holding the level as an integer.
		int num = response.getPropertyCount();
		List<CustomerArea> itemList = new ArrayList<CustomerArea>(num);
		for (int s = 0; s < num; ++s) {
			CustomerArea mCustomerArea = new CustomerArea();
			SoapObject so = (SoapObject) response.getProperty(s);
			for (int i = 0; i < so.getPropertyCount(); i++) {
				Object obj = so.getProperty(i);
				PropertyInfo info = new PropertyInfo();
				so.getPropertyInfo(i, info);
				if (info.getName().equalsIgnoreCase("customerAreaId")) {
					mCustomerArea.setCustomerAreaId(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("description")) {
					mCustomerArea.setDescription(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("parentCustomerAreaId")) {
					mCustomerArea.setParentCustomerAreaId(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("lvl")) {
					// lvl must be integer text, or NumberFormatException ends the parse.
					mCustomerArea.setLvl(Integer.parseInt(obj.toString()));
					continue;
				}
				if (info.getName().equalsIgnoreCase("customerId")) {
					// The customer reference is nested, and its customerId child supplies the id.
					SoapObject strObject = (SoapObject) obj;
					PropertyInfo strInfo;
					for (int j = 0; j < strObject.getPropertyCount(); j++) {
						Object strObj = strObject.getProperty(j);
						strInfo = new PropertyInfo();
						strObject.getPropertyInfo(j, strInfo);
						if (strInfo.getName().equalsIgnoreCase("customerId")) {
							mCustomerArea.setCustomerId(strObj.toString());
						}
					}
				}
			}
			itemList.add(mCustomerArea);
		}

		return itemList;
	}
	
	public static List<TaskStepMetadataValue> parseTaskStepTypeValue(SoapObject response) {
		// One TaskStepMetadataValue per child record. All fields are plain values, and each
		// matched branch ends with continue.
		int num = response.getPropertyCount();
		List<TaskStepMetadataValue> itemList = new ArrayList<TaskStepMetadataValue>(num);
		for (int s = 0; s < num; ++s) {
			TaskStepMetadataValue mTaskStepTypeValue = new TaskStepMetadataValue();
			SoapObject so = (SoapObject) response.getProperty(s);
			for (int i = 0; i < so.getPropertyCount(); i++) {
				Object obj = so.getProperty(i);
				PropertyInfo info = new PropertyInfo();
				so.getPropertyInfo(i, info);
				if (info.getName().equalsIgnoreCase("taskStepMetadataValueId")) {
					mTaskStepTypeValue.setTaskStepMetadataValueId(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("value")) {
					mTaskStepTypeValue.setValue(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("deleted")) {
					// Only "true" in any letter case marks the value deleted.
					mTaskStepTypeValue.setDeleted(Boolean.parseBoolean(obj.toString()));
					continue;
				}
				if (info.getName().equalsIgnoreCase("taskStepMetadataId")) {
					mTaskStepTypeValue.setTaskStepMetadataId(obj.toString());
					continue;
				}
				if (info.getName().equalsIgnoreCase("orderBy")) {
					// orderBy must be integer text; it is stored as given and the list is not
					// sorted by it here.
					mTaskStepTypeValue.setOrderBy(Integer.parseInt(obj.toString()));
					continue;
				}
			}
			itemList.add(mTaskStepTypeValue);
		}

		return itemList;
	}
	
	public static List<TaskStepTypeMandatory> parseTaskStepTypeMandatory(SoapObject response) {
		// One TaskStepTypeMandatory per child record, with the same early-continue walk.
		int num = response.getPropertyCount();
		List<TaskStepTypeMandatory> itemList = new ArrayList<TaskStepTypeMandatory>(num);
		for (int s = 0; s < num; ++s) {
			TaskStepTypeMandatory mTaskStepTypeMandatory = new TaskStepTypeMandatory();
			SoapObject so = (SoapObject) response.getProperty(s);
			for (int i = 0; i < so.getPropertyCount(); i++) {
				Object obj = so.getProperty(i);
				PropertyInfo info = new PropertyInfo();
				so.getPropertyInfo(i, info);
				
				if (info.getName().equalsIgnoreCase("taskStepTypeMandatoryId")) {
					mTaskStepTypeMandatory.setTaskStepTypeMandatoryId(obj.toString());
					continue;
				}
				// The step type reference is nested, and the id is the nested object's
				// taskStepTypeId child. The continue after the loop skips the remaining checks for
				// this property.
				if (info.getName().equalsIgnoreCase("taskStepTypeId")) {
					SoapObject strObject = (SoapObject) obj;
					PropertyInfo strInfo;
					for (int j = 0; j < strObject.getPropertyCount(); j++) {
						Object strObj = strObject.getProperty(j);
						strInfo = new PropertyInfo();
						strObject.getPropertyInfo(j, strInfo);
						if (strInfo.getName().equalsIgnoreCase("taskStepTypeId")) {
							mTaskStepTypeMandatory.setTaskStepTypeId(strObj.toString());
						}
					}
					continue;
				}
				if (info.getName().equalsIgnoreCase("deleted")) {
					mTaskStepTypeMandatory.setDeleted(Boolean.parseBoolean(obj.toString()));
					continue;
				}
				// Here companyId is a plain value. In the task, product and sales order parsers it
				// is a nested object.
				if (info.getName().equalsIgnoreCase("companyId")) {
					mTaskStepTypeMandatory.setCompanyId(obj.toString());
					continue;
				}
			}
			itemList.add(mTaskStepTypeMandatory);
		}

		return itemList;
	}
	
	public static List<Exchanger> parseSyroRelExchangerTuple(SoapObject response) {

		// One Exchanger per child record. No branch uses continue, and a repeated name keeps its
		// last value.
		int num = response.getPropertyCount();
		List<Exchanger> itemList = new ArrayList<Exchanger>(num);
		for (int s = 0; s < num; ++s) {
			Exchanger mExchanger = new Exchanger();
			SoapObject so = (SoapObject) response.getProperty(s);
			for (int i = 0; i < so.getPropertyCount(); i++) {
				Object obj = so.getProperty(i);

				PropertyInfo info = new PropertyInfo();
				so.getPropertyInfo(i, info);

				// The feature flags are all read with Boolean.parseBoolean, so any text other than
				// "true" in any letter case turns that feature off.
				if (info.getName().equalsIgnoreCase("areas")) {
					mExchanger.setAreas(Boolean.parseBoolean(obj.toString()));
				}

				if (info.getName().equalsIgnoreCase("companyId")) {
					mExchanger.setCompanyId(obj.toString());
				}

				if (info.getName().equalsIgnoreCase("companyName")) {
					mExchanger.setCompanyName(obj.toString());
				}

				if (info.getName().equalsIgnoreCase("companyWebserviceUrl")) {
					// The web service address is kept as the text the service sent.
					mExchanger.setCompanyWebserviceUrl(obj.toString());
				}

				if (info.getName().equalsIgnoreCase("customers")) {
					mExchanger.setCustomers(Boolean.parseBoolean(obj.toString()));
				}

				if (info.getName().equalsIgnoreCase("lockRequired")) {
					mExchanger.setLockRequired(Boolean.parseBoolean(obj.toString()));
				}

				if (info.getName().equalsIgnoreCase("loginRequired")) {
					mExchanger.setLoginRequired(Boolean.parseBoolean(obj.toString()));
				}

				if (info.getName().equalsIgnoreCase("ordering")) {
					mExchanger.setOrdering(Boolean.parseBoolean(obj.toString()));
				}

				if (info.getName().equalsIgnoreCase("products")) {
					mExchanger.setProducts(Boolean.parseBoolean(obj.toString()));
				}

				if (info.getName().equalsIgnoreCase("rollingDeleteDays")) {
					// Must be integer text, or NumberFormatException ends the parse.
					mExchanger.setRollingDeleteDays(Integer.parseInt(obj.toString()));
				}

				if (info.getName().equalsIgnoreCase("exchangerId")) {
					mExchanger.setExchangerId(obj.toString());
				}

				// companyName is also matched above. Both branches store the same value, so the
				// result is the same as a single match.
				if (info.getName().equalsIgnoreCase("companyName")) {
					mExchanger.setCompanyName(obj.toString());
				}

				if (info.getName().equalsIgnoreCase("realtimeComplete")) {
					// The service's realtimeComplete flag fills the exchanger's real-time sync
					// setting.
					mExchanger.setRealTimeSynch(Boolean.parseBoolean(obj.toString()));
				}

				if (info.getName().equalsIgnoreCase("messaging")) {
					mExchanger.setMessaging(Boolean.parseBoolean(obj.toString()));
				}
				
				if (info.getName().equalsIgnoreCase("acceptDecline")) {
					mExchanger.setAcceptDecline(Boolean.parseBoolean(obj.toString()));
				}
				
				if (info.getName().equalsIgnoreCase("companyImage")) {
					// The company image stays as text. Unlike the product image, it is not
					// Base64-decoded here.
					mExchanger.setCompanyImage(obj.toString());
				}
				
				if (info.getName().equalsIgnoreCase("sygicNav")) {
					mExchanger.setSygicNav(Boolean.parseBoolean(obj.toString()));
				}
				
				if (info.getName().equalsIgnoreCase("highTaskVolume")) {
					mExchanger.setHighTaskVolume(Boolean.parseBoolean(obj.toString()));
				}
				
				if (info.getName().equalsIgnoreCase("healthCheck")) {
					mExchanger.setHealthCheck(Boolean.parseBoolean(obj.toString()));
				}
				
				if (info.getName().equalsIgnoreCase("gpsExtraInfo")) {
					mExchanger.setGpsExtraInfo(Boolean.parseBoolean(obj.toString()));
				}
			}
			itemList.add(mExchanger);
		}
		return itemList;
	}
	
	public static List<TaskTemplate> parseTaskTemplate(SoapObject response) {

		// One TaskTemplate per child record. All fields are plain values, and no branch uses
		// continue.
		int num = response.getPropertyCount();
		List<TaskTemplate> itemList = new ArrayList<TaskTemplate>(num);
		for (int s = 0; s < num; ++s) {
			TaskTemplate mTaskTemplate = new TaskTemplate();
			SoapObject so = (SoapObject) response.getProperty(s);
			for (int i = 0; i < so.getPropertyCount(); i++) {
				Object obj = so.getProperty(i);

				PropertyInfo info = new PropertyInfo();
				so.getPropertyInfo(i, info);
				
				if (info.getName().equalsIgnoreCase("taskTemplateId")) {
					mTaskTemplate.setTaskTemplateId(obj.toString());
				}

				if (info.getName().equalsIgnoreCase("name")) {
					mTaskTemplate.setName(obj.toString());
				}

				if (info.getName().equalsIgnoreCase("description")) {
					mTaskTemplate.setDescription(obj.toString());
				}

				if (info.getName().equalsIgnoreCase("deleted")) {
					// Only "true" in any letter case marks the template deleted.
					mTaskTemplate.setDeleted(Boolean.parseBoolean(obj.toString()));
				}
			}
			itemList.add(mTaskTemplate);
		}
		return itemList;
	}
	
	/**
	 * All ids are plain values here, including taskStepTypeId, which parseSyroRelTaskStepList
	 * reads from a nested object. itemOrder, mandatory and routeNextDisplayOrder must be integer
	 * text.
	 */
	public static List<TaskTemplateStep> parseTaskTemplateStep(SoapObject response) {

		// One TaskTemplateStep per child record. No branch uses continue, so a repeated name keeps
		// its last value.
		int num = response.getPropertyCount();
		List<TaskTemplateStep> itemList = new ArrayList<TaskTemplateStep>(num);
		for (int s = 0; s < num; ++s) {
			TaskTemplateStep mTaskTemplateStep = new TaskTemplateStep();
			SoapObject so = (SoapObject) response.getProperty(s);
			for (int i = 0; i < so.getPropertyCount(); i++) {
				Object obj = so.getProperty(i);

				PropertyInfo info = new PropertyInfo();
				so.getPropertyInfo(i, info);
				
				if (info.getName().equalsIgnoreCase("taskTemplateStepId")) {
					mTaskTemplateStep.setTaskTemplateStepId(obj.toString());
				}

				if (info.getName().equalsIgnoreCase("taskTemplateId")) {
					mTaskTemplateStep.setTaskTemplateId(obj.toString());
				}

				if (info.getName().equalsIgnoreCase("itemOrder")) {
					mTaskTemplateStep.setItemOrder(Integer.parseInt(obj.toString()));
				}
				
				if (info.getName().equalsIgnoreCase("taskStepTypeId")) {
					mTaskTemplateStep.setTaskStepTypeId(obj.toString());
				}
				
				// Unlike parseSyroRelTaskStepList, an empty element here is stored as the literal
				// "anyType{}" text. Any code that reads additionalInfo from either source sees the
				// two forms.
				if (info.getName().equalsIgnoreCase("additionalinfo")) {
					mTaskTemplateStep.setAdditionalInfo(obj.toString());
				}
				
				if (info.getName().equalsIgnoreCase("taskStepMetadataId")) {
					mTaskTemplateStep.setTaskStepMetadataId(obj.toString());
				}
				
				if (info.getName().equalsIgnoreCase("mandatory")) {
					mTaskTemplateStep.setMandatory(Integer.parseInt(obj.toString()));
				}
				
				if (info.getName().equalsIgnoreCase("routeNextDisplayOrder")) {
					mTaskTemplateStep.setRouteNextDisplayOrder(Integer.parseInt(obj.toString()));
				}
				
				if (info.getName().equalsIgnoreCase("routeNextCriteria")) {
					mTaskTemplateStep.setRouteNextCriteria(obj.toString());
				}
				
				if (info.getName().equalsIgnoreCase("deleted")) {
					// Only "true" in any letter case marks the template step deleted.
					mTaskTemplateStep.setDeleted(Boolean.parseBoolean(obj.toString()));
				}
			}
			itemList.add(mTaskTemplateStep);
		}
		return itemList;
	}

	/**
	 * A date as the service sends it: xsd:dateTime ("2026-12-01T08:00:00+02:00", with or without
	 * the zone), "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; other text as Date(String) reads it, which
	 * throws IllegalArgumentException for a form it does not know.
	 */
	@SuppressWarnings("deprecation")
	private static Date parseDate(String text) {
		// The forms are tried most specific first. SimpleDateFormat.parse reads from the start of
		// the text and accepts leftover characters, so the order decides the result. If
		// "yyyy-MM-dd" came first, it would match every timestamp and drop the time. Text with
		// fractional seconds, such as "…T08:00:00.123+02:00", fails the zoned form at the dot. The
		// second form then matches, ignores the fraction and the zone, and reads the time in the
		// device's default zone.
		for (String pattern : new String[] {"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
			try {
				// A new formatter is built for each attempt because SimpleDateFormat keeps mutable
				// state, so nothing is shared between calls. Locale.US fixes how digits and text
				// are read. The formatter is lenient by default, so an out-of-range field such as
				// month 13 rolls over instead of failing.
				return new SimpleDateFormat(pattern, Locale.US).parse(text);
			} catch (ParseException e) {
				// not this form
			}
		}
		// Reached only when none of the four forms matches the start of the text.
		return new Date(text);
	}
}
