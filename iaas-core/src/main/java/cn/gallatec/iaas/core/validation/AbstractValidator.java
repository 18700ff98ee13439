/*
 * Serves as the base for validators. validate hands the checks to the subclass's doValidate, which
 * reports failure by throwing, and on success returns the input value unchanged. message and code
 * are kept for subclasses to use.
 */
package cn.gallatec.iaas.core.validation;

public abstract class AbstractValidator implements Validator {
	
	protected String code;
	protected String message;
	
	public AbstractValidator(String message) {
		this.message = message;
	}
	
	public Object validate(String field, Object value, String code,Object config) throws Exception{
		this.doValidate(field, value, code,config);
		return value;
	}
	
	abstract protected void doValidate(String field, Object value, String code,Object config) throws Exception;
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setCode(String code){
		this.code=code;
	}

}
