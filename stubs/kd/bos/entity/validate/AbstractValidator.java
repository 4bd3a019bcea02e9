package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.entity.ExtendedDataEntity;

/**
 * Stand-in of the platform's validator base: the bills to check and the messages found.
 */
public abstract class AbstractValidator {

	/** One message of a validator on one bill. */
	public record Message(ExtendedDataEntity data, String text, ErrorLevel level) {
	}

	protected ExtendedDataEntity[] dataEntities;
	protected String entityKey;
	private String operateKey;
	private final List<Message> messages = new ArrayList<>();

	/** Hands the validator what the platform runs it on. */
	public void initialize(String entityKey, String operateKey, ExtendedDataEntity[] dataEntities) {
		this.entityKey = entityKey;
		this.operateKey = operateKey;
		this.dataEntities = dataEntities;
	}

	public abstract void validate();

	public Set<String> preparePropertys() {
		return new HashSet<>();
	}

	public ExtendedDataEntity[] getDataEntities() {
		return dataEntities;
	}

	public String getOperateKey() {
		return operateKey;
	}

	public void addMessage(ExtendedDataEntity data, String text, ErrorLevel level) {
		messages.add(new Message(data, text, level));
	}

	public void addErrorMessage(ExtendedDataEntity data, String text) {
		addMessage(data, text, ErrorLevel.Error);
	}

	public List<Message> getMessages() {
		return messages;
	}
}
