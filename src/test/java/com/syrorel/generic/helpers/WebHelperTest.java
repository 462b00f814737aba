/*
 * Exercises WebHelper's SOAP calls against the company service the directory names, as the app's
 * login and synch use them. The setup looks the company up through ExchangeHelper, stores the
 * service address under the "URL" preference, and only then builds the WebHelper that every test
 * calls. Each test parses the raw replies with the matching ORMHelper parser and checks the
 * fields, so a change to a parser, a reply shape or the seed data shows up here. StandIn.reset()
 * runs first in each setup, and the batch test counts on that because confirming a batch changes
 * what later calls return.
 */
package com.syrorel.generic.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.syrorel.generic.StandIn;
import com.syrorel.generic.entities.Customer;
import com.syrorel.generic.entities.CustomerArea;
import com.syrorel.generic.entities.Exchanger;
import com.syrorel.generic.entities.MobileMessage;
import com.syrorel.generic.entities.MobileMessageType;
import com.syrorel.generic.entities.Product;
import com.syrorel.generic.entities.SalesOrder;
import com.syrorel.generic.entities.Task;
import com.syrorel.generic.entities.TaskStep;
import com.syrorel.generic.entities.TaskStepMetadataValue;
import com.syrorel.generic.entities.TaskStepType;
import com.syrorel.generic.entities.TaskTemplate;
import com.syrorel.generic.entities.TaskTemplateStep;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's SOAP helpers against the back-end stand-in, as the login and the synch call them. */
@RunWith(RobolectricTestRunner.class)
public class WebHelperTest {
	/**
	 * Built fresh before each test, after the URL preference has been written.
	 */
	private WebHelper web;

	@Before
	public void companyService() throws Exception {
		StandIn.reset();
		// get(0) below assumes the directory knew the company: an unknown name parses to an empty
		// list (see the last check of the directory test), and get(0) on that would throw
		// IndexOutOfBoundsException.
		List<Exchanger> settings = ORMHelper.parseSyroRelExchangerTuple(new ExchangeHelper().getCompanySettings("Acme Water"));
		Context context = RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so the address is stored before the WebHelper on the next
		// line is created.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("URL", settings.get(0).getCompanyWebserviceUrl()).commit();
		web = new WebHelper(context);
	}

	@Test
	public void theDirectoryAnswersKnownCompaniesOnly() {
		ExchangeHelper directory = new ExchangeHelper();
		Exchanger acme = ORMHelper.parseSyroRelExchangerTuple(directory.getCompanySettings("Acme Water")).get(0);
		assertEquals("C1", acme.getCompanyId());
		assertTrue(acme.getLoginRequired());
		assertFalse(acme.getLockRequired());
		assertTrue(acme.isMessaging());
		assertEquals(7, acme.getRollingDeleteDays());
		assertFalse(acme.getCompanyImage().isEmpty());
		Exchanger beta = ORMHelper.parseSyroRelExchangerTuple(directory.getCompanySettings("Beta Meters")).get(0);
		assertFalse(beta.getLoginRequired());
		assertTrue(beta.getLockRequired());
		assertEquals(0, ORMHelper.parseSyroRelExchangerTuple(directory.getCompanySettings("Nobody Ltd")).size());
	}

	@Test
	public void credentialsAreCheckedAgainstTheUsers() {
		// The spelling of the failure answers differs by call: "Fail" from both credential checks,
		// lowercase "fail" from isLoginRequired for an unknown number. A known number without
		// login answers the string "false", not a boolean.
		assertEquals("U1", web.checkCredentials("ann", "secret1"));
		assertEquals("Fail", web.checkCredentials("ann", "wrong"));
		assertEquals("U2", web.checkCredentialsNoLogin("0821110002"));
		assertEquals("Fail", web.checkCredentialsNoLogin("0829999999"));
		assertEquals("fail", web.isLoginRequired("0829999999"));
		assertEquals("false", web.isLoginRequired("0821110002"));
	}

	@Test
	public void eachDownloadedKindParsesIntoItsEntities() {
		// getEntityListByBatch takes the named query, the user id and the batch id as a string.
		// Each kind sits in its own batch here: 1 for tasks, 4 for steps, 8 to 11 for customers,
		// areas, products and orders.
		Task task = ORMHelper.parseSyroRelTaskList(web.getEntityListByBatch("Task.findSynchRecordsByBatch", "U1", "1")).get(0);
		assertEquals("task-1001", task.getTaskId());
		assertEquals("C1", task.getCompanyId());
		assertEquals("U1", task.getUserId());
		assertEquals("cust-1", task.getCustomerId());
		assertEquals("Beware of the dog at the gate", task.getOfficeInstruction());

		TaskStep step = ORMHelper.parseSyroRelTaskStepList(web.getEntityListByBatch("TaskStep.findSynchRecordsByBatch", "U1", "4")).get(0);
		assertEquals("task-1001", step.getTaskId());
		assertEquals("type-01", step.getTasksteptypeId());
		assertEquals(6, step.getNumberofdials());
		assertEquals(1, step.getMandatory());

		Customer customer = ORMHelper.parseSyroRelCustomerList(web.getEntityListByBatch("Customer.findSynchRecordsByBatch", "U1", "8")).get(0);
		assertEquals("2195", customer.getPostalCode());
		assertEquals(-26.145, customer.getLatitude(), 1e-9);
		// The second area is a child area: level 2, pointing at its parent area and carrying the
		// same customer.
		CustomerArea floor = ORMHelper.parseCustomerAreaList(web.getEntityListByBatch("CustomerArea.findSynchRecordsByBatch", "U1", "9")).get(1);
		assertEquals("area-1", floor.getParentCustomerAreaId());
		assertEquals(2, floor.getLvl());
		assertEquals("cust-1", floor.getCustomerId());
		Product product = ORMHelper.parseProductList(web.getEntityListByBatch("Product.findSynchRecordsByBatch", "U1", "10")).get(0);
		assertEquals("Meters", product.getProductCategory());
		assertEquals(42.5f, product.getUnitPrice24(), 0.001f);
		assertNotNull(product.getImage());
		SalesOrder order = ORMHelper.parseSalesOrderList(web.getEntityListByBatch("SalesOrder.findSynchRecordsByBatch", "U1", "11")).get(0);
		assertEquals("cust-1", order.getCustomerId());
		assertEquals("Straight", order.getOrderType());
		// dateAdded is parsed into a Date and compared by its day in the JVM's default time zone.
		// orderDate stays a string, so it is matched only by parts and its exact layout is not
		// pinned.
		assertEquals("the server's dates are kept", "2026-12-01", new SimpleDateFormat("yyyy-MM-dd").format(order.getDateAdded()));
		assertTrue(order.getOrderDate().endsWith("2026") && order.getOrderDate().contains("Dec 01"));

		List<TaskStepType> types = ORMHelper.parseSyroRelTaskStepTypeList(web.getTaskStepTypes());
		// The exact count of step types in the seed. Adding or removing one there changes this
		// number.
		assertEquals(19, types.size());
		assertEquals("Read Meter", types.get(0).getName());
		List<TaskTemplate> templates = ORMHelper.parseTaskTemplate(web.getTaskTemplates("C1"));
		assertEquals("Meter Installation", templates.get(0).getName());
		// Index 3 is a step of the second template whose routing criterion is "No".
		TaskTemplateStep templateStep = ORMHelper.parseTaskTemplateStep(web.getTaskTemplateSteps("C1")).get(3);
		assertEquals("tmpl-2", templateStep.getTaskTemplateId());
		assertEquals("No", templateStep.getRouteNextCriteria());
		TaskStepMetadataValue value = ORMHelper.parseTaskStepTypeValue(web.getTaskStepTypeValues("C1")).get(1);
		assertEquals("md-codes", value.getTaskStepMetadataId());
		assertEquals("No access", value.getValue());
		List<MobileMessageType> messageTypes = ORMHelper.parseMobileMessageTypes(web.getMobileMessageTypes());
		assertEquals("Free-Text", messageTypes.get(2).getValue());
		MobileMessage message = ORMHelper.parseMobileMessage(web.getMobileMessages("U1")).get(1);
		assertEquals("md-messages", message.getTaskStepMetadataId());
		assertEquals("U1", message.getToUserId());
	}

	@Test
	public void insertsAnswerANewIdAndKnownRecordsAreUpdated() throws Exception {
		Customer customer = new Customer();
		customer.setCustomerId("local-1");
		customer.setName("New Shop");
		// With the insert flag true, the answer is the new record id, not "true".
		String id = web.insertCustomer(customer, "U1", true);
		// UUID.fromString throws IllegalArgumentException on any other text, so a non-UUID answer
		// fails the test without an assert.
		UUID.fromString(id);
		customer.setCustomerId(id);
		// With the server's own id and the flag false, the call counts as an update of a known
		// record and answers "true". With an id the server has never issued, it answers "false".
		assertEquals("true", web.insertCustomer(customer, "U1", false));
		customer.setCustomerId("nobody");
		assertEquals("false", web.insertCustomer(customer, "U1", false));
		// The call log shows that the customer's name reached the server as its own parameter.
		assertTrue(StandIn.log().contains("<name>New Shop</name>"));
	}

	@Test
	public void aBatchIsListedUntilItIsConfirmed() {
		// One SoapObject property per unconfirmed batch, lowest first: the user's tasks span
		// batches 1 and 2.
		SoapObject batches = web.getBatchIds("Task", "U1");
		assertEquals(2, batches.getPropertyCount());
		assertEquals("1", batches.getProperty(0).toString());
		// After batch 1 is confirmed, only batch 2 is still listed.
		web.ConfirmBatchReceived(1, "U1", "Task");
		batches = web.getBatchIds("Task", "U1");
		assertEquals(1, batches.getPropertyCount());
		assertEquals("2", batches.getProperty(0).toString());
		// Confirmation is recorded per user, so another user's task batch is still listed.
		assertEquals("the other user's batch stays", 1, web.getBatchIds("Task", "U2").getPropertyCount());
	}
}
