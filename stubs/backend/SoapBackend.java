/*
 * Stand-in for the company back end, which can't be had here: the Exchanger company directory
 * (getCompanySettings; the app reaches it as exchanger.example:8080 through stubs/hosts) and the
 * company SOAP service whose URL the directory hands out (companyWebserviceUrl). It answers every
 * operation that the app calls, from the seed data file given to it (seed.xml beside this file)
 * and from what the app sends: list operations return the stored records in the element shapes
 * the app reads; batches are listed by getBatchIds until ConfirmBatchReceived; credentials are
 * checked against the users; inserts store the record and answer a new id (or "true" for an
 * update of a known record); sendSalesOrder writes the mail it would send to a file.
 *
 * Run: java stubs/backend/SoapBackend.java stubs/backend/seed.xml [port, 8080] [mail folder]
 * Besides SOAP it answers GET /log (every call received, with its parameters and answer) and
 * POST /reset (the seed data again, the log emptied), for the tests.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapBackend {
	/** One stored record: the element shape the app reads, or the parameters an insert sent. */
	static final class Record {
		String table;
		String id;
		String user;
		String company;
		int batch;
		boolean opened;
		Map<String, String> sent;
		Element data;
	}

	/** Insert operation: its table and the parameter that holds the record id. */
	static final Map<String, String[]> INSERTS = Map.of(
			"insertTask", new String[] {"Task", "task_id"},
			"insertTaskStep", new String[] {"Task_Step", "task_step_Id"},
			"insertCustomer", new String[] {"Customer", "customer_id"},
			"insertCustomerArea", new String[] {"Customer_Area", "customer_area_id"},
			"insertSalesOrder", new String[] {"Sales_Order", "sales_order_id"},
			"insertSalesOrderItem", new String[] {"Sales_Order_Item", "sales_order_item_id"});

	/** List operation: the table it lists. */
	static final Map<String, String> LISTS = Map.of(
			"getTaskStepTypes", "TaskStepType",
			"getTaskTemplates", "TaskTemplate",
			"getTaskTemplateSteps", "TaskTemplateStep",
			"getTaskStepTypeValues", "TaskStepMetadataValue",
			"getMessageResponseTypes", "MobileMessageType",
			"getMobileMessages", "MobileMessage");

	/** getEntityListByBatch named query (before the dot): the table of getBatchIds. */
	static final Map<String, String> NAMED_QUERIES = Map.of(
			"Task", "Task", "TaskStep", "Task_Step", "Customer", "Customer",
			"CustomerArea", "Customer_Area", "Product", "Product", "SalesOrder", "Sales_Order");

	final File seedFile;
	final File mailDir;
	final List<Element> companies = new ArrayList<>();
	final List<Element> users = new ArrayList<>();
	final List<Record> records = new ArrayList<>();
	final Set<String> confirmed = new TreeSet<>();
	final StringBuilder log = new StringBuilder();
	int nextBatch;

	SoapBackend(File seedFile, File mailDir) throws Exception {
		this.seedFile = seedFile;
		this.mailDir = mailDir;
		load();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
		SoapBackend backend = new SoapBackend(new File(args[0]), new File(args.length > 2 ? args[2] : "target/standin-mail"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", backend::handle);
		server.start();
		System.out.println("SOAP stand-in listening on 127.0.0.1:" + port);
	}

	synchronized void load() throws Exception {
		companies.clear();
		users.clear();
		records.clear();
		confirmed.clear();
		log.setLength(0);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Element root = factory.newDocumentBuilder().parse(seedFile).getDocumentElement();
		for (Element element : children(root)) {
			switch (element.getTagName()) {
			case "company":
				companies.add(element);
				break;
			case "user":
				users.add(element);
				break;
			default:
				Record record = new Record();
				record.table = element.getAttribute("table");
				record.user = attribute(element, "user");
				record.company = attribute(element, "company");
				record.batch = element.hasAttribute("batch") ? Integer.parseInt(element.getAttribute("batch")) : 0;
				record.data = element;
				record.id = children(element).isEmpty() ? null : children(element).get(0).getTextContent();
				records.add(record);
				nextBatch = Math.max(nextBatch, record.batch + 1);
			}
		}
	}

	synchronized void handle(HttpExchange exchange) throws IOException {
		String answer;
		int status = 200;
		try (InputStream in = exchange.getRequestBody()) {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/log")) {
				answer = "<log>" + log + "</log>";
			} else if (path.equals("/reset")) {
				load();
				answer = "<reset/>";
			} else {
				Element operation = children(children(DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
						.parse(in).getDocumentElement()).stream().filter(e -> "Body".equals(e.getLocalName())).findFirst().get()).get(0);
				Map<String, String> params = new LinkedHashMap<>();
				for (Element param : children(operation)) {
					params.put(param.getLocalName(), "true".equals(param.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))
							? null : param.getTextContent());
				}
				String op = operation.getLocalName();
				String body = answer(op, params);
				log.append("<call op=\"").append(op).append("\">");
				params.forEach((name, value) -> log.append("<").append(name).append(">").append(escape(value)).append("</").append(name).append(">"));
				log.append("<answer>").append(body == null ? "" : body).append("</answer></call>");
				if (body == null) {
					status = 500;
					answer = fault("Unknown operation " + op);
				} else {
					answer = envelope("<ns:" + op + "Response xmlns:ns=\"" + operation.getNamespaceURI() + "\">" + body + "</ns:" + op + "Response>");
				}
			}
		} catch (Exception ex) {
			status = 500;
			answer = fault(String.valueOf(ex));
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The children of the operation's reply element, or null for an operation it does not know. */
	String answer(String op, Map<String, String> params) throws IOException {
		if (INSERTS.containsKey(op)) {
			return value(insert(INSERTS.get(op)[0], params.get(INSERTS.get(op)[1]), params));
		}
		if (LISTS.containsKey(op)) {
			String table = LISTS.get(op);
			String user = params.get("user_id");
			String company = params.get("company_id");
			return list(r -> r.table.equals(table) && (user == null || visible(r, user) && !r.opened)
					&& (company == null || r.company == null || r.company.equals(company)));
		}
		switch (op) {
		case "getCompanySettings": {
			StringBuilder out = new StringBuilder();
			for (Element company : companies) {
				if (text(company, "companyName").equalsIgnoreCase(params.get("strCompanyName"))) {
					out.append("<return>").append(xml(children(company))).append("</return>");
				}
			}
			return out.toString();
		}
		case "isLoginRequired": {
			Element user = user("mobile", params.get("strMobileNumber"));
			return value(user == null ? "fail" : String.valueOf(user.hasAttribute("password")));
		}
		case "checkCredentials": {
			Element user = user("userName", params.get("strUserName"));
			boolean ok = user != null && user.getAttribute("password").equals(params.get("strPassword"));
			return value(ok ? user.getAttribute("userId") : "Fail");
		}
		case "checkCredentialsNoLogin": {
			Element user = user("mobile", params.get("strMobileNumber"));
			return value(user == null ? "Fail" : user.getAttribute("userId"));
		}
		case "getBatchIds": {
			Set<Integer> batches = new TreeSet<>();
			String user = params.get("strUserId");
			for (Record r : records) {
				if (r.table.equals(params.get("strTableName")) && r.batch > 0 && visible(r, user)
						&& !confirmed.contains(user + "|" + r.table + "|" + r.batch)) {
					batches.add(r.batch);
				}
			}
			StringBuilder out = new StringBuilder();
			batches.forEach(b -> out.append("<return>").append(b).append("</return>"));
			return out.toString();
		}
		case "getEntityListByBatch": {
			String table = NAMED_QUERIES.get(params.get("strNamedQuery").split("\\.")[0]);
			int batch = Integer.parseInt(params.get("strBatchId"));
			return list(r -> r.table.equals(table) && r.batch == batch && visible(r, params.get("strUserId")));
		}
		case "ConfirmBatchReceived":
			confirmed.add(params.get("strUserId") + "|" + params.get("strTableName") + "|" + params.get("intBatchId"));
			return value("true");
		case "ConfirmMessageOpened":
			for (Record r : records) {
				if (r.table.equals("MobileMessage") && r.id.equals(params.get("message_id"))) {
					r.opened = true;
					return value("true");
				}
			}
			return value("false");
		case "insertMessageResponse":
		case "insertMobileMessage":
			insert(op.equals("insertMobileMessage") ? "MobileMessage" : "MobileMessageResponse", null, params);
			return value("true");
		case "sendSalesOrder":
			return value(String.valueOf(sendSalesOrder(params)));
		case "synchCheckSum":
			return value(String.valueOf(user("userId", params.get("strUserId")) != null));
		case "synchCheckSumText":
		case "insertError":
		case "saveRegistrationId":
			return value("true");
		default:
			return null;
		}
	}

	/**
	 * A new record (no id, or insert = true) gets a new id; an update of a known record answers
	 * "true", of an unknown one "false".
	 */
	String insert(String table, String id, Map<String, String> params) {
		boolean isNew = id == null || "true".equals(params.get("insert"));
		for (Record r : records) {
			if (!isNew && r.table.equals(table) && id.equals(r.id)) {
				r.sent = params;
				return "true";
			}
		}
		if (!isNew) {
			return "false";
		}
		Record record = new Record();
		record.table = table;
		record.id = UUID.randomUUID().toString();
		record.sent = params;
		records.add(record);
		return record.id;
	}

	boolean sendSalesOrder(Map<String, String> params) throws IOException {
		String orderId = params.get("sales_order_id");
		if (records.stream().noneMatch(r -> r.table.equals("Sales_Order") && orderId.equals(r.id))) {
			return false;
		}
		StringBuilder mail = new StringBuilder("To: ").append(params.get("toAddress")).append("\nCc: ").append(params.get("ccAddress"))
				.append("\nSubject: Sales order ").append(orderId).append("\n\n");
		for (Record r : records) {
			if (r.table.equals("Sales_Order_Item") && r.sent != null && orderId.equals(r.sent.get("sales_order_id"))) {
				mail.append(r.sent.get("quantity")).append(" x ").append(r.sent.get("product_id")).append('\n');
			}
		}
		mailDir.mkdirs();
		Files.write(new File(mailDir, orderId + ".eml").toPath(), mail.toString().getBytes(StandardCharsets.UTF_8));
		return true;
	}

	boolean visible(Record r, String userId) {
		if (userId == null) {
			return false;
		}
		Element user = user("userId", userId);
		String company = user == null ? null : user.getAttribute("companyId");
		return r.user == null ? r.company == null || r.company.equals(company) : r.user.equals(userId);
	}

	String list(Predicate<Record> which) {
		StringBuilder out = new StringBuilder();
		for (Record r : records) {
			if (r.data != null && which.test(r)) {
				out.append("<return>").append(xml(children(r.data))).append("</return>");
			}
		}
		return out.toString();
	}

	Element user(String attribute, String value) {
		for (Element user : users) {
			if (value != null && value.equals(user.getAttribute(attribute))) {
				return user;
			}
		}
		return null;
	}

	static String value(String text) {
		return "<return>" + escape(text) + "</return>";
	}

	static String fault(String message) {
		return envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(message) + "</faultstring></soap:Fault>");
	}

	static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>";
	}

	static String xml(List<Element> elements) {
		StringBuilder out = new StringBuilder();
		for (Element element : elements) {
			List<Element> inner = children(element);
			out.append('<').append(element.getTagName()).append('>')
					.append(inner.isEmpty() ? escape(element.getTextContent()) : xml(inner))
					.append("</").append(element.getTagName()).append('>');
		}
		return out.toString();
	}

	static List<Element> children(Node node) {
		List<Element> list = new ArrayList<>();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				list.add((Element) child);
			}
		}
		return list;
	}

	static String text(Element parent, String name) {
		for (Element child : children(parent)) {
			if (child.getTagName().equals(name)) {
				return child.getTextContent();
			}
		}
		return "";
	}

	static String attribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
