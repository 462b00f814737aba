/*
 * Runs DatabaseHelper against a fresh SQLite file for each test, seeded with five task step types.
 * Tasks and steps are loaded through the handle methods the synch uses. The tests then check
 * completion rules, task views, the synch queue, the swap of local ids for server ids, the cleanup
 * of old tasks, and round trips of settings, customers, orders, products and step routing. The
 * task and step factories here are package-visible, and their "type-" prefix must match the seeded
 * type ids.
 */
package com.syrorel.generic.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrorel.generic.entities.Customer;
import com.syrorel.generic.entities.Exchanger;
import com.syrorel.generic.entities.Product;
import com.syrorel.generic.entities.SalesOrder;
import com.syrorel.generic.entities.SynchQueue;
import com.syrorel.generic.entities.Task;
import com.syrorel.generic.entities.TaskStep;
import com.syrorel.generic.entities.TaskStepType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data layer on a real SQLite file, as the synch and the task screens use it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
	/**
	 * A new helper for each test, closed after it.
	 */
	private DatabaseHelper db;

	@Before
	public void open() {
		// Deleting the database file first means initialize starts each test from an empty
		// database.
		RuntimeEnvironment.getApplication().getDatabasePath(OpenDBHelper.DATABASE_NAME).delete();
		db = new DatabaseHelper();
		db.setContext(RuntimeEnvironment.getApplication());
		db.initialize();
		// Each type id is "type-" plus its name; step() builds the same id from the name it is
		// given.
		List<TaskStepType> types = new ArrayList<TaskStepType>();
		for (String name : new String[] {"Read Meter", "Capture Photo", "Signature Capture", "GPS Co-Ordinates", "Voice Note"}) {
			TaskStepType type = new TaskStepType();
			type.setTaskStepTypeId("type-" + name);
			type.setName(name);
			type.setDescription(name);
			type.setDataType("varchar");
			type.setDateAdded("");
			type.setDateModified("");
			type.setAddedBy("");
			type.setModifiedBy("");
			types.add(type);
		}
		db.handleTaskStepTypes(types);
	}

	@After
	public void close() {
		db.close();
	}

	/**
	 * Builds a task with fixed address and company fields. Only the id, completed flag and
	 * dateModified vary, and dateModified decides the task's age for cleanup.
	 */
	static Task task(String id, boolean completed, String dateModified) {
		Task task = new Task();
		task.setTaskId(id);
		task.setDueDate("2026-12-12");
		task.setCompanyId("company");
		task.setUserId("user");
		task.setAddress1("1 Main Road");
		task.setDateAdded("2026-12-01");
		task.setAddedBy("office");
		task.setCompleted(completed);
		task.setDateModified(dateModified);
		return task;
	}

	/**
	 * The mandatory code and completed flag are passed through as given. The deleted flag is the
	 * string "false".
	 */
	static TaskStep step(String id, String taskId, int order, String type, int mandatory, boolean completed) {
		TaskStep step = new TaskStep();
		step.setTaskStepId(id);
		step.setTaskId(taskId);
		step.setDisplayOrder(order);
		step.setTasksteptypeId("type-" + type);
		step.setDeleted("false");
		step.setMandatory(mandatory);
		step.setCompleted(completed);
		return step;
	}

	private static String daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -days);
		// Month is zero-based in Calendar, hence the +1. Fields are not zero-padded, and the time
		// part is always "10:5:7:12".
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE) + " 10:5:7:12";
	}

	@Test
	public void completeTaskFollowsTheMandatoryRules() {
		db.handleTasks(Arrays.asList(task("t1", false, "")));
		// The mandatory codes here are 1 for s1, 2 for the s2/s3 pair, 3 for s4 (already
		// completed) and 0 for s5.
		db.handleTaskSteps(Arrays.asList(
				step("s1", "t1", 1, "Read Meter", 1, false),
				step("s2", "t1", 2, "Capture Photo", 2, false),
				step("s3", "t1", 3, "Signature Capture", 2, false),
				step("s4", "t1", 4, "GPS Co-Ordinates", 3, true),
				step("s5", "t1", 5, "Voice Note", 0, false)));
		// Only s4 arrives completed, so the stored completed count is 1.
		assertEquals("downloaded steps are stored \"true\"", 1, db.getTaskStepCompletedCount("t1"));

		// With s1 open and neither s2 nor s3 done, completeTask returns one line for each broken
		// rule and queues nothing.
		assertEquals("Read Meter has to be completed \n"
				+ "Either Capture Photo or Signature Capture has to be completed to complete this task \n", db.completeTask("t1"));
		assertEquals(0, db.getSynchQueueCount());

		db.updateTaskStep("s1", "Read Meter", "012345", 6, null, null, "");
		// With s1 filled, only the either-or rule for Capture Photo and Signature Capture is left.
		assertEquals("Either Capture Photo or Signature Capture has to be completed to complete this task \n", db.completeTask("t1"));

		db.updateTaskStep("s3", "Signature Capture", "c2lnbg==", -1, null, null, "");
		assertEquals(3, db.getTaskStepCompletedCount("t1"));
		// Completing s3 gives 3 completed steps (s1, s3, s4). completeTask then returns "1", marks
		// the task complete and queues it for synch.
		assertEquals("1", db.completeTask("t1"));
		assertTrue(db.getTask("t1").getCompleted());
		assertTrue(db.hasSynchRecord("t1"));
	}

	@Test
	public void taskViewsTakeTheWholeWeekAndAPosition() {
		Calendar c = Calendar.getInstance();
		// Setting the day of the week moves the calendar to that day in the current week, so both
		// due dates fall in one week.
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		Task monday = task("monday", false, "");
		monday.setDueDate(String.format("%tF 12:00:00", c));
		c.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
		Task friday = task("friday", false, "");
		friday.setDueDate(String.format("%tF 12:00:00", c));
		db.handleTasks(Arrays.asList(monday, friday));

		// The "Week" view returns both tasks; the "Standard" view, given a position, returns the
		// same two.
		assertEquals("Monday and Friday", 2, db.getTasks(0, 0, "Week", null, "", false, false, "All").size());
		assertEquals("the standard view with a position", 2, db.getTasks(-26.1, 28.0, "Standard", null, "", true, false, "All").size());
	}

	@Test
	public void synchQueueKeepsWhetherARecordIsNew() {
		assertTrue(db.insertIntoSynchQueue("Customer", "c1", true));
		assertTrue(db.insertIntoSynchQueue("Tasks", "t1", false));
		// A key already in the queue is refused even under another table name, so there is one
		// entry per key.
		assertFalse("one entry a key", db.insertIntoSynchQueue("Tasks", "c1", false));

		List<SynchQueue> queue = db.getSynchQueue();
		assertEquals(2, queue.size());
		for (SynchQueue entry : queue) {
			// Only c1 was queued as new.
			assertEquals(entry.getPrimaryKey().equals("c1"), entry.isNewRecord());
		}
		// Removal is by table and key, which leaves t1 as the only entry.
		db.removeSynchItem("Customer", "c1");
		assertEquals(1, db.getSynchQueueCount());
		assertEquals("t1", db.getSynchQueue().get(0).getPrimaryKey());
	}

	@Test
	public void serverIdsReplaceLocalOnesAndTheOldIdsStillFindTheRows() {
		db.handleTasks(Arrays.asList(task("local-task", false, "")));
		db.handleTaskSteps(Arrays.asList(step("local-step", "local-task", 1, "Read Meter", 0, false)));

		// After the swap the task holds the server id and keeps the local one as its old id, and
		// getTaskOldId finds it by that old id.
		assertTrue(db.updateTaskId("local-task", "server-task"));
		assertEquals("local-task", db.getTask("server-task").getOldId());
		assertEquals("server-task", db.getTaskOldId("local-task").getTaskId());
		// Asking for steps by the old task id still finds them, now pointing at the server id.
		List<TaskStep> steps = db.getTaskSteps("local-task");
		assertEquals(1, steps.size());
		assertEquals("server-task", steps.get(0).getTaskId());

		assertTrue(db.updateTaskStepId("local-step", "server-step"));
		// Updating by the old step id still reaches the row renamed to server-step and queues it
		// for synch.
		assertEquals(9, db.updateTaskStep("local-step", "Read Meter", "000042", 6, null, null, "note"));
		assertEquals("000042", db.getTaskStep("server-step").getVarcharData());
		assertTrue(db.hasSynchRecord("server-step"));
		// An unknown id gives back a TaskStep with a null id, not null.
		assertNull(db.getTaskStep("local-step").getTaskStepId());
	}

	@Test
	public void removeCompletedTasksKeepsOpenRecentAndUnsentTasks() {
		db.handleTasks(Arrays.asList(
				task("open-old", false, daysAgo(30)),
				task("done-old", true, daysAgo(30)),
				task("done-recent", true, daysAgo(1)),
				task("done-old-unsent", true, daysAgo(30))));
		db.handleTaskSteps(Arrays.asList(step("old-step", "done-old", 1, "Read Meter", 0, true)));
		db.insertIntoSynchQueue("Tasks", "done-old-unsent", false);

		// With a 7-day limit: open-old stays because it is not complete, and done-recent stays
		// because it is 1 day old. done-old-unsent stays because it is in the synch queue. Only
		// done-old and its steps are removed.
		assertTrue(db.removeCompletedTasks(7));
		assertNull(db.getTask("done-old").getTaskId());
		assertEquals(0, db.getTaskStepCount("done-old"));
		assertEquals("open-old", db.getTask("open-old").getTaskId());
		assertEquals("done-recent", db.getTask("done-recent").getTaskId());
		assertEquals("done-old-unsent", db.getTask("done-old-unsent").getTaskId());
	}

	@Test
	public void storedRecordsReadBackWithTheFieldsTheScreensUse() {
		Exchanger company = new Exchanger();
		company.setExchangerId("x1");
		company.setCompanyId("company");
		company.setCompanyWebserviceUrl("http://localhost/service");
		company.setCompanyName("Acme");
		company.setCompanyImage("");
		company.setRollingDeleteDays(7);
		company.setGpsExtraInfo(true);
		assertTrue(db.handleExhanger(Arrays.asList(company)));
		// The flag set on the company comes back on the stored settings.
		assertTrue(db.getSettings().get(0).isGpsExtraInfo());
		assertTrue(db.insertLockedSetting(true));
		// Setting the lock updates the stored settings, so they still hold one entry.
		assertEquals("the lock is set on the stored settings", 1, db.getSettings().size());
		assertTrue(db.isLocked());

		Customer customer = new Customer();
		customer.setCustomerId("c1");
		customer.setName("Acme Stores");
		customer.setFirstname("Ann");
		customer.setLastname("Smith");
		customer.setAddress1("1 Main Road");
		customer.setAddress2("Town");
		customer.setPostalCode("2001");
		db.handleCustomers(Arrays.asList(customer));
		assertEquals("2001", db.getCustomers("c1", "").get(0).getPostalCode());

		SalesOrder order = new SalesOrder();
		order.setSalesOrderId("o1");
		order.setCompanyId("company");
		order.setUserId("user");
		order.setCustomerId("c1");
		order.setTotal(BigDecimal.TEN);
		order.setDateAdded(new Date());
		order.setOrderDate("2026-12-12");
		order.setOrderStatus("Open");
		order.setOrderType("Straight");
		assertTrue(db.handleSalesOrders(Arrays.asList(order)));
		// Storing a signature also sets the order's status to "Customer Approved".
		db.updateSalesOrderSignature("o1", "c2lnbg==", "2026-12-12");
		SalesOrder signed = db.getSalesOrders("o1", "").get(0);
		assertEquals("c2lnbg==", signed.getApprovalSignature());
		assertEquals("Customer Approved", signed.getOrderStatus());

		Product product = new Product();
		product.setProductId("p1");
		product.setName("Meter box");
		product.setProductCategory("Boxes");
		assertTrue(db.handleProducts(Arrays.asList(product)));
		// A product without an image is still returned when listing its category.
		assertEquals("a product without a picture is listed", 1, db.getProducts(null, "Boxes", null).size());

		db.handleTasks(Arrays.asList(task("t1", false, "")));
		TaskStep routed = step("s1", "t1", 1, "Read Meter", 0, false);
		routed.setRouteNextDisplayOrder(4);
		routed.setRouteNextCriteria("No");
		db.handleTaskSteps(Arrays.asList(routed));
		// The routing fields set before storing are read back unchanged.
		assertEquals(4, db.getTaskStep("s1").getRouteNextDisplayOrder());
		assertEquals("No", db.getTaskStep("s1").getRouteNextCriteria());
	}
}
