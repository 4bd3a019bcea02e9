package kd.bos.entity.plugin;

import java.util.List;

import kd.bos.entity.validate.AbstractValidator;

/**
 * Stand-in of the platform's add-validators event: collects the validators a plug-in adds.
 */
public class AddValidatorsEventArgs {

	private final List<AbstractValidator> validators;

	public AddValidatorsEventArgs(List<AbstractValidator> validators) {
		this.validators = validators;
	}

	public void addValidator(AbstractValidator validator) {
		validators.add(validator);
	}
}
