package kd.bos.runner;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Stand-in of the platform's operation service, and the program's start: runs one operation on the bills of a JSON file.
 */
public class OperationRunner {

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: FILE [OPERATION]");
			System.exit(2);
		}
		System.exit(run(Files.readString(Path.of(args[0])), args.length > 1 ? args[1] : null, System.out));
	}

	/** Runs the operation (the input's when null); 0 when nothing was refused, 1 otherwise. */
	public static int run(String json, String operation, PrintStream out) throws IOException, ReflectiveOperationException {
		JsonObject input = JsonParser.parseString(json).getAsJsonObject();
		String entity = input.get("entity").getAsString();
		String operationKey = operation != null ? operation : input.get("operation").getAsString();
		RequestContext.get().setCurrUserId(input.get("user").getAsLong());
		BusinessDataServiceHelper.clear();
		JsonObject data = input.has("data") ? input.getAsJsonObject("data") : new JsonObject();
		for (String key : data.keySet()) {
			for (JsonElement row : data.getAsJsonArray(key)) {
				DynamicObject object = new DynamicObject(key);
				object.set("id", row.getAsJsonObject().get("id").getAsLong());
				BusinessDataServiceHelper.store(object);
			}
		}
		for (String key : data.keySet()) {
			for (JsonElement row : data.getAsJsonArray(key)) {
				fill(BusinessDataServiceHelper.loadSingleFromCache(row.getAsJsonObject().get("id").getAsLong(), key), row.getAsJsonObject());
			}
		}
		List<ExtendedDataEntity> bills = new ArrayList<>();
		for (JsonElement bill : input.getAsJsonArray("bills")) {
			bills.add(new ExtendedDataEntity(fill(new DynamicObject(entity), bill.getAsJsonObject())));
		}
		Map<String, String> variables = new HashMap<>();
		if (input.has("variables")) {
			input.getAsJsonObject("variables").entrySet().forEach(variable -> variables.put(variable.getKey(), variable.getValue().getAsString()));
		}

		Properties operations = new Properties();
		try (InputStream in = OperationRunner.class.getResourceAsStream("/operations.properties")) {
			operations.load(in);
		}
		List<AbstractOperationServicePlugIn> plugIns = new ArrayList<>();
		List<AbstractValidator> validators = new ArrayList<>();
		for (String name : operations.getProperty(entity + "." + operationKey, "").split(",")) {
			if (name.isBlank()) {
				continue;
			}
			Object part = Class.forName(name.trim()).getDeclaredConstructor().newInstance();
			if (part instanceof AbstractOperationServicePlugIn plugIn) {
				plugIn.setOption(new OperateOption(variables));
				plugIns.add(plugIn);
			} else {
				validators.add((AbstractValidator) part);
			}
		}
		for (AbstractOperationServicePlugIn plugIn : plugIns) {
			plugIn.onPreparePropertys(new PreparePropertysEventArgs());
		}
		// the added validators run after the registered ones
		AddValidatorsEventArgs added = new AddValidatorsEventArgs(validators);
		for (AbstractOperationServicePlugIn plugIn : plugIns) {
			plugIn.onAddValidators(added);
		}

		ExtendedDataEntity[] dataEntities = bills.toArray(new ExtendedDataEntity[0]);
		Set<ExtendedDataEntity> refused = new HashSet<>();
		for (AbstractValidator validator : validators) {
			validator.initialize(entity, operationKey, dataEntities);
			validator.validate();
			for (AbstractValidator.Message message : validator.getMessages()) {
				DynamicObject bill = message.data().getDataEntity();
				out.println((bill.get("billno") != null ? bill.get("billno") : bill.getPkValue()) + " " + message.level() + ": " + message.text());
				if (message.level() == ErrorLevel.Error) {
					refused.add(message.data());
				}
			}
		}
		DynamicObject[] left = Arrays.stream(dataEntities).filter(bill -> !refused.contains(bill))
				.map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
		if (left.length > 0) {
			try {
				for (AbstractOperationServicePlugIn plugIn : plugIns) {
					plugIn.beforeExecuteOperationTransaction(new BeforeOperationArgs(operationKey, left));
				}
			} catch (KDBizException e) {
				out.println("Error: " + e.getMessage());
				return 1;
			}
			JsonArray output = new JsonArray();
			Arrays.stream(left).forEach(bill -> output.add(toJson(bill.getFields())));
			out.println(operationKey + " ok");
			out.println(GSON.toJson(output));
		}
		return refused.isEmpty() ? 0 : 1;
	}

	private static DynamicObject fill(DynamicObject object, JsonObject fields) {
		fields.entrySet().forEach(field -> object.set(field.getKey(), value(field.getKey(), field.getValue())));
		return object;
	}

	private static Object value(String key, JsonElement element) {
		if (element.isJsonNull()) {
			return null;
		}
		if (element.isJsonArray()) {
			DynamicObjectCollection rows = new DynamicObjectCollection();
			element.getAsJsonArray().forEach(row -> rows.add(fill(new DynamicObject(key), row.getAsJsonObject())));
			return rows;
		}
		if (element.isJsonObject()) {
			JsonObject reference = element.getAsJsonObject();
			String entity = reference.get("entity").getAsString();
			long id = reference.get("id").getAsLong();
			DynamicObject stored = BusinessDataServiceHelper.loadSingleFromCache(id, entity);
			if (stored == null) {
				stored = new DynamicObject(entity);
				stored.set("id", id);
			}
			return stored;
		}
		JsonPrimitive primitive = element.getAsJsonPrimitive();
		if (primitive.isBoolean()) {
			return primitive.getAsBoolean();
		}
		if (primitive.isNumber()) {
			BigDecimal number = primitive.getAsBigDecimal();
			return number.stripTrailingZeros().scale() <= 0 ? (Object) number.longValueExact() : number;
		}
		String text = primitive.getAsString();
		if (text.matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?")) {
			try {
				return new SimpleDateFormat(DATE_TIME.substring(0, text.length())).parse(text);
			} catch (ParseException e) {
				throw new IllegalArgumentException(text, e);
			}
		}
		return text;
	}

	private static JsonElement toJson(Object value) {
		if (value instanceof DynamicObjectCollection rows) {
			JsonArray array = new JsonArray();
			rows.forEach(row -> array.add(toJson(row.getFields())));
			return array;
		}
		if (value instanceof Map<?, ?> fields) {
			JsonObject object = new JsonObject();
			fields.forEach((key, field) -> object.add((String) key, toJson(field)));
			return object;
		}
		if (value instanceof DynamicObject object) {
			value = object.get("number") != null ? object.get("number") : object.getPkValue();
		}
		if (value instanceof Date date) {
			value = new SimpleDateFormat(DATE_TIME).format(date);
		}
		return GSON.toJsonTree(value);
	}
}
